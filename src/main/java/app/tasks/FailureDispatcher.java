package app.tasks;

import java.util.concurrent.Executor;

import javax.annotation.concurrent.GuardedBy;

import internal.FailureRunnable;
import app.dialog.DialogDismisser;

/**
 * A TaskListener that, once the {@link Task} has completed without success, runs its work on
 * the given executor.
 */
public final class FailureDispatcher<TResult> implements TaskListener<TResult> {
    public final Object lock = new Object();

    public final Executor    executor;

    @GuardedBy("mLock")
    public DialogDismisser listener;

    /**
     * Starts with DialogDismisser.DISMISS_ZERO as its listener, so it schedules work for every
     * failed task until the listener is cleared.
     */
    public FailureDispatcher(Executor executor) {
        DialogDismisser dimP=DialogDismisser.DISMISS_ZERO;
        this.executor = executor;
        this.listener = dimP;
    }

    @Override
    public final void onComplete(Task task) {
        // A task that is incomplete also counts as unsuccessful and passes this check.
        if (task.isSuccessful()) {
            return;
        }
        synchronized (this.lock) {
            if (this.listener == null) {
                return;
            }
        }
        this.executor.execute(new FailureRunnable(this,task,1));
    }
}
