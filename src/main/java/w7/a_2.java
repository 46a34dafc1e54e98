package w7;

import h7.i_2;

import java.util.Objects;
import java.util.concurrent.Callable;

import k7.b_2;
import k7.d;

public final class a_2 {

    /**
     * Calls the callable and requires a non-null scheduler. Any throwable, including the null
     * check's exception, is passed to u7.a_2.a and its result is thrown.
     */
    public static i_2 a(Callable<i_2> callEachTime) {
        try {
            i_2 s = callEachTime.call();
            return Objects.requireNonNull(s, "Scheduler Callable result can't be null");
        } catch (Throwable ex) {
            throw u7.a_2.a(ex);
        }
    }

    /**
     * Prints the error, then hands it straight to the current thread's uncaught-exception handler.
     * A null error is replaced by a NullPointerException first.
     */
    public static void b(Throwable error) {
        if (error == null) {
            error = new NullPointerException("onError called with null. Null values are generally not allowed in 2.x operators and sources.");
        } else {
            // Exceptions of other types get wrapped before delivery
            if (!(error instanceof b_2
                    || error instanceof IllegalStateException
                    || error instanceof NullPointerException
                    || error instanceof IllegalArgumentException
                    || error instanceof k7.a_2)) {
                error = new d(error);
            }
        }

        error.printStackTrace();
        Thread currentThread = Thread.currentThread();
        currentThread.getUncaughtExceptionHandler().uncaughtException(currentThread, error);
    }

}
