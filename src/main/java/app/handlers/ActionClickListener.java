/*
 * Routes a click to one of several actions chosen by an integer kind, each acting on a screen
 * object passed in as target, and each first dismissing a dialog. Kind 0 opens an image picker
 * from a user profile activity. Kinds 1 and 5 show a shared static progress dialog, fill a
 * parameter map on the target fragment, encrypt it as JSON and send it through ApiClient. Kinds 2,
 * 3, 4 and every other value slide a PinEntryFragment over the activity content, with the target
 * as its target fragment. The caller must pair each kind with the matching target class, or the
 * cast in onClick fails.
 */
package app.handlers;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ixranor.kps.R;
import com.ixranor.kps.ui.activities.UserProfileActivity;

import org.json.JSONObject;

import app.accounts.AccountOpeningFragment;
import config.ApiKeys;
import app.fragments.FullStatementFragment;
import app.fragments.PinEntryFragment;
import app.ui.DialogUtils;
import app.loyalty.LoyaltyRedeemFragment;
import app.net.ApiClient;
import app.payments.ExternalStoFragment;
import app.landetra.LandeTraPhoneFragment;
import app.reports.AgentWithdrawalFragment;
import app.util.ScreenHelpers;
import crypto.Validator;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0 to 5 pick a named case, and every other value, for example
     * 6 or -1, falls to the ExternalStoFragment branch.
     */
    public final int kind;
    /**
     * Held as Object and cast in each branch, so its runtime class must match kind, for example a
     * FullStatementFragment for kind 1, or onClick throws ClassCastException.
     */
    public final Object target;
    /**
     * Dismissed at the start of every branch, so it must be non-null.
     */
    public final Dialog dialog;

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                Dialog dialog = this.dialog;
                dialog.dismiss();
                Intent intent = new Intent("android.intent.action.PICK");
                intent.setType("image/*");
                ((UserProfileActivity) target).startActivityForResult(intent, 1);
                return;

            case 1:
                Dialog dialog2 = this.dialog;
                dialog2.dismiss();
                // The progress dialog is a static field shared by all FullStatementFragment
                // instances. It is only filled and shown when not already visible, so a repeated
                // click does not restyle or re-show it, yet the request below is still sent again.
                if (!FullStatementFragment.progressDialog.isShowing()) {
                    ScreenHelpers.fillDialog(FullStatementFragment.progressDialog, "Sending Request", "Please wait....", false);
                    // Both listeners are cleared so no callback from an earlier use of this shared
                    // dialog stays attached.
                    FullStatementFragment.progressDialog.cancelListener = null;
                    FullStatementFragment.progressDialog.confirmListener = null;
                    FullStatementFragment.progressDialog.changeAlertType(5, false);
                    FullStatementFragment.progressDialog.progressHelper.setBarColor(((FullStatementFragment) target).getResources().getColor(R.color.colorPrimary));
                    FullStatementFragment.progressDialog.progressHelper.setRimColor(((FullStatementFragment) target).getResources().getColor(R.color.colorPrimary));
                    FullStatementFragment.progressDialog.show();
                }
                ((FullStatementFragment) target).params.put(ApiKeys.SERVICE, "fullStatement");
                ((FullStatementFragment) target).params.put(ApiKeys.PIN, null);
                ((FullStatementFragment) target).params.put("debitAccount", ((FullStatementFragment) target).account);
                ((FullStatementFragment) target).params.put("startDate", ((FullStatementFragment) target).fromDate);
                ((FullStatementFragment) target).params.put("endDate", ((FullStatementFragment) target).toDate);
                ((FullStatementFragment) target).params.put("email", ((FullStatementFragment) target).email);
                ((FullStatementFragment) target).params.put("reqType", "RETRIEVE");

                // The parameter map is turned into JSON text, then passed with the key from
                // ApiKeys.getKey() to Validator.encrypt; only that encrypted string goes to
                // sendRequest.
                String str_ = Validator.encrypt(ApiKeys.getKey(), new JSONObject(((FullStatementFragment) target).params).toString());
                // dashboardListener is static and is set before sendRequest, so the most recent
                // caller overwrites any earlier listener; kind 5 does the same with its own
                // fragment.
                ApiClient.dashboardListener = (FullStatementFragment) target;
                ApiClient.sendRequest(((FullStatementFragment) target).getActivity(), str_);
                return;

            case 2:
                Dialog dialog3 = this.dialog;
                dialog3.dismiss();
                FragmentManager fragmentManager = ((AccountOpeningFragment) target).getActivity().getSupportFragmentManager();
                Fragment fragment = new PinEntryFragment();
                // Request code 55 links the PIN screen back to this fragment through the
                // target-fragment mechanism; kinds 3, 4 and the default branch use the same code
                // with their own fragments.
                fragment.setTargetFragment((AccountOpeningFragment) target, 55);
                androidx.fragment.app.FragmentTransaction fragmentTransaction = ScreenHelpers.beginAnimated(fragmentManager, R.anim.slide_in, R.anim.slide_out,
                        0, 0);
                // The PIN fragment is added, not replaced, over android.R.id.content, so the
                // calling screen stays underneath; the new fragment reuses the target's tag.
                fragmentTransaction.add(android.R.id.content, fragment, ((AccountOpeningFragment) target).getTag());
                DialogUtils.commitTransaction(PinEntryFragment.class, fragmentTransaction);
                return;

            case 3:
                Dialog dialog4 = this.dialog;
                dialog4.dismiss();
                FragmentManager fragmentManager4 = ((AgentWithdrawalFragment) target).getActivity().getSupportFragmentManager();
                Fragment fragment4 = new PinEntryFragment();
                fragment4.setTargetFragment((AgentWithdrawalFragment) target, 55);
                androidx.fragment.app.FragmentTransaction fragmentTransaction4 = ScreenHelpers.beginAnimated(fragmentManager4, R.anim.slide_in, R.anim.slide_out,
                        0, 0);
                fragmentTransaction4.add(android.R.id.content, fragment4, ((AgentWithdrawalFragment) target).getTag());
                DialogUtils.commitTransaction(PinEntryFragment.class, fragmentTransaction4);
                return;

            case 4:
                Dialog dialog5 = this.dialog;
                dialog5.dismiss();
                FragmentManager fragmentManager5 = ((LoyaltyRedeemFragment) target).getActivity().getSupportFragmentManager();
                Fragment fragment5 = new PinEntryFragment();
                fragment5.setTargetFragment((LoyaltyRedeemFragment) target, 55);
                androidx.fragment.app.FragmentTransaction fragmentTransaction5 = ScreenHelpers.beginAnimated(fragmentManager5, R.anim.slide_in, R.anim.slide_out,
                        0, 0);
                fragmentTransaction5.add(android.R.id.content, fragment5, ((LoyaltyRedeemFragment) target).getTag());
                DialogUtils.commitTransaction(PinEntryFragment.class, fragmentTransaction5);
                return;

            case 5:
                Dialog dialog7 = this.dialog;
                dialog7.dismiss();
                // Same pattern as kind 1, but with LandeTraPhoneFragment's own static progress
                // dialog and its accountTypes map. Entries already in that map stay, and these
                // keys are overwritten on each click.
                if (!LandeTraPhoneFragment.progressDialog.isShowing()) {
                    ScreenHelpers.fillDialog(LandeTraPhoneFragment.progressDialog, "Processing", "Sending your request....", false);
                    LandeTraPhoneFragment.progressDialog.cancelListener = null;
                    LandeTraPhoneFragment.progressDialog.confirmListener = null;
                    LandeTraPhoneFragment.progressDialog.changeAlertType(5, false);
                    LandeTraPhoneFragment.progressDialog.progressHelper.setBarColor(((LandeTraPhoneFragment) target).getResources().getColor(R.color.colorPrimary));
                    LandeTraPhoneFragment.progressDialog.progressHelper.setRimColor(((LandeTraPhoneFragment) target).getResources().getColor(R.color.colorPrimary));
                    LandeTraPhoneFragment.progressDialog.show();
                }
                ((LandeTraPhoneFragment) target).accountTypes.put(ApiKeys.SERVICE, "landeTra");
                ((LandeTraPhoneFragment) target).accountTypes.put(ApiKeys.MODE, ((LandeTraPhoneFragment) target).mode);
                ((LandeTraPhoneFragment) target).accountTypes.put(ApiKeys.ACCOUNT, ((LandeTraPhoneFragment) target).selectedAccount);
                ((LandeTraPhoneFragment) target).accountTypes.put("idNumber", ((LandeTraPhoneFragment) target).idNumber);
                ((LandeTraPhoneFragment) target).accountTypes.put("email", ((LandeTraPhoneFragment) target).email);
                ((LandeTraPhoneFragment) target).accountTypes.put("name", ((LandeTraPhoneFragment) target).firstName);
                ((LandeTraPhoneFragment) target).accountTypes.put(ApiKeys.PIN, null);

                String str7 = Validator.encrypt(ApiKeys.getKey(), new JSONObject(((LandeTraPhoneFragment) target).accountTypes).toString());
                ApiClient.dashboardListener = (LandeTraPhoneFragment) target;
                ApiClient.sendRequest(((LandeTraPhoneFragment) target).getActivity(), str7);
                return;

            // Reached for kind 6 or any value outside 0 to 5, so an unknown kind is treated as an
            // ExternalStoFragment action.
            default:
                Dialog dialog8 = this.dialog;
                dialog8.dismiss();
                FragmentManager fragmentManager8 = ((ExternalStoFragment) target).getActivity().getSupportFragmentManager();
                Fragment fragment8 = new PinEntryFragment();
                fragment8.setTargetFragment((ExternalStoFragment) target, 55);
                androidx.fragment.app.FragmentTransaction fragmentTransaction8 = ScreenHelpers.beginAnimated(fragmentManager8, R.anim.slide_in, R.anim.slide_out,
                        0, 0);
                fragmentTransaction8.add(android.R.id.content, fragment8, ((ExternalStoFragment) target).getTag());
                DialogUtils.commitTransaction(PinEntryFragment.class, fragmentTransaction8);
                return;
        }
    }

    /**
     * The arguments come in a different order from the fields: target, dialog, then kind.
     */
    public ActionClickListener(Object target, Dialog dialog, int kind) {
        this.kind = kind;
        this.target = target;
        this.dialog = dialog;
    }
}
