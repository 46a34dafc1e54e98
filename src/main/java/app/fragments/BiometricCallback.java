/*
 * Turns the outcome of the balance screen's biometric prompt into feedback on that fragment.
 */
package app.fragments;

import android.widget.Toast;

import androidx.biometric.BiometricPrompt;

/**
 * Biometric callback for BalanceFragment. Success advances the flipper to its next view. Error and failure
 * both show "Authentication failed".
 */
public final class BiometricCallback extends BiometricPrompt.AuthenticationCallback {
    /**
     * Both toast paths call requireContext on this fragment, which throws IllegalStateException if
     * the fragment is no longer attached.
     */
    public final BalanceFragment fragment;

    public BiometricCallback(final BalanceFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onAuthenticationError(final int errorCode, final CharSequence charSequence) {
        Toast.makeText(fragment.requireContext(), "Authentication failed ", Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        fragment.flipper.showNext();
    }

    /**
     * The library calls this for each rejected attempt while the prompt stays open, so this toast
     * can appear several times in one session.
     */
    @Override
    public final void onAuthenticationFailed() {
        Toast.makeText(fragment.requireContext(), "Authentication failed ", Toast.LENGTH_SHORT).show();
    }
}
