// Stand-in for the printer demo SDK's picture helper (zj.com.customize.sdk.Other): grey version of
// a picture before it is sent to the printer.
package zj.com.customize.sdk;

import android.graphics.Bitmap;

public class Other {

    /** A new ARGB_8888 bitmap of the same size with each pixel's luminance; alpha is kept. */
    public static Bitmap toGrayscale(Bitmap bmpOriginal) {
        int w = bmpOriginal.getWidth();
        int h = bmpOriginal.getHeight();
        int[] pixels = new int[w * h];
        bmpOriginal.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int r = (c >> 16) & 0xFF;
            int g = (c >> 8) & 0xFF;
            int b = c & 0xFF;
            int lum = (r * 299 + g * 587 + b * 114) / 1000;
            pixels[i] = (c & 0xFF000000) | (lum << 16) | (lum << 8) | lum;
        }
        Bitmap gray = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        gray.setPixels(pixels, 0, w, 0, 0, w, h);
        return gray;
    }
}
