/*
 * Shows a customer-care screen with a collapsing toolbar titled "Customer Care" and four tappable
 * social labels. Each label gets a click listener built with this activity and a small integer
 * code. The toolbar is installed as the support action bar with an up arrow, and pressing up is
 * routed to onBackPressed. openLink is a public helper that opens a URL in whatever installed app
 * can view it, and does nothing if no app can.
 */
package com.ixranor.kps.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ixranor.kps.R;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.handlers.SocialLinkClickListener;
import app.standingorders.ClickRouter;
import app.standingorders.DialogClickListener;

public class ContactUsActivity extends AppCompatActivity {

    public static final int DEFAULT_VALUE = 0;

    public CollapsingToolbarLayout collapsingToolbar;
    public TextView facebookText,twitterText,linkedinText,youtubeText;
    public ActionBar actionBar;

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }



    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.test);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        // getSupportActionBar is nullable, so the up-arrow flags are set only when a bar is
        // actually present.
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        collapsingToolbar = findViewById(R.id.collapsing_toolbar);

        facebookText= findViewById(R.id.tvFb);
        twitterText= findViewById(R.id.tvTwitter);
        linkedinText= findViewById(R.id.tvLinkin);
        youtubeText= findViewById(R.id.tvYoutube);

        // The title goes on the collapsing layout rather than the action bar, because that layout
        // draws the title as it expands and collapses.
        collapsingToolbar.setTitle("Customer Care");

        String phoneNumber = getString(R.string.cb_phone_one);

        twitterText.setOnClickListener(new SocialLinkClickListener(this, 0));
        facebookText.setOnClickListener(new DialogClickListener(this, 2));
        linkedinText.setOnClickListener(new ClickRouter(this, 4));
        youtubeText.setOnClickListener(new SocialLinkClickListener(this, 1));
    }


    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar menu items
        switch (item.getItemId()) {
            // The toolbar's up arrow arrives as android.R.id.home and is handled like the system
            // back key.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public final void openLink(String url) {
        Uri webpage = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        // resolveActivity returns null when no installed app can view the URI. Starting the intent
        // anyway would throw ActivityNotFoundException, so the link is silently ignored instead.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }
}
