/*
 * Enables a given component of the app through the package manager, with one static call and no
 * state.
 */
package core;

import android.content.ComponentName;
import android.content.pm.PackageManager;

/** Part of the Play Core copy: switches one of the app's own components on. */
public final class ComponentSettings {
    private ComponentSettings() {
    }

    public static void apply(PackageManager packageManager, ComponentName component) {
        // The enabled state overrides the manifest and lasts across restarts; DONT_KILL_APP keeps
        // the running process alive through the change.
        packageManager.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }
}
