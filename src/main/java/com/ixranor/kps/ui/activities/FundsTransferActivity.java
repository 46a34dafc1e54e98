/*
 * Hosts TransferMenuFragment in R.id.container under a "TRANSFER FUNDS" toolbar, and inherits the
 * idle-timeout and session handling of IdleTimeoutActivity. The fragment is added only on a fresh
 * start, and the up arrow behaves like the back key.
 */
package com.ixranor.kps.ui.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixranor.kps.R;

import app.transfer.TransferMenuFragment;

public class FundsTransferActivity extends IdleTimeoutActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_funds_transfer);

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        // This relies on setSupportActionBar having run just above, so that the bar exists when
        // the up arrow and title are set.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("TRANSFER FUNDS");

        // A restored activity already holds its fragment.
        if (savedInstanceState != null) return;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Create new fragments and transaction
        TransferMenuFragment existingFragment = new TransferMenuFragment();
        // Add the fragment to the container view
        fragmentTransaction.add(R.id.container, existingFragment,null);
        // The open transition animates the fragment in when the transaction commits.
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Commit the transaction
        fragmentTransaction.commit();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // After handling up, control still falls through to super, and super's result is returned
        // for every item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

}
