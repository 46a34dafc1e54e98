/*
 * Drives FundsTransferActivity's transfer menu through Robolectric against BankServer.bank(),
 * checking dialogs, toasts, saved recipients and the balances the server ends with. Before each
 * test, login sets up both the server session and the app's profile, and the activity is built and
 * idled. A test opens a menu row with open and fills the form. Requests that reach the server go
 * through confirmWithPin, which expects a charges confirmation and then types the PIN, and through
 * result, which waits for the fragment's progress dialog to carry the outcome. Validation and PIN
 * pad tests instead check field errors and toasts, and that no balance moved.
 */
package app.transfer;

import static com.ixranor.kps.ServerReplies.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixranor.kps.R;
import com.ixranor.kps.data.db.KPSDatabase;
import com.ixranor.kps.ui.activities.FundsTransferActivity;
import com.ixranor.kps.ui.activities.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.executor.ExecutorHolder;
import app.fragments.PinEntryFragment;
import app.model.AccountEntity;
import bankserver.BankServer;
import dialogs.MessageDialog;

/** Funds transfer from the dashboard's transfer tile, against the bank server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {

    /**
     * Jane (254712345678, PIN 1234) as the server knows her: wallet, savings, share capital. She
     * logs in at the server too, whose session serves the requests that name no account.
     */
    public static void login() throws Exception {
        // The server-side login comes from SavingsTest; the profile below is then loaded through
        // MainActivity so the transfer screens list these three accounts.
        app.savings.SavingsTest.login(app.savings.SavingsTest.JANE);
        JSONArray accounts = new JSONArray()
                .put(account("00712345678", "M-WALLET", 1))
                .put(account("0102003001", "SAVINGS", 1))
                .put(account("0102003002", "SHARES", 0));
        JSONObject user = new JSONObject().put("firstname", "Jane").put("idNumber", "12345678")
                .put("username", "254712345678").put("linkedaccounts", accounts).put("FOSA_ACCOUNT", "0102003001");
        // The activity is only built, not set up; loadUserProfile is called on it directly.
        Robolectric.buildActivity(MainActivity.class).get().loadUserProfile(user);
    }

    static JSONObject account(String number, String type, int allowsDR) throws Exception {
        return new JSONObject().put("accountNumber", number).put("currency", "KES").put("accountType", type)
                .put("allowsDR", allowsDR).put("allowsCR", 1);
    }

    public static double balance(String account) {
        // Unlike SavingsTest.balance there is no fallback to savings records, so only numbers
        // among the server's accounts can be read.
        return BankServer.bank().account(account).get("balance").getAsDouble();
    }

    public static Fragment top(FragmentActivity activity) {
        java.util.List<Fragment> all = activity.getSupportFragmentManager().getFragments();
        return all.get(all.size() - 1);
    }

    /** The server's answer in the shared progress dialog, once it leaves the progress state. */
    public static MessageDialog result(MessageDialog dialog) {
        await(() -> dialog.isShowing() && dialog.getAlertType() != MessageDialog.PROGRESS_TYPE);
        return dialog;
    }

    /** OK on the charges confirmation, then the PIN pad: 1 2 3 4 by default. */
    public static void confirmWithPin(FragmentActivity activity, String pin) {
        // The confirmation may not be up yet when the form is submitted, so the wait is for a
        // showing dialog that already has an OK button; a progress dialog without btn_ok does not
        // count.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) confirm.findViewById(R.id.action_TextView)).getText().toString().contains("Charges"));
        confirm.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PinEntryFragment pad = (PinEntryFragment) top(activity);
        for (char digit : pin.toCharArray()) {
            int[] ids = {R.id.btn_number_zero, R.id.btn_number_one, R.id.btn_number_two, R.id.btn_number_three,
                    R.id.btn_number_four, R.id.btn_number_five, R.id.btn_number_six, R.id.btn_number_seven,
                    R.id.btn_number_eight, R.id.btn_number_nine};
            // Digits map to buttons by offset from '0', so "1234" clicks one, two, three, four.
            pad.getView().findViewById(ids[digit - '0']).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private FundsTransferActivity activity;

    @Before
    public void openTransferMenu() throws Exception {
        // Runs before every test, so each starts from a fresh login and profile on a newly set up
        // transfer activity.
        login();
        activity = Robolectric.buildActivity(FundsTransferActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment open(int row) {
        RecyclerView menu = activity.findViewById(R.id.recyclerView);
        menu.measure(0, 0);
        // Layout at 1080 by 1920 makes the menu bind view holders for its rows, which
        // findViewHolderForAdapterPosition needs.
        menu.layout(0, 0, 1080, 1920);
        menu.findViewHolderForAdapterPosition(row).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return top(activity);
    }

    /**
     * Opens the member transfer (row 0), fills phone and amount and presses send without idling;
     * callers then confirm, read the result or check field errors.
     */
    private TransferFragment send(String phone, String amount) {
        TransferFragment screen = (TransferFragment) open(0);
        ((EditText) screen.getView().findViewById(R.id.phone_EditText)).setText(phone);
        ((EditText) screen.getView().findViewById(R.id.et_Amount)).setText(amount);
        screen.getView().findViewById(R.id.btn_Send).performClick();
        return screen;
    }

    @Test
    public void menuOpensEachTransfer() {
        assertTrue(open(0) instanceof TransferFragment);
        // popBackStackImmediate removes the opened screen so the menu rows can be clicked again.
        activity.getSupportFragmentManager().popBackStackImmediate();
        assertTrue(open(1) instanceof AccountTransferFragment);
        activity.getSupportFragmentManager().popBackStackImmediate();
        // Row 2 opens no screen; the menu's own static progressDialog shows "Coming Soon!".
        open(2);
        assertEquals("Coming Soon!", TransferMenuFragment.progressDialog.contentText);
    }

    @Test
    public void transferToAMemberMovesMoneyAndSavesTheRecipient() throws Exception {
        // 00722000111 is the account the recipient phone 0722000111 pays into, as the balance
        // check below expects.
        double wallet = balance("00712345678"), peter = balance("00722000111");
        TransferFragment screen = send("0722000111", "1000");
        confirmWithPin(activity, "1234");
        MessageDialog done = result(screen.progressDialog);
        assertEquals("Request Received Successfully", done.titleText);
        // The wallet pays the 1000 plus a charge of 10, and the recipient gets the 1000 only; the
        // 0.001 tolerance absorbs double rounding.
        assertEquals(wallet - 1000 - 10, balance("00712345678"), 0.001);
        assertEquals(peter + 1000, balance("00722000111"), 0.001);
        KPSDatabase db = KPSDatabase.getInstance(RuntimeEnvironment.getApplication());
        // The recipient is saved to savedift by a background write, so the test waits until
        // exactly one row with that account number exists.
        await(() -> db.getOpenHelper().getReadableDatabase()
                .query("SELECT * FROM savedift WHERE accountNumber = '00722000111'").getCount() == 1);
    }

    @Test
    public void unknownPhoneFailsValidation() throws Exception {
        // An unregistered phone is refused before the charges confirmation, so no PIN is entered.
        TransferFragment screen = send("0799999999", "100");
        MessageDialog failed = result(screen.progressDialog);
        assertEquals("Validation Failed!", failed.titleText);
        assertEquals("No member is registered with this phone number", failed.contentText);
    }

    @Test
    public void tooLittleMoneyFailsTheTransferAndMovesNothing() throws Exception {
        double wallet = balance("00712345678");
        // 900000 is more than the wallet holds; the failure must leave the wallet unchanged,
        // charge included.
        TransferFragment screen = send("0722000111", "900000");
        confirmWithPin(activity, "1234");
        MessageDialog failed = result(screen.progressDialog);
        assertEquals("Transaction Failed!", failed.titleText);
        assertEquals("Insufficient funds", failed.contentText);
        assertEquals(wallet, balance("00712345678"), 0.001);
    }

    @Test
    public void contactPickFillsThePhone() {
        TransferFragment screen = (TransferFragment) open(0);
        screen.getView().findViewById(R.id.btn_browse_phone_book).performClick();
        // The browse button starts a contact pick; the test answers it with RESULT_OK and a
        // contact URI.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        Uri contact = Uri.parse("content://com.android.contacts/data/phones/7");
        // The cursor registered for that URI returns one row: the number in data1 and a display
        // name.
        RoboCursor row = new RoboCursor();
        row.setColumnNames(java.util.Arrays.asList("data1", "display_name"));
        row.setResults(new Object[][]{{"+254 722 000111", "Peter"}});
        shadowOf(activity.getContentResolver()).setCursor(contact, row);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
        // The contact's "+254 722 000111" is entered as "0722000111": spaces gone and the leading
        // +254 written as 0.
        assertEquals("0722000111", ((EditText) screen.getView().findViewById(R.id.phone_EditText)).getText().toString());
    }

    @Test
    public void pinPadDeletesAndRejectsAShortPin() {
        double wallet = balance("00712345678");
        TransferFragment screen = send("0722000111", "100");
        // This test taps OK itself instead of calling confirmWithPin, so it can work the pad key
        // by key.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PinEntryFragment pad = (PinEntryFragment) top(activity);
        View view = pad.getView();
        view.findViewById(R.id.btn_number_one).performClick();
        view.findViewById(R.id.btn_number_eight).performClick();
        view.findViewById(R.id.btn_number_nine).performClick();
        // Typing 1, 8, 9 then delete leaves "18" and clears the third box.
        view.findViewById(R.id.delete_pin_pad).performClick();
        assertEquals("18", pad.enteredPin);
        assertEquals("", pad.pinBox3.getText().toString());
        // OK with two digits shows the short PIN toast, resets enteredPin to null and keeps the
        // pad open; no request is sent, so the progress dialog stays hidden and the wallet is
        // unchanged.
        view.findViewById(R.id.pin_pad_ok).performClick();
        assertEquals("Pin Empty or too short, Must be a four digit Number", ShadowToast.getTextOfLatestToast());
        assertEquals(null, pad.enteredPin);
        assertTrue(pad.isAdded());
        assertFalse(screen.progressDialog.isShowing());
        assertEquals(wallet, balance("00712345678"), 0.001);
    }

    @Test
    public void phoneAndAmountAreCheckedBeforeAnyRequest() {
        // 12345 is refused as a phone number before any dialog.
        TransferFragment screen = send("12345", "100");
        assertEquals("Enter a Valid Phone Number", ((EditText) screen.getView().findViewById(R.id.phone_EditText)).getError());
        // bt_close leaves the form, and send then opens a fresh one from the menu.
        screen.getView().findViewById(R.id.bt_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen = send("0722000111", "");
        assertEquals("Enter a valid Amount", ((EditText) screen.getView().findViewById(R.id.et_Amount)).getError());
        ((EditText) screen.getView().findViewById(R.id.et_Amount)).setText("9");
        // 9 is below the minimum of 10 in the error text, so it is refused too, and the progress
        // dialog never showed.
        screen.getView().findViewById(R.id.btn_Send).performClick();
        assertEquals("Amount cannot be less than 10", ((EditText) screen.getView().findViewById(R.id.et_Amount)).getError());
        assertFalse(screen.progressDialog.isShowing());
    }

    @Test
    public void savedRecipientFillsTheForm() throws Exception {
        KPSDatabase db = KPSDatabase.getInstance(RuntimeEnvironment.getApplication());
        // This fragment is never shown; it only carries the database that DbWriteTask writes
        // through.
        TransferFragment saver = new TransferFragment();
        saver.database = db;
        // The write runs on the shared executor, so the test waits for row 7 in savedift before
        // opening the screen.
        ExecutorHolder.getInstance().executor.execute(new DbWriteTask(saver, new AccountEntity(7, "Peter Otieno", "00722000111"), 0));
        await(() -> db.getOpenHelper().getReadableDatabase().query("SELECT * FROM savedift WHERE id = 7").getCount() == 1);
        TransferFragment screen = new TransferFragment();
        Bundle args = new Bundle();
        // isSaved and itemId 7 point the screen at the saved recipient written above; param1 is
        // EFT.
        args.putString("param1", "EFT");
        args.putBoolean("isSaved", true);
        args.putInt("itemId", 7);
        screen.setArguments(args);
        // commitNow puts the screen in place at once, before the wait below.
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, screen).commitNow();
        // accountName is filled from the database asynchronously, so the wait ends when it matches
        // the saved name; the account number and the saved layout are checked after.
        await(() -> "Peter Otieno".equals(screen.accountName));
        assertEquals("00722000111", ((TextView) screen.getView().findViewById(R.id.tv_account_number)).getText().toString());
        assertEquals(View.VISIBLE, screen.getView().findViewById(R.id.saved_layout).getVisibility());
    }

    @Test
    public void ownAccountTransferMovesMoneyBetweenTheTwoAccounts() throws Exception {
        double wallet = balance("00712345678"), savings = balance("0102003001");
        AccountTransferFragment screen = (AccountTransferFragment) open(1);
        android.widget.Spinner to = screen.getView().findViewById(R.id.transfer_to_spinner_account);
        to.setSelection(1);
        // Only setSelection is used here, and the idle lets the selection reach the screen,
        // choosing the second account as destination.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) screen.getView().findViewById(R.id.amount_EditText)).setText("2500");
        screen.getView().findViewById(R.id.btn_transfer).performClick();
        confirmWithPin(activity, "1234");
        assertEquals("Request Received Successfully", result(AccountTransferFragment.progressDialog).titleText);
        // The charge is 25 on 2500, one hundredth of the amount, as with 10 on 1000 above; the
        // savings account receives the full 2500.
        assertEquals(wallet - 2500 - 25, balance("00712345678"), 0.001);
        assertEquals(savings + 2500, balance("0102003001"), 0.001);
    }

    @Test
    public void aNetworkErrorClosesTheProgressDialog() {
        TransferFragment screen = send("0722000111", "1000");
        // Pressing send with a valid form shows the progress dialog straight away, before any
        // reply.
        assertTrue(screen.progressDialog.isShowing());
        // onError is called directly, as if the request had failed with an IOException; it must
        // hide the progress dialog and toast unexpected_error.
        screen.onError(new java.io.IOException("no network"));
        assertFalse(screen.progressDialog.isShowing());
        assertEquals(activity.getString(R.string.unexpected_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ownAccountTransferWithNoAccountToSendFromAsksForOne() throws Exception {
        // Replaces the profile with one whose only account is SHARES with allowsDR 0, so the form
        // has nothing to send from.
        JSONObject user = new JSONObject().put("firstname", "Jane").put("idNumber", "12345678").put("username", "254712345678")
                .put("linkedaccounts", new JSONArray().put(account("0102003002", "SHARES", 0))).put("FOSA_ACCOUNT", "0102003001");
        Robolectric.buildActivity(MainActivity.class).get().loadUserProfile(user);
        AccountTransferFragment screen = (AccountTransferFragment) open(1);
        ((EditText) screen.getView().findViewById(R.id.amount_EditText)).setText("100");
        screen.getView().findViewById(R.id.btn_transfer).performClick();
        assertEquals("Select an Account to send from", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ownAccountTransferToTheSameAccountIsRefused() {
        AccountTransferFragment screen = (AccountTransferFragment) open(1);
        ((EditText) screen.getView().findViewById(R.id.amount_EditText)).setText("100");
        // With neither spinner changed both sides name the same account, which is refused by
        // toast; the screen stays open with its view still present.
        screen.getView().findViewById(R.id.btn_transfer).performClick();
        assertEquals("You can't send to the same Account", ShadowToast.getTextOfLatestToast());
        assertNotNull(screen.getView());
    }
}
