/*
 * Covers the standing-order screens reached from CustomerRequests: the list, new own-account and
 * external orders, the form's local checks, and amending then stopping an order. Each test starts
 * from the @Before step, which logs in through TransferTest and opens the list. New orders are
 * created by the add button and then a card, filled by fill, and confirmed with TransferTest's PIN
 * helper. Results are read from the fragments' progress dialogs and from BankServer's
 * standingOrders section, where a new order is the last entry.
 */
package app.payments;

import static com.ixranor.kps.ServerReplies.await;
import static app.transfer.TransferTest.balance;
import static app.transfer.TransferTest.confirmWithPin;
import static app.transfer.TransferTest.result;
import static app.transfer.TransferTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.ixranor.kps.R;
import com.ixranor.kps.ui.activities.CustomerRequests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import app.transfer.TransferTest;
import bankserver.BankServer;

/** Standing orders from the customer-requests tile, against the bank server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StandingOrderTest {

    private CustomerRequests activity;

    @Before
    public void openStandingOrders() throws Exception {
        TransferTest.login();
        activity = Robolectric.buildActivity(CustomerRequests.class).setup().get();
        // Drained before the click so the activity's views are ready, and after it so the list
        // fragment is added.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.iv_stos).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private StandingOrderListFragment list() {
        StandingOrderListFragment list = (StandingOrderListFragment) top(activity);
        // Waits until the orders reply has filled the adapter, after which the list can be read.
        await(() -> list.adapter.getItemCount() > 0);
        return list;
    }

    private Fragment newOrder(int card) {
        // The add button offers the kinds of order; the card id chooses own-account or external,
        // and the chosen form becomes the top fragment.
        activity.findViewById(R.id.lyt_add_new_ft).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(card).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return top(activity);
    }

    private static void pick(EditText field, LocalDate date) {
        field.performClick();
        // Clicking the date field opens a DatePickerDialog, taken as the latest dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Picker months are zero-based while LocalDate's run from 1 to 12, so a March date, month
        // 3, is set as 2.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        // Pressing the positive button fires the date-set listener that writes the field.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * With dates false the date fields stay empty to trigger the form's date check. The submit
     * click is not followed by idle, so callers continue with the PIN or result helper.
     */
    private void fill(Fragment form, String amount, boolean dates) {
        ((EditText) form.getView().findViewById(R.id.internal_sto_amount_EditText)).setText(amount);
        if (dates) {
            pick(form.getView().findViewById(R.id.start_date_sto), LocalDate.now().plusDays(1));
            pick(form.getView().findViewById(R.id.end_date_sto), LocalDate.now().plusDays(90));
        }
        ((EditText) form.getView().findViewById(R.id.purpose_editText)).setText("Rent");
        form.getView().findViewById(R.id.btn_submit).performClick();
    }

    private static JsonObject lastOrder() {
        // New orders are appended, so the section's last entry is the one just created.
        return BankServer.bank().section("standingOrders").get(BankServer.bank().section("standingOrders").size() - 1)
                .getAsJsonObject();
    }

    /**
     * Counts the active orders of savings account 0102003001 in the server data; the list must
     * show exactly that many, with the empty view hidden.
     */
    @Test
    public void listShowsTheAccountsActiveOrders() throws Exception {
        StandingOrderListFragment list = list();
        int active = 0;
        for (com.google.gson.JsonElement o : BankServer.bank().section("standingOrders")) {
            active += o.getAsJsonObject().get("accountNumber").getAsString().equals("0102003001")
                    && o.getAsJsonObject().get("status").getAsString().equals("active") ? 1 : 0;
        }
        assertEquals(active, list.orders.size());
        assertTrue(list.recyclerView.isShown());
        assertFalse(list.emptyView.isShown());
    }

    /**
     * An own-account order for 500 is recorded against the savings account with frequency D and
     * the picked end date in BASIC_ISO_DATE form, eight digits year, month, day. Only the charge
     * of 10 leaves the account at setup.
     */
    @Test
    public void ownAccountOrderIsSetUpWithItsCharges() throws Exception {
        double savings = balance("0102003001");
        Fragment form = newOrder(R.id.internal_sto);
        assertTrue(form instanceof OwnAccountStoFragment);
        fill(form, "500", true);
        confirmWithPin(activity, "1234");
        // progressDialog is static on OwnAccountStoFragment, so it is read through the class.
        assertEquals("Request Received Successfully", result(OwnAccountStoFragment.progressDialog).titleText);
        JsonObject order = lastOrder();
        assertEquals("0102003001", order.get("accountNumber").getAsString());
        assertEquals("00712345678", order.get("creditAccount").getAsString());
        assertEquals("D", order.get("frequency").getAsString());
        assertEquals(LocalDate.now().plusDays(90).format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE),
                order.get("endDate").getAsString());
        assertEquals(savings - 10, balance("0102003001"), 0.001);
    }

    /**
     * An external order stores the credit account and the customer id that the server's lookup
     * finds for it.
     */
    @Test
    public void externalOrderLooksTheAccountUpFirst() throws Exception {
        Fragment form = newOrder(R.id.external_sto);
        ((EditText) form.getView().findViewById(R.id.internal_sto_account_number)).setText("0102004001");
        fill(form, "750", true);
        confirmWithPin(activity, "1234");
        assertEquals("Request Received Successfully", result(ExternalStoFragment.progressDialog).titleText);
        assertEquals("0102004001", lastOrder().get("creditAccount").getAsString());
        assertEquals("23456789", lastOrder().get("crCustomerId").getAsString());
    }

    /**
     * An unknown credit account fails at the lookup, before any PIN is asked for.
     */
    @Test
    public void unknownCreditAccountFailsValidation() throws Exception {
        Fragment form = newOrder(R.id.external_sto);
        ((EditText) form.getView().findViewById(R.id.internal_sto_account_number)).setText("0999999999");
        fill(form, "750", true);
        assertEquals("Validation Failed!", result(ExternalStoFragment.progressDialog).titleText);
    }

    /**
     * Amount 5 fails the minimum of 10; 50 passes it, and the empty dates are flagged. Neither
     * reaches the server, so the static progress dialog never shows.
     */
    @Test
    public void formChecksAmountAndDatesBeforeAnyRequest() {
        Fragment form = newOrder(R.id.internal_sto);
        fill(form, "5", false);
        assertEquals("Amount Cannot be less than 10",
                ((EditText) form.getView().findViewById(R.id.internal_sto_amount_EditText)).getError());
        fill(form, "50", false);
        assertEquals("Enter valid dates", ((EditText) form.getView().findViewById(R.id.start_date_sto)).getError());
        assertFalse(OwnAccountStoFragment.progressDialog.isShowing());
    }

    /**
     * Tapping the first row opens its amend screen, where a new amount and end date are saved; the
     * same screen then stops the order, each step confirmed with the PIN.
     */
    @Test
    public void anOrderIsAmendedThenStoppedFromItsRow() throws Exception {
        StandingOrderListFragment list = list();
        // The id is kept so the order can be found by stoId after the amend and stop requests.
        String id = ((app.models.StandingOrder) list.orders.get(0)).stoId;
        list.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        StandingOrderAmendFragment amend = (StandingOrderAmendFragment) top(activity);
        assertEquals("0102004001", ((TextView) amend.getView().findViewById(R.id.tv_account_number)).getText().toString());
        ((EditText) amend.getView().findViewById(R.id.sto_amount_EditText)).setText("2000");
        pick(amend.getView().findViewById(R.id.end_date_sto), LocalDate.now().plusDays(200));
        amend.getView().findViewById(R.id.btn_submit).performClick();
        confirmWithPin(activity, "1234");
        assertEquals("Request Received Successfully", result(amend.progressDialog).titleText);
        JsonObject order = BankServer.bank().find("standingOrders", "stoId", id);
        assertEquals("2000", order.get("amount").getAsString());

        // The amend reply dialog is closed before the stop request, so the next result read waits
        // for the stop's reply in the same dialog.
        amend.progressDialog.dismiss();
        amend.getView().findViewById(R.id.btn_stop).performClick();
        confirmWithPin(activity, "1234");
        assertEquals("Request Received Successfully", result(amend.progressDialog).titleText);
        assertEquals("stopped", BankServer.bank().find("standingOrders", "stoId", id).get("status").getAsString());
    }
}
