/*
 * Opens a new fixed deposit account. The user picks a source account, a lock period and an amount
 * of at least 10, then confirms in a dialog. When a result with request code 55 arrives, it sends
 * an "openLock" request under the tag "depo". On success it appends the new account number to
 * fixedDepositAccounts in the stored session JSON, the list that FixedDepositMenuFragment scans.
 * It then shows a success dialog whose action, DismissAction type 0, dismisses this class's static
 * progress dialog and pops the back stack.
 */
package app.savings;

import static android.app.Activity.RESULT_OK;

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

import app.fragments2.DialogDismissListener;
import app.handlers.DialogDismissAdapter;
import app.standingorders.ActionClickListener;
import dialogs.MessageDialog;
import app.net.ApiClient;
import app.net.ApiClientFactory;
import app.net.Session;
import config.ApiKeys;
import app.models.Account2;
import app.ui.DialogUtils;
import app.util.FormatUtils;
import app.util.HomeUtils;
import app.util.ScreenHelpers;
import app.util.ViewHelpers;
import app.validation.Validator;
import session.SessionUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FixedDepositOpenFragment extends Fragment implements View.OnClickListener, ApiClient.ResponseListener2 {

    /**
     * Taken from the "service" argument and shown as the screen title.
     */
    public String title;
    public EditText amountEditText;
    public String selectedAccount;
    public String currency;
    public String amount;
    /**
     * Static because DismissAction type 0 dismisses it by class name; it must be the dialog of the
     * fragment currently on screen, and each onCreateView replaces it.
     */
    public static MessageDialog progressDialog;
    public Session session;
    public String phoneNumber;
    /**
     * Reused across selections and the request; "transactingAccount" set by the account spinner is
     * sent with openLock.
     */
    public HashMap<String, String> params = new HashMap<>();
    /**
     * Lock term in months as text: "1", "3", "6" or "12". It stays null until the period spinner
     * reports a selection.
     */
    public String period;
    public String userAccount;

    public FixedDepositOpenFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
            title = getArguments().getString("service");
            getArguments().getString("dec");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_fixed_deposit_open, container, false);
        TextView title = rootView.findViewById(R.id.transfer_title_TextView);
        title.setText(this.title);

        ImageView backArrow = rootView.findViewById(R.id.bt_close);
        MaterialButton submitButton = rootView.findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
        userAccount = SessionUtils.getUserAccount(getActivity());
        backArrow.setOnClickListener(this);

        amountEditText = rootView.findViewById(R.id.et_savings_amount);
        // Prepared but not shown until onActivityResult sends the request.
        progressDialog = new MessageDialog(getActivity(), 5);
        progressDialog.setCancelable(false);
        session = ApiClientFactory.create();
        final ArrayList<Account2> accounts = HomeUtils.loadRecentItems(getContext());
        // Account from
        ArrayAdapter<Account2> accountAdapter = new ArrayAdapter<Account2>(getActivity(), android.R.layout.simple_spinner_dropdown_item, accounts);
        Spinner account = rootView.findViewById(R.id.spinner_account);
        account.setAdapter(accountAdapter);
        account.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Account2 account = (Account2) adapterView.getSelectedItem();
                // Wallet check: the account number after 2 characters is compared with the user
                // account after 3. For example, "AB12345" and "XYZ12345" give "wallet" and
                // anything else gives "core". userAccount is assigned earlier in onCreateView.
                if (account.accountNumber.substring(2).equalsIgnoreCase(userAccount.substring(3))) {
                    //Wallet Account
                    params.put("transactingAccount", "wallet");

                } else {
                    //Core Account
                    params.put("transactingAccount", "core");
                }
                selectedAccount = account.accountNumber;
                currency = account.currency;

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        ArrayAdapter<String> periodAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.savings_period));
        periodAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        final Spinner savingsPeriod = rootView.findViewById(R.id.spinner_period);
        savingsPeriod.setAdapter(periodAdapter);
        savingsPeriod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Labels are compared without regard to case. Any label other than the first three
                // maps to "12", e.g. "12 Months".
                String savingFor = savingsPeriod.getSelectedItem().toString();
                if (savingFor.equalsIgnoreCase("1 Month")) {
                    period = "1";
                } else if (savingFor.equalsIgnoreCase("3 Months")) {
                    period = "3";
                } else if (savingFor.equalsIgnoreCase("6 Months")) {
                    period = "6";
                } else {
                    period = "12";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        return rootView;
    }

    @Override
    public void onClick(View v) {
        String error;
        switch (v.getId()) {
            case R.id.btn_submit:
                amount = amountEditText.getText().toString();
                if (!Validator.isValid(amount)) {
                    error = "Enter a valid Amount";
                    amountEditText.setError(error);
                } else if (Integer.parseInt(amount) < 10) {
                    error = "Amount Cannot be less than 10";
                    amountEditText.setError(error);
                } else {
                    Dialog dialog = new Dialog(getContext());
                    WindowManager.LayoutParams lp = ViewHelpers.prepareDialog(dialog, Window.FEATURE_NO_TITLE, R.layout.dialog_link_confimation, android.R.color.transparent, true);
                    DialogUtils.copyAttributes(dialog, lp);
                    lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    String acc = FormatUtils.maskAllButLast4(selectedAccount);
                    TextView account = dialog.findViewById(R.id.action_TextView);
                    // For example, period "3", currency "USD" and amount "500" read "...for a
                    // Period of 3 Month(s) ... with a deposit of USD 500".
                    String message = "You are about to open a FIXED DEPOSIT Account for a Period of " + period + " Month(s) " +
                            " <br> Target Amount   with a deposit of  " + currency + " " + amount +
                            " <br>Deposit  from  A/C Number  <br>" + acc;
                    account.setText(Html.fromHtml(message));
                    View cancel = dialog.findViewById(R.id.btn_cancel);
                    cancel.setOnClickListener(new DialogDismissListener(dialog, 8));
                    View ok = dialog.findViewById(R.id.btn_ok);
                    // The OK button passes this fragment and the dialog to ActionClickListener
                    // with type 11; the request itself is sent from onActivityResult.
                    ok.setOnClickListener(new ActionClickListener(this, dialog, 11));
                    dialog.show();
                    // Window attributes are written after show(), so the wrap-content size applies
                    // to the shown window.
                    dialog.getWindow().setAttributes(lp);
                }

                break;
            case R.id.bt_close:
                // pop the fragment from the container

                getActivity().getSupportFragmentManager().popBackStack();

                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 55 with RESULT_OK sends the request; any other result leaves
        // everything unchanged.
        if (resultCode == RESULT_OK && requestCode == 55) {
            phoneNumber = data.getStringExtra("mConfirmPn");
            // The isShowing check keeps a visible dialog from being filled and shown again.
            if (!progressDialog.isShowing()) {
                ScreenHelpers.fillDialog(progressDialog, "Processing", "Please Wait......", false);
                progressDialog.dialogButtonListener = null;
                progressDialog.dialogActionListener = null;
                progressDialog.display(5, false);
                progressDialog.colors.setPrimaryColor(getResources().getColor(R.color.colorPrimary));
                progressDialog.colors.setSecondaryColor(getResources().getColor(R.color.colorPrimary));
                progressDialog.show();
            }
            params.put(ApiKeys.MODULE, "lockSaving");
            params.put(ApiKeys.ACTION, "openLock");
            params.put("debitAccount", selectedAccount);
            params.put("lockTerm", period);
            params.put("productcode", "33102");
            params.put(ApiKeys.AMOUNT, amount);
            params.put(ApiKeys.CONFIRM_PN, phoneNumber);
            params.put("currency", currency);
            params.put(ApiKeys.TOKEN, null);
            // Claims the single static listener slot, so the reply comes back to this fragment's
            // onResult.
            ApiClient.resultListener = this;
            ApiClient.sendMap(getActivity(), params, "depo");
        }

    }

    @Override
    public void onResult(String data, String beaconID) {
        // Replies under any tag other than "depo" are ignored here.
        if (beaconID.equalsIgnoreCase("depo")) {
            try {
                JSONObject json = new JSONObject(data);
                // get the request status
                int status = json.getInt(ApiKeys.STATUS);
                // get the request message
                String message = json.getString(ApiKeys.MESSAGE);
                if (status == 1) {
                    // A success reply must carry data.SAVINGS_ACCOUNT; if it is missing, the
                    // exception handler only dismisses the dialog.
                    JSONObject dataF = json.getJSONObject(ApiKeys.DATA);
                    String savingsAccount = dataF.getString("SAVINGS_ACCOUNT");
                    new LockSavingsMenuFragment().hasLockSavings = true;
                    new LockSavingsMenuFragment().lockSavingAccount = savingsAccount;
                    // The new account number is also added to the stored session JSON's
                    // fixedDepositAccounts. If that JSON fails to parse, the save is skipped but
                    // success is still shown.
                    String session = SessionUtils.getSessionJson(getActivity());
                    try {
                        JSONObject object = new JSONObject(session);
                        // A session without the key starts a new array. Appending {"account":
                        // number} means FixedDepositMenuFragment, which looks only at the last
                        // entry, sets hasLockSavings from this account the next time it builds its
                        // view.
                        JSONArray fixedDeposits = object.has("fixedDepositAccounts") ? object.getJSONArray("fixedDepositAccounts") : new JSONArray();
                        object.put("fixedDepositAccounts", fixedDeposits.put(new JSONObject().put("account", savingsAccount)));
                        SessionUtils.saveSession(getActivity(), object.toString());

                    } catch (JSONException e) {
                    }
                    progressDialog.setTitle("Success");
                    progressDialog.setMessage(message);
                    progressDialog.setButtonText("OK");
                    progressDialog.setCloseable(false);
                    progressDialog.dialogButtonListener = null;
                    // Type 0 makes DismissAction cast its owner to FixedDepositOpenFragment, which
                    // matches this.
                    progressDialog.dialogActionListener = new DismissAction(this, 0);
                    progressDialog.display(2, false);
                } else {
                    progressDialog.setTitle("Transaction Failed!");
                    progressDialog.setMessage(message);
                    progressDialog.setButtonText("OK");
                    progressDialog.setCloseable(false);
                    progressDialog.dialogButtonListener = null;
                    progressDialog.dialogActionListener = DialogDismissAdapter.DISMISS_FIXED_DEPOSIT_OPEN;
                    progressDialog.display(1, false);
                }

            } catch (Exception e) {
                // Any failure while handling the reply, such as bad JSON or a missing key, closes
                // the dialog without a message.
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onError(Throwable error) {
        // Stops when the fragment is detached or its activity is finishing, since getString and
        // the toast need a live activity.
        if (getActivity() == null || getActivity().isFinishing()) return;
        progressDialog.dismiss();
        Toast.makeText(getActivity(), getString(R.string.unexpected_error), Toast.LENGTH_LONG).show();
    }

}
