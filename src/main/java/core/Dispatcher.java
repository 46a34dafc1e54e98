/*
 * Writes info and error lines to the Android log, all under the fixed tag "PlayCore" with the
 * component's tag as a message prefix.
 */
package core;

import android.util.Log;

/** Part of the Play Core copy: its logger, with a tag per component. */
public final class Dispatcher {
    public final String tag;

    public Dispatcher(String tag) {
        this.tag = tag;
    }

    public void log(String format, Object... args) {
        // The message is built with String.format first, so a format with a stray % or too few
        // arguments throws instead of logging.
        Log.i("PlayCore", tag + ": " + String.format(format, args));
    }

    public void logError(String message, Throwable error) {
        Log.e("PlayCore", tag + ": " + message, error);
    }
}
