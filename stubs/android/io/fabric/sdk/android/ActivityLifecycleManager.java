// Stand-in for Fabric (not served by any registry here): only the members the tree calls.
package io.fabric.sdk.android;

import android.app.Activity;

/** Fabric's activity lifecycle hooks; kits override the steps they follow. */
public class ActivityLifecycleManager {
    /**
     * Fabric's manager drives these hooks from the app's activity lifecycle; nothing in this stub
     * calls them.
     */
    public abstract static class Callbacks {
        public void onActivityCreated(Activity activity) {
        }

        public void onActivityStarted(Activity activity) {
        }

        public void onActivityResumed(Activity activity) {
        }

        public void onActivityPaused(Activity activity) {
        }

        public void onActivityStopped(Activity activity) {
        }

        public void onSaveInstanceState() {
        }

        public void onDestroyed() {
        }
    }
}
