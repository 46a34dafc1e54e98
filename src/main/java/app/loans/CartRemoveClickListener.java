/*
 * Undo action for a removed guarantor in LoanGuarantorFragment. On click it reinserts the stored
 * item into guarantorAdapter's items at its stored index and reports one insertion, so that row is
 * redrawn alone.
 */
package app.loans;

import android.view.View;

import app.models.BeneficiaryItem;
import app.standingorders.RtgsBeneficiaryAdapter;

public final class CartRemoveClickListener implements View.OnClickListener {
    public final LoanGuarantorFragment fragment;
    public final BeneficiaryItem guarantor;
    public final int position;

    @Override
    public void onClick(View view) {
        RtgsBeneficiaryAdapter adapter = fragment.guarantorAdapter;
        adapter.items.add(position, guarantor);
        adapter.notifyItemInserted(position);
    }

    public CartRemoveClickListener(LoanGuarantorFragment fragment, BeneficiaryItem guarantor, int position) {
        this.fragment = fragment;
        this.guarantor = guarantor;
        this.position = position;
    }
}
