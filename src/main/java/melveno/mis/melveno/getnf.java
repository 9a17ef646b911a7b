package melveno.mis.melveno;

public class getnf {

    public static int getsf() {
        // hidden key split position: not known
        return 0;
    }
}
