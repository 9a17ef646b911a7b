// Stand-in for the barcode-to-bitmap encoder the app keeps in com.google.zxingx. The encoding is
// done by the real zxing core (MultiFormatWriter); formats and hints are mapped over by name.
package com.google.zxingx;

import android.graphics.Bitmap;

import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

public class BarcodeEncoder {

    public BarcodeEncoder() {
    }

    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) throws WriterException {
        return encode(contents, format, width, height, null);
    }

    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {
        Map<com.google.zxing.EncodeHintType, Object> zxingHints = null;
        if (hints != null) {
            zxingHints = new EnumMap<com.google.zxing.EncodeHintType, Object>(com.google.zxing.EncodeHintType.class);
            for (Map.Entry<EncodeHintType, ?> e : hints.entrySet()) {
                zxingHints.put(com.google.zxing.EncodeHintType.valueOf(e.getKey().name()), e.getValue());
            }
        }
        return new MultiFormatWriter().encode(contents, format.toZxing(), width, height, zxingHints);
    }

    /** Black for set modules, white elsewhere, one pixel per matrix cell. */
    public Bitmap createBitmap(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
