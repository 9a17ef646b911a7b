// Stand-in for the app's renamed copy of zxing's Result (com.google.zxingx): the text of a decoded
// barcode, the points where it was found, and its format.
package com.google.zxingx;

public final class Result {
    private final String text;
    private final ResultPoint[] resultPoints;
    private final BarcodeFormat format;

    public Result(String text, ResultPoint[] resultPoints, BarcodeFormat format) {
        this.text = text;
        this.resultPoints = resultPoints;
        this.format = format;
    }

    public String getText() {
        return text;
    }

    public ResultPoint[] getResultPoints() {
        return resultPoints;
    }

    public BarcodeFormat getBarcodeFormat() {
        return format;
    }

    @Override
    public String toString() {
        return text;
    }
}
