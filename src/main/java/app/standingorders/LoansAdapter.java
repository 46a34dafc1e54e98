/*
 * Shows loan products in a RecyclerView, with a name, a randomly coloured badge and a one-time
 * slide-in per row. Taps go to LoanClickListener, which opens the loan menu. LoanFilter narrows
 * loans into filteredLoans by a case-insensitive substring match on the name, and publishResults
 * swaps the list and refreshes.
 */
package app.standingorders;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Filter;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixranor.kps.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.models.LoanDetails;

public final class LoansAdapter extends RecyclerView.Adapter {
	
	/**
	 * The full loan list that the filter searches.
	 */
	public List<LoanDetails> loans = new ArrayList<>();
	/**
	 * The current filter result. It starts as the same list object as loans, and publishResults
	 * replaces it.
	 */
	public List<LoanDetails> filteredLoans = new ArrayList<>();
	public LoanAdapterListener listener;
	/**
	 * The highest position animated so far. Starting at -1 lets position 0 animate on its first
	 * bind.
	 */
	public int lastPosition = -1;
	public Context context;


	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LoanViewHolder loanViewHolder = (LoanViewHolder) holder;
        LoanDetails loanDetails = loans.get(position);
        loanViewHolder.nameTextView.setText(loanDetails.name);
        GradientDrawable gradientDrawable = (GradientDrawable)
                loanViewHolder.drawableTextView.getBackground();
        Random random = new Random();
		// The badge gets a fully opaque colour with each channel drawn from 0 to 255, picked again
		// on every bind. A row that is rebound, for example after scrolling back, can change
		// colour.
		gradientDrawable.setColor(Color.argb(255, random.nextInt(256), random.nextInt(256), random.nextInt(256)));
        String nameLoans = loanDetails.name;
        loanViewHolder.drawableTextView.setText(nameLoans);
        View view = loanViewHolder.itemView;
		// Only rows beyond the furthest one seen animate. After rows 0 to 5 have shown,
		// lastPosition is 5, so scrolling back to row 3 does not animate, but row 6 does.
		if (position > lastPosition) {
			view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom));
			lastPosition = position;
		}
        loanViewHolder.layoutItem.setOnClickListener(new LoanClickListener(this, loanDetails, position));
	}
	

	@Override
	public final int getItemCount() {
		// The row count comes from filteredLoans, so it follows the last published filter result.
		return filteredLoans.size();
	}
	
	public LoansAdapter(Context context, List<LoanDetails> loans) {
		new LoanFilter();
		this.loans = loans;
		this.filteredLoans = loans;
		this.context = context;
	}


	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_loan_item, parent, false);
		return new LoanViewHolder(view);
	}
	
	public final class LoanViewHolder extends RecyclerView.ViewHolder {


		public TextView nameTextView;
		public TextView drawableTextView;
		public CardView layoutItem;


		public LoanViewHolder(View itemView) {

            super(itemView);

			this.nameTextView = (TextView) itemView.findViewById(R.id.tv_bank_name);
			this.drawableTextView =
                    (TextView) itemView.findViewById(R.id.drawableTextView);
			this.layoutItem = (CardView) itemView.findViewById(R.id.cv_bank_item);
		}
	}
	
	public final class LoanFilter extends Filter {


		@Override
		public final FilterResults performFiltering(CharSequence constraint) {
		    // The query and every loan name are lowercased before the contains check, so "car"
		    // matches "Car Loan". Matches keep their order from loans.
		    String string = constraint.toString().toLowerCase();
			FilterResults filterResults = new FilterResults();
			List<LoanDetails> loans = LoansAdapter.this.loans;
		    List filtered = new ArrayList<>(loans.size());
		    int i = 0;
			while (i < loans.size()) {
			    if (loans.get(i).name.toLowerCase().contains(string)) {
			        filtered.add(loans.get(i));
			    }
			    i++;
			}
			filterResults.values = filtered;
			filterResults.count = filtered.size();
			return filterResults;
		}


		@Override
		public final void publishResults(CharSequence constraint, FilterResults results) {
			// Replaces the shown list with the filtered one and redraws every row.
			filteredLoans = (List) results.values;
			notifyDataSetChanged();
		}
	}
	
	public interface LoanAdapterListener {

	}
}
