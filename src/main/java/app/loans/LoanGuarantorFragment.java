/*
 * Runs a loan top-up screen with guarantors for the LoanDetails passed in its arguments. On view
 * creation it sends a loanListing request, and a successful reply stores the loan account and ID
 * and then sends a loanScore forecast, whose reply either reveals the eligibility section or shows
 * the server message. Guarantors come from a lookup dialog: a successful cbslookUp reply appends a
 * BeneficiaryItem built from the reply plus pendingPhone and pendingAmount, and swiping a row
 * removes it with an undo snackbar. Apply opens a PIN screen under request code 55, and its result
 * builds and sends the loanApplication request. Every request first points the static
 * ApiClient.resultListener at this fragment, so all replies come back through onResult and are
 * routed by request code.
 */
package app.loans;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixranor.kps.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import config.ApiKeys;
import dialogs.MessageDialog;
import app.fragments.PinEntryFragment;
import app.handlers.ActivityCallbacks;
import app.ui.DialogUtils;
import app.fragments2.DialogDismissListener;
import app.models.Account2;
import app.models.BeneficiaryItem;
import app.models.LoanDetails;
import app.net.ApiClient;
import app.net.ApiClientFactory;
import app.net.Session;
import session.SessionUtils;
import app.standingorders.ActionClickListener;
import app.standingorders.ClickRouter;
import app.standingorders.RtgsBeneficiaryAdapter;
import app.swipe.SwipeCallback;
import app.util.HomeUtils;
import app.util.ScreenHelpers;
import app.util.ViewHelpers;
import app.validation.Validator;

/**
 * Drives a loan top-up with guarantors. Every request goes through the static ApiClient.resultListener,
 * and onResult routes each reply by its request code. The chain is loanListing, then loanScore,
 * and later commit after PIN entry.
 */
public class LoanGuarantorFragment extends Fragment implements View.OnClickListener, ApiClient.ResponseListener2,  SwipeCallback.SwipeListener {
    /**
     * One map is reused for the loanListing and loanScore requests; each put replaces an earlier
     * value under the same key, and any key put earlier stays in the map for later sends.
     */
    public HashMap<String,String> requestParamsMap= new HashMap<>();
    public String requestParams;
    /**
     * Amount for the guarantor being looked up; a successful cbslookUp reply copies it into the
     * new item and then sets it back to 0.0.
     */
    public double pendingAmount = 0;
    public RecyclerView guarantorList;
    /**
     * Raw list given to the adapter at construction; successful lookups append BeneficiaryItem
     * objects to it.
     */
    public ArrayList guarantors = new ArrayList<>();
    public RtgsBeneficiaryAdapter guarantorAdapter;
    public ProgressBar progressBar;
    public LoanDetails loan;
    public LinearLayout clLoanEligibility;
    public LinearLayout miniProgressBar;
    public TextView messageView;
    public String loanCode;
    public String loanName;
    public String interestRate;
    public String duration;
    public EditText savingsTargetInput;
    public TextView interestRateView,durationView;
    public String debitAccount;
    public String customerName, loanType;
    public EditText phoneInput, amountInput;
    public String amount;
    public String confirmPhone;
    public MessageDialog progressDialog;
    public String loanId;
    public String loanAccount;
    /**
     * Phone number that the next successful cbslookUp reply attaches to the guarantor it builds.
     */
    public String pendingPhone;
    public String customerId;
    public String creditAccount;
    public static final int DEFAULT_POSITION = 0;

    public Session loanService;
    @Override
    public void onItemSwiped( RecyclerView.ViewHolder viewHolder) {
        // Only rows held by RtgsBeneficiaryViewHolder are removed; a swipe on any other holder
        // type does nothing.
        if (viewHolder instanceof RtgsBeneficiaryAdapter.RtgsBeneficiaryViewHolder) {
            // The name, item and index are read before the removal below, so the snackbar text and
            // the undo listener still have them once the row is gone.
            String name = ((BeneficiaryItem) guarantors.get(viewHolder.getAdapterPosition())).accountName;

            final BeneficiaryItem deletedItem = (BeneficiaryItem) guarantors.get(viewHolder.getAdapterPosition());
            final int deletedIndex =viewHolder.getAdapterPosition();
            RtgsBeneficiaryAdapter adapter = guarantorAdapter;
            int position = viewHolder.getAdapterPosition();
            // Removes the row from the adapter's own items list and reports only that position, so
            // RecyclerView animates one row instead of rebinding the whole list.
            adapter.items.remove(position);
            adapter.notifyItemRemoved(position);

            // showing snack bar with Undo option
            Snackbar Snackbar = com.google.android.material.snackbar.Snackbar.make(guarantorList, name + " removed from cart!", com.google.android.material.snackbar.Snackbar.LENGTH_LONG);
            // CartRemoveClickListener gets the removed item and its former index, the values
            // needed to put the row back when UNDO is tapped.
            Snackbar.setAction("UNDO", new CartRemoveClickListener(this,deletedItem,deletedIndex));
            ((SnackbarContentLayout) ((ViewGroup) Snackbar.getView()).getChildAt(0)).getActionView().setTextColor(Color.YELLOW);
            Snackbar.show();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loan comes from the "loans" Serializable argument, and onCreateView reads loan.code
        // straight away, so the fragment must be created with that argument or view creation fails
        // with a NullPointerException.
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            loan=(LoanDetails) getArguments().getSerializable("loans");
        }

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_guarantor2, container, false);
        // One non-cancelable MessageDialog serves for the lookup and commit progress, for
        // validation errors and for the commit outcome; changeAlertType switches its look in
        // place.
        progressDialog = new MessageDialog(getActivity(), 5);
        progressDialog.setCancelable(false);
        SessionUtils.getInstance(getActivity());


        Button apply_now = (Button) root.findViewById(R.id.btn_apply);
        apply_now.setOnClickListener(this);

        LinearLayout addNewBf = (LinearLayout) root.findViewById(R.id.lyt_add_new_ft);
        addNewBf.setOnClickListener(this);

        guarantorList = (RecyclerView) root.findViewById(R.id.recyclerView);
        SessionUtils.getInstance(getActivity());
        loanService = ApiClientFactory.create();

        loanCode = loan.code;
        loanName = loan.name;
        interestRate = loan.interestRate;
        Objects.requireNonNull(loan);
        duration = loan.duration;
        savingsTargetInput = root.findViewById(R.id.et_savings_target);
        interestRateView = root.findViewById(R.id.tv_interest_rate);
        durationView= root.findViewById(R.id.tvDuration);
        TextView tvamtdurtn= root.findViewById(R.id.tvamtdurtn);
        // Duration is formatted through the months string resource.
        durationView.setText(getString(R.string.months,duration));
        interestRateView.setText(getString(R.string.interest_pa,interestRate));
        interestRateView.setText(interestRate);
        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        miniProgressBar = (LinearLayout) root.findViewById(R.id.mini_progressBar);
        messageView = (TextView) root.findViewById(R.id.message);
        clLoanEligibility = (LinearLayout) root.findViewById(R.id.cl_loan_eligibility);

        ImageView btClose = (ImageView) root.findViewById(R.id.bt_close);
        btClose.setOnClickListener(new ClickRouter(this, 12));
        TextView action_TextView = (TextView) root.findViewById(R.id.action_TextView);
        action_TextView.setText("TOP UP "+loanName);

        SessionUtils.getInstance(this.getContext());

        // The debit account defaults to the first recent account; with a null or empty list
        // debitAccount stays null and is sent as null in both loanScore and the application.
        ArrayList<Account2> recents = HomeUtils.loadRecentItems(this.getContext());
        if (recents != null) {
            if (!recents.isEmpty()) {
                Account2 defaultAccount = recents.get(0);

                debitAccount = defaultAccount.accountNumber;
            }
        }




        Context context=this.getContext();
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);

        guarantorList.setLayoutManager(mLayoutManager);
        // setHasFixedSize tells RecyclerView that item changes do not alter the list's own size,
        // so it can skip a full relayout on updates.
        guarantorList.setHasFixedSize(true);

        // instanciate the Adapter Class
        guarantorAdapter = new RtgsBeneficiaryAdapter(getActivity(), guarantors);

        guarantorList.setAdapter(guarantorAdapter);
        // SwipeCallback reports each completed swipe back to onItemSwiped.
        SwipeCallback swipeCallback = new SwipeCallback(this);
        new ItemTouchHelper(swipeCallback).attachToRecyclerView(guarantorList);
        // First request of the chain: a RETRIEVE of the existing loan for this loan code, with the
        // extra key set to null.
        requestParamsMap.put(ApiKeys.SERVICE_KEY, "loanListing");
        requestParamsMap.put("reqType", "RETRIEVE");
        requestParamsMap.put(ApiKeys.EXTRA_KEY, null);
        requestParamsMap.put("loanCode", loanCode);

        // Replies are dispatched through this static field, so it must point at this fragment
        // before the send; the last caller to set it receives every reply.
        ApiClient.resultListener = this;
        ApiClient.sendMap(getActivity(), requestParamsMap, "loanListing");

        return root;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Apply adds a PinEntryFragment over android.R.id.content with this fragment as target and
        // request code 55, the code onActivityResult matches in order to build and send the
        // application.
        if (i == R.id.btn_apply) {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            Fragment frag = new PinEntryFragment();
            frag.setTargetFragment(this, 55);
            androidx.fragment.app.FragmentTransaction transaction = ScreenHelpers.beginAnimated(manager, R.anim.slide_in, R.anim.slide_out, 0, 0);
            transaction.add(android.R.id.content, frag, getTag());
            DialogUtils.commitTransaction(PinEntryFragment.class, transaction);
        } else if (i == R.id.lyt_add_new_ft) {
            // Each tap builds a new lookup dialog and reassigns phoneInput and amountInput, so
            // later reads such as the contact picker result fill in the fields of the latest
            // dialog.
            final Dialog dialog = new Dialog(getContext());
            WindowManager.LayoutParams layoutParams = ViewHelpers.prepareDialog(dialog, Window.FEATURE_NO_TITLE, R.layout.dialog_lookup, android.R.color.transparent, true);
            DialogUtils.copyAttributes(dialog, layoutParams);

            // The width and height are changed on the copied params and applied by setAttributes
            // once the dialog is showing, which gives the window a wrap-content size.
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            phoneInput= dialog.findViewById(R.id.EditText_phone_no);
            amountInput= dialog.findViewById(R.id.EditText_amount);

            dialog.findViewById(R.id.btn_cancel).setOnClickListener(new DialogDismissListener(dialog,3));
            // OK goes to ActionClickListener with mode 6 and the dialog, while Cancel only
            // dismisses the dialog.
            dialog.findViewById(R.id.btn_ok).setOnClickListener(new ActionClickListener( this,dialog, 6));
            dialog.show();
            dialog.getWindow().setAttributes(layoutParams);
        }
    }



    @Override
    public void onError(Throwable anError) {
        // Any open progress dialog is dismissed first; the error text is written only while
        // messageView is still invisible, so a message already on screen, such as a loanScore
        // rejection, is kept.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (messageView.getVisibility() == View.INVISIBLE) {
            progressBar.setVisibility(View.INVISIBLE);
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(getString(R.string.unexpected_error));
        }
    }



    @Override
    public void onResult(String getcode,String requestCode) {
        JSONObject jSONObject;
        try{
            if(requestCode.equalsIgnoreCase("loanListing")){
            jSONObject = new JSONObject(getcode);
            int status = jSONObject.getInt(ApiKeys.STATUS_KEY);
            // When loanListing reports a status other than 1 nothing further happens: no loanScore
            // request is sent and no message is shown.
            if (status == 1) {
                jSONObject = jSONObject.getJSONObject(ApiKeys.DATA_KEY);
                String loanDesc = jSONObject.getString("LoanDesc");
                String loanStatus = jSONObject.getString("Status");
                loanAccount = jSONObject.getString("LoanAcc");
                loanId = jSONObject.getString("LoanID");
                // The forecast is requested only after loanAccount and loanId are stored, because
                // requestLoanScore sends both.
                requestLoanScore();
            }
        } else if(requestCode.equalsIgnoreCase("cbslookUp")){
            // Example: a status 1 reply whose data holds CrCustomerID, creditAccount and
            // account_name, with pendingPhone and pendingAmount set to 500.0, appends one
            // guarantor carrying that phone and 500.0 and then resets pendingAmount to 0.0.
            jSONObject = new JSONObject(getcode);
                int status = jSONObject.getInt(ApiKeys.STATUS_KEY);
                String responseMessage= jSONObject.getString(ApiKeys.MESSAGE_KEY);
                if (status == 1) {
                    jSONObject = jSONObject.getJSONObject(ApiKeys.DATA_KEY);
                    customerId = jSONObject.getString("CrCustomerID");
                    creditAccount = jSONObject.getString("creditAccount");
                    String customerName = jSONObject.getString("account_name");
                    String phone =pendingPhone;
                    BeneficiaryItem guarantor = new BeneficiaryItem(customerId,creditAccount,customerName,pendingAmount,phone);
                    guarantor.phoneNumber=phone;
                    pendingAmount=0.0;
                    guarantors.add(guarantor);
                    guarantorAdapter.notifyDataSetChanged();
                    // On success the progress dialog opened for the lookup is dismissed, and the
                    // list refreshes through notifyDataSetChanged.
                    progressDialog.dismiss();

                }else {
                    // On failure the open dialog is turned into an error of type 1 showing the
                    // server message, and OK closes it through DismissProgressCallback mode 0.
                    progressDialog.setTitleText("Validation Failed!");
                    progressDialog.setContentText(responseMessage);
                    progressDialog.setConfirmText("OK");
                    progressDialog.showCancelButton(false);
                    progressDialog.cancelListener=null;
                    progressDialog.confirmListener= new DismissProgressCallback(this,0);
                    progressDialog.changeAlertType(1,false);
                }
            }
        else if(requestCode.equalsIgnoreCase("loanScore")){
            showLoanScore(getcode);
             }else{
            handleCommitResponse(getcode);
        }


            }catch (JSONException e){
                // A malformed reply turns an open dialog into a generic error in place; with no
                // dialog showing it goes to onError, which writes into messageView.
                if (progressDialog.isShowing()) {
                    ViewHelpers.fillDialog(progressDialog, "Sorry...", "An Error  Occurred, Try again Later", "OK", false);
                    progressDialog.cancelListener=null;
                    progressDialog.confirmListener= new DismissProgressCallback(this,0);
                    progressDialog.changeAlertType(1,false);
                } else {
                    onError(e);
                }
            }
    }
    public void requestLoanScore() {
        // Writes into the shared map, so the service, reqType, loanCode and extra keys from
        // loanListing are replaced, and the topup flag "1" plus the stored loan account and ID are
        // added.
        requestParamsMap.put(ApiKeys.SERVICE_KEY, "loanScore");
        requestParamsMap.put("debitAccount", debitAccount);
        requestParamsMap.put("reqType", "FORECAST");
        requestParamsMap.put("loanCode", loanCode);
        requestParamsMap.put("loanAccount",loanAccount);
        requestParamsMap.put("loanTopup","1");
        requestParamsMap.put("LoanID", loanId);
        requestParamsMap.put(ApiKeys.EXTRA_KEY, null);

        ApiClient.resultListener = this;
        ApiClient.sendMap(getActivity(), requestParamsMap, "loanScore");
    }
    public void showLoanScore(String getcode) {
        // The mini progress bar is hidden before parsing, so it disappears whether the reply
        // succeeds, fails or cannot be parsed.
        miniProgressBar.setVisibility(View.INVISIBLE);
        try {

            JSONObject jSONObject = new JSONObject(getcode);
            // This reply is read with the literal "status" and "message" keys rather than the
            // ApiKeys constants used elsewhere.
            int status = jSONObject.getInt("status");
            String message = jSONObject.getString("message");
            if (status == 1) {
                jSONObject=jSONObject.getJSONObject(ApiKeys.DATA_KEY);
                // SCOREDAMOUNT must be present: a status 1 reply without it throws into the catch
                // below before the eligibility layout is made visible.
                String savingsBalance = jSONObject.getString("SCOREDAMOUNT");
                clLoanEligibility.setVisibility(View.VISIBLE);

            } else {
                messageView.setVisibility(View.VISIBLE);
                messageView.setText(message);
            }
        } catch (Exception e) {

        }

    }
    public void handleCommitResponse(String getcode) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(getcode);
            int status = jsonObject.getInt("status");
            String message = jsonObject.getString("message");

            // Status 1 switches the dialog to success type 2, and OK runs ActivityCallbacks with
            // code 18.
            if (status == 1) {
                progressDialog.setTitleText("Request Received Successfully");
                progressDialog.setContentText(message);
                progressDialog.setConfirmText("OK");
                progressDialog.showCancelButton(false);
                progressDialog.cancelListener=null;
                progressDialog.confirmListener= new ActivityCallbacks(this,18);
                progressDialog.changeAlertType(2,false);

            } else {
                // Any other status shows the server message as error type 1, and OK closes it
                // through DismissProgressCallback mode 1.
                progressDialog.setTitleText("Transaction Failed!");
                progressDialog.setContentText(message);
                progressDialog.setConfirmText("OK");
                progressDialog.showCancelButton(false);
                progressDialog.cancelListener=null;
                progressDialog.confirmListener= new DismissProgressCallback(this,1);
                progressDialog.changeAlertType(1,false);

            }
        } catch (Exception e) {
            // If the reply cannot be parsed, a generic error is shown with no confirm listener
            // attached.
            ViewHelpers.fillDialog(progressDialog, "Sorry...", "An Error  Occurred, Try again Later", "OK", false);
            progressDialog.cancelListener=null;
            progressDialog.confirmListener= null;
            progressDialog.changeAlertType(1,false);

        }

    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // check whether the result is ok
        // Check for the request code, we might be usign multiple startActivityForReslut
        switch (requestCode) {
            case (20):
                if (resultCode == Activity.RESULT_OK) {
                    // Get Phone Number
                    Uri contactData = data.getData();
                    // Only the first row of the picked contact's cursor is read, and the cursor is
                    // closed whether or not a row was found.
                    Cursor c = getActivity().getContentResolver().query(contactData, null, null, null, null);
                    if (c.moveToFirst()) {
                        String contactNumber = null;

                        // column for phone number
                        int phoneIndex = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        // column for name
                        int nameIndex = c.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);


                        contactNumber = c.getString(phoneIndex);
                        // The number is normalized by Validator.normalizePhone before it fills the
                        // phone field of the latest lookup dialog.
                        contactNumber = Validator.normalizePhone(contactNumber);
                        phoneInput.setText(contactNumber);
                        String contactName = c.getString(nameIndex);
                        // The contact picker flag is cleared only when a row was read.
                        ApiKeys.contactPickerActive = false;
                    }
                    c.close();
                }
                break;

            case (55):
                if (resultCode == Activity.RESULT_OK) {
                    // The confirmation value from the "mConfirmPn" extra is sent under
                    // CONFIRM_KEY.
                    confirmPhone =  data.getStringExtra("mConfirmPn");

                // The top-up amount is the trimmed text of the savings target field, sent as a
                // string.
                amount= ViewHelpers.trimmedText(savingsTargetInput);
                // The dialog is set up as a type 5 progress spinner in the primary color only when
                // it is not already showing; a dialog already on screen keeps its current state.
                if(!progressDialog.isShowing())
                {
                    ScreenHelpers.fillDialog(progressDialog, "Sending Request", "Please wait....", false);
                    progressDialog.cancelListener=null;
                    progressDialog.confirmListener= null;
                    progressDialog.changeAlertType(5,false);
                    progressDialog.progressHelper.setBarColor(getResources().getColor(R.color.colorPrimary));
                    progressDialog.progressHelper.setRimColor(getResources().getColor(R.color.colorPrimary));
                    progressDialog.show();



                }

                // A JSONObject is used here instead of the shared map because the guarantors go
                // out as a nested array.
                JSONObject loanRequestJson = new JSONObject();
                try {
                    loanRequestJson.put(ApiKeys.SERVICE_KEY, "loanApplication");
                    loanRequestJson.put("reqType", "INSERT");
                    loanRequestJson.put("loanCode", loanCode);
                    loanRequestJson.put("debitAccount", debitAccount);
                    loanRequestJson.put("amount", amount);
                    loanRequestJson.put("loanAccount",loanAccount);
                    loanRequestJson.put("loanTopup","1");
                    loanRequestJson.put("LoanID", loanId);
                    JSONArray guarantorsJsonArray = new JSONArray();
                    // Each adapter item becomes one object with phone, amount as text, account
                    // name and customer ID; an entry that fails to serialize is printed and
                    // skipped, and the rest are still sent.
                    for (BeneficiaryItem guarantor : guarantorAdapter.items) {
                        JSONObject guarantorJson = new JSONObject();
                        try {
                            guarantorJson.put("phone_number", guarantor.phoneNumber);
                            guarantorJson.put("amount", guarantor.amount.toString());
                            guarantorJson.put("account_name", guarantor.accountName);
                            guarantorJson.put("cust_id",guarantor.custId);
                            guarantorsJsonArray.put(guarantorJson);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    loanRequestJson.put("guarantors", guarantorsJsonArray);

                    loanRequestJson.put(ApiKeys.CONFIRM_KEY, confirmPhone);
                    loanRequestJson.put(ApiKeys.EXTRA_KEY, null);

                    // Set again before sending, because the static field holds whichever listener
                    // set it last.
                    ApiClient.resultListener = this;
                    // The "commit" code matches no named branch in onResult, so the reply
                    // reaches handleCommitResponse.
                    ApiClient.sendJsonObject(getActivity(), loanRequestJson, "commit");

                } catch (JSONException e) {
                    // If building the request fails, nothing is sent and the progress dialog shown
                    // above stays open.
                    e.printStackTrace();
                }
                }
                break;
                }
        }

}
