/*
 * BroadcastReceiver that forwards every broadcast it receives, with its context and intent, to the
 * owning StateBroadcastListener. It keeps no state of its own.
 */
package app.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Part of the Play Core listener copy: the receiver registered while listeners exist. */
public final class StateReceiver extends BroadcastReceiver {
    public final StateBroadcastListener<?> owner;

    public StateReceiver(StateBroadcastListener<?> owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        owner.onReceive(context, intent);
    }
}
