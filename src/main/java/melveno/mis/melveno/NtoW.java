package melveno.mis.melveno;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Amounts in Arabic words for receipts and payment dialogs, e.g. 1250.50 with "SAR" gives
 * "ألف ومائتان وخمسون ريال سعودي وخمسون هللة".
 */
public class NtoW {

    private static final String[] ONES = {"", "واحد", "اثنان", "ثلاثة", "أربعة", "خمسة", "ستة", "سبعة", "ثمانية", "تسعة"};
    private static final String[] TENS = {"", "عشرة", "عشرون", "ثلاثون", "أربعون", "خمسون", "ستون", "سبعون", "ثمانون", "تسعون"};
    private static final String[] HUNDREDS = {"", "مائة", "مائتان", "ثلاثمائة", "أربعمائة", "خمسمائة", "ستمائة", "سبعمائة", "ثمانمائة", "تسعمائة"};
    // singular, dual, plural (3-10), and the form used after 11 and more
    private static final String[][] SCALES = {
            {"ألف", "ألفان", "آلاف", "ألف"},
            {"مليون", "مليونان", "ملايين", "مليون"},
            {"مليار", "ملياران", "مليارات", "مليار"},
    };

    /**
     * @param currencyCode "SAR" for riyals and halalas; "" for the bare number, with any fraction
     *                     given in hundredths; any other text is used as the unit name
     */
    public static String convertToArabic(BigDecimal amount, String currencyCode) {
        BigDecimal value = amount.setScale(2, RoundingMode.HALF_UP);
        String sign = "";
        if (value.signum() < 0) {
            sign = "سالب ";
            value = value.negate();
        }
        long whole = value.longValue();
        int fraction = value.subtract(BigDecimal.valueOf(whole)).movePointRight(2).intValue();

        String unit;
        String subUnit;
        if ("SAR".equalsIgnoreCase(currencyCode)) {
            unit = "ريال سعودي";
            subUnit = "هللة";
        } else {
            unit = currencyCode == null ? "" : currencyCode.trim();
            subUnit = "من مائة";
        }

        StringBuilder sb = new StringBuilder(sign);
        if (whole > 0 || fraction == 0) {
            sb.append(words(whole));
            if (unit.length() > 0) {
                sb.append(' ').append(unit);
            }
        }
        if (fraction > 0) {
            if (whole > 0) {
                sb.append(" و");
            }
            sb.append(words(fraction)).append(' ').append(subUnit);
        }
        return sb.toString();
    }

    private static String words(long number) {
        if (number == 0) {
            return "صفر";
        }
        if (number < 1000) {
            return belowThousand((int) number);
        }
        long[] groups = {number / 1000000000L, (number / 1000000L) % 1000, (number / 1000L) % 1000, number % 1000};
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < groups.length; i++) {
            long g = groups[i];
            if (g == 0) {
                continue;
            }
            String part = i == 3 ? belowThousand((int) g) : scalePart(g, SCALES[2 - i]);
            if (sb.length() > 0) {
                sb.append(" و");
            }
            sb.append(part);
        }
        return sb.toString();
    }

    private static String scalePart(long count, String[] scale) {
        if (count == 1) {
            return scale[0];
        }
        if (count == 2) {
            return scale[1];
        }
        return words(count) + " " + (count <= 10 ? scale[2] : scale[3]);
    }

    private static String belowThousand(int n) {
        int h = n / 100;
        int r = n % 100;
        String rest = belowHundred(r);
        if (h == 0) {
            return rest;
        }
        if (r == 0) {
            return HUNDREDS[h];
        }
        return HUNDREDS[h] + " و" + rest;
    }

    private static String belowHundred(int n) {
        if (n < 10) {
            return ONES[n];
        }
        if (n == 10) {
            return TENS[1];
        }
        if (n == 11) {
            return "أحد عشر";
        }
        if (n == 12) {
            return "اثنا عشر";
        }
        if (n < 20) {
            return ONES[n - 10] + " عشر";
        }
        int units = n % 10;
        if (units == 0) {
            return TENS[n / 10];
        }
        return ONES[units] + " و" + TENS[n / 10];
    }
}
