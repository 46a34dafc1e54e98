// Stand-in for MPAndroidChart (not served by any registry here): only the members called.
package com.github.mikephil.charting.utils;

/** A point in float precision (marker offsets, centres). */
public class MPPointF {
    public float x;
    public float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static MPPointF getInstance(float x, float y) {
        // Allocates anew, whereas the library reuses pooled points.
        return new MPPointF(x, y);
    }
}
