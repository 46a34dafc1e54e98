package com.ixranor.kps.ui.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.x_2;

import com.ixranor.kps.R;

import androidx.appcompat.app.AppCompatActivity;

import app.screens.RefundsTrackerFragment;

/**
 * Hosts RefundsTrackerFragment in R.id.container under a "REFUNDS REQUEST" toolbar.
 */
public class RefundsActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refunds);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("REFUNDS REQUEST");
        x_2 supportFragmentManager = getSupportFragmentManager();
        RefundsTrackerFragment refundsTrackerFragment = new RefundsTrackerFragment();
        androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(supportFragmentManager);
        transaction.f = 4097;
        transaction.g(R.id.container, refundsTrackerFragment, null, 1);
        transaction.e();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home triggers back navigation, but the item is still passed to the superclass, whose
        // result is returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
