package app.tasks;

import java.util.concurrent.Executor;

import javax.annotation.concurrent.GuardedBy;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * A TaskListener that, once the {@link Task} has completed successfully, delivers its result
 * on the given executor.
 */
public final class SuccessDispatcher<TResult> implements TaskListener<TResult> {
    public final Object lock = new Object();

    public final Executor    executor;

    @GuardedBy("mLock")
    public OnSuccessListener listener;

    /**
     * Starts with the SMS Retriever start's success listener, which does nothing, so it schedules
     * work for each successful task until the listener is cleared.
     */
    public SuccessDispatcher(Executor executor) {
        OnSuccessListener sDiz= result -> { };
        this.executor = executor;
        this.listener = sDiz;
    }

    @Override
    public final void onComplete(Task task) {
        if (!task.isSuccessful()) {
            return;
        }
        synchronized (this.lock) {
            if (this.listener == null) {
                return;
            }
        }
        // Kind 0 makes the runnable repeat the listener check and read the result on the
        // executor's thread.
        this.executor.execute(new DispatchRunnable(this,task,0));
    }
}
