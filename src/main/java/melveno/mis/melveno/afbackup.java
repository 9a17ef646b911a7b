package melveno.mis.melveno;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

/**
 * Keeps this device's own activation values across a restore: afb gets the values read from the
 * live database just before the backup file replaced it and writes them back into the restored
 * database (sys_setting_mst.value1 and the tbl_react_mst row), logging the restore in
 * tbl_backup_mst. The values are also kept as pending and re-applied by afbupdate on the next
 * start, after which they are cleared.
 */
public class afbackup {

    public static final String PREFS = "afbackup";

    public void afb(Context context, String value1, String react, String react2, String type, String yqstat, String reactm) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        editor.putBoolean("pending", true);
        editor.putString("value1", value1);
        editor.putString("react", react);
        editor.putString("react2", react2);
        editor.putString("yqstat", yqstat);
        editor.putString("reactm", reactm);
        editor.commit();
        if (apply(context, value1, react, react2, yqstat, reactm)) {
            DatabaseHelper helper = new DatabaseHelper(context);
            try {
                SQLiteDatabase db = helper.getWritableDatabase();
                db.execSQL("INSERT INTO tbl_backup_mst (bdate, backuptype) VALUES (?, ?)", new Object[]{SysCalender.curdate(), type});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                helper.close();
            }
        }
    }

    public void afbupdate(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!prefs.getBoolean("pending", false)) {
            return;
        }
        if (apply(context, prefs.getString("value1", null), prefs.getString("react", null), prefs.getString("react2", null), prefs.getString("yqstat", null), prefs.getString("reactm", null))) {
            prefs.edit().clear().commit();
        }
    }

    private boolean apply(Context context, String value1, String react, String react2, String yqstat, String reactm) {
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            db.beginTransaction();
            try {
                db.execSQL("UPDATE sys_setting_mst SET value1 = ?", new Object[]{value1});
                db.execSQL("DELETE FROM tbl_react_mst");
                // no row before the restore means no row after it: mpostools.returnvalue gives
                // "" for each value when there was none
                if (!"".equals(react) || !"".equals(react2) || !"".equals(yqstat) || !"".equals(reactm)) {
                    db.execSQL("INSERT INTO tbl_react_mst (react, react2, yqstat, reactm) VALUES (?, ?, ?, ?)", new Object[]{react, react2, yqstat, reactm});
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            helper.close();
        }
    }
}
