/*
 * Builds a reports menu screen. On create it loads customer, supplier, expense-account, group and
 * product lists into paired code/name arrays, builds five search dialogs over those names, sets a
 * from/to date pair, and attaches a handler to each report entry. Most entries pass the two date
 * buttons' text, a report key and an optional filter string to pdfTools.createPDF on a worker
 * thread under a progress dialog, then open the returned file in a PDF viewer. Others start chart
 * or list activities, open a sub-menu of keys, or export sales or purchases to a spreadsheet.
 * Entries that need a customer, supplier, group, account or product first reset the matching index
 * to -1 and show the shared dialog. The dialog's positive button builds the report only when a
 * list item was picked. At the end of setup, a background database backup runs if none is recorded
 * for today.
 */
package melveno.mis.melveno;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import com.google.android.material.snackbar.Snackbar;
import java.io.File;
import java.util.Calendar;

/**
 * Main reports menu.
 */
public class QueryReportsMain extends AppCompatActivity {

    /**
     * Filled as a pair by finddatasup from columns 0 and 1 of the same row, so supplierNames[i]
     * and supplierCodes[i] describe one supplier. supplierIndex points into both, and the code at
     * that index is what supplier reports append to their key or filter.
     */
    public String[] supplierCodes;
    public String[] supplierNames;
    /**
     * Filled by finddataacc from expense rows whose status is not 'X'. accountIndex selects the
     * code that the account report appends to the key "exacc".
     */
    public String[] accountCodes;
    public String[] accountNames;
    /**
     * Filled by finddatagrp. groupIndex selects the code appended to "gsale", "grev" or "grpinv"
     * when a group report runs.
     */
    public String[] groupCodes;
    public String[] groupNames;
    /**
     * Filled by finddataptrns from product rows. Each name is the product name followed by its
     * unit text. patternIndex selects the product id appended to "ptrns".
     */
    public String[] patternCodes;
    public String[] patternNames;

    /**
     * The activity's root content view, assigned in onCreate. requestStoragePermission anchors its
     * Snackbar here, so that method needs onCreate to have run first.
     */
    public View contentView;

    /**
     * Created once in onCreate and reused by every customer report. Each report installs its own
     * show listener just before showing it, so the positive button runs whichever report opened
     * the dialog last.
     */
    public AlertDialog customerDialog;
    /**
     * Shared by every supplier report in the same way customerDialog is shared by customer
     * reports. It holds its own copy of the customer search layout.
     */
    public AlertDialog supplierDialog;
    /**
     * The search box inside customerDialog. Its adapter lists customerNames, and choosing a
     * suggestion sets customerIndex to that name's position.
     */
    public AutoCompleteTextView customerSearch;
    public AlertDialog groupDialog;
    public AlertDialog accountDialog;
    public AlertDialog patternDialog;
    /**
     * The search boxes for the supplier, group, account and product dialogs. Each one's item click
     * sets the matching index by looking the chosen name up in its names array.
     */
    public AutoCompleteTextView supplierInput;
    public AutoCompleteTextView groupInput;
    public AutoCompleteTextView accountInput;
    public AutoCompleteTextView patternInput;

    /**
     * Created in onCreate. The backup thread reaches it through the static getDatabaseHelper, so
     * it is null if the backup runs before onCreate.
     */
    public DatabaseHelper databaseHelper;
    public LayoutInflater inflater;

    /**
     * The visible text of these two buttons, in the form yyyy/MM/dd, is the date range. Every
     * report, chart and export reads it at the moment it runs, rather than from the year/month/day
     * fields.
     */
    public Button fromButton;
    public Button endDateButton;

    /**
     * The last date set on screen. month is zero-based (0 to 11) as Calendar and DatePicker use
     * it, so formatting adds 1. Both pickers write to these same fields.
     */
    public int year;
    public int month;
    public int day;

    /**
     * Customer ids and names copied row by row from the customer query in onCreate. They stay
     * index-aligned, and customerIndex points into both.
     */
    public String[] customerCodes;
    public String[] customerNames;

    /**
     * Each index is set to -1 before its dialog opens and set to a row number when a suggestion is
     * picked. Reports return without building anything while the index is still -1.
     */
    public int customerIndex;
    public int supplierIndex;
    public int groupIndex;
    public int accountIndex;
    public int patternIndex;

    /**
     * One instance shared by every report thread. Two reports started quickly one after the other
     * call createPDF on it from separate threads.
     */
    public pdftools pdfTools;

    /**
     * Starts at -1, which matches neither branch of dateSetListener, so a date set before either
     * button was pressed changes no text.
     */
    public int dateField; // 1 for startDate, 2 for endDate

    /**
     * Used for the five list queries, the backup check and insert, and the tax setting read in
     * onCreate.
     */
    public mpostools dbTools;

    /**
     * customerLayoutView keeps the customer dialog's layout. dialogView is reused as a scratch
     * variable while the other four dialogs are built, and after onCreate it holds the product
     * dialog's view.
     */
    public View customerLayoutView;
    public View dialogView;

    /**
     * The one listener given to every DatePickerDialog from onCreateDialog. It uses dateField to
     * decide which button gets the chosen date.
     */
    public DatePickerDialog.OnDateSetListener dateSetListener;
    /**
     * Request code passed to requestPermissions, so a permission result callback can tell this
     * request apart by the value 0.
     */
    private static final int REQUEST_STORAGE = 0;

    /**
     * Runs before onCreate, when no view exists yet, so it only sets plain fields. The listener it
     * creates touches the buttons only when a date is set, after onCreate has assigned them.
     */
    public QueryReportsMain() {
        new get_length();
        customerIndex = 0;
        supplierIndex = 0;
        groupIndex = 0;
        accountIndex = 0;
        patternIndex = 0;
        pdfTools = new pdftools();
        // -1 until the from or end button is pressed (1 and 2 are what those presses set).
        dateField = -1;
        dbTools = new mpostools();
        customerLayoutView = null;
        dialogView = null;
        // Built here so it exists before onCreateDialog can be called for either date button.
        dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker picker, int selectedYear, int selectedMonth, int selectedDay) {
                // The pick is stored in the shared fields, so a date chosen in either picker also
                // becomes the starting value for any picker created later.
                year = selectedYear;
                month = selectedMonth;
                day = selectedDay;
                // Only the button that last set dateField gets the new text. Example: year Y,
                // month index 2 and day 5 with dateField 2 set endDateButton to "Y/03/05".
                if (dateField == 1) {
                    // month + 1 turns the zero-based month into the calendar number before
                    // padding, so month index 0 is shown as "01".
                    fromButton.setText(year + "/" + padTwoDigits(month + 1) + "/" + padTwoDigits(day) + "");
                }
                if (dateField == 2) {
                    endDateButton.setText(year + "/" + padTwoDigits(month + 1) + "/" + padTwoDigits(day) + "");
                }
            }
        };
    }

    /**
     * Static pass-through that takes the activity explicitly. The tab name becomes the report key
     * given to showPdfReport.
     */
    public static void callShowPdfReport(QueryReportsMain main, String tabName) {
        main.showPdfReport(tabName);
    }

    /**
     * Report buttons that need no extra choice: build the report with this key for the
     * dates on the two buttons and open it.
     */
    public static void forwardToX(QueryReportsMain main, String reportKey) {
        // Returns at once. The PDF is built on the thread that showPdfReport starts, so callers
        // see no result or error here.
        main.showPdfReport(reportKey);
    }

    /**
     * Static accessor for the activity's helper. The backup thread calls it to run the export.
     */
    public static DatabaseHelper getDatabaseHelper(QueryReportsMain main) {
        return main.databaseHelper;
    }

    /**
     * Reads the shared year field, which holds the last picked or initial year, not necessarily
     * the button text.
     */
    public static int getYear(QueryReportsMain main) {
        return main.year;
    }

    /**
     * The setters return the value they stored, so a caller can use the call as an expression. For
     * example, setYear(main, 5) stores 5 and returns 5. They do not change any button text.
     */
    public static int setYear(QueryReportsMain main, int value) {
        main.year = value;
        return value;
    }

    public static int getMonth(QueryReportsMain main) {
        return main.month;
    }

    /**
     * Expects a zero-based month, as DatePickerDialog does. Storing 12 would be out of its 0 to 11
     * range.
     */
    public static int setMonth(QueryReportsMain main, int value) {
        main.month = value;
        return value;
    }

    public static int getDay(QueryReportsMain main) {
        return main.day;
    }

    /**
     * Like the other setters, it changes only the field. The next picker created by onCreateDialog
     * starts from it.
     */
    public static int setDay(QueryReportsMain main, int value) {
        main.day = value;
        return value;
    }

    /**
     * Static wrapper over padTwoDigits so other classes can format a date part the way this screen
     * does.
     */
    public static String callPadDatePart(QueryReportsMain main, int value) {
        return main.padTwoDigits(value);
    }

    /**
     * Loads customers by allocating both arrays to the cursor's row count, then copying column 0
     * into codes and column 1 into names. The query's third column is never read. Each call
     * replaces both arrays.
     */
    public void finddatacus(String selectionStr) {
        Cursor todoCursor = null;
        try {
            todoCursor = dbTools.returndata1(getApplicationContext(), selectionStr);
            // Sized before any row is read, so a query with no rows leaves empty arrays. Loops
            // that search the names then simply find nothing.
            customerCodes = new String[todoCursor.getCount()];
            customerNames = new String[todoCursor.getCount()];
            int i = 0;
            // The count test and moveToFirst skip the loop for an empty cursor. The do/while then
            // visits every row once.
            if ((todoCursor.getCount() > 0) && todoCursor.moveToFirst()) {
                do {
                    try {
                        // i advances only after both reads succeed. If a read throws, the trace is
                        // printed and the next row is written into the same slot.
                        customerCodes[i] = todoCursor.getString(0);
                        customerNames[i] = todoCursor.getString(1);
                        i++;

                    } catch (Exception throwables) {
                        throwables.printStackTrace();
                    }
                } while (todoCursor.moveToNext());
            }
            // Runs after all rows are copied: first the cursor is closed, then dbTools is asked to
            // close its database.
            todoCursor.close();
            dbTools.closedb();
        } catch (SQLException e) {
            // query failures are ignored
        }
    }
    /**
     * Loads groups with the same copy loop. The names are what the group dialog suggests, and the
     * codes are appended to group report keys.
     */
    public void finddatagrp(String selectionStr) {
        Cursor todoCursor = null;
        try {
            todoCursor = dbTools.returndata1(getApplicationContext(), selectionStr);
            // Both group arrays get the cursor's row count, so groupCodes[i] and groupNames[i]
            // always come from the same row.
            groupCodes = new String[todoCursor.getCount()];
            groupNames = new String[todoCursor.getCount()];
            int i = 0;
            if ((todoCursor.getCount() > 0) && todoCursor.moveToFirst()) {
                do {
                    try {
                        groupCodes[i] = todoCursor.getString(0);
                        groupNames[i] = todoCursor.getString(1);
                        i++;
                    } catch (Exception throwables) {
                        throwables.printStackTrace();
                    }
                } while (todoCursor.moveToNext());
            }
            // Closes the cursor and then the database through dbTools, as the other loaders do.
            todoCursor.close();
            dbTools.closedb();
        } catch (SQLException e) {
            // query failures are ignored
        }
    }

    /**
     * Loads suppliers with the same loop. Like the customer query, the supplier query's third
     * column is ignored.
     */
    public void finddatasup(String selectionStr) {
        Cursor todoCursor = null;
        try {

            todoCursor = dbTools.returndata1(getApplicationContext(), selectionStr);
            // A query that throws SQLException before this point leaves the previous arrays in
            // place, or null on the first load.
            supplierCodes = new String[todoCursor.getCount()];
            supplierNames = new String[todoCursor.getCount()];
            int i = 0;
            if ((todoCursor.getCount() > 0) && todoCursor.moveToFirst()) {
                do {
                    try {
                        supplierCodes[i] = todoCursor.getString(0);
                        supplierNames[i] = todoCursor.getString(1);
                        i++;
                    } catch (Exception throwables) {
                        throwables.printStackTrace();
                    }
                } while (todoCursor.moveToNext());
            }
            todoCursor.close();
            dbTools.closedb();
        } catch (SQLException e) {
            // query failures are ignored
        }
    }


    /**
     * Loads products for the product dialog. Column 1 arrives already joined as name plus unit
     * from the query built in onCreate.
     */
    public void finddataptrns(String selectionStr) {
        Cursor todoCursor = null;
        try {

            todoCursor = dbTools.returndata1(getApplicationContext(), selectionStr);
            patternCodes = new String[todoCursor.getCount()];
            patternNames = new String[todoCursor.getCount()];
            int i = 0;
            if ((todoCursor.getCount() > 0) && todoCursor.moveToFirst()) {
                do {
                    try {
                        // Column 0 is the product id. It is appended to "ptrns" when the product
                        // report runs.
                        patternCodes[i] = todoCursor.getString(0);
                        patternNames[i] = todoCursor.getString(1);
                        i++;
                    } catch (Exception throwables) {
                        throwables.printStackTrace();
                    }
                } while (todoCursor.moveToNext());
            }
            todoCursor.close();
            dbTools.closedb();
        } catch (SQLException e) {
            // query failures are ignored
        }
    }
    /**
     * Loads expense accounts with the same loop. The code column is the account's sequence number
     * from the query.
     */
    public void finddataacc(String selectionStr) {
        Cursor todoCursor = null;
        try {

            todoCursor = dbTools.returndata1(getApplicationContext(), selectionStr);
            accountCodes = new String[todoCursor.getCount()];
            accountNames = new String[todoCursor.getCount()];
            int i = 0;
            if ((todoCursor.getCount() > 0) && todoCursor.moveToFirst()) {
                do {
                    try {
                        // accountCodes[i] is the value appended to "exacc" when this row's name is
                        // chosen.
                        accountCodes[i] = todoCursor.getString(0);
                        accountNames[i] = todoCursor.getString(1);
                        i++;
                    } catch (Exception throwables) {
                        throwables.printStackTrace();
                    }
                } while (todoCursor.moveToNext());
            }
            todoCursor.close();
            dbTools.closedb();
        } catch (SQLException e) {
            // query failures are ignored
        }
    }
    /**
     * Called before the pickers are filled; there is nothing to prepare.
     */
    public void initData() {
    }

    /**
     * After the buttons are wired: take today's automatic backup if none is recorded yet.
     */
    public void finishSetup() {
        // Called as the last step of onCreate, so the backup check runs every time this screen is
        // created, after all handlers are attached.
        backupTodayIfMissing();
    }

    @Override
    public void onBackPressed() {
        // Starts the main activity with the application context and no flags, then finishes this
        // one, so Back never returns to a previous screen below this one.
        Intent returntoMain = new Intent(getApplicationContext(), MPOSMainActivity.class);
        startActivity(returntoMain);

        // finish comes after startActivity, so this screen is closed while the main screen opens.
        finish();
    }


    /**
     * DatePickerDialog takes a zero-based month, so month must hold 0 to 11.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        // create a new DatePickerDialog with values you want to show

        return  new DatePickerDialog(this,
                dateSetListener,
                year, month, day);

    }

    // Left-pads single-digit numbers with a zero
    public final String padTwoDigits(int number) {
        // Tests the length of the decimal text. 7 becomes "07" and 0 becomes "00", while 12 stays
        // "12". A negative one-digit value such as -5 is already two characters long and is
        // returned unchanged.
        if(String.valueOf(number).length()<2) {
            return "0".concat(String.valueOf(number));
        }else {
            return String.valueOf(number);
        }
    }

    /**
     * Shows a modal alert with the given text and a neutral OK button. The null listener means OK
     * only closes the dialog. Report handlers use it to refuse a report and return.
     */
    public  void showMessage(String message) {
         AlertDialog.Builder _builder = new AlertDialog.Builder(this);
        _builder.setMessage( message);
        // A null listener lets the dialog close itself when the button is pressed.
        _builder.setNeutralButton("OK", null);
        AlertDialog _alert = _builder.create();
        _alert.show();

    }

    /**
     * Checks for today's automatic backup row. If there is none and at least 3 products exist, it
     * exports the database on a new thread and records a row with backuptype 0 when the export
     * reports success. Any exception inside is swallowed, so setup finishes even when the backup
     * cannot run.
     */
    public final void backupTodayIfMissing() {
        try  {

            java.util.Calendar cal = java.util.Calendar.getInstance();


            // The date parts come from the device clock and default time zone at the time of the
            // call.
            int intYeard = cal.get(java.util.Calendar.YEAR);

            int intMonthd = cal.get(java.util.Calendar.MONTH);



            int intDayd = cal.get(java.util.Calendar.DAY_OF_MONTH);

            // Built in the same yyyy/MM/dd form the buttons use. For example, month index 2 and
            // day 5 produce "Y/03/05", and the query compares bdate formatted the same way.
            String currentdate = intYeard + "/" + padTwoDigits(intMonthd + 1) + "/" + padTwoDigits(intDayd) + "";
            // Both bounds are today's string, so the range reduces to equality with today.
            // backuptype=0 keeps the check to rows this method writes.
            String strsql1="SELECT  id  FROM tbl_backup_mst where  strftime('%Y/%m/%d', bdate)  >=  ('"+currentdate+"') and strftime('%Y/%m/%d', bdate)<= ('"+currentdate+"') and backuptype=0";

              // isexesst decides whether a row exists. Only a false result leads to the product
              // count and the export.
              boolean haverow=dbTools.isexesst(getApplicationContext(),strsql1);
            if (haverow==false) {

                // Counts product rows. COALESCE turns a null count into 0, and the result arrives
                // as a double.
                double rcount= dbTools.returnnumber(getApplicationContext(),"select  COALESCE(count(products_id),0) as tc from tbl_products_trn  ");
                // Fewer than 3 product rows means no backup. A count of 2 returns here, while 3
                // continues.
                if(rcount<3)
                {
                    return;
                }
                try {

                    // The export runs off the UI thread so that onCreate, which calls this through
                    // finishSetup, is not held up by it.
                    new Thread(){
                        public void run(){
                             try {
                              // The row is written only when exportDBmain returns true, so a
                              // failed export leaves no row and the next opening of this screen
                              // tries again.
                              boolean  _defultbck= getDatabaseHelper(QueryReportsMain.this).exportDBmain();
                              if (  _defultbck==true)
                              {
                                  // The stored date comes from SysCalender.curdate(), not from
                                  // currentdate. The check above finds the row only if strftime
                                  // can read this value as a date.
                                  String strsql = "INSERT INTO tbl_backup_mst ( bdate,backuptype ) VALUES (  '"+  SysCalender.curdate()+"',0  )";

                                  dbTools.execSQL(getApplicationContext(),strsql);
                              }
                            } catch (Exception e1) {
                             }

                        }

                    }.start();
                } catch (Exception e1) {
                    // If creating or starting the thread throws, the backup row is written
                    // directly, without an export.
                    String strsql = "INSERT INTO tbl_backup_mst ( bdate,backuptype ) VALUES (  '"+  SysCalender.curdate()+"',0  )";

                    dbTools.execSQL(getApplicationContext(),strsql);
                }
            }

        } catch (Exception e) {
        }
    }
    /**
     * Asks for external storage write and read together with code REQUEST_STORAGE. When the system
     * says an explanation should be shown for either permission, an indefinite Snackbar on
     * contentView gives the reason and its action button makes the request. Otherwise the request
     * is made directly.
     */
    public final void requestStoragePermission() {


        // shouldShowRequestPermissionRationale returns true after an earlier denial that did not
        // choose "don't ask again". Only then is the Snackbar shown instead of the request.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // LENGTH_INDEFINITE keeps the message up until its action is pressed or it is
            // dismissed, so the request waits for the user.
            Snackbar.make(contentView, "يجب اعطاء صلاحية لانشاء التقرير",
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction("موافق", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Both permissions are requested even though only the write
                            // permission's rationale was checked here.
                            ActivityCompat.requestPermissions(QueryReportsMain.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                                    REQUEST_STORAGE);
                        }
                    })
                    .show();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // Reached when the write permission needs no explanation but the read permission does.
            // It shows the same message and action.
            Snackbar.make(contentView, "يجب اعطاء صلاحية لانشاء التقرير",
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction("موافق", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityCompat.requestPermissions(QueryReportsMain.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                                    REQUEST_STORAGE);
                        }
                    })
                    .show();
        } else {

            // First request, or a permanent denial. No explanation is shown; the system decides
            // whether to display its own prompt.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_STORAGE);

        }


    }

    /**
     * Shows an indeterminate progress dialog, then on a new thread calls createPDF with the two
     * button texts, this key and an empty filter. It opens the returned file with ACTION_VIEW, and
     * any failure becomes a toast through failureText.
     */
    public final void showPdfReport(final String strsql) {

        try {

            // Shown on the calling UI thread before the worker starts. The worker dismisses it
            // whether the report succeeds or fails.
            final ProgressDialog progressDialog =ProgressDialog.show(QueryReportsMain.this, "تقرير", "جاري عرض التقرير ...يرجي الانتظار...", true);
            new Thread() {
                public void run() {
                    File file1=null;
                    try {
                        // The button text is read when the thread runs. If the date changes
                        // between the click and this line, the new range is used.
                        file1=  pdfTools.createPDF(getApplicationContext(),fromButton.getText().toString(),endDateButton.getText().toString(),strsql,"");
                        // ACTION_VIEW with the PDF type lets any installed viewer open the file.
                        // With none installed, startActivity throws ActivityNotFoundException,
                        // which failureText turns into a fixed message.
                        Intent target = new Intent(Intent.ACTION_VIEW);
                        target.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        target.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        Uri photoURI =null;
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
                        {
                            // The authority must match a provider declared in the manifest, and
                            // the file must lie in a path that provider serves. Otherwise
                            // getUriForFile throws IllegalArgumentException, which is caught
                            // below.
                            photoURI = FileProvider.getUriForFile(QueryReportsMain.this, "melveno.mis.melveno.fileProvider", file1);
                            // NO_HISTORY keeps the viewer's activity off the back stack once the
                            // user leaves it.
                            target.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            // Lets the viewer read the content URI, which it could not open
                            // otherwise.
                            target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else
                        {
                            photoURI = Uri.fromFile(file1);
                        }
                        // Data and type are set in one call because setData alone would clear a
                        // type set earlier.
                        target.setDataAndType(photoURI, "application/pdf");
                        startActivity(target);
                    } catch (Exception e) {

                        // A missing PDF viewer or the error that stopped the report is shown. It is
                        // posted to the UI thread because this code runs on a worker thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(QueryReportsMain.this, failureText(e), Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                    // Reached after both the success path and the catch, so the progress dialog
                    // always closes.
                    progressDialog.dismiss();

                }
            }.start();
        }catch (Exception e)
        {
            // Covers failures on the UI thread itself, such as showing the progress dialog or
            // starting the thread.
            Toast.makeText(this,e.getMessage().toString(),Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The super call must come first, before any view or dialog work.
        super.onCreate(savedInstanceState);
        // Called before setContentView, with MPOSStatic.y0 as its argument, so the layout is
        // inflated after it.
        LocaleHelper.setLocale(this, MPOSStatic.y0);
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.query_reports_main);
        // inflater bound to the localized context
        inflater = LayoutInflater.from(LocalizedContextWrapper.wrap(this, MPOSStatic.y0));
        // Both date buttons are looked up before the text and click listeners set further down.
        fromButton = findViewById(R.id.butfrom);
        endDateButton = findViewById(R.id.butto);


        // Initial date is today. month is zero-based here, which matches what DatePickerDialog
        // expects.
        final Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        // The root content view, saved for the permission Snackbar.
        contentView = findViewById(android.R.id.content);
        // Created before finishSetup so the backup thread can reach it.
        databaseHelper = new DatabaseHelper(this);
        // Kept before the list loads, which are next.
        initData();

        // The five lists load synchronously here and must finish before the adapters below read
        // the arrays. Each query's first two columns give code and name.
        finddatacus("SELECT customerid,customername,customermobile FROM tbl_customers_mst order by customername");
        finddatasup("SELECT supplierid,suppliername,suppliermobile FROM tbl_supplier_mst order by suppliername");
        // Accounts whose status is 'X' are left out, and the rest are ordered by their text.
        finddataacc("SELECT expenditure_seq, expendituretxt " + "   FROM tbl_expenditure_cod where expenditure_status <>'X' order by expendituretxt");
        finddatagrp("SELECT grouping_id, grouping_name " + "   FROM tbl_grouping_cod order by grouping_name");
        // Name and unit are joined with a space. The unit value named in the CASE adds nothing,
        // and a null unit becomes empty through COALESCE.
        finddataptrns("SELECT products_id, product_name ||' '||  (case when productunit='خدمة' then '' else COALESCE(productunit,'') end) " + "   FROM tbl_products_trn order by product_name");


        // Inflated with the localized inflater and a null root, because it becomes dialog content
        // rather than part of this screen.
        customerLayoutView = inflater.inflate(R.layout.layoutprintbycus, null);
        customerSearch = customerLayoutView.findViewById(R.id.txtfindcus);
        // Each adapter is built from the arrays as they are now, so the find calls above must run
        // first.
        SimpCusAdap adapterCus = new SimpCusAdap(this, android.R.layout.simple_dropdown_item_1line, customerNames);
        SimpCusAdap adapterSup = new SimpCusAdap(this, android.R.layout.simple_dropdown_item_1line, supplierNames);
        SimpCusAdap adapterAcc = new SimpCusAdap(this, android.R.layout.simple_dropdown_item_1line, accountNames);
        SimpCusAdap adapterGrp = new SimpCusAdap(this, android.R.layout.simple_dropdown_item_1line, groupNames);
        SimpCusAdap adapterPtrns = new SimpCusAdap(this, android.R.layout.simple_dropdown_item_1line, patternNames);
        // The buttons get null listeners here. Reports attach their own in onShow, which replace
        // the dialog's default click handling, so those handlers call dismiss themselves.
        customerDialog = new AlertDialog.Builder(QueryReportsMain.this)
            .setView(customerLayoutView)
            .setPositiveButton("عرض", null)
            .setNegativeButton(R.string.txtback, null)
            .create();
        // parseBoolean gives true only for "true" in any letter case. Null or any other text gives
        // false, and a thrown exception also gives false. This must run before butqt1's visibility
        // is set below.
        try{
            MPOSStatic.V0 = Boolean.parseBoolean(dbTools.returnvalue(getApplicationContext(),"SELECT   taxinvo FROM tbl_tax_cod where taxid=1"));
        }catch (Exception ex) {
            MPOSStatic.V0 = false;
        }
        // Attaching the adapter lets typed text in the customer box offer matching customer names.
        customerSearch.setAdapter(adapterCus);

        // Maps a chosen suggestion back to its position in customerNames, which also indexes
        // customerCodes.
        customerSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is in the filtered suggestion list, not in customerNames, so the
                // chosen text is searched for instead.
                String selectedName = (String) parent.getItemAtPosition(position);
                // The first equal name wins. With names ["A","B","A"], picking the second "A"
                // still sets index 0.
                for (int i = 0; i < customerNames.length; i++) {
                    if (customerNames[i].equals(selectedName)) {
                        customerIndex = i;
                        break;
                    }
                }
            }
        });

        // A second inflation of the same layout, so the supplier dialog has its own views and does
        // not share a search box with the customer dialog.
        dialogView = inflater.inflate(R.layout.layoutprintbycus, null ) ;
        // Same view id as the customer box, but looked up inside this new inflation.
        supplierInput = dialogView.findViewById(R.id.txtfindcus);
        supplierDialog = new AlertDialog.Builder(this)
         // set the custom layout
                .setView(dialogView)
                .setPositiveButton("عرض",null)
                .setNegativeButton("تراجع", null)
                .create();
        // Suggestions come from supplierNames as loaded above.
        supplierInput.setAdapter(adapterSup);
        // Sets supplierIndex to the first supplier whose name equals the chosen text.
        supplierInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selectedName = (String) parent.getItemAtPosition(position);
                for (int i = 0; i < supplierNames.length; i++) {
                    if (supplierNames[i].equals(selectedName)) {
                        supplierIndex = i;
                        break;
                    }
                }
            }
        });
        // The account dialog uses its own layout and view id.
        dialogView = inflater.inflate(R.layout.layoutprintbyacc, null);
        accountInput = dialogView.findViewById(R.id.txtfindacc);
        accountDialog = new AlertDialog.Builder(this)
                .setView(dialogView)              // set the custom layout
                .setPositiveButton("عرض",null)
                .setNegativeButton(R.string.txtback, null)
                .create();
        accountInput.setAdapter(adapterAcc);
        // Sets accountIndex by name. If text is typed but never picked from the list, the index
        // stays -1.
        accountInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selectedName = (String) parent.getItemAtPosition(position);

                for (int i = 0; i < accountNames.length; i++) {
                    if (accountNames[i].equals(selectedName)) {
                        accountIndex = i;
                        break;
                    }
                }
            }
        });

        // Opens the full suggestion list on every touch event. Returning false lets the normal
        // focus and cursor handling still run.
        accountInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                accountInput.showDropDown();
                return false;
            }
        });
        // The group dialog uses its own layout and search box.
        dialogView = inflater.inflate(R.layout.layoutprintbygrp, null);
        groupInput = dialogView.findViewById(R.id.txtfindgrp);
        groupDialog = new AlertDialog.Builder(this)
        // set the custom layout
                .setView(dialogView)
                .setPositiveButton("عرض",null)
                .setNegativeButton("تراجع", null)
                .create();
        groupInput.setAdapter(adapterGrp);
        // Sets groupIndex by name match, using the first match when names repeat.
        groupInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selectedName = (String) parent.getItemAtPosition(position);
                for (int i = 0; i < groupNames.length; i++) {
                    if (groupNames[i].equals(selectedName)) {
                        groupIndex = i;
                        break;
                    }
                }
            }
        });
        // Shows all groups on touch, as the account box does. The customer, supplier and product
        // boxes have no such listener.
        groupInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                groupInput.showDropDown();
                return false;
            }
        });

        // The product dialog is inflated last, so dialogView ends up holding it.
        dialogView = inflater.inflate(R.layout.layoutprintbyptrns, null);
        patternInput = dialogView.findViewById(R.id.txtfindptrns);
        patternDialog = new AlertDialog.Builder(this)
                .setView(dialogView)              // set the custom layout
                .setPositiveButton("عرض",null)
                .setNegativeButton(R.string.txtback, null)
                .create();
        patternInput.setAdapter(adapterPtrns);
        // Sets patternIndex from the chosen product text, which includes the unit suffix added by
        // the query.
        patternInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selectedName = (String) parent.getItemAtPosition(position);
                for (int i = 0; i < patternNames.length; i++) {
                    if (patternNames[i].equals(selectedName)) {
                        patternIndex = i;
                        break;
                    }
                }
            }
        });

        // Both buttons start at today, for example "Y/03/05" for month index 2 and day 5, so a
        // report run at once covers a single day.
        fromButton.setText(new StringBuilder().append(year).append("/").
                append(padTwoDigits(month + 1)).append("/").append(padTwoDigits(day)).append(""));

        endDateButton.setText(new StringBuilder().append(year).append("/").
                append(padTwoDigits(month + 1)).append("/").append(padTwoDigits(day)).append(""));

        // Marks the from button as the target, then shows dialog id 1. showDialog calls
        // onCreateDialog only the first time an id is shown and reuses that dialog afterwards, so
        // it reopens on the last date picked in it.
        fromButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateField = 1;
                showDialog(1);

            }
        });
        // Uses id 2, so the end date has its own cached picker and its own remembered date.
        endDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateField = 2;
                showDialog(2);
            }
        });

        // qshowav filters the two stock reports. The customer and supplier switches are passed to
        // their click listeners, and the three safe switches are copied when butsafe1 is pressed.
        Switch qshowav = (Switch) findViewById(R.id.qshowav);
        Switch qshowcusold = (Switch) findViewById(R.id.qshowcusold);
        Switch qshowcusbold = (Switch) findViewById(R.id.qshowcusbold);
        Switch qshowcuscash = (Switch) findViewById(R.id.qshowcuscash);
        Switch qshowcusall = (Switch) findViewById(R.id.qshowcusall);
        Switch qshowsupold = (Switch) findViewById(R.id.qshowsupold);
        Switch qshowsupbold = (Switch) findViewById(R.id.qshowsupbold);
        Switch qshowsupcash = (Switch) findViewById(R.id.qshowsupcash);
        Switch qshowsafea = (Switch) findViewById(R.id.qshowsafea);
        Switch qshowsafem = (Switch) findViewById(R.id.qshowsafem);
        Switch qshowadsafe = (Switch) findViewById(R.id.qshowadsafe);
        // Opens the system chart activity with both date texts and xqtype "0".
        TextView butsys1 = (TextView) findViewById(R.id.butsys1);
        butsys1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent syschart = new Intent(getApplicationContext(), syschartActivity.class);
                // getText returns a CharSequence, so the dates are stored as CharSequence extras,
                // not String extras.
                syschart.putExtra("xdatafrom", fromButton.getText());
                syschart.putExtra("xdatato", endDateButton.getText());
                syschart.putExtra("xqtype","0");
                startActivity(syschart);

            }
        });
        // Opens a five-item chooser. Item 0 starts the bar chart and the others start the pie
        // chart with different xqtype keys.
        TextView butsyschart1 = findViewById(R.id.butsyschart1);
        butsyschart1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // setup the alert builder
                AlertDialog.Builder builder = new AlertDialog.Builder(QueryReportsMain.this);
                builder.setTitle("عرض حركه المتجر");
                // The array order is the order of the switch cases below: index 0 is the first
                // label, up to 4.
                String[] types = {"عرض حركه المتجر", "المنتجات الاكثر مبيعا", " المبيعات حسب طريقه الدفع ", "المنتجات الاكثر ربحا","المصروفات"};

                builder.setItems(types, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row: 0 gives the bar chart with "0", 1 gives "ts1",
                        // 2 gives "ts2", 3 gives "tb1" and 4 gives "te1".
                        switch (which) {

                            case 0:
                                Intent rptchart = new Intent(getApplicationContext(), BarChartsaleActivity.class);
                                rptchart.putExtra("xdatafrom", fromButton.getText());
                                rptchart.putExtra("xdatato", endDateButton.getText());
                                rptchart.putExtra("xqtype", "0");
                                startActivity(rptchart);
                                break;
                            case 1:
                                Intent rptchart1 = new Intent(getApplicationContext(), PieChartsaleActivity.class);
                                rptchart1.putExtra("xdatafrom", fromButton.getText());
                                rptchart1.putExtra("xdatato", endDateButton.getText());
                                rptchart1.putExtra("xqtype", "ts1");
                                startActivity(rptchart1);
                                break;
                            case 2:
                                Intent rptchart2 = new Intent(getApplicationContext(), PieChartsaleActivity.class);
                                rptchart2.putExtra("xdatafrom", fromButton.getText());
                                rptchart2.putExtra("xdatato", endDateButton.getText());
                                rptchart2.putExtra("xqtype", "ts2");
                                startActivity(rptchart2);
                                break;
                            case 3:
                                // When j1 is true and the character at index 23 of p is "1", the
                                // txt23 message is shown and no chart starts. p is read only when
                                // j1 is true, and then it must have at least 24 characters.
                                if (MPOSStatic.j1 && MPOSStatic.p.substring(23, 24).equals("1")) {
                                    showMessage(getResources().getString(R.string.txt23));
                                    return;
                                }

                                // Reached only when the check above passes. It carries the same
                                // date extras as the other cases.
                                Intent rptchart3 = new Intent(getApplicationContext(), PieChartsaleActivity.class);
                                rptchart3.putExtra("xdatafrom", fromButton.getText());
                                rptchart3.putExtra("xdatato", endDateButton.getText());
                                rptchart3.putExtra("xqtype", "tb1");
                                startActivity(rptchart3);
                                break;
                            case 4:
                                // Same pie chart activity, with xqtype "te1".
                                Intent rptchart5 = new Intent(getApplicationContext(), PieChartsaleActivity.class);
                                rptchart5.putExtra("xdatafrom", fromButton.getText());
                                rptchart5.putExtra("xdatato", endDateButton.getText());
                                rptchart5.putExtra("xqtype", "te1");
                                startActivity(rptchart5);
                                break;
                        }
                    }
                });

                // create and show the alert dialog
                AlertDialog dialog = builder.create();
                // The chooser closes itself when an item is tapped, because setItems handles that.
                dialog.show();
            }
        });

        // Starts the invoice list activity with both dates and xqtype "0". Nothing is built here;
        // the list activity does the work.
        TextView butq1 = findViewById(R.id.butq1);
        butq1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent rptloin = new Intent(getApplicationContext(), Qinvoice1List.class);
                rptloin.putExtra("xdatafrom", fromButton.getText());
                rptloin.putExtra("xdatato", endDateButton.getText());
                rptloin.putExtra("xqtype", "0");
                startActivity(rptloin);

            }
        });
        // Same list activity with xqtype "1", which sales sub-menu item 1 also uses.
        TextView butq2 = (TextView) findViewById(R.id.butq2);
        butq2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent rptloin = new Intent(getApplicationContext(), Qinvoice1List.class);
                rptloin.putExtra("xdatafrom", fromButton.getText());
                rptloin.putExtra("xdatato", endDateButton.getText());
                rptloin.putExtra("xqtype", "1");
                startActivity(rptloin);

            }
        });
        // Guarded by the same j1/p test as the chart menu. It builds report key "2", with a
        // quantity filter when qshowav is on.
        TextView butq3 = (TextView) findViewById(R.id.butq3);
        butq3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (MPOSStatic.j1 && MPOSStatic.p.substring(23, 24).equals("1")) {
                    showMessage(getResources().getString(R.string.txt23));
                    return;
                }
                try {

                    final ProgressDialog mDialog;
                    mDialog = android.app.ProgressDialog.show(QueryReportsMain.this, "تقرير", "جاري عرض التقرير ...يرجي الانتظار...", true);
                    new Thread() {
                        public void run() {
                            try {
                                File file;
                                String sysdata1 = "";
                                // The switch is read when the worker runs. When checked, only
                                // products with a positive quantity are included, through the
                                // filter text passed below.
                                if (qshowav.isChecked()) {
                                    sysdata1 = " where tbl_products_trn.product_quantity>0  ";
                                }
                                // The fifth argument carries the filter text, or empty text when
                                // the switch is off.
                                file = pdfTools.createPDF(getApplicationContext(), fromButton.getText().toString(),
                                        endDateButton.getText().toString(),"2",sysdata1);

                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                Uri uri;
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // check for Android N+
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    uri = FileProvider.getUriForFile(getApplicationContext(), "melveno.mis.melveno.fileProvider", file);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    // Add the following line to grant permission to third-party app
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                } else {
                                    uri = Uri.fromFile(file);
                                }

                                intent.setDataAndType(uri, "application/pdf");
                                startActivity(intent);
                            } catch (Exception e) {
                                // The stack trace is printed before the toast is posted to the UI
                                // thread.
                                e.printStackTrace();
                                runOnUiThread(() -> Toast.makeText(QueryReportsMain.this, failureText(e), Toast.LENGTH_LONG).show());
                            }
                            // Closes the progress dialog after either outcome.
                            mDialog.dismiss();
                        }
                    }.start();
                } catch (Exception e) {
                }

            }
        });
        // Uses the same guard and the same qshowav filter as butq3, with key "invbyg".
        TextView butq50 = (TextView) findViewById(R.id.butq50);
        butq50.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (MPOSStatic.j1 && MPOSStatic.p.substring(23, 24).equals("1")) {
                    showMessage(getResources().getString(R.string.txt23));
                    return;
                }
                try {

                    final ProgressDialog mDialog;
                    mDialog = android.app.ProgressDialog.show(QueryReportsMain.this, "تقرير", "جاري عرض التقرير ...يرجي الانتظار...", true);
                    new Thread() {
                        public void run() {
                            try {
                                File file;
                                String sysdata1 = "";
                                // Same filter text as butq3, so both stock reports respect one
                                // switch.
                                if (qshowav.isChecked()) {
                                    sysdata1 = " where tbl_products_trn.product_quantity>0  ";
                                }

                                file = pdfTools.createPDF(getApplicationContext(), fromButton.getText().toString(),
                                        endDateButton.getText().toString(), "invbyg", sysdata1);

                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                Uri uri;
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // check for Android N+
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    uri = FileProvider.getUriForFile(getApplicationContext(), "melveno.mis.melveno.fileProvider", file);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    // Add the following line to grant permission to third-party app
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                } else {
                                    uri = Uri.fromFile(file);
                                }

                                intent.setDataAndType(uri, "application/pdf");
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                runOnUiThread(() -> Toast.makeText(QueryReportsMain.this, failureText(e), Toast.LENGTH_LONG).show());
                            }
                            mDialog.dismiss();
                        }
                    }.start();
                } catch (Exception e) {
                }

            }
        });
        // Key "dg1" with no filter and no guard.
        TextView butq30 = (TextView) findViewById(R.id.butq30);
        butq30.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {

                    final ProgressDialog mDialog;
                    mDialog = android.app.ProgressDialog.show(QueryReportsMain.this, "تقرير", "جاري عرض التقرير ...يرجي الانتظار...", true);
                    new Thread() {
                        public void run() {
                            try {
                                File file;
                                String sysdata1 = "";
                                file = pdfTools.createPDF(getApplicationContext(), fromButton.getText().toString(),
                                        endDateButton.getText().toString(), "dg1", sysdata1);

                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                Uri uri;
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // check for Android N+
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    uri = FileProvider.getUriForFile(getApplicationContext(), "melveno.mis.melveno.fileProvider", file);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    // Add the following line to grant permission to third-party app
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                } else {
                                    uri = Uri.fromFile(file);
                                }

                                intent.setDataAndType(uri, "application/pdf");
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                runOnUiThread(() -> Toast.makeText(QueryReportsMain.this, failureText(e), Toast.LENGTH_LONG).show());
                            }
                            mDialog.dismiss();
                        }
                    }.start();
                } catch (Exception e) {
                }

            }
        });
        // Visible only when MPOSStatic.j0 is true, and removed from layout otherwise. When shown
        // it builds key "qpayorder1".
        TextView butqpayorder = findViewById(R.id.butqpayorder);
        if (MPOSStatic.j0) {
            butqpayorder.setVisibility(View.VISIBLE);
        } else {
            butqpayorder.setVisibility(View.GONE);
        }
        butqpayorder.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {

                    final ProgressDialog mDialog;
                    mDialog = android.app.ProgressDialog.show(QueryReportsMain.this, "تقرير", "جاري عرض التقرير ...يرجي الانتظار...", true);
                    new Thread() {
                        public void run() {
                            try {
                                File file;
                                String sysdata1 = "";
                                file = pdfTools.createPDF(getApplicationContext(), fromButton.getText().toString(),
                                        endDateButton.getText().toString(),"qpayorder1",sysdata1);

                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                Uri uri;
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // check for Android N+
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    uri = FileProvider.getUriForFile(getApplicationContext(), "melveno.mis.melveno.fileProvider", file);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    // Add the following line to grant permission to third-party app
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                } else {
                                    uri = Uri.fromFile(file);
                                }

                                intent.setDataAndType(uri, "application/pdf");
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                runOnUiThread(() -> Toast.makeText(QueryReportsMain.this, failureText(e), Toast.LENGTH_LONG).show());
                            }
                            mDialog.dismiss();
                        }
                    }.start();
                } catch (Exception e) {
                }

            }
        });
        // Follows the same j0 visibility rule as butqpayorder and builds "qexstore1".
        TextView butqexstore = findViewById(R.id.butqexstore);
        if (MPOSStatic.j0) {
            butqexstore.setVisibility(View.VISIBLE);
        } else {
            butqexstore.setVisibility(View.GONE);
        }
        butqexstore.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {

                    final ProgressDialog mDialog;
                    mDialog = android.app.ProgressDialog.show(QueryReportsMain.this, "تقرير", "جاري عرض التقرير ...يرجي الانتظار...", true);
                    new Thread() {
                        public void run() {
                            try {
                                File file;
                                String sysdata1 = "";
                                file = pdfTools.createPDF(getApplicationContext(), fromButton.getText().toString(),
                                        endDateButton.getText().toString(),"qexstore1",sysdata1);

                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                Uri uri;
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // check for Android N+
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    uri = FileProvider.getUriForFile(getApplicationContext(), "melveno.mis.melveno.fileProvider", file);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    // Add the following line to grant permission to third-party app
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                } else {
                                    uri = Uri.fromFile(file);
                                }

                                intent.setDataAndType(uri, "application/pdf");
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                runOnUiThread(() -> Toast.makeText(QueryReportsMain.this, failureText(e), Toast.LENGTH_LONG).show());
                            }
                            mDialog.dismiss();
                        }
                    }.start();
                } catch (Exception e) {
                }

            }
        });

        // Key "3" with an empty filter and no guard.
        TextView butq4 = (TextView) findViewById(R.id.butq4);
        butq4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {

                    final ProgressDialog mDialog;
                    mDialog = android.app.ProgressDialog.show(QueryReportsMain.this, "تقرير", "جاري عرض التقرير ...يرجي الانتظار...", true);
                    new Thread() {
                        public void run() {
                            try {
                                File file;
                                String sysdata1 = "";

                                file = pdfTools.createPDF(getApplicationContext(), fromButton.getText().toString(),
                                        endDateButton.getText().toString(),"3",sysdata1);

                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                Uri uri;
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // check for Android N+
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    uri = FileProvider.getUriForFile(getApplicationContext(), "melveno.mis.melveno.fileProvider", file);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    // Add the following line to grant permission to third-party app
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                } else {
                                    uri = Uri.fromFile(file);
                                }

                                intent.setDataAndType(uri, "application/pdf");
                                startActivity(intent);
                            } catch (Exception e) {
                                // device does not have a pdf viewer - let user know via toast for example
                                runOnUiThread(() -> Toast.makeText(QueryReportsMain.this, failureText(e), Toast.LENGTH_LONG).show());
                            }
                            mDialog.dismiss();
                        }
                    }.start();
                } catch (Exception e) {
                }

            }
        });

        // Key "v1" with no filter.
        TextView butq45 = (TextView) findViewById(R.id.butq45);
        butq45.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {

                    final ProgressDialog mDialog;
                    mDialog = android.app.ProgressDialog.show(QueryReportsMain.this, "تقرير", "جاري عرض التقرير ...يرجي الانتظار...", true);
                    new Thread() {
                        public void run() {
                            try {
                                File file;
                                String sysdata1 = "";

                                file = pdfTools.createPDF(getApplicationContext(), fromButton.getText().toString(),
                                        endDateButton.getText().toString(),"v1",sysdata1);

                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                Uri uri;
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // check for Android N+
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    uri = FileProvider.getUriForFile(getApplicationContext(), "melveno.mis.melveno.fileProvider", file);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    // Add the following line to grant permission to third-party app
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                } else {
                                    uri = Uri.fromFile(file);
                                }

                                intent.setDataAndType(uri, "application/pdf");
                                startActivity(intent);
                            } catch (Exception e) {
                                // device does not have a pdf viewer - let user know via toast for example
                                runOnUiThread(() -> Toast.makeText(QueryReportsMain.this, failureText(e), Toast.LENGTH_LONG).show());
                            }
                            mDialog.dismiss();
                        }
                    }.start();
                } catch (Exception e) {
                }

            }
        });
        // Key "t2", the same key purchases sub-menu item 1 sends through forwardToX.
        TextView butq42 = (TextView) findViewById(R.id.butq42);
        butq42.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {

                    final ProgressDialog mDialog;
                    mDialog = android.app.ProgressDialog.show(QueryReportsMain.this, "تقرير", "جاري عرض التقرير ...يرجي الانتظار...", true);
                    new Thread() {
                        public void run() {
                            try {
                                File file;
                                String sysdata1 = "";

                                file = pdfTools.createPDF(getApplicationContext(), fromButton.getText().toString(),
                                        endDateButton.getText().toString(),"t2",sysdata1);

                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                Uri uri;
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // check for Android N+
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    uri = FileProvider.getUriForFile(getApplicationContext(), "melveno.mis.melveno.fileProvider", file);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    // Add the following line to grant permission to third-party app
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                } else {
                                    uri = Uri.fromFile(file);
                                }

                                intent.setDataAndType(uri, "application/pdf");
                                startActivity(intent);
                            } catch (Exception e) {
                                // device does not have a pdf viewer - let user know via toast for example
                                runOnUiThread(() -> Toast.makeText(QueryReportsMain.this, failureText(e), Toast.LENGTH_LONG).show());
                            }
                            mDialog.dismiss();
                        }
                    }.start();
                } catch (Exception e) {
                }

            }
        });
        // Key "20", which sales sub-menu item 2 also uses.
        TextView butq20 = (TextView) findViewById(R.id.butq20);
        butq20.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {

                    final ProgressDialog mDialog;
                    mDialog = android.app.ProgressDialog.show(QueryReportsMain.this, "تقرير", "جاري عرض التقرير ...يرجي الانتظار...", true);
                    new Thread() {
                        public void run() {
                            try {
                                File file;
                                String sysdata1 = "";

                                file = pdfTools.createPDF(getApplicationContext(), fromButton.getText().toString(),
                                        endDateButton.getText().toString(),"20",sysdata1);

                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                Uri uri;
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // check for Android N+
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    uri = FileProvider.getUriForFile(getApplicationContext(), "melveno.mis.melveno.fileProvider", file);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    // Add the following line to grant permission to third-party app
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                } else {
                                    uri = Uri.fromFile(file);
                                }

                                intent.setDataAndType(uri, "application/pdf");
                                startActivity(intent);
                            } catch (Exception e) {
                                // device does not have a pdf viewer - let user know via toast for example
                                runOnUiThread(() -> Toast.makeText(QueryReportsMain.this, failureText(e), Toast.LENGTH_LONG).show());
                            }
                            mDialog.dismiss();
                        }
                    }.start();
                } catch (Exception e) {
                }

            }
        });
        // Key "t3", also reached from purchases sub-menu item 2.
        TextView butq43 = (TextView) findViewById(R.id.butq43);
        butq43.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {

                    final ProgressDialog mDialog;
                    mDialog = android.app.ProgressDialog.show(QueryReportsMain.this, "تقرير", "جاري عرض التقرير ...يرجي الانتظار...", true);
                    new Thread() {
                        public void run() {
                            try {
                                File file;
                                String sysdata1 = "";

                                file = pdfTools.createPDF(getApplicationContext(), fromButton.getText().toString(),
                                        endDateButton.getText().toString(),"t3",sysdata1);

                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                Uri uri;
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // check for Android N+
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    uri = FileProvider.getUriForFile(getApplicationContext(), "melveno.mis.melveno.fileProvider", file);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    // Add the following line to grant permission to third-party app
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                } else {
                                    uri = Uri.fromFile(file);
                                }

                                intent.setDataAndType(uri, "application/pdf");
                                startActivity(intent);
                            } catch (Exception e) {
                                // device does not have a pdf viewer - let user know via toast for example
                                runOnUiThread(() -> Toast.makeText(QueryReportsMain.this, failureText(e), Toast.LENGTH_LONG).show());
                            }
                            mDialog.dismiss();
                        }
                    }.start();
                } catch (Exception e) {
                }

            }
        });
        // Hidden when V0, read from the tax settings above, is true. Otherwise it builds key
        // "tax1".
        TextView butqt1 = (TextView) findViewById(R.id.butqt1);
        if(MPOSStatic.V0) {
            butqt1.setVisibility(View.GONE);
        }
        butqt1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    final ProgressDialog mDialog;
                    mDialog = android.app.ProgressDialog.show(QueryReportsMain.this, "تقرير", "جاري عرض التقرير ...يرجي الانتظار...", true);
                    new Thread() {
                        public void run() {
                            try {
                                File file;
                                String sysdata1 = "";

                                file = pdfTools.createPDF(getApplicationContext(), fromButton.getText().toString(),
                                        endDateButton.getText().toString(),"tax1",sysdata1);

                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                Uri uri;
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // check for Android N+
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    uri = FileProvider.getUriForFile(getApplicationContext(), "melveno.mis.melveno.fileProvider", file);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    // Add the following line to grant permission to third-party app
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                } else {
                                    uri = Uri.fromFile(file);
                                }

                                intent.setDataAndType(uri, "application/pdf");
                                startActivity(intent);
                            } catch (Exception e) {
                                // device does not have a pdf viewer - let user know via toast for example
                                runOnUiThread(() -> Toast.makeText(QueryReportsMain.this, failureText(e), Toast.LENGTH_LONG).show());
                            }
                            mDialog.dismiss();
                        }
                    }.start();
                } catch (Exception e) {
                }

            }
        });
        // Key "c6" with no filter.
        TextView butq22 = (TextView) findViewById(R.id.butq22);
        butq22.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    final ProgressDialog mDialog;
                    mDialog = android.app.ProgressDialog.show(QueryReportsMain.this, "تقرير", "جاري عرض التقرير ...يرجي الانتظار...", true);
                    new Thread() {
                        public void run() {
                            try {
                                File file;
                                String sysdata1 = "";

                                file = pdfTools.createPDF(getApplicationContext(), fromButton.getText().toString(),
                                        endDateButton.getText().toString(),"c6",sysdata1);

                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                Uri uri;
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // check for Android N+
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    uri = FileProvider.getUriForFile(getApplicationContext(), "melveno.mis.melveno.fileProvider", file);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    // Add the following line to grant permission to third-party app
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                } else {
                                    uri = Uri.fromFile(file);
                                }

                                intent.setDataAndType(uri, "application/pdf");
                                startActivity(intent);
                            } catch (Exception e) {
                                // device does not have a pdf viewer - let user know via toast for example
                                runOnUiThread(() -> Toast.makeText(QueryReportsMain.this, failureText(e), Toast.LENGTH_LONG).show());
                            }
                            mDialog.dismiss();
                        }
                    }.start();
                } catch (Exception e) {
                }

            }
        });
        // Key "s6" with no filter.
        TextView butq23 = (TextView) findViewById(R.id.butq23);
        butq23.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    final ProgressDialog mDialog;
                    mDialog = android.app.ProgressDialog.show(QueryReportsMain.this, "تقرير", "جاري عرض التقرير ...يرجي الانتظار...", true);
                    new Thread() {
                        public void run() {
                            try {
                                File file;
                                String sysdata1 = "";

                                file = pdfTools.createPDF(getApplicationContext(), fromButton.getText().toString(),
                                        endDateButton.getText().toString(),"s6",sysdata1);

                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                Uri uri;
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // check for Android N+
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    uri = FileProvider.getUriForFile(getApplicationContext(), "melveno.mis.melveno.fileProvider", file);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    // Add the following line to grant permission to third-party app
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                } else {
                                    uri = Uri.fromFile(file);
                                }

                                intent.setDataAndType(uri, "application/pdf");
                                startActivity(intent);
                            } catch (Exception e) {
                                // device does not have a pdf viewer - let user know via toast for example
                                runOnUiThread(() -> Toast.makeText(QueryReportsMain.this, failureText(e), Toast.LENGTH_LONG).show());
                            }
                            mDialog.dismiss();
                        }
                    }.start();
                } catch (Exception e) {
                }

            }
        });
        // Key "r1", with no guard. Its counterpart butqr1p is guarded.
        TextView butqr1 = (TextView) findViewById(R.id.butqr1);
        butqr1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    final ProgressDialog mDialog;
                    mDialog = android.app.ProgressDialog.show(QueryReportsMain.this, "تقرير", "جاري عرض التقرير ...يرجي الانتظار...", true);
                    new Thread() {
                        public void run() {
                            try {
                                File file;
                                String sysdata1 = "";

                                file = pdfTools.createPDF(getApplicationContext(), fromButton.getText().toString(),
                                        endDateButton.getText().toString(),"r1",sysdata1);

                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                Uri uri;
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // check for Android N+
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    uri = FileProvider.getUriForFile(getApplicationContext(), "melveno.mis.melveno.fileProvider", file);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    // Add the following line to grant permission to third-party app
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                } else {
                                    uri = Uri.fromFile(file);
                                }

                                intent.setDataAndType(uri, "application/pdf");
                                startActivity(intent);
                            } catch (Exception e) {
                                // device does not have a pdf viewer - let user know via toast for example
                                runOnUiThread(() -> Toast.makeText(QueryReportsMain.this, failureText(e), Toast.LENGTH_LONG).show());
                            }
                            mDialog.dismiss();
                        }
                    }.start();
                } catch (Exception e) {
                }

            }
        });
        // Hidden when MPOSStatic.systemCountryCode, trimmed, equals "6". Otherwise it builds key
        // "sdel1".
        TextView butqdel1 = (TextView) findViewById(R.id.butqdel1);
        if(MPOSStatic.systemCountryCode.trim().equals("6")) {
            butqdel1.setVisibility(View.GONE);
        }
        butqdel1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    final ProgressDialog mDialog;
                    mDialog = android.app.ProgressDialog.show(QueryReportsMain.this, "تقرير", "جاري عرض التقرير ...يرجي الانتظار...", true);
                    new Thread() {
                        public void run() {
                            try {
                                File file;
                                String sysdata1 = "";

                                file = pdfTools.createPDF(getApplicationContext(), fromButton.getText().toString(),
                                        endDateButton.getText().toString(),"sdel1",sysdata1);

                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                Uri uri;
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // check for Android N+
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    uri = FileProvider.getUriForFile(getApplicationContext(), "melveno.mis.melveno.fileProvider", file);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    // Add the following line to grant permission to third-party app
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                } else {
                                    uri = Uri.fromFile(file);
                                }

                                intent.setDataAndType(uri, "application/pdf");
                                startActivity(intent);
                            } catch (Exception e) {
                                // device does not have a pdf viewer - let user know via toast for example
                                runOnUiThread(() -> Toast.makeText(QueryReportsMain.this, failureText(e), Toast.LENGTH_LONG).show());
                            }
                            mDialog.dismiss();
                        }
                    }.start();
                } catch (Exception e) {
                }

            }
        });
        // Guarded by the j1/p test, then builds key "r1p".
        TextView butqr1p = (TextView) findViewById(R.id.butqr1p);
        butqr1p.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (MPOSStatic.j1 && MPOSStatic.p.substring(23, 24).equals("1")) {
                    showMessage(getResources().getString(R.string.txt23));
                    return;
                }
                try {
                    final ProgressDialog mDialog;
                    mDialog = android.app.ProgressDialog.show(QueryReportsMain.this, "تقرير", "جاري عرض التقرير ...يرجي الانتظار...", true);
                    new Thread() {
                        public void run() {
                            try {
                                File file;
                                String sysdata1 = "";

                                file = pdfTools.createPDF(getApplicationContext(), fromButton.getText().toString(),
                                        endDateButton.getText().toString(),"r1p",sysdata1);

                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                Uri uri;
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // check for Android N+
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    uri = FileProvider.getUriForFile(getApplicationContext(), "melveno.mis.melveno.fileProvider", file);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    // Add the following line to grant permission to third-party app
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                } else {
                                    uri = Uri.fromFile(file);
                                }

                                intent.setDataAndType(uri, "application/pdf");
                                startActivity(intent);
                            } catch (Exception e) {
                                // device does not have a pdf viewer - let user know via toast for example
                                runOnUiThread(() -> Toast.makeText(QueryReportsMain.this, failureText(e), Toast.LENGTH_LONG).show());
                            }
                            mDialog.dismiss();
                        }
                    }.start();
                } catch (Exception e) {
                }

            }
        });
        // Uses the same country-code hiding as butqdel1 and the j1/p guard, then builds "pdel1".
        TextView butqdel2 = (TextView) findViewById(R.id.butqdel2);
        if(MPOSStatic.systemCountryCode.trim().equals("6")) {
            butqdel2.setVisibility(View.GONE);
        }
        butqdel2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (MPOSStatic.j1 && MPOSStatic.p.substring(23, 24).equals("1")) {
                    showMessage(getResources().getString(R.string.txt23));
                    return;
                }
                try {
                    final ProgressDialog mDialog;
                    mDialog = android.app.ProgressDialog.show(QueryReportsMain.this, "تقرير", "جاري عرض التقرير ...يرجي الانتظار...", true);
                    new Thread() {
                        public void run() {
                            try {
                                File file;
                                String sysdata1 = "";

                                file = pdfTools.createPDF(getApplicationContext(), fromButton.getText().toString(),
                                        endDateButton.getText().toString(),"pdel1",sysdata1);

                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                Uri uri;
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // check for Android N+
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    uri = FileProvider.getUriForFile(getApplicationContext(), "melveno.mis.melveno.fileProvider", file);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    // Add the following line to grant permission to third-party app
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                } else {
                                    uri = Uri.fromFile(file);
                                }

                                intent.setDataAndType(uri, "application/pdf");
                                startActivity(intent);
                            } catch (Exception e) {
                                // device does not have a pdf viewer - let user know via toast for example
                                runOnUiThread(() -> Toast.makeText(QueryReportsMain.this, failureText(e), Toast.LENGTH_LONG).show());
                            }
                            mDialog.dismiss();
                        }
                    }.start();
                } catch (Exception e) {
                }

            }
        });
        // Guarded, then opens the purchase list activity Qinvoice1Listp with xqtype "0" instead of
        // building a PDF.
        TextView butqpu4 = (TextView) findViewById(R.id.butqpu4);
        butqpu4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (MPOSStatic.j1 && MPOSStatic.p.substring(23, 24).equals("1")) {
                    showMessage(getResources().getString(R.string.txt23));
                    return;
                }
                Intent rptloin = new Intent(getApplicationContext(), Qinvoice1Listp.class);
                rptloin.putExtra("xdatafrom", fromButton.getText());
                rptloin.putExtra("xdatato", endDateButton.getText());
                rptloin.putExtra("xqtype", "0");
                startActivity(rptloin);

            }
        });
        // Guarded, then builds key "puo1".
        TextView butqpuo1 = (TextView) findViewById(R.id.butqpuo1);
        butqpuo1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (MPOSStatic.j1 && MPOSStatic.p.substring(23, 24).equals("1")) {
                    showMessage(getResources().getString(R.string.txt23));
                    return;
                }
                try {
                    final ProgressDialog mDialog;
                    mDialog = android.app.ProgressDialog.show(QueryReportsMain.this, "تقرير", "جاري عرض التقرير ...يرجي الانتظار...", true);
                    new Thread() {
                        public void run() {
                            try {
                                File file;
                                String sysdata1 = "";

                                file = pdfTools.createPDF(getApplicationContext(), fromButton.getText().toString(),
                                        endDateButton.getText().toString(),"puo1",sysdata1);

                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                Uri uri;
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // check for Android N+
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    uri = FileProvider.getUriForFile(getApplicationContext(), "melveno.mis.melveno.fileProvider", file);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    // Add the following line to grant permission to third-party app
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                } else {
                                    uri = Uri.fromFile(file);
                                }

                                intent.setDataAndType(uri, "application/pdf");
                                startActivity(intent);
                            } catch (Exception e) {
                                // device does not have a pdf viewer - let user know via toast for example
                                runOnUiThread(() -> Toast.makeText(QueryReportsMain.this, failureText(e), Toast.LENGTH_LONG).show());
                            }
                            mDialog.dismiss();
                        }
                    }.start();
                } catch (Exception e) {
                }

            }
        });

        // Opens the sales sub-menu. Most items forward a fixed key to showPdfReport. Item 1 opens
        // a list, item 3 asks for a group, and item 10 exports a spreadsheet.
        TextView butq5 = (TextView) findViewById(R.id.butq5);
        butq5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(QueryReportsMain.this);
                builder.setTitle("تقارير المبيعات");
                // Eleven labels; each position is the case number in the switch below.
                String[] types = {"تقرير المبيعات", "تقرير بالمبيعات حسب الصنف", "تقرير بالمبيعات حسب التصنيف", "تقرير بالمبيعات لتصنيف","تقرير بالمبيعات النقد "
                        ,"تقرير بالمبيعات الاجل ","تقرير بالمبيعات (بطاقه) ","تقرير بالمبيعات (شيك) ","تقرير بالمبيعات (الكل) "
                        ,"تقرير بالمبيعات حسب العميل","تقرير بالمبيعات اكسل  "};

                builder.setItems(types, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Cases 0, 2 and 4 to 9 go through forwardToX with keys "4", "20",
                        // "salec1", "saled1", "salecard1", "salecheck1", "saleall" and "sbycus".
                        switch (which) {
                            case 0:
                                forwardToX(QueryReportsMain.this,"4");
                                break;
                            case 1:
                                // Same target as butq2: the invoice list with xqtype "1".
                                Intent rptloin = new Intent(getApplicationContext(), Qinvoice1List.class);
                                rptloin.putExtra("xdatafrom", fromButton.getText());
                                rptloin.putExtra("xdatato", endDateButton.getText());
                                rptloin.putExtra("xqtype", "1");
                                startActivity(rptloin);
                                break;
                            case 2:
                                forwardToX(QueryReportsMain.this,"20");
                                break;
                            case 3:
                                try {

                                    // Reset before showing, so a group picked for an earlier
                                    // report is not reused silently.
                                    groupIndex = -1;
                                    groupInput.setText("");
                                    try {

                                        // Replaces any show listener set by another group report.
                                        // Only the listener installed last runs when the dialog
                                        // appears.
                                        groupDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                                            @Override
                                            public void onShow(final DialogInterface dialog) {

                                                // getButton returns a button only after the dialog
                                                // is shown, which is why the handler is attached
                                                // inside onShow.
                                                Button b = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                                                b.setOnClickListener(new View.OnClickListener() {

                                                    @Override
                                                    public void onClick(View view) {
                                                        // Dismissed first. An index still at -1, meaning
                                                        // nothing was picked from the list, ends here
                                                        // without a report.
                                                        dialog.dismiss();
                                                        if (groupIndex == -1) {
                                                            return;
                                                        }

                                                        final ProgressDialog mDialog;
                                                        mDialog = android.app.ProgressDialog.show(QueryReportsMain.this, "تقرير", "جاري عرض التقرير ...يرجي الانتظار...", true);
                                                        new Thread() {
                                                            public void run() {
                                                                try {
                                                                    File file;
                                                                    // The group code is appended to the key. For
                                                                    // example, code 12 gives "gsale12", with an empty
                                                                    // filter.
                                                                    file = pdfTools.createPDF(getApplicationContext(), fromButton.getText().toString(),
                                                                            endDateButton.getText().toString(),"gsale"
                                                                                    + (groupCodes[groupIndex]), "");

                                                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                                                    Uri uri;
                                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                                    // check for Android N+
                                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                                        uri = FileProvider.getUriForFile(getApplicationContext(), "melveno.mis.melveno.fileProvider", file);
                                                                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                                                        // Add the following line to grant permission to third-party app
                                                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                                    } else {
                                                                        uri = Uri.fromFile(file);
                                                                    }

                                                                    intent.setDataAndType(uri, "application/pdf");
                                                                    startActivity(intent);
                                                                } catch (Exception e) {
                                                                    // device does not have a pdf viewer - let user know via toast for example
                                                                    runOnUiThread(() -> Toast.makeText(QueryReportsMain.this, failureText(e), Toast.LENGTH_LONG).show());
                                                                }
                                                                mDialog.dismiss();
                                                            }
                                                        }.start();
                                                    }
                                                });

                                                // The negative button only closes the dialog;
                                                // groupIndex keeps whatever value it has.
                                                Button c = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                                                c.setOnClickListener(new View.OnClickListener() {

                                                    @Override
                                                    public void onClick(View view) {
                                                        dialog.dismiss();

                                                    }

                                                });
                                            }
                                        });
                                        // Showing the dialog triggers the listener installed just
                                        // above it.
                                        groupDialog.show();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                } catch (Exception ex) {
                                }
                                break;
                            case 4:
                                // The two literals join to "salec1" before the call.
                                forwardToX(QueryReportsMain.this,"salec"+"1");
                                break;
                            case 5:
                                forwardToX(QueryReportsMain.this,"saled"+"1");
                                break;
                            case 6:
                                forwardToX(QueryReportsMain.this,"salecard"+"1");
                                break;
                            case 7:
                                forwardToX(QueryReportsMain.this,"salecheck"+"1");
                                break;
                            case 8:
                                forwardToX(QueryReportsMain.this,"saleall");
                                break;
                            case 9:
                                forwardToX(QueryReportsMain.this,"sbycus");
                                break;
                            case 10:
                                // Item 10 exports sales invoices to a spreadsheet by calling
                                // SQLiteToExcelx directly from the click, with no progress dialog.
                                MPOSSQLiteToExcel sd = new MPOSSQLiteToExcel();
                                String MPOSfileName = "MicroPOS";
                                // The default folder is MicroPOS under external storage. On
                                // Android 10 and later it is replaced by the same folder name
                                // under the app's external files directory.
                                File xlx = Environment.getExternalStorageDirectory();
                                String exceldir = xlx.getAbsolutePath() + '/' + MPOSfileName + '/';
                                // on Android 10 and above use the app-specific external directory
                                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                                    // The app-specific directory from getExternalFilesDir needs no
                                    // storage permission to write.
                                    exceldir = getApplicationContext().getExternalFilesDir(null) + "/" + MPOSfileName + "/";
                                }
                                Context applicationContext = getApplicationContext();
                                QueryReportsMain.getDatabaseHelper(QueryReportsMain.this);

                                // One row per invoice_no. Types '0', '1', '4' and '5' get a label,
                                // and any other type gives null. The total is the sum of price
                                // times quantity, plus tax, minus discount, rounded to 3 places:
                                // price 2.5, quantity 4, tax 1.5 and discount 0.5 give 11.0.
                                sd.SQLiteToExcelx(applicationContext, DatabaseHelper.DB_NAME, exceldir,
                                        "SELECT                                invoice_date,                               invoice_time,                               invoice_no,                               (case when invoice_type='0' then 'نقدا' when invoice_type='1' then 'اجل' when invoice_type='4' then 'بطاقه' when invoice_type='5' then 'شيك' end) as type,                            (select COALESCE(customername,0) from tbl_customers_mst where tbl_customers_mst.customerid=tbl_invoice_mst.customerid  ) as customer_name,                               ( round((COALESCE(sum(tax),0)  ) ,3 )) as tax ,                               (round ( (sum (tbl_invoice_mst.product_price * tbl_invoice_mst.product_quantity )+(COALESCE(sum(tax),0)))  -(COALESCE(sum(discount),0)),3)) as total                          FROM tbl_invoice_mst where   strftime('%Y/%m/%d', invoice_date)  >=  ('"
                                                + fromButton.getText().toString()
                                                + "') and strftime('%Y/%m/%d', invoice_date)<= ('"
                                                + endDateButton.getText().toString()
                                                + "') group by invoice_no order by invoice_date,invoice_time",
                                        "MPOSSaleRPT_" + fromButton.getText().toString().replace("/", "") + "_" + endDateButton.getText().toString().replace("/", "") + ".xls"
                                );
                                // The toast appears as soon as SQLiteToExcelx returns.
                                android.widget.Toast.makeText(getApplicationContext(), "جاري معالجة الملف ...يرجي الانتظار", android.widget.Toast.LENGTH_LONG).show();
                                break;
                        }
                    }
                });

                // create and show the alert dialog
                AlertDialog dialog = builder.create();
                dialog.show();

            }
        });
        // Key "credit1" with no filter. Here the FileProvider URI is taken with the activity as
        // context rather than the application context.
        TextView butq40 = (TextView) findViewById(R.id.butq40);
        butq40.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                try {
                    final ProgressDialog mDialog;
                    mDialog = android.app.ProgressDialog.show(QueryReportsMain.this, "تقرير", "جاري عرض التقرير ...يرجي الانتظار...", true);


                    new Thread() {
                        public void run() {
                            try {
                                File file;
                                String sysdata1 = "";

                                file = pdfTools.createPDF(getApplicationContext(), fromButton.getText().toString(),
                                        endDateButton.getText().toString(),"credit1",sysdata1);

                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                Uri uri;
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // check for Android N+
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    uri = FileProvider.getUriForFile(QueryReportsMain.this, "melveno.mis.melveno.fileProvider", file);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    // Add the following line to grant permission to third-party app
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                } else {
                                    uri = Uri.fromFile(file);
                                }

                                intent.setDataAndType(uri, "application/pdf");
                                startActivity(intent);
                            } catch (Exception e) {
                                // device does not have a pdf viewer - let user know via toast for example
                                runOnUiThread(() -> Toast.makeText(QueryReportsMain.this, failureText(e), Toast.LENGTH_LONG).show());
                            }
                            mDialog.dismiss();
                        }
                    }.start();
                } catch (Exception e) {
                }

            }
        });
        // Key "credits1", built the same way as butq40.
        TextView butq44 = (TextView) findViewById(R.id.butq44);
        butq44.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                try {
                    final ProgressDialog mDialog;
                    mDialog = android.app.ProgressDialog.show(QueryReportsMain.this, "تقرير", "جاري عرض التقرير ...يرجي الانتظار...", true);


                    new Thread() {
                        public void run() {
                            try {
                                File file;
                                String sysdata1 = "";

                                file = pdfTools.createPDF(getApplicationContext(), fromButton.getText().toString(),
                                        endDateButton.getText().toString(),"credits1",sysdata1);

                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                Uri uri;
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // check for Android N+
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    uri = FileProvider.getUriForFile(QueryReportsMain.this, "melveno.mis.melveno.fileProvider", file);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    // Add the following line to grant permission to third-party app
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                } else {
                                    uri = Uri.fromFile(file);
                                }

                                intent.setDataAndType(uri, "application/pdf");
                                startActivity(intent);
                            } catch (Exception e) {
                                // device does not have a pdf viewer - let user know via toast for example
                                runOnUiThread(() -> Toast.makeText(QueryReportsMain.this, failureText(e), Toast.LENGTH_LONG).show());
                            }
                            mDialog.dismiss();
                        }
                    }.start();
                } catch (Exception e) {
                }

            }
        });
        // Guarded, then opens the purchases sub-menu of ten items.
        TextView butqpu5 = (TextView) findViewById(R.id.butqpu5);
        butqpu5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (MPOSStatic.j1 && MPOSStatic.p.substring(23, 24).equals("1")) {
                    showMessage(getResources().getString(R.string.txt23));
                    return;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(QueryReportsMain.this);
                builder.setTitle("تقارير المشتريات");
                String[] types = {"تقرير المشتريات", "تقرير بالمشتريات حسب الصنف", "تقرير بالمشتريات حسب التصنيف",
                        "تقرير بالمشتريات النقد"
                        ,"تقرير بالمشتريات الاجل "
                        ,"تقرير بالمشتريات (بطاقه) "
                        ,"تقرير بالمشتريات (شيك) "
                        ,"تقرير بالمشتريات (الكل) "
                        ,"تقرير بالمشتريات حسب المورد"
                        ,"تقرير بالمشتريات اكسل "};

                builder.setItems(types, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Cases 0 to 8 send "pu4", "t2", "t3", "puc1", "pud1", "pucard1",
                        // "pucheck1", "puall" and "sbypusu". Case 9 exports a spreadsheet.
                        switch (which) {
                            case 0:
                                forwardToX(QueryReportsMain.this,"pu4");
                                break;
                            case 1:
                                forwardToX(QueryReportsMain.this,"t2");
                                break;
                            case 2:
                                forwardToX(QueryReportsMain.this,"t3");
                                break;
                            case 3:
                                forwardToX(QueryReportsMain.this,"puc1");
                                break;
                            case 4:
                                forwardToX(QueryReportsMain.this,"pud1");
                                break;
                            case 5:
                                forwardToX(QueryReportsMain.this,"pucard1");
                                break;
                            case 6:
                                forwardToX(QueryReportsMain.this,"pucheck1");
                                break;
                            case 7:
                                forwardToX(QueryReportsMain.this,"puall");
                                break;
                            case 8:
                                forwardToX(QueryReportsMain.this,"sbypusu");
                                break;
                            case 9:
                                // Exports purchases to a spreadsheet with the same folder choice
                                // as the sales export.
                                MPOSSQLiteToExcel sd = new MPOSSQLiteToExcel();
                                String MPOSfileName = "MicroPOS";
                                File xlx = Environment.getExternalStorageDirectory();
                                String exceldir = xlx.getAbsolutePath() + '/' + MPOSfileName + '/';
                                // on Android 10 and above use the app-specific external directory
                                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                                    exceldir = getApplicationContext().getExternalFilesDir(null) + "/" + MPOSfileName + "/";
                                }
                                Context applicationContext = getApplicationContext();
                                QueryReportsMain.getDatabaseHelper(QueryReportsMain.this);

                                // Same layout as the sales export, but on tbl_purchases_mst, with
                                // supplier names. The file is named MPOSPurchRPT_ followed by both
                                // dates with their slashes removed.
                                sd.SQLiteToExcelx(applicationContext, DatabaseHelper.DB_NAME, exceldir,
                                        "SELECT                                invoice_date,                               invoice_time,                               invoice_no,                               (case when invoice_type='0' then 'نقدا' when invoice_type='1' then 'اجل' when invoice_type='4' then 'بطاقه' when invoice_type='5' then 'شيك' end) as type,                            (select COALESCE(suppliername,0) from tbl_supplier_mst where tbl_supplier_mst.supplierid=tbl_purchases_mst.supplierid  ) as supplier_name,                               ( round((COALESCE(sum(tax),0)  ) ,3 )) as tax ,                               (round ( (sum (tbl_purchases_mst.product_price * tbl_purchases_mst.product_quantity )+(COALESCE(sum(tax),0)))  -(COALESCE(sum(discount),0)),3)) as total                          FROM tbl_purchases_mst where   strftime('%Y/%m/%d', invoice_date)  >=  ('"
                                                + fromButton.getText().toString()
                                                + "') and strftime('%Y/%m/%d', invoice_date)<= ('"
                                                + endDateButton.getText().toString()
                                                + "') group by invoice_no order by invoice_date,invoice_time",
                                        "MPOSPurchRPT_" + fromButton.getText().toString().replace("/", "") + "_" + endDateButton.getText().toString().replace("/", "") + ".xls"
                                );
                                android.widget.Toast.makeText(getApplicationContext(), "جاري معالجة الملف ...يرجي الانتظار", android.widget.Toast.LENGTH_LONG).show();
                                break;
                        }
                    }
                });

                // create and show the alert dialog
                AlertDialog dialog = builder.create();
                dialog.show();

            }
        });
        // Offers three payment methods and forwards "creditcash", "creditcard" or "creditcheck".
        TextView butcck1 = (TextView) findViewById(R.id.butcck1);
        butcck1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(QueryReportsMain.this);
                builder.setTitle("تقرير بحركه السداد للعملاء حسب طريقه الدفع");
                String[] types = {"نقدا", "بطاقه", "شيك"};

                builder.setItems(types, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // which is the tapped row, 0 to 2, in the order of the types array.
                        switch (which) {

                            case 0:
                                forwardToX(QueryReportsMain.this,"creditcash");

                                break;
                            case 1:
                                forwardToX(QueryReportsMain.this,"creditcard");
                                break;
                            case 2:
                                forwardToX(QueryReportsMain.this,"creditcheck");
                                break;

                        }
                    }
                });

                // create and show the alert dialog
                AlertDialog dialog = builder.create();
                dialog.show();

            }
        });
        // The same three methods, with keys that end in "s": "creditcashs", "creditcards" and
        // "creditchecks".
        TextView butscck1 = (TextView) findViewById(R.id.butscck1);
        butscck1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(QueryReportsMain.this);
                builder.setTitle("تقرير بحركه السداد للموردين حسب طريقه الدفع");
                String[] types = {"نقدا", "بطاقه", "شيك"};

                builder.setItems(types, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        switch (which) {

                            case 0:
                                forwardToX(QueryReportsMain.this,"creditcashs");

                                break;
                            case 1:
                                forwardToX(QueryReportsMain.this,"creditcards");
                                break;
                            case 2:
                                forwardToX(QueryReportsMain.this,"creditchecks");
                                break;

                        }
                    }
                });

                // create and show the alert dialog
                AlertDialog dialog = builder.create();
                dialog.show();

            }
        });
        // Guarded, then forwards "shopt".
        TextView butshoptotal = (TextView) findViewById(R.id.butshoptotal);
        butshoptotal.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (MPOSStatic.j1 && MPOSStatic.p.substring(23, 24).equals("1")) {
                    showMessage(getResources().getString(R.string.txt23));
                    return;
                }
                forwardToX(QueryReportsMain.this,"shopt");
            }
        });
        // Guarded, then forwards "zkaht".
        TextView butzkahtotal = (TextView) findViewById(R.id.butzkahtotal);
        butzkahtotal.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (MPOSStatic.j1 && MPOSStatic.p.substring(23, 24).equals("1")) {
                    showMessage(getResources().getString(R.string.txt23));
                    return;
                }
                forwardToX(QueryReportsMain.this,"zkaht");
            }
        });
        // Guarded, then forwards "taxtot".
        TextView buttaxtotal = (TextView) findViewById(R.id.buttaxtotal);
        buttaxtotal.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (MPOSStatic.j1 && MPOSStatic.p.substring(23, 24).equals("1")) {
                    showMessage(getResources().getString(R.string.txt23));
                    return;
                }
                forwardToX(QueryReportsMain.this,"taxtot");
            }
        });
        // Guarded, then forwards "taxtotr".
        TextView buttaxtotalr = (TextView) findViewById(R.id.buttaxtotalr);
        buttaxtotalr.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (MPOSStatic.j1 && MPOSStatic.p.substring(23, 24).equals("1")) {
                    showMessage(getResources().getString(R.string.txt23));
                    return;
                }
                forwardToX(QueryReportsMain.this,"taxtotr");
            }
        });
        // Guarded, then opens the five-item profit sub-menu.
        TextView butq8 = (TextView) findViewById(R.id.butq8);
        butq8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (MPOSStatic.j1 && MPOSStatic.p.substring(23, 24).equals("1")) {
                    showMessage(getResources().getString(R.string.txt23));
                    return;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(QueryReportsMain.this);
                builder.setTitle("تقارير الارباح");
                String[] types = {"تقرير بالارباح حسب الصنف","تقرير بالمبيعات والارباح- إجمالي","تقرير بالارباح حسب رقم الفاتورة"
                        ,"تقرير بالارباح حسب العميل","تقرير بالارباح لتصنيف "};
                builder.setItems(types, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cases 0 to 3 forward "8", "8a", "pro1" and "pro2". Case 4 asks for a
                        // group first.
                        switch (which) {
                            case 0:
                                 forwardToX(QueryReportsMain.this,"8");
                                break;
                            case 1:
                                forwardToX(QueryReportsMain.this,"8a");
                                break;
                            case 2:
                                // this check never blocks the report
                                if (!(MPOSStatic.h2 || true)) {
                                    showMessage(getResources().getString(R.string.txt28));
                                    return;
                                }
                                forwardToX(QueryReportsMain.this,"pro1");
                                break;
                            case 3:
                                // this check never blocks the report
                                if (!(MPOSStatic.h2 || true)) {
                                    showMessage(getResources().getString(R.string.txt28));
                                    return;
                                }
                                forwardToX(QueryReportsMain.this,"pro2");
                                break;
                            case 4:
                                try {

                                    // Clears the shared group choice before the dialog opens, as
                                    // the sales group report does.
                                    groupIndex = -1;
                                    groupInput.setText("");
                                    try {

                                        // This listener replaces the one the sales group report
                                        // installed on the same dialog.
                                        groupDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                                            @Override
                                            public void onShow(final DialogInterface dialog) {

                                                Button b = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                                                b.setOnClickListener(new View.OnClickListener() {

                                                    @Override
                                                    public void onClick(View view) {
                                                        dialog.dismiss();
                                                        // Without a picked group, the dialog just closes.
                                                        if (groupIndex == -1) {
                                                            return;
                                                        }

                                                        final ProgressDialog mDialog;
                                                        mDialog = android.app.ProgressDialog.show(QueryReportsMain.this, "تقرير", "جاري عرض التقرير ...يرجي الانتظار...", true);
                                                        new Thread() {
                                                            public void run() {
                                                                try {
                                                                    File file;
                                                                    // The group code is appended to "grev". For example,
                                                                    // code 12 gives "grev12".
                                                                    file = pdfTools.createPDF(getApplicationContext(), fromButton.getText().toString(),
                                                                            endDateButton.getText().toString(),"grev"
                                                                                    + (groupCodes[groupIndex]), "");

                                                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                                                    Uri uri;
                                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                                    // check for Android N+
                                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                                        uri = FileProvider.getUriForFile(getApplicationContext(), "melveno.mis.melveno.fileProvider", file);
                                                                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                                                        // Add the following line to grant permission to third-party app
                                                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                                    } else {
                                                                        uri = Uri.fromFile(file);
                                                                    }

                                                                    intent.setDataAndType(uri, "application/pdf");
                                                                    startActivity(intent);
                                                                } catch (Exception e) {
                                                                    // device does not have a pdf viewer - let user know via toast for example
                                                                    runOnUiThread(() -> Toast.makeText(QueryReportsMain.this, failureText(e), Toast.LENGTH_LONG).show());
                                                                }
                                                                mDialog.dismiss();
                                                            }
                                                        }.start();
                                                    }
                                                });

                                                Button c = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                                                c.setOnClickListener(new View.OnClickListener() {

                                                    @Override
                                                    public void onClick(View view) {
                                                        dialog.dismiss();

                                                    }

                                                });
                                            }
                                        });
                                        // Showing the dialog runs the listener just installed.
                                        groupDialog.show();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                } catch (Exception ex) {
                                }
                                break;
                        }
                    }
                });

                // create and show the alert dialog
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
        // Key "8a", the same report as profit sub-menu item 1 but without the guard.
        TextView butq8a = (TextView) findViewById(R.id.butq8a);
        butq8a.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {

                    final ProgressDialog mDialog;
                    mDialog = android.app.ProgressDialog.show(QueryReportsMain.this, "تقرير", "جاري عرض التقرير ...يرجي الانتظار...", true);
                    new Thread() {
                        public void run() {
                            try {
                                File file;
                                String sysdata1 = "";

                                file = pdfTools.createPDF(getApplicationContext(), fromButton.getText().toString(),
                                        endDateButton.getText().toString(),"8a",sysdata1);

                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                Uri uri;
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // check for Android N+
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    uri = FileProvider.getUriForFile(QueryReportsMain.this, "melveno.mis.melveno.fileProvider", file);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    // Add the following line to grant permission to third-party app
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                } else {
                                    uri = Uri.fromFile(file);
                                }

                                intent.setDataAndType(uri, "application/pdf");
                                startActivity(intent);
                            } catch (Exception e) {
                                // device does not have a pdf viewer - let user know via toast for example
                                runOnUiThread(() -> Toast.makeText(QueryReportsMain.this, failureText(e), Toast.LENGTH_LONG).show());
                            }
                            mDialog.dismiss();
                        }
                    }.start();
                } catch (Exception e) {
                }

            }
        });
        // Forwards "custax" with no guard and no chooser.
        TextView butcustax = (TextView) findViewById(R.id.butcustax);
        butcustax.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                forwardToX(QueryReportsMain.this, "custax");
            }
        });

        // Asks for a customer, then builds "cus" followed by that customer's code.
        TextView butq6 = (TextView) findViewById(R.id.butq6);
        butq6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                try {

                   // Resets the shared customer choice so the dialog always starts empty.
                   customerIndex =-1;
                    customerSearch.setText("");

                    try {

                        // Overwrites whatever show listener another customer report set last.
                        customerDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                            @Override
                            public void onShow(final DialogInterface dialog) {

                                Button b = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                                b.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                        // The report runs only when a suggestion was picked, which
                                        // sets customerIndex.
                                        if (customerIndex == -1) {
                                            return;
                                        }
                                         final ProgressDialog mDialog;
                                        mDialog = android.app.ProgressDialog.show(QueryReportsMain.this, "تقرير", "جاري عرض التقرير ...يرجي الانتظار...", true);
                                        new Thread() {
                                            public void run() {
                                                try {
                                        File file;
                                        // For example, customer code 7 gives key "cus7" with an
                                        // empty filter.
                                        file = pdfTools.createPDF(getApplicationContext(), fromButton.getText().toString(),
                                                endDateButton.getText().toString(), "cus"
                                                        + (customerCodes[customerIndex]), "");

                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        Uri uri;
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        // check for Android N+
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            uri = FileProvider.getUriForFile(getApplicationContext(), "melveno.mis.melveno.fileProvider", file);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                            // Add the following line to grant permission to third-party app
                                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        } else {
                                            uri = Uri.fromFile(file);
                                        }

                                        intent.setDataAndType(uri, "application/pdf");
                                        startActivity(intent);
                                        } catch (Exception e) {
                                        // device does not have a pdf viewer - let user know via toast for example
                                        runOnUiThread(() -> Toast.makeText(QueryReportsMain.this, failureText(e), Toast.LENGTH_LONG).show());
                                        }
                                        mDialog.dismiss();
                                    }
                                        }.start();
                                    }
                                });

                                Button c = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                                c.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();

                                    }

                                });
                            }
                        });
                        customerDialog.show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } catch (Exception ex) {
                }

            }
        });
        // Asks for a customer, then builds "retinvc" plus the code.
        TextView butq24 = (TextView) findViewById(R.id.butq24);
        butq24.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                try {

                   customerIndex =-1;
                    customerSearch.setText("");

                    try {

                        customerDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                            @Override
                            public void onShow(final DialogInterface dialog) {

                                Button b = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                                b.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                        if (customerIndex == -1) {
                                            return;
                                        }
                                        final ProgressDialog mDialog;
                                        mDialog = android.app.ProgressDialog.show(QueryReportsMain.this, "تقرير", "جاري عرض التقرير ...يرجي الانتظار...", true);
                                        new Thread() {
                                            public void run() {
                                                try {
                                        File file;
                                        // The code is read on the worker thread from the shared
                                        // arrays, using the index picked just before.
                                        file = pdfTools.createPDF(getApplicationContext(), fromButton.getText().toString(),
                                                endDateButton.getText().toString(), "retinvc"
                                                        + (customerCodes[customerIndex]), "");

                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        Uri uri;
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        // check for Android N+
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            uri = FileProvider.getUriForFile(getApplicationContext(), "melveno.mis.melveno.fileProvider", file);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                            // Add the following line to grant permission to third-party app
                                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        } else {
                                            uri = Uri.fromFile(file);
                                        }

                                        intent.setDataAndType(uri, "application/pdf");
                                        startActivity(intent);
                                        } catch (Exception e) {
                                        // device does not have a pdf viewer - let user know via toast for example
                                        runOnUiThread(() -> Toast.makeText(QueryReportsMain.this, failureText(e), Toast.LENGTH_LONG).show());
                                        }
                                        mDialog.dismiss();
                                    }
                                        }.start();
                                    }
                                });

                                Button c = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                                c.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();

                                    }

                                });
                            }
                        });
                        customerDialog.show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } catch (Exception ex) {
                }

            }
        });
        // Asks for a customer, then builds "reccal" with a filter rather than a key suffix.
        TextView butq35 = (TextView) findViewById(R.id.butq35);
        butq35.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                try {

                    customerIndex =-1;
                    customerSearch.setText("");

                    try {

                        customerDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                            @Override
                            public void onShow(final DialogInterface dialog) {

                                Button b = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                                b.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                        if (customerIndex == -1) {
                                            return;
                                        }
                                        final ProgressDialog mDialog;
                                        mDialog = android.app.ProgressDialog.show(QueryReportsMain.this, "تقرير", "جاري عرض التقرير ...يرجي الانتظار...", true);
                                        new Thread() {
                                            public void run() {
                                                try {
                                        File file;
                                        // The filter is " and customerid=" plus the code. For
                                        // example, code 7 gives " and customerid=7".
                                        file = pdfTools.createPDF(getApplicationContext(), fromButton.getText().toString(),
                                                endDateButton.getText().toString(), "reccal"
                                                        , " and customerid="
                                                        + (customerCodes[customerIndex]));

                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        Uri uri;
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        // check for Android N+
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            uri = FileProvider.getUriForFile(getApplicationContext(), "melveno.mis.melveno.fileProvider", file);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                            // Add the following line to grant permission to third-party app
                                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        } else {
                                            uri = Uri.fromFile(file);
                                        }

                                        intent.setDataAndType(uri, "application/pdf");
                                        startActivity(intent);
                                        } catch (Exception e) {
                                        // device does not have a pdf viewer - let user know via toast for example
                                        runOnUiThread(() -> Toast.makeText(QueryReportsMain.this, failureText(e), Toast.LENGTH_LONG).show());
                                        }
                                        mDialog.dismiss();
                                    }
                                        }.start();
                                    }
                                });

                                Button c = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                                c.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();

                                    }

                                });
                            }
                        });
                        customerDialog.show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } catch (Exception ex) {
                }

            }
        });
        // Like butq35, but with key "reccalp" and the same customer filter.
        TextView butq35C = (TextView) findViewById(R.id.butq35C);
        butq35C.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                try {

                    customerIndex =-1;
                    customerSearch.setText("");

                    try {

                        customerDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                            @Override
                            public void onShow(final DialogInterface dialog) {

                                Button b = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                                b.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                        if (customerIndex == -1) {
                                            return;
                                        }
                                        final ProgressDialog mDialog;
                                        mDialog = android.app.ProgressDialog.show(QueryReportsMain.this, "تقرير", "جاري عرض التقرير ...يرجي الانتظار...", true);
                                        new Thread() {
                                            public void run() {
                                                try {
                                        File file;
                                        file = pdfTools.createPDF(getApplicationContext(), fromButton.getText().toString(),
                                                endDateButton.getText().toString(), "reccalp"
                                                , " and customerid="
                                                + (customerCodes[customerIndex]));

                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        Uri uri;
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        // check for Android N+
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            uri = FileProvider.getUriForFile(getApplicationContext(), "melveno.mis.melveno.fileProvider", file);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                            // Add the following line to grant permission to third-party app
                                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        } else {
                                            uri = Uri.fromFile(file);
                                        }

                                        intent.setDataAndType(uri, "application/pdf");
                                        startActivity(intent);
                                        } catch (Exception e) {
                                        // device does not have a pdf viewer - let user know via toast for example
                                        runOnUiThread(() -> Toast.makeText(QueryReportsMain.this, failureText(e), Toast.LENGTH_LONG).show());
                                        }
                                        mDialog.dismiss();
                                    }
                                        }.start();
                                    }
                                });

                                Button c = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                                c.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();

                                    }

                                });
                            }
                        });
                        customerDialog.show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } catch (Exception ex) {
                }

            }
        });
        // Asks for a supplier, then builds "recsall" with the filter " and supplierid=" plus the
        // code.
        TextView butq36 = (TextView) findViewById(R.id.butq36);
        butq36.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                try {

                    // Resets the shared supplier choice before the dialog opens.
                    supplierIndex =-1;
                    supplierInput.setText("");

                    try {

                        supplierDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                            @Override
                            public void onShow(final DialogInterface dialog) {

                                Button b = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                                b.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                        if (supplierIndex == -1) {
                                            return;
                                        }
                                        final ProgressDialog mDialog;
                                        mDialog = android.app.ProgressDialog.show(QueryReportsMain.this, "تقرير", "جاري عرض التقرير ...يرجي الانتظار...", true);
                                        new Thread() {
                                            public void run() {
                                                try {
                                        File file;
                                        // For example, supplier code 4 gives the filter " and
                                        // supplierid=4".
                                        file = pdfTools.createPDF(getApplicationContext(), fromButton.getText().toString(),
                                                endDateButton.getText().toString(), "recsall"
                                                , " and supplierid="
                                                + (supplierCodes[supplierIndex]));

                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        Uri uri;
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        // check for Android N+
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            uri = FileProvider.getUriForFile(getApplicationContext(), "melveno.mis.melveno.fileProvider", file);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                            // Add the following line to grant permission to third-party app
                                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        } else {
                                            uri = Uri.fromFile(file);
                                        }

                                        intent.setDataAndType(uri, "application/pdf");
                                        startActivity(intent);
                                        } catch (Exception e) {
                                        // device does not have a pdf viewer - let user know via toast for example
                                        runOnUiThread(() -> Toast.makeText(QueryReportsMain.this, failureText(e), Toast.LENGTH_LONG).show());
                                        }
                                        mDialog.dismiss();
                                    }
                                        }.start();
                                    }
                                });

                                Button c = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                                c.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();

                                    }

                                });
                            }
                        });
                        supplierDialog.show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } catch (Exception ex) {
                }

            }
        });
        // Like butq36, but with key "recsallp".
        TextView butq36p = (TextView) findViewById(R.id.butq36p);
        butq36p.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                try {

                    supplierIndex =-1;
                    supplierInput.setText("");

                    try {

                        supplierDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                            @Override
                            public void onShow(final DialogInterface dialog) {

                                Button b = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                                b.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                        if (supplierIndex == -1) {
                                            return;
                                        }
                                        final ProgressDialog mDialog;
                                        mDialog = android.app.ProgressDialog.show(QueryReportsMain.this, "تقرير", "جاري عرض التقرير ...يرجي الانتظار...", true);
                                        new Thread() {
                                            public void run() {
                                                try {
                                        File file;
                                        file = pdfTools.createPDF(getApplicationContext(), fromButton.getText().toString(),
                                                endDateButton.getText().toString(), "recsallp"
                                                , " and supplierid="
                                                + (supplierCodes[supplierIndex]));

                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        Uri uri;
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        // check for Android N+
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            uri = FileProvider.getUriForFile(getApplicationContext(), "melveno.mis.melveno.fileProvider", file);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                            // Add the following line to grant permission to third-party app
                                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        } else {
                                            uri = Uri.fromFile(file);
                                        }

                                        intent.setDataAndType(uri, "application/pdf");
                                        startActivity(intent);
                                        } catch (Exception e) {
                                        // device does not have a pdf viewer - let user know via toast for example
                                        runOnUiThread(() -> Toast.makeText(QueryReportsMain.this, failureText(e), Toast.LENGTH_LONG).show());
                                        }
                                        mDialog.dismiss();
                                    }
                                        }.start();
                                    }
                                });

                                Button c = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                                c.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();

                                    }

                                });
                            }
                        });
                        supplierDialog.show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } catch (Exception ex) {
                }

            }
        });
        // Short presses go to CustomerSwitchClickListener, which is given this activity and the
        // four customer switches.
        TextView butq16 = (TextView) findViewById(R.id.butq16);
        CustomerSwitchClickListener customerClickListener = new CustomerSwitchClickListener(this, qshowcusold, qshowcusbold, qshowcuscash, qshowcusall);
        butq16.setOnClickListener(customerClickListener);
        // A long press only clears the customer choice and the search box. Returning true consumes
        // the press, so the click listener does not also run.
        butq16.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                try {

                    customerIndex =-1;
                    customerSearch.setText("");
                } catch (Exception e) {
                }
                return true; // Return true to indicate the long click has been handled

            }
        });

        // Asks for a customer, then builds "copen" plus the code.
        TextView butq60 = (TextView) findViewById(R.id.butq60);
        butq60.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {

                    customerIndex =-1;
                    customerSearch.setText("");

                    try {

                        customerDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                            @Override
                            public void onShow(final DialogInterface dialog) {

                                Button b = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                                b.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                        if (customerIndex == -1) {
                                            return;
                                        }
                                        final ProgressDialog mDialog;
                                        mDialog = android.app.ProgressDialog.show(QueryReportsMain.this, "تقرير", "جاري عرض التقرير ...يرجي الانتظار...", true);
                                        new Thread() {
                                            public void run() {
                                                try {
                                        File file;
                                        file = pdfTools.createPDF(getApplicationContext(), fromButton.getText().toString(),
                                                endDateButton.getText().toString(), "copen"
                                                        + (customerCodes[customerIndex]), "");

                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        Uri uri;
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        // check for Android N+
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            uri = FileProvider.getUriForFile(getApplicationContext(), "melveno.mis.melveno.fileProvider", file);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                            // Add the following line to grant permission to third-party app
                                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        } else {
                                            uri = Uri.fromFile(file);
                                        }

                                        intent.setDataAndType(uri, "application/pdf");
                                        startActivity(intent);
                                        } catch (Exception e) {
                                        // device does not have a pdf viewer - let user know via toast for example
                                        runOnUiThread(() -> Toast.makeText(QueryReportsMain.this, failureText(e), Toast.LENGTH_LONG).show());
                                        }
                                        mDialog.dismiss();
                                    }
                                        }.start();
                                    }
                                });

                                Button c = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                                c.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();

                                    }

                                });
                            }
                        });
                        customerDialog.show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } catch (Exception ex) {
                }

            }
        });

        // Guarded, then asks for a supplier and builds "sup" plus the code.
        TextView butqpu6 = (TextView) findViewById(R.id.butqpu6);
        butqpu6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (MPOSStatic.j1 && MPOSStatic.p.substring(23, 24).equals("1")) {
                    showMessage(getResources().getString(R.string.txt23));
                    return;
                }
                try {

                    supplierIndex =-1;
                    supplierInput.setText("");

                    try {

                        supplierDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                            @Override
                            public void onShow(final DialogInterface dialog) {

                                Button b = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                                b.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                        if (supplierIndex == -1) {
                                            return;
                                        }
                                        final ProgressDialog mDialog;
                                        mDialog = android.app.ProgressDialog.show(QueryReportsMain.this, "تقرير", "جاري عرض التقرير ...يرجي الانتظار...", true);
                                        new Thread() {
                                            public void run() {
                                                try {
                                        File file;
                                        // For example, supplier code 4 gives "sup4".
                                        file = pdfTools.createPDF(getApplicationContext(), fromButton.getText().toString(),
                                                endDateButton.getText().toString(), "sup"
                                                        + (supplierCodes[supplierIndex]), "");

                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        Uri uri;
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        // check for Android N+
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            uri = FileProvider.getUriForFile(getApplicationContext(), "melveno.mis.melveno.fileProvider", file);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                            // Add the following line to grant permission to third-party app
                                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        } else {
                                            uri = Uri.fromFile(file);
                                        }

                                        intent.setDataAndType(uri, "application/pdf");
                                        startActivity(intent);
                                        } catch (Exception e) {
                                        // device does not have a pdf viewer - let user know via toast for example
                                        runOnUiThread(() -> Toast.makeText(QueryReportsMain.this, failureText(e), Toast.LENGTH_LONG).show());
                                        }
                                        mDialog.dismiss();
                                    }
                                        }.start();
                                    }
                                });

                                Button c = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                                c.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();

                                    }

                                });
                            }
                        });
                        supplierDialog.show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } catch (Exception ex) {
                }

            }
        });
        // Asks for a supplier, then builds "pinvt". Its filter has no leading " and ", unlike the
        // other supplier filters.
        TextView butqpu6t = (TextView) findViewById(R.id.butqpu6t);
        butqpu6t.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                try {

                    supplierIndex =-1;
                    supplierInput.setText("");

                    try {

                        supplierDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                            @Override
                            public void onShow(final DialogInterface dialog) {

                                Button b = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                                b.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                        if (supplierIndex == -1) {
                                            return;
                                        }
                                        final ProgressDialog mDialog;
                                        mDialog = android.app.ProgressDialog.show(QueryReportsMain.this, "تقرير", "جاري عرض التقرير ...يرجي الانتظار...", true);
                                        new Thread() {
                                            public void run() {
                                        String sysdata1 = "";
                                        try {
                                            // A code equal to the string "-1" leaves the filter
                                            // empty. An exception while reading the code also
                                            // leaves it empty.
                                            if(!supplierCodes[supplierIndex].equals("-1")){
                                                sysdata1="    tbl_purchases_mst.supplierid="
                                                        + (supplierCodes[supplierIndex]);
                                            }
                                        } catch (Exception e) {
                                        }
                                                try {
                                        File file;

                                        // The key stays "pinvt" whatever is picked; only the
                                        // filter text changes.
                                        file = pdfTools.createPDF(getApplicationContext(), fromButton.getText().toString(),
                                                endDateButton.getText().toString(),"pinvt", sysdata1);

                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        Uri uri;
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        // check for Android N+
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            uri = FileProvider.getUriForFile(getApplicationContext(), "melveno.mis.melveno.fileProvider", file);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                            // Add the following line to grant permission to third-party app
                                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        } else {
                                            uri = Uri.fromFile(file);
                                        }

                                        intent.setDataAndType(uri, "application/pdf");
                                        startActivity(intent);
                                        } catch (Exception e) {
                                        // device does not have a pdf viewer - let user know via toast for example
                                        runOnUiThread(() -> Toast.makeText(QueryReportsMain.this, failureText(e), Toast.LENGTH_LONG).show());
                                        }
                                        mDialog.dismiss();
                                    }
                                        }.start();
                                    }
                                });

                                Button c = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                                c.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();

                                    }

                                });
                            }
                        });
                        supplierDialog.show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } catch (Exception ex) {
                }

            }
        });
        // Short presses go to SupplierSwitchClickListener, which is given this activity and the
        // three supplier switches.
        TextView butq17 = (TextView) findViewById(R.id.butq17);
        butq17.setOnClickListener(new SupplierSwitchClickListener(this, qshowsupold, qshowsupbold, qshowsupcash));

        // Asks for a supplier, then builds "sopen" plus the code.
        TextView butq61 = (TextView) findViewById(R.id.butq61);
        butq61.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                try {

                    supplierIndex =-1;
                    supplierInput.setText("");

                    try {

                        supplierDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                            @Override
                            public void onShow(final DialogInterface dialog) {

                                Button b = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                                b.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                        if (supplierIndex == -1) {
                                            return;
                                        }
                                        final ProgressDialog mDialog;
                                        mDialog = android.app.ProgressDialog.show(QueryReportsMain.this, "تقرير", "جاري عرض التقرير ...يرجي الانتظار...", true);
                                        new Thread() {
                                            public void run() {
                                                try {
                                        File file;
                                        file = pdfTools.createPDF(getApplicationContext(), fromButton.getText().toString(),
                                                endDateButton.getText().toString(),"sopen"
                                                        + (supplierCodes[supplierIndex]), "");

                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        Uri uri;
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        // check for Android N+
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            uri = FileProvider.getUriForFile(getApplicationContext(), "melveno.mis.melveno.fileProvider", file);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                            // Add the following line to grant permission to third-party app
                                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        } else {
                                            uri = Uri.fromFile(file);
                                        }

                                        intent.setDataAndType(uri, "application/pdf");
                                        startActivity(intent);
                                        } catch (Exception e) {
                                        // device does not have a pdf viewer - let user know via toast for example
                                        runOnUiThread(() -> Toast.makeText(QueryReportsMain.this, failureText(e), Toast.LENGTH_LONG).show());
                                        }
                                        mDialog.dismiss();
                                    }
                                        }.start();
                                    }
                                });

                                Button c = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                                c.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();

                                    }

                                });
                            }
                        });
                        supplierDialog.show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } catch (Exception ex) {
                }

            }
        });
        // Asks for a customer, then builds key "5" with a filter on
        // tbl_customers_credit_mst.customerid.
        TextView butq7 = (TextView) findViewById(R.id.butq7);
        butq7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {

                    customerIndex =-1;
                    customerSearch.setText("");

                    try {

                        customerDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                            @Override
                            public void onShow(final DialogInterface dialog) {

                                Button b = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                                b.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                        if (customerIndex == -1) {
                                            return;
                                        }
                                        final ProgressDialog mDialog;
                                        mDialog = android.app.ProgressDialog.show(QueryReportsMain.this, "تقرير", "جاري عرض التقرير ...يرجي الانتظار...", true);
                                        new Thread() {
                                            public void run() {
                                        String sysdata1 = "";
                                        try {
                                            // A code equal to "-1" sends an empty filter.
                                            // Otherwise, for example, code 7 gives " and
                                            // tbl_customers_credit_mst.customerid=7".
                                            if(!customerCodes[customerIndex].equals("-1")){
                                                sysdata1= " and  tbl_customers_credit_mst.customerid="
                                                        + (customerCodes[customerIndex]);
                                            }
                                        } catch (Exception e) {
                                        }
                                                try {
                                        File file;
                                        file = pdfTools.createPDF(getApplicationContext(), fromButton.getText().toString(),
                                                endDateButton.getText().toString(),"5", sysdata1);

                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        Uri uri;
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        // check for Android N+
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            uri = FileProvider.getUriForFile(getApplicationContext(), "melveno.mis.melveno.fileProvider", file);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                            // Add the following line to grant permission to third-party app
                                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        } else {
                                            uri = Uri.fromFile(file);
                                        }

                                        intent.setDataAndType(uri, "application/pdf");
                                        startActivity(intent);
                                        } catch (Exception e) {
                                        // device does not have a pdf viewer - let user know via toast for example
                                        runOnUiThread(() -> Toast.makeText(QueryReportsMain.this, failureText(e), Toast.LENGTH_LONG).show());
                                        }
                                        mDialog.dismiss();
                                    }
                                        }.start();
                                    }
                                });

                                Button c = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                                c.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();

                                    }

                                });
                            }
                        });
                        customerDialog.show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } catch (Exception ex) {
                }
            }
        });

        // Asks for a customer, then builds "cusinvt". Its filter has no leading " and ".
        TextView butq6t = (TextView) findViewById(R.id.butq6t);
        butq6t.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {

                    customerIndex =-1;
                    customerSearch.setText("");

                    try {

                        customerDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                            @Override
                            public void onShow(final DialogInterface dialog) {

                                Button b = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                                b.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                        if (customerIndex == -1) {
                                            return;
                                        }
                                        final ProgressDialog mDialog;
                                        mDialog = android.app.ProgressDialog.show(QueryReportsMain.this, "تقرير", "جاري عرض التقرير ...يرجي الانتظار...", true);
                                        new Thread() {
                                            public void run() {
                                        String sysdata1 = "";
                                        try {
                                            // Empty for the code "-1". Otherwise the filter is "
                                            // tbl_invoice_mst.customerid=" plus the code.
                                            if(!customerCodes[customerIndex].equals("-1")){
                                                sysdata1="    tbl_invoice_mst.customerid="
                                                        + (customerCodes[customerIndex]);
                                            }
                                        } catch (Exception e) {
                                        }
                                                try {
                                        File file;

                                        file = pdfTools.createPDF(getApplicationContext(), fromButton.getText().toString(),
                                                endDateButton.getText().toString(),"cusinvt", sysdata1);

                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        Uri uri;
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        // check for Android N+
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            uri = FileProvider.getUriForFile(getApplicationContext(), "melveno.mis.melveno.fileProvider", file);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                            // Add the following line to grant permission to third-party app
                                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        } else {
                                            uri = Uri.fromFile(file);
                                        }

                                        intent.setDataAndType(uri, "application/pdf");
                                        startActivity(intent);
                                        } catch (Exception e) {
                                        // device does not have a pdf viewer - let user know via toast for example
                                        runOnUiThread(() -> Toast.makeText(QueryReportsMain.this, failureText(e), Toast.LENGTH_LONG).show());
                                        }
                                        mDialog.dismiss();
                                    }
                                        }.start();
                                    }
                                });

                                Button c = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                                c.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();

                                    }

                                });
                            }
                        });
                        customerDialog.show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } catch (Exception ex) {
                }

            }
        });

        // Asks for a customer, then builds "21" with " and  tbl_invoice_mst.customerid=" plus the
        // code.
        TextView butq21 = (TextView) findViewById(R.id.butq21);
        butq21.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                try {

                    customerIndex =-1;
                    customerSearch.setText("");

                    try {

                        customerDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                            @Override
                            public void onShow(final DialogInterface dialog) {

                                Button b = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                                b.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                        if (customerIndex == -1) {
                                            return;
                                        }
                                        final ProgressDialog mDialog;
                                        mDialog = android.app.ProgressDialog.show(QueryReportsMain.this, "تقرير", "جاري عرض التقرير ...يرجي الانتظار...", true);
                                        new Thread() {
                                            public void run() {
                                        String sysdata1 = "";
                                        try {
                                            if(!customerCodes[customerIndex].equals("-1")){
                                                sysdata1=" and  tbl_invoice_mst.customerid="
                                                        + (customerCodes[customerIndex]);
                                            }
                                        } catch (Exception e) {
                                        }
                                                try {
                                        File file;

                                        file = pdfTools.createPDF(getApplicationContext(), fromButton.getText().toString(),
                                                endDateButton.getText().toString(),"21", sysdata1);

                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        Uri uri;
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        // check for Android N+
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            uri = FileProvider.getUriForFile(getApplicationContext(), "melveno.mis.melveno.fileProvider", file);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                            // Add the following line to grant permission to third-party app
                                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        } else {
                                            uri = Uri.fromFile(file);
                                        }

                                        intent.setDataAndType(uri, "application/pdf");
                                        startActivity(intent);
                                        } catch (Exception e) {
                                        // device does not have a pdf viewer - let user know via toast for example
                                        runOnUiThread(() -> Toast.makeText(QueryReportsMain.this, failureText(e), Toast.LENGTH_LONG).show());
                                        }
                                        mDialog.dismiss();
                                    }
                                        }.start();
                                    }
                                });

                                Button c = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                                c.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();

                                    }

                                });
                            }
                        });
                        customerDialog.show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } catch (Exception ex) {
                }

            }
        });
        // Guarded, then asks for a supplier and builds "41" with a filter on
        // tbl_purchases_mst.supplierid.
        TextView butq41 = (TextView) findViewById(R.id.butq41);
        butq41.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (MPOSStatic.j1 && MPOSStatic.p.substring(23, 24).equals("1")) {
                    showMessage(getResources().getString(R.string.txt23));
                    return;
                }
                try {

                    supplierIndex =-1;
                    supplierInput.setText("");

                    try {

                        supplierDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                            @Override
                            public void onShow(final DialogInterface dialog) {

                                Button b = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                                b.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                        if (supplierIndex == -1) {
                                            return;
                                        }
                                        final ProgressDialog mDialog;
                                        mDialog = android.app.ProgressDialog.show(QueryReportsMain.this, "تقرير", "جاري عرض التقرير ...يرجي الانتظار...", true);
                                        new Thread() {
                                            public void run() {
                                        String sysdata1 = "";
                                        try {
                                            // A code equal to "-1" leaves the filter empty.
                                            // Otherwise it starts with " and ".
                                            if(!supplierCodes[supplierIndex].equals("-1")){
                                                sysdata1=" and  tbl_purchases_mst.supplierid="
                                                        + (supplierCodes[supplierIndex]);
                                            }
                                        } catch (Exception e) {
                                        }
                                                try {
                                        File file;

                                        file = pdfTools.createPDF(getApplicationContext(), fromButton.getText().toString(),
                                                endDateButton.getText().toString(),"41", sysdata1);

                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        Uri uri;
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        // check for Android N+
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            uri = FileProvider.getUriForFile(getApplicationContext(), "melveno.mis.melveno.fileProvider", file);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                            // Add the following line to grant permission to third-party app
                                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        } else {
                                            uri = Uri.fromFile(file);
                                        }

                                        intent.setDataAndType(uri, "application/pdf");
                                        startActivity(intent);
                                        } catch (Exception e) {
                                        // device does not have a pdf viewer - let user know via toast for example
                                        runOnUiThread(() -> Toast.makeText(QueryReportsMain.this, failureText(e), Toast.LENGTH_LONG).show());
                                        }
                                        mDialog.dismiss();
                                    }
                                        }.start();
                                    }
                                });

                                Button c = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                                c.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();

                                    }

                                });
                            }
                        });
                        supplierDialog.show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } catch (Exception ex) {
                }

            }
        });
        // Asks for a supplier, then builds "pu7" with a filter on
        // tbl_supplier_credit_mst.supplierid.
        TextView butqpu7 = (TextView) findViewById(R.id.butqpu7);
        butqpu7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {

                    supplierIndex =-1;
                    supplierInput.setText("");

                    try {

                        supplierDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                            @Override
                            public void onShow(final DialogInterface dialog) {

                                Button b = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                                b.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                        if (supplierIndex == -1) {
                                            return;
                                        }
                                        final ProgressDialog mDialog;
                                        mDialog = android.app.ProgressDialog.show(QueryReportsMain.this, "تقرير", "جاري عرض التقرير ...يرجي الانتظار...", true);
                                        new Thread() {
                                            public void run() {
                                        String sysdata1 = "";
                                        try {
                                            if(!supplierCodes[supplierIndex].equals("-1")){
                                                sysdata1=" and  tbl_supplier_credit_mst.supplierid="
                                                        + (supplierCodes[supplierIndex]);
                                            }
                                        } catch (Exception e) {
                                        }
                                                try {
                                        File file;

                                        file = pdfTools.createPDF(getApplicationContext(), fromButton.getText().toString(),
                                                endDateButton.getText().toString(), "pu7",sysdata1);

                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        Uri uri;
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        // check for Android N+
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            uri = FileProvider.getUriForFile(getApplicationContext(), "melveno.mis.melveno.fileProvider", file);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                            // Add the following line to grant permission to third-party app
                                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        } else {
                                            uri = Uri.fromFile(file);
                                        }

                                        intent.setDataAndType(uri, "application/pdf");
                                        startActivity(intent);
                                        } catch (Exception e) {
                                        // device does not have a pdf viewer - let user know via toast for example
                                        runOnUiThread(() -> Toast.makeText(QueryReportsMain.this, failureText(e), Toast.LENGTH_LONG).show());
                                        }
                                        mDialog.dismiss();
                                    }
                                        }.start();
                                    }
                                });

                                Button c = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                                c.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();

                                    }

                                });
                            }
                        });
                        supplierDialog.show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } catch (Exception ex) {
                }

            }
        });
        // Copies the three safe switches into MPOSStatic.k1, l1 and m1 on the UI thread, then
        // builds "safe1" on a worker.
        TextView butsafe1 = (TextView) findViewById(R.id.butsafe1);
        butsafe1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {

                        // Set before the thread starts, so each press stores the switch states
                        // current at that moment.
                        MPOSStatic.k1 = qshowsafea.isChecked();
                        MPOSStatic.l1 = qshowsafem.isChecked();
                        MPOSStatic.m1 = qshowadsafe.isChecked();

                    final ProgressDialog mDialog;
                        mDialog = android.app.ProgressDialog.show(QueryReportsMain.this, "تقرير", "جاري عرض التقرير ...يرجي الانتظار...", true);
                        new Thread() {
                            public void run() {
                                try {
                                    File file;
                                    String sysdata1 = "";

                                    file = pdfTools.createPDF(getApplicationContext(), fromButton.getText().toString(),
                                            endDateButton.getText().toString(),"safe1",sysdata1);

                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    Uri uri;
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    // check for Android N+
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        uri = FileProvider.getUriForFile(QueryReportsMain.this, "melveno.mis.melveno.fileProvider", file);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                        // Add the following line to grant permission to third-party app
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    } else {
                                        uri = Uri.fromFile(file);
                                    }

                                    intent.setDataAndType(uri, "application/pdf");
                                    startActivity(intent);
                                } catch (Exception e) {
                                    // device does not have a pdf viewer - let user know via toast for example
                                    runOnUiThread(() -> Toast.makeText(QueryReportsMain.this, failureText(e), Toast.LENGTH_LONG).show());
                                }
                                mDialog.dismiss();
                            }
                        }.start();
                } catch (Exception e) {
                }
            }
        });
        // Key "ex1" with no filter.
        TextView butex1 = (TextView) findViewById(R.id.butex1);
        butex1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {

                        final ProgressDialog mDialog;
                        mDialog = android.app.ProgressDialog.show(QueryReportsMain.this, "تقرير", "جاري عرض التقرير ...يرجي الانتظار...", true);
                        new Thread() {
                            public void run() {
                                try {
                                    File file;
                                    String sysdata1 = "";

                                    file = pdfTools.createPDF(getApplicationContext(), fromButton.getText().toString(),
                                            endDateButton.getText().toString(),"ex1",sysdata1);

                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    Uri uri;
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    // check for Android N+
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        uri = FileProvider.getUriForFile(QueryReportsMain.this, "melveno.mis.melveno.fileProvider", file);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                        // Add the following line to grant permission to third-party app
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    } else {
                                        uri = Uri.fromFile(file);
                                    }

                                    intent.setDataAndType(uri, "application/pdf");
                                    startActivity(intent);
                                } catch (Exception e) {
                                    // device does not have a pdf viewer - let user know via toast for example
                                    runOnUiThread(() -> Toast.makeText(QueryReportsMain.this, failureText(e), Toast.LENGTH_LONG).show());
                                }
                                mDialog.dismiss();
                            }
                        }.start();
                } catch (Exception e) {
                }
            }
        });
        // Key "ex2" with no filter.
        TextView butex2 = (TextView) findViewById(R.id.butex2);
        butex2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {

                        final ProgressDialog mDialog;
                        mDialog = android.app.ProgressDialog.show(QueryReportsMain.this, "تقرير", "جاري عرض التقرير ...يرجي الانتظار...", true);
                        new Thread() {
                            public void run() {
                                try {
                                    File file;
                                    String sysdata1 = "";

                                    file = pdfTools.createPDF(getApplicationContext(), fromButton.getText().toString(),
                                            endDateButton.getText().toString(),"ex2",sysdata1);

                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    Uri uri;
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    // check for Android N+
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        uri = FileProvider.getUriForFile(QueryReportsMain.this, "melveno.mis.melveno.fileProvider", file);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                        // Add the following line to grant permission to third-party app
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    } else {
                                        uri = Uri.fromFile(file);
                                    }

                                    intent.setDataAndType(uri, "application/pdf");
                                    startActivity(intent);
                                } catch (Exception e) {
                                    // device does not have a pdf viewer - let user know via toast for example
                                    runOnUiThread(() -> Toast.makeText(QueryReportsMain.this, failureText(e), Toast.LENGTH_LONG).show());
                                }
                                mDialog.dismiss();
                            }
                        }.start();
                } catch (Exception e) {
                }

            }
        });
        // Key "prodate1" with no filter.
        TextView butqd1 = (TextView) findViewById(R.id.butqd1);
        butqd1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {

                        final ProgressDialog mDialog;
                        mDialog = android.app.ProgressDialog.show(QueryReportsMain.this, "تقرير", "جاري عرض التقرير ...يرجي الانتظار...", true);
                        new Thread() {
                            public void run() {
                                try {
                                    File file;
                                    String sysdata1 = "";

                                    file = pdfTools.createPDF(getApplicationContext(), fromButton.getText().toString(),
                                            endDateButton.getText().toString(),"prodate1",sysdata1);

                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    Uri uri;
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    // check for Android N+
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        uri = FileProvider.getUriForFile(QueryReportsMain.this, "melveno.mis.melveno.fileProvider", file);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                        // Add the following line to grant permission to third-party app
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    } else {
                                        uri = Uri.fromFile(file);
                                    }

                                    intent.setDataAndType(uri, "application/pdf");
                                    startActivity(intent);
                                } catch (Exception e) {
                                    // device does not have a pdf viewer - let user know via toast for example
                                    runOnUiThread(() -> Toast.makeText(QueryReportsMain.this, failureText(e), Toast.LENGTH_LONG).show());
                                }
                                mDialog.dismiss();
                            }
                        }.start();
                } catch (Exception e) {
                }


            }
        });
        // Asks for an expense account, then builds "exacc" plus its code.
        TextView butex3 = (TextView) findViewById(R.id.butex3);
        butex3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {

                    // Resets the account choice before the dialog opens.
                    accountIndex =-1;
                    accountInput.setText("");

                    try {

                        accountDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                            @Override
                            public void onShow(final DialogInterface dialog) {

                                Button b = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                                b.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                        // Closes without a report when no account suggestion was
                                        // picked.
                                        if (accountIndex == -1) {
                                            return;
                                        }
                                        final ProgressDialog mDialog;
                                        mDialog = android.app.ProgressDialog.show(QueryReportsMain.this, "تقرير", "جاري عرض التقرير ...يرجي الانتظار...", true);
                                        new Thread() {
                                            public void run() {
                                                try {
                                        File file;

                                        // For example, account code 9 gives "exacc9" with an empty
                                        // filter.
                                        file = pdfTools.createPDF(getApplicationContext(), fromButton.getText().toString(),
                                                endDateButton.getText().toString(),"exacc"
                                                        + (accountCodes[accountIndex]), "");

                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        Uri uri;
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        // check for Android N+
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            uri = FileProvider.getUriForFile(getApplicationContext(), "melveno.mis.melveno.fileProvider", file);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                            // Add the following line to grant permission to third-party app
                                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        } else {
                                            uri = Uri.fromFile(file);
                                        }

                                        intent.setDataAndType(uri, "application/pdf");
                                        startActivity(intent);
                                        } catch (Exception e) {
                                        // device does not have a pdf viewer - let user know via toast for example
                                        runOnUiThread(() -> Toast.makeText(QueryReportsMain.this, failureText(e), Toast.LENGTH_LONG).show());
                                        }
                                        mDialog.dismiss();
                                    }
                                        }.start();
                                    }
                                });

                                Button c = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                                c.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();

                                    }

                                });
                            }
                        });
                        accountDialog.show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } catch (Exception ex) {
                }

            }
        });
        // Guarded, then asks for a group and builds "grpinv" plus its code.
        TextView butq51 = (TextView) findViewById(R.id.butq51);
        butq51.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (MPOSStatic.j1 && MPOSStatic.p.substring(23, 24).equals("1")) {
                    showMessage(getResources().getString(R.string.txt23));
                    return;
                }
                try {

                    groupIndex = -1;
                    groupInput.setText("");

                    try {

                        // The third group report to reuse this dialog; its listener replaces the
                        // earlier ones.
                        groupDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                            @Override
                            public void onShow(final DialogInterface dialog) {

                                Button b = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                                b.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                        if (groupIndex == -1) {
                                            return;
                                        }
                                        final ProgressDialog mDialog;
                                        mDialog = android.app.ProgressDialog.show(QueryReportsMain.this, "تقرير", "جاري عرض التقرير ...يرجي الانتظار...", true);
                                        new Thread() {
                                            public void run() {
                                                try {
                                        File file;
                                        file = pdfTools.createPDF(getApplicationContext(), fromButton.getText().toString(),
                                                endDateButton.getText().toString(), "grpinv"
                                                        + (groupCodes[groupIndex]), "");

                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        Uri uri;
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        // check for Android N+
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            uri = FileProvider.getUriForFile(getApplicationContext(), "melveno.mis.melveno.fileProvider", file);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                            // Add the following line to grant permission to third-party app
                                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        } else {
                                            uri = Uri.fromFile(file);
                                        }

                                        intent.setDataAndType(uri, "application/pdf");
                                        startActivity(intent);
                                        } catch (Exception e) {
                                        // device does not have a pdf viewer - let user know via toast for example
                                        runOnUiThread(() -> Toast.makeText(QueryReportsMain.this, failureText(e), Toast.LENGTH_LONG).show());
                                        }
                                        mDialog.dismiss();
                                    }
                                        }.start();
                                    }
                                });

                                Button c = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                                c.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();

                                    }

                                });
                            }
                        });
                        groupDialog.show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } catch (Exception ex) {
                }

            }
        });
        // Guarded, then asks for a product and builds "ptrns" plus its id.
        TextView butq55 = (TextView) findViewById(R.id.butq55);
        butq55.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (MPOSStatic.j1 && MPOSStatic.p.substring(23, 24).equals("1")) {
                    showMessage(getResources().getString(R.string.txt23));
                    return;
                }
                try {

                    patternIndex = -1;
                    patternInput.setText("");

                    try {

                        patternDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                            @Override
                            public void onShow(final DialogInterface dialog) {

                                Button b = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                                b.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                        // An unpicked product leaves patternIndex at -1, and the
                                        // dialog closes without a report.
                                        if (patternIndex == -1) {
                                            return;
                                        }
                                        final ProgressDialog mDialog;
                                        mDialog = android.app.ProgressDialog.show(QueryReportsMain.this, "تقرير", "جاري عرض التقرير ...يرجي الانتظار...", true);
                                        new Thread() {
                                            public void run() {
                                                try {
                                        File file;
                                        // For example, product id 15 gives "ptrns15".
                                        file = pdfTools.createPDF(getApplicationContext(), fromButton.getText().toString(),
                                                endDateButton.getText().toString(), "ptrns"
                                                        + (patternCodes[patternIndex]), "");

                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        Uri uri;
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        // check for Android N+
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            uri = FileProvider.getUriForFile(getApplicationContext(), "melveno.mis.melveno.fileProvider", file);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                            // Add the following line to grant permission to third-party app
                                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        } else {
                                            uri = Uri.fromFile(file);
                                        }

                                        intent.setDataAndType(uri, "application/pdf");
                                        startActivity(intent);
                                        } catch (Exception e) {
                                        // device does not have a pdf viewer - let user know via toast for example
                                        runOnUiThread(() -> Toast.makeText(QueryReportsMain.this, failureText(e), Toast.LENGTH_LONG).show());
                                        }
                                        mDialog.dismiss();
                                    }
                                        }.start();
                                    }
                                });

                                Button c = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                                c.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();

                                    }

                                });
                            }
                        });
                        patternDialog.show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } catch (Exception ex) {
                }

            }
        });
        // Runs last, so the background backup check starts only after every handler is attached.
        finishSetup();
    }

    /** What a report's toast says when building or opening its PDF failed. */
    static String failureText(Exception e) {
        // A missing viewer gives the fixed text. Any other exception gives toString(), which is
        // the class name plus the message: an IllegalArgumentException with message "x" shows
        // "java.lang.IllegalArgumentException: x".
        return e instanceof ActivityNotFoundException ? "No PDF Viewer Installed" : e.toString();
    }
}
