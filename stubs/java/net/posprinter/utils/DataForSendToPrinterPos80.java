// Stand-in for the printer SDK's ESC/POS command builder for 80 mm printers
// (net.posprinter.utils.DataForSendToPrinterPos80): raster picture printing.
package net.posprinter.utils;

import android.graphics.Bitmap;

public class DataForSendToPrinterPos80 {

    /**
     * GS v 0 raster picture: 1D 76 30 m xL xH yL yH, then the rows (1 bit per dot, leftmost dot in
     * the high bit, 1 = black). m: 0 normal, 1 double width, 2 double height, 3 both. A picture
     * wider than pageWidth dots is scaled down to it; Center/Right shift it within pageWidth.
     */
    public static byte[] printRasterBmp(int m, Bitmap bitmap, BitmapToByteData.BmpType bmpType,
                                        BitmapToByteData.AlignType alignType, int pageWidth) {
        if (pageWidth > 0 && bitmap.getWidth() > pageWidth) {
            int h = Math.max(1, bitmap.getHeight() * pageWidth / bitmap.getWidth());
            bitmap = Bitmap.createScaledBitmap(bitmap, pageWidth, h, true);
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int pad = 0;
        if (pageWidth > w) {
            if (alignType == BitmapToByteData.AlignType.Center) {
                pad = (pageWidth - w) / 2;
            } else if (alignType == BitmapToByteData.AlignType.Right) {
                pad = pageWidth - w;
            }
        }
        int widthBytes = (pad + w + 7) / 8;
        byte[] rows = BitmapToByteData.pack(BitmapToByteData.toBlack(bitmap, bmpType), w, h, pad, widthBytes, true);
        byte[] out = new byte[8 + rows.length];
        out[0] = 0x1D;
        out[1] = 0x76;
        out[2] = 0x30;
        out[3] = (byte) (m & 0x03);
        out[4] = (byte) (widthBytes & 0xFF);
        out[5] = (byte) ((widthBytes >> 8) & 0xFF);
        out[6] = (byte) (h & 0xFF);
        out[7] = (byte) ((h >> 8) & 0xFF);
        System.arraycopy(rows, 0, out, 8, rows.length);
        return out;
    }
}
