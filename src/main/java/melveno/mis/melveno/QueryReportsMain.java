package melveno.mis.melveno;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;

import androidx.appcompat.app.AppCompatActivity;

public class QueryReportsMain extends AppCompatActivity {

    public String[] supplierCodes;
    public String[] supplierNames;
    public String[] accountCodes;
    public String[] accountNames;
    public String[] groupCodes;
    public String[] groupNames;
    public String[] patternCodes;
    public String[] patternNames;

    public View contentView;

    public AlertDialog customerDialog;
    public AlertDialog supplierDialog;
    public AutoCompleteTextView customerInput;
    public AlertDialog groupDialog;
    public AlertDialog accountDialog;
    public AlertDialog patternDialog;
    public AutoCompleteTextView supplierInput;
    public AutoCompleteTextView groupInput;
    public AutoCompleteTextView accountInput;
    public AutoCompleteTextView patternInput;

    public DatabaseHelper databaseHelper;
    public LayoutInflater inflater;

    public Button fromButton;
    public Button endDateButton;

    public int year;
    public int month;
    public int day;

    public String[] customerCodes;
    public String[] customerNames;

    public int customerIndex;
    public int supplierIndex;
    public int groupIndex;
    public int accountIndex;
    public int patternIndex;

    public pdftools pdfTools;

    public int dateField; // 1 for startDate, 2 for endDate

    public mpostools dbTools;

    public View customerLayoutView;
    public View filterLayoutView;

    public DatePickerDialog.OnDateSetListener dateSetListener;

    public QueryReportsMain() {
        new get_length();
        customerIndex = 0;
        supplierIndex = 0;
        groupIndex = 0;
        accountIndex = 0;
        patternIndex = 0;
        pdfTools = new pdftools();
        dateField = -1;
        dbTools = new mpostools();
        customerLayoutView = null;
        filterLayoutView = null;
        // Months from the picker are zero-based, so month + 1 is shown: picking March 5 gives
        // selectedMonth 2 and the button shows year/3/5 after padding. The chosen date is also
        // stored in year, month and day.
        dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker picker, int selectedYear, int selectedMonth, int selectedDay) {
                year = selectedYear;
                month = selectedMonth;
                day = selectedDay;
                // dateField picks which button gets the text. It starts at -1, so a date set
                // before 1 or 2 is chosen updates only the stored fields.
                if (dateField == 1) {
                    fromButton.setText(year + "/" + padDatePart(month + 1) + "/" + padDatePart(day) + "");
                }
                if (dateField == 2) {
                    endDateButton.setText(year + "/" + padDatePart(month + 1) + "/" + padDatePart(day) + "");
                }
            }
        };
    }

    public static void callShowPdfReport(QueryReportsMain main, String tabName) {
        main.showPdfReport(tabName);
    }

    public static DatabaseHelper getDatabaseHelper(QueryReportsMain main) {
        return main.databaseHelper;
    }

    public static int getYear(QueryReportsMain main) {
        return main.year;
    }

    /**
     * Each setter returns the value it stored, so a call can be used as an expression.
     */
    public static int setYear(QueryReportsMain main, int value) {
        main.year = value;
        return value;
    }

    public static int getMonth(QueryReportsMain main) {
        return main.month;
    }

    public static int setMonth(QueryReportsMain main, int value) {
        main.month = value;
        return value;
    }

    public static int getDay(QueryReportsMain main) {
        return main.day;
    }

    public static int setDay(QueryReportsMain main, int value) {
        main.day = value;
        return value;
    }

    public static String callPadDatePart(QueryReportsMain main, int value) {
        return main.padDatePart(value);
    }

    /**
     * Loads customer rows into parallel arrays: column 0 goes to customerCodes and column 1 to
     * customerNames, at the same index.
     */
    public void finddatacus(String selectionStr) {
        Cursor todoCursor = null;
        try {
            todoCursor = dbTools.returndata1(getApplicationContext(), selectionStr);
            // Both arrays are sized to the row count, so an empty result leaves them as
            // zero-length arrays, not null.
            customerCodes = new String[todoCursor.getCount()];
            customerNames = new String[todoCursor.getCount()];
            int i = 0;
            if ((todoCursor.getCount() > 0) && todoCursor.moveToFirst()) {
                do {
                    // If a row fails to read, i is not advanced, so the next row reuses that slot
                    // and the last entries stay null.
                    try {
                        customerCodes[i] = todoCursor.getString(0);
                        customerNames[i] = todoCursor.getString(1);
                        i++;

                    } catch (Exception throwables) {
                        throwables.printStackTrace();
                    }
                } while (todoCursor.moveToNext());
            }
            // The cursor is closed before the database, since the cursor reads from it.
            todoCursor.close();
            dbTools.closedb();
        } catch (SQLException e) {
            // query failures are ignored
        }
    }
    /**
     * Same pattern as finddatacus, filling groupCodes and groupNames from columns 0 and 1.
     */
    public void finddatagrp(String selectionStr) {
        Cursor todoCursor = null;
        try {
            todoCursor = dbTools.returndata1(getApplicationContext(), selectionStr);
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
            todoCursor.close();
            dbTools.closedb();
        } catch (SQLException e) {
            // query failures are ignored
        }
    }

    /**
     * Same pattern as finddatacus, filling supplierCodes and supplierNames from columns 0 and 1.
     */
    public void finddatasup(String selectionStr) {
        Cursor todoCursor = null;
        try {

            todoCursor = dbTools.returndata1(getApplicationContext(), selectionStr);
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
     * Same pattern as finddatacus, filling patternCodes and patternNames from columns 0 and 1.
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
     * Same pattern as finddatacus, filling accountCodes and accountNames from columns 0 and 1.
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
    @Override
    public void onBackPressed() {
        // Back always opens MPOSMainActivity, and finish removes this screen so it is not left
        // behind it.
        Intent returntoMain = new Intent(getApplicationContext(), MPOSMainActivity.class);
        startActivity(returntoMain);

        finish();
    }


}
