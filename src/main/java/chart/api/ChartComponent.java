package chart.api;

/**
 * Part of the chart data-provider copy (MPAndroidChart ChartInterface): the base of the chart
 * provider interfaces; none of its members is called in the tree.
 */
public interface ChartComponent {
}
