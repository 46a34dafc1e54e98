package app.savings;

import android.app.Activity;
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

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import config.ApiKeys;
import dialogs.MessageDialog;
import app.fragments2.DialogCancelListener;
import app.handlers.DialogDismissAdapter;
import app.models.Account2;
import app.net.ApiClient;
import app.net.ApiClientFactory;
import app.net.Session;
import session.SessionUtils;
import app.standingorders.ActionClickListener;
import app.ui.DialogUtils;
import app.util.FormatUtils;
import app.util.HomeUtils;
import app.validation.Validator;

/**
 * Withdraws from a lock savings account into a chosen account. The user confirms in a dialog and
 * then supplies a PIN before the "toa" request is sent.
 */
public class WithdrawLockSavingsFragment extends Fragment implements View.OnClickListener,
        ApiClient.ResponseListener2 {

    public String userAccount, debitAccount, creditAccount, currency;
    /**
     * amount stays "0" until a tap on the transfer button replaces it with the entered text.
     */
    public String amount = "0", confirmPin;

    public Account2 selectedAccount;
    public TextInputLayout amountLayout;
    public EditText amountEditText;

    public static MessageDialog progressDialog;
    public Session apiClient;

    public HashMap<String, String> requestParams = new HashMap<>();

    public WithdrawLockSavingsFragment() {
        // Required empty public constructor
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString(ARG_PARAM1);
            getArguments().getString(ARG_PARAM2);
            getArguments().getString("service");
            getArguments().getString("dec");
            getArguments().getString("lockSavingAccount");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_savings_withdrawal, container, false);

        // Built once per view. onActivityResult resets the title and message before showing it.
        progressDialog = new MessageDialog(getActivity(), 5);
        progressDialog.setTitle("Processing");
        progressDialog.setMessage("Making the Transfer....");
        progressDialog.setButtonsVisible(false);
        progressDialog.setCancelListener(null);
        progressDialog.setOnOkListener(null);
        progressDialog.setCancelable(false);
        progressDialog.setPrimaryColor(getResources().getColor(R.color.colorPrimary));
        progressDialog.setAccentColor(getResources().getColor(R.color.colorPrimary));

        apiClient = ApiClientFactory.create();

        amountLayout = view.findViewById(R.id.amount_TextInputLayout);

        //account details
        ArrayList<Account2> recentAccounts = HomeUtils.loadRecentItems(getContext());
        // The source list comes from favourites and the destination list from recent items, so the
        // two spinners can offer different accounts.
        ArrayList<Account2> favoriteAccounts = HomeUtils.loadFavoritesLegacy(getContext());
        ArrayAdapter<Account2> fromAccountAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, favoriteAccounts);
        ArrayAdapter<Account2> toAccountAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, recentAccounts);

        final Spinner fromAccountSpinner = view.findViewById(R.id.own_transfer_from_account_spinner);
        final Spinner toAccountSpinner = view.findViewById(R.id.transfer_to_spinner_account);

        fromAccountSpinner.setAdapter(fromAccountAdapter);
        toAccountSpinner.setAdapter(toAccountAdapter);

        fromAccountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedAccount = (Account2) parent.getSelectedItem();
                //check if selected account is wallet or core
                if (selectedAccount.accountNumber.substring(2).equalsIgnoreCase(userAccount.substring(3))) {
                    requestParams.put(ApiKeys.TRANSACTING_ACCOUNT, "wallet");
                } else {
                    requestParams.put(ApiKeys.TRANSACTING_ACCOUNT, "core");
                }
                debitAccount = selectedAccount.accountNumber;
                currency = selectedAccount.currency;
                // The amount hint follows the currency of the selected source account.
                amountLayout.setHint("Enter  Amount in " + currency);

            }

            @Override
            public final void onNothingSelected(AdapterView<?> parent) {

            }


        }
        );

        toAccountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This local shadows the field, so the field selectedAccount always refers to the
                // source spinner.
                Account2 selectedAccount = (Account2) parent.getSelectedItem();
                //check if selected account is wallet or core
                if (selectedAccount.accountNumber.substring(2).equalsIgnoreCase(userAccount.substring(3))) {
                    // The destination's wallet/core flag goes in under "transactionAccount".
                    // Choosing in either spinner changes the map the request uses.
                    requestParams.put("transactionAccount", "wallet");
                } else {
                    requestParams.put("transactionAccount", "core");
                }
                creditAccount = selectedAccount.accountNumber;
            }

            @Override
            public final void onNothingSelected(AdapterView<?> parent) {

            }


        }
        );

        MaterialButton btn_transfer = view.findViewById(R.id.btn_transfer);
        btn_transfer.setOnClickListener(this);

        userAccount = SessionUtils.getCurrentAccount(getActivity());

        SessionUtils.refreshSession(getActivity());
        ImageView bt_close = (ImageView) view.findViewById(R.id.bt_close);


        bt_close.setOnClickListener(this);

        TextView title = view.findViewById(R.id.transfer_title_TextView);
        title.setText("Deposit Into Fixed Account");

        amountEditText = view.findViewById(R.id.amount_EditText);


        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_transfer:


                // amount is assigned inside the condition, so it holds the raw text even when
                // validation fails.
                if (!Validator.isValidNumber(amount = amountEditText.getText().toString())){
                    amountEditText.setError("Enter a valid Amount");
                    return;
                }

                // The minimum is 10. parseInt throws NumberFormatException if the validated text
                // is not a whole number.
                if (Integer.parseInt(amount) < 10) {

                    amountEditText.setError("Amount Cannot be less than 10");
                } else {



                    /**
                     * Show a confirmation Dialog.
                     */
                    final Dialog dialog= new Dialog(getContext());
                    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_link_confimation);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog.setCancelable(true);
                    DialogUtils.applyWindowParams(dialog,params);
                    params.width= WindowManager.LayoutParams.WRAP_CONTENT;
                    params.height=WindowManager.LayoutParams.WRAP_CONTENT;

                    // The confirmation names the source account only by its last four characters.
                    String dedit = FormatUtils.maskAllButLast4(debitAccount);

                    TextView action = (TextView)dialog.findViewById(R.id.action_TextView);
                    action.setText(Html.fromHtml("Are you sure you want to Unlock  and withdraw  from your savings account? " +
                            " <br> Please note that withdrawing before Maturity date will cause all your earned interest to be forfeited. "+ " <br>" +
                            "  Withdraw " +  " to " +
                            " A/C Number  " + dedit));


                    dialog.findViewById(R.id.btn_cancel).setOnClickListener(new DialogCancelListener(dialog,9));

                    // The OK button does not send the withdrawal. That happens only in
                    // onActivityResult, after a code-55 result carries the PIN.
                    dialog.findViewById( R.id.btn_ok).setOnClickListener(new ActionClickListener(this, dialog,12));



                    dialog.show();
                    dialog.getWindow().setAttributes(params);


                }
                break;
            case R.id.bt_close:

                getActivity().getSupportFragmentManager().popBackStack();

                break;


            default:
                break;
        }
    }


    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // result of the PIN confirmation
            if (requestCode == 55) {
                confirmPin = data.getStringExtra("mConfirmPn");
                //show progress dialog
                if (!progressDialog.isShowing()) {
                    progressDialog.setTitle("Processing");
                    progressDialog.setMessage("Please Wait......");
                    progressDialog.setButtonsVisible(false);
                    progressDialog.setCancelListener(null);
                    progressDialog.setOnOkListener(null);
                    progressDialog.setViewType(5);
                    progressDialog.setPrimaryColor(getResources().getColor(R.color.colorPrimary));
                    progressDialog.setAccentColor(getResources().getColor(R.color.colorPrimary));
                    progressDialog.show();
                }
                //send request
                requestParams.put(ApiKeys.PRODUCT_TYPE, "lockSaving");
                // The keys are sent exactly as spelled here, including the lower-case
                // "creditaccount" and "reqType".
                requestParams.put(ApiKeys.REQUEST_TYPE, "PrematureClosure");
                requestParams.put("debitAccount", debitAccount);
                requestParams.put("creditaccount", creditAccount);
                requestParams.put("reqType", "INSERT");
                requestParams.put(ApiKeys.AMOUNT, amount);
                // HashMap accepts null values, so this key is present with a null value.
                requestParams.put(ApiKeys.OPTIONAL_FIELD, null);
                requestParams.put(ApiKeys.CONFIRM_PIN, confirmPin);

                // The listener is static and shared, so it must be assigned before sending or the
                // reply goes to another screen.
                ApiClient.resultListener = this;
                ApiClient.sendMap(getActivity(), requestParams, "toa");

            }
        }
    }

    @Override
    public final void onFailure(Throwable t) {


        // The dialog is dismissed and the toast shown only while the activity is alive, since
        // getString needs an attached fragment.
        if (getActivity() != null && !getActivity().isFinishing()) {
            progressDialog.dismiss();
            t.getMessage();
            Toast.makeText(getActivity(),
                    getString(R.string.unexpected_error),
                    Toast.LENGTH_LONG)
                    .show();
        }
    }

    @Override
    public final void onResponse(String response, String requestLabel) {
        if (requestLabel.equalsIgnoreCase("toa")) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                int status = jsonObject.getInt("status");
                String message = jsonObject.getString("message");

                if (status == 1) {
                    progressDialog.setTitle("Request Received Successfully");
                    progressDialog.setMessage(message);
                    progressDialog.setPositiveText("OK");
                    progressDialog.setButtonsVisible(false);
                    progressDialog.setCancelListener(null);
                    progressDialog.setOnOkListener(new DismissAction(this, 3));
                    progressDialog.setViewType(2);
                } else {
                    progressDialog.setTitle("Transaction Failed!");
                    progressDialog.setMessage(message);
                    progressDialog.setPositiveText("OK");
                    progressDialog.setButtonsVisible(false);
                    progressDialog.setCancelListener(null);
                    progressDialog.setOnOkListener(DialogDismissAdapter.DISMISS_NONE);
                    progressDialog.setViewType(1);
                }
            } catch (Exception e) {
                // On a parse error the progress dialog is dismissed and no message is shown.
                e.getMessage();

                progressDialog.dismiss();
            }
        }
    }
}
