package melveno.mis.melveno;

public class ctaxt {

    public String getv() {
        // hidden clipboard label: not known, left empty
        return "";
    }
}
