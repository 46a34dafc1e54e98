package app.tasks;

import java.util.ArrayDeque;

import javax.annotation.concurrent.GuardedBy;

/**
 * A FIFO queue that delegates each TaskListener to be called exactly once, with the Task
 * available at the moment the TaskListener are delivered.
 */
public final class TaskListenerQueue<TResult> {
    public final Object lock = new Object();

    @GuardedBy("mLock")
    public ArrayDeque listeners;

    @GuardedBy("mLock")
    public boolean    isDispatching;

    /**
     * Adds a {@link TaskListener} to the queue.
     */
    public final void addListener(TaskListener<TResult> listener) {
        // The deque is created lazily, so a queue that never had a listener stays null and drain
        // returns at once.
        synchronized (this.lock) {
            if (this.listeners == null) {
                this.listeners= new ArrayDeque<>();
            }

            // Duplicates are kept, and each add is delivered once.
            listeners.add(listener);
        }
    }

    /**
     * Hands the task to each queued listener in order; listeners added while draining are
     * handed the task as well.
     */
    public final void drain(Task task) {
        synchronized (lock) {
            // If another thread is already draining, that loop will also deliver listeners added
            // meanwhile, so this call returns.
            if (listeners == null || isDispatching) {
                return;
            }
            isDispatching = true;
        }

        //dispatch calls in sequence
        while (true) {
            TaskListener taskflt;
            synchronized (lock) {
                // poll removes the listener before it is called, so it never runs twice, even
                // across repeated drains.
                taskflt = (TaskListener) listeners.poll();
                if (taskflt == null) {
                    // The flag is cleared under the same lock as the empty check, so a later add
                    // is picked up by the next drain.
                    isDispatching = false;
                    return;
                }
            }

            //dispatch to this listener
            taskflt.onComplete(task);
        }
    }
}
