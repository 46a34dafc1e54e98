/*
 * Maps an input in 0..1 onto a table of evenly spaced values and clamps the ends to exactly 0 and
 * 1; the table needs at least two values.
 */
package app.interpolator;

import android.view.animation.Interpolator;
import app.util.ViewHelpers;

public abstract class PiecewiseInterpolator implements Interpolator {
	public final float[] values;
	public final float stepSize;

	public PiecewiseInterpolator(float[] values) {
		this.values = values;
		stepSize = 1f / (float) (values.length - 1);
	}

	@Override
	public final float getInterpolation(final float input) {
		if (input >= 1f) {
			return 1f;
		}
		if (input <= 0f) {
			return 0f;
		}

		final int i = Math.min((int) (input * (float) (values.length - 1)),
				values.length - 2);
		// With 5 values stepSize is 0.25, so input 0.6 gives i 2 and stepInput 0.4, the position
		// inside that segment.
		final float stepInput = (input - (float) i * stepSize) / stepSize;
		return ViewHelpers.interpolate(values[i + 1], values[i], stepInput, values[i]);
	}
}
