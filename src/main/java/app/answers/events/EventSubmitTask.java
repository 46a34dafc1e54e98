/*
 * Applies analytics settings to whatever strategy is current when the task runs. On an
 * ActiveEventStrategy this builds the uploader and starts flushing, and on the no-op strategy it
 * does nothing. The field eventName holds the prefix that is passed along, and failures are
 * logged.
 */
package app.answers.events;

import analytics.AnalyticsSettings;
import io.fabric.sdk.android.Fabric;

public final class EventSubmitTask implements Runnable {
    public final AnswersCore controller;
    public final AnalyticsSettings settings;
    public final String eventName;

    public EventSubmitTask(AnswersCore controller, AnalyticsSettings settings, String prefix) {
        this.controller = controller;
        this.settings = settings;
        this.eventName = prefix;
    }

    @Override
    public final void run() {
        try {
            this.controller.strategy.setAnalyticsSettings(this.settings, this.eventName);
        } catch (Exception e) {
            Fabric.getLogger().log("Answers", 6);
        }

    }
}
