/*
 * Reuses the beneficiary update form for a next of kin. The parent builds the whole view; this
 * screen then replaces the title and rewires the date-of-birth field's click handling.
 */
package beneficiaries;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixranor.kps.R;

import app.handlers.DispatchClickListener;
import app.ui.fragments.UpdateBeneficiaryFragment;

/**
 * Edit screen for one next of kin, opened from the next-of-kin list with the arguments
 * "beneficiary", "param1", "param2" and "service". It is the beneficiary form with its own title,
 * and its date of birth is picked through DispatchClickListener kind 15.
 */
public class NextOfKinFormFragment extends UpdateBeneficiaryFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        ((TextView) rootView.findViewById(R.id.transfer_title_TextView)).setText("UPDATE NEXT OF KIN DATA");
        // Runs after super.onCreateView; setOnClickListener replaces whatever listener the parent
        // may have set on dobField.
        dobField.setOnClickListener(new DispatchClickListener(this, 15));
        return rootView;
    }
}
