package chart.api;

import com.github.mikephil.charting.data.BarData;

/**
 * Supplies a bar chart's data and drawing flags.
 */
public interface BarDataProvider extends ChartDataProvider {

    boolean isValueAboveBarEnabled();

    boolean isBarShadowEnabled();

    /**
     * Returns the chart's data typed as BarData, alongside the inherited getData.
     */
    BarData getBarData();

}
