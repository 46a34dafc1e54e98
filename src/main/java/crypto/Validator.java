/*
 * Turns text into AES-GCM Base64 tokens and back, hashes PINs, and RSA-encrypts bytes for the
 * device check. encrypt and decrypt both derive their key through secretKey, so both ends must
 * pass the same key string. buildRequest and both encode forms just call encrypt; the one-argument
 * encode uses the app key. The RSA overload of encrypt differs only by taking bytes, and it alone
 * lets GeneralSecurityException reach the caller. The others wrap failures: IllegalStateException
 * when sealing or hashing fails, IllegalArgumentException when opening fails.
 */
package crypto;

import android.util.Base64;

import config.ApiKeys;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's payload cipher. Text is AES-GCM under SHA-256 of the key, a random 12-byte IV in front,
 * Base64 without line breaks; decrypt throws on anything that was not made by encrypt with the
 * same key. The device check uses RSA with the server's public key.
 */
public class Validator {

    private static final int IV_LENGTH = 12;
    /**
     * One SecureRandom shared by every encrypt call for the IVs.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    protected Validator() {
    }

    public static String encrypt(String key, String plainText) {
        try {
            // A fresh random IV per call, so the same text under the same key gives different
            // output each time; GCM needs a new IV for each message under one key.
            byte[] iv = new byte[IV_LENGTH];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // doFinal appends a 128-bit tag, so sealed is the text length plus 16 bytes.
            cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            // Layout is IV, then ciphertext with tag. For "abc" that is 12 + 3 + 16 = 31 bytes,
            // which NO_WRAP Base64 gives as 44 characters on one line.
            byte[] out = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** @throws IllegalArgumentException when cipherText was not made by encrypt with this key */
    public static String decrypt(String key, String cipherText) {
        // Surrounding whitespace is trimmed first. Malformed Base64 makes Android's decoder throw
        // IllegalArgumentException here, before the length check.
        byte[] in = Base64.decode(cipherText.trim(), Base64.NO_WRAP);
        // Twelve bytes or fewer leaves nothing after the IV; input that is longer but lacks a full
        // tag still fails in doFinal below.
        if (in.length <= IV_LENGTH) {
            throw new IllegalArgumentException("cipher text too short");
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The first 12 bytes are read back as the IV, matching the layout encrypt writes.
            cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new GCMParameterSpec(128, in, 0, IV_LENGTH));
            // doFinal checks the tag before returning anything, so a wrong key or a changed byte
            // throws, and that becomes IllegalArgumentException below.
            return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("cannot decrypt", e);
        }
    }

    /** Same as encrypt. */
    public static String buildRequest(String key, String plainText) {
        return encrypt(key, plainText);
    }

    /** Same as encrypt. */
    public static String encode(String key, String plainText) {
        return encrypt(key, plainText);
    }

    /** Encrypts with the app's own key (ApiKeys.encryptionKey()). */
    public static String encode(String plainText) {
        return encrypt(ApiKeys.encryptionKey(), plainText);
    }

    /** One-way form of a PIN (Base64 SHA-256), the same for login and PIN change. */
    public static String encryptPin(String pin) {
        try {
            // No salt or key is mixed in, so one PIN always gives the same 44-character string (32
            // digest bytes in Base64).
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(pin.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** RSA-encrypts data with a Base64 X.509 public key. */
    public static byte[] encrypt(String publicKey, byte[] data) throws GeneralSecurityException {
        // The key text is decoded with DEFAULT flags, which accept line breaks, then parsed as
        // X.509; the algorithm and transformation names come from ApiKeys.
        PublicKey key = KeyFactory.getInstance(ApiKeys.KEY_ALGORITHM)
                .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance(ApiKeys.CIPHER_TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // Unlike the string methods, failures here propagate as GeneralSecurityException for the
        // caller to handle.
        return cipher.doFinal(data);
    }

    private static SecretKeySpec secretKey(String key) throws GeneralSecurityException {
        // Any key string hashes to 32 bytes, so the AES key is always 256 bits whatever the
        // string's length.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(hash, "AES");
    }
}
