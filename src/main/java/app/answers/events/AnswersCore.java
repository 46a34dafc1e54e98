/*
 * Runs analytics work on one executor against whichever EventStrategy is current. runEvent wraps
 * event processing, and an optional file rollover, in one task that either blocks the caller until
 * it is done or is submitted without waiting. sendPendingFiles, called as a FlushListener, queues
 * a send of stored files. EnableStrategyTask and DisableStrategyTask replace the strategy field,
 * so each task uses the strategy current when it runs, not when it was submitted.
 */
package app.answers.events;

import android.content.Context;

import java.util.concurrent.ScheduledExecutorService;

import database.MultiTask;
import network.RequestFactory;
import io.fabric.sdk.android.Kit;
import io.fabric.sdk.android.Fabric;
import analytics.storage.FlushListener;

public final class AnswersCore implements FlushListener {
    public final Kit kit;
    public final Context context;
    public final MultiTask idManager;
    public final AppInfoFactory appInfoFactory;
    public final RequestFactory dataStore;
    public final ScheduledExecutorService executor;
    public final EventForwarder config;
    /**
     * Target of all event actions. Starts as a NoOpEventStrategy and is replaced
     * when events are enabled or disabled.
     */
    public EventStrategy strategy;

    public AnswersCore(Kit kit, Context context, MultiTask idManager, AppInfoFactory appInfoFactory, RequestFactory dataStore, ScheduledExecutorService executor, EventForwarder config) {
        this.strategy = new NoOpEventStrategy();
        this.kit = kit;
        this.context = context;
        this.idManager = idManager;
        this.appInfoFactory = appInfoFactory;
        this.dataStore = dataStore;
        this.executor = executor;
        this.config = config;
    }

    /**
     * Example: with waitForCompletion and rollOver both true, the event is written and the file
     * rolled over before this returns. Any failure, including an interrupted wait, is only logged.
     */
    public final void runEvent(final SessionEvent.Builder event, final boolean waitForCompletion, final boolean rollOver) {
        Runnable task = new Runnable() {
            @Override
            public final void run() {
                try {
                    strategy.processEvent(event);
                    if (rollOver) {
                        strategy.rollFileOver();
                    }

                } catch (Exception e) {
                    Fabric.getLogger().log("Answers", 6);
                }

            }
        };
        if (waitForCompletion) {
            try {
                this.executor.submit(task).get();
            } catch (Exception e) {
                Fabric.getLogger().log("Answers", 6);
            }
        } else {
            this.submitTask(task);
        }

    }


    @Override
    public final void sendPendingFiles() {
        this.submitTask(new SendFilesTask(this));
    }

    /**
     * A rejected submission is logged and the task is dropped.
     */
    public final void submitTask(Runnable task) {
        try {
            this.executor.submit(task);
        } catch (Exception e) {
            Fabric.getLogger().log("Answers", 6);
        }

    }
}
