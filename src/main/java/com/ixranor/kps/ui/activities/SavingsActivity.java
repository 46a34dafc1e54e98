/*
 * Savings menu with two cards, one for opening lock savings and one for depositing to them. Each
 * card gets a listener object built with this activity and a numeric selector. replaceFragment
 * swaps a fragment into the window's content container with slide animations and pushes it on the
 * back stack, so Back returns to the cards.
 */
package com.ixranor.kps.ui.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.ixranor.kps.R;

import java.util.HashMap;

import app.standingorders.DialogClickListener;
import app.standingorders.ClickRouter;

import app.net.ApiClientFactory;
import app.net.Session;
import app.util.ScreenHelpers;

import dialogs.MessageDialog;

import session.SessionUtils;

public class SavingsActivity extends IdleTimeoutActivity {
    public static final int DEFAULT_FLAG = 0;

    /**
     * The target is android.R.id.content, the window's root content container, rather than a
     * container inside activity_savings. The enter and exit animations are slide_left_in and
     * slide_right_in.
     */
    public void replaceFragment(Fragment fragment) {
        androidx.fragment.app.FragmentTransaction ft = ScreenHelpers.beginAnimated(getSupportFragmentManager(), R.anim.slide_left_in,
                R.anim.slide_right_in, 0, 0);
        ft.replace(android.R.id.content, fragment, null);
        // With a back-stack entry, Back pops this replacement before it finishes the activity.
        ft.addToBackStack(null);
        ft.commit();
    }
    public Session session;

    public SavingsActivity() {
        new HashMap<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_savings);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("SAVINGS");
        new MessageDialog(this, 5).setCancelable(false);
        this.session = ApiClientFactory.getSession();
        SessionUtils.getUsername(this);
        CardView cv_open_lock_savings = (CardView) findViewById(R.id.cv_open_lock_savings);
        CardView cv_deposit_lock_savings = (CardView) findViewById(R.id.cv_deposit_lock_savings);
        cv_open_lock_savings.setOnClickListener(new DialogClickListener(this, 6));
        // The two cards use different listener classes, DialogClickListener with 6 and ClickRouter
        // with 8, and this activity is passed to each.
        cv_deposit_lock_savings.setOnClickListener(new ClickRouter(this, 8));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes back, and the superclass result is still returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
