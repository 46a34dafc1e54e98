package com.ixranor.kps.ui.activities;

import app.dialog.PinDialogDismisser;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.biometric.BiometricPrompt;
import androidx.collection.ArrayMap;

import com.ixranor.kps.R;
import com.google.android.material.textfield.TextInputEditText;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Objects;
import java.util.concurrent.Executor;

import org.json.JSONObject;

import app.util.HomeUtils;

import app.standingorders.DialogClickListener;
import app.standingorders.ClickRouter;

import crypto.Validator;

import response.MessageResponse;

import app.net.ApiClient;

import config.ApiKeys;

import androidx.core.content.ContextCompat;

import app.handlers.DispatchClickListener;

import dialogs.MessageDialog;

import session.SessionUtils;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener, ApiClient.ResultCallback {

	public String pinOne, pinTwo, pinThree, pinFour, encryptedPin, enteredPin, deviceId;
	public TextInputEditText pinInputOne, pinInputTwo, pinInputThree, pinInputFour;
	public TextView welcomeText, customerNameText;
	/**
	 * Each filled field shows this single character instead of the digit.
	 */
	public static final Character pinMask = '\u273D';


	public String savedUserId;
	public String savedPassword;
	public ProgressBar progressBar;
	public static MessageDialog errorDialog;
	public String clientKey;
	public BiometricPrompt.PromptInfo promptInfo;
	public BiometricPrompt biometricPrompt;

	/**
	 * Called when the activity is created.
	 * <p>
	 * Sets the content view to the login activity layout and initializes the views and listeners.
	 * </p>
	 *
	 * @param savedInstanceState The saved instance state of the activity.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		pinInputOne = (TextInputEditText) findViewById(R.id.et_input_one);
		pinInputTwo = (TextInputEditText) findViewById(R.id.et_input_two);
		pinInputThree = (TextInputEditText) findViewById(R.id.et_input_three);
		pinInputFour = (TextInputEditText) findViewById(R.id.et_input_four);

		ImageView okButton = (ImageView) findViewById(R.id.pin_pad_ok);
		okButton.setOnClickListener(this);

		ImageView deleteButton = (ImageView) findViewById(R.id.delete_pin_pad);
		deleteButton.setOnClickListener(new DispatchClickListener(this, 5));

		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		// errorDialog is static, and each new LoginActivity replaces it with a dialog bound to
		// itself.
		errorDialog = new MessageDialog(this, 5);
		errorDialog.setCancelable(false);

		TextView forgotPinTextView = (TextView) findViewById(R.id.forgot_pin_TextView);
		forgotPinTextView.setOnClickListener(new DialogClickListener(this, 4));

		welcomeText = (TextView) findViewById(R.id.welcome_greetings_textView);
		customerNameText = (TextView) findViewById(R.id.customer_name_TextView);

		welcomeText.setText(HomeUtils.getGreeting());

		deviceId = SessionUtils.getDeviceId(this);

		savedUserId = SessionUtils.getDeviceId(this);
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
		// This is empty until a four-digit PIN has been entered once on this install.
		savedPassword = sharedPreferences.getString("pref_password", "");

		clientKey = ApiKeys.clientKey;
		customerNameText.setText(SessionUtils.getCustomerName(this));

		Executor executor = ContextCompat.getMainExecutor(this);
		biometricPrompt = new BiometricPrompt(LoginActivity.this, executor, new BiometricPrompt.AuthenticationCallback() {
			/**
			 * Called when an unrecoverable authentication error has been encountered.
			 *
			 * @param errorCode   The error code.
			 * @param errorString A human-readable string that describes the error.
			 */
			@Override
			public void onAuthenticationError(int errorCode, CharSequence errorString) {
				Toast.makeText(getApplicationContext(),
						"Authentication error: " + errorString, Toast.LENGTH_SHORT)
						.show();
			}

			@Override
			public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
				// On biometric success the stored credentials are sent without PIN entry. An empty
				// savedUserId skips the request, and the success toast shows in both branches.
				if (!savedUserId.isEmpty()) {
					sendLogin(savedUserId, savedPassword);
				} else {
					Toast.makeText(getApplicationContext(), "Log in first for us to get your credentials!", 0).show();
				}
				Toast.makeText(getApplicationContext(),
						"Authentication succeeded!", Toast.LENGTH_SHORT).show();

			}

			@Override
			public void onAuthenticationFailed() {
				Toast.makeText(getApplicationContext(), "Authentication failed",
						Toast.LENGTH_SHORT)
						.show();
			}
		});

		BiometricPrompt.PromptInfo.Builder promptInfoBuilder = new BiometricPrompt.PromptInfo.Builder();
		promptInfoBuilder.setTitle("Biometric login for my app");
		promptInfoBuilder.setSubtitle("Log in using your biometric credential");
		promptInfoBuilder.setNegativeButtonText("Use account password");

		promptInfo = promptInfoBuilder.build();

		ImageView okBtn = (ImageView) findViewById(R.id.pin_pad_ok);
		okBtn.setOnClickListener(new ClickRouter(this, 6));
	}


	/**
	 * Handles click events for various views and buttons in the login activity.
	 * <p>
	 * Called when a view has been clicked. Based on the view's ID, the corresponding
	 * number is appended to the entered PIN.
	 * </p>
	 *
	 * @param view The view that was clicked.
	 */
	@Override
	public void onClick(View view) {
		// Only digits one to five are handled here, and six to zero go through onClick2. Other ids
		// return without changing the PIN.
		String data;
		switch (view.getId()) {
			case R.id.btn_number_one:
				data = "1";
				break;
			case R.id.btn_number_two:
				data = "2";
				break;
			case R.id.btn_number_three:
				data = "3";
				break;
			case R.id.btn_number_four:
				data = "4";
				break;
			case R.id.btn_number_five:
				data = "5";
				break;
			default:
				return;
		}
		appendPinDigit(data);
	}

	public void onClick2(View view) {
		String data;
		switch (view.getId()) {
			case R.id.btn_number_six:
				data = "6";
				break;
			case R.id.btn_number_seven:
				data = "7";
				break;
			case R.id.btn_number_eight:
				data = "8";
				break;
			case R.id.btn_number_nine:
				data = "9";
				break;
			case R.id.btn_number_zero:
				data = "0";
				break;
			default:
				return;
		}
		appendPinDigit(data);
	}

	/**
	 * Appends the given data to the entered PIN.
	 *
	 * @param data the digit to append to the entered PIN.
	 */
	public final void appendPinDigit(String data) {
		// enteredPin is null at the start and after clearPin, so the first digit is assigned
		// rather than appended to "null".
		if (enteredPin == null) {
			enteredPin = data;
		} else {
			enteredPin += data;
		}

		// The four masked fields fill in order. Once all four are set, further digits still grow
		// enteredPin but change no field.
		if (pinOne == null) {
			pinInputOne.setText(String.valueOf(pinMask));
			pinOne = data;
		} else if (pinTwo == null) {
			pinInputTwo.setText(String.valueOf(pinMask));
			pinTwo = data;
		} else if (pinThree == null) {
			pinInputThree.setText(String.valueOf(pinMask));
			pinThree = data;
		} else if (pinFour == null) {
			pinInputFour.setText(String.valueOf(pinMask));
			pinFour = data;
		}

		// This check runs after the digit is added, so the request fires on exactly the fourth
		// digit. Until clearPin resets enteredPin, more digits push the length past 4 and no
		// second request is sent.
		if (enteredPin.length() == 4) {
			encryptedPin = Validator.encryptPin(enteredPin);
			deviceId = SessionUtils.getDeviceId(this);

			// The encrypted PIN is stored under pref_password before the request goes out.
			// onCreate reads it back as savedPassword for the biometric login.
			PreferenceManager.getDefaultSharedPreferences(LoginActivity.this).edit()
					.putString("pref_password", encryptedPin)
					.apply();

			sendLogin(deviceId, encryptedPin);
		}

	}

	/**
	 * Sends a login request to the server.
	 *
	 * @param deviceId      The device ID of the user.
	 * @param encryptedPin The encrypted PIN of the user.
	 */
	public final void sendLogin(String deviceId, String encryptedPin) {
		progressBar.setVisibility(View.VISIBLE);

		ArrayMap<String, String> rawParams = new ArrayMap<>();

		SessionUtils.saveDeviceId(this, deviceId);

		String androidId = "";

		// androidId stays empty when ApiKeys.androidId is null or empty, and becomes null if
		// masking throws. Either value is put into the request as it is.
		if (ApiKeys.androidId != null && !ApiKeys.androidId.equalsIgnoreCase("")) {
			try {
				androidId = HomeUtils.maskString(ApiKeys.androidId, 10);

			} catch (Exception e) {
				androidId = null;
			}
		}

		rawParams.put(ApiKeys.serviceField, ApiKeys.loginService);
		rawParams.put(ApiKeys.userIdField, deviceId);
		rawParams.put(ApiKeys.pinField, encryptedPin);
		rawParams.put(ApiKeys.clientKeyField, clientKey);

		rawParams.put("androidId", androidId);

		// The map is serialized to JSON and encrypted with the key from ApiKeys. Only the
		// encrypted string reaches ApiClient.
		String requestData = ApiKeys.getEncryptionKey();
		String jsonString = new JSONObject(rawParams).toString();
		String param = Validator.encrypt(requestData, jsonString);
		// dashboardListener is a static field, so it is set just before sending, and the most recent sender
		// receives onError or onFailure.
		ApiClient.dashboardListener = this;
		ApiClient.sendRequest(this, param);

		String params = rawParams.toString();
	}

	/**
	 * Called when the API returns a message response; on success the dashboard opens,
	 * otherwise the message is shown in a dialog.
	 *
	 * @param messageResponse the response from the API
	 */
	@Override
	public final void onError(MessageResponse messageResponse) {
		// A null response throws at .message before the progress bar is hidden, so only the toast
		// appears.
		try {
			Objects.toString(messageResponse);

			String statusMessage = messageResponse.message;

			progressBar.setVisibility(View.INVISIBLE);

			// status 1: the PIN is right, and the reply's data (profile and accounts) goes to the
			// dashboard, which stores it.
			if (messageResponse.status == 1) {
				Intent intent = new Intent(LoginActivity.this, MainActivity.class);
				intent.putExtra("data", messageResponse.data.toString());
				startActivity(intent);
				finish();
				return;
			}

			// When the dialog is already showing, only the progress bar is hidden and the PIN
			// stays as entered.
			if (!errorDialog.isShowing()) {
				errorDialog.setTitleText("Sorry...");
				errorDialog.setContentText(statusMessage);
				errorDialog.setConfirmText("OK");
				errorDialog.showCancelButton(false);

				errorDialog.cancelClickListener = null;
				errorDialog.confirmClickListener = PinDialogDismisser.DISMISS_TWO;
				errorDialog.changeAlertType(1, false);
				errorDialog.show();
				clearPin();
			}

		} catch (Exception e) {
			e.getMessage();
			Toast.makeText(this, getString(R.string.unexpected_error), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Called when the API request failed.
	 *
	 * @param throwable the exception that caused the request to fail
	 */
	@Override
	public final void onFailure(Throwable throwable) {
		// A result that arrives after the activity has begun finishing is dropped, so no views or
		// toasts are touched.
		if (isFinishing()){
			return;
		}
		String msg = throwable.getMessage();
		clearPin();
		progressBar.setVisibility(View.INVISIBLE);
		Toast.makeText(this, getString(R.string.unexpected_error), Toast.LENGTH_LONG).show();
	}

	/**
	 * Clears the entered PIN from the UI and from memory.
	 */
	public final void clearPin() {
		// Resetting both the fields and the digit slots makes the next digit start again at the
		// first field with a fresh four-digit count.
		pinInputOne.setText("");
		pinInputTwo.setText("");
		pinInputThree.setText("");
		pinInputFour.setText("");

		pinOne = null;
		pinTwo = null;
		pinThree = null;
		pinFour = null;
		enteredPin = null;
	}
}
