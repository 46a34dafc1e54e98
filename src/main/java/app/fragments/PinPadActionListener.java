/*
 * Handles two PinEntryFragment keys by mode: 0 enters the digit 9, and any other mode acts as the
 * delete key.
 */
package app.fragments;

import android.view.View;

public final class PinPadActionListener implements View.OnClickListener {
    public final int mode;
    public final PinEntryFragment host;

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                final PinEntryFragment fragment = host;
                fragment.appendDigit("9");
                break;
            }
            default: {
                // Delete key: drop the last digit and clear the last filled box
                final PinEntryFragment fragment = host;
                // enteredPin and the box fields are trimmed separately but kept in step. With
                // "123" typed, enteredPin becomes "12" and box three is cleared. With nothing
                // typed, no check matches and nothing changes.
                String pin = fragment.enteredPin;
                if (pin != null && pin.length() > 0)
                    fragment.enteredPin = fragment.enteredPin.substring(0, fragment.enteredPin.length() - 1);

                // Boxes are cleared from the highest filled one down, the reverse of the order in
                // which appendDigit fills them.
                if (fragment.pinDigit4 != null) {
                    fragment.pinBox4.setText("");
                    fragment.pinDigit4 = null;
                } else if (fragment.pinDigit3 != null) {
                    fragment.pinBox3.setText("");
                    fragment.pinDigit3 = null;
                } else if (fragment.pinDigit2 != null) {
                    fragment.pinBox2.setText("");
                    fragment.pinDigit2 = null;
                } else if (fragment.pinDigit1 != null) {
                    fragment.pinBox1.setText("");
                    fragment.pinDigit1 = null;
                }
            }
        }
    }

    public PinPadActionListener(PinEntryFragment host, int mode) {
        this.mode = mode;
        this.host = host;
    }
}
