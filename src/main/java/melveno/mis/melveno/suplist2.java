package melveno.mis.melveno;

/**
 * Small holder that screens create once (field or instance initialiser); callers use no members.
 */
public class suplist2 {

    public suplist2() {
    }
}
