/*
 * Collects a transfer to the account typed in the phone field, first asks the server for the
 * charges, then sends the transfer once the user confirms and a PIN step returns. Submitting in
 * onClick validates the form and fires the charges request. onChargesResult shows a confirmation
 * whose OK button starts the step that comes back through onActivityResult. That method sends the
 * transfer, and onError shows its outcome. Both requests share one requestParams map, so keys set
 * by the spinners or by the charges step are still present when the transfer is built, and the
 * static progressDialog made in onCreateView is reused for progress, errors and results.
 */
package app.landetra;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import dialogs.MessageDialog;
import config.ApiKeys;
import app.dialog.DialogDismisser;
import app.dialog.PinDialogDismisser;
import app.models.Account2;
import model.Bank;
import app.net.ApiClient;
import app.standingorders.ActionClickListener;
import app.net.ApiClientFactory;
import app.net.Session;
import session.SessionUtils;
import app.util.HomeUtils;
import app.util.ScreenHelpers;
import app.util.ViewHelpers;
import app.validation.Validator;
import com.ixranor.kps.R;
import com.ixranor.kps.data.db.KPSDatabase;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import response.MessageResponse;
import response.TransactionError;

/**
 * Dialog that collects LandeTra transfer details and fetches the charges. Once a result arrives
 * with the confirmed phone, it sends the transfer. Both network steps report back through the
 * ApiClient callbacks this class implements.
 */
public class LandeTraTransferFragment2 extends DialogFragment implements View.OnClickListener, ApiClient.ResultCallback, ApiClient.ResponseListener {
    /**
     * Static, so it is shared by every instance and replaced each time a view is created; the
     * callbacks below reach whichever dialog was made last.
     */
    public static MessageDialog progressDialog;
    public String accountName;
    public EditText accountNameField;
    public String amount;
    public EditText amountField;
    public Spinner bankSpinner;
    public ArrayAdapter<Bank> bankpinner;
    public KPSDatabase database;
    /**
     * Account chosen in the account spinner; its number becomes debitAccount.
     */
    public Account2 selectedAccount;
    public String serviceTitle;
    public String description;

    /**
     * Handles the close and submit buttons; submit reads and validates the form and starts the
     * charges request, or tells the user that wallet accounts can't use the service.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.bt_close) {
            getActivity().getSupportFragmentManager().popBackStack();
        } else if (id != R.id.btn_submit) {
        } else {
            // debitAccount is only set by the account spinner's selection callback, so it stays
            // null until an account has been selected.
            if (this.debitAccount == null) {
                Toast.makeText(getActivity(), "Please select an account", Toast.LENGTH_LONG).show();
                return;
            }
            // A debit account counts as the wallet when, past its first two characters, it matches
            // the wallet number past its first three, ignoring case; for example "AB12345" and
            // "XYZ12345" both reduce to "12345" and take the wallet branch.
            if (!this.debitAccount.substring(2).equalsIgnoreCase(this.walletNumber.substring(3))) {
                this.accountName = this.accountNameField.getText().toString();
                this.creditAccount = this.phoneField.getText().toString();
                this.amount = this.amountField.getText().toString();
                this.purpose = this.purposeField.getText().toString();
                // Fields are checked in order and only the first invalid one is marked; nothing is
                // sent until all four pass.
                if (!Validator.isNotEmpty(this.accountName)) {
                    this.accountNameField.setError("Enter a Valid Name");
                } else if (!Validator.isValidAccount(this.creditAccount)) {
                    this.phoneField.setError("Enter Valid account");
                } else if (!Validator.isValidAmount(this.amount)) {
                    this.amountField.setError("Enter Valid amount");
                } else if (!Validator.isNotEmpty(this.purpose)) {
                    this.purposeField.setError("Enter Valid Purpose of Transfer");
                } else {
                    MessageDialog messageDialog = progressDialog;
                    // The progress dialog is set up and shown only if it is not already up; a
                    // dialog that is already showing is left as is.
                    if (!messageDialog.isShowing()) {
                        ScreenHelpers.fillDialog(messageDialog, "Processing", "Getting Charges...", false);
                        messageDialog.cancelListener = null;
                        messageDialog.confirmListener = null;
                        messageDialog.changeType(5, false);
                        progressDialog.progressBar.setIndeterminateColor(getResources().getColor(R.color.colorPrimary));
                        progressDialog.progressBar.setProgressColor(getResources().getColor(R.color.colorPrimary));
                        progressDialog.show();
                    }
                    // The service code from the "param1" argument is the transfer type for the
                    // charges query; the transfer step later overwrites this key with "A2P".
                    this.requestParams.put(ApiKeys.TRANSFER_TYPE, this.serviceCode);
                    this.requestParams.put(ApiKeys.AMOUNT, this.amount);
                    // The listener is a static slot on ApiClient, so the charges reply goes to the
                    // fragment that most recently submitted.
                    ApiClient.chargesListener = this;
                    ApiClient.sendCharges(getActivity(), this.requestParams);
                }
            } else {
                // Wallet accounts get an explanatory message instead of a request.
                MessageDialog messageDialog2 = progressDialog;
                ScreenHelpers.fillDialog(messageDialog2, "Sorry",
                        "This service is not Available on a Wallet accounts, please select another account to access the service",
                        false);
                messageDialog2.cancelListener = null;
                messageDialog2.confirmListener = DialogDismisser.DISMISS_FIFTEEN;
                messageDialog2.changeType(3, false);
                progressDialog.show();
            }
        }
    }

    public String bankName;
    public String bankSortCode;
    public String confirmedPhone;
    public EditText phoneField;
    public String phoneNumber;
    public String purpose;
    public EditText purposeField;
    public String serviceCode;
    public String walletNumber;
    public Session transactionManager;
    public String amountDefault = "0.0";
    public String chargesDefault = "0.0";
    /**
     * Raw list backing bankpinner, filled from the "result" array in data.
     */
    public ArrayList banks = new ArrayList();
    /**
     * Shared by both requests: the account spinner puts the account type here, the charges step
     * adds transfer type and amount, and the transfer step adds the rest, with later puts
     * replacing earlier values under the same key.
     */
    public HashMap<String, String> requestParams = new HashMap<>();
    public String debitAccount;
    public String creditAccount;

    /**
     * JSON text from the "data" argument, holding the customer name and the bank list.
     */
    public String data;

    /**
     * All UI work is skipped once the activity is gone or finishing, since the dialog and toast
     * need a live activity.
     */
    @Override
    public void onFailure(Throwable th) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        progressDialog.dismiss();
        Toast.makeText(getActivity(), getString(R.string.unexpected_error), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onChargesResult(TransactionError transactionError) {
        try {
            if (false) {
                throw (JSONException) null;
            }
            Objects.requireNonNull(transactionError);
            // Charges given: confirm them, then the PIN step (request 55) sends the transfer.
            if (transactionError.status == 1) {
                progressDialog.dismiss();
                // The returned charges replace the "0.0" default and are shown in the
                // confirmation.
                chargesDefault = transactionError.charges;
                // The confirmation lists the name, both accounts, amount and charges, and its OK
                // button gets an ActionClickListener bound to this fragment.
                Dialog confirm = LandeTraAccountFragment.showConfirmation(this, accountName, creditAccount, debitAccount, amount, chargesDefault, 7);
                confirm.findViewById(R.id.btn_ok).setOnClickListener(new ActionClickListener(this, confirm, 10));
                return;
            }
            // Any status other than 1 turns the progress dialog into a failure message carrying
            // the server's text.
            progressDialog.setTitle("Transaction Failed!");
            progressDialog.setMessage(transactionError.message);
            progressDialog.setButtonText("OK");
            progressDialog.setDismissProgressBarOnClick(false);
            progressDialog.cancelListener = null;
            progressDialog.confirmListener = DialogDismisser.DISMISS_FOURTEEN;
            progressDialog.changeType(1, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(MessageResponse messageResponse) {
        try {
            // A null messageResponse throws here, and the catch below shows the generic error
            // instead. A recipient sent to is kept in the saved recipients.
            String message = messageResponse.message;
            if (messageResponse.status == 1) {
                LandeTraAccountFragment.saveRecipient(this, accountName, creditAccount, bankName, bankSortCode, "phone");
            }
            // Status 1 pairs the success title with type 2; any other status gets the failure
            // title and type 1.
            progressDialog.setTitle(messageResponse.status == 1 ? "Transaction Successful!" : "Transaction Failed!");
            progressDialog.setMessage(message);
            progressDialog.setButtonText("OK");
            progressDialog.setDismissProgressBarOnClick(false);
            progressDialog.cancelListener = null;
            progressDialog.confirmListener = PinDialogDismisser.DISMISS_EIGHTEEN;
            progressDialog.changeType(messageResponse.status == 1 ? 2 : 1, false);
        } catch (Exception unused) {
            MessageDialog messageDialog = progressDialog;
            ViewHelpers.fillDialog(messageDialog, "Sorry...", "An error Occured, Please try again later", "OK", false);
            messageDialog.cancelListener = null;
            messageDialog.confirmListener = null;
            messageDialog.changeType(1, false);
        }
    }

    /**
     * Only a RESULT_OK (-1) return for request 55 sends the transfer; other results leave the
     * fragment unchanged. The confirmed phone comes from the "mConfirmPn" extra and becomes the
     * request's phone number.
     */
    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        if (i2 == -1 && i == 55) {
            this.confirmedPhone = intent.getStringExtra("mConfirmPn");
            MessageDialog messageDialog = progressDialog;
            if (!messageDialog.isShowing()) {
                ScreenHelpers.fillDialog(messageDialog, "Processing", "Sending your request....", false);
                messageDialog.cancelListener = null;
                messageDialog.confirmListener = null;
                messageDialog.changeType(5, false);
                progressDialog.progressBar.setIndeterminateColor(getResources().getColor(R.color.colorPrimary));
                progressDialog.progressBar.setProgressColor(getResources().getColor(R.color.colorPrimary));
                progressDialog.show();
            }
            // These keys go on top of what is already in the map, so the account type set by the
            // spinner is sent as well.
            this.requestParams.put(ApiKeys.TRANSACTION_TYPE, "LandeTraTransfer");
            this.requestParams.put("debitAccount", this.debitAccount);
            this.requestParams.put("creditAccount", this.creditAccount);
            this.requestParams.put("bankSortCode", this.bankSortCode);
            this.requestParams.put("accountName", this.accountName);
            this.requestParams.put(ApiKeys.AMOUNT, this.amount);
            this.requestParams.put(ApiKeys.TRANSFER_TYPE, "A2P");
            this.requestParams.put("reqType", "INSERT");
            this.requestParams.put("purpose", this.purpose);
            this.requestParams.put(ApiKeys.PHONE_NUMBER, this.confirmedPhone);
            this.requestParams.put(ApiKeys.CHARGES, null);
            // The whole map is serialized to JSON and combined with the endpoint by
            // Validator.buildRequest into the request string.
            String buildRequest = Validator.buildRequest(ApiKeys.getEndpoint(), new JSONObject(this.requestParams).toString());
            // Registered in ApiClient's static dashboardListener so the transfer reply comes back
            // to this fragment.
            ApiClient.dashboardListener = this;
            ApiClient.sendRequest(getActivity(), buildRequest);
        }
    }

    /**
     * Same guard as onFailure, here for a failed charges request.
     */
    @Override
    public void onChargesError(Throwable th) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        progressDialog.dismiss();
        Toast.makeText(getActivity(), getString(R.string.unexpected_error), Toast.LENGTH_LONG).show();
    }

    /**
     * Reads the launch arguments; without arguments serviceCode, serviceTitle, description, data
     * and phoneNumber all stay null.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null) {
            this.serviceCode = getArguments().getString("param1");
            getArguments().getString("param2");
            this.serviceTitle = getArguments().getString("service");
            this.description = getArguments().getString("dec");
            data = getArguments().getString("data");
            this.phoneNumber = getArguments().getString("phoneNumber");

        }
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        Dialog onCreateDialog = super.onCreateDialog(bundle);
        // It has to be requested before the dialog's content is set.
        onCreateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return onCreateDialog;
    }

    /**
     * Builds the form, binds the fields, creates the shared progress dialog and API client, and
     * fills both spinners; the bank list and customer name come from data.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_pesa_link_to_phone, viewGroup, false);

        final TextView title = (TextView) inflate.findViewById(R.id.transfer_title_TextView);
        title.setText(this.serviceTitle);
        final TextView desc = (TextView) inflate.findViewById(R.id.name_TextView);
        desc.setText(this.description);

        ImageView close = (ImageView) inflate.findViewById(R.id.bt_close);
        MaterialButton sub = (MaterialButton) inflate.findViewById(R.id.btn_submit);
        sub.setOnClickListener(this);

        // Read here so the wallet comparisons in onItemSelected and onClick have a value before
        // any account is picked.
        this.walletNumber = SessionUtils.getWalletNumber(getActivity());

        close.setOnClickListener(this);


        database = KPSDatabase.getInstance(getContext());

        phoneField = (EditText) inflate.findViewById(R.id.pesa_link_phone_number);

        // Pre-fills the recipient field with the "phoneNumber" argument.
        phoneField.setText(phoneNumber);

        accountNameField = inflate.findViewById(R.id.pesa_link_account_name);
        amountField = (EditText) inflate.findViewById(R.id.pesa_link_amount_EditText);
        purposeField = (EditText) inflate.findViewById(R.id.pesa_link_purpose_editText);
        // A new progress dialog replaces the static one on every view creation.
        progressDialog = new MessageDialog(getActivity(), 5);
        this.transactionManager = ApiClientFactory.create();

        // Recently used accounts fill the account spinner; once a spinner has items it selects the
        // first and fires onItemSelected, which sets debitAccount.
        List<Account2> accounts = HomeUtils.loadRecentItems(getContext());
        ArrayAdapter accountAdapter = new ArrayAdapter<>(
                getActivity(), android.R.layout.simple_spinner_dropdown_item, accounts);
        final Spinner accountSpinner = (Spinner)
                inflate.findViewById(R.id.spinner_account);
        accountSpinner.setAdapter(accountAdapter);
        accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedAccount = (Account2)
                        accountSpinner.getSelectedItem();
                // Accounts matching the wallet number are wallet accounts
                if (!selectedAccount.accountNumber.substring(2).equalsIgnoreCase(walletNumber.substring(3))) {
                    // The account type travels in requestParams to both requests.
                    requestParams.put(ApiKeys.ACCOUNT_TYPE, "core");
                } else {
                    requestParams.put(ApiKeys.ACCOUNT_TYPE, "wallet");
                }
                debitAccount = selectedAccount.accountNumber;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        this.bankSpinner = (Spinner) inflate.findViewById(R.id.spinner_banks);
        this.bankpinner = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, this.banks);
        this.bankSpinner.setAdapter(this.bankpinner);
        this.bankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            // android.widget.AdapterView.OnItemSelectedListener
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
                // The chosen bank's code and name feed the transfer's bankSortCode and the saved
                // recipient.
                Bank bank = (Bank) LandeTraTransferFragment2.this.bankSpinner.getSelectedItem();
                LandeTraTransferFragment2.this.bankSortCode = bank.code;
                LandeTraTransferFragment2.this.bankName = bank.name;
            }

            @Override // android.widget.AdapterView.OnItemSelectedListener
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Parsing stops at the first JSON error; banks added before it stay in the list, and the
        // error is otherwise ignored.
        try {
            JSONObject jSONObject = new JSONObject(this.data);
            this.accountNameField.setText(jSONObject.getString("customerName"));
            JSONArray jSONArray = jSONObject.getJSONArray("result");
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject2 = jSONArray.getJSONObject(i);
                Bank bank = new Bank(jSONObject2.getString("BankName"), jSONObject2.getString("BankCode"));
                this.banks.add(bank);
            }
        } catch (JSONException unused) {
        }
        // The adapter wraps the same list, so it only has to be told that items were added.
        this.bankpinner.notifyDataSetChanged();

        return inflate;
    }
}
