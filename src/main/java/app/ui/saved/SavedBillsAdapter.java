/*
 * Binds saved bill entries into rows and routes each row's two touch targets: the body goes to
 * ActionClickListener and the more button to a popup built by SavedItemClickListener. The popup's
 * choice sets the shared selectable flag, which then tells FavoritesFragment whether the action is
 * a deletion. items is assigned from outside and may be null, which shows an empty list.
 */
package app.ui.saved;

import app.util.HomeUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ixranor.kps.R;

import app.fragments.FavoritesFragment;
import app.model.ApiResult;
import app.standingorders.ActionClickListener;

import java.util.List;

public final class SavedBillsAdapter extends RecyclerView.Adapter<SavedBillsAdapter.SavedBillViewHolder> {
   public List<ApiResult> items;
   public Context         context;
   public final           SavedBillListener listener;
   /**
    * Adapter-wide rather than per row. It holds whatever the last popup choice set, and is true
    * only after the delete item was chosen.
    */
   public Boolean selectable = false;
   public SavedBillsAdapter(Context context, SavedBillListener listener){
      this.context = context;
      this.listener = listener;
   }
   @NonNull
   @Override
   public SavedBillsAdapter.SavedBillViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View v1 = LayoutInflater.from(context).inflate(R.layout.row_saved_bill_item,
         parent, false);
           return new SavedBillViewHolder(v1);
   }
   
   @Override
   @SuppressLint("RestrictedApi")
   public void onBindViewHolder(SavedBillViewHolder holder, int position) {
      // ApiResult fields are reused for display: link is the service name, title the account name
      // and message the account number, while retryCount goes to the icon loader.
      ApiResult bill = items.get(position);
   String   name = bill.link;
   String  account = bill.title;
   String accountNumber = bill.message;
   holder.serviceNameText.setText(name);
   holder.accountNameText.setText(account);
   holder.accountNumberText.setText(accountNumber);
   HomeUtils.loadCircularImage(context, holder.iconView, bill.retryCount);
   // New listeners are created on each bind, so a recycled row always acts on the bill now at its
   // position.
   holder.staticLayer.setOnClickListener(new ActionClickListener(this, bill,1));
   holder.moreButton.setOnClickListener(new SavedItemClickListener(this, holder,
           bill, 0));

  }
   
   @Override
   public int getItemCount() {
      return items == null ? 0 : items.size();
   }
   
   public final class SavedBillViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
      public TextView accountNameText;
      public TextView accountNumberText;
      public ImageView iconView;
      public ImageView moreButton;
      public ConstraintLayout staticLayer;
      public TextView serviceNameText;
      
      public SavedBillViewHolder(View itemView) {
         super(itemView);
         accountNameText   = itemView.findViewById(R.id.tv_account);
         accountNumberText = itemView.findViewById(R.id.tv_account_number);
         serviceNameText   = itemView.findViewById(R.id.tv_service_name);
         iconView          = itemView.findViewById(R.id.im_bill_icon);
         moreButton        = itemView.findViewById(R.id.btn_more_imageView);
         staticLayer       = itemView.findViewById(R.id.static_layer);
      }

      /**
       * Reads the bill at the holder's current adapter position and passes the shared selectable
       * flag. listener must be a FavoritesFragment or the cast fails.
       */
      @Override
      public void onClick(View view) {
         ((FavoritesFragment) listener)
            .handleItemAction(items.get(getAdapterPosition()).code, items.get(getAdapterPosition()), selectable);
      }
   }

   public interface SavedBillListener {
      void handleItemAction(int itemId, ApiResult bill, Boolean isDeletion);
   }
}
