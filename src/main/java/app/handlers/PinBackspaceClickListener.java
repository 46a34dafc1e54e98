package app.handlers;

import android.view.View;

import com.ixranor.kps.ui.activities.ConfirmNewPinActivity;

/**
 * PIN entry handler for the confirmation activity.
 * Type 0 enters the digit 8; otherwise it removes the last character from the entered PIN
 * and clears the last filled digit box.
 */
public final class PinBackspaceClickListener implements View.OnClickListener {

    public final ConfirmNewPinActivity activity;
    public final int type;

    public PinBackspaceClickListener(ConfirmNewPinActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public final void onClick(View view) {
        if (type == 0) {
            activity.onDigitEntered("8");
        } else {
            // The guard keeps substring from throwing on a null or empty PIN. For example, "123"
            // becomes "12".
            if (activity.enteredPin != null && activity.enteredPin.length() > 0) {
                activity.enteredPin = activity.enteredPin.substring(0, activity.enteredPin.length() - 1);
            }
            // Only the highest filled box is cleared per click, checking 4 down to 1. If no box is
            // filled, nothing changes.
            if (activity.digit4 != null) {
                activity.pinBoxFour.setText("");
                activity.digit4 = null;
            } else if (activity.digit3 != null) {
                activity.pinBoxThree.setText("");
                activity.digit3 = null;
            } else if (activity.digit2 != null) {
                activity.pinBoxTwo.setText("");
                activity.digit2 = null;
            } else if (activity.digit1 != null) {
                activity.pinBoxOne.setText("");
                activity.digit1 = null;
            }
        }
    }
}
