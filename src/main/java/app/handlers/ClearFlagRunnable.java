/*
 * Sets MainActivity's backPressedOnce flag back to false when run; whoever posts this runnable
 * decides when that happens.
 */
package app.handlers;

import com.ixranor.kps.ui.activities.MainActivity;

/**
 * Clears the backPressedOnce flag in MainActivity.
 */
public final class ClearFlagRunnable implements Runnable {

    public final MainActivity activity;

    public ClearFlagRunnable(MainActivity activity) { this.activity = activity; }

    @Override
    public final void run() {
        activity.backPressedOnce = false;
    }
}
