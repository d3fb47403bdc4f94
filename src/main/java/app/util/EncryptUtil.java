/*
 * Converts between text and the server's encrypted form. encrypt turns UTF-8 text into AES-CBC
 * ciphertext with PKCS5 padding and Base64-encodes it, and decrypt undoes each step in reverse.
 * Both go through run, which makes a new Cipher per call, since a Cipher holds state and is not
 * meant to be shared between threads.
 */
package app.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts request bodies and decrypts replies that carry encryptContent: AES/CBC/PKCS5Padding,
 * Base64 text. The server reads and writes the same form.
 */
public final class EncryptUtil {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final byte[] KEY = "qt7Pn2Vx9Lc4Ha8R".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "m3Ks6Wd1Zf5Jb0Yq".getBytes(StandardCharsets.UTF_8);

    private EncryptUtil() {
    }

    public static String encrypt(String plain) {
        byte[] bytes = run(Cipher.ENCRYPT_MODE, plain.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(bytes);
    }

    public static String decrypt(String encrypted) {
        // Text that is not valid Base64 throws IllegalArgumentException from the decoder before
        // run is reached.
        byte[] bytes = run(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(encrypted));
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static byte[] run(int mode, byte[] input) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
            return cipher.doFinal(input);
        } catch (GeneralSecurityException e) {
            // Checked crypto failures, such as bad padding on corrupted input, surface as the
            // unchecked IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
