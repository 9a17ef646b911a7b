package melveno.mis.melveno;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The cash box that the main menu's cash tile opens: a deposit goes into tbl_safe_mst as
 * debt_amount, a withdrawal as credit_amount, and the balance is the sum of debts minus the sum
 * of credits, as the other screens that read the safe compute it.
 */
public class safeActivity extends AppCompatActivity {

    public mpostools tools = new mpostools();
    public Button dateButton;
    public TextView balanceView;
    public ArrayAdapter<String> movesAdapter;

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), MPOSMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.setLocale(safeActivity.this, MPOSStatic.y0);
        setContentView(R.layout.activity_safe);

        balanceView = findViewById(R.id.txtsafebalance);
        dateButton = findViewById(R.id.butsafedate);
        final RadioButton rbIn = findViewById(R.id.rbsafein);
        final EditText txtAmount = findViewById(R.id.txtsafeamount);
        final EditText txtNotes = findViewById(R.id.txtsafenotes);
        final TextView txtWords = findViewById(R.id.txtsafentow);
        Button butSave = findViewById(R.id.butsafesave);
        ListView list = findViewById(R.id.lvsafe);
        movesAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(movesAdapter);

        dateButton.setText(SysCalender.curdate());
        dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar cal = Calendar.getInstance();
                new DatePickerDialog(safeActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        dateButton.setText(year + "-" + pad(month + 1) + "-" + pad(day));
                    }
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        // the same right that locks the expense date locks this one
        try {
            if (MPOSStatic.j1 && MPOSStatic.p.substring(24, 25).equals("1")) {
                dateButton.setEnabled(false);
            }
        } catch (Exception e) {
        }

        txtAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    txtWords.setText(NtoW.convertToArabic(BigDecimal.valueOf(Double.parseDouble(s.toString())), "SAR"));
                } catch (Exception e) {
                    txtWords.setText("");
                }
            }
        });

        butSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final double amount;
                try {
                    amount = Double.parseDouble(txtAmount.getText().toString().trim());
                } catch (Exception e) {
                    txtAmount.setError("ادخل المبلغ");
                    txtAmount.requestFocus();
                    return;
                }
                if (amount <= 0) {
                    txtAmount.setError("ادخل المبلغ");
                    txtAmount.requestFocus();
                    return;
                }
                final boolean deposit = rbIn.isChecked();
                String notes = txtNotes.getText().toString().trim();
                final String note = notes.length() > 0 ? notes : (deposit ? "إيداع في الصندوق" : "سحب من الصندوق");
                String message = "سيتم حفظ الحركة هل تريد المتابعة";
                if (!deposit && amount > balance()) {
                    message = "المبلغ اكبر من المبلغ الموجود في الصندوق، هل تريد المتابعة";
                }
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(safeActivity.this);
                dialogBuilder.setTitle("MPOS");
                dialogBuilder.setMessage(message);
                dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
                dialogBuilder.setPositiveButton(R.string.txtresume, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (addMove(deposit ? amount : 0, deposit ? 0 : amount, dateButton.getText().toString(), note)) {
                            MPOSStatic.s1 = true;
                            Toast.makeText(getApplicationContext(), "تم حفظ البيانات ", Toast.LENGTH_SHORT).show();
                            txtAmount.setText("");
                            txtNotes.setText("");
                            refresh();
                        } else {
                            Toast.makeText(getApplicationContext(), "حدث خطاء اثناء الحفظ ", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                dialogBuilder.setNegativeButton(R.string.txtback, null);
                dialogBuilder.show();
            }
        });
        refresh();
    }

    /** Safe balance: all debts minus all credits. */
    public final double balance() {
        return tools.returnnumber(getApplicationContext(), "select (COALESCE(sum(debt_amount),0) - COALESCE(sum(credit_amount),0)) from tbl_safe_mst");
    }

    public final boolean addMove(double debt, double credit, String date, String notes) {
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openDatabase(getDatabasePath(DatabaseHelper.DB_NAME).getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
            db.execSQL("INSERT INTO tbl_safe_mst (debt_amount, credit_amount, safe_date, notes, safe_status) VALUES (?, ?, ?, ?, 'A')",
                    new Object[]{debt, credit, date, notes});
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (db != null) db.close();
        }
    }

    /** Shows the balance and the latest movements (their numbers are the ones the cancel screen asks for). */
    public final void refresh() {
        balanceView.setText(MPOSStatic.NumberFormatx("" + balance()));
        movesAdapter.clear();
        try {
            Cursor c = tools.returndata1(getApplicationContext(), "SELECT safe_seq, safe_date, COALESCE(debt_amount,0), COALESCE(credit_amount,0), COALESCE(notes,'') FROM tbl_safe_mst ORDER BY safe_seq DESC LIMIT 50");
            while (c.moveToNext()) {
                String amount = c.getDouble(2) != 0 ? "+" + MPOSStatic.NumberFormatx(c.getString(2)) : "-" + MPOSStatic.NumberFormatx(c.getString(3));
                movesAdapter.add(c.getString(0) + "   " + c.getString(1) + "   " + amount + "   " + c.getString(4));
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        tools.closedb();
        movesAdapter.notifyDataSetChanged();
    }

    private static String pad(int n) {
        return n < 10 ? "0" + n : "" + n;
    }
}
