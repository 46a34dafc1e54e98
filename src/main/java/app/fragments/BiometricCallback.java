package app.fragments;

import android.widget.Toast;

import androidx.biometric.BiometricPrompt;

/**
 * Biometric callback for BalanceFragment. c() advances the flipper to its next view. a() and b()
 * both show "Authentication failed".
 */
public final class BiometricCallback extends BiometricPrompt.b_2 {
    public final BalanceFragment fragment;

    public BiometricCallback(final BalanceFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void a(final CharSequence charSequence) {
        Toast.makeText(fragment.requireContext(), "Authentication failed ", Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void c() {
        // flipper is set in onCreateView, so that must have run before any result arrives.
        fragment.flipper.showNext();
    }

    @Override
    public final void b() {
        Toast.makeText(fragment.requireContext(), "Authentication failed ", Toast.LENGTH_SHORT).show();
    }
}
