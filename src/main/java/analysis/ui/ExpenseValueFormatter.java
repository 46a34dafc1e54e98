/*
 * Formats chart values: plain values as their decimal string, and axis values as rounded thousands
 * with a K suffix.
 */
package analysis.ui;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.ValueFormatter;

public final class ExpenseValueFormatter extends ValueFormatter {

    public ExpenseValueFormatter() {
    }

    @Override
    public String getFormattedValue(float number) {
        return String.valueOf(number);
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        if (value > 0.0f) {
            // For example 1499 gives 1K, 1500 gives 2K and 400 gives 0K; zero or negative values
            // give 0.
            return "" + Math.round(value / 1000.0f) + "K";
        }
        return "0";
    }
}
