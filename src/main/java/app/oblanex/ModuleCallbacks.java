/*
 * Pairs an Android context with an intent handler to announce that a module finished installing.
 * It checks the session id, puts the id and the module name into extras, and hands the resulting
 * intent to the handler.
 */
package app.oblanex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.state.StateException;
import core.Dispatcher;

/**
 * Part of the Play Core asset-pack copy: the context and the handler that receives the pack
 * service's intents, and the report of a finished module to that service.
 */
public class ModuleCallbacks {
    public static final Dispatcher logger = new Dispatcher("ModuleCallbacks");

    public final Context context;
    public final IntentHandler handler;

    public ModuleCallbacks(Context context, IntentHandler handler) {
        this.context = context;
        this.handler = handler;
    }

    public interface IntentHandler {
        void handle(Context context, Intent intent);
    }

    /** Tells the pack service that a session's module is installed, as a broadcast to the app. */
    public void notifyModuleCompleted(int sessionId, String moduleName) {
        // Session ids must be positive. A zero or negative id throws StateException before any
        // intent is built.
        if (sessionId <= 0) {
            throw new StateException("Invalid session id " + sessionId);
        }
        Bundle extras = new Bundle();
        extras.putInt("session_id", sessionId);
        extras.putString("module_name", moduleName);
        // The handler also receives the context, so the handler decides how the intent is
        // delivered.
        handler.handle(context, new Intent("com.google.android.play.core.assetpacks.receiver.ACTION_MODULE_COMPLETED").putExtras(extras));
    }
}
