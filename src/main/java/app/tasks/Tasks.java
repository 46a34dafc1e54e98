/*
 * Blocks the caller on the task's own monitor until a ChunkTask completes. ChunkTask's
 * synchronized setters notify that same monitor. It then returns the result, or throws the stored
 * exception wrapped in ExecutionException.
 */
package app.tasks;

import java.util.concurrent.ExecutionException;

import chunks.ChunkTask;

/** Part of the Play Core copy (its Tasks): waits for a task and returns its result. */
public final class Tasks {
    private Tasks() {
    }

    public static Object await(ChunkTask task) throws ExecutionException, InterruptedException {
        synchronized (task) {
            while (!task.complete) {
                task.wait();
            }
        }
        if (task.exception != null) {
            throw new ExecutionException(task.exception);
        }
        return task.getResult();
    }
}
