/*
 * Lets a user cancel a recorded customer or supplier voucher, or an opening-balance movement, by
 * typing its number. onCreate wires radio buttons that pick the party type and the operation, and
 * a button that checks the number and calls one of six handlers. Each handler looks the record up
 * through the shared mpostools instance, shows a confirmation dialog with its amount and notes,
 * and on confirmation deletes the rows. It may then post an offsetting row to tbl_safe_mst, log
 * the action with execSQLsyslog, and clear the input. The flags fromCustomerBalance and
 * fromSupplierBalance carry the lookup result from dels and dele into their dialog callbacks.
 */
package melveno.mis.melveno;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Dialog callbacks run after the handler that built them has returned. They read txtinv, swv1 and
 * the two flags from the activity at click time, not from when the dialog was created.
 */
public class delsnad extends AppCompatActivity {
    pdftools ppdt=new pdftools();
    /**
     * Holds the number the user typed. Handlers put their error text on it, and every successful
     * cancellation empties it.
     */
    public EditText txtinv;
    /**
     * Read only by the four voucher handlers when the user confirms. Its checked state decides
     * whether they post an offsetting row to tbl_safe_mst. The opening-balance handlers never read
     * it.
     */
    public Switch swv1 ;
    // true when the receipt number was found in the balance table rather than in the credit table
    public boolean fromCustomerBalance=false, fromSupplierBalance=false;
    /**
     * Shared by all handlers. The invoice-credit paths call closedb on it after their cursor work.
     */
    public mpostools db=new mpostools();
    /**
     * Cancels a supplier payment voucher. It first looks in tbl_supplier_credit_mst, where one
     * receipt can be spread over several invoice rows, and otherwise looks for a rectype '1' row
     * in tbl_supplier_Balance_mst. It sets fromSupplierBalance so the confirm callback deletes
     * from the table that matched.
     */
    public void dele(final String sno){
        String mgs="";
        AlertDialog.Builder alert =
                new AlertDialog.Builder(delsnad.this);
        // Sums credit_amount over every invoice row of the receipt. A receipt split as 100 on one
        // invoice and 50 on another therefore shows 150. Because of the text labels, any found row
        // gives a string longer than one character.
        mgs=db.returnvalue(this.getApplicationContext(),
                "select ' المبلغ: '|| (sum(credit_amount)) ||'   " +
                        " البيان: '|| receiptnotes from tbl_supplier_credit_mst where receiptno="+sno+
                        " group by receiptno ");
        try{
            // The flag is cleared explicitly because it is a field and may still be true from an
            // earlier lookup made on this activity.
            if (mgs.length()>1){
                fromSupplierBalance=false;
            }else{
                mgs=db.returnvalue(this.getApplicationContext(),
                        "select ' المبلغ: '|| ( (debt_amount)) ||'   "+
                                " البيان: '|| notes from tbl_supplier_Balance_mst  where rectype='1' " +
                                "and  receiptno=" + sno);
                if (mgs.length()>1){
                    fromSupplierBalance=true;
                }
            }}catch (Exception e){
            // If a lookup returns null, the length() call throws. The catch turns the null into an
            // empty string, and the check below then reports the number as invalid.
            mgs="";
        }

        // Only a miss in both tables reaches here. The dialog is never shown in that case, so
        // nothing can be deleted.
        if (mgs.length()<1){
            txtinv.setError("رقم السند غير صحيح");
            txtinv.requestFocus();
            return;
        }
        alert.setTitle("إلغاء سند صرف رقم: "+sno);
        alert.setMessage(mgs);
        alert.setIcon(android.R.drawable.ic_dialog_alert);
        alert.setPositiveButton("متابعة",
                new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog,
                                        int id){
                        // The amount, supplier id and supplier name are read before the delete
                        // runs, because the balance row they come from is gone once it executes.
                        if (fromSupplierBalance){
                            String exsql="delete  from  tbl_supplier_Balance_mst where rectype='1' and  receiptno="+sno;
                            String vam=	  db.returnvalue(delsnad.this,"select debt_amount from tbl_supplier_Balance_mst where rectype='1' and  receiptno="+sno);
                            String sid=db.returnvalue(delsnad.this,"select supplierid from tbl_supplier_Balance_mst where rectype='1' and  receiptno="+sno);
                            String sname=db.returnvalue(delsnad.this,"select suppliername from tbl_supplier_mst where supplierid="+sid);
                            if (db.execSQL(getApplicationContext(),exsql)){
                                sname=" للمورد: "+sname;
                                // When the switch is on, the cancelled amount is written to
                                // tbl_safe_mst as a debit row. The switch's default comes from the
                                // operation button: rb1 turns it on, rb1s turns it off.
                                if (swv1.isChecked()){
                                    insertSafeDebit(Double.valueOf(vam)," إلغاء سند صرف رقم: "+sno+sname);}
                                db.execSQLsyslog(delsnad.this,5
                                        ,"إلغاء سند صرف",sno,"",
                                        SysCalender.curdate(),MPOSStatic.currentUser,sname);
                                Toast.makeText(getApplicationContext()
                                        ,"تم الإلغاء  "
                                        ,Toast.LENGTH_SHORT).show();
                                txtinv.setText("");
                                // Returning here keeps the invoice-credit reversal below from also
                                // running for a balance-table voucher.
                                return;
                            }
                        }

                        // receipt settled against invoices: give the amounts back to each invoice
                        Cursor dc=null;
                        try{
                            // Column 0 is the invoice number cast to an integer, column 1 the
                            // amount this receipt paid on that invoice, and column 2 the supplier
                            // id. The loop reads columns by these positions.
                            dc = db.returndata1(getApplicationContext(),
                                    "SELECT cast( invoice_no as int)," +
                                            "credit_amount,supplierid   FROM " +
                                            "tbl_supplier_credit_mst where receiptno="+sno);
                            double totam=0.0;
                            String sid="x", invs="";
                            if(dc.getCount()>0)
                            {

                                if (dc.moveToFirst()) {
                                    // Each row is one invoice the receipt paid. For example, rows
                                    // (12, 100) and (15, 50) give totam 150 and invs "12,15,".
                                    do {
                                        String invn= dc.getString(0);
                                        sid=dc.getString(2);
                                        invs=invs+invn+",";
                                        double damount=Double.valueOf(dc.getString(1));
                                        totam+=damount;
                                        // This undoes the payment on the invoice. It adds the
                                        // amount back to invoice_amount and removes it from
                                        // credit_amount, so a 100 payment raises the outstanding
                                        // amount by 100 and lowers the credited amount by 100.
                                        String	 exsql="UPDATE tbl_supplier_debit_mst set " +
                                                "invoice_amount = invoice_amount+"+damount
                                                + ",credit_amount=credit_amount-"+damount+
                                                " WHERE supplierid="+sid+" and "
                                                + "invoice_no = "+invn;
                                        db.execSQL(getApplicationContext(),exsql);
                                    } while (dc.moveToNext());
                                }

                                // rt becomes true only when the receipt's credittype is "S". When
                                // it is true, no row is posted to tbl_safe_mst, whatever the
                                // switch says.
                                boolean rt=false;
                                String exsql="delete  from  tbl_supplier_credit_mst where  receiptno="+sno;
                                try{
                                    // The credittype lookup must run before the delete below
                                    // removes the credit rows. A null result or any other
                                    // exception leaves rt false.
                                    rt=db.returnvalue(delsnad.this,"select credittype from tbl_supplier_credit_mst where receiptno="+sno).equals("S");
                                }catch (Exception e){
                                }
                                if (db.execSQL(getApplicationContext(),exsql)){
                                    // sid comes from the cursor, not from the deleted rows, so the
                                    // name lookup still works. It holds the supplier id of the
                                    // last row read.
                                    String sname=" للمورد: "+db.returnvalue(delsnad.this,"select suppliername from tbl_supplier_mst where supplierid="+sid);
                                    // The safe row carries the total of all invoice amounts and
                                    // lists the invoice numbers, for example 150 with "12,15,"
                                    // from the example above.
                                    if (!rt){if (swv1.isChecked()){
                                        insertSafeDebit(totam," إلغاء سند صرف رقم: "+sno+" من حساب الفواتير رقم: "+invs+sname);}}
                                    db.execSQLsyslog(delsnad.this,5
                                            ,"إلغاء سند صرف",sno,"",
                                            SysCalender.curdate(),MPOSStatic.currentUser,sname);
                                    Toast.makeText(getApplicationContext()
                                            ,"تم الإلغاء  "
                                            ,Toast.LENGTH_SHORT).show();
                                    txtinv.setText("");
                                }}}catch (SQLException e){
                            // On a database error, the cursor and database are closed and the
                            // callback ends without a toast or log entry. Any invoice updates that
                            // already ran remain in place.
                            try{
                                if (dc!=null) dc.close();
                                db.closedb();
                            }catch (SQLException mSQLException) {
                            }
                            return;
                        }
                        // Normal exit path for the credit branch. It closes the cursor and the
                        // shared database connection.
                        try{
                            dc.close();
                            db.closedb();
                        }catch (SQLException mSQLException) {
                        }
                    }});
        alert.setNegativeButton("تراجع",
                new DialogInterface.
                        OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                    }});

        alert.show();




    }
    /**
     * Cancels a supplier receipt voucher. Only rectype '0' rows in tbl_supplier_Balance_mst are
     * searched, so there is no invoice-credit branch and no flag.
     */
    public void deles(final String sno){
        String mgs="";
        AlertDialog.Builder alert =
                new AlertDialog.Builder(delsnad.this);
        mgs=db.returnvalue(this.getApplicationContext(),
                "select ' المبلغ: '|| ( (credit_amount)) ||'" +
                        "   "+
                        " البيان: '|| notes from tbl_supplier_Balance_mst  where rectype='0' " +
                        "and  receiptno=" + sno);

        try{
            // The empty if only forces a length() call on the lookup result. A null result throws,
            // and the catch turns it into an empty string.
            if (mgs.length()<1){}
        }catch (Exception e){mgs="";}
        if (mgs.length()<1){
            txtinv.setError("رقم السند غير صحيح");
            txtinv.requestFocus();
            return;
        }
        alert.setTitle("إلغاء سند القبض رقم: "+sno);
        alert.setMessage(mgs);
        alert.setIcon(android.R.drawable.ic_dialog_alert);
        alert.setPositiveButton(R.string.txtresume,
                new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog,
                                        int id){
                        // The amount and supplier are read before the delete, because the rectype
                        // '0' row holding them is removed by it.
                        String exsql="delete  from  tbl_supplier_Balance_mst where rectype='0' and  receiptno="+sno;
                        String vam=	  db.returnvalue(delsnad.this,"select credit_amount from tbl_supplier_Balance_mst where rectype='0' and  receiptno="+sno);
                        String sid=db.returnvalue(delsnad.this,"select supplierid from tbl_supplier_Balance_mst where rectype='0' and  receiptno="+sno);
                        String sname=db.returnvalue(delsnad.this,"select suppliername from tbl_supplier_mst where supplierid="+sid);
                        if (db.execSQL(getApplicationContext(),exsql)){
                            sname=" للمورد: "+sname;
                            // A cancelled supplier receipt is offset with a credit row in
                            // tbl_safe_mst, the opposite direction to dele. Double.valueOf throws
                            // if the amount lookup gave no number.
                            if (swv1.isChecked()){
                                insertSafeCredit(Double.valueOf(vam)," إلغاء سند القبض رقم: "+sno+sname);}
                            db.execSQLsyslog(delsnad.this,5
                                    ,"إلغاء سند القبض",sno,"",
                                    SysCalender.curdate(),MPOSStatic.currentUser,sname);
                            Toast.makeText(getApplicationContext()
                                    ,"تم الإلغاء  "
                                    ,Toast.LENGTH_SHORT).show();
                            txtinv.setText("");
                        }
                    }});
        alert.setNegativeButton(R.string.txtback,
                new DialogInterface.
                        OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                    }});

        alert.show();




    }
    /**
     * Cancels a customer opening-balance movement, identified by cb_seq rather than receiptno and
     * with no rectype filter. Both amounts are read before the dialog, and the callback uses them
     * to pick between cancelCustomerOpening and refundCustomerOpening.
     */
    public void delopencus(final String sno){
        String mgs;
        AlertDialog.Builder alert =
                new AlertDialog.Builder(delsnad.this);
        // The message shows debt_amount plus credit_amount. An opening row normally has only one
        // of them non-zero, so the sum is that amount.
        mgs=db.returnvalue(this.getApplicationContext(),
                "select ' المبلغ: '|| " +
                        "(debt_amount+credit_amount) ||'    "+
                        "البيان: '|| notes " +
                        "from tbl_customers_Balance_mst where " +
                        "cb_seq="+sno+" group by cb_seq ");

        // The amounts are captured at display time. The second dialog shown by the chosen method
        // uses these values, not fresh reads.
        final double vam=	 db.returnnumber(this.getApplicationContext(),"select debt_amount from tbl_customers_Balance_mst where cb_seq="+sno) ;
        final double vam2=	 db.returnnumber(this.getApplicationContext(),"select credit_amount from tbl_customers_Balance_mst where cb_seq="+sno) ;

        try{
            if (mgs.length()<1){}
        }catch (Exception e){
            mgs="";
        }
        if (mgs.length()<1){
            txtinv.setError("رقم الحركه غير صحيح");
            txtinv.requestFocus();
            return;
        }

        alert.setTitle("إلغاء حركه رصيد افتتاحي لعميل رقم الحركه: "+sno);
        alert.setMessage(mgs);
        alert.setIcon(android.R.drawable.ic_dialog_alert);
        alert.setPositiveButton(R.string.txtresume,
                new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog,
                                        int id){
                        // A credit amount above zero selects the cancel path. Otherwise the debit
                        // amount is passed on. For example, debt 0 and credit 200 calls
                        // cancelCustomerOpening with 200, while debt 300 and credit 0 calls
                        // refundCustomerOpening with 300.
                        if(vam2>0) {
                            cancelCustomerOpening(sno,vam2);
                        } else {
                            refundCustomerOpening(sno, vam);
                        }
                    }});
        alert.setNegativeButton(R.string.txtback,
                new DialogInterface.
                        OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                    }});

        alert.show();
    }
    /**
     * Supplier counterpart of delopencus, keyed by sb_seq in tbl_supplier_Balance_mst without a
     * rectype filter.
     */
    public void delopensup(final String sno){
        String mgs;
        AlertDialog.Builder alert =
                new AlertDialog.Builder(delsnad.this);
        mgs=db.returnvalue(this.getApplicationContext(),
                "select ' المبلغ: '|| " +
                        "(debt_amount+credit_amount) ||'    "+
                        "البيان: '|| notes " +
                        "from tbl_supplier_Balance_mst where " +
                        "sb_seq="+sno+" group by sb_seq ");

        final double vam=	 db.returnnumber(this.getApplicationContext(),"select debt_amount from tbl_supplier_Balance_mst where sb_seq="+sno) ;
        final double vam2=	 db.returnnumber(this.getApplicationContext(),"select credit_amount from tbl_supplier_Balance_mst where sb_seq="+sno) ;

        try{
            if (mgs.length()<1){}
        }catch (Exception e){
            mgs="";
        }
        if (mgs.length()<1){
            txtinv.setError("رقم الحركه غير صحيح");
            txtinv.requestFocus();
            return;
        }

        alert.setTitle("إلغاء حركه رصيد افتتاحي لمورد رقم الحركه: " +
                ""+sno);
        alert.setMessage(mgs);
        alert.setIcon(android.R.drawable.ic_dialog_alert);
        alert.setPositiveButton("متابعة",
                new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog,
                                        int id){
                        // With a credit amount, the supplier row is deleted immediately by
                        // cancelSupplierOpening, with no second question. With a debit amount,
                        // refundSupplierOpening asks whether to post the amount to the safe table.
                        if(vam2>0) {
                            cancelSupplierOpening(sno,vam2);
                        } else {
                            refundSupplierOpening(sno, vam);
                        }
                    }});
        alert.setNegativeButton("تراجع",
                new DialogInterface.
                        OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                    }});

        alert.show();
    }
    /**
     * Cancels a customer receipt voucher. It mirrors dele: it tries tbl_customers_credit_mst
     * invoice rows first, then a rectype '0' row in tbl_customers_Balance_mst, and records the
     * match in fromCustomerBalance.
     */
    public void dels(final String sno){
        String mgs="";
        AlertDialog.Builder alert =
                new AlertDialog.Builder(delsnad.this);
        mgs=db.returnvalue(this.getApplicationContext(),
                "select ' المبلغ: '|| (sum(credit_amount)) ||'" +
                        "    "+
                        "البيان: '|| receiptnotes from tbl_customers_credit_mst where receiptno="+sno+
                        " group by receiptno ");
        try{
            if (mgs.length()>1){
                // The flag is reset because it is an activity field that an earlier lookup may
                // have left set to true.
                fromCustomerBalance=false;
            }else{
                mgs=db.returnvalue(this.getApplicationContext(),
                        "select ' المبلغ: '|| ( (credit_amount)) ||'" +
                                "    "+
                                "البيان: '|| notes from tbl_customers_Balance_mst where rectype='0' " +
                                "and  receiptno="+sno+"   ");
                if (mgs.length()>1){
                    fromCustomerBalance=true;
                }
            }}catch (Exception e){
            mgs="";
        }
        if (mgs.length()<1){
            txtinv.setError("رقم السند غير صحيح");
            txtinv.requestFocus();
            return;
        }
        alert.setTitle("إلغاء سند قبض رقم: "+sno);
        alert.setMessage(mgs);
        alert.setIcon(android.R.drawable.ic_dialog_alert);
        alert.setPositiveButton(R.string.txtresume,
                new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog,
                                        int id){
                        if (fromCustomerBalance){
                            String exsql="delete  from  tbl_customers_Balance_mst where rectype='0' and  receiptno="+sno;
                            // The amount, customer id and name are read before the delete, which
                            // removes the row they come from.
                            String vam=	  db.returnvalue(delsnad.this,"select credit_amount from tbl_customers_Balance_mst where rectype='0' and  receiptno="+sno);
                            String sid=db.returnvalue(delsnad.this,"select customerid from tbl_customers_Balance_mst where rectype='0' and  receiptno="+sno);
                            String sname=db.returnvalue(delsnad.this,"select customername from tbl_customers_mst where customerid="+sid);
                            if (db.execSQL(getApplicationContext(),exsql)){
                                sname=" للعميل: "+sname;
                                // A cancelled customer receipt is offset with a credit row in
                                // tbl_safe_mst. The switch is on by default when rb2 was chosen.
                                if (swv1.isChecked()){
                                    insertSafeCredit(Double.parseDouble(vam)," إلغاء سند قبض رقم: "+sno+sname);}
                                db.execSQLsyslog(delsnad.this,5
                                        ,"إلغاء سند قبض",sno,"",
                                        SysCalender.curdate(),MPOSStatic.currentUser,sname);
                                Toast.makeText(getApplicationContext()
                                        ,"تم الإلغاء  "
                                        ,Toast.LENGTH_SHORT).show();
                                txtinv.setText("");
                                return;
                            }
                        }

                        // receipt settled against invoices: give the amounts back to each invoice
                        Cursor dc=null;
                        try{
                            dc = db.returndata1(getApplicationContext(),
                                    "SELECT cast( invoice_no as int)," +
                                            "credit_amount,customerid   FROM " +
                                            "tbl_customers_credit_mst where receiptno="+sno);
                            double totam=0.0;
                            String sid="x", invs="";
                            if(dc.getCount()>0)
                            {

                                if (dc.moveToFirst()) {
                                    do {
                                        String invn= dc.getString(0);
                                        sid=dc.getString(2);
                                        invs=invs+invn+",";
                                        // Same reversal as the supplier loop. Each invoice in
                                        // tbl_customers_debit_mst gets its paid amount moved from
                                        // credit_amount back to invoice_amount, and totam collects
                                        // the total.
                                        double damount=Double.valueOf(dc.getString(1));
                                        totam+=damount;
                                        String	 exsql="UPDATE tbl_customers_debit_mst set " +
                                                "invoice_amount = invoice_amount+"+damount
                                                + ",credit_amount=credit_amount-"+damount+
                                                " WHERE customerid="+sid+" and "
                                                + "invoice_no = "+invn;
                                        db.execSQL(getApplicationContext(),exsql);
                                    } while (dc.moveToNext());
                                }

                                boolean rt=false;
                                String exsql="delete  from  tbl_customers_credit_mst where  receiptno="+sno;
                                try{
                                    // Read before the delete. When credittype is "S", the safe
                                    // posting below is skipped.
                                    rt=db.returnvalue(delsnad.this,"select credittype from tbl_customers_credit_mst where receiptno="+sno).equals("S");
                                }catch (Exception e){
                                }
                                if (db.execSQL(getApplicationContext(),exsql)){
                                    String sname=" للعميل: "+db.returnvalue(delsnad.this,"select customername from tbl_customers_mst where customerid="+sid);
                                    if (!rt){if (swv1.isChecked()){
                                        // The posted total is the sum over all invoice rows of
                                        // this receipt, taken from totam.
                                        insertSafeCredit(totam," إلغاء سند قبض رقم: "+sno+sname);}}
                                    db.execSQLsyslog(delsnad.this,5
                                            ,"إلغاء سند قبض",sno,"",
                                            SysCalender.curdate(),MPOSStatic.currentUser,sname);
                                    Toast.makeText(getApplicationContext()
                                            ,"تم الإلغاء  "
                                            ,Toast.LENGTH_SHORT).show();
                                    txtinv.setText("");
                                }}}catch (SQLException e){
                            try{
                                if (dc!=null) dc.close();
                                db.closedb();
                            }catch (SQLException mSQLException) {
                            }
                            return;
                        }
                        try{
                            dc.close();
                            db.closedb();
                        }catch (SQLException mSQLException) {
                        }


                    }});
        alert.setNegativeButton(R.string.txtback,
                new DialogInterface.
                        OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                    }});

        alert.show();


    }
    /**
     * Cancels a customer payment voucher, stored as a rectype '1' row in
     * tbl_customers_Balance_mst. This table is the only one searched.
     */
    public void delsc(final String sno){
        AlertDialog.Builder alert =
                new AlertDialog.Builder(delsnad.this);
        String mgs=db.returnvalue(this.getApplicationContext(),
                " select ' المبلغ: '|| ( (debt_amount)) ||'" +
                        "    "+
                        "البيان: '|| notes " +
                        "from tbl_customers_Balance_mst where rectype='1' " +
                        "and  receiptno="+sno);
        try{
            if (mgs.length()<1){}
        }catch (Exception e){
            mgs="";
        }
        if (mgs.length()<1){
            txtinv.setError("رقم السند غير صحيح");
            txtinv.requestFocus();
            return;
        }
        alert.setTitle("إلغاء سند صرف رقم: "+sno);
        alert.setMessage(mgs);
        alert.setIcon(android.R.drawable.ic_dialog_alert);
        alert.setPositiveButton("متابعة",
                new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog,
                                        int id){
                        String exsql="delete  from  tbl_customers_Balance_mst where rectype='1' " +
                                "and  receiptno="+sno;
                        // All three reads happen before the delete at the next step, because they
                        // come from the row it removes.
                        String vam=	  db.returnvalue(delsnad.this,
                                "select debt_amount from " +
                                        "tbl_customers_Balance_mst where rectype='1' " +
                                        "and  receiptno="+sno);
                        String sid=db.returnvalue(delsnad.this,
                                "select customerid from " +
                                        "tbl_customers_Balance_mst where rectype='1' " +
                                        "and  receiptno="+sno);
                        String sname=db.returnvalue(delsnad.this,
                                "select customername from " +
                                        "tbl_customers_mst where customerid="+sid);
                        if (db.execSQL(getApplicationContext(),exsql)){
                            sname=" للعميل: "+sname;
                            // A cancelled customer payment is offset with a debit row. parseDouble
                            // throws if the amount lookup gave no number.
                            if (swv1.isChecked()){insertSafeDebit(Double.parseDouble(vam),
                                    " إلغاء سند صرف رقم: "+sno+sname);}
                            db.execSQLsyslog(delsnad.this,53
                                    ,"إلغاء سند صرف",sno,"",
                                    SysCalender.curdate(),MPOSStatic.currentUser,sname);
                            txtinv.setText("");

                            Toast.makeText(getApplicationContext()
                                    ,"تم الإلغاء  "
                                    ,Toast.LENGTH_SHORT).show();
                            txtinv.setText("");
                        }
                    }});
        alert.setNegativeButton("تراجع",
                new DialogInterface.
                        OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                    }});
        alert.show();
    }
    @Override
    public void onBackPressed() {

        try {
            Intent intms = new Intent(getApplicationContext(), MPOSMainActivity.class);
            intms.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intms.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intms);
            finish();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale call is placed before setContentView, so the layout is inflated after it has
        // run.
        LocaleHelper.setLocale(this, MPOSStatic.y0);
        setContentView(R.layout.activity_delsnad);
        txtinv= findViewById(R.id.txtinvno);
        final RadioButton rb2= findViewById(R.id.rb2);
        final RadioButton rb2c= findViewById(R.id.rb2c);

        final RadioButton rb1= findViewById(R.id.rb1);
        final RadioButton rb1s= findViewById(R.id.rb1s);
        final RadioButton rb3= findViewById(R.id.rb3);
        final RadioButton rb4= findViewById(R.id.rb4);
        final RadioButton rbcus= findViewById(R.id.rbcus);

        final RadioButton rbsup= findViewById(R.id.rbsup);
        final TextView txtopen= findViewById(R.id.txtopen);
        final LinearLayout lyasafe= findViewById(R.id.lyasafe);
        swv1= findViewById(R.id.safev1);
        final TextView tsafe= findViewById(R.id.txtsafe);

        // Choosing customer shows only the customer operations (rb2, rb2c, rb3) and hides the
        // supplier ones. rbsup below does the reverse.
        rbcus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rb1.setVisibility(View.GONE);
                rb1s.setVisibility(View.GONE);

                rb4.setVisibility(View.GONE);
                rb2.setVisibility(View.VISIBLE);
                rb2c.setVisibility(View.VISIBLE);
                rb3.setVisibility(View.VISIBLE);
            }
        });
        rbsup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rb1.setVisibility(View.VISIBLE);
                rb1s.setVisibility(View.VISIBLE);
                rb4.setVisibility(View.VISIBLE);
                rb2.setVisibility(View.GONE);
                rb2c.setVisibility(View.GONE);
                rb3.setVisibility(View.GONE);
            }
        });
        // The supplier-payment and customer-receipt operations (rb1 and rb2) turn the safe switch
        // on. Their counterparts rb1s and rb2c turn it off. The user can still change the switch
        // before pressing the button.
        rb1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txtopen.setVisibility(View.GONE);
                lyasafe.setVisibility(View.VISIBLE);
                tsafe.setText("إرجاع المبلغ للصندوق");
                swv1.setChecked(true);
            }
        });
        rb1s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txtopen.setVisibility(View.GONE);
                lyasafe.setVisibility(View.VISIBLE);
                tsafe.setText("إلغاء المبلغ من الصندوق");
                swv1.setChecked(false);
            }
        });
        rb2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txtopen.setVisibility(View.GONE);
                lyasafe.setVisibility(View.VISIBLE);
                tsafe.setText("إلغاء المبلغ من الصندوق");
                swv1.setChecked(true);
            }
        });
        rb2c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txtopen.setVisibility(View.GONE);
                lyasafe.setVisibility(View.VISIBLE);
                tsafe.setText("إرجاع المبلغ للصندوق");
                swv1.setChecked(false);
            }
        });
        // The opening-balance operations hide the safe switch, because those handlers never read
        // it, and show txtopen instead.
        rb3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txtopen.setVisibility(View.VISIBLE);
                lyasafe.setVisibility(View.GONE);
            }
        });
        rb4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txtopen.setVisibility(View.VISIBLE); lyasafe.setVisibility(View.GONE);
            }
        });
        Button b=findViewById(R.id.butdelinv);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    // A bitwise OR on two booleans gives the same result as a logical OR here. The
                    // branch stops with a toast unless a party type is checked.
                    if(rbsup.isChecked()|rbcus.isChecked()){}else{
                        Toast.makeText(getApplicationContext(),
                                "يجب تحديد عميل او مورد"

                                ,Toast.LENGTH_SHORT).show();return;}
                    // For each party type, one of its three operation buttons must be checked, or
                    // the click stops with a toast.
                    if(rbcus.isChecked() && !rb2.isChecked() && !rb2c.isChecked()&& !rb3.isChecked()){
                        Toast.makeText(getApplicationContext(),
                                "يجب تحديد العمليه"
                                ,Toast.LENGTH_SHORT).show();return;}
                    if(rbsup.isChecked() && !rb1.isChecked() && !rb1s.isChecked() && !rb4.isChecked()){
                        Toast.makeText(getApplicationContext(),
                                "يجب تحديد العمليه"
                                ,Toast.LENGTH_SHORT).show();return;}
                    if (txtinv.getText().length()<1){
                        txtinv.setError("يجب اخال الرقم");
                        return;
                    }
                    String sno=txtinv.getText().toString().trim();
                    try{
                        // Parsing and re-printing normalises the number: " 007 " becomes "7", and
                        // "12a" is rejected with an error. Every handler therefore builds its SQL
                        // from this digits-only string, apart from an optional leading minus sign.
                        sno=String.valueOf(Long.parseLong(sno));
                    }catch (NumberFormatException e){
                        txtinv.setError("رقم السند غير صحيح");
                        txtinv.requestFocus();
                        return;
                    }

                    // The checked state of each operation button is tested in turn, and each
                    // checked one calls its handler.
                    if (rb2.isChecked()){dels(sno);}
                    if (rb2c.isChecked()){delsc(sno);}
                    if (rb1.isChecked()){dele(sno);}
                    if (rb1s.isChecked()){deles(sno);}
                    if (rb3.isChecked()){delopencus(sno);}
                    if (rb4.isChecked()){delopensup(sno);}

                }catch (Exception e){
                }
            }
        });
    }

    /**
     * Asks whether a customer opening debit should be written back. Both answers delete the cb_seq
     * row. A yes also posts vam as a debit in tbl_safe_mst, but only when MPOSStatic.X0 is true.
     */
    public final void refundCustomerOpening(final String sno, final double vam) {
        AlertDialog.Builder alert =
                new AlertDialog.Builder(delsnad.this);
        alert.setTitle("هل تريد إرجاع المبلغ الي الصندوق");
        alert.setMessage(""+vam);
        alert.setIcon(android.R.drawable.ic_dialog_alert);
        alert.setPositiveButton("نعم",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        // The customer id is read before the delete so the customer's name can
                        // still be found for the safe note afterwards.
                        String sano = db.returnvalue(delsnad.this,
                                "select customerid from tbl_customers_Balance_mst where cb_seq="+sno);
                        String exsql="delete  from  tbl_customers_Balance_mst  where cb_seq="+sno;
                        if (db.execSQL(getApplicationContext(), exsql)) {
                            if (MPOSStatic.X0){
                                String   sname=" للعميل: "+db.returnvalue(delsnad.this,"select customername from tbl_customers_mst where customerid="+sano);
                                insertSafeDebit(vam,"إلغاء حركه رصيد افتتاحي "+sname);
                            }
                            Toast.makeText(getApplicationContext(),
                                    "تم الإلغاء  ",Toast.LENGTH_SHORT).show();
                            txtinv.setText("");
                        }
                    }
                });
        // The no answer still deletes the row. It only skips the safe posting.
        alert.setNegativeButton("لا",new DialogInterface.
                OnClickListener() {
            public void onClick(DialogInterface dialog,
                                int id) {
                String exsql="delete  from  tbl_customers_Balance_mst  where cb_seq="+sno;
                if (db.execSQL(getApplicationContext(), exsql)) {
                    Toast.makeText(getApplicationContext(),
                            "تم الإلغاء  ",Toast.LENGTH_SHORT).show();
                    txtinv.setText("");
                }
            }
        });
        alert.show();
    }

    /**
     * Deletes a supplier opening row that carries a credit amount, with no second question and no
     * safe posting. It logs and clears the input only if the delete succeeds.
     */
    public final void cancelSupplierOpening(final String sno, final double vam) {
        String exsql="delete  from  tbl_supplier_Balance_mst  where sb_seq="+sno;
        if (db.execSQL(getApplicationContext(), exsql)) {
            db.execSQLsyslog(this,5
                    ,"إلغاء حركه رصيد افتتاحي للمورد",sno,"",
                    SysCalender.curdate(),MPOSStatic.currentUser,"");
            Toast.makeText(getApplicationContext(),
                    "تم الإلغاء  ",Toast.LENGTH_SHORT).show();
            txtinv.setText("");
        }
    }

    /**
     * Supplier version of refundCustomerOpening. Both answers delete the sb_seq row and log it.
     * Only a yes, and only while MPOSStatic.X0 is true, posts vam as a debit row.
     */
    public final void refundSupplierOpening(final String sno, final double vam) {
        AlertDialog.Builder alert =
                new AlertDialog.Builder(delsnad.this);
        alert.setTitle("هل تريد إرجاع المبلغ الي الصندوق");
        alert.setMessage(""+vam);
        alert.setIcon(android.R.drawable.ic_dialog_alert);
        alert.setPositiveButton("نعم",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        // The supplier id is read before the delete so the name lookup for the
                        // note still has a key.
                        String sano = db.returnvalue(delsnad.this,
                                "select supplierid from tbl_supplier_Balance_mst where sb_seq="+sno);
                        String exsql="delete  from  tbl_supplier_Balance_mst  where sb_seq="+sno;
                        if (db.execSQL(getApplicationContext(), exsql)) {
                            if (MPOSStatic.X0){
                                String   sname=" للمورد: "+db.returnvalue(delsnad.this,"select suppliername from tbl_supplier_mst where supplierid="+sano);
                                insertSafeDebit(vam,"إلغاء حركه رصيد افتتاحي "+sname);}
                            db.execSQLsyslog(delsnad.this,5
                                    ,"إلغاء حركه رصيد افتتاحي للمورد",sno,"",
                                    SysCalender.curdate(),MPOSStatic.currentUser,"");
                            Toast.makeText(getApplicationContext(),
                                    "تم الإلغاء  ",Toast.LENGTH_SHORT).show();
                            txtinv.setText("");
                        }
                    }
                });
        alert.setNegativeButton("لا",new DialogInterface.
                OnClickListener() {
            public void onClick(DialogInterface dialog,
                                int id) {
                String exsql="delete  from  tbl_supplier_Balance_mst  where sb_seq="+sno;
                if (db.execSQL(getApplicationContext(), exsql)) {
                    db.execSQLsyslog(delsnad.this,5
                            ,"إلغاء حركه رصيد افتتاحي للمورد",sno,"",
                            SysCalender.curdate(),MPOSStatic.currentUser,"");
                    Toast.makeText(getApplicationContext(),
                            "تم الإلغاء  ",Toast.LENGTH_SHORT).show();
                    txtinv.setText("");
                }
            }
        });
        alert.show();
    }

    /**
     * Adds one row to tbl_safe_mst with vam as the debit, zero credit, today's date, the given
     * note and status 'A'. It returns whether execSQL reported success.
     */
    public final boolean insertSafeDebit(double vam, String sts) {
        // Single quotes in the note are doubled so the SQL string literal stays closed, turning
        // a'b into a''b. The amount is concatenated through Double.toString, so 150 is written as
        // 150.0.
        String exsql="INSERT INTO tbl_safe_mst ( "+
                "	 debt_amount,"+
                "	 credit_amount,"+
                "	 safe_date,"+
                "	 notes,"+
                "	 safe_status )"+
                " VALUES ( "+
                "	 " +vam+", "+
                "	 0,"+
                "			  '"+SysCalender.curdate()+"', "+
                "	 '"+sts.replace("'", "''")+"', "+
                " 	'A' "+
                ")";
        if (db.execSQL(getApplicationContext(), exsql)) {
            return true;
        }
        return false;
    }


    /**
     * Asks whether the amount of a customer opening credit should be taken out of the safe. Both
     * answers delete the cb_seq row. A yes posts vam as a credit row and logs it, but only when
     * MPOSStatic.X0 is true.
     */
    public final void cancelCustomerOpening(final String sno, final double vam) {
        AlertDialog.Builder alert =
                new AlertDialog.Builder(delsnad.this);
        alert.setTitle("هل تريد إلغاء المبلغ من الصندوق");
        alert.setMessage(""+vam);
        alert.setIcon(android.R.drawable.ic_dialog_alert);
        alert.setPositiveButton("نعم",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        // The customer id is read before the row is deleted, for the name lookup
                        // that follows.
                        String sano = db.returnvalue(delsnad.this,
                                "select customerid from tbl_customers_Balance_mst where cb_seq="+sno);
                        String exsql="delete  from  tbl_customers_Balance_mst  where cb_seq="+sno;
                        if (db.execSQL(getApplicationContext(), exsql)) {
                            if (MPOSStatic.X0){
                                String  sname=" للعميل: "+db.returnvalue(delsnad.this,"select customername from tbl_customers_mst where customerid="+sano);
                                insertSafeCredit(vam,"إلغاء حركه رصيد افتتاحي "+sname);
                                db.execSQLsyslog(delsnad.this
                                        ,5,"إلغاء حركه رصيد افتتاحي لعميل",sno,"",
                                        SysCalender.curdate(),MPOSStatic.currentUser, sname);}
                            Toast.makeText(getApplicationContext(),
                                    "تم الإلغاء  ",Toast.LENGTH_SHORT).show();
                            txtinv.setText("");
                        }
                    }
                });
        // The no answer deletes and logs the row without touching tbl_safe_mst.
        alert.setNegativeButton("لا",new DialogInterface.
                OnClickListener() {
            public void onClick(DialogInterface dialog,
                                int id) {
                String exsql="delete  from  tbl_customers_Balance_mst  where cb_seq="+sno;
                if (db.execSQL(getApplicationContext(), exsql)) {
                    db.execSQLsyslog(delsnad.this,5,"إلغاء حركه رصيد افتتاحي لعميل",
                            sno,"",SysCalender.curdate(),MPOSStatic.currentUser, "");
                    Toast.makeText(getApplicationContext(),
                            "تم الإلغاء  ",Toast.LENGTH_SHORT).show();
                    txtinv.setText("");
                }
            }
        });
        alert.show();
    }

    /**
     * Mirror of insertSafeDebit. It puts vam in credit_amount and zero in debt_amount, with the
     * same date, quote doubling, status 'A' and success result.
     */
    public final boolean insertSafeCredit(double vam,String sts) {
        String exsql="INSERT INTO tbl_safe_mst ( "+
                "	 debt_amount,"+
                "	 credit_amount,"+
                "	 safe_date,"+
                "	 notes,"+
                "	 safe_status )"+
                " VALUES ( "+
                "	 "+"0, "+
                "	 "+vam+", "+
                "			  '"+SysCalender.curdate()+"', "+
                "	 '"+sts.replace("'", "''")+"', "+
                " 	'A' "+
                ")";
        if (db.execSQL(getApplicationContext(), exsql)) {
            return true;
        }
        return false;
    }

}
