/*
 * Shows a landscape bar chart of seven store totals for the date range passed in the intent extras
 * "xdatafrom" and "xdatato". Each total comes from one scalar SQL query through
 * mpostools.returnvalue and is parsed with Float.valueOf, and any exception sets that total to 0.
 * Some totals are netted against earlier ones: sales minus sales returns, purchases minus purchase
 * returns, and margin minus returned margin minus expenditures. That makes the query order matter.
 * The seven values become bars at x positions 0–6, labelled in the same order by an index
 * formatter.
 */
package melveno.mis.melveno;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;

public class BarChartsaleActivity extends AppCompatActivity  {

    public mpostools database = new mpostools();

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Doubles every single quote so the value can sit inside a '...' SQL literal, so a'b becomes
     * a''b; null is returned as null.
     */
    private static String sqlTextLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }


    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        LocaleHelper.setLocale(this, MPOSStatic.y0);

        setContentView(R.layout.activity_bar_chartsale);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);


        BarChart chart = (BarChart) findViewById(R.id.barchart);

        Intent myIntent = getIntent(); // gets the previously created intent
        String xdatafrom = myIntent.getStringExtra("xdatafrom");
        String xdatato = myIntent.getStringExtra("xdatato");

        // Built before escaping, so the title shows the dates exactly as passed in.
        String barchartitle =  "حركه المتجر للفتره من "+ xdatafrom +" الى "+xdatato;

        xdatafrom = sqlTextLiteral(xdatafrom);
        xdatato = sqlTextLiteral(xdatato);

        String customPercentage = " العملة: " + MPOSStatic.currency;

        float xdebt = 0;
        float incosttotal = 0;
        float ic_n = 0;
        float ic_ac =0;
        float puacq =0;
        float rp = 0 ;
        float rpurchase = 0;
        float rprofit = 0;




        try {

            // Each query compares the row's date, formatted as YYYY/MM/DD text, against the extras
            // as text, so the extras are expected in that same form. This one is the safe balance,
            // debits minus credits, with COALESCE turning an empty range into 0.
            xdebt = Float.valueOf(database.returnvalue(this, "select (COALESCE(sum(debt_amount),0))-(COALESCE(sum(credit_amount),0))    from tbl_safe_mst  where  " +
                    "strftime('%Y/%m/%d', safe_date)  >=  ('" + xdatafrom + "') and strftime('%Y/%m/%d', safe_date)<= ('" + xdatato + "')"));
        }catch (Exception e)
        {

            xdebt = 0;
        }

        try {

            // Returned sales, price times quantity plus tax, counting only rows whose
            // invoiceold_no is set. It must run before the sales total because that total
            // subtracts it.
            String sqlv_ret = "SELECT   ((sum (tbl_returninvoice_mst.product_price * tbl_returninvoice_mst.product_quantity ))+COALESCE(sum(tax),0)) as rcost " +
                    "   FROM tbl_returninvoice_mst   " +
                    " where  strftime('%Y/%m/%d', invoice_date)  >=  ('" + xdatafrom + "') and strftime('%Y/%m/%d', invoice_date)<= ('" + xdatato + "') and invoiceold_no not null";

            rp = Float.valueOf(database.returnvalue(this, sqlv_ret));

        } catch (Exception e) {
            rp = 0;
        }

        try {

            incosttotal = Float.valueOf(database.returnvalue(this, " select (sum (tbl_invoice_mst.product_price * tbl_invoice_mst.product_quantity )+(COALESCE(sum(tax),0))) -(COALESCE(sum(discount),0))   FROM tbl_invoice_mst " +
                    " where  strftime('%Y/%m/%d', invoice_date)  >=  ('" + xdatafrom + "') and strftime('%Y/%m/%d', invoice_date)<= ('" + xdatato + "')"));
            // Net sales, for example 1000 gross minus 150 returned gives 850. If the sales query
            // throws, the catch sets 0 and rp is not subtracted.
            incosttotal = incosttotal - rp;
        } catch (Exception e) {
            incosttotal =0;
        }




        try {

            // Returned purchases use price times quantity only, with no tax. The result is needed
            // before puacq is netted.
            String sqlv_ret = "SELECT   (sum (tbl_returninvoicep_mst.product_price * tbl_returninvoicep_mst.product_quantity )) as rcost " +
                    "   FROM tbl_returninvoicep_mst   " +
                    " where  strftime('%Y/%m/%d', invoice_date)  >=  ('" + xdatafrom + "') and strftime('%Y/%m/%d', invoice_date)<= ('" + xdatato + "') and invoiceold_no not null";

            rpurchase = Float.valueOf(database.returnvalue(this, sqlv_ret));

        } catch (Exception e) {
            rpurchase = 0;
        }


        try {
            String sqlv_puinv = " select (sum (tbl_purchases_mst.product_price * tbl_purchases_mst.product_quantity )+" +
                    "(COALESCE(sum(tax),0))) -(COALESCE(sum(discount),0)) " +
                    "  as price FROM tbl_purchases_mst  " +
                    "where  strftime('%Y/%m/%d', invoice_date)  >=  ('" + xdatafrom + "') and strftime('%Y/%m/%d', invoice_date)<= ('" + xdatato + "')";

            puacq = Float.valueOf(database.returnvalue(this, sqlv_puinv));

            // Net purchases, for example 600 minus 50 returned gives 550.
            puacq = puacq - rpurchase;

        } catch (Exception e) {
            puacq =0;
        }



        try {


            // Expenditures are read before the margin block because the margin subtracts them.
            ic_n = Float.valueOf(database.returnvalue(this, "select (COALESCE(sum(paid_amount),0)) as sum    from tbl_expenditure_mst  where  " +
                    "strftime('%Y/%m/%d', expenditure_date)  >=  ('" + xdatafrom + "') and strftime('%Y/%m/%d', expenditure_date)<= ('" + xdatato + "')"));

        } catch (Exception e) {
            ic_n =0;
        }

        try {


            // Sales margin, revenue minus price_cost times quantity minus discounts, with tax left
            // out.
            ic_ac =Float.valueOf(database.returnvalue(this, " select (((COALESCE(sum (tbl_invoice_mst.product_price * tbl_invoice_mst.product_quantity ),0) -COALESCE(sum(tbl_invoice_mst.price_cost * tbl_invoice_mst.product_quantity ),0) ))-  (COALESCE(sum(discount),0))) as sum " +
                    "FROM tbl_invoice_mst  where  strftime('%Y/%m/%d', invoice_date)  >=  ('" + xdatafrom + "')" +
                    " and strftime('%Y/%m/%d', invoice_date)<= ('" + xdatato + "')"));

            try {

                String sqlv_ret = "SELECT   (sum (tbl_returninvoice_mst.product_price * tbl_returninvoice_mst.product_quantity )- sum(tbl_returninvoice_mst.price_cost * tbl_returninvoice_mst.product_quantity )) as rcost " +
                        "   FROM tbl_returninvoice_mst   " +
                        " where  strftime('%Y/%m/%d', invoice_date)  >=  ('" + xdatafrom + "') and strftime('%Y/%m/%d', invoice_date)<= ('" + xdatato + "') and invoiceold_no not null";

                // A failure here only zeroes rprofit, so the margin is still computed without the
                // returns adjustment.
                rprofit = Float.valueOf(database.returnvalue(this, sqlv_ret));

            } catch (Exception e) {
                rprofit = 0;
            }

            // For example, margin 500 minus returned margin 40 minus expenditures 100 gives 360.
            ic_ac = ic_ac - rprofit - ic_n;

            // the chart is not shown when this option flag is set
            if( MPOSStatic.j1 && MPOSStatic.p.substring(23,24).equals("1") ){
                // Leaves onCreate before any data is set, so the chart view stays empty. If
                // MPOSStatic.p is shorter than 24 characters, substring throws instead, and the
                // catch below sets ic_ac to 0.
                return;
            }

        } catch (Exception e) {
            ic_ac =0;
        }


        // tax total is queried but not shown
        try {
            Float.valueOf(database.returnvalue(this, "select (COALESCE(sum(tax),0)) as sum    from tbl_invoice_mst  where  strftime('%Y/%m/%d', invoice_date)  >=  ('" + xdatafrom + "')" +
                    " and strftime('%Y/%m/%d', invoice_date)<= ('" + xdatato + "')"));
        } catch (Exception e) {
        }



        // The x values 0–6 must stay in the same order as the labels in charts.
        ArrayList<BarEntry> entries = new ArrayList<>();

        // turn your data into Entry objects
        entries.add(new BarEntry(0, xdebt));
        entries.add(new BarEntry(1, incosttotal));
        entries.add(new BarEntry(2, puacq));
        entries.add(new BarEntry(3, rp));
        entries.add(new BarEntry(4, rpurchase));
        entries.add(new BarEntry(5, ic_n));
        entries.add(new BarEntry(6, ic_ac));


        // IndexAxisValueFormatter maps each bar's x value to the label at that list position.
        final ArrayList<String> charts = new ArrayList<>();
        charts.add("الصندوق");
        charts.add("المبيعات");
        charts.add("المشتريات");
        charts.add("م. مبيعات");
        charts.add("م. مشتريات");
        charts.add("المصروفات");
        charts.add("الارباح");



        // The data set label is what the legend shows, so the date-range title appears there.
        BarDataSet dataSet = new BarDataSet(entries, barchartitle );

        BarData incomeData = new BarData(dataSet);

        // set color of the dataset
        dataSet.setColors(ColorTemplate.JOYFUL_COLORS);

        // set a nice value size
        dataSet.setValueTextSize(14f);

        // set bar width
        incomeData.setBarWidth(0.90f);




        chart.setPinchZoom(false);

        chart.setPinchZoom(false);

        // create a custom formatter and insert labels
        XAxis xAxis = chart.getXAxis();

        xAxis.setValueFormatter(new IndexAxisValueFormatter(charts));
        xAxis.setTextSize(14);
        // One label for each of the seven bars.
        xAxis.setLabelCount(7);

        xAxis.setYOffset(0);

        xAxis.setLabelCount(7);

        // turn off the grid background ...
        chart.setDrawGridBackground(false);

        // The chart description shows the configured currency.
        chart.getDescription().setText(customPercentage);

        chart.setPinchZoom(false);

        // add the dataset to the chart ...
        chart.setData(incomeData);


        // get the legend (only possible after setting data) ...
        Legend l = chart.getLegend();


        // set the position and orientation ...
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);

        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);

        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);

        // draw outside the chart ...
        l.setDrawInside(false);

        l.setForm(Legend.LegendForm.CIRCLE);

        l.setFormSize(9f);

        l.setTextSize(11f);



        l.setXEntrySpace(4f);

    }

}
