/*
 * Collects a sender account, a recipient phone number and an amount, then runs a transfer through
 * server round trips that share the params map and the one progressDialog. Send validates the
 * input and posts a phone-number lookup. A successful lookup reply in onResult stores the
 * recipient's name and account and calls fetchCharges, and a charges reply with status 1 opens
 * showConfirmation. A result for request 55 posts the transfer, whose reply handleRequestResponse
 * shows, saving a typed-in recipient through DbWriteTask. With isSaved set, AccountObserver fills
 * accountName and recipient from a stored AccountEntity.
 */
package app.transfer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import app.executor.ExecutorHolder;
import app.fragments.DialogDismissListener;
import app.model.AccountEntity;
import app.models.Account2;
import dialogs.MessageDialog;
import app.handlers.ActivityCallbacks;
import app.handlers.FragmentCallbacks;
import app.util.HomeUtils;
import app.net.ApiClient;
import app.net.ApiClientFactory;
import app.net.Session;
import response.TransactionError;
import app.saved.SavedItemViewModel;
import app.saved.SavedItemViewModelFactory;
import app.standingorders.DialogActionListener;
import app.ui.DialogUtils;
import app.util.FormatUtils;
import session.SessionUtils;
import config.ApiKeys;
import app.util.ScreenHelpers;
import app.util.ViewHelpers;
import app.validation.Validator;

import com.ixranor.kps.R;
import com.ixranor.kps.data.db.KPSDatabase;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets itself into the static ApiClient.resultListener or chargesListener just before each
 * request, so replies reach whichever fragment registered last.
 */
public class TransferFragment extends DialogFragment implements View.OnClickListener, ApiClient.ResponseListener, ApiClient.ResponseListener2 {
    public static final int DEFAULT_ID = 0;
    /**
     * Currency of the selected sender account, used in the amount hint and in the confirmation
     * text before the amount and the charges.
     */
    public String accountCurrency;
    /**
     * Recipient name, taken from the lookup reply's "account_name" or from the saved
     * AccountEntity, then shown in the confirmation and stored after a successful transfer.
     */
    public String accountName;
    /**
     * Trimmed amount text as typed; it must parse as an int of at least 10 and is sent unchanged
     * in both the charges and transfer requests.
     */
    public String amount;
    public TextInputLayout amountLayout;
    public EditText amountInput;
    public Session apiHelper;
    public ImageView phoneBookButton;
    /**
     * Read from the "mConfirmPn" extra of the request 55 result and sent under
     * ApiKeys.confirmationKey.
     */
    public String confirmPhone;
    public KPSDatabase database;
    public EditText phoneInput;
    public LinearLayout accountNumberLayout;
    /**
     * From the "isSaved" argument; it picks the saved-account layout in onCreateView and stops a
     * successful transfer from saving the recipient again.
     */
    public Boolean isSaved;
    /**
     * Id handed to SavedItemViewModelFactory to choose which saved account is loaded.
     */
    public int itemId;
    public ConstraintLayout savedLayout;
    public TextView accountNameView;
    public TextView accountNumberView;
    /**
     * Upper-cased into ApiKeys.typeKey by fetchCharges, so it must be non-null by the time the
     * lookup succeeds.
     */
    public String param1;
    /**
     * Credit account sent as "recipient", set by the lookup's "creditAccount" or by
     * AccountObserver; the confirmation shows only its last four characters.
     */
    public String recipient;
    public Account2 selectedAccount;
    /**
     * Account number of the spinner selection, sent as "sender" in the transfer request.
     */
    public String senderAccount;
    /**
     * Normalized from the phone field in onClick, then rewritten with a 254 prefix and sent as
     * lookUpValue.
     */
    public String phoneNumber;
    /**
     * One dialog serves every progress, failure and success state by swapping its texts, listeners
     * and alert type, and the isShowing checks keep it from being shown twice.
     */
    public MessageDialog progressDialog;
    /**
     * The user's own number, compared with the selected account number to choose the account type
     * sent to the server.
     */
    public String userMsisdn;
    /**
     * Never cleared, so each request also carries keys left by earlier ones; the charges request,
     * for example, still holds lookUpValue and lookUpType.
     */
    public HashMap<String, String>  params = new HashMap();
    /**
     * From the "service" argument; sent under ApiKeys.serviceKey in the transfer request.
     */
    public String service;
    /**
     * From the "param2" argument and shown as the dialog's title.
     */
    public String titleText;

    @Override
    public final void onChargesError(Throwable th) {
        // Shows nothing when the fragment has no activity or that activity is finishing, since
        // both the dialog and the toast need a live window.
        if (getActivity() != null && !getActivity().isFinishing()) {
            this.progressDialog.dismiss();
            Toast.makeText(getActivity(), getString(R.string.unexpected_error), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        Dialog onCreateDialog = super.onCreateDialog(bundle);
        // It must be requested before the dialog's content is set.
        onCreateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return onCreateDialog;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null) {
            this.param1 = getArguments().getString("param1");
            this.titleText = getArguments().getString("param2");
            this.service = getArguments().getString("service");
            this.isSaved = Boolean.valueOf(getArguments().getBoolean("isSaved"));
            this.itemId = getArguments().getInt("itemId");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated with attachToRoot false; the view returned at the end is what the framework
        // attaches.
        View inflate = layoutInflater.inflate(R.layout.fragment_ftother_account, viewGroup, false);
        // The same database handle feeds the saved-item view model and, after a successful
        // transfer, DbWriteTask.
        this.database = KPSDatabase.getInstance(getContext());
        ImageView imageView = (ImageView) inflate.findViewById(R.id.bt_close);
        this.accountNumberLayout = (LinearLayout) inflate.findViewById(R.id.lyt_accountNumbelyout);
        this.savedLayout = (ConstraintLayout) inflate.findViewById(R.id.saved_layout);
        this.accountNameView = (TextView) inflate.findViewById(R.id.tv_account_name);
        this.accountNumberView = (TextView) inflate.findViewById(R.id.tv_account_number);
        imageView.setOnClickListener(this);
        ((TextView) inflate.findViewById(R.id.transfer_title_TextView)).setText(this.titleText);
        this.amountInput = (EditText) inflate.findViewById(R.id.et_Amount);
        EditText editText = (EditText) inflate.findViewById(R.id.phone_EditText);
        ((Button) inflate.findViewById(R.id.btn_Send)).setOnClickListener(this);
        // Created with type 5, the type the progress states below switch back to, and made
        // non-cancelable so a request in flight can't be dismissed by the user.
        this.progressDialog = new MessageDialog(getActivity(), 5);
        this.progressDialog.setCancelable(false);
        this.apiHelper = ApiClientFactory.create();
        this.phoneInput = (EditText) inflate.findViewById(R.id.phone_EditText);
        this.amountInput = (EditText) inflate.findViewById(R.id.et_Amount);
        this.phoneBookButton = (ImageView) inflate.findViewById(R.id.btn_browse_phone_book);
        this.phoneBookButton.setOnClickListener(this);
        SessionUtils.getPhoneNumber(getActivity());
        this.phoneBookButton.setEnabled(true);
        this.phoneInput.setText("");
        // 0 is View.VISIBLE.
        this.phoneBookButton.setVisibility(0);
        this.phoneInput.setEnabled(true);
        this.userMsisdn = SessionUtils.getPhoneNumber(getActivity());
        this.amountLayout = (TextInputLayout) inflate.findViewById(R.id.amount_TextInputLayout);
        // The list items must be Account2, because onItemSelected casts the selection to that
        // type.
        ArrayList short_accounts_list = HomeUtils.getAccounts(getContext());
        ArrayAdapter arrayAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, short_accounts_list);
        Spinner spinner = (Spinner) inflate.findViewById(R.id.spinnerAccountFrom);
        spinner.setAdapter(arrayAdapter);
        // With a non-empty list the spinner reports its initial selection, which fills
        // senderAccount, accountCurrency and the account type before Send is pressed.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public final void onNothingSelected(AdapterView<?> adapterView) {
            }

            @Override
            public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
                Account2 account2 = (Account2) adapterView.getSelectedItem();
                TransferFragment transferFragment = TransferFragment.this;
                transferFragment.selectedAccount = account2;
                // Drops two leading characters of the account number and three of the user's
                // number: for "01712345678" and "254712345678" both give "712345678", so the
                // account is sent as "wallet". Strings shorter than that throw
                // StringIndexOutOfBoundsException.
                String substring = transferFragment.selectedAccount.accountNumber.substring(2);
                String substring2 = TransferFragment.this.userMsisdn.substring(3);
                // the user's own wallet account is derived from the phone number
                if (substring.equalsIgnoreCase(substring2)) {
                    TransferFragment transferFragment2 = TransferFragment.this;
                    transferFragment2.params.put(ApiKeys.accountTypeKey, "wallet");
                } else {
                    TransferFragment transferFragment3 = TransferFragment.this;
                    transferFragment3.params.put(ApiKeys.accountTypeKey, "core");
                }
                TransferFragment transferFragment4 = TransferFragment.this;
                transferFragment4.senderAccount = transferFragment4.selectedAccount.accountNumber;
                TransferFragment transferFragment5 = TransferFragment.this;
                transferFragment5.accountCurrency = transferFragment5.selectedAccount.currency;
                TransferFragment transferFragment6 = TransferFragment.this;
                TextInputLayout textInputLayout = transferFragment6.amountLayout;
                // Builds a hint such as "Enter  Amount in " followed by the selected account's
                // currency.
                StringBuilder f = ViewHelpers.newBuilder("Enter  Amount in ");
                f.append(TransferFragment.this.accountCurrency);
                textInputLayout.setHint(f.toString());
            }
        });
        // isSaved is unboxed here, so onCreate must have received arguments.
        if (this.isSaved.booleanValue()) {
            this.savedLayout.setVisibility(View.VISIBLE);
            this.accountNumberLayout.setVisibility(View.INVISIBLE);
            // Scoped to this fragment's ViewModelStore; the factory receives the database and
            // itemId so the view model loads that one saved item.
            SavedItemViewModel savedItemViewModel = (SavedItemViewModel) new ViewModelProvider(getViewModelStore(), new SavedItemViewModelFactory(this.database, this.itemId)).get(SavedItemViewModel.class);
            // Observed with the fragment itself as lifecycle owner, and the observer removes
            // itself after its first value.
            savedItemViewModel.savedItem.observe(this, new AccountObserver(this, savedItemViewModel));
        } else {
            this.savedLayout.setVisibility(View.INVISIBLE);
            this.accountNumberLayout.setVisibility(View.VISIBLE);
        }
        return inflate;
    }

    @Override
    public final void onResult(String str, String str2) {
        try {
            // Only a tag equal to "cbslookUp", ignoring case, is handled as the lookup reply;
            // every other reply is treated as the transfer result.
            if (str2.equalsIgnoreCase("cbslookUp")) {
                JSONObject jSONObject = new JSONObject(str);
                int i = jSONObject.getInt(ApiKeys.statusKey);
                String string = jSONObject.getString(ApiKeys.messageKey);
                // Status 1 means the phone number resolved to an account; any other status shows
                // the server's message as a validation failure.
                if (i == 1) {
                    JSONObject jSONObject2 = jSONObject.getJSONObject(ApiKeys.dataKey);
                    this.accountName = jSONObject2.getString("account_name");
                    this.recipient = jSONObject2.getString("creditAccount");
                    // Dismissed first because fetchCharges fills and shows the dialog only when it
                    // is not already showing, so it reappears as the charges progress.
                    this.progressDialog.dismiss();
                    fetchCharges();
                } else {
                    // Turns the same progress dialog into a failure message with only an OK
                    // button.
                    this.progressDialog.setTitleText("Validation Failed!");
                    this.progressDialog.setContentText(string);
                    this.progressDialog.setConfirmText("OK");
                    this.progressDialog.showCancelButton(false);
                    this.progressDialog.cancelListener = null;
                    this.progressDialog.confirmListener = new ActivityCallbacks(this, 15);
                    this.progressDialog.changeAlertType(1, false);
                }
            } else {
                handleRequestResponse(str);
            }
        } catch (JSONException unused) {
            MessageDialog messageDialog = this.progressDialog;
            ViewHelpers.fillDialog(messageDialog, "Sorry...", "An Error  Occurred, Try again Later", "OK", false);
            messageDialog.cancelListener = null;
            messageDialog.confirmListener = null;
            messageDialog.changeAlertType(1, false);
        }
    }

    /**
     * Parses the transfer reply: status 1 shows success, any other status shows the server's
     * message as a failure, and any exception shows the generic error.
     */
    public final void handleRequestResponse(String str) {
        try {
            JSONObject jSONObject = new JSONObject(str);
            int i = jSONObject.getInt("status");
            String string = jSONObject.getString("message");
            if (i == 1) {
                this.progressDialog.setTitleText("Request Received Successfully");
                this.progressDialog.setContentText(string);
                this.progressDialog.setConfirmText("OK");
                this.progressDialog.showCancelButton(false);
                this.progressDialog.cancelListener = null;
                this.progressDialog.confirmListener = new FragmentCallbacks(this, 18);
                this.progressDialog.changeAlertType(2, false);
                // A recipient typed in is kept in the saved transfers for next time.
                if (!this.isSaved.booleanValue()) {
                    // Posted to the shared executor so the insert runs off the main thread; kind 0
                    // makes DbWriteTask insert an AccountEntity holding the looked-up name and
                    // account.
                    ExecutorHolder.getInstance().executor.execute(new DbWriteTask(this, new AccountEntity(0, this.accountName, this.recipient), 0));
                }
                return;
            }
            this.progressDialog.setTitleText("Transaction Failed!");
            this.progressDialog.setContentText(string);
            this.progressDialog.setConfirmText("OK");
            this.progressDialog.showCancelButton(false);
            this.progressDialog.cancelListener = null;
            // Kind 1 makes the OK button just dismiss the dialog.
            this.progressDialog.confirmListener = new DismissCallback(this, 1);
            this.progressDialog.changeAlertType(1, false);
        } catch (Exception unused) {
            MessageDialog messageDialog = this.progressDialog;
            ViewHelpers.fillDialog(messageDialog, "Sorry...", "An Error  Occurred, Try again Later", "OK", false);
            messageDialog.cancelListener = null;
            messageDialog.confirmListener = null;
            messageDialog.changeAlertType(1, false);
        }
    }

    @Override
    public final void onError(Throwable th) {
        // Nothing is shown once the fragment is detached or its activity is finishing, and a
        // BadTokenException from a detached window is swallowed.
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            try {
                th.getMessage();
                this.progressDialog.dismiss();
                Toast.makeText(getActivity(), getString(R.string.unexpected_error), Toast.LENGTH_LONG).show();
            } catch (WindowManager.BadTokenException e) {
                e.toString();
            }
        }
    }

    /**
     * Dispatches on view id between close, Send and the phone-book button; taps on any other view
     * do nothing.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.bt_close) {
            if (id != R.id.btn_Send) {
                if (id == R.id.btn_browse_phone_book) {
                    // Static flag set before leaving for the contacts picker; onActivityResult
                    // clears it only after a contact row is read.
                    ApiKeys.pickingContact = true;
                    // Request code 20 is the one onActivityResult matches for a picked contact.
                    startActivityForResult(new Intent("android.intent.action.PICK", ContactsContract.CommonDataKinds.Phone.CONTENT_URI), 20);
                }
            } else {
                // Checks run in this order: phone number, amount format, then minimum amount; the
                // first failure sets an error on its field and stops the send.
                this.phoneNumber = Validator.formatPhoneNumber(this.phoneInput.getText().toString().trim());
                this.amount = ViewHelpers.trimmedText(this.amountInput);
                if (!Validator.isValidPhoneNumber(this.phoneNumber)) {
                    this.phoneInput.setError("Enter a Valid Phone Number");
                } else if (!Validator.isValidAmount(this.amount)) {
                    this.amountInput.setError("Enter a valid Amount");
                } else if (Integer.parseInt(this.amount) < 10) {
                    this.amountInput.setError("Amount cannot be less than 10");
                } else {
                    // Replaces the first character of the normalized number with 254, e.g.
                    // "0712345678" becomes "254712345678".
                    StringBuilder f = ViewHelpers.newBuilder("254");
                    f.append(this.phoneNumber.substring(1));
                    this.phoneNumber = f.toString();
                    if (!this.progressDialog.isShowing()) {
                        MessageDialog messageDialog = this.progressDialog;
                        ScreenHelpers.fillDialog(messageDialog, "Validating Account", "Please wait.....", false);
                        messageDialog.cancelListener = null;
                        messageDialog.confirmListener = null;
                        messageDialog.changeAlertType(5, false);
                        this.progressDialog.progressHelper.setBarColor(getResources().getColor(R.color.colorPrimary));
                        this.progressDialog.progressHelper.setRimColor(getResources().getColor(R.color.colorPrimary));
                        this.progressDialog.show();
                    }
                    this.params.put(ApiKeys.serviceKey, "cbslookUp");
                    // HashMap accepts the null value stored under resetKey.
                    this.params.put(ApiKeys.resetKey, null);
                    this.params.put("lookUpValue", this.phoneNumber);
                    this.params.put("lookUpType", "PhoneNumber");
                    // The static listener is set just before sending, so the reply is delivered to
                    // this fragment.
                    ApiClient.resultListener = this;
                    // The third argument, "cbslookUp", is the tag onResult checks to recognize the
                    // lookup reply.
                    ApiClient.sendMap(getActivity(), this.params, "cbslookUp");
                }
            }
        } else {
            // Close pops the activity's fragment back stack instead of calling dismiss().
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public final void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // -1 is Activity.RESULT_OK, so a cancelled pick leaves both the phone field and
        // pickingContact unchanged.
        if (i2 == -1 && i == 20) {
            Uri data = intent.getData();
            // Queries the picked phone row; "data1" and "display_name" are the contacts provider's
            // number and display-name columns.
            Cursor query = getActivity().getContentResolver().query(data, null, null, null, null);
            if (query.moveToFirst()) {
                int columnIndex = query.getColumnIndex("data1");
                this.phoneInput.setText(Validator.formatPhoneNumber(query.getString(columnIndex)));
                query.getString(query.getColumnIndex("display_name"));
                ApiKeys.pickingContact = false;
            }
            // Closed whether or not a row was found.
            query.close();
        } else if (i2 == -1 && i == 55) {
            this.confirmPhone = intent.getStringExtra("mConfirmPn");
            if (!this.progressDialog.isShowing()) {
                MessageDialog messageDialog = this.progressDialog;
                ScreenHelpers.fillDialog(messageDialog, "Processing", "Making the Transfer....", false);
                messageDialog.cancelListener = null;
                messageDialog.confirmListener = null;
                messageDialog.changeAlertType(5, false);
                this.progressDialog.progressHelper.setBarColor(getResources().getColor(R.color.colorPrimary));
                this.progressDialog.progressHelper.setRimColor(getResources().getColor(R.color.colorPrimary));
                this.progressDialog.show();
            }
            // These keys are added on top of the lookup and charges keys still held in params, and
            // reqType overwrites the earlier "FORECAST".
            this.params.put(ApiKeys.serviceKey, this.service);
            this.params.put("sender", this.senderAccount);
            this.params.put("recipient", this.recipient);
            this.params.put(ApiKeys.amountKey, this.amount);
            this.params.put(ApiKeys.confirmationKey, this.confirmPhone);
            this.params.put(ApiKeys.resetKey, null);
            this.params.put("service", "fundsTransfer");
            this.params.put("reqType", "INSERT");
            // The params as JSON, encoded with the request key, become this request's tag, so its
            // reply goes to handleRequestResponse unless the tag equals "cbslookUp".
            String s = Validator.encode(ApiKeys.getRequestKey(), new JSONObject(this.params).toString());
            ApiClient.resultListener = this;
            ApiClient.sendMap(getActivity(), this.params, s);
        }
    }

    /**
     * Requests the charges for amount sent to recipient; the reply arrives at onChargesResult, and
     * a failure at onChargesError.
     */
    public final void fetchCharges() {
        if (!this.progressDialog.isShowing()) {
            MessageDialog messageDialog = this.progressDialog;
            ScreenHelpers.fillDialog(messageDialog, "Getting Charges", "Please wait....", false);
            messageDialog.cancelListener = null;
            messageDialog.confirmListener = null;
            messageDialog.changeAlertType(5, false);
            this.progressDialog.progressHelper.setBarColor(getResources().getColor(R.color.colorPrimary));
            this.progressDialog.progressHelper.setRimColor(getResources().getColor(R.color.colorPrimary));
            this.progressDialog.show();
        }
        // Throws NullPointerException if param1 was not supplied in the arguments.
        this.params.put(ApiKeys.typeKey, this.param1.toUpperCase());
        this.params.put(ApiKeys.resetKey, null);
        // The transfer request later overwrites this reqType with "INSERT".
        this.params.put("reqType", "FORECAST");
        this.params.put("recipient", this.recipient);
        this.params.put(ApiKeys.amountKey, this.amount);
        // Charges replies use a separate static listener from the lookup and transfer replies.
        ApiClient.chargesListener = this;
        ApiClient.sendCharges(getActivity(), this.params);
        this.params.toString();
    }

    @Override
    public final void onChargesResult(TransactionError error) {
        // A null reply throws NullPointerException instead of reaching the dialog.
        Objects.requireNonNull(error);
        // Charges given: confirm them, then the PIN step (request 55) makes the transfer.
        if (error.status == 1) {
            this.progressDialog.dismiss();
            showConfirmation(error.charges);
            return;
        }
        this.progressDialog.setTitleText("Transaction Failed!");
        this.progressDialog.setContentText(error.message);
        this.progressDialog.setConfirmText("OK");
        this.progressDialog.showCancelButton(false);
        this.progressDialog.cancelListener = null;
        // Kind 0 only dismisses the dialog, leaving the form filled for another try.
        this.progressDialog.confirmListener = new DismissCallback(this, 0);
        this.progressDialog.changeAlertType(1, false);
    }

    /** The confirm dialog: amount, recipient, masked account and charges; OK asks for the PIN. */
    public final void showConfirmation(String charges) {
        // A new Dialog is built on each call and is not kept in a field.
        Dialog dialog = new Dialog(getContext());
        // The layout params returned here are resized to wrap content and applied once the dialog
        // has been shown.
        WindowManager.LayoutParams lp = ViewHelpers.prepareDialog(dialog, Window.FEATURE_NO_TITLE, R.layout.dialog_link_confimation, android.R.color.transparent, true);
        DialogUtils.copyWindowAttributes(dialog, lp);
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Html.fromHtml turns each <br> into a line break; only the last four characters of
        // recipient appear, and the other values are shown as stored.
        String message = "You are about to send " + this.accountCurrency + " : " + this.amount + " to " + this.accountName
                + " <br> A/C Number " + FormatUtils.maskAllButLast4(this.recipient)
                + " <br> Charges " + this.accountCurrency + " : " + charges;
        ((TextView) dialog.findViewById(R.id.action_TextView)).setText(Html.fromHtml(message));
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new DialogDismissListener(dialog, 2));
        dialog.findViewById(R.id.btn_ok).setOnClickListener(new DialogActionListener(this, dialog, 4));
        dialog.show();
        // Applied after show(), once the window exists, so the wrap-content size takes effect.
        dialog.getWindow().setAttributes(lp);
    }
}
