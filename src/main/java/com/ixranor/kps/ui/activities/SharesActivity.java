/*
 * Hosts SharesMenuFragment in R.id.container under a toolbar titled "Shares" and inherits
 * IdleTimeoutActivity's behaviour. The toolbar's home button calls onBackPressed, and the
 * superclass result is still returned.
 */
package com.ixranor.kps.ui.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixranor.kps.R;

import app.fragments3.SharesMenuFragment;

public class SharesActivity extends IdleTimeoutActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shares);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Shares");
        // A restored activity already holds its fragment.
        if (savedInstanceState != null) return;
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        SharesMenuFragment sharesFragment = new SharesMenuFragment();
        androidx.fragment.app.FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        // TRANSIT_FRAGMENT_OPEN applies the standard open transition to the add. commit() only
        // schedules the transaction, so the fragment attaches after onCreate returns.
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.add(R.id.container, sharesFragment, null);
        transaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes back, and the superclass still runs afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
