/*
 * Shows a menu of transfer options and opens a fragment for the card the user taps. onCreate reads
 * param1 and param2 from the launching intent and wires each card to onClick. onClick fills the
 * service, description and action fields for the chosen card, and openFragment packs those fields,
 * plus the two intent values, into the new fragment's arguments. The fragment replaces the whole
 * content area and goes on the back stack, so Back returns to this menu.
 */
package com.ixranor.kps.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixranor.kps.R;

import app.handlers.DispatchClickListener;

import app.landetra.LandeTraListFragment;
import app.landetra.LandeTraSettingsFragment;

import session.SessionUtils;

public class LandeTraActivity extends IdleTimeoutActivity implements View.OnClickListener {
    /**
     * These fields are shared state between onClick and openFragment. onClick must set them before
     * openFragment reads them.
     */
    public String action, service, description, actionTitle, firstParam;
    public static final int NO_SELECTION = 0;

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    public void onClick(View v) {
        Fragment fragment = null;

        switch (v.getId()) {
            // The first card takes its labels from string resources, while the other cards use
            // literal text. All three list cards open a LandeTraListFragment and differ only in
            // service, description and action.
            case R.id.ly_layout_send_to_account:
                service = getString(R.string.pesa_send_to_account);
                description = getString(R.string.pesa_link_to_account_des);
                action = "toAccount";
                fragment = new LandeTraListFragment();

                break;
            case R.id.ly_layout_send_to_phone:
                service = "PESA SEND TO Phone";
                description = "Send to Phone Number";
                action = "toPhone";
                fragment = new LandeTraListFragment();

                break;
            case R.id.link_send_to_card:
                service = "PESA SEND TO CARD";
                description = "Send to Debit Card";
                action = "toCard";
                fragment = new LandeTraListFragment();

                break;
            case R.id.pesa_link_setting:
                service = "PESA LINK SETTINGS";
                description = "Configure pesa link";
                // action is not assigned in this case. The bundle therefore carries whatever
                // action the last list card set, or null if no list card was tapped yet.
                fragment = new LandeTraSettingsFragment();
                break;
            default:
                // Views other than the four cards return before openFragment, so openFragment
                // never receives a null fragment from here.
                return;

        }

        openFragment(fragment);
    }

    /**
     * The receiving fragment must read the same keys: "service", "dec", "action", "param1" and
     * "param2".
     */
    public final void openFragment(Fragment fragment) {
        FragmentManager manager = this.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("service", service);
        bundle.putString("dec", description);
        bundle.putString("action", action);
        bundle.putString("param1", firstParam);
        bundle.putString("param2", actionTitle);
        fragment.setArguments(bundle);
        // The new fragment slides in and the old one slides out. The two zeros give no animation
        // when the back stack pops.
        fragmentTransaction.setCustomAnimations(R.anim.slide_in, R.anim.slide_out, 0, 0);
        fragmentTransaction.replace(android.R.id.content, fragment, null);
        // Adding the transaction to the back stack lets Back undo the replace and show the card
        // menu again.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    public final void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_pesa_link);

        // The launching intent must carry extras. param2 becomes the header title, and param1 is
        // stored for every fragment opened later.
        actionTitle = getIntent().getExtras().getString("param2");
        firstParam = getIntent().getExtras().getString("param1");

        findViewById(R.id.bt_close).setOnClickListener(new DispatchClickListener(this, 6));
        TextView textView = findViewById(R.id.action_TextView);
        textView.setText(actionTitle);

        CardView cardView = findViewById(R.id.ly_layout_send_to_account);
        cardView.setOnClickListener(this);

        cardView = findViewById(R.id.ly_layout_send_to_phone);
        cardView.setOnClickListener(this);

        cardView = findViewById(R.id.link_send_to_card);
        cardView.setOnClickListener(this);

        cardView = findViewById(R.id.pesa_link_setting);
        cardView.setOnClickListener(this);
    }

    public final void onPause() {
        super.onPause();
        // Each pause passes false to SessionUtils.setActive for this activity.
        SessionUtils.setActive(this, false);
    }
}
