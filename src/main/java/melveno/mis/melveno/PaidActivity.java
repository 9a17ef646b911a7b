/*
 * Records an expense against an account and, optionally, a matching credit row in tbl_safe_mst.
 * onCreate fills two autocomplete lists: active accounts from tbl_expenditure_cod, held as the
 * parallel arrays ID_ARRAY and nameArray, and distinct notes from tbl_expenditure_mst. It then
 * wires the date picker, account cancellation on long-press and the save button. On save, the
 * inputs are checked and the account id is resolved, creating the account if its name is new.
 * After one confirmation, or two when the amount exceeds the safe balance, the expense row is
 * inserted. The field `selected` is shared by these handlers and indexes into ID_ARRAY, with -1
 * meaning no suggestion is picked.
 */
package melveno.mis.melveno;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.math.BigDecimal;
import java.util.Calendar;

public class PaidActivity extends AppCompatActivity {

    /**
     * Helper used for every database call here: execSQL reports success as a boolean, returnvalue
     * gives one string, returnnumber gives one double and returndata1 gives a cursor.
     */
    public mpostools tools=new mpostools();
    public int year;
    public int month;
    public int day;
    public Button dateButton;
    public AutoCompleteTextView autoacc ,autoextranots;
    /**
     * Index into ID_ARRAY and nameArray of the last account picked from the dropdown. It is reset
     * to -1 after a cancel, after a save and on any edit of the amount field.
     */
    public int selected =-1;
public String selecteID="";
/**
 * Status written to the new tbl_expenditure_mst row; it is set from the radio buttons each time
 * save is pressed.
 */
public String stsrow="A";
    /**
     * ID_ARRAY and nameArray are filled together row by row in finddata, so the same index gives
     * an account's seq and its text; extranotsArray holds the note suggestions.
     */
    public String[] ID_ARRAY,extranotsArray;
    public String[] nameArray;
    public ArrayAdapter adspositon,adapternots;
    static final int DATE_PICKER_ID = 1;
    /**
     * Stores the picked date and shows it on the button in year-month-day form; that button text
     * is later written as the expense and safe date.
     */
    public DatePickerDialog.OnDateSetListener dpickerListener =
            new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year,
                                      int month, int day) {
                    // DatePicker months run from 0, so the display adds 1 before padding; a picked
                    // month index of 0 shows as "01".
                    PaidActivity.this.year = year;
                    PaidActivity.this.month = month;
                    PaidActivity.this.day = day;

                    // Show selected date
                    dateButton.setText(PaidActivity.this.year + "-"
                            + padNumber((PaidActivity.this.month + 1)) + "-"
                            + padNumber(PaidActivity.this.day) + "");

                }
            };
    /**
     * Back returns to MPOSMainActivity with CLEAR_TOP, so that screen is brought forward rather
     * than stacked again, and this activity is finished.
     */
    @Override
    public void onBackPressed() {
        Intent showDetail = new Intent(getApplicationContext(), MPOSMainActivity.class);
        showDetail.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        showDetail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(showDetail);
        finish();
        return;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        LocaleHelper.setLocale(PaidActivity.this, MPOSStatic.y0);

        setContentView(R.layout.activity_paid);

        // The date starts as today and is shown on the button before any picking.
        final Calendar cal = Calendar.getInstance();
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DAY_OF_MONTH);
        // Accounts are grouped by seq and ordered by their most recent expense date, newest first,
        // so recently used accounts lead the list; accounts with status 'X' are excluded. Reloads
        // made later sort by account text instead.
        finddata("SELECT tbl_expenditure_cod.expenditure_seq, tbl_expenditure_cod.expendituretxt    FROM tbl_expenditure_cod left join tbl_expenditure_mst on tbl_expenditure_cod.expenditure_seq=tbl_expenditure_mst.expenditureid  where tbl_expenditure_cod.expenditure_status <>'X' group by tbl_expenditure_cod.expenditure_seq order by tbl_expenditure_mst.expenditure_date desc");
        adspositon =new SimpCusAdap(PaidActivity.this, android.R.layout.simple_dropdown_item_1line, nameArray);
        // COALESCE turns a null note into an empty string, and the GROUP BY yields each distinct
        // note once.
        finddataextra("SELECT COALESCE(extranote,'')    FROM tbl_expenditure_mst group by extranote");
        adapternots =new SimpCusAdap(PaidActivity.this, android.R.layout.simple_dropdown_item_1line, extranotsArray);
        // capture our View elements
        dateButton = (Button) findViewById(R.id.butexdate);
        dateButton.setText(year + "-"
                + padNumber((month + 1)) + "-"
                + padNumber((day)) + "");

        // add a click listener to the button
        dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showDialog with this id reaches onCreateDialog, which builds the picker from the
                // stored year, month and day.
                showDialog(DATE_PICKER_ID);
            }
        });
        final Button butsave=(Button)findViewById(R.id.butaddtsafe);
        final EditText txtopnamount=(EditText)findViewById(R.id.txtexamont);
        autoacc=(AutoCompleteTextView)findViewById(R.id.txtexnotes);
        autoextranots=(AutoCompleteTextView)findViewById(R.id.txtextranotes);
        LinearLayout lypaid=(LinearLayout)findViewById(R.id.lypaid);
        try {
            // When MPOSStatic.j1 is true the lypaid section is hidden; the same flag also blocks
            // account cancellation and is used in the date lock further down.
            if (MPOSStatic.j1) {
                lypaid.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
        final RadioButton rb2 = (RadioButton) findViewById(R.id.rb2);
        final RadioButton rb4 = (RadioButton) findViewById(R.id.rb4);
        final RadioButton rb5 = (RadioButton) findViewById(R.id.rb5);
        final TextView txtnums=findViewById(R.id.txtntow);

        autoacc.setAdapter(adspositon);
        autoextranots.setAdapter(adapternots);
        // The dropdown may be filtered, so the clicked position is not the array index; the text
        // is matched back to nameArray instead, and with duplicate names the first match wins.
        autoacc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String item = (String) adapterView.getItemAtPosition(i);
                for (int j = 0; j < nameArray.length; ++j) {
                    if (nameArray[j].equals(item)) {
                        selected = j;
                        break;
                    }
                }
                autoacc.dismissDropDown();

            }

        });
        // A long-press offers to cancel the picked account. It does nothing and returns false when
        // MPOSStatic.j1 is true or no suggestion has been picked.
        autoacc.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (MPOSStatic.j1) {
                    return false;
                }
                if (selected==-1)
                {
                    return false;
                }
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(PaidActivity.this);

                dialogBuilder.setTitle("MPOS");
                dialogBuilder.setMessage(" هل تريد إلغاء هذا الحساب " + autoacc.getText());
                dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);

                dialogBuilder.setPositiveButton(R.string.txtresume, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Cancelling sets the status to 'X' rather than deleting the row, which
                        // drops the account from every list query here while its past expenses
                        // stay in place.
                        String  sqlql="UPDATE tbl_expenditure_cod SET expenditure_status='X' where  expenditure_seq="  +ID_ARRAY[selected] ;
                         if(tools.execSQL(getApplicationContext(),sqlql)) {
                             tools.execSQLsyslog(getApplicationContext(), 63, "إلغاء حساب مصروفات", ID_ARRAY[selected] + "", "", SysCalender.curdate(), MPOSStatic.currentUser, ID_ARRAY[selected] + "");
                             // After a logged cancel the arrays are reloaded in text order and
                             // `selected` is cleared, because old indexes no longer line up with
                             // the new arrays.
                             finddata("SELECT expenditure_seq, expendituretxt    FROM tbl_expenditure_cod where expenditure_status <>'X'  order by expendituretxt");
                             selected = -1;

                             adspositon = new SimpCusAdap(PaidActivity.this, android.R.layout.simple_dropdown_item_1line, nameArray);
                             autoacc.setAdapter(adspositon);
                             Toast.makeText(getApplicationContext(), "تم الإلغاء  ", Toast.LENGTH_SHORT).show();
                         }
                    }

                });
                dialogBuilder.setNegativeButton(R.string.txtback, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                });
                dialogBuilder.show();
                return true;
            }
        });


try {

    // Every touch opens the full suggestion list without typing; returning false lets the field
    // still handle the touch for focus and cursor.
    autoacc.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
                autoacc.showDropDown();
                return false;
        }
    });
}catch (Exception e)
{
}
        // Save validates, resolves the account id, reads the safe balance and then asks for
        // confirmation. The insert itself runs only inside the dialog's positive button.
        butsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double balwnce,opnamonit;
                opnamonit=0;

                // Both text fields need at least 3 non-space characters; a shorter value puts an
                // error on that field, focuses it and ends the click.
                if(autoacc.getText().toString().trim().length()<3)
                {
                    autoacc.setError("ادخل الحساب");
                    autoacc.requestFocus();
                    return;
                }
                if(autoextranots.getText().toString().trim().length()<3)
                {
                    autoextranots.setError("ادخل البيان");
                    autoextranots.requestFocus();
                    return;
                }
                try {
                    // A parsed value of exactly 0 stops the save here, as does a value that cannot
                    // be parsed.
                    opnamonit = Double.valueOf(txtopnamount.getText().toString());
                    if (opnamonit == 0) {
                        txtopnamount.setError("ادخل المبلغ");
                        txtopnamount.requestFocus();
                        return;
                    }
                }catch (Exception e)
                {
                    txtopnamount.setError("ادخل المبلغ");
                    txtopnamount.requestFocus();
                    return;
                }
                selecteID="";
                // With no picked suggestion the typed name goes through returnID, which may insert
                // a new account and rebuild the adapter during this click. Typing in the amount
                // field clears `selected`, so this path is also taken if the amount is edited
                // after picking.
                if(selected==-1) {

                    selecteID = returnID(autoacc.getText().toString().trim());
                }else {
                    selecteID=ID_ARRAY[selected];
                }
                // Current safe balance: all debits minus all credits in tbl_safe_mst.
                balwnce=returnBALL();
                stsrow="A";
                // rb5 is checked after rb4, so it decides the status if both report checked; with
                // neither, the status stays "A".
                if(rb4.isChecked())
                {
                    stsrow="4";
                }
                if(rb5.isChecked())
                {
                    stsrow="5";
                }
                // The extra warning applies only when the amount exceeds the balance,
                // MPOSStatic.Y0 is true and rb2 is checked. For example, with debits of 500 and
                // credits of 200 the balance is 300, so 350 triggers it and 250 does not.
                if(opnamonit>balwnce && MPOSStatic.Y0 && rb2.isChecked()) {
                    try {
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(PaidActivity.this);

                        dialogBuilder.setTitle("MPOS");
                        dialogBuilder.setMessage("المبلغ اكبر من المبلغ الموجود في الصندوق");
                        dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);

                        dialogBuilder.setPositiveButton("متابعة", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                // The second, inner confirmation is shown only after "continue" on
                                // the balance warning, so this path needs two positive answers.
                                final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(PaidActivity.this);

                                dialogBuilder.setTitle("MPOS");
                                dialogBuilder.setMessage("سيتم اضافه المبلغ هل تريد المتابعه ");
                                dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);

                                dialogBuilder.setPositiveButton(R.string.txtresume, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {

                                        // selecteID and stsrow were fixed when save was pressed,
                                        // but the amount, date and note are read again from the
                                        // views when this button is pressed.
                                        String sql1="INSERT INTO tbl_expenditure_mst (" +
                                                "                             expenditureid," +
                                                "                             paid_amount," +
                                                "                             expenditure_date," +
                                                "                             extranote," +
                                                "                             expenditure_status" +
                                                "                         )" +
                                                "                         VALUES (" +
                                                "                             "+selecteID+"," +
                                                "                             "+txtopnamount.getText()+"," +
                                                "                             '"+dateButton.getText()+"'," +
                                                "                             '"+escapeSql(autoextranots.getText())+"'," +
                                                "                             '"+stsrow+"'" +
                                                "                         )";
                                        // The safe row is attempted only after the expense insert
                                        // reports success; a failed expense insert leaves the form
                                        // as it is with no message.
                                        if(tools.execSQL(getApplicationContext(),sql1))
                                        {
                                            String sql2="INSERT INTO tbl_safe_mst (" +
                                                    "                             debt_amount," +
                                                    "                             credit_amount," +
                                                    "                             safe_date," +
                                                    "                             notes," +
                                                    "                             safe_status" +
                                                    "                         )" +
                                                    "                         VALUES (" +
                                                    "                             0," +
                                                    "                             "+txtopnamount.getText()+"," +
                                                    "                             '"+dateButton.getText()+"'," +
                                                    "                              '"+escapeSql(autoacc.getText())+"-"+escapeSql(autoextranots.getText())+"'," +
                                                    "                             'A'" +
                                                    "                         )";
                                            // The safe row credits the amount and uses account
                                            // text and note, joined by "-", as its notes; it is
                                            // written only when rb2 is checked and MPOSStatic.Y0
                                            // is true.
                                            if (rb2.isChecked() && MPOSStatic.Y0) {
                                                tools.execSQL(getApplicationContext(), sql2);
                                            }
                                            Toast.makeText(getApplicationContext(), "تم حفظ البيانات ", Toast.LENGTH_SHORT).show();
                                            // Resetting the amount to "0" fires the amount
                                            // watcher, which clears `selected` again and refreshes
                                            // txtnums.
                                            txtopnamount.setText("0");
                                            autoacc.setText("");
                                            autoextranots.setText("");
                                            selected = -1;
                                            autoacc.requestFocus();
                                        }
                                    }

                                });
                                dialogBuilder.setNegativeButton("تراجع", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {

                                    }
                                });
                                dialogBuilder.show();



                            }

                        });
                        dialogBuilder.setNegativeButton(R.string.txtback, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        });
                        dialogBuilder.show();

                    }catch (Exception e)
                    {
                    }
                }else {
                    // Same insert sequence as the warning path but behind one confirmation. Only
                    // this path also sets MPOSStatic.s1 to true after a successful save.
                    final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(PaidActivity.this);

                    dialogBuilder.setTitle("MPOS");
                    dialogBuilder.setMessage("سيتم اضافه المبلغ هل تريد المتابعه ");
                    dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);

                    dialogBuilder.setPositiveButton(R.string.txtresume, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            String sql1 = "INSERT INTO tbl_expenditure_mst (" +
                                    "                             expenditureid," +
                                    "                             paid_amount," +
                                    "                             expenditure_date," +
                                    "                             extranote," +
                                    "                             expenditure_status" +
                                    "                         )" +
                                    "                         VALUES (" +
                                    "                             " + selecteID + "," +
                                    "                             " + txtopnamount.getText() + "," +
                                    "                             '" + dateButton.getText() + "'," +
                                    "                             '" + escapeSql(autoextranots.getText()) + "'," +
                                    "                             '" + stsrow + "'" +
                                    "                         )";
                            if (tools.execSQL(getApplicationContext(), sql1)) {
                                String sql2 = "INSERT INTO tbl_safe_mst (" +
                                        "                             debt_amount," +
                                        "                             credit_amount," +
                                        "                             safe_date," +
                                        "                             notes," +
                                        "                             safe_status" +
                                        "                         )" +
                                        "                         VALUES (" +
                                        "                             0," +
                                        "                             " + txtopnamount.getText() + "," +
                                        "                             '" + dateButton.getText() + "'," +
                                        "                             '" + escapeSql(autoacc.getText()) + "-" + escapeSql(autoextranots.getText()) + "'," +
                                        "                             'A'" +
                                        "                         )";
                                if (rb2.isChecked() && MPOSStatic.Y0) {
                                    tools.execSQL(getApplicationContext(), sql2);
                                }
                                Toast.makeText(getApplicationContext(), "تم حفظ البيانات ", Toast.LENGTH_SHORT).show();
                                MPOSStatic.s1 = true;
                                txtopnamount.setText("0");
                                autoacc.setText("");
                                autoextranots.setText("");
                                selected = -1;
                                autoacc.requestFocus();
                            }

                        }

                    });
                    dialogBuilder.setNegativeButton("تراجع", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                        }
                    });
                    dialogBuilder.show();

                }

            }
        });

try {
    // When MPOSStatic.j1 is true and the character at index 24 of MPOSStatic.p is "1", the date
    // button is disabled and onCreate ends here. The amount watcher, the initial focus and the "0"
    // default below are then never set up.
    if (MPOSStatic.j1 && MPOSStatic.p.substring(24, 25).equals("1")) {
        dateButton.setEnabled(false);
        return;
    }
}catch (Exception e)
{
}
        // The amount watcher keeps txtnums in step with the amount field.
        txtopnamount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s,
                                      int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s,
                                          int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                try {
                    // Any amount edit clears the picked account index. The parsed value is passed
                    // to NtoW.convertToArabic with "SAR", and text that does not parse empties
                    // txtnums.
                    selected=-1;
                    BigDecimal value = BigDecimal.valueOf(Double.parseDouble(txtopnamount.getText().toString()));
                    txtnums.setText(NtoW.convertToArabic(value,  "SAR"));
                }catch (Exception e)
                {
                    txtnums.setText("");
                }

            }
        });
        autoacc.requestFocus();
        // Setting "0" here runs the watcher once, so txtnums is filled from the start.
        txtopnamount.setText("0");

    }
    @Override
    public Dialog onCreateDialog(int id) {
        // open datepicker dialog with the stored date
        return new DatePickerDialog(this, dpickerListener, year, month,
                day);
    }

    /**
     * Looks up the account seq by exact text. If the name is not found, it inserts it as an active
     * account, rebuilds the dropdown and returns the new seq; an empty string means that insert
     * failed.
     */
    public final String returnID(String code){
        String  namount=null;

        try {
            namount=tools.returnvalue(getApplicationContext(),"select expenditure_seq from tbl_expenditure_cod where expendituretxt='"+escapeSql(code)+"'");
            // The sentinel "x" marks the name as unknown; an exception during the lookup also
            // leads here.
            if (namount=="")
            {  namount="x";
            }
        } catch (Exception ignored) {
            namount="x";

        }
        String indexsql="INSERT INTO tbl_expenditure_cod (expendituretxt,expenditure_status)VALUES ('"+escapeSql(code)+"','A')";
        if(namount.equals("x"))
        {
            if(tools.execSQL(getApplicationContext(),indexsql))
            {  finddata("SELECT expenditure_seq, expendituretxt    FROM tbl_expenditure_cod where expenditure_status <>'X' order by expendituretxt");
                adspositon =new SimpCusAdap(PaidActivity.this, android.R.layout.simple_dropdown_item_1line, nameArray);
                autoacc.setAdapter(adspositon);
                // The new seq is read back by the same exact-text query instead of being taken
                // from the insert.
                return tools.returnvalue(getApplicationContext(),"select expenditure_seq from tbl_expenditure_cod where expendituretxt='"+escapeSql(code)+"'");
            }else
            { return "";
            }
        }
        return namount;
    }

    /**
     * Left-pads one-digit numbers with a zero, so 7 gives "07" while 12 stays "12"; it is used for
     * the month and day in the date text.
     */
    public final String padNumber(int number) {
        String digit = "" + number;
        if (digit.length() < 2) {
            digit = "0" + digit;
        }
        return digit;
    }

    // Doubles single quotes so the text can be placed inside an SQL string literal.
    private static String escapeSql(CharSequence text) {
        // For example, it's becomes it''s inside the quoted SQL value.
        return text.toString().replace("'", "''");
    }

    /**
     * Runs a two-column query and replaces ID_ARRAY and nameArray with new arrays sized to the row
     * count, so an empty result gives empty arrays. Column 0 fills ID_ARRAY and column 1 fills
     * nameArray at the same index.
     */
    public  void finddata(String sqlz)  {
        try{
            Cursor res=tools.returndata1(getApplicationContext(),sqlz);
            ID_ARRAY = new String[res.getCount()];
            nameArray = new String[res.getCount()];
            // The cursor and the database are closed only when no SQLException is thrown before
            // these calls.
            if (res.getCount() > 0 && res.moveToFirst()) {
                int i = 0;
                int j = 0;
                do {

                    try {
                        ID_ARRAY[i] = res.getString(0);
                        nameArray[j] = res.getString(1);
                        i++;
                        j++;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } while (res.moveToNext());

            }
            res.close();
            tools.closedb();
        }catch (SQLException mSQLException) {
        }
    }
    /**
     * Same loading pattern as finddata, but only column 0 is read, into extranotsArray, which
     * supplies the note suggestions.
     */
    public  void finddataextra(String sqlz)  {
        try{
            Cursor res=tools.returndata1(getApplicationContext(),sqlz);
            extranotsArray = new String[res.getCount()];
            if (res.getCount() > 0 && res.moveToFirst()) {
                int i = 0;
            do {
                try {
                    extranotsArray[i] = res.getString(0);
i++;

                }
                catch(Exception e){
                    e.printStackTrace();
                }

            } while (res.moveToNext());

        }
        res.close();
        tools.closedb();
    }catch (SQLException mSQLException) {
    }
    }
    /**
     * Sums debts and credits over all rows of tbl_safe_mst regardless of status or date; COALESCE
     * makes an empty table give 0 rather than null.
     */
    public final double returnBALL() {
        double returnamount;
        returnamount = tools.returnnumber(getApplicationContext(), "select (COALESCE(sum(debt_amount),0) - COALESCE(sum(credit_amount),0)) as safebalence    from tbl_safe_mst");

        return returnamount;
    }
}
