/*
 * Hosts the financial analysis screen. It sets up a toolbar with an up arrow and a fixed title,
 * then adds a FinancialAnalysisFragment to R.id.container on first creation, the same way
 * MobileMoneyActivity adds its menu.
 */
package com.ixranor.kps.ui.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.ixranor.kps.R;

import analysis.ui.FinancialAnalysisFragment;

public class MoreAnalysisActivity extends IdleTimeoutActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_analysis);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("FINANCIAL ANALYSIS");
        // A restored activity already holds its fragment.
        if (savedInstanceState != null) return;
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FinancialAnalysisFragment fragment = new FinancialAnalysisFragment();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // add is used rather than replace because the container is empty on a fresh start.
        fragmentTransaction.add(R.id.container, fragment, null);
        fragmentTransaction.commit();
    }


    public final void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The up arrow triggers the same path as Back. The result from the superclass is returned
     * whether or not the item was the up arrow.
     */
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();

        }
        return super.onOptionsItemSelected(item);

    }
}
