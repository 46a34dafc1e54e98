/*
 * Dialog action callback that always dismisses the account fragment's progressDialog. kind 0 stops
 * there, while every other kind also pops the activity's fragment back stack and leaves the
 * current screen.
 */
package app.landetra;

import dialogs.MessageDialog;

public final class DismissAndCloseCallback implements MessageDialog.ActionCallback {
    public final int kind;

    public final LandeTraAccountFragment fragment;

    public DismissAndCloseCallback(LandeTraAccountFragment fragment,int kind) {
        this.kind=kind;
        this.fragment=fragment;
    }

    @Override
    public final void onAction() {
        switch (kind)
        {
            case 0:
                this.fragment.progressDialog.dismiss();
                break;
            // Any nonzero kind, negative ones included, takes this branch.
            default:
                LandeTraAccountFragment fragment = this.fragment;
                fragment.progressDialog.dismiss();
                fragment.getActivity().getSupportFragmentManager().popBackStack();
                break;
        }
    }
}
