/*
 * Runs one shared 60-second idle timer that logs the user out if the app is still in the
 * foreground when it fires. scheduleIdleTimeout replaces any pending timer, so calling it again
 * restarts the countdown, and cancelIdleTimeout stops it. When the task runs it clears idleTimer,
 * asks ForegroundCheckTask whether the app's process is in the foreground, and calls logout on the
 * listener.
 */
package app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;

import com.ixranor.kps.ui.activities.IdleTimeoutActivity;

import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;

public final class IdleTimeoutManager {
    /**
     * Null when no countdown is pending; both synchronized methods cancel and clear it before
     * anything else.
     */
    public static Timer idleTimer;

    public static synchronized void cancelIdleTimeout() {
        if (idleTimer != null) {
            idleTimer.cancel();
            idleTimer = null;
        }
    }

    /**
     * The listener is cast to IdleTimeoutActivity when the timer fires, so it must be an instance
     * of that activity.
     */
    public static synchronized void scheduleIdleTimeout(final Context context, final IdleTimeoutListener idleTimeoutListener) {
        if (idleTimer != null) {
            idleTimer.cancel();
            idleTimer = null;
        }
        if (idleTimer == null) {
            Timer timer = new Timer();
            idleTimer = timer;
            timer.schedule(new TimerTask() {
                public final void run() {
                    cancel();
                    idleTimer = null;

                    try {
                        // get blocks the timer thread until the AsyncTask finishes; an interrupt
                        // or a failed check skips the logout.
                        if (((Boolean) new ForegroundCheckTask().execute(new Context[]{context}).get()).booleanValue()) {
                            ((IdleTimeoutActivity) idleTimeoutListener).logout();
                        }
                    } catch (InterruptedException | ExecutionException unused) {
                    }
                }
            }, 60000);
        }
    }

    public static final class ForegroundCheckTask extends AsyncTask {

        public final Object doInBackground(Object[] objArr) {
            Context[] contextArr = (Context[]) objArr;
            Context applicationContext = contextArr[0].getApplicationContext();
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = ((ActivityManager) applicationContext.getSystemService("activity")).getRunningAppProcesses();
            boolean z = false;
            if (runningAppProcesses != null) {
                String packageName = applicationContext.getPackageName();
                Iterator<ActivityManager.RunningAppProcessInfo> it = runningAppProcesses.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    ActivityManager.RunningAppProcessInfo next = it.next();
                    // 100 is RunningAppProcessInfo.IMPORTANCE_FOREGROUND, matched against this
                    // app's own process name.
                    if (next.importance == 100 && next.processName.equals(packageName)) {
                        z = true;
                        break;
                    }
                }
            }
            return Boolean.valueOf(z);
        }
    }

    public interface IdleTimeoutListener {
    }
}
