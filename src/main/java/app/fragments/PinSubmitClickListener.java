package app.fragments;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import crypto.Validator;

/**
 * Mode 0 types 8. Any other mode is the OK button.
 */
public final class PinSubmitClickListener implements View.OnClickListener {
    public final int mode;
    public final PinEntryFragment host;

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                final PinEntryFragment fragment = host;
                fragment.appendDigit("8");
                break;
            }
            default: {
                final PinEntryFragment fragment = host;
                // Submission runs only when no SCHOOL argument was given. With one set, OK does
                // nothing.
                if (fragment.school == null) {
                    final Intent intent = new Intent(fragment.getContext(), PinEntryFragment.class);
                    // Anything other than exactly four characters resets every box and shows a
                    // toast. For example, "123" is rejected.
                    if (fragment.enteredPin == null || fragment.enteredPin.length() != 4) {
                        fragment.clearPin();
                        Toast.makeText(fragment.getActivity(), "Pin Empty or too short, Must be a four digit Number", Toast.LENGTH_LONG).show();
                    } else {
                        // Gives the same result as appendDigit's automatic submit.
                        // getTargetFragment() must be set, or this throws.
                        intent.putExtra("mConfirmPn", Validator.encode(fragment.enteredPin));
                        fragment.getTargetFragment().onActivityResult(fragment.getTargetRequestCode(), Activity.RESULT_OK, intent);
                        fragment.getFragmentManager().V();
                    }
                }
            }
        }
    }

    public PinSubmitClickListener(PinEntryFragment host, int mode) {
        this.mode = mode;
        this.host = host;
    }
}
