/*
 * Runnable that tells ModuleCallbacks a module in a session has completed. It logs a
 * StateException rather than letting it escape the thread that runs it.
 */
package app.oblanex;

import app.state.StateException;

import java.util.Objects;

public final class NotifyModuleCompletedRunnable implements Runnable {
    public final int sessionId;
    public final ModuleCallbacks extractor;
   public final String moduleName;

   public NotifyModuleCompletedRunnable(ModuleCallbacks moduleCallbacks, int sessionId, String moduleName) {
        this.extractor = moduleCallbacks;
        this.sessionId = sessionId;
        this.moduleName = moduleName;
    }

    @Override
    public final void run() {
        ModuleCallbacks callbacks = this.extractor;
        int session = this.sessionId;
        String module = this.moduleName;
        // A null callbacks fails fast with NullPointerException; only StateException from the call
        // itself is caught and logged.
        Objects.requireNonNull(callbacks);
        try {
            callbacks.notifyModuleCompleted(session, module);
        } catch (StateException e) {
            ModuleCallbacks.logger.logError("notifyModuleCompleted failed", e);
        }
    }
}
