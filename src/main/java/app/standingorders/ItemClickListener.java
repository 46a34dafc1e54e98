/*
 * Dispatches a row click by kind. Kind 0 forwards a BenefitItem to the CommonAdapter's listener.
 * Any other kind treats the adapter as a StandingOrderAdapter and opens the amend screen for the
 * clicked standing order. All fields are fixed at construction by the binding adapter.
 */
package app.standingorders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.handlers.CallbackAdapter;
import app.models.BenefitItem;
import app.models.StandingOrder;
import app.payments.StandingOrderAmendFragment;
import app.payments.StandingOrderListFragment;

public final class ItemClickListener implements View.OnClickListener {
    public final Object item;
    public final RecyclerView.Adapter adapter;
    public final int position;
    public final int kind;

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                CommonAdapter commonAdapter = (CommonAdapter) this.adapter;
                BenefitItem benefitItem = (BenefitItem) this.item;
                // Reads the adapter's listener at click time, so it must be set before the row is
                // tapped.
                commonAdapter.listener.onItemClick(benefitItem);
                return;
            }
            default: {
                StandingOrderAdapter standingOrderAdapter = (StandingOrderAdapter) this.adapter;
                StandingOrder standingOrder = (StandingOrder) this.item;
                // Reaches the list fragment through the adapter's listener, which must be a
                // CallbackAdapter whose target is a StandingOrderListFragment.
                StandingOrderListFragment fragment = (StandingOrderListFragment) ((CallbackAdapter) standingOrderAdapter.listener).target;
                // The chosen order is stored on the fragment before openFragment, so it is in
                // place when the amend screen opens under the cancel tag and title.
                fragment.selectedSto = standingOrder;
                fragment.openFragment(new StandingOrderAmendFragment(), "cancelstandingOrder", "Cancel Standing Order");
                return;
            }
        }
    }

    /**
     * Argument order is adapter, item, position, kind; CommonAdapter passes kind 0.
     */
    public ItemClickListener(RecyclerView.Adapter adapter2, Object obj, int i, int i2) {
        this.kind = i2;
        this.adapter = adapter2;
        this.item = obj;
        this.position = i;
    }
}
