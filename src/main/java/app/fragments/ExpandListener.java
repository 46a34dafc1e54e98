/*
 * Click handler with the same panel toggle as CollapseListener but tested from the hidden side: an
 * INVISIBLE (4) panel becomes VISIBLE (0) with arrow_subtract, and any other state is hidden with
 * arrow_add.
 */
package app.fragments;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixranor.kps.R;

public final class ExpandListener implements View.OnClickListener {
    public final ConstraintLayout panel;
    public final ImageView arrow;

    public ExpandListener(ConstraintLayout panel, ImageView arrow) {
        this.panel = panel;
        this.arrow = arrow;
    }

    public void onClick(View v) {
        ImageView imageView;
        int i2;
        // A GONE panel does not equal 4, so the first click on it sets INVISIBLE rather than
        // showing it.
        if (this.panel.getVisibility() == 4) {
            this.panel.setVisibility(0);
            imageView = this.arrow;
            i2 = R.drawable.arrow_subtract;
        } else {
            this.panel.setVisibility(4);
            imageView = this.arrow;
            i2 = R.drawable.arrow_add;
        }
        imageView.setImageResource(i2);
    }
}
