package barcode.tasks;

import android.graphics.Bitmap;

/**
 * Short name under which the receipt screens call print method 3; the work is BitmapBytes'.
 */
public class s {

    public static byte[] a(Bitmap bitmap, int left, int mode) {
        return BitmapBytes.toBytes(bitmap, left, mode);
    }
}
