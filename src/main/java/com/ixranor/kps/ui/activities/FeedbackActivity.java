package com.ixranor.kps.ui.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.a_2;
import androidx.fragment.app.x_2;

import com.ixranor.kps.R;

import androidx.appcompat.app.AppCompatActivity;

import app.feedback.FeedbackFragment;

/**
 * Hosts FeedbackFragment under a "FEEDBACK" title. It extends AppCompatActivity, not IdleTimeoutActivity, so no
 * idle timeout or session clearing runs on this screen.
 */
public class FeedbackActivity extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("FEEDBACK");

        x_2 fragmentManager = getSupportFragmentManager();
        a_2 fragmentTransaction = new a_2(fragmentManager);

        // Create new fragments and transaction
        FeedbackFragment existingFragment = new FeedbackFragment();
        // Add the fragment to the container view
        fragmentTransaction.g(R.id.container, existingFragment,null,1);
        // Fragment open transition
        fragmentTransaction.f = 4097;
        // Commit the transaction
        fragmentTransaction.e();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow triggers onBackPressed, but the method still returns super's result instead
        // of true. ContactUsActivity returns true here.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
