/*
 * Reaches the products list as a user does, from the Welcome screen's products icon. It checks
 * that the rows mirror the product_titles array and that Read More opens the matching product_url
 * entry with ACTION_VIEW.
 */
package com.ixranor.kps.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixranor.kps.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProductsActivityTest {
    @Test
    public void rowsShowProductsAndReadMoreOpensTheirPage() {
        Application app = RuntimeEnvironment.getApplication();
        // WelcomeActivityTest's @Before does not run for this class, so its setUp is called by
        // hand before the welcome screen is opened.
        new WelcomeActivityTest().setUp();
        WelcomeActivityTest.openWelcome(app).findViewById(R.id.img_products).performClick();
        // Builds the products screen from the exact intent Welcome started, so any extras it
        // carries arrive.
        ProductsActivity products = Robolectric.buildActivity(ProductsActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        RecyclerView list = products.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        // Forcing measure and layout binds the view holders that findViewHolderForAdapterPosition
        // reads.
        list.layout(0, 0, 720, 2400);
        String[] titles = app.getResources().getStringArray(R.array.product_titles);
        assertEquals(titles.length, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        assertEquals(titles[1], ((TextView) row.itemView.findViewById(R.id.tv_productName)).getText().toString());

        row.itemView.findViewById(R.id.btn_read_more).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // Index 1 in both arrays: titles and URLs are parallel arrays read by row position.
        assertEquals(app.getResources().getStringArray(R.array.product_url)[1], opened.getDataString());
    }
}
