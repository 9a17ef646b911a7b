package melveno.mis.melveno;

public class x13 {

    public static String x13() {
        // hidden text: not known, left empty
        return "";
    }
}
