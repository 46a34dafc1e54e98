/*
 * Closes the dialog given at construction when the attached view is clicked. The mode picks a
 * branch of the switch, and any value other than 0 to 4 falls to default. Every branch dismisses
 * the same dialog, so the visible effect does not depend on mode.
 */
package app.fragments;

import android.app.Dialog;
import android.view.View;

import app.accounts.AccountOpeningFragment;
import app.loyalty.LoyaltyRedeemFragment;
import app.payments.ExternalStoFragment;
import app.landetra.LandeTraPhoneFragment;
import app.reports.AgentWithdrawalFragment;
import dialogs.MessageDialog;

public final class DismissDialogClickListener implements View.OnClickListener {
    public final int mode;
    /**
     * Kept for the listener's whole life and never replaced, so one instance always closes the
     * same dialog.
     */
    public final Dialog dialog;

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                final Dialog dialog = this.dialog;
                final MessageDialog progressDialog = FullStatementFragment.progressDialog;
                dialog.dismiss();
                break;
            }
            case 1: {
                final Dialog dialog = this.dialog;
                final int ZERO = AccountOpeningFragment.ZERO;
                dialog.dismiss();
                break;
            }
            case 2: {
                final Dialog dialog = this.dialog;
                final MessageDialog progressDialog = AgentWithdrawalFragment.progressDialog;
                dialog.dismiss();
                break;
            }
            case 3: {
                final Dialog dialog = this.dialog;
                final MessageDialog progressDialog = LoyaltyRedeemFragment.progressDialog;
                dialog.dismiss();
                break;
            }
            case 4: {
                final Dialog dialog = this.dialog;
                final MessageDialog progressDialog = LandeTraPhoneFragment.progressDialog;
                dialog.dismiss();
                break;
            }
            default: {
                final Dialog dialog = this.dialog;
                final MessageDialog progressDialog = ExternalStoFragment.progressDialog;
                dialog.dismiss();
            }
        }
    }

    /**
     * Any int is accepted for mode; values outside 0 to 4 take the default branch.
     */
    public DismissDialogClickListener(Dialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }
}
