/*
 * Runs an airtime purchase screen shown as a dialog: the user picks a source account in a spinner,
 * their own number or another one (typed or picked from contacts), and an amount. A charges reply
 * reaching onChargesResult opens showConfirmation, whose OK button leads to a PIN step that
 * returns to onActivityResult with request code 55, where the INSERT request is built and sent.
 * The params map is state shared across these steps: the spinner writes the account type into it,
 * and request 55 adds the rest. progressDialog is static and is rebuilt by each onCreateView, so
 * all callbacks work on the latest one.
 */
package app.fragments2;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.ixranor.kps.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import app.models.Account2;
import config.ApiKeys;
import app.dialog.DialogDismisser;
import app.dialog.PinDialogDismisser;
import app.fragments.DialogDismissListener;
import app.handlers.DispatchClickListener;
import app.net.ApiClient;
import app.net.ApiClientFactory;
import app.net.Session;
import app.standingorders.DialogActionListener;
import app.ui.DialogUtils;
import app.util.FormatUtils;
import response.MessageResponse;
import response.TransactionError;
import session.SessionUtils;
import app.util.HomeUtils;
import app.util.ScreenHelpers;
import app.util.ViewHelpers;
import app.validation.Validator;
import dialogs.MessageDialog;

public class AirtimeTopupFragment extends DialogFragment implements View.OnClickListener, ApiClient.ResultCallback, ApiClient.ResponseListener {
    /**
     * Belongs to the class rather than the instance; each onCreateView assigns a new one, and
     * every callback below reuses it for progress, failure and result messages.
     */
    public static MessageDialog progressDialog;
    public String spId;
    public Session paymentService;
    public String spName;
    public String service;
    public String sender;
    public String currency;
    public String phoneNumber;
    public RadioGroup numberRadioGroup;
    public String userPhone;
    public String confirmPhone;
    public EditText phoneEditText;
    public EditText amountEditText;
    public ImageView browsePhoneButton;
    public String amount;
    /**
     * Built up across the flow: the spinner listener sets ACCOUNT_TYPE, and request 55 in
     * onActivityResult adds the remaining keys before the map is serialized to JSON.
     */
    public HashMap<String, String> params = new HashMap<>();
	public TextInputLayout amountLayout;
	public Account2 selectedAccount;

    public AirtimeTopupFragment() {
        // Required empty public constructor
    }

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);

		// Drops the window title so only the fragment layout shows when this fragment is displayed
		// as a dialog.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, spId, spName and service stay null; a null service makes the amount
        // hint follow the selected account's currency instead of KES.
        if (this.getArguments() != null) {
            this.spId = this.getArguments().getString("sp_id");
            this.spName = this.getArguments().getString("sp_name");
            this.service = this.getArguments().getString("service");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_airtime_topup, container, false);
        // Made non-cancellable, so a back press or outside tap does not close it; only the code
        // below dismisses or repurposes it.
        progressDialog = new MessageDialog(this.getActivity(), 5);
        progressDialog.setCancelable(false);
		TextView transferTitleTextView = view.findViewById(R.id.transfer_title_TextView);
		transferTitleTextView.setText(this.spName);
        this.amountLayout = view.findViewById(R.id.amount_TextInputLayout);
        Activity ownerActivity = progressDialog.getOwnerActivity();
        if (ownerActivity != null && !ownerActivity.isFinishing()) {
            progressDialog.dismiss();
        }
        this.paymentService = ApiClientFactory.create();
        this.amountLayout = view.findViewById(R.id.amount_TextInputLayout);
        // The spinner lists the accounts from HomeUtils.loadRecentItems; each reported selection
        // fills sender and currency, which both the request and the confirmation dialog read.
        ArrayList<Account2> accounts = HomeUtils.loadRecentItems(getContext());
        ArrayAdapter<Account2> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, accounts);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner accountSpinner = view.findViewById(R.id.spinner_account);
        accountSpinner.setAdapter(adapter);
		accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				AirtimeTopupFragment.this.selectedAccount = (Account2) parent.getSelectedItem();
                // Case-insensitive compare of the account number without its first 2 characters
                // against the user phone without its first 3; for example "01700111222" and
                // "123700111222" both reduce to "700111222", so "wallet" is sent, and any mismatch
                // gives "core". It reads userPhone, which is assigned further down in
                // onCreateView.
                if (AirtimeTopupFragment.this.selectedAccount.accountNumber.substring(2).equalsIgnoreCase(AirtimeTopupFragment.this.userPhone.substring(3))) {
                    AirtimeTopupFragment.this.params.put(ApiKeys.ACCOUNT_TYPE, "wallet");
                } else {
                    AirtimeTopupFragment.this.params.put(ApiKeys.ACCOUNT_TYPE, "core");
                }
                AirtimeTopupFragment.this.sender = AirtimeTopupFragment.this.selectedAccount.accountNumber;
                AirtimeTopupFragment.this.currency = AirtimeTopupFragment.this.selectedAccount.currency;
                // For the "topup" service the currency copied from the account is overwritten with
                // KES, so the hint, the request and the confirmation all use KES.
                if (service!= null&&service.equalsIgnoreCase("topup")) {
                    amountLayout.setHint("Enter Amount in KES");
                    currency = "KES";
                    return;
                }
                amountLayout.setHint("Enter Amount in " + AirtimeTopupFragment.this.currency);
            }

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
        view.findViewById(R.id.bt_close).setOnClickListener(this);
		MaterialButton purchaseButton = view.findViewById(R.id.btn_purchase);
		// The purchase button goes through DispatchClickListener kind 12 rather than this class's
		// onClick, which handles only close and contact browsing.
		purchaseButton.setOnClickListener(new DispatchClickListener(this, 12));
        this.phoneEditText = view.findViewById(R.id.phone_EditText);
        this.amountEditText = view.findViewById(R.id.amount_EditText);
        this.browsePhoneButton = view.findViewById(R.id.btn_browse_phone_book);
        this.browsePhoneButton.setOnClickListener(this);
        this.userPhone = SessionUtils.getPhoneNumber(getActivity());
        this.phoneEditText.setText(Validator.formatPhone(this.userPhone));
        this.numberRadioGroup = view.findViewById(R.id.radio_group_button_number);
        // Kind 0 selects the airtime branch of CheckedChangeHandler, which switches between the
        // user's own number and a number typed or picked from contacts.
        this.numberRadioGroup.setOnCheckedChangeListener(new CheckedChangeHandler(this, 0));
        return view;
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK, and request code 20 is the contact pick that onClick starts.
		if (resultCode == -1 && requestCode == 20) {
			Uri contactData = data.getData();
			ContentResolver contentResolver = getActivity().getContentResolver();
			String contactId;
			Cursor cursor = contentResolver.query(contactData, null, null, null, null);
			// Only the first row of the picked contact is read: its NUMBER column is formatted
			// into the phone field, and the pickingContact flag set in onClick is cleared. With no
			// row the field keeps its text, and the cursor is closed either way.
			if (cursor.moveToFirst()) {
				int columnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
				int nmIn = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);

				contactId = cursor.getString(columnIndex);
				contactId = Validator.formatPhone(contactId);
				this.phoneEditText.setText(contactId);
				cursor.getString(nmIn);
				ApiKeys.pickingContact = Boolean.FALSE;
			}
			cursor.close();
		}

		// Request 55 is the PIN step reached from the confirmation dialog; its result carries the
		// confirmation value under "mConfirmPn".
		if (resultCode == -1 && requestCode == 55) {
			this.confirmPhone = data.getStringExtra("mConfirmPn");
			if (!progressDialog.isShowing()) {
				ScreenHelpers.fillDialog(progressDialog, "Sending Request", "Please wait....", false);
				progressDialog.clickListener = null;
				progressDialog.action = null;
				progressDialog.setDialogType(5, false);
				progressDialog.colors.setPrimaryColor(this.getResources().getColor(R.color.colorPrimary));
				progressDialog.colors.setAccentColor(this.getResources().getColor(R.color.colorPrimary));
				progressDialog.show();
			}

			// These puts overwrite any earlier values for the same keys but keep ACCOUNT_TYPE from
			// the spinner. phoneNumber and amount are used as the fragment holds them at this
			// point, and SOURCE_ACCOUNT is put with a null value.
			this.params.put(ApiKeys.SERVICE, this.service);
			this.params.put("sender", this.sender);
			this.params.put(ApiKeys.SP_ID, this.spId);
			this.params.put(ApiKeys.ACCOUNT_REF, this.phoneNumber);
			this.params.put(ApiKeys.AMOUNT, this.amount);
			this.params.put("currency", this.currency);
			this.params.put("reqType", "INSERT");
			this.params.put(ApiKeys.CONFIRM_PHONE, this.confirmPhone);
			this.params.put(ApiKeys.SOURCE_ACCOUNT, null);

			this.params.toString();
			String request = Validator.buildRequest(ApiKeys.getApiKey(), new JSONObject(this.params).toString());
			// Set before sendRequest so the reply can be routed to this fragment's callbacks;
			// because the field is static, another screen that assigns it replaces this fragment.
			ApiClient.dashboardListener = this;
			ApiClient.sendRequest(getActivity(), request);
		}

	}

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Close pops the back stack. Browse sets pickingContact and opens the phone contacts
        // picker with request code 20, which onActivityResult matches; clicks on other views are
        // ignored here.
        if (id != R.id.bt_close) {
            if (id == R.id.btn_browse_phone_book) {
                ApiKeys.pickingContact = Boolean.TRUE;
                Intent intent = new Intent("android.intent.action.PICK", ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                this.startActivityForResult(intent, 20);
            }

        } else {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onChargesError(Throwable throwable) {
        // Acts only while the progress dialog's owner activity is alive; it then closes the dialog
        // and shows the generic unexpected-error toast.
        Activity activity = progressDialog.getOwnerActivity();
        if (activity != null && !activity.isFinishing()) {
            progressDialog.dismiss();
            throwable.getMessage();
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.unexpected_error), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            progressDialog.dismiss();
            Toast.makeText(getActivity(), getString(R.string.unexpected_error), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onError(MessageResponse messageResponse) {
        String errorMsg = Objects.requireNonNull(messageResponse).message;
        // Both outcomes are shown here: status 1 gives "Transaction Successful!" with dialog type
        // 2, anything else gives "Transaction Failed!" with type 1, and the server message is the
        // body. A null response fails at requireNonNull before the dialog changes.
        ViewHelpers.fillDialog(progressDialog, messageResponse.status == 1 ? "Transaction Successful!" : "Transaction Failed!", errorMsg, "OK", false);
        progressDialog.clickListener = null;
        // The progress dialog is reused in place, so its OK button now runs DISMISS_THREE instead
        // of any earlier action.
        progressDialog.action = DialogDismisser.DISMISS_THREE;
        progressDialog.setDialogType(messageResponse.status == 1 ? 2 : 1, false);
    }

    @Override
    public void onChargesResult(TransactionError transactionError) {
        try {
            // unreachable; keeps the JSONException handler legal
            if (false) {
                throw (JSONException) null;
            }
            Objects.requireNonNull(transactionError);
            // Charges given: confirm them, then the PIN step (request 55) sends the purchase.
            if (transactionError.status == 1) {
                progressDialog.dismiss();
                showConfirmation(transactionError.charges);
                return;
            }
            // Any other status turns the progress dialog, which is still showing, into a failure
            // message with the server text and a single OK button that runs DISMISS_THREE.
            progressDialog.setTitle("Transaction Failed!");
            progressDialog.setMessage(transactionError.message);
            progressDialog.setPositiveText("OK");
            progressDialog.setShowCancelButton(false);
            progressDialog.clickListener = null;
            progressDialog.action = PinDialogDismisser.DISMISS_THREE;
            progressDialog.setDialogType(1, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /** The confirm dialog: provider, number, masked account, amount and charges; OK asks for the PIN. */
    public final void showConfirmation(String charges) {
        final Dialog dialog = new Dialog(getContext());
        final WindowManager.LayoutParams params = ViewHelpers.prepareDialog(dialog, Window.FEATURE_NO_TITLE, R.layout.dialog_payment_confirmation, android.R.color.transparent, true);
        DialogUtils.copyWindowAttributes(dialog, params);
        // -2 is WindowManager.LayoutParams.WRAP_CONTENT, so the dialog sizes to its content in
        // both directions.
        params.width = -2;
        params.height = -2;
        ((TextView) dialog.findViewById(R.id.tv_airtime)).setText(this.spName);
        ((TextView) dialog.findViewById(R.id.tv_recipient_info)).setText(this.phoneNumber);
        ((TextView) dialog.findViewById(R.id.tv_source_info)).setText(FormatUtils.maskAllButLast4(this.sender));
        ((TextView) dialog.findViewById(R.id.tv_amount_info)).setText(this.amount + " " + this.currency);
        TextView costView = dialog.findViewById(R.id.transaction_cost_TextView);
        costView.setText(charges + " " + this.currency);
        costView.setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.transaction_cost_des_TextView).setVisibility(View.VISIBLE);
        // Cancel only dismisses this dialog (DialogDismissListener kind 0); OK hands this fragment
        // and the dialog to DialogActionListener kind 3.
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new DialogDismissListener(dialog, 0));
        dialog.findViewById(R.id.btn_ok).setOnClickListener(new DialogActionListener(this, dialog, 3));
        dialog.show();
        // The attributes are set after show(), so the wrap-content sizing applies to the window
        // that is now displayed.
        dialog.getWindow().setAttributes(params);
    }
}
