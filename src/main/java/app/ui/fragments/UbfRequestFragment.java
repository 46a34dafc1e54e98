/*
 * A dialog fragment that shows the UBF request layout with a "UBF REQUEST" title. It sends no
 * request; its only action is the close button. That button pops the activity's fragment back
 * stack, removing the screen when it was added with a back-stack entry.
 */
package app.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixranor.kps.R;

import dialogs.MessageDialog;
import session.SessionUtils;

public class UbfRequestFragment extends androidx.fragment.app.DialogFragment implements View.OnClickListener {
    public UbfRequestFragment() {}

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_ubfrequest2, container, false);

        ImageView btClose = rootView.findViewById(R.id.bt_close);
        btClose.setOnClickListener(this);

        MessageDialog loadingDialog = new MessageDialog(getActivity(), 5);
        loadingDialog.setCancelable(false);

        TextView transfer_title = rootView.findViewById(R.id.transfer_title_TextView);
        transfer_title.setText("UBF REQUEST");

        SessionUtils.describe(getActivity());
        // The same view was given this listener above; setting it again leaves the single listener
        // in place.
        rootView.findViewById(R.id.bt_close).setOnClickListener(this);

        return rootView;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments bundle may be absent, in which case getArguments() returns null and
        // nothing is read.
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public void onClick(View v) {
        // popBackStack undoes the latest back-stack transaction; it only closes this screen if
        // that transaction added it.
        if (v.getId() == R.id.bt_close) {
            this.getActivity().getSupportFragmentManager().popBackStack();
        }
    }
}
