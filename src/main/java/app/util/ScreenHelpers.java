/*
 * Two static helpers: one starts a fragment transaction with custom animations, the other fills a
 * message dialog's title, text and cancel button.
 */
package app.util;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import dialogs.MessageDialog;

/** The app's shared helpers for fragment transactions and dialogs (outlined by the compiler). */
public final class ScreenHelpers {
    private ScreenHelpers() {
    }

    /** Begins a transaction on fm with the given enter/exit/pop animations. */
    public static FragmentTransaction beginAnimated(FragmentManager fm, int enter, int exit, int popEnter, int popExit) {
        // The animations apply only to operations added to the returned transaction after this
        // call, so add or replace is chained onto it.
        return fm.beginTransaction().setCustomAnimations(enter, exit, popEnter, popExit);
    }

    /** Sets a dialog's title and message and whether its cancel button shows. */
    public static void fillDialog(MessageDialog dialog, String title, String content, boolean showCancel) {
        dialog.setTitleText(title);
        dialog.setContentText(content);
        // Leaves the confirm text as it was, unlike ViewHelpers.fillDialog, which also sets it.
        dialog.showCancelButton(showCancel);
    }
}
