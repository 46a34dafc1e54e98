package app.tasks;

import com.google.android.gms.common.internal.Preconditions;

/**
 * Encapsulates a {@link Task} to be completed from some other source than the Task itself.
 */
public final class TaskCompletionSource<TResult> {
    /**
     * The Task encapsulated this {@link TaskCompletionSource}.
     */
    public final Task<TResult> task = new Task<>();

    /**
     * Sets the exception of the Task; fails if the Task has already been completed.
     */
    public final void setException(Exception e) {
        Task<TResult> task = this.task;

        // The completion flag and the exception are set together under the task's lock, so readers
        // never see one without the other.
        synchronized (task.lock) {
            Preconditions.checkState(!task.isComplete, "Task is already complete");
            task.isComplete = true;
            task.exception = e;
        }
        // Listeners run after the lock is released, not while holding it.
        task.listenerQueue.drain(task);
    }

    public final void setResult(TResult result) {
        Task<TResult> task = this.task;
        synchronized (task.lock) {
            // A second completion of either kind fails here, before anything is overwritten.
            Preconditions.checkState(!task.isComplete, "Task is already complete");
            task.isComplete = true;
            task.result = result;
        }
        task.listenerQueue.drain(task);
    }

    /**
     * Attempts to set the exception of the Task, returning false if the Task has already been
     * completed.
     */
    public final boolean trySetException(Exception e) {
        // For sources that may race to complete the task: the first caller wins, and later calls
        // return false without changing it.
        Task<TResult> task = this.task;

        synchronized (task.lock) {
            if (task.isComplete) {
                return false;
            }
            task.isComplete = true;
            task.exception = e;
        }
        task.listenerQueue.drain(task);
        return true;
    }
}
