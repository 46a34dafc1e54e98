/*
 * Checks that AppInfo, used here as a chart transformer, maps values into the view port and back
 * again.
 */
package app.answers.events;

import static org.junit.Assert.assertEquals;

import android.graphics.RectF;

import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.ViewPortHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppInfoTest {
    @Test
    public void chartTransformerMapsValuesToPixelsAndBack() {
        ViewPortHandler port = new ViewPortHandler();
        port.setChartDimens(220f, 120f, 20f, 10f, 0f, 10f);
        AppInfo transformer = new AppInfo(port);
        transformer.updateScale(0f, 50f, 100f, 0f);
        transformer.resetMatrix();

        // The content area spans x 20 to 220 and y 10 to 110, so x gets 4 px per unit and y 1 px
        // per unit: 25 maps to 20 + 100 = 120, and 50 maps to 110 − 50 = 60.
        MPPointD p = transformer.mapPoint(25f, 50f);
        assertEquals(120.0, p.x, 1e-3);
        assertEquals(60.0, p.y, 1e-3);
        MPPointD back = transformer.invertPoint(220f, 10f);
        assertEquals(50.0, back.x, 1e-3);
        assertEquals(100.0, back.y, 1e-3);

        RectF bar = new RectF(10f, 100f, 20f, 0f);
        transformer.mapRect(bar);
        // Rect values map the same way, except that top and bottom swap because y grows downward
        // in pixels.
        assertEquals(new RectF(60f, 10f, 100f, 110f), bar);
    }
}
