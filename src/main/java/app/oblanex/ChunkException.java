/*
 * An exception raised while reading a chunk that records a session id. The one-argument
 * constructor passes -1 when no id is given.
 */
package app.oblanex;

import app.core.PlayCoreException;

/** Part of the Play Core copy: reading a pack chunk failed; carries the session's id. */
public final class ChunkException extends PlayCoreException {
    public final int sessionId;

    public ChunkException(String message) {
        this(message, -1);
    }

    public ChunkException(String message, int sessionId) {
        super(message);
        this.sessionId = sessionId;
    }

    /**
     * Keeps the underlying cause, so the stack trace of the failed read is preserved.
     */
    public ChunkException(String message, Throwable cause, int sessionId) {
        super(message, cause);
        this.sessionId = sessionId;
    }
}
