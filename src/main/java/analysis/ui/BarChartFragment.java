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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import chart.ChartMarkerView;
import chart.XAxisFormatter;
import chart.YAxisFormatter;
import model.SummaryItem;

/**
 * Turns the first key's items from feedCateSums into one bar data set per item, each holding a
 * single bar.
 */
public class BarChartFragment extends Fragment {

    /**
     * This is passed as the second argument of barChart.l after data is set.
     */
    public static final int DEFAULT_INDEX = 0;
    public AnalysisViewModel viewModel;
    public BarChart barChart;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares the activity-scoped ViewModel with the other analysis fragments.
        viewModel = new ViewModelProvider(getActivity()).get(AnalysisViewModel.class);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
    ) {

        View root = inflater.inflate(R.layout.fragment_charts, container, false);

        b0.e_2.b(getActivity(), R.font.museosans_regular);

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
        barChart.getDescription().a = false;
        barChart.setDrawBarShadow(false);
        barChart.setDrawValueAboveBar(false);
        barChart.setPinchZoom(false);
        barChart.getDescription().a(10f);
        barChart.setDrawGridBackground(false);

        g3.j_2 leftAxis = barChart.getAxisLeft();
        leftAxis.h(150_000f);
        leftAxis.i();
        leftAxis.g();
        leftAxis.d = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? getResources()
                .getFont(R.font.museosans_regular) : Typeface.DEFAULT;
        leftAxis.L = 1;
        leftAxis.f = Color.WHITE;
        leftAxis.s = false;
        leftAxis.l(new YAxisFormatter());
        leftAxis.k(5);
        leftAxis.j(1f);
        leftAxis.a(9);

        g3.j_2 rightAxis = barChart.getAxisRight();
        rightAxis.h(150_000f);
        rightAxis.i();
        rightAxis.a = true;
        rightAxis.g();
        rightAxis.L = 1;
        rightAxis.f = Color.WHITE;
        rightAxis.s = false;
        rightAxis.l(new YAxisFormatter());
        rightAxis.k(5);
        rightAxis.d = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? getResources()
                .getFont(R.font.museosans_regular) : Typeface.DEFAULT;
        rightAxis.j(1f);
        rightAxis.a(9);

        g3.e_2 barLegend = barChart.getLegend();
        barLegend.w = true;
        barLegend.a(14);
        barLegend.f = (Color.WHITE);
        barLegend.i = 1;
        barLegend.h = 2;
        barLegend.j = 1;
        barLegend.k = false;
        barLegend.m = 5;
        barLegend.a(9);

        barLegend.d = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? getResources()
                .getFont(R.font.museosans_regular) : Typeface.DEFAULT;

        ChartMarkerView markerView = new ChartMarkerView(getActivity());
        markerView.setChartView(barChart); // For bounds control
        markerView.setTextSize(9);
        barChart.setMarker(markerView);

        g3.i_2 xAxis = barChart.getXAxis();
        xAxis.j(1F);
        xAxis.v = true;
        xAxis.s = true;
        xAxis.H = 0f;
        xAxis.J = 2;
        xAxis.l(new XAxisFormatter());
        xAxis.h(1);
        xAxis.k(2);
        xAxis.v = true;
        xAxis.f = Color.WHITE;
        xAxis.a(9);
        xAxis.d = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? getResources()
                .getFont(R.font.museosans_regular) : Typeface.DEFAULT;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (viewModel.feedCateSums == null) {
            viewModel.feedCateSums = new MutableLiveData<>();
        }
        viewModel.feedCateSums.observe(this, new Observer<Map<Double, List<SummaryItem>>>() {
            @Override
            public void onChanged(Map<Double, List<SummaryItem>> monthMap) {
                if (monthMap != null) {
                    List barEntries = new ArrayList<>();
                    for (Double d : monthMap.keySet()) {
                        // Position and amount are truncated to int, so 2.7 becomes 2 and 1999.99
                        // becomes 1999. Amounts beyond the int range saturate at
                        // Integer.MAX_VALUE.
                        for (SummaryItem item : monthMap.get(d)) {
                            h3.c_2 bar = new h3.c_2((int) item.position, (int) item.amount);
                            List<h3.c_2> entries = new ArrayList<>();
                            entries.add(bar);
                            // The item label names the data set.
                            h3.b_2 dataSet = new h3.b_2(entries, item.label);
                            int color = item.color;
                            // The list is cleared so it holds only this item's color.
                            if (dataSet.a == null) {
                                dataSet.a = new ArrayList<>();
                            }
                            dataSet.a.clear();
                            dataSet.a.add(color);
                            dataSet.u0(Color.WHITE);
                            dataSet.m = o3.f_2.c(8f);
                            barEntries.add(dataSet);
                        }
                        // Only the first key's list is used; later keys are ignored.
                        break;
                    }

                    h3.a_2 data = new h3.a_2(barEntries);
                    data.j = 0.12f;

                    for (l3.d dataSet : data.i) {
                        dataSet.x();
                    }

                    barChart.setData(data);
                    barChart.l(1, DEFAULT_INDEX);
                    // group the bars; the chart needs data first
                    if (barChart.getBarData() == null) {
                        throw new RuntimeException("You need to set data for the chart before grouping bars.");
                    }
                    barChart.getBarData().j(0.95f, 0.01f);
                    barChart.o();
                    barChart.invalidate();
                    barChart.o();
                }
            }
        });

        // Type 1 with code 1 is requested only after the observer is registered.
        viewModel.fetchData(1, 1);
    }
}
