package chart.api;

import app.answers.events.AppInfo;

import components.ChartListeners;

import chartdata.ChartData;

/**
 * Supplies a chart's data.
 */
public interface ChartDataProvider extends ChartComponent {

    /**
     * Returns the ChartData object that the chart represents.
     */
    ChartData getData();

    AppInfo getTransformer(ChartListeners.OnDataSelectListener onDataSelectListener);

    /**
     * Registers the selection callback; getTransformer takes the same listener type.
     */
    void setOnDataSelectListener(ChartListeners.OnDataSelectListener onDataSelectListener);
}
