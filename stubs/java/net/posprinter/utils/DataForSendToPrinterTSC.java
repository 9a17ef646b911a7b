// Stand-in for the printer SDK's TSPL command builder for label printers
// (net.posprinter.utils.DataForSendToPrinterTSC). Each method returns one command line.
package net.posprinter.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class DataForSendToPrinterTSC {

    /** SIZE w mm,h mm: label width and height. */
    public static byte[] sizeBymm(double width, double height) {
        return ascii("SIZE " + num(width) + " mm," + num(height) + " mm\r\n");
    }

    /** GAP g mm,o mm: gap between labels and its offset. */
    public static byte[] gapBymm(double gap, double offset) {
        return ascii("GAP " + num(gap) + " mm," + num(offset) + " mm\r\n");
    }

    /** CLS: clears the image buffer. */
    public static byte[] cls() {
        return ascii("CLS\r\n");
    }

    /**
     * BITMAP x,y,widthBytes,height,mode,data: the picture at dot position x,y; mode 0 overwrite,
     * 1 OR, 2 XOR. In TSPL bitmap data a 0 bit prints (black) and a 1 bit is blank.
     */
    public static byte[] bitmap(int x, int y, int mode, Bitmap bitmap, BitmapToByteData.BmpType bmpType) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int widthBytes = (w + 7) / 8;
        byte[] data = BitmapToByteData.pack(BitmapToByteData.toBlack(bitmap, bmpType), w, h, 0, widthBytes, false);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] head = ascii("BITMAP " + x + "," + y + "," + widthBytes + "," + h + "," + mode + ",");
        out.write(head, 0, head.length);
        out.write(data, 0, data.length);
        out.write('\r');
        out.write('\n');
        return out.toByteArray();
    }

    /** PRINT n: prints the buffer n times. */
    public static byte[] print(int copies) {
        return ascii("PRINT " + copies + "\r\n");
    }

    private static String num(double value) {
        if (value == Math.rint(value)) {
            return String.valueOf((long) value);
        }
        return String.valueOf(value);
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }
}
