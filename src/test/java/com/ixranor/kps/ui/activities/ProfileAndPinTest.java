/*
 * Covers the profile screen with its photo picker and the three-screen PIN change. Each PIN screen
 * is built from the intent the previous one started, and digits are entered by clicking pad keys
 * through type. Server calls are awaited with ServerReplies.await. Before each test the session is
 * marked active, and after each the static idle timer is cancelled. The PIN test changes the
 * server-held PIN and then changes it back, so every run starts from the same PIN.
 */
package com.ixranor.kps.ui.activities;

import static com.ixranor.kps.ui.activities.DashboardTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.ixranor.kps.R;
import com.ixranor.kps.ServerReplies;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import app.util.IdleTimeoutManager;
import app.util.ProfileImageUtil;
import session.SessionUtils;

/** The profile page with its photo, and the three-step PIN change against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileAndPinTest {

    /**
     * Application context shared by the tests for preferences, the content resolver and profile
     * image checks.
     */
    final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void liveSession() {
        // Marks the session live before each test, as these screens are opened directly without a
        // login.
        SessionUtils.setSessionActive(context, true);
    }

    @After
    public void stopIdleTimer() {
        // The idle timer is static, so it is cancelled after each test to keep it from firing into
        // a later one.
        IdleTimeoutManager.cancelIdleTimeout();
    }

    /**
     * Maps each digit to its key by c - '0', e.g. '4' gives index 4, btn_number_four. A non-digit
     * character indexes outside the array and throws.
     */
    static void type(Activity screen, String pin) {
        int[] keys = {R.id.btn_number_zero, R.id.btn_number_one, R.id.btn_number_two, R.id.btn_number_three,
                R.id.btn_number_four, R.id.btn_number_five, R.id.btn_number_six, R.id.btn_number_seven,
                R.id.btn_number_eight, R.id.btn_number_nine};
        for (char c : pin.toCharArray()) {
            screen.findViewById(keys[c - '0']).performClick();
        }
    }

    /**
     * Opens the last screen directly, with the old PIN under KEY_SECOND and the new PIN under
     * KEY_FIRST, skipping the first two screens.
     */
    static Intent confirmIntent(String oldPin, String newPin) {
        return new Intent(RuntimeEnvironment.getApplication(), ConfirmNewPinActivity.class)
                .putExtra(NewPinActivity.KEY_SECOND, oldPin).putExtra(NewPinActivity.KEY_FIRST, newPin);
    }

    /** Confirms newPin on the last step and returns the dialog's title once the server answered. */
    static String confirm(Intent intent, String pin) throws Exception {
        ConfirmNewPinActivity screen = Robolectric.buildActivity(ConfirmNewPinActivity.class, intent).setup().get();
        type(screen, pin);
        // Polls until the progress dialog's alert type is no longer 5, then returns the title the
        // reply set.
        ServerReplies.await(() -> ConfirmNewPinActivity.progressDialog.getAlertType() != 5);
        return ConfirmNewPinActivity.progressDialog.titleText;
    }

    @Test
    public void profileShowsTheLoginDataAndSavesThePickedPhoto() throws Exception {
        // Run first so the login data it stores is there for the profile fields to show.
        DashboardTest.dashboard();
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        assertEquals("Jane Wanjiru", ((TextView) profile.findViewById(R.id.user_official_names)).getText().toString());
        assertEquals("254712345678", ((TextView) profile.findViewById(R.id.user_official_Phone)).getText().toString());
        assertEquals("jane.wanjiru@example.com", ((TextView) profile.findViewById(R.id.et_email_address)).getText().toString());
        assertEquals("12345678", ((TextView) profile.findViewById(R.id.et_id_number)).getText().toString());
        assertEquals("1990-01-15", ((TextView) profile.findViewById(R.id.et_dob)).getText().toString());

        // gallery: the dialog's first row asks for an image (request 1)
        profile.findViewById(R.id.edit_user_photo).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.lyt_gallery_image).performClick();
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Choosing the gallery row also dismisses the chooser dialog.
        assertFalse(dialog.isShowing());

        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF2E7D32);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/1");
        // Registers PNG bytes under the URI, so the activity can open the picked image through the
        // content resolver.
        shadowOf(context.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        // The saved image is keyed by the same username shown in the phone field above.
        assertTrue(ProfileImageUtil.hasProfileImage(context, "254712345678"));
        assertTrue(((ImageView) profile.findViewById(R.id.view_user_profile_photo)).getDrawable() instanceof BitmapDrawable);

        // the drawer header reads the photo under the same name
        MainActivity main = DashboardTest.dashboard().get();
        assertTrue(main.profileImage.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void cameraPhotoIsSaved() {
        // Only the username preference is set, which is enough for the camera photo to be saved
        // under that name.
        android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(SessionUtils.KEY_USERNAME, "254700000001").apply();
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        profile.findViewById(R.id.edit_user_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lyt_camera_image).performClick();
        Intent capture = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals("android.media.action.IMAGE_CAPTURE", capture.getAction());
        Bitmap thumbnail = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // The camera result carries its thumbnail Bitmap in the "data" extra, the form
        // IMAGE_CAPTURE returns without an output URI.
        shadowOf(profile).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
        assertTrue(ProfileImageUtil.hasProfileImage(context, "254700000001"));
    }

    @Test
    public void pinChangeThroughTheThreeScreensChangesTheStoredPin() throws Exception {
        SessionUtils.saveDeviceId(context, "KPSTESTDEVICE002");
        ChangePinActivity current = Robolectric.buildActivity(ChangePinActivity.class).setup().get();
        type(current, "4321");
        // Four digits are enough to enable OK on the current-PIN pad.
        assertTrue(current.okButton.isEnabled());
        current.findViewById(R.id.pin_pad_ok).performClick();
        // next returns the intent the screen started, or null if it started none.
        Intent toNew = next(current);
        assertEquals(NewPinActivity.class.getName(), toNew.getComponent().getClassName());

        NewPinActivity fresh = Robolectric.buildActivity(NewPinActivity.class, toNew).setup().get();
        type(fresh, "5678");
        fresh.findViewById(R.id.pin_pad_ok).performClick();
        Intent toConfirm = next(fresh);
        assertEquals(ConfirmNewPinActivity.class.getName(), toConfirm.getComponent().getClassName());

        assertEquals("Success", confirm(toConfirm, "5678"));
        // the server now holds 5678: the old PIN no longer passes, the new one logs in
        assertEquals("Sorry...", confirm(confirmIntent("4321", "9999"), "9999"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, "5678");
        // A one-element array lets the lambda keep state. The |= keeps it true once MainActivity
        // has been seen, since each getNextStartedActivity call consumes the intent it returns.
        boolean[] dashboard = new boolean[1];
        ServerReplies.await(() -> {
            Intent started = shadowOf(login).getNextStartedActivity();
            return dashboard[0] |= started != null && started.getComponent() != null
                    && started.getComponent().getClassName().equals(MainActivity.class.getName());
        });
        // Changes the PIN back to 4321 so the server-held PIN matches what this test expects at
        // its start.
        assertEquals("Success", confirm(confirmIntent("5678", "4321"), "4321"));
    }

    @Test
    public void newPinEqualToTheOldOneIsRefused() {
        NewPinActivity fresh = Robolectric.buildActivity(NewPinActivity.class,
                new Intent(context, NewPinActivity.class).putExtra("oldpassword", "4321")).setup().get();
        type(fresh, "4321");
        fresh.findViewById(R.id.pin_pad_ok).performClick();
        assertEquals("New PIN cannot be the same as old PIN", ShadowToast.getTextOfLatestToast());
        // The refusal starts no next screen and clears the entered PIN back to null.
        assertNull(next(fresh));
        assertNull(fresh.pin);
    }

    @Test
    public void confirmationThatDoesNotMatchIsRefused() {
        ConfirmNewPinActivity screen = Robolectric.buildActivity(ConfirmNewPinActivity.class,
                confirmIntent("4321", "5678")).setup().get();
        type(screen, "5679");
        // The mismatch is caught on the fourth digit without pressing OK, and no progress dialog
        // is shown.
        assertEquals("PIN do not Match, Please Re-try", ShadowToast.getTextOfLatestToast());
        assertFalse(ConfirmNewPinActivity.progressDialog.isShowing());
        // A refused entry resets enteredPin to null, so the later "12" starts a new entry and
        // backspace leaves "1".
        assertNull(screen.enteredPin);
        // the backspace key removes the last digit
        type(screen, "12");
        screen.findViewById(R.id.delete_pin_pad).performClick();
        assertEquals("1", screen.enteredPin);
    }

    @Test
    public void aFifthDigitIsIgnoredOnTheCurrentAndNewPinPads() {
        ChangePinActivity current = Robolectric.buildActivity(ChangePinActivity.class).setup().get();
        type(current, "43219");
        current.findViewById(R.id.pin_pad_ok).performClick();
        Intent toNew = next(current);
        // The pad caps entry at four digits, so "43219" passes on as "4321".
        assertEquals("4321", toNew.getStringExtra("oldpassword"));
        NewPinActivity fresh = Robolectric.buildActivity(NewPinActivity.class, toNew).setup().get();
        type(fresh, "56789");
        fresh.findViewById(R.id.pin_pad_ok).performClick();
        // The new PIN travels under KEY_FIRST, likewise cut to its first four digits.
        assertEquals("5678", next(fresh).getStringExtra(NewPinActivity.KEY_FIRST));
    }
}
