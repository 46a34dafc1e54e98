/*
 * Static page that inflates the terms layout and holds no state or listeners.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ixranor.kps.R;

/** The terms page that the app info page opens over the screen. */
public class TermsFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // false leaves attaching the view to container to the fragment manager.
        return inflater.inflate(R.layout.fragment_terms, container, false);
    }
}
