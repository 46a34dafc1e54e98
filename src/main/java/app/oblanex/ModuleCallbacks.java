package app.oblanex;

import android.content.Context;
import android.content.Intent;

/**
 * Part of the Play Core asset-pack copy: the context and the handler that receives the pack
 * service's intents.
 */
public class ModuleCallbacks {
    public final Context context;
    public final IntentHandler handler;

    public ModuleCallbacks(Context context, IntentHandler handler) {
        this.context = context;
        this.handler = handler;
    }

    public interface IntentHandler {
        void handle(Context context, Intent intent);
    }
}
