/*
 * Handles button and field clicks for many screens through one listener type. Each instance holds
 * a kind number and a target; onClick switches on kind and casts target to the screen that kind
 * serves. The action is then one of: toggle a section, switch a segmented tab and reload its list,
 * delete the last PIN digit, validate a form and request charges, open a date picker or another
 * fragment, or pop the back stack. Several branches use static fields on the target class, such as
 * a shared progress or phone dialog. Others set a static listener on ApiClient before sending, so
 * the response reaches that screen.
 */
package app.handlers;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ixranor.kps.R;
import com.ixranor.kps.ui.activities.AboutUsActivity;
import com.ixranor.kps.ui.activities.AccountOpeningActivity;
import com.ixranor.kps.ui.activities.ChangePinActivity;
import com.ixranor.kps.ui.activities.ConfirmNewPinActivity;
import com.ixranor.kps.ui.activities.LoansActivity;
import com.ixranor.kps.ui.activities.LoginActivity;
import com.ixranor.kps.ui.activities.LandeTraActivity;
import com.ixranor.kps.ui.activities.SecurityQuestionsActivity;
import com.ixranor.kps.ui.activities.ValidateOTPActivity;

import app.standingorders.AccountProductAdapter;
import app.standingorders.DialogClickListener;
import app.standingorders.ClickRouter;
import app.fragments3.BoughtSharesFragment;
import app.dialog.PinDialogDismisser;
import config.ApiKeys;
import app.ui.fragments.BeneficiaryListFragment;
import beneficiaries.NextOfKinFormFragment;
import dialogs.MessageDialog;
import fragments.InfoFragment;
import fragments.InputFormFragment;
import app.ui.DialogUtils;
import app.loans.GuarantorFragment;
import app.loans.LoanPaymentFragment;
import app.loans.LoanRequestFragment;
import app.fragments2.AirtimeTopupFragment;
import app.fragments2.StkPushFragment;
import app.net.ApiClient;
import app.landetra.LandeTraAccountFragment;
import app.landetra.LandeTraCardFragment;
import app.landetra.LandeTraListFragment;
import app.accounts.AccountOpeningFragment;
import app.savings.FixedDepositMenuFragment;
import app.savings.FixedDepositOpenFragment;
import app.savings.LockSavingsMenuFragment;
import app.savings.OpenLockSavingsFragment;
import app.fragments3.BuySharesFragment;
import app.payments.DatePickerListener;
import app.payments.ExternalStoFragment;
import app.payments.OwnAccountStoFragment;
import app.payments.StandingOrderAmendFragment;
import app.payments.StoDateListener;
import app.util.ScreenHelpers;
import app.util.ViewHelpers;
import app.validation.Validator;

import java.util.Calendar;

import org.json.JSONObject;

public final class DispatchClickListener
implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public DispatchClickListener(Object object, int n) {
        this.kind = n;
        this.target = object;
    }

    // kind selects which screen's click action runs on target
    @Override
    public final void onClick(View view) {
        // one and zero are the tag values that mark a segment button as selected or not.
        Integer one = 1;
        int visibility = 0;
        Integer zero = 0;
        switch (this.kind) {
            case 0: {
                AboutUsActivity aboutUsActivity = (AboutUsActivity) this.target;
                View content;
                // Uses the same toggle as the about and terms sections, applied here to the vision
                // block.
                if (aboutUsActivity.visionContent.getVisibility() == 0) {
                    aboutUsActivity.visionMinimizeIcon.setImageResource(R.drawable.plus);
                    content = aboutUsActivity.visionContent;
                    visibility = 8;
                } else {
                    aboutUsActivity.visionMinimizeIcon.setImageResource(R.drawable.minus);
                    content = aboutUsActivity.visionContent;
                }
                content.setVisibility(visibility);
                return;
            }
            case 1: {
                AccountOpeningActivity accountOpeningActivity = (AccountOpeningActivity) this.target;
                // A tag of 1 means the other-accounts segment is already selected, so a repeat tap
                // does nothing. A null or non-numeric tag throws.
                if (Integer.parseInt(accountOpeningActivity.otherAccountsButton.getTag().toString()) != 1) {
                    accountOpeningActivity.myAccountsButton.setTag(zero);
                    accountOpeningActivity.otherAccountsButton.setTag(one);
                    accountOpeningActivity.miniProgressBar.setVisibility(0);
                    accountOpeningActivity.otherAccountsButton.setBackgroundResource(R.drawable.segment_control_btn);
                    accountOpeningActivity.myAccountsButton.setBackgroundResource(0);
                    // service and details go into the activity's shared request map, overwriting
                    // earlier values. The map is then serialised to JSON and passed through
                    // Validator.encode with the request key to form the body.
                    accountOpeningActivity.requestParams.put(ApiKeys.SERVICE, "account_products");
                    accountOpeningActivity.requestParams.put(ApiKeys.DETAILS, null);
                    String body = Validator.encode(ApiKeys.requestKey(), new JSONObject(accountOpeningActivity.requestParams).toString());
                    // The listener is set before the request is sent, so the response is delivered
                    // to this activity.
                    ApiClient.dashboardListener = accountOpeningActivity;
                    ApiClient.sendRequest(accountOpeningActivity.getApplicationContext(), body);
                    // The product list is emptied and a fresh adapter is attached, with item
                    // clicks going to CallbackAdapter kind 0, so rows from the previous tab are
                    // removed.
                    accountOpeningActivity.myAccounts.clear();
                    AccountProductAdapter adapter = new AccountProductAdapter(accountOpeningActivity, accountOpeningActivity.myAccounts);
                    accountOpeningActivity.accountsAdapterHelper = adapter;
                    adapter.listener = new CallbackAdapter(accountOpeningActivity, 0);
                    accountOpeningActivity.recyclerView.setAdapter(adapter);
                    accountOpeningActivity.accountsAdapterHelper.notifyDataSetChanged();
                }
                return;
            }
            case 2: {
                ChangePinActivity changePinActivity = (ChangePinActivity) this.target;
                String pin = changePinActivity.pin;
                // Acts as the PIN pad's backspace: it drops the last character of pin when there
                // is one and leaves a null or empty pin as is.
                if (pin != null && pin.length() > 0) {
                    String current = changePinActivity.pin;
                    changePinActivity.pin = current.substring(0, current.length() - 1);
                }
                // Clears the highest filled box, from four down to one, so each tap removes one
                // digit. For example, with three digits entered and pin "123", pin becomes "12",
                // box three is emptied and digit3 becomes null.
                if (changePinActivity.digit4 != null) {
                    changePinActivity.pinBoxFour.setText("");
                    changePinActivity.digit4 = null;
                } else if (changePinActivity.digit3 != null) {
                    changePinActivity.pinBoxThree.setText("");
                    changePinActivity.digit3 = null;
                } else if (changePinActivity.digit2 != null) {
                    changePinActivity.pinBoxTwo.setText("");
                    changePinActivity.digit2 = null;
                } else if (changePinActivity.digit1 != null) {
                    changePinActivity.pinBoxOne.setText("");
                    changePinActivity.digit1 = null;
                }
                return;
            }
            case 3: {
                ConfirmNewPinActivity confirmNewPinActivity = (ConfirmNewPinActivity) this.target;
                // This button enters the digit 9 through the screen's shared digit handler.
                confirmNewPinActivity.onDigitEntered("9");
                return;
            }
            case 4: {
                LoansActivity loansActivity = (LoansActivity) this.target;
                // Follows the same segment rule as account opening: a bosaButton tag of 1 means
                // the tab is already active, and the tap is ignored.
                if (Integer.parseInt(loansActivity.bosaButton.getTag().toString()) != 1) {
                    loansActivity.bosaButton.setTag(one);
                    loansActivity.fosaButton.setTag(zero);
                    loansActivity.bosaButton.setBackgroundResource(R.drawable.segment_control_btn);
                    loansActivity.fosaButton.setBackgroundResource(0);
                    // Old products are cleared and the adapter is notified before the new service
                    // name is set and loadLoanProducts runs.
                    loansActivity.loans.clear();
                    loansActivity.loansAdapter.notifyDataSetChanged();
                    loansActivity.requestParams.put(ApiKeys.SERVICE, "bosa_loan_products");
                    loansActivity.loadLoanProducts();
                }
                return;
            }
            case 5: {
                LoginActivity loginActivity = (LoginActivity) this.target;
                // Applies the same backspace logic as the change-PIN screen to the login PIN
                // fields.
                String enteredPin = loginActivity.enteredPin;
                if (enteredPin != null && enteredPin.length() > 0) {
                    String current = loginActivity.enteredPin;
                    loginActivity.enteredPin = current.substring(0, current.length() - 1);
                }
                if (loginActivity.pinFour != null) {
                    loginActivity.pinInputFour.setText("");
                    loginActivity.pinFour = null;
                } else if (loginActivity.pinThree != null) {
                    loginActivity.pinInputThree.setText("");
                    loginActivity.pinThree = null;
                } else if (loginActivity.pinTwo != null) {
                    loginActivity.pinInputTwo.setText("");
                    loginActivity.pinTwo = null;
                } else if (loginActivity.pinOne != null) {
                    loginActivity.pinInputOne.setText("");
                    loginActivity.pinOne = null;
                }
                return;
            }
            case 6: {
                LandeTraActivity landeTraActivity = (LandeTraActivity) this.target;
                landeTraActivity.onBackPressed();
                return;
            }
            case 7: {
                SecurityQuestionsActivity securityQuestionsActivity = (SecurityQuestionsActivity) this.target;
                securityQuestionsActivity.onBackPressed();
                return;
            }
            case 8: {
                ValidateOTPActivity validateOTPActivity = (ValidateOTPActivity) this.target;
                // Opens the terms link from string resources in whatever app can view it. Any
                // exception, such as no app able to handle the intent, is swallowed and the click
                // does nothing.
                try {
                    validateOTPActivity.startActivity(new Intent("android.intent.action.VIEW",
                            Uri.parse(validateOTPActivity.getString(R.string.terms_and_conditions))));
                } catch (Exception exception) {}
                return;
            }
            case 9: {
                InputFormFragment inputFormFragment = (InputFormFragment) this.target;
                // The clicked view must be an EditText; it is handed to the fragment as the tapped
                // field.
                inputFormFragment.onInputClicked((EditText) view);
                return;
            }
            case 10: {
                InfoFragment infoFragment = (InfoFragment) this.target;
                // requireActivity throws IllegalStateException when the fragment is detached,
                // whereas the other back-button branches call getActivity.
                infoFragment.requireActivity().getSupportFragmentManager().popBackStack();
                return;
            }
            case 11: {
                AccountOpeningFragment requestFormFragment = (AccountOpeningFragment) this.target;
                // Kinds 11, 13, 14, 16, 17, 18, 20 and 23 do nothing but pop the back stack of
                // their fragment's activity.
                requestFormFragment.getActivity().getSupportFragmentManager().popBackStack();
                return;
            }
            case 12: {
                AirtimeTopupFragment airtimeTopupFragment = (AirtimeTopupFragment) this.target;
                // The phone is normalised by Validator.formatPhoneNumber and the amount is
                // trimmed. Both are stored on the fragment before validation.
                airtimeTopupFragment.phoneNumber = Validator.formatPhoneNumber(airtimeTopupFragment.phoneEditText.getText().toString().trim());
                airtimeTopupFragment.amount = ViewHelpers.trimmedText(airtimeTopupFragment.amountEditText);
                TextView errorField;
                String error;
                // Checks run in this order: phone, amount format, then minimum amount. The first
                // failure puts its message on the matching field and stops.
                if (!Validator.isValidPhoneNumber(airtimeTopupFragment.phoneNumber)) {
                    errorField = airtimeTopupFragment.phoneEditText;
                    error = "Enter a valid Phone Number";
                } else if (!Validator.isValidAmount(airtimeTopupFragment.amount)) {
                    errorField = airtimeTopupFragment.amountEditText;
                    error = "Enter a valid Amount";
                } else {
                    // Amounts under 10 are refused: "5" puts "Amount Cannot be less than 10" on
                    // the amount field, while "10" proceeds. For example, phone "0700000000" is
                    // then sent as "254700000000".
                    if (Integer.parseInt(airtimeTopupFragment.amount) >= 10) {
                        // drops the first character of the number and prefixes 254
                        airtimeTopupFragment.phoneNumber = ViewHelpers.newBuilder("254").append(airtimeTopupFragment.phoneNumber.substring(1)).toString();
                        // The shared static progress dialog is filled and shown only when it is
                        // not already showing, so repeated taps don't reopen it.
                        if (!AirtimeTopupFragment.progressDialog.isShowing()) {
                            MessageDialog messageDialog = AirtimeTopupFragment.progressDialog;
                            ScreenHelpers.fillDialog(messageDialog, "Getting Charges", "Please wait....", false);
                            messageDialog.cancelListener = null;
                            messageDialog.confirmListener = null;
                            messageDialog.changeAlertType(5, false);
                            AirtimeTopupFragment.progressDialog.progressHelper.setPrimaryColor(airtimeTopupFragment.getResources().getColor(R.color.colorPrimary));
                            AirtimeTopupFragment.progressDialog.progressHelper.setSecondaryColor(airtimeTopupFragment.getResources().getColor(R.color.colorPrimary));
                            AirtimeTopupFragment.progressDialog.show();
                        }
                        // The fragment's params map receives the sp id, service, the prefixed
                        // phone, the FORECAST request type, the sender and the amount; details is
                        // put as null.
                        airtimeTopupFragment.params.put(ApiKeys.SP_ID, airtimeTopupFragment.spId);
                        airtimeTopupFragment.params.put(ApiKeys.SERVICE, airtimeTopupFragment.service);
                        airtimeTopupFragment.params.put(ApiKeys.PHONE, airtimeTopupFragment.phoneNumber);
                        airtimeTopupFragment.params.put(ApiKeys.DETAILS, null);
                        airtimeTopupFragment.params.put("reqType", "FORECAST");
                        airtimeTopupFragment.params.put("sender", airtimeTopupFragment.sender);
                        airtimeTopupFragment.params.put(ApiKeys.AMOUNT, airtimeTopupFragment.amount);
                        // Set before sendCharges so the charges response comes back to this
                        // fragment.
                        ApiClient.chargesListener = airtimeTopupFragment;
                        ApiClient.sendCharges(airtimeTopupFragment.getActivity(), airtimeTopupFragment.params);
                        return;
                    }
                    errorField = airtimeTopupFragment.amountEditText;
                    error = "Amount Cannot be less than 10";
                }
                errorField.setError(error);
                return;
            }
            case 13: {
                StkPushFragment stkPushFragment = (StkPushFragment) this.target;
                stkPushFragment.getActivity().getSupportFragmentManager().popBackStack();
                return;
            }
            case 14: {
                BeneficiaryListFragment beneficiaryListFragment = (BeneficiaryListFragment) this.target;
                beneficiaryListFragment.getActivity().getSupportFragmentManager().popBackStack();
                return;
            }
            case 15: {
                NextOfKinFormFragment nextOfKinFormFragment = (NextOfKinFormFragment) this.target;
                EditText text = (EditText) view;
                Calendar calendar = Calendar.getInstance();
                // The date picker opens on today's date: Calendar fields 1, 2 and 5 are YEAR,
                // MONTH and DAY_OF_MONTH. The tapped EditText is passed to the listener.
                new DatePickerDialog(nextOfKinFormFragment.getContext(), new app.ui.fragments.DatePickerListener(nextOfKinFormFragment, text, 0), calendar.get(1), calendar.get(2),
                        calendar.get(5)).show();
                return;
            }
            case 16: {
                GuarantorFragment guarantorFragment = (GuarantorFragment) this.target;
                guarantorFragment.getActivity().getSupportFragmentManager().popBackStack();
                return;
            }
            case 17: {
                LoanPaymentFragment loanPaymentFragment = (LoanPaymentFragment) this.target;
                loanPaymentFragment.getActivity().getSupportFragmentManager().popBackStack();
                return;
            }
            case 18: {
                LoanRequestFragment loanRequestFragment = (LoanRequestFragment) this.target;
                loanRequestFragment.getActivity().getSupportFragmentManager().popBackStack();
                return;
            }
            case 19: {
                LandeTraListFragment landeTraMenuFragment = (LandeTraListFragment) this.target;
                String transferType = landeTraMenuFragment.action;
                // action picks the transfer route, compared ignoring case. Any value other than
                // toPhone, toCard or toAccount returns without changing anything.
                if (transferType.equalsIgnoreCase("toPhone")) {
                    landeTraMenuFragment.title = "PESA SEND TO Phone";
                    landeTraMenuFragment.description = "Send to Phone Number";
                    (LandeTraListFragment.phoneDialog = new Dialog(landeTraMenuFragment.getActivity())).requestWindowFeature(Window.FEATURE_NO_TITLE);
                    LandeTraListFragment.phoneDialog.setContentView(R.layout.dialog_pesa_link_lookup);
                    LandeTraListFragment.phoneDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    LandeTraListFragment.phoneDialog.setCancelable(true);
                    // Attributes are copied from the dialog's window, width and height are set to
                    // -2 (WRAP_CONTENT), and the result is applied after show().
                    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                    DialogUtils.copyWindowAttributes(LandeTraListFragment.phoneDialog, params);
                    params.width = -2;
                    params.height = -2;
                    // The browse and OK buttons use ClickRouter and DialogClickListener, both with
                    // kind 14 and this fragment as target; cancel uses the shared dismiss
                    // listener.
                    LandeTraListFragment.phoneDialog.findViewById(R.id.btn_browse_phone_book).setOnClickListener(new ClickRouter(landeTraMenuFragment, 14));
                    LandeTraListFragment.phoneDialog.findViewById(R.id.btn_cancel).setOnClickListener(DismissClickListener.DIALOG_DISMISS);
                    LandeTraListFragment.phoneDialog.findViewById(R.id.btn_ok).setOnClickListener(new DialogClickListener(landeTraMenuFragment, 14));
                    LandeTraListFragment.phoneDialog.show();
                    LandeTraListFragment.phoneDialog.getWindow().setAttributes(params);
                } else {
                    androidx.fragment.app.DialogFragment nextFragment;
                    if (transferType.equalsIgnoreCase("toCard")) {
                        landeTraMenuFragment.title = "PESA SEND TO CARD";
                        landeTraMenuFragment.description = landeTraMenuFragment.getString(R.string.sentTocard);
                        nextFragment = new LandeTraCardFragment();
                    } else {
                        if (!transferType.equalsIgnoreCase("toAccount")) {
                            return;
                        }
                        landeTraMenuFragment.title = landeTraMenuFragment.getString(R.string.pesa_send_to_account);
                        landeTraMenuFragment.description = landeTraMenuFragment.getString(R.string.pesa_link_to_account_des);
                        nextFragment = new LandeTraAccountFragment();
                    }
                    // The card and account routes set the title and description on the list
                    // fragment before opening the chosen fragment.
                    landeTraMenuFragment.openFragment(nextFragment);
                }
                return;
            }
            case 20: {
                app.tracker.InvestmentMembershipFragment buySharesFragment = (app.tracker.InvestmentMembershipFragment) this.target;
                buySharesFragment.getActivity().getSupportFragmentManager().popBackStack();
                return;
            }
            case 21: {
                FixedDepositMenuFragment fixedDepositMenuFragment = (FixedDepositMenuFragment) this.target;
                // The service label is set on the menu fragment before the open-deposit form is
                // shown.
                fixedDepositMenuFragment.service = "OPEN FIXED DEPOSIT ACCOUNT";
                fixedDepositMenuFragment.openFragment(new FixedDepositOpenFragment());
                return;
            }
            case 22: {
                LockSavingsMenuFragment lockSavingsMenuFragment = (LockSavingsMenuFragment) this.target;
                // Without lock savings, the open form is shown. Otherwise the shared static dialog
                // says the account already exists, with PinDialogDismisser.DISMISS_TWENTY as its
                // confirm action.
                if (!lockSavingsMenuFragment.hasLockSavings) {
                    lockSavingsMenuFragment.serviceName = "OPEN LOCK SAVINGS";
                    lockSavingsMenuFragment.openFragment(new OpenLockSavingsFragment());
                } else {
                    MessageDialog messageDialog = LockSavingsMenuFragment.progressDialog;
                    ScreenHelpers.fillDialog(messageDialog, "Good news",
                            "You already have a LOCK SAVINGS ACCOUNT, enjoy the service", false);
                    messageDialog.cancelListener = null;
                    messageDialog.confirmListener = PinDialogDismisser.DISMISS_TWENTY;
                    messageDialog.changeAlertType(2, false);
                    LockSavingsMenuFragment.progressDialog.show();
                }
                return;
            }
            case 23: {
                BoughtSharesFragment boughtSharesFragment = (BoughtSharesFragment) this.target;
                boughtSharesFragment.getActivity().getSupportFragmentManager().popBackStack();
                return;
            }
            case 24: {
                OwnAccountStoFragment ownAccountStoFragment = (OwnAccountStoFragment) this.target;
                EditText text = (EditText) view;
                Calendar calendar = Calendar.getInstance();
                // Opens the same today-seeded picker as kind 15, with the ui fragments
                // DatePickerListener and flag 1.
                new DatePickerDialog(ownAccountStoFragment.getContext(), new app.ui.fragments.DatePickerListener(ownAccountStoFragment, text, 1), calendar.get(1), calendar.get(2),
                        calendar.get(5)).show();
                return;
            }
            case 25: {
                ExternalStoFragment externalStoFragment = (ExternalStoFragment) this.target;
                EditText text = (EditText) view;
                Calendar calendar = Calendar.getInstance();
                // Uses StoDateListener to write the picked date into the external standing order
                // field.
                new DatePickerDialog(externalStoFragment.getContext(), new StoDateListener(externalStoFragment, text, 1), calendar.get(1), calendar.get(2),
                        calendar.get(5)).show();
                return;
            }
            default: {
                StandingOrderAmendFragment standingOrderAmendFragment = (StandingOrderAmendFragment) this.target;
                EditText text = (EditText) view;
                Calendar calendar = Calendar.getInstance();
                // Every kind outside 0 to 25 lands here, so its target must be a
                // StandingOrderAmendFragment; the picker uses the payments DatePickerListener.
                new DatePickerDialog(standingOrderAmendFragment.getContext(), new DatePickerListener(standingOrderAmendFragment, text, 0), calendar.get(1), calendar.get(2),
                        calendar.get(5)).show();
                return;
            }
        }
    }
}
