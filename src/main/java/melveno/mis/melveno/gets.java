package melveno.mis.melveno;

public class gets {

    public static int getsv() {
        // hidden key length: not known
        return 0;
    }

    public static int getsv2() {
        // hidden key length: not known
        return 0;
    }
}
