/*
 * Binds each Bank entry in products into a row_product_item row that shows its name and summary.
 * Each row's read-more button passes that Bank to DialogClickListener with mode 1. The list is the
 * caller's own reference, so the caller must notify the adapter after changing it.
 * lastAnimatedPosition limits the slide-in animation to positions past the furthest one bound so
 * far.
 */
package app.standingorders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixranor.kps.R;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.List;

import app.models.Bank;

public final class ProductItemAdapter extends RecyclerView.Adapter<ProductItemAdapter.ProductItemViewHolder> {
    public Context context;
    public int lastAnimatedPosition = -1;
    /**
     * Replaced in the constructor by the caller's list; the empty default holds only until then.
     */
    public List<Bank> products = new ArrayList();

    public final class ProductItemViewHolder extends RecyclerView.ViewHolder {
        public TextView productName;
        public MaterialButton readMoreButton;
        public TextView summary;

        public ProductItemViewHolder(View view) {
            super(view);
            this.productName = (TextView) view.findViewById(R.id.tv_productName);
            this.summary = (TextView) view.findViewById(R.id.tv_productSummary);
            this.readMoreButton = (MaterialButton) view.findViewById(R.id.btn_read_more);
        }
    }

    public ProductItemAdapter(Context context, List<Bank> list) {
        this.products = list;
        this.context = context;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.products.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(ProductItemViewHolder productItemViewHolder, int i) {
        ProductItemViewHolder productItemViewHolder2 = productItemViewHolder;
        Bank bank = this.products.get(i);
        productItemViewHolder2.productName.setText(bank.name);
        productItemViewHolder2.summary.setText(bank.summary);
        // A fresh listener is attached on every bind, so a recycled holder's button acts on the
        // bank now shown rather than an earlier one.
        productItemViewHolder2.readMoreButton.setOnClickListener(new DialogClickListener(bank, 1));
        View view = productItemViewHolder2.itemView;
        // For example, after positions 0 to 3 have animated, scrolling back to position 2 binds it
        // without animation, because 2 is not greater than 3.
        if (i > this.lastAnimatedPosition) {
            view.startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.slide_in_bottom));
            this.lastAnimatedPosition = i;
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final ProductItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ProductItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_product_item, viewGroup, false));
    }
}
