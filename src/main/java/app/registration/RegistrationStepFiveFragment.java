/*
 * Last registration step: it collects email, location and employer, adds them to the parameter map
 * built by the earlier steps, and submits the map as a register request. The map arrives under the
 * "params" argument and gains a "service" entry. It is then turned into JSON, encoded with the key
 * from ApiKeys and sent through ApiClient, which reports back through onError or onFailure because
 * this fragment registers itself as the static listener. A single non-cancelable loadingDialog is
 * shown on submit and then reused to show the outcome. Submitting also starts the SMS retriever,
 * with this fragment listening for a four-digit code.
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
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import config.ApiKeys;
import dialogs.MessageDialog;
import app.handlers.ActivityCallbacks;
import app.handlers.CallbackAdapter;
import app.net.ApiClient;
import app.util.DeviceIdentifier;
import app.util.ScreenHelpers;
import app.util.ViewHelpers;
import app.validation.Validator;

import com.ixranor.kps.R;
import com.ixranor.kps.services.SMSReceiver;

import java.util.HashMap;
import java.util.Objects;

import org.json.JSONObject;

import response.MessageResponse;

public class RegistrationStepFiveFragment extends Fragment implements View.OnClickListener, ApiClient.ResultCallback, SMSReceiver.OtpListener {

	public Button nextButton;
	public EditText emailAddressInput;
	public EditText locationInput;
	public EditText employerInput;
	public ProgressBar progressBar;
	public HashMap<String, String> params;
	public String emailAddress;
	public String location;
	public String employer;
	public MessageDialog loadingDialog;
	/**
	 * Equal to the bar's max of 5 set in onCreateView, so the bar shows full.
	 */
	public int progressValue = 5;
	public HashMap<String, String> requestParams = new HashMap<>();

	public RegistrationStepFiveFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// Stays null without arguments, yet onClick writes into it, so this fragment must be
			// created with the "params" bundle.
			params = (HashMap<String, String>) getArguments().getSerializable("params");
		}

		DeviceIdentifier.getDeviceId(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_reg_step_five, container, false);
		progressBar = rootView.findViewById(R.id.registration_progressBar);
		progressBar.setMax(5);
		progressBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary),
				PorterDuff.Mode.SRC_IN);
		progressBar.setProgress(progressValue);

		emailAddressInput = rootView.findViewById(R.id.EditText_emailAddress);
		locationInput = rootView.findViewById(R.id.EditText_location);
		employerInput = rootView.findViewById(R.id.EditText_employer);

		nextButton = rootView.findViewById(R.id.btn_next);

		ImageView closeButton = rootView.findViewById(R.id.bt_close);
		closeButton.setOnClickListener(this);

		loadingDialog = new MessageDialog(getActivity(), 5);
		// Not cancelable, so back or outside taps cannot dismiss it while the request runs.
		loadingDialog.setCancelable(false);
		nextButton.setOnClickListener(this);

		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_next:

					emailAddress = ViewHelpers.trimmedText(emailAddressInput);
					location = ViewHelpers.trimmedText(locationInput);
					employer = ViewHelpers.trimmedText(employerInput);
					// Values go in trimmed but unvalidated; empty fields are sent as empty
					// strings.
					params.put("emailaddress", emailAddress);
					params.put("location", location);
					params.put("employer", employer);
					// The dialog is only refilled when it is not already up; the request itself
					// still goes out on every tap.
					if (!loadingDialog.isShowing()) {
						ScreenHelpers.fillDialog(loadingDialog, "Processing", "We are Registering you...", false);
						loadingDialog.onPositiveButtonClickListener = null;
						loadingDialog.onNegativeButtonClickListener = null;
						loadingDialog.changeAlertType(5, false);
						loadingDialog.progressHelper.setProgressIndicatorColor(getResources().getColor(R.color.colorPrimary));
						loadingDialog.progressHelper.setProgressTrackColor(getResources().getColor(R.color.colorPrimary));
						loadingDialog.show();
					}

					// The assignment shares the map rather than copying it, so the "service" entry
					// lands in params as well.
					requestParams = params;
					requestParams.put("service", "register");

					String jsonRequest = Validator.encode(ApiKeys.getKey(), new JSONObject(requestParams).toString());
					// ApiClient keeps one static listener, so the reply goes to whichever screen
					// set it last.
					ApiClient.dashboardListener = this;
					ApiClient.sendRequest(getActivity(), jsonRequest);
					Objects.toString(requestParams);
					SMSReceiver.startSmsRetriever(getActivity());
						SMSReceiver.listener = this;
						SMSReceiver.codeLength = 4;

				break;

			case R.id.bt_close:
				getActivity().getSupportFragmentManager().popBackStack();
				break;
		}

	}

	@Override
	public void onSmsCodeReceived(String smsCode) {

	}

	@Override
	public void onTimeout() {

	}

	/**
	 * status 1 (the customer is recorded) ends as a success alert with the server's message, any
	 * other reply as a "Sorry..." alert of type 1. A null reply makes requireNonNull throw, and the
	 * catch then shows the generic error text.
	 */
	@Override
	public void onError(MessageResponse response) {
		try {
			Objects.requireNonNull(response);
			String errorMessage = response.message;
			if (response.status == 1) {
				loadingDialog.setTitleText("Registration Successful");
				loadingDialog.setContentText(errorMessage);
				loadingDialog.setConfirmText("OK");
				loadingDialog.showCancelButton(false);
				loadingDialog.onPositiveButtonClickListener = null;
				loadingDialog.onNegativeButtonClickListener = new CallbackAdapter(this, 25);
				loadingDialog.changeAlertType(2, false);
				return;
			}
			loadingDialog.setTitleText("Sorry...");
			loadingDialog.setContentText(errorMessage);
			loadingDialog.setConfirmText("OK");
			loadingDialog.showCancelButton(false);
			loadingDialog.onPositiveButtonClickListener = null;
			loadingDialog.onNegativeButtonClickListener = new CallbackAdapter(this, 25);
			loadingDialog.changeAlertType(1, false);
		} catch (Exception e) {
			// Reached for a null response or any exception while filling the dialog; shows fixed
			// text whatever the cause.
			ViewHelpers.fillDialog(loadingDialog, "Sorry...", "An Error occurred please try again Later", "OK", false);
			loadingDialog.onPositiveButtonClickListener = null;
			loadingDialog.onNegativeButtonClickListener = new ActivityCallbacks(this, 28);
			loadingDialog.changeAlertType(1, false);
		}
	}

	@Override
	public void onFailure(Throwable exception) {

			// Touches the UI only while the activity exists and is not finishing; it drops the
			// loading dialog and shows the generic unexpected_error toast, ignoring the
			// exception's text.
			if (getActivity() != null && !getActivity().isFinishing()) {
				loadingDialog.dismiss();
				exception.getMessage();
				Toast.makeText(getActivity(), getString(R.string.unexpected_error), Toast.LENGTH_LONG).show();
			}


	}
}
