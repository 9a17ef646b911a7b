package barcode.tasks;

import android.graphics.Bitmap;

/**
 * Print method 3: the picture at its own size as a GS v 0 raster image (1 bit per dot, leftmost
 * dot in the high bit, 1 = black). Pixels darker than middle grey print; transparent ones do not.
 */
public class BitmapBytes {

    /**
     * @param left blank dots added on the left
     * @param mode GS v 0 mode: 0 normal, 1 double width, 2 double height, 3 both
     */
    public static byte[] toBytes(Bitmap bitmap, int left, int mode) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int widthBytes = (left + w + 7) / 8;
        byte[] out = new byte[8 + widthBytes * h];
        out[0] = 0x1D;
        out[1] = 0x76;
        out[2] = 0x30;
        out[3] = (byte) (mode & 0x03);
        out[4] = (byte) (widthBytes & 0xFF);
        out[5] = (byte) ((widthBytes >> 8) & 0xFF);
        out[6] = (byte) (h & 0xFF);
        out[7] = (byte) ((h >> 8) & 0xFF);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (isBlack(pixels[y * w + x])) {
                    int dot = left + x;
                    out[8 + y * widthBytes + dot / 8] |= (byte) (0x80 >> (dot % 8));
                }
            }
        }
        return out;
    }

    private static boolean isBlack(int color) {
        int a = (color >>> 24) & 0xFF;
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;
        int lum = (r * 299 + g * 587 + b * 114) / 1000;
        // blended onto white paper
        return (lum * a + 255 * (255 - a)) / 255 < 128;
    }
}
