/*
 * Wraps the framework FingerprintManager for callers that may run below API 23 or without
 * fingerprint hardware: each query fetches the manager and treats its absence as false, and
 * authenticate then does nothing. A CryptoWrapper holds exactly one of cipher, signature or mac,
 * set by the constructor used, and authenticate converts it to the framework CryptoObject. Results
 * reach the AuthCallback through a FingerprintCallback.
 */
package fingerprint;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import cancellation.CancelSignal;

import java.security.Signature;

import javax.crypto.Cipher;
import javax.crypto.Mac;

@Deprecated
public final class FingerprintHelper {
    public final Context context;

    public abstract static class AuthCallback {
    }

    public static final class CryptoWrapper {
        public final Cipher cipher;
        public final Mac mac;
        public final Signature signature;

        public CryptoWrapper(Cipher cipher2) {
            cipher = cipher2;
            signature = null;
            mac = null;
        }

        public CryptoWrapper(Signature signature2) {
            signature = signature2;
            cipher = null;
            mac = null;
        }

        public CryptoWrapper(Mac mac2) {
            mac = mac2;
            cipher = null;
            signature = null;
        }
    }

    public FingerprintHelper(Context context2) {
        context = context2;
    }

    /**
     * API 23 gets the manager without a feature check; above 23 the device must declare
     * android.hardware.fingerprint, and below 23 the result is null.
     */
    public static FingerprintManager getFingerprintManager(Context context2) {
        if (Build.VERSION.SDK_INT == 23 || (Build.VERSION.SDK_INT > 23 && context2.getPackageManager().hasSystemFeature("android.hardware.fingerprint"))) {
            return (FingerprintManager) context2.getSystemService(FingerprintManager.class);
        }
        return null;
    }

    public final void authenticate(CryptoWrapper cryptoWrapper, CancelSignal cancelSignal, AuthCallback callback) {
        if (Build.VERSION.SDK_INT >= 23) {
            FingerprintManager fingerprintManager = getFingerprintManager(context);
            if (fingerprintManager != null) {
                android.hardware.fingerprint.FingerprintManager.CryptoObject cryptoObject = null;
                CancellationSignal cancellationSignal;
                // A null cancelSignal passes null to the framework, so this request has no
                // cancellation hook.
                if (cancelSignal != null) {
                    // Lazily create the framework signal, cancelling it at once if cancel was already requested.
                    synchronized (cancelSignal) {
                        if (cancelSignal.frameworkSignal == null) {
                            CancellationSignal created = cancelSignal.frameworkSignal = new CancellationSignal();
                            if (cancelSignal.canceled) {
                                created.cancel();
                            }
                        }
                        cancellationSignal = cancelSignal.frameworkSignal;
                    }
                } else {
                    cancellationSignal = null;
                }
                // A null wrapper leaves cryptoObject null, so authentication runs without crypto.
                if (cryptoWrapper != null) {
                    if (cryptoWrapper.cipher != null) {
                        cryptoObject = new android.hardware.fingerprint.FingerprintManager.CryptoObject(cryptoWrapper.cipher);
                    } else if (cryptoWrapper.signature != null) {
                        cryptoObject = new android.hardware.fingerprint.FingerprintManager.CryptoObject(cryptoWrapper.signature);
                    } else if (cryptoWrapper.mac != null) {
                        cryptoObject = new android.hardware.fingerprint.FingerprintManager.CryptoObject(cryptoWrapper.mac);
                    }
                }
                // Flags are 0 and the handler is null, leaving the callback thread to the
                // framework.
                fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, new FingerprintCallback(callback), null);
            }
        }
    }

    /**
     * Returns false below API 23 or when no manager is available, rather than throwing.
     */
    public final boolean hasEnrolledFingerprints() {
        if (Build.VERSION.SDK_INT >= 23) {
            FingerprintManager fingerprintManager = getFingerprintManager(context);
            if (fingerprintManager != null && fingerprintManager.hasEnrolledFingerprints()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same guard as hasEnrolledFingerprints: below API 23 or without a manager the answer is
     * false.
     */
    public final boolean isHardwareDetected() {
        if (Build.VERSION.SDK_INT >= 23) {
            FingerprintManager fingerprintManager = getFingerprintManager(context);
            if (fingerprintManager != null && fingerprintManager.isHardwareDetected()) {
                return true;
            }
        }
        return false;
    }
}
