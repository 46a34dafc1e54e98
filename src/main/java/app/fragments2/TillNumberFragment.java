/*
 * Runs a till payment as a dialog fragment. The user picks a source account from the recent-items
 * spinner, which also sets the sender, the currency and the transactingAccount entry. The purchase
 * button's DialogClickListener starts a charges lookup, whose answer reaches onChargesResult;
 * status 1 opens showConfirmation, and its OK button hands off through ActionClickListener. When
 * request 55 returns with a confirmed phone, onActivityResult completes requestParams, encrypts it
 * as JSON with the API key and sends it, with this fragment set as ApiClient.dashboardListener. A
 * static progressDialog carries the waiting state and the final message across these steps.
 */
package app.fragments2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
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

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import config.ApiKeys;
import app.dialog.PinDialogDismisser;
import app.handlers.DialogDismissAdapter;
import app.models.Account2;
import app.net.ApiClient;
import app.net.ApiClientFactory;
import app.net.Session;
import session.SessionUtils;
import app.standingorders.ActionClickListener;
import app.standingorders.DialogClickListener;
import app.ui.DialogUtils;
import app.util.FormatUtils;
import dialogs.MessageDialog;
import app.util.HomeUtils;
import app.util.ScreenHelpers;
import app.util.ViewHelpers;
import app.validation.Validator;
import response.MessageResponse;
import response.TransactionError;

public class TillNumberFragment extends DialogFragment implements View.OnClickListener ,ApiClient.ResultCallback , ApiClient.ResponseListener {

    public String tillNumber,phoneNumber,confirmedPhone,amount;
    public String sender,currency,service,title, serviceName;
    public Account2 selectedAccount;
    public TextInputLayout amountLayout;

    public TillNumberFragment() {
        // Required empty public constructor
    }

    /**
     * Entries persist across selections and sends. The spinner writes the transacting account, and
     * the request-55 branch adds the payment fields before the whole map is serialised.
     */
    public HashMap<String, String> requestParams = new HashMap<String, String>();

    /**
     * Because this field is static, every instance shares one dialog. Each onCreateView replaces
     * it, so the callbacks act on the most recently created one.
     */
    public static MessageDialog progressDialog;

    public Session apiClient;
    public EditText amountEditText, tillEditText;
    @Override
    public void onChargesResult(TransactionError error) {
        // Charges given: confirm them, then the PIN step (request 55) sends the payment.
        if (error.status == 1) {
            progressDialog.dismiss();
            showConfirmation(error.charges);
            return;
        }
        // For any status other than 1, the same progress dialog becomes a failure message showing
        // error.message. Dismissing it runs PinDialogDismisser.DISMISS_FOUR.
        progressDialog.setTitleText("Transaction Failed!");
        progressDialog.setContentText(error.message);
        progressDialog.setConfirmText("OK");
        progressDialog.showCancelButton(false);
        progressDialog.setOkListener(null);
        progressDialog.setDismissListener(PinDialogDismisser.DISMISS_FOUR);
        progressDialog.changeAlertType(1, false);
    }

    @Override
    public void onError(MessageResponse result) {
        String msg = result.message;
        // Status 1 gives the success title and alert type 2. Anything else gives the failure title
        // and type 1.
        ViewHelpers.fillDialog(progressDialog, result.status == 1 ? "Transaction Successful!" : "Transaction Failed!", msg, "OK", false);
        progressDialog.setOkListener(null);
        // The OK listener is cleared, so only DialogDismissAdapter.DISMISS_TILL_NUMBER runs when
        // the message is closed.
        progressDialog.setDismissListener(DialogDismissAdapter.DISMISS_TILL_NUMBER);
        progressDialog.changeAlertType(result.status == 1 ? 2 : 1, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 20 queries the returned content URI. When a row exists, ApiKeys.sessionActive is
        // set to false. The cursor is closed whether or not a row was found.
        if (resultCode == Activity.RESULT_OK && requestCode == 20) {
            Uri uri = data.getData();
            Cursor c = getActivity().getContentResolver().query(uri, null, null, null,null);

            if (c.moveToFirst()) {
                c.getColumnIndex("data1");
                c.getColumnIndex("display_name");
                ApiKeys.sessionActive = false;
            }
            c.close();
        }
        else if (resultCode == Activity.RESULT_OK && requestCode == 55) {
            // The mConfirmPn extra becomes KEY_CONFIRMED_PHONE below.
            confirmedPhone = data.getStringExtra("mConfirmPn");

            // An already showing dialog is left as it is. Otherwise it is refilled as a
            // non-cancelable wait message with alert type 5 and then shown, so a repeated result
            // does not show it twice.
            if (!progressDialog.isShowing()) {

                ScreenHelpers.fillDialog(progressDialog, "Sending Request", "Please wait....", false);
                progressDialog.setOkListener(null);
                progressDialog.setDismissListener(null);
                progressDialog.changeAlertType(5, false);


                progressDialog.progressHelper.setProgressColor(getResources().getColor(R.color.colorPrimary));
                progressDialog.progressHelper.setRimColor(getResources().getColor(R.color.colorPrimary));
                progressDialog.show();
            }
            // sender and currency here come from the last spinner selection. If no account was
            // picked, both are null in the request.
            requestParams.put(ApiKeys.KEY_TYPE, "b2b");
            requestParams.put("sender", sender);
            requestParams.put(ApiKeys.KEY_PAYMENT_TYPE, "mpesab2b");

            // The till number is sent under both till_account and account.
            requestParams.put("till_account",tillNumber);
            requestParams.put("account",tillNumber);

            requestParams.put(ApiKeys.KEY_SERVICE_NAME, serviceName);
            requestParams.put("currency", currency);
            requestParams.put("reqType", "INSERT");
            requestParams.put(ApiKeys.KEY_CONFIRMED_PHONE, confirmedPhone);
            requestParams.put(ApiKeys.KEY_CALLBACK, null);
            requestParams.toString();
            // The JSON is built from the whole map, so the transactingAccount value written by the
            // spinner is sent as well.
            JSONObject json = new JSONObject(requestParams);

            String encrypted = null;
            // The API key encrypts the JSON string, and only the encrypted text goes to
            // ApiClient.sendRequest.
            encrypted = Validator.encrypt(ApiKeys.getApiKey(), json.toString());
            // Because dashboardListener is static, the last fragment to send replaces any earlier
            // listener.
            ApiClient.dashboardListener = this;
            ApiClient.sendRequest(getActivity(),encrypted);

        }
    }

    @Override
    public void onChargesError(Throwable t) {
        // This guard checks the progress dialog's owner activity, not getActivity, before
        // dismissing the dialog and showing the generic error toast.
        Activity ownerActivity = progressDialog.getOwnerActivity();
        if (ownerActivity != null && !ownerActivity.isFinishing()) {
            progressDialog.dismiss();
            String msg = t.getMessage();
            Toast t2 = Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.unexpected_error), Toast.LENGTH_LONG);
            t2.show();
        }
    }

    @Override
    public void onFailure(Throwable t) {
        // The dismiss and the toast are skipped when the fragment has no activity or the activity
        // is finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            progressDialog.dismiss();
            Toast t2 = Toast.makeText(getActivity(), getString(R.string.unexpected_error), Toast.LENGTH_LONG);
            t2.show();
        }
    }

    @Override
    public void onClick(View view) {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("sp_id");
            // The title is fixed, whatever sp_id holds. Only service is kept, and it later decides
            // the currency.
            title = "Till Payment";
            service = getArguments().getString("service");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_till_number, container, false);
        // A fresh non-cancelable dialog replaces the shared static one on each view creation.
        progressDialog = new MessageDialog(getActivity(),5);
        progressDialog.setCancelable(false);

        TextView titleTv = (TextView) view.findViewById(R.id.transfer_title_TextView);
        titleTv.setText(title);
        amountLayout = (TextInputLayout) view.findViewById(R.id.amount_TextInputLayout);

        TextInputLayout tillLayout = (TextInputLayout) view.findViewById(R.id.till_TextInputLayout);
        Activity ownerActivity = progressDialog.getOwnerActivity();
        if (ownerActivity != null && !ownerActivity.isFinishing()) {
            progressDialog.dismiss();

        }

        apiClient = ApiClientFactory.getInstance();

        // The spinner is filled from HomeUtils.loadRecentItems. The first selection event runs the
        // listener below and sets the sender.
        ArrayList recentsArray = HomeUtils.loadRecentItems(getContext());

        // Creating adapter for spinner
        final ArrayAdapter<Account2> dataAdapter = new ArrayAdapter<Account2>(getActivity(), android.R.layout.simple_spinner_dropdown_item, recentsArray);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


        // attaching data adapter to spinner
        Spinner spinner = (Spinner) view.findViewById(R.id.spinner_account);
        spinner.setAdapter(dataAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


            @Override
            public void onItemSelected(AdapterView<?> adapter, View view, int i, long l) {
                selectedAccount = (Account2) adapter.getSelectedItem();
                // A selected account counts as the wallet when it matches the session phone after
                // dropping two leading account characters and three leading phone characters. For
                // example, 00712345678 and 100712345678 both give 712345678. Any other account is
                // core.
                if (selectedAccount.getAccountNumber().substring(2).equalsIgnoreCase(phoneNumber.substring(3)))
                    requestParams.put(ApiKeys.KEY_TRANSACTING_ACCOUNT,"wallet");
                else requestParams.put(ApiKeys.KEY_TRANSACTING_ACCOUNT,"core");
                sender = selectedAccount.getAccountNumber();
                currency = selectedAccount.getCurrency();
                // A service of topup, in any letter case, forces KES over the account's currency.
                // With service b2c and a USD account, the hint reads Enter Amount in USD; with
                // TopUp it reads KES.
                if(service!=null&&service.equalsIgnoreCase("topup")){
                    amountLayout.setHint("Enter Amount in KES");
                    currency  = "KES";
                }
                else
                amountLayout.setHint("Enter Amount in "+currency);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapter) {

            }


        });

        ImageView imgClose = (ImageView) view.findViewById(R.id.bt_close);
        imgClose.setOnClickListener(this);

        MaterialButton btnPurchase = (MaterialButton) view.findViewById(R.id.btn_purchase);
        // Purchase goes through DialogClickListener with code 10 rather than this fragment's empty
        // onClick.
        btnPurchase.setOnClickListener(new DialogClickListener(this, 10));

        tillEditText = (EditText) view.findViewById(R.id.till_EditText);

        amountEditText = (EditText) view.findViewById(R.id.amount_EditText);

        phoneNumber = SessionUtils.getPhone(getActivity());

        return view;
    }

    /** The confirm dialog: till, masked account, amount and charges; OK asks for the PIN. */
    public final void showConfirmation(String charges) {
        // Fills the payment-confirmation layout with the till number, the masked sender, the
        // amount and the charges, each shown in the current currency. It also reveals the cost
        // rows, which the layout hides.
        final Dialog dialog = new Dialog(getContext());
        final WindowManager.LayoutParams params = ViewHelpers.prepareDialog(dialog, Window.FEATURE_NO_TITLE, R.layout.dialog_payment_confirmation, android.R.color.transparent, true);
        DialogUtils.copyWindowAttributes(dialog, params);
        // A value of -2 is WRAP_CONTENT, so the dialog sizes itself to its content.
        params.width = -2;
        params.height = -2;
        ((TextView) dialog.findViewById(R.id.tv_airtime)).setText("Till Payment");
        ((TextView) dialog.findViewById(R.id.tv_recipient_info)).setText(tillNumber);
        ((TextView) dialog.findViewById(R.id.tv_source_info)).setText(FormatUtils.maskAllButLast4(sender));
        ((TextView) dialog.findViewById(R.id.tv_amount_info)).setText(amount + " " + currency);
        TextView costView = dialog.findViewById(R.id.transaction_cost_TextView);
        costView.setText(charges + " " + currency);
        costView.setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.transaction_cost_des_TextView).setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new DialogDismissListener(dialog, 2));
        // Cancel closes the dialog through DialogDismissListener. OK passes this fragment and the
        // dialog to ActionClickListener with code 5.
        dialog.findViewById(R.id.btn_ok).setOnClickListener(new ActionClickListener(this, dialog, 5));
        dialog.show();
        // The prepared layout parameters are applied only after show, once the dialog's window is
        // displayed.
        dialog.getWindow().setAttributes(params);
    }

}
