package app.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class ExecutorHolder {

    public static final Object lock = new Object();
    public static ExecutorHolder instance;

    public final Executor executor;

    public ExecutorHolder(Executor diskIO) {
        this.executor = diskIO;
    }

    /**
     * Lazily builds the shared holder on first call. executor is a single-thread executor, so tasks
     * given to it run one at a time in the order they were submitted.
     */
    public static ExecutorHolder getInstance() {
        if (instance == null) {
            synchronized (lock) {
                Executor diskIO = Executors.newSingleThreadExecutor();
                Executor networkIO = Executors.newFixedThreadPool(3);
                Handler mainThreadHandler = new Handler(Looper.getMainLooper());
                instance = new ExecutorHolder(diskIO);
            }
        }
        return instance;
    }
}
