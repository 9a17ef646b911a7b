package melveno.mis.melveno;

public class sdwe {

    // hidden dialog/toast texts: not known, left empty

    public static String sdwe1() {
        return "";
    }

    public static String sdwe2() {
        return "";
    }

    public static String sdwe3() {
        return "";
    }

    public static String sdwe4() {
        return "";
    }
}
