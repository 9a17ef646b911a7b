package melveno.mis.melveno;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (CBC, PKCS5 padding) with a key taken from the given key text: the first 16 bytes of its
 * SHA-256. The encrypted form is Base64 of a random 16-byte IV followed by the cipher text.
 * Failures throw, so callers' catch blocks take their fallback values.
 */
public class AESHelper {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private static SecretKeySpec keyOf(String keyText) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(keyText.getBytes("UTF-8"));
        return new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
    }

    public static String encrypt(String text, String keyText) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, keyOf(keyText), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(text.getBytes("UTF-8"));
        byte[] out = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String text, String keyText) throws Exception {
        byte[] data = Base64.decode(text, Base64.NO_WRAP);
        if (data.length <= 16 || data.length % 16 != 0) {
            throw new IllegalArgumentException("not an encrypted text");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, keyOf(keyText), new IvParameterSpec(Arrays.copyOf(data, 16)));
        byte[] plain = cipher.doFinal(data, 16, data.length - 16);
        return new String(plain, "UTF-8");
    }

    /**
     * Same as decrypt, for texts kept with line breaks or spaces (they are dropped first).
     */
    public static String decrypt2(String text, String keyText) throws Exception {
        return decrypt(text.replaceAll("\\s", ""), keyText);
    }
}
