/*
 * Checks the locations screen that swaps a single content container between the branch and ATM
 * list fragments via two image buttons, and its collapsing toolbar title.
 */
package com.ixranor.kps.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.ixranor.kps.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.locations.AtmListFragment;
import app.locations.BranchListFragment;

@RunWith(RobolectricTestRunner.class)
public class LocationActivityTest {

    /**
     * Clicks the button, then idles the main looper so the pending fragment transaction commits.
     * Only then does findFragmentById see the new fragment instead of the previous one or null.
     */
    static Fragment shown(LocationActivity activity, int button) {
        activity.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    @Test
    public void theTwoButtonsShowTheBranchAndAtmLists() {
        LocationActivity activity = Robolectric.setupActivity(LocationActivity.class);
        assertEquals("Locate Our Branches & ATMs",
                ((CollapsingToolbarLayout) activity.findViewById(R.id.collapsing_toolbar)).getTitle());

        Fragment branches = shown(activity, R.id.iv_branches);
        assertTrue(branches instanceof BranchListFragment);
        // Three branches and two ATMs match the counts the tabbed screen shows for the same lists.
        assertEquals(3, ((RecyclerView) branches.getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        Fragment atms = shown(activity, R.id.iv_atms);
        assertTrue(atms instanceof AtmListFragment);
        // The second click replaces the branch fragment, so R.id.content now holds the ATM list.
        assertEquals(2, ((RecyclerView) atms.getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }
}
