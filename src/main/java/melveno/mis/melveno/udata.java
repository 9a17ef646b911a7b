package melveno.mis.melveno;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class udata {

    private static String uniqueID = null;

    /**
     * Returns an id made once per install (random UUID) and kept in SharedPreferences under
     * returnl.getu().
     */
    public static synchronized String id(Context context) {
        if (uniqueID == null) {
            SharedPreferences prefs = context.getSharedPreferences(returnl.getu(), Context.MODE_PRIVATE);
            uniqueID = prefs.getString(returnl.getu(), null);
            if (uniqueID == null) {
                uniqueID = UUID.randomUUID().toString();
                prefs.edit().putString(returnl.getu(), uniqueID).apply();
            }
        }
        return uniqueID;
    }
}
