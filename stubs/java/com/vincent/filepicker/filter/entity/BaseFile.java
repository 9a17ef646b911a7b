// Stand-in for the file picker library's picked-file record: the app reads its path.
package com.vincent.filepicker.filter.entity;

import android.os.Parcel;

public class BaseFile {

    private String path;

    public BaseFile() {
    }

    /** A record of the file at the given path. */
    BaseFile(String path) {
        this.path = path;
    }

    BaseFile(Parcel in) {
        path = in.readString();
    }

    void write(Parcel dest) {
        dest.writeString(path);
    }

    public String getPath() {
        return path;
    }
}
