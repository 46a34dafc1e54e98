/*
 * Accessibility command that moves a bottom sheet to a state fixed at construction, via setState.
 * It always reports the action as handled.
 */
package app.ui.bottomsheet;

import android.view.View;

import androidx.core.view.accessibility.AccessibilityViewCommand;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class BottomSheetStateClickListener implements AccessibilityViewCommand {

    public final BottomSheetBehavior sheet;
    public final int state;

    @Override
    public final boolean perform(View view, CommandArguments arguments) {
        // The view and command arguments are ignored; only the stored state is applied.
        this.sheet.setState(this.state);
        return true;
    }

   public BottomSheetStateClickListener(BottomSheetBehavior bottomSheet, int targetState) {
        this.sheet = bottomSheet;
        this.state = targetState;
    }

}
