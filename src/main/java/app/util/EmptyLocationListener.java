/*
 * A LocationListener whose four callbacks do nothing, used by HomeUtils.getLastKnownLocation to
 * register for location updates without handling the fixes that arrive.
 */
package app.util;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

public final class EmptyLocationListener implements LocationListener {

    @Override
    public void onLocationChanged(final Location location) {
    }

    @Override
    public void onProviderDisabled(final String provider) {
    }

    @Override
    public void onProviderEnabled(final String provider) {
    }

    @Override
    public void onStatusChanged(final String provider, final int status, final Bundle extras) {
    }
}
