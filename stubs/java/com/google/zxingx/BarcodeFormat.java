// Stand-in for the app's renamed copy of zxing's BarcodeFormat (com.google.zxingx); the constants
// carry zxing core's names so they map one to one onto com.google.zxing.BarcodeFormat.
package com.google.zxingx;

public enum BarcodeFormat {
    AZTEC, CODABAR, CODE_39, CODE_93, CODE_128, DATA_MATRIX, EAN_8, EAN_13, ITF, MAXICODE, PDF_417,
    QR_CODE, RSS_14, RSS_EXPANDED, UPC_A, UPC_E, UPC_EAN_EXTENSION;

    com.google.zxing.BarcodeFormat toZxing() {
        return com.google.zxing.BarcodeFormat.valueOf(name());
    }
}
