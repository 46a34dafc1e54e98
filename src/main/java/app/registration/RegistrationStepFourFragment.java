/*
 * Fourth registration step: the user picks an ID type and number, and the growing parameter map is
 * then forwarded to step five. The map comes in under the "params" argument. Radio changes go to a
 * CheckedChangeHandler, and onClick reads idType to decide whether the number field must be
 * filled. goToNextStep adds "idnumber" and "id_type" and hands the same map, wrapped in a new
 * Bundle, to RegistrationStepFiveFragment through the hosting FragmentHost.
 */
package app.registration;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import i2.FragmentHost;
import app.fragments2.CheckedChangeHandler;
import app.util.ViewHelpers;

import com.ixranor.kps.R;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;

public class RegistrationStepFourFragment extends Fragment implements View.OnClickListener {

	public Button nextButton;
	public RadioGroup accountTypeGroup;

	public ProgressBar progressBar;
	public EditText accountNumberInput;
	public TextInputLayout accountNumberLayout;
	/**
	 * Fourth of five, drawn against the bar's max of 5.
	 */
	public int stepNumber = 4;
	public String idNumber = "";
	/**
	 * Starts empty; while no type is chosen, onClick falls to its last branch and proceeds without
	 * checking the number.
	 */
	public String idType = "";
	public HashMap<String, String> params;

	@Override
	public void onCreate(Bundle stateValues) {
		super.onCreate(stateValues);
		if (getArguments() != null) {
			params = (HashMap<String, String>) getArguments().getSerializable("params");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_reg_step_four, container, false);

		progressBar = rootView.findViewById(R.id.registration_progressBar);
		progressBar.setMax(5);
		progressBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary),
				PorterDuff.Mode.SRC_IN);
		progressBar.setProgress(stepNumber);

		accountTypeGroup = rootView.findViewById(R.id.radio_group_account_number);

		nextButton = rootView.findViewById(R.id.btn_next);
		accountNumberInput = rootView.findViewById(R.id.EditText_account_Number);
		accountNumberLayout = rootView.findViewById(R.id.TextInputLayout_accountNumber);

		ImageView closeButton = rootView.findViewById(R.id.bt_close);

		closeButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		accountTypeGroup.setOnCheckedChangeListener(new CheckedChangeHandler(this, 2));

		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_next:
				// The comparison ignores case; for "national_id" or "passport", a blank trimmed
				// number sets an error on the field and stays on this step.
				if (idType.equalsIgnoreCase("national_id")) {

					idNumber = ViewHelpers.trimmedText(accountNumberInput);
					if (idNumber.equalsIgnoreCase("")) {
						accountNumberInput.setError("Enter a valid ID Number");
					} else {

						goToNextStep();
					}

				} else if (idType.equalsIgnoreCase("passport")) {
					idNumber = ViewHelpers.trimmedText(accountNumberInput);
					if (idNumber.equalsIgnoreCase("")) {
						accountNumberInput.setError("Enter a valid Passport Number");
					} else {

						goToNextStep();
					}
				} else {

					// Any other idType moves on with idNumber as it stands, which is "" unless an
					// earlier tap read it.
					goToNextStep();
				}
				break;

			case R.id.bt_close:
				getActivity().getSupportFragmentManager().popBackStack();
				break;

		}
	}

	public final void goToNextStep() {
		Fragment nextFragment = new RegistrationStepFiveFragment();
		// The cast requires the hosting activity to implement FragmentHost; otherwise it throws
		// ClassCastException.
		FragmentHost homeActivity = ((FragmentHost) getActivity());

		// Writes into the map received from step three, so params must be non-null here.
		params.put("idnumber", idNumber);
		params.put("id_type", idType);
		Bundle bundle = new Bundle();
		bundle.putSerializable("params", params);

		nextFragment.setArguments(bundle);
		homeActivity.showFragment(nextFragment);
	}
}
