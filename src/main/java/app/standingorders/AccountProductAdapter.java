/*
 * Turns a list of Product records into row_account_type rows for a RecyclerView.
 * onCreateViewHolder inflates a row, and the holder looks up its child views once.
 * onBindViewHolder then fills in the name, icon and summary for each position and wires up the
 * open button. An icon comes from a remote address loaded by Glide or from Base64 text decoded in
 * place, and every failure path falls back to the account_type drawable. lastAnimatedPosition is
 * shared across binds, so the slide-in animation plays only when a position beyond the furthest
 * one already bound appears.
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

import app.models.Product;

public final class AccountProductAdapter extends RecyclerView.Adapter<AccountProductAdapter.AccountProductViewHolder> {
    public Context context;
    /**
     * The constructor replaces this list with the caller's own list, and the adapter reads it
     * directly, so the caller must notify the adapter after changing it.
     */
    public List<Product> products = new ArrayList();
    public ItemListener listener = null;
    /**
     * Starts at -1 so that position 0 counts as new on the first bind.
     */
    public int lastAnimatedPosition = -1;

    public final class AccountProductViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView productName;
        public MaterialButton readMoreButton;
        public TextView summary;
        public MaterialButton openButton = null;

        public AccountProductViewHolder(View view) {
            super(view);
            this.productName = (TextView) view.findViewById(R.id.tv_productName);
            this.summary = (TextView) view.findViewById(R.id.tv_productSummary);
            this.icon = (ImageView) view.findViewById(R.id.imageView_productIcon);
            this.openButton = (MaterialButton) view.findViewById(R.id.btn_open_account);
            this.readMoreButton = (MaterialButton) view.findViewById(R.id.btn_read_more);
            ((TextView) view.findViewById(R.id.accountNumber_TextView)).setVisibility(8);
        }
    }

    public interface ItemListener {
    }

    public AccountProductAdapter(Context context, List<Product> list) {
        this.products = list;
        this.context = context;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.products.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(AccountProductViewHolder accountProductViewHolder, int i) {
        Bitmap bitmap;
        AccountProductViewHolder accountProductViewHolder2 = accountProductViewHolder;
        Product product = this.products.get(i);
        accountProductViewHolder2.productName.setText(product.name);
        // Holders are recycled, so visibility is set on every bind: the open button is VISIBLE
        // (0), and read-more is INVISIBLE (4), which hides it but keeps its space.
        accountProductViewHolder2.openButton.setVisibility(0);
        accountProductViewHolder2.readMoreButton.setVisibility(4);
        String str = product.icon;
        if (str != null) {
            // The icon is either a URL or Base64-encoded image data
            if (str.contains("http")) {
                // Any icon string that contains "http" anywhere is treated as an address. The
                // placeholder shows while the image loads, and the same drawable shows if the load
                // fails.
                Glide.with(accountProductViewHolder2.icon.getContext()).load(product.icon).placeholder(R.drawable.account_type).error(R.drawable.account_type).into(accountProductViewHolder2.icon);
            } else {
                String str2 = product.icon;
                bitmap = null;
                // Base64.decode throws IllegalArgumentException on malformed text, and
                // decodeByteArray returns null for bytes it cannot decode, so both cases reach the
                // fallback drawable below.
                try {
                    byte[] decode = Base64.decode(str2, 0);
                    bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                } catch (Throwable th) {
                    th.printStackTrace();
                }
                if (bitmap != null) {
                    accountProductViewHolder2.icon.setImageBitmap(bitmap);
                } else {
                    accountProductViewHolder2.icon.setImageResource(R.drawable.account_type);
                }
            }
        } else {
            accountProductViewHolder2.icon.setImageResource(R.drawable.account_type);
        }
        String str3 = product.summary;
        if (str3 != null) {
            accountProductViewHolder2.summary.setText(str3);
        } else {
            TextView textView = accountProductViewHolder2.summary;
            textView.setText(textView.getContext().getString(R.string.no_details));
        }
        // The listener gets this adapter, the product, the position as it was at bind time, and
        // mode 1.
        accountProductViewHolder2.openButton.setOnClickListener(new RowActionClickListener(this, product, i, 1));
        View view = accountProductViewHolder2.itemView;
        // For example, binding positions 0, 1 and 2 animates each one and leaves the value at 2;
        // scrolling back to position 1 does not animate, because 1 is not greater than 2.
        if (i > this.lastAnimatedPosition) {
            view.startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.slide_in_bottom));
            this.lastAnimatedPosition = i;
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final AccountProductViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new AccountProductViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_account_type, viewGroup, false));
    }
}
