/*
 * Feeds a fixed digit into PinEntryFragment through appendDigit: mode 0 enters 7, and every other
 * mode enters 0.
 */
package app.fragments;

import android.view.View;

public final class DigitClickListener implements View.OnClickListener {
    public final int mode;
    public final PinEntryFragment host;

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                final PinEntryFragment fragment = host;
                fragment.appendDigit("7");
                break;
            }
            default: {
                final PinEntryFragment fragment = host;
                fragment.appendDigit("0");
            }
        }
    }

    /**
     * PinEntryFragment creates mode 0 for the seven key and mode 1 for the zero key.
     */
    public DigitClickListener(PinEntryFragment host, int mode) {
        this.mode = mode;
        this.host = host;
    }
}
