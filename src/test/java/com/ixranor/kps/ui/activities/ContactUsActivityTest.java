/*
 * Opens the contact screen from the welcome screen's icon and registers a browser activity for
 * https view intents. It then checks that each social icon starts a view intent, each to a
 * different host, and that the screen's text carries tel: and mailto: links. collectLinks walks
 * the view tree recursively and gathers the URL of every URLSpan it finds in TextView text.
 */
package com.ixranor.kps.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.ixranor.kps.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactUsActivityTest {
    @Test
    public void socialLinksCallAndMailAreIntents() {
        Application app = RuntimeEnvironment.getApplication();
        new WelcomeActivityTest().setUp();
        WelcomeActivityTest.openWelcome(app).findViewById(R.id.imgContact_us).performClick();
        ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // A browser that opens web links, as a phone has.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        // Adds a component whose filter accepts view intents with the default category and the
        // https scheme, so a web link resolves to an activity.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);

        List<String> opened = new ArrayList<>();
        // Each click's Intent is popped straight away, so every round sees only the Intent its own
        // click started.
        for (int id : new int[]{R.id.tvFb, R.id.tvTwitter, R.id.tvLinkin, R.id.tvYoutube}) {
            contact.findViewById(id).performClick();
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            opened.add(intent.getData().getHost());
        }
        // Four distinct hosts show that no two icons open the same site.
        assertEquals(4, opened.stream().distinct().count());

        List<String> links = new ArrayList<>();
        collectLinks(contact.getWindow().getDecorView(), links);
        assertTrue(links.toString(), links.stream().anyMatch(l -> l.startsWith("tel:")));
        assertTrue(links.toString(), links.stream().anyMatch(l -> l.startsWith("mailto:")));
    }

    private static void collectLinks(android.view.View view, List<String> links) {
        // A TextView's spans are read and its subtree is not searched, a ViewGroup is searched
        // child by child, and any other view adds nothing.
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
            Spanned text = (Spanned) ((TextView) view).getText();
            for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
                links.add(span.getURL());
            }
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectLinks(group.getChildAt(i), links);
            }
        }
    }
}
