/*
 * Runs an agent cash withdrawal as a chain of network calls that report back to this fragment.
 * Submit validates the inputs and sends an agent lookup, and onResult routes its "LookUP" reply to
 * handleLookupResponse, which stores the agent's account and business name and asks for charges.
 * onChargesResult then shows a confirmation, and a RESULT_OK for request 55 sends the "commit"
 * request, whose reply onResult turns into a success or failure dialog. One progress dialog is
 * restyled at every step, and requestParams is shared, so keys put by earlier steps are still
 * present in later requests.
 */
package app.reports;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixranor.kps.R;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONObject;

import app.dialog.DialogDismisser;
import app.dialog.PinDialogDismisser;
import app.fragments.DismissDialogClickListener;
import app.handlers.ActionClickListener;
import app.handlers.DialogDismissAdapter;
import app.handlers.FragmentCallbacks;
import app.net.ApiClient;
import app.net.ApiClientFactory;
import app.net.Session;
import app.ui.DialogUtils;
import app.util.HomeUtils;

import dialogs.MessageDialog;

import config.ApiKeys;

import response.TransactionError;

import session.SessionUtils;

import app.models.Account2;

import app.util.ScreenHelpers;
import app.util.ViewHelpers;
import app.validation.Validator;

public class AgentWithdrawalFragment extends androidx.fragment.app.DialogFragment implements View.OnClickListener, ApiClient.ResponseListener2, ApiClient.ResponseListener{
	private static final String ARG_PARAM2 = "param2";
	public String title;

	public EditText amountInput;

	public EditText agentCodeInput;

	public String amount;

	public String agentCode;

	public String senderPhone;
	public String recipientAccount;
	public String businessName;
	public String confirmationPhone;

	/**
	 * Static, so all instances share one dialog; onCreateView replaces it, and each later step
	 * restyles it rather than making a new one.
	 */
	public static MessageDialog progressDialog;

	/**
	 * Never cleared, so the lookup's agentNumber, for example, goes out again with the charges and
	 * commit requests.
	 */
	public HashMap<String, String> requestParams = new HashMap<>();

	public Session session;

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// Only the ARG_PARAM2 argument is kept, as the title; without arguments the title stays
		// null.
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			getArguments().getString("param1");
			title = getArguments().getString(ARG_PARAM2);
			getArguments().getString("service");
		}
	}


	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_agent_withdrawal, container, false);
		// The same fill, type 5 and progress colours are reapplied by each later step before it
		// sends a request.
		MessageDialog dialog = new MessageDialog(getActivity(), 5);
		ScreenHelpers.fillDialog(dialog, "Processing", "Making the Transfer....", false);
		dialog.cancelListener = null;
		dialog.dismissListener = null;
		progressDialog = dialog;
		dialog.setCancelable(false);
		progressDialog.progressView.setPrimaryColor(getResources().getColor(R.color.colorPrimary));
		progressDialog.progressView.setSecondaryColor(getResources().getColor(R.color.colorPrimary));
		session = ApiClientFactory.create();
		((MaterialButton) root.findViewById(R.id.btn_submit)).setOnClickListener(this);

		SessionUtils.checkSession(getActivity());
		((ImageView) root.findViewById(R.id.bt_close)).setOnClickListener(this);

		TextView titleText = root.findViewById(R.id.transfer_title_TextView);
		titleText.setText(title);
		amountInput = root.findViewById(R.id.EditText_amount);
		agentCodeInput = root.findViewById(R.id.EditText_code);

		// The sender is the phone number of the first recent account; with no saved accounts
		// senderPhone stays null and is sent that way.
		ArrayList<Account2> accounts = HomeUtils.loadRecentItems(getContext());
		if(accounts != null && !accounts.isEmpty()) {
			this.senderPhone = accounts.get(0).phoneNumber;
		}
		return root;
	}
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// data must be non-null here, because it supplies the confirmation phone under
		// "mConfirmPn".
		if(resultCode == Activity.RESULT_OK && requestCode == 55){
			confirmationPhone = data.getStringExtra("mConfirmPn");
			// The dialog is restyled only when hidden; if still visible it keeps its current text.
			if(!progressDialog.isShowing()){
				MessageDialog dialog = progressDialog;
				ScreenHelpers.fillDialog(dialog, "Processing", "Please Wait......", false);
				dialog.cancelListener = null;
				dialog.dismissListener = null;
				dialog.setType(5, false);
				progressDialog.progressView.setPrimaryColor(getResources().getColor(R.color.colorPrimary));
				progressDialog.progressView.setSecondaryColor(getResources().getColor(R.color.colorPrimary));
				progressDialog.show();
			}
			// amount and agentCode come from submit and businessName and recipientAccount from the
			// lookup, so this request is complete only after both steps.
			requestParams.put(ApiKeys.ACTION, "agentcash_withdrawal");
			requestParams.put("reqType","INSERT");
			requestParams.put("accountName", businessName);
			requestParams.put("sender", senderPhone);
			requestParams.put("recipient", recipientAccount);//cbs account
			requestParams.put("agentcode", agentCode);
			requestParams.put(ApiKeys.AMOUNT, amount);
			requestParams.put(ApiKeys.PIN, null);
			requestParams.put(ApiKeys.CONFIRMATION_PHONE, confirmationPhone);
			// The static resultListener is pointed at this fragment before each send, so the reply
			// comes back to onResult.
			ApiClient.resultListener = this;
			ApiClient.sendMap(getActivity(), requestParams, "commit");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_close: {
				getActivity().getSupportFragmentManager().popBackStack();
			}
			break;
			case R.id.btn_submit:
				// The checks run in order and stop at the first failure: "abc" fails the numeric
				// test, "5" fails the minimum of 10, and "150" with an empty agent code fails the
				// code test.
				amount = ViewHelpers.trimmedText(amountInput);
				agentCode = ViewHelpers.trimmedText(agentCodeInput);
				if (!Validator.isNumeric(amount)) {
					amountInput.setError("Enter a valid Amount");
				} else if (Integer.parseInt(amount) < 10) {
					amountInput.setError("Amount cannot be less than 10");
				} else if(agentCode.equalsIgnoreCase("")) {
					agentCodeInput.setError("Enter a valid agent code");
				} else {
					if (!progressDialog.isShowing()) {
						MessageDialog dialog = progressDialog;
						ScreenHelpers.fillDialog(dialog, "Validating Account", "Please wait.....", false);
						dialog.cancelListener = null;
						dialog.dismissListener = null;
						dialog.setType(5, false);
						progressDialog.progressView.setPrimaryColor(getResources().getColor(R.color.colorPrimary));
						progressDialog.progressView.setSecondaryColor(getResources().getColor(R.color.colorPrimary));
						progressDialog.show();
					}
					// The lookup reply reaches onResult with response type "LookUP".
					requestParams.put(ApiKeys.ACTION, "agentCodeLookup");
					requestParams.put("agentNumber", agentCode);
					requestParams.put(ApiKeys.PIN, null);
					ApiClient.resultListener = this;
					ApiClient.sendMap(getActivity(), requestParams, "LookUP");
				}
				break;
			default:
				break;
		}
	}

	@Override
	public final void onResult(String response, String responseType) {
		// Any other response type is handled as the commit reply.
		if (responseType.equalsIgnoreCase("LookUP")) {
			handleLookupResponse(response);
		} else {
			try {
				JSONObject resp = new JSONObject(response);
				int status = resp.getInt("status");
				String message = resp.getString("message");
				// Status 1 turns the dialog into the success view, whose dismiss goes to
				// FragmentCallbacks; any other status shows the server message as a failure.
				if (status == 1) {
					progressDialog.setTitleText("Request Received Successfully");
					progressDialog.setMessage(message);
					progressDialog.setButtonText("OK");
					progressDialog.setDismissOnButton(false);
					progressDialog.cancelListener = null;
					progressDialog.dismissListener = new FragmentCallbacks(this, 14);
					progressDialog.setType(2, false);
				} else {
					progressDialog.setTitleText("Transaction Failed!");
					progressDialog.setMessage(message);
					progressDialog.setButtonText("OK");
					progressDialog.setDismissOnButton(false);
					progressDialog.cancelListener = null;
					progressDialog.dismissListener = PinDialogDismisser.DISMISS_FIVE;
					progressDialog.setType(1, false);
				}
			} catch (Exception e) {
				// Malformed JSON or a missing status or message field ends here and puts the
				// exception into the dialog.
				MessageDialog dialog = progressDialog;
				ViewHelpers.fillDialogWithError(dialog, "Sorry...", e, "OK", false);
				dialog.cancelListener = null;
				dialog.dismissListener = DialogDismisser.DISMISS_FIVE;
				dialog.setType(1, false);
			}

		}
	}

	@Override
	public final void onError(Throwable error) {
		// The UI is touched only while the host activity is alive; otherwise the error is dropped.
		if (getActivity() != null && !getActivity().isFinishing()) {
			progressDialog.dismiss();
			Toast.makeText(getActivity(), getString(R.string.unexpected_error), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public final void onChargesResult(TransactionError error) {
		MessageDialog progressDialog = AgentWithdrawalFragment.progressDialog;
		// A null result throws here instead of reaching the status check.
		Objects.requireNonNull(error);
		// Charges given: confirm them, then the PIN step (request 55) makes the withdrawal.
		if (error.status == 1) {
			progressDialog.dismiss();
			showConfirmation(error.charges);
			return;
		}
		// Any status other than 1 keeps the dialog up as a failure view showing the server's
		// message.
		ViewHelpers.fillDialog(progressDialog, "Transaction Failed!", error.message, "OK", false);
		progressDialog.cancelListener = null;
		progressDialog.dismissListener = DialogDismissAdapter.DISMISS_AGENT_WITHDRAWAL;
		progressDialog.setType(1, false);
	}

	/** The confirm dialog: agent, amount and charges; OK asks for the PIN. */
	public final void showConfirmation(String charges) {
		Dialog dialog = new Dialog(getContext());
		// lp holds the dialog's window attributes, changed to wrap content and applied only after
		// show().
		WindowManager.LayoutParams lp = ViewHelpers.prepareDialog(dialog, Window.FEATURE_NO_TITLE, R.layout.dialog_confirmation, android.R.color.transparent, true);
		DialogUtils.copyWindowAttributes(dialog, lp);
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		((TextView) dialog.findViewById(R.id.action_TextView)).setText("Cash Withdrawal at Agent " + agentCode + " (" + businessName + ")");
		((TextView) dialog.findViewById(R.id.amount_TextView)).setText(amount);
		((TextView) dialog.findViewById(R.id.transaction_cost_TextView)).setText(charges + " KES");
		((TextView) dialog.findViewById(R.id.exciseDuty_Amount_TextView)).setText("0 KES");
		dialog.findViewById(R.id.btn_cancel).setOnClickListener(new DismissDialogClickListener(dialog, 2));
		dialog.findViewById(R.id.btn_ok).setOnClickListener(new ActionClickListener(this, dialog, 3));
		dialog.show();
		dialog.getWindow().setAttributes(lp);
	}

	@Override
	public final void onChargesError(Throwable error) {
		if (getActivity() != null && !getActivity().isFinishing()) {
			progressDialog.dismiss();
			Toast.makeText(getActivity(), getString(R.string.unexpected_error), Toast.LENGTH_LONG).show();
		}
	}

	public final void handleLookupResponse(String LookUPresponse) {
		try {
			JSONObject resp = new JSONObject(LookUPresponse);
			int status = resp.getInt("status");
			String message = resp.getString("message");
			// Status 1 must carry a data object with CBSACCOUNT, BUSINESSNAME and AGENTSNAME. A
			// missing key throws, and the catch only dismisses the dialog, so the flow stops with
			// no message.
			if (status == 1) {
				JSONObject data = resp.getJSONObject("data");
				this.recipientAccount= data.getString("CBSACCOUNT");
				this.businessName = data.getString("BUSINESSNAME");
				data.getString("AGENTSNAME");
				// fetchCharges finds the dialog still showing, so it keeps the "Validating
				// Account" text while the charges load.
				fetchCharges("AGENT_WD");
			} else {
				progressDialog.setTitleText("Validation Failed!");
				progressDialog.setMessage(message);
				progressDialog.setButtonText("OK");
				progressDialog.setDismissOnButton(false);
				progressDialog.cancelListener = null;
				progressDialog.dismissListener = PinDialogDismisser.DISMISS_SIX;
				progressDialog.setType(1, false);
			}
		} catch (Exception e) {
			progressDialog.dismiss();
		}
	}

	public final void fetchCharges(String action){
		/*===FETCHING TRANSACTION CHARGES===*/
		if (!progressDialog.isShowing()) {
			MessageDialog dialog = progressDialog;
			ScreenHelpers.fillDialog(dialog, "Getting Charges", "Please Wait......", false);
			dialog.cancelListener = null;
			dialog.dismissListener = null;
			dialog.setType(5, false);
			progressDialog.progressView.setPrimaryColor(getResources().getColor(R.color.colorPrimary));
			progressDialog.progressView.setSecondaryColor(getResources().getColor(R.color.colorPrimary));
			progressDialog.show();
		}

		// The caller chooses the transaction type; the lookup step passes "AGENT_WD".
		requestParams.put(ApiKeys.TRANSACTION_TYPE, action);
		// The charges are those of this amount, paid from the sender's account.
		requestParams.put("sender", senderPhone);
		requestParams.put(ApiKeys.AMOUNT, amount);
		// The reply arrives in onChargesResult or onChargesError.
		ApiClient.chargesListener = this;
		ApiClient.sendCharges(getActivity(), requestParams);
	}
}
