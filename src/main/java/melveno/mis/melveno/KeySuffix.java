package melveno.mis.melveno;

public class KeySuffix {

    public static String getKeySuffix() {
        // hidden key part: not known, left empty
        return "";
    }
}
