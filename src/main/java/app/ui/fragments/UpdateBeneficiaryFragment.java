/*
 * Form for editing one beneficiary record and sending the changes to the server. onCreate reads
 * the Beneficiary passed in the arguments. onCreateView fills six fields from it and makes the
 * date-of-birth field open a date picker. Submit copies the trimmed field values into a request
 * map, shows a waiting dialog and registers the fragment as ApiClient's static dashboardListener
 * before sending. onError turns the MessageResponse into a success or failure alert in that same
 * dialog, and dismissing the alert pops the screen. onFailure closes the dialog and shows a toast.
 */
package app.ui.fragments;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ixranor.kps.R;

import java.util.Calendar;
import java.util.HashMap;

import dialogs.MessageDialog;
import app.models.Beneficiary;
import app.util.ScreenHelpers;
import app.util.ViewHelpers;
import app.validation.Validator;
import config.ApiKeys;

import org.json.JSONObject;
import app.net.ApiClient;
import response.MessageResponse;
import session.SessionUtils;

public class UpdateBeneficiaryFragment extends Fragment implements View.OnClickListener, ApiClient.ResultCallback{
    /**
     * A single dialog serves as the waiting indicator, the result alert and the error alert, in
     * that order.
     */
    public MessageDialog loadingDialog;

    public EditText nameField;
    public EditText dobField;
    public EditText mobileField;
    public EditText idField;
    public EditText percentageField;
    public EditText relationshipField;


    public static final int DEFAULT_VALUE = 0;
    /**
     * Reused across submits; every key is written again on each submit, so no value from an
     * earlier attempt is sent.
     */
    HashMap<String, String> params;
    public Beneficiary beneficiary;

    public UpdateBeneficiaryFragment() {
        params = new HashMap<>();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "beneficiary" argument is required in practice: onCreateView reads its fields
        // unconditionally, so a missing entry throws NullPointerException there.
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            beneficiary = (Beneficiary) getArguments().getSerializable("beneficiary");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_update_beneficiary, container, false);
        ImageView btClose = rootView.findViewById(R.id.bt_close);
        btClose.setOnClickListener(this);
        rootView.findViewById(R.id.btn_submit).setOnClickListener(this);

        loadingDialog = new MessageDialog(getActivity(), 5);
        loadingDialog.setCancelable(false);

        TextView transfer_title = rootView.findViewById(R.id.transfer_title_TextView);
        transfer_title.setText("UPDATE UBF BENEFICIARY DATA");

        nameField = rootView.findViewById(R.id.ben_names_EditText);
        dobField = rootView.findViewById(R.id.ben_dob_Edittext);
        mobileField = rootView.findViewById(R.id.EditText_mobile_number);
        idField = rootView.findViewById(R.id.EditText_id_no);
        percentageField = rootView.findViewById(R.id.EditText_ben_percentage);
        relationshipField = rootView.findViewById(R.id.ben_relationship_EditText);

        // The picker opens at today's date rather than the stored date of birth. Target 0 makes
        // DatePickerListener write the choice back into dobField as dd-MM-yyyy.
        dobField.setOnClickListener( v -> {
            // Let the user pick the date of birth
            Calendar calendar = Calendar.getInstance();
            new DatePickerDialog(getActivity(), new DatePickerListener(this, dobField, 0),
                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)).show();
        });

        // The fields start with the record's current values, so an untouched field is submitted
        // unchanged.
        nameField.setText(beneficiary.name);
        dobField.setText(beneficiary.dob);
        mobileField.setText(beneficiary.phone);
        idField.setText(beneficiary.idNumber);
        relationshipField.setText(beneficiary.relationship);
        percentageField.setText(beneficiary.percentage);

        SessionUtils.describe(getActivity());

        return rootView;
    }

    @Override
    public final void onError(final MessageResponse result) {
        try {
            final String message = result.message;

            // Status 1 is success, any other a failure. Dismissing the dialog runs the same call as
            // the close button.
            loadingDialog.setTitle(result.status == 1 ? "Request Received Successfully" : "Transaction Failed!");
            // The dialog is already showing from submit, so only its content and alert type are
            // changed here and show() is not called again.
            loadingDialog.setMessage(message);
            loadingDialog.setButtonText("OK");
            loadingDialog.setDismissible(false);
            loadingDialog.positiveListener = null; // No positive action needed
            // getActivity() is read when the alert is dismissed, not when it is built.
            loadingDialog.dismissListener = () -> getActivity().getSupportFragmentManager().popBackStack();
            loadingDialog.changeAlertType(result.status == 1 ? 2 : 1, false);
        } catch (Exception e) {
            // Handle unexpected exceptions
            ViewHelpers.fillDialogWithError(loadingDialog, "Sorry...", e, "OK", false);
            // With no dismiss handler the form stays open after the error alert, so the user can
            // correct the input and submit again.
            loadingDialog.positiveListener = null; // No positive action needed
            loadingDialog.dismissListener = null;
            loadingDialog.changeAlertType(1, false);
        }

    }

    @Override
    public final void onFailure(Throwable error) {
        // The waiting dialog and toast are only touched while an activity exists and is not
        // finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            loadingDialog.dismiss();
            Toast.makeText(getActivity(), getString(R.string.unexpected_error), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_close) {
            this.getActivity().getSupportFragmentManager().popBackStack();
        } else if (v.getId() == R.id.btn_submit) {
            // The edited record goes to the service the list opened this form for, under the keys
            // of the lookup reply; the server finds it by its original ID number.
            params.put(ApiKeys.SERVICE, getArguments().getString("service"));
            // Example: a record loaded with ID number A and edited to B is sent with reference A
            // and IdNumber B.
            params.put("reference", beneficiary.idNumber);
            params.put("FullNames", nameField.getText().toString().trim());
            params.put("Relationship", relationshipField.getText().toString().trim());
            params.put("PhoneNumber", mobileField.getText().toString().trim());
            params.put("IdNumber", idField.getText().toString().trim());
            params.put("DOB", dobField.getText().toString().trim());
            params.put("Percentage", percentageField.getText().toString().trim());
            // The waiting dialog was made non-cancelable when it was built, so it blocks further
            // taps until onError or onFailure changes or dismisses it.
            ScreenHelpers.fillDialog(loadingDialog, "Sending Request", "Please wait....", false);
            loadingDialog.changeAlertType(5, false);
            loadingDialog.show();
            // Static assignment set before sending so the reply reaches this fragment; it replaces
            // any receiver registered earlier.
            ApiClient.dashboardListener = this;
            // The map is turned into JSON and wrapped with the endpoint URL by
            // Validator.buildRequest before it is sent.
            ApiClient.sendRequest(getActivity(), Validator.buildRequest(ApiKeys.getUrl(), new JSONObject(params).toString()));
        }
    }

}
