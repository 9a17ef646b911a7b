package melveno.mis.melveno;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The alerts list that the alerts icon opens. alerttype holds a letter for each check the main
 * screen found something for: c products at or below the stock threshold, p products at or below
 * their own alert quantity, d products near expiry, u customers past their credit days.
 */
public class alertactv extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.setLocale(this, MPOSStatic.language);
        setContentView(R.layout.activity_alertactv);
        String type = getIntent().getStringExtra("alerttype");
        if (type == null) {
            type = "";
        }
        StringBuilder text = new StringBuilder();
        if (type.contains("c")) {
            section(text, getString(R.string.alert_stock), "SELECT products_id, product_name, product_quantity FROM tbl_products_trn WHERE product_quantity<=? ORDER BY product_quantity", MPOSStatic.alertCount);
        }
        if (type.contains("p")) {
            section(text, getString(R.string.alert_reorder), "SELECT products_id, product_name, product_quantity FROM tbl_products_trn WHERE status<>'F' AND productunit<>'خدمة' AND product_quantity<=procountalrt ORDER BY product_quantity");
        }
        if (type.contains("d")) {
            section(text, getString(R.string.alert_expiry), "SELECT products_id, product_name, expire_date FROM tbl_products_trn WHERE product_quantity>0 AND datetime(expire_date)<=date('now',?) ORDER BY expire_date", "+" + MPOSStatic.alertDate + " month");
        }
        if (type.contains("u")) {
            section(text, getString(R.string.alert_debts), "SELECT tbl_customers_mst.customerid, tbl_customers_mst.customername, cast((julianday('now') - julianday(COALESCE((SELECT tbl_invoice_mst.invoice_date FROM tbl_invoice_mst WHERE tbl_customers_debit_mst.invoice_no=tbl_invoice_mst.invoice_no AND tbl_invoice_mst.invoice_type='1' GROUP BY tbl_invoice_mst.invoice_no),0))) as integer) as cdays FROM tbl_customers_debit_mst LEFT JOIN tbl_customers_mst ON tbl_customers_debit_mst.customerid=tbl_customers_mst.customerid WHERE tbl_customers_debit_mst.invoice_amount>0 AND cdays>tbl_customers_mst.credit_days AND COALESCE(tbl_customers_mst.credit_days,0)>0 GROUP BY tbl_customers_debit_mst.customerid ORDER BY cdays DESC");
        }
        if (text.length() == 0) {
            text.append(getString(R.string.alert_none));
        }
        ((TextView) findViewById(R.id.txtalerts)).setText(text.toString().trim());
    }

    /** A heading and one line (id, name, value) for each row the query returns. */
    private void section(StringBuilder text, String title, String sql, String... args) {
        text.append(title).append('\n');
        DatabaseHelper helper = new DatabaseHelper(this);
        try (Cursor c = helper.getReadableDatabase().rawQuery(sql, args)) {
            while (c.moveToNext()) {
                text.append(c.getString(0)).append("  ").append(c.getString(1)).append("  ").append(c.getString(2)).append('\n');
            }
        } catch (Exception e) {
        } finally {
            helper.close();
        }
        text.append('\n');
    }
}
