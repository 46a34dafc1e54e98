/*
 * Handles two AppInfoFragment actions by mode: 0 shares a plain-text message through the system
 * chooser, and any other mode acts as a back button.
 */
package app.fragments;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ixranor.kps.R;

public final class ShareAppClickListener implements View.OnClickListener {
    public final int mode;
    public final AppInfoFragment host;

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                final AppInfoFragment fragment = host;
                final Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TITLE, fragment.getString(R.string.share_app));
                shareIntent.putExtra(Intent.EXTRA_TEXT, fragment.getString(R.string.share_app_text));
                shareIntent.setType("text/plain");
                // createChooser lets the user pick the target app each time; the title and text
                // come from the share_app and share_app_text string resources.
                fragment.startActivity(Intent.createChooser(shareIntent, fragment.getString(R.string.share_app)));
                break;
            }
            default: {
                final FragmentActivity activity = host.requireActivity();
                // Pops the top entry of the activity's fragment back stack, which removes a screen
                // that was added with addToBackStack.
                activity.getSupportFragmentManager().popBackStack();
            }
        }
    }

    public ShareAppClickListener(AppInfoFragment host, int mode) {
        this.mode = mode;
        this.host = host;
    }
}
