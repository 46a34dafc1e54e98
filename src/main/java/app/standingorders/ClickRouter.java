package app.standingorders;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;

import com.ixranor.kps.R;
import com.ixranor.kps.ui.activities.AboutUsActivity;
import com.ixranor.kps.ui.activities.AccountOpeningActivity;
import com.ixranor.kps.ui.activities.ChangePinActivity;
import com.ixranor.kps.ui.activities.ContactUsActivity;
import com.ixranor.kps.ui.activities.LoansActivity;
import com.ixranor.kps.ui.activities.LoginActivity;
import com.ixranor.kps.ui.activities.NewPinActivity;
import com.ixranor.kps.ui.activities.SavingsActivity;

import app.fragments.BalanceFragment;
import app.loans.LoanGuarantorFragment;
import app.payments.OwnAccountStoFragment;
import app.payments.StoDateListener;
import app.landetra.LandeTraListFragment;
import app.registration.RegistrationStepThreeFragment;
import app.savings.FixedDepositMenuFragment;
import app.savings.LockSavingsMenuFragment;
import app.savings.SavingsWithdrawalFragment;
import app.savings.WithdrawLockSavingsFragment;
import app.screens.RefundsTrackerFragment;
import app.tracker.ChequeBookFragment;
import app.ui.fragments.DatePickerListener;
import app.ui.fragments.NextOfKinListFragment;
import app.ui.fragments.UpdateBeneficiaryFragment;

import java.util.Calendar;

import config.ApiKeys;
import app.models.Branch;

/**
 * One click listener shared by many screens. The action code picks the branch, and the target must
 * be the type that branch casts to, or the click throws ClassCastException. Any code outside 0 to
 * 18 falls into the default branch.
 */
public final class ClickRouter implements View.OnClickListener {
    // Selects which screen's click handling runs for the target object
    public final int action;
    public final Object target;

    /**
     * The target comes first and the action code second.
     */
    public ClickRouter(Object obj, int i) {
        this.action = i;
        this.target = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                Branch branch = (Branch) this.target;
                // Opens a map on a "loc:latitude,longitude" query. For example, latitude -1.5 and
                // longitude 36.5 give "loc:-1.5,36.5". The intent is started from the clicked
                // view's context, not from the target.
                Uri parse = Uri.parse("http://maps.google.com/maps?q=loc:" + branch.latitude + "," + branch.longitude);
                Intent intent = new Intent("android.intent.action.VIEW", parse);
                view.getContext().startActivity(intent);
                return;
            case 1:
                AboutUsActivity aboutUsActivity = (AboutUsActivity) this.target;
                // Visibility 0 is VISIBLE and 8 is GONE. Each click flips the mission text and
                // swaps the plus/minus icon to match.
                if (aboutUsActivity.missionContent.getVisibility() == 0) {
                    aboutUsActivity.missionMinimizeIcon.setImageResource(R.drawable.plus);
                    aboutUsActivity.missionContent.setVisibility(8);
                    return;
                } else {
                    aboutUsActivity.missionMinimizeIcon.setImageResource(R.drawable.minus);
                    aboutUsActivity.missionContent.setVisibility(0);
                    return;
                }
            case 2:
                AccountOpeningActivity accountOpeningActivity = (AccountOpeningActivity) this.target;
                // A tag of 1 marks the selected segment. The tag must hold an integer string or
                // parseInt throws. Clicking the segment that is already selected does nothing.
                if (Integer.parseInt(accountOpeningActivity.myAccountsButton.getTag().toString()) != 1) {
                    accountOpeningActivity.myAccountsButton.setTag(1);
                    accountOpeningActivity.otherAccountsButton.setTag(0);
                    accountOpeningActivity.miniProgressBar.setVisibility(8);
                    accountOpeningActivity.myAccountsButton.setBackgroundResource(R.drawable.segment_control_btn);
                    accountOpeningActivity.otherAccountsButton.setBackgroundResource(0);
                    // A new adapter is built on every switch and replaces the one already on the
                    // list.
                    accountOpeningActivity.accountsAdapter = new AccountTypeAdapter(accountOpeningActivity, accountOpeningActivity.otherAccounts);
                    accountOpeningActivity.recyclerView.setAdapter(accountOpeningActivity.accountsAdapter);
                    accountOpeningActivity.accountsAdapter.notifyDataSetChanged();
                    return;
                }
                return;
            case 3:
                ChangePinActivity changePinActivity = (ChangePinActivity) this.target;
                Intent intent2 = new Intent(changePinActivity, NewPinActivity.class);
                // The extra is added before clearPin runs, so the next screen gets the digits
                // entered here.
                intent2.putExtra("oldpassword", changePinActivity.pin);
                changePinActivity.startActivity(intent2);
                changePinActivity.clearPin();
                return;
            case 4:
                ContactUsActivity contactUsActivity = (ContactUsActivity) this.target;
                contactUsActivity.openLink("https://www.linkedin.com/example-org");
                return;
            case 5:
                LoansActivity loansActivity = (LoansActivity) this.target;
                // This follows the same segment rule: tag 1 means selected, and a repeat click is
                // ignored.
                if (Integer.parseInt(loansActivity.fosaButton.getTag().toString()) != 1) {
                    loansActivity.fosaButton.setBackgroundResource(R.drawable.segment_control_btn);
                    loansActivity.fosaButton.setTag(1);
                    loansActivity.bosaButton.setTag(0);
                    loansActivity.bosaButton.setBackgroundResource(0);
                    // The list is emptied and redrawn before the request, so the other segment's
                    // products are not shown while loading.
                    loansActivity.loans.clear();
                    loansActivity.loansAdapter.notifyDataSetChanged();
                    loansActivity.requestParams.put(ApiKeys.PRODUCT_TYPE, "fosa_loan_products");
                    loansActivity.loadLoanProducts();
                    return;
                }
                return;
            case 6:
                LoginActivity loginActivity = (LoginActivity) this.target;
                // The stored password is re-read on every click, before the prompt shows. When
                // nothing is saved it is an empty string.
                loginActivity.savedPassword = PreferenceManager.getDefaultSharedPreferences(loginActivity).getString("pref_password", "");
                loginActivity.biometricPrompt.authenticate(loginActivity.promptInfo);
                return;
            case 7:
                NewPinActivity newPinActivity = (NewPinActivity) this.target;
                // Acts as backspace. It drops the last PIN character if there is one, then blanks
                // the highest filled digit box, fourth first. A null or empty PIN stays unchanged,
                // but one box is still cleared.
                String str = newPinActivity.pin;
                if (str != null && str.length() > 0) {
                    String str2 = newPinActivity.pin;
                    newPinActivity.pin = str2.substring(0, str2.length() - 1);
                }
                if (newPinActivity.fourthDigit != null) {
                    newPinActivity.fourthDigitInput.setText("");
                    newPinActivity.fourthDigit = null;
                    return;
                }
                if (newPinActivity.thirdDigit != null) {
                    newPinActivity.thirdDigitInput.setText("");
                    newPinActivity.thirdDigit = null;
                    return;
                } else if (newPinActivity.secondDigit != null) {
                    newPinActivity.secondDigitInput.setText("");
                    newPinActivity.secondDigit = null;
                    return;
                } else {
                    if (newPinActivity.firstDigit != null) {
                        newPinActivity.firstDigitInput.setText("");
                        newPinActivity.firstDigit = null;
                        return;
                    }
                    return;
                }
            case 8:
                SavingsActivity savingsActivity = (SavingsActivity) this.target;
                savingsActivity.replaceFragment(new FixedDepositMenuFragment());
                return;
            case 9:
                ((BalanceFragment) this.target).flipper.showNext();
                return;
            case 10:
                NextOfKinListFragment nextOfKinListFragment = (NextOfKinListFragment) this.target;
                nextOfKinListFragment.getActivity().getSupportFragmentManager().popBackStack();
                return;
            case 11:
                UpdateBeneficiaryFragment updateBeneficiaryFragment = (UpdateBeneficiaryFragment) this.target;
                EditText editText = (EditText) view;
                // Fields 1, 2 and 5 are YEAR, MONTH (zero-based) and DAY_OF_MONTH, so the picker
                // opens on today. The clicked view must be an EditText, because it is passed to
                // the listener.
                Calendar calendar = Calendar.getInstance();
                new DatePickerDialog(updateBeneficiaryFragment.getContext(), new DatePickerListener(updateBeneficiaryFragment, editText, 0), calendar.get(1), calendar.get(2), calendar.get(5)).show();
                return;
            case 12:
                LoanGuarantorFragment loanGuarantorFragment = (LoanGuarantorFragment) this.target;
                loanGuarantorFragment.getActivity().getSupportFragmentManager().popBackStack();
                return;
            case 13:
                RefundsTrackerFragment refundsTrackerFragment = (RefundsTrackerFragment) this.target;
                refundsTrackerFragment.getActivity().getSupportFragmentManager().popBackStack();
                return;
            case 14:
                LandeTraListFragment landeTraListFragment = (LandeTraListFragment) this.target;
                // Request code 20 must match the code checked when the picked phone contact comes
                // back.
                landeTraListFragment.startActivityForResult(new Intent("android.intent.action.PICK", ContactsContract.CommonDataKinds.Phone.CONTENT_URI), 20);
                return;
            case 15:
                ChequeBookFragment chequeBookFragment = (ChequeBookFragment) this.target;
                chequeBookFragment.getActivity().getSupportFragmentManager().popBackStack();
                return;
            case 16:
                RegistrationStepThreeFragment registrationStepThreeFragment = (RegistrationStepThreeFragment) this.target;
                EditText editText2 = (EditText) view;
                // The picker setup is the same as for the beneficiary date: it opens on today and
                // the clicked view must be an EditText.
                Calendar calendar2 = Calendar.getInstance();
                new DatePickerDialog(registrationStepThreeFragment.getContext(), new DatePickerListener(registrationStepThreeFragment, editText2, 1), calendar2.get(1), calendar2.get(2), calendar2.get(5)).show();
                return;
            case 17:
                FixedDepositMenuFragment safeActivity = (FixedDepositMenuFragment) this.target;
                // Withdrawal opens only when lock savings exist. Otherwise a dialog is shown
                // instead. The service name is set before the fragment opens.
                if (safeActivity.hasLockSavings) {
                    safeActivity.service = "Savings Withdrawal";
                    safeActivity.openFragment(new SavingsWithdrawalFragment());
                    return;
                } else {
                    safeActivity.showNoLockSavingsDialog();
                    return;
                }
            case 18:
                LockSavingsMenuFragment safeActivity2 = (LockSavingsMenuFragment) this.target;
                if (safeActivity2.hasLockSavings) {
                    safeActivity2.serviceName = "Savings Withdrawal";
                    safeActivity2.openFragment(new WithdrawLockSavingsFragment());
                    return;
                } else {
                    safeActivity2.showNoLockAccountDialog();
                    return;
                }
            default:
                // Every unlisted action code lands here, so the target must be an
                // OwnAccountStoFragment.
                OwnAccountStoFragment ownAccountStoFragment = (OwnAccountStoFragment) this.target;
                EditText editText3 = (EditText) view;
                Calendar calendar3 = Calendar.getInstance();
                new DatePickerDialog(ownAccountStoFragment.getContext(), new StoDateListener(ownAccountStoFragment, editText3, 1), calendar3.get(1), calendar3.get(2), calendar3.get(5)).show();
                return;
        }
    }
}
