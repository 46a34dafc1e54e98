package com.ixranor.kps.ui.activities;

import app.dialog.PinDialogDismisser;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.collection.ArrayMap;

import com.ixranor.kps.R;
import com.google.android.material.textfield.TextInputEditText;

import androidx.appcompat.app.AppCompatActivity;

import app.handlers.DispatchClickListener;
import app.handlers.DialogDismissAdapter;
import app.handlers.PinBackspaceClickListener;
import app.handlers.PinDigitClickListener;
import app.net.ApiClient;
import app.util.DeviceIdentifier;
import dialogs.MessageDialog;
import config.ApiKeys;
import response.MessageResponse;
import session.SessionUtils;
import crypto.Validator;

import java.util.Objects;

import org.json.JSONObject;

/**
 * Confirms the new PIN by re-entry. If it matches the "password" extra, sends a change-PIN request
 * with the old and new PINs encrypted.
 */
public class ConfirmNewPinActivity extends AppCompatActivity implements View.OnClickListener, ApiClient.ResultCallback {
    public  static  final Character maskChar = '\u273D';
    public TextInputEditText pinBoxOne, pinBoxTwo, pinBoxThree, pinBoxFour;
    public Button numberOneButton, numberTwoButton,
            numberThreeButton,numberFourButton,
            numberFiveButton, numberSixButton,
            numberSevenButton, numberEightButton,
            numberNineButton, numberZeroButton;
    public String enteredPin, digit1, digit2, digit3, digit4, newPin, oldPin,deviceId;

    public ArrayMap requestParams=new ArrayMap<>();
    public static MessageDialog progressDialog;
    public String sessionKey;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_new_pin);
        pinBoxOne = findViewById(R.id.et_input_one);
        pinBoxTwo = findViewById(R.id.et_input_two);
        pinBoxThree = findViewById(R.id.et_input_three);
        pinBoxFour = findViewById(R.id.et_input_four);
        ImageView okButton = findViewById(R.id.pin_pad_ok);
        getResources();
        numberOneButton = findViewById(R.id.btn_number_one);
        numberTwoButton = findViewById(R.id.btn_number_two);
        numberThreeButton = findViewById(R.id.btn_number_three);
        numberFourButton = findViewById(R.id.btn_number_four);
        numberFiveButton = findViewById(R.id.btn_number_five);
        numberSixButton = findViewById(R.id.btn_number_six);
        numberSevenButton = findViewById(R.id.btn_number_seven);
        numberEightButton = findViewById(R.id.btn_number_eight);
        numberNineButton = findViewById(R.id.btn_number_nine);
        numberZeroButton = findViewById(R.id.btn_number_zero);

        ImageView delete = findViewById(R.id.delete_pin_pad);

        // A view holds only one click listener, so later calls replace earlier ones. Zero ends up
        // with PinDigitClickListener, and seven, eight and nine never use this activity's onClick.
        numberZeroButton.setOnClickListener(this);
        numberOneButton.setOnClickListener(this);
        numberTwoButton.setOnClickListener(this);
        numberThreeButton.setOnClickListener(this);
        numberFourButton.setOnClickListener(this);
        numberFiveButton.setOnClickListener(this);
        numberSixButton.setOnClickListener(this);
        numberSevenButton.setOnClickListener(new PinDigitClickListener(this, 0));
        numberEightButton.setOnClickListener(new PinBackspaceClickListener(this, 0));
        numberNineButton.setOnClickListener(new DispatchClickListener(this, 3));
        numberZeroButton.setOnClickListener(new PinDigitClickListener(this, 1));
        okButton.setOnClickListener(this);
        okButton.setEnabled(false);
        delete.setOnClickListener(new PinBackspaceClickListener(this, 1));
         // sessionKey comes from DeviceIdentifier, while deviceId below comes from SessionUtils.
         // Both go into the request under different keys.
         sessionKey = DeviceIdentifier.getDeviceId(this);
        // 5: progress mode
        progressDialog = new MessageDialog(this, 5);
        progressDialog.setCancelable(false);
        deviceId = SessionUtils.getDeviceId(this);
        // Starting this screen without extras throws here. A missing key yields null, which later
        // reaches the comparison and encryptPin.
        oldPin = Objects.requireNonNull(getIntent().getExtras()).getString("oldpassword");
        newPin = Objects.requireNonNull(getIntent().getExtras()).getString("password");
        resetPin();

    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Handles keys 1 to 6. onClickNewPin covers 6 to 0, so 6 is mapped in both.
     */
    @Override
    public void onClick(View view) {
        String digit = null;

        switch (view.getId()) {
            case R.id.btn_number_one:
                digit = "1";
                break;
            case R.id.btn_number_two:
                digit = "2";
                break;
            case R.id.btn_number_three:
                digit = "3";
                break;
            case R.id.btn_number_four:
                digit = "4";
                break;
            case R.id.btn_number_five:
                digit = "5";
                break;
            case R.id.btn_number_six:
                digit = "6";
                break;
        }
        if (digit != null) onDigitEntered(digit);
    }

    public void onClickNewPin(View view) {
        String digit = null;

        switch (view.getId()) {
            case R.id.btn_number_six:
                digit = "6";
                break;
            case R.id.btn_number_seven:
                digit = "7";
                break;
            case R.id.btn_number_eight:
                digit = "8";
                break;
            case R.id.btn_number_nine:
                digit = "9";
                break;
            case R.id.btn_number_zero:
                digit = "0";
                break;
        }
        if (digit != null) onDigitEntered(digit);
    }

    /**
     * Fills boxes in order and builds enteredPin. The check runs only when the length is exactly
     * 4. After a match enteredPin is not cleared, so a fifth digit makes it length 5 and nothing
     * more is sent until resetPin runs.
     */
    public final void onDigitEntered(String digit) {

        if (digit1 == null) {
            pinBoxOne.setText(String.valueOf(maskChar));
            digit1 = digit;
        } else if (digit2 == null) {
            pinBoxTwo.setText(String.valueOf(maskChar));
            digit2 = digit;
        } else if (digit3 == null) {
            pinBoxThree.setText(String.valueOf(maskChar));
            digit3 = digit;
        } else if (digit4 == null) {
            pinBoxFour.setText(String.valueOf(maskChar));
            digit4 = digit;
        }

        if (enteredPin != null) {
            enteredPin = enteredPin + digit;
        } else {
            enteredPin = digit;
        }

        if (enteredPin.length() == 4) {
            // A mismatch clears all entry so the user retypes all four digits.
            if (!enteredPin.equalsIgnoreCase(newPin)) {
                Toast.makeText(ConfirmNewPinActivity.this, "PIN do not Match, Please Re-try", Toast.LENGTH_LONG).show();
                resetPin();
            } else {
                // Configured and shown only when not already visible, so a repeated match does not
                // re-show it.
                if(!progressDialog.isShowing()) {


                    progressDialog.setTitle("Processing");
                    progressDialog.setMessage("Validating your New PIN.....");
                    progressDialog.setCancellable(false);

                    progressDialog.positiveListener = null;
                    progressDialog.dismissListener = null;
                    progressDialog.setMode(5, false);

                    progressDialog.buttonStyle.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    progressDialog.buttonStyle.setTextColor(getResources().getColor(R.color.colorPrimary));
                    progressDialog.show();

                }
                // Only the encrypted forms of both PINs go into the request map.
                String encryptedPassword= Validator.encryptPin(newPin);
                String encryptedOldPassword = Validator.encryptPin(oldPin);

                requestParams.put(ApiKeys.ACTION, ApiKeys.CHANGE_PIN_ACTION);
                requestParams.put(ApiKeys.NEW_PIN, encryptedPassword);
                requestParams.put(ApiKeys.OLD_PIN, encryptedOldPassword);
                requestParams.put(ApiKeys.DEVICE_ID, deviceId);
                requestParams.put(ApiKeys.SESSION_KEY,sessionKey);

                // The parameter map is serialised to JSON and wrapped together with the endpoint
                // URL into one payload.
                String payLoad= Validator.encrypt(ApiKeys.getUrl(),new JSONObject(requestParams).toString());
                // dashboardListener is a static field on ApiClient. It is set just before sending
                // so this activity gets the callback. Any screen that sets it later takes over the
                // callbacks.
                ApiClient.dashboardListener=this;

                ApiClient.sendRequest(this,payLoad);
            }
        }
    }

    public final void resetPin() {
        pinBoxOne.setText("");
        pinBoxTwo.setText("");
        pinBoxThree.setText("");
        pinBoxFour.setText("");
        digit1 = null;
        digit2 = null;
        digit3 = null;
        digit4 = null;
        enteredPin = null;
    }


    /**
     * The PIN is cleared before and inside both branches, so a retry starts from an empty pad. The
     * two branches close through different dismiss listeners.
     */
    @Override
    public final void onError(MessageResponse errorMessage) {
        resetPin();
        try {

            Objects.requireNonNull(errorMessage);

            progressDialog.setTitle("Sorry...");
            progressDialog.setMessage(errorMessage.message);

            progressDialog.setPositiveText("OK");
            progressDialog.setCancellable(false);
            progressDialog.positiveListener = null;
            progressDialog.dismissListener = DialogDismissAdapter.DISMISS_CONFIRM;
            // 1: error mode
            progressDialog.setMode(1, false);
            resetPin();
        } catch (Exception responseException) {

            // Reached when errorMessage is null. It shows a fixed message instead of server text.
            progressDialog.setTitle("Sorry...");
            progressDialog.setMessage("An Error occurred please try again Later");

            progressDialog.setPositiveText("OK");
            progressDialog.setCancellable(false);
            progressDialog.positiveListener = null;
            progressDialog.dismissListener = PinDialogDismisser.DISMISS_ONE;
            progressDialog.setMode(1, false);
            resetPin();
        }
    }

    /**
     * The entered digits are kept here. The pad stays at four or more digits and no new request
     * fires until the screen resets.
     */
    @Override
    public final void onFailure(Throwable throwable) {
        progressDialog.dismiss();
        Toast.makeText(this, getString(R.string.unexpected_error), Toast.LENGTH_LONG).show();
    }

}
