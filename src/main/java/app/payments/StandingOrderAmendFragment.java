/*
 * Lets the user change or stop one existing standing order, and sends the change after a charges
 * check and PIN confirmation. The order arrives as the Serializable "sto" argument; onCreateView
 * copies its fields into this fragment's strings and shows them. Submit, with a validated amount
 * and end date, or Stop, with today as the end date, calls submitAmendment to ask for charges.
 * onChargesResult then shows the confirmation dialog, and a result for request 55 in
 * onActivityResult carries the PIN and sends the encrypted request. The reply arrives in onError,
 * and one MessageDialog made in onCreateView shows progress, success and failure throughout.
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import com.ixranor.kps.R;
import com.google.android.material.button.MaterialButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import config.ApiKeys;
import dialogs.MessageDialog;
import app.fragments2.DialogDismissListener;
import app.handlers.CallbackAdapter;
import app.handlers.DispatchClickListener;
import app.models.Account2;
import app.models.StandingOrder;
import app.net.ApiClient;
import app.net.ApiClientFactory;
import app.net.Session;
import response.MessageResponse;
import response.TransactionError;
import session.SessionUtils;
import app.standingorders.ActionClickListener;
import app.ui.DialogUtils;
import app.util.FormatUtils;
import app.util.HomeUtils;
import app.util.ScreenHelpers;
import app.util.ViewHelpers;
import app.validation.Validator;

public class StandingOrderAmendFragment extends DialogFragment implements View.OnClickListener, ApiClient.ResultCallback, ApiClient.ResponseListener {
    /**
     * Kind passed to DialogDismissAction. That kind only dismisses this fragment's dialog and
     * leaves the screen open.
     */
    public static final int defaultKind = 0;
    public String action;
    public String amount;
    public Session accountService;
    public MessageDialog progressDialog;
    public EditText endDateInput;
    /**
     * PIN text returned under "mConfirmPn" by the request-55 activity and sent under
     * ApiKeys.pinKey.
     */
    public String confirmPn;
    public EditText amountInput;
    /**
     * Holds the order's stored end date until the user acts. Stop replaces it with today as
     * yyyyMMdd, and Submit replaces it with the raw text of the end-date field.
     */
    public String endDate;
    public String nextRunDate;
    public String crCustomerId;
    public String stoId;
    public String debitAccount;
    public String creditAccount;
    public StandingOrder sto;
    /**
     * Server frequency code. It stays empty until the spinner reports a selection and is sent as
     * is under "frequency".
     */
    public String frequency = "";
    /**
     * One map serves the whole screen. The charge type put by submitAmendment stays in it, so the
     * later amend request also carries that key alongside the ones onActivityResult adds.
     */
    public HashMap<String, String> params = new HashMap<>();

    /**
     * Maps the spinner label to a one-letter code, ignoring case: Daily gives D, Weekly gives W,
     * Monthly gives M, and any other label gives Y.
     */
    public class FrequencySelectedListener implements AdapterView.OnItemSelectedListener {
        final Spinner frequency;

        FrequencySelectedListener(Spinner spinner) {
            this.frequency = spinner;
        }

        @Override // android.widget.AdapterView.OnItemSelectedListener
        public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            String selectedFrequency = this.frequency.getSelectedItem().toString();
            if (selectedFrequency.equalsIgnoreCase("Daily")) {
                StandingOrderAmendFragment.this.frequency = "D";
            } else if (selectedFrequency.equalsIgnoreCase("Weekly")) {
                StandingOrderAmendFragment.this.frequency = "W";
            } else if (selectedFrequency.equalsIgnoreCase("Monthly")) {
                StandingOrderAmendFragment.this.frequency = "M";
            } else {
                StandingOrderAmendFragment.this.frequency = "Y";
            }
        }

        @Override // android.widget.AdapterView.OnItemSelectedListener
        public final void onNothingSelected(AdapterView<?> adapterView) {
        }
    }

    /**
     * Handles the reply to the amend request sent from onActivityResult, for both outcomes. Status
     * 1 fills the progress dialog as a success (alert type 2) and any other status as a failure
     * (type 1). Each shows the server message with a single OK that only dismisses the dialog.
     */
    @Override // app.net.ApiClient.ResultCallback
    public final void onError(MessageResponse response) {
        try {
            Objects.requireNonNull(response);
            String responseMessage = response.message;
            if (response.status == 1) {
                this.progressDialog.setTitleText("Request Received Successfully");
                this.progressDialog.setContentText(responseMessage);
                this.progressDialog.setConfirmText("OK");
                this.progressDialog.showCancelButton(false);
                // Clearing cancelCallback and hiding the cancel button leaves OK as the only
                // action on the dialog.
                this.progressDialog.cancelCallback = null;
                this.progressDialog.confirmCallback = new DialogDismissAction(this, defaultKind);
                this.progressDialog.changeAlertType(2, false);
                return;
            }
            this.progressDialog.setTitleText("Transaction Failed!");
            this.progressDialog.setContentText(responseMessage);
            this.progressDialog.setConfirmText("OK");
            this.progressDialog.showCancelButton(false);
            this.progressDialog.cancelCallback = null;
            this.progressDialog.confirmCallback = new DialogDismissAction(this, defaultKind);
            this.progressDialog.changeAlertType(1, false);
        } catch (Exception e) {
            // Any exception here, such as requireNonNull on a null response, just closes the
            // dialog without a message to the user.
            e.getMessage();
            this.progressDialog.dismiss();
        }
    }

    /**
     * Network failure of the charges request. While the activity is present and not finishing, the
     * progress dialog closes and a generic toast shows; otherwise nothing happens and the dialog
     * stays as it is.
     */
    @Override // app.net.ApiClient.ResponseListener
    public final void onChargesError(Throwable throwable) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            this.progressDialog.dismiss();
            throwable.getMessage();
            Toast.makeText(getActivity(), getString(R.string.unexpected_error), Toast.LENGTH_LONG).show();
        }
    }

    @Override // app.net.ApiClient.ResponseListener
    public final void onChargesResult(TransactionError error) {
        try {
            if (false) {
                throw (JSONException) null;
            }
            Objects.requireNonNull(error);
            // Charges given: confirm them, then the PIN step (request 55) sends the change.
            if (error.status == 1) {
                this.progressDialog.dismiss();
                showConfirmation(error.charges);
                return;
            }
            // Any other status reuses the same dialog in failure style (type 1), so the progress
            // spinner turns into the server's error message.
            this.progressDialog.setTitleText("Transaction Failed!");
            this.progressDialog.setContentText(error.message);
            this.progressDialog.setConfirmText("OK");
            this.progressDialog.showCancelButton(false);
            this.progressDialog.cancelCallback = null;
            this.progressDialog.confirmCallback = new CallbackAdapter(this, 28);
            this.progressDialog.changeAlertType(1, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same handling as onChargesError, applied to the amend request itself.
     */
    @Override // app.net.ApiClient.ResultCallback
    public final void onFailure(Throwable throwable) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            this.progressDialog.dismiss();
            throwable.getMessage();
            Toast.makeText(getActivity(), getString(R.string.unexpected_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Starts the charges lookup that must come before the amend request. A dialog that is already
     * showing is left as it is; otherwise the dialog is refilled as a progress spinner (type 5)
     * with bar and rim in the primary colour. The charge type sent is always STO_AMEND.
     */
    public final void submitAmendment(String endPoint) {
        if (!this.progressDialog.isShowing()) {
            MessageDialog messageDialog = this.progressDialog;
            ScreenHelpers.fillDialog(messageDialog, "Getting Charges", "Please Wait......", false);
            messageDialog.cancelCallback = null;
            messageDialog.confirmCallback = null;
            messageDialog.changeAlertType(5, false);
            this.progressDialog.progressHelper.setBarColor(getResources().getColor(R.color.colorPrimary));
            this.progressDialog.progressHelper.setRimColor(getResources().getColor(R.color.colorPrimary));
            this.progressDialog.show();
        }
        this.params.put(ApiKeys.chargeTypeKey, "STO_AMEND");
        // chargesListener is a static field, so this assignment replaces any listener another
        // screen registered.
        ApiClient.chargesListener = this;
        ApiClient.sendCharges(getActivity(), this.params);
    }

    @Override // androidx.fragment.app.DialogFragment
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // The title feature has to be requested before the dialog's content is set, so it is done
        // right after creation and before the dialog is returned.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override // androidx.fragment.app.DialogFragment, androidx.fragment.app.Fragment
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            // sto must arrive as a Serializable StandingOrder. onCreateView reads its fields
            // without a null check, so a missing argument fails there.
            this.sto = (StandingOrder) getArguments().getSerializable("sto");
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from request 55, the PIN step, goes on. Cancelled or other
        // results are ignored, and the screen stays as it was.
        if (resultCode == Activity.RESULT_OK && requestCode == 55) {
            this.confirmPn = data.getStringExtra("mConfirmPn");
            if (!this.progressDialog.isShowing()) {
                MessageDialog messageDialog = this.progressDialog;
                ScreenHelpers.fillDialog(messageDialog, "Processing", "Please Wait......", false);
                messageDialog.cancelCallback = null;
                messageDialog.confirmCallback = null;
                messageDialog.changeAlertType(5, false);
                this.progressDialog.progressHelper.setBarColor(getResources().getColor(R.color.colorPrimary));
                this.progressDialog.progressHelper.setRimColor(getResources().getColor(R.color.colorPrimary));
                this.progressDialog.show();
            }
            // Accounts, frequency, end date, amount, order id and PIN are all read from this
            // fragment's fields at this moment, so whatever Submit or Stop last stored is what
            // gets sent.
            this.params.put(ApiKeys.serviceKey, "cancelSTOIn");
            this.params.put("debitAccount", this.debitAccount);
            this.params.put("creditAccount", this.creditAccount);
            this.params.put("frequency", this.frequency);
            this.params.put("stopDate", this.endDate);
            this.params.put("CrCustomerID", this.crCustomerId);
            this.params.put(ApiKeys.amountKey, this.amount);
            this.params.put(ApiKeys.accountTypeKey, "core");
            this.params.put("sto_id", this.stoId);
            this.params.put(ApiKeys.pinKey, this.confirmPn);
            this.params.put(ApiKeys.extraKey, null);
            JSONObject partnerParams = new JSONObject(this.params);
            // The whole map goes out as one JSON string encrypted by Validator.encrypt with the
            // app key, and sendRequest receives only that ciphertext.
            String encryptedMessage = Validator.encrypt(ApiKeys.getEncryptionKey(), partnerParams.toString());
            // dashboardListener is a static field, so this assignment replaces any listener set by
            // another screen.
            ApiClient.dashboardListener = this;
            ApiClient.sendRequest(getActivity(), encryptedMessage);
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        // Builds the form and copies the order into fields. The dialog and the frequency listener
        // made here must exist before any click or callback runs.
        View root = inflater.inflate(R.layout.fragment_stocancel, container, false);
        ConstraintLayout stoContainer =
                (ConstraintLayout) root.findViewById(R.id.edit_sto_ConstraintLayout);
        ConstraintLayout editSto =
                (ConstraintLayout) root.findViewById(R.id.edit_option);
        ImageView closeButton = (ImageView) root.findViewById(R.id.bt_close);
        TextView textAction = (TextView) root.findViewById(R.id.action_TextView);
        textAction.setText("VIEW STANDING ORDER");
        closeButton.setOnClickListener(this);
        MaterialButton btnSubmit = (MaterialButton) root.findViewById(R.id.btn_submit);
        EditText endDateInput = (EditText) root.findViewById(R.id.end_date_sto);
        this.endDateInput = endDateInput;
        endDateInput.setOnClickListener(new DispatchClickListener(this, 26));
        this.amountInput = (EditText) root.findViewById(R.id.sto_amount_EditText);
        btnSubmit.setOnClickListener(this);
        MaterialButton stopSto = (MaterialButton) root.findViewById(R.id.btn_stop);
        stopSto.setOnClickListener(this);
        SessionUtils.getWalletAccount(getActivity());
        // Type 5 is the progress style that submitAmendment and onActivityResult switch back to
        // before each request.
        this.progressDialog = new MessageDialog(getActivity(), 5);
        this.progressDialog.setCancelable(false);
        this.accountService = ApiClientFactory.create();
        ArrayAdapter<CharSequence> frequencyArrayAdapter =
                new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.sto_frequency));
        frequencyArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner frequencySpinner =
                (Spinner) root.findViewById(R.id.spinner_frequency);
        frequencySpinner.setAdapter(frequencyArrayAdapter);
        frequencySpinner.setOnItemSelectedListener(new FrequencySelectedListener(frequencySpinner));
        // amount and endDate start from the stored order and are overwritten by Submit or Stop.
        // The order's own frequency is not copied, so the spinner's choice is what gets sent.
        this.amount = this.sto.amount;
        this.nextRunDate = this.sto.nextRunDate;
        this.endDate = this.sto.endDate;
        this.creditAccount = this.sto.creditAccount;
        this.crCustomerId = this.sto.crCustomerId;
        this.stoId = this.sto.stoId;
        // The debit account is the first of the recent items loaded by HomeUtils, not a field of
        // the order. At least one saved account must exist, or get(0) throws.
        Account2 debitAccount = (Account2) HomeUtils.loadRecentItems(getContext()).get(0);
        this.debitAccount = debitAccount.accountNumber;
        ((TextView) root.findViewById(R.id.tv_account_name)).setText(null);
        ((TextView) root.findViewById(R.id.tv_account_number)).setText(this.creditAccount);
        ((TextView) root.findViewById(R.id.tv_amount)).setText(this.amount);
        // Both dates are stored as yyyyMMdd and shown as MMM-dd-yyyy. Both sit in one try, so if
        // the end date fails to parse, the next-run date is not set either.
        try {
            ((TextView) root.findViewById(R.id.tv_end_date)).setText(formatDisplayDate(this.endDate));
            ((TextView) root.findViewById(R.id.tv_next_rundate)).setText(formatDisplayDate(this.nextRunDate));
        } catch (ParseException e) {
        }

        return root;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_close:
                getActivity().getSupportFragmentManager().popBackStack();
                return;
            case R.id.btn_stop:
                this.action = "Stop";
                // Stop is an amendment whose end date is today, formatted yyyyMMdd like the stored
                // dates. It skips the amount and end-date checks.
                this.endDate = formatRequestDate(Calendar.getInstance().getTimeInMillis());
                submitAmendment("STO_AMEND");
                return;
            case R.id.btn_submit:
                this.endDate = this.endDateInput.getText().toString();
                this.amount = this.amountInput.getText().toString();
                // The checks run in order: amount format, then an integer value of at least 10
                // ("9" is rejected, "10" passes), then a non-empty end date. The first failure
                // sets an error on its field and stops.
                if (!Validator.isValidAmount(this.amount)) {
                    this.amountInput.setError("Enter a valid Amount");
                    return;
                } else if (Integer.parseInt(this.amount) < 10) {
                    this.amountInput.setError("Amount Cannot be less than 10");
                    return;
                } else if (!this.endDate.equalsIgnoreCase("")) {
                    submitAmendment("STO_AMEND");
                    return;
                } else {
                    this.endDateInput.setError("Enter End Date");
                    return;
                }
            default:
                return;
        }
    }

    /** The confirm dialog: the order, its new amount and end date, and the charges; OK asks for the PIN. */
    public final void showConfirmation(String charges) {
        Dialog dialog = new Dialog(getContext());
        WindowManager.LayoutParams lp = ViewHelpers.prepareDialog(dialog, Window.FEATURE_NO_TITLE, R.layout.dialog_link_confimation, android.R.color.transparent, true);
        DialogUtils.copyWindowAttributes(dialog, lp);
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Html.fromHtml turns each <br> into a line break, so account, amount, end date and
        // charges appear on separate lines. The end date shows in whatever form it was stored:
        // yyyyMMdd for Stop, or the field text for Submit.
        String message = "You are about to change the Standing Order to A/C Number " + FormatUtils.maskAllButLast4(this.creditAccount)
                + " <br> Amount : " + this.amount + " <br> End Date : " + this.endDate
                + " <br> Charges : " + charges;
        ((TextView) dialog.findViewById(R.id.action_TextView)).setText(Html.fromHtml(message));
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new DialogDismissListener(dialog, 11));
        dialog.findViewById(R.id.btn_ok).setOnClickListener(new ActionClickListener(this, dialog, 14));
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Converts yyyyMMdd text to MMM-dd-yyyy; month 03 with day 15 gives Mar-15 followed by the
     * year. The month abbreviation follows the default locale, and text that cannot be parsed
     * throws ParseException.
     */
    public static String formatDisplayDate(String date) throws ParseException {
        java.text.DateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        java.util.Date formattedDate = sdf.parse(date);
        java.text.DateFormat dateFormat = new SimpleDateFormat("MMM-dd-yyyy");
        return dateFormat.format(formattedDate);
    }


    /**
     * Formats epoch milliseconds as yyyyMMdd in the default time zone, the same form as the stored
     * dates.
     */
    public static String formatRequestDate(Long date) {
        java.text.DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        return dateFormat.format(new java.util.Date(date));
    }

}
