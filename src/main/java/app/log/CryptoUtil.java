/*
 * Encrypts request payloads with AES under a fixed key and writes them as one-line Base64;
 * RequestUtil uses encrypt and the CRC32 helper to build the body posted to the channel server.
 */
package app.log;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.zip.CRC32;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with the key shared with the channel server; cipher text travels as Base64.
 */
public class CryptoUtil {

    /**
     * Sixteen bytes, which makes this AES-128.
     */
    public static final byte[] KEY = "drarano-channel!".getBytes(StandardCharsets.UTF_8);

    public static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static final CryptoUtil instance = new CryptoUtil();

    public static CryptoUtil getInstance() {
        return instance;
    }

    public String encrypt(String text) throws GeneralSecurityException {
        byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
        // NO_WRAP leaves out line breaks, so the text fits in a single JSON value.
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public String decrypt(String text) throws GeneralSecurityException {
        // Text that is not Base64 makes decode throw IllegalArgumentException; cipher text that
        // fails to unpad throws a GeneralSecurityException.
        byte[] out = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP));
        return new String(out, StandardCharsets.UTF_8);
    }

    public Cipher cipher(int mode) throws GeneralSecurityException {
        // Each call builds its own Cipher, so concurrent encrypt and decrypt calls share no cipher
        // state.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(KEY, "AES"));
        return cipher;
    }

    /**
     * @return CRC32 of the UTF-8 bytes, lowercase hex
     */
    public static String getCrc32Hex(String text) {
        CRC32 crc32 = new CRC32();
        crc32.update(text.getBytes(StandardCharsets.UTF_8));
        // No leading zeros are written: a value of 0x00ab12cd gives "ab12cd", six digits.
        return Long.toHexString(crc32.getValue());
    }
}
