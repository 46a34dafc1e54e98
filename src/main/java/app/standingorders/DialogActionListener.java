/*
 * Routes a click to one of fifteen branches chosen by an integer kind; target and payload are held
 * as plain Objects and cast per branch. Kind 0 opens a mini statement for an account row, and kind
 * 1 closes a dialog and launches the camera. Kinds 6 and 7 validate a guarantor's phone and
 * amount, then start an account lookup through ApiClient. Every other kind closes the confirmation
 * dialog and stacks a PinEntryFragment targeted at the originating fragment. The caller must pair
 * each kind with the matching target and payload types, or the casts throw ClassCastException.
 */
package app.standingorders;

import android.app.Dialog;
import androidx.fragment.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ixranor.kps.R;
import com.ixranor.kps.ui.activities.UserProfileActivity;
import com.ixranor.kps.ui.activities.ValidateTXNOTPActivity;

import androidx.appcompat.app.AppCompatActivity;
import config.ApiKeys;
import dialogs.MessageDialog;
import app.fragments.MiniStatementFragment;
import app.fragments.PinEntryFragment;
import app.fragments.RequestChequeFragment;
import app.fragments2.AirtimeTopupFragment;
import app.ui.DialogUtils;
import app.loans.GuarantorFragment;
import app.loans.LoanRequestFragment;
import app.loans.LoansMenuFragment;
import app.loyalty.LoyaltyTransferFragment;
import app.models.Account2;
import app.net.ApiClient;
import app.landetra.LandeTraTransferFragment;
import app.savings.FixedDepositDepositFragment;
import app.savings.OpenLockSavingsFragment;
import app.savings.SavingsDepositFragment;
import app.savings.SavingsWithdrawalFragment;
import app.transfer.AccountTransferFragment;
import app.transfer.TransferFragment;
import app.util.ScreenHelpers;
import app.util.ViewHelpers;
import app.validation.Validator;

public final class DialogActionListener implements View.OnClickListener {
    /**
     * The account for kind 0; for every other kind, the dialog that each branch dismisses first.
     */
    public final Object payload;
    /**
     * The AccountAdapter for kind 0, UserProfileActivity for kind 1, and otherwise the fragment
     * that showed the dialog.
     */
    public final Object target;
    /**
     * Selects the branch; any value outside 0 to 13 takes the default OpenLockSavingsFragment
     * branch.
     */
    public final int kind;

    @Override
    public final void onClick(View view) {
        // Message for the guarantor branches when phone and amount pass the validators but the
        // amount is below 10. The other validation failures overwrite it before it is shown.
        String error = "Amount cannot be less than 10";
        switch (this.kind) {
            case 0: {
                AccountAdapter adapter = (AccountAdapter) this.target;
                Account2 account2 = (Account2) this.payload;
                String str = account2.accountNumber;
                String str2 = account2.currency;
                // The adapter's context must be an AppCompatActivity to reach the support fragment
                // manager.
                FragmentManager supportFragmentManager = ((AppCompatActivity) adapter.context).getSupportFragmentManager();
                Fragment miniStatementFragment = new MiniStatementFragment();
                Bundle bundle = new Bundle();
                bundle.putString("account", str);
                bundle.putString("currency", str2);
                miniStatementFragment.setArguments(bundle);
                FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
                beginTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                // add, rather than replace, puts the statement over android.R.id.content and keeps
                // the current screen beneath it. The null-named back-stack entry lets Back remove
                // it.
                beginTransaction.add(android.R.id.content, miniStatementFragment, null);
                beginTransaction.addToBackStack(null);
                beginTransaction.commit();
                return;
            }
            case 1: {
                UserProfileActivity activity = (UserProfileActivity) this.target;
                Dialog dialog = (Dialog) this.payload;
                dialog.dismiss();
                // The dialog is dismissed before the capture starts, so it is gone when the
                // activity returns. The photo comes back to UserProfileActivity.onActivityResult
                // with request code 2.
                activity.startActivityForResult(new Intent("android.media.action.IMAGE_CAPTURE"), 2);
                return;
            }
            case 2: {
                Fragment fragment = (RequestChequeFragment) this.target;
                Dialog dialog = (Dialog) this.payload;
                dialog.dismiss();
                FragmentManager fragmentManager = fragment.getActivity().getSupportFragmentManager();
                Fragment pinFragment = new PinEntryFragment();
                // The cheque fragment becomes the PIN screen's target with request code 55, the
                // code its own result handling is keyed on.
                pinFragment.setTargetFragment(fragment, 55);
                FragmentTransaction transaction = ScreenHelpers.beginAnimated(fragmentManager, R.anim.slide_in, R.anim.slide_out,
                        0, 0);
                // The PIN screen is added over android.R.id.content under the caller's tag rather
                // than a tag of its own.
                transaction.add(android.R.id.content, pinFragment, fragment.getTag());
                // The transaction built by ScreenHelpers.beginAnimated with slide_in and slide_out
                // goes to DialogUtils.commitWithBackStack along with the PinEntryFragment class.
                DialogUtils.commitWithBackStack(PinEntryFragment.class, transaction);
                return;
            }
            case 3: {
                // Same PIN hand-off as kind 2, with AirtimeTopupFragment as target and request
                // code 55.
                Fragment fragment = (AirtimeTopupFragment) this.target;
                Dialog dialog = (Dialog) this.payload;
                dialog.dismiss();
                FragmentManager fragmentManager = fragment.getActivity().getSupportFragmentManager();
                Fragment pinFragment = new PinEntryFragment();
                pinFragment.setTargetFragment(fragment, 55);
                androidx.fragment.app.FragmentTransaction transaction = ScreenHelpers.beginAnimated(fragmentManager, R.anim.slide_in, R.anim.slide_out,
                        0, 0);
                transaction.add(android.R.id.content, pinFragment, fragment.getTag());
                DialogUtils.commitWithBackStack(PinEntryFragment.class, transaction);
                return;
            }
            case 4: {
                // Same PIN hand-off, with TransferFragment as target.
                Fragment fragment = (TransferFragment) this.target;
                Dialog dialog = (Dialog) this.payload;
                dialog.dismiss();
                FragmentManager fragmentManager = fragment.getActivity().getSupportFragmentManager();
                Fragment pinFragment = new PinEntryFragment();
                pinFragment.setTargetFragment(fragment, 55);
                androidx.fragment.app.FragmentTransaction transaction = ScreenHelpers.beginAnimated(fragmentManager, R.anim.slide_in, R.anim.slide_out,
                        0, 0);
                transaction.add(android.R.id.content, pinFragment, fragment.getTag());
                DialogUtils.commitWithBackStack(PinEntryFragment.class, transaction);
                return;
            }
            // The own-account transfer confirms with the PIN like the other transfers: its commit
            // waits for request 55 with the encoded PIN, which the OTP screen never returns.
            case 5: {
                Fragment fragment = (AccountTransferFragment) this.target;
                Dialog dialog = (Dialog) this.payload;
                dialog.dismiss();
                FragmentManager fragmentManager = fragment.getActivity().getSupportFragmentManager();
                Fragment pinFragment = new PinEntryFragment();
                pinFragment.setTargetFragment(fragment, 55);
                androidx.fragment.app.FragmentTransaction transaction = ScreenHelpers.beginAnimated(fragmentManager, R.anim.slide_in, R.anim.slide_out,
                        0, 0);
                transaction.add(android.R.id.content, pinFragment, fragment.getTag());
                DialogUtils.commitWithBackStack(PinEntryFragment.class, transaction);
                return;
            }
            case 6: {
                GuarantorFragment fragment = (GuarantorFragment) this.target;
                Dialog dialog = (Dialog) this.payload;
                dialog.dismiss();
                // The contact text is trimmed and normalized before any check, so validation and
                // the lookup both see the normalized form.
                fragment.phoneNumber = Validator.normalizePhoneNumber(fragment.edittextContact.getText().toString().trim());
                fragment.amount = ViewHelpers.trimmedText(fragment.editTextAmount);
                TextView errorView;
                // Checks run in order: phone, amount format, then the minimum of 10. The first
                // failure puts its message on its own field and returns without a request.
                if (!Validator.isValidPhoneNumber(fragment.phoneNumber)) {
                    errorView = fragment.edittextContact;
                    error = "Enter a Valid Phone Number";
                } else if (!Validator.isValidAmount(fragment.amount)) {
                    errorView = fragment.editTextAmount;
                    error = "Enter a valid Amount";
                } else {
                    // Example: an amount of 9 falls through to the default minimum message on
                    // editTextAmount, while 10 goes on to the lookup.
                    if (Integer.parseInt(fragment.amount) >= 10) {
                        // Replace the leading digit with the 254 country code
                        fragment.phoneNumber = ViewHelpers.newBuilder("254").append(fragment.phoneNumber.substring(1)).toString();
                        // Example: a normalized 0700000000 has become 254700000000. The amount is
                        // kept both as text and as a double, and the prefixed phone is also stored
                        // as accountName2.
                        fragment.guarantorAmount = Double.parseDouble(fragment.amount);
                        fragment.accountName2 = fragment.phoneNumber;
                        // The progress dialog is reconfigured and shown only when not already
                        // visible, so a repeated tap leaves the showing one alone. Its click
                        // listeners are cleared.
                        if (!fragment.progressDialog.isShowing()) {
                            MessageDialog progressDialog = fragment.progressDialog;
                            ScreenHelpers.fillDialog(progressDialog, "Validating Account", "Please wait.....", false);
                            progressDialog.confirmClickListener = null;
                            progressDialog.cancelClickListener = null;
                            progressDialog.changeAlertType(5, false);
                            fragment.progressDialog.progressHelper.setBarColor(fragment.getResources().getColor(R.color.colorPrimary));
                            fragment.progressDialog.progressHelper.setRimColor(fragment.getResources().getColor(R.color.colorPrimary));
                            fragment.progressDialog.show();
                        }
                        // The fragment's params map is reused across taps, so these puts overwrite
                        // earlier values; the session key is put as null.
                        fragment.params.put(ApiKeys.SERVICE_KEY, "cbslookUp");
                        fragment.params.put(ApiKeys.SESSION_KEY, null);
                        fragment.params.put("lookUpValue", fragment.phoneNumber);
                        fragment.params.put("lookUpType", "PhoneNumber");
                        // resultListener is a static field on ApiClient, so the reply goes to
                        // whichever object set it last. It is assigned before sendMap so this
                        // fragment receives the cbslookUp result.
                        ApiClient.resultListener = fragment;
                        ApiClient.sendMap(fragment.getActivity(), fragment.params, "cbslookUp");
                        return;
                    }
                    errorView = fragment.editTextAmount;
                }
                // Reached only on a validation failure; error holds the chosen message or the
                // default minimum-amount text.
                errorView.setError(error);
                return;
            }
            case 7: {
                LoansMenuFragment fragment = (LoansMenuFragment) this.target;
                Dialog dialog = (Dialog) this.payload;
                dialog.dismiss();
                // Same validate-then-lookup flow as kind 6, on LoansMenuFragment's own fields.
                // Unlike kind 6, it stores no double amount or account name before the request.
                fragment.guarantorPhone = Validator.normalizePhoneNumber(fragment.phoneInput.getText().toString().trim());
                fragment.guarantorAmount = ViewHelpers.trimmedText(fragment.amountInput);
                TextView errorView;
                if (!Validator.isValidPhoneNumber(fragment.guarantorPhone)) {
                    errorView = fragment.phoneInput;
                    error = "Enter a Valid Phone Number";
                } else if (!Validator.isValidAmount(fragment.guarantorAmount)) {
                    errorView = fragment.amountInput;
                    error = "Enter a valid Amount";
                } else {
                    // Example: a guarantorAmount of 10 passes, while 9 puts the minimum-amount
                    // message on amountInput.
                    if (Integer.parseInt(fragment.guarantorAmount) >= 10) {
                        // Replace the leading digit with the 254 country code
                        fragment.guarantorPhone = ViewHelpers.newBuilder("254").append(fragment.guarantorPhone.substring(1)).toString();
                        if (!fragment.progressDialog.isShowing()) {
                            MessageDialog progressDialog = fragment.progressDialog;
                            ScreenHelpers.fillDialog(progressDialog, "Validating Account", "Please wait.....", false);
                            progressDialog.confirmClickListener = null;
                            progressDialog.cancelClickListener = null;
                            progressDialog.changeAlertType(5, false);
                            fragment.progressDialog.progressHelper.setBarColor(fragment.getResources().getColor(R.color.colorPrimary));
                            fragment.progressDialog.progressHelper.setRimColor(fragment.getResources().getColor(R.color.colorPrimary));
                            fragment.progressDialog.show();
                        }
                        fragment.requestParams.put(ApiKeys.SERVICE_KEY, "cbslookUp");
                        fragment.requestParams.put(ApiKeys.SESSION_KEY, null);
                        fragment.requestParams.put("lookUpValue", fragment.guarantorPhone);
                        fragment.requestParams.put("lookUpType", "PhoneNumber");
                        // Registers LoansMenuFragment as the static result listener before
                        // sending, so the lookup reply reaches it.
                        ApiClient.resultListener = fragment;
                        ApiClient.sendMap(fragment.getActivity(), fragment.requestParams, "cbslookUp");
                        return;
                    }
                    errorView = fragment.amountInput;
                }
                errorView.setError(error);
                return;
            }
            case 8: {
                Fragment fragment = (LoanRequestFragment) this.target;
                Dialog dialog = (Dialog) this.payload;
                dialog.dismiss();
                FragmentManager fragmentManager = fragment.getActivity().getSupportFragmentManager();
                Fragment pinFragment = new PinEntryFragment();
                // Same PIN hand-off, with LoanRequestFragment as target and request code 55.
                pinFragment.setTargetFragment(fragment, 55);
                FragmentTransaction transaction = ScreenHelpers.beginAnimated(fragmentManager, R.anim.slide_in, R.anim.slide_out,
                        0, 0);
                transaction.add(android.R.id.content, pinFragment, fragment.getTag());
                DialogUtils.commitWithBackStack(PinEntryFragment.class, transaction);
                return;
            }
            case 9: {
                Fragment fragment = (LoyaltyTransferFragment) this.target;
                Dialog dialog = (Dialog) this.payload;
                dialog.dismiss();
                FragmentManager fragmentManager = fragment.getActivity().getSupportFragmentManager();
                Fragment pinFragment = new PinEntryFragment();
                // Same PIN hand-off, with LoyaltyTransferFragment as target.
                pinFragment.setTargetFragment(fragment, 55);
                FragmentTransaction transaction = ScreenHelpers.beginAnimated(fragmentManager, R.anim.slide_in, R.anim.slide_out,
                        0, 0);
                transaction.add(android.R.id.content, pinFragment, fragment.getTag());
                DialogUtils.commitWithBackStack(PinEntryFragment.class, transaction);
                return;
            }
            case 10: {
                Fragment fragment = (LandeTraTransferFragment) this.target;
                Dialog dialog = (Dialog) this.payload;
                dialog.dismiss();
                FragmentManager fragmentManager = fragment.getActivity().getSupportFragmentManager();
                Fragment pinFragment = new PinEntryFragment();
                // Same PIN hand-off, with LandeTraTransferFragment as target.
                pinFragment.setTargetFragment(fragment, 55);
                FragmentTransaction transaction = ScreenHelpers.beginAnimated(fragmentManager, R.anim.slide_in, R.anim.slide_out,
                        0, 0);
                transaction.add(android.R.id.content, pinFragment, fragment.getTag());
                DialogUtils.commitWithBackStack(PinEntryFragment.class, transaction);
                return;
            }
            case 11: {
                Fragment fragment = (FixedDepositDepositFragment) this.target;
                Dialog dialog = (Dialog) this.payload;
                dialog.dismiss();
                FragmentManager fragmentManager = fragment.getActivity().getSupportFragmentManager();
                Fragment pinFragment = new PinEntryFragment();
                // Same PIN hand-off, with FixedDepositDepositFragment as target.
                pinFragment.setTargetFragment(fragment, 55);
                FragmentTransaction transaction = ScreenHelpers.beginAnimated(fragmentManager, R.anim.slide_in, R.anim.slide_out,
                        0, 0);
                transaction.add(android.R.id.content, pinFragment, fragment.getTag());
                DialogUtils.commitWithBackStack(PinEntryFragment.class, transaction);
                return;
            }
            case 12: {
                Fragment fragment = (SavingsWithdrawalFragment) this.target;
                Dialog dialog = (Dialog) this.payload;
                dialog.dismiss();
                FragmentManager fragmentManager = fragment.getActivity().getSupportFragmentManager();
                Fragment pinFragment = new PinEntryFragment();
                // Same PIN hand-off, with SavingsWithdrawalFragment as target.
                pinFragment.setTargetFragment(fragment, 55);
                FragmentTransaction transaction = ScreenHelpers.beginAnimated(fragmentManager, R.anim.slide_in, R.anim.slide_out,
                        0, 0);
                transaction.add(android.R.id.content, pinFragment, fragment.getTag());
                DialogUtils.commitWithBackStack(PinEntryFragment.class, transaction);
                return;
            }
            case 13: {
                Fragment fragment = (SavingsDepositFragment) this.target;
                Dialog dialog = (Dialog) this.payload;
                dialog.dismiss();
                FragmentManager fragmentManager = fragment.getActivity().getSupportFragmentManager();
                Fragment pinFragment = new PinEntryFragment();
                // Same PIN hand-off, with SavingsDepositFragment as target.
                pinFragment.setTargetFragment(fragment, 55);
                FragmentTransaction transaction = ScreenHelpers.beginAnimated(fragmentManager, R.anim.slide_in, R.anim.slide_out,
                        0, 0);
                transaction.add(android.R.id.content, pinFragment, fragment.getTag());
                DialogUtils.commitWithBackStack(PinEntryFragment.class, transaction);
                return;
            }
            default: {
                // Any kind outside 0 to 13 lands here, so the target must be an
                // OpenLockSavingsFragment.
                Fragment fragment = (OpenLockSavingsFragment) this.target;
                Dialog dialog = (Dialog) this.payload;
                dialog.dismiss();
                FragmentManager fragmentManager = fragment.getActivity().getSupportFragmentManager();
                Fragment pinFragment = new PinEntryFragment();
                pinFragment.setTargetFragment(fragment, 55);
                FragmentTransaction transaction = ScreenHelpers.beginAnimated(fragmentManager, R.anim.slide_in, R.anim.slide_out,
                        0, 0);
                transaction.add(android.R.id.content, pinFragment, fragment.getTag());
                DialogUtils.commitWithBackStack(PinEntryFragment.class, transaction);
                return;
            }
        }
    }

    /**
     * Argument order is target, payload, kind; for example, AccountAdapter passes the adapter, the
     * account and 0.
     */
    public DialogActionListener(Object obj, Object obj2, int i) {
        this.kind = i;
        this.target = obj;
        this.payload = obj2;
    }
}
