/*
 * Maps each character to Character.getNumericValue and concatenates: "a1-" gives "10", "1", "-1",
 * so "101-1"; empty input gives "".
 */
package melveno.mis.melveno;

public class cus_chk {
    public static String cus_k(String deviceId) {
        String deviceIdDigits = "";
        char digit;
        int offset = deviceId.length() - 1;
        for (int i = 0; i <= offset; i++) {
            char charAt = deviceId.substring(i, i + 1).charAt(0);
            digit = charAt;
            deviceIdDigits = deviceIdDigits + Character.getNumericValue(digit);
        }
        return deviceIdDigits;
    }
}
