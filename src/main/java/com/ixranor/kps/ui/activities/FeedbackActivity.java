package com.ixranor.kps.ui.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.ixranor.kps.R;

import androidx.appcompat.app.AppCompatActivity;

import app.feedback.FeedbackFragment;

/**
 * Hosts FeedbackFragment under a "FEEDBACK" title. It extends AppCompatActivity, not IdleTimeoutActivity, so no
 * idle timeout or session clearing runs on this screen.
 */
public class FeedbackActivity extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("FEEDBACK");

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Create new fragments and transaction
        FeedbackFragment existingFragment = new FeedbackFragment();
        // Add the fragment to the container view
        if (savedInstanceState == null) {
            fragmentTransaction.add(R.id.container, existingFragment, null);
        }
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Commit the transaction
        fragmentTransaction.commit();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow triggers onBackPressed, but the method still returns super's result instead
        // of true. ContactUsActivity returns true here.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
