/*
 * Menu screen of request tiles that routes each tap, by view id, to one of four outcomes. Some
 * tiles open a screen added over the content area. Others start an activity, open a web page in an
 * external app, or show an alert. onCreateView builds the shared static alert dialog and registers
 * the fragment as the click listener on every tile. onClick then switches on the tapped view's id.
 * replaceFragment stacks new screens with slide animations and a back-stack entry, which the close
 * buttons of those screens pop.
 */
package app.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.ixranor.kps.R;
import com.ixranor.kps.ui.activities.AccountOpeningActivity;
import com.ixranor.kps.ui.activities.FeedbackActivity;

import java.util.HashMap;

import app.dialog.PinDialogDismisser;
import dialogs.MessageDialog;
import app.handlers.DialogDismissAdapter;
import app.payments.StandingOrderListFragment;
import app.screens.BenefitsFragment;
import app.tracker.ChequeBookFragment;
import app.tracker.InvestmentMembershipFragment;
import app.util.ScreenHelpers;

public class RequestsFragment extends Fragment implements View.OnClickListener
{
    private HashMap<String,String> params = new HashMap<>();
    /**
     * Static dialog rebuilt on each onCreateView and reused by every alert tile, so each use
     * resets its text and listeners.
     */
    public static MessageDialog loadingDialog;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_requests, container, false);
        // Built once per view rather than per tap; the tile cases below only change its content
        // before showing it.
        loadingDialog = new MessageDialog(getActivity(), 5);
        loadingDialog.setCancelable(false);

        ((ImageView)rootView.findViewById(R.id.iv_stos)).setOnClickListener(this);
        rootView.findViewById(R.id.iv_accounts).setOnClickListener(this);
        rootView.findViewById(R.id.iv_cards).setOnClickListener(this);
        rootView.findViewById(R.id.iv_salaries).setOnClickListener(this);
        rootView.findViewById(R.id.iv_member_card).setOnClickListener(this);
        rootView.findViewById(R.id.iv_bankers_cheque).setOnClickListener(this);
        rootView.findViewById(R.id.iv_benefits).setOnClickListener(this);
        rootView.findViewById(R.id.iv_feedback).setOnClickListener(this);
        rootView.findViewById(R.id.iv_shares).setOnClickListener(this);
        rootView.findViewById(R.id.iv_loyalty).setOnClickListener(this);
        rootView.findViewById(R.id.iv_invest).setOnClickListener(this);
        rootView.findViewById(R.id.iv_variation).setOnClickListener(this);
        rootView.findViewById(R.id.iv_guarantors).setOnClickListener(this);
        rootView.findViewById(R.id.iv_cheque).setOnClickListener(this);
        return rootView;

    }

    @Override
    public void onClick(View v)
    {
        Intent myIntent;
        Fragment myFragment;
        // Ids without a case, or views that never had this listener, fall through and do nothing.
        switch (v.getId()) {
            case R.id.iv_invest:
                myFragment = new InvestmentMembershipFragment();
                replaceFragment(myFragment);
                break;
            case R.id.iv_loyalty:
                // Title, message, button and both listeners are set on each tap because the dialog
                // is shared. Otherwise values left by the shares alert would carry over.
                loadingDialog.setTitle("Alert!");
                loadingDialog.setMessage("Coming Soon!");
                loadingDialog.setButtonText("OK");
                loadingDialog.setDismissible(false);
                loadingDialog.positiveListener = null;
                // Each alert tile installs its own dismiss handler, so what happens after closing
                // differs between the loyalty and shares alerts.
                loadingDialog.dismissListener = DialogDismissAdapter.DISMISS_REQUESTS;
                loadingDialog.changeAlertType(1, false);
                loadingDialog.show();
                break;

            case R.id.iv_benefits:
                myFragment = new BenefitsFragment();
                replaceFragment(myFragment);
                break;

            case R.id.iv_stos:
                myFragment = new StandingOrderListFragment();
                replaceFragment(myFragment);
                break;
            case R.id.iv_accounts:
                myIntent = new Intent(getActivity(), AccountOpeningActivity.class);
                startActivity(myIntent);
                break;

            // These five tiles have no in-app screen and all lead to the same external web page.
            case R.id.iv_cards:
            case R.id.iv_salaries:
            case R.id.iv_member_card:
            case R.id.iv_bankers_cheque:
            case R.id.iv_variation:
                openOtherServices();
                break;

            case R.id.iv_feedback:
                myIntent = new Intent(getActivity(), FeedbackActivity.class);
                startActivity(myIntent);
                break;
            case R.id.iv_shares:
                loadingDialog.setTitle("Alert!");
                loadingDialog.setMessage("Visit the nearest branch with the following documents: National ID copy and filled share transfer form");
                loadingDialog.setButtonText("OK");
                loadingDialog.setDismissible(false);
                loadingDialog.positiveListener = null;
                // Unlike the loyalty alert, this one uses a different dismiss handler, so
                // dismissing it has its own follow-up action.
                loadingDialog.dismissListener = PinDialogDismisser.DISMISS_SEVEN;
                loadingDialog.changeAlertType(1, false);
                loadingDialog.show();

                break;
            case R.id.iv_guarantors:
                myFragment = new GuarantorsFragment();
                replaceFragment(myFragment);
                break;
            case R.id.iv_cheque:
                replaceFragment(new ChequeBookFragment());
                break;
        }
    }

    /**
     * Method for opening other service
     */
    public final void openOtherServices()
    {
        String url = "https://sacco.example/other-services/";
        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(myIntent);
    }

    /**
     * Opens the given fragment over the content view with slide animations
     * @param myFragment the fragment to show
     */
    public final void replaceFragment(Fragment myFragment)
    {
        // Two slide animations are set for entering and leaving, and the last two arguments pass
        // no animation.
        androidx.fragment.app.FragmentTransaction myTrans = ScreenHelpers.beginAnimated(getActivity().getSupportFragmentManager(),
                R.anim.slide_left_in, R.anim.slide_right_in, 0, 0);

        // add rather than replace keeps this menu under the new screen, so popping the entry shows
        // it again without rebuilding it.
        myTrans.add(android.R.id.content, myFragment, null);
        // The back-stack entry is what lets the back key or a screen's close button, through
        // popBackStack, remove the added fragment.
        myTrans.addToBackStack(null);
        myTrans.commit();
    }

}
