/*
 * Starts onboarding with the launch intent from SplashActivityTest. It checks that the carousel
 * holds four slides and that Get Started opens WelcomeActivity.
 */
package com.ixranor.kps.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;

import androidx.viewpager.widget.ViewPager;

import com.ixranor.kps.R;
import com.synnapps.carouselview.CarouselView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OnboardingActivityTest {
    @Test
    public void slidesThenGetStartedOpensWelcome() {
        Application app = RuntimeEnvironment.getApplication();
        // Gives the app's own package info one signature, so anything that reads the app's
        // signatures during setup finds an entry instead of none.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0a0b0c")};
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class,
                SplashActivityTest.launch(app)).setup().get();

        ViewPager pager = ((CarouselView) onboarding.findViewById(R.id.carouselView)).getContainerViewPager();
        assertEquals(4, pager.getAdapter().getCount());

        // Clicked while still on the first slide, so Welcome opens without paging through the
        // carousel.
        onboarding.findViewById(R.id.btnGetStarted).performClick();
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
