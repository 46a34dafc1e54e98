/*
 * Checks the two-tab locations screen. The Branches and ATMs pages are filled from bundled asset
 * lists, and row buttons start map or directions intents. A list file that reports failure shows
 * an error toast and leaves the lists empty. A Robolectric shadow of Validator.readAsset swaps in
 * the failing file text. The helpers pull a page's RecyclerView out of the ViewPager and force a
 * layout so rows exist before they are read.
 */
package com.ixranor.kps.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixranor.kps.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import app.locations.AtmListFragment;
import app.locations.BranchListFragment;
import app.models.Branch;

@RunWith(RobolectricTestRunner.class)
public class LocateUsActivityTest {

    /**
     * Picks the page by the pager's child index, so this assumes children sit in tab order.
     * measure(0, 0) passes UNSPECIFIED specs, and the 480 by 2000 layout makes the RecyclerView
     * bind view holders. Without it findViewHolderForAdapterPosition returns null.
     */
    static RecyclerView list(LocateUsActivity activity, int page) {
        ViewPager pager = activity.findViewById(R.id.container);
        RecyclerView list = pager.getChildAt(page).findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list;
    }

    /**
     * Throws NullPointerException if that position was not bound by the layout in list.
     */
    static String row(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void tabsShowBranchesAndAtmsFromTheAssets() {
        LocateUsActivity activity = Robolectric.setupActivity(LocateUsActivity.class);
        // Idling the main looper runs the posted work that attaches the fragments and fills their
        // lists before anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals("Branches", tabs.getTabAt(0).getText());
        assertEquals("ATMs", tabs.getTabAt(1).getText());
        // get(0) relies on the fragment manager listing the pager's fragments in tab order.
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof BranchListFragment);

        RecyclerView branches = list(activity, 0);
        assertEquals(3, branches.getAdapter().getItemCount());
        assertEquals("Head Office", row(branches, 0, R.id.tv_branch_name));
        assertEquals("Kenyatta Avenue, next to the main post office", row(branches, 0, R.id.tv_branch_location));

        // "View" opens the branch map with the branch; "Navigate" opens directions to it.
        branches.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bt_view).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapViewActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("Head Office", ((Branch) map.getSerializableExtra("location")).name);
        // Row 1, not row 0, is used for Navigate, so the URI's coordinates show each row carries
        // its own branch's location.
        branches.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.bt_navigate).performClick();
        assertEquals("http://maps.google.com/maps?q=loc:-0.2833,36.0667",
                shadowOf(activity).getNextStartedActivity().getDataString());

        tabs.getTabAt(1).select();
        // The tab selection reaches the pager only after queued work runs, hence a second idle
        // before reading getCurrentItem.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.container);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(activity.getSupportFragmentManager().getFragments().get(1) instanceof AtmListFragment);
        RecyclerView atms = list(activity, 1);
        assertEquals(2, atms.getAdapter().getItemCount());
        assertEquals("Head Office ATM", row(atms, 0, R.id.tv_branch_name));
        assertEquals("24 hours", row(atms, 0, R.id.tv_branch_time_weekdays));
    }

    /** A list file whose "success" is false. */
    @Implements(util.Validator.class)
    public static class RefusedListFile {
        @Implementation
        protected static String readAsset(Context context, String name) {
            return "{\"success\": false, \"message\": []}";
        }
    }

    @Test
    @Config(shadows = RefusedListFile.class)
    public void aRefusedListFileShowsTheErrorToast() {
        LocateUsActivity activity = Robolectric.setupActivity(LocateUsActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Error processing request", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShadowToast.shownToastCount()); // the Branches page and the ATMs page beside it
        // The refused reply leaves the Branches adapter with no rows rather than leftover data.
        assertEquals(0, list(activity, 0).getAdapter().getItemCount());
    }
}
