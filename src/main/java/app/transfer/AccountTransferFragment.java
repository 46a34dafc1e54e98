/*
 * Runs a funds transfer between a chosen source account and a saved recipient, in two server round
 * trips. onCreateView fills the source spinner from an encrypted account list in the default
 * SharedPreferences and the recipient spinner from HomeUtils.loadFavoritesAlt; the spinner
 * listeners then record the chosen accounts, currency and a wallet/core flag. onClick validates
 * the amount and the selection, then sends a FORECAST request for charges. onChargesResult shows a
 * confirmation dialog, and onActivityResult for request 55 sends the encrypted INSERT request.
 * requestParams and the static progressDialog carry state between all of these steps.
 */
package app.transfer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.ixranor.kps.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import dialogs.MessageDialog;
import config.ApiKeys;
import app.dialog.DialogDismisser;
import app.fragments.DialogDismissListener;
import app.handlers.DialogDismissAdapter;
import app.util.HomeUtils;
import com.google.gson.Gson;
import app.models.Account2;
import app.net.ApiClient;
import app.net.ApiClientFactory;
import app.net.Session;
import app.standingorders.DialogActionListener;
import app.ui.DialogUtils;
import app.util.FormatUtils;
import response.MessageResponse;
import response.TransactionError;
import session.ListTypeToken;
import session.SessionUtils;
import app.util.ScreenHelpers;
import app.util.ViewHelpers;
import app.validation.Validator;

public class AccountTransferFragment extends DialogFragment implements View.OnClickListener, ApiClient.ResponseListener, ApiClient.ResultCallback {

    /**
     * TransferMenuFragment.openFragment writes the same literal keys "param1", "param2" and
     * "service", so renaming a key on one side breaks the hand-off.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "service";

    /**
     * Transfer state: senderAccount, currency and recipientAccount come from the spinner
     * listeners, accountPrefix from onCreateView and amount from onClick. showConfirmation and
     * onActivityResult read them again later.
     */
    public String accountPrefix,currency,service,senderAccount,recipientAccount,amount;
    public Account2 selectedFromAccount;
    public EditText amountField;
    public Session requestManager;
    /**
     * One map is reused for both the charges request and the final request. Keys put earlier,
     * including the transaction account flag set by the listeners, stay in the map for later
     * requests unless they are overwritten.
     */
    public HashMap<String, String> requestParams = new HashMap<>();
    /**
     * Static, so all instances share one progress dialog. Each onCreateView replaces it, and every
     * server callback updates whichever dialog is current.
     */
    public static MessageDialog progressDialog;
    public TextInputLayout amountLayout;

    public String fromAccount;
    public String transferTitle;

    public String confirmPhoneNumber;

    public AccountTransferFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, fromAccount, transferTitle and service stay null. For openFragment(f,
        // "own", "Own transfer") they become "OWN", "Own transfer" and "fundsTransfer".
        if (getArguments() != null) {
            fromAccount = getArguments().getString(ARG_PARAM1);
            transferTitle = getArguments().getString(ARG_PARAM2);
            service = getArguments().getString(ARG_PARAM3);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_ftown, container, false);

        // The dialog is built here but not shown. onClick and onActivityResult reconfigure and
        // show it only when it is not already showing.
        progressDialog = new MessageDialog(getActivity(), 5);
        ScreenHelpers.fillDialog(progressDialog, "Processing", "Making the Transfer....", false);
        progressDialog.callback = null;
        progressDialog.confirmListener = null;
        progressDialog.setCancelable(false);
        progressDialog.style.setPrimaryColor(getResources().getColor(R.color.colorPrimary));
        progressDialog.style.setSecondaryColor(getResources().getColor(R.color.colorPrimary));

        requestManager = ApiClientFactory.create();

        amountLayout = v.findViewById(R.id.amount_TextInputLayout);

        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(getContext());

        final Gson gson = new Gson();

        List <Account2> ownAccounts = new ArrayList<>();

        // The stored value is an encrypted JSON list of accounts. An empty string, meaning nothing
        // is saved, leaves the source spinner with an empty list.
        final String subscribedAccounts = sharedPreferences.getString("BPQT6W4qkJ9quGkd7qgrSHsLr","");

        if (!subscribedAccounts.equalsIgnoreCase("")){
            // Decrypts with the app key, then Gson rebuilds a List<Account2> using the type held
            // by ListTypeToken.
            final String s = Validator.decrypt(ApiKeys.getKey(),subscribedAccounts);
            Type type = new ListTypeToken().type;

            ownAccounts = gson.fromJson(s,type);
        }

        ArrayAdapter<Account2> ownAccountsArrayAdapter =new ArrayAdapter<Account2>(getActivity(), android.R.layout.simple_spinner_dropdown_item, ownAccounts);

        List <Account2> transferAccounts = HomeUtils.loadFavoritesAlt(getContext());

        ArrayAdapter<Account2> transferAccountsArrayAdapter = new ArrayAdapter<Account2>(getActivity(), android.R.layout.simple_spinner_dropdown_item, transferAccounts);

        Spinner fromSpinner = (Spinner) v.findViewById(R.id.own_transfer_from_account_spinner);
        Spinner toSpinner = (Spinner) v.findViewById(R.id.transfer_to_spinner_account);

        fromSpinner.setAdapter(ownAccountsArrayAdapter);
        toSpinner.setAdapter(transferAccountsArrayAdapter);

        fromSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Account2 account= (Account2) adapterView.getSelectedItem();

                selectedFromAccount=account;

                // Compares the account number without its first two characters to the prefix
                // without its first three. For example, account "AB5001" and prefix "XYZ5001" both
                // reduce to "5001", which gives "wallet"; any other pair gives "core".
                if(selectedFromAccount.accountNumber.substring(2).equalsIgnoreCase(accountPrefix.substring(3))){
                    requestParams.put(ApiKeys.KEY_TRANSACTION_ACCOUNT, "wallet");

                }else{
                    requestParams.put(ApiKeys.KEY_TRANSACTION_ACCOUNT,"core");
                }


                senderAccount=selectedFromAccount.accountNumber;

                currency=selectedFromAccount.currency;

                // The amount hint follows the currency of the chosen source account, for example
                // "Enter  Amount in USD".
                amountLayout.setHint(ViewHelpers.newBuilder("Enter  Amount in ").append(currency).toString());

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        toSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Account2 account2= (Account2) adapterView.getSelectedItem();

                // Same suffix test as the source spinner, but the result is written under the
                // literal key "transactionAccount".
                if(account2.accountNumber.substring(2).equalsIgnoreCase(accountPrefix.substring(3))){
                    requestParams.put("transactionAccount", "wallet");

                }else{
                    requestParams.put("transactionAccount","core");
                }

                recipientAccount=account2.accountNumber;

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        MaterialButton send_btn=v.findViewById(R.id.btn_transfer);
        send_btn.setOnClickListener(this);

        // Both spinner listeners call substring on this value, so it must be set before a
        // selection is handled.
        accountPrefix= SessionUtils.getAccountPrefix(getActivity());

        SessionUtils.keepAlive(getActivity());

        ImageView btClose=v.findViewById(R.id.bt_close);
        btClose.setOnClickListener(this);

        TextView title=v.findViewById(R.id.transfer_title_TextView);

        title.setText(transferTitle);

        amountField=v.findViewById(R.id.amount_EditText);

        return v;

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.bt_close:
                // Pops the back-stack entry that openFragment added, which returns the user to the
                // transfer menu.
                getActivity().getSupportFragmentManager().popBackStack();
                break;

            case R.id.btn_transfer:

                // The checks run in order and the first one that fails stops the transfer: amount
                // format, then a minimum of 10 (so "5" shows the minimum error), then a chosen
                // source, then a source that differs from the recipient, compared ignoring case.
                amount= ViewHelpers.trimmedText(amountField);

                if(!Validator.isValidAmount(amount)){
                    amountField.setError("Enter a valid Amount");
                }else if(Integer.parseInt(amount)<10){
                    amountField.setError("Amount cannot be less than 10");
                }else if (senderAccount == null){
                    Toast.makeText(getActivity(),
                        "Select an Account to send from", Toast.LENGTH_LONG).show();
                }else if (senderAccount.equalsIgnoreCase(recipientAccount)){

                    Toast.makeText(getActivity(),
                        "You can't send to the same Account", Toast.LENGTH_LONG).show();

                }

                else{

                    // The shared dialog is switched to a wait state only when it is not already
                    // visible, so a second tap while waiting does not reset it.
                    if(!progressDialog.isShowing()) {
                        ScreenHelpers.fillDialog(progressDialog,"Getting Charges", "Please wait....", false);
                        progressDialog.callback = null;
                        progressDialog.confirmListener = null;
                        progressDialog.changeAlertType(5, false);
                        progressDialog.style.setPrimaryColor(getResources().getColor(R.color.colorPrimary));
                        progressDialog.style.setSecondaryColor(getResources().getColor(R.color.colorPrimary));

                        progressDialog.show();
                    }

                    // Charges request: carries the same transfer data as the final request, but
                    // with reqType FORECAST and no phone number.
                    requestParams.put(ApiKeys.KEY_SOURCE_ACC, fromAccount);
                    requestParams.put(ApiKeys.KEY_SERVICE, service);
                    requestParams.put("sender", senderAccount);
                    requestParams.put("recipient", recipientAccount);
                    requestParams.put(ApiKeys.KEY_AMOUNT, amount);
                    requestParams.put(ApiKeys.KEY_XREF, null);
                    requestParams.put("service", "fundsTransfer");
                    requestParams.put("reqType", "FORECAST");

                    // Registers this fragment as the charges listener before the call, so the
                    // reply comes back to onChargesResult or onChargesError.
                    ApiClient.chargesListener = this;
                    ApiClient.sendCharges(getActivity(), requestParams);

                }

                break;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the dialog's title bar so that only the inflated layout is shown.
        dialog.requestWindowFeature(STYLE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onError(@NonNull MessageResponse response) {

        // Handles the reply to the final request. Status 1 turns the progress dialog into a
        // success notice and any other status into a failure notice; both show the server message
        // and an OK button.
        try {
            String message = response.message;

            if (response.status == 1) {
                progressDialog.setTitleText("Request Received Successfully");
                progressDialog.setContentText(message);
                progressDialog.setConfirmText("OK");
                progressDialog.showCancelButton(false);
                progressDialog.callback = null;
                progressDialog.confirmListener = DialogDismisser.DISMISS_SIX;
                progressDialog.changeAlertType(2, false);
                return;
            }
            progressDialog.setTitleText("Transaction Failed!");
            progressDialog.setContentText(message);
            progressDialog.setConfirmText("OK");
            progressDialog.showCancelButton(false);
            progressDialog.callback = null;
            progressDialog.confirmListener = DialogDismisser.DISMISS_SIX;
            progressDialog.changeAlertType(1, false);

        } catch (Exception e) {
            progressDialog.dismiss();
            Toast.makeText(getActivity(), getString(R.string.unexpected_error), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onChargesResult(@NonNull TransactionError error) {
        // Charges given: confirm them, then the PIN step (request 55) makes the transfer.
        if (error.status == 1) {
            progressDialog.dismiss();
            showConfirmation(error.charges);
            return;
        }
        // Any other status turns the progress dialog into a failure notice with the server
        // message. Its OK action is DialogDismissAdapter.DISMISS_ACCOUNT_TRANSFER, not the
        // DISMISS_SIX used in onError.
        progressDialog.setTitleText("Transaction Failed!");
        progressDialog.setContentText(error.message);
        progressDialog.setConfirmText("OK");
        progressDialog.showCancelButton(false);
        progressDialog.callback = null;
        progressDialog.confirmListener = DialogDismissAdapter.DISMISS_ACCOUNT_TRANSFER;
        progressDialog.changeAlertType(1, false);
    }

    /** The confirm dialog: amount, both masked accounts and charges; OK asks for the PIN. */
    public final void showConfirmation(String charges) {
        Dialog dialog = new Dialog(getContext());
        // The layout params returned here are sized to wrap their content and are applied to the
        // window only after show().
        WindowManager.LayoutParams lp = ViewHelpers.prepareDialog(dialog, Window.FEATURE_NO_TITLE, R.layout.dialog_link_confimation, android.R.color.transparent, true);
        DialogUtils.copyWindowAttributes(dialog, lp);
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Html.fromHtml renders the <br> tags as line breaks. Currency, amount and both accounts
        // come from the state saved by the spinners and onClick.
        String message = "You are about to transfer " + currency + " : " + amount
                + " <br> From A/C Number " + FormatUtils.maskAllButLast4(senderAccount)
                + " <br> To A/C Number " + FormatUtils.maskAllButLast4(recipientAccount)
                + " <br> Charges " + currency + " : " + charges;
        ((TextView) dialog.findViewById(R.id.action_TextView)).setText(Html.fromHtml(message));
        // Cancel closes the dialog through DialogDismissListener; OK passes this fragment and the
        // dialog to DialogActionListener.
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new DialogDismissListener(dialog, 3));
        dialog.findViewById(R.id.btn_ok).setOnClickListener(new DialogActionListener(this, dialog, 5));
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    @Override
    public void onFailure(@NonNull Throwable throwable) {
        // getString and the toast need an attached activity that is not finishing, so both are
        // skipped once the screen is going away.
        if (getActivity() != null && !getActivity().isFinishing()) {
            progressDialog.dismiss();
            Toast.makeText(getActivity(), getString(R.string.unexpected_error), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onChargesError(@NonNull Throwable throwable) {
        // Same guard as onFailure, applied to a failed charges call.
        if (getActivity() != null && !getActivity().isFinishing()) {
            progressDialog.dismiss();
            Toast.makeText(getActivity(), getString(R.string.unexpected_error), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 55 continues. The phone number returned in the
        // extra "mConfirmPn" is sent along with the transfer.
        if (resultCode == Activity.RESULT_OK) {
                if (requestCode == 55) {
                    confirmPhoneNumber = data.getStringExtra("mConfirmPn");

                    if (!progressDialog.isShowing()) {
                        ScreenHelpers.fillDialog(progressDialog,"Processing", "Sending your request....", false);
                        progressDialog.callback = null;
                        progressDialog.confirmListener = null;
                        progressDialog.changeAlertType(5, false);
                        progressDialog.style.setPrimaryColor(getResources().getColor(R.color.colorPrimary));
                        progressDialog.style.setSecondaryColor(getResources().getColor(R.color.colorPrimary));

                        progressDialog.show();
                    }
                    // Final request: reuses the map from the charges request, replaces reqType
                    // with INSERT, and adds the fixed account name "Own Account", the currency and
                    // the phone number.
                    requestParams.put(ApiKeys.KEY_SERVICE, service);
                    requestParams.put("sender", senderAccount);
                    requestParams.put("recipient", recipientAccount);
                    requestParams.put(ApiKeys.KEY_SOURCE_ACC, fromAccount);
                    requestParams.put(ApiKeys.KEY_AMOUNT, amount);
                    requestParams.put("accountName", "Own Account");
                    requestParams.put("currency", currency);
                    requestParams.put("reqType", "INSERT");
                    requestParams.put(ApiKeys.KEY_PHONE, confirmPhoneNumber);
                    requestParams.put(ApiKeys.KEY_XREF, null);


                    requestParams.toString();

                    // The whole map is turned into JSON, encrypted with the app key and sent as
                    // one string. The charges call, by contrast, is given the map itself.
                    String json = new JSONObject(requestParams).toString();

                    String encrypt = Validator.encrypt(ApiKeys.getKey(), json);

                    // Registers this fragment as the listener for the reply to the final request.
                    ApiClient.dashboardListener = this;
                    ApiClient.sendRequest(getActivity(), encrypt);

        }

    }
    }}
