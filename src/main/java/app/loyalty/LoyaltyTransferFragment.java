/*
 * Transfers loyalty points to another phone number in two server round trips. The send button
 * normalizes and validates the phone and amount, rewrites the number with a "254" prefix and sends
 * a "cbslookUp" request. onResult stores the returned account name and opens a confirmation
 * dialog. A later activity result with request code 55 supplies "mConfirmPn", which is sent as the
 * PIN in a "loyalty_transfer" request tagged "commit", and handleResponse shows its reply. A
 * contact picker (request code 20) can fill the phone field. The requests share the params map,
 * the static progressDialog and ApiClient's static result listener.
 */
package app.loyalty;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixranor.kps.R;
import com.google.android.material.button.MaterialButton;

import app.dialog.DialogDismisser;
import app.fragments.DialogDismissListener;
import app.handlers.ActivityCallbacks;
import app.handlers.DialogDismissAdapter;
import app.net.ApiClient;
import app.standingorders.DialogActionListener;
import dialogs.MessageDialog;
import org.json.JSONException;
import org.json.JSONObject;
import config.ApiKeys;
import app.util.ScreenHelpers;
import app.util.ViewHelpers;
import app.validation.Validator;
import app.ui.DialogUtils;
import session.SessionUtils;

import java.util.HashMap;

public class LoyaltyTransferFragment extends androidx.fragment.app.DialogFragment implements View.OnClickListener, ApiClient.ResponseListener2 {

    public ImageView btnBrowse;
    public EditText phoneInput;
    public EditText amountInput;
    /**
     * Static, so each onCreateView replaces the single dialog that every instance of this class
     * uses.
     */
    public static MessageDialog progressDialog;
    /**
     * Read from "account_name" in a successful lookup and shown in the confirmation dialog.
     */
    public String accountName;
    /**
     * Holds the "254…" form after a valid send click. The transfer request sends this stored
     * value, not the current field text, so edits made after the lookup do not change the
     * recipient.
     */
    public String phoneNumber;
    /**
     * Trimmed amount text. The transfer request sends it unchanged as "points".
     */
    public String amount;
    public String confirmPhone;
    /**
     * Nothing here removes keys, so "lookUpValue" and "lookUpType" from the lookup are still in
     * the map when the transfer request is sent.
     */
    public HashMap<String, String> params = new HashMap<>();

    /**
     * Shows the transfer outcome in the shared dialog. Status 1 gets a success view confirmed
     * through ActivityCallbacks, and any other status gets the server message with
     * DISMISS_LOYALTY_TRANSFER. Any exception, including bad JSON, shows a fixed generic message.
     */
    public final void handleResponse(String serverResponse) {
        try {
            JSONObject jObject = new JSONObject(serverResponse);

            int status = jObject.getInt("status");
            String mesgse = jObject.getString("message");
            if (status == 1) {
                progressDialog.setTitleText("Request Received Successfully");
                progressDialog.setContentText(mesgse);
                progressDialog.setConfirmText("OK");
                progressDialog.showCancelButton(false);
                progressDialog.cancelListener = null;
                progressDialog.confirmListener = new ActivityCallbacks(this, 23);
                progressDialog.changeAlertType(2, false);
            } else {

                progressDialog.setTitleText("Transaction Failed!");
                progressDialog.setContentText(mesgse);
                progressDialog.setConfirmText("OK");
                progressDialog.showCancelButton(false);
                progressDialog.cancelListener = null;
                progressDialog.confirmListener = DialogDismissAdapter.DISMISS_LOYALTY_TRANSFER;
                progressDialog.changeAlertType(1, false);

            }
        } catch (Exception e) {
            ViewHelpers.fillDialog(progressDialog, "Sorry...", "An Error  Occurred, Try again Later", "OK", false);
            progressDialog.cancelListener = null;
            progressDialog.confirmListener = null;
            progressDialog.changeAlertType(1, false);
        }
    }

    /**
     * Builds a plain Dialog from dialog_confirmation that summarizes the transfer. It relies on
     * accountName, phoneNumber and amount, which are set by the send click and the successful
     * lookup before this is called.
     */
    public final void showConfirmationDialog() {
        final Dialog dialog = new Dialog(getContext());
        WindowManager.LayoutParams lp = ViewHelpers.prepareDialog(dialog, Window.FEATURE_NO_TITLE, R.layout.dialog_confirmation,
                android.R.color.transparent, true);
        DialogUtils.copyWindowAttributes(dialog, lp);
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        TextView actionLabel = (TextView) dialog.findViewById(R.id.action_TextView);
        // For an account named X and the number 254712000000, the label reads "Loyalty Transfer To
        // X  Phone No 254712000000". A null name is appended as "null".
        String action = ViewHelpers.newBuilder("Loyalty Transfer To ").append(accountName)
                .append("  Phone No ").append(phoneNumber).toString();
        actionLabel.setText(Html.fromHtml(action));
        ((TextView) dialog.findViewById(R.id.amount_TextView)).setText(amount);
        ((TextView) dialog.findViewById(R.id.transaction_cost_TextView)).setText("0 KES");
        ((TextView) dialog.findViewById(R.id.exciseDuty_Amount_TextView)).setText("0 KES ");

        // Cancel closes this dialog through DialogDismissListener. OK hands this fragment and the
        // dialog to DialogActionListener.
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new DialogDismissListener(dialog, 7));
        dialog.findViewById(R.id.btn_ok).setOnClickListener(new DialogActionListener(this, dialog, 9));
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Acts only on RESULT_OK. Code 20 fills the phone field from the picked contact; code 55
     * carries the confirmation value and sends the transfer.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // check whether the result is ok

        if (resultCode == Activity.RESULT_OK && requestCode == 20) {
            // Get Android contacts
            Uri contactData = data.getData();
            Cursor c = getActivity().getContentResolver().query(contactData, null, null, null, null);
            // Only the first row is read. An empty result leaves the phone field as it was.
            if (c.moveToFirst()) {
                // get the user's phone number
                String phoneNumber;
                int phoneIdx = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                int nameIdx = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                phoneNumber = c.getString(phoneIdx);
                // The picked number goes into the field only. The user still has to tap send,
                // which formats and validates it again.
                phoneInput.setText(Validator.formatPhoneNumber(phoneNumber));

                //get the user's display name
                String nameString = c.getString(nameIdx);
                // The shared flag set before launching the picker is cleared here, and only when a
                // row was read.
                ApiKeys.isPickingContact = false;
            }
            if (c != null) {
                c.close();
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 55) {
            // The "mConfirmPn" extra is sent below under the ApiKeys.PIN key.
            confirmPhone = data.getStringExtra("mConfirmPn");

            // Puts the shared dialog back into the type 5 it was constructed with, as a wait
            // state, before sending.
            if (!progressDialog.isShowing()) {
                ScreenHelpers.fillDialog(progressDialog,
                      "Sending Request", "Please wait....", false);
                progressDialog.cancelListener = null;
                progressDialog.confirmListener = null;
                progressDialog.changeAlertType(5, false);
                progressDialog.progressHelper.setBarColor(getResources().getColor(R.color.colorPrimary));
                progressDialog.progressHelper.setRimColor(getResources().getColor(R.color.colorPrimary));
                progressDialog.show();

            }

            // The "commit" tag makes onResult pass this reply to handleResponse.
            params.put(ApiKeys.SERVICE, "loyalty_transfer");
            params.put(ApiKeys.EMPTY_PARAM, null);
            params.put(ApiKeys.PIN, confirmPhone);
            params.put("transferretomobilenumber", phoneNumber);
            params.put("points", amount);
            ApiClient.resultListener = this;
            ApiClient.sendMap(getActivity(), params, "commit");
        }
    }

    /**
     * Dispatches on the clicked view's id. Ids other than the three cases do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_Send:

                // The number is formatted before validation, so the check sees the normalized
                // form.
                phoneNumber = Validator.formatPhoneNumber(phoneInput.getText().toString().trim());
                amount = ViewHelpers.trimmedText(amountInput);

                // The phone is checked first, so only the first failing field gets an inline error
                // and no request is sent.
                if (!Validator.isValidPhoneNumber(phoneNumber)) {
                    phoneInput.setError("Enter a Valid Phone Number");
                } else if (!Validator.isValidAmount(amount)) {
                    amountInput.setError("Enter a valid Amount");
                } else {
                    // substring(1) drops exactly one leading character before adding "254", so
                    // "0712000000" becomes "254712000000".
                    phoneNumber = ViewHelpers.newBuilder("254").append(phoneNumber.substring(1)).toString();

                    if (!progressDialog.isShowing()) {
                        ScreenHelpers.fillDialog(progressDialog,
                              "Validating Account", "Please wait.....", false);
                        progressDialog.cancelListener = null;
                        progressDialog.confirmListener = null;
                        progressDialog.changeAlertType(5, false);
                        progressDialog.progressHelper.setBarColor(getResources().getColor(R.color.colorPrimary));
                        progressDialog.progressHelper.setRimColor(getResources().getColor(R.color.colorPrimary));
                        progressDialog.show();
                    }

                    // Looks up the account behind the rewritten phone number. The "cbslookUp" tag
                    // sends the reply to the lookup branch of onResult.
                    params.put(ApiKeys.SERVICE, "cbslookUp");
                    params.put(ApiKeys.EMPTY_PARAM, null);
                    params.put("lookUpValue", phoneNumber);
                    params.put("lookUpType", "PhoneNumber");
                    ApiClient.resultListener = this;
                    ApiClient.sendMap(getActivity(), params, "cbslookUp");
                }
                break;

            case R.id.btn_browse_phone_book:
                // Sets the shared static flag, which onActivityResult clears, before launching the
                // phone picker with request code 20.
                ApiKeys.isPickingContact = true;
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                startActivityForResult(intent, 20);
                break;

            case R.id.bt_close:
                // Pops back to the screen that added this fragment through a back-stack
                // transaction.
                getActivity().getSupportFragmentManager().popBackStack();
                break;

        }
    }

    @Override
    public void onResult(String serverResponse, String serviceName) {

        try {


            // Routes by tag. "cbslookUp" in any case is the account lookup, and every other tag
            // goes to handleResponse.
            if (serviceName.equalsIgnoreCase("cbslookUp")) {
                JSONObject jObject = new JSONObject(serverResponse);
                int status = jObject.getInt(ApiKeys.STATUS);
                String mesdsage = jObject.getString(ApiKeys.MESSAGE);

                if (status == 1) {

                    JSONObject data = jObject.getJSONObject(ApiKeys.DATA);

                    // A missing "data" or "account_name" throws JSONException and reaches onError.
                    accountName = data.getString("account_name");

                    // The progress dialog is dismissed first, so only the confirmation dialog
                    // stays on screen.
                    progressDialog.dismiss();

                    showConfirmationDialog();

                } else {
                    progressDialog.setTitleText("Validation Failed!");
                    progressDialog.setContentText(mesdsage);
                    progressDialog.setConfirmText("OK");
                    progressDialog.showCancelButton(false);
                    progressDialog.cancelListener = null;
                    // A non-1 status shows the server message, with DialogDismisser.DISMISS_SEVEN
                    // as the confirm action.
                    progressDialog.confirmListener = DialogDismisser.DISMISS_SEVEN;
                    progressDialog.changeAlertType(1, false);
                }
            } else {
                handleResponse(serverResponse);
            }
        } catch (JSONException e) {
            // JSON errors reuse onError, so parse failures and transport errors look the same to
            // the user.
            onError(e);
        }

    }

    /**
     * Switches the shared dialog to an error state with fixed text and no confirm listener,
     * without checking whether the activity is still present.
     */
    @Override
    public void onError(Throwable e) {
        ViewHelpers.fillDialog(progressDialog, "Sorry...", "An Error  Occurred, Try again Later", "OK", false);
        progressDialog.cancelListener = null;
        progressDialog.confirmListener = null;
        progressDialog.changeAlertType(1, false);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
            String service = getArguments().getString("service");
        }
    }

    /**
     * Creates progressDialog before any click can reach onClick, and routes the close, browse and
     * send clicks to this fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_loyalty_transfer, container, false);


        ImageView bt_close = (ImageView) view.findViewById(R.id.bt_close);
        bt_close.setOnClickListener(this);
        progressDialog = new MessageDialog(getActivity(), 5);
        progressDialog.setCancelable(false);


        phoneInput = (EditText) view.findViewById(R.id.phone_EditText);
        btnBrowse = (ImageView) view.findViewById(R.id.btn_browse_phone_book);
        btnBrowse.setOnClickListener(this);
        btnBrowse.setEnabled(true);
        // Each new view starts with an empty, enabled phone field and a visible, enabled browse
        // button.
        phoneInput.setText("");
        btnBrowse.setVisibility(View.VISIBLE);
        phoneInput.setEnabled(true);
        amountInput = (EditText) view.findViewById(R.id.etAmount);
        MaterialButton bt_loyalty_transfer = (MaterialButton) view.findViewById(R.id.btn_Send);
        bt_loyalty_transfer.setOnClickListener(this);

        SessionUtils.refreshSession(getActivity());
        bt_close.setOnClickListener(this);

        return view;
    }


}
