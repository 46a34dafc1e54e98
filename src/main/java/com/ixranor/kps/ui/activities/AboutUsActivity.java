/*
 * Shows the about-us screen under a collapsing toolbar, with an up arrow that acts as back. The
 * four content views and their icons are looked up once and kept in public fields. Each icon's
 * click listener is given this activity and an integer kind, and the listeners do the showing and
 * hiding, not this class.
 */
package com.ixranor.kps.ui.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.ixranor.kps.R;

import app.handlers.AboutUsToggleListener;
import app.handlers.DispatchClickListener;
import app.standingorders.ClickRouter;

/**
 * About us: four collapsible sections (about, mission, vision, terms and conditions), each
 * toggled by its plus/minus icon.
 */
public class AboutUsActivity extends AppCompatActivity {
    public View aboutContent, missionContent, visionContent, tcContent;
    public ImageView aboutMinimizeIcon, missionMinimizeIcon, visionMinimizeIcon, tcMinimizeIcon;
    public ActionBar actionBar;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede every findViewById below; before the layout is set those lookups return
        // null.
        setContentView(R.layout.activity_about_us);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar becomes the action bar, so getSupportActionBar and the home item below refer
        // to it.
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        ((CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar)).setTitle("About Us");

        // These references stay valid for the activity's lifetime, which the listeners rely on
        // when they are handed this activity.
        aboutContent = findViewById(R.id.about_content);
        missionContent = findViewById(R.id.mission_content);
        visionContent = findViewById(R.id.vision_content);
        tcContent = findViewById(R.id.tc_content);
        aboutMinimizeIcon = findViewById(R.id.about_minimize);
        missionMinimizeIcon = findViewById(R.id.mission_minimize);
        visionMinimizeIcon = findViewById(R.id.vision_minimize);
        tcMinimizeIcon = findViewById(R.id.tc_minimize);

        aboutMinimizeIcon.setOnClickListener(new AboutUsToggleListener(this, 0));
        missionMinimizeIcon.setOnClickListener(new ClickRouter(this, 1));
        visionMinimizeIcon.setOnClickListener(new DispatchClickListener(this, 0));
        tcMinimizeIcon.setOnClickListener(new AboutUsToggleListener(this, 1));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow behaves exactly like the back button; returning true stops any further
            // handling of the item.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
