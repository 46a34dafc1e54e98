package fragments;

import androidx.fragment.app.Fragment;

/** An information page that DispatchClickListener kind 10 closes; nothing in the app opens one. */
public class InfoFragment extends Fragment {
}
