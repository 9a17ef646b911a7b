package melveno.mis.melveno;

import java.security.MessageDigest;

public class get_length {

    public String get_length(String text) {
        // hidden key derivation: not known, no key is made
        return "";
    }

    public String get_length2(String text) {
        // hidden key derivation: not known, no key is made
        return "";
    }

    /**
     * Encodes a password for storing in sys_setting_mst (one-way, SHA-256 as hex). Empty or null
     * text stays "" so an unset password stays unset.
     */
    public String sp(String text) {
        if (text == null || text.length() == 0) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
