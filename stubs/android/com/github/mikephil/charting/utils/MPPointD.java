// Stand-in for MPAndroidChart (not served by any registry here): only the members called.
package com.github.mikephil.charting.utils;

/** A point in double precision. */
public class MPPointD {
    public double x;
    public double y;

    public MPPointD(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public static MPPointD obtain(double x, double y) {
        // Allocates anew, whereas the library reuses pooled points.
        return new MPPointD(x, y);
    }
}
