package app.answers.events;

import sdk.Logging;

/**
 * Rolls the current event file over on the executor. Exceptions are only logged.
 */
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
            Logging.getLogger().log("Answers", 6);
        }

    }
}
