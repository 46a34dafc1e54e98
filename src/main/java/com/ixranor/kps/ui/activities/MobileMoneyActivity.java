/*
 * Hosts the mobile money menu. It sets up a toolbar with an up arrow and a fixed title, then
 * places a MobileMoneyMenuFragment in R.id.container on the first creation only.
 */
package com.ixranor.kps.ui.activities;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixranor.kps.R;

import app.fragments2.MobileMoneyMenuFragment;

public class MobileMoneyActivity extends IdleTimeoutActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_money);

        // Initialize Action Bar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Mobile Money");

        // A restored activity already holds its fragment.
        if (savedInstanceState != null) return;
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        MobileMoneyMenuFragment fragment = new MobileMoneyMenuFragment();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // add is used rather than replace because the container starts empty. The open transition
        // animates the first appearance.
        fragmentTransaction.add(R.id.container, fragment, null);
        fragmentTransaction.commit();
    }
}
