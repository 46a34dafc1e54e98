/*
 * Click listener that opens RecentActivity from the HomeFragment it holds. selectTab installs it
 * on the more-details button for any tab other than analysis.
 */
package app.fragments;

import android.content.Intent;
import android.view.View;

import com.ixranor.kps.ui.activities.RecentActivity;

public final class RecentActivityClickListener implements View.OnClickListener {
    public final HomeFragment homeFragment;

    public RecentActivityClickListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.homeFragment.getActivity(), RecentActivity.class);
        this.homeFragment.startActivity(intent);
    }
}
