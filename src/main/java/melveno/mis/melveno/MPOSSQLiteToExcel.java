package melveno.mis.melveno;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Export side of ExcelToSQLite: runs one SELECT on the app database and writes the rows into an
 * .xls workbook (HSSF), the column names of the query as the first row. The work runs on a
 * background thread; the caller has already told the user to wait, and a toast on the main thread
 * reports the saved file or the failure.
 */
public class MPOSSQLiteToExcel {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * @param context  any context (the application context is kept)
     * @param dbName   database file name, as in DatabaseHelper.DB_NAME
     * @param dirPath  target folder, created when missing; ends with "/"
     * @param sql      the SELECT to export
     * @param fileName the .xls file name inside dirPath
     */
    public void SQLiteToExcelx(Context context, final String dbName, final String dirPath, final String sql, final String fileName) {
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        new Thread() {
            public void run() {
                try {
                    File file = export(appContext, dbName, dirPath, sql, fileName);
                    showToast(appContext, "تم حفظ الملف: " + file.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(appContext, "تعذر انشاء الملف: " + e.getMessage());
                }
            }
        }.start();
    }

    /** Does the export on the calling thread and returns the written file. */
    public File export(Context context, String dbName, String dirPath, String sql, String fileName) throws IOException {
        File dir = new File(dirPath);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dirPath);
        }
        File file = new File(dir, fileName);
        SQLiteDatabase database = SQLiteDatabase.openDatabase(context.getDatabasePath(dbName).getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = null;
        HSSFWorkbook workbook = new HSSFWorkbook();
        try {
            cursor = database.rawQuery(sql, null);
            String sheetName = fileName.endsWith(".xls") ? fileName.substring(0, fileName.length() - 4) : fileName;
            Sheet sheet = workbook.createSheet(sheetName.length() > 31 ? sheetName.substring(0, 31) : sheetName);
            int columns = cursor.getColumnCount();
            Row header = sheet.createRow(0);
            for (int c = 0; c < columns; c++) {
                header.createCell(c).setCellValue(cursor.getColumnName(c));
            }
            int rowIndex = 1;
            while (cursor.moveToNext()) {
                Row row = sheet.createRow(rowIndex++);
                for (int c = 0; c < columns; c++) {
                    Cell cell = row.createCell(c);
                    switch (cursor.getType(c)) {
                        case Cursor.FIELD_TYPE_INTEGER:
                        case Cursor.FIELD_TYPE_FLOAT:
                            cell.setCellValue(cursor.getDouble(c));
                            break;
                        case Cursor.FIELD_TYPE_NULL:
                            cell.setCellValue("");
                            break;
                        case Cursor.FIELD_TYPE_BLOB:
                            cell.setCellValue("[blob]");
                            break;
                        default:
                            cell.setCellValue(cursor.getString(c));
                            break;
                    }
                }
            }
            FileOutputStream out = new FileOutputStream(file);
            try {
                workbook.write(out);
            } finally {
                out.close();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            database.close();
            workbook.close();
        }
        return file;
    }

    private static void showToast(final Context context, final String text) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_LONG).show();
            }
        });
    }
}
