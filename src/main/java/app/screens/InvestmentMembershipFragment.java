/*
 * Collects an investment membership request (a payment method, a debit account and an amount) and
 * sends it as one JSON request through ApiClient. The payment spinner sets paymentMethod. The
 * account spinner sets debitAccount and writes the account type into the shared requestParams map.
 * The submit click checks the amount, shows a blocking progress dialog, adds the remaining fields
 * to the same map and sends it. The server's reply comes back through onError, which reuses the
 * progress dialog to show the outcome, or through onFailure, which closes it and shows a toast.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.ixranor.kps.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONObject;

import config.ApiKeys;
import dialogs.MessageDialog;
import app.handlers.CallbackAdapter;
import app.models.Account2;
import app.net.ApiClient;
import session.SessionUtils;
import app.util.HomeUtils;
import app.validation.Validator;
import response.MessageResponse;

public class InvestmentMembershipFragment extends DialogFragment implements View.OnClickListener, ApiClient.ResultCallback {

    public MessageDialog loadingDialog;
    public String debitAccount;
    public EditText amountField;
    public String paymentMethod;
    public String amount;
    public String userAccount;
    /**
     * Kept across submits: the account spinner writes ACCOUNT_TYPE here when an account is
     * selected, and each submit adds the other keys, overwriting the previous submit's values.
     */
    public HashMap<String, String> requestParams = new HashMap<>();
    public Account2 selectedAccount;

    public InvestmentMembershipFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_investment_membership, container, false);

        ImageView imgBack = (ImageView) view.findViewById(R.id.bt_close);
        imgBack.setOnClickListener(this);

        loadingDialog = new MessageDialog(getActivity(), 5);
        loadingDialog.setCancelable(false);

        TextInputLayout inputLayout = view.findViewById(R.id.amount_TextInputLayout);
        amountField = view.findViewById(R.id.amount_EditText);

        TextView title = view.findViewById(R.id.transfer_title_TextView);
        title.setText("INVESTMENT MEMBERSHIP REQUEST");

        MaterialButton buttonUpdate = view.findViewById(R.id.btn_submit);
        buttonUpdate.setOnClickListener(this);

        // The user's own account number from the session; the account spinner compares against it
        // to tell the wallet account from core accounts.
        userAccount = SessionUtils.getAccountNumber(getActivity());

        imgBack.setOnClickListener(this);

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(
                getContext(), android.R.layout.simple_spinner_item,
                getResources().getStringArray(R.array.payment_option));
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        Spinner spinnerPayment = (Spinner) view.findViewById(R.id.spinner_payment_options);
        spinnerPayment.setAdapter(spinnerAdapter);

        spinnerPayment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                // Matching ignores case, so "check-off" also gives "CheckOff"; "Standing Order"
                // and any other label give "StandingOrder". paymentMethod stays null until the
                // first selection is reported.
                String payment_option = spinnerPayment.getSelectedItem().toString();
                if (payment_option.equalsIgnoreCase("Check-Off")) {
                    paymentMethod = "CheckOff";
                } else if (payment_option.equalsIgnoreCase("Standing Order")) {
                    paymentMethod = "StandingOrder";
                } else {
                    paymentMethod = "StandingOrder";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });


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

                // The full, untrimmed number is what gets sent as debitAccount.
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
                // Pops the back-stack entry added when this screen was opened, returning to the
                // previous screen.
                getActivity().getSupportFragmentManager().popBackStack();
                break;


            case R.id.btn_submit:
                amount = amountField.getText().toString();

                // Two checks run in order: Validator.isValid first, then a whole-number parse that
                // must be at least 10. For example, "9" is rejected with an error on the field and
                // "10" passes; after either rejection nothing is sent.
                if (!Validator.isValid(amount)) {
                    amountField.setError("Enter a valid Amount");
                    return;
                } else {
                    if (Integer.parseInt(amount) >= 10) {
                    } else {
                        amountField.setError("Amount cannot be less than 10");
                        return;
                    }
                }

                // The isShowing guard stops a second tap during a pending request from
                // reconfiguring and re-showing the same dialog. The dialog is made non-dismissable
                // with no listeners, so it stays up until the reply replaces its content.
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

                requestParams.put(ApiKeys.ACTION, "investment_membership");
                requestParams.put(ApiKeys.TYPE, null);
                requestParams.put("paymentMethod", paymentMethod);
                requestParams.put("debitAccount", debitAccount);
                requestParams.put(ApiKeys.AMOUNT, amount);

                String params = Validator.buildRequest(ApiKeys.getUrl(), new JSONObject(requestParams).toString());
                // ApiClient's static listener is pointed at this fragment before sending, so this
                // instance is the registered ResultCallback when the request goes out.
                ApiClient.dashboardListener = this;
                ApiClient.sendRequest(getActivity(), params);

                break;
        }
    }

    /**
     * A non-null response is shown with its message, as "Request Received Successfully" when its
     * status is 1 and as "Transaction Failed!" otherwise; closing
     * that dialog runs the callback with code 23. A null response, or any exception while setting
     * up the dialog, falls to the catch branch. That branch shows the exception text and has no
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
            loadingDialog.dismissListener = new CallbackAdapter(this,23);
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
        // The reply can arrive after the fragment is detached or while its activity is closing, so
        // the dialog and toast are touched only when an activity is present and not finishing.
        if ((getActivity() != null) && (!getActivity().isFinishing())) {
            loadingDialog.dismiss();

            Toast.makeText(getActivity(), getString(R.string.unexpected_error), Toast.LENGTH_LONG).show();
        }
    }

}
