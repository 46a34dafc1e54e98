/*
 * Hosts the airtime purchase menu: it sets up the toolbar with an up arrow and title, then places
 * an AirtimeMenuFragment in R.id.container.
 */
package com.ixranor.kps.ui.activities;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixranor.kps.R;

import app.fragments2.AirtimeMenuFragment;

public class AirtimeTopUpActivity extends IdleTimeoutActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_airtime_top_up);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("BUY AIRTIME");



        // Created with no arguments. It is committed only on first creation; on restore the
        // fragment manager brings back the saved instance.
        AirtimeMenuFragment  airtimeMenuFragment=new AirtimeMenuFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transition = fragmentManager.beginTransaction();
        // The open transition plays only when the transaction is committed, which happens only
        // when there is no saved state.
        transition.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transition.add(R.id.container, airtimeMenuFragment, null);
        if (savedInstanceState == null) {
            transition.commit();
        }
        transition.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out, 0, 0);

    }
}
