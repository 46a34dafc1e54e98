/*
 * Robolectric tests of the favourites tab. The setup inserts one saved bill directly into the
 * database and opens MainActivity on the favourites tab. It waits for the adapter to list the
 * bill, then lays out the RecyclerView so the row view exists. One test taps the row and checks
 * that the bill payment screen opens prefilled. The other opens the row's pop-up menu, chooses
 * Delete, confirms, and waits until the list is empty.
 */
package app.fragments;

import static app.transfer.TransferTest.top;
import static com.ixranor.kps.ServerReplies.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixranor.kps.R;
import com.ixranor.kps.data.db.KPSDatabase;
import com.ixranor.kps.ui.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import app.fragments2.BillsPaymentFragment;
import app.transfer.TransferTest;

/** The dashboard's favourites tab: the saved bills, paying one, deleting one. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesFragmentTest {
    private MainActivity main;
    private FavoritesFragment favourites;
    private View row;

    @Before
    public void openFavourites() throws Exception {
        TransferTest.login();
        // The bill is written with raw SQL so that it exists before MainActivity starts and reads
        // the favourites.
        KPSDatabase.getInstance(RuntimeEnvironment.getApplication()).getOpenHelper().getWritableDatabase().execSQL(
                "INSERT INTO savedBill (billAccountName, billAccountNumber, serviceTitle, serviceId, billIcon) VALUES (?,?,?,?,?)",
                new Object[]{"JANE WANJIRU", "37012345678", "KPLC PRE PAID", "KPLCPREPAID", R.drawable.ic_bill_kplc});
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.bottomNavigation.setSelectedItemId(R.id.nav_favourites);
        // Idling runs the fragment transaction that the tab selection posted, so findFragmentByTag
        // can find the fragment.
        shadowOf(Looper.getMainLooper()).idle();
        favourites = (FavoritesFragment) main.getSupportFragmentManager().findFragmentByTag("favorite");
        await(() -> favourites.favoritesAdapter.getItemCount() == 1);
        RecyclerView list = favourites.getView().findViewById(R.id.recyclerView);
        // Without measure and layout the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        row = list.findViewHolderForAdapterPosition(0).itemView;
    }

    /** The pop-up menu's list in a window's views. */
    private static ListView listIn(View view) {
        // Depth-first search: the first ListView found wins, and the result is null if there is
        // none.
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null) return list;
        }
        return null;
    }

    @Test
    public void savedBillIsListedAndATapOpensItsPayment() {
        assertEquals("JANE WANJIRU", ((TextView) row.findViewById(R.id.tv_account)).getText().toString());
        assertEquals("KPLCPREPAID", ((TextView) row.findViewById(R.id.tv_service_name)).getText().toString());
        row.findViewById(R.id.static_layer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BillsPaymentFragment payment = (BillsPaymentFragment) top(main);
        // The meter number is set asynchronously, so the test waits for it before reading the
        // view.
        await(() -> "37012345678".equals(payment.meterNumber));
        assertEquals("37012345678", ((TextView) payment.getView().findViewById(R.id.utility_Number)).getText().toString());
        assertEquals("KPLC PRE PAID", ((TextView) payment.getView().findViewById(R.id.transfer_title_TextView)).getText().toString());
    }

    @Test
    public void deleteFromTheRowMenuAsksAndRemovesTheBill() {
        row.findViewById(R.id.btn_more_imageView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView menu = null;
        // The pop-up shows in its own window, so its list is looked for among every window's root
        // views rather than only the activity's.
        for (View root : ((ShadowWindowManagerImpl) shadowOf(main.getWindowManager())).getViews()) {
            // Once a list is found, later windows are not searched.
            menu = menu != null ? menu : listIn(root);
        }
        assertEquals("Delete", ((MenuItem) menu.getItemAtPosition(1)).getTitle().toString());
        // Index 1 is the Delete item checked above, and clicking it only opens a confirmation
        // dialog.
        menu.performItemClick(null, 1, menu.getItemIdAtPosition(1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Confirm Deletion!", favourites.progressDialog.titleText);
        // The bill is removed only after the dialog's confirm button is clicked.
        favourites.progressDialog.findViewById(R.id.message_dialog_confirm).performClick();
        await(() -> favourites.favoritesAdapter.getItemCount() == 0);
    }
}
