/*
 * Two static logging hooks around an event file roll-over: start writes a debug line and fallback
 * writes an error line, both under the same tag.
 */
package utils;

import android.content.Context;
import android.util.Log;

/**
 * Part of the Fabric copy (its controlled logging): the log lines around a time-based roll-over
 * of the analytics event file.
 */
public final class ContextHelper {
    private ContextHelper() {
    }

    public static void start(Context context) {
        Log.d("Fabric", "Performing time based file roll over.");
    }

    public static void fallback(Context context) {
        Log.e("Fabric", "Failed to roll over file");
    }
}
