package melveno.mis.melveno;

public class getcomp {

    // hidden snackbar texts: not known, left empty

    public static String getcomptit() {
        return "";
    }

    public static String getcomptxt() {
        return "";
    }

    public static String getcomptit2() {
        return "";
    }

    public static String getcomptxt2() {
        return "";
    }
}
