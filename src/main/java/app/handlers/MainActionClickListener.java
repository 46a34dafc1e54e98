/*
 * Handles three drawer actions on MainActivity, chosen by type: 0 logs out to the welcome screen,
 * 1 opens PIN change, and any other value shares the app through a text chooser.
 */
package app.handlers;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ixranor.kps.ui.activities.ChangePinActivity;
import com.ixranor.kps.ui.activities.MainActivity;
import com.ixranor.kps.ui.activities.WelcomeActivity;

/**
 * Navigation drawer action handler for MainActivity logout/change-pin/share.
 * The type field determines which action to perform.
 */
public final class MainActionClickListener implements View.OnClickListener {

    public final MainActivity activity;
    public final int type;

    public MainActionClickListener(MainActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                activity.startActivity(new Intent((Context) activity, WelcomeActivity.class));
                // finishAffinity closes this activity and those below it in the task with the same
                // affinity, so back cannot return into the signed-in screens after logout.
                activity.finishAffinity();
                activity.finish();
                break;
            case 1:
                activity.startActivity(new Intent((Context) activity, ChangePinActivity.class));
                // The drawer closes after the new activity starts, so it is already shut when the
                // user comes back.
                activity.drawerLayout.closeDrawers();
                break;
            default:
                // Any exception while building or starting the share chooser is swallowed.
                // the drawer still closes afterwards.
                try {
                    // The app's label resource becomes the share subject; if labelRes is 0,
                    // getString throws and the catch below skips the share.
                    int resId = activity.getApplicationInfo().labelRes;
                    Intent shareIntent = new Intent("android.intent.action.SEND");
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra("android.intent.extra.SUBJECT", activity.getString(resId));
                    shareIntent.putExtra("android.intent.extra.TEXT",
                            "Hi! Check the New Improved Northwind Savings  Mobile  App!");
                    // The chooser lets the user pick the receiving app each time instead of using
                    // a default one.
                    activity.startActivity(Intent.createChooser(shareIntent, "Share Northwind Savings With:"));
                } catch (Exception ignored) {
                }
                activity.drawerLayout.closeDrawers();
                break;
        }
    }
}
