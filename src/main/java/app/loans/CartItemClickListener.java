/*
 * Undo action for a swiped guarantor in GuarantorFragment. On click it puts the stored guarantor
 * back into rtgsBeneficiaryAdapter's items at its old index and reports that single insertion, so
 * only that row animates in.
 */
package app.loans;

import android.view.View;

import app.models.BeneficiaryItem;
import app.standingorders.RtgsBeneficiaryAdapter;

public final class CartItemClickListener implements View.OnClickListener {
    public final GuarantorFragment fragment;
    public final BeneficiaryItem guarantor;
    public final int position;

    @Override
    public void onClick(View view) {
        RtgsBeneficiaryAdapter adapter = fragment.rtgsBeneficiaryAdapter;
        adapter.items.add(position, guarantor);
        adapter.notifyItemInserted(position);
    }

    public CartItemClickListener(GuarantorFragment fragment, BeneficiaryItem guarantor, int position) {
        this.fragment = fragment;
        this.guarantor = guarantor;
        this.position = position;
    }
}
