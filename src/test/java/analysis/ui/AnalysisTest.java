/*
 * Robolectric tests of the spending analysis screens, run against the ledgers of the test
 * accounts. Each test logs in through StatementsTest.logIn and opens MoreAnalysisActivity through
 * pages(), or opens MainActivity directly. It then polls with await, because the charts and the
 * breakdown fill in asynchronously after the main looper has run. The before-each hook clears the
 * shared view model factory so a test never sees the previous test's Application. Expectations
 * cover the one-month view, the dashboard's spending bars, an empty ledger, a server error and the
 * three- and six-month ranges.
 */
package analysis.ui;

import static com.ixranor.kps.ServerReplies.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.PieData;
import androidx.lifecycle.ViewModelProvider;

import com.ixranor.kps.ui.activities.MainActivity;
import com.ixranor.kps.ui.activities.MoreAnalysisActivity;
import com.ixranor.kps.ui.activities.StatementsTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import app.fragments.HomeFragment;
import app.models.Account2;
import app.standingorders.TabsAdapter;
import app.transfer.TransferTest;
import session.SessionUtils;

/** The spending analysis of the main account, from the ledger of the bank server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AnalysisTest {

    /** The summary and expense pages of a started analysis screen. */
    private static TabsAdapter pages() {
        // setup() takes the activity through create, start and resume. Idling the main looper
        // afterwards runs posted work, such as pending fragment transactions, before the pager is
        // read.
        FragmentActivity screen = Robolectric.buildActivity(MoreAnalysisActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Page 0 of the adapter is the summary and page 1 the expenses, as the tests cast them.
        return (TabsAdapter) ((FinancialAnalysisFragment) TransferTest.top(screen)).pager.getAdapter();
    }

    @Before
    public void forgetTheLastTestsApplication() throws Exception {
        // the view model factory keeps the first Application it is given; each test has its own
        Field instance = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        // The field is static, so the target object is null; the factory's next getInstance call
        // creates a fresh instance.
        instance.set(null, null);
    }

    @Test
    public void summaryAndExpensesShowTheLastMonthOfTheLedger() throws Exception {
        StatementsTest.logIn("KPSTESTDEVICE001", "1234");
        TabsAdapter pages = pages();
        SummaryAnalysisFragment summary = (SummaryAnalysisFragment) pages.fragments.get(0);
        ExpenseAnalysisFragment expenses = (ExpenseAnalysisFragment) pages.fragments.get(1);
        // All three conditions must hold at once, because the charts and the four breakdown rows
        // are filled separately.
        await(() -> summary.barChart.getData() != null && summary.pieChart.getData() != null
                && expenses.breakdownWrapper.getChildCount() == 4);

        PieData pie = summary.pieChart.getData();
        assertEquals("Loans", pie.getDataSet().getEntryForIndex(0).getLabel());
        assertEquals("Savings", pie.getDataSet().getEntryForIndex(1).getLabel());
        // weeks of the last month: deposits and withdrawals of the second and third week
        BarData bars = summary.barChart.getBarData();
        // Entry indexes count weeks from 0, so indexes 1 and 2 are the second and third weeks; the
        // 0.01 tolerance absorbs float rounding.
        assertEquals(15000f, bars.getDataSetByIndex(0).getEntryForIndex(1).getY(), 0.01f);
        assertEquals(8000f, bars.getDataSetByIndex(1).getEntryForIndex(1).getY(), 0.01f);
        assertEquals(18000f, bars.getDataSetByIndex(1).getEntryForIndex(2).getY(), 0.01f);
        assertEquals(View.GONE, summary.barLoader.getVisibility());

        String[] names = {"Airtime", "Bills", "Transfers", "Withdrawals"};
        for (int i = 0; i < 4; i++) {
            LinearLayout row = (LinearLayout) expenses.breakdownWrapper.getChildAt(i);
            assertEquals(names[i], ((TextView) row.getChildAt(0)).getText().toString());
        }
        // Row 1 is Bills, and its amount of 2,500 is the same value the dashboard's Bills bar
        // shows in the next test.
        assertEquals("KE 2,500.00", ((TextView) ((LinearLayout) expenses.breakdownWrapper.getChildAt(1)).getChildAt(1)).getText().toString());
    }

    @Test
    public void mySpendingBarsOfTheDashboardShowOneBarPerCategory() throws Exception {
        Intent dashboard = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("data", StatementsTest.logIn("KPSTESTDEVICE001", "1234"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, dashboard).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("home");
        // Page 1 of the home pager is the spending chart.
        BarChartFragment spending = (BarChartFragment) home.pagerAdapter.fragments.get(1);
        await(() -> spending.barChart != null && spending.barChart.getData() != null);
        BarData bars = spending.barChart.getBarData();
        // There are four data sets, one per category, in the same order as the expense rows, so
        // Bills is again at index 1.
        assertEquals(4, bars.getDataSetCount());
        assertEquals("Bills", bars.getDataSetByIndex(1).getLabel());
        assertEquals(2500f, bars.getDataSetByIndex(1).getEntryForIndex(0).getY(), 0.01f);
    }

    @Test
    public void anEmptyLedgerShowsNothingSpent() throws Exception {
        // Peter's main account has no statement lines
        StatementsTest.logIn("KPSTESTDEVICE002", "4321");
        TabsAdapter pages = pages();
        SummaryAnalysisFragment summary = (SummaryAnalysisFragment) pages.fragments.get(0);
        ExpenseAnalysisFragment expenses = (ExpenseAnalysisFragment) pages.fragments.get(1);
        await(() -> summary.barChart.getData() != null && expenses.breakdownWrapper.getChildCount() == 4);
        // With no lines every bar is 0, so the highest value is exactly 0.
        assertEquals(0f, summary.barChart.getBarData().getYMax(), 0f);
        assertEquals("KE 0.00", ((TextView) ((LinearLayout) expenses.breakdownWrapper.getChildAt(0)).getChildAt(1)).getText().toString());
        // The row amount and the total use different currency prefixes, "KE" and "KES", and the
        // test pins both.
        assertEquals("KES 0.00", expenses.totalText.getText().toString());
    }

    @Test
    public void aServerErrorLeavesTheChartsEmptyAndHidesTheLoaders() throws Exception {
        StatementsTest.logIn("KPSTESTDEVICE001", "1234");
        // a main account the bank no longer knows: the server answers with an error
        ArrayList<Account2> closed = new ArrayList<>();
        closed.add(new Account2("FOSA ACCOUNT", "0199999999", "KES", null, null));
        // The list is saved after logIn and before pages() builds the screen, so the screen's
        // loads see this account.
        SessionUtils.saveMainAccounts(RuntimeEnvironment.getApplication(), closed);
        TabsAdapter pages = pages();
        SummaryAnalysisFragment summary = (SummaryAnalysisFragment) pages.fragments.get(0);
        ExpenseAnalysisFragment expenses = (ExpenseAnalysisFragment) pages.fragments.get(1);
        // On failure the bar loader ends GONE while the pie and expense loaders end INVISIBLE, and
        // the wait needs all three.
        await(() -> summary.barLoader.getVisibility() == View.GONE && summary.pieLoader.getVisibility() == View.INVISIBLE
                && expenses.loader.getVisibility() == View.INVISIBLE);
        assertNull(summary.barChart.getData());
        assertNull(summary.pieChart.getData());
        // No breakdown rows are added when the request fails.
        assertEquals(0, expenses.breakdownWrapper.getChildCount());
    }

    @Test
    public void threeAndSixMonthBarsEndAtThisMonthAndAllFitOnTheAxis() throws Exception {
        StatementsTest.logIn("KPSTESTDEVICE001", "1234");
        SummaryAnalysisFragment summary = (SummaryAnalysisFragment) pages().fragments.get(0);
        await(() -> summary.barChart.getData() != null);
        // Checking the three-month choice reloads the bars; the wait ends once three entries exist
        // and the loader is gone.
        summary.dcThreeMonth.setChecked(true);
        await(() -> summary.barLoader.getVisibility() == View.GONE
                && summary.barChart.getBarData().getDataSetByIndex(0).getEntryCount() == 3);
        XAxis months = summary.barChart.getXAxis();
        // The entries sit at x 0 to 2, so the label at 2 is the last month, expected as today's
        // date in dd-MMM form.
        assertEquals(new SimpleDateFormat("dd-MMM").format(new Date()), summary.axisFormatter.getAxisLabel(2f, months));
        summary.dcSixMonth.setChecked(true);
        await(() -> summary.barLoader.getVisibility() == View.GONE
                && summary.barChart.getBarData().getDataSetByIndex(0).getEntryCount() == 6);
        // The test requires the axis to reach at least 6 while six entries are shown.
        assertTrue(months.getAxisMaximum() >= 6f);
    }
}
