/*
 * Forwards to x13.x13() and returns its result unchanged.
 */
package melveno.mis.melveno;

public class s430 {

    public static String s430() {
        return x13.x13();
    }
}
