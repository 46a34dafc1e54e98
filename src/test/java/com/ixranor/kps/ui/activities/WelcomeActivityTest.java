/*
 * Opens WelcomeActivity the way the app does, through the splash launch, and checks which buttons
 * it shows and which screen each one opens. setUp gives the package a signature, an ANDROID_ID and
 * the phone-state permission, and clears the first-launch flag so the launch reaches welcome.
 * Whether a device id is saved in SessionUtils decides between the get-started and login buttons.
 * The last test feeds an update result back and reads the Crashlytics log.
 */
package com.ixranor.kps.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.Signature;
import android.provider.Settings;
import android.view.View;

import com.ixranor.kps.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.crash.CrashlyticsKit;

import io.fabric.sdk.android.Fabric;

import session.SessionUtils;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The splash runs first, so it needs the same signing certificate SplashActivityTest gives
        // it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0a0b0c")};
        // What a phone has: an ANDROID_ID and the phone-state permission the device id needs.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // With the flag false the launch goes to welcome; left true, it would open onboarding
        // instead.
        SessionUtils.saveFlag(app, false);
    }

    /** The welcome screen as the launcher opens it after the first launch. */
    static WelcomeActivity openWelcome(Application app) {
        // The welcome screen is built from the intent the splash actually started, so it receives
        // whatever that intent carries.
        return Robolectric.buildActivity(WelcomeActivity.class, SplashActivityTest.launch(app)).setup().get();
    }

    private String opened(WelcomeActivity welcome, int button) {
        welcome.findViewById(button).performClick();
        // This consumes the started intent, so each click in a test is matched only to its own
        // start.
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void withoutSessionGetStartedOpensDeviceActivation() {
        WelcomeActivity welcome = openWelcome(app);
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.btn_getStarted).getVisibility());
        assertEquals(View.INVISIBLE, welcome.findViewById(R.id.btn_login_true).getVisibility());
        assertEquals(DeviceActivationActivity.class.getName(), opened(welcome, R.id.btn_getStarted));
        assertEquals(FaqsActivity.class.getName(), opened(welcome, R.id.btn_getFaqs));
        assertEquals(AboutUsActivity.class.getName(), opened(welcome, R.id.imgAbout_us));
        assertEquals(ProductsActivity.class.getName(), opened(welcome, R.id.img_products));
        assertEquals(LocateUsActivity.class.getName(), opened(welcome, R.id.imgVisit_us));
        assertEquals(ContactUsActivity.class.getName(), opened(welcome, R.id.imgContact_us));
    }

    @Test
    public void withSessionLoginOpensLoginAndCloses() {
        // A saved device id counts as a session: the screen shows login and hides get-started.
        SessionUtils.saveDeviceId(app, "254700000001");
        WelcomeActivity welcome = openWelcome(app);
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.btn_login_true).getVisibility());
        assertEquals(View.INVISIBLE, welcome.findViewById(R.id.btn_getStarted).getVisibility());
        assertEquals(LoginActivity.class.getName(), opened(welcome, R.id.btn_login_true));
        // Only the login button also finishes the welcome screen.
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void aFailedUpdateIsLoggedToCrashlytics() {
        WelcomeActivity welcome = openWelcome(app);
        // 230 is the request code the screen logs as the update flow. RESULT_CANCELED is 0, which
        // gives "Result code: 0".
        welcome.onActivityResult(230, Activity.RESULT_CANCELED, null);
        assertEquals("Update flow failed! Result code: 0",
                Fabric.getKit(CrashlyticsKit.class).metadataCollector.logLines.get(0));
    }
}
