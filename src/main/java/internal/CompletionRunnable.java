/*
 * A Runnable that calls the dispatcher's listener once, if it is still set.
 */
package internal;

import app.tasks.OnCompleteDispatcher;
import app.tasks.Task;

/**
 * Part of the Play services tasks copy: runs a completion dispatcher's callback on its executor,
 * unless the callback was cleared meanwhile.
 */
public final class CompletionRunnable implements Runnable {
    public final OnCompleteDispatcher<?> dispatcher;
    public final Task<?> task;
    public final int kind;

    public CompletionRunnable(OnCompleteDispatcher<?> dispatcher, Task<?> task, int kind) {
        this.dispatcher = dispatcher;
        this.task = task;
        this.kind = kind;
    }

    @Override
    public void run() {
        // The check and the call happen under the dispatcher's lock, so a clear from another
        // thread waits until the callback returns.
        synchronized (dispatcher.lock) {
            if (dispatcher.listener != null) {
                dispatcher.listener.onCompleted();
            }
        }
    }
}
