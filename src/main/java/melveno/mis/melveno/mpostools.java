package melveno.mis.melveno;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the callers' SQL on the app's database. Each call opens the database; a cursor from
 * returndata1 stays usable until closedb().
 */
public class mpostools {

    private SQLiteDatabase db;

    private SQLiteDatabase open(Context context) {
        if (db == null || !db.isOpen()) {
            db = SQLiteDatabase.openDatabase(context.getDatabasePath(DatabaseHelper.DB_NAME).getAbsolutePath(), null,
                    SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.CREATE_IF_NECESSARY);
        }
        return db;
    }

    /** Runs a statement; false when SQLite refuses it. */
    public boolean execSQL(Context context, String sql) {
        try {
            open(context).execSQL(sql);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            closedb();
        }
    }

    /** The first column of the first row as text; "" when there is no row, null when the value is NULL. */
    public String returnvalue(Context context, String sql) {
        try (Cursor c = open(context).rawQuery(sql, null)) {
            return c.moveToFirst() ? c.getString(0) : "";
        } catch (Exception e) {
            return null;
        } finally {
            closedb();
        }
    }

    private Double number(Context context, String sql, double none) {
        try (Cursor c = open(context).rawQuery(sql, null)) {
            return c.moveToFirst() && !c.isNull(0) ? c.getDouble(0) : none;
        } catch (Exception e) {
            return none;
        } finally {
            closedb();
        }
    }

    /** The first column of the first row as a number; 0.0 when there is none. */
    public Double returnnumber(Context context, String sql) {
        return number(context, sql, 0.0);
    }

    /** Same as returnnumber, for sums and counts. */
    public Double returnnumber2(Context context, String sql) {
        return number(context, sql, 0.0);
    }

    /** The first column of the first row as a whole number; 666 when there is none. */
    public Integer returnnumber3(Context context, String sql) {
        return number(context, sql, 666).intValue();
    }

    /** The query's cursor; the caller closes it and then calls closedb(). */
    public Cursor returndata1(Context context, String sql) {
        return open(context).rawQuery(sql, null);
    }

    /** True when the query returns at least one row. */
    public Boolean isexesst(Context context, String sql) {
        try (Cursor c = open(context).rawQuery(sql, null)) {
            return c.getCount() > 0;
        } catch (Exception e) {
            return false;
        } finally {
            closedb();
        }
    }

    /** True when the table has that column. */
    public boolean isFieldExist(Context context, String table, String column) {
        try (Cursor c = open(context).rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (c.moveToNext()) {
                if (column.equalsIgnoreCase(c.getString(c.getColumnIndexOrThrow("name")))) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        } finally {
            closedb();
        }
    }

    /** True when the text is null or blank. */
    public boolean isnull(String text) {
        return text == null || text.trim().isEmpty();
    }

    private List<String> column(Context context, String sql, int index) {
        List<String> list = new ArrayList<>();
        try (Cursor c = open(context).rawQuery(sql, null)) {
            while (c.moveToNext()) {
                list.add(c.getString(index));
            }
        } catch (Exception e) {
        } finally {
            closedb();
        }
        return list;
    }

    /** The second column (the names) of every row. */
    public List<String> returndatatolist(Context context, String sql) {
        return column(context, sql, 1);
    }

    /** The first column of every row. */
    public List<String> returndatatolist2(Context context, String sql) {
        return column(context, sql, 0);
    }

    private boolean updateBlob(Context context, String table, String column, byte[] data) {
        try {
            ContentValues values = new ContentValues();
            values.put(column, data);
            SQLiteDatabase database = open(context);
            return database.update(table, values, null, null) > 0 || database.insert(table, null, values) != -1;
        } catch (Exception e) {
            return false;
        } finally {
            closedb();
        }
    }

    /** Stores the shop logo in the settings row. */
    public boolean insertImage(Context context, byte[] image) {
        return updateBlob(context, "sys_setting_mst", "logoimage", image);
    }

    /** Stores the invoice stamp image. */
    public boolean insertImagestmp(Context context, byte[] image) {
        return updateBlob(context, "sys_invstamp_mst", "invstampimg", image);
    }

    /** Writes a row to the system log. */
    public void execSQLsyslog(Context context, int logNo, String logType, String oldValue, String newValue,
                              String date, String user, String notes) {
        try {
            open(context).execSQL("INSERT INTO tbl_systemlog_trn (systemlogno, systemlogtype, systemlogvalueold, "
                            + "systemlogvaluenew, log_date, systemloguser, systemlognotes) VALUES (?,?,?,?,?,?,?)",
                    new Object[]{logNo, logType, oldValue, newValue, date, user, notes});
        } catch (Exception e) {
        } finally {
            closedb();
        }
    }

    /** Closes the database the last call opened. */
    public void closedb() {
        if (db != null && db.isOpen()) {
            db.close();
        }
        db = null;
    }
}
