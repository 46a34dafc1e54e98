package com.ixranor.kps.ui.activities;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.ixranor.kps.R;

import app.ui.fragments.RequestsFragment;

/**
 * Extends IdleTimeoutActivity, so this screen takes part in the idle timeout and in clearing the
 * session on background and foreground moves.
 */
public class CustomerRequests extends IdleTimeoutActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_requests);

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("CUSTOMER REQUESTS");

        FragmentManager fragmentManager = getSupportFragmentManager();
        // RequestsFragment is added to R.id.container only when there is no saved state to restore it from.
        if (savedInstanceState != null) return;
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Create new fragments and transaction
        RequestsFragment existingFragment = new RequestsFragment();
        // Add the fragment to the container view
        fragmentTransaction.add(R.id.container, existingFragment, null);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Commit the transaction
        fragmentTransaction.commit();
    }
}
