/*
 * Collects a list of Intents, fills it with an activity's declared parent chain and launches them
 * together as a fresh task. addParentStack must run before startActivities, which rejects an empty
 * list.
 */
package app.stack;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Iterator;

public final class IntentStackBuilder implements Iterable<Intent> {
    public final Context context;
    public final ArrayList<Intent> intents = new ArrayList<>();

    public IntentStackBuilder(final Context context) {
        this.context = context;
    }

    // Each parent is inserted at the same position, so the topmost ancestor ends up first.
    public final IntentStackBuilder addParentStack(ComponentName componentName) {
        // Take a chain where C's parent is B and B's parent is A. B is inserted at insertAt,
        // giving [B], then A at the same index, giving [A, B]. The loop stops when NavUtils
        // returns no parent.
        final int insertAt = intents.size();
        try {
            Context context = this.context;
            for (Intent parent = NavUtils.getParentActivityIntent(context, componentName); parent != null; parent = NavUtils.getParentActivityIntent(context, componentName)) {
                intents.add(insertAt, parent);
                context = this.context;
                componentName = parent.getComponent();
            }
            return this;
        } catch (final PackageManager.NameNotFoundException nameNotFoundException) {
            // An unknown component reaches callers as IllegalArgumentException wrapping the
            // original exception.
            throw new IllegalArgumentException(nameNotFoundException);
        }
    }

    @Override
    @Deprecated
    public final Iterator<Intent> iterator() {
        return intents.iterator();
    }

    public final void startActivities() {
        if (intents.isEmpty()) {
            throw new IllegalStateException("No intents added to TaskStackBuilder; cannot startActivities");
        }
        final Intent[] array = intents.toArray(new Intent[intents.size()]);
        // Only the first Intent is copied and flagged, so the launch clears the current task and
        // starts a new one over the home screen. The Intent stored in the list is left unchanged.
        array[0] = new Intent(array[0]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        ContextCompat.startActivities(context, array, null);
    }
}
