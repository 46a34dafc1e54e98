/*
 * Two static RxJava-style helpers. a calls a Callable for a Scheduler, rejects a null result and
 * rethrows failures as unchecked exceptions. b reports an error that could not be delivered: it
 * replaces null with an NPE and wraps unlisted types in UndeliverableException. It then prints the
 * result and hands it to the current thread's uncaught exception handler.
 */
package w7;

import io.reactivex.Scheduler;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.OnErrorNotImplementedException;
import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.internal.util.ExceptionHelper;

import java.util.Objects;
import java.util.concurrent.Callable;


public final class a_2 {

    /**
     * ExceptionHelper.wrapOrThrow rethrows an Error, returns a RuntimeException as it is and wraps
     * a checked exception in RuntimeException. The null-result NPE therefore propagates unchanged.
     */
    public static Scheduler a(Callable<Scheduler> callEachTime) {
        try {
            Scheduler s = callEachTime.call();
            return Objects.requireNonNull(s, "Scheduler Callable result can't be null");
        } catch (Throwable ex) {
            throw ExceptionHelper.wrapOrThrow(ex);
        }
    }

    /**
     * The listed types are treated as bugs and passed through as they are; an IOException, for
     * example, arrives wrapped as an UndeliverableException whose cause is the IOException.
     */
    public static void b(Throwable error) {
        if (error == null) {
            error = new NullPointerException("onError called with null. Null values are generally not allowed in 2.x operators and sources.");
        } else {
            // Exceptions of other types get wrapped before delivery
            if (!(error instanceof OnErrorNotImplementedException
                    || error instanceof IllegalStateException
                    || error instanceof NullPointerException
                    || error instanceof IllegalArgumentException
                    || error instanceof CompositeException)) {
                error = new UndeliverableException(error);
            }
        }

        error.printStackTrace();
        Thread currentThread = Thread.currentThread();
        // The error goes straight to the handler, with no try or catch around the call.
        currentThread.getUncaughtExceptionHandler().uncaughtException(currentThread, error);
    }

}
