/*
 * Forwards a click to the adapter's OnBeneficiarySelectedListener with the beneficiary captured at
 * bind time. The listener field is read at click time, so it must be assigned by then.
 */
package app.standingorders;

import android.view.View;

import app.models.Beneficiary;

public final class BeneficiaryClickListener implements View.OnClickListener {
    public final Beneficiary beneficiary;
    public final BeneficiaryAdapter adapter;
    public final int position;

    public BeneficiaryClickListener(BeneficiaryAdapter beneficiaryAdapter, Beneficiary beneficiary, int i) {
        this.adapter = beneficiaryAdapter;
        this.beneficiary = beneficiary;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        this.adapter.listener.onBeneficiarySelected(this.beneficiary);
    }
}
