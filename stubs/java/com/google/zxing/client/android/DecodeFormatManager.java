// Stand-in for the helper of zxing's Android scanner app (com.google.zxing.client.android, not
// published as a library): reads the formats a scan intent asks for ("SCAN_FORMATS" comma list, or
// a "SCAN_MODE" group); null means "any".
package com.google.zxing.client.android;

import android.content.Intent;

import com.google.zxing.BarcodeFormat;

import java.util.EnumSet;
import java.util.Set;

public final class DecodeFormatManager {

    private DecodeFormatManager() {
    }

    public static Set<BarcodeFormat> parseDecodeFormats(Intent intent) {
        String formats = intent.getStringExtra("SCAN_FORMATS");
        if (formats != null) {
            Set<BarcodeFormat> result = EnumSet.noneOf(BarcodeFormat.class);
            for (String name : formats.split("[,\\s]+")) {
                try {
                    result.add(BarcodeFormat.valueOf(name.trim()));
                } catch (IllegalArgumentException ignored) {
                    // unknown names are skipped
                }
            }
            return result.isEmpty() ? null : result;
        }
        String mode = intent.getStringExtra("SCAN_MODE");
        if (mode == null) {
            return null;
        }
        switch (mode) {
            case "PRODUCT_MODE":
                return EnumSet.of(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13,
                        BarcodeFormat.EAN_8, BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED);
            case "ONE_D_MODE":
                return EnumSet.of(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13,
                        BarcodeFormat.EAN_8, BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED,
                        BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128,
                        BarcodeFormat.ITF, BarcodeFormat.CODABAR);
            case "QR_CODE_MODE":
                return EnumSet.of(BarcodeFormat.QR_CODE);
            case "DATA_MATRIX_MODE":
                return EnumSet.of(BarcodeFormat.DATA_MATRIX);
            case "AZTEC_MODE":
                return EnumSet.of(BarcodeFormat.AZTEC);
            case "PDF417_MODE":
                return EnumSet.of(BarcodeFormat.PDF_417);
            default:
                return null;
        }
    }
}
