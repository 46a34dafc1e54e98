package app.handlers;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ixranor.kps.ui.activities.MainActivity;
import com.ixranor.kps.ui.activities.UserProfileActivity;

import app.ui.fragments.BeneficiaryListFragment;
import app.ui.fragments.NextOfKinListFragment;

/**
 * Navigation drawer click handler for MainActivity menu items.
 * The type field determines which screen to open.
 */
public final class MainMenuClickListener implements View.OnClickListener {

    public final MainActivity activity;
    public final int type;

    public MainMenuClickListener(MainActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public final void onClick(View view) {
        // Type 0 shows next of kin, type 1 starts the profile activity without closing the
        // drawer, and any other value shows the beneficiary list.
        switch (type) {
            case 0:
                // A new list fragment is built on every click, before the drawer closes.
                activity.showFragment(new NextOfKinListFragment());
                activity.drawerLayout.closeDrawers();
                break;
            case 1:
                activity.startActivity(new Intent((Context) activity, UserProfileActivity.class));
                break;
            default:
                activity.showFragment(new BeneficiaryListFragment());
                activity.drawerLayout.closeDrawers();
                break;
        }
    }
}
