package melveno.mis.melveno;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Currency settings, opened from syssetting: the currencies a total can be converted to
 * (tbl_chgcurrency_cod: chgcurrency_name and its exchange rate chgcurrency_price).
 * Tap a row to edit it, long-press to delete it.
 */
public class chgcurrency extends AppCompatActivity {

    private final List<String> ids = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private final List<String> rates = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private EditText txtName;
    private EditText txtRate;
    // id of the row being edited; null when adding a new currency
    private String editId;

    private SQLiteDatabase openDb() {
        return SQLiteDatabase.openDatabase(getDatabasePath(DatabaseHelper.DB_NAME).getAbsolutePath(), null,
                SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.CREATE_IF_NECESSARY);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.setLocale(this, MPOSStatic.appLanguage);
        setContentView(R.layout.activity_chgcurrency);

        txtName = findViewById(R.id.txtcurname);
        txtRate = findViewById(R.id.txtcurrate);
        Button butSave = findViewById(R.id.butcursave);
        Button butNew = findViewById(R.id.butcurnew);
        ListView list = findViewById(R.id.lvcurrency);

        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        loadCurrencies();

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                editId = ids.get(position);
                txtName.setText(names.get(position));
                txtRate.setText(rates.get(position));
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(chgcurrency.this);
                dialogBuilder.setTitle("MPOS");
                dialogBuilder.setMessage("هل تريد حذف العملة " + names.get(position));
                dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
                dialogBuilder.setPositiveButton(R.string.txtresume, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        deleteCurrency(ids.get(position));
                    }
                });
                dialogBuilder.setNegativeButton(R.string.txtback, null);
                dialogBuilder.show();
                return true;
            }
        });
        butNew.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clearFields();
            }
        });
        butSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                saveCurrency();
            }
        });
    }

    private void clearFields() {
        editId = null;
        txtName.setText("");
        txtRate.setText("");
        txtName.requestFocus();
    }

    private void loadCurrencies() {
        ids.clear();
        names.clear();
        rates.clear();
        adapter.clear();
        SQLiteDatabase db = null;
        try {
            db = openDb();
            Cursor cursor = db.rawQuery("SELECT chgcurrency_id, chgcurrency_name, COALESCE(chgcurrency_price,0) "
                    + "FROM tbl_chgcurrency_cod ORDER BY chgcurrency_name", null);
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
                names.add(cursor.getString(1));
                rates.add(cursor.getString(2));
                adapter.add(cursor.getString(1) + "  =  " + cursor.getString(2));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) db.close();
        }
        adapter.notifyDataSetChanged();
    }

    private void saveCurrency() {
        String name = txtName.getText().toString().trim();
        if (name.length() < 1) {
            txtName.setError("ادخل اسم العملة");
            txtName.requestFocus();
            return;
        }
        double rate;
        try {
            rate = Double.parseDouble(txtRate.getText().toString().trim());
        } catch (Exception e) {
            rate = 0;
        }
        if (rate <= 0) {
            txtRate.setError("ادخل سعر الصرف");
            txtRate.requestFocus();
            return;
        }
        ContentValues values = new ContentValues();
        values.put("chgcurrency_name", name);
        values.put("chgcurrency_price", rate);
        SQLiteDatabase db = null;
        boolean saved = false;
        try {
            db = openDb();
            if (editId == null) {
                saved = db.insert("tbl_chgcurrency_cod", null, values) != -1;
            } else {
                saved = db.update("tbl_chgcurrency_cod", values, "chgcurrency_id=?", new String[]{editId}) > 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) db.close();
        }
        if (saved) {
            Toast.makeText(getApplicationContext(), "تم حفظ البيانات ", Toast.LENGTH_SHORT).show();
            clearFields();
            loadCurrencies();
        } else {
            Toast.makeText(getApplicationContext(), "حدث خطاء اثناء الحفظ ", Toast.LENGTH_SHORT).show();
        }
    }

    private void deleteCurrency(String id) {
        SQLiteDatabase db = null;
        try {
            db = openDb();
            db.delete("tbl_chgcurrency_cod", "chgcurrency_id=?", new String[]{id});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) db.close();
        }
        if (id.equals(editId)) clearFields();
        loadCurrencies();
    }
}
