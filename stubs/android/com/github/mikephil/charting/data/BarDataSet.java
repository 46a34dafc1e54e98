// Stand-in for MPAndroidChart (not served by any registry here): only the members called.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/** A data set of bars. */
public class BarDataSet extends BarLineScatterCandleBubbleDataSet<BarEntry> implements IBarDataSet {
    public BarDataSet(List<BarEntry> entries, String label) {
        // Highlight stays orange here; MPAndroidChart sets black.
        super(entries, label);
    }
}
