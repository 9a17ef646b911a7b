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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Settles a customer's account (opened from deletedataActivity): shows the current balance
 * (ledger debts minus credits plus open debit invoices, as the customer screens compute it) and,
 * for the balance the user enters, writes the difference as a 'تسويه' row into the balance
 * ledger, the way deleteretinv records its adjustments. supfix does the same for suppliers.
 */
public class cusfix extends AppCompatActivity {

    // party table, its key and name columns
    protected String partyTable = "tbl_customers_mst";
    protected String partyId = "customerid";
    protected String partyName = "customername";
    // ledger table with its date and status columns, and the open-invoice table
    protected String ledgerTable = "tbl_customers_Balance_mst";
    protected String ledgerDate = "cb_date";
    protected String ledgerStatus = "cb_status";
    protected String debitTable = "tbl_customers_debit_mst";
    // true when the balance is debt minus credit (customers), false for credit minus debt
    protected boolean debtIsPlus = true;

    private final List<String> ids = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private Spinner spParty;
    private TextView txtBalance;
    private EditText txtNewBalance;
    private double currentBalance;

    private SQLiteDatabase openDb() {
        return SQLiteDatabase.openDatabase(getDatabasePath(DatabaseHelper.DB_NAME).getAbsolutePath(), null,
                SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.CREATE_IF_NECESSARY);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.setLocale(this, MPOSStatic.appLanguage);
        setContentView(R.layout.activity_accountfix);

        TextView title = findViewById(R.id.txtfixtitle);
        title.setText(debtIsPlus ? "تسوية حساب عميل" : "تسوية حساب مورد");
        spParty = findViewById(R.id.spfixparty);
        txtBalance = findViewById(R.id.txtfixbalance);
        txtNewBalance = findViewById(R.id.txtfixnew);
        Button butSave = findViewById(R.id.butfixsave);

        loadParties();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, names);
        adapter.setDropDownViewResource(R.layout.spinner_item);
        spParty.setAdapter(adapter);
        spParty.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showBalance();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        butSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                confirmSettle();
            }
        });
    }

    private void loadParties() {
        ids.clear();
        names.clear();
        SQLiteDatabase db = null;
        try {
            db = openDb();
            Cursor cursor = db.rawQuery("SELECT " + partyId + ", " + partyName + " FROM " + partyTable
                    + " ORDER BY " + partyName, null);
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
                names.add(cursor.getString(1));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) db.close();
        }
    }

    /** Balance of the party: ledger (debts minus credits, or the reverse) plus open debit invoices. */
    private double readBalance(String id) {
        String ledger = debtIsPlus ? "COALESCE(sum(debt_amount),0)-COALESCE(sum(credit_amount),0)"
                : "COALESCE(sum(credit_amount),0)-COALESCE(sum(debt_amount),0)";
        double balance = 0;
        SQLiteDatabase db = null;
        try {
            db = openDb();
            Cursor c1 = db.rawQuery("SELECT " + ledger + " FROM " + ledgerTable + " WHERE " + partyId + "=?",
                    new String[]{id});
            if (c1.moveToFirst()) balance += c1.getDouble(0);
            c1.close();
            Cursor c2 = db.rawQuery("SELECT COALESCE(sum(invoice_amount),0) FROM " + debitTable + " WHERE "
                    + partyId + "=?", new String[]{id});
            if (c2.moveToFirst()) balance += c2.getDouble(0);
            c2.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) db.close();
        }
        return balance;
    }

    private void showBalance() {
        int pos = spParty.getSelectedItemPosition();
        if (pos < 0 || pos >= ids.size()) {
            currentBalance = 0;
            txtBalance.setText("");
            return;
        }
        currentBalance = readBalance(ids.get(pos));
        txtBalance.setText(String.valueOf(currentBalance));
    }

    private void confirmSettle() {
        final int pos = spParty.getSelectedItemPosition();
        if (pos < 0 || pos >= ids.size()) {
            Toast.makeText(getApplicationContext(), debtIsPlus ? "يجب تحديد عميل" : "يجب تحديد مورد", Toast.LENGTH_SHORT).show();
            return;
        }
        final double target;
        try {
            target = Double.parseDouble(txtNewBalance.getText().toString().trim());
        } catch (Exception e) {
            txtNewBalance.setError("ادخل الرصيد");
            txtNewBalance.requestFocus();
            return;
        }
        final double diff = target - currentBalance;
        if (diff == 0) {
            Toast.makeText(getApplicationContext(), "الرصيد مطابق", Toast.LENGTH_SHORT).show();
            return;
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle("MPOS");
        dialogBuilder.setMessage("سيتم تعديل رصيد " + names.get(pos) + " من " + currentBalance + " إلى " + target
                + " هل تريد المتابعه");
        dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
        dialogBuilder.setPositiveButton(R.string.txtresume, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                settle(ids.get(pos), diff);
            }
        });
        dialogBuilder.setNegativeButton(R.string.txtback, null);
        dialogBuilder.show();
    }

    /** Writes the difference so that the balance becomes the entered one. */
    private void settle(String id, double diff) {
        // the side that raises the balance: debt for customers, credit for suppliers
        String plusColumn = debtIsPlus ? "debt_amount" : "credit_amount";
        String minusColumn = debtIsPlus ? "credit_amount" : "debt_amount";
        ContentValues values = new ContentValues();
        values.put(partyId, id);
        values.put("open_amount", 0);
        values.put(plusColumn, diff > 0 ? diff : 0);
        values.put(minusColumn, diff > 0 ? 0 : -diff);
        values.put(ledgerDate, SysCalender.curdate());
        values.put(ledgerStatus, "A");
        values.put("notes", "تسويه");
        boolean saved = false;
        SQLiteDatabase db = null;
        try {
            db = openDb();
            saved = db.insert(ledgerTable, null, values) != -1;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) db.close();
        }
        if (saved) {
            Toast.makeText(getApplicationContext(), "تم حفظ البيانات ", Toast.LENGTH_SHORT).show();
            txtNewBalance.setText("");
            showBalance();
        } else {
            Toast.makeText(getApplicationContext(), "حدث خطاء اثناء الحفظ ", Toast.LENGTH_SHORT).show();
        }
    }
}
