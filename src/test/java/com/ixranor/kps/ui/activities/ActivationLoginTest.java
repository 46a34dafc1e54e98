/*
 * Drives the activation, OTP, login and registration screens end to end. Each test reaches its
 * screen through real navigation, types into fields, taps buttons and waits for replies. It then
 * checks field errors, dialog text and the next started activity. setUp gives the sandbox a
 * signing certificate, the phone-state permission, a cleared saved flag and a default ANDROID_ID,
 * and device switches the ANDROID_ID when a test needs another device. Replies arrive off the main
 * thread, so next and awaitAlert poll through ServerReplies.await. The activation, login and
 * register helpers chain these steps, so a step that fails shows up as an assertion inside the
 * helper.
 */
package com.ixranor.kps.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ixranor.kps.R;
import com.ixranor.kps.ServerReplies;

import app.registration.RegistrationStepFiveFragment;
import bankserver.BankServer;
import bankserver.SmsHost;
import config.ApiKeys;
import dialogs.MessageDialog;
import session.SessionUtils;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDatePickerDialog;

/** Device activation, PIN and biometric login and registration, against the bank server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ActivationLoginTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0a0b0c")};
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Resets the flag SessionUtils keeps, so a value saved by an earlier test cannot change
        // which path the screens take.
        SessionUtils.saveFlag(app, false);
        device("kpstestdevice009");
        // Play services reads the manifest's version once per sandbox; read it now, not when a retriever
        // started by an earlier test connects after that test's package was torn down.
        com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(app);
    }

    /** This phone's ANDROID_ID; the app sends it upper-cased as its device id. */
    private void device(String androidId) {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
    }

    private static void idle() {
        // Runs what is already queued on the main looper but does not wait for replies computed
        // elsewhere.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for `from` to start `to`, then creates that activity from the Intent. */
    private static <T extends Activity> T next(Activity from, Class<T> to) {
        Intent[] started = new Intent[1];
        // A one-element array lets the lambda keep the Intent. Once it is found the condition
        // short-circuits, so a second started Intent is never popped.
        ServerReplies.await(() -> started[0] != null || (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        // Compares class names, so a wrong destination fails with both names in the message.
        assertEquals(to.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(to, started[0]).setup().get();
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /**
     * Idles after every click, so the work the click posted has run before the next step or
     * assertion.
     */
    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    private static View root(Activity a) {
        // Searching from the decor view reaches every id in the activity's window.
        return a.getWindow().getDecorView();
    }

    private static void awaitAlert(MessageDialog d, String content) {
        // Waits for the dialog to leave its progress state, then requires it to be showing with
        // text that contains the expected fragment; the full text is also the assertion's message.
        ServerReplies.await(() -> d.getAlertType() != MessageDialog.PROGRESS_TYPE);
        assertTrue(d.isShowing());
        assertTrue(d.contentText, d.contentText.contains(content));
    }

    private DeviceActivationActivity activation() {
        WelcomeActivity welcome = WelcomeActivityTest.openWelcome(app);
        click(root(welcome), R.id.btn_getStarted);
        return next(welcome, DeviceActivationActivity.class);
    }

    private SecurityQuestionsActivity securityQuestion() {
        // The security-question path uses its own ANDROID_ID, set before the welcome screen opens.
        device("kpstestdevice002");
        DeviceActivationActivity a = activation();
        // The phone number is typed into the field with the EditText_dob_dd id.
        type(root(a), R.id.EditText_dob_dd, "0722000111");
        click(root(a), R.id.btn_next);
        return next(a, SecurityQuestionsActivity.class);
    }

    @Test
    public void activationOfAKnownNumberOpensTheSecurityQuestion() {
        // The local number 0722000111 comes back as 254722000111: the leading 0 is replaced by
        // 254.
        assertEquals("254722000111", securityQuestion().username);
    }

    @Test
    public void activationRefusesMalformedAndUnknownNumbers() {
        DeviceActivationActivity a = activation();
        // 07-22 is refused on the device itself: the error is set and no progress dialog shows, so
        // nothing was sent.
        type(root(a), R.id.EditText_dob_dd, "07-22");
        click(root(a), R.id.btn_next);
        assertEquals("Enter a valid Phone Number", a.dobDayEditText.getError());
        assertFalse("nothing sent", a.progressDialog.isShowing());

        type(root(a), R.id.EditText_dob_dd, "0799000999");
        click(root(a), R.id.btn_next);
        // A well-formed number that the server does not know is sent, and the refusal names it in
        // its 254 form.
        awaitAlert(a.progressDialog, "254799000999 is not registered");
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void rightAnswerOpensTheCodeScreenAndTheTextedCodeOpensLogin() {
        SecurityQuestionsActivity q = securityQuestion();
        type(root(q), R.id.answer_one_EditText, "Kisumu");
        click(root(q), R.id.btn_submit);
        ValidateOTPActivity otp = next(q, ValidateOTPActivity.class);
        // The code the OTP screen expects must be inside the last SMS sent to that number. The
        // stored device id is the ANDROID_ID upper-cased, so kpstestdevice002 becomes
        // KPSTESTDEVICE002.
        assertTrue(SmsHost.lastMessage("254722000111").contains(otp.otpCode));
        assertEquals("KPSTESTDEVICE002", SessionUtils.getDeviceId(app));

        // Delivering the SMS lets the screen read the code into its input; the terms checkbox must
        // be enabled afterwards.
        SmsHost.deliver(app, "254722000111");
        idle();
        assertEquals(otp.otpCode, otp.otpInput.getText().toString());
        assertTrue(otp.termsCheckBox.isEnabled());
        otp.termsCheckBox.setChecked(true);
        click(root(otp), R.id.btn_verify);
        next(otp, LoginActivity.class);
    }

    @Test
    public void emptyOrWrongAnswerIsRefused() {
        SecurityQuestionsActivity q = securityQuestion();
        click(root(q), R.id.btn_submit);
        assertEquals("Enter a valid answer one", q.answerOneField.getError());
        assertFalse(q.progressDialog.isShowing());

        type(root(q), R.id.answer_one_EditText, "Nairobi");
        click(root(q), R.id.btn_submit);
        awaitAlert(q.progressDialog, "Wrong answer");
        assertNull(shadowOf(q).getNextStartedActivity());
    }

    @Test
    public void aTextedCodeOtherThanTheExpectedOneIsInvalid() {
        // The screen expects 13579 from its extra, but the SMS carries 24680, so verify must show
        // the invalid-OTP alert and start nothing.
        Intent intent = new Intent(app, ValidateOTPActivity.class).putExtra(ApiKeys.INTENT_EXTRA, "13579");
        ValidateOTPActivity otp = Robolectric.buildActivity(ValidateOTPActivity.class, intent).setup().get();
        SmsHost.send("254700555000", "<#> Your activation code is 24680");
        SmsHost.deliver(app, "254700555000");
        idle();
        otp.termsCheckBox.setChecked(true);
        click(root(otp), R.id.btn_verify);
        assertTrue(otp.alertDialog.isShowing());
        assertEquals("Invalid OTP,  Please try again", otp.alertDialog.contentText);
        assertNull(shadowOf(otp).getNextStartedActivity());
    }

    @Test
    public void transactionCodeFromTheSmsOpensLogin() {
        // as DialogActionListener kind 5 opens it: the expected code, no code received yet
        Intent intent = new Intent(app, ValidateTXNOTPActivity.class)
                .putExtra(ApiKeys.TRANSACTION_KEY, "11223").putExtra("smsOTP", (String) null);
        // smsOTP is null, so the code has to come from the delivered SMS, and 11223 matches the
        // expected code passed under TRANSACTION_KEY.
        ValidateTXNOTPActivity otp = Robolectric.buildActivity(ValidateTXNOTPActivity.class, intent).setup().get();
        SmsHost.send("254700555001", "<#> Your transaction code is 11223");
        SmsHost.deliver(app, "254700555001");
        idle();
        otp.termsCheckBox.setChecked(true);
        click(root(otp), R.id.btn_verify);
        next(otp, LoginActivity.class);
    }

    /** Login from the welcome screen of a device activated for the first customer (PIN 1234). */
    private LoginActivity login() {
        device("kpstestdevice001");
        // Saves the upper-cased form of the ANDROID_ID set just above, the same value activation
        // stores.
        SessionUtils.saveDeviceId(app, "KPSTESTDEVICE001");
        WelcomeActivity welcome = WelcomeActivityTest.openWelcome(app);
        click(root(welcome), R.id.btn_login_true);
        return next(welcome, LoginActivity.class);
    }

    /**
     * Each digit is its own click with its own idle, as a user presses them; four presses make a
     * full PIN.
     */
    private static void pin(LoginActivity l, int... buttons) {
        for (int b : buttons) {
            click(root(l), b);
        }
    }

    @Test
    public void rightPinOpensTheDashboardWithTheProfile() throws Exception {
        // Counts the bank data's accounts owned by 254712345678, so the expected number of linked
        // accounts follows the data rather than a fixed figure.
        int accounts = 0;
        for (com.google.gson.JsonElement a : BankServer.bank().section("accounts")) {
            accounts += a.getAsJsonObject().get("owner").getAsString().equals("254712345678") ? 1 : 0;
        }
        LoginActivity l = login();
        pin(l, R.id.btn_number_one, R.id.btn_number_two, R.id.btn_number_three, R.id.btn_number_four);
        Intent[] started = new Intent[1];
        // Polls here instead of using next, because the dashboard is not built; only the Intent's
        // data extra is read.
        ServerReplies.await(() -> started[0] != null || (started[0] = shadowOf(l).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), started[0].getComponent().getClassName());
        JSONObject data = new JSONObject(started[0].getStringExtra("data"));
        assertEquals("Jane", data.getString("firstname"));
        assertEquals("0102003001", data.getString("FOSA_ACCOUNT"));
        assertEquals(accounts, data.getJSONArray("linkedaccounts").length());
        // The login screen must finish itself after starting the dashboard.
        assertTrue(l.isFinishing());
    }

    @Test
    public void wrongPinShowsTheServerMessageAndClearsThePin() {
        LoginActivity l = login();
        pin(l, R.id.btn_number_nine, R.id.btn_number_nine, R.id.btn_number_zero, R.id.btn_number_six);
        // errorDialog is a static field of LoginActivity. After the refusal, enteredPin is null
        // and the first PIN box is blank, so a retry starts from nothing.
        awaitAlert(LoginActivity.errorDialog, "Invalid PIN");
        assertNull(l.enteredPin);
        assertEquals("", l.pinInputOne.getText().toString());
        assertNull(shadowOf(l).getNextStartedActivity());
    }

    @Test
    public void forgotPinShowsCustomerCare() {
        LoginActivity l = login();
        click(root(l), R.id.forgot_pin_TextView);
        assertTrue(LoginActivity.errorDialog.isShowing());
        assertEquals("Please contact Customer care on :- " + l.getString(R.string.cb_phone_one),
                LoginActivity.errorDialog.contentText);
    }

    @Test
    public void biometricSuccessLogsInWithTheCredentialsOfTheLastPinLogin() {
        LoginActivity first = login();
        // OK with no PIN typed starts the biometric prompt. Before any PIN login has succeeded, a
        // successful fingerprint still ends in the server's Invalid PIN.
        click(root(first), R.id.pin_pad_ok);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        awaitAlert(LoginActivity.errorDialog, "Invalid PIN");

        // A correct PIN on the first screen logs in. A second login screen then gets to the
        // dashboard on biometric success alone.
        pin(first, R.id.btn_number_one, R.id.btn_number_two, R.id.btn_number_three, R.id.btn_number_four);
        LoginActivity l = login();
        click(root(l), R.id.pin_pad_ok);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        next(l, MainActivity.class);
    }

    /** The registration step on top (steps 3-5 are fragments over the names step). */
    private static View step(FragmentActivity a) {
        // Fragments are listed in the order they were added, so the last one is taken as the step
        // on top.
        List<Fragment> f = a.getSupportFragmentManager().getFragments();
        return f.get(f.size() - 1).getView();
    }

    @Test
    public void registrationRecordsTheCustomerOnce() {
        // The username is saved before the activity is created, because registration reads it from
        // the session.
        SessionUtils.saveUsername(app, "254733000222");
        FragmentActivity open = Robolectric.buildActivity(OpenAccountActivity.class).setup().get();
        // Next with all name fields empty stops at the first-name error.
        click(root(open), R.id.btn_next);
        assertEquals("Enter a valid Name", ((EditText) open.findViewById(R.id.EditText_first_name)).getError());
        type(root(open), R.id.EditText_first_name, "Amina");
        type(root(open), R.id.EditText_middle_name, "Achieng");
        type(root(open), R.id.EditText_surname_name, "Odhiambo");
        MessageDialog result = register(open);
        awaitAlert(result, "your registration has been received");
        assertEquals(MessageDialog.SUCCESS_TYPE, result.getAlertType());

        // A second pass with the same details must be refused as already registered, which shows
        // the customer is recorded once.
        result.dismiss();
        awaitAlert(register(open), "already registered");
    }

    /** Steps 3-5 from the names step, with each step's empty-field error on the way. */
    private MessageDialog register(FragmentActivity open) {
        // The first click leaves the names step. The second click, on the next step with nothing
        // entered, raises the date-of-birth error.
        click(root(open), R.id.btn_next);
        click(step(open), R.id.btn_next);
        EditText dob = step(open).findViewById(R.id.etCustomerDOB);
        assertEquals("Enter Your Date Of Birth", dob.getError());
        dob.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDatePickerDialog.getLatestDialog();
        // DatePicker months count from 0, so 4 is May and the field must read 20-05-1992.
        picker.updateDate(1992, 4, 20);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("20-05-1992", dob.getText().toString());
        ((Spinner) step(open).findViewById(R.id.spinner_gender)).setSelection(1);
        // The spinner's selection listener runs through the looper, so the looper is idled before
        // moving on.
        idle();
        click(step(open), R.id.btn_next);

        // Picks the ID-number option first; Next with that field empty then raises the ID error.
        click(step(open), R.id.radio_has_id_number);
        click(step(open), R.id.btn_next);
        assertEquals("Enter a valid ID Number", ((EditText) step(open).findViewById(R.id.EditText_account_Number)).getError());
        type(step(open), R.id.EditText_account_Number, "34567890");
        click(step(open), R.id.btn_next);

        type(step(open), R.id.EditText_emailAddress, "amina@example.com");
        type(step(open), R.id.EditText_location, "Kisumu");
        type(step(open), R.id.EditText_employer, "Lakeside Traders");
        // This Next submits the registration. Its loadingDialog is returned for the caller to wait
        // on.
        click(step(open), R.id.btn_next);
        List<Fragment> f = open.getSupportFragmentManager().getFragments();
        return ((RegistrationStepFiveFragment) f.get(f.size() - 1)).loadingDialog;
    }
}
