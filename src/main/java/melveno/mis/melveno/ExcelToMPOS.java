/*
 * Loads the first sheet of an xls workbook into fifteen parallel string arrays, one per column,
 * and writes a pay order out as an xls transfer file that it then offers to share. An import calls
 * the listener's onStart on the caller's thread. A new thread then opens the asset or file, parses
 * the workbook and fills the column arrays through readRows. The outcome is posted to the main
 * looper as onCompleted with the source name, or as onError with the exception. The export side is
 * static: exportPayOrder builds the workbook from a database query, and sendPayOrder wraps the
 * resulting file in a share intent.
 */
package melveno.mis.melveno;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

public class ExcelToMPOS {
    private Context context;
    private String sourceName;

    /**
     * Bound to the main looper when the class loads, so every completion and error notification
     * from the worker threads runs on the UI thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Only readRows adds to this list, appending one "---" entry per call, so repeated imports on
     * the same instance keep growing it.
     */
    public List<String> excelcolumns = new ArrayList<>();

    /**
     * Each array holds the cell text of one spreadsheet column, and slot i of every array belongs
     * to the same data row. They start at length 1, so they are never null before an import, and
     * readRows replaces all fifteen.
     */
    public String[] column0 = new String[1];
    public String[] column1 = new String[1];
    public String[] column2 = new String[1];
    public String[] column3 = new String[1];
    public String[] column4 = new String[1];
    public String[] column5 = new String[1];
    public String[] column6 = new String[1];
    public String[] column7 = new String[1];
    public String[] column8 = new String[1];
    public String[] column9 = new String[1];
    public String[] column10 = new String[1];
    public String[] column11 = new String[1];
    public String[] column12 = new String[1];
    public String[] column13 = new String[1];
    public String[] column14 = new String[1];

    public ContentValues values = new ContentValues();


    /**
     * Creates an importer bound to the provided application context.
     *
     * @param context    application context used to access assets
     * @param sourceName name reported back to the listener when the import completes
     */
    public ExcelToMPOS(Context context, String sourceName) {
        this.context = context;
        this.sourceName = sourceName;
    }

    public ExcelToMPOS(Context context, String sourceName, boolean dropExisting) {
        this.context = context;
        this.sourceName = sourceName;
    }

    private void readRows(Sheet sheet) {

        Iterator<Row> iterator = sheet.rowIterator();
        // Consumes the header row so the loop below sees only data rows. On a sheet with no rows
        // this next() throws NoSuchElementException, which escapes readRows and reaches the import
        // task's catch as onError.
        Row firstrow = iterator.next();
        List<String> Mposexcelcolumns = new ArrayList<>();

        excelcolumns.add("---");
        for (String column : Mposexcelcolumns) {
        }

        // getLastRowNum is the zero-based index of the last row. With the header at row 0, this
        // gives one slot per data row: rows 0 to 3 give length 3, filled at xindex 0, 1 and 2.
        column0 = new String[sheet.getLastRowNum()];
        column1 = new String[sheet.getLastRowNum()];
        column2 = new String[sheet.getLastRowNum()];
        column3 = new String[sheet.getLastRowNum()];
        column4 = new String[sheet.getLastRowNum()];
        column5 = new String[sheet.getLastRowNum()];
        column6 = new String[sheet.getLastRowNum()];
        column7 = new String[sheet.getLastRowNum()];
        column8 = new String[sheet.getLastRowNum()];
        column9 = new String[sheet.getLastRowNum()];
        column10 = new String[sheet.getLastRowNum()];
        column11 = new String[sheet.getLastRowNum()];
        column12 = new String[sheet.getLastRowNum()];
        column13 = new String[sheet.getLastRowNum()];
        column14 = new String[sheet.getLastRowNum()];

        // Counts only rows whose fifteen cells all read as text, so accepted rows are packed at
        // the front of the arrays.
        int xindex = 0;
        try {
            while (iterator.hasNext()) {
                Row currentRow = iterator.next();

                try {

                    // All fifteen cells must exist and hold text. If cell 6 fails, cells 0 to 5
                    // are already written into slot xindex and are cleared again by the catch
                    // below.
                    column0[xindex] = currentRow.getCell(0).getStringCellValue();
                    column1[xindex] = currentRow.getCell(1).getStringCellValue();
                    column2[xindex] = currentRow.getCell(2).getStringCellValue();
                    column3[xindex] = currentRow.getCell(3).getStringCellValue();
                    column4[xindex] = currentRow.getCell(4).getStringCellValue();
                    column5[xindex] = currentRow.getCell(5).getStringCellValue();
                    column6[xindex] = currentRow.getCell(6).getStringCellValue();
                    column7[xindex] = currentRow.getCell(7).getStringCellValue();
                    column8[xindex] = currentRow.getCell(8).getStringCellValue();
                    column9[xindex] = currentRow.getCell(9).getStringCellValue();
                    column10[xindex] = currentRow.getCell(10).getStringCellValue();
                    column11[xindex] = currentRow.getCell(11).getStringCellValue();
                    column12[xindex] = currentRow.getCell(12).getStringCellValue();
                    column13[xindex] = currentRow.getCell(13).getStringCellValue();
                    column14[xindex] = currentRow.getCell(14).getStringCellValue();

                    // Advancing only after all fifteen reads succeed lets a rejected row's slot be
                    // reused. For rows A, B and C with B rejected, A lands at 0 and C at 1,
                    // leaving slot 2 null.
                    xindex += 1;
                } catch (Exception e) {
                    // rows with missing or non-text cells are skipped
                    column0[xindex] = column1[xindex] = column2[xindex] = column3[xindex] = column4[xindex] = column5[xindex] = column6[xindex] = column7[xindex] = column8[xindex] = column9[xindex] = column10[xindex] = column11[xindex] = column12[xindex] = column13[xindex] = column14[xindex] = null;
                }
            }
        } catch (Exception e) {
            // Any exception outside the per-row catch is printed and swallowed here. parseWorkbook
            // then returns normally, and the task still reports onCompleted with whatever rows
            // were filled.
            e.printStackTrace();
        }
    }



    private void parseWorkbook(InputStream inputStream) throws IOException {
        // HSSFWorkbook reads only the binary xls format, so an xlsx stream makes this constructor
        // throw, which the task turns into onError. Only sheet 0 is passed on.
        HSSFWorkbook workbook = new HSSFWorkbook(inputStream);
        workbook.getNumberOfSheets();
        Sheet sheet = workbook.getSheetAt(0);
        readRows(sheet);
    }

    /**
     * Imports Excel content from an asset file.
     *
     * @param assetName asset file path to read from
     * @param listener  callback invoked when the import completes or fails
     */
    public void importFromAsset(String assetName, ImportListener listener) {
        if (listener != null) {
            // onStart runs synchronously before the worker thread starts, so it comes before
            // onCompleted or onError.
            listener.onStart();
        }
        // Starts a fresh thread on every call. That thread fills this instance's column arrays, so
        // read them once onCompleted arrives; two overlapping imports on one instance write the
        // same arrays.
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
        // Same flow as importFromAsset, except that FileImportTask opens filePath with
        // FileInputStream instead of the asset manager.
        new Thread(new FileImportTask(this, filePath, listener)).start();
    }

    /**
     * The export side, for the store a pay order sends goods to: writes pay order invoiceNo as
     * payorder_<no>.mpo in the MicroPOS/MPOSMPO folder, an xls whose first sheet holds a header
     * row and one row per order line, the fifteen columns in the order readRows and athninv.showall
     * take them, every cell as text. Quantity from the order line, the rest from the product card
     * (athninv stores those prices and cost on the receiving side).
     */
    public static File exportPayOrder(Context context, String invoiceNo) throws IOException {
        // The shared-storage folder is used below API 29. From API 29 on, the app-specific
        // external files directory is used instead, which needs no storage permission.
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MicroPOS/MPOSMPO/";
        if (Build.VERSION.SDK_INT >= 29) {
            dir = context.getExternalFilesDir(null) + "/MicroPOS/MPOSMPO/";
        }
        String[] header = {"products_id", "product_quantity", "product_name", "product_desc", "product_price", "grouping_id", "price_cost",
                "expire_date", "tax", "productunit", "productbcolor", "product_price2", "product_price3", "productsup_id", "productspack"};
        // The write loop indexes each returned row up to header.length, so every row must supply
        // fifteen values in header order. The LEFT JOIN keeps order lines that have no product
        // row, and invoice_seq keeps the file's rows in order-line order.
        List<String[]> lines = SaleList.query(context, "SELECT o.products_id, o.product_quantity, p.product_name, p.product_desc, p.product_price,"
                + " p.grouping_id, p.price_cost, p.expire_date, p.tax, p.productunit, p.productbcolor, p.product_price2, p.product_price3,"
                + " p.productsup_id, p.productspack FROM tbl_payorder_mst o LEFT JOIN tbl_products_trn p ON p.products_id = o.products_id"
                + " WHERE o.invoice_no = ? ORDER BY o.invoice_seq", invoiceNo);
        // An unknown invoice number yields no rows, so the method throws rather than writing a
        // header-only file; sendPayOrder turns this into a toast.
        if (lines.isEmpty()) {
            throw new IOException("no pay order " + invoiceNo);
        }
        // Inserting the header at index 0 makes it sheet row 0, which readRows consumes as the
        // header on import; data rows follow from row 1.
        lines.add(0, header);
        HSSFWorkbook workbook = new HSSFWorkbook();
        Sheet sheet = workbook.createSheet("mpo");
        for (int r = 0; r < lines.size(); r++) {
            Row row = sheet.createRow(r);
            for (int c = 0; c < header.length; c++) {
                // Setting a String value makes every cell a text cell, which readRows needs
                // because it reads each cell with getStringCellValue.
                row.createCell(c).setCellValue(lines.get(r)[c]);
            }
        }
        File folder = new File(dir);
        // If the folder cannot be created, the FileOutputStream below throws
        // FileNotFoundException, an IOException for the caller.
        folder.mkdirs();
        // Exporting the same invoice again overwrites the earlier payorder_<no>.mpo.
        File file = new File(folder, "payorder_" + invoiceNo + ".mpo");
        FileOutputStream out = new FileOutputStream(file);
        // The finally closes the stream and the workbook even when write fails, and the write
        // error still propagates.
        try {
            workbook.write(out);
        } finally {
            out.close();
            workbook.close();
        }
        return file;
    }

    /** Writes the pay order's transfer file and offers to send it (WhatsApp, Drive) to the receiving store. */
    public static void sendPayOrder(Activity activity, String invoiceNo) {
        try {
            // Any failure here, including the IOException for an unknown invoice, is caught below
            // and shown as a toast rather than reaching the caller.
            File file = exportPayOrder(activity, invoiceNo);
            Intent send = new Intent(Intent.ACTION_SEND);
            // the type athninv's picker asks for
            send.setType("application/mpo");
            // getUriForFile needs this authority to match a FileProvider declared for the app, and
            // the file must lie under one of its configured paths. Otherwise it throws
            // IllegalArgumentException, which the catch shows as a toast.
            send.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, "melveno.mis.melveno.fileProvider", file));
            // Lets the receiving app read the content URI without holding any storage permission.
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(send, activity.getString(R.string.trn_send)));
        } catch (Exception e) {
            // The toast appends e.getMessage(). Some exceptions have no message, and it then
            // prints as "null".
            Toast.makeText(activity, activity.getString(R.string.trn_export_failed) + ": " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Callback used to notify import lifecycle events.
     */
    public interface ImportListener {
        void onStart();

        /**
         * Receives the sourceName given to the constructor, not a database name.
         */
        void onCompleted(String databaseName);

        void onError(Exception error);
    }

    /**
     * Runs on the worker thread started by importFromAsset. It opens the asset, parses it into the
     * owner's arrays, then posts the completed or the error notifier to the main handler when a
     * listener exists.
     */
    private static class AssetImportTask implements Runnable {
        private final ExcelToMPOS owner;
        private final String assetName;
        private final ImportListener listener;

        AssetImportTask(ExcelToMPOS owner, String assetName, ImportListener listener) {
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
                    // Posting instead of calling the listener directly keeps its callbacks on the
                    // main thread, where UI updates are allowed.
                    owner.getMainHandler().post(new AssetCompletedNotifier(this));
                }
            } catch (Exception e) {

                // Errors here include a missing asset, a non-xls stream and an empty sheet.
                // Without a listener they are dropped silently.
                if (listener != null) {
                    owner.getMainHandler().post(new AssetErrorNotifier(this, e));
                }
            }
        }

        /**
         * Reads the listener and owner through the task's final fields, so the callback uses the
         * values captured when the task was built.
         */
        private static class AssetCompletedNotifier implements Runnable {
            private final AssetImportTask task;

            AssetCompletedNotifier(AssetImportTask task) {
                this.task = task;
            }

            @Override
            public void run() {
                task.listener.onCompleted(task.owner.sourceName);
            }
        }

        /**
         * Carries the caught exception to the main thread unchanged.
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

    /**
     * Follows the same sequence as AssetImportTask but reads from a filesystem path.
     */
    private static class FileImportTask implements Runnable {
        private final ExcelToMPOS owner;
        private final String filePath;
        private final ImportListener listener;

        FileImportTask(ExcelToMPOS owner, String filePath, ImportListener listener) {
            this.owner = owner;
            this.filePath = filePath;
            this.listener = listener;
        }

        @Override
        public void run() {
            try {
                // A missing or unreadable path throws FileNotFoundException here, which reaches
                // onError.
                InputStream inputStream = new FileInputStream(filePath);
                owner.parseWorkbook(inputStream);

                if (listener != null) {
                    owner.getMainHandler().post(new FileCompletedNotifier(this));
                }
            } catch (Exception e) {

                if (listener != null) {
                    owner.getMainHandler().post(new FileErrorNotifier(this, e));
                }
            }
        }

        private static class FileCompletedNotifier implements Runnable {
            private final FileImportTask task;

            FileCompletedNotifier(FileImportTask task) {
                this.task = task;
            }

            @Override
            public void run() {
                task.listener.onCompleted(task.owner.sourceName);
            }
        }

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
