/*
 * Collects a lock-savings deposit: the user picks a source from all accounts and a destination
 * from core accounts, enters an amount and confirms in a dialog. The spinner listeners fill
 * debitAccount, creditAccount and currency and write account-type flags into the shared params
 * map, and onClick validates the amount and shows the confirmation. The request is built only in
 * onActivityResult, on request code 55 with RESULT_OK. There the confirmPn value is added, the map
 * is serialized to JSON and encrypted, and it is sent with this fragment registered as the static
 * ApiClient callback. onError turns the static progressDialog into a success or failure message.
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

import androidx.fragment.app.DialogFragment;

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
import response.MessageResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONObject;

public class SavingsDepositFragment extends DialogFragment implements View.OnClickListener, ApiClient.ResultCallback {
    public EditText amountEditText;
    public String amount, userAccount, debitAccount, creditAccount, confirmPn, currency;
    /**
     * Static and shared across instances; onCreateView replaces it, and onActivityResult and
     * onError both update this same instance.
     */
    public static MessageDialog progressDialog;
    /**
     * Filled in two stages: the spinner listeners put the account-type entries whenever a
     * selection changes, and onActivityResult adds the rest just before sending, so entries from
     * earlier selections stay in the map.
     */
    public HashMap<String, String> params = new HashMap<>();
    public TextInputLayout amountLayout;
    public Account2 selectedAccount;
    public Session apiClient;

    public SavingsDepositFragment() {
        // Required empty public constructor
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_savings_deposit, container, false);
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
        // ArrayAdapter shows each row as the text returned by Account2.toString().
        ArrayAdapter dataAdapterAll = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, allAccounts);

        //spinner two
        ArrayList<Account2> coreAccounts = HomeUtils.getCoreAccounts(getContext());
        ArrayAdapter dataadapterAcounts = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, coreAccounts);

        //spinners
        Spinner mobileSpinner = (Spinner) v.findViewById(R.id.own_transfer_from_account_spinner);
        Spinner accountSpinner = (Spinner) v.findViewById(R.id.transfer_to_spinner_account);

        // The source spinner lists every account; the destination spinner lists core accounts
        // only.
        mobileSpinner.setAdapter(dataAdapterAll);
        accountSpinner.setAdapter(dataadapterAcounts);

        mobileSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedAccount = (Account2) parent.getSelectedItem();
                // Compares the selected number without its first two characters to userAccount
                // without its first three; for example "AB12345" and "XYZ12345" both reduce to
                // "12345", so the entry becomes "wallet". A number shorter than two characters or
                // a userAccount shorter than three throws StringIndexOutOfBoundsException, and
                // userAccount, assigned further down in onCreateView, must be non-null.
                if (selectedAccount.accountNumber.substring(2).equalsIgnoreCase(userAccount.substring(3))) {
                    params.put(ApiKeys.ACCOUNT_TYPE, "wallet");
                } else {
                    params.put(ApiKeys.ACCOUNT_TYPE, "core");

                }
                // The chosen account also sets the currency used in the hint, the confirmation
                // text and the request.
                debitAccount = selectedAccount.accountNumber;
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
                // Same suffix match as the source spinner, but stored under transactionAccount so
                // the two flags do not overwrite each other.
                if (account.accountNumber.substring(2).equalsIgnoreCase(userAccount.substring(3))) {
                    params.put("transactionAccount", "wallet");
                } else {
                    params.put("transactionAccount", "core");
                }
                creditAccount = account.accountNumber;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        MaterialButton submitButton = (MaterialButton) v.findViewById(R.id.btn_transfer);
        submitButton.setOnClickListener(this);
        // userAccount is read here, after the spinner listeners were attached; they use it in
        // their suffix comparison.
        userAccount = SessionUtils.loadUserAccount(getActivity());
        SessionUtils.refresh(getActivity());
        ImageView backImageView = v.findViewById(R.id.bt_close);
        backImageView.setOnClickListener(this);
        TextView titleTextView = v.findViewById(R.id.transfer_title_TextView);
        // getArguments() must be non-null here, otherwise reading service throws
        // NullPointerException.
        titleTextView.setText(getArguments().getString("service"));
        amountEditText = v.findViewById(R.id.amount_EditText);
        return v;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 55) {
                confirmPn = data.getStringExtra("mConfirmPn");
                // If the dialog is already visible, it keeps its current text and is not shown a
                // second time.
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
                params.put(ApiKeys.TYPE, "deposit");
                // These values come from the last spinner selections and the last validated click;
                // a spinner that has fired no selection leaves its account null.
                params.put("debitAccount", debitAccount);
                params.put("creditAccount", creditAccount);
                params.put("currency", currency);
                params.put("reqType", "INSERT");
                params.put(ApiKeys.AMOUNT, amount);
                params.put(ApiKeys.CONFIRM_PN, confirmPn);
                params.put(ApiKeys.NARRATION, null);
                // The whole map, including the account-type entries set by the spinner listeners,
                // is serialized to one JSON string and encrypted with ApiKeys.getUrl() before it
                // is sent.
                String payload = Validator.encrypt(ApiKeys.getUrl(),new JSONObject(params).toString());
                // dashboardListener is static, so this assignment replaces any earlier registrant
                // and keeps a reference to this fragment until the next assignment.
                ApiClient.dashboardListener = this;
                ApiClient.sendRequest(getActivity(), payload);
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
                // amount keeps the entered text; that string, not a parsed number, is what goes
                // into the request.
                amount = amountEditText.getText().toString();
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
                    // The confirmation masks the source account to its last four characters.
                    String creditAccountMasked = FormatUtils.maskAllButLast4(debitAccount);
                    TextView textView = (TextView) dialog.findViewById(R.id.action_TextView);
                    textView.setText(Html.fromHtml("You are about to deposit " + currency + " : " + amount + " into your savings account  <br> Deposit  from  A/C Number  <br>" + creditAccountMasked + ""));
                    dialog.findViewById(R.id.btn_cancel).setOnClickListener(new DialogDismissListener(dialog, 11));
                    // OK hands the dialog and this fragment to DialogActionListener; the transfer
                    // itself is sent only from onActivityResult, not from this dialog.
                    dialog.findViewById(R.id.btn_ok).setOnClickListener(new DialogActionListener(this, dialog, 13));
                    dialog.show();
                    dialog.getWindow().setAttributes(layoutParams);

                } else {
                    amountEditText.setError("Amount Cannot be less than 10");
                }
                break;
        }
    }

    @Override
    public final void onFailure(Throwable throwable) {
        // Checks that the host activity exists and is not finishing before touching the dialog or
        // showing the toast, so a failure arriving after the screen closed is dropped.
        if (getActivity() != null && !getActivity().isFinishing()) {
            progressDialog.dismiss();
            Toast.makeText(getActivity(), getString(R.string.unexpected_error), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The arguments are read but none is stored; onCreateView reads service from them again.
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
    public final void onError(MessageResponse result) {
        try {
            // A null result throws here and falls into the catch block below.
            Objects.requireNonNull(result);
            String message = result.message;
            if (result.status == 1) {
                progressDialog.setTitle("Request Received Successfully");
                progressDialog.setMessage(message);
                progressDialog.setButtonText("OK");
                progressDialog.setCloseOnAction(false);
                progressDialog.cancelListener = null;
                progressDialog.dismissListener = DialogDismissAdapter.DISMISS_SAVINGS_DEPOSIT;
                progressDialog.setType(2, false);
                // Returning here keeps the failure settings below from overwriting the success
                // dialog.
                return;
            }
            progressDialog.setTitle("Transaction Failed!");
            progressDialog.setMessage(message);
            progressDialog.setButtonText("OK");
            progressDialog.setCloseOnAction(false);
            progressDialog.cancelListener = null;
            progressDialog.dismissListener = DialogDismissAdapter.DISMISS_SAVINGS_DEPOSIT;
            progressDialog.setType(1, false);
        }catch (Exception ex){
            ViewHelpers.fillDialogWithError(progressDialog, "Sorry...", ex, "OK", false);
            progressDialog.cancelListener = null;
            progressDialog.dismissListener = null;
            progressDialog.setType(1, false);
        }
    }
}
