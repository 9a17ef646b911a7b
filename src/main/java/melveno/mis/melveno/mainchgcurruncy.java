package melveno.mis.melveno;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The currency converter the payment dialogs open for their total ("ctotal"): the amount in each
 * currency of the currency settings (tbl_chgcurrency_cod), where a currency's exchange rate
 * (chgcurrency_price) is what one unit of it costs in the shop's currency, so the amount is the
 * total divided by the rate. The amount can be changed; back closes the screen and the dialog
 * below is still open.
 */
public class mainchgcurruncy extends AppCompatActivity {

    private final List<String> names = new ArrayList<>();
    private final List<Double> rates = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.setLocale(this, MPOSStatic.y0);
        setContentView(R.layout.activity_mainchgcurruncy);
        final EditText txtTotal = findViewById(R.id.txtchgtotal);
        ListView list = findViewById(R.id.lvchgcur);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        loadRates();
        if (names.isEmpty()) {
            findViewById(R.id.txtchgempty).setVisibility(View.VISIBLE);
        }
        txtTotal.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showAmounts(s.toString());
            }
        });
        String total = getIntent().getStringExtra("ctotal");
        txtTotal.setText(total == null ? "" : total.trim());
        findViewById(R.id.butback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadRates() {
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openDatabase(getDatabasePath(DatabaseHelper.DB_NAME).getAbsolutePath(), null,
                    SQLiteDatabase.OPEN_READONLY);
            Cursor c = db.rawQuery("SELECT chgcurrency_name, chgcurrency_price FROM tbl_chgcurrency_cod"
                    + " WHERE chgcurrency_price > 0 ORDER BY chgcurrency_name", null);
            while (c.moveToNext()) {
                names.add(c.getString(0));
                rates.add(c.getDouble(1));
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) db.close();
        }
    }

    /** One row per currency: its name, the amount in it (rounded to the app's decimals) and the rate. */
    private void showAmounts(String totalText) {
        double total;
        try {
            total = Double.parseDouble(totalText.trim());
        } catch (NumberFormatException e) {
            total = 0;
        }
        int scale;
        try {
            scale = Integer.parseInt(MPOSStatic.h);
        } catch (NumberFormatException e) {
            scale = 2;
        }
        adapter.clear();
        for (int i = 0; i < names.size(); i++) {
            BigDecimal amount = BigDecimal.valueOf(total).divide(BigDecimal.valueOf(rates.get(i)), scale, BigDecimal.ROUND_HALF_UP);
            adapter.add(names.get(i) + ":  " + amount.toPlainString() + "   (" + rates.get(i) + ")");
        }
        adapter.notifyDataSetChanged();
    }
}
