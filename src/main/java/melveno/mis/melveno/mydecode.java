package melveno.mis.melveno;

/**
 * Pieces of the TLV text behind the e-invoice QR code.
 */
public class mydecode {

    /** The length field of a TLV entry: one character whose code is the value's byte count. */
    public static String encodeLength(int length) {
        return String.valueOf((char) length);
    }
}
