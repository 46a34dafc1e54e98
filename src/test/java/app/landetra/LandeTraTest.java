/*
 * Drives the LandeTra interbank screens from a logged-in session whose user data gains an email
 * field, opening the activity with the extras its menu row would carry. Tests walk the fragment
 * stack with tap, which clicks, runs the main looper and returns the top fragment; transfers fill
 * a form, pass the charges confirmation and PIN pad, then read the result dialog. Assertions
 * compare the account balance, the server's landeTraPhones section and the cylalio table, which
 * also holds saved recipients. The settings test relies on server state carried over from one step
 * to the next.
 */
package app.landetra;

import static app.transfer.TransferTest.balance;
import static app.transfer.TransferTest.result;
import static app.transfer.TransferTest.top;
import static com.ixranor.kps.ServerReplies.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.ixranor.kps.R;
import com.ixranor.kps.data.db.KPSDatabase;
import com.ixranor.kps.ui.activities.FundsTransferActivity;
import com.ixranor.kps.ui.activities.LandeTraActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import app.transfer.TransferTest;
import bankserver.BankServer;
import dialogs.MessageDialog;
import session.SessionUtils;

/** Interbank (LandeTra) transfers and settings, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LandeTraTest {
    private LandeTraActivity activity;

    @Before
    public void openFromTheTransferMenu() throws Exception {
        TransferTest.login();
        Application app = RuntimeEnvironment.getApplication();
        // Comes after login so there is user data to read; the JSON is rewritten with an email
        // field added.
        SessionUtils.saveUserData(app, new JSONObject(SessionUtils.getUserData(app)).put("email", "jane@example.com").toString());
        // Nothing in the app starts this screen (the transfer menu's row says "Coming Soon!"):
        // it is opened with the extras that row holds, its code and title.
        Intent started = new Intent(app, LandeTraActivity.class)
                .putExtra("param1", "PESA").putExtra("param2", "Transfer to Another Bank");
        // setup drives the activity through its lifecycle before the looper is idled.
        activity = Robolectric.buildActivity(LandeTraActivity.class, started).setup().get();
        idle();
    }

    /**
     * Repeats PaymentSteps.idle because that class is package-private in app.fragments2 and cannot
     * be seen from here.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment tap(View parent, int id) {
        parent.findViewById(id).performClick();
        idle();
        return top(activity);
    }

    private static void type(Fragment screen, int field, String text) {
        ((EditText) screen.getView().findViewById(field)).setText(text);
    }

    /** A menu card, then "add new" on the recipients list. */
    private Fragment addNew(int card) {
        // Taps the card on the activity's window, then "add new" inside the fragment that card
        // opened.
        return tap(tap(activity.getWindow().getDecorView(), card).getView(), R.id.lyt_add_new_ft);
    }

    /** The charges the server gave in the confirmation; OK, then the PIN pad. */
    private void confirmWithPin(String charges, String pin) {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_amount_info) != null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Stricter than PaymentSteps: the whole cost text must be the charges followed by " KES "
        // with a trailing space.
        assertEquals(charges + " KES ", ((TextView) confirm.findViewById(R.id.transaction_cost_TextView)).getText().toString());
        confirm.findViewById(R.id.btn_ok).performClick();
        idle();
        View pad = top(activity).getView();
        int[] keys = {R.id.btn_number_zero, R.id.btn_number_one, R.id.btn_number_two, R.id.btn_number_three,
                R.id.btn_number_four, R.id.btn_number_five, R.id.btn_number_six, R.id.btn_number_seven,
                R.id.btn_number_eight, R.id.btn_number_nine};
        for (char digit : pin.toCharArray()) {
            pad.findViewById(keys[digit - '0']).performClick();
        }
        idle();
    }

    /**
     * The clause is pasted into the SQL as it stands; saved("1") counts every cylalio row.
     */
    private static int saved(String where) {
        return KPSDatabase.getInstance(RuntimeEnvironment.getApplication()).getOpenHelper().getReadableDatabase()
                .query("SELECT * FROM cylalio WHERE " + where).getCount();
    }

    /** A transfer form (account or card) once the banks are in: bank, name, number, amount, purpose. */
    private void fill(Fragment screen, int bank, String name, String number, String amount) {
        Spinner banks = screen.getView().findViewById(R.id.spinner_banks);
        // Banks load asynchronously, and a selection made before the three entries arrive would
        // not hold; index 0 is this bank, while 1 and 2 are other banks.
        await(() -> banks.getAdapter().getCount() == 3);
        banks.setSelection(bank);
        // Lets the spinner's selection callback run before the fields are typed.
        idle();
        type(screen, R.id.pesa_link_account_name, name);
        type(screen, R.id.pesa_link_account_number, number);
        type(screen, R.id.pesa_link_amount_EditText, amount);
        type(screen, R.id.purpose_editText, "School fees");
        screen.getView().findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void sendToAnAccountMovesMoneyAndSavesTheRecipient() {
        double fosa = balance("0102003001");
        LandeTraAccountFragment screen = (LandeTraAccountFragment) addNew(R.id.ly_layout_send_to_account);
        // Bank index 1 is saved with bnkCode 01100000, and the debit is 1000 plus 10 in charges.
        fill(screen, 1, "Tom Baraka", "1100998877", "1000");
        confirmWithPin("10.00", "1234");
        MessageDialog done = result(screen.progressDialog);
        assertEquals("Request Received Successfully", done.titleText);
        assertEquals(fosa - 1000 - 10, balance("0102003001"), 0.001);
        await(() -> saved("accountNumber = '1100998877' AND bnkCode = '01100000' AND pslType = 'account'") == 1);
    }

    @Test
    public void anAccountAtThisBankIsSentToInternalTransfer() {
        LandeTraAccountFragment screen = (LandeTraAccountFragment) addNew(R.id.ly_layout_send_to_account);
        fill(screen, 0, "Tom Baraka", "1100998877", "1000");
        // Choosing index 0, this bank, stops at a "Sorry!" dialog that stays showing, with no
        // charges confirmation.
        assertEquals("Sorry!", screen.progressDialog.titleText);
        assertTrue(screen.progressDialog.isShowing());
    }

    @Test
    public void sendToACardChecksTheNumberThenMovesMoney() {
        double fosa = balance("0102003001");
        LandeTraCardFragment screen = (LandeTraCardFragment) addNew(R.id.link_send_to_card);
        // A 15-digit number is refused on its field, and the same form then goes through with 16
        // digits.
        fill(screen, 2, "Tom Baraka", "123456781234567", "500");
        assertEquals("Enter Valid account", ((EditText) screen.getView().findViewById(R.id.pesa_link_account_number)).getError());
        type(screen, R.id.pesa_link_account_number, "1234567812345678");
        screen.getView().findViewById(R.id.btn_submit).performClick();
        confirmWithPin("10.00", "1234");
        // LandeTraCardFragment's progressDialog is static, while LandeTraAccountFragment's above
        // is read through the instance.
        assertEquals("Request Received Successfully", result(LandeTraCardFragment.progressDialog).titleText);
        assertEquals(fosa - 500 - 10, balance("0102003001"), 0.001);
        await(() -> saved("accountNumber = '1234567812345678' AND pslType = 'card'") == 1);
    }

    /** The phone lookup dialog of "send to phone": number, then OK. */
    private void lookUp(String phone) {
        addNew(R.id.ly_layout_send_to_phone);
        ((EditText) LandeTraListFragment.phoneDialog.findViewById(R.id.phone_number_EditText)).setText(phone);
        // phoneDialog is a static field of LandeTraListFragment, set when the send-to-phone "add
        // new" is tapped.
        LandeTraListFragment.phoneDialog.findViewById(R.id.btn_ok).performClick();
    }

    private LandeTraTransferFragment2 sendToPhone(String amount) {
        lookUp("0733555666");
        // The lookup is asynchronous, so the transfer fragment is waited for before the cast.
        await(() -> top(activity) instanceof LandeTraTransferFragment2);
        LandeTraTransferFragment2 screen = (LandeTraTransferFragment2) top(activity);
        assertEquals("Grace Mutua", ((EditText) screen.getView().findViewById(R.id.pesa_link_account_name)).getText().toString());
        // The lookup fills the recipient's name and gives this phone two banks to pick from.
        assertEquals(2, screen.bankSpinner.getAdapter().getCount());
        type(screen, R.id.pesa_link_amount_EditText, amount);
        type(screen, R.id.pesa_link_purpose_editText, "Rent");
        screen.getView().findViewById(R.id.btn_submit).performClick();
        return screen;
    }

    @Test
    public void sendToAPhoneFindsItsBanksAndMovesMoney() {
        double fosa = balance("0102003001");
        sendToPhone("2000");
        // A 2000 transfer carries 20.00 in charges, so the balance drops by 2020.
        confirmWithPin("20.00", "1234");
        MessageDialog done = result(LandeTraTransferFragment2.progressDialog);
        assertEquals("Transaction Successful!", done.titleText);
        assertTrue(done.contentText.contains("254733555666 at Coast Commercial Bank"));
        assertEquals(fosa - 2000 - 20, balance("0102003001"), 0.001);
        // The recipient is saved under the phone in 254 form, with bank code 011 and type phone.
        await(() -> saved("accountNumber = '254733555666' AND bnkCode = '011' AND pslType = 'phone'") == 1);
    }

    @Test
    public void wrongPinMovesNothing() {
        double fosa = balance("0102003001");
        sendToPhone("2000");
        confirmWithPin("20.00", "9999");
        MessageDialog failed = result(LandeTraTransferFragment2.progressDialog);
        assertEquals("Transaction Failed!", failed.titleText);
        // This flow reports "Incorrect PIN", where the bills screen says "Wrong PIN".
        assertEquals("Incorrect PIN", failed.contentText);
        assertEquals(fosa, balance("0102003001"), 0.001);
    }

    @Test
    public void unknownPhoneIsNotFound() {
        lookUp("0733000000");
        MessageDialog failed = result(LandeTraListFragment.progressDialog);
        assertEquals("Request Failed", failed.titleText);
        assertEquals("The phone number 254733000000 is not registered for interbank transfers", failed.contentText);
        // After the failed lookup the list stays on top and no transfer screen opens.
        assertTrue(top(activity) instanceof LandeTraListFragment);
    }

    private View savedRow() {
        // Writing the row straight into cylalio gives the list exactly one saved recipient without
        // a transfer first.
        KPSDatabase.getInstance(RuntimeEnvironment.getApplication()).getOpenHelper().getWritableDatabase().execSQL(
                "INSERT INTO cylalio (accountName, accountNumber, bnkName, bnkCode, pslType) VALUES (?,?,?,?,?)",
                new Object[]{"Tom Baraka", "1100998877", "Coast Commercial Bank", "01100000", "account"});
        LandeTraListFragment list = (LandeTraListFragment) tap(activity.getWindow().getDecorView(), R.id.ly_layout_send_to_account);
        // The list loads asynchronously; once it has its one item, the RecyclerView is laid out so
        // the row's view holder exists.
        await(() -> list.adapter.getItemCount() == 1);
        RecyclerView rows = list.getView().findViewById(R.id.recyclerView);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        return rows.findViewHolderForAdapterPosition(0).itemView;
    }

    @Test
    public void savedRecipientIsListedAndSentTo() {
        double fosa = balance("0102003001");
        View row = savedRow();
        // The list masks the account number so that only its last four digits, 8877, show.
        assertTrue(((TextView) row.findViewById(R.id.tv_account_number)).getText().toString().endsWith("*8877"));
        LandeTraTransferFragment screen = (LandeTraTransferFragment) tap(row, R.id.static_layer);
        // The transfer fragment fills creditAccount asynchronously from the saved row, so the test
        // waits for it before typing.
        await(() -> "1100998877".equals(screen.creditAccount));
        assertEquals("Coast Commercial Bank", ((TextView) screen.getView().findViewById(R.id.tv_bnk_name)).getText().toString());
        type(screen, R.id.et_amount, "300");
        type(screen, R.id.et_narration, "Gift");
        screen.getView().findViewById(R.id.btn_submit).performClick();
        confirmWithPin("10.00", "1234");
        // This fragment's result dialog is the static field dialog, not a progressDialog.
        assertEquals("Transaction Successful!", result(LandeTraTransferFragment.dialog).titleText);
        assertEquals(fosa - 300 - 10, balance("0102003001"), 0.001);
    }

    @Test
    public void savedRecipientIsDeletedFromItsMenuAfterConfirmation() {
        View row = savedRow();
        row.findViewById(R.id.btn_more_imageView).performClick();
        idle();
        View delete = null;
        // The overflow menu is shown as its own window, so every root view the window manager
        // holds is searched for "Delete" text, the last match winning.
        for (View root : ((ShadowWindowManagerImpl) shadowOf(activity.getWindowManager())).getViews()) {
            java.util.ArrayList<View> found = new java.util.ArrayList<>();
            root.findViewsWithText(found, "Delete", View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) delete = found.get(0);
        }
        while (!(delete.getParent() instanceof ListView)) delete = (View) delete.getParent();
        ListView menu = (ListView) delete.getParent();
        // The text search only locates the popup's ListView; the click itself goes to position 1
        // of that list.
        menu.performItemClick(menu.getChildAt(1), 1, menu.getItemIdAtPosition(1));
        idle();
        assertEquals("Confirm Deletion!", LandeTraListFragment.progressDialog.titleText);
        LandeTraListFragment.progressDialog.findViewById(R.id.message_dialog_confirm).performClick();
        // Deletion goes through a confirmation and runs asynchronously, so the table is polled
        // until it is empty.
        await(() -> saved("1") == 0);
    }

    /** A settings card, then submit and confirm with the first account: the server's answer. */
    private MessageDialog setting(int card) {
        Fragment settings = tap(activity.getWindow().getDecorView(), R.id.pesa_link_setting);
        // Opens the chosen settings card, then taps its submit button.
        tap(tap(settings.getView(), card).getView(), R.id.btn_submit);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        MessageDialog answer = result(LandeTraPhoneFragment.progressDialog);
        // Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, and with a null name it clears the
        // whole back stack, so the next call starts again from the menu.
        activity.getSupportFragmentManager().popBackStackImmediate(null, 1);
        return answer;
    }

    /**
     * Gives the account the server links to 254712345678, or null when that phone has no link.
     */
    private static String linkedAccount() {
        for (JsonElement e : BankServer.bank().section("landeTraPhones")) {
            if (e.getAsJsonObject().get("phone").getAsString().equals("254712345678")) {
                return e.getAsJsonObject().get("account").getAsString();
            }
        }
        return null;
    }

    @Test
    public void settingsLinkThePhoneSetThePrimaryAccountUpdateAndDeRegister() {
        // The steps must stay in this order because the server keeps their effects: link succeeds,
        // linking again fails, primary and update then act on the link, the first de-register
        // removes it, and the second finds nothing left to remove.
        assertEquals("Request Received Successfully", setting(R.id.link_link_phone).titleText);
        assertEquals("0102003001", linkedAccount());
        assertEquals("Transaction Failed!", setting(R.id.link_link_phone).titleText);
        assertEquals("A/C 0102003001 is now your primary account", setting(R.id.link_set_Primary_Account).contentText);
        assertEquals("Your details are updated", setting(R.id.link_update).contentText);
        assertEquals("Request Received Successfully", setting(R.id.link_de_register).titleText);
        assertEquals(null, linkedAccount());
        assertEquals("Your phone number is not linked yet", setting(R.id.link_de_register).contentText);
    }
}
