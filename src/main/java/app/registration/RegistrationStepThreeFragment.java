/*
 * Third registration step: it collects date of birth and gender, adds them to the parameter map
 * from the earlier step and passes the map on to step four. A spinner filled from the gender array
 * converts the chosen label into a one-letter code kept in the gender field, and clicks on the
 * date field go to a ClickRouter. The Next button advances only when the trimmed date text is
 * non-empty. It then stores "dob" and "gender" and shows RegistrationStepFourFragment through the
 * hosting FragmentHost.
 */
package app.registration;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import i2.FragmentHost;
import app.standingorders.ClickRouter;
import app.util.ViewHelpers;

import com.ixranor.kps.R;

import java.util.HashMap;

public class RegistrationStepThreeFragment extends Fragment implements View.OnClickListener {
	public static final int UNSET = 0;
	public ProgressBar progressBar;
	public EditText dobInput;
	public HashMap<String, String> params;
	/**
	 * gender remains null until the spinner reports a selection, and a null value would then be
	 * stored under "gender".
	 */
	public String dateOfBirth,gender;
	public int stepNumber = 3;

	@Override
	public void onCreate(Bundle bundleStore) {
		super.onCreate(bundleStore);

		if (getArguments() != null) {
			params = (HashMap<String, String>) getArguments().getSerializable("params");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_reg_step_three, container, false);
		progressBar = rootView.findViewById(R.id.registration_progressBar);
		progressBar.setMax(5);
		progressBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary),
				PorterDuff.Mode.SRC_IN);
		progressBar.setProgress(stepNumber);

		Button nextButton = rootView.findViewById(R.id.btn_next);

		ImageView closeButton = rootView.findViewById(R.id.bt_close);
		nextButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		dobInput = rootView.findViewById(R.id.etCustomerDOB);
		dobInput.setOnClickListener(new ClickRouter(this, 16));
		ArrayAdapter adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.gender));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner genderSpinner = rootView.findViewById(R.id.spinner_gender);
		genderSpinner.setAdapter(adapter);
		genderSpinner.setOnItemSelectedListener(
				new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						// Labels match case-insensitively: "female" gives "F", "Other" gives "O",
						// and any label outside the three falls back to "M".
						String selectedGender = genderSpinner.getSelectedItem().toString();
						if(selectedGender.equalsIgnoreCase("Male")){
							gender = "M";
						} else if(selectedGender.equalsIgnoreCase("Female")){
							gender = "F";

						} else if(selectedGender.equalsIgnoreCase("Other")){
							gender = "O";

						} else {
							gender = "M";
						}


					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_next:
				// Only emptiness is checked; any non-blank text, whatever its format, is accepted
				// as the date.
				dateOfBirth = ViewHelpers.trimmedText(dobInput);

				if (!TextUtils.isEmpty(dateOfBirth)) {
					Fragment nextFragment = new RegistrationStepFourFragment();
					// The cast requires a FragmentHost activity, and params must have come in
					// through the arguments.
					FragmentHost homeActivity = ((FragmentHost) getActivity());
					params.put("dob", dateOfBirth);
					params.put("gender", gender);
					Bundle bundle = new Bundle();
					bundle.putSerializable("params", params);
					nextFragment.setArguments(bundle);
					homeActivity.showFragment(nextFragment);
				} else {
					// A blank date keeps the user on this step with an error on the field.
					dobInput.setError("Enter Your Date Of Birth");
				}
				break;
			case R.id.bt_close:
				getActivity().getSupportFragmentManager().popBackStack();
				break;
		}


	}
}
