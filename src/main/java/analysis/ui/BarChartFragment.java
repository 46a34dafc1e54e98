/*
 * Shows one summary period as a bar chart in which every item of the period becomes its own
 * single-bar, single-colour data set, so the legend lists each item under its own label. onCreate
 * takes the view model shared with the host activity, and onCreateView binds the chart.
 * onViewCreated fixes styling and axis ranges. onActivityCreated registers the observer on
 * feedCateSums and only then calls fetchData(1, 1). Each update rebuilds the chart data from
 * scratch and groups the bars side by side.
 */
package analysis.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.ixranor.kps.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import chart.ChartMarkerView;
import chart.XAxisFormatter;
import chart.YAxisFormatter;
import model.SummaryItem;

public class BarChartFragment extends Fragment {

    /**
     * This is passed as the second argument of barChart.highlightValue after data is set.
     */
    public static final int DEFAULT_INDEX = 0;
    /**
     * Taken from the activity's ViewModelProvider in onCreate, so it is the same instance other
     * holders in that activity receive; its feedCateSums LiveData feeds this chart.
     */
    public AnalysisViewModel viewModel;
    /**
     * Bound in onCreateView; onViewCreated and the observer both dereference it, so they depend on
     * view creation having run first.
     */
    public BarChart barChart;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoping to the activity rather than the fragment lets this fragment see values that the
        // activity or sibling fragments post to the same view model.
        viewModel = new ViewModelProvider(getActivity()).get(AnalysisViewModel.class);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
    ) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_charts, container, false);

        androidx.core.content.res.ResourcesCompat.getFont(getActivity(), R.font.museosans_regular);

        // chart view
        barChart = root.findViewById(R.id.barChart);

        return root;

    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only configuration happens here; the chart has no data until the feedCateSums observer
        // calls setData.
        barChart.getDescription().setEnabled(false);
        barChart.setDrawBarShadow(false);
        barChart.setDrawValueAboveBar(false);
        barChart.setPinchZoom(false);
        barChart.getDescription().setTextSize(10f);
        barChart.setDrawGridBackground(false);

        YAxis leftAxis = barChart.getAxisLeft();
        // Both value axes are pinned to 0..150,000, so the axis does not grow for larger amounts;
        // the resetAxisMinimum call is followed at once by an explicit minimum of 0.
        leftAxis.setAxisMaximum(150_000f);
        leftAxis.resetAxisMinimum();
        leftAxis.setAxisMinimum(0f);
        // Resources.getFont needs API 26 (O), so older devices fall back to the default typeface;
        // the same check repeats for every axis and the legend.
        leftAxis.setTypeface(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? getResources()
                .getFont(R.font.museosans_regular) : Typeface.DEFAULT);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setDrawGridLines(false);
        leftAxis.setValueFormatter(new YAxisFormatter());
        leftAxis.setLabelCount(5);
        leftAxis.setGranularity(1f);
        leftAxis.setTextSize(9);

        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setAxisMaximum(150_000f);
        rightAxis.resetAxisMinimum();
        rightAxis.setEnabled(true);
        rightAxis.setAxisMinimum(0f);
        rightAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        rightAxis.setTextColor(Color.WHITE);
        rightAxis.setDrawGridLines(false);
        rightAxis.setValueFormatter(new YAxisFormatter());
        rightAxis.setLabelCount(5);
        rightAxis.setTypeface(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? getResources()
                .getFont(R.font.museosans_regular) : Typeface.DEFAULT);
        rightAxis.setGranularity(1f);
        rightAxis.setTextSize(9);

        Legend barLegend = barChart.getLegend();
        barLegend.setWordWrapEnabled(true);
        barLegend.setTextSize(14);
        barLegend.setTextColor(Color.WHITE);
        barLegend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        barLegend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        barLegend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        barLegend.setDrawInside(false);
        barLegend.setForm(Legend.LegendForm.CIRCLE);
        barLegend.setTextSize(9);

        barLegend.setTypeface(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? getResources()
                .getFont(R.font.museosans_regular) : Typeface.DEFAULT);

        ChartMarkerView markerView = new ChartMarkerView(getActivity());
        markerView.setChartView(barChart); // For bounds control
        markerView.setTextSize(9);
        barChart.setMarker(markerView);

        XAxis xAxis = barChart.getXAxis();
        // Granularity 1, centred labels and a maximum of 1 fit the single group that groupBars
        // builds, because every data set holds exactly one entry.
        xAxis.setGranularity(1F);
        xAxis.setCenterAxisLabels(true);
        xAxis.setDrawGridLines(true);
        xAxis.setLabelRotationAngle(0f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setValueFormatter(new XAxisFormatter());
        xAxis.setAxisMaximum(1);
        xAxis.setLabelCount(2);
        xAxis.setCenterAxisLabels(true);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setTextSize(9);
        xAxis.setTypeface(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? getResources()
                .getFont(R.font.museosans_regular) : Typeface.DEFAULT);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Creating the LiveData when the view model has none gives observe a target; updates
        // arrive only if the view model posts to this same instance.
        if (viewModel.feedCateSums == null) {
            viewModel.feedCateSums = new MutableLiveData<>();
        }
        // With the fragment as lifecycle owner, delivery stops once it is destroyed and the latest
        // value is redelivered when it becomes active again.
        viewModel.feedCateSums.observe(this, new Observer<Map<Double, List<SummaryItem>>>() {
            @Override
            public void onChanged(Map<Double, List<SummaryItem>> monthMap) {
                // A null map leaves the current chart untouched.
                if (monthMap != null) {
                    List barEntries = new ArrayList<>();
                    // Only the first key the map's iteration yields is used: the break after the
                    // inner loop ends the outer loop, so with several keys the choice depends on
                    // the map's ordering.
                    for (Double d : monthMap.keySet()) {
                        for (SummaryItem item : monthMap.get(d)) {
                            // The int casts drop fractions, so an amount of 1234.9 becomes a bar
                            // of height 1234 and a position of 2.7 becomes x 2.
                            BarEntry bar = new BarEntry((int) item.position, (int) item.amount);
                            List<BarEntry> entries = new ArrayList<>();
                            entries.add(bar);
                            BarDataSet dataSet = new BarDataSet(entries, item.label);
                            int color = item.color;
                            // The colour list is reduced to exactly one colour so the set's bar is
                            // drawn in item.color.
                            if (dataSet.getColors() == null) {
                                dataSet.setColors(new ArrayList<>());
                            }
                            dataSet.getColors().clear();
                            dataSet.getColors().add(color);
                            dataSet.setValueTextColor(Color.WHITE);
                            dataSet.setValueTextSize(Utils.convertDpToPixel(8f));
                            barEntries.add(dataSet);
                        }
                        break;
                    }

                    BarData data = new BarData(barEntries);
                    // The width is in x-axis units and, with the spacing passed to groupBars,
                    // fixes the group width.
                    data.setBarWidth(0.12f);

                    for (IBarDataSet dataSet : data.getDataSets()) {
                        dataSet.setDrawValues(true);
                    }

                    barChart.setData(data);
                    // The highlight is requested while the entries still sit at their item
                    // positions; groupBars below then rewrites those x values.
                    barChart.highlightValue(1, DEFAULT_INDEX);
                    // group the bars; the chart needs data first
                    if (barChart.getBarData() == null) {
                        throw new RuntimeException("You need to set data for the chart before grouping bars.");
                    }
                    // groupBars rewrites every entry's x so the sets sit side by side in one group
                    // starting at x 0, replacing the item.position values; with four items the
                    // group is 4 × (0.12 + 0.01) + 0.95 = 1.47 wide.
                    barChart.getBarData().groupBars(0f, 0.95f, 0.01f);
                    // notifyDataSetChanged recomputes the axis ranges from the regrouped entries,
                    // and invalidate redraws the chart.
                    barChart.notifyDataSetChanged();
                    barChart.invalidate();
                    barChart.notifyDataSetChanged();
                }
            }
        });

        // Issued after the observer is registered, so any value the view model then posts to
        // feedCateSums reaches the handler above.
        viewModel.fetchData(1, 1);
    }
}
