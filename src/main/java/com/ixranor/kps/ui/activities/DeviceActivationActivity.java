/*
 * Runs the phone-number step of device activation. The typed number is checked, normalised and
 * saved to the session, a progress dialog is shown, and an encrypted "enquiry" request is sent
 * through ApiClient while an SMS retriever waits for a four-digit code. Server replies of every
 * status come back through onError: status 1 dismisses the dialog and starts the intent prepared
 * in onClick, and any other status turns the same dialog into an error message. Transport failures
 * arrive in onFailure, and a code received by SMS is kept in otp by onSmsCodeReceived.
 */
package com.ixranor.kps.ui.activities;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixranor.kps.R;
import com.ixranor.kps.services.SMSReceiver;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import session.SessionUtils;

import config.ApiKeys;
import app.handlers.ActivityCallbacks;
import app.handlers.CallbackAdapter;
import app.net.ApiClient;
import crypto.Validator;
import app.standingorders.DialogClickListener;
import app.util.ScreenHelpers;
import app.util.ViewHelpers;
import dialogs.MessageDialog;
import response.MessageResponse;

public class DeviceActivationActivity extends AppCompatActivity implements View.OnClickListener, ApiClient.ResultCallback, SMSReceiver.OtpListener {
    public static final int DEFAULT_VALUE = 0;
    public ProgressBar progressBar;
    /**
     * This is the starting value for the registration bar, whose maximum is set to 5 in onCreate,
     * so this screen shows step 1 of 5.
     */
    public int progressStep = 1;
    public TextView nameTextView;
    public EditText dobDayEditText;
    public MessageDialog progressDialog;
    /**
     * The map is reused across presses, so each attempt overwrites the same keys rather than
     * adding new ones.
     */
    public HashMap<String, String> requestParams = new HashMap<>();
    public String otp,phoneNumber;
    /**
     * The intent is built in onClick but launched only from onError, so the next screen opens
     * after the server answers with status 1.
     */
    public Intent intent;

    @Override
    public final void onBackPressed() {
         super.onBackPressed();
    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_reg_step_two);
        // A single non-cancellable dialog first serves as the waiting spinner and is later
        // restyled into the error message, so the user cannot dismiss it while a request is
        // running.
        progressDialog=new MessageDialog(this, 5);
        progressDialog.setCancelable(false);

        progressBar = findViewById(R.id.registration_progressBar);
        nameTextView = findViewById(R.id.name_TextView);
        TextView ccpTextView = findViewById(R.id.ccp);

        dobDayEditText   = findViewById(R.id.EditText_dob_dd);

        nameTextView.setText("Welcome to M-TAWI App");

        progressBar.setMax(5);
        // Tints the bar's drawable with the primary colour. SRC_IN keeps the drawable's shape and
        // replaces its colour.
        progressBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), android.graphics.PorterDuff.Mode.SRC_IN);
        progressBar.setProgress(progressStep);

        Button nextButton = findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);

        ImageView closeImageView = findViewById(R.id.bt_close);
        closeImageView.setOnClickListener(new DialogClickListener(this, 3));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_next) {
            phoneNumber = ViewHelpers.trimmedText(dobDayEditText);
            PhoneNumberUtils.formatNumber(phoneNumber, "254");

            // Only 6 to 14 ASCII digits pass this check, so a leading plus sign, spaces or dashes
            // are all rejected here.
            Pattern pattern = Pattern.compile("^[0-9]{6,14}$");
            Matcher matcher = pattern.matcher(phoneNumber);
            if (!matcher.matches()) {
                dobDayEditText.setError("Enter a valid Phone Number");
            } else {

                // Normalises the number to the 254-prefixed form by dropping one leading zero. For
                // example, "0712345678" and "712345678" both become "254712345678".
                if (phoneNumber.startsWith("0")) {
                    phoneNumber = "254" + dobDayEditText.getText().toString().substring(1);
                } else {
                    phoneNumber = "254" + dobDayEditText.getText().toString();
                }
                // A second check on the prefixed number. If it fails, the same field error is
                // shown and nothing is sent.
                boolean valid = PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber);
                if (valid) {

                    intent = new Intent(DeviceActivationActivity.this, SecurityQuestionsActivity.class);
                    intent.putExtra(ApiKeys.EXTRA_USERNAME, (String)null);
                    intent.putExtra("smsOTP", otp);
                    // The dialog is restyled and shown only when it is not already up, so a second
                    // tap does not reset a spinner that is on screen.
                    if (!progressDialog.isShowing()) {
                        ScreenHelpers.fillDialog(progressDialog, "Validating your phone", "Please wait.......", false);
                        progressDialog.S = null;
                        progressDialog.T = null;
                        progressDialog.show();
                        progressDialog.progressHelper.setBarColor(getResources().getColor(R.color.colorPrimary));
                        progressDialog.progressHelper.setRimColor(getResources().getColor(R.color.colorAccent));
                    }
                    requestParams.put("service", "enquiry");
                    requestParams.put("username", phoneNumber);
                    requestParams.put(ApiKeys.KEY_DEVICE_ID, ApiKeys.deviceId);
                    // The next steps (security answer, registration) read the number from the session.
                    SessionUtils.saveUsername(this, phoneNumber);

                    // The parameter map is serialised to JSON and wrapped by Validator.encrypt,
                    // together with the server URL, before it is sent.
                    String wrappedData = Validator.encrypt(ApiKeys.getServerUrl(), new JSONObject(requestParams).toString());
                    // dashboardListener is a static field assigned just before sending. Any later
                    // assignment by another screen would replace this activity as the receiver.
                    ApiClient.dashboardListener = this;
                    ApiClient.sendRequest(this , wrappedData);

                    // listener and codeLength are static as well. Any code that arrives lands
                    // in onSmsCodeReceived.
                    SMSReceiver.startSmsRetriever(DeviceActivationActivity.this);
                    SMSReceiver.listener = DeviceActivationActivity.this;
                    SMSReceiver.codeLength = 4;
                } else {
                    dobDayEditText.setError("Enter a valid Phone Number");
                }
            }

        }
    }


    @Override
    public final void onError(MessageResponse messageResponse) {
        try {
            // requireNonNull turns a null response into an exception, which the catch below
            // reports as the generic error.
            String serverResponse = Objects.requireNonNull(messageResponse).message;
            // status 1: the number is a customer's, so the security question comes next.
            if (messageResponse.status == 1) {
                progressDialog.dismiss();
                startActivity(intent);
                return;
            }
            // For any status other than 1, the spinner dialog is reused as the error dialog. It
            // shows the server's message with a single OK button and no cancel button.
            MessageDialog d = progressDialog;
            d.setTitleText("Sorry...");
            d.setContentText(serverResponse);
            d.setConfirmText("OK");
            d.showCancelButton(false);
            d.S = null;
            d.T = new CallbackAdapter(this, 2);
            d.changeAlertType(1, false);
        } catch (Exception e) {
            e.getMessage();
            MessageDialog d = progressDialog;
            ViewHelpers.fillDialog(d, "Sorry...", "An Error occurred please try again Later", "OK", false);
            d.S = null;
            d.T = new ActivityCallbacks(this, 2);
            d.changeAlertType(1, false);
        }
    }

    @Override
    public final void onFailure(Throwable throwable) {
        if(!isFinishing()){
            throwable.getMessage();
            // The dialog is dismissed only if it is showing. The user then sees a long Toast with
            // the generic error and can press Next again.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Toast.makeText(this,getString(R.string.unexpected_error),Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public final void onSmsCodeReceived(String code) {
        // Keeps the code from the SMS retriever in otp, which onClick reads when it builds the
        // next screen's intent.
        otp = code;
    }

    /**
     * A retriever timeout does nothing, so the user stays on this screen.
     */
    @Override
    public final void onTimeout() {

    }
}
