/*
 * Shows standing-order beneficiaries as selectable cards and reports taps on a card's inner layer
 * to a listener. Each checkbox writes its state straight into the bound Beneficiary's selected
 * flag through BeneficiaryCheckListener, so the selection lives in the model list rather than in
 * the views. Tapping the card only checks the box, through CheckboxClickListener. Tapping
 * static_layer calls the listener field through BeneficiaryClickListener; the constructor does not
 * set that field, so a caller assigns it before rows can be tapped.
 */
package app.standingorders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ixranor.kps.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.checkbox.MaterialCheckBox;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import app.models.Beneficiary;

public final class BeneficiaryAdapter extends RecyclerView.Adapter {
    public Context context;
    /**
     * Highest position animated so far; -1 lets position 0 animate on its first bind.
     */
    public int lastAnimatedPosition = -1;
    /**
     * Public and left unset by the constructor; it receives the beneficiary whose static_layer was
     * tapped.
     */
    public OnBeneficiarySelectedListener listener;
    public List<Beneficiary> beneficiaries = new ArrayList();

    public interface OnBeneficiarySelectedListener {
        void onBeneficiarySelected(Beneficiary beneficiary);
    }

    @Override
    public final int getItemCount() {
        return this.beneficiaries.size();
    }

    public BeneficiaryAdapter(Context context, List<Beneficiary> list) {
        this.beneficiaries = list;
        this.context = context;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup view, int i) {
        return new BeneficiaryViewHolder(LayoutInflater.from(view.getContext()).inflate((int) R.layout.row_beneficiary_item, view, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        BeneficiaryViewHolder beneficiaryViewHolder = (BeneficiaryViewHolder) viewHolder;
        Beneficiary beneficiary = this.beneficiaries.get(i);
        beneficiaryViewHolder.nameView.setText(beneficiary.name);
        beneficiaryViewHolder.numberView.setText(beneficiary.number);
        beneficiaryViewHolder.amountView.setText(beneficiary.amount);
        beneficiaryViewHolder.endDateView.setText(beneficiary.endDate);
        beneficiaryViewHolder.statusView.setText(beneficiary.status);
        try {
            // nextRun is read in yyyyMMdd form and shown as MMM-dd-yyyy, with the month
            // abbreviation in the default locale. If parsing fails, this step sets no text.
            beneficiaryViewHolder.nextRunView.setText(new SimpleDateFormat("MMM-dd-yyyy").format(new SimpleDateFormat("yyyyMMdd").parse(beneficiary.nextRun)));
        } catch (ParseException unused) {
        }
        // The new listener is attached before setChecked. That way the state set below is written
        // back to this row's own beneficiary. In the reverse order, a recycled holder's old
        // listener would receive it and change the previously bound item.
        beneficiaryViewHolder.checkBox.setOnCheckedChangeListener(new BeneficiaryCheckListener(beneficiary));
        // A card tap can only check the box; unchecking happens on the checkbox itself.
        beneficiaryViewHolder.cardView.setOnClickListener(new CheckboxClickListener(beneficiaryViewHolder));
        beneficiaryViewHolder.checkBox.setChecked(beneficiary.selected);
        View view = beneficiaryViewHolder.itemView;
        if (i > this.lastAnimatedPosition) {
            view.startAnimation(AnimationUtils.loadAnimation(this.context, (int) R.anim.slide_in_bottom));
            this.lastAnimatedPosition = i;
        }
        // The inner layer reports the beneficiary to listener instead of changing the selection.
        beneficiaryViewHolder.layer.setOnClickListener(new BeneficiaryClickListener(this, beneficiary, i));
    }

    public final class BeneficiaryViewHolder extends RecyclerView.ViewHolder {
        public TextView amountView;
        public MaterialCardView cardView;
        public MaterialCheckBox checkBox;
        public TextView endDateView;
        public ConstraintLayout layer;
        public TextView nameView;
        public TextView nextRunView;
        public TextView numberView;
        public TextView statusView;

        public BeneficiaryViewHolder(View view) {
            super(view);
            this.nameView = (TextView) view.findViewById(R.id.tv_account_name);
            this.numberView = (TextView) view.findViewById(R.id.tv_account_number);
            this.amountView = (TextView) view.findViewById(R.id.tv_amount);
            this.endDateView = (TextView) view.findViewById(R.id.tv_end_date);
            this.statusView = (TextView) view.findViewById(R.id.tv_relationship_status);
            this.nextRunView = (TextView) view.findViewById(R.id.tv_next_rundate);
            this.checkBox = (MaterialCheckBox) view.findViewById(R.id.drawableTextView);
            this.layer = (ConstraintLayout) view.findViewById(R.id.static_layer);
            this.cardView = (MaterialCardView) view.findViewById(R.id.cv_bank_item);
        }
    }
}
