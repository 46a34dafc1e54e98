// Stand-in for Fabric (not served by any registry here): only the members the tree calls.
package io.fabric.sdk.android;

import android.util.Log;

/** Fabric's logger, writing to the Android log. */
public class Logger {
    /** A line at the given android.util.Log priority under the tag. */
    public void log(String tag, int priority) {
        // The tag doubles as the message text.
        Log.println(priority, tag, tag);
    }
}
