/*
 * Copies product rows from the Prodecttemp table into tbl_products_trn, using sheet column names
 * passed in the "colx" intent extra to let the user pick which column feeds each product field.
 * The five spinners share one adapter, and the value "---" means no column is chosen. The run
 * button checks the choices, shows a progress dialog and runs extodb on a new thread, then shows a
 * snackbar with the inserted count and an action that returns to ProdectMain. extodb selects only
 * the chosen columns, inserts each row whose name is not already stored, and fills unchosen
 * numeric fields with 0.
 */
package melveno.mis.melveno;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ExceltoDBActivity extends AppCompatActivity {
    public ProgressDialog pd;
    public Spinner ddlprocountex,ddlprocostex, ddlpropricex, ddlpronameex,ddlproidex;
    public CheckBox ckboxpk;
    /**
     * Single helper used for every read and write on this screen; extodb closes it after the copy
     * loop and then runs one more update through it.
     */
    public mpostools dbLocal = new mpostools();
    /**
     * Rows inserted by the last run; the background thread reads it for the snackbar only after
     * extodb has returned.
     */
    public int counttrunpro = 0;
    /**
     * Per-instance counter behind timecod, so it starts again at 0 whenever this activity is
     * created.
     */
    private int idCount = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the layout is inflated under the chosen locale.
        LocaleHelper.setLocale(this, MPOSStatic.y0);
        setContentView(R.layout.activity_excelto_db);
        final ArrayList<String> coln;
        Intent intent = getIntent();
        coln = intent.getStringArrayListExtra("colx");
        // The same list backs all five spinners, so each field can map to any sheet column; the
        // checks below treat "---" as no column chosen.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, coln);
        dataAdapter.setDropDownViewResource(R.layout.spinner_item);
        final View rootView = this.findViewById(android.R.id.content);
        ckboxpk = (CheckBox) findViewById(R.id.ckboxpk);
        ddlproidex = (Spinner) findViewById(R.id.ddlproidex);
        ddlpronameex = (Spinner) findViewById(R.id.ddlpronameex);
        ddlpropricex = (Spinner) findViewById(R.id.ddlpropricex);
        ddlprocostex = (Spinner) findViewById(R.id.ddlprocostex);
        ddlprocountex = (Spinner) findViewById(R.id.ddlprocountex);
        // Attaching data adapter to spinner
        ddlproidex.setAdapter(dataAdapter);
        ddlpronameex.setAdapter(dataAdapter);
        ddlpropricex.setAdapter(dataAdapter);
        ddlprocostex.setAdapter(dataAdapter);
        ddlprocountex.setAdapter(dataAdapter);
        Button butrun = (Button) findViewById(R.id.butrun);
        butrun.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // A product id column is required unless the checkbox asks for generated ids; a
                // name column is always required.
                if (ddlproidex.getSelectedItem().toString().equals("---") && !ckboxpk.isChecked()) {
                    Toast.makeText(getApplicationContext(), "يجب اختيار رقم المنتج أو اختر تكوين الي", Toast.LENGTH_LONG).show();
                    ddlproidex.requestFocus();
                    return;
                }
                if (ddlpronameex.getSelectedItem().toString().equals("---")) {
                    Toast.makeText(getApplicationContext(), "يجب اختيار اسم المنتج", Toast.LENGTH_LONG).show();
                    ddlpronameex.requestFocus();
                    return;
                }
                // Kept in a field so onBackPressed can ignore back presses while the copy is
                // running.
                pd = ProgressDialog.show(ExceltoDBActivity.this, "معالجة", "جاري نقل البيانات ...يرجي الانتظار...", true);
                new Thread() {
                    public void run() {
                        extodb();
                        pd.dismiss();
                        Snackbar snackbar = Snackbar.make(rootView, " تم نقل  " + counttrunpro, Snackbar.LENGTH_INDEFINITE)
                                .setAction("خروج", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent myIntent = new Intent(getApplicationContext(), ProdectMain.class);
                                        // CLEAR_TOP removes activities stacked above an existing
                                        // ProdectMain instead of adding another copy on top.
                                        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(myIntent);
                                        finish();
                                    }
                                });
                        snackbar.setActionTextColor(Color.RED);
                        View snackbarView = snackbar.getView();
                        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                        textView.setTextColor(Color.WHITE);
                        snackbar.setDuration(Snackbar.LENGTH_INDEFINITE);
                        snackbarView.setBackgroundColor(Color.BLACK);

                        snackbar.show();
                    }
                }.start();
            }
        });
        Button butreturn = (Button) findViewById(R.id.butreturn);
        butreturn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent myIntent = new Intent(getApplicationContext(), ProdectMain.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(myIntent);
                finish();
            }
        });
    }

    public void extodb() {

        try {
            // When ids are generated the id column is left out of the query, so the name becomes
            // column 0; the loop below relies on this.
            String coli = ddlproidex.getSelectedItem().toString() + ",";
            if (ckboxpk.isChecked()) coli = "";
            coli += ddlpronameex.getSelectedItem().toString() + ",";
            // Optional columns: empty when "---" is selected
            String colprice = ddlpropricex.getSelectedItem().toString() + ",";
            if (colprice.equals("---,")) colprice = "";
            String colcost = ddlprocostex.getSelectedItem().toString() + ",";
            if (colcost.equals("---,")) colcost = "";
            String colcount = ddlprocountex.getSelectedItem().toString() + ",";
            if (colcount.equals("---,")) colcount = "";
            coli += colprice + colcost + colcount;
            // The substring drops the trailing comma; the name is always selected, so the string
            // is never empty here.
            String sqlx = "Select " + coli.substring(0, coli.length() - 1) + " from Prodecttemp";
            Cursor cur2 = dbLocal.returndata1(getApplicationContext(), sqlx);
            String columnn = "products_id,product_name,product_price,price_cost,product_quantity,";
            coli = "";
            int count = 0;
            // An empty temp table skips the loop, so the count stays 0 and only the status update
            // runs.
            if (cur2.getCount() > 0 && cur2.moveToFirst()) {
                do {
                    String values = " VALUES(";
                    try {
                        String proname;
                        int col;
                        if (!ckboxpk.isChecked()) {
                            // String.valueOf turns a null id into the text "null", while a null
                            // name makes trim throw and the inner catch skips that row.
                            coli = "'" + String.valueOf(cur2.getString(0)).replace("'", "''") + "',";
                            proname = cur2.getString(1).trim();
                            col = 2;
                        } else {
                            coli = "'" + timecod() + "',";
                            proname = cur2.getString(0).trim();
                            col = 1;
                        }
                        coli += "'" + proname.replace("'", "''") + "',";
                        // Unselected columns are left out of the query, so the following ones shift left
                        coli += colprice.length() > 1 ? "'" + cur2.getString(col++).trim().replace("'", "''") + "'," : "0,";
                        coli += colcost.length() > 1 ? "'" + cur2.getString(col++).trim().replace("'", "''") + "'," : "0,";
                        coli += colcount.length() > 1 ? "'" + cur2.getString(col).trim().replace("'", "''") + "'," : "0,";
                        // Drops the comma after the last value so the VALUES list closes
                        // correctly.
                        coli = coli.substring(0, coli.length() - 1);
                        values += coli + ");";
                        String sqliz = "INSERT INTO tbl_products_trn (" + columnn.substring(0, columnn.length() - 1) + ")";
                        sqliz += values;
                        // Rows whose name already exists are skipped, and count rises only when
                        // the insert reports success, so duplicates in the sheet are inserted
                        // once.
                        if (!dbLocal.isexesst(getApplicationContext(), "select products_id from tbl_products_trn where product_name='" + proname.replace("'", "''") + "'"))
                            if (dbLocal.execSQL(getApplicationContext(), sqliz))
                                count += 1;
                    } catch (Exception unused) {
                    }

                } while (cur2.moveToNext());
            }
            cur2.close();
            dbLocal.closedb();
            counttrunpro = count;
            // Tags every row that has no status yet, including rows inserted by earlier runs.
            dbLocal.execSQL(getApplicationContext(), "update tbl_products_trn set status='I' where status is null");
            pd.dismiss();
        } catch (SQLException e) {
            return;
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Back is ignored while the dialog is showing; before the first run pd is null, so the
            // exception falls through to the navigation below.
            if (pd.isShowing()) return;
        } catch (Exception e) {
        }
        Intent myIntent = new Intent(getApplicationContext(), ProdectMain.class);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(myIntent);
        finish();
    }

    /**
     * The result is 12 digits of time (yyMMddHHmmss) plus this screen's running count of ids,
     * at least two digits, so the many rows that one second imports each get their own id.
     */
    public final String timecod() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmmss");
        String formattedDate = df.format(c.getTime());
        // Post-increment means the first id ends in "00"; the hundredth ends in "99", and later
        // ones grow to three digits, such as "100".
        String num = String.format("%02d", idCount++);
        formattedDate += num;
        return formattedDate;
    }


}
