/*
 * One call hands the host the fragment to show next.
 */
package i2;

import androidx.fragment.app.Fragment;

/** An activity that shows the next step of a multi-step form (OpenAccountActivity). */
public interface FragmentHost {
    void showFragment(Fragment fragment);
}
