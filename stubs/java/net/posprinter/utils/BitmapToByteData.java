// Stand-in for the printer SDK's bitmap conversion options (net.posprinter.utils.BitmapToByteData):
// how a picture is turned black and white, and where it is placed on the paper. The conversion
// itself (used by DataForSendToPrinterPos80 and DataForSendToPrinterTSC) lives here too.
package net.posprinter.utils;

import android.graphics.Bitmap;

public class BitmapToByteData {

    public enum BmpType {
        /** each pixel black when darker than middle grey */
        Threshold,
        /** Floyd-Steinberg error diffusion */
        Dithering
    }

    public enum AlignType {
        Left, Center, Right
    }

    /**
     * One boolean per pixel, row by row, true = black. Transparent pixels count as white.
     */
    static boolean[] toBlack(Bitmap bitmap, BmpType type) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] gray = new int[w * h];
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int a = (c >>> 24) & 0xFF;
            int r = (c >> 16) & 0xFF;
            int g = (c >> 8) & 0xFF;
            int b = c & 0xFF;
            int lum = (r * 299 + g * 587 + b * 114) / 1000;
            // blend onto white paper
            gray[i] = (lum * a + 255 * (255 - a)) / 255;
        }
        boolean[] black = new boolean[w * h];
        if (type == BmpType.Dithering) {
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int i = y * w + x;
                    int old = gray[i];
                    int value = old < 128 ? 0 : 255;
                    black[i] = value == 0;
                    int err = old - value;
                    if (x + 1 < w) gray[i + 1] += err * 7 / 16;
                    if (y + 1 < h) {
                        if (x > 0) gray[i + w - 1] += err * 3 / 16;
                        gray[i + w] += err * 5 / 16;
                        if (x + 1 < w) gray[i + w + 1] += err / 16;
                    }
                }
            }
        } else {
            for (int i = 0; i < gray.length; i++) {
                black[i] = gray[i] < 128;
            }
        }
        return black;
    }

    /**
     * Packs the pixels into rows of widthBytes bytes, 1 bit per dot, leftmost dot in the high bit,
     * starting leftPad dots in. blackBit tells whether a black dot is a 1 (ESC/POS) or a 0 (TSPL).
     */
    static byte[] pack(boolean[] black, int w, int h, int leftPad, int widthBytes, boolean blackBit) {
        byte[] data = new byte[widthBytes * h];
        if (!blackBit) {
            java.util.Arrays.fill(data, (byte) 0xFF);
        }
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int dot = leftPad + x;
                if (dot >= widthBytes * 8) {
                    break;
                }
                if (black[y * w + x]) {
                    int idx = y * widthBytes + dot / 8;
                    int mask = 0x80 >> (dot % 8);
                    if (blackBit) {
                        data[idx] |= mask;
                    } else {
                        data[idx] &= ~mask;
                    }
                }
            }
        }
        return data;
    }
}
