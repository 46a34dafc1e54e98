/*
 * Closes a dialog when the view it is attached to is clicked. The stored kind picks one of
 * thirteen cases, one per calling screen, but every case, default included, ends in
 * dialog.dismiss() on the dialog given to the constructor. Each kind therefore has the same
 * visible effect.
 */
package app.fragments2;

import android.app.Dialog;
import android.view.View;

import app.loans.LoanGuarantorFragment;
import app.loans.LoanOffersFragment;
import app.loans.LoanPaymentFragment;
import app.payments.OwnAccountStoFragment;
import app.payments.StandingOrderAmendFragment;
import app.fragments3.SellSharesFragment;
import app.landetra.LandeTraAccountFragment;
import app.landetra.LandeTraTransferFragment2;
import app.savings.FixedDepositOpenFragment;
import app.savings.WithdrawLockSavingsFragment;
import dialogs.MessageDialog;

public final class DialogDismissListener implements View.OnClickListener {
    /**
     * Selects the case in onClick; values below 0 or above 11 fall to default, which also
     * dismisses.
     */
    public final int kind;
    public final Dialog dialog;

    @Override
    public final void onClick(View view) {
        MessageDialog progressDialog;
        Dialog dialog;
        switch(kind) {
            // Kind 0 is what both the airtime and the bills confirmation dialogs pass for their
            // cancel button, so cancelling there closes the confirmation without sending anything
            // from this class.
            case 0:
                dialog = this.dialog;
                progressDialog = BillsPaymentFragment.progressDialog;
                dialog.dismiss();
                break;
            case 1:
                dialog = this.dialog;
                int lastError = ErrorClickListener.lastError;
                dialog.dismiss();
                break;
            case 2:
                dialog = this.dialog;
                progressDialog = TillNumberFragment.progressDialog;
                dialog.dismiss();
                break;
            case 3:
                dialog = this.dialog;
                int defaultPosition = LoanGuarantorFragment.DEFAULT_POSITION;
                dialog.dismiss();
                break;
            case 4:
                dialog = this.dialog;
                int zero = LoanPaymentFragment.ZERO;
                dialog.dismiss();
                break;
            case 5:
                dialog = this.dialog;
                int zeroFlag = LoanOffersFragment.ZERO_FLAG;
                dialog.dismiss();
                break;
            case 6:
                dialog = this.dialog;
                int defaultCode = LandeTraAccountFragment.defaultCode;
                dialog.dismiss();
                break;
            case 7:
                dialog = this.dialog;
                progressDialog = LandeTraTransferFragment2.progressDialog;
                dialog.dismiss();
                break;
            case 8:
                dialog = this.dialog;
                progressDialog = FixedDepositOpenFragment.progressDialog;
                dialog.dismiss();
                break;
            case 9:
                dialog = this.dialog;
                progressDialog = WithdrawLockSavingsFragment.progressDialog;
                dialog.dismiss();
                break;
            case 10:
                dialog = this.dialog;
                progressDialog = SellSharesFragment.progressDialog;
                dialog.dismiss();
                break;
            case 11:
                dialog = this.dialog;
                int defaultKind = StandingOrderAmendFragment.defaultKind;
                dialog.dismiss();
                break;
            default:
                dialog = this.dialog;
                progressDialog = OwnAccountStoFragment.progressDialog;
                dialog.dismiss();
        }

    }

    /**
     * The dialog is only held here, not created: the caller builds and shows it, and this listener
     * only dismisses it.
     */
    public DialogDismissListener(Dialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }
}
