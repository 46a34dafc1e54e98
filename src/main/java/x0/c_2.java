/*
 * Base for background tasks: the FutureTask g invokes doInBackground when it runs, and i is an
 * AtomicBoolean flag that starts false.
 */
package x0;

import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Part of the loader copy (androidx.loader ModernAsyncTask): g is the future that runs
 * doInBackground, i is set once the task is cancelled.
 */
public abstract class c_2<R> {
    public final AtomicBoolean i = new AtomicBoolean();
    /**
     * The method reference is bound here, but doInBackground runs only when g runs, after subclass
     * construction has finished.
     */
    public final FutureTask<R> g = new FutureTask<>(this::doInBackground);

    public abstract R doInBackground();
}
