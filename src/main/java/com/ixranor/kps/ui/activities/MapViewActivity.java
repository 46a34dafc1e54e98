package com.ixranor.kps.ui.activities;

import a7.m_2;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.ixranor.kps.R;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.Snackbar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import e.t_2;

import app.handlers.ActivityCallbacks;
import app.handlers.DialogCancelListener;
import app.handlers.FragmentCallbacks;
import app.handlers.LocationSettingsClickListener;

import l4.GoogleMap;
import l4.OnMapReadyCallback;

import n4.Marker;
import n4.MarkerOptions;
import n4.RuntimeRemoteException;

import p6.ClusterItem;
import p6.ClusterManager;

import r6.DefaultClusterRenderer;

import w1.Branch;

import app.oblanex.s0_2;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows one branch, passed in the launching intent, as a clustered marker on a map that opens
 * centred on it.
 */
public class MapViewActivity extends AppCompatActivity implements View.OnClickListener, OnMapReadyCallback {
    public static final int NO_SELECTION = 0;
    public GoogleMap googleMap;
    public View contentView;
    public ClusterManager<Branch> clusterManager;
    public ArrayList locations;

    public ImageView markerBackground;
    public HashMap<String, Branch> markersById = new HashMap<>();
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
        // The launching intent must carry a serializable Branch under the key "location";
        // onMapReady reads its coordinates.
        location = (Branch) extras.getSerializable("location");
        locations.add(location);

        // Inflate marker view
        markerView = inflater.inflate(R.layout.maps_marker, null);
        // This one inflated view is shared by every marker: the renderer tints, measures and draws
        // it again for each item.
        markerBackground = markerView.findViewById(R.id.marker_icon);
        markerBackground = markerView.findViewById(R.id.marker_bg);

        SupportMapFragment mapFragment =
                (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);

        // The map arrives later in onMapReady, which relies on location and markerView having been
        // set above.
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
        try {
            googleMap.a.n0();
        } catch (RemoteException ex) {
            // RemoteException is checked and onMapReady cannot declare it, so every map call below
            // rethrows it wrapped in the same way.
            throw new RuntimeRemoteException(ex);
        }

        // Configure the map's UI settings
        try {
            ((m4.e_2) googleMap.b().f).p0();
        } catch (RemoteException ex) {
            throw new RuntimeRemoteException(ex);
        }
        try {
            ((m4.e_2) googleMap.b().f).A();
        } catch (RemoteException ex) {
            throw new RuntimeRemoteException(ex);
        }
        try {
            ((m4.e_2) googleMap.b().f).v();
        } catch (RemoteException ex) {
            throw new RuntimeRemoteException(ex);
        }
        try {
            ((m4.e_2) googleMap.b().f).i();
        } catch (RemoteException ex) {
            throw new RuntimeRemoteException(ex);
        }
        try {
            ((m4.e_2) googleMap.b().f).r();
        } catch (RemoteException ex) {
            throw new RuntimeRemoteException(ex);
        }
        try {
            ((m4.e_2) googleMap.b().f).B();
        } catch (RemoteException ex) {
            throw new RuntimeRemoteException(ex);
        }

        this.googleMap = googleMap;

        LatLng pos = new LatLng(location.latitude, location.longitude);
        // Zoom 9.0 around the branch; the update is applied to the map further down.
        t_2 cameraUpdate = m_2.F(pos, 9.0F);


        // Built only after this.googleMap is assigned, because the manager and its renderer are
        // created with the map.
        clusterManager = new ClusterManager<>(this, this.googleMap);
        MarkerRenderer markerRenderer =
                new MarkerRenderer(this, this.googleMap, clusterManager);
        clusterManager.setRenderer(markerRenderer);

        // Let the cluster manager react when the camera stops moving
        try {
            if (clusterManager == null) {
                this.googleMap.a.m(null);
            } else {
                this.googleMap.a.m(new l4.g_2(clusterManager));
            }
        } catch (RemoteException ex) {
            throw new RuntimeRemoteException(ex);
        }

        try {
            this.googleMap.a.J((e4.b_2) cameraUpdate.f);
        } catch (RemoteException ex) {
            throw new RuntimeRemoteException(ex);
        }

        try {
            this.googleMap.a.l(new l4.e_2(new ActivityCallbacks(this, 3)));
        } catch (RemoteException ex) {
            throw new RuntimeRemoteException(ex);
        }

        // API 22 and lower grant permissions at install time, so only 23 and up need the runtime
        // check.
        if (Build.VERSION.SDK_INT <= 22 || a0.a_2.a(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            try {
                ((m4.e_2) this.googleMap.b().f).U();
            } catch (RemoteException ex) {
                throw new RuntimeRemoteException(ex);
            }

            try {
                this.googleMap.a.Q();
            } catch (RemoteException ex) {
                throw new RuntimeRemoteException(ex);
            }

            try {
                this.googleMap.a.e0(new l4.f_2(new FragmentCallbacks(this, 5)));
            } catch (RemoteException ex) {
                throw new RuntimeRemoteException(ex);
            }

        }

        // Clearing first means a repeated onMapReady replaces the items instead of adding a second
        // copy.
        clusterManager.clearItems();
        clusterManager.addItems(locations);
        if (locations.size() == 0) {
            // Show empty message
            Snackbar.j(contentView, "No items").l();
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
            // The toolbar's up arrow arrives as android.R.id.home and is handled as a back press.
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
     * Turns each Branch into a marker whose icon is a bitmap drawn from the shared marker view.
     */
    public final class MarkerRenderer extends DefaultClusterRenderer {

        @Override
        public final void onBeforeClusterItemRendered(ClusterItem item, MarkerOptions options) {
            Branch location = (Branch) item;

            // Set background color tint
            markerBackground.setColorFilter(MapViewActivity.this.getResources().getColor(R.color.marker_primary));

            options.g = location.name;

            // Getting a BitmapDescriptor from a View
            DisplayMetrics metrics = new DisplayMetrics();
            // The screen size in pixels bounds the marker view when it is measured and laid out.
            MapViewActivity.this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // set the view to be measured, laid out, and set a bitmap drawing cache
            markerView.measure(metrics.widthPixels, metrics.heightPixels);

            markerView.layout(0, 0, metrics.widthPixels, metrics.heightPixels);

            markerView.buildDrawingCache();

            // Bitmap size follows the measured view; ARGB_8888 keeps transparency at 4 bytes a
            // pixel, so a 100 x 120 view takes 48,000 bytes.
            Bitmap bitmap = Bitmap.createBitmap(
                    markerView.getMeasuredWidth(),
                    markerView.getMeasuredHeight(),
                    Bitmap.Config.ARGB_8888
            );
            Canvas canvas = new Canvas(bitmap);

            markerView.draw(canvas);

            options.i = s0_2.f(bitmap);


        }

        @Override
        public final void onClusterItemRendered(ClusterItem item, Marker marker) {
            // Maps each rendered marker back to its Branch, keyed by marker.a().
            markersById.put(marker.a(), (Branch) item);
        }

        public MarkerRenderer(Context context, GoogleMap map, ClusterManager<Branch> clusterManager) {
            super(context, map, clusterManager);
        }
    }

    /**
     * YES is handled by LocationSettingsClickListener, NO by DialogCancelListener.INSTANCE.
     */
    public final void showGpsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.a.f = this.getText(R.string.dialog_content_gps);
        AlertController.AlertParams params = builder.a;
        params.g = "YES";
        params.h = new LocationSettingsClickListener(this);
        params.i = "NO";
        params.j = DialogCancelListener.INSTANCE;
        builder.a().show();
    }

}
