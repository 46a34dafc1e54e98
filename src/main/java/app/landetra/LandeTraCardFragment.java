/*
 * Collects a transfer to a 16-digit card number in a dialog fragment. It follows the same lookup,
 * charges, PIN and commit sequence as LandeTraAccountFragment and reuses that class's static
 * confirmation and recipient-saving helpers. onCreateView registers for results and sends the bank
 * lookup tagged "99E94"; onResult fills the bank spinner from it and reports the commit reply
 * tagged "CEDE4". Submit validates and requests charges, onChargesResult shows the confirmation,
 * and the result of request 55 builds an A2C commit. progressDialog is static, so every instance
 * shares it, and each new view replaces it.
 */
package app.landetra;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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
import com.ixranor.kps.data.db.KPSDatabase;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import app.dialog.DialogDismisser;
import app.dialog.PinDialogDismisser;
import config.ApiKeys;
import dialogs.MessageDialog;
import response.TransactionError;
import app.handlers.DialogDismissAdapter;
import app.handlers.FragmentCallbacks;
import app.standingorders.ActionClickListener;
import app.util.HomeUtils;
import app.models.Account2;
import model.Bank;
import app.net.ApiClient;
import app.net.ApiClientFactory;
import app.net.Session;
import session.SessionUtils;
import app.validation.Validator;

/**
 * Takes the same listener roles as the account screen, except that onResult ignores replies whose
 * tag matches neither of its two tags.
 */
public class LandeTraCardFragment extends DialogFragment implements View.OnClickListener, ApiClient.ResponseListener2, ApiClient.ResponseListener {
    public Account2 selectedAccount;
    public String sourceAccount, userAccount;
    public String accountName,creditAccount,amount,purpose;

    public EditText accountEditText,nameEditText,amountEditText,purposeEditText;
    /**
     * Backing list of bankAdapter; the "99E94" reply appends to it.
     */
    public ArrayList banks = new ArrayList<>();
    public String bankSortCode;
    public String transactionType;
    public String serviceName;
    public String description;
    public Spinner bankSpinner;
    public Session apiClient;

    public String confirmPn;
    /**
     * Holds the lookup keys and the source account type when the charges request is sent; unlike
     * the account screen, no reqType is added for that request.
     */
    public HashMap<String, String> requestParams = new HashMap<>();
    public ArrayAdapter<Bank> bankAdapter;
    /**
     * Static, so every instance shares one dialog; each onCreateView replaces it with a new one
     * built on that call's activity.
     */
    public static MessageDialog progressDialog;
    public String lookupStage, lookupType;


    @Override
    public void onChargesResult(TransactionError error) {
        // Everything is wrapped, so any exception, including a null reply rejected by
        // requireNonNull, ends in the generic notice in the catch below.
        try {
            Objects.requireNonNull(error);
            // Charges given: confirm them, then the PIN step (request 55) sends the transfer.
            if (error.status == 1) {
                progressDialog.dismiss();
                // The fee comes straight from the reply and, unlike the account screen, is not
                // kept on the fragment.
                Dialog confirm = LandeTraAccountFragment.showConfirmation(this, accountName, creditAccount, sourceAccount, amount, error.charges, 6);
                confirm.findViewById(R.id.btn_ok).setOnClickListener(new ActionClickListener(this, confirm, 9));
                return;
            }
            progressDialog.setTitle("Transaction Failed!");
            progressDialog.setMessage(error.message);
            progressDialog.setButtonText("OK");
            progressDialog.setDismissOnButton(false);
            // Both callbacks are set here: DialogDismissAdapter's entry runs on dismiss, and
            // PinDialogDismisser's runs on the button.
            progressDialog.dismissCallback = DialogDismissAdapter.DISMISS_LANDETRA_CARD;
            progressDialog.actionCallback = PinDialogDismisser.DISMISS_SIXTEEN;
            progressDialog.display(1, false);
        } catch (Exception e) {
            MessageDialog dialog = progressDialog;
            dialog.setTitle("Sorry...");
            dialog.setMessage("An Error Occurred, Please Try again later");
            dialog.setButtonText("OK");
            dialog.setDismissOnButton(false);
            dialog.dismissCallback = null;
            dialog.actionCallback = DialogDismisser.DISMISS_THIRTEEN;
            dialog.display(1, false);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request 55 builds the commit; any other result is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 55) {
            confirmPn = data.getStringExtra("mConfirmPn");

            if (!progressDialog.isShowing()){
                progressDialog.setTitle("Processing");
                progressDialog.setMessage("Sending your request....");
                progressDialog.setDismissOnButton(false);
                progressDialog.dismissCallback = null;
                progressDialog.actionCallback = null;
                progressDialog.display(5, false);
                progressDialog.colors.setPrimaryColor(getResources().getColor(R.color.colorPrimary));
                progressDialog.colors.setSecondaryColor(getResources().getColor(R.color.colorPrimary));
                progressDialog.show();
            }

            // Cleared so that the commit carries only the keys put below; unlike the account
            // commit, no remarks key is included.
            requestParams.clear();
            requestParams.put(ApiKeys.KEY_ACTION, "LandeTraTransfer");
            requestParams.put("debitAccount", sourceAccount);
            requestParams.put("creditAccount", creditAccount);
            requestParams.put("bankSortCode", bankSortCode);
            requestParams.put("accountName", accountName);
            requestParams.put(ApiKeys.KEY_AMOUNT,amount);
            // The type is fixed at A2C, where the account screen sends A2A, and it does not come
            // from the "param1" argument.
            requestParams.put(ApiKeys.KEY_TYPE,"A2C");
            requestParams.put("purpose",purpose);
            requestParams.put("reqType","INSERT");
            requestParams.put(ApiKeys.KEY_CONFIRM_PN, confirmPn);


            // ApiClient.resultListener is not set again here, so the "CEDE4" reply reaches this
            // fragment only while the slot still holds the registration made in onCreateView.
            ApiClient.sendMap(getActivity(), requestParams, "CEDE4");
        }
    }

    @Override
    public void onClick(View v) {
        switch ((v.getId())) {
            case R.id.btn_submit:
                // Unlike the account screen, a missing source selection is reported with a toast.
                if (sourceAccount == null) {
                    Toast.makeText(getActivity(), "Select an account", Toast.LENGTH_LONG).show();
                    break;
                }
                // a wallet account carries the user's own number
                if (!sourceAccount.substring(2).equalsIgnoreCase(userAccount.substring(3))) {

                    // Copied into the fields before validation and reused by the confirmation and
                    // the commit.
                    accountName = nameEditText.getText().toString();
                    creditAccount = accountEditText.getText().toString();
                    amount = amountEditText.getText().toString();
                    purpose = purposeEditText.getText().toString();

                    if (!Validator.isValidText(accountName)) {
                        nameEditText.setError("Enter a Valid Name");
                    } else if (!Pattern.matches("^[0-9]*$", creditAccount)
                            || creditAccount .length() != 16) {
                        accountEditText.setError("Enter Valid account");
                    } else if (!Validator.isValidAmount(amount)) {
                        amountEditText.setError("Enter Valid amount");
                    }
                    else if (Integer.parseInt(amount) < 10){
                        amountEditText.setError("Amount Cannot be less than 10");
                    }
                    else if (!Validator.isValidText(purpose)) {
                        purposeEditText.setError("Enter Valid Purpose of Transfer");
                    }  else{


                        // The progress text reads "Sending your request" even though this step
                        // only fetches charges.
                        if (!progressDialog.isShowing()){
                            progressDialog.setTitle("Processing");
                            progressDialog.setMessage("Sending your request....");
                            progressDialog.setDismissOnButton(false);
                            progressDialog.dismissCallback = null;
                            progressDialog.actionCallback = null;
                            progressDialog.display(5, false);
                            progressDialog.colors.setPrimaryColor(getResources().getColor(R.color.colorPrimary));
                            progressDialog.colors.setSecondaryColor(getResources().getColor(R.color.colorPrimary));
                            progressDialog.show();
                        }

                        // Only type and amount are added; the lookup keys and the spinner's
                        // account type stay in the map as well.
                        requestParams.put(ApiKeys.KEY_TYPE, transactionType);
                        requestParams.put(ApiKeys.KEY_AMOUNT, amount);

                        // Pointing the static charges slot at this fragment routes the reply to
                        // onChargesResult.
                        ApiClient.chargesListener = LandeTraCardFragment.this;
                        ApiClient.sendCharges(getActivity(), requestParams);
                    }

                } else {

                    // Sources that match the user's own number are refused; the notice's button
                    // runs PinDialogDismisser.DISMISS_FIFTEEN.
                    progressDialog.setTitle("Sorry");
                    progressDialog.setMessage("This service is not Available on a Wallet accounts, please select another account to access the service");
                    progressDialog.setDismissOnButton(false);
                    progressDialog.dismissCallback = null;
                    progressDialog.actionCallback = PinDialogDismisser.DISMISS_FIFTEEN;
                    progressDialog.display(3, false);
                    progressDialog.show();
                }

                break;

            case R.id.bt_close:
                // Pops the host activity's back stack rather than dismissing this DialogFragment.
                getActivity().getSupportFragmentManager().popBackStack();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_pesa_link_to_card, container, false);

        lookupStage = "BANK";
        lookupType = "LANDETRA";
        // Registered before the lookup is sent; the commit in onActivityResult relies on this same
        // registration.
        ApiClient.resultListener = LandeTraCardFragment.this;

        KPSDatabase.getInstance(getContext());

        ((TextView) view.findViewById(R.id.transfer_title_TextView)).setText(serviceName);
        ((TextView) view.findViewById(R.id.name_TextView)).setText(description);
        ImageView closeButton = (ImageView) view.findViewById(R.id.bt_close);

        MaterialButton submitButton = (MaterialButton) view.findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(LandeTraCardFragment.this);


        userAccount = SessionUtils.getUserAccount(getActivity());

        closeButton.setOnClickListener(LandeTraCardFragment.this);

        accountEditText = (EditText) view.findViewById(R.id.pesa_link_account_number);
        nameEditText = (EditText) view.findViewById(R.id.pesa_link_account_name);
        amountEditText = (EditText) view.findViewById(R.id.pesa_link_amount_EditText);
        purposeEditText = (EditText) view.findViewById(R.id.purpose_editText);
        // Replaces the shared static dialog with one built on this call's activity, and makes it
        // non-cancelable.
        progressDialog = new MessageDialog(getActivity(), 5);
        progressDialog.setCancelable(false);
        apiClient = ApiClientFactory.getSession();


        // When the new dialog reports a live owner activity, it is dismissed, so it starts hidden.
        Activity ownerActivity = progressDialog.getOwnerActivity();
        if (ownerActivity != null &&!ownerActivity.isFinishing())
            progressDialog.dismiss();



        // Source accounts come from HomeUtils.loadRecentItems as a raw list and are cast to
        // Account2 on selection.
        ArrayList list = HomeUtils.loadRecentItems(getContext());
        ArrayAdapter<Account2> adapter = new ArrayAdapter(getActivity(),
                android.R.layout.simple_spinner_dropdown_item,list);


        Spinner accountSpinner= (Spinner)view.findViewById(R.id.spinner_account);
        accountSpinner.setAdapter(adapter);
        accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedAccount = (Account2) parent.getSelectedItem();
                // Each selection overwrites the account type in requestParams using the same
                // prefix cut as the submit check.
                if (selectedAccount.accountNumber.substring(2).equalsIgnoreCase(userAccount.substring(3))) {
                    requestParams.put(ApiKeys.KEY_ACCOUNT_TYPE, "wallet");
                } else {
                    requestParams.put(ApiKeys.KEY_ACCOUNT_TYPE, "core");
                }
                sourceAccount = selectedAccount.accountNumber;
            }
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        bankSpinner = (Spinner) view.findViewById(R.id.spinner_banks);
        bankAdapter = new ArrayAdapter<Bank>(getActivity(),
                android.R.layout.simple_spinner_dropdown_item, banks);
        bankSpinner.setAdapter(bankAdapter);

        bankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only the sort code is kept from the selected bank; this screen stores no bank
                // id.
                Bank bank = (Bank) parent.getSelectedItem();
                bankSortCode = bank.sortCode;
            }
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The lookup keys stay in requestParams until the commit clears the map.
        requestParams.put(ApiKeys.KEY_ACTION, "lookUp");
        requestParams.put("lookupStage",lookupStage);
        requestParams.put("lookupType",lookupType);

        // Tagged "99E94", which onResult matches to fill the bank list.
        ApiClient.sendMap(getActivity(), requestParams,"99E94");

        return view;
    }

    @Override
    public void onResult(String result, String reqRef) {
        // Matches one of two tags; replies carrying any other tag are ignored.
        if (reqRef.equalsIgnoreCase("99E94")) {
            try {
                JSONObject jsonObject = new JSONObject(result);

                // Only status 1 adds banks; the adapter is refreshed below either way.
                if (jsonObject.getInt(ApiKeys.KEY_STATUS)==(1)) {


                    JSONObject jsonObject1 = jsonObject.getJSONObject(ApiKeys.KEY_DATA);


                    JSONArray jsonArray = jsonObject1.getJSONArray("result");
                    for(int i = 0; i < jsonArray.length(); i++) {
                        JSONObject child = jsonArray.getJSONObject(i);

                        // Name and id are trimmed; the sort code is stored as received.
                        String bankName = child.getString("BankName").trim();
                        String sortCode = child.getString("BankSortCode");
                        String bankId = child.getString("BankID").trim();
                        Bank bank = new Bank(bankName, sortCode, bankId);

                        banks.add(bank);
                    }

                }

                // Setting the adapter again and notifying lets the spinner show entries appended
                // to its backing list.
                bankSpinner.setAdapter(bankAdapter);
                bankAdapter.notifyDataSetChanged();

            } catch (Exception e) {
                //do nothing
            }

        }
        else if (reqRef.equalsIgnoreCase("CEDE4")) {
            try {
                JSONObject jsonObject = new JSONObject(result);

                // A reply missing either key throws JSONException, which the catch below displays.
                int status = jsonObject.getInt("status");
                String message = jsonObject.getString("message");

                if (status == (1)) {
                    progressDialog.setTitle("Request Received Successfully");
                    progressDialog.setMessage(message);
                    progressDialog.setButtonText("OK");
                    progressDialog.setDismissOnButton(false);
                    progressDialog.dismissCallback = null;
                    // On OK, FragmentCallbacks runs with kind 26.
                    progressDialog.actionCallback = new FragmentCallbacks(this, 26);
                    progressDialog.display(2, false);
                    // Saved through the account screen's helper with the kind "card"; the bank
                    // name comes from the spinner's current selection.
                    LandeTraAccountFragment.saveRecipient(this, accountName, creditAccount, ((Bank) bankSpinner.getSelectedItem()).name, bankSortCode, "card");

                } else {
                    progressDialog.setTitle("Transaction Failed!");
                    progressDialog.setMessage(message);
                    progressDialog.setButtonText("OK");
                    progressDialog.setDismissOnButton(false);
                    progressDialog.dismissCallback = null;
                    // A failed commit shows the server's message, and its button runs
                    // PinDialogDismisser.DISMISS_SEVENTEEN.
                    progressDialog.actionCallback = PinDialogDismisser.DISMISS_SEVENTEEN;
                    progressDialog.display(1, false);
                }

            } catch (Exception e) {
                // Uses the shared static dialog to show the exception's message, with no action
                // callback.
                MessageDialog dialog = progressDialog;
                dialog.setTitle("Sorry...");
                dialog.setMessage(e.getMessage());
                dialog.setButtonText("OK");
                dialog.setDismissOnButton(false);
                dialog.dismissCallback = null;
                dialog.actionCallback = null;
                dialog.display(1, false);
            }

        }

    }

    @Override
    public void onChargesError(Throwable error) {
        // UI work is skipped once the activity is gone or finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            progressDialog.dismiss();
            Toast.makeText(getActivity(),getString(R.string.unexpected_error), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        dialog.requestWindowFeature(STYLE_NO_TITLE); // removes the window title
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before onCreateView, so the title, description and the transaction type used by the
        // charges request are ready; "param2" is read but not stored.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

            transactionType = getArguments().getString("param1");
            getArguments().getString("param2");

            serviceName = getArguments().getString("service");
            description = getArguments().getString("dec");
        }
    }

    @Override
    public void onError(Throwable error) {
        // This dismisses the progress dialog, which the commit shows and the lookup never shows.
        if (getActivity() != null && !getActivity().isFinishing()) {
            progressDialog.dismiss();
            Toast.makeText(getActivity(), getString(R.string.unexpected_error), Toast.LENGTH_LONG).show();
        }
    }
}
