package com.ixranor.kps.adapters;

import app.standingorders.RowActionClickListener;
import app.util.HomeUtils;
import app.models.TransferItem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ixranor.kps.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds transfer rows (title, narration, circular icon) and plays a slide-in animation the first
 * time each position appears.
 */
public class AdapterTransfers extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;

    public List<TransferItem> items = new ArrayList<>();

    public TransferListener listener;
    /**
     * Highest position that has played the slide-in; starting at -1 lets position 0 animate on its
     * first bind.
     */
    public int lastAnimatedPosition = -1;

    public AdapterTransfers(Context context, List<TransferItem> items){
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static interface TransferListener{

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // attachToRoot is false because RecyclerView attaches rows itself; passing the parent
        // still lets the row's layout params resolve.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_transfers, viewGroup, false);
        RecyclerView.ViewHolder vh = new TransferViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder2, int position) {
        // The cast holds because onCreateViewHolder returns a TransferViewHolder for every view
        // type.
        final TransferViewHolder holder = (TransferViewHolder) holder2;

        final TransferItem transferItem = items.get(position);

        holder.titleTextView.setText(transferItem.title);
        holder.narrationTextView.setText(transferItem.narration);

        HomeUtils.loadCircularImage(context, holder.iconImageView, transferItem.icon);

        View view = ((TransferViewHolder) holder).itemView;
        // Only positions beyond the furthest one seen animate, so scrolling back up does not
        // replay the animation on rebinds.
        if (position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
            view.startAnimation(animation);
        }

        // The click listener is rebuilt on every bind so a recycled holder carries the current
        // item and position, not the previous row's.
        holder.rowLayout.setOnClickListener(new RowActionClickListener(this, transferItem, position, 2));
    }

    public AdapterTransfers() {
    }

    /**
     * Looks up the row's child views once per inflated row, so binding does no view-tree search.
     */
    public final class TransferViewHolder extends RecyclerView.ViewHolder {

        public TextView titleTextView, narrationTextView;
        public ImageView iconImageView;
        public ConstraintLayout rowLayout;

        public TransferViewHolder(View v) {
            super(v);

            titleTextView = v.findViewById(R.id.title_TextView);
            narrationTextView = v.findViewById(R.id.naration_TextView);
            iconImageView = v.findViewById(R.id.icon_ImageView);
            rowLayout = v.findViewById(R.id.ly_layout);
        }
    }
}
