/*
 * Collects a date range and an email address for a full statement of one account, checks them, and
 * asks the user to confirm in a dialog. The OK button hands this fragment and the dialog to
 * ActionClickListener. The server's answer comes back through onError or onFailure. Both turn the
 * static progressDialog, created in onCreateView, into a result alert. onClick fills params and
 * the fromDate, toDate and email fields, and the later steps read that state.
 */
package app.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixranor.kps.R;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui.DialogUtils;
import app.handlers.ActionClickListener;
import app.handlers.DialogDismissAdapter;
import app.net.ApiClient;
import app.net.ApiClientFactory;
import app.net.Session;
import app.util.FormatUtils;
import app.util.ViewHelpers;
import dialogs.MessageDialog;
import config.ApiKeys;
import response.MessageResponse;
import session.SessionUtils;

public class FullStatementFragment extends Fragment implements View.OnClickListener, ApiClient.ResultCallback {
    public String email;
    public Session apiClient;
    /**
     * account comes from the "account" argument in onCreate, and customerId comes from the session
     * in onCreateView. onClick compares the two to choose the account type.
     */
    public String account, customerId;
    public EditText startDate, endDate, emailField;

    /**
     * Static, so it is shared by every instance, and each onCreateView replaces it. onError and
     * onFailure change whichever instance was created last, so they assume a view has been
     * created.
     */
    public static MessageDialog progressDialog;
    public String fromDate, toDate;

    /**
     * Kept across clicks. Each submit overwrites the ACCOUNT_TYPE entry, and nothing here removes
     * entries.
     */
    public HashMap<String, String> params = new HashMap<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // onCreate runs before onCreateView, so account is set by the time the header and the
            // account-type check use it. Without this argument account stays null.
            account =  getArguments().getString("account");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_full_statement, container, false);

        startDate = view.findViewById(R.id.start_date_full_mini);
        endDate = view.findViewById(R.id.end_date_birth_full_mini);

        // Both fields open the same picker. The chosen date is written straight into the EditText
        // that was tapped.
        startDate.setOnClickListener(v -> showDatePicker(startDate));
        endDate.setOnClickListener(v -> showDatePicker(endDate));

        ImageView imageView = view.findViewById(R.id.bt_close);
        imageView.setOnClickListener(this);
        customerId = SessionUtils.getCustomerId(getActivity());
        apiClient = ApiClientFactory.create();
        Button button = view.findViewById(R.id.btn_submit);
        button.setOnClickListener(this);

        String accountName = "Account | " + account;
        TextView accountNmae = view.findViewById(R.id.accountName_TextView);
        accountNmae.setText(accountName);

        String profile = SessionUtils.getProfile(getActivity());
        // If the stored profile is not valid JSON or has no "email" key, the exception is ignored
        // and email keeps its current value. On first creation that value is null, which leaves
        // the field empty.
        try{
            JSONObject jsonObject = new JSONObject(profile);
            email = jsonObject.getString("email");
        }catch(JSONException e){

        }
        emailField = view.findViewById(R.id.EditText_emailAddress);
        emailField.setText(email);

        progressDialog = new MessageDialog(getActivity(), 5);
        progressDialog.setCancelable(false);

        return view;
    }

    /**
     * The picker opens on today's date and writes year-month-day without zero padding.
     * DatePickerDialog reports the month from 0, so month index 2 with day 5 is written as
     * "<year>-3-5".
     */
    public void showDatePicker(final EditText dateText) {
        final Calendar calendar = Calendar.getInstance();

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), (dp, yearf, monthf, dayOfMonthf) -> {
            String date = yearf + "-" + (monthf + 1) + "-" + dayOfMonthf;
            dateText.setText(date);
        }, year, month, dayOfMonth);

        datePickerDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_close:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.btn_submit:
                // The account type is wallet when account minus its first 2 characters equals
                // customerId minus its first 3, ignoring case. For example, "AB123" and "XYZ123"
                // both reduce to "123", so the type is wallet. account needs at least 2 characters
                // and customerId at least 3, or substring throws.
                if(account.substring(2).equalsIgnoreCase(customerId.substring(3))){
                    params.put(ApiKeys.ACCOUNT_TYPE, "wallet");
                } else {
                    params.put(ApiKeys.ACCOUNT_TYPE, "core");
                }
                fromDate = startDate.getText().toString();
                toDate = endDate.getText().toString();
                email = emailField.getText().toString();

                // Only emptiness is checked. If either date is blank, both fields get the error,
                // and the email is not checked until both dates are filled.
                if (fromDate.equalsIgnoreCase("") || toDate.equalsIgnoreCase("")) {
                    startDate.setError("Enter valid dates");
                    endDate.setError("Enter valid dates");
                }
                else if(!(!TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches())){
                    emailField.setError("Enter Valid Email Address");
                } else {

                    Dialog dialog = new Dialog(getContext());
                    WindowManager.LayoutParams layoutParams = ViewHelpers.prepareDialog(dialog, Window.FEATURE_NO_TITLE,
                            R.layout.dialog_link_confimation, android.R.color.transparent, true);
                    DialogUtils.copyAttributes(dialog, layoutParams);
                    // These sizes reach the window only when the params are applied after show()
                    // below.
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    String maskedAccount = FormatUtils.maskAllButLast4(account);
                    TextView actionText = dialog.findViewById(R.id.action_TextView);
                    // The text goes through Html.fromHtml so that "<br>" becomes a line break
                    // between the account and the date range.
                    actionText.setText(Html.fromHtml("You are about to request for a Full Statement for  A/C No " + maskedAccount + " <br>From Date  " + fromDate + " to date " + toDate));

                    dialog.findViewById(R.id.btn_cancel).setOnClickListener(new DismissDialogClickListener(dialog, 0));

                    dialog.findViewById(R.id.btn_ok).setOnClickListener(new ActionClickListener(FullStatementFragment.this, dialog, 1));

                    dialog.show();
                    // getWindow() is only read after show(), and the prepared layout params are
                    // applied to the window at that point.
                    dialog.getWindow().setAttributes(layoutParams);
                }

                break;
        }


    }

    /**
     * status 1 shows the server's answer as a success; any other reply as a failure. If building
     * the alert throws, for example because messageResponse is null, the fallback shows the
     * exception text with no confirm listener.
     */
    @Override
    public void onError(MessageResponse messageResponse) {
        try {
            // The message is read before the status check, so both the success and the failure
            // branch show the server's text.
            String errorDescription = messageResponse.message;
            if (messageResponse.status == 1) {
                progressDialog.setTitleText("Success!");
                progressDialog.setContentText(errorDescription);
                progressDialog.setConfirmText("OK");
                progressDialog.showCancelButton(false);
                progressDialog.cancelListener = null;
                progressDialog.confirmListener = DialogDismissAdapter.DISMISS_FULL_STATEMENT;
                progressDialog.changeAlertType(2, false);
                return;
            }
           progressDialog.setTitleText("Transaction Failed!");
            progressDialog.setContentText(errorDescription);
            progressDialog.setConfirmText("OK");
            progressDialog .showCancelButton(false);
            progressDialog .cancelListener = null;
            progressDialog .confirmListener = DialogDismissAdapter.DISMISS_FULL_STATEMENT;
            progressDialog .changeAlertType(1, false);

        } catch (Exception e) {
            progressDialog.setTitleText("Sorry...");
            progressDialog.setContentText(e.toString());
            progressDialog.setConfirmText("OK");
            progressDialog.showCancelButton(false);
            progressDialog.cancelListener = null;
            progressDialog.confirmListener = null;
            progressDialog.changeAlertType(1, false);
        }
    }

    /**
     * A transport failure turns the waiting dialog into an error the user can close.
     */
    @Override
    public void onFailure(Throwable t) {
        // Unlike onError, this leaves the cancel button and cancelListener as they were before.
        progressDialog.setTitleText("Sorry...");
        progressDialog.setContentText(getString(R.string.unexpected_error));
        progressDialog.setConfirmText("OK");
        progressDialog.confirmListener = DialogDismissAdapter.DISMISS_FULL_STATEMENT;
        progressDialog.changeAlertType(1, false);
    }

}
