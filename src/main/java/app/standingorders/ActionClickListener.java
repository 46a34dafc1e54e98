/*
 * Routes taps on list rows and on confirmation-dialog buttons to the action that belongs to them,
 * picking the branch from an integer kind fixed at construction. The host object and an extra
 * value are stored untyped and cast inside each branch, so the kind passed in must match what
 * target and payload really are, or the cast throws ClassCastException. Most branches close the
 * dialog and push a PinEntryFragment that reports back to the host. Kinds 4 and 6 instead fill the
 * host's request map and send it through ApiClient, after pointing a static ApiClient listener at
 * the host.
 */
package app.standingorders;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.fragments.FullStatementFragment;
import app.fragments.PinEntryFragment;

import app.fragments2.BillsPaymentFragment;
import app.fragments2.StkPushFragment;
import app.fragments2.TillNumberFragment;

import app.fragments3.SellSharesFragment;

import app.loans.LoanGuarantorFragment;
import app.loans.LoanOffersFragment;
import app.loans.LoanPaymentFragment;

import app.net.ApiClient;

import app.payments.OwnAccountStoFragment;
import app.payments.StandingOrderAmendFragment;

import app.landetra.LandeTraAccountFragment;
import app.landetra.LandeTraTransferFragment2;

import app.savings.FixedDepositOpenFragment;
import app.savings.WithdrawLockSavingsFragment;

import app.ui.saved.SavedBillsAdapter;
import app.ui.saved.SavedEftAdapter;

import com.ixranor.kps.R;

import org.json.JSONObject;

import androidx.appcompat.app.AppCompatActivity;

import dialogs.MessageDialog;

import config.ApiKeys;

import app.model.ApiResult;
import app.model.UserProfile;

import app.models.Account2;

import app.validation.Validator;

/**
 * One class serves many click sites, and each site picks a kind. Adding a site means adding a case
 * here under a kind no other site uses.
 */
public final class ActionClickListener implements View.OnClickListener {

    /**
     * Selects the switch branch in onClick. Values 0 to 14 have their own case, and any other
     * value falls to the default branch.
     */
    public final int kind;
    /**
     * The object that owns the clicked view, such as an adapter or a fragment. Its runtime type
     * must match the type the chosen kind casts it to.
     */
    public final Object target;
    /**
     * The data for the branch: the row item for kinds 0 to 2, or the confirmation Dialog to close
     * for every other kind.
     */
    public final Object payload;

    /**
     * The arguments come in the order target, payload, kind, which differs from the order the
     * fields are declared in.
     */
    public ActionClickListener(Object target, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View v) {
        // Every branch ends in break and returns nothing, so one tap runs exactly one branch.
        switch (kind) {
            case 0:
                // The adapter's context is cast to AppCompatActivity, so this branch works only
                // when the adapter was built with an activity context.
                AccountAdapter outer0 = (AccountAdapter) target;
                Account2 account = (Account2) payload;
                String accountNumber, currency;
                accountNumber = account.account;
                currency = account.currency;
                FragmentManager fm = ((AppCompatActivity) outer0.context).getSupportFragmentManager();
                Fragment fragment = new FullStatementFragment();
                Bundle bundle = new Bundle();
                bundle.putString("account", accountNumber);
                bundle.putString("currency", currency);
                fragment.setArguments(bundle);
                FragmentTransaction ft = fm.beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                // add, not replace, lays the statement screen over whatever already fills the
                // content view. addToBackStack(null) lets Back pop it and show the list again.
                ft.add(android.R.id.content, fragment);
                ft.addToBackStack(null);
                ft.commit();
                break;
            case 1:
                SavedBillsAdapter outer1 = (SavedBillsAdapter) target;
                ApiResult item1 = (ApiResult) payload;

                // With no listener registered, the tap is ignored and selectable keeps its old
                // value.
                if (outer1.listener != null) {
                    // selectable is cleared before the callback runs, so the listener already sees
                    // the adapter as not selectable and gets false as the third argument.
                    outer1.selectable = false;
                    outer1.listener.handleItemAction(item1.code, item1, outer1.selectable);
                }
                break;
            case 2:
                SavedEftAdapter outer2 = (SavedEftAdapter) target;
                UserProfile item2 = (UserProfile) payload;
                if (outer2.listener != null) {
                    outer2.selectable = false;
                    outer2.listener.confirmDelete(item2.id, item2, outer2.selectable);
                }
                break;
            case 3:
                BillsPaymentFragment outer3 = (BillsPaymentFragment) target;
                Dialog dialog3 = (Dialog) payload;

                // The confirmation dialog is dismissed first so it does not stay on screen beneath
                // the PIN entry.
                dialog3.dismiss();

                FragmentManager fm3 = outer3.getActivity().getSupportFragmentManager();
                Fragment fom3 = new PinEntryFragment();

                // Making the host the target fragment with request code 55 is how the PIN screen
                // returns its result. The host tells this result apart from others by that code.
                fom3.setTargetFragment(outer3, 55);
                FragmentTransaction ft3 = fm3.beginTransaction();
                // Only the enter and exit animations are set. The pop animations are 0, so Back
                // removes the PIN screen without animation.
                ft3.setCustomAnimations(R.anim.slide_in, R.anim.slide_out, 0, 0);
                // The PIN fragment reuses the host's tag. Its back stack entry is named after
                // PinEntryFragment, so it can be popped by that name.
                ft3.add(android.R.id.content, fom3, outer3.getTag());
                ft3.addToBackStack(PinEntryFragment.class.getName());
                ft3.commit();
                break;
            case 4:
                StkPushFragment outer4 = (StkPushFragment) target;
                final Dialog dialog4 = (Dialog) payload;

                dialog4.dismiss();
                // The shared progress dialog is set up and shown only when it is not already
                // visible. A second tap while a request is pending therefore does not reset its
                // message.
                if (!outer4.progressDialog.isShowing()) {
                    MessageDialog progressDialog4 = outer4.progressDialog;
                    progressDialog4.setMessage("Sending Request", "Please wait....", false);
                    progressDialog4.positiveListener = null;
                    progressDialog4.negativeListener = null;
                    // Both listeners are nulled and type 5 is set before show, so the dialog has
                    // no button actions while the request runs.
                    progressDialog4.setType(5, false);
                    MessageDialog.ButtonColors colors = progressDialog4.buttonColors;

                    colors.setPositiveColor(outer4.getResources().getColor(R.color.colorPrimary));
                    colors.setNegativeColor(outer4.getResources().getColor(R.color.colorPrimary));
                    progressDialog4.show();
                }
                // set post params
                outer4.requestParams.put(ApiKeys.KEY_SP_ID, outer4.spId);
                outer4.requestParams.put("service", "mcheckout");
                outer4.requestParams.put(ApiKeys.KEY_ACCOUNT, outer4.accountName);
                // KEY_VALUE is put as null on every tap, so any value an earlier request left in
                // this fragment-held map is overwritten.
                outer4.requestParams.put(ApiKeys.KEY_VALUE, null);
                outer4.requestParams.put("reqType", "INSERT");
                outer4.requestParams.put("serviceProvider", "safcom");
                outer4.requestParams.put("transactionAccount", "cbs");
                outer4.requestParams.put("sender", outer4.phoneNumber);
                outer4.requestParams.put(ApiKeys.KEY_EXTRA, outer4.amount);

                // The whole parameter map is turned into JSON and encrypted with ApiKeys.getKey().
                // Every put above must happen before this line, or that parameter is left out of
                // what is sent.
                String sendParams4 = Validator.encrypt(ApiKeys.getKey(), new JSONObject(outer4.requestParams).toString());
                // set request callback
                ApiClient.dashboardListener = outer4;
                // call api
                ApiClient.sendRequest(outer4.getActivity(), sendParams4);
                break;
            case 5:
                // These are the same steps as kind 3, and only the host fragment type differs. The
                // same holds for kinds 7 to 14 and for the default branch.
                TillNumberFragment outer5 = (TillNumberFragment) target;
                Dialog dialog5 = (Dialog) payload;
                dialog5.dismiss();
                FragmentManager fm5 = outer5.getActivity().getSupportFragmentManager();
                Fragment fom5 = new PinEntryFragment();

                fom5.setTargetFragment(outer5, 55);
                FragmentTransaction ft5 = fm5.beginTransaction();
                ft5.setCustomAnimations(R.anim.slide_in, R.anim.slide_out, 0, 0);
                ft5.add(android.R.id.content, fom5, outer5.getTag());
                ft5.addToBackStack(PinEntryFragment.class.getName());
                ft5.commit();
                break;
            case 6:
                LoanGuarantorFragment outer6 = (LoanGuarantorFragment) target;
                Dialog dialog6 = (Dialog) payload;

                dialog6.dismiss();
                // Despite their names, customerName holds the formatted phone from phoneInput and
                // loanType holds the amount text. Both are read fresh from the inputs on each tap.
                outer6.customerName = Validator.formatPhone(outer6.phoneInput.getText().toString().trim());

                outer6.loanType = outer6.amountInput.getText().toString().trim();
                // The checks run in order and stop at the first failure, putting the error on the
                // field at fault. No request is sent unless all three pass.
                if (!Validator.isValidPhone(outer6.customerName)) {
                    outer6.phoneInput.setError("Enter a Valid Phone Number");
                } else if (!Validator.isValidAmount(outer6.loanType)) {
                    outer6.amountInput.setError("Enter a valid Amount");
                } else if (Float.parseFloat(outer6.loanType) < 10) {
                    outer6.amountInput.setError("Amount cannot be less than 10");
                } else {
                    // The first character is replaced with "254", so "0123456789" becomes
                    // "254123456789". pendingAmount and pendingPhone keep these values on the
                    // fragment once the request is sent.
                    outer6.customerName = "254" + outer6.customerName.substring(1);
                    outer6.pendingAmount = Double.parseDouble(outer6.loanType);
                    outer6.pendingPhone = outer6.customerName;

                    if (!outer6.progressDialog.isShowing()) {
                        MessageDialog progressDialog6 = outer6.progressDialog;
                        progressDialog6.setMessage("Validating Account", "Please wait.....", false);
                        progressDialog6.positiveListener = null;
                        progressDialog6.negativeListener = null;
                        progressDialog6.setType(5, false);
                        MessageDialog.ButtonColors colors6 = progressDialog6.buttonColors;

                        colors6.setPositiveColor(outer6.getResources().getColor(R.color.colorPrimary));
                        colors6.setNegativeColor(outer6.getResources().getColor(R.color.colorPrimary));
                        progressDialog6.show();
                    }
                    // set post params
                    outer6.requestParamsMap.put(ApiKeys.KEY_ACTION, "cbslookUp");
                    outer6.requestParamsMap.put(ApiKeys.KEY_VALUE, null);
                    outer6.requestParamsMap.put("lookUpValue", outer6.customerName);
                    outer6.requestParamsMap.put("lookUpType", "PhoneNumber");
                    // set request callback
                    ApiClient.resultListener = outer6;
                    // call api
                    ApiClient.sendMap(outer6.getActivity(), outer6.requestParamsMap, "cbslookUp");
                }
                break;
            case 7:
                LoanPaymentFragment outer7 = (LoanPaymentFragment) target;
                Dialog dialog7 = (Dialog) payload;
                dialog7.dismiss();
                FragmentManager fm7 = outer7.getActivity().getSupportFragmentManager();
                Fragment fom7 = new PinEntryFragment();

                fom7.setTargetFragment(outer7, 55);
                FragmentTransaction ft7 = fm7.beginTransaction();
                ft7.setCustomAnimations(R.anim.slide_in, R.anim.slide_out, 0, 0);
                ft7.add(android.R.id.content, fom7, outer7.getTag());
                ft7.addToBackStack(PinEntryFragment.class.getName());
                ft7.commit();
                break;
            case 8:
                LoanOffersFragment outer8 = (LoanOffersFragment) target;
                Dialog dialog8 = (Dialog) payload;
                dialog8.dismiss();
                FragmentManager fm8 = outer8.getActivity().getSupportFragmentManager();
                Fragment fom8 = new PinEntryFragment();

                fom8.setTargetFragment(outer8, 55);
                FragmentTransaction ft8 = fm8.beginTransaction();
                ft8.setCustomAnimations(R.anim.slide_in, R.anim.slide_out, 0, 0);
                ft8.add(android.R.id.content, fom8, outer8.getTag());
                ft8.addToBackStack(PinEntryFragment.class.getName());
                ft8.commit();
                break;
            case 9:
                // LandeTraAccountFragment, or LandeTraCardFragment (same flow)
                Fragment outer9 = (Fragment) target;
                Dialog dialog9 = (Dialog) payload;
                dialog9.dismiss();
                FragmentManager fm9 = outer9.getActivity().getSupportFragmentManager();
                Fragment fom9 = new PinEntryFragment();

                fom9.setTargetFragment(outer9, 55);
                FragmentTransaction ft9 = fm9.beginTransaction();
                ft9.setCustomAnimations(R.anim.slide_in, R.anim.slide_out, 0, 0);
                ft9.add(android.R.id.content, fom9, outer9.getTag());
                ft9.addToBackStack(PinEntryFragment.class.getName());
                ft9.commit();
                break;
            case 10:
                LandeTraTransferFragment2 outer10 = (LandeTraTransferFragment2) target;
                Dialog dialog10 = (Dialog) payload;
                dialog10.dismiss();
                FragmentManager fm10 = outer10.getActivity().getSupportFragmentManager();
                Fragment fom10 = new PinEntryFragment();

                fom10.setTargetFragment(outer10, 55);
                FragmentTransaction ft10 = fm10.beginTransaction();
                ft10.setCustomAnimations(R.anim.slide_in, R.anim.slide_out, 0, 0);
                ft10.add(android.R.id.content, fom10, outer10.getTag());
                ft10.addToBackStack(PinEntryFragment.class.getName());
                ft10.commit();
                break;
            case 11:
                FixedDepositOpenFragment outer11 = (FixedDepositOpenFragment) target;
                Dialog dialog11 = (Dialog) payload;
                dialog11.dismiss();
                FragmentManager fm11 = outer11.getActivity().getSupportFragmentManager();
                Fragment fom11 = new PinEntryFragment();

                fom11.setTargetFragment(outer11, 55);
                FragmentTransaction ft11 = fm11.beginTransaction();
                ft11.setCustomAnimations(R.anim.slide_in, R.anim.slide_out, 0, 0);
                ft11.add(android.R.id.content, fom11, outer11.getTag());
                ft11.addToBackStack(PinEntryFragment.class.getName());
                ft11.commit();
                break;
            case 12:
                WithdrawLockSavingsFragment outer12 = (WithdrawLockSavingsFragment) target;
                Dialog dialog12 = (Dialog) payload;
                dialog12.dismiss();
                FragmentManager fm12 = outer12.getActivity().getSupportFragmentManager();
                Fragment fom12 = new PinEntryFragment();

                fom12.setTargetFragment(outer12, 55);
                FragmentTransaction ft12 = fm12.beginTransaction();
                ft12.setCustomAnimations(R.anim.slide_in, R.anim.slide_out, 0, 0);
                ft12.add(android.R.id.content, fom12, outer12.getTag());
                ft12.addToBackStack(PinEntryFragment.class.getName());
                ft12.commit();
                break;
            case 13:
                SellSharesFragment outer13 = (SellSharesFragment) target;
                Dialog dialog13 = (Dialog) payload;
                dialog13.dismiss();
                FragmentManager fm13 = outer13.getActivity().getSupportFragmentManager();
                Fragment fom13 = new PinEntryFragment();

                fom13.setTargetFragment(outer13, 55);
                FragmentTransaction ft13 = fm13.beginTransaction();
                ft13.setCustomAnimations(R.anim.slide_in, R.anim.slide_out, 0, 0);
                ft13.add(android.R.id.content, fom13, outer13.getTag());
                ft13.addToBackStack(PinEntryFragment.class.getName());
                ft13.commit();
                break;
            case 14:
                StandingOrderAmendFragment outer14 = (StandingOrderAmendFragment) target;
                Dialog dialog14 = (Dialog) payload;
                dialog14.dismiss();
                FragmentManager fm14 = outer14.getActivity().getSupportFragmentManager();
                Fragment fom14 = new PinEntryFragment();
                fom14.setTargetFragment(outer14, 55);
                FragmentTransaction ft14 = fm14.beginTransaction();
                ft14.setCustomAnimations(R.anim.slide_in, R.anim.slide_out, 0, 0);
                ft14.add(android.R.id.content, fom14, outer14.getTag());
                ft14.addToBackStack(PinEntryFragment.class.getName());
                ft14.commit();

                break;
            // Any kind outside 0 to 14 lands here, so the target must then be an
            // OwnAccountStoFragment or the cast throws.
            default:
                OwnAccountStoFragment outer15 = (OwnAccountStoFragment) target;
                Dialog dialog15 = (Dialog) payload;
                dialog15.dismiss();
                FragmentManager fm15 = outer15.getActivity().getSupportFragmentManager();
                Fragment fom15 = new PinEntryFragment();
                fom15.setTargetFragment(outer15, 55);
                FragmentTransaction ft15 = fm15.beginTransaction();
                ft15.setCustomAnimations(R.anim.slide_in, R.anim.slide_out, 0, 0);
                ft15.add(android.R.id.content, fom15, outer15.getTag());
                ft15.addToBackStack(PinEntryFragment.class.getName());
                ft15.commit();

                break;
        }
    }
}
