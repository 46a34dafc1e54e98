package app.broadcast;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.HashSet;

import com.google.android.play.core.listener.StateUpdatedListener;

import core.Dispatcher;

public abstract class StateBroadcastListener<StateT> {

    public final IntentFilter filter;
    public final Context context;
    public final Dispatcher dispatcher;

    // state for registering and unregistering the receiver
    public final HashSet<StateUpdatedListener> listeners = new HashSet<>();
    public StateReceiver receiver = null;
    /**
     * Volatile so a change made on one thread is seen by updateRegistration on another.
     */
    public volatile boolean registered = false;

    public StateBroadcastListener(
            Dispatcher dispatcher,
            IntentFilter filter,
            Context context) {
        this.dispatcher = dispatcher;
        this.filter = filter;

        // Uses the application context when present, so a registered receiver does not hold the
        // caller's context.
        final Context appContext = context.getApplicationContext();
        this.context = appContext != null ? appContext : context;
    }

    /**
     * Registers the receiver while registered or listened to, and unregisters it otherwise
     */
    public final void updateRegistration() {
        // The receiver == null check stops a second registration of a new receiver while one is
        // active.
        if ((registered || !listeners.isEmpty()) && receiver == null) {
            receiver = new StateReceiver(this);
            context.registerReceiver(receiver, filter);
        }
        // Unregisters only when nothing needs the receiver any more, and clears it so the next
        // need registers afresh.
        if (!registered && listeners.isEmpty() && receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Handles a broadcast that matches the filter.
     *
     * @param context
     * @param intent the received broadcast
     */
    public abstract void onReceive(Context context, Intent intent);

    // iterates over a copy, so listeners may change the set meanwhile
    public final synchronized void notifyListeners(StateT state) {
        HashSet<StateUpdatedListener> listeners = new HashSet<>(this.listeners);
        for (StateUpdatedListener listener : listeners) {
            listener.onStateUpdate(state);
        }
    }
}
