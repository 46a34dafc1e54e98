/*
 * Turns y-axis values into rounded thousands.
 */
package chart;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.ValueFormatter;

/** Amounts in whole thousands: 149,600 gives "150K"; zero and below give "0". */
public class YAxisFormatter extends ValueFormatter {
    @Override
    public String getAxisLabel(float value, AxisBase axis) {
        // Math.round on the float quotient: 400 gives "0K", 1,500 gives "2K".
        return value > 0 ? Math.round(value / 1000) + "K" : "0";
    }
}
