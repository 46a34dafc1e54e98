package com.ixranor.kps.ui.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.x_2;

import com.ixranor.kps.R;

import app.fragments3.SharesMenuFragment;

/**
 * Hosts SharesMenuFragment in R.id.container under a "Shares" toolbar.
 */
public class SharesActivity extends IdleTimeoutActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shares);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Shares");
        x_2 supportFragmentManager = getSupportFragmentManager();
        SharesMenuFragment sharesFragment = new SharesMenuFragment();
        androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(supportFragmentManager);
        transaction.f = 4097;
        transaction.g(R.id.container, sharesFragment, null, 1);
        transaction.e();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home triggers back navigation, but the item still reaches the superclass, whose result
        // is returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
