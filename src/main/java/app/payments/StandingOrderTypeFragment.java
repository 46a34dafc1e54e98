/*
 * Menu for choosing which kind of standing order to create: between own accounts or to other
 * accounts. onCreate reads the incoming type and title from the arguments, and onCreateView shows
 * the title. A card click swaps in OwnAccountStoFragment or ExternalStoFragment with a new type
 * and title, and the close button pops back.
 */
package app.payments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import app.util.ScreenHelpers;
import com.ixranor.kps.R;

public class StandingOrderTypeFragment extends Fragment implements View.OnClickListener {

    public String orderType;
    public String orderTitle;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, orderType and orderTitle stay null and the header shows no text.
        if (getArguments() != null) {
            orderType = getArguments().getString("param1");
            orderTitle = getArguments().getString("param2");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_sto_menu, container, false);
        ImageView closeButton = (ImageView) root.findViewById(R.id.bt_close);
        TextView payTextView = (TextView) root.findViewById(R.id.action_TextView);
        payTextView.setText(orderTitle);

        closeButton.setOnClickListener(this);

        CardView externalSto=(CardView) root.findViewById(R.id.external_sto);
        externalSto.setOnClickListener(this);

        CardView internalSto =(CardView) root.findViewById(R.id.internal_sto);
        internalSto.setOnClickListener(this);

        return root;
    }

    @Override
    public void onClick(View v) {
        Fragment mFragment;
        switch (v.getId()) {
            case R.id.bt_close:
                getActivity().getSupportFragmentManager().popBackStack();
                break;

            // The type chosen here, standingOrderSelf or standingOrderIn, is what the next screen
            // receives as both param1 and service.
            case R.id.internal_sto:
                orderType = "standingOrderSelf";
                orderTitle = "Own Accounts Standing Order";
                mFragment = new OwnAccountStoFragment();
                openFragment(mFragment, orderType, orderTitle);
                break;
            case R.id.external_sto:
                orderType = "standingOrderIn";
                orderTitle = "Other Accounts Standing Order";
                mFragment = new ExternalStoFragment();
                openFragment(mFragment, orderType, orderTitle);
                break;

            default:
                break;
        }
    }

    /**
     * Same navigation as the list screen: replace android.R.id.content and add to the back stack
     * so back returns to this menu. The type goes under param1 and service, and the title under
     * param2.
     */
    public final void openFragment(Fragment fragment, String order_type, String order_title) {
        Bundle bundle = new Bundle();
        bundle.putString("param1", order_type);
        bundle.putString("param2", order_title);
        bundle.putString("service", order_type);

        fragment.setArguments(bundle);
        androidx.fragment.app.FragmentTransaction ft = ScreenHelpers.beginAnimated(getActivity().getSupportFragmentManager(), R.anim.slide_in,
                R.anim.slide_out, 0, 0);
        ft.replace(android.R.id.content, fragment, null);
        ft.addToBackStack(null);
        ft.commit();
    }
}
