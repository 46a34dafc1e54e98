/*
 * Handles check changes for the radio groups of three screens, with kind choosing the screen: 0
 * for AirtimeTopupFragment, 1 for LoanPaymentFragment and any other value for
 * RegistrationStepFourFragment. Each branch casts the stored fragment to that type and reads the
 * checked button from the fragment's own group field rather than from the group argument. It then
 * shows, hides, enables or fills that screen's fields, so the fragment passed in must match the
 * kind or the cast fails.
 */
package app.fragments2;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.ixranor.kps.R;

import app.loans.LoanPaymentFragment;
import app.registration.RegistrationStepFourFragment;
import app.validation.Validator;

public final class CheckedChangeHandler implements RadioGroup.OnCheckedChangeListener {
    public final int kind;
    public final Fragment fragment;

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        switch(kind) {
            case 0:
                AirtimeTopupFragment fragment = (AirtimeTopupFragment) this.fragment;
                RadioGroup numberRadioGroup = fragment.numberRadioGroup;
                RadioButton selectedRadioButton = numberRadioGroup.findViewById(numberRadioGroup.getCheckedRadioButtonId());
                // For the user's own number, the phone field is locked and refilled with the
                // formatted session number, and contact browsing is hidden and disabled. For
                // another number, the field is cleared and unlocked and browsing comes back.
                switch(selectedRadioButton.getId()) {
                    case R.id.radio_my_number:
                        fragment.phoneEditText.setEnabled(false);
                        fragment.phoneEditText.setText(Validator.formatPhone(fragment.userPhone));
                        fragment.browsePhoneButton.setVisibility(View.INVISIBLE);
                        fragment.browsePhoneButton.setEnabled(false);
                        break;
                    case R.id.radio_other_number:
                        fragment.browsePhoneButton.setEnabled(true);
                        fragment.phoneEditText.setText("");
                        fragment.browsePhoneButton.setVisibility(View.VISIBLE);
                        fragment.phoneEditText.setEnabled(true);
                }
                break;
            case 1:
                LoanPaymentFragment loanPaymentFragment = (LoanPaymentFragment) this.fragment;
                RadioGroup accountRadioGroup = loanPaymentFragment.accountRadioGroup;
                RadioButton selectedAccountRadioButton = accountRadioGroup.findViewById(accountRadioGroup.getCheckedRadioButtonId());
                // Both options set repaymentAccount from sourceAccount and differ in
                // transactionType ("C2B" or "CORE") and in which inputs show. The first fills
                // phoneField from deviceId and shows the account-number field and browse button,
                // and the second hides those and shows the account spinner and its line.
                switch(selectedAccountRadioButton.getId()) {
                    case R.id.radio_mpesa_account:
                        loanPaymentFragment.accountSpinner.setVisibility(View.INVISIBLE);
                        loanPaymentFragment.transactiontype_line.setVisibility(View.INVISIBLE);
                        loanPaymentFragment.phoneField.setText(Validator.formatPhone(loanPaymentFragment.deviceId));
                        loanPaymentFragment.browseButton.setVisibility(View.VISIBLE);
                        loanPaymentFragment.browseButton.setEnabled(true);
                        loanPaymentFragment.accountNumberLayout.setVisibility(View.VISIBLE);
                        loanPaymentFragment.browseButton.setVisibility(View.VISIBLE);
                        loanPaymentFragment.phoneField.setEnabled(true);
                        loanPaymentFragment.transactionType = "C2B";
                        loanPaymentFragment.repaymentAccount = loanPaymentFragment.sourceAccount;
                        break;
                    case R.id.radio_account_no:
                        loanPaymentFragment.accountNumberLayout.setVisibility(View.INVISIBLE);
                        loanPaymentFragment.browseButton.setVisibility(View.INVISIBLE);
                        loanPaymentFragment.accountSpinner.setVisibility(View.VISIBLE);
                        loanPaymentFragment.transactiontype_line.setVisibility(View.VISIBLE);
                        loanPaymentFragment.transactionType = "CORE";
                        loanPaymentFragment.repaymentAccount = loanPaymentFragment.sourceAccount;
                        loanPaymentFragment.browseButton.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                RegistrationStepFourFragment registrationStepFourFragment = (RegistrationStepFourFragment) this.fragment;
                RadioGroup accountTypeGroup = registrationStepFourFragment.accountTypeGroup;
                RadioButton selectedAccountTypeRadioButton = accountTypeGroup.findViewById(accountTypeGroup.getCheckedRadioButtonId());
                // Either ID choice shows and enables the number input and enables the next button,
                // and only idType differs ("national_id" or "passport"). A checked button outside
                // these cases changes nothing.
                switch(selectedAccountTypeRadioButton.getId()) {
                    case R.id.radio_has_id_number:
                        registrationStepFourFragment.idType = "national_id";
                        registrationStepFourFragment.accountNumberLayout.setVisibility(View.VISIBLE);
                        registrationStepFourFragment.accountNumberInput.setEnabled(true);
                        registrationStepFourFragment.nextButton.setEnabled(true);
                        break;
                    case R.id.radio_has_passport_no:
                        registrationStepFourFragment.nextButton.setEnabled(true);
                        registrationStepFourFragment.accountNumberLayout.setVisibility(View.VISIBLE);
                        registrationStepFourFragment.accountNumberInput.setEnabled(true);
                        registrationStepFourFragment.idType = "passport";
                }
        }

    }

    /**
     * The argument order is fragment, then kind; AirtimeTopupFragment passes itself with kind 0.
     */
    public CheckedChangeHandler(Fragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }
}
