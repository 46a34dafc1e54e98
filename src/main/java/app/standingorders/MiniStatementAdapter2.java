/*
 * Binds Transaction records into row_ministatement rows. Each row shows the details, the account
 * masked to its last four characters, a date whose format depends on the account prefix, and an
 * amount whose icon and colour depend on whether the entry is a debit. The caller's list is read
 * directly, and lastAnimatedPosition limits the slide-in animation to positions past the furthest
 * one bound so far.
 */
package app.standingorders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixranor.kps.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import app.util.FormatUtils;
import app.models.Transaction;

public final class MiniStatementAdapter2 extends RecyclerView.Adapter<MiniStatementAdapter2.MiniStatementViewHolder> {
    public Context context;
    public int lastAnimatedPosition = -1;
    public List<Transaction> transactions = new ArrayList();

    public final class MiniStatementViewHolder extends RecyclerView.ViewHolder {
        public TextView account;
        public TextView amount;
        public TextView details;
        public ImageView icon;
        public TextView time;

        public MiniStatementViewHolder(View view) {
            super(view);
            this.details = (TextView) view.findViewById(R.id.transaction_details_TextView);
            this.account = (TextView) view.findViewById(R.id.transaction_account_TextView);
            this.time = (TextView) view.findViewById(R.id.transaction_time_TextView);
            this.icon = (ImageView) view.findViewById(R.id.transaction_ImageView);
            this.amount = (TextView) view.findViewById(R.id.transaction_amount_TextView);
        }
    }

    public MiniStatementAdapter2(Context context, List<Transaction> list) {
        this.transactions = list;
        this.context = context;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.transactions.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(MiniStatementViewHolder miniStatementViewHolder, int i) {
        MiniStatementViewHolder miniStatementViewHolder2 = miniStatementViewHolder;
        Transaction transaction = this.transactions.get(i);
        miniStatementViewHolder2.details.setText(transaction.details);
        // If masking throws, this stays null, and setText(null) shows empty text.
        String maskedAccount = null;
        try {
            maskedAccount = FormatUtils.maskAllButLast4(transaction.account);
        } catch (Exception unused) {
        }
        miniStatementViewHolder2.account.setText(maskedAccount);
        // If the account starts with "CA" or "SV" in any case, the stored date is shown as-is.
        // Otherwise the date is parsed as yyyy-MM-dd and shown as MMM-dd-yyyy. The account must
        // have at least two characters for substring to work.
        if (transaction.account.substring(0, 2).equalsIgnoreCase("CA") || transaction.account.substring(0, 2).equalsIgnoreCase("SV")) {
            miniStatementViewHolder2.time.setText(transaction.date);
        } else {
            try {
                // Both formatters use the default locale, so the month abbreviation follows the
                // device language. On a ParseException, the time view is left unchanged.
                miniStatementViewHolder2.time.setText(new SimpleDateFormat("MMM-dd-yyyy").format(new SimpleDateFormat("yyyy-MM-dd").parse(transaction.date)));
            } catch (ParseException unused2) {
            }
        }
        // Only a type of "Dr", in any case, counts as a debit; every other value gets the credit
        // icon and colour. The type must not be null.
        if (transaction.type.equalsIgnoreCase("Dr")) {
            miniStatementViewHolder2.icon.setImageResource(R.mipmap.ic_mini_debit);
            miniStatementViewHolder2.amount.setTextColor(this.context.getResources().getColor(R.color.min_debit_color));
        } else {
            miniStatementViewHolder2.icon.setImageResource(R.mipmap.ic_mini_credit);
            miniStatementViewHolder2.amount.setTextColor(this.context.getResources().getColor(R.color.mini_credit_color));
        }
        miniStatementViewHolder2.amount.setText(transaction.amount);
        View view = miniStatementViewHolder2.itemView;
        // Positions at or below the furthest one already animated are bound without the slide-in.
        if (i > this.lastAnimatedPosition) {
            view.startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.slide_in_bottom));
            this.lastAnimatedPosition = i;
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final MiniStatementViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MiniStatementViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_ministatement, viewGroup, false));
    }
}
