/*
 * Opens a lock-savings account from a form where the user picks a funding account and enters an
 * initial deposit and an optional target. The spinner listener records the debit account, its
 * currency and whether it is the wallet or a core account. onClick validates the amounts and shows
 * a confirmation dialog. A PIN later arrives through onActivityResult, which fills the request map
 * and sends it under the label "depo". onResult turns the shared progress dialog into a success or
 * failure message and, on success, writes the new savings account number into the stored session
 * JSON. The fields must be filled in that order: selection, submit, then PIN result.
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

import com.ixranor.kps.R;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import config.ApiKeys;
import dialogs.MessageDialog;
import app.fragments.DialogDismissListener;
import app.handlers.CallbackAdapter;
import app.dialog.DialogDismisser;
import app.models.Account2;
import app.net.ApiClient;
import app.net.ApiClientFactory;
import app.net.Session;
import session.SessionUtils;
import app.standingorders.DialogActionListener;
import app.ui.DialogUtils;
import app.util.FormatUtils;
import app.util.HomeUtils;
import app.validation.Validator;

/**
 * Savings Account Creator
 */
public class OpenLockSavingsFragment extends androidx.fragment.app.DialogFragment implements View.OnClickListener, ApiClient.ResponseListener2 {

    public String userAccount;
    /**
     * debitAccount and currency come from the spinner, targetAmount and initialAmount from
     * onClick, and confirmPin from onActivityResult; all of them are read when the request is
     * built, so a PIN result that arrives before a selection sends null accounts.
     */
    public String currency, serviceTitle,  debitAccount, targetAmount, initialAmount, confirmPin;

    public EditText targetEditText,amountEditText ;

    /**
     * Static, so one dialog is shared by every instance of this fragment; each onCreateView
     * replaces it with a new one bound to the current activity.
     */
    public static MessageDialog progressDialog;
    public Session apiClient;

    /**
     * One map is reused for the whole flow: the spinner puts transactingAccount into it, and
     * onActivityResult adds the remaining keys just before sending.
     */
    public HashMap<String, String> requestParams = new HashMap<>();

    public OpenLockSavingsFragment() {
        // Required empty public constructor
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Only "service" is kept as the title; the other argument reads discard their results.
            getArguments().getString(ARG_PARAM1);
            getArguments().getString(ARG_PARAM2);
            serviceTitle = getArguments().getString("service");
            getArguments().getString("dec");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_savings_open, container, false);

        TextView title = view.findViewById(R.id.transfer_title_TextView);
        title.setText(serviceTitle);



        ImageView bt_close = (ImageView) view.findViewById(R.id.bt_close);
        MaterialButton btn_submit = view.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);

        // userAccount is read before the spinner listener is attached, because that listener takes
        // substring(3) of it.
        userAccount = SessionUtils.getCurrentAccount(getActivity());

        bt_close.setOnClickListener(this);

        targetEditText = view.findViewById(R.id.et_savings_target);
        amountEditText = view.findViewById(R.id.et_savings_amount);

        // Created here but not shown; onActivityResult configures and shows it once the PIN
        // arrives.
        progressDialog = new MessageDialog(getActivity(), 5);
        progressDialog.setCancelable(false);

        apiClient = ApiClientFactory.create();

        //account details
        ArrayList<Account2> recentAccounts = HomeUtils.loadRecentItems(getContext());
        // The spinner lists recently used accounts; each item's toString supplies the row text.
        ArrayAdapter<Account2> adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, recentAccounts);
        Spinner spinner = (Spinner) view.findViewById(R.id.spinner_account);
        spinner.setAdapter(adapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // For the selected account, the number from its third character is compared,
                // ignoring case, with the session account from its fourth. For example "AB12345"
                // against "XYZ12345" compares "12345" with "12345", so the request is sent as
                // "wallet"; any mismatch gives "core". The same put overwrites the previous
                // choice.
                Account2 account2 = (Account2) parent.getSelectedItem();
                //check if selected account is wallet or core
                if (account2.accountNumber.substring(2).equalsIgnoreCase(userAccount.substring(3))) {
                    requestParams.put("transactingAccount", "wallet");
                } else {
                    requestParams.put("transactingAccount", "core");
                }
                debitAccount = account2.accountNumber;
                currency = account2.currency;

            }

            @Override
            public final void onNothingSelected(AdapterView<?> parent) {

            }


        }
        );

        return view;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:

                // The target is taken as typed and may be empty; an empty target skips the minimum
                // check below.
                targetAmount = targetEditText.getText().toString();

                // The assignment inside the condition stores initialAmount even when it fails
                // validation; the confirmation text and the request both use this stored value.
                if (!Validator.isValidNumber(initialAmount = amountEditText.getText().toString())){
                    amountEditText.setError("Enter a valid Amount");
                    return;
                }

                // A non-empty target must parse as an int. A number too long for an int is
                // rejected as invalid.
                try {
                    // Examples: "4000" fails with the 5000 minimum, "5000" passes, "" skips the
                    // check, and "abc" reaches the catch.
                    if (!targetAmount.equalsIgnoreCase("")&& Integer.parseInt(targetAmount) <5000){
                        targetEditText.setError("Amount Cannot be less than 5000");
                        return;
                    }
                } catch (NumberFormatException e) {
                    targetEditText.setError("Enter a valid Amount");
                    return;
                }

                // A deposit of "9" is rejected and "10" passes to the confirmation dialog.
                if (Integer.parseInt(initialAmount) < 10) {

                    amountEditText.setError("Amount Cannot be less than 10");
                } else {


                    /**
                     * Show a confirmation Dialog.
                     */
                    final Dialog dialog= new Dialog(getContext());
                    // The window params are taken before the content is set, passed to
                    // DialogUtils.applyWindowParams, then sized to wrap content and written back
                    // after show().
                    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_link_confimation);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog.setCancelable(true);
                    DialogUtils.applyWindowParams(dialog,params);
                    params.width= WindowManager.LayoutParams.WRAP_CONTENT;
                    params.height=WindowManager.LayoutParams.WRAP_CONTENT;

                    // The debit account is masked before it is put into the HTML message; currency
                    // and both amounts are inserted as entered, and <br> splits the lines.
                    String dedit = FormatUtils.maskAllButLast4(debitAccount);

                    TextView action = (TextView)dialog.findViewById(R.id.action_TextView);
                    action.setText(Html.fromHtml("You are about to open a LOCK SAVINGS Account " +
                            " <br> Target Amount " + targetAmount +
                            "  with an initial deposit of " +
                            " "+ currency+ " "+ initialAmount + " <br>" +
                            "Deposit  from  A/C Number " +" <br>"+dedit ));


                    // Cancel and OK are wired to listener classes that receive this dialog and a
                    // numeric code; the OK listener also receives this fragment, which is where
                    // the flow continues.
                    dialog.findViewById(R.id.btn_cancel).setOnClickListener(new DialogDismissListener(dialog,12));

                    dialog.findViewById( R.id.btn_ok).setOnClickListener(new DialogActionListener(this, dialog,14));



                    dialog.show();
                    // The edited params are written back after show() so the wrap-content size
                    // applies to the window that is now visible.
                    dialog.getWindow().setAttributes(params);


                }
                break;
            case R.id.bt_close:

                // Closing pops the activity's back stack rather than calling dismiss().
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
        // Only a RESULT_OK reply with request code 55 starts the request; cancelled or other
        // results do nothing.
        if (resultCode == Activity.RESULT_OK) {
            // result of the PIN confirmation
            if (requestCode == 55) {
                // The PIN comes from the "mConfirmPn" extra of the returned intent.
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
                // These keys are added to the map that already holds transactingAccount from the
                // spinner; the product code is a fixed value sent as is.
                requestParams.put(ApiKeys.REQUEST_TYPE, "openLock");
                requestParams.put("debitAccount", debitAccount);
                requestParams.put("targetAmount", targetAmount);
                requestParams.put("productcode", "33104");
                requestParams.put(ApiKeys.AMOUNT, initialAmount);
                requestParams.put(ApiKeys.CONFIRM_PIN, confirmPin);
                requestParams.put("currency", currency);
                // HashMap accepts a null value, so the optional-field key is present with null
                // rather than absent.
                requestParams.put(ApiKeys.OPTIONAL_FIELD, null);


                //finally send savings request
                ApiClient.resultListener = this;
                // The listener is set first so that the "depo" reply is routed to onResult here.
                ApiClient.sendMap(getActivity(), requestParams, "depo");
            }
        }
    }

    @Override
    public final void onError(Throwable error) {

        // The dialog is dismissed and the toast shown only while the activity is still running.
        if (getActivity() != null && !getActivity().isFinishing()) {
            progressDialog.dismiss();
            Toast.makeText(getActivity(),
                    getString(R.string.unexpected_error),
                    Toast.LENGTH_LONG)
                    .show();
        }
    }

    @Override
    public final void onResult(String response, String requestLabel) {
        // Only replies labelled "depo" are handled.
        if (requestLabel.equalsIgnoreCase("depo")) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                int status = jsonObject.getInt(ApiKeys.STATUS);
                String message = jsonObject.getString(ApiKeys.MESSAGE);

                // Status 1 means the account was opened; DATA must then contain SAVINGS_ACCOUNT,
                // or the parse fails into the catch.
                if (status == 1) {
                    JSONObject data = jsonObject.getJSONObject(ApiKeys.DATA);

                    // store Lock Saving Account
                    String lockSavingAccount = data.getString("SAVINGS_ACCOUNT");
                    new LockSavingsMenuFragment().hasLockSavings = true;
                    new LockSavingsMenuFragment().lockSavingAccount = lockSavingAccount;

                    // The stored session string is parsed, given a lockSavingAccount entry and
                    // saved back. If the stored string is not valid JSON, the session is left
                    // unchanged and the success message is still shown.
                    String sessionDate = SessionUtils.getSessionData(getActivity());

                            try {
                                JSONObject sessionObject = new JSONObject(sessionDate);
                                sessionObject.put("lockSavingAccount", lockSavingAccount);
                                SessionUtils.saveSessionData(getActivity(),sessionObject.toString());

                            } catch (JSONException ignored) {
                            }


                    // The same dialog stays on screen and is switched to a result view; on success
                    // the OK listener is a CallbackAdapter holding this fragment.
                    progressDialog.setTitle("Request Received Successfully");
                    progressDialog.setMessage(message);
                    progressDialog.setPositiveText("OK");
                    progressDialog.setButtonsVisible(false);
                    progressDialog.setCancelListener(null);
                    progressDialog.setOnOkListener(new CallbackAdapter(this, 26));
                    progressDialog.setViewType(2);

                } else {
                    // On failure the server's message is shown with a dismiss-only OK listener.
                    progressDialog.setTitle("Transaction Failed!");
                    progressDialog.setMessage(message);
                    progressDialog.setPositiveText("OK");
                    progressDialog.setButtonsVisible(false);
                    progressDialog.setCancelListener(null);
                    progressDialog.setOnOkListener(DialogDismisser.DISMISS_SEVENTEEN);
                    progressDialog.setViewType(1);
                }
            } catch (Exception e) {
                // Any parse error closes the progress dialog without telling the user what
                // happened.
                progressDialog.dismiss();
            }
        }
    }
}
