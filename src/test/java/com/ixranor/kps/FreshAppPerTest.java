/*
 * Resets app state that outlives a test, before each test's application is set up.
 */
package com.ixranor.kps;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import app.net.ApiClient;

import com.ixranor.kps.data.db.KPSDatabase;

/**
 * Test-run hook (a Robolectric plugin, listed in META-INF/services): each test starts as a fresh
 * run of the app. ApiClient's listeners and the main-thread scheduler are static, so a reply that
 * comes after its test ended would reach the next test's listener, or the earlier test's screen:
 * every earlier request is dropped. The database singleton would still point at the earlier
 * test's file: it is closed, and the next getInstance opens this test's.
 */
public final class FreshAppPerTest implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        // Pending requests are dropped here, before any listener of the new test is set.
        ApiClient.disposables.clear();
        // null when no earlier test opened the database, in which case there is nothing to close.
        if (KPSDatabase.instance != null) {
            KPSDatabase.instance.close();
            KPSDatabase.instance = null;
        }
    }
}
