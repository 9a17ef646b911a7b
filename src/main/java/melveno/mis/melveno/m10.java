package melveno.mis.melveno;

public class m10 {

    public static String m10() {
        // hidden text: not known, left empty
        return "";
    }
}
