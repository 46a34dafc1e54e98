package app.standingorders;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.c0_2;

import java.util.ArrayList;

public final class TabsAdapter extends    c0_2
{

     /**
      * Parallel lists: index i of each describes the same tab. addFragment grows both together, so
      * they stay the same length.
      */
     public ArrayList<Fragment> fragments = new ArrayList<Fragment>();
     public ArrayList<String> titles = new ArrayList<String>();


    public TabsAdapter(androidx.fragment.app.x_2 fragmentManager)
    {
        super(fragmentManager);
    }

    /**
     * The count comes from fragments alone, so titles must hold at least as many entries.
     */
    @Override
    public int c()
    {
        fragments.size();
        return fragments.size();
    }

    @Override
    public CharSequence d(int position)
    {
        return titles.get(position);
    }

    public void addFragment(Fragment fragment, String title)
    {
        fragments.add(fragment);
        titles.add(title);
    }
}
