package melveno.mis.melveno;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

/**
 * High-level API for importing Excel spreadsheets into a SQLite database.
 * <br>
 * This class reads xls files from assets or device file storage on background
 * threads and writes the contents into an SQLite database. Completion and error
 * callbacks are delivered on the main thread so they can safely update UI components.
 */
public class ExcelToSQLite {
    private Context context;
    private String databaseName;
    public boolean dropExisting = false;

    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Opened only in the constructor and closed after one import or on failure, so each instance
     * supports a single import. It stays null if opening failed, and the import then ends with
     * onError.
     */
    private SQLiteDatabase database;
    public List<String> excelcolumns = new ArrayList<>();


    /**
     * Creates an importer bound to the provided application context.
     *
     * @param context      application context used to access assets and the database path
     * @param databaseName name of the target database to create or open
     */
    public ExcelToSQLite(Context context, String databaseName) {
        this.context = context;
        this.databaseName = databaseName;
        this.dropExisting = false;
        try {
            database = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(databaseName).getAbsolutePath(), null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Creates an importer bound to the provided application context.
     *
     * @param context      application context used to access assets and the database path
     * @param databaseName name of the target database to create or open
     * @param dropExisting whether to drop the existing target table before import
     */
    public ExcelToSQLite(Context context, String databaseName, boolean dropExisting) {
        this.context = context;
        this.databaseName = databaseName;
        this.dropExisting = dropExisting;
        try {
            database = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(databaseName).getAbsolutePath(), null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Uses the first row as the header for the fixed table Prodecttemp and inserts every later
     * row. Only the first five columns are read.
     */
    private void writeSheetToTable(Sheet sheet) {
        String tableName = "Prodecttemp";

        StringBuilder createTableQuery = new StringBuilder();
        createTableQuery.append("CREATE TABLE IF NOT EXISTS ");
        createTableQuery.append(tableName);
        createTableQuery.append("(");

        Iterator<Row> iterator = sheet.rowIterator();
        Row firstrow = iterator.next();
        List<String> excelexcolumns = new ArrayList<>();

        excelcolumns.add("---");

        // Each of the first five header cells must exist and hold text. A missing or numeric cell
        // throws here, outside any local catch, and the import ends with onError.
        for (int i=0; i<5; i++){

            // Spaces become underscores, and dots and commas are dropped: "Unit Price." becomes
            // "Unit_Price".
            String columnName = firstrow.getCell(i).getStringCellValue().replace(" ", "_").replace(".","").replace(",","");

            if (firstrow.getCell(i).getStringCellValue().length() < 1){
                columnName = "x";
            }

            createTableQuery.append(quoteIdentifier(columnName));

            // The last column takes no trailing comma, so the column list closes correctly.
            if (i == 4) {
                createTableQuery.append(" TEXT");
            } else {
                createTableQuery.append(" TEXT,");
            }

            excelexcolumns.add(columnName);
            excelcolumns.add(columnName);
        }

        createTableQuery.append(")");

        // Drop existing table if option is selected
        if (dropExisting) {
            // Dropping before the CREATE makes the table follow the current header. Without it, an
            // existing table keeps its old layout and only gains the columns added below.
            database.execSQL("DROP TABLE IF EXISTS " + tableName);
        }
        // Create table
        database.execSQL(createTableQuery.toString());

        // Check and add missing columns
        for (String column : excelexcolumns) {
            // Header columns missing from an existing table are added as nullable TEXT, so rows
            // already in the table read null for them.
            Cursor cursor = database.rawQuery("SELECT * FROM " + tableName, null);
            int columnIndex = cursor.getColumnIndex(column);
            cursor.close();
            if (columnIndex < 0) {
                // Column does not exist in the table, add it
                String alterTableQuery = "ALTER TABLE " + tableName + " ADD COLUMN " + quoteIdentifier(column) + " TEXT NULL;";
                database.execSQL(alterTableQuery);
            }
        }

        try {
            while (iterator.hasNext()) {
                Row currentRow = iterator.next();
                ContentValues values = new ContentValues();

                for (int i=0; i <5; i++){

                    String key = quoteIdentifier(excelexcolumns.get(i));
                    try {
                        // Numeric cells are stored as doubles. Other cell types are read as text.
                        if (currentRow.getCell(i).getCellType() == Cell.CELL_TYPE_NUMERIC) {
                            values.put(key, currentRow.getCell(i).getNumericCellValue());

                            // Column 0 is then replaced with its value truncated to a long: 1042.0
                            // becomes 1042 and 7.9 becomes 7.
                            if (i == 0) {
                                double val = currentRow.getCell(i).getNumericCellValue();
                                long longval = Double.valueOf(val).longValue();
                                values.put(key, longval);
                            }

                        } else {
                            values.put(key, currentRow.getCell(i).getStringCellValue());
                        }
                    } catch (Exception e) {
                        // A missing cell or an unreadable value is stored as 0 instead of skipping
                        // the row.
                        values.put(key, 0);
                    }

                }

                // insertWithOnConflict returns -1 when the row is not inserted. Reading stops at
                // that row, and rows inserted before it remain.
                if (database.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_IGNORE) < 0) {
                    break; // Stop reading rows if any row is skipped
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps a name in double quotes and doubles any embedded quote, so a"b becomes "a""b". This
     * lets headers with spaces or keywords serve as column names.
     */
    private static String quoteIdentifier(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    private void parseWorkbook(InputStream inputStream) throws IOException {
        HSSFWorkbook workbook = new HSSFWorkbook(inputStream);
        workbook.getNumberOfSheets();
        Sheet sheet = workbook.getSheetAt(0);
        writeSheetToTable(sheet);
        // The database is closed after writing. A second import on the same instance finds it
        // closed, because it is reopened only by a constructor.
        database.close();
    }

    /**
     * Imports Excel content from an asset file.
     *
     * @param assetName asset file path to read from
     * @param listener  callback invoked when the import completes or fails
     */
    public void importFromAsset(String assetName, ImportListener listener) {
        // onStart runs on the caller's thread before the worker starts; later callbacks arrive on
        // the main thread.
        if (listener != null) {
            listener.onStart();
        }
        new Thread(new AssetImportTask(this, assetName, listener)).start();
    }

    /**
     * Imports Excel content from a filesystem path.
     *
     * @param filePath absolute or app-specific file path to read from
     * @param listener callback invoked when the import completes or fails
     */
    public void importFromFile(String filePath, ImportListener listener) {
        if (listener != null) {
            listener.onStart();
        }
        new Thread(new FileImportTask(this, filePath, listener)).start();
    }

    private static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Callback used to notify import lifecycle events.
     */
    public interface ImportListener {
        void onStart();

        void onCompleted(String databaseName);

        void onError(Exception error);
    }

    private static class AssetImportTask implements Runnable {
        private final ExcelToSQLite owner;
        private final String assetName;
        private final ImportListener listener;

        AssetImportTask(ExcelToSQLite owner, String assetName, ImportListener listener) {
            this.owner = owner;
            this.assetName = assetName;
            this.listener = listener;
        }

        @Override
        public void run() {
            try {
                AssetManager assetManager = owner.context.getAssets();
                InputStream inputStream = assetManager.open(assetName);
                owner.parseWorkbook(inputStream);

                if (listener != null) {
                    owner.getMainHandler().post(new AssetCompletedNotifier(this));
                }
            } catch (Exception e) {
                // The database is closed on failure too, so the connection does not stay open
                // after onError.
                if (AssetImportTask.this.owner.database != null) {
                    if (owner.database.isOpen()) {
                        owner.database.close();
                    }
                }

                if (listener != null) {
                    owner.getMainHandler().post(new AssetErrorNotifier(this, e));
                }
            }
        }

        /**
         * Completion notifier for asset-based imports.
         */
        private static class AssetCompletedNotifier implements Runnable {
            private final AssetImportTask task;

            AssetCompletedNotifier(AssetImportTask task) {
                this.task = task;
            }

            @Override
            public void run() {
                // Reports the database name passed to the constructor, not the table name.
                task.listener.onCompleted(task.owner.databaseName);
            }
        }

        /**
         * Error notifier for asset-based imports.
         */
        private static class AssetErrorNotifier implements Runnable {
            private final AssetImportTask task;
            private final Exception error;

            AssetErrorNotifier(AssetImportTask task, Exception error) {
                this.task = task;
                this.error = error;
            }

            @Override
            public void run() {
                task.listener.onError(error);
            }
        }
    }

    private static class FileImportTask implements Runnable {
        private final ExcelToSQLite owner;
        private final String filePath;
        private final ImportListener listener;

        FileImportTask(ExcelToSQLite owner, String filePath, ImportListener listener) {
            this.owner = owner;
            this.filePath = filePath;
            this.listener = listener;
        }

        @Override
        public void run() {
            try {
                InputStream inputStream = new FileInputStream(filePath);
                owner.parseWorkbook(inputStream);

                if (listener != null) {
                    owner.getMainHandler().post(new FileCompletedNotifier(this));
                }
            } catch (Exception e) {
                if (FileImportTask.this.owner.database != null) {
                    if (owner.database.isOpen()) {
                        owner.database.close();
                    }
                }

                if (listener != null) {
                    owner.getMainHandler().post(new FileErrorNotifier(this, e));
                }
            }
        }

        /**
         * Completion notifier for file-based imports.
         */
        private static class FileCompletedNotifier implements Runnable {
            private final FileImportTask task;

            FileCompletedNotifier(FileImportTask task) {
                this.task = task;
            }

            @Override
            public void run() {
                task.listener.onCompleted(task.owner.databaseName);
            }
        }

        /**
         * Error notifier for file-based imports.
         */
        private static class FileErrorNotifier implements Runnable {
            private final FileImportTask task;
            private final Exception error;

            FileErrorNotifier(FileImportTask task, Exception error) {
                this.task = task;
                this.error = error;
            }

            @Override
            public void run() {
                task.listener.onError(error);
            }
        }
    }
}
