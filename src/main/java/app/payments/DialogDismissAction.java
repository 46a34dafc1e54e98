package app.payments;

import androidx.fragment.app.Fragment;

import java.util.Objects;

import dialogs.MessageDialog;

/**
 * Confirm action for a MessageDialog. target must be of the class that kind selects, or the cast
 * throws ClassCastException.
 */
public final class DialogDismissAction implements MessageDialog.ActionCallback {
    public final int kind;
    public final Object target;

    @Override // dialogs.MessageDialog.ActionCallback
    public final void onAction() {
        // kind selects which fragment owns the dialog being dismissed
        switch (this.kind) {
            case 0:
                ((StandingOrderAmendFragment) this.target).progressDialog.dismiss();
                return;
            case 1: {
                Fragment externalFragment = (ExternalStoFragment) this.target;
                MessageDialog messageDialog = ExternalStoFragment.statusDialog;
                // A null target throws here, before any dialog is dismissed.
                Objects.requireNonNull(externalFragment);
                // This dismisses whatever the static statusDialog currently holds, not a dialog
                // owned by this target.
                ExternalStoFragment.statusDialog.dismiss();
                externalFragment.getActivity().getSupportFragmentManager().popBackStack();
                return;
            }
            // Any kind other than 0 or 1 is treated as OwnAccountStoFragment.
            default: {
                Fragment ownAccountFragment = (OwnAccountStoFragment) this.target;
                MessageDialog messageDialog = OwnAccountStoFragment.statusDialog;
                Objects.requireNonNull(ownAccountFragment);
                OwnAccountStoFragment.statusDialog.dismiss();
                ownAccountFragment.getActivity().getSupportFragmentManager().popBackStack();
                return;
            }
        }
    }

    public DialogDismissAction(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }
}
