// Stand-in for the printer SDK's helper functions (com.rt.printerlibrary.utils.FuncUtils).
package com.rt.printerlibrary.utils;

public class FuncUtils {

    /** Upper-case hex, one pair per byte separated by spaces, e.g. {0x1B, 0x40} -> "1B 40". */
    public static String ByteArrToHex(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02X", data[i] & 0xFF));
        }
        return sb.toString();
    }
}
