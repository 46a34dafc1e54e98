package app.tasks;

/**
 * A generic listener which is notified when a {@link Task} runs to completion.
 */
public interface TaskListener<TResult> {

    /**
     * Called once per registration, after completion, on the thread that drains the queue.
     */
    public void onComplete(Task task);
}
