/*
 * Pairs a result listener with a dedicated lock object; the listener field is not final and can be
 * replaced after construction.
 */
package chunks;

/**
 * Part of the Play Core copy: a task's success listener, called with the result under its lock.
 */
public final class ChunkResultDispatcher {
    public final Object lock = new Object();
    public ResultListener listener;

    public ChunkResultDispatcher(ResultListener listener) {
        this.listener = listener;
    }

    public interface ResultListener {
        void onResult(Object result);
    }
}
