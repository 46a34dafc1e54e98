/*
 * Click listener that opens MoreAnalysisActivity from the HomeFragment it holds. selectTab
 * installs it on the more-details button when the analysis tab is chosen.
 */
package app.fragments;

import android.content.Intent;
import android.view.View;

import com.ixranor.kps.ui.activities.MoreAnalysisActivity;

public final class MoreAnalysisClickListener implements View.OnClickListener {
    public final HomeFragment homeFragment;

    public MoreAnalysisClickListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.homeFragment.getActivity(), MoreAnalysisActivity.class);
        this.homeFragment.startActivity(intent);
    }
}
