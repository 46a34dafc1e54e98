package com.ixranor.kps.ui.activities;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.ixranor.kps.R;
import com.google.android.material.tabs.TabLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.locations.FixedCountPagerAdapter;

/**
 * Two tabs, Branches and ATMs, each with its own page in a ViewPager.
 */
public class LocateUsActivity extends AppCompatActivity {
    public TabLayout tabLayout;
    public ViewPager viewPager;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locate_us);

        // Initializing the TabLayout
        tabLayout = findViewById(R.id.tabs);
        TabLayout.g_2 tabOne = tabLayout.i();
        tabOne.a(R.mipmap.ic_bank_about);
        tabOne.c("Branches");
        tabLayout.b(tabOne);

        TabLayout.g_2 tabTwo = tabLayout.i();
        tabTwo.a(R.mipmap.ic_atm);
        tabTwo.c("ATMs");
        tabLayout.b(tabTwo);

        // 0 is TabLayout.GRAVITY_FILL, so the two tabs share the bar's width equally.
        tabLayout.setTabGravity(0);

        // Initializing ViewPager
        viewPager = findViewById(R.id.container);

        // Creating the pager adapter with one page per tab
        FixedCountPagerAdapter pagerAdapter = new FixedCountPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        // The page count was read after both tabs were added, so it is 2. Tabs added later get no
        // page.
        viewPager.setAdapter(pagerAdapter);
        viewPager.b(new TabLayout.h(tabLayout));

        tabLayout.a(new TabLayout.d() {
            @Override
            public final void c(TabLayout.g_2 tab) {
                // Only tab selection is handled; the other two callbacks do nothing.
                viewPager.setCurrentItem(tab.d);
            }

            @Override
            public final void a() {

            }

            @Override
            public final void b() {

            }
        });

    }

}
