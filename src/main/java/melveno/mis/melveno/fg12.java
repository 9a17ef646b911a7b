package melveno.mis.melveno;

public class fg12 {

    // hidden request parameter names: not known, left empty

    public static String fg12() {
        return "";
    }

    public static String fg13() {
        return "";
    }

    public static String fg14() {
        return "";
    }

    public static String fg15() {
        return "";
    }
}
