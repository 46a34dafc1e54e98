/*
 * Dialog action callback that closes LoanGuarantorFragment's progressDialog when the action fires;
 * type picks a switch branch, but 0 and every other value end in the same dismissal.
 */
package app.loans;

import dialogs.MessageDialog;

public final class DismissProgressCallback implements MessageDialog.ActionCallback {
    public final int type;
    public final LoanGuarantorFragment dialog;
    @Override
    public final void onAction() {
        switch (type) {
            case 0:
                dialog.progressDialog.dismiss();
                break;
            default:
                dialog.progressDialog.dismiss();
        }
    }

    public DismissProgressCallback(LoanGuarantorFragment dialog, int type) {
        this.type = type;
        this.dialog = dialog;
    }
}
