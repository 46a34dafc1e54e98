/*
 * Copies a checkbox's checked state into one Beneficiary's selected flag, so the selection stays
 * in the model when rows are recycled.
 */
package app.standingorders;

import android.widget.CompoundButton;

import app.models.Beneficiary;

public final class BeneficiaryCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final Beneficiary beneficiary;

    public BeneficiaryCheckListener(Beneficiary beneficiary2) {
        this.beneficiary = beneficiary2;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        this.beneficiary.selected = isChecked;
    }
}
