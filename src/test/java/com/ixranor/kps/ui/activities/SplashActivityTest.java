/*
 * Runs SplashActivity under Robolectric and checks where it leads: onboarding on first launch, the
 * welcome screen afterwards, or a blocking dialog on a rooted device. setUp gives the package a
 * signature before any launch. The launch helper runs the main looper past the splash animation
 * and returns the intent the splash started. WelcomeActivityTest reuses that helper to reach the
 * welcome screen.
 */
package com.ixranor.kps.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.widget.TextView;

import com.ixranor.kps.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.time.Duration;

import session.SessionUtils;

/** The launcher: root check, splash progress, then onboarding (first launch) or welcome. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A device reports its signing certificate; Robolectric's package has none.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0a0b0c")};
    }

    /** Starts the launcher and lets its 3 s progress animation run out; returns what it opened. */
    static Intent launch(Application app) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 3100 ms is 100 ms past the 3 s animation, so the callback that finishes the splash and
        // starts the next screen has run. A shorter idle leaves isFinishing false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertTrue(splash.isFinishing());
        // This consumes the recorded intent, so a second launch in the same test sees only its own
        // start. It gives null when nothing was started.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void firstLaunchOpensOnboardingThenWelcome() {
        assertEquals(OnboardingActivity.class.getName(), launch(app).getComponent().getClassName());
        // The welcome screen marks the first launch done.
        SessionUtils.saveFlag(app, false);
        // A fresh SplashActivity is built here, and with the flag now false it routes to the
        // welcome screen.
        assertEquals(WelcomeActivity.class.getName(), launch(app).getComponent().getClassName());
    }

    @Test
    public void rootedDeviceGetsBlockingDialogWhoseOkCloses() {
        // With test-keys in the build tags, the launcher treats the device as rooted.
        ShadowBuild.setTags("test-keys");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertTrue(splash.alertDialog.isShowing());
        assertEquals("Sorry!", ((TextView) splash.alertDialog.findViewById(R.id.message_dialog_title)).getText().toString());
        // Null means the root dialog stops all navigation: neither onboarding nor welcome was
        // opened.
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        // The dialog's confirm button must both dismiss the dialog and finish the launcher, so
        // both are asserted.
        splash.alertDialog.findViewById(R.id.message_dialog_confirm).performClick();
        assertTrue(splash.isFinishing());
        assertTrue(!splash.alertDialog.isShowing());
    }
}
