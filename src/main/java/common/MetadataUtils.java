/*
 * Reads one string from the application's manifest meta-data. It returns null when the package
 * lookup fails, when no meta-data exists, or when the key is absent.
 */
package common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** Part of the Fabric copy: reads a string from the application's manifest meta-data. */
public final class MetadataUtils {
    private MetadataUtils() {
    }

    public static String getString(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // GET_META_DATA is what fills metaData; if the manifest declares no meta-data the
            // field is null.
            return metaData == null ? null : metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
