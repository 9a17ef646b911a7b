package melveno.mis.melveno;

public class g34 {

    public static String g34() {
        // hidden query text: not known, left empty
        return "";
    }

    public static String g344() {
        // hidden query text: not known, left empty
        return "";
    }
}
