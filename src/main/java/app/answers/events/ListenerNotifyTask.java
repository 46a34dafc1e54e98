/*
 * Fires the session timeout. It clears the monitor's pending future, so a later resume has nothing
 * to cancel, then calls onTimeout on each registered listener in list order.
 */
package app.answers.events;

public final class ListenerNotifyTask implements Runnable {
    public final SessionMonitor monitor;

    public ListenerNotifyTask(SessionMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void run() {
        this.monitor.pendingTimeout.set(null);
        for (SessionMonitor.SessionListener listener : this.monitor.listeners) {
            listener.onTimeout();
        }

    }
}
