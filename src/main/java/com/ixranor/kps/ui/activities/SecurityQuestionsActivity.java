/*
 * Checks the user's security answer with the server and, on success, opens ValidateOTPActivity.
 * submitAnswer prepares the intent, shows a progress dialog, encrypts and sends the request with
 * this activity as ApiClient's static listener, then starts the SMS retriever. onError either
 * saves the device id and launches the prepared intent, or turns the same dialog into an error
 * alert. onFailure dismisses the dialog and shows a toast. The intent field is set only in
 * submitAnswer, so a reply must follow a submit.
 */
package com.ixranor.kps.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixranor.kps.R;
import com.ixranor.kps.services.SMSReceiver;

import androidx.appcompat.app.AppCompatActivity;

import app.handlers.CallbackAdapter;
import app.handlers.DispatchClickListener;
import app.handlers.FragmentCallbacks;

import java.util.HashMap;
import java.util.Objects;

import org.json.JSONObject;

import config.ApiKeys;

import crypto.Validator;

import app.net.ApiClient;
import app.util.ScreenHelpers;
import app.util.ViewHelpers;

import dialogs.MessageDialog;

import response.MessageResponse;

import session.SessionUtils;

/**
 * Sends the user's security answer and listens for an SMS code of 5 characters.
 */
public class SecurityQuestionsActivity extends AppCompatActivity
        implements View.OnClickListener, ApiClient.ResultCallback, SMSReceiver.OtpListener {
    public static final int DEFAULT_CODE = 0;
    public String answer;
    public EditText answerOneField;
    public String otp;
    /**
     * Reused across submits; every key is overwritten on each call, so a resubmit sends the same
     * key set with fresh values.
     */
    public HashMap<String, String> requestParams;
    public Button submitButton;
    public MessageDialog progressDialog;
    public String username;
    public Intent intent;

    public SecurityQuestionsActivity() {
        this.requestParams = new HashMap<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_questions);
        this.progressDialog = new MessageDialog(this, 5);
        this.progressDialog.setCancelable(false);
        this.submitButton = (Button) findViewById(R.id.btn_submit);
        this.answerOneField = (EditText) findViewById(R.id.answer_one_EditText);
        this.username = SessionUtils.getUsername(getApplicationContext());
        // The submit button calls submitAnswer directly; the activity's own onClick reacts only to
        // R.id.btn_next.
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SecurityQuestionsActivity.this.submitAnswer();
            }
        });
        ((ImageView) findViewById(R.id.bt_close)).setOnClickListener(new DispatchClickListener(this, 7));
    }

    public void submitAnswer() {
        this.answer = ViewHelpers.trimmedText(this.answerOneField);
        // The text is trimmed first, so whitespace alone counts as empty and nothing is sent.
        if (this.answer.isEmpty()) {
            this.answerOneField.setError("Enter a valid answer one");
            return;
        }
        intent = new Intent(this, ValidateOTPActivity.class);
        // The extra starts as null and is filled from the reply data in onError before launch.
        intent.putExtra(ApiKeys.INTENT_EXTRA, (String) null);
        // The code is captured now, so it is whatever onSmsCodeReceived stored before this call.
        // On a first submit it can be null, because the retriever is started only at the end of
        // this method.
        intent.putExtra("smsOTP", this.otp);
        // While the dialog is already showing, a second tap skips reconfiguring it but still
        // resends the request.
        if (!this.progressDialog.isShowing()) {
            MessageDialog messageDialog = this.progressDialog;
            ScreenHelpers.fillDialog(messageDialog, "Validating your security answer", "Please wait.......", false);
            // Clearing both listeners stops handlers left over from an earlier error alert on this
            // same dialog from firing.
            messageDialog.cancelListener = null;
            messageDialog.confirmListener = null;
            this.progressDialog.show();
            // The colours are set after show() on the dialog's progress helper.
            this.progressDialog.progressHelper.setPrimaryColor(getResources().getColor(R.color.colorPrimary));
            this.progressDialog.progressHelper.setSecondaryColor(getResources().getColor(R.color.colorAccent));
        }
        this.requestParams.put("service", "secanswers");
        this.requestParams.put("username", this.username);
        this.requestParams.put("answers", this.answer);
        this.requestParams.put("hashString", ApiKeys.HASH);
        this.requestParams.put(ApiKeys.EXTRA_PARAM_KEY, ApiKeys.EXTRA_PARAM_VALUE);
        ApiKeys.getSecretKey();
        Objects.toString(this.requestParams);
        String newcmd = Validator.encrypt(ApiKeys.getSecretKey(), new JSONObject(this.requestParams).toString());
        ApiClient.dashboardListener = this;
        ApiClient.sendRequest(this, newcmd);
        // The receiver's listener and code length are static, so the activity that submitted last
        // receives the next code.
        SMSReceiver.startSmsRetriever(this);
        SMSReceiver.listener = this;
        SMSReceiver.codeLength = 5;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final void onError(MessageResponse messageResponse) {
        try {
            // status 1: the device is activated and the reply carries the code texted to the
            // phone, which ValidateOTPActivity expects. Any other non-null response switches the
            // progress dialog to the wrong-answer message. A null response lands in the catch and
            // shows the generic error instead.
            if (Objects.requireNonNull(messageResponse).status == 1) {
                // The device id is saved before the next screen starts.
                SessionUtils.saveDeviceId(this, ApiKeys.deviceId);
                // If data is missing or is not a primitive, getAsString throws, and the catch
                // shows the generic error instead of launching.
                intent.putExtra(ApiKeys.INTENT_EXTRA, messageResponse.data.getAsString());
                this.progressDialog.dismiss();
                startActivity(intent);
                return;
            }
            MessageDialog messageDialog = this.progressDialog;
            // The dialog that is still showing is reused: changeAlertType switches it from
            // progress to alert style instead of opening a new one.
            messageDialog.setTitleText("Sorry...");
            messageDialog.setContentText("Wrong answer. Kindly *653# to activate your app.");
            messageDialog.setConfirmText("OK");
            messageDialog.showCancelButton(false);
            messageDialog.cancelListener = null;
            // Confirming the wrong-answer alert goes through FragmentCallbacks with selector 6;
            // the generic error below uses CallbackAdapter with 3.
            messageDialog.confirmListener = new FragmentCallbacks(this, 6);
            messageDialog.changeAlertType(1, false);
        } catch (Exception e) {
            e.getMessage();
            MessageDialog messageDialog2 = this.progressDialog;
            ViewHelpers.fillDialog(messageDialog2, "Sorry...", "An Error occurred please try again Later", "OK", false);
            messageDialog2.cancelListener = null;
            messageDialog2.confirmListener = new CallbackAdapter(this, 3);
            messageDialog2.changeAlertType(1, false);
        }
    }

    @Override
    public final void onFailure(Throwable error) {
        // Once the activity is finishing, the dialog and toast are left alone.
        if (!isFinishing()) {
            error.getMessage();
            if (this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            Toast.makeText(this, getString(R.string.unexpected_error), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_next) {
            submitAnswer();
        }
    }

    @Override
    public void onTimeout() {
    }

    @Override
    public void onSmsCodeReceived(String code) {
        // The code is read only when submitAnswer next builds the intent, so a code that arrives
        // after a submit reaches ValidateOTPActivity only through a later submit.
        this.otp = code;
    }
}
