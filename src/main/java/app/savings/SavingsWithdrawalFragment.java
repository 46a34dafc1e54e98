/*
 * Collects an early withdrawal from a lock savings account: the source spinner lists core accounts
 * and the destination spinner lists all accounts. The user enters an amount and confirms a
 * forfeiture warning. The spinner listeners set fromAccount, toAccount and currency and write
 * account-type flags into the shared params map, and onClick validates the amount and shows the
 * confirmation. onActivityResult sends the map through ApiClient.sendMap with the key "toa" and
 * this fragment as the static result listener. onResult updates the static progressDialog with the
 * outcome, and onError dismisses it and shows a toast.
 */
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

import app.models.Account2;
import config.ApiKeys;
import dialogs.MessageDialog;
import app.fragments.DialogDismissListener;
import app.handlers.DialogDismissAdapter;
import app.net.ApiClient;
import app.net.ApiClientFactory;
import app.net.Session;
import session.SessionUtils;
import app.standingorders.DialogActionListener;
import app.ui.DialogUtils;
import app.util.FormatUtils;
import app.util.HomeUtils;
import app.util.ScreenHelpers;
import app.util.ViewHelpers;
import app.validation.Validator;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class SavingsWithdrawalFragment extends Fragment implements View.OnClickListener, ApiClient.ResponseListener2 {
    public EditText amountEditText;
    /**
     * amount starts as "0" and is replaced by the entered text on each click of the submit button.
     */
    public String amount = "0", userAccount, fromAccount, toAccount, confirmPn, currency;
    /**
     * Static and shared across instances; each onCreateView replaces it, and onActivityResult,
     * onResult and onError all act on the current one.
     */
    public static MessageDialog progressDialog;
    /**
     * Keeps the account-type flags from the spinner listeners between selections; onActivityResult
     * adds the request fields to the same map and sends it.
     */
    public HashMap<String, String> params = new HashMap<>();
    public TextInputLayout amountLayout;
    public Account2 selectedAccount;
    public Session apiClient;

    public SavingsWithdrawalFragment() {
        // Required empty public constructor
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_savings_withdrawal, container, false);
        progressDialog = new MessageDialog(getActivity(), 5);
        ScreenHelpers.fillDialog(progressDialog, "Processing", "Making the Transfer....", false);
        progressDialog.cancelListener = null;
        progressDialog.dismissListener = null;
        progressDialog.setCancelable(false);
        progressDialog.colorController.setPrimaryColor(getResources().getColor(R.color.colorPrimary));
        progressDialog.colorController.setSecondaryColor(getResources().getColor(R.color.colorPrimary));
        apiClient = ApiClientFactory.create();

        amountLayout = v.findViewById(R.id.amount_TextInputLayout);


        //spinner one
        ArrayList<Account2> allAccounts = HomeUtils.getAllAccounts(getContext());
        ArrayAdapter dataAdapterAll = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, allAccounts);

        //spinner two
        ArrayList<Account2> coreAccounts = HomeUtils.getCoreAccounts(getContext());
        ArrayAdapter dataadapterAcounts = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, coreAccounts);

        //spinners
        Spinner mobileSpinner = (Spinner) v.findViewById(R.id.own_transfer_from_account_spinner);
        Spinner accountSpinner = (Spinner) v.findViewById(R.id.transfer_to_spinner_account);

        // The source spinner offers core accounts only, while the destination offers every
        // account.
        mobileSpinner.setAdapter(dataadapterAcounts);
        accountSpinner.setAdapter(dataAdapterAll);

        mobileSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedAccount = (Account2) parent.getSelectedItem();
                // Matches when the number minus its first two characters equals userAccount minus
                // its first three; for example "AB999" and "XYZ999" both give "999" and mark the
                // source as "wallet". It needs userAccount, assigned later in onCreateView, to be
                // non-null and at least three characters long.
                if (selectedAccount.accountNumber.substring(2).equalsIgnoreCase(userAccount.substring(3))) {
                    params.put(ApiKeys.ACCOUNT_TYPE, "wallet");
                } else {
                    params.put(ApiKeys.ACCOUNT_TYPE, "core");

                }
                // The source selection also sets the currency shown in the amount hint.
                fromAccount = selectedAccount.accountNumber;
                currency = selectedAccount.currency;
                amountLayout.setHint("Enter  Amount in " + currency);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Account2 account = (Account2) parent.getSelectedItem();
                // Same comparison for the destination, stored under transactionAccount so it does
                // not replace the source flag.
                if (account.accountNumber.substring(2).equalsIgnoreCase(userAccount.substring(3))) {
                    params.put("transactionAccount", "wallet");
                } else {
                    params.put("transactionAccount", "core");
                }
                toAccount = account.accountNumber;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        MaterialButton submitButton = (MaterialButton) v.findViewById(R.id.btn_transfer);
        submitButton.setOnClickListener(this);
        // Read after the listeners were attached; they depend on it for the suffix match.
        userAccount = SessionUtils.loadUserAccount(getActivity());
        SessionUtils.refresh(getActivity());
        ImageView backImageView = v.findViewById(R.id.bt_close);
        backImageView.setOnClickListener(this);
        TextView titleTextView = v.findViewById(R.id.transfer_title_TextView);
        // Requires arguments; a null bundle makes this line throw NullPointerException.
        titleTextView.setText(getArguments().getString("service"));
        amountEditText = v.findViewById(R.id.amount_EditText);
        return v;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Only request code 55 with RESULT_OK sends anything, and data must hold the
            // mConfirmPn extra.
            if (requestCode == 55) {
                confirmPn = data.getStringExtra("mConfirmPn");
                // A dialog already on screen keeps its current state instead of being rebuilt.
                if (!progressDialog.isShowing()) {
                    ScreenHelpers.fillDialog(progressDialog, "Processing", "Please Wait......", false);
                    progressDialog.cancelListener = null;
                    progressDialog.dismissListener = null;
                    progressDialog.setType(5, false);
                    progressDialog.colorController.setPrimaryColor(getResources().getColor(R.color.colorPrimary));
                    progressDialog.colorController.setSecondaryColor(getResources().getColor(R.color.colorPrimary));
                    progressDialog.show();
                }

                params.put(ApiKeys.SERVICE_NAME, "lockSaving");
                // The request is typed PrematureClosure, and the amount is the string validated in
                // onClick.
                params.put(ApiKeys.TYPE, "PrematureClosure");
                params.put("debitAccount", fromAccount);
                // fromAccount and toAccount are null if the matching spinner has made no
                // selection.
                params.put("creditaccount", toAccount);
                params.put("reqType", "INSERT");

                params.put(ApiKeys.AMOUNT, amount);
                params.put(ApiKeys.NARRATION, null);
                params.put(ApiKeys.CONFIRM_PN, confirmPn);
                // resultListener is static, so it holds this fragment until another caller
                // replaces it; onResult acts only when its key equals this same "toa" value.
                ApiClient.resultListener = this;
                ApiClient.sendMap(getActivity(), params, "toa");
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_close:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.btn_transfer:
                amount = amountEditText.getText().toString();
                // Non-numeric text fails Validator.isValidAmount first; amounts that pass but are
                // below 10 get the minimum error, so "5" is refused and "10" opens the
                // confirmation.
                if (!Validator.isValidAmount(amount)) {
                    amountEditText.setError("Enter a valid Amount");
                } else if (Integer.parseInt(amount) >= 10) {

                    final Dialog dialog = new Dialog(getContext());
                    WindowManager.LayoutParams layoutParams = ViewHelpers.prepareDialog(dialog, Window.FEATURE_NO_TITLE, R.layout.dialog_link_confimation, android.R.color.transparent, true);
                    DialogUtils.applyLayoutParams(dialog, layoutParams);
                    // The wrap-content size is applied with setAttributes after show(), so the
                    // window takes the size of its content.
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    // The confirmation shows only the last four characters of the destination account.
                    String fromAccountMasked = FormatUtils.maskAllButLast4(toAccount);
                    TextView textView = (TextView) dialog.findViewById(R.id.action_TextView);
                    textView.setText(Html.fromHtml("Are you sure you want to Unlock  and withdraw  from your savings account?  <br> Please note that withdrawing before Maturity date will cause all your earned interest to be forfeited.  <br>  Withdraw  to  A/C Number  " + fromAccountMasked + ""));
                    dialog.findViewById(R.id.btn_cancel).setOnClickListener(new DialogDismissListener(dialog, 10));
                    // OK passes the dialog and this fragment to DialogActionListener; sending
                    // happens only later, in onActivityResult.
                    dialog.findViewById(R.id.btn_ok).setOnClickListener(new DialogActionListener(this, dialog, 12));
                    dialog.show();
                    dialog.getWindow().setAttributes(layoutParams);

                } else {
                    amountEditText.setError("Amount Cannot be less than 10");
                }
                break;
        }
    }

    @Override
    public final void onError(Throwable throwable) {
        // Does nothing when the activity is gone or finishing, so a late failure does not touch a
        // closed screen.
        if (getActivity() != null && !getActivity().isFinishing()) {
            progressDialog.dismiss();
            throwable.getMessage();
            Toast.makeText(getActivity(), getString(R.string.unexpected_error), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The values are read but not kept; onCreateView reads service again directly.
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
            getArguments().getString("service");
            getArguments().getString("dec");
            getArguments().getString("lockSavingAccount");

        }
    }

    /**
     * onResponse is method, used by response result to display corresponding user interface for the success/failure
     * and also a successful or failure notification.
     *
     * @param response Server reply.
     */
    @Override
    public final void onResult(String response, String key) {
        // Replies under any other key are ignored, leaving the progress dialog as it was.
        if (key.equalsIgnoreCase("toa")) {
            try {
                JSONObject obj = new JSONObject(response);
                // The reply must be a JSON object with status and message; a missing key or bad
                // JSON goes to the catch block.
                int status = obj.getInt("status");
                String message = obj.getString("message");
                // Status 1 is success: a type 2 dialog whose dismiss listener is DismissAction
                // built with this fragment and 1. Any other status shows a type 1 failure dialog
                // with DISMISS_SAVINGS_WITHDRAWAL.
                if (status == 1) {
                    progressDialog.setTitle("Request Received Successfully");
                    progressDialog.setMessage(message);
                    progressDialog.setButtonText("OK");
                    progressDialog.setCloseOnAction(false);
                    progressDialog.cancelListener = null;
                    progressDialog.dismissListener = new DismissAction(this, 1);
                    progressDialog.setType(2, false);
                } else {

                    progressDialog.setTitle("Transaction Failed!");
                    progressDialog.setMessage(message);
                    progressDialog.setButtonText("OK");
                    progressDialog.setCloseOnAction(false);
                    progressDialog.cancelListener = null;
                    progressDialog.dismissListener = DialogDismissAdapter.DISMISS_SAVINGS_WITHDRAWAL;
                    progressDialog.setType(1, false);
                }
            } catch (Exception e) {
                // On a parse failure the progress dialog is simply dismissed and no message is
                // shown.
                e.getMessage();
                progressDialog.dismiss();
            }
        }
    }
}
