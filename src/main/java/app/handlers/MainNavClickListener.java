package app.handlers;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ixranor.kps.ui.activities.MainActivity;
import com.ixranor.kps.ui.activities.UserProfileActivity;

import app.fragments.AppInfoFragment;
import app.fragments.SecurityFaqsFragment;

/**
 * Navigation drawer click handler for MainActivity menu items.
 * The type field determines which screen to open.
 */
public final class MainNavClickListener implements View.OnClickListener {

    public final MainActivity activity;
    public final int type;

    public MainNavClickListener(MainActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public final void onClick(View view) {
        // Type 0 starts the profile activity and leaves the drawer untouched. Other types swap in
        // a new fragment and then close the drawer.
        switch (type) {
            case 0:
                activity.startActivity(new Intent((Context) activity, UserProfileActivity.class));
                break;
            case 1:
                // A new fragment instance is created on every click.
                activity.showFragment(new AppInfoFragment());
                activity.drawerLayout.closeDrawers();
                break;
            default:
                activity.showFragment(new SecurityFaqsFragment());
                activity.drawerLayout.closeDrawers();
                break;
        }
    }
}
