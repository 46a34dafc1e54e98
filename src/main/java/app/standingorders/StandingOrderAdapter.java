/*
 * Binds a list of standing orders to row_sto_item rows in a RecyclerView, showing the account
 * number, the amount, and the next-run and end dates converted from yyyyMMdd to MMM-dd-yyyy. A row
 * slides in with slide_in_bottom only the first time a position beyond any earlier animated one is
 * bound. Each row's static layer gets an ItemClickListener carrying the adapter, the order and its
 * position. The list is stored by reference, so changes to it appear only after the adapter is
 * notified.
 */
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

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.models.StandingOrder;

public final class StandingOrderAdapter extends RecyclerView.Adapter {
    public List<StandingOrder> items;
    public Listener listener;
    /**
     * Highest position animated so far. Starting at -1 lets position 0 animate.
     */
    public int lastAnimatedPosition = -1;
    public Context context;


    public StandingOrderAdapter(Context context, List<StandingOrder> items) {
        new ArrayList<>();
        this.items = items;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // The cast holds because onCreateViewHolder creates only this ViewHolder type.
        final ViewHolder holder = (ViewHolder) viewHolder;
        final StandingOrder standingOrder = items.get(position);
        holder.accountNumber.setText(standingOrder.accountNumber);
        holder.amount.setText(standingOrder.amount);
        // If the first date fails to parse, the second setText is skipped as well. Both fields
        // are cleared first, so a field that is not set stays empty.
        holder.nextRunDate.setText("");
        holder.endDate.setText("");
        try {
            holder.nextRunDate.setText(formatDate(standingOrder.nextRunDate));
            holder.endDate.setText(formatDate(standingOrder.endDate));
        } catch (ParseException e) {
        }

        View view = holder.itemView;
        // For example, after positions 0 to 5 are bound this is 5. Scrolling back and rebinding
        // position 3 then skips the animation, and position 6 animates.
        if (position > lastAnimatedPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
            view.startAnimation(animation);
            lastAnimatedPosition = position;
        }

        //handle clicks on item
        holder.staticLayer.setOnClickListener(new ItemClickListener(this, standingOrder, position, 1));
    }

    /**
     * Parses yyyyMMdd and formats the result as MMM-dd-yyyy, with the month abbreviation taken
     * from the default locale. ParseException is thrown when the start of the string does not
     * match, and onBindViewHolder catches it. The parser is lenient by default, so an out-of-range
     * day rolls into the next month.
     */
    public static String formatDate(String unformattedDate) throws ParseException {
        Date startDate = new SimpleDateFormat("yyyyMMdd").parse(unformattedDate);
        DateFormat outPutDateFormat = new SimpleDateFormat("MMM-dd-yyyy");
        String outputDate = outPutDateFormat.format(startDate);
        return outputDate;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_sto_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public interface Listener {
    }

    /**
     * Looks up the row views once per holder, so binding only sets text and listeners.
     */
    public final class ViewHolder extends RecyclerView.ViewHolder {
        public TextView accountNumber;
        public TextView amount;
        public TextView endDate;
        public TextView nextRunDate;
        public ConstraintLayout staticLayer;

        public ViewHolder(View itemView) {
            super(itemView);
            TextView accountName = itemView.findViewById(R.id.tv_account_name);
            accountNumber = itemView.findViewById(R.id.tv_account_number);
            amount = itemView.findViewById(R.id.tv_amount);
            endDate = itemView.findViewById(R.id.tv_end_date);
            nextRunDate = itemView.findViewById(R.id.tv_next_rundate);
            TextView stoLevel = itemView.findViewById(R.id.tv_sto_level);
            ImageView drawableTextView = itemView.findViewById(R.id.drawableTextView);
            staticLayer = itemView.findViewById(R.id.static_layer);
        }
    }
}
