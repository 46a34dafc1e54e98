/*
 * Completion state shared with Tasks.await. The synchronized setters store a value, mark the task
 * complete and call notifyAll on this object's monitor, which waiters wait on.
 */
package chunks;

/**
 * Part of the Play Core copy (its own Task): a result or an exception, set once on completion.
 */
public class ChunkTask {
    public boolean complete;
    public Object result;
    public Exception exception;

    public synchronized void setResult(Object result) {
        this.result = result;
        complete = true;
        notifyAll();
    }

    public synchronized void setException(Exception exception) {
        this.exception = exception;
        complete = true;
        notifyAll();
    }

    /**
     * Throws IllegalStateException before completion, and a RuntimeException wrapping any stored
     * exception; a null result is returned as is.
     */
    public synchronized Object getResult() {
        if (!complete) {
            throw new IllegalStateException("Task is not yet complete");
        }
        if (exception != null) {
            throw new RuntimeException(exception);
        }
        return result;
    }
}
