/*
 * Callback that reports an activity's lifecycle step, given as a SessionEvent type.
 */
package app.answers.events;

import android.app.Activity;

/** Part of the Answers copy: records an activity's lifecycle step as an event. */
public interface SessionTracker {
    void onLifecycle(Activity activity, SessionEvent.Type type);
}
