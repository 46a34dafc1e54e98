/*
 * Shows the locations screen with two tabs, Branches and ATMs, each paired with a page of a
 * ViewPager. The pager adapter is built with the tab count, which is two here. Paging updates the
 * selected tab through TabLayoutOnPageChangeListener, and selecting a tab moves the pager, so the
 * two always move together.
 */
package com.ixranor.kps.ui.activities;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.ixranor.kps.R;
import com.google.android.material.tabs.TabLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.locations.FixedCountPagerAdapter;

public class LocateUsActivity extends AppCompatActivity {
    public TabLayout tabLayout;
    public ViewPager viewPager;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locate_us);

        // Initializing the TabLayout
        tabLayout = findViewById(R.id.tabs);
        TabLayout.Tab tabOne = tabLayout.newTab();
        tabOne.setIcon(R.mipmap.ic_bank_about);
        tabOne.setText("Branches");
        tabLayout.addTab(tabOne);

        TabLayout.Tab tabTwo = tabLayout.newTab();
        tabTwo.setIcon(R.mipmap.ic_atm);
        tabTwo.setText("ATMs");
        tabLayout.addTab(tabTwo);

        // 0 is TabLayout's fill gravity, which spreads the tabs across the full width.
        tabLayout.setTabGravity(0);

        // Initializing ViewPager
        viewPager = findViewById(R.id.container);

        // Creating the pager adapter with one page per tab
        FixedCountPagerAdapter pagerAdapter = new FixedCountPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        // Reselecting or leaving a tab does nothing; only a newly selected tab moves the pager.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public final void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public final void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public final void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

}
