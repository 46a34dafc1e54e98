/*
 * Opens the branch map screen with a Branch passed in the intent. CreatorImpl's recorded map state
 * is then used to check the marker, camera zoom, info-window directions intent and the my-location
 * button's settings prompt. Setup installs CreatorImpl, grants fine location and polls until a
 * marker appears, because the map becomes ready asynchronously. Both tests read
 * CreatorImpl.lastMap, so the @Before method must finish first.
 */
package com.ixranor.kps.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.internal.CreatorImpl;
import com.ixranor.kps.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.models.Branch;

@RunWith(RobolectricTestRunner.class)
public class MapViewActivityTest {

    MapViewActivity activity;

    /** Opens the map as a branch row's "View" button does, and waits for the branch's marker. */
    @Before
    public void openHeadOfficeMap() throws Exception {
        // Installed before the activity is built, so the map it creates is recorded as
        // CreatorImpl.lastMap.
        CreatorImpl.install();
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Branch branch = new Branch();
        branch.name = "Head Office";
        branch.latitude = -1.2841;
        branch.longitude = 36.8233;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapViewActivity.class)
                .putExtra("location", branch);
        activity = Robolectric.buildActivity(MapViewActivity.class, intent).setup().get();
        // Polls at most 500 rounds of main-looper idle plus a 10 ms sleep, roughly five seconds,
        // and stops as soon as a marker exists. If none arrives, the tests' assertions fail
        // instead of the setup.
        for (int i = 0; i < 500 && (CreatorImpl.lastMap == null || CreatorImpl.lastMap.markers.isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void theBranchHasAMarkerWhoseInfoWindowOpensDirections() throws Exception {
        assertEquals("Locate Us", activity.getSupportActionBar().getTitle());
        CreatorImpl.MapState map = CreatorImpl.lastMap;
        assertEquals(1, map.markers.size());
        CreatorImpl.MarkerState marker = map.markers.get(0);
        assertEquals("Head Office", marker.title());
        assertEquals(-1.2841, marker.position().latitude, 1e-9);
        assertNotNull(marker.icon());
        // Zero delta: the camera must be at exactly zoom 9.
        assertEquals(9f, map.camera.zoom, 0f);
        // markersById links the marker's id back to the Branch given in the intent.
        assertEquals("Head Office", activity.markersById.get(marker.id).name);

        // The directions URI is built as "loc:latitude,longitude" from that branch's coordinates.
        map.tapInfoWindow(marker);
        Intent directions = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        assertEquals("http://maps.google.com/maps?q=loc:-1.2841,36.8233", directions.getDataString());
    }

    @Test
    public void theMyLocationButtonOffersLocationSettingsWhenLocationIsOff() throws Exception {
        LocationManager locationManager = activity.getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The handler returns false in both states, so the default my-location behaviour is not
        // consumed. With GPS enabled no dialog appears.
        assertFalse(CreatorImpl.lastMap.tapMyLocationButton());
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertFalse(CreatorImpl.lastMap.tapMyLocationButton());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getText(R.string.dialog_content_gps),
                ((TextView) dialog.findViewById(android.R.id.message)).getText());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the positive button's click handler run and start the settings activity
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS",
                shadowOf(activity).getNextStartedActivity().getAction());
    }
}
