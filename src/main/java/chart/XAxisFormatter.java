/*
 * Labels every x-axis tick identically; the tick value is ignored.
 */
package chart;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The spending bars are the last 30 days: the axis shows the month they end in. */
public class XAxisFormatter extends ValueFormatter {
    @Override
    public String getAxisLabel(float value, AxisBase axis) {
        // Reads the clock and default locale on every call, so the label changes at a month
        // boundary.
        return new SimpleDateFormat("MMM yyyy").format(new Date());
    }
}
