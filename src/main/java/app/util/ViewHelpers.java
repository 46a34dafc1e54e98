/*
 * Static screen helpers: a float blend, a capacity for string builders and a plain-dialog setup
 * that hands back params to fill from the window. It also reads trimmed field text and fills a
 * message dialog from given text or from an exception's message.
 */
package app.util;

import android.app.Dialog;
import android.view.WindowManager;
import android.widget.EditText;

import dialogs.MessageDialog;

/** The app's shared helpers for text fields, dialogs and strings (outlined by the compiler). */
public final class ViewHelpers {
    private ViewHelpers() {
    }

    /** (to - from) * fraction + start. */
    public static float interpolate(float to, float from, float fraction, float start) {
        // With start equal to from this is linear interpolation: to 10, from 2, fraction 0.5,
        // start 2 gives 8 × 0.5 + 2 = 6.
        return (to - from) * fraction + start;
    }

    /** The length of s as text plus extra: a StringBuilder capacity. */
    public static int capacityFor(String s, int extra) {
        // String.valueOf turns null into "null", so capacityFor(null, 2) is 6 rather than
        // throwing.
        return String.valueOf(s).length() + extra;
    }

    /**
     * Sets up a plain dialog: window feature, content layout, window background and cancelable
     * flag; returns new layout params for the caller to fill from the window.
     */
    public static WindowManager.LayoutParams prepareDialog(Dialog dialog, int feature, int layout, int background,
            boolean cancelable) {
        // The feature must be requested before setContentView; requesting it after content is
        // added throws AndroidRuntimeException.
        dialog.requestWindowFeature(feature);
        dialog.setContentView(layout);
        dialog.getWindow().setBackgroundDrawableResource(background);
        dialog.setCancelable(cancelable);
        // Fresh params with default values; fill them from the window, for example with
        // DialogUtils.copyWindowAttributes, before changing and applying them.
        return new WindowManager.LayoutParams();
    }

    /** The trimmed text of a field. */
    public static String trimmedText(EditText editText) {
        return editText.getText().toString().trim();
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    /** Title, the exception's message, confirm text and whether the cancel button shows. */
    public static void fillDialogWithError(MessageDialog dialog, String title, Throwable error, String confirm, boolean showCancel) {
        // getMessage may be null, so the dialog can end up with null content text.
        fillDialog(dialog, title, error.getMessage(), confirm, showCancel);
    }

    /** Title, message, confirm text and whether the cancel button shows. */
    public static void fillDialog(MessageDialog dialog, String title, String content, String confirm, boolean showCancel) {
        dialog.setTitleText(title);
        dialog.setContentText(content);
        dialog.setConfirmText(confirm);
        dialog.showCancelButton(showCancel);
    }
}
