/*
 * Confirm action for TransferFragment's failure dialogs: a tap dismisses the owner's shared
 * progressDialog and leaves the form as filled. Both kind values take the same path.
 */
package app.transfer;

import dialogs.MessageDialog;

public final class DismissCallback implements MessageDialog.ActionCallback {

    public final int kind;

    public final TransferFragment owner;

    public DismissCallback(TransferFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }


    @Override
    public final void onAction() {
        switch (kind) {
            case 0:
                owner.progressDialog.dismiss();
                return;
            default:
                owner.progressDialog.dismiss();
                return;
        }
    }
}
