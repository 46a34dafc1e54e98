/*
 * Runs a one-time-code check with the same steps as ValidateOTPActivity, differing in the handler
 * classes and codes it wires up. The expected code is read from a default SharedPreferences entry,
 * or from intent extras when that entry is empty, and those extras can also supply the received
 * code under "smsOTP". Otherwise SMSReceiver is started and this activity becomes its static
 * listener for a 5-character code, which arrives in onSmsCodeReceived and is applied on the UI
 * thread. Verify succeeds only with the terms box checked and otpFromSms equal to the expected
 * code, then clears the session and returns to login.
 */
package com.ixranor.kps.ui.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.handlers.ActivityCallbacks;
import app.handlers.FragmentCallbacks;
import app.handlers.UiUpdateRunnable;
import app.standingorders.DialogClickListener;

import com.ixranor.kps.R;
import com.ixranor.kps.services.SMSReceiver;

import androidx.appcompat.app.AppCompatActivity;

import dialogs.MessageDialog;

import config.ApiKeys;

import session.SessionUtils;

public class ValidateTXNOTPActivity extends AppCompatActivity implements View.OnClickListener, SMSReceiver.OtpListener {

    public String otpCode, otpFromSms;
    public MessageDialog alertDialog;
    public EditText otpInput;
    public CheckBox termsCheckBox;
    public String smsOtp;
    public ProgressBar progressBar;
    public ImageView okImage;
    public static final int DEFAULT_CODE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ValidateTXNOTPActivity.this);
        // An empty string here means no stored code, which sends the lookup to the intent extras
        // below.
        otpCode = sharedPref.getString("aYKUZooyoPH6HaDEORbg9ICeYTQlP8HI", "");

        String username = SessionUtils.getUsername(this);
        Button verifyButton = findViewById(R.id.btn_verify);
        otpInput = findViewById(R.id.etVerificationCode);
        termsCheckBox = findViewById(R.id.terms_checkBox);
        okImage = findViewById(R.id.btn_ok);
        TextView termsTextView = findViewById(R.id.tv_accept_terms_and_conditions);
        // The terms link uses a DialogClickListener given 7.
        termsTextView.setOnClickListener(new DialogClickListener(this, 7));
        progressBar = findViewById(R.id.mProgressBar);
        // A single non-cancelable dialog serves both the timeout and invalid-code messages, its
        // text reset before each show.
        alertDialog = new MessageDialog(this, 5);
        alertDialog.setCancelable(false);

        verifyButton.setOnClickListener(this);
        // getExtras() must be non-null when the preference is empty; the expected code comes from
        // the ApiKeys.KEY_USERNAME extra.
        if (otpCode.equalsIgnoreCase("")) {
            otpCode = getIntent().getExtras().getString(ApiKeys.KEY_USERNAME);
            smsOtp = getIntent().getExtras().getString("smsOTP");
        }
        // Whenever the preference held a code, smsOtp is still null, so waiting for an SMS always
        // starts then.
        if (smsOtp == null) {
            SMSReceiver.startSmsRetriever(this);
            // Static fields on SMSReceiver: registering here replaces any previously registered
            // listener.
            SMSReceiver.listener = this;
            SMSReceiver.codeLength = 5;
        } else {
            // A code passed in the intent skips the SMS wait: it is shown, otpFromSms is set and
            // the terms box enabled.
            otpInput.setText(String.valueOf(smsOtp));
            termsCheckBox.setEnabled(true);

            otpFromSms = smsOtp;
            okImage.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void onTimeout() {
        // Skips the dialog while finishing and swallows a BadTokenException from a window that is
        // gone.
        if (!isFinishing()) {
            try {
                this.alertDialog.setTitleText("Sorry!");
                this.alertDialog.setContentText("Please Make sure your Sim Card in on this Phone");
                this.alertDialog.setConfirmText("OK");
                this.alertDialog.showCancelButton(false);
                this.alertDialog.S = null;
                // Unlike ValidateOTPActivity, the confirm callback here is a FragmentCallbacks
                // given 8.
                this.alertDialog.T = new FragmentCallbacks(this, 8);
                this.alertDialog.changeAlertType(1, false);
                this.alertDialog.show();
            } catch (WindowManager.BadTokenException exception) {
                exception.toString();
            }
        }
    }

    @Override
    public final void onSmsCodeReceived(String receivedOtp) {
        // Posts to the UI thread because the SMS callback may arrive on another thread; this
        // screen passes 1 where ValidateOTPActivity passes 0.
        runOnUiThread(new UiUpdateRunnable(ValidateTXNOTPActivity.this, receivedOtp, 1));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_verify:
                // Verify is ignored until the terms box is checked.
                if (!termsCheckBox.isChecked()) {
                    return;
                }
                // otpFromSms is null until a code arrives, and equalsIgnoreCase(null) is false, so
                // early taps show the invalid-code dialog.
                if (otpCode.equalsIgnoreCase(otpFromSms)) {
                    Intent intent = new Intent(ValidateTXNOTPActivity.this, LoginActivity.class);
                    // The session is cleared before LoginActivity starts, and finish() removes
                    // this screen from the back stack.
                    SessionUtils.clearSession(ValidateTXNOTPActivity.this);
                    startActivity(intent);
                    finish();
                } else {
                    this.alertDialog.setTitleText("Sorry...");
                    this.alertDialog.setContentText("Invalid OTP,  Please try again");
                    this.alertDialog.setConfirmText("OK");
                    this.alertDialog.showCancelButton(false);
                    this.alertDialog.S = null;
                    this.alertDialog.T = new ActivityCallbacks(this, 6);
                    this.alertDialog.changeAlertType(1, false);
                    this.alertDialog.show();
                }
                break;
        }
    }

}
