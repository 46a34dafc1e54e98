/*
 * Forwards framework fingerprint events to the callback given at construction, which each method
 * casts to f_2$a and drives through its outer f_2 object. Messages go out through the handler in
 * field f, follow-up work runs on the executor in field g, and the error and success paths, apart
 * from the delayed-error one, finish by calling g().
 */
package fingerprint;

import android.hardware.fingerprint.FingerprintManager;

import androidx.biometric.BiometricPrompt;
import androidx.biometric.d;
import androidx.biometric.f_2;
import androidx.biometric.f_2$a;
import androidx.biometric.g_2;
import androidx.biometric.h;
import androidx.biometric.i_2;
import androidx.biometric.j_2;

import com.ixranor.kps.R;

import javax.crypto.Mac;

public final class FingerprintCallback extends FingerprintManager.AuthenticationCallback {
    public final FingerprintHelper.AuthCallback authCallback;

    public FingerprintCallback(FingerprintHelper.AuthCallback authCallback) {
        this.authCallback = authCallback;
    }

    @Override
    public final void  onAuthenticationError(int i, CharSequence charSequence) {
        FingerprintHelper.AuthCallback authCallback = this.authCallback;
        f_2$a promptAuthCallback = (f_2$a) authCallback;
        // Code 5 goes through a() only when m is 0, and codes 7 and 9 always do; all three then
        // reach g().
        if (i != 5) {
            if (i != 7 && i != 9) {
                f_2 promptFragment = promptAuthCallback.this$0;
                // Other codes get the default error string when none was given, and are posted as
                // message 2 and rerun through g_2 after a delay from d.l; this path returns before
                // g().
                if (charSequence == null) {
                    charSequence = promptFragment.l.getResources().getString(R.string.default_error_msg);
                }
                // Codes that j_2.c accepts are posted as 8 instead.
                if (j_2.c(i)) {
                    i = 8;
                }
                promptAuthCallback.this$0.f.a.obtainMessage(2, i, 0, charSequence).sendToTarget();
                promptFragment.i.postDelayed(new g_2(promptAuthCallback, i, charSequence), d.l(promptFragment.getContext()));
                return;
            } else {
                promptAuthCallback.a(i, charSequence);
            }
        } else if (promptAuthCallback.this$0.m == 0) {
            promptAuthCallback.a(i, charSequence);
        }
        promptAuthCallback.this$0.g();
    }

    @Override
    public final void onAuthenticationFailed() {
        f_2$a promptAuthCallback = (f_2$a) this.authCallback;
        f_2 promptFragment = promptAuthCallback.this$0;
        f_2.b_2 fragmentHandler = promptFragment.f;
        String string = promptFragment.l.getResources().getString(R.string.fingerprint_not_recognized);
        // Posts the not-recognized string as message 1 and queues i_2 on the executor, without
        // calling g().
        fragmentHandler.a.obtainMessage(1, string).sendToTarget();
        promptAuthCallback.this$0.g.execute(new i_2(promptAuthCallback));
    }

    /**
     * Help text is posted as message 1, like a failed attempt, and the code i is dropped.
     */
    @Override
    public final void onAuthenticationHelp(int i, CharSequence charSequence) {
        ((f_2$a) this.authCallback).this$0.f.a.obtainMessage(1, charSequence).sendToTarget();
    }

    @Override
    public final void  onAuthenticationSucceeded(FingerprintManager.AuthenticationResult authenticationResult) {
        // The crypto object is rewrapped by checking cipher, then signature, then mac; with none
        // of them, or no object, the wrapper is null.
        FingerprintHelper.CryptoWrapper cryptoWrapper;
        FingerprintHelper.AuthCallback authCallback = this.authCallback;
        FingerprintManager.CryptoObject cryptoObject = authenticationResult.getCryptoObject();
        if (cryptoObject != null) {
            if (cryptoObject.getCipher() != null) {
                cryptoWrapper = new FingerprintHelper.CryptoWrapper(cryptoObject.getCipher());
            } else if (cryptoObject.getSignature() != null) {
                cryptoWrapper = new FingerprintHelper.CryptoWrapper(cryptoObject.getSignature());
            } else if (cryptoObject.getMac() != null) {
                cryptoWrapper = new FingerprintHelper.CryptoWrapper(cryptoObject.getMac());
            } else {
                cryptoWrapper = null;
            }
        } else {
            cryptoWrapper = null;
        }
        f_2$a promptAuthCallback = (f_2$a) authCallback;
        // f.a(5) runs before the result is queued through h on the executor and before g() is
        // called.
        promptAuthCallback.this$0.f.a(5);
        if (!(cryptoWrapper == null || cryptoWrapper.cipher != null || cryptoWrapper.signature != null)) {
            Mac mac = cryptoWrapper.mac;
        }
        BiometricPrompt.c_2 authenticationResult2 = new BiometricPrompt.c_2();
        promptAuthCallback.this$0.g.execute(new h(promptAuthCallback, authenticationResult2));
        promptAuthCallback.this$0.g();
    }
}
