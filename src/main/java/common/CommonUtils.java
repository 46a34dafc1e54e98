/*
 * Fixed log lines under the tag "Answers", and the build id read from manifest meta-data through
 * MetadataUtils.
 */
package common;

import android.content.Context;
import android.util.Log;

/** Part of the Fabric copy (its common utilities): debug and error log lines, the build id. */
public final class CommonUtils {
    private CommonUtils() {
    }

    /**
     * The context is not read; both log methods always emit the same text.
     */
    public static void logDebug(Context context) {
        Log.d("Answers", "analytics event step");
    }

    public static void logError(Context context) {
        Log.e("Answers", "analytics event step failed");
    }

    /** The build id from the application's meta-data "io.fabric.android.build_id", or null. */
    public static String getBuildId(Context context) {
        // Null when the meta-data block or the key is missing.
        return MetadataUtils.getString(context, "io.fabric.android.build_id");
    }
}
