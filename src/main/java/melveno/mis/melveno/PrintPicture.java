package melveno.mis.melveno;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Print method 1: the picture scaled to the paper width and sent as ESC * bit images, 24 dots high
 * per line, for printers without raster (GS v 0) support.
 */
public class PrintPicture {

    /**
     * @param nWidth paper width in dots (384 for 58 mm, 576 for 80 mm)
     * @param nMode  0 = 24-dot double density (ESC * 33), 1 = 24-dot single density (ESC * 32)
     */
    public static byte[] POS_PrintBMP(Bitmap bitmap, int nWidth, int nMode) {
        Bitmap scaled = bitmap;
        if (nWidth > 0 && bitmap.getWidth() != nWidth) {
            int height = Math.max(1, bitmap.getHeight() * nWidth / bitmap.getWidth());
            scaled = Bitmap.createScaledBitmap(bitmap, nWidth, height, true);
        }
        int w = scaled.getWidth();
        int h = scaled.getHeight();
        int[] pixels = new int[w * h];
        scaled.getPixels(pixels, 0, w, 0, 0, w, h);
        int m = nMode == 1 ? 32 : 33;

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // line spacing 24 dots so the bands touch
        out.write(0x1B);
        out.write(0x33);
        out.write(24);
        for (int top = 0; top < h; top += 24) {
            out.write(0x1B);
            out.write(0x2A);
            out.write(m);
            out.write(w & 0xFF);
            out.write((w >> 8) & 0xFF);
            for (int x = 0; x < w; x++) {
                // three bytes per column, top dot in the high bit of the first byte
                for (int k = 0; k < 3; k++) {
                    int b = 0;
                    for (int bit = 0; bit < 8; bit++) {
                        int y = top + k * 8 + bit;
                        if (y < h && isBlack(pixels[y * w + x])) {
                            b |= 0x80 >> bit;
                        }
                    }
                    out.write(b);
                }
            }
            out.write(0x0A);
        }
        // default line spacing
        out.write(0x1B);
        out.write(0x32);
        return out.toByteArray();
    }

    private static boolean isBlack(int color) {
        int a = (color >>> 24) & 0xFF;
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;
        int lum = (r * 299 + g * 587 + b * 114) / 1000;
        return (lum * a + 255 * (255 - a)) / 255 < 128;
    }
}
