/*
 * Sets up a standing order between two accounts the user picks from spinners. Submit validates the
 * form and sends a charges request directly, with no account lookup; onChargesResult opens a
 * confirmation dialog. An OK activity result with request code 55 sends the "standingOrderSelf"
 * insert, and onResult reports its outcome. All requests share one params map and the static
 * progressDialog, which StoDateListener also reads.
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
import app.fragments2.DialogDismissListener;
import app.handlers.DialogDismissAdapter;
import app.handlers.DispatchClickListener;
import app.net.ApiClient;
import app.net.ApiClientFactory;
import app.net.Session;
import session.SessionUtils;
import app.standingorders.ActionClickListener;
import app.standingorders.ClickRouter;
import app.ui.DialogUtils;
import app.util.FormatUtils;
import app.util.HomeUtils;
import app.util.ScreenHelpers;
import app.util.ViewHelpers;
import app.validation.Validator;
import response.TransactionError;

/**
 * Before each request the fragment assigns itself to ApiClient's static chargesListener or
 * resultListener field, so the replies come back to the callbacks below.
 */
public class OwnAccountStoFragment extends DialogFragment implements View.OnClickListener, ApiClient.ResponseListener, ApiClient.ResponseListener2 {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Filled from ARG_PARAM2 in onCreate when arguments exist.
     */
    public String argValue;


    public EditText amountField, purposeField;
    public EditText startDateField, endDateField;
    /**
     * Shared by the charges and commit requests and never cleared here, so the action and account
     * type are still in the map when the commit is sent.
     */
    public HashMap<String, String> params = new HashMap<>();
    public Session accountRepository;
    /**
     * Static, so each new view replaces the instance every OwnAccountStoFragment shares;
     * StoDateListener reads this field too.
     */
    public static MessageDialog progressDialog;
    /**
     * debitAccount is set by the first spinner, walletAccount by the session; the dates come from
     * the date fields on submit.
     */
    public String startDate, endDate, debitAccount, walletAccount;
    /**
     * Set only by the favorites spinner; submit does not check it for null.
     */
    public String creditAccount;
    public String narration;
    public String amount;
    /**
     * One-letter code (d, w, m or y) set by the frequency spinner and upper-cased when sent and
     * shown.
     */
    public String frequency;
    /**
     * Value of the "mConfirmPn" extra from the request-55 result.
     */
    public String confirmPn;

    public OwnAccountStoFragment() {
        // Required empty public constructor
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A window feature must be requested before the dialog gets content, so it is requested
        // right after creation.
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
        View view = inflater.inflate(R.layout.fragment_stoown_accounts, container, false);
        ImageView closeImage = view.findViewById(R.id.bt_close);
        closeImage.setOnClickListener(this);
        startDateField = view.findViewById(R.id.start_date_sto);
        startDateField.setOnClickListener(new ClickRouter(this, 19));

        endDateField = view.findViewById(R.id.end_date_sto);
        MaterialButton submit = view.findViewById(R.id.btn_submit);
        // Read before any listener runs, since both spinner listeners and submit call
        // walletAccount.substring(3).
        walletAccount = SessionUtils.getWalletAccount(getActivity());
        endDateField.setOnClickListener(new DispatchClickListener(this,24));
        submit.setOnClickListener(this);
        closeImage.setOnClickListener(this);

        amountField = view.findViewById(R.id.internal_sto_amount_EditText);
        purposeField = view.findViewById(R.id.purpose_editText);
        // Replaces the static dialog each time a view is created.
        progressDialog = new MessageDialog(getActivity(), 5);
        // Not cancelable, so only the dismiss calls and dismiss actions below close it.
        progressDialog.setCancelable(false);
        //session
        accountRepository = ApiClientFactory.getSession();

//        accounts
        ArrayList<Account2> accounts = HomeUtils.loadRecentItems(getContext());
        ArrayAdapter<Account2> adapter = new ArrayAdapter<Account2>(getActivity(), android.R.layout.simple_spinner_dropdown_item, accounts);
        // Set the ArrayAdapter (ad) data on the
        // Spinner which binds data to spinner
        Spinner account = view.findViewById(R.id.spinner_account);

        account.setAdapter(adapter);
        account.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Account2 accountItem = (Account2) arg0.getSelectedItem();

                // The selection from its third character on is compared with the wallet number
                // from its fourth character on; "XY12345" against "ABC12345" gives "12345" both
                // times, so the type becomes "wallet".
                if (accountItem.accountNumber.substring(2).equalsIgnoreCase(walletAccount.substring(3))) {
                    params.put(ApiKeys.KEY_ACCOUNT_TYPE, "wallet");
                } else {
                    params.put(ApiKeys.KEY_ACCOUNT_TYPE, "core");
                }

                // Stays null until the spinner first reports a selection; submit checks for that
                // null.
                debitAccount = accountItem.accountNumber;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


        // The credit side lists favorites instead of recent items.
        ArrayList<Account2> accounts1 = HomeUtils.loadFavorites(getContext());
        ArrayAdapter<Account2> adapter1 = new ArrayAdapter<Account2>(getActivity(), android.R.layout.simple_spinner_dropdown_item, accounts1);
        // Set the ArrayAdapter (ad) data on the
        // Spinner which binds data to spinner
        Spinner account2 = view.findViewById(R.id.spinner_sto_account);

        account2.setAdapter(adapter1);
        account2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Account2 accountItem = (Account2) arg0.getSelectedItem();

                // This listener writes the same KEY_ACCOUNT_TYPE entry as the debit spinner, so
                // the map holds the type of whichever spinner fired last.
                if (accountItem.accountNumber.substring(2).equalsIgnoreCase(walletAccount.substring(3))) {
                    params.put(ApiKeys.KEY_ACCOUNT_TYPE, "wallet");
                } else {
                    params.put(ApiKeys.KEY_ACCOUNT_TYPE, "core");
                }

                creditAccount = accountItem.accountNumber;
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
                // The local spinner hides the field of the same name, hence
                // OwnAccountStoFragment.this.frequency; any unmatched label maps to "y".
                String freqValue = frequency.getSelectedItem().toString();
                if (freqValue.equalsIgnoreCase("Daily")) {
                    OwnAccountStoFragment.this.frequency = "d";
                } else if (freqValue.equalsIgnoreCase("Weekly")) {
                    OwnAccountStoFragment.this.frequency = "w";
                } else if (freqValue.equalsIgnoreCase("Monthly")) {
                    OwnAccountStoFragment.this.frequency = "m";
                } else {
                    OwnAccountStoFragment.this.frequency = "y";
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
                // Close pops the activity's back stack rather than dismissing this dialog.
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.btn_submit:
                if (debitAccount == null) {
                    Toast.makeText(getActivity(), "Please select an account", Toast.LENGTH_LONG).show();
                    break;
                }
                // A wallet debit account skips validation and gets the "Sorry" dialog in the else
                // branch.
                if (!debitAccount.substring(2).equalsIgnoreCase(walletAccount.substring(3))){

                    narration = purposeField.getText().toString();

                    amount = amountField.getText().toString();

                    startDate = startDateField.getText().toString();
                    endDate = endDateField.getText().toString();

                    // Checks run in order: amount format, amount at least 10, both dates filled,
                    // purpose. There is no account check, because both accounts come from
                    // spinners.
                    if (Validator.isValidAmount(amount)) {
                        if (Integer.parseInt(amount) >= 10)
                        {
                            // Only emptiness is tested; an empty end date also reports its error
                            // on the start field.
                            if (!startDate.equalsIgnoreCase("") && !endDate.equalsIgnoreCase("")) {
                                if (Validator.isValidPurpose(narration)) {

                                    // Fills and shows the progress dialog only when it is not
                                    // already on screen.
                                    if (!progressDialog.isShowing()) {
                                        ScreenHelpers.fillDialog(progressDialog, "Getting Charges", "Please Wait......", false);
                                        progressDialog.positiveListener = null;
                                        progressDialog.dismissAction = null;
                                        progressDialog.setType(5, false);
                                        progressDialog.progressStyle.setPrimaryColor(getResources().getColor(R.color.colorPrimary));
                                        progressDialog.progressStyle.setSecondaryColor(getResources().getColor(R.color.colorPrimary));
                                        progressDialog.show();
                                    }


                                    // Goes straight to charges; the map holds only what the
                                    // spinners put plus this action.
                                    params.put(ApiKeys.KEY_ACTION, "STO_START");
                                    ApiClient.chargesListener = this;
                                    ApiClient.sendCharges(getActivity(), params);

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
                }
                else
                {
                    // The shared dialog becomes a type-3 message whose dismiss action is
                    // DISMISS_TWENTY.
                    ScreenHelpers.fillDialog(progressDialog, "Sorry", "This service is not Available on a Wallet accounts, please select another account to access the service", false);
                    progressDialog.positiveListener = null;
                    progressDialog.dismissAction = DialogDismisser.DISMISS_TWENTY;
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
            // The progress dialog closes before the confirmation dialog opens.
            progressDialog.dismiss();
            showConfirmation(error.charges);
            return;
        }
        // The dialog still on screen from submit is refilled as a type-1 message; show() is not
        // called again.
        ViewHelpers.fillDialog(progressDialog, "Transaction Failed!", error.message, "OK", false);
        progressDialog.positiveListener = null;
        progressDialog.dismissAction = DialogDismissAdapter.DISMISS_OWN_ACCOUNT_STO;
        progressDialog.setType(1, false);
    }

    //generic error
    @Override
    public void onChargesError(Throwable cause) {
        // A reply may come after the activity is gone or finishing, so the method returns before
        // touching resources.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        progressDialog.dismiss();
        Toast.makeText(getActivity(), getString(R.string.unexpected_error), Toast.LENGTH_LONG).show();

    }

    /**
     * The command is not examined; every reply to this fragment is handled as a commit response.
     */
    @Override
    public void onResult(String resultResponse, String command) {

        //            handle the commit response
        try {

            JSONObject jsonObj = new JSONObject(resultResponse);

            int status = jsonObj.getInt("status");
            String message = jsonObj.getString("message");
            // Success and failure both reuse the dialog shown by onActivityResult, as a type-2 or
            // type-1 message.
            if (status == 1) {
                progressDialog.setTitle("Request Received Successfully");
                progressDialog.setMessage(message);
                progressDialog.setPositiveText("OK");
                progressDialog.setDismissible(false);
                progressDialog.positiveListener = null;
                progressDialog.dismissAction = new DialogDismissAction(this, 2);
                progressDialog.setType(2, false );

            } else {
                //handle failure
                progressDialog.setTitle("Transaction Failed!");
                progressDialog.setMessage(message);
                progressDialog.setPositiveText("OK");
                progressDialog.setDismissible(false);
                progressDialog.positiveListener = null;
                progressDialog.dismissAction = PinDialogDismisser.DISMISS_TWENTY_FIVE;
                progressDialog.setType(1, false);

            }

        } catch (Exception ex) {
            // Bad JSON or a missing key shows the exception on the same dialog.
            ViewHelpers.fillDialogWithError(progressDialog, "Sorry...", ex, "OK", false);
            progressDialog.positiveListener = null;
            progressDialog.dismissAction = DialogDismisser.DISMISS_TWENTY_ONE;
            progressDialog.setType(1, false);
        }
    }

    @Override
    public void onError(Throwable error) {
        // Returns early if the activity is gone or finishing, so no resources are read from a
        // detached fragment.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        progressDialog.dismiss();
        Toast.makeText(getActivity(), getString(R.string.unexpected_error), Toast.LENGTH_LONG).show();
    }





    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((resultCode == Activity.RESULT_OK)) {
            // result of the PIN confirmation screen
            if (requestCode == 55) {
                // The map still holds the action and account type from the charges step; the
                // commit adds the order fields next to them.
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

                // Unlike the external flow, no customer ID or customer name is sent.
                params.put(ApiKeys.KEY_SERVICE, "standingOrderSelf");
                params.put("debitAccount", debitAccount);
                params.put("creditAccount", creditAccount);
                params.put("bankCode", "25000");
                // "w" is sent as "W".
                params.put("frequency", frequency.toUpperCase());
                params.put("startdate", startDate);
                params.put("endDate", endDate);
                params.put("CustomerNarration", narration);
                params.put("reqType", "INSERT");
                params.put(ApiKeys.KEY_AMOUNT, amount);
                params.put(ApiKeys.KEY_OTP, null);
                params.put(ApiKeys.KEY_CONFIRM_PN, confirmPn);

                ApiClient.resultListener = this;
                // Tagged "commit"; onResult does not check the tag.
                ApiClient.sendMap(getActivity(), params, "commit");

            }

        }
    }




    /** The confirm dialog: the order's accounts, amount, frequency, dates and charges; OK asks for the PIN. */
    public final void showConfirmation(String charges) {
        // A separate plain Dialog, independent of the shared progressDialog.
        Dialog dialog = new Dialog(getContext());
        WindowManager.LayoutParams lp = ViewHelpers.prepareDialog(dialog, Window.FEATURE_NO_TITLE, R.layout.dialog_link_confimation, android.R.color.transparent, true);
        DialogUtils.copyWindowAttributes(dialog, lp);
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // HTML text whose "<br>" tags become line breaks through Html.fromHtml; the debit account
        // is listed first and both are masked to their last four digits.
        String message = "You are about to set up a Standing Order of " + amount + " from A/C Number " + FormatUtils.maskAllButLast4(debitAccount)
                + " to A/C Number " + FormatUtils.maskAllButLast4(creditAccount)
                + " <br> Frequency : " + frequency.toUpperCase() + " <br> From " + startDate + " to " + endDate
                + " <br> Charges : " + charges;
        ((TextView) dialog.findViewById(R.id.action_TextView)).setText(Html.fromHtml(message));
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new DialogDismissListener(dialog, 12));
        dialog.findViewById(R.id.btn_ok).setOnClickListener(new ActionClickListener(this, dialog, 15));
        dialog.show();
        // The WRAP_CONTENT layout params take effect only after show().
        dialog.getWindow().setAttributes(lp);
    }
}
