package com.ixranor.kps;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import app.net.ApiClient;

/**
 * Test-run hook (a Robolectric plugin, listed in META-INF/services): each test starts with no
 * request of an earlier test in flight. ApiClient's listeners and the main-thread scheduler are
 * static, so a reply that comes after its test ended would reach the next test's listener, or
 * the earlier test's screen, as no reply does in one run of the app.
 */
public final class DropEarlierReplies implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        ApiClient.disposables.clear();
    }
}
