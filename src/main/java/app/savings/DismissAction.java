/*
 * Handles the OK action of a result dialog: it dismisses one fragment class's static progress
 * dialog and pops the back stack. The integer type picks the case: 0 is FixedDepositOpenFragment,
 * 1 is SavingsWithdrawalFragment, 3 is WithdrawLockSavingsFragment, and any other value is
 * SellSharesFragment. Cases 1 and 3 also assign hasLockSavings and lockSavingAccount through new
 * LockSavingsMenuFragment instances before popping.
 */
package app.savings;

import androidx.fragment.app.Fragment;

import app.fragments3.SellSharesFragment;
import dialogs.MessageDialog;

public final class DismissAction implements MessageDialog.ActionCallback {
    /**
     * Must agree with the class of owner, because each case casts owner to the fragment class that
     * the type implies.
     */
    public final int type;

    public final Fragment owner;

    public DismissAction(Fragment owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void onAction() {
        // A mismatched pair throws ClassCastException before anything is dismissed, e.g. type 0
        // with a SellSharesFragment owner.
        switch (this.type) {
            case 0:
                {
                    Fragment fragment = (FixedDepositOpenFragment) this.owner;
                    FixedDepositOpenFragment.progressDialog.dismiss();
                    fragment.getActivity().getSupportFragmentManager().popBackStack();
                    return;
                }
            case 1:
                {
                    Fragment fragment = (SavingsWithdrawalFragment) this.owner;
                    SavingsWithdrawalFragment.progressDialog.dismiss();
                    new LockSavingsMenuFragment().hasLockSavings = false;
                    new LockSavingsMenuFragment().lockSavingAccount = "";
                    fragment.getActivity().getSupportFragmentManager().popBackStack();
                    return;
                }
            case 3:
                {
                    Fragment fragment = (WithdrawLockSavingsFragment) this.owner;
                    WithdrawLockSavingsFragment.progressDialog.dismiss();
                    new LockSavingsMenuFragment().hasLockSavings = false;
                    new LockSavingsMenuFragment().lockSavingAccount = "";
                    fragment.getActivity().getSupportFragmentManager().popBackStack();
                    return;
                }
            // Type 2, and any value other than 0, 1 or 3, lands here.
            default:
                {
                    Fragment fragment = (SellSharesFragment) this.owner;
                    SellSharesFragment.progressDialog.dismiss();
                    fragment.getActivity().getSupportFragmentManager().popBackStack();
                    return;
                }
        }
    }
}
