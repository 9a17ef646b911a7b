package melveno.mis.melveno;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class sqchk {

    /**
     * Adds a check row (sqshk, sqstat) to tbl_sqchk_mst; bdate/btime take their column defaults.
     */
    public void sqadd(Context context, String sqshk, String sqstat) {
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            db.execSQL("INSERT INTO tbl_sqchk_mst (sqshk, sqstat) VALUES (?, ?)", new Object[]{sqshk, sqstat});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            helper.close();
        }
    }
}
