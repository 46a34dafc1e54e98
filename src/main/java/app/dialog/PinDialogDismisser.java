/*
 * Closes one static dialog chosen by a numeric type when a MessageDialog action fires, for the
 * activities and fragments imported here. Each instance stores its type, and the 26 shared
 * constants cover types 0 to 25. onAction switches on type and calls dismiss on a static dialog
 * field of ConfirmNewPinActivity, LoginActivity or one of the fragments; that field has to point
 * at the shown dialog when the action runs. The numbering is separate from DialogDismisser's: type
 * 2 here closes LoginActivity.errorDialog, while type 2 there closes HomeFragment's progress
 * dialog.
 */
package app.dialog;

import com.ixranor.kps.ui.activities.ConfirmNewPinActivity;
import com.ixranor.kps.ui.activities.LoginActivity;

import dialogs.MessageDialog;

import app.fragments2.AirtimeTopupFragment;
import app.fragments2.TillNumberFragment;

import app.loyalty.LoyaltyPointsFragment;
import app.loyalty.LoyaltyRedeemFragment;

import app.landetra.LandeTraCardFragment;
import app.landetra.LandeTraTransferFragment2;
import app.landetra.LandeTraTransferFragment;
import app.landetra.LandeTraListFragment;
import app.landetra.LandeTraPhoneFragment;

import app.reports.AgentWithdrawalFragment;

import app.ui.fragments.RequestsFragment;

import app.savings.FixedDepositMenuFragment;
import app.savings.LockSavingsMenuFragment;

import app.fragments3.BuySharesFragment;
import app.fragments3.SellSharesFragment;

import app.payments.ExternalStoFragment;
import app.payments.OwnAccountStoFragment;

/**
 * Implements MessageDialog.ActionCallback and holds only type, so each constant is a stateless
 * callback that can be shared by every dialog needing the same target.
 */
public final class PinDialogDismisser implements MessageDialog.ActionCallback {

    /**
     * Every constant here is named after its number; there is no login-named constant, type 2
     * being the one that reaches LoginActivity.
     */
    public static final PinDialogDismisser DISMISS_ZERO = new PinDialogDismisser(0);
    public static final PinDialogDismisser DISMISS_ONE = new PinDialogDismisser(1);
    public static final PinDialogDismisser DISMISS_TWO = new PinDialogDismisser(2);
    public static final PinDialogDismisser DISMISS_THREE = new PinDialogDismisser(3);
    public static final PinDialogDismisser DISMISS_FOUR = new PinDialogDismisser(4);
    public static final PinDialogDismisser DISMISS_FIVE = new PinDialogDismisser(5);
    public static final PinDialogDismisser DISMISS_SIX = new PinDialogDismisser(6);
    public static final PinDialogDismisser DISMISS_SEVEN = new PinDialogDismisser(7);
    public static final PinDialogDismisser DISMISS_EIGHT = new PinDialogDismisser(8);
    public static final PinDialogDismisser DISMISS_NINE = new PinDialogDismisser(9);
    public static final PinDialogDismisser DISMISS_TEN = new PinDialogDismisser(10);
    public static final PinDialogDismisser DISMISS_ELEVEN = new PinDialogDismisser(11);
    public static final PinDialogDismisser DISMISS_TWELVE = new PinDialogDismisser(12);
    public static final PinDialogDismisser DISMISS_THIRTEEN = new PinDialogDismisser(13);
    public static final PinDialogDismisser DISMISS_FOURTEEN = new PinDialogDismisser(14);
    public static final PinDialogDismisser DISMISS_FIFTEEN = new PinDialogDismisser(15);
    public static final PinDialogDismisser DISMISS_SIXTEEN = new PinDialogDismisser(16);
    public static final PinDialogDismisser DISMISS_SEVENTEEN = new PinDialogDismisser(17);
    public static final PinDialogDismisser DISMISS_EIGHTEEN = new PinDialogDismisser(18);
    public static final PinDialogDismisser DISMISS_NINETEEN = new PinDialogDismisser(19);
    public static final PinDialogDismisser DISMISS_TWENTY = new PinDialogDismisser(20);
    public static final PinDialogDismisser DISMISS_TWENTY_ONE = new PinDialogDismisser(21);
    public static final PinDialogDismisser DISMISS_TWENTY_TWO = new PinDialogDismisser(22);
    public static final PinDialogDismisser DISMISS_TWENTY_THREE = new PinDialogDismisser(23);
    public static final PinDialogDismisser DISMISS_TWENTY_FOUR = new PinDialogDismisser(24);
    public static final PinDialogDismisser DISMISS_TWENTY_FIVE = new PinDialogDismisser(25);

    /**
     * Fixed at construction and the only input onAction reads.
     */
    public final int type;

    /**
     * Any int is accepted; anything outside 1 to 24 takes the default branch.
     */
    public PinDialogDismisser(int i) {
        this.type = i;
    }


    /**
     * Dismissing a null static field throws NullPointerException, so the target screen must have
     * built its dialog first. Most targets are progressDialog fields; type 2 closes
     * LoginActivity.errorDialog, type 7 RequestsFragment.loadingDialog and type 11
     * LandeTraTransferFragment.dialog.
     */
    @Override
    public final void onAction() {

        // default is written first but runs only when no case matches. Types 0 and 25, and any
        // unknown value, close OwnAccountStoFragment's dialog. Several types share a target: 5/6
        // AgentWithdrawalFragment, 8/9 LoyaltyPointsFragment, 13/14 LandeTraPhoneFragment,
        // 15/16/17 LandeTraCardFragment, 23/24 ExternalStoFragment.
        switch (this.type) {
            // Uses return where the cases use break; both end the method straight after the
            // dismiss.
            default:
                OwnAccountStoFragment.progressDialog.dismiss();
                return;
            case 1:
                // Type 1 is the only one aimed at ConfirmNewPinActivity, and DialogDismisser has
                // no case for that activity at all.
                ConfirmNewPinActivity.progressDialog.dismiss();
                break;
            case 2:
                LoginActivity.errorDialog.dismiss();
                break;
            case 3:
                AirtimeTopupFragment.progressDialog.dismiss();
                break;
            case 4:
                TillNumberFragment.progressDialog.dismiss();
                break;
            case 5:
                AgentWithdrawalFragment.progressDialog.dismiss();
                break;
            case 6:
                AgentWithdrawalFragment.progressDialog.dismiss();
                break;
            case 7:
                RequestsFragment.loadingDialog.dismiss();
                break;
            case 8:
                LoyaltyPointsFragment.progressDialog.dismiss();
                break;
            case 9:
                LoyaltyPointsFragment.progressDialog.dismiss();
                break;
            case 10:
                LoyaltyRedeemFragment.progressDialog.dismiss();
                break;
            case 11:
                LandeTraTransferFragment.dialog.dismiss();
                break;
            case 12:
                LandeTraListFragment.progressDialog.dismiss();
                break;
            case 13:
                LandeTraPhoneFragment.progressDialog.dismiss();
                break;
            case 14:
                LandeTraPhoneFragment.progressDialog.dismiss();
                break;
            case 15:
                LandeTraCardFragment.progressDialog.dismiss();
                break;
            case 16:
                LandeTraCardFragment.progressDialog.dismiss();
                break;
            case 17:
                LandeTraCardFragment.progressDialog.dismiss();
                break;
            case 18:
                LandeTraTransferFragment2.progressDialog.dismiss();
                break;
            case 19:
                FixedDepositMenuFragment.progressDialog.dismiss();
                break;
            case 20:
                LockSavingsMenuFragment.progressDialog.dismiss();
                break;
            case 21:
                // BuySharesFragment (21) and SellSharesFragment (22), like TillNumberFragment (4),
                // RequestsFragment (7), LoyaltyPointsFragment (8, 9) and FixedDepositMenuFragment
                // (19), have a case only in this class and not in DialogDismisser.
                BuySharesFragment.progressDialog.dismiss();
                break;
            case 22:
                SellSharesFragment.progressDialog.dismiss();
                break;
            case 23:
                ExternalStoFragment.progressDialog.dismiss();
                break;
            case 24:
                ExternalStoFragment.progressDialog.dismiss();
                break;
        }
    }
}
