/*
 * Rethrows runtime exceptions and errors unchanged and wraps anything else as the cause of a
 * RuntimeException. A null argument becomes a RuntimeException with a null cause, and a
 * non-Throwable ends in a ClassCastException.
 */
package util;

/** Part of the library copies: rethrows a failure, wrapping a checked one. */
public final class Failures {
    private Failures() {
    }

    public static void raise(Object failure) {
        if (failure instanceof RuntimeException) {
            throw (RuntimeException) failure;
        }
        if (failure instanceof Error) {
            throw (Error) failure;
        }
        throw new RuntimeException((Throwable) failure);
    }
}
