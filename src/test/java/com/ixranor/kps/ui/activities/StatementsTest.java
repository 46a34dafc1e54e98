/*
 * Checks the balance, recent-activity and statement screens of the first test device's customer
 * under Robolectric, comparing what each screen shows with BankServer records. A @Before logs in
 * again for every test and stores the number of linked accounts in the static accounts field,
 * which the list-size checks read. logIn is also the login LoansTest uses: it sends the encrypted
 * login request through ApiClient and passes the reply to MainActivity.loadUserProfile. The
 * full-statement tests chain fullStatement, pick and confirm to open the savings row's form,
 * choose dates on the DatePickerDialog and accept the confirmation.
 */
package com.ixranor.kps.ui.activities;

import static com.ixranor.kps.ServerReplies.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixranor.kps.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.text.DecimalFormat;
import java.util.Calendar;

import app.fragments.FullStatementFragment;
import app.fragments.MiniStatementFragment;
import app.models.Beneficiary2;
import app.models.Transaction;
import app.net.ApiClient;
import config.ApiKeys;
import crypto.Validator;
import response.MessageResponse;
import app.loans.LoansTest;
import app.transfer.TransferTest;
import bankserver.BankServer;
import dialogs.MessageDialog;

/** Balances, recent activity and statements of Jane's accounts, against the bank server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StatementsTest {

    /** The customer of a device logs in as LoginActivity sends it; the dashboard keeps the profile. */
    public static String logIn(String device, String pin) throws Exception {
        // A one-element array lets the anonymous callback hand the reply back; the login reply
        // arrives through onError of dashboardListener, which each login replaces.
        MessageResponse[] reply = new MessageResponse[1];
        ApiClient.dashboardListener = new ApiClient.ResultCallback() {
            public void onError(MessageResponse r) { reply[0] = r; }
            public void onFailure(Throwable t) { }
        };
        // The PIN is encrypted on its own, then the whole request JSON is encrypted with the API
        // key before sending.
        JSONObject login = new JSONObject().put(ApiKeys.serviceField, ApiKeys.loginService)
                .put(ApiKeys.userIdField, device).put(ApiKeys.pinField, Validator.encryptPin(pin));
        ApiClient.sendRequest(RuntimeEnvironment.getApplication(), Validator.encrypt(ApiKeys.getEncryptionKey(), login.toString()));
        await(() -> reply[0] != null);
        // The activity is built without setup just to load the profile; the raw reply data is
        // returned so callers can read fields such as linkedaccounts.
        Robolectric.buildActivity(MainActivity.class).get().loadUserProfile(new JSONObject(reply[0].data.toString()));
        return reply[0].data.toString();
    }

    /** How many accounts Jane's login lists (another test may have opened one). */
    private static int accounts;

    @Before
    public void logInJane() throws Exception {
        // Runs before every test, so each starts from a fresh login and a current account count.
        accounts = new JSONObject(logIn("KPSTESTDEVICE001", "1234")).getJSONArray("linkedaccounts").length();
    }

    @Test
    public void allBalancesListsEachAccountOfTheCustomer() {
        ViewBalancesActivity screen = Robolectric.buildActivity(ViewBalancesActivity.class).setup().get();
        // Waits for one row per linked account; position 1 is the savings account, masked to its
        // last four digits with its balance after KES.
        await(() -> screen.adapter.getItemCount() == accounts);
        Beneficiary2 savings = (Beneficiary2) screen.balances.get(1);
        assertEquals("Savings Account", savings.name);
        assertEquals("******3001", savings.maskedAccount);
        assertTrue(savings.bankName, savings.bankName.startsWith("KES "));
        assertEquals(View.INVISIBLE, screen.miniProgressBar.getVisibility());
    }

    @Test
    public void recentActivityListsTheLatestTransactionsOfTheMainAccount() {
        RecentActivity screen = Robolectric.buildActivity(RecentActivity.class).setup().get();
        await(() -> screen.transactions.size() == 5);
        Transaction newest = (Transaction) screen.transactions.get(0);
        assertEquals("0102003001", newest.account);
        assertEquals(5, screen.recyclerView.getAdapter().getItemCount());
        assertEquals(View.INVISIBLE, screen.progressBar.getVisibility());
        // debits in the debit colour, credits in the credit colour
        for (int i = 0; i < 5; i++) {
            // Rows are laid out through LoansTest.row; type Dr picks the debit colour and any
            // other type the credit colour.
            TextView amount = LoansTest.row(screen.recyclerView, i).itemView.findViewById(R.id.transaction_amount_TextView);
            int colour = "Dr".equals(((Transaction) screen.transactions.get(i)).type) ? R.color.min_debit_color : R.color.mini_credit_color;
            assertEquals(screen.getColor(colour), amount.getCurrentTextColor());
        }
    }

    /** The statements list, with the row of the savings account laid out. */
    private static View savingsRow(StatementsActivity screen) {
        RecyclerView list = screen.recyclerView;
        // The statements list has one row per linked account, and position 1 is the savings
        // account.
        assertEquals(accounts, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(1).itemView;
    }

    @Test
    public void miniStatementShowsTheBalancesAndTheLastTransactions() {
        StatementsActivity screen = Robolectric.buildActivity(StatementsActivity.class).setup().get();
        savingsRow(screen).findViewById(R.id.btn_Mini_statements).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MiniStatementFragment mini = (MiniStatementFragment) TransferTest.top(screen);
        await(() -> mini.transactions.size() == 5);
        assertEquals("Account | 0102003001", ((TextView) mini.getView().findViewById(R.id.mini_account_TextView)).getText().toString());
        // The balance is formatted with grouping and at most two decimals, so 12345.5 shows as KES
        // 12,345.5.
        assertEquals("KES " + new DecimalFormat("#,###.##").format(TransferTest.balance("0102003001")), mini.actualAmount.getText().toString());
        assertEquals(5, mini.recyclerView.getAdapter().getItemCount());
    }

    /** Opens the full statement of the savings account and picks the two dates (days before today). */
    private static FullStatementFragment fullStatement(int startDaysAgo, int endDaysAgo, String email) {
        StatementsActivity screen = Robolectric.buildActivity(StatementsActivity.class).setup().get();
        savingsRow(screen).findViewById(R.id.btn_full_statements).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FullStatementFragment full = (FullStatementFragment) TransferTest.top(screen);
        // The start date is picked before the end date, then the form is submitted even when
        // invalid, so callers check either field errors or the dialog.
        pick(full.startDate, startDaysAgo);
        pick(full.endDate, endDaysAgo);
        full.emailField.setText(email);
        full.getView().findViewById(R.id.btn_submit).performClick();
        return full;
    }

    private static void pick(EditText field, int daysAgo) {
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        // Subtracting through Calendar rolls back across month and year boundaries, so 5 days
        // before the 3rd lands near the end of the previous month.
        day.add(Calendar.DAY_OF_MONTH, -daysAgo);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // The positive button writes the date into the field; idling lets that finish before the
        // next click.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** OK on the confirmation, then the server's answer in the fragment's dialog. */
    private static MessageDialog confirm() {
        Dialog confirmation = ShadowDialog.getLatestDialog();
        // The confirmation must mention the masked savings account before OK sends the request.
        assertTrue(((TextView) confirmation.findViewById(R.id.action_TextView)).getText().toString().contains("****3001"));
        confirmation.findViewById(R.id.btn_ok).performClick();
        return TransferTest.result(FullStatementFragment.progressDialog);
    }

    @Test
    public void fullStatementIsSentToTheAddressForTheChosenDates() {
        // A 30-day range ending today; the server queues a statement request for the account with
        // at least 7 transactions.
        fullStatement(30, 0, "jane.wanjiru@example.com");
        MessageDialog done = confirm();
        assertEquals("Success!", done.titleText);
        assertTrue(done.contentText, done.contentText.endsWith("will be sent to jane.wanjiru@example.com"));
        JsonArray queued = BankServer.bank().section("statementRequests");
        JsonObject last = queued.get(queued.size() - 1).getAsJsonObject();
        assertEquals("0102003001", last.get("accountNumber").getAsString());
        assertTrue(last.get("transactions").getAsInt() >= 7);
    }

    @Test
    public void aStartDateAfterTheEndDateIsRefusedByTheServer() {
        // Start 0 days ago and end 10 days ago puts the start after the end; the form sends it and
        // the server refuses.
        fullStatement(0, 10, "jane.wanjiru@example.com");
        MessageDialog failed = confirm();
        assertEquals("Transaction Failed!", failed.titleText);
        assertEquals("The start date must not be after the end date", failed.contentText);
    }

    @Test
    public void datesAndAddressAreCheckedBeforeAnyRequest() {
        // An empty email fails first; clearing the start date with a valid email then trips the
        // date check.
        FullStatementFragment full = fullStatement(5, 0, "");
        assertEquals("Enter Valid Email Address", full.emailField.getError());
        full.startDate.setText("");
        full.emailField.setText("jane.wanjiru@example.com");
        full.getView().findViewById(R.id.btn_submit).performClick();
        assertEquals("Enter valid dates", full.startDate.getError());
        // The latest dialog is still the date picker and the progress dialog never shows, so no
        // request went out.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        assertFalse(FullStatementFragment.progressDialog.isShowing());
    }
}
