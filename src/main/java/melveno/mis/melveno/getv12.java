package melveno.mis.melveno;

public class getv12 {

    public static String getsv() {
        // hidden key text: not known, left empty
        return "";
    }
}
