// Stand-in for the file picker library's file picker screen: there is no file list to browse, so it
// hands back the file whose path the starting intent carries (Constant.EXTRA_PICKED_PATH or a file://
// data Uri) as a one-item list in "ResultPickFILE". It cancels when there is none or when the name
// does not end in one of the suffixes asked for in extra "Suffix".
package com.vincent.filepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.vincent.filepicker.Constant;
import com.vincent.filepicker.filter.entity.NormalFile;

import java.util.ArrayList;

public class NormalFilePickActivity extends Activity {

    public static final String SUFFIX = "Suffix";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = PickedPath.of(getIntent());
        if (path == null || getIntent().getIntExtra(Constant.MAX_NUMBER, 9) < 1
                || !hasSuffix(path, getIntent().getStringArrayExtra(SUFFIX))) {
            setResult(RESULT_CANCELED);
        } else {
            ArrayList<NormalFile> list = new ArrayList<>();
            list.add(new NormalFile(path));
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(Constant.RESULT_PICK_FILE, list));
        }
        finish();
    }

    private static boolean hasSuffix(String path, String[] suffixes) {
        if (suffixes == null || suffixes.length == 0) {
            return true;
        }
        String lower = path.toLowerCase();
        for (String s : suffixes) {
            if (lower.endsWith("." + s.toLowerCase())) {
                return true;
            }
        }
        return false;
    }
}
