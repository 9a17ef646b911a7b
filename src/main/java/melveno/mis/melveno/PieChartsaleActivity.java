package melveno.mis.melveno;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;

/**
 * Pie chart over the date range of the reports screen ("xdatafrom"/"xdatato", yyyy/MM/dd) for the
 * chart chosen in "xqtype": ts1 best-selling products (quantity), ts2 sales by payment type,
 * tb1 most profitable products, te1 expenses by account. The ten largest slices are shown.
 */
public class PieChartsaleActivity extends AppCompatActivity {

    public static final String DATE_RANGE = " strftime('%Y/%m/%d', invoice_date) >= ? and strftime('%Y/%m/%d', invoice_date) <= ? ";

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.setLocale(this, MPOSStatic.y0);
        setContentView(R.layout.activity_pie_chartsale);

        Intent myIntent = getIntent();
        String xdatafrom = myIntent.getStringExtra("xdatafrom");
        String xdatato = myIntent.getStringExtra("xdatato");
        String xqtype = myIntent.getStringExtra("xqtype");
        if (xqtype == null) {
            xqtype = "ts1";
        }
        String[] range = {xdatafrom == null ? "" : xdatafrom, xdatato == null ? "" : xdatato};

        String title;
        String sql;
        if (xqtype.equals("ts2")) {
            title = "المبيعات حسب طريقه الدفع";
            sql = "SELECT (case when invoice_type='0' then 'نقدا' when invoice_type='1' then 'اجل' when invoice_type='4' then 'بطاقه' when invoice_type='5' then 'شيك' else invoice_type end),"
                    + " (sum(product_price * product_quantity) + COALESCE(sum(tax),0)) - COALESCE(sum(discount),0) as tot"
                    + " FROM tbl_invoice_mst where " + DATE_RANGE + " group by invoice_type order by tot desc";
        } else if (xqtype.equals("tb1")) {
            title = "المنتجات الاكثر ربحا";
            sql = "SELECT tbl_products_trn.product_name, sum((tbl_invoice_mst.product_price - COALESCE(tbl_invoice_mst.price_cost,0)) * tbl_invoice_mst.product_quantity) - COALESCE(sum(tbl_invoice_mst.discount),0) as tot"
                    + " FROM tbl_invoice_mst LEFT JOIN tbl_products_trn ON tbl_invoice_mst.products_id = tbl_products_trn.products_id"
                    + " where " + DATE_RANGE.replace("invoice_date", "tbl_invoice_mst.invoice_date")
                    + " group by tbl_invoice_mst.products_id order by tot desc limit 10";
        } else if (xqtype.equals("te1")) {
            title = "المصروفات";
            sql = "SELECT tbl_expenditure_cod.expendituretxt, sum(tbl_expenditure_mst.paid_amount) as tot"
                    + " FROM tbl_expenditure_mst LEFT JOIN tbl_expenditure_cod ON tbl_expenditure_cod.expenditure_seq = tbl_expenditure_mst.expenditureid"
                    + " where " + DATE_RANGE.replace("invoice_date", "tbl_expenditure_mst.expenditure_date")
                    + " group by tbl_expenditure_mst.expenditureid order by tot desc limit 10";
        } else {
            title = "المنتجات الاكثر مبيعا";
            sql = "SELECT tbl_products_trn.product_name, sum(tbl_invoice_mst.product_quantity) as tot"
                    + " FROM tbl_invoice_mst LEFT JOIN tbl_products_trn ON tbl_invoice_mst.products_id = tbl_products_trn.products_id"
                    + " where " + DATE_RANGE.replace("invoice_date", "tbl_invoice_mst.invoice_date")
                    + " group by tbl_invoice_mst.products_id order by tot desc limit 10";
        }

        ArrayList<PieEntry> entries = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = SQLiteDatabase.openDatabase(getDatabasePath(DatabaseHelper.DB_NAME).getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
            cursor = db.rawQuery(sql, range);
            while (cursor.moveToNext()) {
                float value = (float) cursor.getDouble(1);
                if (value > 0) {
                    String label = cursor.isNull(0) ? "-" : cursor.getString(0);
                    entries.add(new PieEntry(value, label));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        PieChart chart = (PieChart) findViewById(R.id.piechart);
        PieDataSet dataSet = new PieDataSet(entries, title + " " + xdatafrom + " - " + xdatato);
        dataSet.setColors(ColorTemplate.JOYFUL_COLORS);
        dataSet.setValueTextSize(14f);
        PieData data = new PieData(dataSet);
        chart.setData(data);
        chart.setCenterText(title);
        chart.getDescription().setText(" العملة: " + MPOSStatic.currency);

        Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setTextSize(11f);
        chart.invalidate();
    }
}
