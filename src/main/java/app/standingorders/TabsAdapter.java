/*
 * Supplies fragments to a ViewPager from two parallel lists. addFragment appends to both lists
 * together, so index i in fragments and in titles always describe the same tab.
 */
package app.standingorders;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public final class TabsAdapter extends    FragmentPagerAdapter
{

     public ArrayList<Fragment> fragments = new ArrayList<Fragment>();
     public ArrayList<String> titles = new ArrayList<String>();


    public TabsAdapter(FragmentManager fragmentManager)
    {
        super(fragmentManager);
    }

    @Override
    public int getCount()
    {
        fragments.size();
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        return titles.get(position);
    }

    @Override
    public Fragment getItem(int position)
    {
        return fragments.get(position);
    }

    /**
     * getCount reads the list size, so pages added after the adapter is attached need a
     * notifyDataSetChanged call.
     */
    public void addFragment(Fragment fragment, String title)
    {
        fragments.add(fragment);
        titles.add(title);
    }
}
