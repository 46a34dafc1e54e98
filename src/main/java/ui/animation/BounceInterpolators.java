/*
 * Supplies TimeInterpolator curves: identity, and two bounce curves made of four parabolic pieces
 * over [0, 1]. BOUNCE_IN mirrors BOUNCE_OUT in time and value, returning 1 minus the bounce of 1
 * minus t.
 */
package ui.animation;

import android.animation.TimeInterpolator;

public final class BounceInterpolators {

    public static final TimeInterpolator LINEAR = new TimeInterpolator() {
        @Override
        public float getInterpolation(float t) {
           return t;
        }
    };

    public static final TimeInterpolator BOUNCE_IN = new TimeInterpolator() {
        @Override
        public float getInterpolation(float t) {
            // At t = 0 the bounce of 1 is 1, so the result starts at 0, and at t = 1 it ends at 1.
            t = 1f - t;
            if (t < (1f / 2.75f)) {
                t = 7.5625f * t * t;
            } else if (t < (2f / 2.75f)) {
                t = 7.5625f * (t -= (1.5f / 2.75f)) * t + .75f;
            } else if (t < (2.5f / 2.75f)) {
                t = 7.5625f * (t -= (2.25f / 2.75f)) * t + .9375f;
            } else {
                t = 7.5625f * (t -= (2.625f / 2.75f)) * t + .984375f;
            }
            return 1f - t;
        }
    };

    public static final TimeInterpolator BOUNCE_OUT = new TimeInterpolator() {
        @Override
        public float getInterpolation(float t) {
            // Each piece is 7.5625 times a squared offset plus a plateau; at t = 1/2.75 the first
            // piece reaches 7.5625 × 0.1322 ≈ 1.0, after which the curve dips and rises again.
            if (t < (1f / 2.75f)) {
                return 7.5625f * t * t;
            } else if (t < (2f / 2.75f)) {
                // Example at t = 0.5: 0.5 - 0.5455 = -0.0455, squared and times 7.5625 gives
                // 0.015625, plus 0.75 gives 0.765625.
                return 7.5625f * (t -= (1.5f / 2.75f)) * t + .75f;
            } else if (t < (2.5f / 2.75f)) {
                return 7.5625f * (t -= (2.25f / 2.75f)) * t + .9375f;
            } else {
                // At t = 1 the offset is 0.0455, giving 0.015625 + 0.984375 = 1.0, so the curve
                // ends exactly at 1.
                return 7.5625f * (t -= (2.625f / 2.75f)) * t + .984375f;
            }
        }
    };
}
