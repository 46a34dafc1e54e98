/*
 * A Runnable that passes the task's exception to the dispatcher's listener, if that listener is
 * still set.
 */
package internal;

import app.tasks.FailureDispatcher;
import app.tasks.Task;

/**
 * Part of the Play services tasks copy: hands a failed task's exception to the failure
 * dispatcher's listener on its executor, unless the listener was cleared meanwhile.
 */
public final class FailureRunnable implements Runnable {
    public final FailureDispatcher<?> dispatcher;
    public final Task<?> task;
    public final int kind;

    public FailureRunnable(FailureDispatcher<?> dispatcher, Task<?> task, int kind) {
        this.dispatcher = dispatcher;
        this.task = task;
        this.kind = kind;
    }

    @Override
    public void run() {
        // The same lock guards the listener, so the null check and the call see one value, and a
        // clear from another thread waits until the call returns.
        synchronized (dispatcher.lock) {
            if (dispatcher.listener != null) {
                // The exception is read when the runnable runs, not when it was queued.
                dispatcher.listener.onFailure(task.getException());
            }
        }
    }
}
