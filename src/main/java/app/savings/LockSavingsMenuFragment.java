/*
 * Shows the lock-savings menu of four cards and decides whether the user may open the mini
 * statement. onCreateView reads the stored session JSON once and sets hasLockSavings from its
 * lockSavingAccount entry. onClick checks that flag and either opens MiniStatementFragment through
 * openFragment or shows a notice on the shared static progressDialog. The other three cards go to
 * listener objects built with this fragment and a code. openFragment passes serviceName, the data
 * argument kept by onCreate, and lockSavingAccount to the next screen, so those fields must be set
 * before it is called.
 */
package app.savings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixranor.kps.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import dialogs.MessageDialog;
import app.handlers.DispatchClickListener;
import app.net.ApiClientFactory;
import app.net.Session;
import app.dialog.PinDialogDismisser;
import session.SessionUtils;
import app.standingorders.ClickRouter;
import app.standingorders.DialogClickListener;
import app.util.ScreenHelpers;

public class LockSavingsMenuFragment extends Fragment implements View.OnClickListener {
    public String serviceName, data;
    /**
     * Static, so one dialog is shared by all instances; each onCreateView replaces it with a new
     * one bound to the current context.
     */
    public static MessageDialog progressDialog;
    public Session apiClient;
    private HashMap<String, String> params = new HashMap<>();
    public Boolean hasLockSavings = false;
    public String lockSavingAccount;


    public LockSavingsMenuFragment() {
        // Required empty public constructor
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_lock_savings_menu, container, false);
        progressDialog = new MessageDialog(getContext(), 5);
        progressDialog.setCancelable(false);
        apiClient = ApiClientFactory.create();
        SessionUtils.loadUserAccount(getContext());

        CardView openLockSavings = (CardView) v.findViewById(R.id.cv_open_lock_savings);
        openLockSavings.setOnClickListener(new DispatchClickListener(this, 22));

        CardView depositSavings = (CardView) v.findViewById(R.id.cv_deposit_lock_savings);
        depositSavings.setOnClickListener(new DialogClickListener(this, 16));

        CardView miniSavings = (CardView) v.findViewById(R.id.cv_mini_lock_savings);
        miniSavings.setOnClickListener(this);

        CardView withdrawSavings = (CardView) v.findViewById(R.id.cv_withdrawal_lock_savings);
        withdrawSavings.setOnClickListener(new ClickRouter(this, 18));

        //determine if user has lock savings
        String strSessionObject = SessionUtils.loadSessionJson(getContext());
        // A missing lockSavingAccount key or unparsable session text throws JSONException, which
        // is caught below; hasLockSavings then keeps its false default and lockSavingAccount stays
        // null.
        try {
            JSONObject jsonSession = new JSONObject(strSessionObject);
            lockSavingAccount = jsonSession.getString("lockSavingAccount");
            // Only a zero-length value means no account; any other value, even a single space,
            // marks the user as holding a lock savings account.
            if (lockSavingAccount.equalsIgnoreCase("")) {
                hasLockSavings = false;
            } else {
                hasLockSavings = true;
            }
        } catch (JSONException e) {
        }

        return v;
    }

    /**
     * Requires the fragment to be attached, since getActivity() supplies the fragment manager. The
     * target gets service, data and lockSavingAccount from this fragment's fields, and param1,
     * param2 and dec as null.
     */
    public final void openFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("param1", null);
        bundle.putString("param2", null);
        bundle.putString("service", serviceName);
        bundle.putString("dec", null);
        bundle.putString("data", this.data);
        bundle.putString("lockSavingAccount", this.lockSavingAccount);
        fragment.setArguments(bundle);
        // Only the enter and exit animations slide; the two zeros leave popping the back stack
        // unanimated.
        fragmentTransaction.setCustomAnimations(R.anim.slide_in, R.anim.slide_out, 0, 0);
        fragmentTransaction.replace(android.R.id.content, fragment, null);
        // Adding the transaction to the back stack lets Back pop the replacement and bring this
        // menu back.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cv_mini_lock_savings:
                if (hasLockSavings) {
                    // serviceName must be set before openFragment, which copies it into the new
                    // fragment's arguments.
                    serviceName = "Savings Ministatement";
                    MiniStatementFragment miniStatmentFragment = new MiniStatementFragment();
                    openFragment(miniStatmentFragment);
                } else {
                    showNoLockAccountDialog();
                }
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
            getArguments().getString("service");
            getArguments().getString("dec");
            // Only data is kept; openFragment passes it on to the next fragment.
            data = getArguments().getString("data");
        }
    }

    /**
     * Reuses the static progressDialog created in onCreateView, so it must run after that view has
     * been created.
     */
    public final void showNoLockAccountDialog(){
            ScreenHelpers.fillDialog(progressDialog, "Sorry", "You Currently don't have a LOCK SAVINGS ACCOUNT, please open one to enjoy the service", false);
            progressDialog.cancelListener = null;
            progressDialog.dismissListener = PinDialogDismisser.DISMISS_TWENTY;
            progressDialog.setType(3, false);
            progressDialog.show();
    }
}
