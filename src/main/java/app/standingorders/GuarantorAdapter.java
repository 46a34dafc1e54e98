package app.standingorders;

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

import app.models.Guarantor;

/**
 * A simple RecyclerView adapter for loan guarantors.
 *
 * It displays a list of guarantors; clicks on a row are
 * handled by {@link RowActionClickListener}.
 */
public final class GuarantorAdapter extends RecyclerView.Adapter {

    /** Last row position that was animated */
    public int lastPosition;

    /** List of guarantors currently shown in the RecyclerView */
    public List<Guarantor> guarantors = new ArrayList<>();

    /** Context used to load animations */
    public Context context;

    /**
     * Creates new adapter populated with the provided guarantors.
     */
    public GuarantorAdapter(Context context, List<Guarantor> guarantors) {
        // no row animated yet
        this.lastPosition = -1;
        // The list is stored by reference, not copied. Later changes by the caller are seen here,
        // but RecyclerView only redraws after a notify call. A null list makes getItemCount throw,
        // because the empty default is overwritten.
        this.guarantors = guarantors; // store data
        this.context = context; // store context for animation
    }

    /**
     * Creates new view holders when RecyclerView requests a new view.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflate a row layout for a guarantor
        View layout = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_guarantor_approval_item, parent, false);

        // Return a ViewHolder that binds UI elements for this view
        return new GuarantorViewHolder(layout);
    }

    /**
     * Links data with the view holder for a given position.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        // Cast to our concrete ViewHolder
        GuarantorViewHolder holder = (GuarantorViewHolder) viewHolder;

        // Get the guarantor item for this position
        final Guarantor guarantor = guarantors.get(position);

        // Bind guarantor data to the UI
        holder.nameTextView.setText(guarantor.name);
        holder.phoneNumberTextView.setText(guarantor.phoneNumber);
        holder.amountTextView.setText(guarantor.amount);
        holder.statusTextView.setText(guarantor.status);

        // Change status color based on status text
        if (guarantor.status.equalsIgnoreCase("ACCEPTED")) {
            // Green text if accepted
            holder.statusTextView.setTextColor(0xFF00FF00);
        } else {
            // Red text otherwise
            holder.statusTextView.setTextColor(0xFFFF0000);
        }

        // Get the item's root view
        View view = holder.itemView;

        // Animate the row only once when it first appears
        if (position > lastPosition) {

            // Load slide-in animation
            Animation animation =
                    AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);

            // Apply animation
            view.startAnimation(animation);

            // Remember last position to avoid repeating animation
            lastPosition = position;
        }

        // Handle click events on the guarantor row
        holder.layoutItem.setOnClickListener(new RowActionClickListener(this, guarantor, position, 0));
    }

    /**
     * Returns total number of items in the list.
     */
    @Override
    public final int getItemCount() {
        // Counts the same list that onBindViewHolder indexes, so every position passed to bind is
        // in range.
        return guarantors.size();
    }

    /**
     * ViewHolder that holds references to row UI views.
     */
    public final class GuarantorViewHolder extends RecyclerView.ViewHolder {

        /**
         * TextView showing the guarantor name
         */
        public TextView nameTextView;

        /**
         * TextView showing guaranteed loan amount
         */
        public TextView amountTextView;

        /**
         * TextView showing guarantor phone number
         */
        public TextView phoneNumberTextView;

        /**
         * TextView showing approval status
         */
        public TextView statusTextView;

        /**
         * Container that handles clicks
         */
        public ConstraintLayout layoutItem;

        /**
         * Constructor binds views from the inflated layout.
         */
        public GuarantorViewHolder(View itemView) {

            super(itemView);

            // Bind all views using their layout IDs
            nameTextView = (TextView) itemView.findViewById(R.id.tv_guarantorname);
            amountTextView = (TextView) itemView.findViewById(R.id.tv_amount);
            phoneNumberTextView = (TextView) itemView.findViewById(R.id.tv_phonenumber);
            statusTextView = (TextView) itemView.findViewById(R.id.tv_status);
            TextView levelTextView = (TextView) itemView.findViewById(R.id.tv_sto_level);
            ImageView imagev = (ImageView) itemView.findViewById(R.id.header_profile_imageView);
            // Clicks are attached to this container rather than to itemView, so taps outside it
            // are ignored. The id must exist in row_guarantor_approval_item, otherwise layoutItem
            // is null and binding throws.
            layoutItem = (ConstraintLayout) itemView.findViewById(R.id.static_layer);
        }
    }
}
