/*
 * Turns a numeric type into the single static dialog that gets closed when a MessageDialog action
 * fires. Each instance keeps the type it was built with, and the 22 shared constants cover types 0
 * to 21 so a caller can pass a ready-made callback instead of creating one. onAction reads type
 * and calls dismiss on a static dialog field of LoginActivity or one of the imported fragments, so
 * that field has to hold the shown dialog by the time the action runs.
 */
package app.dialog;

import com.ixranor.kps.ui.activities.LoginActivity;

import app.fragments.HomeFragment;

import app.fragments2.AirtimeTopupFragment;
import app.fragments2.BillsPaymentFragment;

import app.loyalty.LoyaltyRedeemFragment;

import app.landetra.LandeTraCardFragment;
import app.landetra.LandeTraTransferFragment2;

import app.savings.LockSavingsMenuFragment;
import app.savings.OpenLockSavingsFragment;

import app.payments.OwnAccountStoFragment;

import app.reports.AgentWithdrawalFragment;

import app.screens.BenefitsFragment;

import app.landetra.LandeTraTransferFragment;

import app.landetra.LandeTraListFragment;

import app.landetra.LandeTraPhoneFragment;

import app.transfer.AccountTransferFragment;

import app.loyalty.LoyaltyTransferFragment;

import app.payments.ExternalStoFragment;

import dialogs.MessageDialog;

/**
 * Implements MessageDialog.ActionCallback, so an instance can be handed to a message dialog as its
 * action; with type as its only state, one shared instance per type serves every dialog that needs
 * that target.
 */
public final class DialogDismisser implements MessageDialog.ActionCallback {

    public static final DialogDismisser DISMISS_ZERO = new DialogDismisser(0);
    /**
     * The constants are named after their type number, except DISMISS_LOGIN for type 1, the only
     * type here that closes an error dialog (LoginActivity.errorDialog) rather than a progress or
     * loading dialog.
     */
    public static final DialogDismisser DISMISS_LOGIN = new DialogDismisser(1);
    public static final DialogDismisser DISMISS_TWO = new DialogDismisser(2);
    public static final DialogDismisser DISMISS_THREE = new DialogDismisser(3);
    public static final DialogDismisser DISMISS_FOUR = new DialogDismisser(4);
    public static final DialogDismisser DISMISS_FIVE = new DialogDismisser(5);
    public static final DialogDismisser DISMISS_SIX = new DialogDismisser(6);
    public static final DialogDismisser DISMISS_SEVEN = new DialogDismisser(7);
    public static final DialogDismisser DISMISS_EIGHT = new DialogDismisser(8);
    public static final DialogDismisser DISMISS_NINE = new DialogDismisser(9);
    public static final DialogDismisser DISMISS_TEN = new DialogDismisser(10);
    public static final DialogDismisser DISMISS_ELEVEN = new DialogDismisser(11);
    public static final DialogDismisser DISMISS_TWELVE = new DialogDismisser(12);
    public static final DialogDismisser DISMISS_THIRTEEN = new DialogDismisser(13);
    public static final DialogDismisser DISMISS_FOURTEEN = new DialogDismisser(14);
    public static final DialogDismisser DISMISS_FIFTEEN = new DialogDismisser(15);
    public static final DialogDismisser DISMISS_SIXTEEN = new DialogDismisser(16);
    public static final DialogDismisser DISMISS_SEVENTEEN = new DialogDismisser(17);
    public static final DialogDismisser DISMISS_EIGHTEEN = new DialogDismisser(18);
    public static final DialogDismisser DISMISS_NINETEEN = new DialogDismisser(19);
    public static final DialogDismisser DISMISS_TWENTY = new DialogDismisser(20);
    public static final DialogDismisser DISMISS_TWENTY_ONE = new DialogDismisser(21);

    /**
     * Set once by the constructor; it alone picks the branch in onAction, so two instances with
     * the same type behave the same.
     */
    public final int type;

    /**
     * Accepts any int; a value with no case, which is anything outside 1 to 20, takes the default
     * branch.
     */
    public DialogDismisser(int i) {
        this.type = i;
    }


    /**
     * Calls dismiss on a static field, so a NullPointerException follows if the targeted screen
     * has not yet assigned its dialog; for example type 9 needs BenefitsFragment.loadingDialog and
     * type 10 needs LandeTraTransferFragment.dialog to be set.
     */
    @Override
    public final void onAction() {

        // default is written first but runs only when no case matches. Types 0 and 21, and any
        // unknown value, close OwnAccountStoFragment's dialog, as case 20 does. Types 14 and 15
        // both close LandeTraTransferFragment2's dialog. Types 18 and 19 both close
        // ExternalStoFragment's dialog.
        switch (this.type) {
            // Leaves with return where the cases use break; either way nothing runs after the
            // dismiss.
            default:
                OwnAccountStoFragment.progressDialog.dismiss();
                return;
            case 1:
                LoginActivity.errorDialog.dismiss();
                break;
            case 2:
                HomeFragment.progressDialog.dismiss();
                break;
            case 3:
                AirtimeTopupFragment.progressDialog.dismiss();
                break;
            case 4:
                BillsPaymentFragment.progressDialog.dismiss();
                break;
            case 5:
                AgentWithdrawalFragment.progressDialog.dismiss();
                break;
            case 6:
                AccountTransferFragment.progressDialog.dismiss();
                break;
            case 7:
                LoyaltyTransferFragment.progressDialog.dismiss();
                break;
            case 8:
                LoyaltyRedeemFragment.progressDialog.dismiss();
                break;
            case 9:
                BenefitsFragment.loadingDialog.dismiss();
                break;
            case 10:
                LandeTraTransferFragment.dialog.dismiss();
                break;
            case 11:
                LandeTraListFragment.progressDialog.dismiss();
                break;
            case 12:
                LandeTraPhoneFragment.progressDialog.dismiss();
                break;
            case 13:
                LandeTraCardFragment.progressDialog.dismiss();
                break;
            case 14:
                LandeTraTransferFragment2.progressDialog.dismiss();
                break;
            case 15:
                LandeTraTransferFragment2.progressDialog.dismiss();
                break;
            case 16:
                LockSavingsMenuFragment.progressDialog.dismiss();
                break;
            case 17:
                OpenLockSavingsFragment.progressDialog.dismiss();
                break;
            case 18:
                ExternalStoFragment.progressDialog.dismiss();
                break;
            case 19:
                ExternalStoFragment.progressDialog.dismiss();
                break;
            case 20:
                OwnAccountStoFragment.progressDialog.dismiss();
                break;
        }
    }
}
