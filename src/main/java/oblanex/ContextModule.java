/*
 * Holds one Context, set at construction and returned unchanged by getContext.
 */
package oblanex;

import android.content.Context;

/** Part of the Play Core copy: provides the application context to the injection graph. */
public final class ContextModule {
    public final Context context;

    public ContextModule(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
