/*
 * Shows one loan product's state and sends the user to the payment, request, top-up and guarantor
 * screens. onCreateView reads the LoanDetails passed under "loans", wires the cards and sends the
 * listing request. onResult then picks a layout from the balance, or, when no balance case
 * applies, asks for guarantor status and lists the guarantors. The add-guarantor dialog starts a
 * lookup whose success calls submitSubstitution, and that reply ends in
 * handleSubstitutionResponse. All requests share requestParams and the single progressDialog.
 */
package app.loans;

import android.app.Dialog;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixranor.kps.R;

import config.ApiKeys;
import dialogs.MessageDialog;
import app.handlers.ActivityCallbacks;
import app.handlers.CallbackAdapter;
import app.handlers.FragmentCallbacks;
import app.util.HomeUtils;
import app.models.Account2;
import app.models.Guarantor;
import app.models.LoanDetails;
import app.net.ApiClient;
import app.net.ApiClientFactory;
import app.net.Session;
import session.SessionUtils;
import app.standingorders.GuarantorAdapter;
import app.standingorders.DialogActionListener;
import app.ui.DialogUtils;
import response.MessageResponse;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Menu for one loan product. It fetches the loan listing, shows one of several layouts from the
 * returned balance, and runs the guarantor substitution chain: cbslookUp, then
 * guarantors_substitution. Every response comes back through onResult and is told apart by the
 * operation tag passed to ApiClient.sendMap.
 */
public class LoansMenuFragment extends Fragment implements View.OnClickListener, ApiClient.ResultCallback, ApiClient.ResponseListener2 {
    public RecyclerView recyclerView;
    public RelativeLayout guarantorStatusLayout;
    public GuarantorAdapter guarantorAdapter;
    public LoanDetails loan;
    /**
     * Filled only by the guarantorStatus branch of onResult, which appends one Guarantor per row
     * and then notifies guarantorAdapter; nothing here clears it first.
     */
    public ArrayList guarantors = new ArrayList<>();
    public ArrayList loanItems = new ArrayList<>();
    public TextView amountText;
    public TextView dateText;
    /**
     * Set while parsing guarantor status rows, so it ends as the phone of the last row parsed;
     * submitSubstitution sends it as OldGuaratorsPhoneNo.
     */
    public String oldGuarantorPhone;
    public String guarantorPhone;
    public String guarantorName;
    public EditText phoneInput;
    public EditText amountInput;
    public String loanDesc;
    public String customerId;
    /**
     * One dialog instance serves as the waiting indicator, the lookup-failure notice and the
     * substitution result; each use resets its text and listeners before display.
     */
    public MessageDialog progressDialog;
    public ProgressBar progressBar;
    public LinearLayout miniProgressBar;
    public TextView messageText;
    public ConstraintLayout withLoanLayout;
    public ConstraintLayout withoutLoanLayout;
    public ConstraintLayout topupLoanLayout;
    public TextView topupLoanBalanceText;
    public String loanCode;
    public String loanName;
    public TextView loanBalanceText;
    /**
     * The loan code from the listing reply; the top-up branch compares it with loanCode to decide
     * whether the pay-top-up card is shown.
     */
    public String responseLoanCode;
    public String dateApplied;
    public int activeLimit;
    public int maxLoanAmount;

    /**
     * One map is reused for every request and entries are never removed. Each request therefore
     * also carries keys left by earlier ones, such as "reqType", "lookUpValue" and "lookUpType".
     */
    public HashMap<String, String> requestParams = new HashMap<>();

    public String guarantorAmount;
    public TextView topupBalanceText;
    public CardView payTopupCard;
    public TextView balanceText;
    /**
     * Stays 0 until a successful listing reply sets it from "LoanBal"; every layout rule in
     * onResult compares it with 0.
     */
    public double loanBalance = 0;

    public static final int INITIAL_STATE = 0;
    public Session api;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            // The "loans" argument is a precondition: onCreateView reads loan.loanCode without a
            // null check, so a fragment created without it fails there.
            loan = (LoanDetails) getArguments().getSerializable("loans");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_loans_menu, container, false);

        recyclerView = view.findViewById(R.id.recyclerView);

        amountText = view.findViewById(R.id.tv_amount);
        guarantorStatusLayout = view.findViewById(R.id.guarantor_status_layout);
        dateText = view.findViewById(R.id.tv_date);
        Button dashboardBtn= view.findViewById(R.id.btn_dashboard);
        Button analysisBtn = view.findViewById(R.id.btn_analysis);
        LinearLayout lyt_add_ft = view.findViewById(R.id.lyt_add_new_ft);
        lyt_add_ft.setOnClickListener(this);
        // Created before any request is sent, because onError and the JSON catch in onResult call
        // dismiss on it.
        progressDialog = new MessageDialog(getActivity(), 5);
        progressDialog.setCancelable(false);
        SessionUtils.ensureSession(getActivity());
        ImageView close_btn = view.findViewById(R.id.bt_close);
        // Delegates to the activity's back handling, which pops this fragment when it was added
        // with a back stack entry.
        close_btn.setOnClickListener(view1 -> {
            getActivity().onBackPressed();
        });

        this.api = ApiClientFactory.create();

        loanCode = loan.loanCode;
        loanName = loan.loanName;

        SessionUtils.ensureSession(getActivity());

        TextView barTitle = (TextView) view.findViewById(R.id.action_TextView);

        barTitle.setText(loanName);

        //initiate views
        progressBar = view.findViewById(R.id.progressBar);
        miniProgressBar = view.findViewById(R.id.mini_progressBar);
        messageText = view.findViewById(R.id.message);
        withLoanLayout = view.findViewById(R.id.with_loan_layout);
        withoutLoanLayout = view.findViewById(R.id.without_loan_limit);
        topupLoanLayout = view.findViewById(R.id.topup_loan_layout);


        balanceText = view.findViewById(R.id.tv_balance);
        topupLoanBalanceText = view.findViewById(R.id.tv_topup_loan_balance);
        loanBalanceText = view.findViewById(R.id.tv_loan_balance);
        topupBalanceText = view.findViewById(R.id.tv_topup_balance);



        // Copied once per view creation. The click routing and the layout choice in onResult
        // read these copies, not the loan object.
        activeLimit = loan.activeLimit;
        maxLoanAmount = loan.maxLoanAmount;

        java.util.ArrayList<Account2> recentAcc = HomeUtils.loadRecentItems(getContext());
        if (recentAcc != null && !recentAcc.isEmpty()) {
            Account2 acc = recentAcc.get(0);
        }
        CardView perform2 = view.findViewById(R.id.cv_request_loan);
        perform2.setOnClickListener(this);

        CardView perform3 = view.findViewById(R.id.cv_pay_loan);
        perform3.setOnClickListener(this);

        payTopupCard = view.findViewById(R.id.cv_pay_loantopup);
        payTopupCard.setOnClickListener(this);

        CardView perform5 = view.findViewById(R.id.cv_topup_loan);
        perform5.setOnClickListener(this);

        CardView perform6 = view.findViewById(R.id.cv_loan_statement);
        perform6.setOnClickListener(this);

        // execute query
        requestParams.put(ApiKeys.KEY_METHOD, "loanListing");
        requestParams.put("reqType", "RETRIEVE");
        requestParams.put(ApiKeys.KEY_DATA, null);
        requestParams.put("loanCode", loanCode);

        // Assigned before every send in this class, so the listing reply is delivered to onResult
        // and onFailure here.
        ApiClient.resultListener = this;
        // The third argument, "loanListing", is the tag that onResult matches on, not the method
        // name.
        ApiClient.sendMap(getActivity(), requestParams, "loanListing");

        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext());
        recyclerView.setLayoutManager(layoutManager);

        // Rows only change content, not the RecyclerView's own size, which lets the list skip
        // relayout of itself on updates.
        recyclerView.setHasFixedSize(true);

        this.guarantorAdapter = new GuarantorAdapter(getActivity(), guarantors);
        recyclerView.setAdapter(guarantorAdapter);

        return view;
    }

    /**
     * Adds LoanPaymentFragment on top of android.R.id.content instead of replacing, and records a
     * back stack entry, so Back removes it and this menu is visible again. The loan is passed
     * under "loans", the same key this fragment's onCreate reads.
     */
    public final void openPayLoan(LoanDetails loan) {
        //pay loan page
        FragmentManager manager = getActivity().getSupportFragmentManager();
        Fragment payLoanFragment = new LoanPaymentFragment();
        Bundle args = new Bundle();
        args.putSerializable("loans", loan);
        payLoanFragment.setArguments(args);
        androidx.fragment.app.FragmentTransaction transaction1 = manager.beginTransaction();
        transaction1.setCustomAnimations(R.anim.slide_in, R.anim.slide_out, 0, 0);
        transaction1.add(android.R.id.content, payLoanFragment, null);
        transaction1.addToBackStack(null);
        transaction1.commit();
    }
    /**
     * Same transaction pattern as openPayLoan but opens LoanOffersFragment; the top-up card uses
     * it only when activeLimit is 0 or less.
     */
    public final void openTopupLoan(LoanDetails loan) {
        //top up loan page
        FragmentManager manager = getActivity().getSupportFragmentManager();
        Fragment payLoanFragment = new LoanOffersFragment();
        Bundle args = new Bundle();
        args.putSerializable("loans", loan);
        payLoanFragment.setArguments(args);
        androidx.fragment.app.FragmentTransaction transaction1 = manager.beginTransaction();
        transaction1.setCustomAnimations(R.anim.slide_in, R.anim.slide_out, 0, 0);
        transaction1.add(android.R.id.content, payLoanFragment, null);
        transaction1.addToBackStack(null);
        transaction1.commit();
    }

    /**
     * The toast is shown only while the activity exists and is not finishing, because getString
     * and Toast need a live context; the dialog is dismissed either way.
     */
    @Override
    public final void onError(Throwable e) {
        progressDialog.dismiss();
        if (getActivity() != null && !getActivity().isFinishing())
            Toast.makeText(getActivity(), getString(R.string.unexpected_error), Toast.LENGTH_LONG).show();
    }

    /**
     * Acts only while the message area is still hidden, so text already on screen, such as a
     * server message from the listing, is not replaced by the generic error.
     */
    @Override
    public final void onFailure(Throwable e) {
        if (messageText.getVisibility() == View.INVISIBLE){
            progressBar.setVisibility(View.INVISIBLE);
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(R.string.unexpected_error);
        }
    }

    @Override
    public final void onError(MessageResponse errorResponse) {
        try {
            boolean success = errorResponse.status == 1;
        } catch (Exception exception) {
        }
    }

    /**
     * Both pay cards open the same payment screen. The top-up and request cards branch on the
     * activeLimit copy: with activeLimit 0 the request card opens LoanRequestFragment, and with
     * activeLimit 2 it opens GuarantorFragment instead. Every target is added over
     * android.R.id.content with a back stack entry.
     */
    @Override
    public void onClick(View view) {
        FragmentManager manager;
        Fragment payLoanFragment;
        Bundle args;
        switch (view.getId()) {
            case R.id.cv_pay_loan:
            case R.id.cv_pay_loantopup:
                openPayLoan(loan);
                break;

            case R.id.cv_topup_loan:

                //Top up Loan
                if (activeLimit<=0){
                    //take to Loan offer if they have no active loan
                    openTopupLoan(loan);
                }else {
                    //Take to Guarantor page
                    manager = getActivity().getSupportFragmentManager();
                    payLoanFragment = new LoanGuarantorFragment();
                    args = new Bundle();
                    args.putSerializable("loans", loan);
                    payLoanFragment.setArguments(args);
                    androidx.fragment.app.FragmentTransaction transaction3 = manager.beginTransaction();
                    transaction3.setCustomAnimations(R.anim.slide_in, R.anim.slide_out, 0, 0);
                    transaction3.add(android.R.id.content, payLoanFragment, null);
                    transaction3.addToBackStack(null);
                    transaction3.commit();
                }

                break;

            case R.id.cv_request_loan:

                if (activeLimit<=0) {
                    // proceed to loan Apply Page
                    manager = getActivity().getSupportFragmentManager();
                    payLoanFragment = new LoanRequestFragment();
                    args = new Bundle();
                    args.putSerializable("loans", loan);
                    payLoanFragment.setArguments(args);
                    androidx.fragment.app.FragmentTransaction transaction2 = manager.beginTransaction();
                    transaction2.setCustomAnimations(R.anim.slide_in, R.anim.slide_out, 0, 0);
                    transaction2.add(android.R.id.content, payLoanFragment, null);
                    transaction2.addToBackStack(null);
                    transaction2.commit();
                }else {
                    manager = getActivity().getSupportFragmentManager();
                    payLoanFragment = new GuarantorFragment();
                    args = new Bundle();
                    args.putSerializable("loans", loan);
                    payLoanFragment.setArguments(args);
                    androidx.fragment.app.FragmentTransaction transaction2 = manager.beginTransaction();
                    transaction2.setCustomAnimations(R.anim.slide_in, R.anim.slide_out, 0, 0);
                    transaction2.add(android.R.id.content, payLoanFragment, null);
                    transaction2.addToBackStack(null);
                    transaction2.commit();
                }

                break;

            case R.id.lyt_add_new_ft:
                // Setup a dialog
                final Dialog dialog = new Dialog(getContext());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_lookup);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setCancelable(true);
                final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

                DialogUtils.applyLayout(dialog, layoutParams);
                layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;

                // Held in fields, not locals, so they stay reachable through this fragment after
                // the click handler returns.
                phoneInput = dialog.findViewById(R.id.EditText_phone_no);
                amountInput = dialog.findViewById(R.id.EditText_amount);

                View cancel = dialog.findViewById(R.id.btn_cancel);
                cancel.setOnClickListener(view1 -> dialog.dismiss());

                View ok = dialog.findViewById(R.id.btn_ok);
                // Validates the phone and amount, then looks the new guarantor up (cbslookUp).
                ok.setOnClickListener(new DialogActionListener(this, dialog, 7));

                dialog.show();
                // The window attributes, including the WRAP_CONTENT width and height set after
                // applyLayout, are applied only after show, once the window has its content.
                dialog.getWindow().setAttributes(layoutParams);
                break;
            default:break;
        }
    }


    @Override
    public final void onResult(String response, String operation) {
        miniProgressBar.setVisibility(View.INVISIBLE);
        try {
            if (operation.equalsIgnoreCase("loanListing")) {
                JSONObject result1 = new JSONObject(response);
                int status = result1.getInt(ApiKeys.KEY_STATUS);
                String message = result1.getString(ApiKeys.KEY_MESSAGE);
                if (status == 1) {
                    JSONObject result = result1.getJSONObject(ApiKeys.DATA_KEY);
                    loanBalance = result.getDouble("LoanBal");
                    // Written to static fields on ApiKeys so they outlive this fragment; "0" is
                    // stored when the reply lacks the key.
                    ApiKeys.loanId = (result.has("LoanID")) ? result.getString("LoanID").toString() : "0";
                    ApiKeys.loanAccount = (result.has("LoanAcc")) ? result.getString("LoanAcc").toString() : "0";
                    // Cases are checked in order, first match wins. Balance 0 with activeLimit 0
                    // shows the no-loan layout. Balance 1500 with maxLoanAmount 20000 shows the
                    // top-up layout whatever activeLimit is. Balance 1500 with maxLoanAmount 0
                    // shows the with-loan layout for any activeLimit. Balance 0 with activeLimit
                    // 3, or a negative balance, matches none and falls to the guarantor status
                    // request.
                    if (loanBalance==0 && activeLimit<=0){
                        //show without loan
                        withoutLoanLayout.setVisibility(View.VISIBLE);
                    }else if(loanBalance>0&& maxLoanAmount >0) {
                        //show top up loan balance
                        loanDesc = result.getString("LoanDesc");
                        responseLoanCode = result.getString("LoanCode");
                        String loanAccount = result.getString("LoanAcc");
                        String loanID = result.getString("LoanID");
                        String loanId2 = result.getString("LoanID");
                        String loanAcc2 = result.getString("LoanAcc");
                        ApiKeys.loanDesc = result.getString("LoanDesc");
                        topupLoanLayout.setVisibility(View.VISIBLE);
                        topupLoanBalanceText.setText("YOUR " + loanDesc + " LOAN BALANCE IS:");
                        topupBalanceText.setText("KES " + loanBalance);
                        // The listing can report a loan whose code differs from this product's;
                        // then the pay-top-up card is hidden, otherwise shown.
                        if (!responseLoanCode.equals(loanCode)){
                            payTopupCard.setVisibility(View.INVISIBLE);
                        } else {
                            payTopupCard.setVisibility(View.VISIBLE);
                        }

                    }else if (loanBalance > 0 && activeLimit <=0){
                        loanDesc = result.getString("LoanDesc");
                        responseLoanCode = result.getString("LoanCode");
                        withLoanLayout.setVisibility(View.VISIBLE);
                        loanBalanceText.setText("YOUR " + loanDesc + " LOAN BALANCE IS:");

                        balanceText.setText("KES " + loanBalance);

                    }else if (loanBalance > 0 && activeLimit > 0){
                        //show loan balance
                        loanDesc = result.getString("LoanDesc");
                        responseLoanCode = result.getString("LoanCode");
                        withLoanLayout.setVisibility(View.VISIBLE);
                        loanBalanceText.setText("YOUR " + loanDesc + " LOAN BALANCE IS:");

                        balanceText.setText("KES " + loanBalance);
                    }else {
                        //get status
                        fetchGuarantorStatus();
                    }


                } else {
                    //show the error message
                    messageText.setVisibility(View.VISIBLE);
                    messageText.setText(message);
                }
            }  else if (operation.equalsIgnoreCase("cbslookUp")) {
                JSONObject results = new JSONObject(response);
                int status = results.getInt(ApiKeys.KEY_STATUS);
                String message = results.getString(ApiKeys.KEY_MESSAGE);
                if (status == 1) {
                    JSONObject result = results.getJSONObject(ApiKeys.DATA_KEY);
                    // The customer id and account name found by the lookup are kept in fields
                    // because submitSubstitution sends them as guaratorsCustId and guaratorsName.
                    customerId = result.getString("CrCustomerID");
                    String Account = result.getString("creditAccount");
                    guarantorName = result.getString("account_name");
                    // Dismissing first means submitSubstitution sees the dialog as not showing and
                    // reconfigures it as the waiting dialog before sending.
                    progressDialog.dismiss();
                    submitSubstitution();

                } else {
                    // The same dialog instance is reused to show the server's lookup message with
                    // a single OK button; no substitution request is sent in this case.
                    progressDialog.setTitleText("Validation Failed!");
                    progressDialog.setMessage(message);
                    progressDialog.setButtonText("OK");
                    progressDialog.showCancelButton(false);
                    progressDialog.setPositiveClickListener(null);
                    progressDialog.setDismissListener(new CallbackAdapter(this, 17));
                    progressDialog.display(1, false);
                }

            }else if (operation.equalsIgnoreCase("guarantorStatus")) {
                JSONObject results = new JSONObject(response);
                int status = results.getInt(ApiKeys.KEY_STATUS);
                // When status is not 1, nothing on screen changes.
                if (status == 1) {
                    JSONObject result = results.getJSONObject(ApiKeys.DATA_KEY);
                         JSONArray transactions = result.getJSONArray("result");
                         for (int e = 0; e < transactions.length(); e++) {
                             JSONObject item = transactions.getJSONObject(e);
                             String phoneNo = item.getString("GuarantorsMobile").trim();
                             String name = item.getString("GuarantorsName").trim();
                             String amount = item.getString("GuaranteedAmount").trim();
                             String gstatus = item.getString("Status").trim();
                             Guarantor myItem = new Guarantor(phoneNo, name, amount,gstatus);
                             this.guarantors.add(myItem);
                             // Each row overwrites this, so the last row parsed supplies the old
                             // guarantor phone used by a later substitution.
                             oldGuarantorPhone = phoneNo;
                         }
                        guarantorAdapter.notifyDataSetChanged();
                        guarantorAdapter.getItemCount();
                        // The count includes every row in the list, not only this reply's; with at
                        // least one row the header shows dateApplied and loanAmount from the data
                        // object, otherwise the no-loan layout is shown.
                        if (guarantorAdapter.getItemCount() != 0) {
                            dateApplied = result.getString("dateApplied");
                            String amount = result.getString("loanAmount");
                            amountText.setText(amount);
                            dateText.setText(dateApplied);
                            guarantorStatusLayout.setVisibility(View.VISIBLE);
                        }else {
                        withoutLoanLayout.setVisibility(View.VISIBLE);
                        }

                    }

            } else {
                handleSubstitutionResponse(response);
            }
        } catch (JSONException e) {
            progressDialog.dismiss();
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(R.string.unexpected_error);
        }
    }

    /**
     * Parses the substitution reply itself and catches every Exception, so a bad reply shows the
     * "Sorry..." notice rather than reaching onResult's catch. Status 1 and other statuses differ
     * only in title, display type and the dismiss listener attached.
     */
    public final void handleSubstitutionResponse(String response) {
        try {
            JSONObject result = new JSONObject(response);
            int status = result.getInt("status");
            String message = result.getString("message");
            if (status == 1) {
                progressDialog.setTitleText("Request Received Successfully");
                progressDialog.setMessage(message);
                progressDialog.setButtonText("OK");
                progressDialog.showCancelButton(false);
                progressDialog.setPositiveClickListener(null);
                progressDialog.setDismissListener(new ActivityCallbacks(this, 19));
                progressDialog.display(2, false);

            } else {
                progressDialog.setTitleText("Transaction Failed!");
                progressDialog.setMessage(message);
                progressDialog.setButtonText("OK");
                progressDialog.showCancelButton(false);
                progressDialog.setPositiveClickListener(null);
                progressDialog.setDismissListener(new FragmentCallbacks(this, 20));
                progressDialog.display(1, false);
            }
        } catch (Exception e) {
            progressDialog.setTitleText("Sorry...");
            progressDialog.setMessage("An Error  Occurred, Try again Later");
            progressDialog.setButtonText("OK");
            progressDialog.showCancelButton(false);
            progressDialog.setPositiveClickListener(null);
            progressDialog.setDismissListener(null);
            progressDialog.display(1, false);
        }
    }

    /**
     * Sent only from onResult when the listing matched none of the balance cases; the reply is
     * tagged "guarantorStatus" so it reaches the guarantor-list branch.
     */
    public final void fetchGuarantorStatus() {
        requestParams.put(ApiKeys.KEY_METHOD, "guarantors_loan_status");
        requestParams.put(ApiKeys.KEY_DATA, null);
        requestParams.put("loanCode", loanCode);
        ApiClient.resultListener = this;
        ApiClient.sendMap(getActivity(), requestParams, "guarantorStatus");
    }

    /**
     * The last step of the lookup chain. It shows a waiting dialog if none is up, then sends the
     * substitution request tagged "commit", whose reply is handled by handleSubstitutionResponse.
     */
    public final void submitSubstitution() {
        // After a successful lookup the dialog was just dismissed, so this block normally runs and
        // reconfigures it for waiting.
        if (!progressDialog.isShowing()) {
            progressDialog.setTitleText("Validating Account");
            progressDialog.setMessage("Please wait.....");
            progressDialog.showCancelButton(false);
            progressDialog.setPositiveClickListener(null);
            progressDialog.setDismissListener(null);
            progressDialog.display(5, false);
            progressDialog.progressHelper.setTitleColor(getResources().getColor(R.color.colorPrimary));
            progressDialog.progressHelper.setButtonColor(getResources().getColor(R.color.colorPrimary));
            progressDialog.show();
        }

        requestParams.put(ApiKeys.KEY_METHOD, "guarantors_substitution");
        requestParams.put(ApiKeys.KEY_DATA, null);
        requestParams.put("loanCode", this.loanCode);
        // guarantorPhone and guarantorAmount are sent as they stand in their fields; guarantorName
        // and customerId come from the lookup reply and OldGuaratorsPhoneNo from the last
        // guarantor status row.
        requestParams.put("guaratorsPhoneNo", guarantorPhone);
        requestParams.put("guaratorsAmount", guarantorAmount);
        requestParams.put("guaratorsName", guarantorName);
        requestParams.put("guaratorsCustId", customerId);
        requestParams.put("OldGuaratorsPhoneNo", oldGuarantorPhone);

        ApiClient.resultListener = this;
        // The tag "commit" has no branch of its own in onResult, so the reply falls through to
        // handleSubstitutionResponse.
        ApiClient.sendMap(getActivity(), requestParams, "commit");
    }
}
