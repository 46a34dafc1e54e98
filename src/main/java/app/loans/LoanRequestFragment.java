/*
 * Shows one loan offer in a dialog, asks the server how much the user may borrow, checks the
 * amount typed against that ceiling and the loan's minimum, confirms it in a popup and then
 * submits the application. onCreate reads the LoanDetails argument, and onCreateView builds the
 * screen, picks a default debit account and sends the "loanScore" request. Replies come back
 * through onResult, which routes them by action tag. maxAmount is the shared state: the score
 * reply sets it, and both the live validator and the apply button read it. The application itself
 * is sent only from onActivityResult, and its reply goes to handleLoanRequestResponse.
 */
package app.loans;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import com.ixranor.kps.R;
import com.google.android.material.textfield.TextInputLayout;

import config.ApiKeys;
import dialogs.MessageDialog;
import app.fragments.DialogDismissListener;
import app.handlers.ActivityCallbacks;
import app.handlers.CallbackAdapter;
import app.handlers.DispatchClickListener;
import app.models.Account2;
import app.models.LoanDetails;
import app.net.ApiClient;
import app.net.ApiClientFactory;
import app.net.Session;
import session.SessionUtils;
import app.standingorders.DialogActionListener;
import app.ui.DialogUtils;
import app.util.FormatUtils;
import app.util.HomeUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The same instance handles clicks and server replies. It receives replies because it assigns
 * itself to the static ApiClient.resultListener before each send.
 */
public class LoanRequestFragment extends DialogFragment implements View.OnClickListener, ApiClient.ResponseListener2{

    public static final int DEFAULT_VALUE = 0;

    /**
     * Both names point to one MessageDialog, assigned together in onCreateView. It is reused for
     * progress, success and failure states by changing its title, text, callbacks and alert type,
     * rather than by creating new dialogs.
     */
    public MessageDialog dialog, loadingDialog;
    public TextView tvLoanOffers,tvAccountNo,tvAccountName,tvInterestRate,tvEligibleIcash;
    public ConstraintLayout lytSaved;
    public ConstraintLayout lytEligible;
    public LinearLayout progressLayout;
    public TextView txtmessage;
    public TextInputLayout tilTarget;
    public EditText targetSavings;
    public TextView durationText;

    /**
     * Set only from the "loans" argument. onCreateView reads its fields without a null check, so
     * the fragment must be created with that argument.
     */
    public LoanDetails loan;

    /**
     * amount holds the trimmed text captured when apply passes validation, and it is sent later
     * from onActivityResult.
     */
    public String phone_number,accountName,accountNumber, amount;
    /**
     * maxAmount stays null until a score reply with status 1 arrives. Both it and loan.minAmount
     * are compared with Float.parseFloat, so they must hold numeric text.
     */
    public String debitAccount, maxAmount,loanName,loanCode;

    /**
     * One map serves both requests. The application request overwrites every key the score request
     * set and adds the amount and phone number.
     */
    public HashMap<String, String> params = new HashMap<>();

    public LoanRequestFragment() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Drops the window title bar so the inflated layout is the whole dialog.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            getArguments().getString("param1");
            loan = (LoanDetails) getArguments().getSerializable("loans");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_icash_offers, container, false);

        // Not cancelable, so the back key cannot dismiss it while it stands in for progress or
        // results.
        loadingDialog = dialog = new MessageDialog(getActivity(), 5);
        dialog.setCancelable(false);

        SessionUtils.getInstance(getActivity());
        ((Button) view.findViewById(R.id.btn_apply)).setOnClickListener(this);

        SessionUtils.getInstance(getActivity());
        client = ApiClientFactory.getSession();
        // loanCode goes into both requests, and loanName is used in the header, the congratulation
        // text and the confirmation popup.
        loanCode = loan.loanCode;
        loanName = loan.loanName;

        ((ImageView) view.findViewById(R.id.bt_close)).setOnClickListener(new DispatchClickListener(this, 18));

        tvLoanOffers = view.findViewById(R.id.tvloans_offers);

        targetSavings = view.findViewById(R.id.et_savings_target);
        LinearLayout accountLayout = (LinearLayout) view.findViewById(R.id.lyt_accountNumbelyout);
        LinearLayout accountLayout2 = (LinearLayout) view.findViewById(R.id.lyt_accountNumbelyout2);
        lytSaved = view.findViewById(R.id.saved_layout);
        tvAccountName = view.findViewById(R.id.tv_account_name);
        tvAccountNo = view.findViewById(R.id.tv_account_number);
        lytEligible = view.findViewById(R.id.cv_loan_eligibility);
        tilTarget = view.findViewById(R.id.ilAmount);
        tvInterestRate = view.findViewById(R.id.tv_interest_rate);

        ((TextView) view.findViewById(R.id.tvduratnmths)).setText(loan.amountDuration);
        durationText = view.findViewById(R.id.tvDuration);

        tvEligibleIcash = view.findViewById(R.id.tvicash_eligibility);

        durationText.setText(loan.duration);
        tvInterestRate.setText(getString(R.string.interest_pa, loan.interestRate));
        ((TextView) view.findViewById(R.id.action_TextView)).setText("REQUEST FOR "+loanName);
        tvLoanOffers.setText(getString(R.string.congrats_loan,loanName ));

        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressLayout = view.findViewById(R.id.mini_progressBar);
        txtmessage = view.findViewById(R.id.message);

        SessionUtils.getInstance(getContext());
        ArrayList<Account2> accounts = HomeUtils.loadRecentItems(getContext());

        // The first recent item becomes the debit account. If the list is null or empty,
        // debitAccount stays null and goes into the requests as null.
        if (accounts != null && !accounts.isEmpty() ){
            //initialize default account
            debitAccount = accounts.get(0).accountNumber;
        }

        tvEligibleIcash = view.findViewById(R.id.tvicash_eligibility);
        // Validates on every edit in a fixed order: empty, non-numeric, above maxAmount, below
        // loan.minAmount. The first failure sets its error and returns, and only input that passes
        // every check clears the error. For example, with maxAmount "50000" and minAmount "1000",
        // typing "500" fails the minimum check, "60000" fails the maximum check, and "20000"
        // clears the error.
        targetSavings.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String targetString = s.toString().trim();

                if (targetString.isEmpty()) {
                    tilTarget.setError(getString(R.string.required));
                    return;
                }

                if (!FormatUtils.isNumber(targetString)) {
                    tilTarget.setError(getString(R.string.amount_must_be_number));
                    return;
                }

                // The ceiling check is skipped while maxAmount is null, so before the score reply
                // only the minimum is enforced here.
                if (maxAmount != null && Float.parseFloat(targetString) > Float.parseFloat(maxAmount)) {
                    tilTarget.setError(getString(R.string.max_amount, FormatUtils.formatKes(maxAmount)));
                    return;
                }

                if (Float.parseFloat(targetString) < Float.parseFloat(loan.minAmount)) {
                    tilTarget.setError(getString(R.string.min_amount, FormatUtils.formatKes(loan.minAmount)));
                    return;
                }

                tilTarget.setError(null);
            }

        });


        // The "loanScore" tag is what makes onResult route the reply to handleLoanScoreResponse.
        params.put(ApiKeys.ACTION, "loanScore");
        params.put("debitAccount", debitAccount);
        params.put("reqType", "FORECAST");
        params.put("loanCode", loanCode);
        params.put(ApiKeys.PIN, null);

        // The listener is a single static slot, so the last registrant receives replies. This is
        // why it is set again before every send.
        ApiClient.resultListener = LoanRequestFragment.this;

        ApiClient.sendMap(getActivity(), params, "loanScore");

        return view;
    }
    @Override
    public void onClick(View view) {

        // Repeats the live checks on the captured text. It also refuses with a toast while
        // maxAmount is null, since no ceiling is known until scoring succeeds.
        if(view.getId()==R.id.btn_apply) {

            amount = targetSavings.getText().toString().trim();

            if (amount.isEmpty()) {
                tilTarget.setError(getString(R.string.required));
                return;
            }

            if (!FormatUtils.isNumber(amount)) {
                tilTarget.setError(getString(R.string.amount_must_be_number));
                return;
            }

            if (maxAmount == null) {
                Toast.makeText(getActivity(), getString(R.string.unexpected_error), Toast.LENGTH_LONG).show();
                return;
            }

            if (Float.parseFloat(amount) > Float.parseFloat(maxAmount)) {
                tilTarget.setError(getString(R.string.max_amount, FormatUtils.formatKes(maxAmount)));
                return;
            }
            if (Float.parseFloat(amount) < Float.parseFloat(loan.minAmount)) {
                tilTarget.setError(getString(R.string.min_amount, FormatUtils.formatKes(loan.minAmount)));
                return;
            }
            // The layout params are read from the window before the content is set, resized to
            // wrap content, and written back with setAttributes after show. That final call is
            // what applies the changes to the shown window.
            Dialog dialog = new Dialog(getContext());
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_payment_confirmation_2);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(true);
        DialogUtils.applyDialogStyle(dialog, lp);

        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            // The popup shows only this masked form of the debit account, not the full number.
            String debitAccountMask = FormatUtils.maskAllButLast4(debitAccount);


            ((TextView) dialog.findViewById(R.id.tv_airtime)).setText(loanName);
            ((TextView) dialog.findViewById(R.id.tvInterest)).setText(getString(R.string.interest_pa, loan.interestRate));
            ((TextView) dialog.findViewById(R.id.tvPeriod)).setText(getString(R.string.months, loan.duration));
            ((TextView) dialog.findViewById(R.id.tv_source_info)).setText(debitAccountMask);
            ((TextView) dialog.findViewById(R.id.tv_recipient)).setVisibility(View.GONE);
            ((TextView) dialog.findViewById(R.id.tv_recipient_info)).setVisibility(View.GONE);
            ((TextView) dialog.findViewById(R.id.tv_amount_info)).setText(amount + " KES ");
        TextView transactionCostDesTextView =  (TextView) dialog.findViewById(R.id.transaction_cost_des_TextView);
        TextView exciseDutyAmountDesTextView = (TextView) dialog.findViewById(R.id.exciseDutyAmount_des_TextView);
        TextView transactionCostAmountTextView = (TextView) dialog.findViewById(R.id.transaction_cost_TextView);
        TextView exciseDutyAmountTextView = (TextView) dialog.findViewById(R.id.exciseDuty_Amount_TextView);

            // These fee rows are only made visible here; their text comes from the layout as
            // inflated.
            transactionCostDesTextView.setVisibility(View.VISIBLE);
            exciseDutyAmountDesTextView.setVisibility(View.VISIBLE);
            transactionCostAmountTextView.setVisibility(View.VISIBLE);
            exciseDutyAmountTextView.setVisibility(View.VISIBLE);

            dialog.findViewById(R.id.btn_cancel).setOnClickListener(new DialogDismissListener(dialog, 6));
            // The OK button hands this fragment and the popup to DialogActionListener. The
            // application is not sent from here but from onActivityResult.
            dialog.findViewById(R.id.btn_ok).setOnClickListener(new DialogActionListener(this, dialog, 8));
            dialog.show();
            dialog.getWindow().setAttributes(lp);


        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Proceeds only for RESULT_OK with request code 55. data is read without a null check, so
        // that result must carry the "mConfirmPn" extra.
        if (resultCode == Activity.RESULT_OK && requestCode == 55) {

            phone_number = data.getStringExtra("mConfirmPn");
            // Reuses the shared dialog as a progress indicator only if it is not already showing.
            // Its callbacks are cleared so dismissing it triggers nothing left over from an
            // earlier state.
            if (!dialog.isShowing()){
                dialog.setTitleText("Processing");
                dialog.setContentText("Please Wait......");
                dialog.showCancelButton(false);
                dialog.dismissCallback = null;
                dialog.actionCallback = null;
                dialog.changeAlertType(5, false);
                dialog.progressHelper.setBarColor(getResources().getColor(R.color.colorPrimary));
                dialog.progressHelper.setRimColor(getResources().getColor(R.color.colorPrimary));
                dialog.show();
            }
            // Overwrites the scoring keys in the shared map and adds the amount captured at apply
            // time and the confirmed phone number.
            params.put(ApiKeys.ACTION, "loanApplication");
            params.put("reqType", "INSERT");
            params.put("loanCode",loanCode);
            params.put("debitAccount",debitAccount);
            params.put(ApiKeys.AMOUNT,amount);
            params.put(ApiKeys.PIN, null);
            params.put(ApiKeys.PHONE_NUMBER, phone_number);

            ApiClient.resultListener = LoanRequestFragment.this;

            // "commit" matches neither named branch in onResult, so its reply goes to
            // handleLoanRequestResponse.
            ApiClient.sendMap(getActivity(), params, "commit");

        }

    }

    /**
     * Routes by action tag, ignoring case: "cbslookUp" is handled inline, "loanScore" goes to the
     * score handler, and any other tag, such as "commit", goes to handleLoanRequestResponse. A
     * JSONException from the inline branch is caught here and produces no visible change.
     */
    @Override
    public void onResult(String response, String action) {
        try {
        // With status 1 it reads firstName and accountNumber from data.result and reveals the
        // saved-account layout. Otherwise it turns the shared dialog into a failure message whose
        // button runs DismissAction.
        if(action.equalsIgnoreCase("cbslookUp")) {

            JSONObject jsonObject = new JSONObject(response);
            int status = jsonObject.getInt(ApiKeys.STATUS);
            String message = jsonObject.getString(ApiKeys.MESSAGE);

            if (status == 1) {

                JSONObject dataObject = jsonObject.getJSONObject(ApiKeys.DATA).getJSONObject("result");
                accountName = dataObject.getString("firstName");
                accountNumber = dataObject.getString("accountNumber");

                dialog.dismiss();

                lytSaved.setVisibility(View.VISIBLE);
                tvAccountName.setText(accountName);
                tvAccountNo.setText(accountNumber);

            } else {
                dialog.setTitleText("Validation Failed!");
                dialog.setContentText(message);
                dialog.setConfirmText("OK");
                dialog.showCancelButton(false);
                dialog.dismissCallback = null;
                dialog.actionCallback = new DismissAction(this, 0);
                dialog.changeAlertType(1, false);
            }
        }
        else if(action.equalsIgnoreCase("loanScore"))
            handleLoanScoreResponse(response);
        else {
            handleLoanRequestResponse(response);
        }
    }
        catch (JSONException ignored){
        }
    }


    @Override
    public void onError(Throwable e) {
        // Both steps check getActivity() first, since the reply can arrive after the fragment has
        // left its activity, and getString needs an attached fragment.
        if (getActivity() != null && dialog != null && dialog.isShowing())
            dialog.dismiss();
        if(getActivity() != null && !getActivity().isFinishing())
            Toast.makeText(getActivity(), getString(R.string.unexpected_error), Toast.LENGTH_LONG).show();
    }

    /**
     * With status 1 the shared dialog shows success with a CallbackAdapter action; any other
     * status shows failure with an ActivityCallbacks action. Any exception, including a missing
     * "status" or "message" key, is shown as its own text with a DismissAction button.
     */
    public void handleLoanRequestResponse(String response) {
        try {
            JSONObject jsonObject2 = new JSONObject(response);
            int status = jsonObject2.getInt("status");
            String message = jsonObject2.getString("message");

            if (status == 1) {
                dialog.setTitleText("Request Received Successfully");
                dialog.setContentText(message);
                dialog.setConfirmText("OK");
                dialog.showCancelButton(false);
                dialog.dismissCallback = null;
                dialog.actionCallback = new CallbackAdapter(this, 19);
                dialog.changeAlertType(2, false);
            }
            else {
                dialog.setTitleText("Transaction Failed!");
                dialog.setContentText(message);
                dialog.setConfirmText("OK");
                dialog.showCancelButton(false);
                dialog.dismissCallback = null;
                dialog.actionCallback = new ActivityCallbacks(this, 21);
                dialog.changeAlertType(1, false);
            }
        } catch (Exception e) {
            dialog.setTitleText("Sorry...");
            dialog.setContentText(String.valueOf(e));
            dialog.setConfirmText("OK");
            dialog.showCancelButton(false);
            dialog.dismissCallback = null;
            dialog.actionCallback = new DismissAction(this, 1);
            dialog.changeAlertType(1, false);
        }
    }

    /**
     * Hides the small progress layout first, whatever the outcome. With status 1, the SCOREDAMOUNT
     * from data becomes maxAmount, which enables the apply path and the upper limit. For example,
     * "25000" is displayed formatted, and typing 30000 then shows the max-amount error. With any
     * other status the server message appears in txtmessage, and the shared dialog is left as it
     * was.
     */
    public void handleLoanScoreResponse(String response) {
        progressLayout.setVisibility(View.INVISIBLE);

        try {
            JSONObject jsonObject = new JSONObject(response);
            int status = jsonObject.getInt("status");
            String description = jsonObject.getString("message");
            jsonObject.getString(ApiKeys.MESSAGE);

            if (status == 1) {

                JSONObject dataObject = jsonObject.getJSONObject(ApiKeys.DATA);
                maxAmount = dataObject.getString("SCOREDAMOUNT");

                tvEligibleIcash.setText(FormatUtils.formatKes(maxAmount));
                lytEligible.setVisibility(View.VISIBLE);
                dialog.dismiss();
            } else {
                txtmessage.setVisibility(View.VISIBLE);
                txtmessage.setText(description);
            }

        } catch (Exception e) {
            // Parse failures, such as a missing data object or SCOREDAMOUNT key, reuse the shared
            // dialog to show the exception text. maxAmount stays null in that case, so apply keeps
            // refusing.
            dialog.setTitleText("Sorry...");
            dialog.setContentText(String.valueOf(e));
            dialog.setConfirmText("OK");
            dialog.showCancelButton(false);
            dialog.dismissCallback = null;
            dialog.actionCallback = null;
            dialog.changeAlertType(1, false);
        }

    }

    public Session client;

}
