/*
 * Lets the user open an account for a product passed in the fragment arguments. onCreateView fills
 * the product labels and a spinner of accounts from HomeUtils.loadRecentItems, and the spinner's
 * listener records the debit account and its wallet or core type in requestParams. Submitting
 * checks the amount against the product's minimum deposit and shows a confirmation dialog whose OK
 * button is handed to ActionClickListener. When a result for request code 55 returns with
 * RESULT_OK, onActivityResult completes requestParams and sends it through ApiClient, and onResult
 * or onError then turns the shared loadingDialog into the outcome. onCreate must have read the
 * product before onCreateView dereferences it.
 */
package app.accounts;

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
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ixranor.kps.R;
import com.google.android.material.button.MaterialButton;

import config.ApiKeys;
import dialogs.MessageDialog;
import app.fragments.DismissDialogClickListener;
import app.handlers.ActionClickListener;
import app.handlers.CallbackAdapter;
import app.handlers.DispatchClickListener;
import app.handlers.FragmentCallbacks;
import app.models.Account2;
import app.models.Product;
import app.net.ApiClient;
import app.net.ApiClientFactory;
import app.net.Session;
import session.SessionUtils;
import app.ui.DialogUtils;
import app.util.FormatUtils;
import app.util.HomeUtils;
import app.util.ScreenHelpers;
import app.util.ViewHelpers;
import app.validation.Validator;

import java.util.HashMap;

import org.json.JSONObject;

public class AccountOpeningFragment extends Fragment implements View.OnClickListener, ApiClient.ResponseListener2 {
    public static final int ZERO = 0;
    public String amount;
    public EditText amountInput;
    public String confirmPhone;
    public String debitAccount;
    public Spinner dropdown;
    public MessageDialog loadingDialog;
    public String minBalance;
    public TextView productName;
    public TextView productNameTag;
    public String productcode;
    public Product product;
    public Session session;
    public String userId;
    /**
     * Filled in two stages: the spinner listener writes the account type on each selection, and
     * onActivityResult adds the remaining fields just before sending, so the map sent carries
     * whichever type was selected last.
     */
    public HashMap<String, String> requestParams = new HashMap<>();

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; any other result or request code leaves the request unsent.
        // The returned intent supplies the "mConfirmPn" extra that becomes the mobile number
        // parameter.
        if (resultCode == -1 && requestCode == 55) {
            this.confirmPhone = data.getStringExtra("mConfirmPn");
            // The dialog is reconfigured into its waiting state only when it is not already
            // visible, so a repeated result does not rebuild or re-show it.
            if (!this.loadingDialog.isShowing()) {
                MessageDialog messageDialog = this.loadingDialog;
                ScreenHelpers.fillDialog(messageDialog, "Sending Request", "Please wait....", false);
                messageDialog.cancelListener = null;
                messageDialog.confirmListener = null;
                messageDialog.changeType(5, false);
                this.loadingDialog.progress.setBarColor(getResources().getColor(R.color.colorPrimary));
                this.loadingDialog.progress.setRimColor(getResources().getColor(R.color.colorPrimary));
                this.loadingDialog.show();
            }
            this.requestParams.put(ApiKeys.SESSION_REQTYPE, "accountopening");
            this.requestParams.put("debitAccount", this.debitAccount);
            this.requestParams.put("productcode", this.productcode);
            this.requestParams.put("amount", this.amount);
            this.requestParams.put(ApiKeys.SESSION_MOBILE_NUMBER, this.confirmPhone);
            this.requestParams.put(ApiKeys.SESSION_MPIN, null);
            // Installed before the send, since ApiClient keeps a single static listener for the
            // response.
            ApiClient.resultListener = this;
            ApiClient.sendMap(getActivity(), this.requestParams, "commit");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submit) {
            // The trimmed text is stored in the amount field that onActivityResult later sends, so
            // even a rejected value overwrites it.
            this.amount = ViewHelpers.trimmedText(this.amountInput);
            if (!Validator.isValidAmount(this.amount)) {
                this.amountInput.setError("Enter a valid Amount");
            } else if (Integer.parseInt(this.amount) < Double.parseDouble(this.minBalance)) {
                this.amountInput.setError("Amount cannot be less than the minimum opening balance");
            } else {
                Dialog myDialog = new Dialog(getContext());
                WindowManager.LayoutParams lp = ViewHelpers.prepareDialog(myDialog, Window.FEATURE_NO_TITLE, R.layout.dialog_link_confimation, android.R.color.transparent, true);
                DialogUtils.setupDialog(myDialog, lp);
                // -2 is WRAP_CONTENT for both sizes; these params are applied to the window after
                // show() on the last line of this branch.
                lp.width = -2;
                lp.height = -2;
                // The text is passed through Html.fromHtml, so markup in the product name or
                // amount is rendered as HTML; the debit account is shown through
                // FormatUtils.maskAllButLast4.
                String text = "Your are about to open a " + this.product.name + " , " + this.amount + " will be deducted from   A/C Number " + FormatUtils.maskAllButLast4(this.debitAccount);
                ((TextView) myDialog.findViewById(R.id.action_TextView)).setText(Html.fromHtml(text));
                // Cancel and OK get different listener classes, each given the dialog; only OK is
                // also given this fragment.
                myDialog.findViewById(R.id.btn_cancel).setOnClickListener(new DismissDialogClickListener(myDialog, 1));
                myDialog.findViewById(R.id.btn_ok).setOnClickListener(new ActionClickListener(this, myDialog, 2));
                myDialog.show();
                myDialog.getWindow().setAttributes(lp);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments product stays null, and onCreateView then fails when it reads
        // product.code.
        if (getArguments() != null) {
            getArguments().getString("param1");
            this.product = (Product) getArguments().getSerializable("product");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_accounts_menu, container, false);
        // One MessageDialog serves as the loading, success and failure dialog; making it
        // non-cancelable keeps the user from dismissing it while the request runs.
        this.loadingDialog = new MessageDialog(getActivity(), 5);
        this.loadingDialog.setCancelable(false);
        SessionUtils.getUserId(getActivity());
        this.session = ApiClientFactory.getInstance();
        this.productcode = this.product.code;
        this.userId = SessionUtils.getUserId(getActivity());
        ((ImageView) view.findViewById(R.id.bt_close)).setOnClickListener(new DispatchClickListener(this, 11));
        ((MaterialButton) view.findViewById(R.id.btn_submit)).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.mini_deposit_balance)).setText(this.product.minDeposit);
        LinearLayout imgView = (LinearLayout) view.findViewById(R.id.image_view_productIcon);
        this.productName = (TextView) view.findViewById(R.id.tv_productName);
        this.productNameTag = (TextView) view.findViewById(R.id.tv_productTagName);
        this.productName.setText(this.product.name);
        this.productNameTag.setText(this.product.name);
        ((TextView) view.findViewById(R.id.action_TextView)).setText("OPEN ACCOUNT");
        // minBalance keeps the raw minDeposit text that onClick parses as a double.
        this.minBalance = this.product.minDeposit;
        this.dropdown = (Spinner) view.findViewById(R.id.spinner_currency);
        this.amountInput = (EditText) view.findViewById(R.id.EditText_amount);
        // ArrayAdapter renders each Account2 with its toString for the spinner rows.
        ArrayAdapter<Account2> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, HomeUtils.loadRecentItems(getContext()));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.dropdown.setAdapter(adapter);
        this.dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // An account whose number matches the user's number is the wallet; others are core accounts.
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                Account2 val = (Account2) adapterView.getSelectedItem();
                // substring(2) of the account number is compared case-insensitively with
                // substring(3) of the user id; for example number "AB5501" and user id "XYZ5501"
                // both give "5501" and select wallet. The two strings must be at least 2 and 3
                // characters long respectively.
                if (val.number.substring(2).equalsIgnoreCase(AccountOpeningFragment.this.userId.substring(3))) {
                    AccountOpeningFragment.this.requestParams.put(ApiKeys.SESSION_ACCOUNT_TYPE, "wallet");
                } else {
                    AccountOpeningFragment.this.requestParams.put(ApiKeys.SESSION_ACCOUNT_TYPE, "core");
                }
                // debitAccount is only set here, so the later request carries the number of the
                // last selected account.
                AccountOpeningFragment.this.debitAccount = val.number;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        return view;
    }

    @Override
    public final void onError(Throwable error) {
        // The fragment may already be detached, or its activity closing, when the failure arrives;
        // then nothing is shown.
        if (getActivity() != null && !getActivity().isFinishing()) {
            this.loadingDialog.dismiss();
            Toast.makeText(getActivity(), getString(R.string.unexpected_error), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onResult(String response, String reqType) {
        try {
            JSONObject responseObj = new JSONObject(response);
            // getInt and getString throw when status or message is missing or the body is not
            // JSON, which lands in the catch block below.
            int status = responseObj.getInt("status");
            String message = responseObj.getString("message");
            // Only status 1 counts as success; every other value shows the failure dialog.
            if (status == 1) {
                this.loadingDialog.setTitleText("Request Received Successfully");
                this.loadingDialog.setContentText(message);
                this.loadingDialog.setConfirmText("OK");
                MessageDialog messageDialog = this.loadingDialog;
                messageDialog.showCancelButton(false);
                messageDialog.cancelListener = null;
                // Confirming success invokes FragmentCallbacks with code 11, the same code the
                // close button passes to DispatchClickListener.
                messageDialog.confirmListener = new FragmentCallbacks(this, 11);
                messageDialog.changeType(2, false);
                // Returning here keeps the failure setup below from overwriting the success
                // dialog.
                return;
            }
            this.loadingDialog.setTitleText("Transaction Failed!");
            this.loadingDialog.setContentText(message);
            this.loadingDialog.setConfirmText("OK");
            MessageDialog messageDialog2 = this.loadingDialog;
            messageDialog2.showCancelButton(false);
            messageDialog2.cancelListener = null;
            // Failure confirmation goes to CallbackAdapter with code 7 instead.
            messageDialog2.confirmListener = new CallbackAdapter(this, 7);
            messageDialog2.changeType(1, false);
        } catch (Exception ex) {
            MessageDialog messageDialog3 = this.loadingDialog;
            // Parse errors reuse the same dialog with both listeners cleared.
            ViewHelpers.fillDialogWithError(messageDialog3, "Sorry...", ex, "OK", false);
            messageDialog3.cancelListener = null;
            messageDialog3.confirmListener = null;
            messageDialog3.changeType(1, false);
        }
    }
}
