package unnamed;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The one cipher of requests, replies, headers and the encrypted preferences (stubs/PROTOCOL.md):
 * AES/CBC/PKCS5Padding, AES key = first 16 bytes of SHA-256(keyString), a random 16-byte IV,
 * result = Base64 (no wrap) of IV || ciphertext. The callers use several names for each of
 * encrypt, decrypt and the key builder; each name points at the one implementation. All members
 * are static, so calls through an instance reach the same code.
 */
public class CryptoHelper {

    private static final String ALGORITHM = "AES/CBC/PKCS5Padding";

    public static String encrypt(String text, String keyString) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, aesKey(keyString), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] out = Arrays.copyOf(iv, iv.length + body.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decrypt(String text, String keyString) {
        try {
            byte[] in = Base64.decode(text, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, aesKey(keyString), new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static SecretKeySpec aesKey(String keyString) throws java.security.GeneralSecurityException {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(keyString.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(hash, 0, 16, "AES");
    }

    public static String encryptPayload(String text, String keyString) {
        return encrypt(text, keyString);
    }

    public static String encryptValue(String text, String keyString) {
        return encrypt(text, keyString);
    }

    /** Reads a stored (encrypted) preference value back. */
    public static String cipher(String text, String keyString) {
        return decrypt(text, keyString);
    }

    public static String decryptPref(String text, String keyString) {
        return decrypt(text, keyString);
    }

    public static String decryptValue(String text, String keyString) {
        return decrypt(text, keyString);
    }

    /** Like decrypt, but a value never stored (null or "") reads as "". */
    public static String decodeValue(String text, String keyString) {
        return text == null || text.isEmpty() ? "" : decrypt(text, keyString);
    }

    /** The native library keeps the credentials encrypted with the bank id. */
    public static String decodeCredential(String value, String bankId) {
        return decrypt(value, bankId);
    }

    public static String encodeBasic(String s) {
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String encodeToBase64(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /** The key of every cipher call: the stored seed followed by the device part. */
    public static String buildKey(String seed, String devicePart) {
        return seed + devicePart;
    }

    public static String deriveKey(String seed, String devicePart) {
        return buildKey(seed, devicePart);
    }

    public static String generateKey(String seed, String devicePart) {
        return buildKey(seed, devicePart);
    }

    public static String createKey(String seed, String devicePart) {
        return buildKey(seed, devicePart);
    }

    public static String buildCipherKey(String seed, String devicePart) {
        return buildKey(seed, devicePart);
    }

    public static String buildCipher(String seed, String devicePart) {
        return buildKey(seed, devicePart);
    }

    public static String decodeSecretKey(String seed, String devicePart) {
        return buildKey(seed, devicePart);
    }
}
