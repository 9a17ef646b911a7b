package melveno.mis.melveno;

import android.content.Context;
import android.provider.Settings;

public class yiqval {

    /**
     * Returns the device identifier used for the period code (Settings.Secure.ANDROID_ID), or ""
     * when it cannot be read.
     */
    public String gv1(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }
}
