// Stand-in for MPAndroidChart (not served by any registry here): only the members called.
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * The chart's drawing area: the view size, the content rectangle inside the offsets, and the touch
 * (zoom/drag) matrix, which stays identity here as the stand-in neither zooms nor drags.
 */
public class ViewPortHandler {
    public final RectF contentRect = new RectF();
    public final Matrix touchMatrix = new Matrix();
    public float chartWidth;
    public float chartHeight;

    /**
     * Takes the offsets directly, whereas the library's setChartDimens takes only the size and
     * sets offsets through restrainViewPort.
     */
    public void setChartDimens(float width, float height, float offsetLeft, float offsetTop, float offsetRight, float offsetBottom) {
        chartWidth = width;
        chartHeight = height;
        contentRect.set(offsetLeft, offsetTop, width - offsetRight, height - offsetBottom);
    }

    public float contentWidth() {
        return contentRect.width();
    }

    public float offsetBottom() {
        return chartHeight - contentRect.bottom;
    }
}
