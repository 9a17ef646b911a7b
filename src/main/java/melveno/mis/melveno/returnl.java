/*
 * Fixed strings, each returned unchanged by its own static method: storage key names and two
 * Arabic messages. Several getters return the same value: "key1" from getlt2 and getl2, "key2"
 * from getlt3 and getl3, and "keys" from getlt4 and getl4.
 */
package melveno.mis.melveno;

public class returnl
{


    public static String getlt2c() { return "devicemac"; }


    public static String getlt1() { return "templicn"; }

    public static String getlt3() { return "key2"; }

    public static String getlt2() { return "key1"; }

    public static String getlt4() { return "keys"; }




    public static String getl1() { return "licenses"; }

    public static String getl1life() { return "lifelicenses"; }

    public static String getl3() { return "key2"; }

    public static String getl2() { return "key1"; }



    public static String getel2() { return "mopsemail"; }


    //التفعيل
    public static String getast() { return "هذا الجهاز غير مفعل"; }
    public static String getastd() { return "تم إلغاء التفعيل لهذا الجهاز"; }

    public static String getl4() { return "keys"; }

    public static String getu() { return "PREF_UNIQUE_ID"; }
}
