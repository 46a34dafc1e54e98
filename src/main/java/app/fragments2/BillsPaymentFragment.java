/*
 * Runs the bill payment screen: the user picks a source account and enters an amount, an account
 * name and a meter number, and the payment goes through ApiClient in two requests. onClick
 * validates the input and sends a FORECAST charges request. onChargesResult then opens
 * showConfirmation, whose OK button leads to a PIN step that returns to onActivityResult with
 * request 55, where the INSERT request is sent. onError reports the outcome and stores a bill that
 * is newly paid. A saved bill (isSaved) gets its fields from BillsViewModel through
 * BillsViewModelObserver, and an unsaved one gets them from the arguments.
 */
package app.fragments2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import androidx.lifecycle.ViewModelProvider;

import com.ixranor.kps.R;
import com.ixranor.kps.data.db.KPSDatabase;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import app.models.Account2;
import config.ApiKeys;
import app.dialog.DialogDismisser;
import app.executor.ExecutorHolder;
import app.handlers.ActivityCallbacks;
import app.handlers.CallbackAdapter;
import app.handlers.UiUpdateRunnable;
import app.model.ApiResult;
import app.net.ApiClient;
import app.standingorders.ActionClickListener;
import app.ui.DialogUtils;
import app.util.FormatUtils;
import response.MessageResponse;
import response.TransactionError;
import session.SessionUtils;
import app.util.HomeUtils;
import app.util.ScreenHelpers;
import app.util.ViewHelpers;
import app.validation.Validator;
import app.viewmodel.BillsViewModel;
import app.viewmodel.BillsViewModelFactory;
import dialogs.MessageDialog;

public class BillsPaymentFragment extends Fragment implements View.OnClickListener, ApiClient.ResultCallback, ApiClient.ResponseListener {
	/**
	 * Static and replaced in each onCreateView; every callback reuses this one dialog for
	 * progress, failure and result messages.
	 */
	public static MessageDialog progressDialog;
	public int itemId;
	public Spinner accountSpinner;
	/**
	 * A boxed Boolean that is unboxed in onCreateView and onError; only onCreate sets it, from the
	 * arguments.
	 */
	public Boolean isSaved;
	public String selectedAccountCode;
	public EditText amountEditText;
	public EditText accountNameEditText;
	public EditText meterNumberEditText;
	public String confirmPhone;
	/**
	 * Filled in stages: the spinner sets ACCOUNT_TYPE and onClick adds the FORECAST entries.
	 * Request 55 then overwrites reqType with INSERT and adds CONFIRM_PHONE, so the final request
	 * keeps the earlier keys.
	 */
	public HashMap<String, String> params = new HashMap<>();
	public String meterNumber;
	public String amount;
	public String accountName;
	public String serviceName;
	public String serviceTitle;
	public int billIcon;
	public TextView titleTextView;
	public TextInputLayout amountLayout;
	public String myPhone;
	public KPSDatabase database;

	public BillsPaymentFragment() {

	}

	@Override
	public void onFailure(Throwable throwable) {
		// Both network error callbacks do the same thing: while the activity is alive, they close
		// the progress dialog and show the generic error toast.
		if (getActivity() != null && !getActivity().isFinishing()) {
			progressDialog.dismiss();
			Toast.makeText(getActivity(), getString(R.string.unexpected_error), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onChargesError(Throwable throwable) {
		if (getActivity() != null && !getActivity().isFinishing()) {
			progressDialog.dismiss();
			Toast.makeText(getActivity(), getString(R.string.unexpected_error), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onError(MessageResponse messageResponse) {

		// If building the message throws, for example on a null response, a "Sorry..." dialog with
		// ActivityCallbacks kind 9 is shown instead. A paid bill that is not saved yet is kept in
		// the favourites.
		try {
			String errorMsg = Objects.requireNonNull(messageResponse).message;
			// The ApiResult fields are the ones BillsViewModelObserver reads back: title holds the
			// account name, message the meter number, detail the service title and link the
			// service name, while retryCount carries the icon.
			if (messageResponse.status == 1 && !isSaved) {
				ApiResult bill = new ApiResult();
				bill.title = accountName;
				bill.message = meterNumber;
				bill.detail = serviceTitle;
				bill.link = serviceName;
				bill.retryCount = billIcon;
				// The store is handed to the shared executor through UiUpdateRunnable kind 3, and
				// the dialog update below does not wait for it.
				ExecutorHolder.getInstance().executor.execute(new UiUpdateRunnable(this, bill, 3));
			}
			// Status 1 gives the success title and dialog type 2, anything else the failure title
			// and type 1; OK then runs CallbackAdapter kind 9.
			progressDialog.setTitle(messageResponse.status == 1 ? "Transaction Successful!" : "Transaction Failed!");
			progressDialog.setMessage(errorMsg);
			progressDialog.setPositiveText("OK");
			progressDialog.setShowCancelButton(false);
			progressDialog.clickListener = null;
			progressDialog.action = new CallbackAdapter(this, 9);
			progressDialog.setDialogType(messageResponse.status == 1 ? 2 : 1, false);
		} catch (Exception e) {
			ViewHelpers.fillDialogWithError(progressDialog, "Sorry...", e, "OK", false);
			progressDialog.clickListener = null;
			progressDialog.action = new ActivityCallbacks(this, 9);
			progressDialog.setDialogType(1, false);
		}

	}

	@Override
	public void onChargesResult(TransactionError transactionError) {
		try {
			// unreachable; keeps the JSONException handler legal
			if (false) {
				throw (JSONException) null;
			}
			Objects.requireNonNull(transactionError);
			// Charges given: confirm them, then the PIN step (request 55) sends the payment.
			if (transactionError.status == 1) {
				progressDialog.dismiss();
				showConfirmation(transactionError.charges);
				return;
			}
			// Other statuses keep the progress dialog open and turn it into a failure message
			// whose OK button runs DISMISS_FOUR.
			progressDialog.setTitle("Transaction Failed!");
			progressDialog.setMessage(transactionError.message);
			progressDialog.setPositiveText("OK");
			progressDialog.setShowCancelButton(false);
			progressDialog.clickListener = null;
			progressDialog.action = DialogDismisser.DISMISS_FOUR;
			progressDialog.setDialogType(1, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreateView reads isSaved and, for an unsaved bill, serviceName, so the fragment
		// expects to be created with these arguments.
		if (this.getArguments() != null) {
			this.meterNumber = this.getArguments().getString("param1");
			this.accountName = this.getArguments().getString("param2");
			// serviceName is sent as SP_ID in upper case, and serviceTitle is the heading shown on
			// screen and in the confirmation.
			this.serviceName = this.getArguments().getString("service");
			this.serviceTitle = this.getArguments().getString("serviceTitle");
			this.amount = this.getArguments().getString("amount");
			this.getArguments().getBoolean("hasPresentment");
			this.billIcon = this.getArguments().getInt("billIcon");
			isSaved = this.getArguments().getBoolean("isSaved");
			itemId = this.getArguments().getInt("itemId");
			this.getArguments().getString("transactionType");
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_bills_payment, container, false);
		ImageView billsCloseButton = view.findViewById(R.id.bt_close);
		billsCloseButton.setOnClickListener(this);
		EditText editText = view.findViewById(R.id.et_utility_Account_Name);
		this.accountNameEditText = editText;
		EditText numberEditText = view.findViewById(R.id.utility_Number);
		this.meterNumberEditText = numberEditText;
		titleTextView = view.findViewById(R.id.transfer_title_TextView);

	    database = KPSDatabase.getInstance(getContext());
		SessionUtils.refreshSession(getContext());
	    // A saved bill gets its fields later: the view model is keyed by itemId, and the observer
	    // fills the fields and views once result emits. Until then the text fields stay empty.
	    if(isSaved){
			final BillsViewModelFactory factory = new BillsViewModelFactory(database,itemId);
	    	BillsViewModel viewModel = new ViewModelProvider(getViewModelStore(), factory).get(BillsViewModel.class);
			viewModel.result.observe(this, new BillsViewModelObserver(this, viewModel));

		}else {
			meterNumberEditText.setText(meterNumber);
			accountNameEditText.setText(accountName);
			titleTextView.setText(serviceTitle);
		}

		amountLayout = view.findViewById(R.id.tlBillAmount);
		EditText amountTextInputEditText = view.findViewById(R.id.etBillAmount);

		// For an unsaved bill, the amount field is hidden for the two service names listed
		// (compared ignoring case) and shown prefilled for any other. For a saved bill serviceName
		// is not known yet at this point, so the layout keeps its inflated visibility.
		if (!isSaved) {
			if (serviceName.equalsIgnoreCase("ZUKU_TV") || serviceName.equalsIgnoreCase("STARTIMES")) {
				amountLayout.setVisibility(View.INVISIBLE);
			} else {
				amountLayout.setVisibility(View.VISIBLE);
				amountTextInputEditText.setText(amount);
			}
		}

		amountEditText = view.findViewById(R.id.etAmount);
		this.accountSpinner = view.findViewById(R.id.spinnerAccountFrom);
		// Each spinner selection sets selectedAccountCode, which is sent as "sender" and shown
		// masked in the confirmation.
		ArrayList<Account2> accountArrayList = HomeUtils.loadRecentItems(getContext());
		ArrayAdapter<Account2> accountArrayAdapter = new ArrayAdapter<>(this.getActivity(), android.R.layout.simple_spinner_item, accountArrayList);
		accountArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.accountSpinner.setAdapter(accountArrayAdapter);
		this.accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
				Account2 selectedAccount = (Account2) parent.getSelectedItem();
				// The wallet test works as on the airtime screen: the account number without its
				// first 2 characters is compared, ignoring case, with myPhone without its first 3.
				// myPhone is assigned at the end of onCreateView.
				if (selectedAccount.accountNumber.substring(2).equalsIgnoreCase(BillsPaymentFragment.this.myPhone.substring(3))) {
					BillsPaymentFragment.this.params.put(ApiKeys.ACCOUNT_TYPE, "wallet");
				} else {
					BillsPaymentFragment.this.params.put(ApiKeys.ACCOUNT_TYPE, "core");
				}

				BillsPaymentFragment.this.selectedAccountCode = selectedAccount.accountNumber;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Made non-cancellable, so back presses and outside taps leave closing it to the code.
		progressDialog = new MessageDialog(this.getActivity(), 5);
		progressDialog.setCancelable(false);
		Activity ownerActivity = progressDialog.getOwnerActivity();
		if (ownerActivity != null && !ownerActivity.isFinishing()) {
			progressDialog.dismiss();
		}

		MaterialButton sendButton = view.findViewById(R.id.btn_Send);
		sendButton.setOnClickListener(this);
		this.myPhone = SessionUtils.getPhoneNumber(this.getActivity());
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 55 is the PIN step opened from the confirmation dialog, and -1 is
		// Activity.RESULT_OK. The amount, meter number and account are the values validated in
		// onClick.
		if (resultCode == -1 && requestCode == 55) {
			this.confirmPhone = data.getStringExtra("mConfirmPn");
			if (!progressDialog.isShowing()) {
				ScreenHelpers.fillDialog(progressDialog, "Sending Request", "Please wait......", false);
				progressDialog.clickListener = null;
				progressDialog.action = null;
				progressDialog.setDialogType(5, false);
				progressDialog.colors.setPrimaryColor(this.getResources().getColor(R.color.colorPrimary));
				progressDialog.colors.setAccentColor(this.getResources().getColor(R.color.colorPrimary));
				progressDialog.show();
			}

			// Apart from reqType becoming INSERT and the added CONFIRM_PHONE, these keys repeat
			// the FORECAST values, and SOURCE_ACCOUNT is put with a null value.
			this.params.put(ApiKeys.SERVICE, "payBill");
			this.params.put("sender", this.selectedAccountCode);
			this.params.put(ApiKeys.SP_ID, this.serviceName.toUpperCase());
			this.params.put(ApiKeys.AMOUNT, this.amount);
			this.params.put(ApiKeys.ACCOUNT_REF, this.meterNumber);
			this.params.put("reqType", "INSERT");
			this.params.put(ApiKeys.CONFIRM_PHONE, this.confirmPhone);
			this.params.put(ApiKeys.SOURCE_ACCOUNT, null);
			String request = Validator.buildRequest(ApiKeys.getApiKey(), new JSONObject(this.params).toString());
			// Set before sending so the reply reaches this fragment; because the field is static,
			// another screen that assigns it replaces this one.
			ApiClient.dashboardListener = this;
			ApiClient.sendRequest(this.getActivity(), request);
		}

	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id != R.id.bt_close) {
			if (id == R.id.btn_Send) {
				this.amount = ViewHelpers.trimmedText(amountEditText);
				this.accountName = ViewHelpers.trimmedText(accountNameEditText);
				this.meterNumber = ViewHelpers.trimmedText(meterNumberEditText);

				// Pattern.quote is needed because split takes a regular expression, in which a
				// bare "." matches any character. Only the whole part is checked: "150.50" splits
				// to "150" and passes the minimum, while "9.99" gives 9 and is refused.
				String[] amountParts = this.amount.split(Pattern.quote("."));
				if (!Validator.isValidAmount(amountParts[0])) {
					this.amountEditText.setError("Enter a valid Amount");
				} else if (Integer.parseInt(amountParts[0]) < 10) {
					this.amountEditText.setError("Amount cannot be less than 10");
				} else if (!Validator.isValidName(this.accountName)) {
					this.accountNameEditText.setError("Enter a Valid name");
				} else if (TextUtils.isEmpty(this.meterNumber) || this.meterNumber.length() < 3) {
					this.meterNumberEditText.setError("Enter a Valid Meter Number");
				} else {
					if (!progressDialog.isShowing()) {
						ScreenHelpers.fillDialog(progressDialog, "Getting Charges", "Please wait......", false);
						progressDialog.clickListener = null;
						progressDialog.action = null;
						progressDialog.setDialogType(5, false);
						progressDialog.colors.setPrimaryColor(this.getResources().getColor(R.color.colorPrimary));
						progressDialog.colors.setAccentColor(this.getResources().getColor(R.color.colorPrimary));
						progressDialog.show();
					}

					this.params.put(ApiKeys.SP_ID, this.serviceName.toUpperCase());
					this.params.put(ApiKeys.SERVICE, "payBill");
					this.params.put("sender", this.selectedAccountCode);
					this.params.put(ApiKeys.AMOUNT, this.amount);
					this.params.put(ApiKeys.ACCOUNT_REF, this.meterNumber);
					this.params.put(ApiKeys.SOURCE_ACCOUNT, null);
					this.params.put("reqType", "FORECAST");
					// chargesListener is set before sendCharges so the charges reply comes back to
					// this fragment.
					ApiClient.chargesListener = this;
					ApiClient.sendCharges(this.getActivity(), this.params);
				}
			}
		} else {
			// The entered values and stored bill details are cleared before the back stack is
			// popped.
			clearFields();
			getActivity().getSupportFragmentManager().popBackStack();
		}

	}

	/**
	 * Nulls the bill fields, including serviceName, which onClick and request 55 upper-case, and
	 * empties the three text fields.
	 */
	public final void clearFields() {
		meterNumber = null;
		accountName = null;
		serviceName = null;
		serviceTitle = null;
		amount = null;
		amountEditText.setText("");
		accountNameEditText.setText("");
		meterNumberEditText.setText("");
	}

	/** The confirm dialog: bill, meter number, masked account, amount and charges; OK asks for the PIN. */
	public final void showConfirmation(String charges) {
		// Amount and charge are labelled KES whatever the account's currency. Cancel only
		// dismisses (DialogDismissListener kind 0), and OK passes this fragment and the dialog to
		// ActionClickListener kind 3.
		final Dialog dialog = new Dialog(getContext());
		final WindowManager.LayoutParams params = ViewHelpers.prepareDialog(dialog, Window.FEATURE_NO_TITLE, R.layout.dialog_payment_confirmation, android.R.color.transparent, true);
		DialogUtils.copyWindowAttributes(dialog, params);
		params.width = -2;
		params.height = -2;
		((TextView) dialog.findViewById(R.id.tv_airtime)).setText(this.serviceTitle);
		((TextView) dialog.findViewById(R.id.tv_recipient_info)).setText(this.meterNumber);
		((TextView) dialog.findViewById(R.id.tv_source_info)).setText(FormatUtils.maskAllButLast4(this.selectedAccountCode));
		((TextView) dialog.findViewById(R.id.tv_amount_info)).setText(this.amount + " KES ");
		TextView costView = dialog.findViewById(R.id.transaction_cost_TextView);
		costView.setText(charges + " KES ");
		costView.setVisibility(View.VISIBLE);
		dialog.findViewById(R.id.transaction_cost_des_TextView).setVisibility(View.VISIBLE);
		dialog.findViewById(R.id.btn_cancel).setOnClickListener(new DialogDismissListener(dialog, 0));
		dialog.findViewById(R.id.btn_ok).setOnClickListener(new ActionClickListener(this, dialog, 3));
		dialog.show();
		// Set after show(), so the wrap-content size (-2 is WRAP_CONTENT) applies to the displayed
		// window.
		dialog.getWindow().setAttributes(params);
	}

}
