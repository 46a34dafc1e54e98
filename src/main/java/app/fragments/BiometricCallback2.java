/*
 * Turns the result of a biometric prompt into an action on the HomeFragment given at construction.
 * A match starts ViewBalancesActivity from that fragment. An error or a rejected attempt shows a
 * toast built from the fragment's context. Each callback uses the fragment, so it must still be
 * attached when the prompt answers.
 */
package app.fragments;

import android.content.Intent;
import android.widget.Toast;

import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.Fragment;

import com.ixranor.kps.ui.activities.ViewBalancesActivity;

import java.util.Objects;

import dialogs.MessageDialog;

/**
 * Biometric callback for HomeFragment. Success opens ViewBalancesActivity, while error and failure both show
 * the same "Authentication failed" toast.
 */
public final class BiometricCallback2 extends BiometricPrompt.AuthenticationCallback {
    public final HomeFragment homeFragment;

    @Override
    public final void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {

        Fragment fragment = this.homeFragment;
        MessageDialog messageDialog = HomeFragment.progressDialog;
        // Throws NullPointerException if the callback was built with a null fragment, before any
        // intent is made.
        Objects.requireNonNull(fragment);
        fragment.startActivity(new Intent(fragment.getActivity(), ViewBalancesActivity.class));
    }

    public BiometricCallback2(HomeFragment homeFragment) {
        super();
        this.homeFragment = homeFragment;
    }

    @Override
    public final void onAuthenticationError(int errorCode, CharSequence charSequence) {

        // requireContext throws IllegalStateException if the fragment is no longer attached when
        // the prompt reports an error.
        Toast.makeText(this.homeFragment.requireContext(), "Authentication failed ", Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onAuthenticationFailed() {

        Toast.makeText(this.homeFragment.requireContext(), "Authentication failed ", Toast.LENGTH_SHORT).show();
    }
}
