package app.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Holds an {@link Executor} that posts {@link Runnable}s to the main thread.
 */
public final class MainThreadExecutor {
    /**
     * A single instance is shared. Each runnable is posted to the main looper and runs later,
     * never inline, even when called on the main thread.
     */
    public static final HandlerExecutor    INSTANCE    = new HandlerExecutor();

    public static final class HandlerExecutor implements Executor {
        public final Handler    handler = new Handler(Looper.getMainLooper());

        @Override
        public final void execute(Runnable runnable) {
            this.handler.post(runnable);
        }
    }
}
