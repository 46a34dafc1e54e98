/*
 * Event store for SessionEvent, built on AnalyticsEventStore. It passes its context, serializer,
 * clock and files straight to the superclass.
 */
package app.answers.events;

import android.content.Context;

import analytics.AnalyticsSettings;
import analytics.storage.AnalyticsEventStore;
import analytics.storage.SessionAnalyticsFiles;

/**
 * Part of the Answers copy: the event store for session events; it keeps at most maxFilesToKeep
 * rolled files until settings say otherwise.
 */
public final class AnswersFilesManager extends AnalyticsEventStore<SessionEvent> {
    public static final int MAX_FILES_TO_KEEP = 100;
    /**
     * Always 100: the field is final and set from the constant, so no settings value can change
     * it.
     */
    public final int maxFilesToKeep = MAX_FILES_TO_KEEP;
    /**
     * The constructor never sets this, so it stays null until something outside assigns it.
     */
    public AnalyticsSettings analyticsSettings;

    public AnswersFilesManager(Context context, EventSerializer transform, Util clock, SessionAnalyticsFiles files) {
        super(context, transform, clock, files);
    }
}
