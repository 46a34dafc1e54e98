/*
 * Turns event handling off by putting a NoOpEventStrategy in place and then deleting everything
 * the previous strategy stored. The swap comes first, so tasks that run afterwards reach the no-op
 * strategy instead of the files being deleted. Failures are logged.
 */
package app.answers.events;

import io.fabric.sdk.android.Fabric;

public final class DisableStrategyTask implements Runnable {
    public final AnswersCore controller;

    public DisableStrategyTask(AnswersCore controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        try {
            final EventStrategy previousStrategy = this.controller.strategy;
            this.controller.strategy = new NoOpEventStrategy();
            previousStrategy.deleteAllEvents();
        } catch (Exception e) {
            Fabric.getLogger().log("Answers", 6);
        }

    }
}
