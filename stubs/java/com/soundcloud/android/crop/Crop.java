// Stand-in for the android-crop library's Crop builder: starts CropImageActivity (a stand-in that
// crops without user interaction) for request REQUEST_CROP, with the output Uri in extra "output".
package com.soundcloud.android.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

public class Crop {

    public static final int REQUEST_CROP = 6709;
    public static final int RESULT_ERROR = 404;

    static final String EXTRA_ASPECT_X = "aspect_x";
    static final String EXTRA_ASPECT_Y = "aspect_y";
    static final String EXTRA_MAX_X = "max_x";
    static final String EXTRA_MAX_Y = "max_y";
    static final String EXTRA_ERROR = "error";

    private final Intent cropIntent;

    private Crop(Uri source, Uri destination) {
        cropIntent = new Intent();
        cropIntent.setData(source);
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, destination);
    }

    public static Crop of(Uri source, Uri destination) {
        return new Crop(source, destination);
    }

    public Crop withAspect(int x, int y) {
        cropIntent.putExtra(EXTRA_ASPECT_X, x);
        cropIntent.putExtra(EXTRA_ASPECT_Y, y);
        return this;
    }

    public Crop asSquare() {
        return withAspect(1, 1);
    }

    public Crop withMaxSize(int width, int height) {
        cropIntent.putExtra(EXTRA_MAX_X, width);
        cropIntent.putExtra(EXTRA_MAX_Y, height);
        return this;
    }

    public Intent getIntent(Context context) {
        cropIntent.setClass(context, CropImageActivity.class);
        return cropIntent;
    }

    public void start(Activity activity) {
        start(activity, REQUEST_CROP);
    }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(getIntent(activity), requestCode);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    }

    public static Throwable getError(Intent result) {
        return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }
}
