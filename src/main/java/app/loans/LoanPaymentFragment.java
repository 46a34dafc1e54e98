/*
 * Loan repayment screen that sends a FORECAST request as soon as its view is built, then a
 * repayment INSERT once the user has confirmed. Both requests reuse the shared requestParams map,
 * and both set ApiClient.resultListener to this fragment. onResult routes each reply by API name:
 * "loanListing" fills balance, scoredAmount, creditAccount and loanId, and any other name goes to
 * handlePaymentResponse. Send validates the amount and source, then opens a confirmation dialog. A
 * result with request code 55 then submits the payment. progressDialog is created once and shows
 * the processing state and then the outcome.
 */
package app.loans;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ixranor.kps.R;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import config.ApiKeys;
import dialogs.MessageDialog;
import app.fragments2.CheckedChangeHandler;
import app.fragments2.DialogDismissListener;
import app.handlers.ActivityCallbacks;
import app.handlers.CallbackAdapter;
import app.models.Account2;
import app.models.LoanDetails;
import app.net.ApiClient;
import app.net.ApiClientFactory;
import app.net.Session;
import session.SessionUtils;
import app.standingorders.ActionClickListener;
import app.ui.DialogUtils;
import app.util.FormatUtils;
import app.util.HomeUtils;
import app.util.ScreenHelpers;
import app.util.ViewHelpers;
import app.validation.Validator;

/**
 * Loan repayment screen. A FORECAST request fetches the loan balance, the user enters an amount
 * and a source, confirms it in a dialog, and an INSERT request is sent. Both replies arrive in
 * onResult.
 */
public class LoanPaymentFragment extends Fragment implements View.OnClickListener,ApiClient.ResponseListener2 {

    /**
     * Used only in the minimum-amount check, where ZERO+10 sets the floor at 10.
     */
    public static final int ZERO = 0x0;
    public RadioGroup accountRadioGroup;
    public String  confirmPhone, transactionType, recipientPhone, repaymentAccount,loanId,creditAccount,amount,accountName,loanCode, deviceId, scoredAmount, sourceAccount;
    public LinearLayout accountNumberLayout,miniProgressBar;
    public View transactiontype_line;
    public Spinner accountSpinner;
    public MessageDialog progressDialog;
    public EditText phoneField, amountField;
    public ImageView browseButton;
    public Session requestClient;
    /**
     * Shared by the FORECAST and INSERT requests; put overwrites keys, so any key not re-put (for
     * example accountTypeKey from the spinner) is carried into the later request.
     */
    public HashMap<String,String> requestParams = new HashMap<>();
    public Account2 selectedAccount;
    public LoanDetails loan;
    public TextView accountNumberView,messageView;
    public ScrollView statusScroll;
    /**
     * Stays 0 until a successful FORECAST reply sets it from LOAN_BALANCE.
     */
    public double balance=0;

    /**
     * Reports the outcome in the progressDialog that is already showing, not in a new dialog.
     * Status 1 gets a success alert whose confirm goes to CallbackAdapter kind 18; any other
     * status gets a failure alert with ActivityCallbacks kind 20; a parse failure gets a generic
     * error alert with no callbacks.
     */
    public final void handlePaymentResponse(String response) {
        try
        {
            JSONObject jsonObject = new JSONObject(response);
            // getInt and getString throw on missing keys, which lands in the generic error branch
            // below.
            int status = jsonObject.getInt("status");
            String message = jsonObject.getString("message");
            if(status == 1){
                progressDialog.setTitleText("Request Received Successfully");
                progressDialog.setContentText(message);
                progressDialog.setConfirmText("OK");
                progressDialog.showCancelButton(false);
                progressDialog.cancelCallback = null;
                progressDialog.confirmCallback = new CallbackAdapter(LoanPaymentFragment.this, 18);
                // Switches the showing dialog in place from its processing state to the result
                // state.
                progressDialog.changeAlertType(2, false);
            } else {
                progressDialog.setTitleText("Transaction Failed!");
                progressDialog.setContentText(message);
                progressDialog.setConfirmText("OK");
                progressDialog.showCancelButton(false);
                progressDialog.cancelCallback = null;
                progressDialog.confirmCallback = new ActivityCallbacks(LoanPaymentFragment.this, 20);
                progressDialog.changeAlertType(1, false);
            }
        }
        catch (Exception e)
        {
            ViewHelpers.fillDialog(progressDialog, "Sorry...","An Error  Occurred, Try again Later","OK", false);
            progressDialog.cancelCallback = null;
            progressDialog.confirmCallback = null;
            progressDialog.changeAlertType(1, false);
        }
    }


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);

        // Contact picked from the phone book
        if(resultCode == -1 && requestCode == 20)
        {
            Uri uri = intent.getData();
            // Queries the picked contact's URI; only the first row is read.
            Cursor cursor = getActivity().getContentResolver().query(uri, null, null,null,null);
            if(cursor.moveToFirst()){
                int numberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                int nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME );
                String phone = cursor.getString(numberIndex);
                // The number is normalised before it is shown, so onClick reads the normalised
                // text.
                phone = Validator.formatPhoneNumber(phone);
                phoneField.setText(phone);
                String name = cursor.getString(nameIndex);
                // Cleared only when a row was read; the flag was set just before the picker was
                // launched in onClick.
                ApiKeys.isPickingContact = false;
            }
            // Closed whether or not a row was found.
            cursor.close();
        }
        // Payment confirmed: submit the repayment
        else if(resultCode == -1 && requestCode == 55)
        {
            confirmPhone = intent.getStringExtra("mConfirmPn");
            // Example: balance 1500.0 and amount "2000" meet the condition, so amount becomes
            // scoredAmount (the raw LOAN_BALANCE string), and the payment is capped at the
            // balance.
            if(balance <= Double.parseDouble(amount) && transactionType=="CORE"){
                amount = scoredAmount;
            }
            // Fills and shows the processing dialog only if it is not already visible, so a
            // repeated result does not show it twice.
            if(!progressDialog.isShowing()){
                ScreenHelpers.fillDialog(progressDialog, "Processing", "Making the Repayment....", false);
                progressDialog.cancelCallback = null;
                progressDialog.confirmCallback = null;
                progressDialog.changeAlertType(5, false);
                progressDialog.progressHelper.setBarColor(getResources().getColor(R.color.colorPrimary));
                progressDialog.progressHelper.setRimColor(getResources().getColor(R.color.colorPrimary));
                progressDialog.show();
            }
            // Overwrites the FORECAST values in the shared map; reqType changing to INSERT marks
            // this as the actual repayment.
            requestParams.put(ApiKeys.serviceKey, "loanRepayment");
            requestParams.put("transactionType",transactionType);
            requestParams.put("repaymentAccount",repaymentAccount);
            requestParams.put("creditAccount",creditAccount);
            requestParams.put("loanCode",loanCode);
            requestParams.put("LoanID",loanId);
            requestParams.put("scoredAmount",scoredAmount);
            requestParams.put(ApiKeys.amountKey, amount);
            requestParams.put(ApiKeys.confirmationKey, confirmPhone);
            requestParams.put(ApiKeys.pinKey, null);
            requestParams.put("reqType","INSERT");
            // The listener is static, so it is reset before each send to make sure the reply
            // reaches this fragment.
            ApiClient.resultListener = this;
            // Any API name other than "loanListing" is routed to handlePaymentResponse in
            // onResult.
            String loanApi = "commit";
            ApiClient.sendMap(getActivity(), requestParams,loanApi);
            Objects.toString(requestParams);
        }
    }

    @Override
    public void onClick(View view){

        // Dispatches on the clicked view id; close, send and phone-book browse are wired in
        // onCreateView.
        switch (view.getId()) {

            case R.id.bt_close:
                getActivity().getSupportFragmentManager().popBackStack();
                break;

            case R.id.btn_Send:
                recipientPhone = Validator.formatPhoneNumber(phoneField.getText().toString().trim());
                // Checked in order: empty, then below 10. For example, "9.5" is rejected and "10"
                // passes.
                amount = (ViewHelpers.trimmedText(amountField));
                if (amount.isEmpty()) {
                    amountField.setError("Enter a valid Amount");
                    return;
                } else if(Double.parseDouble(amount)<ZERO+10){
                    amountField.setError("Amount cannot be less than 10");
                    return;
                }
                // C2B repays from a phone number. The raw field text is validated, but the
                // normalised recipientPhone is converted. For example, "0712345678" becomes
                // "254712345678" by dropping the first character and prefixing "254".
                if(transactionType=="C2B"){
                    if (!Validator.isValidPhoneNumber(phoneField.getText().toString().trim())) {
                        phoneField.setError("Enter a valid Phone");
                        return;
                    } else {
                        repaymentAccount = "254" + recipientPhone.substring(1);
                    }
                } else if(transactionType=="CORE"){
                    // CORE repays from the account last chosen in the spinner.
                    repaymentAccount = sourceAccount;
                }
                final Dialog paymentDialog = new Dialog(getContext());
                final WindowManager.LayoutParams paymentparams = ViewHelpers.prepareDialog(paymentDialog, Window.FEATURE_NO_TITLE, R.layout.dialog_payment_confirmation, android.R.color.transparent, true);
                DialogUtils.copyWindowAttributes(paymentDialog, paymentparams);
                // -2 is WRAP_CONTENT, so the dialog sizes to its content.
                paymentparams.width = -2;
                paymentparams.height = -2;
                // The confirmation shows masked forms of both accounts, not the raw numbers.
                String maskedSource = FormatUtils.maskAllButLast4(repaymentAccount);
                String maskedCredit = FormatUtils.maskAllButLast4(creditAccount);
                ((TextView) paymentDialog.findViewById(R.id.tv_airtime)).setText(accountName);
                ((TextView) paymentDialog.findViewById(R.id.tv_recipient_info)).setText(maskedCredit);
                ((TextView) paymentDialog.findViewById(R.id.tv_source_info)).setText(maskedSource);
                ((TextView) paymentDialog.findViewById(R.id.tv_amount_info)).setText(amount+" KES ");

                TextView costDesc = (TextView) paymentDialog.findViewById(R.id.transaction_cost_des_TextView);
                TextView exciseDutyDesc = (TextView) paymentDialog.findViewById(R.id.exciseDutyAmount_des_TextView);
                TextView costView = (TextView) paymentDialog.findViewById(R.id.transaction_cost_TextView);
                TextView exciseDutyView = (TextView) paymentDialog.findViewById(R.id.exciseDuty_Amount_TextView);

                // The cost and excise-duty rows are forced visible for loan repayment.
                costDesc.setVisibility(View.VISIBLE);
                exciseDutyDesc.setVisibility(View.VISIBLE);
                costView.setVisibility(View.VISIBLE);
                exciseDutyView.setVisibility(View.VISIBLE);
                // Cancel closes the dialog; OK hands this fragment and the dialog to
                // ActionClickListener kind 7.
                paymentDialog.findViewById(R.id.btn_cancel).setOnClickListener(new DialogDismissListener(paymentDialog,4));
                paymentDialog.findViewById(R.id.btn_ok).setOnClickListener(new ActionClickListener(this, paymentDialog,7));
                paymentDialog.show();
                paymentDialog.getWindow().setAttributes(paymentparams);
                break;

            case R.id.btn_browse_phone_book:

                // Set before launching the picker; onActivityResult clears it after reading a
                // contact.
                ApiKeys.isPickingContact = true;
                // Picking from the phone-data URI means the returned row has the NUMBER and
                // DISPLAY_NAME columns read in onActivityResult.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                startActivityForResult(intent, 20);
                break;

            default:
                break;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup vg_main , Bundle save) {

        View root = inflater.inflate(R.layout.fragment_pay_loans, vg_main, false);

        // loan comes from the "loans" argument read in onCreate; without that argument this
        // dereference fails.
        loanCode = loan.code;

        accountName = loan.name;

        // The device's mobile number, compared with each spinner selection to spot the wallet
        // account.
        deviceId = SessionUtils.getMobileNumber(getActivity());

        // Non-cancelable and reused for the processing state and the final result.
        progressDialog = new MessageDialog(getActivity(), 5);
        progressDialog.setCancelable(false);

        requestClient = ApiClientFactory.getApi();

        accountRadioGroup = (RadioGroup)root. findViewById(R.id.radio_group_account_number);

        ProgressBar progressBar = root.findViewById(R.id.progressBar);
        // onResult uses miniProgressBar, messageView and statusScroll, so they are looked up
        // before the FORECAST request goes out.
        miniProgressBar = root.findViewById(R.id.mini_progressBar);
        messageView = root.findViewById(R.id.message);
        statusScroll = root.findViewById(R.id.scl_loan_status);

        // FORECAST request for this loan. Its reply supplies the balance that later caps the
        // repayment amount.
        requestParams.put(ApiKeys.serviceKey, "loanRepayment");
        requestParams.put("transactionType", "CORE");
        requestParams.put("creditAccount", ApiKeys.loanAccount);
        requestParams.put("loanCode", loan.code);
        requestParams.put("LoanID",ApiKeys.loanId);
        requestParams.put(ApiKeys.pinKey,null);
        requestParams.put("reqType", "FORECAST");
        ApiClient.resultListener = this;
        String loanApi = "loanListing";
        // The reply comes back through onResult under the name "loanListing".
        ApiClient.sendMap(getActivity(), requestParams,loanApi);

        TextView accountHolderView = (TextView)root. findViewById(R.id.tv_account_name);
        accountHolderView.setText(accountName);
        accountNumberView = (TextView) root.findViewById(R.id.tv_account_number);

        Button senderBtn = (Button)root. findViewById(R.id.btn_Send);
        senderBtn.setOnClickListener(this);

        ImageView closebtn = (ImageView)root.findViewById(R.id.bt_close);
        closebtn.setOnClickListener(this);

        phoneField = (EditText) root.findViewById(R.id.phone_EditText);
        String mobile_number = SessionUtils.getMobileNumber(getActivity());

        accountSpinner = (Spinner) root.findViewById(R.id.spinner_account);

        transactiontype_line = root.findViewById(R.id.view4);

        browseButton = (ImageView)root. findViewById(R.id.btn_browse_phone_book);
        browseButton.setOnClickListener(this);

        TextInputLayout amountLayout = (TextInputLayout) root.findViewById(R.id.amount_TextInputLayout);

        amountField = (EditText) root.findViewById(R.id.et_Amount);

        TextView serviceName = (TextView) root.findViewById(R.id.transfer_title_TextView);
        serviceName.setText("PAY " + accountName);

        // If no recent accounts load, sourceAccount and so repaymentAccount stay null.
        ArrayList<Account2> accounts = HomeUtils.loadRecentItems(getContext());

        Account2 firstAccount;
        if (accounts != null && !accounts.isEmpty()) {
            firstAccount = accounts.get(0);
            sourceAccount = firstAccount.accountNumber;
        }

        // CORE is the default source type until the user changes it.
        transactionType = "CORE";
        repaymentAccount = sourceAccount;

        accountNumberLayout = (LinearLayout)root. findViewById(R.id.lyt_accountNumbelyout);

        ArrayAdapter<Account2> adapter = new ArrayAdapter<Account2>(getActivity(), android.R.layout.simple_spinner_dropdown_item, accounts);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner spinner = (Spinner)root. findViewById(R.id.spinner_account);
        spinner.setAdapter(adapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {

                selectedAccount = (Account2)parent.getSelectedItem();

                // The account matching the user's own number is the wallet
                if (selectedAccount.accountNumber.substring(2).equalsIgnoreCase(deviceId.substring(3))) {
                    // Stored in the shared map, so it is sent with the INSERT request too.
                    requestParams.put(ApiKeys.accountTypeKey, "wallet");
                } else {
                    requestParams.put(ApiKeys.accountTypeKey, "core");
                }

                // Only sourceAccount changes here; repaymentAccount is taken from it when Send is
                // pressed.
                sourceAccount = selectedAccount.accountNumber;
                transactionType = "CORE";
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // Source-type radio changes go to CheckedChangeHandler kind 1.
        accountRadioGroup.setOnCheckedChangeListener(new CheckedChangeHandler(this, 1));

        return root;

    }

    @Override
    public final void onResult(String response, String loanApi) {

        // Hidden for every reply, including ones that fail to parse below.
        miniProgressBar.setVisibility(View.INVISIBLE);

        try {

            // The API name picks the parser: the balance forecast or the repayment outcome.
            if (loanApi.equalsIgnoreCase("loanListing")) {

                JSONObject jsonObject = new JSONObject(response);

                int status = jsonObject.getInt(ApiKeys.statusKey);
                String message = jsonObject.getString(ApiKeys.messageKey);

                if (status == 1) {
                    JSONObject dataObject = jsonObject.getJSONObject(ApiKeys.dataKey);
                    // The balance is kept two ways: as a double for the cap comparison, and as the
                    // raw string so it can be sent unchanged as scoredAmount or as the capped
                    // amount.
                    balance = dataObject.getDouble("LOAN_BALANCE");
                    scoredAmount = dataObject.getString("LOAN_BALANCE");
                    // The credit account and loan id are copied from ApiKeys at reply time and
                    // later go into the INSERT request.
                    creditAccount = ApiKeys.loanAccount;
                    loanId = ApiKeys.loanId;
                    // Shows the double as text; for example 1500 displays as "1500.0".
                    accountNumberView.setText(balance+"");
                    statusScroll.setVisibility(View.VISIBLE);
                } else {
                    // On failure the server's message is shown and the loan status section stays
                    // hidden.
                    messageView.setVisibility(View.VISIBLE);
                    messageView.setText(message);
                }
            } else {
                handlePaymentResponse(response);
            }

        } catch (JSONException ignored) {

        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, loan stays null, and onCreateView then fails when it reads loan.code.
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            loan = (LoanDetails)getArguments().getSerializable("loans");
        }
    }

    @Override
    public final void onError(Throwable error) {
        // Network failures close any processing dialog, then show a toast only while the activity
        // is still alive.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if ((getActivity() != null) && (!(getActivity().isFinishing()))) {
            Toast.makeText(getActivity(), getString(R.string.unexpected_error), Toast.LENGTH_LONG).show();
        }
    }

}
