/*
 * Shows one branch, passed in as the serializable extra "location", on a Google map using marker
 * clustering. onCreate wraps the branch in a one-item list, inflates the marker layout used for
 * icons, and requests the map asynchronously. onMapReady then sets up the map controls, centres
 * the camera on the branch, and hands the list to a ClusterManager. The inner MarkerRenderer turns
 * the inflated marker view into each marker's bitmap and records which Branch each marker shows.
 * The up arrow acts like Back.
 */
package com.ixranor.kps.ui.activities;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.Toolbar;

import com.ixranor.kps.R;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.snackbar.Snackbar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.handlers.ActivityCallbacks;
import app.handlers.DialogCancelListener;
import app.handlers.FragmentCallbacks;
import app.handlers.LocationSettingsClickListener;

import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import app.models.Branch;

import java.util.ArrayList;
import java.util.HashMap;

public class MapViewActivity extends AppCompatActivity implements View.OnClickListener, OnMapReadyCallback {
    public static final int NO_SELECTION = 0;
    public GoogleMap googleMap;
    public View contentView;
    public ClusterManager<Branch> clusterManager;
    /**
     * A raw list is used so it can be passed straight to ClusterManager.addItems. It holds exactly
     * the single branch from the intent.
     */
    public ArrayList locations;

    public ImageView markerBackground;
    /**
     * Filled by MarkerRenderer.onClusterItemRendered as markers appear on the map.
     */
    public HashMap<String, Branch> markersById = new HashMap<>();
    /**
     * One inflated view is shared by all markers. It is redrawn into a fresh bitmap for each
     * marker.
     */
    public View markerView;
    public Branch location;

    public ActionBar actionBar;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_view);
        contentView = findViewById(android.R.id.content);
        LayoutInflater inflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE
        );

        locations = new ArrayList();
        Bundle extras = getIntent().getExtras();
        // The extra must be a serializable Branch stored under "location". onMapReady later reads
        // its latitude and longitude.
        location = (Branch) extras.getSerializable("location");
        locations.add(location);

        // Inflate marker view
        markerView = inflater.inflate(R.layout.maps_marker, null);
        markerBackground = markerView.findViewById(R.id.marker_icon);
        // The view kept in markerBackground is the one the renderer tints before drawing each
        // marker.
        markerBackground = markerView.findViewById(R.id.marker_bg);

        SupportMapFragment mapFragment =
                (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);

        // onMapReady runs later, after onCreate has finished, so location and markerView are
        // already set when it needs them.
        mapFragment.getMapAsync(this);


        // Setup Action bar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle("Locate Us");

    }

    @Override
    public final void onMapReady(GoogleMap googleMap) {
        // Clearing the map first prevents markers from an earlier callback from staying next to
        // the new ones.
        googleMap.clear();

        // Configure the map's UI settings
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        googleMap.getUiSettings().setCompassEnabled(true);
        googleMap.getUiSettings().setMapToolbarEnabled(true);
        googleMap.getUiSettings().setZoomGesturesEnabled(true);
        googleMap.getUiSettings().setScrollGesturesEnabled(true);
        googleMap.getUiSettings().setRotateGesturesEnabled(true);

        // The map is kept in a field so the renderer and later calls can reach it after this
        // callback returns.
        this.googleMap = googleMap;

        LatLng pos = new LatLng(location.latitude, location.longitude);
        // The camera centres on the branch's coordinates at a fixed zoom level of 9.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(pos, 9.0F);


        clusterManager = new ClusterManager<>(this, this.googleMap);
        MarkerRenderer markerRenderer =
                new MarkerRenderer(this, this.googleMap, clusterManager);
        clusterManager.setRenderer(markerRenderer);

        // Let the cluster manager react when the camera stops moving
        this.googleMap.setOnCameraIdleListener(clusterManager);

        this.googleMap.moveCamera(cameraUpdate);

        this.googleMap.setOnInfoWindowClickListener(new ActivityCallbacks(this, 3));

        // Runtime location permission exists only from API 23 upward. Below that, the permission
        // is granted at install time. setMyLocationEnabled requires the permission, so the
        // my-location layer and its button are only turned on when it is held.
        if (Build.VERSION.SDK_INT <= 22 || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            this.googleMap.getUiSettings().setMyLocationButtonEnabled(true);

            this.googleMap.setMyLocationEnabled(true);

            this.googleMap.setOnMyLocationButtonClickListener(new FragmentCallbacks(this, 5));

        }

        // Clearing the items before adding keeps a repeated onMapReady from adding the branch
        // twice.
        clusterManager.clearItems();
        clusterManager.addItems(locations);
        if (locations.size() == 0) {
            // Show empty message
            Snackbar.make(contentView, "No items", Snackbar.LENGTH_LONG).show();
        }

        MarkerRenderer renderer = new MarkerRenderer(this, this.googleMap, clusterManager);
        clusterManager.setRenderer(renderer);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Replaces the default pin with a bitmap drawn from the shared markerView. markerView and
     * markerBackground come from the enclosing activity.
     */
    public final class MarkerRenderer extends DefaultClusterRenderer {

        @Override
        public final void onBeforeClusterItemRendered(ClusterItem item, MarkerOptions options) {
            Branch location = (Branch) item;

            // Set background color tint
            markerBackground.setColorFilter(MapViewActivity.this.getResources().getColor(R.color.marker_primary));

            options.title(location.name);

            // Getting a BitmapDescriptor from a View
            DisplayMetrics metrics = new DisplayMetrics();
            MapViewActivity.this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // set the view to be measured, laid out, and set a bitmap drawing cache
            markerView.measure(metrics.widthPixels, metrics.heightPixels);

            markerView.layout(0, 0, metrics.widthPixels, metrics.heightPixels);

            markerView.buildDrawingCache();

            // The bitmap matches the measured size of the view so the whole view fits. ARGB_8888
            // keeps the transparent areas around the marker shape.
            Bitmap bitmap = Bitmap.createBitmap(
                    markerView.getMeasuredWidth(),
                    markerView.getMeasuredHeight(),
                    Bitmap.Config.ARGB_8888
            );
            Canvas canvas = new Canvas(bitmap);

            // Drawing onto a Canvas that wraps the bitmap copies the view's current look into the
            // bitmap. Later changes to the shared view do not affect icons that were already made.
            markerView.draw(canvas);

            options.icon(BitmapDescriptorFactory.fromBitmap(bitmap));


        }

        @Override
        public final void onClusterItemRendered(ClusterItem item, Marker marker) {
            // Maps each rendered marker back to its Branch, keyed by marker.getId().
            markersById.put(marker.getId(), (Branch) item);
        }

        public MarkerRenderer(Context context, GoogleMap map, ClusterManager<Branch> clusterManager) {
            super(context, map, clusterManager);
        }
    }

    /**
     * Asks whether to open the location settings. YES is handled by LocationSettingsClickListener,
     * and NO uses the shared DialogCancelListener instance.
     */
    public final void showGpsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(this.getText(R.string.dialog_content_gps));
        builder.setPositiveButton("YES", new LocationSettingsClickListener(this));
        builder.setNegativeButton("NO", DialogCancelListener.INSTANCE);
        builder.create().show();
    }

}
