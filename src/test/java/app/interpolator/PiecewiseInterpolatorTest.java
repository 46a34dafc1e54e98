/*
 * Checks table interpolation across four equal segments, each 0.25 wide: 0.6 lies 0.4 along 0.6 to
 * 1, giving 0.76, and inputs outside 0 to 1 clamp to 0 or 1.
 */
package app.interpolator;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PiecewiseInterpolatorTest {
    @Test
    public void interpolatesBetweenTableValuesAndClamps() {
        // The empty braces make an anonymous subclass.
        PiecewiseInterpolator table = new PiecewiseInterpolator(new float[]{0f, 0.5f, 0.6f, 1f, 0.8f}) {
        };
        assertEquals(0.25f, table.getInterpolation(0.125f), 1e-6f);
        assertEquals(0.76f, table.getInterpolation(0.6f), 1e-6f);
        assertEquals(0.9f, table.getInterpolation(0.875f), 1e-6f);
        assertEquals(0f, table.getInterpolation(-1f), 0f);
        assertEquals(1f, table.getInterpolation(1.5f), 0f);
    }
}
