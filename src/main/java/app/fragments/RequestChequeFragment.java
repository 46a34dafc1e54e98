/*
 * Cheque-book request form that works through three server calls, with replies routed back by
 * ApiClient's static listener fields. onCreateView fills the account and size spinners locally and
 * sends a branches_lookup request; the reply, tagged lookUp, fills the branch spinner. Submit
 * validates the book count and asks for charges, and onChargesResult opens a confirmation dialog
 * whose OK goes to DialogActionListener. A PIN result with request code 55 then reaches
 * onActivityResult, which sends the commit request; onResult shows its outcome in the reused
 * progress dialog. One params map gathers keys across all three calls.
 */
package app.fragments;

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

import androidx.fragment.app.Fragment;

import com.ixranor.kps.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import config.ApiKeys;
import app.models.Account2;
import app.data.Branch2;
import app.standingorders.DialogActionListener;
import app.ui.DialogUtils;
import app.util.FormatUtils;
import dialogs.MessageDialog;
import app.handlers.ActivityCallbacks;
import app.handlers.CallbackAdapter;
import app.handlers.FragmentCallbacks;
import app.net.ApiClient;
import app.net.ApiClientFactory;
import app.net.Session;
import session.SessionUtils;
import app.util.HomeUtils;
import app.util.ScreenHelpers;
import app.util.ViewHelpers;
import response.TransactionError;

public class RequestChequeFragment extends Fragment implements View.OnClickListener, ApiClient.ResponseListener, ApiClient.ResponseListener2 {


    /**
     * Form state written by the spinner callbacks (leaves, accountNumber, branchCode), by submit
     * (books, requestType) and by the PIN result (confirmPn); each stays null until its source
     * runs.
     */
    public String requestType, leaves, books, confirmPn, accountNumber, userAccount, branchCode;
    public EditText numberOfBooks;
    /**
     * Shared by the lookup, charges and commit requests, so each later request also carries every
     * key an earlier step put in.
     */
    public HashMap<String, String> params = new HashMap<>();
    public MessageDialog progressDialog;
    public Spinner chequeSizeSpinner;
    public Session service;
    public Spinner branchSpinner;
    /**
     * Backs branchAdapter directly; onResult appends to this same list, and notifyDataSetChanged
     * makes the new branches visible.
     */
    public ArrayList branches = new ArrayList();
    public static final int NO_SELECTION = 0;
    public ArrayAdapter<Branch2> branchAdapter;


    public RequestChequeFragment() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();

        // Close and submit are checked separately, and each view id matches at most one of them.
        if (id == R.id.bt_close) {
            getActivity().getSupportFragmentManager().popBackStack();
        }

        if (id == R.id.btn_submit) {
            // Accepts 1 to 31 with an optional leading zero: "7", "07" and "31" pass, while "0",
            // "32", "100" and "" fail.
            String booksRegex = "^(0?[1-9]|[12][0-9]|3[01])$";
            books = numberOfBooks.getText().toString();
            boolean checkNumbers = Pattern.matches(booksRegex, books);

            if (checkNumbers) {
                requestType = "requestCheque";
                // leaves and branchCode come from the spinner callbacks; if a spinner has not
                // reported yet, the map stores null for that key.
                params.put("bookSize", leaves);
                params.put("books", books);
                params.put("branch_name", branchCode);

                // get charges
                if (!progressDialog.isShowing()) {

                    // The dialog is filled only when it is not already showing, but the charges
                    // request below is sent either way.
                    ScreenHelpers.fillDialog(progressDialog, "Getting Charges", "Please Wait......", false);
                    progressDialog.cancelListener = null;
                    progressDialog.confirmListener = null;
                    progressDialog.changeAlertType(5, false);
                    progressDialog.progressHelper.setBarColor(getResources().getColor(R.color.colorPrimary));
                    progressDialog.progressHelper.setRimColor(getResources().getColor(R.color.colorPrimary));
                    progressDialog.show();
                }

                // The size goes in under both bookSize and leaves, and books is written again with
                // the same value.
                params.put(ApiKeys.transactionType, "CHQBOOKREQUEST");
                params.put("leaves", leaves);
                params.put("books", books);

                // chargesListener is a static field, so it must point at this fragment before
                // sendCharges for the reply to reach onChargesResult.
                ApiClient.chargesListener = this;
                ApiClient.sendCharges(getActivity(), params);

            } else {
                numberOfBooks.setError("Enter a Valid Number");
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;

        view = inflater.inflate(R.layout.fragment_fragment_request_cheque, container, false);

        // set on submit click
        ImageView btnclose = (ImageView) view.findViewById(R.id.bt_close);
        btnclose.setOnClickListener(this);

        MaterialButton requestChequebtnSubmit = (MaterialButton) view.findViewById(R.id.btn_submit);

        TextView randomChars = (TextView) view.findViewById(R.id.cheque_size_TextView);

        requestChequebtnSubmit.setOnClickListener(this);

        View statements = view.findViewById(R.id.view5);
        TextView chequeTitle = (TextView) view.findViewById(R.id.transfer_title_TextView);
        chequeTitle.setText("REQUEST CHEQUE");

        // Account items come from HomeUtils.loadRecentItems, and the selection callback below
        // casts each one to Account2.
        ArrayList itemList = HomeUtils.loadRecentItems(getContext());

        ArrayAdapter accountsAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, itemList);
        accountsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner spinnerAccount = (Spinner) view.findViewById(R.id.spinner_account);
        spinnerAccount.setAdapter(accountsAdapter);

        spinnerAccount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Account2 account = (Account2) adapterView.getSelectedItem();

                String a = account.accountNumber;

                // Compares the selected account without its first two characters against the
                // session account without its first three, ignoring case. For example, "XY12345"
                // and "ABC12345" both reduce to "12345", so the source is wallet; any mismatch
                // gives core.
                String acc = a.substring(2);
                if (acc.equalsIgnoreCase(userAccount.substring(3))) {
                    params.put(ApiKeys.accountSource, "wallet");
                } else {
                    params.put(ApiKeys.accountSource, "core");
                }

                // The full, unmasked number is kept here for debitAccount in the commit and for
                // the masked confirmation text.
                accountNumber = account.accountNumber;

            }

            @Override
            public final void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Chequebook Size
        ArrayAdapter<CharSequence> arrayAdapterChequeSize = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.cheques_ids));
        arrayAdapterChequeSize.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        chequeSizeSpinner = (Spinner) view.findViewById(R.id.spinner_cheques_size);
        chequeSizeSpinner.setAdapter(arrayAdapterChequeSize);
        chequeSizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The selected cheques_ids entry text becomes leaves, which is sent as bookSize
                // and leaves and shown in the confirmation.
                leaves = chequeSizeSpinner.getSelectedItem().toString();
            }

            @Override
            public final void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Created before any request goes out; onClick, onActivityResult and every ApiClient
        // callback reuse this single dialog.
        progressDialog = new MessageDialog(getActivity(), 5);
        progressDialog.setCancelable(false);
        service = ApiClientFactory.getApi();

        final EditText lstSeries = (EditText) view.findViewById(R.id.last_series_EditText);
        final TextInputLayout tilChequeNumber = (TextInputLayout) view.findViewById(R.id.TextInputLayout_cheque_number);
        final TextInputLayout tilBookNumber = (TextInputLayout) view.findViewById(R.id.TextInputLayout_book_number);
        numberOfBooks = (EditText) view.findViewById(R.id.number_of_books_EditText);

        // Spinner selection callbacks fire after layout, so userAccount is already set when the
        // account comparison reads it.
        userAccount = SessionUtils.getUserAccount(getActivity());

        branchSpinner = (Spinner) view.findViewById(R.id.spinner_branch);
        // Bound to the empty branches list; the lookUp reply fills this list in place.
        branchAdapter = new ArrayAdapter<Branch2>(getActivity(), android.R.layout.simple_spinner_dropdown_item, branches);
        branchSpinner.setAdapter(branchAdapter);

        branchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Branch2 branch = (Branch2) adapterView.getSelectedItem();
                // The branch code, not its name, is what submit later sends under branch_name.
                branchCode = branch.code;

            }

            @Override
            public final void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // The lookup sends a null pin; HashMap accepts null values.
        params.put(ApiKeys.requestType, "branches_lookup");
        params.put(ApiKeys.pin, null);
        // The static listener is set first, and the reply comes back to onResult tagged lookUp.
        ApiClient.resultListener = this;
        ApiClient.sendMap(getActivity(), params, "lookUp");

        return view;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for request code 55 moves on; any other result leaves the form
        // untouched.
        if (resultCode == Activity.RESULT_OK && requestCode == 55) {

            // data is read without a null check, so an OK result must come with an Intent.
            confirmPn = data.getStringExtra("mConfirmPn");

            if (!progressDialog.isShowing()) {

                ScreenHelpers.fillDialog(progressDialog, "Sending Request", "Please wait....", false);
                progressDialog.cancelListener = null;
                progressDialog.confirmListener = null;
                progressDialog.changeAlertType(5, false);
                progressDialog.progressHelper.setBarColor(getResources().getColor(R.color.colorPrimary));
                progressDialog.progressHelper.setRimColor(getResources().getColor(R.color.colorPrimary));
                progressDialog.show();
            }

            // requestType is requestCheque, set on submit. pin stays null, the entered PIN goes
            // under confirmPin, and debitAccount is the full account number.
            params.put(ApiKeys.requestType, requestType);
            params.put(ApiKeys.pin, null);
            params.put(ApiKeys.confirmPin, confirmPn);
            params.put("debitAccount", accountNumber);

            ApiClient.resultListener = this;
            // The commit tag sends the reply to the non-lookUp branch of onResult.
            ApiClient.sendMap(getActivity(), params, "commit");
        }
    }

    @Override
    public final void onResult(String response, String fromWhichActivity) {

        String message;
        // Routes on the tag given to sendMap: lookUp fills the branch list, and any other tag is
        // treated as the commit outcome.
        if (fromWhichActivity.equalsIgnoreCase("lookUp")) {

            try {

                JSONObject jsonObject = new JSONObject(response);

                int statusCode = jsonObject.getInt("status"); // status

                // Only status 1 adds branches; any other status skips the loop but still rebinds
                // and refreshes the spinner.
                if (statusCode == 1) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray jsArray = data.getJSONArray("result");
                    for (int i = 0; i < jsArray.length(); i++) {
                        JSONObject jsBranches = jsArray.getJSONObject(i);
                        // The name is trimmed for display, but the code is kept exactly as the
                        // server sent it.
                        String branchName = jsBranches.getString("Branch-Name").trim(); // Branch-Name
                        String branchCode = jsBranches.getString("Branch-Code"); //Branch-Code


                        Branch2 branch = new Branch2(branchName, branchCode);
                        // Branches are appended, never replaced, so a repeated lookup reply would
                        // list each branch twice.
                        branches.add(branch);
                    }
                }
                // Reached only if parsing gets this far; a JSON error goes to the empty catch and
                // leaves the spinner as it was.
                branchSpinner.setAdapter(branchAdapter);
                branchAdapter.notifyDataSetChanged();

            } catch (Exception e) {

            }

        } else {


            try {
                JSONObject jsonObject = new JSONObject(response);
                int statusCode = jsonObject.getInt(ApiKeys.status); // status
                // getString throws if message is absent, so such a reply ends in the catch block's
                // error dialog.
                message = jsonObject.getString(ApiKeys.message); // message

                if (statusCode == 1) {

                    // The dialog from the commit step is still open; these calls turn it into a
                    // success notice whose OK goes to FragmentCallbacks with code 9.
                    progressDialog.setTitleText("Request Received Successfully");
                    progressDialog.setContentText(message);
                    progressDialog.setConfirmText("OK");
                    progressDialog.showCancelButton(false);
                    progressDialog.cancelListener = null; // no extra cancel action
                    progressDialog.confirmListener = new FragmentCallbacks(this, 9);
                    progressDialog.changeAlertType(2, false);

                } else {

                    // Any status other than 1 shows the server's message as a failure, and OK goes
                    // to CallbackAdapter with code 5.
                    progressDialog.setTitleText("Transaction Failed!");
                    progressDialog.setContentText(message);
                    progressDialog.setConfirmText("OK");
                    progressDialog.showCancelButton(false);
                    progressDialog.cancelListener = null; // no extra cancel action
                    progressDialog.confirmListener = new CallbackAdapter(this, 5);
                    progressDialog.changeAlertType(1, false);
                }
            } catch (Exception e) {

                // A body that is not valid JSON, or that lacks status or message, shows the
                // exception text, and OK only closes the dialog.
                ViewHelpers.fillDialogWithError(progressDialog, "Sorry...", e, "OK", false);
                progressDialog.cancelListener = null; // no cancel button
                progressDialog.confirmListener = null; // no confirm listener, just dismiss
                progressDialog.changeAlertType(1, false);
            }

        }

    }

    @Override
    public final void onError(Throwable throwable) {
        // Skipped when the fragment is detached or the activity is finishing, so no dialog or
        // toast is aimed at a closing window.
        if (getActivity() != null && !getActivity().isFinishing()) {
            progressDialog.dismiss();

            String message = throwable.getMessage();
            String defaultMessage = getActivity().getResources().getString(R.string.unexpected_error);

            // The toast always shows the generic unexpected_error string; the throwable's own
            // message is never displayed.
            Toast.makeText(getActivity(), defaultMessage, Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public final void onChargesError(Throwable throwable) {
        // The same guard as onError, applied to a failed charges request.
        if (getActivity() != null && !getActivity().isFinishing()) {
            progressDialog.dismiss();

            String message = getString(R.string.unexpected_error);

            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public final void onChargesResult(TransactionError error) {
        if (error == null) {
            // A null result is rejected at once, because throw null raises a NullPointerException.
            throw null;
        }
        // Charges given: confirm them, then the PIN step (request 55) sends the request.
        if (error.status == 1) {
            // The progress dialog closes before the separate confirmation Dialog opens, so the two
            // are never on screen together.
            progressDialog.dismiss();
            showConfirmation(error.charges);
            return;
        }
        // Any other status turns the progress dialog into a failure notice with the server's
        // message, and OK goes to ActivityCallbacks with code 8.
        ViewHelpers.fillDialog(progressDialog, "Transaction Failed!", error.message, "OK", false);
        progressDialog.cancelListener = null;
        progressDialog.confirmListener = new ActivityCallbacks(this, 8);
        progressDialog.changeAlertType(1, false);
    }

    /** The confirm dialog: books, leaves, masked account and charges; OK asks for the PIN. */
    public final void showConfirmation(String charges) {
        // A new plain Dialog is built on each call, separate from progressDialog.
        Dialog dialog = new Dialog(getContext());
        WindowManager.LayoutParams lp = ViewHelpers.prepareDialog(dialog, Window.FEATURE_NO_TITLE, R.layout.dialog_link_confimation, android.R.color.transparent, true);
        DialogUtils.copyWindowAttributes(dialog, lp);
        // Width and height are set on the copied attributes after the copy, so WRAP_CONTENT
        // overrides whatever was copied.
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // With books "2", leaves "50" and charges "100", the first line reads "You are about to
        // request 2 cheque book(s) of 50 leaves", followed by the last four digits of the account
        // and "Charges KES : 100"; Html.fromHtml turns each <br> into a line break.
        String message = "You are about to request " + books + " cheque book(s) of " + leaves + " leaves"
                + " <br> A/C Number " + FormatUtils.maskAllButLast4(accountNumber)
                + " <br> Charges KES : " + charges;
        ((TextView) dialog.findViewById(R.id.action_TextView)).setText(Html.fromHtml(message));
        // Cancel goes to DismissDialogClickListener with code 1, and OK goes to
        // DialogActionListener with this fragment, the dialog and code 2.
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new DismissDialogClickListener(dialog, 1));
        dialog.findViewById(R.id.btn_ok).setOnClickListener(new DialogActionListener(this, dialog, 2));
        dialog.show();
        // The adjusted sizes are applied to the window only after show.
        dialog.getWindow().setAttributes(lp);
    }
}
