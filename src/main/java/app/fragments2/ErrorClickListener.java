/*
 * Holds one mutable static int that starts at 0; the class has no methods.
 */
package app.fragments2;

/**
 * The class whose static DialogDismissListener kind 1 (the checkout confirm's cancel) reads before
 * it dismisses; only that member is called, and nothing assigns it.
 */
public final class ErrorClickListener {
    public static int lastError;
}
