/*
 * Binds Beneficiary2 entries into row_rtgs_beneficiary rows, copying the name, masked account and
 * bank name as given, with no formatting or click handling. The adapter keeps the caller's list
 * reference rather than a copy of it. refresh() is how a caller that has changed that list redraws
 * every row. lastAnimatedPosition is never reset, so after a refresh only positions past the
 * furthest one already seen slide in.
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

import java.util.ArrayList;
import java.util.List;

import app.models.Beneficiary2;

public final class BeneficiaryAdapter2 extends RecyclerView.Adapter<BeneficiaryAdapter2.BeneficiaryViewHolder> {
    public List<Beneficiary2> beneficiaries = new ArrayList();
    public Context context;
    public int lastAnimatedPosition = -1;

    public final class BeneficiaryViewHolder extends RecyclerView.ViewHolder {
        public TextView bankName;
        public TextView beneficiaryName;
        public TextView maskedAccount;

        public BeneficiaryViewHolder(View view) {
            super(view);
            this.beneficiaryName = (TextView) view.findViewById(R.id.tvBeneficiaryName);
            this.maskedAccount = (TextView) view.findViewById(R.id.tvMaskedAccountNo);
            this.bankName = (TextView) view.findViewById(R.id.tvBankName);
        }
    }

    public BeneficiaryAdapter2(Context context, List<Beneficiary2> list) {
        // The same list object is shared with the caller, so changes made there show up after
        // refresh().
        this.beneficiaries = list;
        this.context = context;
    }

    /** Shows changes made to the list. */
    public final void refresh() {
        notifyDataSetChanged();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.beneficiaries.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(BeneficiaryViewHolder beneficiaryViewHolder, int i) {
        BeneficiaryViewHolder beneficiaryViewHolder2 = beneficiaryViewHolder;
        Beneficiary2 beneficiary = this.beneficiaries.get(i);
        beneficiaryViewHolder2.beneficiaryName.setText(beneficiary.name);
        // The text is shown exactly as stored on the model, because this adapter does no masking
        // itself.
        beneficiaryViewHolder2.maskedAccount.setText(beneficiary.maskedAccount);
        beneficiaryViewHolder2.bankName.setText(beneficiary.bankName);
        View view = beneficiaryViewHolder2.itemView;
        // For example, after positions 0 to 4 have been bound, a refresh that rebinds them plays
        // no animation, because none is greater than 4.
        if (i > this.lastAnimatedPosition) {
            view.startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.slide_in_bottom));
            this.lastAnimatedPosition = i;
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final BeneficiaryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new BeneficiaryViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_rtgs_beneficiary, viewGroup, false));
    }
}
