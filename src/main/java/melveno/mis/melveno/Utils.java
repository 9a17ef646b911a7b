package melveno.mis.melveno;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Picture <-> bytes for the logo and stamp kept as BLOBs in the settings tables.
 */
public class Utils {

    /** PNG bytes of the bitmap. */
    public static byte[] convertBitmapToByteArray(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    /** The stored picture, or null when there is none. */
    public static Bitmap getImage(byte[] image) {
        if (image == null || image.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(image, 0, image.length);
    }
}
