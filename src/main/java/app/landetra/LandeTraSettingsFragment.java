/*
 * Shows four action cards and a close button. Each card sets actionType, serviceName and
 * serviceDescription, and openFragment then copies them into the arguments of a new
 * LandeTraPhoneFragment pushed on the back stack. These three fields are shared state, so they
 * must be assigned before openFragment reads them. This fragment's own "service" argument becomes
 * the heading, and its "param2" value passes through unchanged as extraData.
 */
package app.landetra;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixranor.kps.R;

/**
 * Menu of four LandeTra actions. Each opens LandeTraPhoneFragment with its own mode, title and
 * description.
 */
public class LandeTraSettingsFragment extends Fragment implements View.OnClickListener {

    public String heading;
    /**
     * actionType first holds this fragment's own "param1" argument and is then overwritten by
     * whichever card is tapped.
     */
    public String serviceName, serviceDescription, actionType, extraData;

    /**
     * The keys must match LandeTraPhoneFragment.onCreate: "param1" is its mode, "service" its
     * title, "dec" its name.
     */
    public final void openFragment(final Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("param1", actionType);
        bundle.putString("param2", extraData);
        bundle.putString("service", serviceName);
        bundle.putString("dec", serviceDescription);
        fragment.setArguments(bundle);
        fragmentTransaction.setCustomAnimations(
                R.anim.slide_in, R.anim.slide_out, 0, 0);
        // replace targets android.R.id.content, the activity's root content container, and the
        // back-stack entry lets Back return to this menu.
        fragmentTransaction.replace(android.R.id.content, fragment, null);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.link_link_phone:
                // Only this mode string, matched regardless of letter case, makes
                // LandeTraPhoneFragment show its phone field; its title and description come from
                // string resources.
                actionType = "LinkPhone";
                serviceName = getString(R.string.link_phone_title);
                serviceDescription = getString(R.string.link_phone_des);
                openFragment(new LandeTraPhoneFragment());
                break;
            case R.id.link_set_Primary_Account:
                // The other three modes use fixed text and leave the phone field as the layout has
                // it.
                actionType = "setDefault";
                serviceName = "PRIMARY ACCOUNT";
                serviceDescription = "Set your preferred Primary Account";
                openFragment(new LandeTraPhoneFragment());
                break;
            case R.id.link_de_register:
                actionType = "delete";
                serviceName = "De- Register";
                serviceDescription = "Un- register from pesa link";
                openFragment(new LandeTraPhoneFragment());
                break;
            case R.id.link_update:
                actionType = "update";
                serviceName = "Update Pesa Link";
                serviceDescription = "Update your pesa link details";
                openFragment(new LandeTraPhoneFragment());
                break;
            // Close pops the top back-stack entry of the activity's fragment manager.
            case R.id.bt_close:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments heading stays null, and the action label shows no text.
        if (getArguments() != null) {
            actionType = getArguments().getString("param1");
            extraData = getArguments().getString("param2");
            heading = getArguments().getString("service");
            getArguments().getString("dec");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_pesa_link_settings, container, false);
        TextView actionText = view.findViewById(R.id.action_TextView);
        actionText.setText(heading);
        ImageView closeBtn = view.findViewById(R.id.bt_close);
        closeBtn.setOnClickListener(this);
        // Every card and the close button route to onClick, which tells them apart by view id.
        CardView linkPhone = view.findViewById(R.id.link_link_phone);
        linkPhone.setOnClickListener(this);
        CardView setPrimaryAccount = view.findViewById(R.id.link_set_Primary_Account);
        setPrimaryAccount.setOnClickListener(this);
        CardView deRegister = view.findViewById(R.id.link_de_register);
        deRegister.setOnClickListener(this);
        CardView update = view.findViewById(R.id.link_update);
        update.setOnClickListener(this);
        return view;
    }
}
