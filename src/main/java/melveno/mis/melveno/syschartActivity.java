/*
 * Builds a period report screen from the two date strings passed in the starting intent. onCreate
 * runs one SQL query after another through z and writes each formatted total into its own label.
 * The labels cover the safe balance, sales and returns, tax, discounts, customer and supplier
 * movements, profit, purchases, expenses and net profit. Some labels are derived from earlier
 * results rather than queried directly. onResume starts a worker thread that computes customer and
 * supplier opening balances into the custom and suppchsa3 labels, and those fields are only
 * assigned inside onCreate. When the profit-hiding check in onCreate passes, it returns early and
 * the later labels keep their layout text.
 */
package melveno.mis.melveno;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class syschartActivity extends AppCompatActivity {

    /**
     * These two labels are assigned in onCreate and then read from the worker thread started in
     * onResume, so the thread depends on onCreate having already run.
     */
    public TextView suppchsa3, custom;
public mpostools z=new mpostools();
    @Override
    public void onBackPressed() {
this.finish();

    }
    @Override
    public void onResume() {
        super.onResume();


        try{
            // A new thread is started on every resume. Each load has its own try, so a failure
            // while computing the customer balance does not stop the supplier balance from being
            // computed.
            Thread t = new Thread() {

                public void run() {
                    try{
                        getcusb();}catch (Exception eeerr){}
                    try{    getsupb();}catch (Exception eeerr){}
                }
            };

            t.start();
        } catch (Exception exx){}
    }
    /**
     * Nets each customer's debts against credits through the GROUP BY, clamps negative customer
     * balances to zero, and adds up the rest. For example, customers at 500 and -200 give 500, not
     * 300. Any query failure leaves the result at 0.
     */
    public Double getcusb(){
        String xnamy="0";
        double xxcode=0;try{
            double xsum=0;


            Cursor xCrsit =z.returndata1(getApplicationContext(),   " select   " +
                    "(COALESCE(sum(tbl_customers_Balance_mst.debt_amount),0))-(COALESCE(sum(tbl_customers_Balance_mst.credit_amount),0))   " +
                    " from tbl_customers_Balance_mst     " +
                    " group by tbl_customers_Balance_mst.customerid ");
            // When the table is empty there are no groups, so the sum stays 0 and the label shows
            // a formatted zero.
            if (xCrsit.getCount()>0 && xCrsit.moveToFirst()) {
                do {

                    try {xnamy = xCrsit.getString(0);
                        // A null or non-numeric cell fails in Double.valueOf and is caught, so
                        // that customer counts as 0 instead of ending the loop.
                        if(Double.valueOf(xnamy)<0) xnamy="0";
                    } catch (Exception exx) {xnamy="0"; }
                    xsum=xsum+Double.valueOf(xnamy.replace(",",""));





                } while (xCrsit.moveToNext());

            }else xsum=0;


            xCrsit.close();
            // If anything above throws, the cursor is not closed here and xxcode stays 0.
            xxcode=xsum;}catch (Exception rr){}
        // This runs on the worker thread, so the label is set on the UI thread through post. These
        // lines are outside the try, so when custom is null the exception reaches the thread's
        // catch and the label is left unchanged.
        final String shown=MPOSStatic.NumberFormatx(""+xxcode);
        custom .post(() -> custom .setText(shown));


        return xxcode;
    }
    /**
     * Doubles every single quote so the value stays inside the quoted SQL literal it is pasted
     * into, for example a'b becomes a''b. A null input stays null, and Java string concatenation
     * then inserts the text null into the query.
     */
    private static String sqlText(String value){
        return value == null ? null : value.replace("'", "''");
    }
    /**
     * Totals the debit-table invoice_amount for each distinct invoice_type '1' invoice dated
     * within the range. This is done one invoice number at a time through returnvalue.
     */
    public Double getcuspaid(String costx,String costxx){
      double xxcr=0;
        costx=sqlText(costx);
        costxx=sqlText(costxx);

        // Casting to int and grouping yields one row per distinct invoice number, so each
        // invoice's debit amount is fetched once.
        Cursor xCrs1 =z.returndata1(this, "select cast( invoice_no as int) from tbl_invoice_mst where invoice_type='1' and " +
                " strftime('%Y/%m/%d', invoice_date)  >=  ('"+costx+"') " +
                "and strftime('%Y/%m/%d', invoice_date)<= ('"+costxx+"') group by invoice_no");


        if (xCrs1.getCount() > 0 && xCrs1.moveToFirst()) {

            do {

                String xvvv;
                try {
                    // An empty result or a failed lookup counts as 0. A non-numeric result,
                    // though, throws at the Double.valueOf below and leaves the method.
                    xvvv=   z.returnvalue(this,"select (COALESCE((invoice_amount),0)) as sum  from tbl_customers_debit_mst where invoice_no="+xCrs1.getString(0));
                    if(xvvv.length()<1) xvvv="0";
                }catch (Exception ex){xvvv="0";}
                xxcr= xxcr+Double.valueOf(xvvv);

            }while (xCrs1.moveToNext());

        }


        xCrs1.close();
        return xxcr;
    }
    /**
     * Mirrors getcusb for suppliers, but each supplier's balance is credits minus debts. Negative
     * supplier balances are clamped to zero before summing.
     */
    public Double getsupb(){
        String xnamy="0";
        double xxcode=0;try{
            double xsum=0;


            Cursor xCrsit =z.returndata1(getApplicationContext(),   " select    " +
                    "(COALESCE(sum(tbl_supplier_Balance_mst.credit_amount),0))-(COALESCE(sum(tbl_supplier_Balance_mst.debt_amount),0))   " +
                    " from tbl_supplier_Balance_mst   " +
                    " group by tbl_supplier_Balance_mst.supplierid ");
            if (xCrsit.getCount()>0 && xCrsit.moveToFirst()) {
                do {

                    try {xnamy = xCrsit.getString(0);
                        if(Double.valueOf(xnamy)<0) xnamy="0";
                    } catch (Exception exx) {xnamy="0"; }
                    xsum=xsum+Double.valueOf(xnamy.replace(",",""));






                } while (xCrsit.moveToNext());

            }else xsum=0;


            xCrsit.close();
            xxcode=xsum;}catch (Exception rr){}
        // suppchsa3 is assigned near the end of onCreate, after the early return for hidden
        // profit. If onCreate returns early, this field is still null here, and the exception is
        // swallowed by the thread's catch. Otherwise the label is set on the UI thread, as in getcusb.
        final String shown=MPOSStatic.NumberFormatx(""+xxcode);
        suppchsa3 .post(() -> suppchsa3 .setText(shown));


        return xxcode;
    }
    /**
     * Same loop as getcuspaid, but run over invoice_type '1' purchases and the supplier debit
     * table.
     */
    public Double getsuppaid(String costx,String costxx){
       double xxcr=0;
        costx=sqlText(costx);
        costxx=sqlText(costxx);

        Cursor xCrs1 =z.returndata1(this, "select cast( invoice_no as int) from tbl_purchases_mst where invoice_type='1' and " +
                "strftime('%Y/%m/%d', invoice_date)  >=  ('"+costx+"') " +
                "and strftime('%Y/%m/%d', invoice_date)<= ('"+costxx+"') group by invoice_no");


        if (xCrs1.getCount() > 0 && xCrs1.moveToFirst()) {

            do {

                String xvvv;
                try {
                    // The invoice number comes straight from the cursor as text and is appended
                    // without quotes.
                    xvvv=   z.returnvalue(this,"select (COALESCE((invoice_amount),0)) as sum  from tbl_supplier_debit_mst where invoice_no="+xCrs1.getString(0));
                    if(xvvv.length()<1) xvvv="0";
                }catch (Exception ex){xvvv="0";}
                xxcr= xxcr+Double.valueOf(xvvv);

            }while (xCrs1.moveToNext());

        }


        xCrs1.close();
        return xxcr;
    }



    public TextView salesView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so whatever it changes is already in place when the layout
        // is inflated.
        LocaleHelper.setLocale(this, MPOSStatic.y0);
        setContentView(R.layout.activity_syschart);
        final  Intent  intent = getIntent();

        // The range bounds are compared as text against strftime('%Y/%m/%d', ...), which produces
        // zero-padded year/month/day. Filtering is only correct when these extras use that same
        // slash-separated, zero-padded form.
        String datato=intent.getStringExtra("xdatato");
        String datafrom=intent.getStringExtra("xdatafrom");
        TextView butfrom = (TextView) findViewById(R.id.butfrom) ;
        butfrom.setText(datafrom);
        TextView butto = (TextView) findViewById(R.id.butto) ;
        butto.setText(datato);
        String costxx=sqlText(datato);
        String costx=sqlText(datafrom);
        TextView totalsafcu = (TextView) findViewById(R.id.txttotalsafecu);

        try {
            // Overall safe balance (debts minus credits) with no date filter. The next label
            // applies the same formula only to safe_date values inside the range.
            double bones = z.returnnumber(this, "select (COALESCE(sum(debt_amount),0))-(COALESCE(sum(credit_amount),0))   " +
                    " from tbl_safe_mst   ");
            bones = Double.valueOf(bones);
            totalsafcu.setText(MPOSStatic.NumberFormatx("" + bones));
        } catch (Exception eerro) {
            totalsafcu.setText("0");

        }

        TextView totalsaf = (TextView) findViewById(R.id.txttotalsafe);

        try {
            double bones = z.returnnumber(this, "select (COALESCE(sum(debt_amount),0))-(COALESCE(sum(credit_amount),0))   " +
                    " from tbl_safe_mst  " +

                    "where  strftime('%Y/%m/%d', safe_date)  >=  ('" + costx + "') " +
                    "and strftime('%Y/%m/%d', safe_date)<= ('" + costxx + "')");
            bones = Double.valueOf(bones);
            totalsaf.setText(MPOSStatic.NumberFormatx("" + bones));
        } catch (Exception eerro) {
            totalsaf.setText("0");

        }

        TextView purchsumr = (TextView) findViewById(R.id.txtsalesumr);
        double xcustsu = 0;
        try {

            // Only return rows with a non-null invoiceold_no are counted. If the query fails,
            // xcustsu stays 0, and the net sales below are then not reduced.
            String m5m = "SELECT   ((sum (tbl_returninvoice_mst.product_price * tbl_returninvoice_mst.product_quantity ))+COALESCE(sum(tax),0)) - (COALESCE(sum(discount),0)) as rcost   " +
                    " FROM tbl_returninvoice_mst   " +

                    " where  strftime('%Y/%m/%d', invoice_date)  >=  ('" + costx + "') " +
                    "and strftime('%Y/%m/%d', invoice_date)<= ('" + costxx + "') and invoiceold_no not null";
            xcustsu = Double.valueOf(z.returnnumber(this, m5m));
        } catch (Exception eerro) {

        }
        // Formatting runs in its own try, so a formatting error still leaves a visible 0.
        try {
            purchsumr.setText(MPOSStatic.NumberFormatx("" + xcustsu));} catch (Exception eerrr){purchsumr.setText("0");
        }

          salesView = (TextView) findViewById(R.id.txtsales);
        double xstufer = 0;
        try {
            String m2m = "select (sum (tbl_invoice_mst.product_price * tbl_invoice_mst.product_quantity )+(COALESCE(sum(tax),0))) -(COALESCE(sum(discount),0))  " +
                    " FROM tbl_invoice_mst  " +
                    "where  strftime('%Y/%m/%d', invoice_date)  >=  ('" + costx + "') " +
                    "and strftime('%Y/%m/%d', invoice_date)<= ('" + costxx + "')";
            // Shows net sales: the gross invoice total (price × quantity plus tax, minus discount)
            // less the returns computed above. For example, 1200 gross and 200 returned give 1000.
            xstufer = Double.valueOf(z.returnnumber(this, m2m)) - xcustsu;
            salesView.setText(MPOSStatic.NumberFormatx("" + xstufer));
        } catch (Exception exx) {
            salesView.setText("0");}
        TextView purchtax = (TextView) findViewById(R.id.txttaxs);

        try {   String m3m = "select (COALESCE(sum(tax),0)) as sum    from tbl_invoice_mst  where  strftime('%Y/%m/%d', invoice_date)  >=  ('" + costx + "') and strftime('%Y/%m/%d', invoice_date)<= ('" + costxx + "')";
            double salinst= Double.valueOf(z.returnnumber(this, m3m));purchtax.setText(MPOSStatic.NumberFormatx("" + salinst));
            // When systemCountryCode is "6", the summed invoice tax is replaced by a tax computed from net sales
            // and the rate of taxid 1. For example, 1000 / 100 * 15 gives 150. xstufer is 0 here
            // if the sales query failed.
            if(MPOSStatic.systemCountryCode.trim().equals("6")){
                double qus= Double.valueOf(z.returnnumber(this, "SELECT   COALESCE(taxper,0)  FROM tbl_tax_cod where taxid=1"));

                qus= Double.valueOf(qus);
                purchtax.setText(""+MPOSStatic.NumberFormatx3(Double.valueOf((Double.valueOf(xstufer / 100.00 * qus))).doubleValue()));

            }
        } catch (Exception eerro) {
            purchtax.setText("0");

        }


        TextView salescash = (TextView) findViewById(R.id.txtsalescash);

        try {
            // This label and the next three use the same gross formula, each limited to one
            // invoice_type ('0', '1', '4', '5'). Unlike the net sales label, none of them has
            // returns subtracted.
            String m5m = " select (sum (tbl_invoice_mst.product_price * tbl_invoice_mst.product_quantity )+(COALESCE(sum(tax),0)))  -(COALESCE(sum(discount),0)) " +
                    "FROM tbl_invoice_mst  where invoice_type='0'" +
                    " and strftime('%Y/%m/%d', invoice_date)  >=  ('" + costx + "') " +
                    "and strftime('%Y/%m/%d', invoice_date)<= ('" + costxx + "')";
            salescash.setText(MPOSStatic.NumberFormatx("" + Double.valueOf(z.returnnumber(this, m5m))));

        } catch (Exception eerrx) {
            salescash.setText("0");
        }
        TextView salesncash = (TextView) findViewById(R.id.txtsalesncash);

        try {
        String m5m = " select (sum (tbl_invoice_mst.product_price * tbl_invoice_mst.product_quantity )+(COALESCE(sum(tax),0)))-(COALESCE(sum(discount),0))  as price FROM tbl_invoice_mst  where invoice_type='1'" +
                " and strftime('%Y/%m/%d', invoice_date)  >=  ('" + costx + "') " +
                "and strftime('%Y/%m/%d', invoice_date)<= ('" + costxx + "')";
        salesncash.setText(MPOSStatic.NumberFormatx("" + Double.valueOf(z.returnnumber(this, m5m))));
    } catch (Exception eerrx) {
        salesncash.setText("0");
    }
        TextView salescard = (TextView) findViewById(R.id.txtsalescard);
        try {  String m5m = " select (sum (tbl_invoice_mst.product_price * tbl_invoice_mst.product_quantity )+(COALESCE(sum(tax),0)))-(COALESCE(sum(discount),0))  as price FROM tbl_invoice_mst  where invoice_type='4'" +
                " and strftime('%Y/%m/%d', invoice_date)  >=  ('" + costx + "') and strftime('%Y/%m/%d', invoice_date)<= ('" + costxx + "')";



            salescard.setText(MPOSStatic.NumberFormatx("" + Double.valueOf(z.returnnumber(this, m5m))));

        } catch (Exception eerrx) {
            salescard.setText("0");
        }
        TextView salecheck = (TextView) findViewById(R.id.txtsalescheck);
        try {  String m5m = " select (sum (tbl_invoice_mst.product_price * tbl_invoice_mst.product_quantity )+(COALESCE(sum(tax),0)))-(COALESCE(sum(discount),0))  as price FROM tbl_invoice_mst  where invoice_type='5'" +
                " and strftime('%Y/%m/%d', invoice_date)  >=  ('" + costx + "') and strftime('%Y/%m/%d', invoice_date)<= ('" + costxx + "')";


            salecheck.setText(MPOSStatic.NumberFormatx("" + Double.valueOf(z.returnnumber(this, m5m))));

        } catch (Exception eerrx) {
            salecheck.setText("0");
        }
        TextView profdesuntot = (TextView) findViewById(R.id.txtdisc);
try{
    // Discount total is built from three parts: header discounts on invoices in range, per-line
    // produc_disca × quantity, and customer credits of type 'S'. For example, 50 + 20 + 30 shows
    // 100.
    double profdesunt = Double.valueOf(z.returnnumber(this, "select ((COALESCE(sum(discount),0))) as sum FROM tbl_invoice_mst  where  strftime('%Y/%m/%d', invoice_date)  >=  ('" + costx + "') and strftime('%Y/%m/%d', invoice_date)<= ('" + costxx + "')"));
    // The inner query groups by product and invoice, and the outer COALESCE turns an empty result
    // into 0 rather than null.
    profdesunt = profdesunt + Double.valueOf(z.returnnumber(this, "select ((COALESCE(sum(sumx),0)))  from   (select  sum(produc_disca*product_quantity) as sumx FROM tbl_invoice_mst  where   " +
            "strftime('%Y/%m/%d', invoice_date)  >=  ('" + costx + "') and strftime('%Y/%m/%d', invoice_date)<= ('" + costxx + "') and produc_disca>0 group by  products_id,invoice_no)  "));
    profdesunt = profdesunt +Double.valueOf(z.returnnumber(this, "select (COALESCE(sum(credit_amount),0)) FROM tbl_customers_credit_mst    where" +
            " credittype='S' and strftime('%Y/%m/%d', credit_date)  >=  ('" + costx + "') and strftime('%Y/%m/%d', credit_date)<= ('" + costxx + "') "));
    profdesuntot.setText(MPOSStatic.NumberFormatx("" + profdesunt));

}catch (Exception eerrx){ profdesuntot.setText("0");}
        TextView custout = (TextView) findViewById(R.id.txtcustout);
        // Because AND binds tighter than OR, this keeps credits whose type is neither 'r' nor 'S',
        // plus those with a null type. A null type would otherwise fail both <> comparisons.
        try{  double custou = Double.valueOf(z.returnnumber(this, "select (COALESCE(sum(credit_amount),0)) as sum    from tbl_customers_credit_mst " +
                " where (credittype<>'r' and credittype<>'S' or credittype is null ) and strftime('%Y/%m/%d', credit_date)  >=  ('" + costx + "') and strftime('%Y/%m/%d', credit_date)<= ('" + costxx + "')"));
            custou = Double.valueOf(custou);

            // Adds credit amounts from customer balance records with rectype '0' whose cb_date
            // falls in the range.
            custou = custou + Double.valueOf(Double.valueOf(z.returnnumber(this, "select  (COALESCE(sum(tbl_customers_Balance_mst.credit_amount),0))    from tbl_customers_Balance_mst    where rectype='0' and strftime('%Y/%m/%d', cb_date)  >=  ('" + costx + "') and strftime('%Y/%m/%d', cb_date)<= ('" + costxx + "')")));
            custou = Double.valueOf(custou);
            custout.setText(MPOSStatic.NumberFormatx("" + custou));


        } catch (Exception eerr) {
            custout.setText("0");
        }
        TextView custin= (TextView) findViewById(R.id.txtcustin);

        try{
            // Sums positive customer debit amounts, but only for invoice numbers that belong to
            // invoice_type '1' invoices dated within the range.
            String custtt="select (COALESCE(sum(invoice_amount),0)) as sum  from tbl_customers_debit_mst where invoice_amount>0 and invoice_no in " +
                    "(select cast( invoice_no as int) from tbl_invoice_mst where invoice_type='1' and " +
                    " strftime('%Y/%m/%d', invoice_date)  >=  ('" + costx + "') " +
                    "and strftime('%Y/%m/%d', invoice_date)<= ('" + costxx + "') group by invoice_no)";
            double  custc= Double.valueOf(z.returnnumber(this, custtt));
            custc = Double.valueOf(custc);
            custin.setText(MPOSStatic.NumberFormatx("" + custc));
        } catch (Exception eerr) {    custin.setText("0");
        }

        // Assigned here so the worker thread started in onResume can post the customer opening
        // balance into it.
        custom = (TextView) findViewById(R.id.txtcustopenb);

        TextView bones = (TextView) findViewById(R.id.txtbones);
        try {
            // Gross profit is price × quantity less cost × quantity, minus header discounts. Type
            // 'S' customer credits are then subtracted, and so is the profit on linked returns.
            // For example, 1000 - 700 - 50 = 250, then 250 - 20 = 230, then 230 - 30 = 200.
            double zincprofit = Double.valueOf(z.returnnumber(this," select (((sum (tbl_invoice_mst.product_price * tbl_invoice_mst.product_quantity ) -sum(tbl_invoice_mst.price_cost * tbl_invoice_mst.product_quantity ) ))-  " +
                    "(COALESCE(sum(discount),0))) as sum FROM tbl_invoice_mst  where  strftime('%Y/%m/%d', invoice_date)  >=  ('" + costx + "') and strftime('%Y/%m/%d', invoice_date)<= ('" + costxx + "')"));
            zincprofit = Double.valueOf(zincprofit);
            zincprofit = zincprofit - Double.valueOf(z.returnnumber(this, "select (COALESCE(sum(credit_amount),0)) FROM tbl_customers_credit_mst    where credittype='S' and strftime('%Y/%m/%d', credit_date)  >=  ('" + costx + "') and strftime('%Y/%m/%d', credit_date)<= ('" + costxx + "') "));

            // The returns profit has its own try, so a failure there counts as 0 instead of
            // discarding the whole profit.
            double createdprofit=0;try{ createdprofit= Double.valueOf(z.returnnumber(this, "SELECT  " +
                    " (sum (tbl_returninvoice_mst.product_price * tbl_returninvoice_mst.product_quantity )" +
                    "- sum(tbl_returninvoice_mst.price_cost * tbl_returninvoice_mst.product_quantity )) - " +
                    "(COALESCE(sum(discount),0)) as rcost   " +
                    " FROM tbl_returninvoice_mst   " +
                    " where  strftime('%Y/%m/%d', invoice_date)  >=  ('" + costx + "') " +
                    "and strftime('%Y/%m/%d', invoice_date)<= ('" + costxx + "') and invoiceold_no not null"))  ; }catch (Exception exr0){createdprofit=0;}



            // The hiding check that follows only evaluates p.substring when j1 is true. If p is
            // shorter than 24 characters, the exception lands in the catch, the label becomes 0,
            // and the report continues.
            zincprofit =zincprofit-createdprofit;
            bones.setText(MPOSStatic.NumberFormatx("" + zincprofit));
            // with this flag set the profit is hidden and the rest of the report stays empty
            if(  MPOSStatic.j1 &&  MPOSStatic.p.substring(23, 24).equals("1")){bones.setText("0");return;}

        } catch (Exception eerr) {
            bones.setText("0");
        }

        TextView pursumr = (TextView) findViewById(R.id.txtpursumr);
        double zxcustsu = 0;
        try {

            // Purchase returns are summed as price × quantity only, with no tax or discount terms,
            // and only for rows with a non-null invoiceold_no.
            String m5m = "SELECT   (sum (tbl_returninvoicep_mst.product_price * tbl_returninvoicep_mst.product_quantity )) as rcost   " +
                    " FROM tbl_returninvoicep_mst   " +
                    " where  strftime('%Y/%m/%d', invoice_date)  >=  ('" + costx + "') " +
                    "and strftime('%Y/%m/%d', invoice_date)<= ('" + costxx + "') and invoiceold_no not null";
            zxcustsu = Double.valueOf(z.returnnumber(this, m5m));
        } catch (Exception eerro) {

        }
        try {
            pursumr.setText(MPOSStatic.NumberFormatx("" + zxcustsu));} catch (Exception eerrr){purchsumr.setText("0");
        }
        TextView purchases = (TextView) findViewById(R.id.txtpurches);

        try {
            String m5m = " select (sum (tbl_purchases_mst.product_price * tbl_purchases_mst.product_quantity )+(COALESCE(sum(tax),0))) -(COALESCE(sum(discount),0))   " +
                    "as price FROM tbl_purchases_mst  where  strftime('%Y/%m/%d', invoice_date)  >=  ('" + costx + "') " +
                    "and strftime('%Y/%m/%d', invoice_date)<= ('" + costxx + "')";
            // Net purchases are the gross purchase total minus the returns above. The next four
            // labels split the gross total by invoice_type without subtracting returns.
            purchases.setText(MPOSStatic.NumberFormatx("" + (Double.valueOf(z.returnnumber(this, m5m))-zxcustsu)));
        } catch (Exception eerr) {
            purchases.setText("0");
        }
        TextView purchcash = (TextView) findViewById(R.id.txtpurchescash);
        try {
            String m5m = " select (sum (tbl_purchases_mst.product_price * tbl_purchases_mst.product_quantity )+(COALESCE(sum(tax),0))) -(COALESCE(sum(discount),0))   as price" +
                    " FROM tbl_purchases_mst  where invoice_type='0'" +
                    " and strftime('%Y/%m/%d', invoice_date)  >=  ('" + costx + "') and strftime('%Y/%m/%d', invoice_date)<= ('" + costxx + "')";
            purchcash.setText(MPOSStatic.NumberFormatx(""+ Double.valueOf(z.returnnumber(this, m5m))));
        } catch (Exception eerr) {
            purchcash.setText("0");
        }
        TextView purchncash = (TextView) findViewById(R.id.txtpurchesncash);
        try {
            String m5m = " select (sum (tbl_purchases_mst.product_price * tbl_purchases_mst.product_quantity )+(COALESCE(sum(tax),0))) -(COALESCE(sum(discount),0))   as price" +
                    " FROM tbl_purchases_mst  where invoice_type='1' and strftime('%Y/%m/%d', invoice_date)  >=  ('" + costx + "') and strftime('%Y/%m/%d', invoice_date)<= ('" + costxx + "')";
            purchncash.setText(MPOSStatic.NumberFormatx(""+ Double.valueOf(z.returnnumber(this, m5m))));
        } catch (Exception eerr) {
            purchncash.setText("0");
        }
        TextView purchcard = (TextView) findViewById(R.id.txtpurchescard);
        try {
            String m5m = " select (sum (tbl_purchases_mst.product_price * tbl_purchases_mst.product_quantity )+(COALESCE(sum(tax),0))) -(COALESCE(sum(discount),0))   as price" +
                    " FROM tbl_purchases_mst  where invoice_type='4' and strftime('%Y/%m/%d', invoice_date)  >=  ('" + costx + "') and strftime('%Y/%m/%d', invoice_date)<= ('" + costxx + "')";
            purchcard.setText(MPOSStatic.NumberFormatx(""+ Double.valueOf(z.returnnumber(this, m5m))));
        } catch (Exception eerr) {
            purchcard.setText("0");
        }
        TextView purchcheck = (TextView) findViewById(R.id.txtpurchescheck);
        try {
            String m5m = " select (sum (tbl_purchases_mst.product_price * tbl_purchases_mst.product_quantity )+(COALESCE(sum(tax),0))) -(COALESCE(sum(discount),0))   as price" +
                    " FROM tbl_purchases_mst  where invoice_type='5'" +
                    " and strftime('%Y/%m/%d', invoice_date)  >=  ('" + costx + "') and strftime('%Y/%m/%d', invoice_date)<= ('" + costxx + "')";
            purchcheck.setText(MPOSStatic.NumberFormatx(""+ Double.valueOf(z.returnnumber(this, m5m))));
        } catch (Exception eerr) {
            purchcheck.setText("0");
        }
        TextView suppchso = (TextView) findViewById(R.id.txtsupout);
        try{

        // Supplier credits of any type except 'S' are counted. Unlike the customer query, a null
        // credittype fails the comparison and is not counted.
        double suppchsout = Double.valueOf(z.returnnumber(this, "select (COALESCE(sum(credit_amount),0)) as sum    from tbl_supplier_credit_mst " +
                " where  credittype<>'S' and strftime('%Y/%m/%d', credit_date)  >=  ('" + costx + "') and strftime('%Y/%m/%d', credit_date)<= ('" + costxx + "')"));
        suppchsout = Double.valueOf(suppchsout);
        // Adds debt amounts from supplier balance records with rectype '1' whose sb_date is in the
        // range.
        suppchsout =suppchsout+Double.valueOf(Double.valueOf(z.returnnumber(this, "select  (COALESCE(sum(debt_amount),0))    from tbl_supplier_Balance_mst " +
                "   where  rectype='1' and  strftime('%Y/%m/%d', sb_date)  >=  ('" + costx + "') and strftime('%Y/%m/%d', sb_date)<= ('" + costxx + "')")));
        suppchso.setText(MPOSStatic.NumberFormatx(""+suppchsout));
        }
        catch (Exception exx){suppchso.setText("0");}
        TextView suppchsi = (TextView) findViewById(R.id.txtsuptin);
        try{

        // Positive supplier debit amounts are summed, limited to invoice numbers of invoice_type
        // '1' purchases dated in the range.
        double suppchsin= Double.valueOf(z.returnnumber(this, "select (COALESCE(sum(invoice_amount),0)) as sum  from tbl_supplier_debit_mst where invoice_amount>0 and " +
                " invoice_no in (select cast( invoice_no as int) from tbl_purchases_mst where invoice_type='1' and " +
                "strftime('%Y/%m/%d', invoice_date)  >=  ('" + costx + "') " +
                "and strftime('%Y/%m/%d', invoice_date)<= ('" + costxx + "') group by invoice_no)"));
        suppchsin = Double.valueOf(suppchsin);
            suppchsi.setText(MPOSStatic.NumberFormatx(""+suppchsin));
        }
        catch (Exception exx){suppchsi.setText("0");}

         // The supplier opening-balance label is only set when onCreate gets this far.
         suppchsa3 = (TextView) findViewById(R.id.txtsupopenb);

        TextView expepaid = (TextView) findViewById(R.id.txtpaid);

        try{


            // Expenses are the paid_amount values from the expenditure table within the range.
            double expent = Double.valueOf(z.returnnumber(this, "select (COALESCE(sum(paid_amount),0)) as sum    from tbl_expenditure_mst " +
                    " where  strftime('%Y/%m/%d', expenditure_date)  >=  ('" + costx + "') and strftime('%Y/%m/%d', expenditure_date)<= ('" + costxx + "')"));
            expent = Double.valueOf(expent);

            expepaid.setText(MPOSStatic.NumberFormatx("" + expent));
        } catch (Exception eerr) {
            expepaid.setText("0");
        }
        TextView bones2 = (TextView) findViewById(R.id.txtbones2);

        try{
            // Net profit is read back from the two labels' displayed text with commas removed. It
            // therefore depends on NumberFormatx output parsing after that step, and a parse
            // failure shows 0.
            double bo1 = Double.valueOf(bones.getText().toString().replace(",",""));
            double ep1 =Double.valueOf(expepaid.getText().toString().replace(",",""));

            // For example, a profit of 200 less expenses of 50 shows 150.
            double profto = bo1-ep1;
            bones2.setText(MPOSStatic.NumberFormatx("" + profto));
            // The same hiding check as for gross profit, applied here without returning because
            // this is the last label.
            if(  MPOSStatic.j1 &&  MPOSStatic.p.substring(23, 24).equals("1")){bones2.setText("0");  }
        } catch (Exception eerr) {
            bones2.setText("0");
        }
    }
}
