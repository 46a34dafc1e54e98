package app.ui.saved;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.ixranor.kps.R;

import app.fragments.FavoritesFragment;
import app.model.ApiResult;
import app.model.UserProfile;
import app.landetra.LandeTraListFragment;

/**
 * Routes a popup menu choice to the fragment behind the adapter: "delete" asks to delete the entry,
 * any other choice opens it. kind must match both the adapter and the target type: 0 for bills
 * with ApiResult, 1 for EFT entries with UserProfile.
 */
public final class PopupMenuItemListener implements PopupMenu.OnMenuItemClickListener {
   public final int kind;                                   
   public final RecyclerView.Adapter adapter;
   public final Object target;                              
   public PopupMenuItemListener(RecyclerView.Adapter adapter,
                                 Object target, int kind) {
   this.kind = kind;
   this.adapter = adapter;
   this.target = target;
}
@Override
public boolean onMenuItemClick(MenuItem item) {
   switch (kind) {
      case 0: {
         int id   = item.getItemId();
         ApiResult bill = (ApiResult) target;
         SavedBillsAdapter billsAdapter = (SavedBillsAdapter) adapter;
         billsAdapter.selectable = id == R.id.menu_delete;
         ((FavoritesFragment) billsAdapter.listener)
               .handleItemAction(bill.code, bill, billsAdapter.selectable);
         // Returning true marks the click as consumed.
         return true;
      }
      case 1: {
         int id   = item.getItemId();
         UserProfile profile = (UserProfile) target;
         SavedEftAdapter eftAdapter = (SavedEftAdapter) adapter;
         eftAdapter.selectable = id == R.id.menu_delete;
         ((LandeTraListFragment) eftAdapter.listener)
               .confirmDelete(profile.id, profile, eftAdapter.selectable);
         return true;
      }
      default: {
         // Any other kind reports the click as unhandled.
         return false;
      }
   }
}
}
