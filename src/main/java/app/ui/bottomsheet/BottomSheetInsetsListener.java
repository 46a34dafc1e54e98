/*
 * Applies window insets to a bottom sheet view. It stores insets.g() on the behavior, then pads
 * bottom, left and right only where the behavior's m, n and o flags are set. Start and end initial
 * padding are swapped in right-to-left layouts. When m or applyBottomInset is set it calls J on
 * the behavior after updating its fields, and it returns the insets unconsumed.
 */
package app.ui.bottomsheet;

import android.view.View;

import androidx.core.view.WindowInsetsCompat;

import app.insets.WindowInsetsHelper;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class BottomSheetInsetsListener implements WindowInsetsHelper.OnApplyInsetsListener {

    public final boolean applyBottomInset;
    public final BottomSheetBehavior sheet;

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets, WindowInsetsHelper.InsetsPadding initialPadding) {
        int targetLeft;
        int targetBottom;
        int targetRight;
        this.sheet.r = insets.g();
        boolean start = WindowInsetsHelper.isLayoutRtl(view) ? true : false;
        int paddingBottom = view.getPaddingBottom();
        int paddingLeft = view.getPaddingLeft();
        int paddingRight = view.getPaddingRight();
        if (this.sheet.m) {
            this.sheet.q = insets.d();
            // The bottom padding is the initial padding plus the inset, not the current padding,
            // so repeated dispatches don't add it twice.
            paddingBottom = initialPadding.bottom + this.sheet.q;
        }
        if (this.sheet.n) {
            // In right-to-left layout the left edge is the end side, so the end padding is used.
            // In left-to-right with start padding 16 and insets.e() of 24, left becomes 40.
            targetLeft = (start ? initialPadding.end : initialPadding.start) + insets.e();
        } else {
            targetLeft = paddingLeft;
        }
        if (this.sheet.o) {
            targetRight = insets.f() + (start ? initialPadding.start : initialPadding.end);
        } else {
            targetRight = paddingRight;
        }
        // Top padding keeps its current value, and sides whose flag is off keep their current
        // padding.
        view.setPadding(targetLeft, view.getPaddingTop(), targetRight, paddingBottom);
        if (this.applyBottomInset) {
            this.sheet.k = insets.a.g().d;
        }
        if (this.sheet.m || this.applyBottomInset) {
            this.sheet.J();
        }
        return insets;
    }

    public BottomSheetInsetsListener(BottomSheetBehavior bottomSheet, boolean applyBottomInset2) {
        this.sheet = bottomSheet;
        this.applyBottomInset = applyBottomInset2;
    }

}
