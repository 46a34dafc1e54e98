/*
 * Routes taps from many unrelated screens through one listener: the constructor stores a target
 * object and an integer kind, and onClick switches on kind, casts target to the type that branch
 * expects, and runs one action. The actions include launching activities and URLs, filling shared
 * static dialogs, popping the fragment back stack, and validating payment form fields before
 * either showing a confirmation dialog or sending a request through ApiClient. The caller must
 * pair kind and target correctly, because a mismatched pair fails with ClassCastException on the
 * first tap. Any kind outside 0 to 18 falls to the date picker branch for ExternalStoFragment.
 */
package app.standingorders;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ixranor.kps.R;
import com.ixranor.kps.ui.activities.ConfirmNewPinActivity;
import com.ixranor.kps.ui.activities.ContactUsActivity;
import com.ixranor.kps.ui.activities.DeviceActivationActivity;
import com.ixranor.kps.ui.activities.LoginActivity;
import com.ixranor.kps.ui.activities.MapViewActivity;
import com.ixranor.kps.ui.activities.NewPinActivity;
import com.ixranor.kps.ui.activities.SavingsActivity;
import com.ixranor.kps.ui.activities.ValidateTXNOTPActivity;

import java.util.Calendar;
import java.util.Objects;

import dialogs.MessageDialog;
import config.ApiKeys;
import app.fragments.FullStatementFragment;
import app.fragments2.DialogDismissListener;
import app.fragments2.StkPushFragment;
import app.fragments2.TillNumberFragment;
import app.fragments3.SoldSharesFragment;
import app.dialog.DialogDismisser;
import app.loans.LoanOffersFragment;
import app.models.Bank;
import app.models.Branch;
import app.net.ApiClient;
import app.payments.DatePickerListener;
import app.payments.ExternalStoFragment;
import app.payments.StandingOrderListFragment;
import app.landetra.LandeTraListFragment;
import app.savings.FixedDepositDepositFragment;
import app.savings.FixedDepositMenuFragment;
import app.savings.LockSavingsMenuFragment;
import app.savings.SavingsDepositFragment;
import app.screens.BenefitsFragment;
import app.ui.DialogUtils;
import app.util.FormatUtils;
import app.util.ScreenHelpers;
import app.util.ViewHelpers;
import app.validation.Validator;

/**
 * Click handler shared by several screens; {@code kind} selects the action.
 */
public final class DialogClickListener implements View.OnClickListener {


	/**
	 * The object the chosen branch acts on. Its runtime type must match the class that the branch
	 * for kind casts it to.
	 */
	public final Object target;
	/**
	 * Selects the switch branch in onClick. Values 0 to 18 have their own cases, and every other
	 * value takes the default branch.
	 */
	public final int kind;


	@Override
	public final void onClick(View v) {
		int kind = this.kind;
		// The default message is reached only when an amount passes the format check but is below
		// 10. The phone, till and format failures overwrite it before it is shown.
		String message = "Amount Cannot be less than 10";
		switch (kind) {
			case 0: {
				Branch branch = (Branch) target;
				Intent intent = new Intent(v.getContext(), MapViewActivity.class);
				intent.putExtra("location", branch);
				double latitude = branch.latitude;
				v.getContext().startActivity(intent);
				return;
			}
			case 1: {
				Bank bank = (Bank) target;
				// Any URL a Bank carries is handed to whatever app handles ACTION_VIEW. Nothing
				// here catches a failure to start it, unlike kind 7.
				Uri uri = Uri.parse(bank.url);
				Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
				v.getContext().startActivity(intent2);
				return;
			}
			case 2: {
				ContactUsActivity contactUsActivity = (ContactUsActivity) target;
				contactUsActivity.openLink("https://www.facebook.com/ExampleCooperative");
				return;
			}
			case 3: {
				DeviceActivationActivity deviceActivationActivity = (DeviceActivationActivity) target;
				deviceActivationActivity.onBackPressed();
				return;
			}
			case 4: {
				LoginActivity loginActivity = (LoginActivity) target;
				// LoginActivity.errorDialog is a static dialog shared with other error paths, so
				// every field is set again here. Clearing cancelListener stops a listener left by
				// an earlier use from running on this dialog.
				MessageDialog messageDialog = LoginActivity.errorDialog;
				Objects.requireNonNull(loginActivity);
				MessageDialog messageDialog1 = LoginActivity.errorDialog;
				messageDialog1.setTitleText("Forgot PIN");
				messageDialog1.setContentText("Please contact Customer care on :- " + loginActivity.getResources().getString(R.string.cb_phone_one));
				messageDialog1.setConfirmText("OK");
				messageDialog1.showCancelButton(false);
				messageDialog1.cancelListener = null;
				messageDialog1.confirmListener = DialogDismisser.DISMISS_LOGIN;
				messageDialog1.changeAlertType(3, false);
				LoginActivity.errorDialog.show();
				return;
			}
			case 5: {
				NewPinActivity newPinActivity = (NewPinActivity) target;
				String oldPin = newPinActivity.oldPassword;
				// The old and new PINs are compared ignoring case. When no old PIN is stored, the
				// comparison is skipped and the flow always moves on to confirmation.
				if (oldPin != null && oldPin.equalsIgnoreCase(newPinActivity.pin)) {
					Toast.makeText(newPinActivity, "New PIN cannot be the same as old PIN", Toast.LENGTH_LONG).show();
					newPinActivity.clearPin();
				} else {
					Intent intent4 = new Intent(newPinActivity, ConfirmNewPinActivity.class);
					// The confirm screen gets the new PIN under KEY_FIRST and the old one under
					// KEY_SECOND, so it can check the re-entry and still have the old PIN.
					intent4.putExtra(NewPinActivity.KEY_FIRST, newPinActivity.pin);
					intent4.putExtra(NewPinActivity.KEY_SECOND, newPinActivity.oldPassword);
					newPinActivity.startActivity(intent4);
				}
				return;
			}
			case 6: {
				SavingsActivity savingsActivity = (SavingsActivity) target;
				Objects.requireNonNull(savingsActivity);
				savingsActivity.replaceFragment(new LockSavingsMenuFragment());
				return;
			}
			case 7: {
				ValidateTXNOTPActivity txnOtpActivity = (ValidateTXNOTPActivity) target;
				Objects.requireNonNull(txnOtpActivity);
				// Any exception from starting the terms link is swallowed, so a device with no
				// handler just ignores the tap.
				try {
					txnOtpActivity.startActivity(new Intent("android.intent.action.VIEW",
							Uri.parse(txnOtpActivity.getString(R.string.terms_and_conditions))));
				} catch (Exception e) {
				}
				return;
			}
			case 8: {
				FullStatementFragment fullStatementFragment = (FullStatementFragment) target;
				Objects.requireNonNull(fullStatementFragment);
				// This kind must only be attached to an EditText, because v is cast to EditText
				// and the picked date is written into it.
				fullStatementFragment.showDatePicker((EditText) v);
				return;
			}
			case 9: {
				StkPushFragment stkPushFragment = (StkPushFragment) target;
				stkPushFragment.phoneNumber = Validator.formatPhoneNumber(stkPushFragment.phoneEditText.getText().toString().trim());
				stkPushFragment.amount = ViewHelpers.trimmedText(stkPushFragment.amountEditText);
				TextView errorView;
				// Checks run in order: phone, then amount format, then the minimum of 10. Only the
				// first failure is reported, on its own field, through the shared setError call at
				// the end.
				if (!Validator.isValidPhoneNumber(stkPushFragment.phoneNumber)) {
					errorView = stkPushFragment.phoneEditText;
					message = "Enter a valid Phone Number";
				} else if (!Validator.isValidNumber(stkPushFragment.amount)) {
					errorView = stkPushFragment.amountEditText;
					message = "Enter a valid Amount";
				} else {
					// For example, an amount of "9" parses to 9, skips the dialog, and falls
					// through to show "Amount Cannot be less than 10" on the amount field.
					if (Integer.parseInt(stkPushFragment.amount) >= 10) {
						// Swaps the first character of the formatted number for the 254 prefix, so
						// "0712345678" becomes "254712345678". The dialog and the later request
						// then see the prefixed form.
						stkPushFragment.phoneNumber = ViewHelpers.newBuilder("254").append(stkPushFragment.phoneNumber.substring(1)).toString();
						Dialog dialog = new Dialog(stkPushFragment.getContext());
						WindowManager.LayoutParams layoutParams = ViewHelpers.prepareDialog(dialog, Window.FEATURE_NO_TITLE,
								R.layout.dialog_payment_confirmation, android.R.color.transparent, true);
						DialogUtils.copyWindowAttributes(dialog, layoutParams);
						// A value of -2 is WindowManager.LayoutParams.WRAP_CONTENT, so the dialog
						// sizes to its content in both directions.
						layoutParams.width = -2;
						layoutParams.height = -2;
						// The source account name is passed through FormatUtils.maskAllButLast4
						// before it is shown in the confirmation dialog.
						String str = FormatUtils.maskAllButLast4(stkPushFragment.accountName);
						((TextView) dialog.findViewById(R.id.tv_airtime)).setText(stkPushFragment.spName);
						((TextView) dialog.findViewById(R.id.tv_recipient_info)).setText(stkPushFragment.phoneNumber);
						((TextView) dialog.findViewById(R.id.tv_source_info)).setText(str);
						((TextView) dialog.findViewById(R.id.tv_amount_info)).setText(stkPushFragment.amount + " KES ");
						dialog.findViewById(R.id.btn_cancel).setOnClickListener(new DialogDismissListener(dialog, 1));
						// Confirm hands the dialog to ActionClickListener with kind 4, and
						// cancel goes to DialogDismissListener with kind 1.
						dialog.findViewById(R.id.btn_ok).setOnClickListener(new ActionClickListener(stkPushFragment, dialog, 4));
						dialog.show();
						// The prepared layout params are applied only after show(), once the
						// dialog window exists.
						dialog.getWindow().setAttributes(layoutParams);
						return;
					}
					errorView = stkPushFragment.amountEditText;
				}
				errorView.setError(message);
				return;
			}
			case 10: {
				TillNumberFragment tillNumberFragment = (TillNumberFragment) target;
				tillNumberFragment.amount = ViewHelpers.trimmedText(tillNumberFragment.amountEditText);
				TextView errorView;
				// The till number is read into the fragment inside the condition itself, so it is
				// stored even when it then fails validation.
				if (!Validator.isValidNumber(tillNumberFragment.tillNumber = ViewHelpers.trimmedText(tillNumberFragment.tillEditText))) {
					errorView = tillNumberFragment.tillEditText;
					message = "Enter a valid Till Number";
				} else if (!Validator.isValidNumber(tillNumberFragment.amount)) {
					errorView = tillNumberFragment.amountEditText;
					message = "Enter a valid Amount";
				} else {
					if (Integer.parseInt(tillNumberFragment.amount) >= 10) {
						// The progress dialog is static and shared. Setting it up only when it is
						// not already showing lets a repeated tap send another request without
						// rebuilding the visible dialog.
						if (!TillNumberFragment.progressDialog.isShowing()) {
							MessageDialog aDialog = TillNumberFragment.progressDialog;
							ScreenHelpers.fillDialog(aDialog, "Getting Charges", "Please wait....", false);
							aDialog.cancelListener = null;
							aDialog.confirmListener = null;
							aDialog.changeAlertType(5, false);
							TillNumberFragment.progressDialog.progressHelper.setBarColor(tillNumberFragment.getResources().getColor(R.color.colorPrimary));
							TillNumberFragment.progressDialog.progressHelper.setRimColor(tillNumberFragment.getResources().getColor(R.color.colorPrimary));
							TillNumberFragment.progressDialog.show();
						}
						// These entries build a FORECAST request, which asks for the charges on a
						// B2B payment to the till. Together with the source account left null,
						// they overwrite whatever an earlier tap put in requestParams.
						tillNumberFragment.requestParams.put(ApiKeys.TRANSACTION_TYPE, "b2b");
						tillNumberFragment.requestParams.put(ApiKeys.SERVICE_CODE, "mpesab2b");
						tillNumberFragment.requestParams.put(ApiKeys.DESTINATION, tillNumberFragment.tillNumber);
						tillNumberFragment.requestParams.put(ApiKeys.SOURCE_ACCOUNT, null);
						tillNumberFragment.requestParams.put("reqType", "FORECAST");
						tillNumberFragment.requestParams.put("sender", tillNumberFragment.sender);
						tillNumberFragment.requestParams.put(ApiKeys.AMOUNT, tillNumberFragment.amount);
						// The charges callback goes through a static field, so it must point at
						// this fragment before sendCharges. The most recently assigned listener
						// receives the response.
						ApiClient.chargesListener = tillNumberFragment;
						ApiClient.sendCharges(tillNumberFragment.getActivity(), tillNumberFragment.requestParams);
						return;
					}
					errorView = tillNumberFragment.amountEditText;
				}
				errorView.setError(message);
				return;
			}
			case 11: {
				Fragment closableFragment = (Fragment) target;
				// Closes the screen by popping the top back stack entry. Kinds 12, 13, 17 and 18
				// do the same for their own fragment types.
				closableFragment.getActivity().getSupportFragmentManager().popBackStack();
				return;
			}
			case 12: {
				Fragment loanOffersFragment = (LoanOffersFragment) target;
				loanOffersFragment.getActivity().getSupportFragmentManager().popBackStack();
				return;
			}
			case 13: {
				Fragment fragment6 = (BenefitsFragment) target;
				MessageDialog messageDialog2 = BenefitsFragment.loadingDialog;
				fragment6.getActivity().getSupportFragmentManager().popBackStack();
				return;
			}
			case 14: {
				LandeTraListFragment landeTraListFragment = (LandeTraListFragment) target;
				MessageDialog messageDialog3 = LandeTraListFragment.progressDialog;
				Objects.requireNonNull(landeTraListFragment);
				// The phone number is read from the EditText in the static phoneDialog, so that
				// dialog must have been created before this tap.
				landeTraListFragment.phoneNumber = Validator.formatPhoneNumber(landeTraListFragment.phoneNumber =
						ViewHelpers.trimmedText((EditText) LandeTraListFragment.phoneDialog.findViewById(R.id.phone_number_EditText)));
				try {
					// A formatted number such as "0712345678" becomes "254712345678". If the
					// formatted text is empty, substring(1) throws, and the catch leaves the
					// number unchanged.
					landeTraListFragment.phoneNumber = "254" + landeTraListFragment.phoneNumber.substring(1);
				} catch (IndexOutOfBoundsException e) {
				}
				// Clears the shared lookup flag before a new account lookup starts, so an earlier
				// result is not taken as this one.
				ApiKeys.lookupDone = Boolean.FALSE;
				if (!LandeTraListFragment.progressDialog.isShowing()) {
					MessageDialog messageDialog1 = LandeTraListFragment.progressDialog;
					ScreenHelpers.fillDialog(messageDialog1, "Processing", "Fetching Customer Details...", false);
					messageDialog1.cancelListener = null;
					messageDialog1.confirmListener = null;
					messageDialog1.changeAlertType(5, false);
					// The progress dialog is made non-cancelable, so it stays up until the lookup
					// response is handled.
					LandeTraListFragment.progressDialog.setCancelable(false);
					LandeTraListFragment.progressDialog.progressHelper.setBarColor(landeTraListFragment.getResources().getColor(R.color.colorPrimary));
					LandeTraListFragment.progressDialog.progressHelper.setRimColor(landeTraListFragment.getResources().getColor(R.color.colorPrimary));
					LandeTraListFragment.progressDialog.show();
				}
				landeTraListFragment.extras.put(ApiKeys.TRANSACTION_TYPE, "lookUp");
				landeTraListFragment.extras.put("phoneNumber", landeTraListFragment.phoneNumber);
				landeTraListFragment.extras.put("lookupStage", "LANDETRA");
				// The static result listener must be set to this fragment before sendMap, because
				// the response is delivered to whichever listener is assigned.
				ApiClient.resultListener = landeTraListFragment;
				ApiClient.sendMap(landeTraListFragment.getActivity(), landeTraListFragment.extras, "accountLookUp");
				// The phone entry dialog is dismissed only after the request is sent, since the
				// number was read from its EditText above.
				LandeTraListFragment.phoneDialog.dismiss();
				return;
			}
			case 15: {
				FixedDepositMenuFragment fixedDepositMenuFragment = (FixedDepositMenuFragment) target;
				// The service label is set on the menu fragment before the deposit screen opens.
				fixedDepositMenuFragment.service = "Deposit into FIXED DEPOSIT ACCOUNT";
				fixedDepositMenuFragment.openFragment(new FixedDepositDepositFragment());
				return;
			}
			case 16: {
				LockSavingsMenuFragment lockSavingsMenuFragment = (LockSavingsMenuFragment) target;
				// Members without lock savings get an explanatory dialog instead of the deposit
				// form.
				if (lockSavingsMenuFragment.hasLockSavings) {
					lockSavingsMenuFragment.serviceName = "Deposit into LOCK SAVINGS";
					lockSavingsMenuFragment.openFragment(new SavingsDepositFragment());
				} else {
					lockSavingsMenuFragment.showNoLockAccountDialog();
				}
				return;
			}
			case 17: {
				Fragment soldSharesFragment = (SoldSharesFragment) target;
				soldSharesFragment.getActivity().getSupportFragmentManager().popBackStack();
				return;
			}
			case 18: {
				Fragment standingOrderListFragment = (StandingOrderListFragment) target;
				standingOrderListFragment.getActivity().getSupportFragmentManager().popBackStack();
				return;
			}
			default: {
				ExternalStoFragment extStoFragment = (ExternalStoFragment) target;
				Objects.requireNonNull(extStoFragment);
				EditText textBox = (EditText) v;
				// Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. The picker opens on
				// today's date, with the zero-based month that DatePickerDialog expects.
				Calendar calendar = Calendar.getInstance();
				new DatePickerDialog(extStoFragment.getContext(),
                        new DatePickerListener(extStoFragment, textBox, 0), calendar.get(1), calendar.get(2), calendar.get(5)).show();
				return;
			}
        }
	}

	public DialogClickListener(Object target, int kind) {
		this.kind = kind;
		this.target = target;
	}
}
