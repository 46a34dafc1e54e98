/*
 * Moves keyboard focus to whichever field is passed to onInputClicked.
 */
package fragments;

import android.widget.EditText;

import androidx.fragment.app.Fragment;

/** A form page whose fields report taps through DispatchClickListener kind 9; nothing opens one. */
public class InputFormFragment extends Fragment {
    public void onInputClicked(EditText input) {
        input.requestFocus();
    }
}
