/*
 * Turns activity lifecycle callbacks into session events for the SessionTracker and drives the
 * SessionMonitor's background timeout. A pause schedules a ListenerNotifyTask 5000 ms later unless
 * one is already marked as scheduled. A resume clears that mark and cancels any pending timeout,
 * so only a pause with no resume within five seconds notifies the listeners. The created,
 * save-state and destroyed callbacks do nothing.
 */
package app.answers.events;

import android.app.Activity;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import io.fabric.sdk.android.ActivityLifecycleManager;
import io.fabric.sdk.android.Fabric;

public final class ActivityLifecycleListener extends ActivityLifecycleManager.Callbacks {
    public final SessionTracker sessionTracker;
    public final SessionMonitor sessionMonitor;

    public ActivityLifecycleListener(SessionTracker sessionTracker, SessionMonitor sessionMonitor) {
        this.sessionTracker = sessionTracker;
        this.sessionMonitor = sessionMonitor;
    }

    @Override
    public final void onActivityCreated(Activity activity) {
    }

    @Override
    public final void onSaveInstanceState() {
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        this.sessionTracker.onLifecycle(activity, SessionEvent.Type.PAUSE);
        SessionMonitor monitor = this.sessionMonitor;
        // timeoutScheduled starts true in SessionMonitor, so nothing is scheduled until a resume
        // has cleared it. compareAndSet stores the new future only if no future is held.
        if (monitor.enabled && !monitor.timeoutScheduled) {
            monitor.timeoutScheduled = true;
            try {
                monitor.pendingTimeout.compareAndSet(null,
                        monitor.scheduler.schedule(new ListenerNotifyTask(monitor), 5000L, TimeUnit.MILLISECONDS));
            } catch (RejectedExecutionException e) {
                Fabric.getLogger().log("Answers", 3);
            }
        }
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        this.sessionTracker.onLifecycle(activity, SessionEvent.Type.RESUME);
        SessionMonitor monitor = this.sessionMonitor;
        monitor.timeoutScheduled = false;
        // getAndSet takes the future and clears it in one step before it is cancelled without
        // interruption.
        ScheduledFuture<?> pending = monitor.pendingTimeout.getAndSet(null);
        if (pending != null) {
            pending.cancel(false);
        }
    }

    @Override
    public final void onDestroyed() {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        this.sessionTracker.onLifecycle(activity, SessionEvent.Type.START);
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        this.sessionTracker.onLifecycle(activity, SessionEvent.Type.STOP);
    }
}
