/*
 * Binds a list of Account2 records to row_account rows in a RecyclerView, showing name, masked
 * number and currency, and wires two buttons per row. The mini-statement button uses
 * DialogActionListener kind 0, which opens a MiniStatementFragment for that row's account. The
 * full-statements button goes to ActionClickListener with the same adapter and account. A row
 * slides in from the bottom only the first time a position above every earlier one is bound.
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
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.List;

import app.models.Account2;
import app.util.HomeUtils;

public final class AccountAdapter extends RecyclerView.Adapter {
    public Context context;
    /**
     * The constructor replaces this with the caller's list reference, so the adapter reads the
     * caller's list directly.
     */
    public List<Account2> accounts = new ArrayList();
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate on its first bind.
     */
    public int lastAnimatedPosition = -1;

    @Override
    public final int getItemCount() {
        return this.accounts.size();
    }

    public AccountAdapter(Context context, List<Account2> list) {
        this.accounts = list;
        this.context = context;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup view, int i) {
        return new AccountViewHolder(LayoutInflater.from(view.getContext()).inflate((int) R.layout.row_account, view, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        AccountViewHolder accountViewHolder = (AccountViewHolder) viewHolder;
        Account2 account2 = this.accounts.get(i);
        accountViewHolder.accountNameView.setText(account2.accountName);
        try {
            // If masking throws, the field is set to empty text, so a recycled row never keeps the
            // previous row's number.
            accountViewHolder.accountNumberView.setText(HomeUtils.maskString(account2.accountNumber, 8));
        } catch (Exception unused) {
            accountViewHolder.accountNumberView.setText((CharSequence) null);
        }
        accountViewHolder.currencyView.setText(account2.currency);
        // The adapter is the target and the account is the payload; kind 0 casts adapter.context
        // to AppCompatActivity.
        accountViewHolder.miniStatementsButton.setOnClickListener(new DialogActionListener(this, account2, 0));
        accountViewHolder.fullStatementsButton.setOnClickListener(new ActionClickListener(this, account2, 0));
        View view = accountViewHolder.itemView;
        // Example: binding 0, 1 and 2 animates each; scrolling back and rebinding 1 does not,
        // because 1 is not above 2.
        if (i > this.lastAnimatedPosition) {
            view.startAnimation(AnimationUtils.loadAnimation(this.context, (int) R.anim.slide_in_bottom));
            this.lastAnimatedPosition = i;
        }
    }

    public final class AccountViewHolder extends RecyclerView.ViewHolder {
        public TextView accountNameView;
        public TextView accountNumberView;
        public TextView currencyView;
        public MaterialButton fullStatementsButton;
        public MaterialButton miniStatementsButton;

        public AccountViewHolder(View view) {
            super(view);
            this.accountNameView = (TextView) view.findViewById(R.id.accountName_TextView);
            this.accountNumberView = (TextView) view.findViewById(R.id.accountNumber_TextView);
            this.currencyView = (TextView) view.findViewById(R.id.tv_currency);
            this.miniStatementsButton = (MaterialButton) view.findViewById(R.id.btn_Mini_statements);
            this.fullStatementsButton = (MaterialButton) view.findViewById(R.id.btn_full_statements);
        }
    }
}
