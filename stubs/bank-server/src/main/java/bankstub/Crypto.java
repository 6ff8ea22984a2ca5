package bankstub;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part of the stand-in for the bank's servers (stubs/bank-server). The cipher of
 * stubs/PROTOCOL.md, as the app's CryptoHelper speaks it.
 */
public final class Crypto {
    private static final SecureRandom RANDOM = new SecureRandom();

    private Crypto() {
    }

    private static String deviceKey;

    /** The key K of stubs/PROTOCOL.md for the setting the server reads (stubs/device.properties). */
    public static synchronized String deviceKey() throws IOException {
        if (deviceKey == null) {
            Properties device = new Properties();
            try (InputStream in = Files.newInputStream(Path.of(System.getProperty("bank.device", "../device.properties")))) {
                device.load(in);
            }
            deviceKey = "CSCB" + hex(device.getProperty("keyValue"));
        }
        return deviceKey;
    }

    /** Lowercase hex of SHA-256 of the UTF-8 bytes of text. */
    public static String hex(String text) {
        StringBuilder out = new StringBuilder();
        for (byte b : sha256(text)) {
            out.append(String.format("%02x", b));
        }
        return out.toString();
    }

    /** Base64 of IV || AES/CBC/PKCS5Padding(text), the AES key being the first 16 bytes of SHA-256(key). */
    public static String encrypt(String text, String key) throws GeneralSecurityException {
        byte[] iv = new byte[16];
        RANDOM.nextBytes(iv);
        byte[] body = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] out = Arrays.copyOf(iv, 16 + body.length);
        System.arraycopy(body, 0, out, 16, body.length);
        return Base64.getEncoder().encodeToString(out);
    }

    public static String decrypt(String base64, String key) throws GeneralSecurityException {
        byte[] in = Base64.getDecoder().decode(base64.trim());
        if (in.length < 32) {
            throw new GeneralSecurityException("cipher text too short");
        }
        byte[] plain = cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(in, 16)).doFinal(in, 16, in.length - 16);
        return new String(plain, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(sha256(key), 16), "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    private static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
