// Stand-in for the android-crop library's crop screen: with no user to drag a frame, it cuts the
// largest centred area of the requested aspect out of the source image, writes it to the output Uri
// (JPEG) and finishes with RESULT_OK, or with Crop.RESULT_ERROR and the error in extra "error".
package com.soundcloud.android.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri source = intent.getData();
        Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try {
            if (source == null || output == null) {
                throw new IOException("source and output are both needed");
            }
            Bitmap bitmap;
            try (InputStream in = openIn(source)) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            if (bitmap == null) {
                throw new IOException("cannot decode " + source);
            }
            Bitmap cropped = crop(bitmap, intent.getIntExtra(Crop.EXTRA_ASPECT_X, 0),
                    intent.getIntExtra(Crop.EXTRA_ASPECT_Y, 0));
            int maxX = intent.getIntExtra(Crop.EXTRA_MAX_X, 0);
            int maxY = intent.getIntExtra(Crop.EXTRA_MAX_Y, 0);
            if (maxX > 0 && maxY > 0 && (cropped.getWidth() > maxX || cropped.getHeight() > maxY)) {
                float scale = Math.min(maxX / (float) cropped.getWidth(), maxY / (float) cropped.getHeight());
                cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(cropped.getWidth() * scale)),
                        Math.max(1, Math.round(cropped.getHeight() * scale)), true);
            }
            try (OutputStream out = openOut(output)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        } catch (IOException | RuntimeException e) {
            setResult(Crop.RESULT_ERROR, new Intent().putExtra(Crop.EXTRA_ERROR, e));
        }
        finish();
    }

    private static Bitmap crop(Bitmap src, int aspectX, int aspectY) {
        int w = src.getWidth();
        int h = src.getHeight();
        if (aspectX <= 0 || aspectY <= 0) {
            return src;
        }
        int cw = w;
        int ch = (int) ((long) w * aspectY / aspectX);
        if (ch > h) {
            ch = h;
            cw = (int) ((long) h * aspectX / aspectY);
        }
        return Bitmap.createBitmap(src, (w - cw) / 2, (h - ch) / 2, Math.max(1, cw), Math.max(1, ch));
    }

    private InputStream openIn(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return new FileInputStream(uri.getPath());
        }
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            if (in != null) {
                return in;
            }
        } catch (IOException | RuntimeException e) {
            // no provider serves it: fall through to the file it names
        }
        return new FileInputStream(fileOf(uri));
    }

    private OutputStream openOut(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return new FileOutputStream(uri.getPath());
        }
        try {
            OutputStream out = getContentResolver().openOutputStream(uri);
            if (out != null) {
                return out;
            }
        } catch (IOException | RuntimeException e) {
            // no provider serves it: fall through to the file it names
        }
        return new FileOutputStream(fileOf(uri));
    }

    /** A content Uri of the form content://authority/<root name>/<absolute path>. */
    private static File fileOf(Uri uri) throws IOException {
        String path = uri.getPath();
        int slash = path == null ? -1 : path.indexOf('/', 1);
        if (slash < 0) {
            throw new IOException("cannot open " + uri);
        }
        return new File(path.substring(slash));
    }
}
