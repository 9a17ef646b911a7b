package melveno.mis.melveno;

/**
 * Small holder created by the customer list adapter; callers use no members.
 */
public class sysalert {

    public sysalert() {
    }
}
