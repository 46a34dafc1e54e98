/*
 * Runs a loan top-up as a chain of three server requests whose replies all arrive in onResult,
 * which picks a handler by request tag. onCreateView sends the listing request for loanModel's
 * code; a listing reply with status 1 stores the loan account and id and sends the forecast score
 * request, whose reply shows either a message or the eligibility section. Apply validates the
 * amount and opens a confirmation dialog. A later RESULT_OK with request code 55 supplies the PIN
 * and sends the application, whose reply fills progressDialog with a success, failure or error
 * view.
 */
package app.loans;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.fragments2.DialogDismissListener;
import app.handlers.ActivityCallbacks;
import app.handlers.CallbackAdapter;
import app.handlers.FragmentCallbacks;
import app.net.ApiClient;
import app.net.ApiClientFactory;
import app.net.Session;
import app.standingorders.ActionClickListener;
import app.standingorders.DialogClickListener;
import com.ixranor.kps.R;
import config.ApiKeys;
import dialogs.MessageDialog;
import app.util.HomeUtils;
import app.models.Account2;
import app.models.LoanDetails;
import session.SessionUtils;
import app.util.ScreenHelpers;
import app.util.ViewHelpers;
import app.validation.Validator;
import app.ui.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog fragment that loads the listing for one loan code, then a forecast score, then submits a
 * top-up application. All three replies come back through onResult.
 */
public class LoanOffersFragment extends androidx.fragment.app.DialogFragment
        implements View.OnClickListener, ApiClient.ResponseListener2 {

    public static final int ZERO_FLAG = 0b0000;
    /**
     * Shared by all three requests and never cleared, so each send puts its own keys over the
     * earlier ones; for example LoanID from the score request is still in the map when the
     * application is sent.
     */
    public HashMap<String, String> requestParams = new HashMap<>();

    /**
     * Set in onCreate from the serializable "loans" argument; onCreateView reads its code, top-up
     * amount, rate and duration straight away, so it must be non-null by then.
     */
    public LoanDetails loanModel;

    public TextView interestRateView;
    public TextView durationView;
    public LinearLayout miniProgressBar;
    public ProgressBar progressBar;
    public TextView messageView;
    public ConstraintLayout eligibilityLayout;
    public MessageDialog progressDialog;
    public Button applyButton;
    public EditText amountInput;
    /**
     * Trimmed text of amountInput, captured only when apply passes validation and later sent under
     * ApiKeys.AMOUNT in the application.
     */
    public String amount;
    /**
     * Read from the "mConfirmPn" extra of the request-code-55 result and sent under ApiKeys.PIN.
     */
    public String confirmPhone;

    public String loanCode;
    public String interestRate;
    public String duration;
    public String topupAmount;
    /**
     * loanAccount and loanId come from the listing reply's LoanAcc and LoanID and stay null until
     * a listing reply with status 1 arrives.
     */
    public String loanAccount;
    public String loanId;
    /**
     * Account number of the first entry from HomeUtils.loadRecentItems; it stays null when that
     * list is null or empty, and is sent as null in every request.
     */
    public String debitAccount;
    public Session loanManager;

    public final void handleScoreResponse(String response) {
        // Hidden before parsing so the small spinner goes away on every outcome, including a reply
        // that fails to parse and is dropped by the catch below.
        miniProgressBar.setVisibility(View.INVISIBLE);

        try {

            JSONObject jObj = new JSONObject(response);
            int code = jObj.getInt("status");

            String message = jObj.getString("message");

            // Any status other than 1 shows the server's message text; only status 1 reveals the
            // eligibility section.
            if (code != 1) {
                messageView.setVisibility(View.VISIBLE);
                messageView.setText(message);
            } else {

                JSONObject scoreJson = jObj.getJSONObject(ApiKeys.DATA);

                String amount = scoreJson.getString("SCOREDAMOUNT");

                eligibilityLayout.setVisibility(View.VISIBLE);
            }

        } catch (Exception ignored) {

        }
    }

    /**
     * Needs loanAccount and loanId, which are filled only by a listing reply with status 1.
     * onResult calls this only after those are set.
     */
    public final void requestLoanScore() {

        requestParams.put(ApiKeys.SERVICE_NAME, "loanScore");
        requestParams.put("debitAccount", debitAccount);
        requestParams.put("reqType", "FORECAST");
        requestParams.put("loanCode", loanCode);
        requestParams.put("loanAccount", loanAccount);
        requestParams.put("loanTopup", "1");
        requestParams.put("LoanID", loanId);
        requestParams.put(ApiKeys.EMPTY_PARAM, null);

        // Points the static ApiClient.resultListener at this fragment before sending, so the reply
        // tagged "loanScore" reaches onResult here.
        ApiClient.resultListener = LoanOffersFragment.this;
        ApiClient.sendMap(getActivity(), requestParams, "loanScore");

    }

    public final void handleApplicationResponse(String response) {

        try {

            JSONObject jObj = new JSONObject(response);
            int code = jObj.getInt("status");

            String message = jObj.getString("message");

            // Only status 1 counts as success; every other status takes the failure branch with
            // the server's message.
            if (code == 1) {

                progressDialog.setTitleText(
                        "Request Received Successfully");
                progressDialog.setContentText(message);
                progressDialog.setConfirmText("OK");
                // In all three outcomes the cancel button is hidden and its listener cleared, so
                // only confirm remains, and each outcome attaches a different confirm callback
                // object.
                progressDialog.showCancelButton(false);
                progressDialog.cancelClickListener = null;
                progressDialog.confirmClickListener = new CallbackAdapter(this, 20);
                progressDialog.changeAlertType(2, false);

            } else {

                progressDialog.setTitleText("Transaction Failed!");
                progressDialog.setContentText(message);
                progressDialog.setConfirmText("OK");
                progressDialog.showCancelButton(false);
                progressDialog.cancelClickListener = null;
                progressDialog.confirmClickListener = new ActivityCallbacks(this, 22);
                progressDialog.changeAlertType(1, false);
            }

        } catch (Exception e) {

            // A reply without status or message, or not JSON at all, lands here and shows the
            // exception in the same dialog.
            ViewHelpers.fillDialogWithError(progressDialog, "Sorry...", e,
                            "OK", false);
            progressDialog.cancelClickListener = null;
            progressDialog.confirmClickListener = new FragmentCallbacks(this, 21);
            progressDialog.changeAlertType(1, false);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored, as are request codes other than 55.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 55) {

            confirmPhone = data.getStringExtra("mConfirmPn");

            // The progress dialog is shown only if it is not already up; handleApplicationResponse
            // later refills this same dialog instead of opening a new one.
            if (!progressDialog.isShowing()) {
                ScreenHelpers.fillDialog(progressDialog, "Processing", "Please Wait......", false);
                progressDialog.cancelClickListener = null;
                progressDialog.confirmClickListener = null;
                progressDialog.changeAlertType(5, false);
                progressDialog.progressHelper.setBarColor(getResources().getColor(R.color.colorPrimary));
                progressDialog.progressHelper.setRimColor(getResources().getColor(R.color.colorPrimary));
                progressDialog.show();
            }

            // Builds the application on the shared map: INSERT replaces the earlier reqType, and
            // the amount and PIN join the keys left over from the listing and score requests.
            requestParams.put(ApiKeys.SERVICE_NAME, "loanApplication");
            requestParams.put("reqType", "INSERT");
            requestParams.put("loanCode", loanCode);
            requestParams.put("debitAccount", debitAccount);
            requestParams.put("loanAccount", loanAccount);
            requestParams.put("loanTopup", "1");
            requestParams.put(ApiKeys.AMOUNT, amount);
            requestParams.put(ApiKeys.EMPTY_PARAM, null);
            requestParams.put(ApiKeys.PIN, confirmPhone);

            ApiClient.resultListener = LoanOffersFragment.this;



            // The "commit" tag matches neither named branch in onResult, so its reply goes to
            // handleApplicationResponse.
            ApiClient.sendMap(getActivity(), requestParams, "commit");
        }
    }


    @Override
    public void onClick(View v) {

        // Only the apply button is checked; onCreateView registers this fragment as click listener
        // on that button alone.
        if (v.getId() == R.id.btn_apply) {

            amount = ViewHelpers.trimmedText(amountInput);
            // An amount rejected by Validator.isValid stops here with an error on the field, and
            // no confirmation dialog is built.
            if (!Validator.isValid(amount)) {
                amountInput.setError("Enter a Valid Account");
                return;
            }

            Dialog mDialog = new Dialog(getContext());
            WindowManager.LayoutParams mParams = ViewHelpers.prepareDialog(mDialog, Window.FEATURE_NO_TITLE, R.layout.dialog_payment_confirmation, android.R.color.transparent, true);
            DialogUtils.copyWindowAttributes(mDialog, mParams);
            // The dialog window wraps its content; these params take effect only through
            // setAttributes, called after show().
            mParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            mParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;


            ((TextView) mDialog.findViewById(R.id.tv_airtime)).setText(topupAmount);
            mDialog.findViewById(R.id.tv_recipient_info).setVisibility(View.INVISIBLE);

            mDialog.findViewById(R.id.tv_source_info).setVisibility(View.INVISIBLE);
            ((TextView) mDialog.findViewById(R.id.tv_amount_info)).setText(amount + " KES ");


            //        set visibility to visible for all the duty texts
            TextView transaction_cost_des_TextView = (TextView) mDialog.findViewById(R.id.transaction_cost_des_TextView);
            TextView exciseDutyAmount_des_TextView = (TextView) mDialog.findViewById(R.id.exciseDutyAmount_des_TextView);
            TextView transaction_cost_TextView = (TextView) mDialog.findViewById(R.id.transaction_cost_TextView);
            TextView exciseDuty_Amount_TextView = (TextView) mDialog.findViewById(R.id.exciseDuty_Amount_TextView);


            transaction_cost_des_TextView.setVisibility(View.VISIBLE);
            exciseDutyAmount_des_TextView.setVisibility(View.VISIBLE);
            transaction_cost_TextView.setVisibility(View.VISIBLE);
            exciseDuty_Amount_TextView.setVisibility(View.VISIBLE);


            // Cancel dismisses only this confirmation dialog; OK passes both the fragment and the
            // dialog to ActionClickListener.
            mDialog.findViewById(R.id.btn_cancel).setOnClickListener(new DialogDismissListener(mDialog, 5));

            mDialog.findViewById(R.id.btn_ok).setOnClickListener(new ActionClickListener(this, mDialog, 8));
            mDialog.show();
            mDialog.getWindow().setAttributes(mParams);

        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_icash_offers, container, false);

        progressDialog = new MessageDialog(getActivity(), 5);
        progressDialog.setCancelable(false);
        SessionUtils.refresh(getActivity());
        applyButton = (Button) v.findViewById(R.id.btn_apply);
        TextView tv_back = (TextView) v.findViewById(R.id.tvloans_offers);
        tv_back.setVisibility(View.GONE);
        applyButton.setOnClickListener(this);
        progressDialog = new MessageDialog(getActivity(), 5);
        progressDialog.setCancelable(false);

        SessionUtils.refresh(getActivity());

        loanManager = ApiClientFactory.create();

        loanCode = loanModel.loanCode;
        topupAmount = loanModel.topupAmount;
        interestRate = loanModel.interestRate;
        duration = loanModel.duration;

        amountInput = v.findViewById(R.id.et_savings_target);

        LinearLayout lyt_accountNumbelyout = (LinearLayout) v.findViewById(R.id.lyt_accountNumbelyout);

        LinearLayout lyt_accountNumbelyout2 = (LinearLayout) v.findViewById(R.id.lyt_accountNumbelyout2);

        ConstraintLayout saved_layout = (ConstraintLayout) v.findViewById(R.id.saved_layout);

        TextView tv_cif_no = (TextView) v.findViewById(R.id.tv_account_name);

        TextView tv_acc_number = (TextView) v.findViewById(R.id.tv_account_number);

        eligibilityLayout = (ConstraintLayout) v.findViewById(R.id.cv_loan_eligibility);

        interestRateView = v.findViewById(R.id.tv_interest_rate);
        durationView = v.findViewById(R.id.tvDuration);
        TextView tvamtdurtn = v.findViewById(R.id.tvamtdurtn);


        durationView.setText(getString(R.string.months, duration));
        interestRateView.setText(getString(R.string.interest_pa, interestRate));

        TextView topupAmountView = v.findViewById(R.id.action_TextView);
        // Prefixes the top-up amount with "TOPUP ", so a topupAmount of "5000" displays as "TOPUP
        // 5000".
        topupAmountView.setText(ViewHelpers.newBuilder("TOPUP ").append(topupAmount).toString());

        SessionUtils.refresh(getContext());
        ArrayList<Account2> items = HomeUtils.loadRecentItems(getContext());
        if (items != null && !items.isEmpty()) {
            debitAccount = items.get(0).accountNumber;
        }

        TextView tv_independent_ms = v.findViewById(R.id.tvicash_eligibility);

        // The eligibility text is replaced only when ApiKeys.APP_NAME equals the one app name
        // checked; otherwise the layout's own text stays.
        if (ApiKeys.APP_NAME.equals("M-SASA")) {
            tv_independent_ms.setText(getString(R.string.top_up_commission));
        }

        ImageView bt_close = (ImageView) v.findViewById(R.id.bt_close);
        bt_close.setOnClickListener(new DialogClickListener(this, 12));

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        miniProgressBar = (LinearLayout) v.findViewById(R.id.mini_progressBar);

        messageView = (TextView) v.findViewById(R.id.message);

        // First request of the chain, sent while the view is created; its reply, tagged
        // "loanListing", starts the score request in onResult.
        requestParams.put(ApiKeys.SERVICE_NAME, "loanListing");
        requestParams.put("reqType", "RETRIEVE");
        requestParams.put(ApiKeys.EMPTY_PARAM, null);
        requestParams.put("loanCode", loanCode);

        ApiClient.resultListener = LoanOffersFragment.this;
        ApiClient.sendMap(getActivity(), requestParams, "loanListing");

        return v;
    }






    @Override
    public void onResult(String response, final String requestType) {
        try {
            // Tags are compared ignoring case.
            if (requestType.equalsIgnoreCase("loanListing")) {

                JSONObject jObj = new JSONObject(response);
                int code = jObj.getInt(ApiKeys.STATUS);

                // A listing with any status other than 1 ends the chain here, and no score request
                // is sent.
                if (code == 1) {
                    JSONObject dataObject = jObj.getJSONObject(ApiKeys.DATA);
                    String loanDesc = dataObject.getString("LoanDesc");
                    String loanStatus = dataObject.getString("Status");
                    // Both values must be stored before requestLoanScore runs, because it reads
                    // them from the fields rather than taking them as arguments.
                    loanAccount = dataObject.getString("LoanAcc");
                    loanId = dataObject.getString("LoanID");


                    requestLoanScore();


                }
            } else if (requestType.equalsIgnoreCase("loanScore")) {
                handleScoreResponse(response);

            } else {
                handleApplicationResponse(response);

            }

        } catch (JSONException e) {

        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestWindowFeature has to be called before the dialog's content is set, so it is done
        // here, right after the dialog is created.
        dialog.requestWindowFeature(STYLE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments loanModel stays null.
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            loanModel = (LoanDetails) getArguments().getSerializable("loans");
        }

    }

    @Override
    public void onError(Throwable t) {
        // Closes the non-cancelable progress dialog first, so a failed application request does
        // not leave the user behind it.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The error text is written only while messageView is INVISIBLE, so a message already
        // shown by handleScoreResponse is kept; the large progress bar is hidden only in that same
        // case.
        if (messageView.getVisibility() == View.INVISIBLE) {
            progressBar.setVisibility(View.INVISIBLE);
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(getString(R.string.unexpected_error));
        }

    }
}
