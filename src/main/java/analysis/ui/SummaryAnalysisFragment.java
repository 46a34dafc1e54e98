/*
 * Shows two summaries from one shared view model: a pie chart of item shares and a grouped bar
 * chart of deposits against withdrawals per map key. Each chart has three switches that act as a
 * one-of-three choice; turning one on clears the other two, shows that chart's loader and calls
 * fetchData with code 1, 2 or 3 for one, three or six months. The observers registered in
 * onActivityCreated hide the loader and rebuild the chart from the posted map. One formatter
 * serves both charts and reads the bar switches to choose weekly or monthly x labels.
 */
package analysis.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.ixranor.kps.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import chart.ChartMarkerView;
import chart.PercentPieEntry;
import model.SummaryItem;

public class SummaryAnalysisFragment extends Fragment {

    /**
     * Shared with the activity through ViewModelProvider, so pieData and barData are the same
     * LiveData instances that other holders of this view model see.
     */
    public AnalysisViewModel viewModel;

    // pie
    public PieChart pieChart;
    /**
     * These switches pick the pie chart's period; pieListener keeps no more than one checked and
     * re-checks the one-month switch whenever all three end up off.
     */
    public SwitchCompat slSixMonth;
    public SwitchCompat slThreeMonth;
    public SwitchCompat slOneMonth;
    /**
     * Shown by requestPieData and hidden by the pie observer once a value arrives.
     */
    public View pieLoader;

    // bar
    public BarChart barChart;
    /**
     * Besides choosing the bar period, these switches decide the x-label scale in axisFormatter
     * and the bar widths, x maximum and highlight in the bar observer.
     */
    public SwitchCompat dcSixMonth;
    public SwitchCompat dcThreeMonth;
    public SwitchCompat dcOneMonth;
    /**
     * Shown by requestBarData and set to GONE by the bar observer, even when the posted map is
     * null.
     */
    public View barLoader;

    /**
     * Attached to all three bar chart axes, to the bar data and to the pie data, so any change
     * here affects every one of them.
     */
    public ValueFormatter axisFormatter = new ValueFormatter() {
        @Override
        public String getAxisLabel(float v, AxisBase axis) {

            if (axis instanceof XAxis) {

                Calendar calendar = null;
                SimpleDateFormat sdf=null;
                // Months back from today: for six months x 5 is this month and x 0 five months
                // ago; for three months x 2 is this month and x 0 two months ago.
                if (dcSixMonth.isChecked() || dcThreeMonth.isChecked()) {
                    calendar  = Calendar.getInstance();
                    // Example: with six months and v = 2 the offset is -(5 - 2) = -3, three months
                    // before today.
                    calendar.add(Calendar.MONTH, -((dcThreeMonth.isChecked() ? 2 : 5) - Math.round(v)));
                    // Calendar.add keeps today's day of month, clamped to a shorter month's last
                    // day, so monthly labels show the same day in earlier months.
                    sdf = new SimpleDateFormat("dd-MMM");
                } else {
                    calendar = Calendar.getInstance();
                    // Weeks back from today: x 3 is today, x 0 three weeks ago. Math.round binds
                    // before the multiply.
                    calendar.add(Calendar.DAY_OF_MONTH, -(21 - Math.round(v) * 7));
                    sdf = new SimpleDateFormat("dd-MMM");
                }
                return sdf.format(calendar.getTime());
            }
            // Any other axis gets thousands: v = 12,400 rounds 12.4 to "12K", v = 400 gives "0K",
            // and zero or a negative value gives "0".
            return v > 0 ? "" + Math.round(v / 1000) + "K" : "0";
        }

        @Override
        public String getFormattedValue(float v) {
            // Gives plain float text, so 1500 shows as "1500.0".
            return String.valueOf(v);
        }

        @Override
        public String getPieLabel(float value, PieEntry entry) {
            // setMultiplier(1) stops the % pattern from multiplying by 100, so a stored percent of
            // 37.5 prints as "37.5%" instead of "3750.0%".
            DecimalFormat mFormat = new DecimalFormat("#0.0%");
            mFormat.setMaximumFractionDigits(1);
            mFormat.setMultiplier(1);
            if (entry instanceof PercentPieEntry) {
                //pie entry
                PercentPieEntry pieEntry = (PercentPieEntry) entry;
                return String.valueOf(mFormat.format(pieEntry.percent));
            }
            // Entries of any other type fall back to the raw value the renderer passes in.
            return String.valueOf(value);
        }
    };

    /**
     * Shared by the three pie switches; the setChecked calls inside it re-enter this same
     * listener.
     */
    public OnCheckedChangeListener pieListener = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

            // When a switch turns on, the other two are cleared before the request, and their off
            // callbacks find the tapped switch still checked, so they do nothing; when the user
            // turns off the only checked switch, all three are off, the one-month switch is
            // re-checked, and that callback takes the default branch and requests code 1.
            if (b) {
                switch (compoundButton.getId()) {
                    case R.id.sl_six_month:
                        slOneMonth.setChecked(false);
                        slThreeMonth.setChecked(false);
                        // Codes, not month counts, go to the view model: six months is 3, three
                        // months 2, one month 1.
                        requestPieData(3);
                        break;

                    case R.id.sl_three_month:
                        slOneMonth.setChecked(false);
                        slSixMonth.setChecked(false);
                        requestPieData(2);
                        break;
                    // Reached by the one-month switch and by any other view bound to this
                    // listener.
                    default:
                        slThreeMonth.setChecked(false);
                        slSixMonth.setChecked(false);
                        requestPieData(1);
                }
            } else {
                if (!slOneMonth.isChecked() && !slThreeMonth.isChecked() &&
                        !slSixMonth.isChecked()) {
                    slOneMonth.setChecked(true);
                }
            }
        }
    };

    /**
     * Same pattern as pieListener for the bar switches; the switches are updated before
     * requestBarData runs, so the observer and formatter read the new period.
     */
    public OnCheckedChangeListener barListener = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

            if (b) {
                switch (compoundButton.getId()) {
                    case R.id.dc_six_month:
                        dcOneMonth.setChecked(false);
                        dcThreeMonth.setChecked(false);
                        requestBarData(3);
                        break;

                    case R.id.dc_three_month:
                        dcOneMonth.setChecked(false);
                        dcSixMonth.setChecked(false);
                        requestBarData(2);
                        break;
                    default:
                        dcThreeMonth.setChecked(false);
                        dcSixMonth.setChecked(false);
                        requestBarData(1);
                }
            } else {
                if (!dcOneMonth.isChecked() && !dcThreeMonth.isChecked() &&
                        !dcSixMonth.isChecked()) {
                    dcOneMonth.setChecked(true);
                }
            }
        }
    };

    /**
     * month is the code from pieListener, 1 to 3; the loader stays visible until the pie observer
     * runs.
     */
    public void requestPieData(int month) {
        pieLoader.setVisibility(View.VISIBLE);
        viewModel.fetchData(2, month);
    }


    /**
     * Request kind 3 with the code from barListener; the bar observer reads the switches to decide
     * how the reply is laid out.
     */
    public void requestBarData(int month) {
        barLoader.setVisibility(View.VISIBLE);
        viewModel.fetchData(3, month);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each LiveData is created when missing so observe has a target; the requests at the end
        // are answered here only if the view model posts to these instances.
        if (viewModel.barData == null) {
            viewModel.barData = new MutableLiveData<>();
        }
        viewModel.barData.observe(this, new Observer<Map<Double, List<SummaryItem>>>() {
            @Override
            public void onChanged(Map<Double, List<SummaryItem>> monthMap) {
                // The loader is hidden before the null check, so a null map ends loading without
                // touching the chart data.
                barLoader.setVisibility(View.GONE);
                barLoader.invalidate();
                barChart.invalidate();
                if (monthMap != null) {
                    // Each key becomes one x position: item 0 of its list is the deposit and item
                    // 1 the withdrawal, so every list needs at least two items or get throws
                    // IndexOutOfBoundsException.
                    ArrayList<BarEntry> depositEntries = new ArrayList<>();
                    ArrayList<BarEntry> withdrawalEntries = new ArrayList<>();
                    ArrayList<Double> maxList = new ArrayList<>();
                    for (Double d : monthMap.keySet()) {
                        // The key goes from Double through String to Float, so 3.0 becomes 3.0f;
                        // groupBars later replaces these x values.
                        depositEntries.add(new BarEntry(Float.valueOf(String.valueOf(d)), (float) monthMap.get(d).get(0).amount));
                        withdrawalEntries.add(new BarEntry(Float.valueOf(String.valueOf(d)), (float) monthMap.get(d).get(1).amount));
                        // Collections.max chooses by SummaryItem's natural ordering, and the
                        // chosen item's amount is that key's peak, used to scale the y axes below.
                        maxList.add(Collections.max(monthMap.get(d)).amount);
                    }

                    BarLineScatterCandleBubbleDataSet<BarEntry> depositDataSet = new BarDataSet(depositEntries, "Deposits");
                    // Deposits are drawn in colorPrimary and withdrawals in colorAccent; values
                    // are not drawn on either set.
                    depositDataSet.setColor(getResources().getColor(R.color.colorPrimary));
                    ArrayList<Integer> depositColors = new ArrayList<>();
                    depositColors.add(getResources().getColor(R.color.colorPrimary));
                    depositDataSet.setValueTextColors(depositColors);
                    depositDataSet.setDrawValues(false);


                    BarLineScatterCandleBubbleDataSet<BarEntry> withdrawalDataSet = new BarDataSet(withdrawalEntries, "Withdrawals");
                    withdrawalDataSet.setColor(getResources().getColor(R.color.colorAccent));
                    ArrayList<Integer> withdrawalColors = new ArrayList<>();
                    withdrawalColors.add(getResources().getColor(R.color.colorPrimary));
                    withdrawalDataSet.setValueTextColors(withdrawalColors);
                    withdrawalDataSet.setDrawValues(false);


                    ArrayList dataSets = new ArrayList<>();
                    // Order matters: data set index 0 is deposits and 1 is withdrawals, which the
                    // highlightValue calls below rely on.
                    dataSets.add(depositDataSet);
                    dataSets.add(withdrawalDataSet);
                    BarData barData = new BarData(dataSets);

                    // barSpace is used as the bar width, and the gap between bars inside a group
                    // is 0, so a group is 2 × width + groupSpace wide: one month 2 × 0.28 + 0.44 =
                    // 1.0, six months 2 × 0.3 + 0.42 = 1.02, three months 2 × 0.3 + 0.45 = 1.05.
                    float barSpace = 0.28f;
                    float groupSpace = 0.44f;
                    if (dcSixMonth.isChecked()) {
                        barSpace = 0.3f;
                        groupSpace = 0.42f;
                    } else if (dcThreeMonth.isChecked()) {
                        barSpace = 0.3f;
                        groupSpace = 0.45f;
                    }

                    barData.setBarWidth(barSpace);
                    AxisBase xAxis = barChart.getXAxis();
                    // The x maximum must cover all groups: 3 for three months, 4 for one month,
                    // and for six months the group width times the key count, for example 1.02 × 6
                    // = 6.12.
                    if (dcThreeMonth.isChecked()) {
                        xAxis.setAxisMaximum(3f);
                    } else if (dcSixMonth.isChecked()) {
                        xAxis.setAxisMaximum(barData.getGroupWidth(groupSpace, 0f) * monthMap.size());
                    } else {
                        xAxis.setAxisMaximum(4f);
                    }

                    // Centring here overrides the false set in onViewCreated; groupBars then moves
                    // the entries into consecutive groups from x 0, replacing the key values.
                    xAxis.setCenterAxisLabels(true);
                    barData.groupBars(0f, groupSpace,0);
                    // Routes value text through axisFormatter.getFormattedValue.
                    barData.setValueFormatter(axisFormatter);

                    // The map must hold at least one key, because Collections.max throws
                    // NoSuchElementException on an empty list.
                    float max = Float.parseFloat(String.valueOf(Collections.max(maxList)));

                    // A peak above 1000 becomes the maximum of both y axes; a smaller peak falls
                    // back to 150,000, so a peak of 850 is drawn against a 150,000 scale.
                    if (max > 1000) {
                        barChart.getAxisLeft().setAxisMaximum(max);
                        barChart.getAxisRight().setAxisMaximum(max);
                    } else {
                        barChart.getAxisLeft().setAxisMaximum(150_000f);
                        barChart.getAxisRight().setAxisMaximum(150_000f);
                    }
                    
                    // setData followed by notifyDataSetChanged recomputes ranges from the grouped
                    // entries before any highlighting.
                    barChart.setData(barData);
                    barChart.notifyDataSetChanged();
                    // Clearing first means the six-month case ends with no highlight; three months
                    // highlights x = 3 in deposits and one month x = 4 in withdrawals.
                    barChart.highlightValue(null);
                    if (dcThreeMonth.isChecked()) {
                        barChart.highlightValue(3, 0);
                    } else if (dcOneMonth.isChecked()) {
                        barChart.highlightValue(4, 1);
                    }


                }
            }
        });

        if (viewModel.pieData == null) {
            viewModel.pieData = new MutableLiveData<>();
        }
        viewModel.pieData.observe(this, new Observer<Map<Double, List<SummaryItem>>>() {
            @Override
            public void onChanged(Map<Double, List<SummaryItem>> monthMap) {

                // INVISIBLE keeps the loader's layout space, unlike the GONE used for the bar
                // loader.
                pieLoader.setVisibility(View.INVISIBLE);
                pieLoader.invalidate();

                if (monthMap != null) {
                    ArrayList entries = new ArrayList<>();
                    ArrayList<Integer> colors = new ArrayList<>();
                    // Only the first key the map yields is used; the break ends the outer loop
                    // after one pass.
                    for (Double d : monthMap.keySet()) {
                        for (SummaryItem se : monthMap.get(d)) {
                            // Colours are added in the same order as entries, so slice i takes
                            // colour i.
                            PercentPieEntry pieEntry = new PercentPieEntry(Float.valueOf(String.valueOf(se.amount)), se.label);
                            // percentage relative to the largest value
                            pieEntry.percent = ((pieEntry.getY() * 100) / Collections.max(monthMap.get(d)).amount);
                            entries.add(pieEntry);
                            colors.add(se.color);
                        }
                        break;
                    }
                    PieDataSet dataSet = new PieDataSet(entries, "");
                    dataSet.setValueTextColor(Color.BLACK);
                    dataSet.setColors(colors);
                    //text section
                    dataSet.setValueTextColor(getResources().getColor(android.R.color.black));// black

                    //line section
                    dataSet.setValueLineColor(getResources().getColor(android.R.color.black));// black
                    // Values sit outside the slices, joined by black lines, and their text comes
                    // from axisFormatter.getPieLabel.
                    dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
                    dataSet.setDrawValues(true);

                    PieData data_pen = new PieData(dataSet);
                    data_pen.setValueFormatter(axisFormatter);

                    pieChart.setData(data_pen);
                    pieChart.notifyDataSetChanged();
                    // Clearing the highlight drops any selection left over from the previous
                    // period's slices.
                    pieChart.highlightValue(null);
                }

            }
        });

        // Observers are registered first, then both charts load the one-month code; the switches'
        // starting checked state comes from the layout, not from these calls.
        requestBarData(1);
        requestPieData(1);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity scope makes this the same view model instance across fragments of one
        // activity.
        viewModel = new ViewModelProvider(getActivity()).get(AnalysisViewModel.class);

    }

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
    ) {

        // Binds every view the listeners and observers use; they must all be found here, before
        // onViewCreated attaches listeners.
        View root = inflater.inflate(R.layout.fragment_summary_analysis, container, false);

        pieChart = root.findViewById(R.id.pieChart);
        slSixMonth = root.findViewById(R.id.sl_six_month);
        slThreeMonth = root.findViewById(R.id.sl_three_month);
        slOneMonth = root.findViewById(R.id.sl_one_month);
        pieLoader = root.findViewById(R.id.sl_loader);

        barChart = root.findViewById(R.id.barChart);
        dcSixMonth = root.findViewById(R.id.dc_six_month);
        dcThreeMonth = root.findViewById(R.id.dc_three_month);
        dcOneMonth = root.findViewById(R.id.dc_one_month);
        barLoader = root.findViewById(R.id.dc_loader);


        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Listeners go on after the views are bound and before onActivityCreated issues the first
        // requests.
        slSixMonth.setOnCheckedChangeListener(pieListener);
        slThreeMonth.setOnCheckedChangeListener(pieListener);
        slOneMonth.setOnCheckedChangeListener(pieListener);

        dcSixMonth.setOnCheckedChangeListener(barListener);
        dcThreeMonth.setOnCheckedChangeListener(barListener);
        dcOneMonth.setOnCheckedChangeListener(barListener);
        
        // pie
        pieChart.setHoleColor(getResources().getColor(android.R.color.transparent));
        pieChart.setRotationAngle(-60);
        pieChart.setDrawMarkers(true);
        pieChart.setDrawSlicesUnderHole(true);
        pieChart.setDrawHoleEnabled(false);;
        // With no data the chart shows "No Records"; entry labels and values are drawn in black.
        pieChart.setNoDataText("No Records");
        pieChart.setDrawEntryLabels(true);
        pieChart.setEntryLabelColor(Color.BLACK);

        pieChart.getDescription().setEnabled(false);
        pieChart.getDescription().setTextSize(9);

        Legend pieLegend = pieChart.getLegend();
        pieLegend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        pieLegend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        pieLegend.setOrientation(Legend.LegendOrientation.VERTICAL);
        pieLegend.setTextColor(getResources().getColor(android.R.color.black));
        pieLegend.setDrawInside(false);
        pieLegend.setTextSize(9);

        pieLegend.setTypeface(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? getResources()
                .getFont(R.font.museosans_regular) : Typeface.DEFAULT);

        // bar

        barChart.setDrawBarShadow(false);
        // Values above bars are enabled, but the bar observer turns values off on both data sets.
        barChart.setDrawValueAboveBar(true);
        barChart.setDrawGridBackground(false);
        barChart.setNoDataText("No Records");
        barChart.getDescription().setEnabled(false);
        barChart.setDrawMarkers(true);


        barChart.setDrawValueAboveBar(true);

        // Pinch zoom, double-tap zoom and vertical scaling are off, leaving horizontal scaling.
        barChart.setPinchZoom(false);
        barChart.setDoubleTapToZoomEnabled(false);
        barChart.setScaleYEnabled(false);

        barChart.getDescription().setTextSize(9);

        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.resetAxisMinimum();
        leftAxis.setAxisMinimum(0f);
        leftAxis.setTypeface(Typeface.DEFAULT);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setTextColor(Color.BLACK);
        leftAxis.setDrawGridLines(false);
        leftAxis.setLabelCount(5);
        leftAxis.setSpaceTop(15);
        leftAxis.setTextColor(getResources().getColor(R.color.colorPrimary));
        // Granularity 1000 keeps y label steps at multiples of 1000, so the "K" labels from
        // axisFormatter never round away part of a thousand.
        leftAxis.setGranularity(1000);
        leftAxis.setGranularityEnabled(true);
        leftAxis.setDrawGridLines(false);
        leftAxis.setAxisLineColor(getResources().getColor(R.color.colorPrimary));
        leftAxis.setValueFormatter(axisFormatter);
        leftAxis.resetAxisMinimum();
        leftAxis.setTextSize(9);
        leftAxis.setTypeface(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? getResources()
                .getFont(R.font.museosans_regular) : Typeface.DEFAULT);

        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.resetAxisMinimum();
        rightAxis.setDrawGridLines(false);
        rightAxis.setLabelCount(5);
        rightAxis.setSpaceTop(15);
        rightAxis.setValueFormatter(axisFormatter);
        rightAxis.setTextColor(getResources().getColor(R.color.colorPrimary));
        rightAxis.setGranularityEnabled(true);
        rightAxis.setGranularity(1000);
        rightAxis.setAxisLineColor(getResources().getColor(R.color.colorPrimary));
        rightAxis.resetAxisMinimum();
        rightAxis.setTypeface(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? getResources()
                .getFont(R.font.museosans_regular) : Typeface.DEFAULT);
        rightAxis.setTextSize(9);

        // Several x settings are set twice and the later call wins, leaving labels uncentred and
        // unrotated until the bar observer turns centring back on.
        XAxis xAxis = barChart.getXAxis();
        xAxis.setGranularity(1F);
        xAxis.setCenterAxisLabels(true);
        xAxis.setDrawGridLines(false);
        xAxis.setLabelRotationAngle(-45f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // This maximum of 1 is replaced by the bar observer for each period.
        xAxis.setAxisMaximum(1);
        xAxis.setGranularity(1);
        xAxis.setGranularityEnabled(true);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setDrawAxisLine(true);
        xAxis.setAxisLineColor(getResources().getColor(R.color.colorPrimary));
        xAxis.setTextColor(getResources().getColor(R.color.colorPrimary));
        xAxis.setValueFormatter(axisFormatter);
        xAxis.setCenterAxisLabels(false);
        xAxis.setDrawGridLines(false);
        xAxis.setLabelRotationAngle(0f);
        xAxis.setTextSize(9);
        xAxis.setTypeface(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? getResources()
                .getFont(R.font.museosans_regular) : Typeface.DEFAULT);

        Legend barLegend = barChart.getLegend();
        barLegend.setWordWrapEnabled(true);
        barLegend.setTextSize(14);
        barLegend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        barLegend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        barLegend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        barLegend.setDrawInside(false);
        barLegend.setForm(Legend.LegendForm.CIRCLE);
        barLegend.setTextSize(9);
        barLegend.setTextColor(getResources().getColor(R.color.colorPrimary));
        barLegend.setXEntrySpace(10);
        barLegend.setWordWrapEnabled(true);
        barLegend.setEnabled(true);
        barLegend.setTextSize(9);
        barLegend.setTypeface(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? getResources()
                .getFont(R.font.museosans_regular) : Typeface.DEFAULT);

        // setFitBars pads the x range by half a bar width at each end so the edge bars are not cut
        // off.
        barChart.setFitBars(true);

        ChartMarkerView barMarkerView = new ChartMarkerView(getActivity());
        barMarkerView.setChartView(barChart); // For bounds control
        barMarkerView.setTextSize(9);
        barChart.setMarker(barMarkerView);

    }



}
