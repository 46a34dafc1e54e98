/*
 * Holds the shared state for the background timeout: the listeners to notify, the pending timeout
 * future and the scheduler that runs it. ActivityLifecycleListener reads and writes these fields
 * on pause and resume, and ListenerNotifyTask clears the future before notifying listeners.
 */
package app.answers.events;

import java.util.ArrayList;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicReference;

public final class SessionMonitor {
    public final ArrayList<SessionMonitor.SessionListener> listeners = new ArrayList<>();
    public volatile boolean enabled = true;
    public final AtomicReference<ScheduledFuture<?>> pendingTimeout = new AtomicReference<>();
    public final ScheduledExecutorService scheduler;
    public boolean timeoutScheduled;

    public SessionMonitor(ScheduledExecutorService scheduler) {
        this.scheduler = scheduler;
        // Starts marked as scheduled, so a pause before the first resume does not start a timeout.
        this.timeoutScheduled = true;
    }

    public interface SessionListener {
        void onTimeout();
    }
}
