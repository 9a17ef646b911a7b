// Stand-in for the file picker library's picked-file record: id, name, path, size, date.
package com.vincent.filepicker.filter.entity;

import android.os.Parcel;

import java.io.File;

public class BaseFile {

    private long id;
    private String name;
    private String path;
    private long size;
    private long date;

    public BaseFile() {
    }

    /** A record describing the file at the given path. */
    BaseFile(String path) {
        File f = new File(path);
        this.path = path;
        this.name = f.getName();
        this.size = f.length();
        this.date = f.lastModified();
    }

    BaseFile(Parcel in) {
        id = in.readLong();
        name = in.readString();
        path = in.readString();
        size = in.readLong();
        date = in.readLong();
    }

    void write(Parcel dest) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeLong(size);
        dest.writeLong(date);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
