// Stand-in for the file picker library's image picker screen: there is no gallery to browse, so it
// hands back the image whose path the starting intent carries (Constant.EXTRA_PICKED_PATH or a
// file:// data Uri) as a one-item list in "ResultPickImage", or cancels when there is none.
package com.vincent.filepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.vincent.filepicker.Constant;
import com.vincent.filepicker.filter.entity.ImageFile;

import java.util.ArrayList;

public class ImagePickActivity extends Activity {

    public static final String IS_NEED_CAMERA = "IS_NEED_CAMERA";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = PickedPath.of(getIntent());
        if (path == null || getIntent().getIntExtra(Constant.MAX_NUMBER, 9) < 1) {
            setResult(RESULT_CANCELED);
        } else {
            ArrayList<ImageFile> list = new ArrayList<>();
            list.add(new ImageFile(path));
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(Constant.RESULT_PICK_IMAGE, list));
        }
        finish();
    }
}
