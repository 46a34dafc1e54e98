/*
 * Renders BenefitItem entries as title-and-icon rows of row_common and reports a tapped item to an
 * OnItemClickListener. Each row's ly_layout gets an ItemClickListener of kind 0. When clicked, it
 * reads this adapter's listener field and passes it the item. The constructor leaves that field
 * unset, so a caller assigns it before rows can be tapped. A row slides in from the bottom only
 * the first time a position above every earlier one is bound.
 */
package app.standingorders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ixranor.kps.R;

import java.util.ArrayList;
import java.util.List;

import app.models.BenefitItem;

public final class CommonAdapter extends RecyclerView.Adapter {
    public Context context;
    public OnItemClickListener listener;
    /**
     * The constructor replaces this with the caller's list reference.
     */
    public List<BenefitItem> items = new ArrayList();
    /**
     * Highest position animated so far; -1 lets position 0 animate on its first bind.
     */
    public int lastAnimatedPosition = -1;

    public interface OnItemClickListener {
        void onItemClick(BenefitItem benefitItem);
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    public CommonAdapter(Context context, List<BenefitItem> list) {
        this.items = list;
        this.context = context;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup view, int i) {
        return new AdapterViewHolder(LayoutInflater.from(view.getContext()).inflate((int) R.layout.row_common, view, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        AdapterViewHolder adapterViewHolder = (AdapterViewHolder) viewHolder;
        BenefitItem benefitItem = this.items.get(i);
        adapterViewHolder.titleView.setText(benefitItem.title);
        // iconRes is used directly as a drawable resource id.
        adapterViewHolder.iconView.setImageResource(benefitItem.iconRes);
        View view = adapterViewHolder.itemView;
        if (i > this.lastAnimatedPosition) {
            view.startAnimation(AnimationUtils.loadAnimation(this.context, (int) R.anim.slide_in_bottom));
            this.lastAnimatedPosition = i;
        }
        // Kind 0 makes ItemClickListener cast its adapter to CommonAdapter and its item to
        // BenefitItem.
        adapterViewHolder.layout.setOnClickListener(new ItemClickListener(this, benefitItem, i, 0));
    }

    public final class AdapterViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public ConstraintLayout layout;
        public TextView titleView;

        public AdapterViewHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(R.id.title_TextView);
            this.iconView = (ImageView) view.findViewById(R.id.icon_ImageView);
            this.layout = (ConstraintLayout) view.findViewById(R.id.ly_layout);
        }
    }
}
