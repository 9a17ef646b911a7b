package melveno.mis.melveno;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds a customer or edits one, the way supadd does for suppliers: the "Cusinfo" extra "U" with
 * "CusID" opens the customer for editing, anything else adds a new one. Besides the supplier
 * fields a customer has a debt limit (debt_balance, which the sale screen checks), the days a
 * credit invoice may stay open (credit_days, read by the alerts) and a barcode (customerbr, which
 * the balance lookup scans).
 */
public class cusadd extends AppCompatActivity {
    public String mode;
    public ArrayAdapter<String> nameAdapter;

    private TextView txtcusid;
    private AutoCompleteTextView txtcusname;
    private EditText txtcusaddress, txtcusphone, txtcusnotes, txtcusdebt, txtcusdays, txtcusbr, txtcustaxno, txtcusbrid;

    private SQLiteDatabase openDb() {
        return SQLiteDatabase.openDatabase(getDatabasePath(DatabaseHelper.DB_NAME).getAbsolutePath(), null,
                SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.CREATE_IF_NECESSARY);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.setLocale(this, MPOSStatic.y0);
        setContentView(R.layout.activity_cusadd);
        txtcusid = findViewById(R.id.txtcusid);
        txtcusname = findViewById(R.id.txtcusname);
        txtcusaddress = findViewById(R.id.txtcusaddress);
        txtcusphone = findViewById(R.id.txtcusphone);
        txtcusnotes = findViewById(R.id.txtcusnotes);
        txtcusdebt = findViewById(R.id.txtcusdebt);
        txtcusdays = findViewById(R.id.txtcusdays);
        txtcusbr = findViewById(R.id.txtcusbr);
        txtcustaxno = findViewById(R.id.txtcustaxno);
        txtcusbrid = findViewById(R.id.txtcusbrid);

        // the names already entered are offered while typing, so a duplicate shows at once
        nameAdapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, loadNames());
        txtcusname.setAdapter(nameAdapter);

        mode = getIntent().getStringExtra("Cusinfo");
        if (mode == null || mode.length() < 1) {
            mode = "I";
        }
        if (mode.equals("U")) {
            txtcusid.setText(getIntent().getStringExtra("CusID"));
            loadCustomer(txtcusid.getText().toString());
        }
        ((ImageButton) findViewById(R.id.butsave)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private List<String> loadNames() {
        List<String> names = new ArrayList<>();
        SQLiteDatabase db = null;
        try {
            db = openDb();
            Cursor c = db.rawQuery("SELECT customername FROM tbl_customers_mst ORDER BY customername", null);
            while (c.moveToNext()) {
                names.add(c.getString(0));
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) db.close();
        }
        return names;
    }

    private void loadCustomer(String id) {
        SQLiteDatabase db = null;
        try {
            db = openDb();
            Cursor c = db.rawQuery("SELECT customername, customeraddress, customermobile, notes, debt_balance, credit_days,"
                    + " customerbr, customertaxno, customerbrid FROM tbl_customers_mst WHERE customerid=?", new String[]{id});
            if (c.moveToFirst()) {
                txtcusname.setText(c.getString(0));
                txtcusaddress.setText(c.getString(1));
                txtcusphone.setText(c.getString(2));
                txtcusnotes.setText(c.getString(3));
                txtcusdebt.setText(c.isNull(4) ? "" : String.valueOf(c.getDouble(4)));
                txtcusdays.setText(c.isNull(5) ? "" : String.valueOf(c.getInt(5)));
                txtcusbr.setText(c.getString(6));
                txtcustaxno.setText(c.getString(7));
                txtcusbrid.setText(c.getString(8));
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) db.close();
        }
    }

    // an empty field counts as 0; text that is no number gives null
    private static Double number(EditText field) {
        String text = field.getText().toString().trim();
        if (text.length() == 0) {
            return 0.0;
        }
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private boolean nameTaken(String name, String ownId) {
        SQLiteDatabase db = null;
        try {
            db = openDb();
            Cursor c = db.rawQuery("SELECT customerid FROM tbl_customers_mst WHERE customername=? AND customerid<>?",
                    new String[]{name, ownId.length() > 0 ? ownId : "0"});
            boolean taken = c.getCount() > 0;
            c.close();
            return taken;
        } catch (Exception e) {
            return false;
        } finally {
            if (db != null) db.close();
        }
    }

    /** The checks of supadd: a name not taken by another customer, not empty, at least 5 characters. */
    public void save() {
        String name = txtcusname.getText().toString().trim();
        if (nameTaken(name, txtcusid.getText().toString())) {
            txtcusname.setError("سبق الادخال");
            txtcusname.requestFocus();
            return;
        }
        if (name.length() < 5) {
            Toast.makeText(getApplicationContext(), "بيانات مطلوبة ", Toast.LENGTH_SHORT).show();
            txtcusname.setError("بيانات مطلوبة");
            txtcusname.requestFocus();
            return;
        }
        Double debt = number(txtcusdebt);
        if (debt == null) {
            txtcusdebt.setError("رقم غير صحيح");
            txtcusdebt.requestFocus();
            return;
        }
        Double days = number(txtcusdays);
        if (days == null) {
            txtcusdays.setError("رقم غير صحيح");
            txtcusdays.requestFocus();
            return;
        }
        ContentValues values = new ContentValues();
        values.put("customername", name);
        values.put("customeraddress", txtcusaddress.getText().toString().trim());
        values.put("customermobile", txtcusphone.getText().toString().trim());
        values.put("notes", txtcusnotes.getText().toString().trim());
        values.put("debt_balance", debt);
        values.put("credit_days", days.intValue());
        values.put("customerbr", txtcusbr.getText().toString().trim());
        values.put("customertaxno", txtcustaxno.getText().toString().trim());
        values.put("customerbrid", txtcusbrid.getText().toString().trim());
        // new customers get status 'A', an edit sets 'U' as supadd does
        values.put("customerstatus", mode.equals("U") ? "U" : "A");
        boolean saved = false;
        SQLiteDatabase db = null;
        try {
            db = openDb();
            if (mode.equals("U")) {
                saved = db.update("tbl_customers_mst", values, "customerid=?", new String[]{txtcusid.getText().toString()}) > 0;
            } else {
                saved = db.insert("tbl_customers_mst", null, values) != -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) db.close();
        }
        if (!saved) {
            Toast.makeText(getApplicationContext(), "حدث خطاء اثناء الحفظ ", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(getApplicationContext(), "تم حفظ البيانات ", Toast.LENGTH_SHORT).show();
        // an insert clears the form for the next customer; an edit keeps the saved values
        if (!mode.equals("U")) {
            nameAdapter.add(name);
            for (EditText field : new EditText[]{txtcusname, txtcusaddress, txtcusphone, txtcusnotes, txtcusdebt,
                    txtcusdays, txtcusbr, txtcustaxno, txtcusbrid}) {
                field.setText("");
            }
            txtcusname.requestFocus();
        }
    }

    /** Insert mode returns to the hub, edit mode to the customer list it came from. */
    @Override
    public void onBackPressed() {
        Intent vin;
        if (mode.equals("U")) {
            vin = new Intent(getApplicationContext(), CusList.class);
            vin.putExtra("xcustype", "0");
        } else {
            vin = new Intent(getApplicationContext(), CusMain.class);
        }
        vin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        vin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(vin);
        finish();
    }
}
