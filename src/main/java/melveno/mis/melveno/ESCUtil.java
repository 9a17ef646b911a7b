package melveno.mis.melveno;

import android.graphics.Bitmap;

import barcode.tasks.BitmapBytes;

/**
 * Print method 2: the picture scaled to the paper width and sent as GS v 0 raster images of 24
 * rows each, so printers with a small buffer take it band by band.
 */
public class ESCUtil {

    public static byte[] printBitmap(Bitmap bitmap, int mode, int width) {
        Bitmap scaled = bitmap;
        if (width > 0 && bitmap.getWidth() != width) {
            int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
            scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        int w = scaled.getWidth();
        int h = scaled.getHeight();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (int y = 0; y < h; y += 24) {
            int band = Math.min(24, h - y);
            byte[] part = BitmapBytes.toBytes(Bitmap.createBitmap(scaled, 0, y, w, band), 0, mode);
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }
}
