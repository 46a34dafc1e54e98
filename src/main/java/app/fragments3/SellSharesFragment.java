/*
 * Sells shares to another customer, found by phone number, in three server round trips that share
 * one params map and one progress dialog. Send validates phone, amount and ID, then asks for a
 * lookup of the phone. A successful lookup stores the returned account name and asks for the
 * transaction charges, and successful charges open a confirmation dialog. A later result with
 * request code 55 sends the commit, whose reply handleSubmitResponse shows. Lookup and commit
 * replies arrive through onResult via ApiClient.resultListener, and charges through
 * onChargesResult via ApiClient.chargesListener; both fields are static, so this fragment
 * registers itself before each send.
 */
package app.fragments3;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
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
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import dialogs.MessageDialog;
import config.ApiKeys;
import app.dialog.PinDialogDismisser;
import app.fragments2.DialogDismissListener;
import app.handlers.DialogDismissAdapter;
import app.standingorders.ActionClickListener;
import app.ui.DialogUtils;
import app.net.ApiClient;
import app.savings.DismissAction;
import app.util.HomeUtils;
import app.models.Account2;
import response.TransactionError;
import session.SessionUtils;
import app.util.ScreenHelpers;
import app.util.ViewHelpers;
import app.validation.Validator;

public class SellSharesFragment extends DialogFragment implements View.OnClickListener, ApiClient.ResponseListener2, ApiClient.ResponseListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Taken from param1. validateCharges sends it upper-cased as TRANSACTION_TYPE, so it must be
     * non-null by then. In onResult, the parameter of the same name shadows it.
     */
    public String type;
    public String title;
    /**
     * Taken from the "service" argument and sent as SERVICE only in the commit step.
     */
    public String service;
    /**
     * Carries keys through all three steps: ACCOUNT_SOURCE from the spinner, then lookup, charge
     * and commit keys. Nothing is removed, so later requests also carry earlier keys, and a key
     * put again replaces its value.
     */
    public HashMap<String, String> params = new HashMap<>();

    public ImageView browseButton;
    public EditText amountInput;
    public EditText phoneInput;
    public EditText idInput;
    public String amount;
    public String phoneNumber;
    public String idNumber;
    /**
     * Not typed by the user. It is filled from account_name in the lookup reply and used in the
     * confirmation text and the commit.
     */
    public String accountName;
    /**
     * Static and separate from BuySharesFragment's field of the same name. Every step of the sell
     * flow reuses this one dialog, and each onCreateView replaces it.
     */
    public static MessageDialog progressDialog;

    public String debitAccount;
    public String userPhone;

    public SellSharesFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getString(ARG_PARAM1);
            title = getArguments().getString(ARG_PARAM2);
            service = getArguments().getString("service");
        }
    }

    public Account2 selectedAccount;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_sell_shares, container, false);
        ImageView bt_close = view.findViewById(R.id.bt_close);
        bt_close.setOnClickListener(this);
        progressDialog = new MessageDialog(getActivity(), 5);
        progressDialog.setCancelable(false);
        phoneInput = view.findViewById(R.id.phone_EditText);

        // Each time the view is created, the contact button and phone field start enabled and
        // visible, with the field empty.
        browseButton = (ImageView) view.findViewById(R.id.btn_browse_phone_book);
        browseButton.setOnClickListener(this);

        browseButton.setEnabled(true);
        phoneInput.setText("");
        browseButton.setVisibility(View.VISIBLE);
        phoneInput.setEnabled(true);
        amountInput = view.findViewById(R.id.etAmount);
        EditText nameInput = view.findViewById(R.id.et_utility_Account_Name);
        idInput = view.findViewById(R.id.utility_Number);
        MaterialButton btnSend = view.findViewById(R.id.btn_Send);
        btnSend.setOnClickListener(this);

        userPhone = SessionUtils.getPhoneNumber(getActivity());
        ImageView bt_Pay_Close = (ImageView) view.findViewById(R.id.bt_close);
        bt_Pay_Close.setOnClickListener(this);
        EditText billAmountInput = view.findViewById(R.id.etBillAmount);

        ArrayList<Account2> items = HomeUtils.loadRecentItems(getContext());
        ArrayAdapter<Account2> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, items);
        Spinner spinner = view.findViewById(R.id.spinnerAccountFrom);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, View v, int position, long id) {
                selectedAccount = (Account2) parent.getSelectedItem();
                // Same wallet test as the other share screens: two characters dropped from the
                // account number, three from the phone, compared ignoring case.
                String debitAccountPhone = selectedAccount.accountNumber.substring(2);
                if (debitAccountPhone.equalsIgnoreCase(userPhone.substring(3))) {
                    params.put(ApiKeys.ACCOUNT_SOURCE, "wallet");
                } else {
                    params.put(ApiKeys.ACCOUNT_SOURCE, "core");
                }
                // Sent as sender in the charges request and as debitAccount in the commit.
                debitAccount = selectedAccount.accountNumber;


            }

            public void onNothingSelected(AdapterView<?> adapterView) {
                return;
            }
        });

        return view;
    }


    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.bt_close:
                getActivity().getSupportFragmentManager().popBackStack();
                break;

            case R.id.btn_Send:
                // The phone is trimmed and passed through Validator.formatPhone before validation;
                // amount and ID are trimmed by ViewHelpers.trimmedText.
                phoneNumber = phoneInput.getText().toString().trim();
                phoneNumber = Validator.formatPhone(phoneNumber);
                amount = ViewHelpers.trimmedText(amountInput);
                idNumber = ViewHelpers.trimmedText(idInput);
                // Checks run in the order phone, amount, ID. The first failure sets an error on
                // its field, and nothing is sent.
                if (!Validator.isValidPhone(phoneNumber)) {
                    phoneInput.setError("Enter a Valid Phone Number");
                } else if (!Validator.isValidAmount(amount)) {
                    amountInput.setError("Enter a valid Amount");
                } else if (idNumber.equalsIgnoreCase("")) {
                    idInput.setError("Enter valid id number");
                } else {
                    // After validation, the first character is replaced by "254": a formatted
                    // "0712345678" becomes "254712345678". This form is used for the lookup, the
                    // confirmation text and the commit.
                    phoneNumber = ViewHelpers.newBuilder("254").append(phoneNumber.substring(1)).toString();
                    // Shown only if not already visible; the lookup is sent either way.
                    if (!progressDialog.isShowing()) {
                        ScreenHelpers.fillDialog(progressDialog, "Validating Account", "Please wait.....", false);
                        progressDialog.cancelClickListener = null;
                        progressDialog.confirmClickListener = null;
                        progressDialog.changeType(5, false);
                        progressDialog.progressHelper.setBarColor(getResources().getColor(R.color.colorPrimary));
                        progressDialog.progressHelper.setRimColor(getResources().getColor(R.color.colorPrimary));
                        progressDialog.show();
                    }
                    // SERVICE is set to cbslookUp for this step and replaced only at commit, so
                    // the charges request still carries cbslookUp.
                    params.put(ApiKeys.SERVICE, "cbslookUp");
                    params.put(ApiKeys.CLEARED_KEY, null);
                    params.put("lookUpValue", phoneNumber);
                    params.put("lookUpType", "PhoneNumber");
                    // onResult checks the type string; "cbslookUp" sends the reply to the lookup
                    // branch, and any other type goes to handleSubmitResponse.
                    ApiClient.resultListener = this;
                    ApiClient.sendMap(getActivity(), params, "cbslookUp");

                }
                break;


            case R.id.btn_browse_phone_book:
                // Opens the phone-contacts picker, whose result returns to onActivityResult with
                // request code 20. ApiKeys.pickingContact is a static flag set here and cleared
                // only when a picked contact row is read.
                Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                ApiKeys.pickingContact = true;
                startActivityForResult(i, 20);
                break;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 20 is the contact pick and request 55 starts the commit. Any other code, or a
        // result that is not RESULT_OK, is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 20) {
            Uri contactData = data.getData();

            // Only the first row of the picked URI is read, and the cursor is closed whether or
            // not a row was found.
            Cursor cursor = getActivity().getContentResolver().query(contactData, null, null, null, null);
            if (cursor.moveToFirst()) {

                // The picked number is formatted with Validator.formatPhone, the same call Send
                // applies to typed input.
                int phoneIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);


                int nameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);

                String number = cursor.getString(phoneIndex);

                String phnNo = Validator.formatPhone(number);

                phoneInput.setText(phnNo);

                String displayName = cursor.getString(nameIndex);

                ApiKeys.pickingContact = false;
            }
            cursor.close();
        } else {
            if (resultCode == Activity.RESULT_OK && requestCode == 55) {

                String mConfirmPn = data.getStringExtra("mConfirmPn");
                // The commit reuses the 254-form phone, the trimmed ID and amount, the looked-up
                // name and the chosen debit account, all stored by earlier steps, so those fields
                // must still hold values from this same flow.
                if (!progressDialog.isShowing()) {
                    ScreenHelpers.fillDialog(progressDialog, "Sending Request", "Please wait....", false);
                    progressDialog.cancelClickListener = null;
                    progressDialog.confirmClickListener = null;
                    progressDialog.changeType(5, false);
                    progressDialog.progressHelper.setBarColor(getResources().getColor(R.color.colorPrimary));
                    progressDialog.progressHelper.setRimColor(getResources().getColor(R.color.colorPrimary));
                    progressDialog.show();
                }
                params.put(ApiKeys.SERVICE, service);
                params.put(ApiKeys.CLEARED_KEY, null);
                params.put("transferretomobilenumber", phoneNumber);
                params.put("transferredtoIdnumber", idNumber);
                params.put("amount", amount);
                params.put("transferedtoName", accountName);
                params.put("debitAccount", debitAccount);
                ApiClient.resultListener = this;
                // Sent with type "commit", so onResult passes the reply to handleSubmitResponse.
                ApiClient.sendMap(getActivity(), params, "commit");
            }
        }
    }

    /**
     * Receives raw strings from ApiClient.resultListener callers such as DecryptFallbackHandler,
     * which passes the body unparsed with its request type. Only JSONException is caught here. Any
     * other exception, such as one from validateCharges, goes back to the caller, and
     * DecryptFallbackHandler then calls this method again with its decryption error text.
     */
    @Override
    public void onResult(String response, String type) {
        try {
            if (type.equalsIgnoreCase("cbslookUp")) {
                // A body that is not JSON, or lacks status or message, ends in the JSONException
                // catch, which shows a general error in the dialog.
                final JSONObject jsonObject = new JSONObject(response);
                int status = jsonObject.getInt(ApiKeys.STATUS);
                String message = jsonObject.getString(ApiKeys.MESSAGE);

                // Status 1 needs a data object with account_name; if that key is missing,
                // JSONException shows the general error instead. The dialog is dismissed before
                // validateCharges so that method can refill and show it as "Getting Charges".
                if (status == 1) {
                    final JSONObject property = jsonObject.getJSONObject(ApiKeys.DATA);
                    accountName = property.getString("account_name");
                    progressDialog.dismiss();
                    validateCharges();
                } else {
                    progressDialog.setTitleText("Validation Failed!");
                    progressDialog.setContentText(message);
                    progressDialog.setConfirmText("OK");
                    progressDialog.showCancelButton(false);
                    progressDialog.cancelClickListener = null;
                    // On failure the dialog becomes an error with
                    // PinDialogDismisser.DISMISS_TWENTY_TWO on OK, and no further request is sent.
                    progressDialog.confirmClickListener = PinDialogDismisser.DISMISS_TWENTY_TWO;
                    progressDialog.changeType(1, false);
                }

            } else {
                handleSubmitResponse(response);
            }
        } catch (JSONException jsonEx) {
            ViewHelpers.fillDialog(progressDialog, "Sorry...", "An Error Occurred, Try again Later", "OK", false);
            progressDialog.cancelClickListener = null;
            progressDialog.confirmClickListener = null;
            progressDialog.changeType(1, false);
        }
    }

    /**
     * Step two of the flow. The dialog was just dismissed, so it is refilled and shown. params
     * still holds the lookup keys and SERVICE set to cbslookUp.
     */
    public void validateCharges() {
        {
            if (!progressDialog.isShowing()) {
                ScreenHelpers.fillDialog(progressDialog, "Getting Charges", "Please wait....", false);
                progressDialog.cancelClickListener = null;
                progressDialog.confirmClickListener = null;
                progressDialog.changeType(5, false);
                progressDialog.progressHelper.setBarColor(getResources().getColor(R.color.colorPrimary));
                progressDialog.progressHelper.setRimColor(getResources().getColor(R.color.colorPrimary));
                progressDialog.show();
            }
            // A null type throws NullPointerException here, which onResult does not catch.
            params.put(ApiKeys.TRANSACTION_TYPE, type.toUpperCase());
            params.put(ApiKeys.CLEARED_KEY, null);
            // The charges are those of this amount, paid from the chosen account.
            params.put("sender", debitAccount);
            params.put(ApiKeys.AMOUNT, amount);
            // chargesListener is static and separate from resultListener; the reply comes back to
            // onChargesResult or onChargesError.
            ApiClient.chargesListener = this;
            ApiClient.sendCharges(getActivity(), params);
        }
    }

    /**
     * Commit replies are read as plain JSON with status and message. Success confirms with
     * DismissAction(this, 4), and failure with DialogDismissAdapter.DISMISS_SELL_SHARES. Any
     * exception, not only a JSON error, ends in the general error with no confirm listener.
     */
    public void handleSubmitResponse(String response) {
        int status;
        String message;
        try {
            JSONObject jsonObject = new JSONObject(response);
            status = jsonObject.getInt("status");
            message = jsonObject.getString("message");
            if (status == 1) {
                progressDialog.setTitleText("Request Received Successfully");
                progressDialog.setContentText(message);
                progressDialog.setConfirmText("OK");
                progressDialog.showCancelButton(false);
                progressDialog.cancelClickListener = null;
                progressDialog.confirmClickListener = new DismissAction(this, 4);
                progressDialog.changeType(2, false);
            } else {
                progressDialog.setTitleText("Transaction Failed!");
                progressDialog.setContentText(message);
                progressDialog.setConfirmText("OK");
                progressDialog.showCancelButton(false);
                progressDialog.cancelClickListener = null;
                progressDialog.confirmClickListener = DialogDismissAdapter.DISMISS_SELL_SHARES;
                progressDialog.changeType(1, false);
            }
        } catch (Exception e) {
            ViewHelpers.fillDialog(progressDialog, "Sorry...", "An Error Occurred, Try again Later", "OK", false);
            progressDialog.cancelClickListener = null;
            progressDialog.confirmClickListener = null;
            progressDialog.changeType(1, false);
        }
    }

    /**
     * A transport error in the charges request turns the progress dialog into a general error, and
     * nothing else is sent.
     */
    @Override
    public void onChargesError(Throwable t) {
        ViewHelpers.fillDialog(progressDialog, "Sorry...", "An Error Occurred, Try again Later", "OK", false);
        progressDialog.cancelClickListener = null;
        progressDialog.confirmClickListener = null;
        progressDialog.changeType(1, false);
    }

    @Override
    public void onChargesResult(TransactionError ResponseModel) {
        // A null reply throws NullPointerException here, and this method does not catch it.
        Objects.requireNonNull(ResponseModel);
        // Charges given: confirm them, then the PIN step (request 55) makes the sale.
        if (ResponseModel.status == 1) {
            progressDialog.dismiss();
            showConfirmation(ResponseModel.charges);
            return;
        }
        // A non-success reply uses DISMISS_SELL_SHARES_FALLBACK as the confirm action, not the one
        // used after a failed commit.
        progressDialog.setTitleText("Transaction Failed!");
        progressDialog.setContentText(ResponseModel.message);
        progressDialog.setConfirmText("OK");
        progressDialog.showCancelButton(false);
        progressDialog.cancelClickListener = null;
        progressDialog.confirmClickListener = DialogDismissAdapter.DISMISS_SELL_SHARES_FALLBACK;
        progressDialog.changeType(1, false);
    }

    /** The confirm dialog: shares, buyer and charges; OK asks for the PIN. */
    public final void showConfirmation(String charges) {
        Dialog dialog = new Dialog(getContext());
        // The params from prepareDialog go through DialogUtils.copyWindowAttributes and are set to
        // wrap content; they reach the window only when setAttributes runs after show().
        WindowManager.LayoutParams lp = ViewHelpers.prepareDialog(dialog, Window.FEATURE_NO_TITLE, R.layout.dialog_link_confimation, android.R.color.transparent, true);
        DialogUtils.copyWindowAttributes(dialog, lp);
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        ((TextView) dialog.findViewById(R.id.action_TextView)).setText("You are about to sell shares worth " + amount
                + " to " + accountName + " Phone No " + phoneNumber + ", ID " + idNumber + ". Charges: " + charges);
        // The text set above shows the 254-form phone, the looked-up name and the charges string
        // as the server returned it. Cancel closes this dialog through DialogDismissListener, and
        // OK is handed to ActionClickListener with this fragment and the dialog.
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new DialogDismissListener(dialog, 10));
        dialog.findViewById(R.id.btn_ok).setOnClickListener(new ActionClickListener(this, dialog, 13));
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    @Override
    public void onError(Throwable error) {
        // getActivity() is null once the fragment is detached, so it is checked before use.
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {

            try {
                // A WindowManager.BadTokenException from dismissing or from the toast is caught
                // and discarded.
                progressDialog.dismiss();
                error.getMessage();
                Toast.makeText(getActivity(), getString(R.string.unexpected_error), Toast.LENGTH_LONG).show();
            } catch (WindowManager.BadTokenException e) {
                e.toString();
            }
        }
    }

}
