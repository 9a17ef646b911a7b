package melveno.mis.melveno;

import android.graphics.Bitmap;

import net.posprinter.utils.BitmapToByteData;
import net.posprinter.utils.DataForSendToPrinterPos80;

/**
 * Print method 4: the picture as one GS v 0 raster image (same command as the printer SDK's
 * raster printing, which does the work).
 */
public class PrintPicu {

    public PrintPicu() {
    }

    /**
     * m: 0 normal, 1 double width, 2 double height, 3 both. A picture wider than pageWidth dots is
     * scaled down; the align type places narrower pictures within pageWidth.
     */
    public static byte[] printRasterBmp(int m, Bitmap bitmap, BitmapToByteData.BmpType bmpType,
                                        BitmapToByteData.AlignType alignType, int pageWidth) {
        return DataForSendToPrinterPos80.printRasterBmp(m, bitmap, bmpType, alignType, pageWidth);
    }
}
