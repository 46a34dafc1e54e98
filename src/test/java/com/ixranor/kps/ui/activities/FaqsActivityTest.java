/*
 * Builds the FAQ screen in Robolectric and checks that each arrow button flips only its own panel
 * between INVISIBLE and VISIBLE.
 */
package com.ixranor.kps.ui.activities;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.ixranor.kps.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FaqsActivityTest {
    @Test
    public void arrowsToggleTheirPanels() {
        FaqsActivity activity = Robolectric.buildActivity(FaqsActivity.class).setup().get();
        View tips = activity.findViewById(R.id.cl_security_tips);
        View faqs = activity.findViewById(R.id.cl_FAQS);

        // Two clicks on the first arrow hide the tips panel and then show it again, so the toggle
        // returns to VISIBLE rather than staying hidden.
        activity.findViewById(R.id.expand_collapse).performClick();
        assertEquals(View.INVISIBLE, tips.getVisibility());
        activity.findViewById(R.id.expand_collapse).performClick();
        assertEquals(View.VISIBLE, tips.getVisibility());

        // Tips still VISIBLE here shows the second arrow leaves the first panel alone.
        activity.findViewById(R.id.expand_collapse2).performClick();
        assertEquals(View.INVISIBLE, faqs.getVisibility());
        assertEquals(View.VISIBLE, tips.getVisibility());
    }
}
