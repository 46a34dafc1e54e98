/*
 * Asks the current strategy to roll its event file over. The boolean result is ignored and any
 * failure is logged; on the no-op strategy this does nothing.
 */
package app.answers.events;

import io.fabric.sdk.android.Fabric;

public final class RollOverTask implements Runnable {
    public final AnswersCore controller;

    public RollOverTask(AnswersCore controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        try {
            this.controller.strategy.rollFileOver();
        } catch (Exception e) {
            Fabric.getLogger().log("Answers", 6);
        }

    }
}
