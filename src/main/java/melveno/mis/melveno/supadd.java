/*
 * Adds or edits a supplier in tbl_supplier_mst. The "Cusinfo" extra sets the mode: "U" loads the
 * supplier whose id comes in "CusID" into the form, and any other value, including a missing or
 * empty one, becomes insert mode "I". Save checks that the trimmed name is not held by another
 * supplier, is not empty and has at least five characters, then runs an INSERT or UPDATE built
 * from sqlText-escaped values. Delete refuses when tbl_purchases_mst references the supplier,
 * otherwise asks for confirmation and removes the supplier and its tbl_supplier_Balance_mst rows.
 * Back goes to supplier_main from insert mode and to supplier_list from update mode.
 */
package melveno.mis.melveno;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class supadd extends AppCompatActivity {
    /**
     * Holds "U" for update or "I" for insert once onCreate has run; onBackPressed, the save
     * handler and the delete button's visibility all read it.
     */
    public String mode;
    /**
     * Names for the name field's autocomplete, sized by finddata to the query's row count.
     */
    public String[] supplierNames;
    public  mpostools database = new mpostools();
    public ArrayAdapter<String> nameAdapter;

    /**
     * Static accessor the anonymous listeners use to reach this activity's mpostools instance.
     */
    public static mpostools getDatabase(supadd supadd) {
        return supadd.database;
    }

    // Doubles single quotes so entered text stays inside an SQL string literal
    private static String sqlText(String value) {
        // For example O'Neil becomes O''Neil; a null value would throw NullPointerException.
        return value.replace("'", "''");
    }


    /**
     * Fills supplierNames from column 0 of each row of query x; if one row's read fails, i is not
     * advanced, so later names move up and the last slot stays null.
     */
    public void finddata(String x) {
        try {
            Cursor cursor = this.database.returndata1(getApplicationContext(), x);
            this.supplierNames = new String[cursor.getCount()];
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                int i = 0;
                do {
                    try {
                        this.supplierNames[i] = cursor.getString(0);
                        i++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
            this.database.closedb();
        } catch (SQLException ignored) {
        }
    }

    @Override
    public void onBackPressed() {
        // The two checks are complementary, so exactly one target screen is started, each time
        // with this activity finished.
        if (!this.mode.equals("U")) {
            Intent vin = new Intent(getApplicationContext(), supplier_main.class);
            vin.addFlags(67108864);
            vin.addFlags(268435456);
            startActivity(vin);
            finish();
        }
        if (this.mode.equals("U")) {
            Intent vin = new Intent(getApplicationContext(), supplier_list.class);
            vin.addFlags(67108864);
            vin.addFlags(268435456);
            // supplier_list receives "0" as "xcustype", the same value the delete handler passes.
            vin.putExtra("xcustype", "0");
            startActivity(vin);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.setLocale(this, MPOSStatic.y0);
        setContentView(R.layout.activity_supadd);
        final TextView txtcusid = (TextView) findViewById(R.id.txtcusid);
        final AutoCompleteTextView txtcusname = (AutoCompleteTextView) findViewById(R.id.txtcusname);
        final  EditText txtcusaddress = (EditText) findViewById(R.id.txtcusaddress);
        final  EditText txtcusphone = (EditText) findViewById(R.id.txtcusphone);
        final  EditText txtcusnotes = (EditText) findViewById(R.id.txtcusnotes);
        final  EditText txtsuplertaxno = (EditText) findViewById(R.id.txtsuptaxno);
        final  EditText txtsuplierbrid = (EditText) findViewById(R.id.txtsupbrid);

        // Must run before the adapter is built, because the adapter takes the supplierNames array
        // filled here.
        finddata("SELECT  suppliername FROM tbl_supplier_mst    order by suppliername");
        this.nameAdapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, this.supplierNames);
        txtcusname.setAdapter(this.nameAdapter);
        try {
            Intent vIn = getIntent();
            this.mode = vIn.getStringExtra("Cusinfo");
            try {
                // A missing extra gives null, so length() throws and the catch also falls back to
                // insert mode.
                if (this.mode.length() < 1) {
                    this.mode = "I";
                }
            } catch (Exception e) {
                this.mode = "I";
            }
            if (this.mode.equals("U")) {
                txtcusid.setText(vIn.getStringExtra("CusID"));
                try {
                    // Fields are read by column position 1, 2, 3, 4, 7 and 8 of SELECT *, so they
                    // depend on the table's column order.
                    Cursor cursor = this.database.returndata1(getApplicationContext(), "SELECT * from tbl_supplier_mst where supplierid='" + sqlText(txtcusid.getText().toString()) + "'");
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        do {
                            try {
                                txtcusname.setText(cursor.getString(1));
                                txtcusaddress.setText(cursor.getString(2));
                                txtcusphone.setText(cursor.getString(3));
                                txtcusnotes.setText(cursor.getString(4));
                                txtsuplertaxno.setText(cursor.getString(7));
                                txtsuplierbrid.setText(cursor.getString(8));
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                    this.database.closedb();
                } catch (Exception ignored) {
                }
            }
        } catch (Exception ignored) {
        }
        ((ImageButton) findViewById(R.id.butsave)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String  sql;
                    // Rows with the shown id are excluded, so an update may keep its own name
                    // while a second supplier with the same name is refused.
                    if (supadd.getDatabase(supadd.this).isexesst(supadd.this.getApplicationContext(), "select * from tbl_supplier_mst where suppliername='" + sqlText(txtcusname.getText().toString().trim()) + "' and supplierid <>'" + sqlText(txtcusid.getText().toString())+"'")) {
                        txtcusname.setError("سبق الادخال");
                        txtcusname.requestFocus();
                    } else if (supadd.getDatabase(supadd.this).isnull(txtcusname.getText().toString().trim())) {
                        Toast.makeText(supadd.this.getApplicationContext(), "بيانات مطلوبة ", 0).show();
                        txtcusname.setError("بيانات مطلوبة");
                        txtcusname.requestFocus();
                    } else {
                        // Length is counted after trimming, as the name is stored: "abc  " is refused.
                        if (txtcusname.getText().toString().trim().length() < 5) {
                            Toast.makeText(supadd.this.getApplicationContext(), "بيانات مطلوبة ", 0).show();
                            txtcusname.setError("بيانات مطلوبة");
                            txtcusname.requestFocus();
                            return;
                        }
                          // New rows get supplierstatus 'A'; in update mode this statement is
                          // replaced below by an UPDATE that sets 'U'.
                          sql = "INSERT INTO tbl_supplier_mst (suppliername,supplieraddress,suppliermobile,notes,supplierstatus,suppliertaxno,supplierbrid)VALUES ('" + sqlText(txtcusname.getText().toString().trim()) + "','" + sqlText(txtcusaddress.getText().toString().trim()) + "','" + sqlText(txtcusphone.getText().toString().trim()) + "','" + sqlText(txtcusnotes.getText().toString().trim()) + "','A','" + sqlText(txtsuplertaxno.getText().toString().trim()) +"','" + sqlText(txtsuplierbrid.getText().toString().trim()) + "')";
                        if (supadd.this.mode.equals("U")) {
                               sql = "UPDATE tbl_supplier_mst  SET  suppliername = '" + sqlText(txtcusname.getText().toString().trim()) + "',    supplieraddress = '" + sqlText(txtcusaddress.getText().toString().trim()) + "',    suppliermobile = '" + sqlText(txtcusphone.getText().toString().trim()) + "',    notes = '" + sqlText(txtcusnotes.getText().toString().trim()) + "',    supplierstatus = 'U',    suppliertaxno = '" + sqlText(txtsuplertaxno.getText().toString().trim()) + "',    supplierbrid = '"+sqlText(txtsuplierbrid.getText().toString().trim())+"' WHERE supplierid ='" + sqlText(txtcusid.getText().toString()) + "'";

                        }
                        if (supadd.getDatabase(supadd.this).execSQL(supadd.this.getApplicationContext(), sql)) {
                            Toast.makeText(supadd.this.getApplicationContext(), "تم حفظ البيانات ", 0).show();
                            // After an insert the form is cleared for the next entry; after an
                            // update the edited values stay on screen.
                            if (!supadd.this.mode.equals("U")) {
                                txtcusname.setText("");
                                txtcusaddress.setText("");
                                txtcusphone.setText("");
                                txtcusnotes.setText("");
                                txtsuplertaxno.setText("");
                                txtsuplierbrid.setText("");
                                txtcusname.requestFocus();
                            }
                        } else {
                            Toast.makeText(supadd.this.getApplicationContext(), "حدث خطاء اثناء الحفظ ", 0).show();
                        }
                    }
                } catch (SQLException ignored) {
                }
            }
        });
        ImageButton butdel = (ImageButton) findViewById(R.id.butdel);
        if (this.mode.equals("U")) {
            butdel.setVisibility(0);
        }
        butdel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // A non-numeric id throws NumberFormatException, caught below, so nothing is
                    // deleted; a parsed long also goes into the SQL with no quoting.
                    final long supplierId = Long.parseLong(txtcusid.getText().toString().trim());
                    String sql = "select supplierid  from  tbl_purchases_mst where supplierid =" + supplierId;
                    // Any purchase row for this supplier blocks the delete before the confirmation
                    // dialog is shown.
                    if (supadd.getDatabase(supadd.this).isexesst(supadd.this, sql)) {
                        Toast.makeText(supadd.this.getApplicationContext(), "هناك فواتير مرتبطة بهذا المورد لايمكن الغائة", 0).show();
                        return;
                    }
                    AlertDialog.Builder alert = new AlertDialog.Builder(supadd.this);
                    alert.setTitle("MPOS");
                    alert.setMessage("سيتم إلغاء بيانات المورد رقم: " + txtcusid.getText());
                    alert.setIcon(android.R.drawable.ic_dialog_alert);
                    alert.setPositiveButton(R.string.txtresume, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            String sql = "delete  from  tbl_supplier_mst where supplierid =" + supplierId;
                            // Balance rows are deleted only after the supplier row is removed, and
                            // the result of that second delete is not checked.
                            if (supadd.getDatabase(supadd.this).execSQL(supadd.this, sql)) {
                                String sql1 = "delete  from  tbl_supplier_Balance_mst where supplierid=" + supplierId;
                                supadd.getDatabase(supadd.this).execSQL(supadd.this.getApplicationContext(), sql1);
                                Toast.makeText(supadd.this, "تم الإلغاء  ", 0).show();
                                Intent vIn = new Intent(supadd.this, supplier_list.class);
                                vIn.addFlags(67108864);
                                vIn.addFlags(268435456);
                                vIn.putExtra("xcustype", "0");
                                supadd.this.startActivity(vIn);
                                supadd.this.finish();
                            }
                        }
                    });
                    // The negative button only closes the dialog, leaving the supplier untouched.
                    alert.setNegativeButton(R.string.txtback, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    });
                    alert.show();
                } catch (Exception ignored) {
                }
            }
        });
    }
}
