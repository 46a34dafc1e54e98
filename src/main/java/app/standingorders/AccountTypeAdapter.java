/*
 * Shows Account2 entries in the same row_account_type layout that product rows use. Each row shows
 * the name cut at its first hyphen, an icon chosen in the same order (remote address, then Base64,
 * then the account_type drawable), and the summary or the no_details text. Here the open button is
 * relabelled and hidden when the holder is built, and no click handlers are attached. Like the
 * other adapters, it plays the slide-in animation only for positions beyond the furthest one bound
 * so far.
 */
package app.standingorders;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixranor.kps.R;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.List;

import app.util.HomeUtils;
import app.models.Account2;

public final class AccountTypeAdapter extends RecyclerView.Adapter<AccountTypeAdapter.AccountTypeViewHolder> {
    public List<Account2> accountTypes = new ArrayList();
    public Context context;
    public int lastAnimatedPosition = -1;

    public final class AccountTypeViewHolder extends RecyclerView.ViewHolder {
        public TextView accountNumber;
        public ImageView icon;
        public MaterialButton openButton;
        public TextView productName;
        public TextView summary;

        public AccountTypeViewHolder(View view) {
            super(view);
            this.productName = (TextView) view.findViewById(R.id.tv_productName);
            MaterialButton materialButton = (MaterialButton) view.findViewById(R.id.btn_open_account);
            this.openButton = materialButton;
            // The label and visibility are set once when the holder is created, not on each bind.
            // INVISIBLE (4) keeps the button's space in the row.
            materialButton.setText("CLOSE");
            this.openButton.setVisibility(4);
            this.accountNumber = (TextView) view.findViewById(R.id.accountNumber_TextView);
            this.icon = (ImageView) view.findViewById(R.id.imageView_productIcon);
            this.summary = (TextView) view.findViewById(R.id.tv_productSummary);
            // GONE (8) removes the account-number view from the layout entirely.
            this.accountNumber.setVisibility(8);
        }
    }

    public AccountTypeAdapter(Context context, List<Account2> list) {
        this.accountTypes = list;
        this.context = context;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.accountTypes.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(AccountTypeViewHolder accountTypeViewHolder, int i) {
        AccountTypeViewHolder accountTypeViewHolder2 = accountTypeViewHolder;
        Account2 account2 = this.accountTypes.get(i);
        // For example, "Savings - Gold" splits to "Savings " and trims to "Savings". A name with
        // no hyphen is shown whole after trimming. The name must not be null, or split throws.
        accountTypeViewHolder2.productName.setText(account2.name.split("-")[0].trim());
        try {
            // Any exception from masking is swallowed, so an odd account number cannot stop the
            // row from binding.
            HomeUtils.maskString(account2.accountNumber, 8);
        } catch (Exception unused) {
        }
        String str = account2.icon;
        // Declared outside the branches, so it stays null unless the Base64 path succeeds.
        Bitmap bitmap = null;
        if (str != null) {
            // The icon is either a URL or Base64-encoded image data
            if (str.contains("http")) {
                Glide.with(accountTypeViewHolder2.icon.getContext()).load(account2.icon).placeholder(R.drawable.account_type).error(R.drawable.account_type).into(accountTypeViewHolder2.icon);
            } else {
                String str2 = account2.icon;
                // Malformed Base64 throws, and undecodable bytes give a null bitmap; both end at
                // the account_type drawable.
                try {
                    byte[] decode = Base64.decode(str2, 0);
                    bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                } catch (Throwable th) {
                    th.printStackTrace();
                }
                if (bitmap != null) {
                    accountTypeViewHolder2.icon.setImageBitmap(bitmap);
                } else {
                    accountTypeViewHolder2.icon.setImageResource(R.drawable.account_type);
                }
            }
        } else {
            accountTypeViewHolder2.icon.setImageResource(R.drawable.account_type);
        }
        String str3 = account2.summary;
        if (str3 != null) {
            accountTypeViewHolder2.summary.setText(str3);
        } else {
            TextView textView = accountTypeViewHolder2.summary;
            textView.setText(textView.getContext().getString(R.string.no_details));
        }
        View view = accountTypeViewHolder2.itemView;
        // Positions at or below the furthest animated position are bound without the slide-in, for
        // example when scrolling back up.
        if (i > this.lastAnimatedPosition) {
            view.startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.slide_in_bottom));
            this.lastAnimatedPosition = i;
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final AccountTypeViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new AccountTypeViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_account_type, viewGroup, false));
    }
}
