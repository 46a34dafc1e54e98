/*
 * Implements EventStrategy with every operation doing nothing, and rollFileOver reports false.
 * AnswersCore starts with it and DisableStrategyTask installs it, so while it is current events
 * are dropped and nothing is scheduled, sent or deleted.
 */
package app.answers.events;

import analytics.AnalyticsSettings;

public final class NoOpEventStrategy implements EventStrategy {
    public NoOpEventStrategy() {
    }

    @Override
    public final void processEvent(SessionEvent.Builder event) {
    }

    @Override
    public final void sendEvents() {
    }

    @Override
    public final boolean rollFileOver() {
        return false;
    }

    @Override
    public final void setAnalyticsSettings(AnalyticsSettings settings, String prefix) {
    }

    @Override
    public final void cancelScheduledRollOver() {
    }

    @Override
    public final void deleteAllEvents() {
    }
}
