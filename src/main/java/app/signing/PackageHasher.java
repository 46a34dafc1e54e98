/*
 * Derives a short hash from an app's package name and signature using SHA-256 and publishes it in
 * ApiKeys.HASH for other code to read.
 */
package app.signing;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import config.ApiKeys;

public final class PackageHasher extends ContextWrapper {

    public static final String TAG = PackageHasher.class.getSimpleName();

    public PackageHasher(Context base) {
        super(base);
    }

    // SHA-256 of "package signature", first 9 bytes encoded as an 11-character Base64 string.
    public static String computePackageHash(String packageName, String signature) {
        String appInfo = packageName + " " + signature;
        String hash = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(appInfo.getBytes(StandardCharsets.UTF_8));
            byte[] truncatedHash = Arrays.copyOfRange(md.digest(), 0, 9);
            // Nine bytes encode to exactly 12 Base64 characters without padding, so the substring
            // keeps the first 11.
            hash = Base64.encodeToString(truncatedHash, Base64.NO_PADDING | Base64.NO_WRAP).substring(0, 11);
            ApiKeys.HASH = hash;
            String.format("pkg: %s -- hash: %s", packageName, hash);
        } catch (NoSuchAlgorithmException e) {
            // Without SHA-256 the method returns null and ApiKeys.HASH keeps its previous value.
            return null;
        }
        return hash;
    }

}
