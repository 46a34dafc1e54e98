/*
 * Collects a refund request and sends it as one JSON request through ApiClient. The request
 * carries names, employer, amount, withdrawal reason, loan balance, ID number, member number and a
 * debit account. The action name sent with it comes from the "param1" argument, so the caller
 * decides which server action receives the form. The account spinner fills debitAccount and writes
 * the account type into the shared requestParams map. The submit click checks that every text
 * field is non-empty, shows a blocking progress dialog, adds the fields to the map and sends it.
 * The reply comes back through onError, which turns the progress dialog into a result dialog, or
 * through onFailure, which closes it and shows a toast.
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.ixranor.kps.R;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONObject;

import config.ApiKeys;
import dialogs.MessageDialog;
import app.handlers.FragmentCallbacks;
import app.models.Account2;
import app.net.ApiClient;
import session.SessionUtils;
import app.util.HomeUtils;
import app.validation.Validator;
import response.MessageResponse;

public class RefundServiceFragment extends DialogFragment implements View.OnClickListener, ApiClient.ResultCallback {

    public MessageDialog loadingDialog;
    public String names;
    public EditText namesField;
    public String employer;
    public EditText employerField;
    public String amountText;
    public EditText amountField;
    public String memberNumber;
    public EditText memberNumberField;
    public String idNumber;
    public EditText idNumberField;
    public String loanBalance;
    public EditText loanBalanceField;
    public String withdrawalReason;
    public EditText withdrawalReasonField;
    public String debitAccount;
    public String userAccount;
    /**
     * Holds ACCOUNT_TYPE from the account spinner between selections, plus the form fields added
     * on each submit, which overwrite the previous submit's values.
     */
    public HashMap<String, String> requestParams = new HashMap<>();
    public String serviceName;
    public Account2 selectedAccount;

    public RefundServiceFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // param1 becomes the ACTION value on submit; RefundsTrackerFragment passes
            // "refund_service" here.
            serviceName = getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_refund_service, container, false);
        ImageView imgBack = (ImageView) view.findViewById(R.id.bt_close);
        imgBack.setOnClickListener(this);
        loadingDialog = new MessageDialog(getActivity(), 5);
        loadingDialog.setCancelable(false);
        namesField = view.findViewById(R.id.EditText_names);
        employerField = view.findViewById(R.id.EditText_employer);
        MaterialButton buttonUpdate = view.findViewById(R.id.btn_submit);
        buttonUpdate.setOnClickListener(this);
        userAccount = SessionUtils.getAccountNumber(getActivity());
        imgBack.setOnClickListener(this);
        amountField = view.findViewById(R.id.EditText_amount);
        memberNumberField = view.findViewById(R.id.EditText_member_no);
        withdrawalReasonField = view.findViewById(R.id.EditText_withdrawal_reason);
        loanBalanceField = view.findViewById(R.id.EditText_loan_balance);
        idNumberField = view.findViewById(R.id.EditText_id_number);
        ArrayList<Account2> accountList = HomeUtils.loadRecentItems(getContext());
        ArrayAdapter<Account2> accountSpinnerAdapter = new ArrayAdapter<Account2>(getActivity(), android.R.layout.simple_spinner_dropdown_item, accountList);
        Spinner spinnerAccounts = (Spinner) view.findViewById(R.id.transfer_to_spinner_account);
        spinnerAccounts.setAdapter(accountSpinnerAdapter);
        spinnerAccounts.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                selectedAccount = (Account2) adapter.getSelectedItem();
                // the wallet account carries the user's own number
                if (selectedAccount.number.substring(2).equalsIgnoreCase(userAccount.substring(3))) {
                    requestParams.put(ApiKeys.ACCOUNT_TYPE, "wallet");
                } else {
                    requestParams.put(ApiKeys.ACCOUNT_TYPE, "core");
                }

                // The full number is sent as debitAccount; it stays null until the spinner reports
                // a selection.
                debitAccount = selectedAccount.number;

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        userAccount = SessionUtils.getAccountNumber(getActivity());
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_close:
                // Returns to the screen below on the back stack, such as the tracker that opened
                // this form.
                getActivity().getSupportFragmentManager().popBackStack();
                break;

            case R.id.btn_submit:
                names = namesField.getText().toString();
                employer = employerField.getText().toString();
                memberNumber = memberNumberField.getText().toString();
                amountText = amountField.getText().toString();
                withdrawalReason = withdrawalReasonField.getText().toString();
                loanBalance = loanBalanceField.getText().toString();
                idNumber = idNumberField.getText().toString();

                // Checks run in a fixed order and stop at the first empty field, so only one error
                // shows per tap. For example, with names filled and employer empty, only the
                // employer field is flagged and nothing is sent. Only an exact empty string fails,
                // so text made of spaces passes, and no value is checked for format.
                if (names.equalsIgnoreCase("")) {
                    namesField.setError("Enter Your Names");
                    return;
                } else if (employer.equalsIgnoreCase("")) {
                    employerField.setError("Enter Employer");
                    return;
                } else if (amountText.equalsIgnoreCase("")) {
                    amountField.setError("Enter valid amount");
                    return;
                } else if (withdrawalReason.equalsIgnoreCase("")) {
                    withdrawalReasonField.setError("Enter Withdrawal Reason");
                    return;
                } else if (loanBalance.equalsIgnoreCase("")) {
                    loanBalanceField.setError("Enter a valid loan balance");
                    return;
                } else if (idNumber.equalsIgnoreCase("")) {
                    idNumberField.setError("Enter a valid ID Number");
                    return;
                } else if (memberNumber.equalsIgnoreCase("")) {
                    memberNumberField.setError("Enter Member Number");
                    return;
                }


                // The dialog is shown only if it is not already up, so a second tap during a
                // pending request does not reconfigure it. It cannot be dismissed and has no
                // listeners until the reply sets its result content.
                if (!loadingDialog.isShowing()) {
                    loadingDialog.setTitle("Sending Request");
                    loadingDialog.setMessage("Please wait....");
                    loadingDialog.setDismissable(false);
                    loadingDialog.positiveListener = null;
                    loadingDialog.dismissListener = null;
                    loadingDialog.display(5, false);
                    loadingDialog.style.setPositiveColor(getResources().getColor(R.color.colorPrimary));
                    loadingDialog.style.setNegativeColor(getResources().getColor(R.color.colorPrimary));
                    loadingDialog.show();
                }

                // Each value goes out under the literal key written here, so renaming a key
                // changes the JSON field name sent.
                requestParams.put(ApiKeys.ACTION, serviceName);
                requestParams.put(ApiKeys.TYPE, null);
                requestParams.put("names", names);
                requestParams.put("amount", amountText);
                requestParams.put("employer", employer);
                requestParams.put("memberNumber", memberNumber);
                requestParams.put("loanbalance", loanBalance);
                requestParams.put("reasonforwithdrawal", withdrawalReason);
                requestParams.put("idnumber", idNumber);
                requestParams.put("debitAccount", debitAccount);

                String params = Validator.buildRequest(ApiKeys.getUrl(), new JSONObject(requestParams).toString());
                // ApiClient's static listener is set to this fragment before sending, so this
                // instance is the registered ResultCallback when the request goes out.
                ApiClient.dashboardListener = this;
                ApiClient.sendRequest(getActivity(), params);

                break;
        }
    }

    /**
     * A non-null response is shown with its message, as "Request Received Successfully" when its
     * status is 1 and as "Transaction Failed!" otherwise; dismissing
     * it runs the callback with code 23. A null response lands in the catch branch, which has no
     * dismiss callback.
     */
    @Override
    public void onError(MessageResponse response) {
        try {
            Objects.requireNonNull(response);
            String error = response.message;

            loadingDialog.setTitle(response.status == 1 ? "Request Received Successfully" : "Transaction Failed!");
            loadingDialog.setMessage(error);
            loadingDialog.setPositiveLabel("OK");
            loadingDialog.setDismissable(false);
            loadingDialog.positiveListener = null;
            // The dismiss callback here is a FragmentCallbacks built with this fragment and code
            // 23.
            loadingDialog.dismissListener = new FragmentCallbacks(this,23);
            loadingDialog.display(response.status == 1 ? 2 : 1, false);
        } catch (Exception e) {
            loadingDialog.setTitle("Sorry...");
            loadingDialog.setMessage(e.getMessage());
            loadingDialog.setPositiveLabel("OK");
            loadingDialog.setDismissable(false);
            loadingDialog.positiveListener = null;
            loadingDialog.dismissListener = null;
            loadingDialog.display(1, false);
        }
    }

    @Override
    public void onFailure(Throwable e) {
        // Skips all UI work if the fragment has lost its activity or the activity is finishing,
        // since the reply may arrive after the screen is gone.
        if ((getActivity() != null) && (!getActivity().isFinishing())) {
            loadingDialog.dismiss();

            Toast.makeText(getActivity(), getString(R.string.unexpected_error), Toast.LENGTH_LONG).show();
        }


    }

}
