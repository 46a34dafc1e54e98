/*
 * A stateless shared listener: whichever dialog button it is attached to cancels the dialog, which
 * also fires that dialog's cancel listener.
 */
package app.handlers;

import android.content.DialogInterface;

/**
 * Dialog button listener that cancels the dialog.
 */
public final class DialogCancelListener implements DialogInterface.OnClickListener {

    public static final DialogCancelListener INSTANCE = new DialogCancelListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) { dialogInterface.cancel(); }
}
