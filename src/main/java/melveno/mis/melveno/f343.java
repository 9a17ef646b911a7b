package melveno.mis.melveno;

public class f343 {

    public static String f343() {
        // hidden query text: not known, left empty
        return "";
    }
}
