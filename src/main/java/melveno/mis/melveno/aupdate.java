package melveno.mis.melveno;

public class aupdate {

    // hidden statement texts: not known, left empty (callers' execSQL then does nothing)

    public String upvale() {
        return "";
    }

    public String upreactdel() {
        return "";
    }

    public String upreact(String react, String react2, String yqstat, String reactm) {
        return "";
    }
}
