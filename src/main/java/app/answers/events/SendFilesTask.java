/*
 * Runs the current strategy's sendEvents on the executor. AnswersCore.sendPendingFiles queues it,
 * and any failure is logged instead of reaching the executor.
 */
package app.answers.events;

import io.fabric.sdk.android.Fabric;

public final class SendFilesTask implements Runnable {
    public final AnswersCore controller;

    public SendFilesTask(AnswersCore controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        try {
            this.controller.strategy.sendEvents();
        } catch (Exception e) {
            Fabric.getLogger().log("Answers", 6);
        }

    }
}
