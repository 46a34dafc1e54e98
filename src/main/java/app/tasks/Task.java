package app.tasks;

import java.util.concurrent.Executor;

import javax.annotation.concurrent.GuardedBy;

/**
 * Represents an asynchronous operation.
 */
public final class Task<TResult> {
    /**
     * Guards isComplete, exception and result, which the completion source writes while holding
     * it.
     */
    public final Object lock = new Object();

    public final TaskListenerQueue<TResult> listenerQueue = new TaskListenerQueue<>();

    @GuardedBy("mLock")
    public boolean isComplete;

    @GuardedBy("mLock")
    public Exception exception;

    @GuardedBy("mLock")
    public TResult result;

    /**
     * Adds a {@link CompleteCallback} to the Task. If the Task has
     * already completed, the callback is immediately scheduled to be called.
     */
    public final Task<TResult> addOnCompleteListener(Executor executor, CompleteCallback<TResult> listener) {
        // If the task is already complete, the new listener is delivered now. Otherwise it waits
        // for the completion source's drain.
        this.listenerQueue.addListener(new OnCompleteDispatcher<>(executor, listener));
        this.dispatchIfComplete();
        return this;
    }


    /**
     * Null while the task is incomplete and after success.
     */
    public final Exception getException() {
        synchronized (this.lock) {
            return this.exception;
        }
    }

    /**
     * Checks whether the Task has completed successfully.
     */
    public final boolean isSuccessful() {
        synchronized (lock) {
            // False while incomplete. Any non-null exception counts as a failure.
            return isComplete && exception == null;
        }
    }

    /**
     * Check if Task is complete, then dispatches all the queued listener.
     */
    public final void dispatchIfComplete() {
        synchronized (lock) {
            if (!isComplete) {
                return;
            }
        }
        // The drain runs after the task lock is released.
        this.listenerQueue.drain(this);
    }
}
