/*
 * Opens one of two fixed social-media pages through ContactUsActivity.openLink: type 0 gives the
 * first address and any other value gives the second.
 */
package app.handlers;

import android.view.View;

import com.ixranor.kps.ui.activities.ContactUsActivity;

/**
 * Social link click handler for the contact screen: Twitter for type 0, YouTube otherwise.
 */
public final class SocialLinkClickListener implements View.OnClickListener {

    public final int type;
    public final ContactUsActivity activity;

    public SocialLinkClickListener(ContactUsActivity activity, int type) {
        this.activity = activity; this.type = type;
    }

    @Override
    public final void onClick(View view) {
        // Only 0 is treated specially, so any other type, not just 1, opens the second page.
        if (type == 0) {
            activity.openLink("https://twitter.com/example_org");
        } else {
            activity.openLink("https://www.youtube.com/channel/UC_example_channel");
        }
    }
}
