/*
 * Drives the customer requests screens through Robolectric by clicking real views. Each test
 * checks the dialogs shown and then the records and balances the bank server holds afterwards.
 * Every test begins in openRequests, which signs in through TransferTest and starts
 * CustomerRequests; tile, click, choose and confirmWithPin then run the main looper so that a
 * step's posted work is done before the next assertion. Server replies arrive asynchronously, so
 * every check on them goes through await. Balances are read before a request so that the exact
 * change can be asserted afterwards. Tests whose lookups need a server session call serverLogin
 * first.
 */
package app.ui.fragments;

import static com.ixranor.kps.ServerReplies.await;
import static app.transfer.TransferTest.balance;
import static app.transfer.TransferTest.result;
import static app.transfer.TransferTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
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
import com.ixranor.kps.ui.activities.AccountOpeningActivity;
import com.ixranor.kps.ui.activities.CustomerRequests;
import com.ixranor.kps.ui.activities.FeedbackActivity;
import com.ixranor.kps.ui.activities.MainActivity;
import com.ixranor.kps.ui.activities.RefundsActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import app.accounts.AccountOpeningFragment;
import app.feedback.FeedbackFragment;
import app.fragments.RequestChequeFragment;
import app.models.Account2;
import app.models.Beneficiary2;
import app.net.ApiClient;
import app.screens.BenefitsFragment;
import app.screens.RefundServiceFragment;
import app.screens.RefundsTrackerFragment;
import app.tracker.ChequeBookFragment;
import app.tracker.InvestmentMembershipFragment;
import app.transfer.TransferTest;
import beneficiaries.NextOfKinFormFragment;
import bankserver.BankServer;
import config.ApiKeys;
import dialogs.MessageDialog;

/** Customer requests (dashboard tile and drawer) against the bank server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CustomerRequestsTest {

    /**
     * Account number that requests are paid from and tracked under; tests read its balance before
     * and after a request to assert the charge.
     */
    static final String SAVINGS = "0102003001";

    /**
     * Set anew by openRequests before every test; tile clicks and top lookups work against this
     * activity.
     */
    private CustomerRequests requests;

    @Before
    public void openRequests() throws Exception {
        // The login has to come before the activity is built, so the screen starts with a
        // signed-in customer.
        TransferTest.login();
        requests = Robolectric.buildActivity(CustomerRequests.class).setup().get();
        // Runs the posted fragment transactions so the menu's views exist when the first tile is
        // clicked.
        idle();
    }

    static void idle() {
        // Robolectric's paused main looper does not run posted work by itself; idle runs
        // everything due now, while replies still on their way from the server need await.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment tile(int id) {
        // The click only posts the fragment transaction; idle commits it before top reads the
        // screen now shown.
        requests.findViewById(id).performClick();
        idle();
        return top(requests);
    }

    static void click(Fragment screen, int id) {
        // getView is null until the fragment's view is created, so screen must already be shown.
        screen.getView().findViewById(id).performClick();
        idle();
    }

    /**
     * Sets text without idling, because validation only runs on the later submit click, which
     * idles.
     */
    static void type(Fragment screen, int id, String text) {
        ((EditText) screen.getView().findViewById(id)).setText(text);
    }

    static String text(Fragment screen, int id) {
        return ((TextView) screen.getView().findViewById(id)).getText().toString();
    }

    /** Selects the account in the screen's account spinner. */
    static void choose(Fragment screen, int spinner, String account) {
        Spinner s = screen.getView().findViewById(spinner);
        // Scans every item and selects each one whose account number matches, so the last match
        // wins. When none matches, the selection stays as it was and the later request goes from
        // that account. Every item must be an Account2 or the cast throws.
        for (int i = 0; i < s.getCount(); i++) {
            if (((Account2) s.getItemAtPosition(i)).accountNumber.equals(account)) {
                s.setSelection(i);
            }
        }
        // Selection listeners are posted, so idle lets the screen react to the new account before
        // the test goes on.
        idle();
    }

    /** Taps a row of the screen's list. */
    static View row(View list, int position) {
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // A RecyclerView creates view holders only during layout; measuring it and laying it out
        // at 1080 by 1920 pixels binds the rows that fit. Without this,
        // findViewHolderForAdapterPosition returns null. A position beyond the rows that fit in
        // that height still returns null, and the itemView access throws.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /** OK on the confirm dialog, then the PIN 1234 on the pad. */
    static void confirmWithPin(FragmentActivity activity) {
        // The confirm dialog appears only after the form's own checks and any server lookup, so
        // this waits until it is showing and has its OK button.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // Running the looper after OK brings up the PIN pad as the activity's top fragment, which
        // is where the keys are looked up.
        idle();
        int[] keys = {R.id.btn_number_one, R.id.btn_number_two, R.id.btn_number_three, R.id.btn_number_four};
        View pad = top(activity).getView();
        // Keys are pressed in order without idling between them; the idle afterwards runs whatever
        // the last key posted.
        for (int key : keys) {
            pad.findViewById(key).performClick();
        }
        idle();
    }

    /** The tracker's rows after choosing the account (the first account, the wallet, sends nothing). */
    static boolean tracked(Fragment tracker, java.util.List<?> rows, String name) {
        // Choosing SAVINGS makes the tracker ask the server for that account's requests; rows is
        // the tracker's own list, filled when the reply arrives.
        choose(tracker, R.id.spinner_account, SAVINGS);
        await(() -> !rows.isEmpty());
        // Only the name is compared, and every row must be a Beneficiary2. A filled list without
        // the name returns false, while a list still empty after 10 s fails inside await.
        for (Object row : rows) {
            if (((Beneficiary2) row).name.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /** Logs the device's customer in at the server (the session the lookups serve). */
    static void serverLogin() throws Exception {
        HashMap<String, String> login = new HashMap<>();
        login.put(ApiKeys.SERVICE, ApiKeys.loginService);
        login.put(ApiKeys.userIdField, "KPSTESTDEVICE001");
        // The PIN goes through crypto.Validator.encryptPin before it is put into the map.
        login.put(ApiKeys.pinField, crypto.Validator.encryptPin("1234"));
        // A one-slot array lets the anonymous listener hand the reply back to this method.
        String[] reply = new String[1];
        // resultListener is a single static field, so this overwrites whatever listener was set
        // before.
        ApiClient.resultListener = new ApiClient.ResponseListener2() {
            @Override
            public void onError(Throwable e) {
                reply[0] = e.toString();
            }

            @Override
            public void onResult(String data, String tag) {
                reply[0] = data;
            }
        };
        ApiClient.sendMap(RuntimeEnvironment.getApplication(), login, "login");
        // Either callback fills the slot, so the wait ends on success and on error alike; the
        // status check that follows requires status 1.
        await(() -> reply[0] != null);
        assertEquals(1, new JSONObject(reply[0]).getInt("status"));
    }

    static JsonObject record(String section, String key, String value) {
        // Looks a record up by section, key and value in the server's data so a test can check
        // what a request stored.
        return BankServer.bank().find(section, key, value);
    }

    @Test
    public void menuTilesOpenTheirScreensLinksAndAlerts() throws Exception {
        // tile clicks and idles, so each instanceof check sees the screen that tile pushed.
        assertTrue(tile(R.id.iv_invest) instanceof InvestmentMembershipFragment);
        assertTrue(tile(R.id.iv_cheque) instanceof ChequeBookFragment);
        assertTrue(tile(R.id.iv_benefits) instanceof BenefitsFragment);
        assertTrue(tile(R.id.iv_guarantors) instanceof GuarantorsFragment);
        // Tiles that start an activity are checked through getNextStartedActivity, which also
        // removes that intent, so the next check sees only the next start.
        tile(R.id.iv_accounts);
        assertEquals(AccountOpeningActivity.class.getName(), shadowOf(requests).getNextStartedActivity().getComponent().getClassName());
        tile(R.id.iv_feedback);
        assertEquals(FeedbackActivity.class.getName(), shadowOf(requests).getNextStartedActivity().getComponent().getClassName());
        tile(R.id.iv_cards);
        // The cards tile sends an ACTION_VIEW intent for a web address instead of opening a
        // screen.
        Intent link = shadowOf(requests).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://sacco.example/other-services/", link.getDataString());
        tile(R.id.iv_loyalty);
        // Loyalty and shares show a message on the static RequestsFragment.loadingDialog; its
        // confirm callback is run directly to close the dialog before the next tile is clicked.
        assertTrue(RequestsFragment.loadingDialog.isShowing());
        assertEquals("Coming Soon!", RequestsFragment.loadingDialog.contentText);
        RequestsFragment.loadingDialog.confirmCallback().onAction();
        tile(R.id.iv_shares);
        assertTrue(RequestsFragment.loadingDialog.contentText.startsWith("Visit the nearest branch"));
        RequestsFragment.loadingDialog.confirmCallback().onAction();
        // After the second confirm, the shared dialog must be hidden again.
        assertTrue(!RequestsFragment.loadingDialog.isShowing());
        assertTrue(tile(R.id.iv_stos) instanceof app.payments.StandingOrderListFragment);
    }

    @Test
    public void chequeBookRequestIsChargedAfterThePinAndTracked() throws Exception {
        // Balance before the request; the PIN-confirmed request must take exactly the 100 charge
        // quoted in the confirm dialog.
        double savings = balance(SAVINGS);
        ChequeBookFragment tracker = (ChequeBookFragment) tile(R.id.iv_cheque);
        click(tracker, R.id.lyt_add_new_ft);
        RequestChequeFragment form = (RequestChequeFragment) top(requests);
        // branchCode is set from a server reply; the test waits for it before filling in the form.
        await(() -> form.branchCode != null);
        choose(form, R.id.spinner_account, SAVINGS);
        type(form, R.id.number_of_books_EditText, "2");
        click(form, R.id.btn_submit);
        // Waiting for action_TextView makes sure the latest dialog is the confirm dialog carrying
        // the charge text, not an earlier one.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.action_TextView) != null);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.action_TextView)).getText().toString()
                .contains("Charges KES : 100.00"));
        confirmWithPin(requests);
        MessageDialog done = result(form.progressDialog);
        assertEquals("Request Received Successfully", done.titleText);
        // For example, a savings balance of 5000 must read 4900 afterwards; the 0.001 delta
        // absorbs double rounding.
        assertEquals(savings - 100, balance(SAVINGS), 0.001);
        done.confirmCallback().onAction();
        idle();
        // Confirming the success message leaves the form, so the tracker is read again with top
        // instead of reusing the earlier variable.
        ChequeBookFragment back = (ChequeBookFragment) top(requests);
        // The 2 typed on the form comes back as the row name "2 book(s) of 25 leaves".
        assertTrue(tracked(back, back.items, "2 book(s) of 25 leaves"));
    }

    @Test
    public void aRestoredScreenHoldsItsMenuOnce() {
        // A separate activity is built here without going through openRequests' state; recreate
        // destroys it and restores it as on a configuration change.
        ActivityController<CustomerRequests> screen = Robolectric.buildActivity(CustomerRequests.class).setup();
        screen.recreate();
        idle();
        // Exactly one fragment is expected: the menu restored by the fragment manager, with no
        // second copy added on re-creation.
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void chequeBookNumberIsCheckedBeforeAnyRequest() throws Exception {
        ChequeBookFragment tracker = (ChequeBookFragment) tile(R.id.iv_cheque);
        click(tracker, R.id.lyt_add_new_ft);
        RequestChequeFragment form = (RequestChequeFragment) top(requests);
        // 32 is refused by the form, while 2 is accepted in the charged test; the check happens
        // before any request, so the progress dialog never shows.
        type(form, R.id.number_of_books_EditText, "32");
        click(form, R.id.btn_submit);
        assertEquals("Enter a Valid Number", ((EditText) form.getView().findViewById(R.id.number_of_books_EditText)).getError());
        assertTrue(!form.progressDialog.isShowing());
    }

    @Test
    public void investmentMembershipRequestIsTracked() throws Exception {
        InvestmentMembershipFragment tracker = (InvestmentMembershipFragment) tile(R.id.iv_invest);
        click(tracker, R.id.lyt_add_new_ft);
        app.screens.InvestmentMembershipFragment form = (app.screens.InvestmentMembershipFragment) top(requests);
        choose(form, R.id.transfer_to_spinner_account, SAVINGS);
        // 9 is below the minimum of 10 named in the error text; 5000 then passes.
        type(form, R.id.amount_EditText, "9");
        click(form, R.id.btn_submit);
        assertEquals("Amount cannot be less than 10", ((EditText) form.getView().findViewById(R.id.amount_EditText)).getError());
        type(form, R.id.amount_EditText, "5000");
        click(form, R.id.btn_submit);
        // This request goes to the server without a PIN step, and the result is read from the
        // form's loadingDialog.
        assertEquals("Request Received Successfully", result(form.loadingDialog).titleText);
        form.loadingDialog.confirmCallback().onAction();
        // bt_close returns to the tracker, which is looked up again with top.
        click(form, R.id.bt_close);
        InvestmentMembershipFragment back = (InvestmentMembershipFragment) top(requests);
        assertTrue(tracked(back, back.items, "Investment membership"));
    }

    @Test
    public void requestFromAnAccountTheServerDoesNotKnowIsRefused() throws Exception {
        // A profile whose single linked account the server has no record of.
        JSONObject user = new JSONObject().put("firstname", "Jane").put("idNumber", "12345678").put("username", "254712345678")
                .put("FOSA_ACCOUNT", "0109999999")
                .put("linkedaccounts", new JSONArray().put(new JSONObject().put("accountNumber", "0109999999")
                        .put("currency", "KES").put("accountType", "CLOSED").put("allowsDR", 1).put("allowsCR", 1)));
        // The MainActivity is only built, not set up; the test relies on loadUserProfile making
        // this account the one the request form's spinner offers.
        Robolectric.buildActivity(MainActivity.class).get().loadUserProfile(user);
        InvestmentMembershipFragment tracker = (InvestmentMembershipFragment) tile(R.id.iv_invest);
        click(tracker, R.id.lyt_add_new_ft);
        app.screens.InvestmentMembershipFragment form = (app.screens.InvestmentMembershipFragment) top(requests);
        choose(form, R.id.transfer_to_spinner_account, "0109999999");
        type(form, R.id.amount_EditText, "1000");
        click(form, R.id.btn_submit);
        // The refusal comes from the server's reply, after the form has already accepted the
        // amount.
        MessageDialog failed = result(form.loadingDialog);
        assertEquals("Transaction Failed!", failed.titleText);
        assertEquals("Choose one of your accounts", failed.contentText);
    }

    @Test
    public void benefitsMenuOpensItsPagesAndTheRefunds() throws Exception {
        BenefitsFragment benefits = (BenefitsFragment) tile(R.id.iv_benefits);
        // Row 0 only shows a message. Rows 1 and 2 push pages that bt_close closes again, bringing
        // the benefits list back on top. Row 3 starts RefundsActivity.
        row(benefits.getView(), 0).findViewById(R.id.ly_layout).performClick();
        assertEquals("Visit the nearest branch for more details", BenefitsFragment.loadingDialog.contentText);
        BenefitsFragment.loadingDialog.confirmCallback().onAction();
        row(benefits.getView(), 1).findViewById(R.id.ly_layout).performClick();
        idle();
        assertEquals("FINAL DUES", text(top(requests), R.id.transfer_title_TextView));
        click(top(requests), R.id.bt_close);
        row(benefits.getView(), 2).findViewById(R.id.ly_layout).performClick();
        idle();
        assertTrue(top(requests) instanceof UbfRequestFragment);
        click(top(requests), R.id.bt_close);

        row(benefits.getView(), 3).findViewById(R.id.ly_layout).performClick();
        // Robolectric records the start without creating the activity, so the test builds
        // RefundsActivity itself from the same intent.
        Intent refunds = shadowOf(requests).getNextStartedActivity();
        assertEquals(RefundsActivity.class.getName(), refunds.getComponent().getClassName());
        FragmentActivity activity = Robolectric.buildActivity(RefundsActivity.class, refunds).setup().get();
        idle();
        RefundsTrackerFragment tracker = (RefundsTrackerFragment) top(activity);
        click(tracker, R.id.lyt_add_new_ft);
        RefundServiceFragment form = (RefundServiceFragment) top(activity);
        // An empty submit is refused, with the error on the names field first.
        click(form, R.id.btn_submit);
        assertEquals("Enter Your Names", ((EditText) form.getView().findViewById(R.id.EditText_names)).getError());
        // Ids are stored as strings so each id and its text fit in one String[][] row; the loop
        // parses them back with Integer.parseInt.
        String[][] fields = {{"" + R.id.EditText_names, "Jane Wanjiru"}, {"" + R.id.EditText_employer, "KPS"},
                {"" + R.id.EditText_amount, "20000"}, {"" + R.id.EditText_withdrawal_reason, "Retirement"},
                {"" + R.id.EditText_loan_balance, "0"}, {"" + R.id.EditText_id_number, "12345678"},
                {"" + R.id.EditText_member_no, "M001"}};
        for (String[] field : fields) {
            type(form, Integer.parseInt(field[0]), field[1]);
        }
        choose(form, R.id.transfer_to_spinner_account, SAVINGS);
        click(form, R.id.btn_submit);
        // The refund goes to the server without a PIN step.
        assertEquals("Request Received Successfully", result(form.loadingDialog).titleText);
        form.loadingDialog.confirmCallback().onAction();
        click(form, R.id.bt_close);
        RefundsTrackerFragment back = (RefundsTrackerFragment) top(activity);
        // The 20000 typed as the amount reappears in the tracked row's name.
        assertTrue(tracked(back, back.trackerItems, "Refund of KES 20000"));
    }

    @Test
    public void productAccountIsOpenedByTheServer() throws Exception {
        double savings = balance(SAVINGS);
        AccountOpeningActivity accounts = Robolectric.buildActivity(AccountOpeningActivity.class).setup().get();
        accounts.findViewById(R.id.btnOtherAccounts).performClick();
        // Two products have to arrive from the server before row 0 can be bound and tapped.
        await(() -> accounts.myAccounts.size() == 2);
        // android.R.id.content is the activity's root view, so row searches the whole layout for
        // the list.
        row(accounts.findViewById(android.R.id.content), 0).findViewById(R.id.btn_open_account).performClick();
        idle();
        AccountOpeningFragment form = (AccountOpeningFragment) top(accounts);
        assertEquals("Junior Savings Account", text(form, R.id.tv_productName));
        // The currency spinner holds Account2 items too, so choose picks the paying account by its
        // number.
        choose(form, R.id.spinner_currency, SAVINGS);
        type(form, R.id.EditText_amount, "100");
        click(form, R.id.btn_submit);
        // 100 is refused as below the product's minimum opening balance; 600 then passes and goes
        // through the PIN.
        assertEquals("Amount cannot be less than the minimum opening balance",
                ((EditText) form.getView().findViewById(R.id.EditText_amount)).getError());
        type(form, R.id.EditText_amount, "600");
        click(form, R.id.btn_submit);
        confirmWithPin(accounts);
        MessageDialog done = result(form.loadingDialog);
        assertEquals("Request Received Successfully", done.titleText);
        assertEquals(savings - 600, balance(SAVINGS), 0.001);
        // The regex keeps only the digits of the message ending "account N is open.", so "...
        // account 123 is open." gives "123". If the text does not match, the whole message is
        // passed to record unchanged.
        String number = done.contentText.replaceAll(".* account (\\d+) is open.", "$1");
        JsonObject opened = record("accounts", "accountNumber", number);
        assertEquals("Junior Savings Account", opened.get("description").getAsString());
        // The server's new account record holds the full 600 taken from savings.
        assertEquals(600, opened.get("balance").getAsDouble(), 0.001);
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneIsRefused() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        idle();
        FeedbackFragment form = (FeedbackFragment) top(activity);
        // An empty feedback is refused on the field, and the loading dialog never shows, so no
        // request starts.
        click(form, R.id.btn_submit);
        assertEquals("Enter your feedback", form.feedbackField.getError());
        assertTrue(!form.loadingDialog.isShowing());
        type(form, R.id.EditText_feedback, "Quick service at the branch");
        click(form, R.id.btn_submit);
        assertEquals("Thank You", result(form.loadingDialog).titleText);
        // The server must have stored exactly the text typed.
        assertNotNull(record("feedback", "feedback", "Quick service at the branch"));
    }

    /** The drawer's UBF beneficiaries of the logged-in customer, once both rows are in. */
    private static BeneficiaryListFragment beneficiaries(MainActivity main) throws Exception {
        // The beneficiary lookups use the server session, so login comes before the drawer item is
        // clicked.
        serverLogin();
        main.findViewById(R.id.update_beneficiary).performClick();
        idle();
        BeneficiaryListFragment list = (BeneficiaryListFragment) top(main);
        // Waits until both rows from the server are in the adapter before returning the list.
        await(() -> list.adapter.getItemCount() == 2);
        return list;
    }

    @Test
    public void ubfBeneficiariesAreListedAndUpdated() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BeneficiaryListFragment list = beneficiaries(main);
        // Tapping the first row opens its edit form, filled from that row's data.
        row(list.getView(), 0).findViewById(R.id.static_layer).performClick();
        idle();
        UpdateBeneficiaryFragment form = (UpdateBeneficiaryFragment) top(main);
        assertEquals("John Kamau", form.nameField.getText().toString());
        assertEquals("Spouse", form.relationshipField.getText().toString());
        // Only the percentage changes; the server record with IdNumber 30111222 must then hold
        // "55".
        form.percentageField.setText("55");
        click(form, R.id.btn_submit);
        assertEquals("Request Received Successfully", result(form.loadingDialog).titleText);
        assertEquals("55", record("beneficiaries", "IdNumber", "30111222").get("Percentage").getAsString());
    }

    @Test
    public void beneficiariesShownAgainAfterAnotherDrawerPageAreListedOnce() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BeneficiaryListFragment list = beneficiaries(main);
        main.findViewById(R.id.nok).performClick();
        idle();
        NextOfKinListFragment kin = (NextOfKinListFragment) top(main);
        await(() -> kin.adapter.getItemCount() == 1);
        // Popping the back stack returns to the same list instance the test kept.
        main.getSupportFragmentManager().popBackStackImmediate();
        // Right after the pop, the adapter is empty: the list is cleared and filled again from the
        // server, and it must refill to 2 rather than keep the earlier rows next to the new ones.
        assertEquals(0, list.adapter.getItemCount());
        await(() -> list.adapter.getItemCount() == 2);
    }

    @Test
    public void nextOfKinIsListedAndItsFormPicksTheBirthDate() throws Exception {
        // Login comes first, because the next-of-kin lookup uses the server session.
        serverLogin();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.nok).performClick();
        idle();
        NextOfKinListFragment list = (NextOfKinListFragment) top(main);
        await(() -> list.adapter.getItemCount() == 1);
        row(list.getView(), 0).findViewById(R.id.static_layer).performClick();
        idle();
        NextOfKinFormFragment form = (NextOfKinFormFragment) top(main);
        assertEquals("UPDATE NEXT OF KIN DATA", text(form, R.id.transfer_title_TextView));
        assertEquals("Grace Njeri", form.nameField.getText().toString());
        form.dobField.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 2 is March, and 5 March 1990 is shown as
        // "05-03-1990": day, month, year, with two-digit day and month.
        picker.updateDate(1990, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("05-03-1990", form.dobField.getText().toString());
    }
}
