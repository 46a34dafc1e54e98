/*
 * Collects an ID number, amount, name and phone number for a buy-shares request, debits the
 * account chosen in a spinner, and sends everything as one encrypted request. The send button
 * checks that each field is non-empty, shows the progress dialog, fills params and registers this
 * fragment as ApiClient.dashboardListener before sending. The reply arrives through onError, which
 * turns the same dialog into a success or failure message. Transport errors reach onFailure, which
 * dismisses the dialog and shows a toast. The service name comes from the "service" argument that
 * BoughtSharesFragment passes in.
 */
package app.fragments3;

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

import dialogs.MessageDialog;
import config.ApiKeys;
import app.dialog.PinDialogDismisser;
import app.net.ApiClient;
import app.util.HomeUtils;
import app.models.Account2;
import app.util.ScreenHelpers;
import app.util.ViewHelpers;
import response.MessageResponse;
import session.SessionUtils;
import crypto.Validator;

public class BuySharesFragment extends DialogFragment implements View.OnClickListener, ApiClient.ResultCallback {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Read from the "service" argument in onCreate and sent as the SERVICE value; it stays null if
     * no arguments were given.
     */
    public String service;
    /**
     * Shared by the spinner listener, which sets ACCOUNT_SOURCE, and the send step. Keys persist
     * across repeated sends.
     */
    public HashMap<String, String> params = new HashMap<>();

    public EditText amountInput;
    public EditText phoneInput;
    public EditText nameInput;
    public EditText idInput;
    public String amount;
    public String phoneNumber;
    public String idNumber;
    public String accountName;
    /**
     * Static, so all instances share one dialog; each onCreateView replaces it with a new one
     * bound to the current activity.
     */
    public static MessageDialog progressDialog;

    public String debitAccount;
    public String userPhone;

    public BuySharesFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString(ARG_PARAM1);
            getArguments().getString(ARG_PARAM2);
            service = getArguments().getString("service");
        }
    }

    public Account2 selectedAccount;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_buy_shares, container, false);
        ImageView closeButton = view.findViewById(R.id.bt_close);
        closeButton.setOnClickListener(this);
        // Created with type 5, the same type the send step switches back to before showing it.
        progressDialog = new MessageDialog(getActivity(), 5);
        progressDialog.setCancelable(false);
        amountInput = view.findViewById(R.id.etAmount);
        // phoneInput is bound to the etBillAmount view, and idInput below to utility_Number. The
        // error messages set in onClick follow these bindings.
        phoneInput = view.findViewById(R.id.etBillAmount);
        nameInput = view.findViewById(R.id.et_utility_Account_Name);
        MaterialButton btnSend = view.findViewById(R.id.btn_Send);
        btnSend.setOnClickListener(this);
        userPhone = SessionUtils.getPhoneNumber(getActivity());
        // This is the same bt_close view wired above; the second setOnClickListener replaces the
        // first with the same listener.
        ImageView bt_close = (ImageView) view.findViewById(R.id.bt_close);
        bt_close.setOnClickListener(this);

        idInput = view.findViewById(R.id.utility_Number);

        ArrayList<Account2> items = HomeUtils.loadRecentItems(getContext());
        ArrayAdapter<Account2> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, items);
        Spinner spinner = view.findViewById(R.id.spinnerAccountFrom);
        spinner.setAdapter(adapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, View v, int position, long id) {
                selectedAccount = (Account2) parent.getSelectedItem();
                // Same wallet test as in BoughtSharesFragment: drop two characters from the
                // account number and three from the phone, then compare ignoring case.
                String debitAccountPhone = selectedAccount.accountNumber.substring(2);
                if (debitAccountPhone.equalsIgnoreCase(userPhone.substring(3))) {
                    params.put(ApiKeys.ACCOUNT_SOURCE, "wallet");
                } else {
                    params.put(ApiKeys.ACCOUNT_SOURCE, "core");
                }
                // Unlike BoughtSharesFragment, both wallet and core accounts become the debit
                // account. Until a selection arrives, debitAccount stays null and is sent that
                // way.
                debitAccount = selectedAccount.accountNumber;


            }

            public void onNothingSelected(AdapterView<?> adapterView) {
                return;
            }
        });

        return view;
    }


    public void onClick(View v) {

        int id = v.getId();
        switch (id) {
            case R.id.bt_close:
                // Pops the back stack, returning to the screen that added this fragment, such as
                // BoughtSharesFragment.
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.btn_Send:
                // Fields are read without trimming, so a value made only of spaces passes the
                // emptiness checks below.
                idNumber = idInput.getText().toString();
                amount = amountInput.getText().toString();
                accountName = nameInput.getText().toString();
                phoneNumber = phoneInput.getText().toString();
                // Checks run in the order ID, amount, name, phone. Only the first empty field gets
                // an error, and nothing is sent.
                if (idNumber.equalsIgnoreCase("")) {
                    idInput.setError("Enter a ID no");
                } else if (amount.equalsIgnoreCase("")) {
                    amountInput.setError("Enter an amount");
                } else if (accountName.equalsIgnoreCase("")) {
                    nameInput.setError("Enter valid name");
                } else if (phoneNumber.equalsIgnoreCase("")) {
                    phoneInput.setError("Enter a valid phone no");
                } else {
                    // If the dialog is already showing, it is left as it is, but params are still
                    // rebuilt and the request is sent again.
                    if (!progressDialog.isShowing()) {
                        ScreenHelpers.fillDialog(progressDialog, "Sending Request", "Please wait....", false);
                        progressDialog.cancelClickListener = null;
                        progressDialog.confirmClickListener = null;
                        progressDialog.changeType(5, false);
                        progressDialog.progressHelper.setBarColor(getResources().getColor(R.color.colorPrimary));
                        progressDialog.progressHelper.setRimColor(getResources().getColor(R.color.colorPrimary));
                        progressDialog.show();
                    }
                    params.put(ApiKeys.SERVICE, service);
                    params.put(ApiKeys.CLEARED_KEY, null);
                    params.put("amount", amount);
                    params.put("transferredfromidnumber", idNumber);
                    params.put("names", accountName);
                    params.put("transferredfrommobilenumber", phoneNumber);
                    params.put("debitAccount", debitAccount);
                    // Keys set by the spinner listener travel in the same JSON. The string is
                    // encrypted with ApiKeys.encryptionKey() before ApiClient.sendRequest.
                    final JSONObject jsonObject = new JSONObject(params);
                    String jsonData = jsonObject.toString();
                    String request = Validator.encrypt(ApiKeys.encryptionKey(), jsonData);
                    // Static listener: the reply goes to whichever screen set it last, so it is
                    // set just before sending.
                    ApiClient.dashboardListener = this;
                    ApiClient.sendRequest(getActivity(), request);
                }
                break;
        }
    }

    /**
     * DecryptResponseHandler calls this for every reply, successful or not, and with a generic
     * message when a reply cannot be decrypted or parsed.
     */
    @Override
    public void onError(MessageResponse ResponseModel) {
        try {

            String message = Objects.requireNonNull(ResponseModel).message;
            // Status 1 is the only success. Both outcomes reuse the progress dialog and get
            // PinDialogDismisser.DISMISS_TWENTY_ONE as the confirm action; they differ in title
            // and dialog type.
            if (ResponseModel.status == 1) {
                progressDialog.setTitleText("Request Received Successfully");
                progressDialog.setContentText(message);
                progressDialog.setConfirmText("OK");
                progressDialog.showCancelButton(false);
                progressDialog.cancelClickListener = null;
                progressDialog.confirmClickListener = PinDialogDismisser.DISMISS_TWENTY_ONE;
                progressDialog.changeType(2, false);
                return;
            }
            progressDialog.setTitleText("Transaction Failed!");
            progressDialog.setContentText(message);
            progressDialog.setConfirmText("OK");
            progressDialog.showCancelButton(false);
            progressDialog.cancelClickListener = null;
            progressDialog.confirmClickListener = PinDialogDismisser.DISMISS_TWENTY_ONE;
            progressDialog.changeType(1, false);
        } catch (Exception e) {
            // Reached when ResponseModel is null or a dialog call throws. The exception is shown
            // through ViewHelpers.fillDialogWithError, and the confirm button gets no listener.
            ViewHelpers.fillDialogWithError(progressDialog, "Sorry...", e, "OK", false);
            progressDialog.cancelClickListener = null;
            progressDialog.confirmClickListener = null;
            progressDialog.changeType(1, false);

        }
    }

    @Override
    public void onFailure(Throwable error) {
        // Dismissing and the toast both need the activity, so both are skipped once it is gone or
        // finishing, and the dialog stays as it was.
        if (getActivity() != null && !getActivity().isFinishing()) {
            progressDialog.dismiss();
            Toast.makeText(getActivity(), getString(R.string.unexpected_error), Toast.LENGTH_LONG).show();
        }
    }

}
