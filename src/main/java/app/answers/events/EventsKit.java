/*
 * Kit that reports a fixed identifier and a fixed version string and returns null as its platform
 * object. It holds no state.
 */
package app.answers.events;

import io.fabric.sdk.android.Kit;

/** Part of the Answers copy: the Answers kit that Crashlytics brings along. */
public final class EventsKit extends Kit {
    @Override
    public String getIdentifier() {
        return "com.crashlytics.sdk.android:answers";
    }

    @Override
    public String getVersion() {
        return "1.4.7.32";
    }

    @Override
    public Object getPlatform() {
        return null;
    }
}
