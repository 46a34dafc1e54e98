/*
 * Supplies device identity: the application context and identifier given at construction, and a
 * random installation id created once and kept in shared preferences. It also gives a
 * manufacturer/model string without stray slashes and a guard that reads a manifest switch. The
 * identifier map is always empty, and getAdvertisingInfo always returns null.
 */
package common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Part of the Fabric copy (its id manager): the app id, a per-install id kept in preferences, the
 * device model, and the device ids the app may collect. No advertising id is read here, as no
 * advertising service is part of this build.
 */
public final class DeviceInfo {
    public enum IdType { FONT_TOKEN }

    public final Context appContext;
    public final String appIdentifier;
    public final boolean collectHardwareIds;
    public final CollectionGuard collectionGuard = new CollectionGuard();

    public DeviceInfo(Context context, String appIdentifier, boolean collectHardwareIds) {
        // Keeps the application context rather than the caller's, so an activity passed in is not
        // held.
        this.appContext = context.getApplicationContext();
        this.appIdentifier = appIdentifier;
        this.collectHardwareIds = collectHardwareIds;
    }

    public Map<IdType, String> getDeviceIdentifiers() {
        return Collections.emptyMap();
    }

    /**
     * Synchronized, so two first calls cannot each create and store a different id.
     */
    public synchronized String getInstallationId() {
        SharedPreferences prefs = appContext.getSharedPreferences("com.crashlytics.prefs", Context.MODE_PRIVATE);
        String id = prefs.getString("crashlytics.installation.id", null);
        if (id == null) {
            // 32 lowercase hex characters: the UUID without its four dashes.
            id = UUID.randomUUID().toString().replace("-", "").toLowerCase(Locale.US);
            // apply updates the in-memory preferences at once and writes to disk later, so the
            // next call already reads this id.
            prefs.edit().putString("crashlytics.installation.id", id).apply();
        }
        return id;
    }

    public AdvertisingInfo getAdvertisingInfo() {
        return null;
    }

    /** The text with its slashes replaced, as ids joined by "/" need. */
    public String sanitize(String text) {
        // Keeps "/" as the only separator in getModelName: a model "A/B" becomes "AB".
        return text.replaceAll("/", "");
    }

    public String getModelName() {
        return String.format(Locale.US, "%s/%s", sanitize(Build.MANUFACTURER), sanitize(Build.MODEL));
    }

    /** Whether collecting device ids is switched off in the manifest meta-data. */
    public static final class CollectionGuard {
        public boolean isBlocked(Context context) {
            // Only the exact string "false" blocks; a missing key or missing meta-data gives null,
            // which does not.
            return "false".equals(MetadataUtils.getString(context, "com.crashlytics.CollectDeviceIdentifiers"));
        }
    }
}
