package com.ixranor.kps.ui.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.ixranor.kps.R;

import app.loyalty.LoyaltyPointsFragment;

public class LoyaltyPoints extends IdleTimeoutActivity {

	/**
	 * Called when the activity is first created. This is where you should do all of your normal static set up:
	 * create views, bind data to lists, etc. This method is always followed by onStart().
	 *
	 * @param savedInstanceState If the activity is being re-initialized after previously being shut down then this
	 *                            Bundle contains the data it most recently supplied in onSaveInstanceState(Bundle).
	 *                            Note: Otherwise it is null.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loyalty_points);

		// The toolbar
		Toolbar toolbar = findViewById(R.id.toolbar);

		// Sets the Toolbar to act as the ActionBar for this Activity window.
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Loyalty Points");


		// A restored activity already holds its LoyaltyPointsFragment.
		if (savedInstanceState != null) {
			return;
		}

		// Begin the transaction
		FragmentManager ft = getSupportFragmentManager();
		// A new LoyaltyPointsFragment is placed into R.id.container on first creation.
		LoyaltyPointsFragment loyaltyPointsFragment = new LoyaltyPointsFragment();
		FragmentTransaction transaction = ft.beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.add(R.id.container, loyaltyPointsFragment, null);
		transaction.commit();

	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == android.R.id.home) {

			// Home does not return true here, so after onBackPressed the item still goes on to the
			// superclass handler.
			onBackPressed();
		}


		return super.onOptionsItemSelected(item);
	}

}
