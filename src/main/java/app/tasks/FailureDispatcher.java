package app.tasks;

import java.util.concurrent.Executor;

import javax.annotation.concurrent.GuardedBy;

import internal.FailureRunnable;
import com.google.android.gms.tasks.OnFailureListener;

/**
 * A TaskListener that, once the {@link Task} has completed without success, runs its work on
 * the given executor.
 */
public final class FailureDispatcher<TResult> implements TaskListener<TResult> {
    public final Object lock = new Object();

    public final Executor    executor;

    @GuardedBy("mLock")
    public OnFailureListener listener;

    /**
     * Starts with the SMS Retriever start's failure listener, which does nothing, so it schedules
     * work for every failed task until the listener is cleared.
     */
    public FailureDispatcher(Executor executor) {
        OnFailureListener dimP= e -> { };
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
