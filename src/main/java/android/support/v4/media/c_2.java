package android.support.v4.media;

import android.app.Dialog;
import android.view.WindowManager;
import android.widget.EditText;

import dialogs.MessageDialog;

/** The app's shared helpers for text fields, dialogs and strings (outlined by the compiler). */
public final class c_2 {
    private c_2() {
    }

    /** (to - from) * fraction + start. */
    public static float a(float to, float from, float fraction, float start) {
        return (to - from) * fraction + start;
    }

    /** The length of s as text plus extra: a StringBuilder capacity. */
    public static int b(String s, int extra) {
        return String.valueOf(s).length() + extra;
    }

    /**
     * Sets up a plain dialog: window feature, content layout, window background and cancelable
     * flag; returns new layout params for the caller to fill from the window.
     */
    public static WindowManager.LayoutParams c(Dialog dialog, int feature, int layout, int background,
            boolean cancelable) {
        dialog.requestWindowFeature(feature);
        dialog.setContentView(layout);
        dialog.getWindow().setBackgroundDrawableResource(background);
        dialog.setCancelable(cancelable);
        return new WindowManager.LayoutParams();
    }

    /** The trimmed text of a field. */
    public static String d(EditText editText) {
        return editText.getText().toString().trim();
    }

    public static StringBuilder f(String start) {
        return new StringBuilder(start);
    }

    /** Title, the exception's message, confirm text and whether the cancel button shows. */
    public static void g(MessageDialog dialog, String title, Throwable error, String confirm, boolean showCancel) {
        h(dialog, title, error.getMessage(), confirm, showCancel);
    }

    /** Title, message, confirm text and whether the cancel button shows. */
    public static void h(MessageDialog dialog, String title, String content, String confirm, boolean showCancel) {
        dialog.setTitleText(title);
        dialog.setContentText(content);
        dialog.setConfirmText(confirm);
        dialog.showCancelButton(showCancel);
    }
}
