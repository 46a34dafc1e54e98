/*
 * A dialog button listener that sends the user from MapViewActivity to the system location
 * settings screen, whichever button it is attached to.
 */
package app.handlers;

import android.content.DialogInterface;
import android.content.Intent;

import com.ixranor.kps.ui.activities.MapViewActivity;

/**
 * Dialog button listener that opens the system location settings.
 */
public final class LocationSettingsClickListener implements DialogInterface.OnClickListener {

    public final MapViewActivity activity;

    public LocationSettingsClickListener(MapViewActivity activity) { this.activity = activity; }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // This action string is the value of Settings.ACTION_LOCATION_SOURCE_SETTINGS; the map
        // activity is not finished, so it stays in the back stack.
        this.activity.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
    }
}
