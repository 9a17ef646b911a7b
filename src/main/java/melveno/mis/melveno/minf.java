/*
 * Returns fixed contact strings: a spaced and an unspaced digit string, and two email addresses on
 * separate lines.
 */
package melveno.mis.melveno;

public class minf {

    public static String minf1() {
        return  "00999 00 00 00 00 0" ;
    }
    public static String minf1w() {
        return "999000000000";
    }

    public static String minf2(){
        return  "support@example.com"+"\n"+"sales@example.com";
    }
}
