package com.ixranor.kps.ui.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;

import com.ixranor.kps.R;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.ActionBar;

import app.locations.AtmListFragment;
import app.locations.BranchListFragment;
import app.util.ScreenHelpers;

public class LocationActivity extends AppCompatActivity implements View.OnClickListener {

	public ActionBar supportActionBar;

	/**
	 * Calls the superclass method to create the activity, sets the content view to the activity_location layout, and
	 * initializes the toolbar and support action bar. Also sets the title of the app bar to "Locate Our Branches & ATMs",
	 * and sets click listeners for two buttons (iv_branches and iv_atms) which call the onClick method when pressed.
	 *
	 * @param savedInstanceState a Bundle object containing the activity's previous state, if there is any
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		supportActionBar = getSupportActionBar();
		// The guard skips the action bar setup when none was returned, so onCreate can still
		// finish.
		if (supportActionBar != null) {
			supportActionBar.setDisplayShowHomeEnabled(true);
			supportActionBar.setDisplayHomeAsUpEnabled(true);
		}
		CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
		collapsingToolbarLayout.setTitle("Locate Our Branches & ATMs");

		// Both buttons share this activity as their listener, and onClick tells them apart by view
		// id.
		findViewById(R.id.iv_branches).setOnClickListener(this);
		findViewById(R.id.iv_atms).setOnClickListener(this);
	}

	/**
	 * This method is called when the user presses the back button.
	 */
	@Override
	public final void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Handles the click events of the views on this activity.
	 * This method creates and shows the corresponding fragment based on the clicked view.
	 * @param view The view that was clicked.
	 */
	@Override
	public void onClick(View view) {
		Fragment fragment = null;
		// Only the two image buttons registered in onCreate reach this switch. Any other id
		// returns early, so showFragment never receives the initial null.
		switch (view.getId()) {

			case R.id.iv_branches:
				fragment = new BranchListFragment();
				break;
			case R.id.iv_atms:
				fragment = new AtmListFragment();
				break;
			default:
				return;

		}

		showFragment(fragment);

	}

	/**
	 * Shows the specified fragment
	 *
	 * @param fragment Fragment to be shown
	 */
	public final void showFragment(Fragment fragment) {
		// Each branch or ATM click goes through here and places the new fragment into R.id.content
		// with the slide_in and slide_out animations.
		FragmentTransaction fragmentTransaction = ScreenHelpers.beginAnimated(getSupportFragmentManager(), R.anim.slide_in, R.anim.slide_out, 0, 0);
		fragmentTransaction.replace(R.id.content, fragment, null);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The toolbar home icon runs the same back handling as the system back button, so both
		// behave alike.
		if (id == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
