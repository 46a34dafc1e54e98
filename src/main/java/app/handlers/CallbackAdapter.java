/*
 * Routes callbacks from several sources into one object by pairing a host screen (target) with an
 * integer type. onAction runs when a MessageDialog button fires: it dismisses the host's progress
 * or loading dialog, and for some types also pops the back stack or starts MainActivity.
 * onItemClick runs when a BenefitItem is tapped in a menu list and opens the matching screen.
 * onChanged and onSuccess ignore type: the first pushes an observed list into the LandeTra list's
 * adapter, and the second resumes an in-app update from WelcomeActivity. Each branch casts target
 * to one class, so the type given to the constructor must match the kind of target, or a
 * ClassCastException is thrown when the callback fires.
 */
package app.handlers;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import app.accounts.AccountOpeningFragment;
import app.ui.saved.SavedEftAdapter;
import app.dialog.DialogDismisser;
import app.fragments.FavoritesFragment;
import app.fragments.RequestChequeFragment;
import app.fragments2.AirtimeMenuFragment;
import app.fragments2.AirtimeTopupFragment;
import app.fragments2.BillsPaymentFragment;
import app.fragments2.StkPushFragment;
import app.fragments3.BoughtSharesFragment;
import app.fragments3.SoldSharesFragment;
import app.fragments3.SharesMenuFragment;
import app.loans.GuarantorFragment;
import app.loans.LoanOffersFragment;
import app.loans.LoanPaymentFragment;
import app.loans.LoanRequestFragment;
import app.loans.LoansMenuFragment;
import app.loyalty.LoyaltyRedeemFragment;
import app.models.BenefitItem;
import app.payments.StandingOrderAmendFragment;
import app.landetra.LandeTraListFragment;
import app.registration.RegistrationStepFiveFragment;
import app.reports.AgentWithdrawalFragment;
import app.reports.WithdrawalMenuFragment;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.AppUpdateType;
import app.savings.OpenLockSavingsFragment;
import app.screens.BenefitsFragment;
import app.screens.InvestmentMembershipFragment;
import app.standingorders.AccountProductAdapter;
import app.standingorders.CommonAdapter;
import app.standingorders.StandingOrderAdapter;
import com.google.android.gms.tasks.OnSuccessListener;
import dialogs.MessageDialog;
import app.ui.fragments.FinalDuesFragment;
import app.ui.fragments.UbfRequestFragment;
import app.util.ScreenHelpers;
import app.util.ViewHelpers;
import com.ixranor.kps.R;
import com.ixranor.kps.ui.activities.BillsActivity;
import com.ixranor.kps.ui.activities.DeviceActivationActivity;
import com.ixranor.kps.ui.activities.MainActivity;
import com.ixranor.kps.ui.activities.RefundsActivity;
import com.ixranor.kps.ui.activities.SecurityQuestionsActivity;
import com.ixranor.kps.ui.activities.WelcomeActivity;

import java.util.List;

/**
 * Shared callback implementation; the type field selects which target and action apply.
 */
public final class CallbackAdapter implements AccountProductAdapter.ItemListener, MessageDialog.ActionCallback,
        OnSuccessListener, CommonAdapter.OnItemClickListener, Observer,
        StandingOrderAdapter.Listener {

    /**
     * Chooses the branch in onAction and onItemClick, and the same number can mean different
     * screens in the two methods: 10 is the airtime menu in onItemClick but falls to the
     * standing-order default in onAction.
     */
    public final int type;
    /**
     * The screen the callback acts on, held as Object and cast in each branch; it stays reachable
     * for as long as something holds this adapter.
     */
    public final Object target;

    public CallbackAdapter(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onAction() {
        // Types without a case here (0, 4, 8, 10, 12, 14, 15, 22, 24, negatives and anything above
        // 26) reach the default branch, which expects a StandingOrderAmendFragment.
        switch (type) {
            case 1: {
                BillsActivity activity = (BillsActivity) target;
                activity.progressDialog.dismiss();
                break;
            }
            case 2: {
                DeviceActivationActivity activity = (DeviceActivationActivity) target;
                activity.progressDialog.dismiss();
                break;
            }
            case 3: {
                SecurityQuestionsActivity activity = (SecurityQuestionsActivity) target;
                activity.progressDialog.dismiss();
                break;
            }
            case 5: {
                RequestChequeFragment fragment = (RequestChequeFragment) target;
                fragment.progressDialog.dismiss();
                break;
            }
            case 6: {
                FavoritesFragment fragment = (FavoritesFragment) target;
                fragment.progressDialog.dismiss();
                break;
            }
            case 7: {
                AccountOpeningFragment fragment = (AccountOpeningFragment) target;
                fragment.loadingDialog.dismiss();
                break;
            }
            case 9: {
                BillsPaymentFragment fragment = (BillsPaymentFragment) target;
                // The dialog is read through the class, so it is a static field shared by every
                // BillsPaymentFragment instance; the fields are cleared before the fragment leaves
                // the back stack.
                BillsPaymentFragment.progressDialog.dismiss();
                fragment.clearFields();
                // getActivity() returns null once the fragment is detached, so the fragment must
                // still be attached when the button is pressed.
                fragment.getActivity().getSupportFragmentManager().popBackStack();
                break;
            }
            case 11: {
                StkPushFragment fragment = (StkPushFragment) target;
                fragment.progressDialog.dismiss();
                break;
            }
            case 13: {
                // Handled the same way as type 5, so two type numbers lead to
                // RequestChequeFragment's dialog.
                RequestChequeFragment fragment = (RequestChequeFragment) target;
                fragment.progressDialog.dismiss();
                break;
            }
            case 16: {
                GuarantorFragment fragment = (GuarantorFragment) target;
                fragment.progressDialog.dismiss();
                break;
            }
            case 17: {
                LoansMenuFragment fragment = (LoansMenuFragment) target;
                fragment.progressDialog.dismiss();
                break;
            }
            case 18: {
                LoanPaymentFragment fragment = (LoanPaymentFragment) target;
                fragment.progressDialog.dismiss();
                fragment.getActivity().getSupportFragmentManager().popBackStack();
                break;
            }
            case 19: {
                LoanRequestFragment fragment = (LoanRequestFragment) target;
                fragment.loadingDialog.dismiss();
                fragment.getActivity().getSupportFragmentManager().popBackStack();
                break;
            }
            case 20: {
                LoanOffersFragment fragment = (LoanOffersFragment) target;
                fragment.progressDialog.dismiss();
                // Starts MainActivity with a plain Intent that carries no extras and no flags; the
                // offers fragment is not removed first.
                fragment.startActivity(new Intent(fragment.getActivity(), MainActivity.class));
                break;
            }
            case 21: {
                LoyaltyRedeemFragment fragment = (LoyaltyRedeemFragment) target;
                // Static dialog, reached through the class like types 9 and 26.
                LoyaltyRedeemFragment.progressDialog.dismiss();
                fragment.getActivity().getSupportFragmentManager().popBackStack();
                break;
            }
            case 23: {
                InvestmentMembershipFragment fragment = (InvestmentMembershipFragment) target;
                fragment.loadingDialog.dismiss();
                break;
            }
            case 25: {
                RegistrationStepFiveFragment fragment = (RegistrationStepFiveFragment) target;
                fragment.loadingDialog.dismiss();
                break;
            }
            case 26: {
                OpenLockSavingsFragment fragment = (OpenLockSavingsFragment) target;
                OpenLockSavingsFragment.progressDialog.dismiss();
                fragment.getActivity().getSupportFragmentManager().popBackStack();
                break;
            }
            default: {
                // Requires target to be a StandingOrderAmendFragment, because every unlisted type
                // lands here.
                StandingOrderAmendFragment fragment = (StandingOrderAmendFragment) target;
                fragment.progressDialog.dismiss();
                break;
            }
        }
    }

    // Replaces the adapter's items of the LandeTra list with the observed list and refreshes it
    @Override
    public final void onChanged(Object data) {
        // Type is ignored here: target is always treated as a LandeTraListFragment.
        LandeTraListFragment fragment = (LandeTraListFragment) target;
        // Raw unchecked cast: data must be a List, and its element type is never checked here.
        List items = (List) data;
        SavedEftAdapter adapter = fragment.adapter;
        // The adapter keeps the observed list object itself rather than a copy, so later changes
        // to that list appear at the next redraw.
        adapter.items = items;
        // notifyDataSetChanged rebinds every visible row, since no finer change positions are
        // known.
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onSuccess(Object result) {
        // Type is ignored; target must be a WelcomeActivity and result must be an AppUpdateInfo.
        WelcomeActivity activity = (WelcomeActivity) target;
        AppUpdateInfo status = (AppUpdateInfo) result;
        // Only availability 3 (an update already in progress) resumes the flow. Every other value is ignored.
        if (status.updateAvailability() == 3) {
            // If the update intent cannot be sent, the exception is swallowed and the user stays
            // on the welcome screen with no message.
            try {
                // IMMEDIATE shows the blocking full-screen update; the outcome comes back to the
                // activity's result callback with request code 230.
                activity.apiClient.startUpdateFlowForResult(status, AppUpdateType.IMMEDIATE, activity, 230);
            } catch (IntentSender.SendIntentException ignored) {
            }
        }
    }

    @Override
    public final void onItemClick(BenefitItem item) {
        // Type picks the menu: 10 is airtime, 12 is withdrawals, 22 is benefits, and any other
        // value is the shares menu.
        switch (this.type) {
            case 10: {
                AirtimeMenuFragment fragment = (AirtimeMenuFragment) this.target;
                // The chosen provider is stored on the menu fragment and also passed on in the
                // arguments below.
                fragment.spId = item.code;
                fragment.spName = item.name;
                FragmentManager fragmentManager = fragment.getActivity().getSupportFragmentManager();
                Fragment topupFragment = new AirtimeTopupFragment();
                Bundle args = new Bundle();
                args.putString("sp_id", fragment.spId);
                args.putString("sp_name", fragment.spName);
                args.putString("service", "topup");
                topupFragment.setArguments(args);
                androidx.fragment.app.FragmentTransaction fragmentTransaction = ScreenHelpers.beginAnimated(fragmentManager,
                        R.anim.slide_in, R.anim.slide_out, 0, 0);
                // add, not replace, so the menu stays underneath the top-up screen, and the
                // back-stack entry lets back remove the top-up and reveal the menu again.
                fragmentTransaction.add(android.R.id.content, topupFragment, null);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            }
            case 12: {
                WithdrawalMenuFragment fragment = (WithdrawalMenuFragment) this.target;
                final String service = item.code;
                final String title = item.name;
                // Only the agent option opens a screen; any other code leaves the user and the
                // back stack untouched. item.code must be non-null, or equals throws
                // NullPointerException.
                if (service.equals("kps_agent")) {
                    Fragment agentFragment = new AgentWithdrawalFragment();
                    Bundle args2 = new Bundle();
                    // param1 is the code in upper case, so "kps_agent" becomes "KPS_AGENT", while
                    // service keeps the original spelling.
                    args2.putString("param1", service.toUpperCase());
                    args2.putString("param2", title);
                    args2.putString("service", service);
                    agentFragment.setArguments(args2);
                    androidx.fragment.app.FragmentTransaction fragmentTransaction2 = ScreenHelpers.beginAnimated(
                            fragment.getActivity().getSupportFragmentManager(), R.anim.slide_in, R.anim.slide_out, 0, 0);
                    // Unlike the airtime case, replace removes what is in the content container;
                    // the back-stack entry restores it when back is pressed.
                    fragmentTransaction2.replace(android.R.id.content, agentFragment, null);
                    fragmentTransaction2.addToBackStack(null);
                    fragmentTransaction2.commit();
                    break;
                }
                break;
            }
            case 22: {
                BenefitsFragment fragment = (BenefitsFragment) this.target;
                final String service = item.code;
                final String title = item.name;
                androidx.fragment.app.DialogFragment fragmentobj;
                // A switch on a String throws NullPointerException if item.code is null; unknown
                // codes return without doing anything.
                switch (service) {
                    case "custodial_service": {
                        // Reuses the static loadingDialog as a one-button alert. callback is
                        // cleared so its button runs no earlier action, and the return skips
                        // openFragment.
                        MessageDialog dialog = BenefitsFragment.loadingDialog;
                        ViewHelpers.fillDialog(dialog, "Alert!",
                                "Visit the nearest branch for more details", "OK", false);
                        dialog.callback = null;
                        dialog.dismissListener = DialogDismisser.DISMISS_NINE;
                        dialog.setMode(1, false);
                        BenefitsFragment.loadingDialog.show();
                        return;
                    }
                    case "final_due":
                        fragmentobj = new FinalDuesFragment();
                        break;
                    case "ubf_service":
                        fragmentobj = new UbfRequestFragment();
                        break;
                    case "refund_service":
                        fragment.startActivity(new Intent(fragment.getActivity(), RefundsActivity.class));
                        return;
                    default:
                        return;
                }
                // Only final_due and ubf_service reach this call, because every other code has
                // already returned.
                fragment.openFragment(fragmentobj, service, title);
                break;
            }
            default: {
                Fragment nf;

                // Default branch: target must be a SharesMenuFragment, and codes other than
                // buy_shares and sell_shares do nothing.
                SharesMenuFragment shareMenuFragment = (SharesMenuFragment) this.target;
                String service = item.code;
                String title = item.name;

                switch (service) {
                    case "buy_shares":
                        nf = new BoughtSharesFragment();
                        break;
                    case "sell_shares":
                        nf = new SoldSharesFragment();
                        break;
                    default:
                        return;
                }
                shareMenuFragment.navigateTo(nf, service, title);
                break;
            }
        }
    }
}
