package chart.api;

import app.answers.events.AppInfo;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;

/**
 * Supplies a chart's data.
 */
public interface ChartDataProvider extends ChartComponent {

    /**
     * Returns the ChartData object that the chart represents.
     */
    ChartData getData();

    AppInfo getTransformer(YAxis.AxisDependency onDataSelectListener);

    /**
     * Registers the selection callback; getTransformer takes the same listener type.
     */
    void setOnDataSelectListener(YAxis.AxisDependency onDataSelectListener);
}
