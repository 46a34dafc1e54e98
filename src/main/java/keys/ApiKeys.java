/*
 * Reads the key from the io.fabric.ApiKey meta-data, falls back to com.crashlytics.ApiKey, and
 * returns null when neither is set.
 */
package keys;

import android.content.Context;

import common.MetadataUtils;

/** Part of the Fabric copy: the Fabric API key from the manifest meta-data, or null. */
public final class ApiKeys {
    public String getApiKey(Context context) {
        String key = MetadataUtils.getString(context, "io.fabric.ApiKey");
        // When both are present, the first name wins.
        return key != null ? key : MetadataUtils.getString(context, "com.crashlytics.ApiKey");
    }
}
