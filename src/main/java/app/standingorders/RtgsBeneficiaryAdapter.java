package app.standingorders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixranor.kps.R;

import java.util.ArrayList;
import java.util.List;

import app.models.BeneficiaryItem;
import app.util.FormatUtils;
import app.util.ViewHelpers;

/**
 * Custom adapter for RTGS beneficiaries.
 *
 * This RecyclerView adapter binds a list of {@link BeneficiaryItem} objects
 * into views using {@link RtgsBeneficiaryViewHolder}. It also applies a
 * simple slide-in animation to new items.
 */
public final class RtgsBeneficiaryAdapter extends RecyclerView.Adapter {

    /**
     * List of beneficiaries being displayed.
     */
    public List<BeneficiaryItem> beneficiaryItems = new ArrayList<>(), items;

    /**
     * Used to keep track of the last animated position.
     * Helps avoid repeating animations for already visible items.
     */
    public int lastPosition = -1;

    /**
     * Android context used for loading animations.
     */
    public Context context;

    /**
     * Constructor that initializes adapter with data and context.
     */
    public RtgsBeneficiaryAdapter(Context context, List<BeneficiaryItem> beneficiaryItems) {
        // store data
        this.beneficiaryItems = this.items = beneficiaryItems;
        // store context
        this.context = context;
    }

    /**
     * Called by RecyclerView when it needs a new view holder.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflate the row layout for each beneficiary item
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_rtgs_beneficiary, parent, false);

        // create and return the ViewHolder
        return new RtgsBeneficiaryViewHolder(view);
    }

    /**
     * Called to bind data to an existing ViewHolder.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // cast to actual ViewHolder type
        RtgsBeneficiaryViewHolder holder = (RtgsBeneficiaryViewHolder) viewHolder;

        // get beneficiary item at this position
        BeneficiaryItem beneficiary = beneficiaryItems.get(position);

        // bind beneficiary name
        holder.beneficiaryNameTextView.setText(beneficiary.beneficiaryName);

        // mask sensitive data before showing
        String s = null;
        // Any exception during masking, including a null account number, leaves s null. The row
        // then shows empty account text instead of failing the whole bind.
        try {
            // mask account number
            s = FormatUtils.maskAllButLast4(beneficiary.accountNumber);
        } catch (Exception e) {
            // if something goes wrong, leave as null
        }

        // display masked account number
        holder.maskedAccountNumberTextView.setText(s);

        // display bank name
        holder.bankNameTextView.setText(ViewHelpers.newBuilder("").append(beneficiary.bankName).toString());

        // the root view of this row
        View view2 = holder.itemView;

        // animate only new rows
        if (position > lastPosition) {
            // load animation resource
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
            // apply animation to row
            view2.startAnimation(animation);
            // update last animated position
            lastPosition = position;
        }
    }

    public final void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Returns total number of beneficiary items.
     */
    @Override
    public final int getItemCount() {
        // The constructor replaces the empty default list, so a null list passed there makes this
        // throw when RecyclerView first asks for a count.
        return beneficiaryItems.size();
    }

    /**
     * ViewHolder class that keeps references to views inside each row.
     */
    public final class RtgsBeneficiaryViewHolder extends RecyclerView.ViewHolder {

        /**
         * All three ids must exist in row_rtgs_beneficiary. A missing one leaves its field null,
         * and the matching setText in onBindViewHolder throws NullPointerException.
         */
        public TextView beneficiaryNameTextView, maskedAccountNumberTextView, bankNameTextView;

        /**
         * Views are looked up once per holder. Reused holders only have their text reset in
         * onBindViewHolder.
         */
        public RtgsBeneficiaryViewHolder(View itemView) {
            super(itemView);
            // bind beneficiary name
            this.beneficiaryNameTextView = itemView.findViewById(R.id.tvBeneficiaryName);
            // bind masked account number
            this.maskedAccountNumberTextView = itemView.findViewById(R.id.tvMaskedAccountNo);
            // bind bank name
            this.bankNameTextView = itemView.findViewById(R.id.tvBankName);
        }
    }
}
