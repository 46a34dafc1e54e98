package app.ui.bottomsheet;

import android.view.View;

import app.ui.ViewClickListener;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Click handler that moves the sheet to a fixed state. Returning true reports the click as
 * handled.
 */
public final class BottomSheetStateClickListener implements ViewClickListener {

    public final BottomSheetBehavior sheet;
    public final int state;

    @Override
    public final boolean onClick(View view) {
        this.sheet.A(this.state);
        return true;
    }

   public BottomSheetStateClickListener(BottomSheetBehavior bottomSheet, int targetState) {
        this.sheet = bottomSheet;
        this.state = targetState;
    }

}
