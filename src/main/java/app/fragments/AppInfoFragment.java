/*
 * Connects six rows of the app info layout to three listener classes. Each listener is built with
 * this fragment and a mode number that picks its action. buildStoreIntent is the shared helper
 * that turns a store base address into a listing intent for this app's package.
 */
package app.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ixranor.kps.R;

/**
 * App info page from the drawer: rate the app, check the store listing, visit the website, share
 * the app, read the terms, and close.
 */
public class AppInfoFragment extends Fragment {
    /** Dismissed by MultiActionClickListener's mode 2. */
    public Dialog termsDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_info, container, false);
        view.findViewById(R.id.app_info_rate).setOnClickListener(new RateAppClickListener(this, 0));
        view.findViewById(R.id.app_info_website).setOnClickListener(new RateAppClickListener(this, 1));
        view.findViewById(R.id.app_info_share).setOnClickListener(new ShareAppClickListener(this, 0));
        view.findViewById(R.id.app_info_close).setOnClickListener(new ShareAppClickListener(this, 1));
        view.findViewById(R.id.app_info_update).setOnClickListener(new MultiActionClickListener(this, 0));
        view.findViewById(R.id.app_info_terms).setOnClickListener(new MultiActionClickListener(this, 1));
        return view;
    }

    /** The store listing of this app under the given base, e.g. "market://details". */
    public Intent buildStoreIntent(String base) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(base + "?id=" + requireContext().getPackageName()));
        // NO_HISTORY keeps the opened screen out of the history once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        return intent;
    }
}
