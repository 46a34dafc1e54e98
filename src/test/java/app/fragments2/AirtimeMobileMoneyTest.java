/*
 * Drives the airtime top-up and mobile money screens through Robolectric from a logged-in session,
 * and checks the result dialogs and balances the bank server produces. Each test builds its
 * activity, lets the main looper settle, taps a menu row with openRow and casts the fragment it
 * opens. Payments then go through the charges confirmation and PIN pad in confirmWithPin and end
 * in the MessageDialog that result reads. Account "0102003001" is debited the amount plus charges,
 * and checkout credits "00712345678" instead.
 */
package app.fragments2;

import static app.fragments2.PaymentSteps.confirmWithPin;
import static app.fragments2.PaymentSteps.error;
import static app.fragments2.PaymentSteps.idle;
import static app.fragments2.PaymentSteps.openRow;
import static app.fragments2.PaymentSteps.text;
import static app.fragments2.PaymentSteps.type;
import static app.transfer.TransferTest.balance;
import static app.transfer.TransferTest.result;
import static com.ixranor.kps.ServerReplies.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;

import com.ixranor.kps.R;
import com.ixranor.kps.ui.activities.AirtimeTopUpActivity;
import com.ixranor.kps.ui.activities.MobileMoneyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.transfer.TransferTest;
import dialogs.MessageDialog;

/** Airtime, mobile money send and M-PESA checkout, as the dashboard opens them, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AirtimeMobileMoneyTest {

    /**
     * Every test starts from the session TransferTest.login sets up; its checked exceptions pass
     * straight through.
     */
    @Before
    public void login() throws Exception {
        TransferTest.login();
    }

    private AirtimeTopupFragment airtime() {
        AirtimeTopUpActivity activity = Robolectric.buildActivity(AirtimeTopUpActivity.class).setup().get();
        // Runs work posted to the paused main looper so the menu rows exist before openRow looks
        // one up; the cast below fails if row 0 opens another fragment type.
        idle();
        return (AirtimeTopupFragment) openRow(activity, 0);
    }

    private void otherNumber(AirtimeTopupFragment screen, String phone, String amount) {
        // The other-number radio is clicked before typing, and purchase after, so each call is a
        // full attempt on the same screen.
        screen.getView().findViewById(R.id.radio_other_number).performClick();
        type(screen, R.id.phone_EditText, phone);
        type(screen, R.id.amount_EditText, amount);
        screen.getView().findViewById(R.id.btn_purchase).performClick();
    }

    @Test
    public void airtimeForOwnNumberIsPaidWithItsCharges() {
        // The starting balance taken here is what the final assertion subtracts from: 500 bought
        // plus 10 in charges means fosa minus 510.
        double fosa = balance("0102003001");
        AirtimeTopupFragment screen = airtime();
        assertEquals("Safaricom", text(screen.getView(), R.id.transfer_title_TextView));
        assertEquals("0712345678", text(screen.getView(), R.id.phone_EditText));
        type(screen, R.id.amount_EditText, "500");
        screen.getView().findViewById(R.id.btn_purchase).performClick();
        confirmWithPin(screen.getActivity(), "10.00", "1234");
        MessageDialog done = result(AirtimeTopupFragment.progressDialog);
        assertEquals("Transaction Successful!", done.titleText);
        // The phone shown as 0712345678 comes back in international form, its leading 0 replaced
        // by 254.
        assertEquals("Airtime of KES 500.00 bought for 254712345678", done.contentText);
        assertEquals(fosa - 500 - 10, balance("0102003001"), 0.001);
    }

    @Test
    public void badPhoneOrAmountIsMarkedOnItsFieldAndNothingIsSent() {
        AirtimeTopupFragment screen = airtime();
        // Three bad inputs in turn on one screen: a five-digit phone, an empty amount, then 9,
        // which is below the minimum of 10.
        otherNumber(screen, "12345", "100");
        assertEquals("Enter a valid Phone Number", error(screen, R.id.phone_EditText));
        otherNumber(screen, "0722000111", "");
        assertEquals("Enter a valid Amount", error(screen, R.id.amount_EditText));
        otherNumber(screen, "0722000111", "9");
        assertEquals("Amount Cannot be less than 10", error(screen, R.id.amount_EditText));
        // progressDialog is a static field of AirtimeTopupFragment, and its staying hidden is the
        // test's sign that no request went out.
        assertFalse(AirtimeTopupFragment.progressDialog.isShowing());
    }

    @Test
    public void tooLittleMoneyIsRefusedAtTheCharges() {
        AirtimeTopupFragment screen = airtime();
        type(screen, R.id.amount_EditText, "900000");
        screen.getView().findViewById(R.id.btn_purchase).performClick();
        // There is no confirmWithPin here: the refusal arrives at the charges step, before any
        // confirmation dialog, so the result is read at once.
        MessageDialog failed = result(AirtimeTopupFragment.progressDialog);
        assertEquals("Transaction Failed!", failed.titleText);
        assertEquals("Insufficient funds", failed.contentText);
    }

    @Test
    public void mobileMoneySendsToAnotherNumber() {
        double fosa = balance("0102003001");
        MobileMoneyActivity activity = Robolectric.buildActivity(MobileMoneyActivity.class).setup().get();
        idle();
        AirtimeTopupFragment screen = (AirtimeTopupFragment) openRow(activity, 0);
        // Mobile money row 0 opens the same AirtimeTopupFragment class as airtime, told apart only
        // by its service value.
        assertEquals("b2c", screen.service);
        otherNumber(screen, "0722000111", "1000");
        confirmWithPin(activity, "10.00", "1234");
        MessageDialog done = result(AirtimeTopupFragment.progressDialog);
        // 0722000111 is reported as 254722000111, and the debit is 1000 plus 10 in charges.
        assertEquals("KES 1000.00 sent to 254722000111", done.contentText);
        assertEquals(fosa - 1000 - 10, balance("0102003001"), 0.001);
    }

    @Test
    public void checkoutFromMpesaCreditsTheChosenAccount() {
        double wallet = balance("00712345678");
        MobileMoneyActivity activity = Robolectric.buildActivity(MobileMoneyActivity.class).setup().get();
        idle();
        StkPushFragment screen = (StkPushFragment) openRow(activity, 2);
        type(screen, R.id.amount_EditText, "300");
        screen.getView().findViewById(R.id.btn_purchase).performClick();
        // This confirmation has tv_recipient_info but no tv_amount_info and no PIN pad, so
        // confirmWithPin cannot be used and the dialog is waited for here.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_recipient_info) != null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("254712345678", text(confirm.getWindow().getDecorView(), R.id.tv_recipient_info));
        confirm.findViewById(R.id.btn_ok).performClick();
        // Unlike AirtimeTopupFragment, StkPushFragment's progressDialog is read through the
        // instance.
        MessageDialog done = result(screen.progressDialog);
        assertEquals("Transaction Successful!", done.titleText);
        // Checkout credits the wallet account by exactly the amount, with no charges taken off.
        assertEquals(wallet + 300, balance("00712345678"), 0.001);
    }
}
