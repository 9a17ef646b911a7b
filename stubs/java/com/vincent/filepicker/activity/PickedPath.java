// Stand-in helper for the picker activities: reads the path the starting intent hands in.
package com.vincent.filepicker.activity;

import android.content.Intent;
import android.net.Uri;

import com.vincent.filepicker.Constant;

final class PickedPath {

    private PickedPath() {
    }

    /** The path in extra Constant.EXTRA_PICKED_PATH, else the path of a file:// data Uri, else null. */
    static String of(Intent intent) {
        String path = intent.getStringExtra(Constant.EXTRA_PICKED_PATH);
        if (path == null) {
            Uri data = intent.getData();
            if (data != null && "file".equals(data.getScheme())) {
                path = data.getPath();
            }
        }
        return path;
    }
}
