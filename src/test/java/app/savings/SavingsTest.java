/*
 * Drives the savings screens through Robolectric against BankServer.bank(), asserting both what
 * the screens show and the balances the server then holds. Each test logs a customer in, builds
 * SavingsActivity, clicks a card to open the lock savings or fixed deposit menu, then a card of
 * that menu, and reads the screen back with top. Forms are filled through type and pick.
 * Submission goes through confirmWithPin, which taps OK on the confirmation and enters the PIN.
 * The outcome comes from result, which waits for the screen's static progress dialog to leave its
 * progress state. Balances are read before and after, so each test checks the exact change rather
 * than absolute amounts, and TransferTest reuses login and JANE.
 */
package app.savings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ixranor.kps.R;
import com.ixranor.kps.ServerReplies;
import com.ixranor.kps.ui.activities.MainActivity;
import com.ixranor.kps.ui.activities.SavingsActivity;
import com.ixranor.kps.ui.activities.SavingsMinistatementActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import com.ixranor.kps.ui.activities.StatementsTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.DecimalFormat;
import java.util.List;

import app.fragments.PinEntryFragment;
import app.models.Account2;
import app.models.Transaction;
import app.util.HomeUtils;
import bankserver.BankServer;
import dialogs.MessageDialog;
import session.SessionUtils;

/** Lock savings and fixed deposits from the savings tile's screen, against the bank server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SavingsTest {

    /**
     * Usernames of the two customers and the account numbers the tests move money through;
     * confirmation texts are matched on the masked last four digits of FOSA.
     */
    public static final String JANE = "254712345678", PETER = "254722000111", FOSA = "0102003001",
            LOCK = "3310400001", FIXED = "3310200002";

    /** The customer logs in from their device as LoginActivity sends it; MainActivity keeps the reply's profile. */
    public static void login(String username) throws Exception {
        // The device id and PIN come from the server's own customer record, so the login uses the
        // credentials the server checks.
        JsonObject customer = BankServer.bank().customer(username);
        StatementsTest.logIn(customer.get("deviceId").getAsString(), customer.get("pin").getAsString());
    }

    /**
     * Runs every task queued on the main looper, so clicks that post fragment transactions or
     * dialogs take effect before the next assertion.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The screen on top is the last fragment the activity's fragment manager lists; with no
     * fragments, get(-1) throws.
     */
    public static Fragment top(FragmentActivity activity) {
        List<Fragment> all = activity.getSupportFragmentManager().getFragments();
        return all.get(all.size() - 1);
    }

    public static void click(Fragment screen, int id) {
        // Clicks and then idles, so the fragment transaction or dialog the click started is in
        // place when the call returns.
        screen.getView().findViewById(id).performClick();
        idle();
    }

    public static void type(Fragment screen, int id, String text) {
        ((EditText) screen.getView().findViewById(id)).setText(text);
    }

    public static void pick(Fragment screen, int spinner, int position) {
        Spinner s = screen.getView().findViewById(spinner);
        s.setSelection(position);
        // Calls the listener as well, with the position passed as both position and id, so the
        // screen's selection handling runs now instead of waiting for the spinner to report it
        // after a layout pass.
        s.getOnItemSelectedListener().onItemSelected(s, null, position, position);
    }

    /** OK on the confirmation dialog (its text returned), then the PIN on the pad. */
    public static String confirmWithPin(FragmentActivity activity, String pin) {
        // The confirmation is the latest dialog shown; its text is read before OK, since clicking
        // OK moves on to the PIN pad.
        Dialog confirm = ShadowDialog.getLatestDialog();
        String text = ((TextView) confirm.findViewById(R.id.action_TextView)).getText().toString();
        confirm.findViewById(R.id.btn_ok).performClick();
        idle();
        // After OK the PIN pad must be the top fragment; the cast fails if another screen came up
        // instead.
        PinEntryFragment pad = (PinEntryFragment) top(activity);
        int[] digits = {R.id.btn_number_zero, R.id.btn_number_one, R.id.btn_number_two, R.id.btn_number_three,
                R.id.btn_number_four, R.id.btn_number_five, R.id.btn_number_six, R.id.btn_number_seven,
                R.id.btn_number_eight, R.id.btn_number_nine};
        // Each PIN character picks its button by offset from '0', so "1234" clicks one, two,
        // three, four; a non-digit gives an index outside 0 to 9 and throws.
        for (char digit : pin.toCharArray()) {
            pad.getView().findViewById(digits[digit - '0']).performClick();
        }
        // Idling after the last digit runs whatever the pad posted once the PIN was complete.
        idle();
        return text;
    }

    /** The server's answer in a screen's dialog, once it leaves the progress state. */
    public static MessageDialog result(MessageDialog dialog) {
        // Waits through ServerReplies.await until the dialog is showing with an alert type other
        // than PROGRESS_TYPE, so titleText and contentText hold the server's outcome rather than
        // the waiting state.
        ServerReplies.await(() -> dialog.isShowing() && dialog.getAlertType() != MessageDialog.PROGRESS_TYPE);
        return dialog;
    }

    public static double balance(String account) {
        JsonObject a = BankServer.bank().account(account);
        // Looks in the server's accounts first and falls back to the "savings" records keyed by
        // "account", where the fixed deposit test also finds its accounts; a number in neither
        // gives a NullPointerException.
        return (a != null ? a : BankServer.bank().find("savings", "account", account)).get("balance").getAsDouble();
    }

    /**
     * Set by menu and used afterwards by each test to read the top fragment and the started
     * activity.
     */
    private SavingsActivity activity;

    /** The savings screen's card: the lock savings or the fixed deposit menu. */
    private Fragment menu(String username, int menuCard) throws Exception {
        // Logging in first means the session is in place when setup runs the activity through
        // create, start and resume.
        login(username);
        activity = Robolectric.buildActivity(SavingsActivity.class).setup().get();
        activity.findViewById(menuCard).performClick();
        // Idles so the menu fragment's transaction has committed before top reads it.
        idle();
        return top(activity);
    }

    /** One card of that menu. */
    private Fragment open(String username, int menuCard, int card) throws Exception {
        // The same card ids are reused inside each menu, so the card passed means a different
        // screen depending on menuCard: cv_open_lock_savings opens OpenLockSavingsFragment under
        // the lock savings menu and FixedDepositOpenFragment under the fixed deposit menu.
        click(menu(username, menuCard), card);
        return top(activity);
    }

    @Test
    public void theSavingsCardsOpenTheLockSavingsAndFixedDepositMenus() throws Exception {
        assertTrue(menu(JANE, R.id.cv_open_lock_savings) instanceof LockSavingsMenuFragment);
        // onBackPressed takes the lock savings menu off so the activity's own cards can be clicked
        // again; cv_deposit_lock_savings on that screen opens the fixed deposit menu.
        activity.onBackPressed();
        activity.findViewById(R.id.cv_deposit_lock_savings).performClick();
        idle();
        assertTrue(top(activity) instanceof FixedDepositMenuFragment);
    }

    @Test
    public void opensALockSavingsAccountWithATargetAfterItsChecks() throws Exception {
        // Money for the new account comes from 0102004001, read here and again after the request.
        double before = balance("0102004001");
        OpenLockSavingsFragment screen = (OpenLockSavingsFragment) open(PETER, R.id.cv_open_lock_savings, R.id.cv_open_lock_savings);
        // An empty form is refused with the amount error, before any confirmation or request.
        click(screen, R.id.btn_submit);
        assertEquals("Enter a valid Amount", screen.amountEditText.getError().toString());
        type(screen, R.id.et_savings_target, "4000");
        type(screen, R.id.et_savings_amount, "1000");
        click(screen, R.id.btn_submit);
        // A target of 4000 is below the minimum in the error text, so it is refused even with an
        // amount entered; 6000 then passes.
        assertEquals("Amount Cannot be less than 5000", screen.targetEditText.getError().toString());
        type(screen, R.id.et_savings_target, "6000");
        pick(screen, R.id.spinner_account, 0);
        type(screen, R.id.et_savings_amount, "1000");
        click(screen, R.id.btn_submit);
        // The confirmation carries the target that was typed, checked before the PIN 4321 is
        // entered.
        assertTrue(confirmWithPin(activity, "4321").contains("Target Amount 6000"));
        assertEquals("Request Received Successfully", result(OpenLockSavingsFragment.progressDialog).titleText);
        // The new account number is read from the session JSON under lockSavingAccount; it must
        // hold exactly the 1000 deposited, the source must be 1000 lower, and it must head the
        // core account list.
        String lock = new JSONObject(SessionUtils.getSessionJson(activity)).getString("lockSavingAccount");
        assertEquals(1000, balance(lock), 0);
        assertEquals(before - 1000, balance("0102004001"), 0);
        assertEquals(lock, HomeUtils.getCoreAccounts(activity).get(0).accountNumber);
    }

    @Test
    public void depositsIntoLockSavings() throws Exception {
        double before = balance(LOCK);
        SavingsDepositFragment screen = (SavingsDepositFragment) open(JANE, R.id.cv_open_lock_savings, R.id.cv_deposit_lock_savings);
        pick(screen, R.id.own_transfer_from_account_spinner, 1);
        pick(screen, R.id.transfer_to_spinner_account, 0);
        type(screen, R.id.amount_EditText, "500");
        click(screen, R.id.btn_transfer);
        // The confirmation ends with an account masked to its last four digits, 3001, as FOSA
        // ends.
        assertTrue(confirmWithPin(activity, "1234").endsWith("******3001"));
        assertEquals("Request Received Successfully", result(SavingsDepositFragment.progressDialog).titleText);
        // The lock account grows by exactly the 500, with nothing taken off as a charge.
        assertEquals(before + 500, balance(LOCK), 0);
    }

    /**
     * Shared by the two withdrawal tests: opens the withdrawal card, picks the first entry of each
     * spinner, submits the amount and confirms with PIN 1234, leaving the outcome for the caller
     * to read.
     */
    private WithdrawLockSavingsFragment withdraw(String amount) throws Exception {
        WithdrawLockSavingsFragment screen = (WithdrawLockSavingsFragment) open(JANE, R.id.cv_open_lock_savings, R.id.cv_withdrawal_lock_savings);
        pick(screen, R.id.own_transfer_from_account_spinner, 0);
        pick(screen, R.id.transfer_to_spinner_account, 0);
        type(screen, R.id.amount_EditText, amount);
        click(screen, R.id.btn_transfer);
        assertTrue(confirmWithPin(activity, "1234").endsWith("******3001"));
        return screen;
    }

    @Test
    public void withdrawsLockSavingsEarly() throws Exception {
        double before = balance(LOCK), fosa = balance(FOSA);
        withdraw("200");
        assertEquals("Request Received Successfully", result(WithdrawLockSavingsFragment.progressDialog).titleText);
        // Early withdrawal moves 200 out of LOCK and the same 200 into FOSA, so nothing is kept
        // back on either side.
        assertEquals(before - 200, balance(LOCK), 0);
        assertEquals(fosa + 200, balance(FOSA), 0);
    }

    @Test
    public void refusesAWithdrawalLargerThanTheBalance() throws Exception {
        double before = balance(LOCK);
        // 999999 exceeds what LOCK holds, so the server refuses and the balance must not move.
        withdraw("999999");
        MessageDialog dialog = result(WithdrawLockSavingsFragment.progressDialog);
        assertEquals("Transaction Failed!", dialog.titleText);
        assertTrue(dialog.contentText.contains("Insufficient"));
        assertEquals(before, balance(LOCK), 0);
    }

    @Test
    public void theMiniStatementShowsEachBalanceInItsColumn() throws Exception {
        MiniStatementFragment screen = (MiniStatementFragment) open(JANE, R.id.cv_open_lock_savings, R.id.cv_mini_lock_savings);
        // Waiting for the balance layout to be visible gives the statement reply time to fill the
        // amount views read below.
        ServerReplies.await(() -> screen.balanceLayout.getVisibility() == View.VISIBLE);
        assertEquals("Account | " + LOCK, ((TextView) screen.getView().findViewById(R.id.mini_account_TextView)).getText().toString());
        assertEquals("KES 0", screen.availableAmountView.getText().toString());
        // substring(4) drops the "KES " prefix before parsing, so "KES 1500" gives 1500, compared
        // with the server's LOCK balance.
        assertEquals(balance(LOCK), Double.parseDouble(screen.actualAmountView.getText().toString().substring(4)), 0);
        assertFalse(screen.transactions.isEmpty());
    }

    @Test
    public void opensAFixedDeposit() throws Exception {
        double fosa = balance(FOSA);
        // Under the fixed deposit menu cv_open_lock_savings opens the fixed deposit form.
        FixedDepositOpenFragment screen = (FixedDepositOpenFragment) open(JANE, R.id.cv_deposit_lock_savings, R.id.cv_open_lock_savings);
        pick(screen, R.id.spinner_account, 0);
        // Period position 2 is the one the confirmation shows as 6 months, and the server stores
        // term 6 for it.
        pick(screen, R.id.spinner_period, 2);
        type(screen, R.id.et_savings_amount, "2000");
        click(screen, R.id.btn_submit);
        assertTrue(confirmWithPin(activity, "1234").contains("Period of 6 Month(s)"));
        // This screen's success title is "Success", unlike the other requests here.
        assertEquals("Success", result(FixedDepositOpenFragment.progressDialog).titleText);
        JSONArray fixed = new JSONObject(SessionUtils.getSessionJson(activity)).getJSONArray("fixedDepositAccounts");
        // The new deposit is the last entry of fixedDepositAccounts in the session; its account
        // number is then found among the server's savings records.
        JsonObject opened = BankServer.bank().find("savings", "account", fixed.getJSONObject(fixed.length() - 1).getString("account"));
        assertEquals(6, opened.get("term").getAsInt());
        assertEquals(2000, opened.get("balance").getAsDouble(), 0);
        assertEquals(fosa - 2000, balance(FOSA), 0);
    }

    @Test
    public void theFixedDepositFormRefusesAnEmptyAmount() throws Exception {
        FixedDepositOpenFragment screen = (FixedDepositOpenFragment) open(JANE, R.id.cv_deposit_lock_savings, R.id.cv_open_lock_savings);
        click(screen, R.id.btn_submit);
        assertEquals("Enter a valid Amount", screen.amountEditText.getError().toString());
    }

    @Test
    public void depositsIntoAFixedDepositListedByTheServer() throws Exception {
        double before = balance(FIXED);
        FixedDepositDepositFragment screen = (FixedDepositDepositFragment) open(JANE, R.id.cv_deposit_lock_savings, R.id.cv_deposit_lock_savings);
        // The to-account list comes from the server, so the test waits until it is filled; FIXED
        // must be its first entry.
        ServerReplies.await(() -> !screen.accounts.isEmpty());
        assertEquals(FIXED, ((Account2) screen.accounts.get(0)).accountNumber);
        pick(screen, R.id.own_transfer_from_account_spinner, 0);
        pick(screen, R.id.transfer_to_spinner_account, 0);
        type(screen, R.id.amount_EditText, "1000");
        click(screen, R.id.btn_transfer);
        confirmWithPin(activity, "1234");
        MessageDialog dialog = result(FixedDepositDepositFragment.progressDialog);
        assertEquals("Request Received Successfully", dialog.titleText);
        assertEquals(before + 1000, balance(FIXED), 0);
        // Confirming the success dialog takes the activity back to the fixed deposit menu.
        dialog.findViewById(R.id.message_dialog_confirm).performClick();
        idle();
        assertTrue(top(activity) instanceof FixedDepositMenuFragment);
    }

    @Test
    public void withdrawsAFixedDepositEarly() throws Exception {
        double before = balance(FIXED);
        SavingsWithdrawalFragment screen = (SavingsWithdrawalFragment) open(JANE, R.id.cv_deposit_lock_savings, R.id.cv_withdrawal_lock_savings);
        pick(screen, R.id.own_transfer_from_account_spinner, 1);
        pick(screen, R.id.transfer_to_spinner_account, 1);
        type(screen, R.id.amount_EditText, "500");
        click(screen, R.id.btn_transfer);
        // Position 1 on both spinners; the confirmation ends with the 3001 account, and FIXED must
        // be 500 lower afterwards.
        assertTrue(confirmWithPin(activity, "1234").endsWith("******3001"));
        assertEquals("Request Received Successfully", result(SavingsWithdrawalFragment.progressDialog).titleText);
        assertEquals(before - 500, balance(FIXED), 0);
    }

    @Test
    public void theFixedDepositStatementListsTheDeposits() throws Exception {
        open(JANE, R.id.cv_deposit_lock_savings, R.id.cv_mini_lock_savings);
        // Under the fixed deposit menu the statement card starts SavingsMinistatementActivity
        // instead of adding a fragment; its intent is taken from the shadow and used to build that
        // activity.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SavingsMinistatementActivity.class.getName(), started.getComponent().getClassName());
        SavingsMinistatementActivity list = Robolectric.buildActivity(SavingsMinistatementActivity.class, started).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // At least two rows must be listed, and the item at position 1 must be the FIXED account.
        assertTrue(rows.getAdapter().getItemCount() >= 2);
        assertEquals(FIXED, ((Account2) list.items.get(1)).accountNumber);
        // Measuring and laying out the list at 1080 by 1920 makes it create view holders; without
        // this findViewHolderForAdapterPosition returns null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_Mini_statements).performClick();
        idle();
        // The button opens app.fragments.MiniStatementFragment, a different class from the savings
        // MiniStatementFragment used earlier, hence the full name.
        app.fragments.MiniStatementFragment mini = (app.fragments.MiniStatementFragment) top(list);
        ServerReplies.await(() -> !mini.transactions.isEmpty());
        int lines = BankServer.bank().find("savings", "account", FIXED).getAsJsonArray("statement").size();
        // The statement shows at most five lines: with 8 server lines it lists 5, with 3 it lists
        // 3.
        assertEquals(Math.min(5, lines), mini.transactions.size());
        assertEquals(FIXED, ((Transaction) mini.transactions.get(0)).account);
        // "#,###.##" groups thousands and keeps at most two decimals, so a balance of 12345.5 is
        // shown as "KES 12,345.5".
        assertEquals("KES " + new DecimalFormat("#,###.##").format(balance(FIXED)), mini.actualAmount.getText().toString());
    }
}
