// Stand-in for MPAndroidChart (not served by any registry here): only the members called.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

/** A data set of bars. */
public interface IBarDataSet extends IDataSet<BarEntry> {
    int getHighLightColor();
}
