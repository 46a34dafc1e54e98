/*
 * Toggles one of two collapsible sections on AboutUsActivity. A click flips that section's content
 * between shown and gone and swaps its header icon to match: plus when collapsed, minus when open.
 * The listener reads and writes the activity's view fields directly, so those views must exist
 * before the first click.
 */
package app.handlers;

import android.view.View;

import com.ixranor.kps.R;
import com.ixranor.kps.ui.activities.AboutUsActivity;

public final class AboutUsToggleListener
implements View.OnClickListener {
    /**
     * Chooses the section: 0 means the about block, and any other value means the terms block.
     */
    public final int kind;
    public final AboutUsActivity activity;

    public AboutUsToggleListener(AboutUsActivity activity, int n) {
        this.kind = n;
        this.activity = activity;
    }

    // kind 0 toggles the about section, any other kind the terms section
    @Override
    public final void onClick(View view) {
        int n = this.kind;
        // Starts at 0 (View.VISIBLE) and becomes 8 (View.GONE) only when the section is currently
        // visible. So a shown section hides, and a hidden or invisible one shows.
        int visibility = 0;
        switch (n) {
            case 0: {
                AboutUsActivity aboutUsActivity = this.activity;
                View content;
                if (aboutUsActivity.aboutContent.getVisibility() == 0) {
                    aboutUsActivity.aboutMinimizeIcon.setImageResource(R.drawable.plus);
                    content = aboutUsActivity.aboutContent;
                    visibility = 8;
                } else {
                    aboutUsActivity.aboutMinimizeIcon.setImageResource(R.drawable.minus);
                    content = aboutUsActivity.aboutContent;
                }
                content.setVisibility(visibility);
                return;
            }
            default: {
                AboutUsActivity aboutUsActivity2 = this.activity;
                View content;
                if (aboutUsActivity2.tcContent.getVisibility() == 0) {
                    aboutUsActivity2.tcMinimizeIcon.setImageResource(R.drawable.plus);
                    content = aboutUsActivity2.tcContent;
                    visibility = 8;
                } else {
                    aboutUsActivity2.tcMinimizeIcon.setImageResource(R.drawable.minus);
                    content = aboutUsActivity2.tcContent;
                }
                content.setVisibility(visibility);
                return;
            }
        }
    }
}
