/*
 * Dialog action callback that dismisses the account fragment's progressDialog; kind 0 and every
 * other kind run the same dismiss, so kind changes nothing here.
 */
package app.landetra;

import dialogs.MessageDialog;

public final class DismissCallback2 implements MessageDialog.ActionCallback {
    public final int kind;

    public final LandeTraAccountFragment fragment;

    /**
     * The fragment must have built progressDialog before onAction runs.
     */
    public DismissCallback2(LandeTraAccountFragment fragment,int kind) {
        this.kind=kind;
        this.fragment=fragment;
    }

    @Override
    public final void onAction() {
        switch (kind)
        {
            case 0:
                fragment.progressDialog.dismiss();
                break;
            default:
                fragment.progressDialog.dismiss();
                break;
        }


    }
}
