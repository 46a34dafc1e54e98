/*
 * Cash withdrawal screen: it sets up the toolbar with an up arrow and, on first creation only,
 * adds WithdrawalMenuFragment to R.id.container. The up arrow acts like back.
 */
package com.ixranor.kps.ui.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.ixranor.kps.R;

import app.reports.WithdrawalMenuFragment;

public class CashWithdrawal extends IdleTimeoutActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_withdrawal);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Cash Withdrawal");
        // A restored activity already holds its fragment.
        if (savedInstanceState != null) return;
        FragmentManager fragmentManager = getSupportFragmentManager();
        WithdrawalMenuFragment withdrawalMenuFragment=new WithdrawalMenuFragment();
        FragmentTransaction transition = fragmentManager.beginTransaction();
        // The open transition plays when the menu fragment first appears.
        transition.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transition.add(R.id.container, withdrawalMenuFragment, null);
        transition.commit();

    }
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The switch is the last statement before the return, so after onBackPressed the item
        // still goes to super.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
