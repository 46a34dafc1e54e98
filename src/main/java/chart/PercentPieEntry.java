/*
 * Pie entry with a mutable percent field that stays 0.0 until the caller sets it.
 */
package chart;

import com.github.mikephil.charting.data.PieEntry;

/** A pie slice that also carries the percent its label shows. */
public class PercentPieEntry extends PieEntry {
    public double percent;

    public PercentPieEntry(float value, String label) {
        super(value, label);
    }
}
