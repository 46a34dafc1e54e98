/*
 * Collects a bank-account transfer in a dialog fragment and runs it through three server round
 * trips. onCreateView fills the source spinner from HomeUtils.loadRecentItems and sends a "lookUp"
 * request; the reply arrives in onResult and fills the bank spinner. Submit validates the form and
 * asks ApiClient.sendCharges for a FORECAST. onChargesResult shows the confirmation, and the
 * activity result for request 55 sends the INSERT commit; onResult reports that reply and, on
 * success, saves the recipient. One requestParams map carries keys from the lookup and the spinner
 * into the charges request and is cleared before the commit.
 */
package app.landetra;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.ixranor.kps.R;
import com.ixranor.kps.data.db.KPSDatabase;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import config.ApiKeys;
import dialogs.MessageDialog;
import response.TransactionError;
import app.executor.ExecutorHolder;
import app.fragments2.DialogDismissListener;
import app.handlers.FragmentCallbacks;
import app.model.UserProfile;
import app.standingorders.ActionClickListener;
import app.transfer.DbWriteTask;
import app.ui.DialogUtils;
import app.util.FormatUtils;
import app.util.HomeUtils;
import app.models.Account2;
import model.Bank;
import app.net.ApiClient;
import app.net.ApiClientFactory;
import app.net.Session;
import session.SessionUtils;
import app.util.ViewHelpers;
import app.validation.Validator;

/**
 * Acts as the click listener for submit and close, and as the target that the static ApiClient
 * listener slots point at. Lookup and commit replies reach onResult or onError; the charges reply
 * reaches onChargesResult or onChargesError.
 */
public class LandeTraAccountFragment extends DialogFragment implements View.OnClickListener, ApiClient.ResponseListener, ApiClient.ResponseListener2 {
    public Account2 selectedAccount;
    /**
     * sourceAccount stays null until the source spinner reports a selection. userAccount is read
     * from the session in onCreateView, and each selection is compared against it to tell a wallet
     * from a core account.
     */
    public String sourceAccount, userAccount;
    /**
     * Copied from the form on each submit and kept on the fragment, so the confirmation dialog and
     * the later commit use the values that passed validation.
     */
    public String accountName, creditAccount, amount, purpose;

    public EditText accountEditText, nameEditText, amountEditText, purposeEditText;
    /**
     * Backing list of bankAdapter; each successful lookup reply appends Bank entries to it in
     * server order.
     */
    public ArrayList banks = new ArrayList<>();
    /**
     * Set only by the bank spinner's listener, so it stays null while no bank has been selected;
     * submit stops with a toast in that case.
     */
    public String bankSortCode;
    /**
     * Taken from the "param1" argument and sent as the type of the charges request; the commit
     * sends the fixed type A2A instead.
     */
    public String transactionType;
    public String serviceName;
    public String description;
    public Spinner bankSpinner;
    public Session apiClient;

    public String bankId;
    /**
     * PIN confirmation returned by the screen behind request 55 under "mConfirmPn", then sent with
     * the commit.
     */
    public String confirmPn;
    /**
     * Shared by all three requests. The lookup keys and the account type written by the source
     * spinner stay in it when the FORECAST keys are added; onActivityResult clears it before
     * building the commit.
     */
    public HashMap<String, String> requestParams = new HashMap<>();
    public ArrayAdapter<Bank> bankAdapter;
    /**
     * One MessageDialog serves for progress, refusals, failures and success. Each use resets the
     * title, message and callbacks before display, so no setting leaks from a previous use.
     */
    public MessageDialog progressDialog;
    public KPSDatabase database;

    public static final int defaultCode = 0;
    /**
     * charges starts as "0.0" and holds the fee from the last successful charges reply;
     * lookupStage and lookupType are set in onCreateView and sent with the lookup.
     */
    public String lookupStage, lookupType, charges = "0.0", totalCharges = "0.0";


    @Override
    public void onChargesResult(TransactionError error) {
        // A null reply throws NullPointerException here, before status or charges are read; unlike
        // the card screen, nothing here catches it.
        Objects.requireNonNull(error);
        // Charges given: confirm them, then the PIN step (request 55) sends the transfer.
        if (error.status == 1) {
            progressDialog.dismiss();
            // The fee is kept on the fragment as well as being passed to the confirmation dialog
            // below.
            charges = error.charges;
            Dialog confirm = showConfirmation(this, accountName, creditAccount, sourceAccount, amount, charges, 6);
            // showConfirmation wires only the cancel button, so the OK button is attached here
            // after the dialog is returned.
            confirm.findViewById(R.id.btn_ok).setOnClickListener(new ActionClickListener(this, confirm, 9));
            return;
        }
        // Any status other than 1 turns the progress dialog into a failure notice showing the
        // server's message; its button runs DismissAndCloseCallback.
        progressDialog.setTitle("Transaction Failed!");
        progressDialog.setMessage(error.message);
        progressDialog.setButtonText("OK");
        progressDialog.setDismissOnButton(false);
        progressDialog.dismissCallback = null;
        progressDialog.actionCallback = new DismissAndCloseCallback(this, 0);
        progressDialog.display(1, false);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on RESULT_OK for request code 55. A cancelled PIN entry or any other request
        // leaves the fragment and its dialogs unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 55) {
            confirmPn = data.getStringExtra("mConfirmPn");

            // Shown only when hidden, so a progress dialog still on screen is reused with its
            // current text instead of being shown a second time.
            if (!progressDialog.isShowing()) {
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

            // Clearing drops the lookup keys, the account type and the FORECAST keys, so the
            // commit carries only the entries put below.
            requestParams.clear();
            requestParams.put(ApiKeys.KEY_ACTION, "LandeTraTransfer");
            requestParams.put("debitAccount", sourceAccount);
            requestParams.put("creditAccount", creditAccount);
            requestParams.put("bankSortCode", bankSortCode);
            requestParams.put("accountName", accountName);
            requestParams.put(ApiKeys.KEY_AMOUNT, amount);
            requestParams.put(ApiKeys.KEY_TYPE, "A2A");
            requestParams.put("reqType", "INSERT");
            requestParams.put("purpose", purpose);
            requestParams.put(ApiKeys.KEY_CONFIRM_PN, confirmPn);
            // Remarks is put explicitly with a null value, which HashMap accepts.
            requestParams.put(ApiKeys.KEY_REMARKS, null);

            // The static slot is set again before sending because any other screen, such as the
            // card fragment, may have taken it since onCreateView. The "commit" tag sends the
            // reply to the non-lookUp branch of onResult.
            ApiClient.resultListener = LandeTraAccountFragment.this;
            ApiClient.sendMap(getActivity(), requestParams, "commit");
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; ids other than submit and close fall through the switch and do
        // nothing.
        switch ((v.getId())) {
            // The comparison takes substring(2) of the source and substring(3) of the user
            // account. For example, "0712345678" and "25412345678" both reduce to "12345678", so
            // the pair counts as a wallet. Submit does nothing when sourceAccount is null because
            // nothing was selected; it throws when either string is shorter than the cut.
            case R.id.btn_submit:
                if (sourceAccount == null) break;
                // a wallet account carries the user's own number
                if (!sourceAccount.substring(2).equalsIgnoreCase(userAccount.substring(3))) {

                    // The fields are overwritten on every submit, even one that then fails
                    // validation.
                    accountName = nameEditText.getText().toString();
                    creditAccount = accountEditText.getText().toString();
                    amount = amountEditText.getText().toString();
                    purpose = purposeEditText.getText().toString();

                    // Checks run in order and stop at the first failure, which alone gets an
                    // error. With an invalid name and an invalid amount, only the name field is
                    // flagged.
                    if (!Validator.isValidText(accountName)) {
                        nameEditText.setError("Enter a Valid Name");
                    } else if (!Validator.isValidAccountNumber(creditAccount)) {
                        accountEditText.setError("Enter Valid account");
                    } else if (!Validator.isValidAmount(amount)) {
                        amountEditText.setError("Enter Valid amount");
                    } else if (!Validator.isValidText(purpose)) {
                        purposeEditText.setError("Enter Valid Purpose of Transfer");
                    } else if (bankSortCode == null) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.unexpected_error), Toast.LENGTH_LONG).show();
                    } else if (bankSortCode.equalsIgnoreCase("40425000")) {
                        progressDialog.setTitle("Sorry!");
                        progressDialog.setMessage("This service is not Available not available to Harbor Savings Customers, Please use Internal Transfer instead");
                        progressDialog.setDismissOnButton(false);
                        progressDialog.dismissCallback = null;
                        progressDialog.actionCallback = new DismissCallback2(this, 0);
                        progressDialog.display(3, false);
                        progressDialog.show();
                    } else {


                        // Progress stays up while the charges request runs; onChargesResult or
                        // onChargesError dismisses it or replaces its content.
                        if (!progressDialog.isShowing()) {
                            progressDialog.setTitle("Processing");
                            progressDialog.setMessage("Getting Charges...");
                            progressDialog.setDismissOnButton(false);
                            progressDialog.dismissCallback = null;
                            progressDialog.actionCallback = null;
                            progressDialog.display(5, false);
                            progressDialog.colors.setPrimaryColor(getResources().getColor(R.color.colorPrimary));
                            progressDialog.colors.setSecondaryColor(getResources().getColor(R.color.colorPrimary));
                            progressDialog.show();
                        }

                        // These keys join what the map already holds: the lookup action and stages
                        // from onCreateView and the account type from the source spinner.
                        requestParams.put(ApiKeys.KEY_TYPE, transactionType);
                        requestParams.put(ApiKeys.KEY_AMOUNT, amount);
                        requestParams.put("reqType", "FORECAST");


                        // The static chargesListener slot is pointed at this fragment just before
                        // sending, so the reply reaches onChargesResult.
                        ApiClient.chargesListener = LandeTraAccountFragment.this;
                        ApiClient.sendCharges(getActivity(), requestParams);
                    }

                } else {
                    // A source that matches the user's own number is refused; the notice's button
                    // runs FragmentCallbacks.
                    progressDialog.setTitle("Sorry");
                    progressDialog.setMessage("This service is not Available on a Wallet accounts, please select another account to access the service");
                    progressDialog.setDismissOnButton(false);
                    progressDialog.dismissCallback = null;
                    progressDialog.actionCallback = new FragmentCallbacks(this, 25);
                    progressDialog.display(3, false);
                    progressDialog.show();
                }

                break;

            case R.id.bt_close:
                // Close pops the host activity's fragment back stack instead of calling dismiss()
                // on this DialogFragment.
                getActivity().getSupportFragmentManager().popBackStack();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_pesa_link_to_account, container, false);


        // These two values go into the lookup request built at the end of this method.
        lookupStage = "BANK";
        lookupType = "LANDETRA";
        database = KPSDatabase.getInstance(getContext());

        ((TextView) view.findViewById(R.id.name_TextView)).setText(description);
        ((TextView) view.findViewById(R.id.transfer_title_TextView)).setText(serviceName);
        ImageView closeButton = view.findViewById(R.id.bt_close);

        ((MaterialButton) view.findViewById(R.id.btn_submit)).setOnClickListener(LandeTraAccountFragment.this);

        // Set before the source spinner's listener is attached, because that listener compares
        // every selection against it.
        userAccount = SessionUtils.getUserAccount(getActivity());

        closeButton.setOnClickListener(LandeTraAccountFragment.this);

        accountEditText = view.findViewById(R.id.pesa_link_account_number);
        nameEditText = view.findViewById(R.id.pesa_link_account_name);
        amountEditText = view.findViewById(R.id.pesa_link_amount_EditText);
        purposeEditText = view.findViewById(R.id.purpose_editText);
        // The progress dialog exists only once onCreateView has run, so every later handler
        // depends on the view having been created. Being non-cancelable, it closes only through
        // its callbacks or explicit dismiss calls.
        progressDialog = new MessageDialog(getActivity(), 5);
        progressDialog.setCancelable(false);
        apiClient = ApiClientFactory.getSession();

        // Source accounts come from HomeUtils.loadRecentItems as a raw list; the listener casts
        // each selected item to Account2.
        ArrayList list = HomeUtils.loadRecentItems(getContext());
        ArrayAdapter<Account2> adapter = new ArrayAdapter(getActivity(),
                android.R.layout.simple_spinner_dropdown_item, list);


        Spinner accountSpinner = view.findViewById(R.id.spinner_account);
        accountSpinner.setAdapter(adapter);
        accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each selection overwrites the account type in requestParams, so the charges
                // request carries the type of the last selected account. It uses the same prefix
                // cut as the wallet check on submit.
                selectedAccount = (Account2) parent.getSelectedItem();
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

        bankSpinner = view.findViewById(R.id.spinner_banks);
        // ArrayAdapter labels each row with Bank.toString(); the list is empty until the lookup
        // reply fills it.
        bankAdapter = new ArrayAdapter<Bank>(getActivity(),
                android.R.layout.simple_spinner_dropdown_item, banks);
        bankSpinner.setAdapter(bankAdapter);

        bankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Bank bank = (Bank) parent.getSelectedItem();
                bankSortCode = bank.sortCode;
                // bankId is stored alongside the sort code, but the commit sends only the sort
                // code.
                bankId = bank.bankId;

            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // These are the first keys put into requestParams, and they remain there until
        // onActivityResult clears the map.
        requestParams.put(ApiKeys.KEY_ACTION, "lookUp");
        requestParams.put("lookupStage", lookupStage);
        requestParams.put("lookupType", lookupType);

        // Registering this fragment in the static slot before sending routes the reply, tagged
        // "lookUp", to onResult.
        ApiClient.resultListener = LandeTraAccountFragment.this;
        ApiClient.sendMap(getActivity(), requestParams, "lookUp");

        return view;
    }

    @Override
    public void onResult(String result, String reqRef) {
        // The tag chooses the branch: "lookUp" fills the bank list, and any other tag is handled
        // as the commit reply.
        if (reqRef.equalsIgnoreCase("lookUp")) {
            try {
                JSONObject jsonObject = new JSONObject(result);

                // Only status 1 adds banks; any other status leaves the list as it was.
                if (jsonObject.getInt("status") == 1) {


                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");


                    JSONArray jsonArray = jsonObject1.getJSONArray("result");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject child = jsonArray.getJSONObject(i);

                        // Name and id are trimmed, but the sort code is stored exactly as
                        // received; that stored string is what the refusal check compares and the
                        // commit sends.
                        String bankName = child.getString("BankName").trim();
                        String sortCode = child.getString("BankSortCode");
                        String bankId = child.getString("BankID").trim();
                        Bank bank = new Bank(bankName, sortCode, bankId);

                        banks.add(bank);
                    }

                }

                // Setting the adapter again and notifying makes the spinner show entries appended
                // to its backing list. This runs even when the status is not 1.
                bankSpinner.setAdapter(bankAdapter);
                bankAdapter.notifyDataSetChanged();

            } catch (Exception e) {
                //do nothing
            }

        } else {

            try {
                JSONObject jsonObject = new JSONObject(result);

                // A reply without status or message throws JSONException, which the catch below
                // shows as the exception's message.
                int status = jsonObject.getInt(ApiKeys.KEY_STATUS);
                String message = jsonObject.getString(ApiKeys.KEY_MESSAGE);

                if (status == 1) {
                    progressDialog.setTitle("Request Received Successfully");
                    progressDialog.setMessage(message);
                    progressDialog.setButtonText("OK");
                    progressDialog.setDismissOnButton(false);
                    progressDialog.dismissCallback = null;
                    // On OK, DismissAndCloseCallback runs with a different kind than the one used
                    // for the charges failure.
                    progressDialog.actionCallback = new DismissAndCloseCallback(this, 1);
                    progressDialog.display(2, false);
                    // The bank name is read from the spinner's selection at the moment the reply
                    // arrives, and the recipient is saved with the kind "account".
                    saveRecipient(this, accountName, creditAccount, ((Bank) bankSpinner.getSelectedItem()).name, bankSortCode, "account");

                } else {
                    progressDialog.setTitle("Transaction Failed!");
                    progressDialog.setMessage(message);
                    progressDialog.setButtonText("OK");
                    progressDialog.setDismissOnButton(false);
                    progressDialog.dismissCallback = null;
                    // A failed commit shows the server's message, and its button runs
                    // DismissCallback2.
                    progressDialog.actionCallback = new DismissCallback2(this, 1);
                    progressDialog.display(1, false);
                }

            } catch (Exception e) {
                // Any parse or UI exception in the commit branch reuses the dialog to show its
                // message, with no action callback.
                progressDialog.setTitle("Sorry...");
                progressDialog.setMessage(e.getMessage());
                progressDialog.setButtonText("OK");
                progressDialog.setDismissOnButton(false);
                progressDialog.dismissCallback = null;
                progressDialog.actionCallback = null;
                progressDialog.display(1, false);
            }

        }

    }

    @Override
    public void onChargesError(Throwable error) {
        // The dialog and toast are touched only while the activity exists and is not finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            progressDialog.dismiss();
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.unexpected_error), Toast.LENGTH_LONG).show();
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
        // Same guard as onChargesError; it covers failures of the lookup and commit requests sent
        // through sendMap.
        if (getActivity() != null && !getActivity().isFinishing()) {
            progressDialog.dismiss();
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.unexpected_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The charges confirmation of a LandeTra transfer (dialog_payment_confirmation); cancel closes
     * it, and the caller sets OK.
     */
    static Dialog showConfirmation(Fragment screen, String name, String credit, String source, String amount, String charges, int cancelKind) {
        Dialog dialog = new Dialog(screen.getContext());
        // prepareDialog applies the no-title feature, the confirmation layout and a transparent
        // background; the returned params are then filled from the dialog's window.
        WindowManager.LayoutParams params = ViewHelpers.prepareDialog(dialog, Window.FEATURE_NO_TITLE, R.layout.dialog_payment_confirmation, android.R.color.transparent, true);
        DialogUtils.copyWindowAttributes(dialog, params);
        // -2 is WRAP_CONTENT, so the dialog sizes itself to its content in both directions.
        params.width = -2;
        params.height = -2;
        ((TextView) dialog.findViewById(R.id.tv_airtime)).setText(name);
        ((TextView) dialog.findViewById(R.id.tv_recipient_info)).setText(FormatUtils.maskAllButLast4(credit));
        ((TextView) dialog.findViewById(R.id.tv_source_info)).setText(FormatUtils.maskAllButLast4(source));
        ((TextView) dialog.findViewById(R.id.tv_amount_info)).setText(amount + " KES ");
        TextView costView = dialog.findViewById(R.id.transaction_cost_TextView);
        costView.setText(charges + " KES ");
        costView.setVisibility(View.VISIBLE);
        // The cost row is made visible because the same layout is used with the cost hidden.
        dialog.findViewById(R.id.transaction_cost_des_TextView).setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new DialogDismissListener(dialog, cancelKind));
        dialog.show();
        // The params are applied after show(), once the dialog's window holds its content.
        dialog.getWindow().setAttributes(params);
        // Returned so the caller can attach its own OK listener.
        return dialog;
    }

    /** Keeps a recipient sent to in the saved LandeTra recipients (the cylalio table). */
    static void saveRecipient(DialogFragment screen, String name, String account, String bankName, String bankCode, String type) {
        UserProfile recipient = new UserProfile();
        // Recipient data is packed into UserProfile fields: name in firstName, account in
        // lastName, bank name in email, sort code in phone, and the kind ("account" or "card") in
        // address.
        recipient.firstName = name;
        recipient.lastName = account;
        recipient.email = bankName;
        recipient.phone = bankCode;
        recipient.address = type;
        // The write is queued on ExecutorHolder's executor through DbWriteTask with kind 2, so
        // this method returns before the row is stored.
        ExecutorHolder.getInstance().executor.execute(new DbWriteTask(screen, recipient, 2));
    }
}
