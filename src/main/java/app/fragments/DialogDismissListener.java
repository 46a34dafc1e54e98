/*
 * Dismisses the dialog it was built with when its view is clicked. Cases 0 to 11 and the default
 * branch all dismiss, so the id given at construction never changes what a click does.
 */
package app.fragments;

import android.app.Dialog;
import android.view.View;

public final class DialogDismissListener implements View.OnClickListener {
    /**
     * Stored from the constructor's second argument. Any int value is accepted, since the default
     * branch handles every value outside 0 to 11.
     */
    public final int listenerId;
    public final Dialog dialog;

    @Override
    public void onClick(View v) {
        switch (listenerId) {
            case 0:
                dialog.dismiss();
                break;
            case 1:
                dialog.dismiss();
                break;
            case 2:

                dialog.dismiss();
                break;
            case 3:

                dialog.dismiss();
                break;
            case 4:

                dialog.dismiss();
                break;
            case 5:

                dialog.dismiss();
                break;
            case 6:

                dialog.dismiss();
                break;
            case 7:

                dialog.dismiss();
                break;
            case 8:

                dialog.dismiss();
                break;
            case 9:

                dialog.dismiss();
                break;
            case 10:

                dialog.dismiss();
                break;
            case 11:

                dialog.dismiss();
                break;
            default:

                dialog.dismiss();
                break;
        }
    }

    /**
     * The argument order is the reverse of the field order: dialog first, then the id.
     */
    public DialogDismissListener(Dialog dialog, int i) {
        this.listenerId = i;
        this.dialog = dialog;
    }
}
