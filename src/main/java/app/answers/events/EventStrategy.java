/*
 * Contract for an event handler, from taking in built events to rolling files over, sending them
 * and applying settings. Each implementation decides whether any of this does anything.
 */
package app.answers.events;

import analytics.AnalyticsSettings;

/** Part of the Answers copy: what is done with events, on or off. */
public interface EventStrategy {
    void processEvent(SessionEvent.Builder event);

    void sendEvents();

    boolean rollFileOver();

    void setAnalyticsSettings(AnalyticsSettings settings, String prefix);

    void cancelScheduledRollOver();

    void deleteAllEvents();
}
