/*
 * Click listener that toggles a section's visibility together with its icon. A VISIBLE layout
 * becomes INVISIBLE and shows the add arrow; any other state, including GONE, becomes VISIBLE and
 * shows the subtract arrow. INVISIBLE keeps the section's space in the layout.
 */
package com.ixranor.kps.ui.activities;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixranor.kps.R;

public final class HideFaqClickListener implements View.OnClickListener {
    public final ConstraintLayout layout;
    public final ImageView icon;

    public HideFaqClickListener(ConstraintLayout layout, ImageView icon) {
        this.layout = layout;
        this.icon = icon;
    }

    @Override
    public void onClick(View v) {
        if (layout.getVisibility() == View.VISIBLE) {
            layout.setVisibility(View.INVISIBLE);
            icon.setImageResource(R.drawable.arrow_add);
        } else {
            layout.setVisibility(View.VISIBLE);
            icon.setImageResource(R.drawable.arrow_subtract);
        }
    }
}
