package melveno.mis.melveno;

public class csw12 {

    public static String gcsw12() {
        // hidden file name: not known, left empty
        return "";
    }

    public static String gcsw1t2() {
        // hidden file name: not known, left empty
        return "";
    }
}
