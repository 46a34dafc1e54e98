/*
 * Collects a standing order to another customer's account and drives it through three server
 * calls. Submit validates the form and sends an account lookup tagged "LookUP". onResult stores
 * the returned name, account and customer ID, then calls fetchCharges, whose reply in
 * onChargesResult opens a confirmation dialog. An OK activity result with request code 55 then
 * sends the insert request tagged "commit", and onResult reports its outcome. All three requests
 * share one params map and the static progressDialog, so each request also carries the keys that
 * earlier steps put.
 */
package app.payments;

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

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import app.models.Account2;
import config.ApiKeys;
import app.dialog.DialogDismisser;
import dialogs.MessageDialog;
import app.dialog.PinDialogDismisser;
import app.fragments.DismissDialogClickListener;
import app.handlers.ActionClickListener;
import app.handlers.DialogDismissAdapter;
import app.handlers.DispatchClickListener;
import app.net.ApiClient;
import app.net.ApiClientFactory;
import app.net.Session;
import session.SessionUtils;
import app.standingorders.DialogClickListener;
import app.ui.DialogUtils;
import app.util.FormatUtils;
import app.util.HomeUtils;
import app.util.ScreenHelpers;
import app.util.ViewHelpers;
import app.validation.Validator;
import response.TransactionError;

/**
 * Before each request the fragment assigns itself to ApiClient's static resultListener or
 * chargesListener field, so the replies come back to onResult, onChargesResult, onChargesError or
 * onError below.
 */
public class ExternalStoFragment extends DialogFragment implements View.OnClickListener, ApiClient.ResponseListener, ApiClient.ResponseListener2 {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Filled from ARG_PARAM2 in onCreate when arguments exist; the class reads no other argument.
     */
    public String argValue;


    public EditText amountField, accountField, purposeField;
    public EditText startDateField, endDateField;
    /**
     * Shared by the lookup, charges and commit requests and never cleared in this class, so keys
     * from one step (account type, action, service) are still present when the next request is
     * sent.
     */
    public HashMap<String, String> params = new HashMap<>();
    public Session accountRepository;
    /**
     * Static, so every time a view is created the new instance replaces the one all
     * ExternalStoFragment instances see. The callbacks reuse this single dialog, changing its type
     * and texts instead of opening new dialogs.
     */
    public static MessageDialog progressDialog;
    /**
     * The date, amount and narration fields hold the submitted form text; debitAccount comes from
     * the account spinner and walletAccount from the session.
     */
    public String startDate, endDate, debitAccount, walletAccount;
    /**
     * First the typed account number, then replaced by the account number the lookup reply
     * returns.
     */
    public String creditAccount;
    /**
     * Taken from the lookup reply's "CrCustomerID" and sent back unchanged in the commit.
     */
    public String crCustomerId;
    public String narration;
    public String customerName;
    public String amount;
    /**
     * One-letter code set by the frequency spinner and upper-cased when sent and when shown;
     * "Weekly" becomes "w", then "W".
     */
    public String frequency;
    /**
     * Value of the "mConfirmPn" extra from the request-55 result, sent with the commit.
     */
    public String confirmPn;

    public ExternalStoFragment() {
        // Required empty public constructor
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A window feature must be requested before the dialog gets its content view, which is why
        // this call sits right after the dialog is created.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String param1 = getArguments().getString(ARG_PARAM1);
            argValue = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_sto, container, false);
        ImageView closeImage = view.findViewById(R.id.bt_close);
        closeImage.setOnClickListener(this);
        startDateField = view.findViewById(R.id.start_date_sto);
        startDateField.setOnClickListener(new DispatchClickListener(this,25));

        endDateField = view.findViewById(R.id.end_date_sto);
        endDateField.setOnClickListener(new DialogClickListener(this,19));

        MaterialButton submit = view.findViewById(R.id.btn_submit);
        submit.setOnClickListener(this);
        // Read here because both the spinner listener and the submit check call
        // walletAccount.substring(3).
        walletAccount = SessionUtils.getWalletAccount(getActivity());
        closeImage.setOnClickListener(this);
        accountField = view.findViewById(R.id.internal_sto_account_number);

        amountField = view.findViewById(R.id.internal_sto_amount_EditText);
        purposeField = view.findViewById(R.id.purpose_editText);
        // A new dialog is built for each view and stored in the static field, replacing any
        // earlier instance.
        progressDialog = new MessageDialog(getActivity(), 5);
        // Not cancelable, so the back key cannot close it; it closes only through the dismiss
        // calls and dismiss actions set below.
        progressDialog.setCancelable(false);
        //session
        accountRepository = ApiClientFactory.getSession();

        //        accounts
        ArrayList<Account2> accounts = HomeUtils.loadRecentItems(getContext());
        // ArrayAdapter shows each Account2 in the dropdown through its toString().
        ArrayAdapter<Account2> adapter = new ArrayAdapter<Account2>(getActivity(), android.R.layout.simple_spinner_dropdown_item, accounts);
        // Set the ArrayAdapter (ad) data on the
        // Spinner which binds data to spinner
        Spinner account = view.findViewById(R.id.spinner_account);

        account.setAdapter(adapter);
        account.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Account2 accountItem = (Account2) arg0.getSelectedItem();

                // The selected number from its third character on is compared with the wallet
                // number from its fourth character on, ignoring case. For example "XY12345"
                // against "ABC12345" compares "12345" with "12345", so the account type becomes
                // "wallet". A number shorter than the offset makes substring throw.
                if (accountItem.accountNumber.substring(2).equalsIgnoreCase(walletAccount.substring(3))) {
                    params.put(ApiKeys.KEY_ACCOUNT_TYPE, "wallet");
                } else {
                    params.put(ApiKeys.KEY_ACCOUNT_TYPE, "core");
                }

                // Set on every selection; it stays null until the spinner first reports a
                // selection, which submit checks.
                debitAccount = accountItem.accountNumber;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


//        Loading different frequencies
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                getContext(), android.R.layout.simple_spinner_item,
                getResources().getStringArray(R.array.sto_frequency));

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        Spinner frequency = view.findViewById(R.id.spinner_frequency);
        frequency.setAdapter(dataAdapter);
        frequency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The local spinner named frequency hides the field of the same name, hence the
                // qualified ExternalStoFragment.this.frequency. Any label other than Daily, Weekly
                // or Monthly, in any case, maps to "y".
                String freqValue = frequency.getSelectedItem().toString();
                if (freqValue.equalsIgnoreCase("Daily")) {
                    ExternalStoFragment.this.frequency = "d";
                } else if (freqValue.equalsIgnoreCase("Weekly")) {
                    ExternalStoFragment.this.frequency = "w";
                } else if (freqValue.equalsIgnoreCase("Monthly")) {
                    ExternalStoFragment.this.frequency = "m";
                } else {
                    ExternalStoFragment.this.frequency = "y";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_close:
                // Close pops the activity's back stack instead of dismissing this dialog.
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.btn_submit:
                if (debitAccount == null) {
                    Toast.makeText(getActivity(), "Please select an account", Toast.LENGTH_LONG).show();
                    break;
                }
                // Same wallet comparison as the spinner listener. A wallet debit account skips all
                // validation and gets the "Sorry" dialog in the else branch.
                if (!debitAccount.substring(2).equalsIgnoreCase(walletAccount.substring(3))){

                narration = purposeField.getText().toString();
                creditAccount = accountField.getText().toString();

                amount = amountField.getText().toString();

                startDate = startDateField.getText().toString();
                endDate = endDateField.getText().toString();

                // Checks run in order: credit account, amount format, amount at least 10, both
                // dates filled, purpose. The first failing check puts its error on its field and
                // no request is sent; for example an amount of "9" that passes isValidAmount stops
                // at the >= 10 test.
                if (Validator.isValidAccount(creditAccount)) {
                    if (Validator.isValidAmount(amount)) {
                        if (Integer.parseInt(amount) >= 10)
                        {
                            // Only emptiness is tested; the start date is not compared with the
                            // end date, and an empty end date also reports its error on the start
                            // field.
                            if (!startDate.equalsIgnoreCase("") && !endDate.equalsIgnoreCase("")) {
                                if (Validator.isValidPurpose(narration)) {

                                    // Fills and shows the progress dialog only when it is not
                                    // already on screen.
                                    if (!progressDialog.isShowing()) {
                                        ScreenHelpers.fillDialog(progressDialog, "Validating Account", "Please wait.....", false);
                                        progressDialog.positiveListener = null;
                                        progressDialog.dismissAction = null;
                                        progressDialog.setType(5, false);
                                        progressDialog.progressStyle.setPrimaryColor(getResources().getColor(R.color.colorPrimary));
                                        progressDialog.progressStyle.setSecondaryColor(getResources().getColor(R.color.colorPrimary));
                                        progressDialog.show();
                                    }


                                    // The lookup goes out with the account type the spinner
                                    // already put in the map; KEY_OTP is explicitly null.
                                    params.put(ApiKeys.KEY_SERVICE, "cbsAccountLookup");
                                    params.put("creditAccount", creditAccount);
                                    params.put("debitAccount", debitAccount);
                                    params.put(ApiKeys.KEY_OTP, null);

                                    // The listener must be set before the send so the reply
                                    // reaches onResult with the command "LookUP".
                                    ApiClient.resultListener = this;
                                    ApiClient.sendMap(getActivity(), params, "LookUP");

                                } else {
                                    purposeField.setError("Enter a valid Purpose");
                                }
                            } else {
                                startDateField.setError("Enter valid dates");
                            }
                        }
                        else
                        {
                            amountField.setError("Amount Cannot be less than 10");
                        }

                    } else {
                        amountField.setError("Enter a valid Amount");
                    }
                } else {
                    accountField.setError("Enter a valid Account");
                }
                }
                else
                {
                    // The shared dialog is reused as a type-3 message whose dismiss action is
                    // DISMISS_EXTERNAL_STO.
                    ScreenHelpers.fillDialog(progressDialog, "Sorry", "This service is not Available on a Wallet accounts, please select another account to access the service", false);
                    progressDialog.positiveListener = null;
                    progressDialog.dismissAction = DialogDismissAdapter.DISMISS_EXTERNAL_STO;
                    progressDialog.setType(3, false);
                    progressDialog.show();
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onChargesResult(TransactionError error) {
        // Charges given: confirm them, then the PIN step (request 55) sends the commit.
        if (error.status == 1) {
            // The progress dialog closes before the separate confirmation dialog opens.
            progressDialog.dismiss();
            showConfirmation(error.charges);
            return;
        }
        // Failure refills the dialog already on screen from fetchCharges and switches it to type 1
        // without calling show().
        ViewHelpers.fillDialog(progressDialog, "Transaction Failed!", error.message, "OK", false);
        progressDialog.positiveListener = null;
        progressDialog.dismissAction = PinDialogDismisser.DISMISS_TWENTY_THREE;
        progressDialog.setType(1, false);
    }

    //generic error
    @Override
    public void onChargesError(Throwable cause) {
        // A reply can arrive after the activity is gone or finishing; returning early keeps
        // getString and the toast away from a detached fragment.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        progressDialog.dismiss();
        Toast.makeText(getActivity(), getString(R.string.unexpected_error), Toast.LENGTH_LONG).show();

    }

    // Account lookup and commit responses
    @Override
    public void onResult(String resultResponse, String command) {

        // Matched ignoring case. Any other command, including "commit", takes the commit branch.
        if (command.equalsIgnoreCase("LookUP")) {

            try {

                JSONObject jsonObj = new JSONObject(resultResponse);

                int status = jsonObj.getInt("status");
                String message = jsonObj.getString("message");
                if (status == 1) {
                    // On status 1 the reply's "data" object supplies the name and customer ID, and
                    // its creditAccount replaces the typed one.
                    JSONObject dataObject = jsonObj.getJSONObject("data");
                    customerName = dataObject.getString("account_name");
                    creditAccount = dataObject.getString("creditAccount");
                    crCustomerId = dataObject.getString("CrCustomerID");
                    // The progress dialog is still showing from submit, so fetchCharges skips
                    // refilling it and the "Validating Account" text stays on screen while charges
                    // load.
                    fetchCharges("STO_START");
                } else {
                    //handle failure
                    progressDialog.setTitle("Validation Failed!");
                    // The dialog already showing is turned into a type-1 message; no new dialog is
                    // created.
                    progressDialog.setMessage(message);
                    progressDialog.setPositiveText("OK");
                    progressDialog.setDismissible(false);
                    progressDialog.positiveListener = null;
                    progressDialog.dismissAction = DialogDismisser.DISMISS_EIGHTEEN;
                    progressDialog.setType(1, false);

                }

            } catch (Exception ex) {
                // Bad JSON or a missing key only closes the progress dialog; no message is shown.
                progressDialog.dismiss();
            }
        } else {
            //            handle the commit response
            try {

                // Both outcomes reuse the dialog shown by onActivityResult, turning it into a
                // message of type 2 on success or type 1 on failure.
                JSONObject jsonObj = new JSONObject(resultResponse);

                int status = jsonObj.getInt("status");
                String message = jsonObj.getString("message");
                if (status == 1) {
                    progressDialog.setTitle("Request Received Successfully");
                    progressDialog.setMessage(message);
                    progressDialog.setPositiveText("OK");
                    progressDialog.setDismissible(false);
                    progressDialog.positiveListener = null;
                    progressDialog.dismissAction = new DialogDismissAction(this, 1);
                    progressDialog.setType(2, false);

                } else {
                    //handle failure
                    progressDialog.setTitle("Transaction Failed!");
                    progressDialog.setMessage(message);
                    progressDialog.setPositiveText("OK");
                    progressDialog.setDismissible(false);
                    progressDialog.positiveListener = null;
                    progressDialog.dismissAction = PinDialogDismisser.DISMISS_TWENTY_FOUR;
                    progressDialog.setType(1, false);

                }

            } catch (Exception ex) {
                // A parse failure shows the exception through fillDialogWithError on the same
                // dialog.
                ViewHelpers.fillDialogWithError(progressDialog, "Sorry...", ex, "OK", false);
                progressDialog.positiveListener = null;
                progressDialog.dismissAction = DialogDismisser.DISMISS_NINETEEN;
                progressDialog.setType(1, false);
            }

        }

    }

    @Override
    public void onError(Throwable error) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        progressDialog.dismiss();
        Toast.makeText(getActivity(), getString(R.string.unexpected_error), Toast.LENGTH_LONG).show();
    }

    /**
     * Called after a successful lookup. It shows the progress dialog only if none is on screen,
     * puts the given action in the shared map and sends the charges request, whose reply comes to
     * onChargesResult or onChargesError.
     */
    public final void fetchCharges(String action) {

        if (!progressDialog.isShowing()) {
            ScreenHelpers.fillDialog(progressDialog, "Getting Charges", "Please Wait......", false);
            progressDialog.positiveListener = null;
            progressDialog.dismissAction = null;
            progressDialog.setType(5, false);
            progressDialog.progressStyle.setPrimaryColor(getResources().getColor(R.color.colorPrimary));
            progressDialog.progressStyle.setSecondaryColor(getResources().getColor(R.color.colorPrimary));
            progressDialog.show();
        }

        params.put(ApiKeys.KEY_ACTION, action);
        ApiClient.chargesListener = this;
        ApiClient.sendCharges(getActivity(), params);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((resultCode == Activity.RESULT_OK)) {
            // result of the PIN confirmation screen
            if (requestCode == 55) {
                // The map already holds the lookup and charges keys; the commit overwrites the
                // service and adds the order fields.
                confirmPn = data.getStringExtra("mConfirmPn");
                if (!progressDialog.isShowing()) {
                    ScreenHelpers.fillDialog(progressDialog, "Processing", "Please Wait......", false);
                    progressDialog.positiveListener = null;
                    progressDialog.dismissAction = null;
                    progressDialog.setType(5, false);
                    progressDialog.progressStyle.setPrimaryColor(getResources().getColor(R.color.colorPrimary));
                    progressDialog.progressStyle.setSecondaryColor(getResources().getColor(R.color.colorPrimary));
                    progressDialog.show();
                }

                params.put(ApiKeys.KEY_SERVICE, "standingOrderIn");
                params.put("debitAccount", debitAccount);
                params.put("creditAccount", creditAccount);
                params.put("CrCustomerID", crCustomerId);
                params.put("bankCode", "25000");
                params.put("customerName", customerName);
                // The frequency code is upper-cased, so "m" is sent as "M".
                params.put("frequency", frequency.toUpperCase());
                params.put("startdate", startDate);
                params.put("endDate", endDate);
                params.put("CustomerNarration", narration);
                params.put("reqType", "INSERT");
                params.put(ApiKeys.KEY_AMOUNT, amount);
                params.put(ApiKeys.KEY_OTP, null);
                params.put(ApiKeys.KEY_CONFIRM_PN, confirmPn);

                ApiClient.resultListener = this;
                // Tagged "commit", which onResult treats as a commit reply because it is not
                // "LookUP".
                ApiClient.sendMap(getActivity(), params, "commit");

            }

        }
    }




    /** The confirm dialog: the order's accounts, amount, frequency, dates and charges; OK asks for the PIN. */
    public final void showConfirmation(String charges) {
        // The confirmation uses a plain Dialog of its own, not the shared progressDialog.
        Dialog dialog = new Dialog(getContext());
        WindowManager.LayoutParams lp = ViewHelpers.prepareDialog(dialog, Window.FEATURE_NO_TITLE, R.layout.dialog_link_confimation, android.R.color.transparent, true);
        DialogUtils.copyWindowAttributes(dialog, lp);
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Built as HTML so the "<br>" tags become line breaks through Html.fromHtml. Both accounts
        // pass through FormatUtils.maskAllButLast4.
        String message = "You are about to set up a Standing Order of " + amount + " to " + customerName
                + " A/C Number " + FormatUtils.maskAllButLast4(creditAccount)
                + " from A/C Number " + FormatUtils.maskAllButLast4(debitAccount)
                + " <br> Frequency : " + frequency.toUpperCase() + " <br> From " + startDate + " to " + endDate
                + " <br> Charges : " + charges;
        ((TextView) dialog.findViewById(R.id.action_TextView)).setText(Html.fromHtml(message));
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new DismissDialogClickListener(dialog, 5));
        dialog.findViewById(R.id.btn_ok).setOnClickListener(new ActionClickListener(this, dialog, 6));
        dialog.show();
        // The layout params, copied from the window and set to WRAP_CONTENT, are applied only
        // after show().
        dialog.getWindow().setAttributes(lp);
    }
}
