/*
 * Opens the about screen the way a user does, by tapping the welcome screen's about icon and
 * building the activity that tap started. It then checks that each section's minimize control
 * hides and re-shows only its own content. The welcome test's setUp is called directly so that
 * openWelcome finds the state it needs.
 */
package com.ixranor.kps.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;

import com.ixranor.kps.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {
    @Test
    public void eachIconTogglesItsOwnSection() {
        Application app = RuntimeEnvironment.getApplication();
        new WelcomeActivityTest().setUp();
        WelcomeActivityTest.openWelcome(app).findViewById(R.id.imgAbout_us).performClick();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        // Each pair holds a control id, then the id of the content that control toggles.
        int[][] sections = {{R.id.about_minimize, R.id.about_content}, {R.id.mission_minimize, R.id.mission_content},
                {R.id.vision_minimize, R.id.vision_content}, {R.id.tc_minimize, R.id.tc_content}};
        for (int[] section : sections) {
            View content = about.findViewById(section[1]);
            about.findViewById(section[0]).performClick();
            assertEquals(View.GONE, content.getVisibility());
            about.findViewById(section[0]).performClick();
            assertEquals(View.VISIBLE, content.getVisibility());
        }
        // With every section visible again, one more tap on the mission control must hide the
        // mission content and leave the vision content alone, so the toggles share no state.
        about.findViewById(R.id.mission_minimize).performClick();
        assertEquals(View.VISIBLE, about.findViewById(R.id.vision_content).getVisibility());
        assertEquals(View.GONE, about.missionContent.getVisibility());
    }
}
