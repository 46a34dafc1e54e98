/*
 * Shows a menu of four cards for fixed deposit features: open, deposit, mini statement and
 * withdraw. Three of the cards pass this fragment and a numeric type to listener classes, and this
 * class handles the mini statement card itself. While building the view it reads the stored
 * session JSON to set hasLockSavings, which gates the mini statement. openFragment swaps in
 * another fragment, passing service and data as arguments.
 */
package app.savings;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ixranor.kps.R;
import com.ixranor.kps.ui.activities.SavingsMinistatementActivity;

import app.dialog.PinDialogDismisser;
import app.handlers.DispatchClickListener;
import dialogs.MessageDialog;
import app.net.ApiClientFactory;
import app.net.Session;
import session.SessionUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.standingorders.DialogClickListener;
import app.standingorders.ClickRouter;
import app.util.ScreenHelpers;

public class FixedDepositMenuFragment extends Fragment implements View.OnClickListener {

    public String service;
    /**
     * Static and replaced on every onCreateView, so it refers to the newest instance's dialog.
     */
    public static MessageDialog progressDialog;
    private HashMap<String, String> params = new HashMap<>();
    public Session session;
    public String data;
    /**
     * Stays false unless the session scan below finds a non-empty "account" value.
     */
    public Boolean hasLockSavings = false;
    public JSONArray fixedDepositAccounts;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
            getArguments().getString("service");
            getArguments().getString("dec");
            // Kept so that openFragment can pass it on under the same key.
            data = getArguments().getString("data");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_fixed_deposit_menu, container, false);
        progressDialog = new MessageDialog(getContext(), 5);
        progressDialog.setCancelable(false);
        session = ApiClientFactory.create();
        SessionUtils.getUserAccount(getContext());

        CardView openLockSavings = rootView.findViewById(R.id.cv_open_lock_savings);
        openLockSavings.setOnClickListener(new DispatchClickListener(this, 21));

        CardView depositLockSavings = rootView.findViewById(R.id.cv_deposit_lock_savings);
        depositLockSavings.setOnClickListener(new DialogClickListener(this, 15));

        CardView miniStatementLockSavings = rootView.findViewById(R.id.cv_mini_lock_savings);
        miniStatementLockSavings.setOnClickListener(this);

        CardView withdrawLockSavings = rootView.findViewById(R.id.cv_withdrawal_lock_savings);
        withdrawLockSavings.setOnClickListener(new ClickRouter(this, 17));
        String sessionData = SessionUtils.getSessionJson(getContext());

        // If the session JSON cannot be parsed or has no fixedDepositAccounts array, the exception
        // is swallowed and hasLockSavings stays false.
        try {
            JSONObject json = new JSONObject(sessionData);
            fixedDepositAccounts = json.getJSONArray("fixedDepositAccounts");
            // isNull(0) is also true for an empty array, so an empty list skips the loop.
            if (!fixedDepositAccounts.isNull(0)) {
                for (int i = 0; i < fixedDepositAccounts.length(); i++) {
                    if (fixedDepositAccounts.length() > 0) {
                        JSONObject depositAccount = fixedDepositAccounts.getJSONObject(i);
                        String savingsAccount = depositAccount.getString("account");
                        // Each entry overwrites the flag, so only the last entry decides. For
                        // example, [{"account":"123"},{"account":""}] ends with false.
                        if (savingsAccount.equalsIgnoreCase("")) {
                            hasLockSavings = false;
                        } else {
                            hasLockSavings = true;
                        }
                    }
                }

            }
        } catch (JSONException e) {
        }

        return rootView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cv_mini_lock_savings:
                if (hasLockSavings) {
                    // if the user has lock savings
                    service = "Savings Ministatement";
                    Intent intent = new Intent(getContext(), SavingsMinistatementActivity.class);
                    startActivity(intent);
                } else {
                    showNoLockSavingsAlert();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reuses the shared progress dialog to tell the user there is no lock savings account, with
     * PinDialogDismisser.DISMISS_NINETEEN as the button action.
     */
    public void showNoLockSavingsAlert() {
        ScreenHelpers.fillDialog(progressDialog, "Sorry", "You Currently don't have a LOCK SAVINGS ACCOUNT, please open one to enjoy the service", false);
        progressDialog.dialogButtonListener = null;
        progressDialog.dialogActionListener = PinDialogDismisser.DISMISS_NINETEEN;
        progressDialog.display(3, false);
        progressDialog.show();
    }

    /**
     * Replaces the activity's root content with the given fragment. The fragment gets a bundle
     * with the keys that the savings fragments read in onCreate; FixedDepositOpenFragment, for
     * example, uses "service" as its title. The transaction is added to the back stack, so the
     * target's close button returns here.
     */
    public void openFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("param1", null);
        bundle.putString("param2", null);
        bundle.putString("service", service);
        bundle.putString("dec", null);
        bundle.putString("data", data);
        fragment.setArguments(bundle);
        fragmentTransaction.setCustomAnimations(R.anim.slide_in, R.anim.slide_out, 0, 0);
        fragmentTransaction.replace(android.R.id.content, fragment, null);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
}
