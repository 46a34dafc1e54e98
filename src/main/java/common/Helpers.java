/*
 * Quiet closing, plus fixed debug and error lines under the tag "Fabric"; the context arguments
 * are never read.
 */
package common;

import android.content.Context;
import android.util.Log;

import java.io.Closeable;

/** Part of the Fabric copy (its common utilities): quiet closing and the log lines of the event store. */
public final class Helpers {
    private Helpers() {
    }

    /**
     * Null is skipped, and any Exception from close is swallowed, so the caller cannot tell
     * whether closing failed.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static void logMessage(Context context, String message) {
        Log.d("Fabric", message);
    }

    public static void logFailure(Context context) {
        Log.e("Fabric", "One of the roll over listeners threw an exception");
    }

    public static void logDebug(Context context) {
        Log.d("Fabric", "deleting sent analytics file");
    }
}
