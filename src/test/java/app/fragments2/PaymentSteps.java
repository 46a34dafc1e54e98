/*
 * Shared Robolectric steps for the fragments2 payment tests: running the main looper, opening a
 * menu row, typing into and reading fields, and passing the charges confirmation and PIN pad.
 * openRow and confirmWithPin both run the looper after each click, so callers get the screen that
 * click produced.
 */
package app.fragments2;

import static com.ixranor.kps.ServerReplies.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixranor.kps.R;

import org.robolectric.shadows.ShadowDialog;

import app.transfer.TransferTest;

/** Steps the airtime, mobile money and bill payment tests share. */
final class PaymentSteps {

    /**
     * Holds static helpers only and is never instantiated.
     */
    private PaymentSteps() {
    }

    static void idle() {
        // Robolectric keeps main-looper tasks queued until idled; this runs everything due now,
        // such as fragment transactions and posted callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a menu row (airtime networks, mobile money) and returns the screen it opens. */
    static Fragment openRow(FragmentActivity activity, int row) {
        RecyclerView menu = activity.findViewById(R.id.recyclerView);
        // A RecyclerView that has never been laid out has no view holders, so it is measured and
        // laid out to 1080 by 1920 first; otherwise findViewHolderForAdapterPosition gives null.
        menu.measure(0, 0);
        menu.layout(0, 0, 1080, 1920);
        // The click goes to ly_layout inside the row, the view that carries the row's handler.
        menu.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.ly_layout).performClick();
        idle();
        return TransferTest.top(activity);
    }

    static void type(Fragment screen, int field, String text) {
        ((EditText) screen.getView().findViewById(field)).setText(text);
    }

    static CharSequence error(Fragment screen, int field) {
        // Gives null when the field has no error set.
        return ((EditText) screen.getView().findViewById(field)).getError();
    }

    static String text(View root, int id) {
        // Casting to TextView also covers EditText, which extends it.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The payment confirmation with the charges the server gave; OK, then the PIN pad. */
    static void confirmWithPin(FragmentActivity activity, String charges, String pin) {
        // The await only accepts a showing dialog containing tv_amount_info, which skips progress
        // dialogs shown earlier.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_amount_info) != null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Only the first space-separated token is compared, so "10.00 KES " checks as "10.00".
        assertEquals(charges, text(confirm.getWindow().getDecorView(), R.id.transaction_cost_TextView).split(" ")[0]);
        confirm.findViewById(R.id.btn_ok).performClick();
        idle();
        // After OK and an idle, the top fragment is taken to be the PIN pad.
        View pad = TransferTest.top(activity).getView();
        int[] keys = {R.id.btn_number_zero, R.id.btn_number_one, R.id.btn_number_two, R.id.btn_number_three,
                R.id.btn_number_four, R.id.btn_number_five, R.id.btn_number_six, R.id.btn_number_seven,
                R.id.btn_number_eight, R.id.btn_number_nine};
        for (char digit : pin.toCharArray()) {
            // Subtracting '0' maps a digit to its key index, '4' to 4; a non-digit character would
            // index outside the array.
            pad.findViewById(keys[digit - '0']).performClick();
        }
        idle();
    }
}
