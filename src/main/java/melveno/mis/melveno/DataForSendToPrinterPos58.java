package melveno.mis.melveno;

import android.graphics.Bitmap;

import net.posprinter.utils.BitmapToByteData;

/**
 * Print method 5 for 58 mm paper (384 dots): the same GS v 0 raster image as on 80 mm paper.
 */
public class DataForSendToPrinterPos58 {

    public static byte[] printRasterBmp(int m, Bitmap bitmap, BitmapToByteData.BmpType bmpType,
                                        BitmapToByteData.AlignType alignType, int pageWidth) {
        return PrintPicu.printRasterBmp(m, bitmap, bmpType, alignType, pageWidth);
    }
}
