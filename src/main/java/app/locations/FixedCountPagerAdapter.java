package app.locations;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentManager;

public final class FixedCountPagerAdapter extends FragmentPagerAdapter {
    public int count;

    public FixedCountPagerAdapter(final FragmentManager fm, final int c) {
        super(fm);
        count = c;
    }

    /**
     * Returns the count given at construction unless the public field is reassigned.
     */
    @Override
    public final int getCount() {
        return count;
    }

    /**
     * Page 0 is the Branches tab, page 1 the ATMs tab, as LocationActivity's two buttons pick them.
     */
    @Override
    public final Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new BranchListFragment();
            default:
                return new AtmListFragment();
        }
    }
}
