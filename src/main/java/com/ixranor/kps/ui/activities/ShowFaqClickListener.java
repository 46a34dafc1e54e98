/*
 * Toggles a section and its icon on click. An INVISIBLE layout becomes VISIBLE and shows the
 * subtract arrow; any other state, including GONE, becomes INVISIBLE and shows the add arrow. It
 * mirrors HideFaqClickListener but tests for the opposite state first.
 */
package com.ixranor.kps.ui.activities;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixranor.kps.R;

public final class ShowFaqClickListener implements View.OnClickListener {
    public final ConstraintLayout layout;
    public final ImageView icon;

    public ShowFaqClickListener(ConstraintLayout layout, ImageView icon) {
        this.layout = layout;
        this.icon = icon;
    }

    @Override
    public void onClick(View v) {
        if (layout.getVisibility() == View.INVISIBLE) {
            layout.setVisibility(View.VISIBLE);
            icon.setImageResource(R.drawable.arrow_subtract);

        } else {
            layout.setVisibility(View.INVISIBLE);
            icon.setImageResource(R.drawable.arrow_add);
        }
    }
}
