// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served by any registry here):
// only the members the app calls, drawing charts plainly on a Canvas.
package com.github.mikephil.charting.utils;

import android.content.res.Resources;

/** Unit helpers of the chart stand-in. */
public final class Utils {
    private Utils() {
    }

    /** dp to pixels with the display's density. */
    public static float convertDpToPixel(float dp) {
        // Uses the system metrics, whereas the library uses those set by Utils.init.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
