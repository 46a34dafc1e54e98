/*
 * Static helpers that copy a dialog window's current attributes into caller-supplied layout
 * params, and that name a fragment transaction on the back stack and commit it. The many short
 * methods are aliases that each forward to one of these two bodies. So a change to
 * copyWindowAttributes or commitWithBackStack changes every alias with it.
 */
package app.ui;

import android.app.Dialog;
import android.view.WindowManager;

import androidx.fragment.app.FragmentTransaction;

/** Shared dialog and fragment-transaction steps; callers name each step in several ways. */
public final class DialogUtils {
    private DialogUtils() {
    }

    /** Fills lp from the dialog window's current attributes. */
    public static void copyWindowAttributes(Dialog dialog, WindowManager.LayoutParams lp) {
        // After this call lp holds the window's current values; edits the caller makes to lp reach
        // the window only when it is set back with setAttributes.
        lp.copyFrom(dialog.getWindow().getAttributes());
    }

    public static void copyAttributes(Dialog d, WindowManager.LayoutParams lp) { copyWindowAttributes(d, lp); }
    public static void applyAttributes(Dialog d, WindowManager.LayoutParams lp) { copyWindowAttributes(d, lp); }
    public static void applyDialogStyle(Dialog d, WindowManager.LayoutParams lp) { copyWindowAttributes(d, lp); }
    public static void applyLayout(Dialog d, WindowManager.LayoutParams lp) { copyWindowAttributes(d, lp); }
    public static void applyLayoutParams(Dialog d, WindowManager.LayoutParams lp) { copyWindowAttributes(d, lp); }
    public static void applyParams(Dialog d, WindowManager.LayoutParams lp) { copyWindowAttributes(d, lp); }
    public static void applyWindow(Dialog d, WindowManager.LayoutParams lp) { copyWindowAttributes(d, lp); }
    public static void applyWindowParams(Dialog d, WindowManager.LayoutParams lp) { copyWindowAttributes(d, lp); }
    public static void setupDialog(Dialog d, WindowManager.LayoutParams lp) { copyWindowAttributes(d, lp); }

    /** Puts the transaction on the back stack under the fragment class's name and commits it. */
    public static void commitWithBackStack(Class<?> fragmentClass, FragmentTransaction transaction) {
        // The simple name, for example "TransferFragment" for a class in any package, is the
        // back-stack entry name that popBackStack can later pop to.
        transaction.addToBackStack(fragmentClass.getSimpleName());
        // commit schedules the transaction rather than running it at once, and it throws
        // IllegalStateException if the activity's state has already been saved.
        transaction.commit();
    }

    public static void commitTransaction(Class<?> c, FragmentTransaction t) { commitWithBackStack(c, t); }
    public static void recordFragment(Class<?> c, FragmentTransaction t) { commitWithBackStack(c, t); }

    public static StringBuilder startBuilder(String start, String next) {
        // Example: ("KES ", "100") gives a builder holding "KES 100", ready for further appends.
        return new StringBuilder(start).append(next);
    }
}
