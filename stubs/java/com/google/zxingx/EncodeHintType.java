// Stand-in for the app's renamed copy of zxing's EncodeHintType (com.google.zxingx); same constant
// names as com.google.zxing.EncodeHintType, to which BarcodeEncoder maps them by name.
package com.google.zxingx;

public enum EncodeHintType {
    ERROR_CORRECTION, CHARACTER_SET, DATA_MATRIX_SHAPE, DATA_MATRIX_COMPACT, MIN_SIZE, MAX_SIZE, MARGIN,
    PDF417_COMPACT, PDF417_COMPACTION, PDF417_DIMENSIONS, PDF417_AUTO_ECI, AZTEC_LAYERS, QR_VERSION,
    QR_MASK_PATTERN, QR_COMPACT, GS1_FORMAT, FORCE_CODE_SET, FORCE_C40, CODE128_COMPACT
}
