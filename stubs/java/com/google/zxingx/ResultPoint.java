// Stand-in for the app's renamed copy of zxing's ResultPoint (com.google.zxingx): a point where a
// decoder found part of a barcode, in the coordinates of the decoded image.
package com.google.zxingx;

public class ResultPoint {
    private final float x;
    private final float y;

    public ResultPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public final float getX() {
        return x;
    }

    public final float getY() {
        return y;
    }
}
