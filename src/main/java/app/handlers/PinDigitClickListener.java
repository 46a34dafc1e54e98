package app.handlers;

import android.view.View;

import com.ixranor.kps.ui.activities.ConfirmNewPinActivity;

/**
 * Digit click handler for PIN entry in the confirmation activity.
 * The type field determines which digit is entered.
 */
public final class PinDigitClickListener implements View.OnClickListener {

    public final ConfirmNewPinActivity activity;
    public final int type;

    public PinDigitClickListener(ConfirmNewPinActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public final void onClick(View view) {
        // Type 0 enters "7" and any other value enters "0". The digit is always passed as a
        // one-character string.
        if (type == 0) {
            activity.onDigitEntered("7");
        } else {
            activity.onDigitEntered("0");
        }
    }
}
