/*
 * Adds only a message constructor to its parent. getSession, getPackName and notifyModuleCompleted
 * throw it.
 */
package app.state;

import app.core.PlayCoreException;

/** Part of the Play Core copy: a session or pack in a state that does not allow the step. */
public class StateException extends PlayCoreException {
    public StateException(String message) {
        super(message);
    }
}
