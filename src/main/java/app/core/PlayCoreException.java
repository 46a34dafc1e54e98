/*
 * Unchecked exception type, offering a message-only constructor and a message-and-cause
 * constructor.
 */
package app.core;

/** Part of the Play Core copy: the base of its exceptions. */
public class PlayCoreException extends RuntimeException {
    public PlayCoreException(String message) {
        super(message);
    }

    public PlayCoreException(String message, Throwable cause) {
        super(message, cause);
    }
}
