/*
 * Shows an expense breakdown as a pie chart and a list of name and amount rows, fed by expense
 * data in an activity-scoped AnalysisViewModel. onCreateView finds the widgets, onViewCreated
 * styles the chart and attaches the period switch listener, and onActivityCreated observes the
 * view model's expenseData and asks for the first load. Switch changes go through reloadBreakdown,
 * which shows the loader and requests new data. Each value posted to expenseData hides the loader,
 * rebuilds the rows and total, and replaces the chart data.
 */
package analysis.ui;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import com.ixranor.kps.R;
import com.github.mikephil.charting.charts.PieChart;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.Utils;

import models.ExpenseItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ExpenseAnalysisFragment extends Fragment {
    public AnalysisViewModel viewModel;
    public PieChart pieChart;
    public SwitchCompat sixMonthSwitch;
    public SwitchCompat threeMonthSwitch;
    public SwitchCompat oneMonthSwitch;
    public View loader;
    public LinearLayout breakdownWrapper;
    public TextView totalText;

    // Keeps only one period switch checked and reloads the breakdown for it
    public final CompoundButton.OnCheckedChangeListener checkedListener = (compoundButton, state) -> {
        // Unchecking the other switches calls this listener again with state false, which does
        // nothing, and setChecked(false) on a switch already off fires no callback, so only the
        // newly checked switch reloads. Turning the checked switch off by hand reloads nothing and
        // keeps the shown breakdown.
        if (state) {
            int months;
            switch (compoundButton.getId()) {
                case R.id.expenses_six_month:
                    oneMonthSwitch.setChecked(false);
                    threeMonthSwitch.setChecked(false);
                    months = 3;
                    break;
                case R.id.expenses_three_month:
                    oneMonthSwitch.setChecked(false);
                    sixMonthSwitch.setChecked(false);
                    months = 2;
                    break;
                // Any other id, including the one-month switch, lands here.
                default:
                    threeMonthSwitch.setChecked(false);
                    sixMonthSwitch.setChecked(false);
                    months = 1;
                    break;
            }
            // Inside the lambda, this is the enclosing fragment, so the static helper works on
            // this instance's views and view model.
            reloadBreakdown(this, months);
        }
    };

    public final ExpenseValueFormatter valueFormatter = new ExpenseValueFormatter();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to container itself;
        // the fields below stay null until this runs, and onViewCreated and onActivityCreated,
        // which run later, depend on them.
        View v = inflater.inflate(R.layout.fragment_expense_analysis, container, false);
        pieChart = v.findViewById(R.id.piechart);
        sixMonthSwitch = v.findViewById(R.id.expenses_six_month);
        threeMonthSwitch = v.findViewById(R.id.expenses_three_month);
        oneMonthSwitch = v.findViewById(R.id.expenses_one_month);
        loader = v.findViewById(R.id.expenses_loader);
        breakdownWrapper = v.findViewById(R.id.breakdown_wrapper);
        totalText = v.findViewById(R.id.breakdown_total);

        return v;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        // An activity-scoped provider gives every fragment of that activity the same
        // AnalysisViewModel, and its data outlives this fragment being recreated.
        viewModel = new ViewModelProvider(activity).get(AnalysisViewModel.class);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // expenseData is created here when absent so the observer below has a LiveData to attach
        // to.
        if (viewModel.expenseData == null) {
            viewModel.expenseData = new MutableLiveData<>();
        }
        // The observer clears breakdownWrapper before adding rows, so replayed values do not pile
        // up.
        viewModel.expenseData.observe(getViewLifecycleOwner(), (Map<Double, List<ExpenseItem>> data) -> {

            // Tied to the view lifecycle, this observer stops when the view is destroyed; it hides
            // the loader for every value, null included, but only non-null data rebuilds the rows
            // and chart.
            loader.setVisibility(View.INVISIBLE);
            loader.invalidate();
            if (data != null) {
                breakdownWrapper.removeAllViews();
                // An empty map skips the loop, keeping the previous total text and setting an
                // empty data set on the chart; a key with an empty list shows a total of 0.00.
                Double total = 0.0d;
                ArrayList<PieEntry> entries = new ArrayList<>();
                ArrayList<Integer> colours = new ArrayList<>();

                // Only the first key's items are shown
                for (Double key : data.keySet()) {
                    for (ExpenseItem e : data.get(key)) {
                        PieEntry entry = new PieEntry((float) e.amount, e.name);
                        // Collections.max uses ExpenseItem's own ordering and that item's amount
                        // is the base: with a base of 500, an amount of 200 becomes 40. Every
                        // slice of the key shares the base, so proportions are kept, and
                        // setUsePercentValues(true) shows each as a share of the sum regardless.
                        double max = Collections.max(data.get(key)).amount;
                        // Scale the slice to a percentage of the largest item
                        entry.setY((float) (entry.getY() / max * 100.0));
                        entries.add(entry);
                        // Entries and colours grow together, so the i-th colour paints the i-th
                        // slice.
                        colours.add(e.colorId);

                        LinearLayout breakdown = new LinearLayout(getContext());
                        breakdown.setOrientation(LinearLayout.HORIZONTAL);
                        // The 15 margin is in pixels; weightSum 2 with weight 1 on each TextView
                        // splits the row in half between name and amount, which works because
                        // TableRow.LayoutParams extends LinearLayout.LayoutParams.
                        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        linearParams.setMargins(0, 15, 0, 0);
                        breakdown.setLayoutParams(linearParams);
                        breakdown.setWeightSum(2);


                        TextView name = new TextView(getContext());
                        name.setText(e.name);
                        name.setTextSize(18);
                        name.setTypeface(name.getTypeface(), Typeface.BOLD);
                        name.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));

                        TextView amount = new TextView(getContext());
                        // %,.2f follows the default locale, so 1234.5 shows as 1,234.50 in an
                        // English locale.
                        amount.setText("KE " + String.format("%,.2f", e.amount));
                        amount.setTextSize(18);
                        amount.setTypeface(amount.getTypeface(), Typeface.BOLD);
                        amount.setGravity(Gravity.RIGHT);
                        amount.setTextColor(getResources().getColor(R.color.colorPrimary));

                        amount.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));

                        breakdown.addView(name);
                        breakdown.addView(amount);
                        breakdownWrapper.addView(breakdown);
                        total += e.amount;
                    }
                    // Written after the inner loop, so the total covers every item of the key.
                    totalText.setText("KES " + String.format("%,.2f", total));
                    break;
                }
                PieDataSet set = new PieDataSet(entries, "");
                set.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
                set.setColors(colours);
                // With values not drawn, the value colour, size and formatter set below take
                // effect only if drawing is turned back on.
                set.setDrawValues(false);
                set.setValueTextColor(Color.BLACK);
                set.setValueTextSize(Utils.convertDpToPixel(12.0f));
                PieData data2 = new PieData(set);
                data2.setValueFormatter(valueFormatter);
                pieChart.setData(data2);
                // Highlights the entry at x 1 of data set 0, which in a pie chart is the second
                // slice when there is one.
                pieChart.highlightValue(1.0f, 0);
                pieChart.notifyDataSetChanged();
            }
        });
        // Runs after the observer is attached: the loader shows and the rows stay empty until the
        // first value arrives.
        loader.setVisibility(View.VISIBLE);
        breakdownWrapper.removeAllViews();
        viewModel.loadExpenses(1, 1);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        breakdownWrapper.removeAllViews();
        // One listener serves all three switches and tells them apart by view id.
        sixMonthSwitch.setOnCheckedChangeListener(checkedListener);
        threeMonthSwitch.setOnCheckedChangeListener(checkedListener);
        oneMonthSwitch.setOnCheckedChangeListener(checkedListener);
        Description description = pieChart.getDescription();
        description.setTextAlign(Paint.Align.CENTER);
        description.setEnabled(true);
        pieChart.setHoleColor(Color.WHITE);
        pieChart.setRotationAngle(-60);
        pieChart.setDrawMarkers(true);
        pieChart.setDrawSlicesUnderHole(true);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setNoDataText("No Records");
        pieChart.setUsePercentValues(true);
        pieChart.setDrawEntryLabels(true);
        pieChart.setEntryLabelColor(Color.BLACK);
        pieChart.getDescription().setTextSize(9f);

        Legend l = pieChart.getLegend();
        l.setTextColor(Color.BLACK);
        l.setTextSize(12f);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        // This second call replaces the 12f above, so the legend text ends at size 9.
        l.setTextSize(9f);
        // Resources.getFont exists only from API 26, so older devices fall back to the default
        // typeface.
        Typeface typeface = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? getResources().getFont(R.font.museosans_regular) : Typeface.DEFAULT;
        l.setTypeface(typeface);
    }

    /**
     * Clears old rows before loading.
     */
    public static void reloadBreakdown(ExpenseAnalysisFragment fragment, int months) {
        // The loader stays visible until the observer set up in onActivityCreated receives the new
        // value; every loadExpenses call in this class passes 1 as its first argument.
        fragment.loader.setVisibility(View.VISIBLE);
        fragment.breakdownWrapper.removeAllViews();
        fragment.viewModel.loadExpenses(1, months);
    }

}
