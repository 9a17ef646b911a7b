/*
 * Returns one fixed string from a static method.
 */
package melveno.mis.melveno;

public class dclassb {

    public static String classb1(){
        return "16sam";
    }
}
