/*
 * Turns a card tap into checking its row's checkbox. A real change then fires
 * BeneficiaryCheckListener; tapping an already checked box changes nothing.
 */
package app.standingorders;

import android.view.View;

public final class CheckboxClickListener implements View.OnClickListener {
    public final BeneficiaryAdapter.BeneficiaryViewHolder holder;

    public CheckboxClickListener(BeneficiaryAdapter.BeneficiaryViewHolder beneficiaryViewHolder) {
        this.holder = beneficiaryViewHolder;
    }

    @Override
    public void onClick(View view) {
        this.holder.checkBox.setChecked(true);
    }
}
