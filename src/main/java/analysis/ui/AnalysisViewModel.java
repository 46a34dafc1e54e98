/*
 * Fetches chart data through GraphDataSource and publishes it as LiveData for the analysis
 * screens. fetchData and loadExpenses each build a fresh source with source(), which uses the
 * first recent account as debit account. They subscribe to that source, give each x value's
 * entries colours from COLORS, and post the result to one LiveData. Every subscription is kept in
 * disposables until onCleared disposes it. Values are posted rather than set, so a reply may
 * arrive on any thread.
 */
package analysis.ui;

import android.app.Application;
import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.models.Account2;
import app.net.GraphDataSource;
import app.net.GsonProvider;
import app.util.HomeUtils;
import graph.GraphEntry;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import model.SummaryItem;
import models.ExpenseItem;

/**
 * The graph data of the analysis screens, shared by the fragments of one activity. Each request
 * runs GraphDataSource for the first account; the reply's entries get one colour each, in order,
 * and the map is posted to the LiveData of its kind (null when the request failed, so loaders
 * hide).
 */
public class AnalysisViewModel extends AndroidViewModel {
    /** Colours of the entries of one x value, in order. */
    static final int[] COLORS = {Color.rgb(13, 71, 161), Color.rgb(249, 168, 37), Color.rgb(0, 150, 136),
            Color.rgb(216, 67, 21), Color.rgb(106, 27, 154), Color.rgb(96, 125, 139)};

    /** Type 1: the dashboard's spending bars. */
    public MutableLiveData<Map<Double, List<SummaryItem>>> feedCateSums = new MutableLiveData<>();
    /** Type 3: deposits and withdrawals per x value. */
    public MutableLiveData<Map<Double, List<SummaryItem>>> barData = new MutableLiveData<>();
    /** Type 2: loans and savings. */
    public MutableLiveData<Map<Double, List<SummaryItem>>> pieData = new MutableLiveData<>();
    /**
     * Filled only by loadExpenses, whatever type it is given; it holds null after a failed
     * request.
     */
    public MutableLiveData<Map<Double, List<ExpenseItem>>> expenseData = new MutableLiveData<>();

    /**
     * One provider shared by every GraphDataSource this model builds.
     */
    final GsonProvider gsonProvider = new GsonProvider();
    /**
     * Holds each request's subscription so onCleared can dispose the ones still pending.
     */
    final CompositeDisposable disposables = new CompositeDisposable();

    public AnalysisViewModel(@NonNull Application application) {
        super(application);
    }

    /** type 1, 2 or 3 (see the fields); period 1, 2 or 3 for one, three or six months. */
    public void fetchData(int type, int period) {
        // Any type other than 2 or 3 falls back to feedCateSums; for example, type 0 or 4 goes
        // there.
        MutableLiveData<Map<Double, List<SummaryItem>>> target = type == 2 ? pieData : type == 3 ? barData : feedCateSums;
        disposables.add(Observable.create(source(type, period)).subscribe(graph -> {
            // LinkedHashMap keeps the x values in the order the reply's map iterates them.
            Map<Double, List<SummaryItem>> items = new LinkedHashMap<>();
            for (Map.Entry<Double, List<GraphEntry>> e : graph.entrySet()) {
                List<SummaryItem> list = new ArrayList<>();
                for (GraphEntry entry : e.getValue()) {
                    // The colour index is the entry's position within its x value and wraps after
                    // six. Entries 0 to 7 get COLORS[0] to COLORS[5], then COLORS[0] and COLORS[1]
                    // again.
                    list.add(new SummaryItem(e.getKey(), entry.amount, entry.label, COLORS[list.size() % COLORS.length]));
                }
                items.put(e.getKey(), list);
            }
            // postValue rather than setValue, because this callback need not run on the main
            // thread.
            target.postValue(items);
        }, error -> target.postValue(null)));
    }

    /** The expense categories of the period (1, 2 or 3). */
    public void loadExpenses(int type, int period) {
        disposables.add(Observable.create(source(type, period)).subscribe(graph -> {
            Map<Double, List<ExpenseItem>> items = new LinkedHashMap<>();
            for (Map.Entry<Double, List<GraphEntry>> e : graph.entrySet()) {
                List<ExpenseItem> list = new ArrayList<>();
                for (GraphEntry entry : e.getValue()) {
                    // Coloured the same way as fetchData, but ExpenseItem does not keep the x
                    // value.
                    list.add(new ExpenseItem(entry.amount, entry.label, COLORS[list.size() % COLORS.length]));
                }
                items.put(e.getKey(), list);
            }
            expenseData.postValue(items);
        }, error -> expenseData.postValue(null)));
    }

    private GraphDataSource source(int type, int period) {
        GraphDataSource source = new GraphDataSource(gsonProvider, type, period);
        // The accounts are read at each request, so a newly saved account counts from the next
        // call on.
        ArrayList<Account2> accounts = HomeUtils.loadRecentItems(getApplication());
        // With no recent account saved, debitAccount stays null instead of throwing.
        source.debitAccount = accounts.isEmpty() ? null : accounts.get(0).accountNumber;
        return source;
    }

    @Override
    protected void onCleared() {
        // clear disposes every pending subscription, so later emissions no longer reach the
        // callbacks, and the composite stays usable.
        disposables.clear();
    }
}
