/*
 * Exercises the bills screen: tiles with bill presentment look the account up before opening the
 * payment form, tiles without it open the form empty, and the till tile opens its own fragment.
 * Each test starts logged in with a fresh BillsActivity whose main looper has run. After the form,
 * payment goes through confirmWithPin and the MessageDialog that result returns, and the checks
 * are read from the account balance, the server's bills section and the app's savedBill table.
 */
package app.fragments2;

import static app.fragments2.PaymentSteps.confirmWithPin;
import static app.fragments2.PaymentSteps.idle;
import static app.fragments2.PaymentSteps.text;
import static app.fragments2.PaymentSteps.type;
import static app.transfer.TransferTest.balance;
import static app.transfer.TransferTest.result;
import static app.transfer.TransferTest.top;
import static com.ixranor.kps.ServerReplies.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.ixranor.kps.R;
import com.ixranor.kps.data.db.KPSDatabase;
import com.ixranor.kps.ui.activities.BillsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.transfer.TransferTest;
import bankserver.BankServer;
import dialogs.MessageDialog;

/** Bill presentment, bill and till payment from the bills screen, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BillsTest {
    /**
     * Replaced by openBills before every test, so no fragment or dialog carries over from one test
     * to the next.
     */
    private BillsActivity activity;

    @Before
    public void openBills() throws Exception {
        TransferTest.login();
        activity = Robolectric.buildActivity(BillsActivity.class).setup().get();
        idle();
    }

    /** The screen opened over the tiles, or null. */
    private Fragment opened() {
        // Checks the fragment list first and gives null when it is empty, so tests can assert that
        // no screen was opened.
        return activity.getSupportFragmentManager().getFragments().isEmpty() ? null : top(activity);
    }

    /** A tile with presentment: the account number in its dialog, then OK. */
    private void present(int tile, String number) {
        activity.findViewById(tile).performClick();
        // BillsActivity.dialog is static and is read only after the click, because each tile click
        // sets it to that tile's dialog.
        Dialog dialog = BillsActivity.dialog;
        ((EditText) dialog.findViewById(R.id.meter_number_EditText)).setText(number);
        dialog.findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void presentedBillOpensItsPaymentAndIsPaidAndSaved() {
        double fosa = balance("0102003001");
        // The bill fetch is asynchronous, so the await holds the test until the payment fragment
        // is on top.
        present(R.id.cv_kplc_pre_paid, "37012345678");
        await(() -> opened() instanceof BillsPaymentFragment);
        BillsPaymentFragment screen = (BillsPaymentFragment) opened();
        View form = screen.getView();
        assertEquals("KPLC PRE PAID", text(form, R.id.transfer_title_TextView));
        assertEquals("37012345678", text(form, R.id.utility_Number));
        assertEquals("JANE WANJIRU", text(form, R.id.et_utility_Account_Name));
        // The bill amount comes from presentment; paying 1500 with 15.00 in charges means the
        // balance drops by 1515.
        assertEquals("1500.00", text(form, R.id.etBillAmount));
        type(screen, R.id.etAmount, "1500");
        form.findViewById(R.id.btn_Send).performClick();
        confirmWithPin(activity, "15.00", "1234");
        MessageDialog done = result(BillsPaymentFragment.progressDialog);
        assertEquals("Transaction Successful!", done.titleText);
        assertEquals(fosa - 1500 - 15, balance("0102003001"), 0.001);
        String due = null;
        // Looks through the server's bills for this account and keeps the last match; if none is
        // found, due stays null and the assertion below fails.
        for (JsonElement bill : BankServer.bank().section("bills")) {
            if (bill.getAsJsonObject().get("account").getAsString().equals("37012345678")) {
                due = bill.getAsJsonObject().get("amount").getAsString();
            }
        }
        // A full payment leaves the bill at 0.00 on the server.
        assertEquals("0.00", due);
        KPSDatabase db = KPSDatabase.getInstance(RuntimeEnvironment.getApplication());
        // Saving the bill is asynchronous too, so the query is polled until exactly one savedBill
        // row matches the account, name and the tile's service id.
        await(() -> db.getOpenHelper().getReadableDatabase().query("SELECT * FROM savedBill WHERE billAccountNumber = "
                + "'37012345678' AND billAccountName = 'JANE WANJIRU' AND serviceId = 'KPLCPREPAID'").getCount() == 1);
    }

    @Test
    public void onlyTheNhifDialogOffersItsPaymentOptions() {
        activity.findViewById(R.id.cv_nhif).performClick();
        // The same static dialog is reused for both tiles, and for non-NHIF tiles the NHIF options
        // are INVISIBLE rather than GONE.
        assertEquals(View.VISIBLE, BillsActivity.dialog.findViewById(R.id.radio_group_nhif).getVisibility());
        activity.findViewById(R.id.cv_dstv).performClick();
        assertEquals(View.INVISIBLE, BillsActivity.dialog.findViewById(R.id.radio_group_nhif).getVisibility());
    }

    @Test
    public void unknownMeterNumberFailsToFetchABill() {
        present(R.id.cv_dstv, "0000");
        // Presentment failures show in the activity's own progressDialog, an instance field, since
        // no payment fragment exists yet.
        MessageDialog failed = result(activity.progressDialog);
        assertEquals("Failed to Fetch Bill", failed.titleText);
        assertEquals("No bill found for account 0000", failed.contentText);
        assertEquals(null, opened());
    }

    @Test
    public void tileWithoutPresentmentOpensThePaymentAndAWrongPinMovesNothing() {
        double fosa = balance("0102003001");
        activity.findViewById(R.id.cv_zuku_tv).performClick();
        idle();
        BillsPaymentFragment screen = (BillsPaymentFragment) top(activity);
        // A tile without presentment passes hasPresentment false in the fragment arguments and
        // hides the bill amount layout, so name and number are typed by hand.
        assertFalse(screen.getArguments().getBoolean("hasPresentment"));
        assertEquals(View.INVISIBLE, screen.getView().findViewById(R.id.tlBillAmount).getVisibility());
        type(screen, R.id.et_utility_Account_Name, "JANE WANJIRU");
        type(screen, R.id.utility_Number, "2233445");
        // 9.50 is below the minimum of 10; this form's message says "cannot" in lower case, unlike
        // the airtime screen's wording.
        type(screen, R.id.etAmount, "9.50");
        screen.getView().findViewById(R.id.btn_Send).performClick();
        assertEquals("Amount cannot be less than 10", ((EditText) screen.getView().findViewById(R.id.etAmount)).getError());
        type(screen, R.id.etAmount, "800");
        screen.getView().findViewById(R.id.btn_Send).performClick();
        // PIN 9999 is wrong, so the server refuses and the balance stays at fosa.
        confirmWithPin(activity, "10.00", "9999");
        MessageDialog failed = result(BillsPaymentFragment.progressDialog);
        assertEquals("Transaction Failed!", failed.titleText);
        assertEquals("Wrong PIN", failed.contentText);
        assertEquals(fosa, balance("0102003001"), 0.001);
    }

    @Test
    public void tillIsPaidWithItsCharges() {
        double fosa = balance("0102003001");
        activity.findViewById(R.id.cv_till_number).performClick();
        idle();
        TillNumberFragment screen = (TillNumberFragment) top(activity);
        type(screen, R.id.till_EditText, "123456");
        type(screen, R.id.amount_EditText, "200");
        screen.getView().findViewById(R.id.btn_purchase).performClick();
        confirmWithPin(activity, "10.00", "1234");
        MessageDialog done = result(TillNumberFragment.progressDialog);
        // The till number and amount are both echoed in the message, and the debit is 200 plus 10
        // in charges.
        assertEquals("KES 200.00 paid to till 123456", done.contentText);
        assertEquals(fosa - 200 - 10, balance("0102003001"), 0.001);
        assertTrue(done.getAlertType() == MessageDialog.SUCCESS_TYPE);
    }
}
