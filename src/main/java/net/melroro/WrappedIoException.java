/*
 * Unchecked wrapper around an IOException. lastException starts equal to firstException and can
 * later be replaced, while firstException stays fixed.
 */
package net.melroro;

import java.io.IOException;

public final class WrappedIoException extends RuntimeException {
    public final IOException firstException;
    public IOException lastException;

    public WrappedIoException(IOException firstException) {
        super(firstException);
        this.firstException = firstException;
        this.lastException = firstException;
    }
}
