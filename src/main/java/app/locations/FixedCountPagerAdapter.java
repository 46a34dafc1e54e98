package app.locations;

import androidx.fragment.app.f0_2;
import androidx.fragment.app.x_2;

public final class FixedCountPagerAdapter extends f0_2 {
    public int count;

    public FixedCountPagerAdapter(final x_2 fm, final int c) {
        super(fm);
        count = c;
    }

    /**
     * Returns the count given at construction unless the public field is reassigned.
     */
    @Override
    public final int c() {
        return count;
    }
}
