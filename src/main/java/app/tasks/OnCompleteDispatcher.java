package app.tasks;

import java.util.concurrent.Executor;

import javax.annotation.concurrent.GuardedBy;

import internal.CompletionRunnable;

/**
 * A TaskListener that hands the completed {@link Task}, successful or failed, to a
 * {@link CompleteCallback} on the given executor.
 */
public final class OnCompleteDispatcher<TResult> implements TaskListener<TResult> {
    public final Object lock = new Object();

    public final Executor    executor;

    @GuardedBy("mLock")
    public CompleteCallback<TResult> listener;

    public OnCompleteDispatcher(Executor executor, CompleteCallback<TResult> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public final void onComplete(Task task) {
        // The listener is read under the lock that guards it. If it is null, nothing is scheduled.
        synchronized (this.lock) {
            if (this.listener == null) {
                return;
            }
        }
        // Scheduled for successful and failed tasks alike.
        executor.execute(new CompletionRunnable(this, task, 1));
    }
}
