package melveno.mis.melveno;

public class getact {

    // hidden snackbar texts: not known, left empty

    public static String gattit() {
        return "";
    }

    public static String gaettext() {
        return "";
    }

    public static String gattit2() {
        return "";
    }

    public static String gaettext2() {
        return "";
    }
}
