/*
 * A Fabric kit that supplies only its identifier and version strings and returns null for its
 * platform.
 */
package app.report;

import io.fabric.sdk.android.Kit;

/** Part of the Crashlytics copy: the beta-distribution kit that Crashlytics brings along. */
public final class ReportKit extends Kit {
    @Override
    public String getIdentifier() {
        return "com.crashlytics.sdk.android:beta";
    }

    @Override
    public String getVersion() {
        return "1.2.10.27";
    }

    @Override
    public Object getPlatform() {
        return null;
    }
}
