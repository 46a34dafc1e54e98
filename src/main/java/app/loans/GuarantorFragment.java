/*
 * Loan application screen for one loan product: it shows the product's terms, asks the server for
 * a loan score when its view is built, and collects guarantors in a swipe-to-remove list before
 * submitting. Every server reply arrives in onResult, which routes by urlPath: "cbslookUp" adds a
 * guarantor, "loanScore" goes to handleLoanScore and anything else to handleCommitResponse.
 * ApiClient.resultListener is static, so the fragment sets it to itself right before its loanScore
 * and commit sends. The apply button opens PIN entry with code 55, whose result triggers the
 * commit built from the adapter's items. messageDialog and progressDialog are one shared dialog.
 */
package app.loans;

import android.app.Activity;
import android.app.Dialog;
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

import config.ApiKeys;
import dialogs.MessageDialog;
import app.fragments.DialogDismissListener;
import app.fragments.PinEntryFragment;
import app.handlers.ActivityCallbacks;
import app.handlers.CallbackAdapter;
import app.handlers.DispatchClickListener;
import app.handlers.FragmentCallbacks;
import app.models.Account2;
import app.models.BeneficiaryItem;
import app.models.LoanDetails;
import app.net.ApiClient;
import app.net.ApiClientFactory;
import app.net.Session;
import session.SessionUtils;
import app.standingorders.DialogActionListener;
import app.standingorders.RtgsBeneficiaryAdapter;
import app.swipe.SwipeCallback;
import app.ui.DialogUtils;
import app.util.HomeUtils;
import app.util.ScreenHelpers;
import app.util.ViewHelpers;
import app.validation.Validator;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuarantorFragment extends Fragment implements View.OnClickListener, ApiClient.ResponseListener2, SwipeCallback.SwipeListener {

    /**
     * A result with this code falls into the default branch of onActivityResult and is ignored.
     */
    public static final int     REQUEST_CODE_NONE = 0;
    public RecyclerView         recyclerView;
    public ProgressBar progressBar;
    public LinearLayout     miniProgressLayout;
    public TextView         messageView;
    public RtgsBeneficiaryAdapter rtgsBeneficiaryAdapter;
    /**
     * confirmPhone comes from the PIN entry result, amount from the savings target field,
     * debitAccount from the first recent account, and crCustomerId and creditAccount from the
     * latest successful cbslookUp reply.
     */
    public String confirmPhone, loanCode, amount, creditAccount, crCustomerId, debitAccount, phoneNumber;
    public String extraText, extraValue;
    /**
     * Copied into each new guarantor, both as a constructor argument and as its phoneNumber.
     */
    public String accountName2;
    public String              currencyCode;
    public LinearLayout eligibilityLayout;
    /**
     * Passed to RtgsBeneficiaryAdapter. onResult appends here and then refreshes, and
     * onItemSwiped reads positions from here while removing through adapter.items.
     */
    public ArrayList guarantors = new ArrayList<>();
    public EditText                          edittextContact, editTextAmount, savingsTargetEditText;
    public TextView                          interestRateView, durationView;
    /**
     * Amount given to the next guarantor built in onResult; reset to 0.0 right after, so one value
     * is not reused for a second guarantor.
     */
    public double                            guarantorAmount = 0.0;
    /**
     * Both names point to the same MessageDialog created in onCreateView, so showing or dismissing
     * either affects the other.
     */
    public MessageDialog messageDialog, progressDialog;
    public LoanDetails loan;
    public Session accountLookup;
    /**
     * Request map for the loanScore call, filled in onCreateView.
     */
    public HashMap<String, String> params = new HashMap<>();

    /**
     * Closes the shared dialog if it is open, and swaps the spinner for a generic error text only
     * while the message view is still hidden, so an earlier message is kept.
     */
    @Override
    public final void onError(Throwable e) {
        if (messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
        if (messageView.getVisibility() == View.INVISIBLE) {
            progressBar.setVisibility(View.INVISIBLE);
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(getString(R.string.unexpected_error));
        }
    }

    @Override
    public final void onItemSwiped(RecyclerView.ViewHolder viewHolder) {
        // Only beneficiary rows react; other view holders are left untouched.
        if (viewHolder instanceof RtgsBeneficiaryAdapter.RtgsBeneficiaryViewHolder) {
            // Name and item are read before removal, because afterwards the same index points at
            // the next row or past the end. Example: swiping index 2 of 4 captures item 2, removes
            // it, and the old item 3 moves to index 2.
            final String name    = ((BeneficiaryItem) guarantors.get(viewHolder.getAdapterPosition())).accountName;
            final BeneficiaryItem guarantor
                        = ((BeneficiaryItem) guarantors.get(viewHolder.getAdapterPosition()));
            // Kept for the undo action, which reinserts the item at this same index in whatever
            // order the list has by then.
            final int position = viewHolder.getAdapterPosition();
            RtgsBeneficiaryAdapter adapter = rtgsBeneficiaryAdapter;
            int removedPosition = viewHolder.getAdapterPosition();
            adapter.items.remove(removedPosition);
            adapter.notifyItemRemoved(removedPosition);
            Snackbar snackbar = Snackbar.make(recyclerView, (name
                        + " removed from cart!"), Snackbar.LENGTH_LONG);
            // The undo listener gets this fragment, the item and its old index, and reinserts
            // through rtgsBeneficiaryAdapter. The action text is then colored yellow by reaching
            // into the snackbar's first child layout.
            snackbar.setAction("UNDO", new CartItemClickListener(this, guarantor, position));
            ((SnackbarContentLayout)
                        ((ViewGroup) snackbar.getView()).getChildAt(0)).getActionView()
                    .setTextColor(Color.YELLOW);
            snackbar.show();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_guarantor2, container, false);
        // Builds the shared dialog; with setCancelable(false) the user cannot cancel it, so it
        // closes only through dismiss calls in this class or its callbacks.
        progressDialog = messageDialog = new MessageDialog(getActivity(), 5);
        messageDialog.setCancelable(false);
        SessionUtils.checkSession(getActivity());
        final        Button btnApply = v.findViewById(R.id.btn_apply);
        btnApply.setOnClickListener(this);
        final LinearLayout layoutAddNewFT = v.findViewById(R.id.lyt_add_new_ft);
        layoutAddNewFT.setOnClickListener(this);
        recyclerView = v.findViewById(R.id.recyclerView);
        SessionUtils.checkSession(getActivity());
        accountLookup = ApiClientFactory.getSession();
        // Requires loan to have been set from the "loans" argument in onCreate; its code and
        // currency feed the score request and the button label.
        loanCode = loan.loanCode;
        currencyCode = loan.currencyCode;
        savingsTargetEditText = v.findViewById(R.id.et_savings_target);
        interestRateView = v.findViewById(R.id.tv_interest_rate);
        durationView = v.findViewById(R.id.tvDuration);
        TextView amountDuration = v.findViewById(R.id.tvamtdurtn);
        amountDuration.setText(loan.amountDuration);
        durationView.setText(getString(R.string.months, loan.duration));
        interestRateView.setText(getString(R.string.interest_pa, loan.interestRateText));
        progressBar = v.findViewById(R.id.progressBar);
        miniProgressLayout = v.findViewById(R.id.mini_progressBar);
        messageView = v.findViewById(R.id.message);
        eligibilityLayout = v.findViewById(R.id.cl_loan_eligibility);
        ImageView btClose = v.findViewById(R.id.bt_close);
        btClose.setOnClickListener(new DispatchClickListener(this, 16));
        TextView actionTextView = v.findViewById(R.id.action_TextView);
        // The label is "REQUEST" followed directly by the currency code, with no space between.
        actionTextView.setText("REQUEST" + currencyCode);
        SessionUtils.checkSession(getContext());
        ArrayList<Account2> items = HomeUtils.loadRecentItems(getContext());
        // debitAccount is the first recent account's number; with no recent accounts it stays null
        // and the score request carries null for it.
        if (items != null && !items.isEmpty()) {
            debitAccount = items.get(0).accountNumber;
        }

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        rtgsBeneficiaryAdapter = new RtgsBeneficiaryAdapter(getActivity(), guarantors);
        recyclerView.setAdapter(rtgsBeneficiaryAdapter);
        // Swipes on the list are reported back to onItemSwiped through SwipeListener.
        SwipeCallback swipeCallback = new SwipeCallback(this);
        (new ItemTouchHelper(swipeCallback))
                .attachToRecyclerView(recyclerView);
        params.put(ApiKeys.KEY_ACTION, "loanScore");
        params.put("debitAccount", debitAccount);
        params.put("reqType", "FORECAST");
        params.put("loanCode", loanCode);
        // A HashMap accepts null values, so the extra key is present in the map with null.
        params.put(ApiKeys.KEY_EXTRA, null);
        // The listener is static, so whichever screen set it last receives replies; it is set here
        // right before sending.
        ApiClient.resultListener = this;
        // The reply comes back to onResult with urlPath "loanScore".
        ApiClient.sendMap(getActivity(), params, "loanScore");
        return v;
    }

    @Override
    public final void onResult(String requestBody, String urlPath) {
        try {
            // Matching is case-insensitive; any path other than cbslookUp and loanScore, including
            // "commit", is treated as the loan submission reply.
            if (urlPath.equalsIgnoreCase("cbslookUp")) {
                JSONObject object = new JSONObject(requestBody);
                int statusCode = object.getInt(ApiKeys.KEY_STATUS);
                String message = object.getString(ApiKeys.KEY_MESSAGE);
                // Status 1 means the lookup found an account; the data object must carry
                // CrCustomerID, creditAccount and account_name, or a JSONException jumps to the
                // generic error dialog.
                if (statusCode == 1) {
                    Object data = object.getJSONObject(ApiKeys.KEY_DATA);
                    crCustomerId = ((JSONObject) data).getString("CrCustomerID");
                    creditAccount = ((JSONObject) data).getString("creditAccount");
                    String accountName = ((JSONObject) data).getString("account_name");
                    // guarantorAmount and accountName2 are captured into the new item before
                    // guarantorAmount is reset below.
                    BeneficiaryItem guarantor = new BeneficiaryItem(crCustomerId, creditAccount, accountName, guarantorAmount, accountName2);
                    BeneficiaryItem guarantor1 = guarantor;
                    guarantor.phoneNumber = accountName2;
                    guarantorAmount = 0.0;
                    guarantors.add(guarantor1);
                    // The whole list is redrawn because the item was appended straight to
                    // guarantors rather than through an insert notification.
                    rtgsBeneficiaryAdapter.notifyDataSetChanged();
                    messageDialog.dismiss();
                } else {
                    // Lookup rejected: the server message is shown in a one-button dialog whose
                    // action is CallbackAdapter with code 16.
                    MessageDialog dialog = messageDialog;
                    dialog.setTitleText("Validation Failed!");
                    dialog.setMessage(message);
                    dialog.setPositiveButton("OK");
                    dialog.showCancelButton(false);
                    dialog.dismissListener = null;
                    dialog.actionCallback = new CallbackAdapter(this, 16);
                    dialog.showWithType(1, false);
                }
            } else {
                if (urlPath.equalsIgnoreCase("loanScore")) {
                    handleLoanScore(requestBody);
                } else {
                    handleCommitResponse(requestBody);
                }
            }

        } catch (JSONException e) {
            // A malformed cbslookUp reply ends here; the other two handlers catch their own
            // exceptions.
            MessageDialog dialog = messageDialog;
            dialog.setTitleText("Sorry...");
            dialog.setMessage("An Error  Occurred, Try again Later");
            dialog.setPositiveButton("OK");
            dialog.showCancelButton(false);
            dialog.dismissListener = null;
            dialog.actionCallback = null;
            dialog.showWithType(1, false);
        }
    }

    /**
     * Shows the outcome of the loan submission: status 1 opens a success dialog of type 2 whose
     * action is ActivityCallbacks code 17, any other status a failure dialog of type 1 with
     * FragmentCallbacks code 19. Any parsing error falls through to the generic error dialog with
     * no action.
     */
    public final void handleCommitResponse(String requestBody) {
        try {
            JSONObject object = new JSONObject(requestBody);
            int statusCode = object.getInt("status");
            String message = object.getString("message");
            if (statusCode == 1) {
                MessageDialog dialog = messageDialog;
                dialog.setTitleText("Request Received Successfully");
                dialog.setMessage(message);
                dialog.setPositiveButton("OK");
                dialog.showCancelButton(false);
                dialog.dismissListener = null;
                dialog.actionCallback = new ActivityCallbacks(this, 17);
                dialog.showWithType(2, false);
            } else {
                MessageDialog dialog = messageDialog;
                dialog.setTitleText("Transaction Failed!");
                dialog.setMessage(message);
                dialog.setPositiveButton("OK");
                dialog.showCancelButton(false);
                dialog.dismissListener = null;
                dialog.actionCallback = new FragmentCallbacks(this, 19);
                dialog.showWithType(1, false);
            }

        } catch (Exception ex) {
            MessageDialog dialog = messageDialog;
            dialog.setTitleText("Sorry...");
            dialog.setMessage("An Error  Occurred, Try again Later");
            dialog.setPositiveButton("OK");
            dialog.showCancelButton(false);
            dialog.dismissListener = null;
            dialog.actionCallback = null;
            dialog.showWithType(1, false);
        }
    }

    public final void handleLoanScore(String requestBody) {
        // Hidden first, so the small progress bar disappears whatever the reply holds.
        miniProgressLayout.setVisibility(View.INVISIBLE);
        // Parse failures are swallowed, leaving the eligibility section hidden and no message
        // shown.
        try {
            JSONObject object = new JSONObject(requestBody);
            int statusCode = object.getInt("status");
            String message = object.getString("message");
            // On status 1 the data object must hold SCOREDAMOUNT; only then is the eligibility
            // section shown and the dialog closed.
            if (statusCode == 1) {
                JSONObject data = object.getJSONObject(ApiKeys.KEY_DATA);
                String score = data.getString("SCOREDAMOUNT");
                eligibilityLayout.setVisibility(View.VISIBLE);
                messageDialog.dismiss();
            } else {
                // The server message replaces the spinner only while the message view is still
                // hidden, so an earlier error text is not overwritten.
                if (messageView.getVisibility() == View.INVISIBLE) {
                    progressBar.setVisibility(View.INVISIBLE);
                    messageView.setVisibility(View.VISIBLE);
                    messageView.setText(message);
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Reads the loan product from the "loans" argument; onCreateView depends on loan being set
     * here.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            loan = (LoanDetails) getArguments().getSerializable("loans");
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 20:
                if (resultCode == Activity.RESULT_OK && requestCode == 20) {
                    // The returned URI is queried, and the first row's phone number is normalized
                    // by Validator before filling the lookup dialog's phone field.
                    Uri uri = data.getData();
                    Cursor cursor = getActivity().getContentResolver()
                            .query(uri, null, null, null, null);
                    if (cursor.moveToFirst()) {
                        String contactNumberRow = ContactsContract.CommonDataKinds.Phone.NUMBER;
                        int contactNumberIndex = cursor.getColumnIndex(contactNumberRow);
                        String contactNameRow = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME;
                        int contactNamIndex = cursor.getColumnIndex(contactNameRow);
                        String contactNumber = cursor.getString(contactNumberIndex);
                        edittextContact.setText(Validator.normalizePhone(contactNumber));
                        String contactName = cursor.getString(contactNamIndex);
                        // The contactPicked flag is cleared once a number has been read.
                        ApiKeys.contactPicked = false;
                    }
                    cursor.close();
                }
                break;
            case 55:
                if (resultCode == Activity.RESULT_OK && requestCode == 55) {
                    // The PIN screen returns the confirmation value under mConfirmPn; the loan
                    // amount is taken from the savings target field as typed.
                    confirmPhone = data.getStringExtra("mConfirmPn");
                    amount = savingsTargetEditText.getText().toString();
                    // The waiting dialog is configured and shown only when the shared dialog is
                    // not already open, so an open dialog is not reset.
                    if (!messageDialog.isShowing()) {
                        messageDialog.setTitleText("Sending Request");
                        messageDialog.setMessage("Please wait....");
                        messageDialog.showCancelButton(false);
                        messageDialog.dismissListener = null;
                        messageDialog.actionCallback = null;
                        messageDialog.showWithType(5, false);
                        messageDialog.buttonColors
                                .setPositiveColor(getResources().getColor(R.color.colorPrimary));
                        messageDialog.buttonColors
                                .setNegativeColor(getResources().getColor(R.color.colorPrimary));
                        messageDialog.show();
                    }
                    try {
                        JSONObject object = new JSONObject();
                        object.put(ApiKeys.KEY_ACTION, "loanApplication");
                        object.put("reqType", "INSERT");
                        object.put("loanCode", loanCode);
                        object.put("debitAccount", debitAccount);
                        object.put("amount", amount);
                        JSONArray jsonArray = new JSONArray();
                        // Each current adapter item becomes one entry in the guarantors array, in
                        // list order, so swipes and undos made before submission are reflected.
                        for (BeneficiaryItem item : rtgsBeneficiaryAdapter
                                .items) {
                            JSONObject guarantor = new JSONObject();
                            // A failure building one guarantor entry skips only that entry; the
                            // rest are still added.
                            try {
                                guarantor.put("phone_number", item.phoneNumber);
                                guarantor.put("amount", item.amount.toString());
                                guarantor.put("account_name", item.accountName);
                                guarantor.put("cust_id", item.custId);
                                jsonArray.put(guarantor);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        object.put("guarantors", jsonArray);
                        object.put(ApiKeys.KEY_CONFIRM_PHONE, confirmPhone);
                        // org.json's put with a null value removes the key, so the extra key is
                        // left out of this body.
                        object.put(ApiKeys.KEY_EXTRA, null);
                        // Assigned before submit so the "commit" reply reaches onResult, which
                        // passes it on to handleCommitResponse.
                        ApiClient.resultListener = this;
                        ApiClient.sendJsonObject(getActivity(), object, "commit");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case REQUEST_CODE_NONE:
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the phone-and-amount lookup dialog; its OK button goes to DialogActionListener
            // with code 6 and cancel to DialogDismissListener with code 4.
            case R.id.lyt_add_new_ft:
                Dialog dialog = new Dialog(getContext());
                WindowManager.LayoutParams layoutParams = ViewHelpers.prepareDialog(dialog, Window.FEATURE_NO_TITLE,
                        R.layout.dialog_lookup, android.R.color.transparent, true);
                DialogUtils.applyWindow(dialog, layoutParams);
                // Width and height are set to wrap content after the helpers prepare the window,
                // and the params are applied again after show so the shown window uses them.
                layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                // Kept on the fragment so onActivityResult can fill the phone field from a picked
                // contact.
                edittextContact = dialog.findViewById(R.id.EditText_phone_no);
                editTextAmount = dialog.findViewById(R.id.EditText_amount);
                View bt_cancel = dialog.findViewById(R.id.btn_cancel);
                bt_cancel.setOnClickListener(new DialogDismissListener(dialog, 4));

                View bt_ok = dialog.findViewById(R.id.btn_ok);
                bt_ok.setOnClickListener(new DialogActionListener(this, dialog, 6));
                dialog.show();
                dialog.getWindow().setAttributes(layoutParams);
                break;
            case R.id.btn_apply:
                FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
                Fragment pinEntryFragment = new PinEntryFragment();
                // Targeting this fragment with code 55 sends the PIN result back to
                // onActivityResult case 55.
                pinEntryFragment.setTargetFragment(this, 55);
                androidx.fragment.app.FragmentTransaction transaction = ScreenHelpers.beginAnimated(supportFragmentManager,
                        R.anim.slide_in, R.anim.slide_out, 0, 0);
                // Added over the whole content area rather than replacing, under this fragment's
                // tag, so this screen stays underneath.
                transaction.add(android.R.id.content, pinEntryFragment, getTag());
                DialogUtils.recordFragment(PinEntryFragment.class, transaction);
                break;
            default:
                break;
        }
    }

}
