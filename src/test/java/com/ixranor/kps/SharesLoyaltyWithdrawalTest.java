/*
 * Tests the shares, loyalty points and agent withdrawal screens, each hosted by its own activity,
 * by tapping real views. Each test then checks the balances and point counts the server holds. row
 * and loyalty sign in through SavingsTest.login, start the host activity and store it in activity,
 * so one of them must run before any step that uses that field. Requests that need a PIN show a
 * confirm dialog whose text confirmWithPin returns. The outcome dialog is read through result, and
 * money moved is checked by exact balance deltas read before and after.
 */
package com.ixranor.kps;

import static app.savings.SavingsTest.FOSA;
import static app.savings.SavingsTest.JANE;
import static app.savings.SavingsTest.PETER;
import static app.savings.SavingsTest.balance;
import static app.savings.SavingsTest.click;
import static app.savings.SavingsTest.confirmWithPin;
import static app.savings.SavingsTest.idle;
import static app.savings.SavingsTest.login;
import static app.savings.SavingsTest.pick;
import static app.savings.SavingsTest.result;
import static app.savings.SavingsTest.top;
import static app.savings.SavingsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixranor.kps.ui.activities.CashWithdrawal;
import com.ixranor.kps.ui.activities.LoyaltyPoints;
import com.ixranor.kps.ui.activities.SharesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.fragments3.BoughtSharesFragment;
import app.fragments3.BuySharesFragment;
import app.fragments3.SellSharesFragment;
import app.fragments3.SoldSharesFragment;
import app.loyalty.LoyaltyPointsFragment;
import app.loyalty.LoyaltyRedeemFragment;
import app.loyalty.LoyaltyTransferFragment;
import app.models.Beneficiary2;
import app.reports.AgentWithdrawalFragment;
import bankserver.BankServer;
import dialogs.MessageDialog;

/** Shares, loyalty points and agent cash withdrawal, each from its own activity, against the bank server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SharesLoyaltyWithdrawalTest {

    /**
     * Host activity of the current test; set by row or loyalty and read later by top,
     * confirmWithPin and the back press.
     */
    private FragmentActivity activity;

    /** Jane signed in, the activity started and the given row of its menu tapped. */
    private Fragment row(Class<? extends FragmentActivity> host, int position) throws Exception {
        login(JANE);
        activity = Robolectric.buildActivity(host).setup().get();
        idle();
        RecyclerView menu = activity.findViewById(R.id.recyclerView);
        menu.measure(0, 0);
        // Laying the menu out at 1080 by 1920 binds its rows; without a layout pass,
        // findViewHolderForAdapterPosition returns null.
        menu.layout(0, 0, 1080, 1920);
        menu.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
        return top(activity);
    }

    /** A tracker's rows once the server has listed the requests of the chosen account. */
    private java.util.List<Beneficiary2> tracked(Fragment tracker, RecyclerView list) {
        pick(tracker, R.id.spinner_account, 0);
        // Both visibility and a non-empty adapter are awaited, because the list only counts once
        // the server has answered for the chosen account.
        ServerReplies.await(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() > 0);
        // The cast requires a BeneficiaryAdapter2; its beneficiaries list is returned as the
        // caller's list of rows.
        return ((app.standingorders.BeneficiaryAdapter2) list.getAdapter()).beneficiaries;
    }

    private static int points(String username) {
        // Reads the count from the server's customer record, so it reflects the server and not
        // what the screen shows.
        return BankServer.bank().customer(username).get("loyaltyPoints").getAsInt();
    }

    @Test
    public void buysSharesAndTheTrackerListsTheRequest() throws Exception {
        // shares and fosa are the balances before the purchase; buying moves 1500 from FOSA to the
        // share account with no charge, so 2000 in FOSA becomes 500.
        double shares = balance("0102003002"), fosa = balance(FOSA);
        BoughtSharesFragment tracker = (BoughtSharesFragment) row(SharesActivity.class, 0);
        click(tracker, R.id.lyt_add_new_ft);
        BuySharesFragment form = (BuySharesFragment) top(activity);
        pick(form, R.id.spinnerAccountFrom, 0);
        type(form, R.id.utility_Number, "30303030");
        type(form, R.id.etAmount, "1500");
        type(form, R.id.et_utility_Account_Name, "Mary Wambui");
        click(form, R.id.btn_Send);
        // The first send has no phone, so it is refused with the error on etBillAmount, the field
        // that takes the phone on this form.
        assertEquals("Phone", "Enter a valid phone no", ((TextView) form.getView().findViewById(R.id.etBillAmount)).getError().toString());
        type(form, R.id.etBillAmount, "0733000222");
        click(form, R.id.btn_Send);
        // progressDialog is static on the fragment, so it is read through the class.
        assertEquals("Request Received Successfully", result(BuySharesFragment.progressDialog).titleText);
        assertEquals(shares + 1500, balance("0102003002"), 0);
        assertEquals(fosa - 1500, balance(FOSA), 0);
        // Dismissing the dialog and pressing back returns to the tracker, which is looked up again
        // with top.
        BuySharesFragment.progressDialog.dismiss();
        activity.onBackPressed();
        idle();
        BoughtSharesFragment again = (BoughtSharesFragment) top(activity);
        assertTrue(tracked(again, again.recyclerView).stream().anyMatch(r -> r.name.equals("Mary Wambui")));
    }

    @Test
    public void sellsSharesToAMemberFoundByPhone() throws Exception {
        // The sale moves 1000 from the seller's share account to the buyer's and takes a separate
        // 10 charge from FOSA.
        double mine = balance("0102003002"), theirs = balance("0102004002"), fosa = balance(FOSA);
        SoldSharesFragment tracker = (SoldSharesFragment) row(SharesActivity.class, 1);
        click(tracker, R.id.lyt_add_new_ft);
        SellSharesFragment form = (SellSharesFragment) top(activity);
        pick(form, R.id.spinnerAccountFrom, 0);
        type(form, R.id.phone_EditText, "0722000111");
        type(form, R.id.etAmount, "1000");
        type(form, R.id.utility_Number, "23456789");
        click(form, R.id.btn_Send);
        // The buyer is found from the phone by a server lookup; the confirm step can only start
        // after that reply has closed the progress dialog.
        ServerReplies.await(() -> !SellSharesFragment.progressDialog.isShowing());
        assertTrue(confirmWithPin(activity, "1234").contains("Peter Otieno"));
        assertEquals("Request Received Successfully", result(SellSharesFragment.progressDialog).titleText);
        assertEquals(mine - 1000, balance("0102003002"), 0);
        assertEquals(theirs + 1000, balance("0102004002"), 0);
        assertEquals(fosa - 10, balance(FOSA), 0);
        // Tapping the confirm button on the result dialog goes back to the tracker.
        SellSharesFragment.progressDialog.findViewById(R.id.message_dialog_confirm).performClick();
        idle();
        SoldSharesFragment again = (SoldSharesFragment) top(activity);
        // The phone typed as 0722000111 is stored with its leading 0 replaced by 254, and shows up
        // in the row's bankName.
        assertTrue(tracked(again, again.recyclerView).stream().anyMatch(r -> r.bankName.contains("254722000111")));
    }

    /** The loyalty screen with its balance shown, then one of its cards. */
    private Fragment loyalty(int card) throws Exception {
        login(JANE);
        activity = Robolectric.buildActivity(LoyaltyPoints.class).setup().get();
        LoyaltyPointsFragment menu = (LoyaltyPointsFragment) top(activity);
        // balance is set from the server reply; the displayed count must then equal the server's
        // record.
        ServerReplies.await(() -> menu.balance != null);
        assertEquals(String.valueOf(points(JANE)), menu.pointsText.getText().toString());
        click(menu, card);
        return top(activity);
    }

    private MessageDialog transferPoints(String points) throws Exception {
        LoyaltyTransferFragment form = (LoyaltyTransferFragment) loyalty(R.id.cv_loyalty_transfer);
        type(form, R.id.phone_EditText, "0722000111");
        type(form, R.id.etAmount, points);
        click(form, R.id.btn_Send);
        // The recipient is looked up by phone first; the PIN step follows once the progress dialog
        // has closed.
        ServerReplies.await(() -> !LoyaltyTransferFragment.progressDialog.isShowing());
        assertTrue(confirmWithPin(activity, "1234").contains("Loyalty Transfer To Peter Otieno"));
        // Returns the outcome dialog so that callers can assert either success or refusal.
        return result(LoyaltyTransferFragment.progressDialog);
    }

    @Test
    public void transfersLoyaltyPointsToAPhone() throws Exception {
        int mine = points(JANE), theirs = points(PETER);
        assertEquals("Request Received Successfully", transferPoints("100").titleText);
        assertEquals(mine - 100, points(JANE));
        assertEquals(theirs + 100, points(PETER));
    }

    @Test
    public void refusesMorePointsThanTheBalance() throws Exception {
        int mine = points(JANE);
        // One point more than the balance, for example 301 sent while 300 are held; the server
        // refuses, and the count stays unchanged.
        MessageDialog dialog = transferPoints(String.valueOf(mine + 1));
        assertEquals("Transaction Failed!", dialog.titleText);
        assertTrue(dialog.contentText.contains("enough loyalty points"));
        assertEquals(mine, points(JANE));
    }

    @Test
    public void redeemsPointsAtTheServersRate() throws Exception {
        int mine = points(JANE);
        double wallet = balance("00712345678");
        LoyaltyRedeemFragment form = (LoyaltyRedeemFragment) loyalty(R.id.cv_loyalty_redeem);
        type(form, R.id.etAmount, "50");
        click(form, R.id.btn_Send);
        ServerReplies.await(() -> !LoyaltyRedeemFragment.progressDialog.isShowing());
        // The 50 points are credited to 00712345678 as 100 KES, a rate of 2 KES a point that the
        // confirm text shows before the PIN.
        assertTrue(confirmWithPin(activity, "1234").contains("equivalent to 100KES"));
        assertEquals("Request Received Successfully", result(LoyaltyRedeemFragment.progressDialog).titleText);
        assertEquals(mine - 50, points(JANE));
        assertEquals(wallet + 100, balance("00712345678"), 0);
    }

    private MessageDialog withdrawAt(String agent) throws Exception {
        AgentWithdrawalFragment form = (AgentWithdrawalFragment) row(CashWithdrawal.class, 0);
        type(form, R.id.EditText_amount, "500");
        type(form, R.id.EditText_code, agent);
        click(form, R.id.btn_submit);
        // The wait ends once the dialog closes or stops being the progress type, so both an
        // agent's confirmation and a validation failure end it.
        ServerReplies.await(() -> !AgentWithdrawalFragment.progressDialog.isShowing()
                || AgentWithdrawalFragment.progressDialog.getAlertType() != MessageDialog.PROGRESS_TYPE);
        // Returns the same static dialog, through which callers read the text or go on to the PIN.
        return AgentWithdrawalFragment.progressDialog;
    }

    @Test
    public void withdrawsCashAtAnAgent() throws Exception {
        double fosa = balance(FOSA), agent = balance("0109001001");
        withdrawAt("KPS001");
        assertTrue(confirmWithPin(activity, "1234").contains("Mama Mboga Stores"));
        assertEquals("Request Received Successfully", result(AgentWithdrawalFragment.progressDialog).titleText);
        // 500 withdrawn plus a 10 charge: FOSA drops by 510, while the agent's account gains only
        // 500.
        assertEquals(fosa - 510, balance(FOSA), 0);
        assertEquals(agent + 500, balance("0109001001"), 0);
        AgentWithdrawalFragment.progressDialog.findViewById(R.id.message_dialog_confirm).performClick();
        idle();
        // Confirming the success returns to the withdrawal menu, checked by the suffix of its
        // class name.
        assertTrue(top(activity).getClass().getName().endsWith("WithdrawalMenuFragment"));
    }

    @Test
    public void refusesAnUnknownAgentCode() throws Exception {
        MessageDialog dialog = withdrawAt("KPS999");
        // The unknown code is refused without a PIN step; the wait in withdrawAt ends on the
        // changed dialog type.
        assertEquals("Validation Failed!", dialog.titleText);
        assertTrue(dialog.contentText.contains("Invalid agent code"));
    }
}
