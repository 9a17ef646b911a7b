package melveno.mis.melveno;

public class csw12 {

    // Hidden marker-file names: not known. A NUL character names no file: File.exists() is false
    // and createNewFile() fails, so no marker is found or made. ("" would name the storage folder
    // itself, which always exists.)

    public static String gcsw12() {
        return "\u0000";
    }

    public static String gcsw1t2() {
        return "\u0000";
    }
}
