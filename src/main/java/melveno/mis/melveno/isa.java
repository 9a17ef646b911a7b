package melveno.mis.melveno;

import android.content.Context;

public class isa {

    public static final String PREFS = "isa";

    /**
     * Records the result of the activation check made by the caller (false is written before the
     * check, true only when it passed).
     */
    public void isaw(Context context, boolean state) {
        try {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("state", state).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
