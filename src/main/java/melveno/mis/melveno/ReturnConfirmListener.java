/*
 * Carries out a whole-invoice purchase return once the user accepts the confirmation dialog.
 * onClick reads the form widgets through the ReturnButtonListenerp it was built with. It also
 * reads and writes the owning Returninvop's public state: returnmaxno, supplierid, insertSQL,
 * balanceMessage and the fields it resets. The steps run in a fixed order: allocate a return
 * number, take the invoice's quantities out of stock, copy its lines into tbl_returninvoicep_mst,
 * mark the purchase 'R', adjust supplier debit and balance rows, record a safe entry, then report
 * the balance and clear the form.
 */
package melveno.mis.melveno;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.Toast;

import java.math.BigDecimal;

/**
 * Built for each confirmation with the invoice number captured at that moment, so editing the
 * invoice field afterwards does not change which invoice is returned.
 */
public class ReturnConfirmListener implements DialogInterface.OnClickListener
{
    /**
     * Gives access to the owning Returninvop through owner, and to every form widget this listener
     * reads or resets.
     */
    public final ReturnButtonListenerp listener;
    /**
     * Raw invoice number as typed; quoted trims and escapes it for WHERE clauses, while the note
     * texts passed to allocateSupplierDebits and insertSafeRecord embed it as it is.
     */
    public final String invoiceNo;
    public final View clickView;

    public ReturnConfirmListener(ReturnButtonListenerp returnbuttonlistener, String invoiceNo, View clickView)
    {
        this.listener = returnbuttonlistener;
        this.invoiceNo=invoiceNo;
        this.clickView=clickView;
    }

    /**
     * Turns a value into a complete SQL string literal: it trims the value, doubles inner single
     * quotes and wraps the result in quotes, so "  12 " becomes '12'. value must not be null.
     */
    private static String quoted(String value)
    {
        return DatabaseUtils.sqlEscapeString(value.trim());
    }
    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        // ret and listener.owner are the same activity; both spellings are used below.
        Returninvop ret = listener.owner;
        // invoiceKey is a full literal for WHERE clauses; invoiceNote only doubles quotes, because
        // it is spliced inside a note literal whose quotes the SQL text already supplies.
        String invoiceKey = quoted(invoiceNo);
        String invoiceNote = invoiceNo.replace("'", "''");
        // returnmaxno below 1 means no return number is held yet. The next number is the highest
        // existing return number plus one, so 41 gives 42 and an empty table gives 0+1 = 1. It is
        // set back to 0 at the end, so each confirmed return gets a fresh number.
        if (( ret).returnmaxno<1) {
            ( ret).returnmaxno =  (ret).dbClassobj.returnnumber(listener.owner.getApplicationContext(),"SELECT COALESCE(max(invoice_no),0)+1   FROM tbl_returninvoicep_mst");
        }
        // Only the single-invoice mode is handled; when it is unchecked nothing is written, no
        // dialog appears and the form is not reset.
        if (listener.invoiceRadio.isChecked()) {

            // The "0" flag is what makes returnvaluepro subtract each purchase line's
            // product_quantity from stock; the remaining arguments are passed along for context.
            listener.owner.txtcount.setText("0");
            ( listener.owner).returnvaluepro("SELECT   invoice_seq,invoice_no,products_id," +
                            "product_quantity,product_price  FROM tbl_purchases_mst where invoice_no="+invoiceKey,
                    "0",false,invoiceNo,"", listener.owner.returnmaxno);
            // invoice_type of the original purchase; the value "1" switches on the debit-table
            // handling further down.
            String invoicetype=ret.dbClassobj.returnvalue(listener.owner.getApplicationContext(),"SELECT    invoice_type   FROM tbl_purchases_mst where invoice_no="+invoiceKey);

            // Earlier return rows for this invoice are removed first, so confirming again for the
            // same invoice replaces them instead of adding a second copy.
            String delret="delete  from  tbl_returninvoicep_mst where invoiceold_no="+invoiceKey;
            (ret ).dbClassobj.execSQL(listener.owner.getApplicationContext(), delret);
            // invoicestatus is written into the return's invoice_type column. It is "1" when the
            // purchase was type "1" or either credit option is checked, otherwise "0". For a
            // non-"1" invoice the supplier option is then forced on, which later enables the
            // balance and safe inserts.
            String  invoicestatus="0";
            if (invoicetype.equals("1")==false) {
                if (listener.creditRadio.isChecked() || listener.creditBalanceRadio.isChecked()) {
                    invoicestatus = "1";
                }
                listener.supplierRadio.setChecked(true);
            } else {
                invoicestatus="1";
            }
            // The SELECT copies each purchase line with the new return number, today's date and
            // the local time, sets invoice_status to 'R' and keeps the purchase number in
            // invoiceold_no. The statement has no WHERE, so it is stored on the owner and the
            // invoice filter is appended next.
            listener.owner.insertSQL="INSERT INTO tbl_returninvoicep_mst (  invoice_no,supplierid, products_id, product_price, product_quantity,invoice_date,  invoice_time,  invoice_type, paid_amount,  remaining_amount, invoice_status,tax,discount,invoiceold_no  )   select  "+ listener.owner.returnmaxno+",  supplierid,  products_id,  product_price,   product_quantity, '"+
                    SysCalender.curdate()+"' , time(CURRENT_TIME, 'localtime') ,  "+invoicestatus+",paid_amount,remaining_amount,'R',tax,discount,invoice_no from tbl_purchases_mst ";
            String   msql= listener.owner.insertSQL+" where invoice_no="+invoiceKey;


            // The purchase is marked and the supplier accounts are touched only when the copy
            // succeeds; the dialog and the form reset below run either way.
            if ((ret ).dbClassobj.execSQL(listener.owner.getApplicationContext(), msql)) {

                // Status 'R' is what the load button checks to refuse a second return of this
                // invoice.
                String sq="UPDATE tbl_purchases_mst   SET  invoice_status = 'R' where invoice_no="+invoiceKey;
                ( ret ).dbClassobj.execSQL(listener.owner.getApplicationContext(), sq);

                // totalretx starts as the invoice total shown on the form and is the amount
                // written to the safe at the end.
                String sname2=listener.supplierNameView.getText().toString();
                String totalretx=listener.invoiceTotalView.getText().toString();
                // For a type "1" invoice, the returned amount is what was credited on its debit
                // rows for this supplier. Those debit rows are then deleted, so they no longer
                // count in later debit sums.
                if (invoicetype.equals("1")) {
                    totalretx=ret .dbClassobj.returnvalue(listener.owner.getApplicationContext(),
                            "select COALESCE(sum(credit_amount),0) from tbl_supplier_debit_mst " +
                                    "where invoice_no= "+invoiceKey+" and supplierid="+listener.owner.supplierid);

                    String sdel="delete  from  tbl_supplier_debit_mst where invoice_no="+invoiceKey;
                    ( ret ).dbClassobj.execSQL(listener.owner.getApplicationContext(), sdel);
                }
                // Supplier work runs only when the name field holds more than three characters; a
                // shorter name skips straight to the final balance message.
                if (sname2.length()>3) {
                    sname2=" من المورد "+listener.supplierNameView.getText().toString();
                    // paidTotalView must hold a number, or parseDouble throws and onClick ends
                    // before the dialog.
                    if (Double.parseDouble(listener.paidTotalView.getText().toString())>0) {
                        // mslim sums the amounts of this supplier's other debit invoices; db is
                        // the supplier's balance as credit minus debt.
                        String mslim = ret.dbClassobj.returnvalue(listener.owner.getApplicationContext(),
                                "select  (COALESCE(sum(invoice_amount),0)) from tbl_supplier_debit_mst where " +
                                        "invoice_no<>"+invoiceKey+" and supplierid="+listener.owner.supplierid);
                        double db=0;
                        String strbal=
                                "select  (COALESCE(sum(tbl_supplier_Balance_mst.credit_amount),0))-(COALESCE(sum(tbl_supplier_Balance_mst.debt_amount),0))    from tbl_supplier_Balance_mst where   supplierid="+listener.owner.supplierid;

                        strbal= ret.dbClassobj.returnnumber(listener.owner.getApplicationContext(),strbal)+"";
                        db=Double.valueOf(strbal);


                        // With the credit option and a positive returned amount, the paid amount
                        // is spent on the supplier's other open debit invoices.
                        if (listener.creditRadio.isChecked()) {
                            if (Double.parseDouble(totalretx)>0) {

                                listener.owner.allocateSupplierDebits( listener.owner.supplierid,
                                        Double.parseDouble(listener.totalBalanceView.getText().toString()),Double.parseDouble(listener.paidTotalView.getText().toString()),"D","إرجاع فاتورة مشتريات رقم "+invoiceNo,invoiceNo);

                            }

                        }

                        // remaining is the paid amount minus the other debit invoices; for
                        // example, paid 500 with 300 still open elsewhere gives 200. Only a
                        // positive value is recorded below.
                        Double remaining=0.0;

                        remaining=Double.parseDouble(listener.paidTotalView.getText().toString())-Double.parseDouble(mslim);




                        // With the credit-balance option, balance rows carrying this invoice
                        // number are removed before any new one is added.
                        String sdelbalance="DELETE FROM tbl_supplier_Balance_mst WHERE invoice_no ="+invoiceKey;

                        if (listener.creditBalanceRadio.isChecked()){
                            (ret ).dbClassobj.execSQL(listener.owner, sdelbalance);

                        }
                        // A debt row for remaining is written only when the invoice is not type
                        // "1", remaining is above zero and the supplier option is checked. In
                        // addition, either the credit-balance option must be on or the supplier's
                        // balance must be positive.
                        if (listener.creditBalanceRadio.isChecked() ||  db>0)
                        {
                            if (invoicetype.equals("1")==false) {

                                String sqlcus = "INSERT INTO tbl_supplier_Balance_mst (" +
                                        "                             supplierid," +
                                        "                             open_amount," +
                                        "                             debt_amount," +
                                        "                             credit_amount," +
                                        "                             sb_date," +
                                        "                             sb_status," +
                                        "                             notes" +
                                        "                         )" +
                                        "                         VALUES (" +
                                        "                             " + listener.owner.supplierid + "," +
                                        "                             0," +
                                        "                             " + remaining + "," +
                                        "                             0," +
                                        "\t\t\t\t\t\t\t  '" + SysCalender.curdate() + "'," +
                                        "\t\t\t\t\t\t\t  'sd'," +
                                        "                             ' من إرجاع فاتورة مشتريات رقم " +invoiceNote+
                                        "'                         )";


                                if (remaining > 0 && listener.supplierRadio.isChecked()) {
                                    ( ret).dbClassobj.execSQL(listener.owner,
                                            sqlcus);
                                }
                            }
                        }
                        // For a type "1" invoice a matched pair of rows for the paid amount is
                        // written: an 'ri' credit and an 'sd' debt. They cancel in plain
                        // credit-minus-debt sums, but the balance below skips 'sd' rows, so only
                        // the 'ri' credit counts there.
                        if (invoicetype.equals("1")==true) {
                            Double invpaid = Double.parseDouble(listener.paidTotalView.getText().toString());
                            String sqlcuslax = "INSERT INTO tbl_supplier_Balance_mst (" +
                                    "                             supplierid," +
                                    "                             open_amount," +
                                    "                             debt_amount," +
                                    "                             credit_amount," +
                                    "                             sb_date," +
                                    "                             sb_status," +
                                    "                             notes" +
                                    "                         )" +
                                    "                         VALUES (" +
                                    "                             " + listener.owner.supplierid + "," +
                                    "                             0," +
                                    "                             0," +
                                    "                             "+invpaid+"," +
                                    "\t\t\t\t\t\t\t  '" + SysCalender.curdate() + "'," +
                                    "\t\t\t\t\t\t\t  'ri'," +
                                    "                             ' من إرجاع فاتورة مشتريات رقم " +invoiceNote+
                                    "'                         )";

                            String sqlcusds = "INSERT INTO tbl_supplier_Balance_mst (" +
                                    "                             supplierid," +
                                    "                             open_amount," +
                                    "                             debt_amount," +
                                    "                             credit_amount," +
                                    "                             sb_date," +
                                    "                             sb_status," +
                                    "                             notes" +
                                    "                         )" +
                                    "                         VALUES (" +
                                    "                             " + listener.owner.supplierid + "," +
                                    "                             0," +
                                    "                             "+invpaid+"," +
                                    "                             0," +
                                    "\t\t\t\t\t\t\t  '" + SysCalender.curdate() + "'," +
                                    "\t\t\t\t\t\t\t  'sd'," +
                                    "                             ' من إرجاع فاتورة مشتريات رقم " +invoiceNote+
                                    "'                         )";

                            if (invpaid > 0 && listener.supplierRadio.isChecked()) {
                                ( ret).dbClassobj.execSQL(listener.owner,
                                        sqlcuslax);
                                (ret).dbClassobj.execSQL(listener.owner,
                                        sqlcusds);
                            }
                        }

                    }
                    // supplier balance after the return
                    String qb="select   COALESCE(((sum(product_price * product_quantity))+COALESCE(sum(tax),0))-COALESCE(sum(discount),0),0)  from tbl_purchases_mst  where tbl_purchases_mst.supplierid="+ listener.owner.supplierid +"     and invoice_type='1' ";
                    // qw1 adds this supplier's type '1' purchases (price times quantity, plus tax,
                    // minus discount) and every non-'sd' balance credit.
                    Double qw1=(ret).dbClassobj.returnnumber2(  listener.owner,qb);
                    qw1=qw1+(ret).dbClassobj.returnnumber2(  listener.owner,"select  COALESCE(sum(credit_amount),0) from tbl_supplier_Balance_mst   where (sb_status<>'sd' or sb_status is null ) and supplierid="+ listener.owner.supplierid +"      ");
                    Double qw2=0.0;
                    // qw2 adds credits from tbl_supplier_credit_mst and non-'sd' balance debts;
                    // qwre is the total of the supplier's type '1' return rows.
                    qw2=(ret).dbClassobj.returnnumber2(  listener.owner,"select COALESCE(sum(credit_amount),0) from tbl_supplier_credit_mst   where supplierid="+ listener.owner.supplierid);
                    qw2=qw2+(ret).dbClassobj.returnnumber2(  listener.owner,"select  COALESCE(sum(debt_amount),0) from tbl_supplier_Balance_mst   where (sb_status<>'sd' or sb_status is null ) and supplierid="+ listener.owner.supplierid +"      ");
                    Double qwre=0.0;
                    qwre=(ret).dbClassobj.returnnumber2(  listener.owner,"select  COALESCE(((sum(product_price * product_quantity))+COALESCE(sum(tax),0))-COALESCE(sum(discount),0),0) from tbl_returninvoicep_mst  where tbl_returninvoicep_mst.supplierid="+ listener.owner.supplierid +"    and invoice_type='1'   ");


                    // Balance = qw2 + qwre - qw1; for example, purchases of 1000, payments of 400
                    // and no returns give -600.
                    double totalbalancecus=(qw2+qwre);
                    totalbalancecus=totalbalancecus-qw1;

                    // the rounded balance is shown, the exact one drives the balance entries below
                    Double credtiolm=  BigDecimal.valueOf(totalbalancecus).setScale(Integer.parseInt(MPOSStatic.h), BigDecimal.ROUND_HALF_UP).doubleValue();


                    // The figure is rounded half-up to MPOSStatic.h decimal places and its minus
                    // sign is stripped; direction is carried by sign instead: J[27] when positive,
                    // J[26] when negative, none at zero.
                    String scuscredit= MPOSStatic.NumberFormatx(""+( credtiolm));
                    String sign="";
                    if (credtiolm>0) {
                        sign=MPOSStatic.J[27];
                    }
                    if (credtiolm<0) {
                        sign=MPOSStatic.J[26];
                    }
                    String smessage=" رصيد المورد( "+listener.supplierNameView.getText().toString()+ ") = "+scuscredit.replace("-","")+" "+sign;
                    listener.owner.balanceMessage=smessage;
                    // mbalnce is debt minus credit over every balance row of the supplier, 'sd'
                    // rows included.
                    double mbalnce = Double.valueOf(ret.dbClassobj.returnnumber(listener.owner,"select     (COALESCE(sum(tbl_supplier_Balance_mst.debt_amount),0)) -(COALESCE(sum(tbl_supplier_Balance_mst.credit_amount),0))  from tbl_supplier_Balance_mst where   supplierid="+listener.owner.supplierid));

                    // When the computed balance is positive, one 'sd' row closes the gap so that
                    // debt minus credit equals it. A balance of 250 against 100 adds a 150 debt,
                    // against 300 adds a 50 credit, and equal values add nothing. A zero or
                    // negative balance adds no row.
                    if (totalbalancecus>0) {
                        if (mbalnce<totalbalancecus) {
                            double  inbalnce=totalbalancecus-mbalnce;

                            String itsql="INSERT INTO tbl_supplier_Balance_mst (" +
                                    "                             supplierid," +
                                    "                             open_amount," +
                                    "                             debt_amount," +
                                    "                             credit_amount," +
                                    "                             sb_date," +
                                    "                             sb_status," +
                                    "                             notes" +
                                    "                         )" +
                                    "                         VALUES (" +
                                    "                             " + listener.owner.supplierid + "," +
                                    "                             0," +
                                    "                             "+inbalnce+"," +
                                    "                             0," +
                                    "\t\t\t\t\t\t\t  '" + SysCalender.curdate() + "'," +
                                    "\t\t\t\t\t\t\t  'sd'," +
                                    "                             ' من إرجاع فاتورة مشتريات رقم " +invoiceNote+
                                    "'                         )";



                            ( ret).dbClassobj.execSQL(listener.owner,
                                    itsql);
                        }
                        if (mbalnce>totalbalancecus) {
                            double  inbalnce=mbalnce-totalbalancecus;

                            String itsql="INSERT INTO tbl_supplier_Balance_mst (" +
                                    "                             supplierid," +
                                    "                             open_amount," +
                                    "                             debt_amount," +
                                    "                             credit_amount," +
                                    "                             sb_date," +
                                    "                             sb_status," +
                                    "                             notes" +
                                    "                         )" +
                                    "                         VALUES (" +
                                    "                             " + listener.owner.supplierid + "," +
                                    "                             0," +
                                    "                             0," +
                                    "                             "+inbalnce+"," +
                                    "\t\t\t\t\t\t\t  '" + SysCalender.curdate() + "'," +
                                    "\t\t\t\t\t\t\t  'sd'," +
                                    "                             ' من إرجاع فاتورة مشتريات رقم " +invoiceNote+
                                    "'                         )";

                            ( ret).dbClassobj.execSQL(listener.owner,
                                    itsql);

                        }
                    }

                }
                // Recomputes the message from the tables as they now stand: credit minus debt,
                // plus all open debit-invoice amounts. Here the sign is chosen the other way
                // round, with J[27] for a negative value. Any exception keeps the earlier message.
                try {
                    double newbalnce=Double.valueOf(listener.owner.dbClassobj.returnnumber(listener.owner.getApplicationContext(),
                            "select       (COALESCE(sum(tbl_supplier_Balance_mst.credit_amount),0))-(COALESCE(sum(tbl_supplier_Balance_mst.debt_amount),0))  from tbl_supplier_Balance_mst where " +
                                    "  supplierid="+listener.owner.supplierid));
                    double newbln = 0;
                    newbln = Double.valueOf(ret.dbClassobj.returnnumber(listener.owner.getApplicationContext(),
                            "SELECT  COALESCE(sum(invoice_amount),0)  as b1 from tbl_supplier_debit_mst where supplierid=" + listener.owner.supplierid));
                    newbalnce = newbln + newbalnce;
                    String sign = "";
                    if (newbalnce < 0) {
                        sign = MPOSStatic.J[27];
                    }
                    if (newbalnce > 0) {
                        sign = MPOSStatic.J[26];
                    }

                    String scuscredit = MPOSStatic.NumberFormatx("" + BigDecimal.valueOf(newbalnce));
                    String smessage = " رصيد المورد( " + listener.supplierNameView.getText().toString() + ") = "+scuscredit.replace("-","") +" "+sign ;
                    listener.owner.balanceMessage=smessage;

                } catch (Exception   afqay) {

                }
                // With the supplier option checked, totalretx is written to the safe as a debt
                // amount; it must parse as a number.
                if (listener.supplierRadio.isChecked()) {
                    listener.owner.insertSafeRecord(Double.valueOf(totalretx), "إرجاع فاتورة مشتريات رقم "+invoiceNo);
                }
            }
            // The dialog joins a fixed prefix with balanceMessage, which holds whatever the steps
            // above last set, or its earlier value if they were skipped.
            AlertDialog.Builder ab = new AlertDialog.Builder(listener.owner);
            ab.setMessage("تم إرجاع الفاتورة"+listener.owner.balanceMessage);
            ab.setNeutralButton("موافق", null);
            AlertDialog ad = ab.create();
            ad.show();
            // The toast shows the raw, unformatted debt-minus-credit total of the supplier's
            // balance rows.
            double mbalnce = Double.valueOf(ret.dbClassobj.returnnumber(listener.owner,"select     (COALESCE(sum(tbl_supplier_Balance_mst.debt_amount),0)) -(COALESCE(sum(tbl_supplier_Balance_mst.credit_amount),0))  from tbl_supplier_Balance_mst where   supplierid="+listener.owner.supplierid));

            Toast.makeText(listener.owner.getApplicationContext(), ""+mbalnce, Toast.LENGTH_LONG).show();

            // reset the form for the next return
            listener.owner.returnmaxno=0;
            listener. invoiceInput.setText("");
            listener.owner.txtcount.setText("0");
            listener.owner.countViewForCurrentProduct.setText("0");
            listener.invoiceTotalView.setText("0");
            listener. totalBalanceView.setText("0");
            listener. supplierRadio.setChecked(true);
            listener.productInput.setText("");
            listener.submitButton.setVisibility(View.INVISIBLE);
            listener.owner.selectinvoicelay.setVisibility(View.GONE);
            listener.owner.cuslay.setVisibility(View.GONE);
            // With both modes unchecked, ReturnButtonListenerp refuses until a mode is chosen.
            listener.purchasesRadio.setChecked(false);
            listener.invoiceRadio.setChecked(false);
            listener.owner.selectlay.setVisibility(View.GONE);
            // -1 marks that no product is picked, the same as Returninvop's starting value.
            listener.owner.selectIndex=-1;
        }

    }
}
