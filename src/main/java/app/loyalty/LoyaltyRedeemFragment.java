/*
 * Lets the user redeem a number of loyalty points in two server round trips. The send button
 * validates the typed points and sends a "loyalty_bal" request tagged "cbslookUp". onResult reads
 * "RATES" from the reply, computes totalCost and opens a confirmation dialog. A later activity
 * result with request code 55 supplies "mConfirmPn", which is sent as the PIN in a
 * "redeem_loyalty_points" request tagged "commit", and handleResponse shows the outcome. Both
 * requests register this fragment as ApiClient's static result listener and share the params map
 * and the static progressDialog.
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
import app.dialog.PinDialogDismisser;
import app.fragments.DismissDialogClickListener;
import app.handlers.ActionClickListener;
import app.handlers.CallbackAdapter;
import app.net.ApiClient;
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

public class LoyaltyRedeemFragment extends androidx.fragment.app.DialogFragment implements View.OnClickListener, ApiClient.ResponseListener2 {


    public EditText pointsInput;
    /**
     * Trimmed text from pointsInput, set on each send click. It is the source for points and is
     * also sent as the raw "points" request value.
     */
    public String pointsText;
    public String confirmPhone;
    /**
     * Parsed from pointsText only after the rate lookup succeeds.
     */
    public int points;
    /**
     * Server rate read with getInt from "RATES" in the lookup reply.
     */
    public int rate;
    public int totalCost;
    /**
     * Static, so each onCreateView replaces the single dialog that every instance of this class
     * uses.
     */
    public static MessageDialog progressDialog;
    /**
     * Reused for both requests. The service key is overwritten per request, and the PIN and
     * "points" keys are added only for the redeem call.
     */
    public HashMap<String, String> params = new HashMap<>();

    /**
     * Shows the redeem outcome in the shared dialog. Status 1 gets a success view confirmed
     * through CallbackAdapter, and any other status gets the server message with
     * DialogDismisser.DISMISS_EIGHT. Any exception, including bad JSON, shows a fixed generic
     * message instead of the exception text.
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
                progressDialog.confirmListener = new CallbackAdapter(this, 21);
                progressDialog.changeAlertType(2, false);
            } else {

                progressDialog.setTitleText("Transaction Failed!");
                progressDialog.setContentText(mesgse);
                progressDialog.setConfirmText("OK");
                progressDialog.showCancelButton(false);
                progressDialog.cancelListener = null;
                progressDialog.confirmListener = DialogDismisser.DISMISS_EIGHT;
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
     * Builds a plain Dialog from dialog_confirmation that summarizes the redemption. It reads
     * points and totalCost, so it is only meaningful after onResult has set them from a successful
     * lookup.
     */
    public final void showConfirmationDialog() {
        final Dialog dialog = new Dialog(getContext());
        WindowManager.LayoutParams lp = ViewHelpers.prepareDialog(dialog, Window.FEATURE_NO_TITLE, R.layout.dialog_confirmation,
                android.R.color.transparent, true);
        DialogUtils.copyWindowAttributes(dialog, lp);
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        TextView actionLabel = (TextView) dialog.findViewById(R.id.action_TextView);
        // For example, 100 points at a rate of 2 gives "Loyalty Points Redeemed 100  which is
        // equivalent to 200KES". The text is then passed through Html.fromHtml.
        String action = ViewHelpers.newBuilder("Loyalty Points Redeemed ").append(points)
              .append("  which is equivalent to ").append(totalCost).append("KES").toString();
        actionLabel.setText(Html.fromHtml(action));
        ((TextView) dialog.findViewById(R.id.amount_TextView)).setText(pointsText);
        ((TextView) dialog.findViewById(R.id.transaction_cost_TextView)).setText("0 KES");
        ((TextView) dialog.findViewById(R.id.exciseDuty_Amount_TextView)).setText("0 KES ");

        // Cancel closes this dialog through DismissDialogClickListener. OK hands this fragment and
        // the dialog to ActionClickListener.
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new DismissDialogClickListener(dialog, 3));
        dialog.findViewById(R.id.btn_ok).setOnClickListener(new ActionClickListener(this, dialog, 4));
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Handles two request codes, and only when the result is RESULT_OK. Code 20 is the contact
     * picker started from onClick. Code 55 carries the confirmation value and sends the redeem
     * request.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // check whether the result is ok

        if (resultCode == Activity.RESULT_OK && requestCode == 20) {
            // Get Android contacts
            Uri contactData = data.getData();
            // Queries the picked contact URI for all columns; only the first row is read.
            Cursor c = getActivity().getContentResolver().query(contactData,
                  null, null, null, null);
            if (c.moveToFirst()) {
                int phoneIdx;
                String phoneNumber;
                // get the user's phone number
                phoneIdx = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                int nameIdx = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                phoneNumber = c.getString(phoneIdx);
                Validator.formatPhoneNumber(phoneNumber);

                // this screen has no phone field to receive the picked number
                throw new NullPointerException();
            }
            if (c != null) {
                c.close();
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 55) {
            // The "mConfirmPn" extra is sent below under the ApiKeys.PIN key.
            confirmPhone = data.getStringExtra("mConfirmPn");

            // Puts the shared dialog back into the same type 5 it was constructed with, as a wait
            // state, before sending.
            if (!progressDialog.isShowing()) {
                ScreenHelpers.fillDialog(progressDialog, "Sending Request", "Please wait....", false);
                progressDialog.cancelListener = null;
                progressDialog.confirmListener = null;
                progressDialog.changeAlertType(5, false);
                progressDialog.progressHelper.setBarColor(getResources().getColor(R.color.colorPrimary));
                progressDialog.progressHelper.setRimColor(getResources().getColor(R.color.colorPrimary));
                progressDialog.show();

            }

            // The "commit" tag makes onResult pass the reply to handleResponse.
            params.put(ApiKeys.SERVICE, "redeem_loyalty_points");
            params.put(ApiKeys.EMPTY_PARAM, null);
            params.put(ApiKeys.PIN, confirmPhone);
            params.put("points", pointsText);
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

                pointsText = ViewHelpers.trimmedText(pointsInput);

                // Invalid input only sets an inline error, and no request is sent.
                if (!Validator.isValidAmount(pointsText)) {
                    pointsInput.setError("Enter Valid Loyalty Points");
                } else {
                    if (!progressDialog.isShowing()) {
                        ScreenHelpers.fillDialog(progressDialog, "Checking Loyalty Points",
                              "Please wait.....", false);
                        progressDialog.cancelListener = null;
                        progressDialog.confirmListener = null;
                        progressDialog.changeAlertType(5, false);
                        progressDialog.progressHelper.setBarColor(getResources().getColor(R.color.colorPrimary));
                        progressDialog.progressHelper.setRimColor(getResources().getColor(R.color.colorPrimary));
                        progressDialog.show();
                    }

                    // This is the same "loyalty_bal" service that LoyaltyPointsFragment uses, but
                    // the "cbslookUp" tag makes onResult here treat the reply as the rate lookup.
                    params.put(ApiKeys.SERVICE, "loyalty_bal");
                    params.put(ApiKeys.EMPTY_PARAM, null);
                    ApiClient.resultListener = this;
                    ApiClient.sendMap(getActivity(), params, "cbslookUp");
                }
                break;

            case R.id.btn_browse_phone_book:
                // Sets the shared static flag before launching the phone picker. Request code 20
                // matches the first branch of onActivityResult.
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

    /**
     * Routes by tag. "cbslookUp" in any case is the rate lookup, and every other tag goes to
     * handleResponse.
     */
    @Override
    public void onResult(String serverResponse, String serviceName) {

        try {


            if (serviceName.equalsIgnoreCase("cbslookUp")) {
                JSONObject jObject = new JSONObject(serverResponse);
                int status = jObject.getInt(ApiKeys.STATUS);
                String mesdsage = jObject.getString(ApiKeys.MESSAGE);

                if (status == 1){
                    JSONObject data = jObject.getJSONObject(ApiKeys.DATA);

                    // getInt also accepts a numeric string, so "2" and 2 both give 2. A missing
                    // key throws and reaches onError.
                    rate = data.getInt("RATES");
                    points = Integer.parseInt(pointsText);
                    // For example, 50 points at a rate of 3 gives a totalCost of 150.
                    totalCost = points * rate;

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
                    // A non-1 status shows the server message, with PinDialogDismisser.DISMISS_TEN
                    // as the confirm action.
                    progressDialog.confirmListener = PinDialogDismisser.DISMISS_TEN;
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
     * Switches the shared dialog to an error state with fixed text and no confirm listener. Unlike
     * LoyaltyPointsFragment, it does not check whether the activity is still present.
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
     * Creates progressDialog before any click can reach onClick, and makes this fragment the click
     * handler for the close and send buttons.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_redeem_loyalty_points, container, false);


        ImageView bt_close = (ImageView) view.findViewById(R.id.bt_close);
        bt_close.setOnClickListener(this);
        // Constructed with type 5, the same value the wait states later pass to changeAlertType.
        progressDialog = new MessageDialog(getActivity(), 5);
        progressDialog.setCancelable(false);


        TextView textView = (TextView) view.findViewById(R.id.transfer_title_TextView);
        textView.setText("Redeem Loyalty Points");
        pointsInput = (EditText) view.findViewById(R.id.etAmount);
        MaterialButton bt_loyalty_transfer = (MaterialButton) view.findViewById(R.id.btn_Send);
        bt_loyalty_transfer.setOnClickListener(this);

        SessionUtils.refreshSession(getActivity());
        bt_close.setOnClickListener(this);
        return view;
    }


}
