package melveno.mis.melveno;

public class classa {

    public static String classa1() {
        // hidden key part: not known, left empty
        return "";
    }
}
