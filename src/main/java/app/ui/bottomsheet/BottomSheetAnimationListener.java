/*
 * Forwards each frame of a ValueAnimator to the bottom sheet's SlideCallback as a progress value,
 * doing nothing when none is set. The animator must produce Float values, or the cast throws
 * ClassCastException.
 */
package app.ui.bottomsheet;

import android.animation.ValueAnimator;

import app.config.SlideCallback;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class BottomSheetAnimationListener implements ValueAnimator.AnimatorUpdateListener {

    public final BottomSheetBehavior sheet;

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        Object animatedValue = animator.getAnimatedValue();
            float progress = (Float) animatedValue;
            SlideCallback slideCallback = sheet.i;
            if (slideCallback != null) {
                slideCallback.setProgress(progress);
            }

    }
    public BottomSheetAnimationListener(BottomSheetBehavior bottomSheet) {
        this.sheet = bottomSheet;
    }
}
