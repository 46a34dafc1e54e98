package com.ixranor.kps.ui.activities;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;

import com.ixranor.kps.R;

import app.fragments2.MobileMoneyMenuFragment;

/**
 * Hosts the mobile money menu fragment under a toolbar, inside the idle timeout handling of
 * IdleTimeoutActivity.
 */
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

        FragmentManager fragmentManager = this.getSupportFragmentManager();
        MobileMoneyMenuFragment fragment = new MobileMoneyMenuFragment();
        BackStackRecord fragmentTransaction = new BackStackRecord(fragmentManager);
        // 4097 is the value of FragmentTransaction.TRANSIT_FRAGMENT_OPEN.
        fragmentTransaction.f = 4097;
        fragmentTransaction.g(R.id.container, fragment, null, 1);
        fragmentTransaction.e();
    }
}
