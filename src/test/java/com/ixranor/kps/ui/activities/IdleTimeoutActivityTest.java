/*
 * Stores a logged-in user and their account in shared preferences, opens a screen behind login and
 * calls its logout. The test then checks where logout navigates and which stored data survive.
 * WelcomeActivity must start and the screen must finish. The token and recent items must be reset
 * and the active flag written false, while hasSession still reports a stored user.
 */
package com.ixranor.kps.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

import app.models.Account2;
import app.util.HomeUtils;
import session.SessionUtils;

/** Logging out of a screen behind login (idle timeout): back to welcome, session cleared, user kept. */
@RunWith(RobolectricTestRunner.class)
public class IdleTimeoutActivityTest {
    @Test
    public void logoutClearsSessionButKeepsTheUser() {
        Application app = RuntimeEnvironment.getApplication();
        SessionUtils.saveDeviceId(app, "254700000001");
        SessionUtils.saveUserData(app, "{\"firstname\":\"Ada\"}");
        SessionUtils.saveMainAccounts(app, new ArrayList<>(Collections.singletonList(
                new Account2("FOSA ACCOUNT", "0100200300", "KES", null, null))));
        SessionUtils.setSessionActive(app, true);
        // The saved account appears as a recent item before logout, so the later isEmpty check
        // proves logout cleared it.
        assertEquals("0100200300", HomeUtils.loadRecentItems(app).get(0).accountNumber);

        IdleTimeoutActivity screen = Robolectric.buildActivity(IdleTimeoutActivity.class).setup().get();
        screen.logout();

        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // After logout the token reads back as the empty JSON object "{}", not null.
        assertEquals("{}", SessionUtils.getSessionToken(app));
        assertTrue(HomeUtils.loadRecentItems(app).isEmpty());
        // The default of true makes this fail if logout removed the key instead of writing false
        // to it.
        assertTrue(!android.preference.PreferenceManager.getDefaultSharedPreferences(app)
                .getBoolean(SessionUtils.KEY_SESSION_ACTIVE, true));
        assertTrue(SessionUtils.hasSession(app));
    }
}
