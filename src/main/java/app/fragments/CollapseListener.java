/*
 * Click handler that flips a panel between VISIBLE (0) and INVISIBLE (4) and swaps an arrow icon
 * to match: arrow_add while the panel is hidden, arrow_subtract while it shows.
 */
package app.fragments;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixranor.kps.R;

public final class CollapseListener implements View.OnClickListener {
    public final ConstraintLayout panel;
    public final ImageView arrow;

    public CollapseListener(ConstraintLayout panel, ImageView arrow) {
        this.panel = panel;
        this.arrow = arrow;
    }

    public void onClick(View v) {
        ImageView imageView;
        int i2;
        // Only VISIBLE counts as open here, so a GONE panel is also treated as hidden and the
        // click makes it visible.
        if (this.panel.getVisibility() == 0) {
            this.panel.setVisibility(4);
            imageView = this.arrow;
            i2 = R.drawable.arrow_add;
        } else {
            this.panel.setVisibility(0);
            imageView = this.arrow;
            i2 = R.drawable.arrow_subtract;
        }
        imageView.setImageResource(i2);
    }
}
