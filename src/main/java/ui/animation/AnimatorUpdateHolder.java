/*
 * Holds one replaceable reference to a ValueAnimator update listener, set at construction.
 */
package ui.animation;

import android.animation.ValueAnimator;

public final class AnimatorUpdateHolder {

    public ValueAnimator.AnimatorUpdateListener listener;

    public AnimatorUpdateHolder(ValueAnimator.AnimatorUpdateListener listener) {
        this.listener = listener;
    }
}
