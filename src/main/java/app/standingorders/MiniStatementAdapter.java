package app.standingorders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixranor.kps.R;

import java.util.ArrayList;
import java.util.List;

import app.models.MiniStatementItem;

/**
 * RecyclerView Adapter for displaying mini statement transactions.
 *
 * This adapter binds a list of {@link MiniStatementItem} objects to
 * {@link MiniStatementViewHolder} views inside a RecyclerView.
 */
public final class MiniStatementAdapter extends RecyclerView.Adapter {

    /**
     * List of mini statement transactions to be displayed.
     */
    public List<MiniStatementItem> miniStatementItemList = new ArrayList<>();

    /**
     * Constructor for the adapter.
     *
     * @param miniStatementItemList List of transaction data used to populate the RecyclerView.
     */
    public MiniStatementAdapter(List miniStatementItemList) {
        // initialize the list of transactions
        this.miniStatementItemList = miniStatementItemList;
    }

    /**
     * Called when RecyclerView needs a new row view.
     *
     * Inflates the layout for one mini statement row and
     * creates a {@link MiniStatementViewHolder}.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // inflate the row layout file
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_ministatement, parent, false);

        // pass the row view to the ViewHolder
        return new MiniStatementViewHolder(view);
    }

    /**
     * Called when RecyclerView wants to bind data to a row.
     *
     * Here we connect one {@link MiniStatementItem}
     * to the views inside {@link MiniStatementViewHolder}.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // cast to actual ViewHolder type
        MiniStatementViewHolder holder = (MiniStatementViewHolder) viewHolder;

        // get the transaction item at current position
        MiniStatementItem item = miniStatementItemList.get(position);

        // set transaction description
        holder.transactionDetailsTextView.setText(item.details);

        // set transaction account text
        holder.transactionAccountTextView.setText(item.amount);

        // set transaction time/date
        holder.transactionTimeTextView.setText(item.time);

        // set transaction amount
        holder.transactionAmountTextView.setText(item.amount);
    }

    /**
     * Returns the total number of rows in the list.
     * RecyclerView uses this to know how many items to display.
     */
    @Override
    public final int getItemCount() {
        // The constructor takes a raw List, so a list holding something other than
        // MiniStatementItem fails only later, with ClassCastException in onBindViewHolder. A null
        // list makes this throw.
        return miniStatementItemList.size();
    }

    /**
     * ViewHolder class.
     *
     * Holds references to the views inside one row of
     * the RecyclerView so they don't need to be looked up repeatedly.
     */
    public final class MiniStatementViewHolder extends RecyclerView.ViewHolder {

        /**
         * TextView showing transaction description
         */
        public TextView transactionDetailsTextView;

        /**
         * TextView showing account used for the transaction
         */
        public TextView transactionAccountTextView;

        /**
         * TextView showing the date/time of the transaction
         */
        public TextView transactionTimeTextView;

        /**
         * TextView showing the transaction amount
         */
        public TextView transactionAmountTextView;

        /**
         * Constructor that connects views from the row layout.
         *
         * The variables are assigned using findViewById from the row view.
         */
        public MiniStatementViewHolder(View itemView) {

            // Holders are reused by RecyclerView, so these lookups run once per holder and not on
            // every bind. This adapter has no slide-in animation, so rows appear without one.
            super(itemView);

            // connect UI elements from the layout
            transactionDetailsTextView = itemView.findViewById(R.id.transaction_details_TextView);
            transactionAccountTextView = itemView.findViewById(R.id.transaction_account_TextView);
            transactionTimeTextView = itemView.findViewById(R.id.transaction_time_TextView);
            // All four ids must exist in row_ministatement. A missing one leaves its field null,
            // and the matching setText in onBindViewHolder throws NullPointerException.
            transactionAmountTextView = itemView.findViewById(R.id.transaction_amount_TextView);
        }
    }
}
