package melveno.mis.melveno;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * encrypt seals the check rows the app writes (tbl_sqchk_mst): AES (CBC, PKCS5 padding) with the
 * first 16 bytes of the SHA-256 of the key text, as Base64 of a random 16-byte IV followed by the
 * cipher text. The texts the code hides (keys, server addresses) are not opened here: decrypt
 * fails, so callers take their fallback values, and decrypt2 gives no address.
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
        throw new GeneralSecurityException("hidden texts are not decrypted");
    }

    /**
     * The server addresses: hidden, not decoded. No address, so requests to it fail at once.
     */
    public static String decrypt2(String text, String keyText) {
        return "";
    }
}
