/*
 * Drives the loan screens under Robolectric, from login through the product list, each product's
 * menu and its request, top-up, repayment and guarantor forms. Each test then checks what the
 * screens show and what the bank server's records hold afterwards. A test logs a device in with
 * logIn, builds LoansActivity through loans, enters a product with menu and a card with open, and
 * finishes with confirmWithPin and result. The UI helpers share one pattern: perform a click, then
 * idle the main looper so posted work runs before the next lookup. Server records are read back
 * through BankServer.bank() by loan, balance and loanOf.
 */
package app.loans;

import static com.ixranor.kps.ServerReplies.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixranor.kps.R;
import com.ixranor.kps.ui.activities.CustomerRequests;
import com.ixranor.kps.ui.activities.Guarantors;
import com.ixranor.kps.ui.activities.IcashOffersActivity;
import com.ixranor.kps.ui.activities.LoansActivity;
import com.ixranor.kps.ui.activities.MainActivity;


import com.ixranor.kps.ui.activities.StatementsTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.fragments.PinEntryFragment;
import app.ui.fragments.GuarantorsFragment;
import bankserver.BankServer;
import config.ApiKeys;
import dialogs.MessageDialog;
import session.SessionUtils;

/** The loan screens from the dashboard's loans tile, against the bank server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoansTest {

    /**
     * Login user ids of the two customers the tests act as; loanOf finds their loans by the
     * owner's phone number, not by these ids.
     */
    static final String JANE = "KPSTESTDEVICE001", PETER = "KPSTESTDEVICE002";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs the tasks queued on the paused main looper, so work posted by clicks, fragment
     * transactions and dialog shows completes before the test reads the UI.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Treats the last fragment the manager lists as the one on screen, which holds while each
     * screen is added on top; an activity with no fragments makes get(-1) throw
     * IndexOutOfBoundsException.
     */
    static Fragment top(FragmentActivity activity) {
        java.util.List<Fragment> all = activity.getSupportFragmentManager().getFragments();
        return all.get(all.size() - 1);
    }

    static View view(Fragment screen, int id) {
        return screen.getView().findViewById(id);
    }

    /**
     * Casts the view to TextView, so an id naming any other kind of view fails with
     * ClassCastException.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /**
     * Idles after the click so fragment swaps and dialogs opened by the listener are in place for
     * the next lookup.
     */
    static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /** The customer of a device logs in as LoginActivity sends it; the dashboard keeps the profile. */
    void logIn(String device, String pin) throws Exception {
        // Loads the profile from the login reply, then marks the session as logged in for the
        // screens built afterwards.
        StatementsTest.logIn(device, pin);
        SessionUtils.setLoggedIn(app, true);
    }

    /** The loans tile's screen with its products listed. */
    LoansActivity loans(String device, String pin) throws Exception {
        logIn(device, pin);
        // setup() takes the activity through create, start and resume; await then blocks until the
        // products reply has filled activity.loans.
        LoansActivity activity = Robolectric.buildActivity(LoansActivity.class).setup().get();
        await(() -> !activity.loans.isEmpty());
        return activity;
    }

    public static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Forces a measure and layout pass at a fixed 1080 by 1920 size so view holders exist; a
        // position that does not fit in that height still returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** Taps the product of that name (after BOSA when asked) and waits for its menu's listing. */
    static LoansMenuFragment menu(LoansActivity activity, boolean bosa, String name) {
        // After tapping BOSA the list is awaited as non-empty again before rows are searched.
        if (bosa) {
            click(activity.getWindow().getDecorView(), R.id.btnBosaLoans);
            await(() -> !activity.loans.isEmpty());
        }
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Matches by displayed name rather than position, since the two product groups list
        // different products; a name missing from every row ends in the AssertionError.
        for (int i = 0; i < activity.loans.size(); i++) {
            if (text(row(list, i).itemView, R.id.tv_bank_name).equals(name)) {
                click(row(list, i).itemView, R.id.cv_bank_item);
                // The row click puts LoansMenuFragment on top, and miniProgressBar turning
                // INVISIBLE is taken as the end of the menu's loading.
                LoansMenuFragment menu = (LoansMenuFragment) top(activity);
                await(() -> menu.miniProgressBar.getVisibility() == View.INVISIBLE);
                return menu;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /**
     * Returns whatever fragment is on top after the card click; callers cast it to the screen they
     * expect, so a card that opens another screen fails with ClassCastException.
     */
    static Fragment open(LoansMenuFragment menu, int card) {
        click(menu.getView(), card);
        return top(menu.getActivity());
    }

    /** OK on the confirmation, if any, then the PIN on the pad. */
    static void confirmWithPin(FragmentActivity activity, boolean confirm, String pin) {
        // Only some flows show a confirmation before the PIN pad; the guarantor flows pass false
        // and go straight to the pad.
        if (confirm) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            click(dialog.getWindow().getDecorView(), R.id.btn_ok);
        }
        View pad = ((PinEntryFragment) top(activity)).getView();
        // Index i holds the key for digit i, so digit - '0' picks the button; "1234" clicks one,
        // two, three, four, and a non-digit character indexes outside the array and throws.
        int[] keys = {R.id.btn_number_zero, R.id.btn_number_one, R.id.btn_number_two, R.id.btn_number_three,
                R.id.btn_number_four, R.id.btn_number_five, R.id.btn_number_six, R.id.btn_number_seven,
                R.id.btn_number_eight, R.id.btn_number_nine};
        for (char digit : pin.toCharArray()) {
            click(pad, keys[digit - '0']);
        }
    }

    /** The server's answer in the screen's dialog, once it leaves the progress state. */
    static MessageDialog result(MessageDialog dialog, String title) {
        // Waits until the dialog is both showing and out of PROGRESS_TYPE, so the check sees the
        // final reply; the content text is the assertion message, so a wrong title reports the
        // server's reason.
        await(() -> dialog.isShowing() && dialog.getAlertType() != MessageDialog.PROGRESS_TYPE);
        assertEquals(dialog.contentText, title, dialog.titleText);
        return dialog;
    }

    /**
     * Dismisses through the confirm button and idles so any navigation it triggers runs before
     * later checks.
     */
    static void ok(MessageDialog dialog) {
        dialog.findViewById(R.id.message_dialog_confirm).performClick();
        idle();
    }

    static JsonObject loan(String id) {
        return BankServer.bank().find("loans", "loanId", id);
    }

    /**
     * Reads the account's balance field as a double; tests compare before and after values within
     * 0.001.
     */
    static double balance(String account) {
        return BankServer.bank().account(account).get("balance").getAsDouble();
    }

    /** The customer's latest loan of a product in a status. */
    static JsonObject loanOf(String owner, String code, String status) {
        // Every match overwrites found, so the last matching loan in section order wins; null
        // comes back when none matches, which one test asserts to show no loan was created.
        JsonObject found = null;
        for (JsonElement e : BankServer.bank().section("loans")) {
            JsonObject l = e.getAsJsonObject();
            if (owner.equals(l.get("owner").getAsString()) && code.equals(l.get("loanCode").getAsString())
                    && status.equals(l.get("status").getAsString())) {
                found = l;
            }
        }
        return found;
    }

    @Test
    public void fosaAndBosaProductsAreListedAndARowOpensItsMenu() throws Exception {
        LoansActivity activity = loans(JANE, "1234");
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Two products are listed at first, with Salary Advance in the first row.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Salary Advance", text(row(list, 0).itemView, R.id.tv_bank_name));
        LoansMenuFragment menu = menu(activity, true, "Development Loan");
        assertEquals("Development Loan", text(menu.getView(), R.id.action_TextView));
        // activity.loans now holds the BOSA group, which also has two products.
        assertEquals(2, activity.loans.size());
    }

    @Test
    public void aRunningLoanWithTopUpsShowsItsBalance() throws Exception {
        LoansMenuFragment menu = menu(loans(JANE, "1234"), false, "Emergency Loan");
        assertEquals(View.VISIBLE, view(menu, R.id.topup_loan_layout).getVisibility());
        // A running loan with top-ups shows its balance section, with the product name inside the
        // label and the loan record's balance after KES.
        assertEquals("YOUR Emergency Loan LOAN BALANCE IS:", text(menu.getView(), R.id.tv_topup_loan_balance));
        assertEquals("KES " + loan("L1001").get("balance").getAsDouble(), text(menu.getView(), R.id.tv_topup_balance));
        // Opening this menu leaves the running loan's account in the static ApiKeys.loanAccount
        // field.
        assertEquals("LN5001", ApiKeys.loanAccount);
    }

    @Test
    public void aPendingApplicationListsItsGuarantorsAndOneIsSubstituted() throws Exception {
        LoansMenuFragment menu = menu(loans(JANE, "1234"), true, "School Fees Loan");
        // The pending application's guarantor section is awaited separately from the menu's own
        // loading.
        await(() -> view(menu, R.id.guarantor_status_layout).getVisibility() == View.VISIBLE);
        assertEquals("KES 80,000.00", text(menu.getView(), R.id.tv_amount));
        RecyclerView guarantors = (RecyclerView) view(menu, R.id.recyclerView);
        assertEquals(1, guarantors.getAdapter().getItemCount());
        assertEquals("PENDING", text(row(guarantors, 0).itemView, R.id.tv_status));

        // Substitutes the guarantor through the lookup dialog; the server stores the typed number
        // with its leading 0 replaced by 254, as the check on L1003 shows.
        click(menu.getView(), R.id.lyt_add_new_ft);
        View lookup = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        type(lookup, R.id.EditText_phone_no, "0744000333");
        type(lookup, R.id.EditText_amount, "80000");
        click(lookup, R.id.btn_ok);
        ok(result(menu.progressDialog, "Request Received Successfully"));
        JsonElement now = loan("L1003").getAsJsonArray("guarantors").get(0);
        assertEquals("254744000333", now.getAsJsonObject().get("phone").getAsString());
        // After OK the menu is gone, either being removed or already detached from its activity.
        assertTrue(menu.isRemoving() || menu.getActivity() == null);
    }

    @Test
    public void applyingCreditsTheLoanToTheAccount() throws Exception {
        LoansMenuFragment menu = menu(loans(JANE, "1234"), false, "Salary Advance");
        assertEquals(View.VISIBLE, view(menu, R.id.without_loan_limit).getVisibility());
        LoanRequestFragment apply = (LoanRequestFragment) open(menu, R.id.cv_request_loan);
        // The eligibility card appears once the limit is known; 50,000 is the limit the server
        // gives this customer for the product.
        await(() -> view(apply, R.id.cv_loan_eligibility).getVisibility() == View.VISIBLE);
        assertEquals("KES 50,000", text(apply.getView(), R.id.tvicash_eligibility));
        // The balance is read before applying so the credit is checked as a difference, whatever
        // earlier tests changed.
        double before = balance("0102003001");

        type(apply.getView(), R.id.et_savings_target, "20000");
        click(apply.getView(), R.id.btn_apply);
        // The confirmation names the product in tv_airtime before the PIN is asked.
        assertEquals("Salary Advance", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_airtime));
        confirmWithPin(apply.getActivity(), true, "1234");
        ok(result(apply.dialog, "Request Received Successfully"));
        assertEquals(before + 20000, balance("0102003001"), 0.001);
        // The new loan is found by owner phone and product code, and its balance equals the 20000
        // applied.
        assertEquals(20000, loanOf("254712345678", "SALA", "ACTIVE").get("balance").getAsDouble(), 0.001);
    }

    @Test
    public void theAmountMustBeANumberWithinTheScoreAndTheMinimum() throws Exception {
        LoanRequestFragment apply = (LoanRequestFragment) open(menu(loans(PETER, "4321"), false, "Salary Advance"),
                R.id.cv_request_loan);
        // maxAmount being set marks the eligibility reply as arrived, which the limit checks need.
        await(() -> apply.maxAmount != null);
        // Each case types a value and taps apply, expecting tilTarget's error for, in order, an
        // empty field, a non-number, an amount above the 50,000 limit and one below the 500
        // minimum.
        String[][] cases = {{"", "Required"}, {"12a", "Amount must be a number"},
                {"60000", "The amount cannot be more than KES 50,000"}, {"100", "The amount cannot be less than KES 500"}};
        for (String[] c : cases) {
            type(apply.getView(), R.id.et_savings_target, c[0]);
            click(apply.getView(), R.id.btn_apply);
            assertEquals(c[1], String.valueOf(apply.tilTarget.getError()));
        }
        // 1000 passes the checks and reaches the PIN step, where 1111 is refused with Wrong PIN
        // and no active loan appears.
        type(apply.getView(), R.id.et_savings_target, "1000");
        click(apply.getView(), R.id.btn_apply);
        confirmWithPin(apply.getActivity(), true, "1111");
        assertEquals("Wrong PIN", result(apply.dialog, "Transaction Failed!").contentText);
        assertEquals(null, loanOf("254722000111", "SALA", "ACTIVE"));
    }

    @Test
    public void applyingWithGuarantorsLeavesAPendingApplication() throws Exception {
        LoansMenuFragment menu = menu(loans(JANE, "1234"), true, "Development Loan");
        await(() -> view(menu, R.id.without_loan_limit).getVisibility() == View.VISIBLE);
        GuarantorFragment apply = (GuarantorFragment) open(menu, R.id.cv_request_loan);
        // The eligibility layout is awaited before guarantors are added.
        await(() -> view(apply, R.id.cl_loan_eligibility).getVisibility() == View.VISIBLE);

        // The guarantor list grows only after the member lookup answers, hence the await for one
        // entry.
        click(apply.getView(), R.id.lyt_add_new_ft);
        View lookup = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        type(lookup, R.id.EditText_phone_no, "0722000111");
        type(lookup, R.id.EditText_amount, "100000");
        click(lookup, R.id.btn_ok);
        await(() -> apply.guarantors.size() == 1);
        RecyclerView list = (RecyclerView) view(apply, R.id.recyclerView);
        // Swiping removes the guarantor and offers an undo on a snackbar; its action brings the
        // same guarantor back into the adapter.
        apply.onItemSwiped(row(list, 0));
        idle();
        assertEquals(0, apply.guarantors.size());
        apply.getActivity().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertEquals("Peter Otieno", apply.rtgsBeneficiaryAdapter.items.get(0).accountName);

        type(apply.getView(), R.id.et_savings_target, "100000");
        click(apply.getView(), R.id.btn_apply);
        // This flow goes straight to the PIN pad with no confirmation, hence false.
        confirmWithPin(apply.getActivity(), false, "1234");
        ok(result(apply.messageDialog, "Request Received Successfully"));
        // The application stays PENDING and holds the guarantor's number in 254 form.
        JsonObject pending = loanOf("254712345678", "DEVT", "PENDING");
        assertEquals("254722000111", pending.getAsJsonArray("guarantors").get(0).getAsJsonObject().get("phone").getAsString());
    }

    @Test
    public void aGuarantorMustBeAMemberWithAValidNumberAndAmount() throws Exception {
        LoanGuarantorFragment topUp = (LoanGuarantorFragment) open(menu(loans(PETER, "4321"), true,
                "Development Loan"), R.id.cv_topup_loan);
        await(() -> topUp.clLoanEligibility.getVisibility() == View.VISIBLE);
        // Client-side checks: a too-short phone and an amount under 10 each set an error on their
        // own field, chosen by whether the expected message mentions Phone.
        String[][] cases = {{"0712", "100", "Enter a Valid Phone Number"}, {"0744000333", "5", "Amount cannot be less than 10"}};
        for (String[] c : cases) {
            click(topUp.getView(), R.id.lyt_add_new_ft);
            View lookup = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            type(lookup, R.id.EditText_phone_no, c[0]);
            type(lookup, R.id.EditText_amount, c[1]);
            click(lookup, R.id.btn_ok);
            EditText field = c[2].contains("Phone") ? topUp.phoneInput : topUp.amountInput;
            assertEquals(c[2], String.valueOf(field.getError()));
        }
        // A well-formed number that no member has passes the client checks and is refused by the
        // server's lookup, leaving the guarantor list empty.
        click(topUp.getView(), R.id.lyt_add_new_ft);
        View lookup = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        type(lookup, R.id.EditText_phone_no, "0799999999");
        type(lookup, R.id.EditText_amount, "5000");
        click(lookup, R.id.btn_ok);
        assertEquals("No member is registered with this phone number",
                result(topUp.progressDialog, "Validation Failed!").contentText);
        assertEquals(0, topUp.guarantors.size());
    }

    @Test
    public void aTopUpWithGuarantorsIsAppliedFor() throws Exception {
        LoanGuarantorFragment topUp = (LoanGuarantorFragment) open(menu(loans(PETER, "4321"), true,
                "Development Loan"), R.id.cv_topup_loan);
        await(() -> topUp.clLoanEligibility.getVisibility() == View.VISIBLE);
        click(topUp.getView(), R.id.lyt_add_new_ft);
        View lookup = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        type(lookup, R.id.EditText_phone_no, "0744000333");
        type(lookup, R.id.EditText_amount, "50000");
        click(lookup, R.id.btn_ok);
        await(() -> topUp.guarantors.size() == 1);
        type(topUp.getView(), R.id.et_savings_target, "50000");
        click(topUp.getView(), R.id.btn_apply);
        // The top-up with guarantors goes straight to the PIN pad, like the guarantor application.
        confirmWithPin(topUp.getActivity(), false, "4321");
        ok(result(topUp.progressDialog, "Request Received Successfully"));
        // The top-up becomes a new PENDING loan whose topUpOf names the running loan L1002.
        assertEquals("L1002", loanOf("254722000111", "DEVT", "PENDING").get("topUpOf").getAsString());
    }

    @Test
    public void aTopUpIsCreditedAndAddedToTheLoan() throws Exception {
        LoanOffersFragment topUp = (LoanOffersFragment) open(menu(loans(JANE, "1234"), false, "Emergency Loan"),
                R.id.cv_topup_loan);
        await(() -> topUp.eligibilityLayout.getVisibility() == View.VISIBLE);
        double loanBefore = loan("L1001").get("balance").getAsDouble();
        double before = balance("0102003001");
        type(topUp.getView(), R.id.et_savings_target, "10000");
        click(topUp.getView(), R.id.btn_apply);
        // The confirmation shows the product name upper-cased.
        assertEquals("EMERGENCY LOAN", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_airtime));
        confirmWithPin(topUp.getActivity(), true, "1234");
        ok(result(topUp.progressDialog, "Request Received Successfully"));
        // The loan and the account both rise by the 10000 top-up, and OK then starts MainActivity.
        assertEquals(loanBefore + 10000, loan("L1001").get("balance").getAsDouble(), 0.001);
        assertEquals(before + 10000, balance("0102003001"), 0.001);
        assertEquals(MainActivity.class.getName(),
                shadowOf(topUp.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRepaymentFromTheAccountLowersTheLoanBalance() throws Exception {
        LoanPaymentFragment pay = (LoanPaymentFragment) open(menu(loans(JANE, "1234"), false, "Emergency Loan"),
                R.id.cv_pay_loantopup);
        await(() -> view(pay, R.id.scl_loan_status).getVisibility() == View.VISIBLE);
        double loanBefore = loan("L1001").get("balance").getAsDouble();
        double before = balance("0102003001");
        // The pay screen shows the loan balance as String.valueOf of the double, so it matches the
        // record's value unformatted.
        assertEquals(String.valueOf(loanBefore), text(pay.getView(), R.id.tv_account_number));

        // 5 is under the minimum of 10, so the amount field gets an error before any dialog.
        type(pay.getView(), R.id.et_Amount, "5");
        click(pay.getView(), R.id.btn_Send);
        assertEquals("Amount cannot be less than 10", String.valueOf(pay.amountField.getError()));
        type(pay.getView(), R.id.et_Amount, "5000");
        click(pay.getView(), R.id.btn_Send);
        // The confirmation shows the loan account masked as two asterisks and its last four
        // characters.
        assertEquals("**5001", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_recipient_info));
        confirmWithPin(pay.getActivity(), true, "1234");
        ok(result(pay.progressDialog, "Request Received Successfully"));
        // A repayment of 5000 comes off the loan balance and out of the account.
        assertEquals(loanBefore - 5000, loan("L1001").get("balance").getAsDouble(), 0.001);
        assertEquals(before - 5000, balance("0102003001"), 0.001);
    }

    @Test
    public void aRepaymentFromAMobileNumberNeedsAValidPhone() throws Exception {
        LoanPaymentFragment pay = (LoanPaymentFragment) open(menu(loans(JANE, "1234"), false, "Emergency Loan"),
                R.id.cv_pay_loantopup);
        await(() -> view(pay, R.id.scl_loan_status).getVisibility() == View.VISIBLE);
        // Choosing the mobile option reveals the phone field, prefilled with the customer's
        // number.
        click(pay.getView(), R.id.radio_mpesa_account);
        assertEquals(View.VISIBLE, view(pay, R.id.lyt_accountNumbelyout).getVisibility());
        assertEquals("0712345678", text(pay.getView(), R.id.phone_EditText));
        type(pay.getView(), R.id.phone_EditText, "12345");
        type(pay.getView(), R.id.et_Amount, "1000");
        // The latest dialog is kept so the check after the refused send proves no new dialog
        // opened.
        Dialog before = ShadowDialog.getLatestDialog();
        click(pay.getView(), R.id.btn_Send);
        assertEquals("Enter a valid Phone", String.valueOf(pay.phoneField.getError()));
        assertTrue(ShadowDialog.getLatestDialog() == before);

        double loanBefore = loan("L1001").get("balance").getAsDouble();
        // With the prefilled number back, the send goes through confirmation and PIN, and the loan
        // drops by 1000.
        type(pay.getView(), R.id.phone_EditText, "0712345678");
        click(pay.getView(), R.id.btn_Send);
        confirmWithPin(pay.getActivity(), true, "1234");
        ok(result(pay.progressDialog, "Request Received Successfully"));
        assertEquals(loanBefore - 1000, loan("L1001").get("balance").getAsDouble(), 0.001);
    }

    @Test
    public void theLoansAMemberGuaranteesAreListed() throws Exception {
        logIn(JANE, "1234");
        // The same guarantee is checked on two screens: the fragment behind CustomerRequests'
        // iv_guarantors icon, then the Guarantors activity.
        for (int screen = 0; screen < 2; screen++) {
            View root;
            if (screen == 0) {
                CustomerRequests requests = Robolectric.buildActivity(CustomerRequests.class).setup().get();
                idle();
                click(requests.getWindow().getDecorView(), R.id.iv_guarantors);
                root = ((GuarantorsFragment) top(requests)).getView();
            } else {
                root = Robolectric.buildActivity(Guarantors.class).setup().get().getWindow().getDecorView();
            }
            RecyclerView list = root.findViewById(R.id.recyclerView);
            // Waits until exactly one guaranteed loan is listed, with borrower, product and status
            // in its row and the count in the message.
            await(() -> list.getAdapter().getItemCount() == 1);
            assertEquals("Peter Otieno - Development Loan (ACCEPTED)", text(row(list, 0).itemView, R.id.transaction_details_TextView));
            assertEquals("You have guaranteed 1 loan(s)", text(root, R.id.message));
        }
    }

    @Test
    public void theOffersButtonOpensThePopup() {
        // Needs no login; tapping apply opens a PopupWindow, found through the application's
        // shadow.
        IcashOffersActivity activity = Robolectric.buildActivity(IcashOffersActivity.class).setup().get();
        click(activity.getWindow().getDecorView(), R.id.btn_apply);
        assertTrue(shadowOf(activity.getApplication()).getLatestPopupWindow().isShowing());
    }
}
