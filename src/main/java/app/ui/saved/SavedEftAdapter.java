/*
 * Binds each saved EFT recipient into a row showing initials, name, bank and a formatted account
 * number, and wires the row body and the more button to shared click classes chosen by kind. The
 * more button leads through SavedItemClickListener kind 1 to a popup whose choice sets selectable,
 * and confirmDelete then receives that value as the deletion flag. A null items list counts as
 * zero rows.
 */
package app.ui.saved;

import app.util.FormatUtils;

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

import app.model.UserProfile;
import app.landetra.LandeTraListFragment;
import app.standingorders.ActionClickListener;

import java.util.List;

/**
 * Lists saved EFT recipients stored as UserProfile. As read in bind, firstName is the account
 * name, lastName the account number and email the bank name. listener must be a
 * LandeTraListFragment.
 */
public final class SavedEftAdapter extends RecyclerView.Adapter<SavedEftAdapter.SavedEftViewHolder> {
   public List<UserProfile> items;
   public Context           context;
   public final             SavedEftListener listener;
   /**
    * Shared by all rows and set by the popup; it is true only after the delete item was chosen.
    */
   public Boolean selectable = false;
   public SavedEftAdapter(Context context, SavedEftListener listener){
      this.context = context;
      this.listener = listener;
   }
   @NonNull
   @Override
   public SavedEftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View v1 = LayoutInflater.from(context).inflate(R.layout.row_saved_eft_item,
              parent, false);
      return new SavedEftViewHolder(v1);
   }
   
   @Override
   @SuppressLint("RestrictedApi")
   public void onBindViewHolder(@NonNull SavedEftViewHolder holder, int position) {
      UserProfile eft      = items.get(position);
      String name = eft.firstName;
      String  account = eft.lastName;
      String accountBank = eft.email;
      // The initials are the first two characters of the name, e.g. "john" shows "JO". A name
      // shorter than two characters shows whatever characters it has.
      String inti = name.substring(0, Math.min(2, name.length()));
      holder.initialsText.setText(inti.toUpperCase());
      holder.accountNameText.setText(name);
      holder.bankNameText.setText(accountBank);
      holder.accountNumberText.setText(FormatUtils.maskAllButLast4(account));
      // Kind 2 is passed to ActionClickListener with this row's profile. Because new listeners are
      // made on each bind, recycled rows stay tied to the entry now shown.
      holder.staticLayer.setOnClickListener(new ActionClickListener(this, eft, 2));
      // Kind 1 makes SavedItemClickListener inflate the EFT popup menu anchored at this holder's
      // more button.
      holder.moreButton.setOnClickListener(new SavedItemClickListener(this, holder,
              eft,1));
   }
   
   @Override
   public int getItemCount() {
      return items == null ? 0 : items.size();
   }

   public final class SavedEftViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
      public TextView accountNameText;
      public TextView accountNumberText;
      public TextView bankNameText;
      public ImageView moreButton;
      public ConstraintLayout staticLayer;
      public TextView initialsText;
      
      public SavedEftViewHolder(View itemView) {
         super(itemView);
         accountNameText   = itemView.findViewById(R.id.tv_account_name);
         accountNumberText = itemView.findViewById(R.id.tv_account_number);
         bankNameText      = itemView.findViewById(R.id.tv_bnk_name);
         staticLayer = itemView.findViewById(R.id.static_layer);
         initialsText = itemView.findViewById(R.id.drawableTextView);
         moreButton = itemView.findViewById(R.id.btn_more_imageView);
      }
      /**
       * Uses the current adapter position and the shared selectable flag, so the flag reflects the
       * last popup choice rather than anything about this row.
       */
      @Override
      public void onClick(View view) {
         ((LandeTraListFragment) listener)
                 .confirmDelete(items.get(getAdapterPosition()).id, items.get(getAdapterPosition()), selectable);
      }
   }
   
   public interface SavedEftListener {
      void confirmDelete(int itemId, UserProfile entry, Boolean isDeletion);
   }
}
