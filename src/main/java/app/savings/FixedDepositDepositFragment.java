/*
 * Lets the user deposit money from one of their accounts into a fixed deposit account. On view
 * creation it asks the server for the user's fixed deposit accounts under the tag
 * "fixed_deposit_accounts", which fill the destination spinner. The source spinner comes from
 * HomeUtils.loadRecentItems. Submitting checks the amount and shows a confirmation dialog. When a
 * result with request code 55 comes back, it sends the deposit under the tag "commit". onResult
 * tells the two replies apart by tag, and one static progress dialog and one params map serve both
 * requests.
 */
package app.savings;

import static android.app.Activity.RESULT_OK;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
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

import androidx.fragment.app.Fragment;

import com.ixranor.kps.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

import app.fragments.DialogDismissListener;
import app.standingorders.DialogActionListener;
import app.handlers.ActivityCallbacks;
import app.handlers.DialogDismissAdapter;
import dialogs.MessageDialog;
import app.net.ApiClient;
import app.net.ApiClientFactory;
import app.net.Session;
import config.ApiKeys;
import app.ui.DialogUtils;
import app.util.FormatUtils;
import app.util.HomeUtils;
import app.util.ScreenHelpers;
import app.util.ViewHelpers;
import app.validation.Validator;
import session.SessionUtils;
import app.models.Account2;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FixedDepositDepositFragment extends Fragment implements View.OnClickListener, ApiClient.ResponseListener2 {

    public EditText amountEditText;
    public TextInputLayout amountLayout;
    public String debitAccount;
    public String creditAccount;
    public String currency;
    public String amount;
    /**
     * Static, so every instance shares one dialog; each onCreateView replaces it with a new one.
     */
    public static MessageDialog progressDialog;
    public Session session;
    public String userAccount;
    public Spinner toAccountSpinner;
    public String phoneNumber;
    /**
     * One map reused for both requests, so keys stay in it between calls. For example,
     * ACCOUNT_TYPE set when a source account is picked is still present when the deposit is sent.
     */
    public HashMap<String, String> params = new HashMap<>();
    /**
     * Backing list of accountAdapter. It is filled only by onResult, so the destination spinner
     * stays empty until the account list reply arrives.
     */
    public ArrayList<Account2> accounts = new ArrayList<>();
    public ArrayAdapter<Account2> accountAdapter;
    public Account2 selectedAccount;

    public FixedDepositDepositFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
            getArguments().getString("service");
            getArguments().getString("dec");
            getArguments().getString("lockSavingAccount");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_savings_deposit, container, false);
        // The dialog is prepared here but not shown; onActivityResult shows it once the deposit is
        // actually being sent.
        progressDialog = new MessageDialog(getActivity(), 5);
        ScreenHelpers.fillDialog(progressDialog, "Processing", "Making the Deposit....", false);
        progressDialog.dialogButtonListener = null;
        progressDialog.dialogActionListener = null;
        progressDialog.setCancelable(false);
        progressDialog.colors.setPrimaryColor(getResources().getColor(R.color.colorPrimary));
        progressDialog.colors.setSecondaryColor(getResources().getColor(R.color.colorPrimary));
        session = ApiClientFactory.create();
        amountLayout = rootView.findViewById(R.id.amount_TextInputLayout);

        params.put(ApiKeys.MODULE, "fixed_deposit_accounts");
        params.put(ApiKeys.TOKEN, null);
        // resultListener is a single static slot on ApiClient, so this assignment routes the next
        // reply to this fragment, and any later assignment elsewhere replaces it.
        ApiClient.resultListener = this;
        // onResult matches this same tag string to tell the account list reply apart from the
        // deposit reply.
        ApiClient.sendMap(getActivity(), params, "fixed_deposit_accounts");

        // Account from
        final ArrayList<Account2> accountsArray = HomeUtils.loadRecentItems(getContext());
        ArrayAdapter<Account2> adapter = new ArrayAdapter<Account2>(getActivity(), android.R.layout.simple_spinner_dropdown_item, accountsArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner fromAccountSpinner = rootView.findViewById(R.id.own_transfer_from_account_spinner);
        toAccountSpinner = rootView.findViewById(R.id.transfer_to_spinner_account);
        accountAdapter = new ArrayAdapter<Account2>(getActivity(), android.R.layout.simple_spinner_dropdown_item, accounts);
        toAccountSpinner.setAdapter(accountAdapter);

        toAccountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Account2 account = (Account2) parent.getSelectedItem();
                // Holds the account number of the chosen fixed deposit account; it stays null
                // until the spinner reports a selection.
                creditAccount = account.accountNumber;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        fromAccountSpinner.setAdapter(adapter);
        fromAccountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedAccount = (Account2) adapterView.getSelectedItem();
                // Compares the account number after its first 2 characters with the user account
                // after its first 3. For example, "AB12345" and "XYZ12345" both give "12345", so
                // the account is treated as the wallet. userAccount must be set before this runs.
                if (selectedAccount.accountNumber.substring(2).equalsIgnoreCase(userAccount.substring(3))) {
                    //Wallet Account
                    params.put(ApiKeys.ACCOUNT_TYPE, "wallet");

                } else {
                    //Core Account
                    params.put(ApiKeys.ACCOUNT_TYPE, "core");
                }
                // debitAccount and currency feed both the confirmation text and the deposit
                // request.
                debitAccount = selectedAccount.accountNumber;
                currency = selectedAccount.currency;
                amountLayout.setHint("Enter  Amount in " + currency);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // button actions
        MaterialButton transferButton = rootView.findViewById(R.id.btn_transfer);
        transferButton.setOnClickListener(this);
        // Assigned after the listeners are attached, but the spinner reports its first selection
        // only after layout, so the wallet check can read it.
        userAccount = SessionUtils.getUserAccount(getActivity());
        SessionUtils.refresh(getActivity());

        ImageView backArrow = rootView.findViewById(R.id.bt_close);
        // back button
        backArrow.setOnClickListener(this);

        TextView title = rootView.findViewById(R.id.transfer_title_TextView);
        title.setText("Deposit Into Fixed Account");

        amountEditText = rootView.findViewById(R.id.amount_EditText);

        return rootView;
    }


    @Override
    public void onClick(View v) {
        String error;
        switch (v.getId()) {
            case R.id.btn_transfer:
                amount = amountEditText.getText().toString();
                if (!Validator.isValid(amount)) {
                    error = "Enter a valid Amount";
                    amountEditText.setError(error);
                } else if (Integer.parseInt(amount) < 10) {
                    error = "Amount Cannot be less than 10";
                    amountEditText.setError(error);
                } else {
                    Dialog dialog = new Dialog(getContext());
                    WindowManager.LayoutParams lp = ViewHelpers.prepareDialog(dialog, Window.FEATURE_NO_TITLE, R.layout.dialog_link_confimation, android.R.color.transparent, true);
                    DialogUtils.copyAttributes(dialog, lp);
                    // Wrap-content sizing is set on the copied attributes and written to the
                    // window only after show(), at the end of this branch.
                    lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    String acc = FormatUtils.maskAllButLast4(debitAccount);
                    TextView account = dialog.findViewById(R.id.action_TextView);
                    String message = "You are about to deposit " + currency + " : " + amount + " into your savings account " +
                            " <br> Deposit  from  A/C Number  <br>" + acc;
                    // Html.fromHtml turns the <br> tags in the message into line breaks.
                    account.setText(Html.fromHtml(message));
                    View cancel = dialog.findViewById(R.id.btn_cancel);
                    cancel.setOnClickListener(new DialogDismissListener(dialog, 9));
                    View ok = dialog.findViewById(R.id.btn_ok);
                    // The OK button only hands off to DialogActionListener with type 11; the
                    // deposit request itself goes out from onActivityResult.
                    ok.setOnClickListener(new DialogActionListener(this, dialog, 11));
                    dialog.show();
                    dialog.getWindow().setAttributes(lp);
                }

                break;
            case R.id.bt_close:
                // pop the fragment from the container

                getActivity().getSupportFragmentManager().popBackStack();

                break;
            default:
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 55 with RESULT_OK sends the deposit; any other result leaves
        // everything unchanged.
        if (resultCode == RESULT_OK && requestCode == 55) {
            phoneNumber = data.getStringExtra("mConfirmPn");
            // The isShowing check keeps a dialog that is already visible from being filled and
            // shown a second time.
            if (!progressDialog.isShowing()) {
                ScreenHelpers.fillDialog(progressDialog, "Processing", "Please Wait......", false);
                progressDialog.dialogButtonListener = null;
                progressDialog.dialogActionListener = null;
                progressDialog.display(5, false);
                progressDialog.colors.setPrimaryColor(getResources().getColor(R.color.colorPrimary));
                progressDialog.colors.setSecondaryColor(getResources().getColor(R.color.colorPrimary));
                progressDialog.show();
            }
            // MODULE overwrites the "fixed_deposit_accounts" value from the first request.
            // ACCOUNT_TYPE, set by the source spinner, stays in the map and is sent too.
            params.put(ApiKeys.MODULE, "lockSaving");
            params.put(ApiKeys.ACTION, "deposit");
            params.put("debitAccount", debitAccount);
            params.put("creditAccount", creditAccount);
            params.put("currency", currency);
            params.put("reqType", "INSERT");
            params.put(ApiKeys.AMOUNT, amount);
            params.put(ApiKeys.CONFIRM_PN, phoneNumber);
            params.put(ApiKeys.TOKEN, null);
            ApiClient.resultListener = this;
            ApiClient.sendMap(getActivity(), params, "commit");
        }

    }

    @Override
    public void onResult(String data, String beaconID) {
        // The account list reply is handled here; a reply under any other tag, such as "commit",
        // goes to handleTransactionResponse.
        if (beaconID.equalsIgnoreCase("fixed_deposit_accounts")) {
            String accnum;
            try {
                JSONObject object = new JSONObject(data);
                // get the request status
                int requestStatus = object.getInt(ApiKeys.STATUS);
                // Any status other than 1 adds no accounts but still refreshes the spinner below.
                if (requestStatus == 1) {
                    JSONObject dataObject = object.getJSONObject(ApiKeys.DATA);
                    JSONArray fixedDepositAccounts = dataObject.getJSONArray("fixedDepositAccounts");

                    // Each entry becomes an Account2 shown as "type-masked number-currency", e.g.
                    // "FD-<masked>-USD".
                    for (int i = 0; i < fixedDepositAccounts.length(); i++) {
                        JSONObject fixedDepositAccount = fixedDepositAccounts.getJSONObject(i);
                        String accountNumber = fixedDepositAccount.getString(ApiKeys.ACCOUNT_NUMBER);
                        String currency = fixedDepositAccount.getString("currency");
                        String accountType = fixedDepositAccount.getString("accountType");
                        try {
                            // If masking throws, the display name carries the text "null" in its
                            // middle, e.g. "FD-null-USD".
                            accnum = HomeUtils.maskString(accountNumber, 8);
                        } catch (Exception e) {
                            accnum = null;
                        }
                        String accountName = accountType + "-" + accnum + "-" + currency;
                        Account2 savingsAccount = new Account2(accountName, accountNumber, currency, null, null);
                        accounts.add(savingsAccount);
                    }
                }
                // Rebinding and notifying makes the spinner show the added items; the spinner then
                // reports a selection, which sets creditAccount.
                toAccountSpinner.setAdapter(accountAdapter);
                accountAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
            }
        } else {
            handleTransactionResponse(data);
        }


    }

    /**
     * Parses the deposit reply's "status" and "message". Status 1 shows a success dialog whose
     * action is ActivityCallbacks with type 11's neighbour value 29; any other status shows a
     * failure dialog with DISMISS_FIXED_DEPOSIT_DEPOSIT. Unparseable JSON or a missing key falls
     * to the generic error dialog.
     */
    public void handleTransactionResponse(String data) {
        try {
            JSONObject json = new JSONObject(data);
            // get the request status
            int status = json.getInt("status");
            // get the request message
            String message = json.getString("message");
            if (status == 1) {
                progressDialog.setTitle("Request Received Successfully");
                progressDialog.setMessage(message);
                progressDialog.setButtonText("OK");
                progressDialog.setCloseable(false);
                progressDialog.dialogButtonListener = null;
                progressDialog.dialogActionListener = new ActivityCallbacks(this, 29);
                progressDialog.display(2, false);
            } else {
                progressDialog.setTitle("Transaction Failed!");
                progressDialog.setMessage(message);
                progressDialog.setButtonText("OK");
                progressDialog.setCloseable(false);
                progressDialog.dialogButtonListener = null;
                progressDialog.dialogActionListener = DialogDismissAdapter.DISMISS_FIXED_DEPOSIT_DEPOSIT;
                progressDialog.display(1, false);
            }

        } catch (Exception e) {
            ViewHelpers.fillDialog(progressDialog, "Sorry...", "An Error  Occurred, Try again Later", "OK", false);
            progressDialog.dialogButtonListener = null;
            progressDialog.dialogActionListener = null;
            progressDialog.display(1, false);
        }
    }

    @Override
    public void onError(Throwable error) {
        // Stops when the fragment is detached or its activity is finishing, since getString and
        // the toast both need a live activity.
        if (getActivity() == null || getActivity().isFinishing()) return;
        progressDialog.dismiss();
        Toast.makeText(getActivity(), getString(R.string.unexpected_error), Toast.LENGTH_LONG).show();
    }
}
