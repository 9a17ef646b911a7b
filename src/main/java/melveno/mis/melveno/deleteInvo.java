/*
 * Lets a user void a sale or purchase invoice by its number. The show button renders the invoice
 * to a PDF and opens it in an external viewer. The delete button confirms first, then restocks the
 * items, copies the rows to an archive table and deletes the invoice with its extra and credit
 * records. It may also post a refund to the cash box and to the customer's or supplier's balance,
 * then rebalance that account. Two radio buttons pick the invoice kind, and both button handlers
 * read the shared txtinvno field. Sales go through delsale, returnvalue and insertSaleSafe;
 * purchases go through delpu, returnvaluep and insertPurchaseSafe, with every query built by
 * string concatenation and run through mpT.
 */
package melveno.mis.melveno;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Single screen that serves both the PDF preview and the void operation; back navigation is
 * redirected to the main menu.
 */
public class deleteInvo extends AppCompatActivity {

    /**
     * PDF builder, used only by the show button and only from its background thread.
     */
    public final pdftools pdfT = new pdftools();
    /**
     * Database helper shared by every query and write in this activity; each call is given a
     * Context, either the application context or this activity.
     */
    public mpostools mpT = new mpostools();

    /**
     * Invoice number entry read by both buttons and by delsale and delpu to show errors. It is
     * cleared after a successful void.
     */
    public EditText txtinvno;

    @Override
    public void onBackPressed() {

        // CLEAR_TOP returns to an existing main activity in the task and drops the screens above
        // it, so back lands on the main screen instead of the previous one; finish() then removes
        // this screen.
        try {
            Intent mpos = new Intent(getApplicationContext(), MPOSMainActivity.class);
            mpos.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mpos.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mpos);
            finish();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_invo);

        txtinvno = findViewById(R.id.txtinvno);

        Button butsh = findViewById(R.id.butshow);

       final RadioButton rb2 = findViewById(R.id.rb2);

       final RadioButton rb1 = findViewById(R.id.rb1);

        // Optional preset from the launching intent: stype "SAL" checks the sale radio rb2 and
        // "PUS" the purchase radio rb1, and each also fills the number from sinvno. Without a
        // stype extra the equals call throws on null, and the empty catch leaves the form blank.
        Intent in = getIntent();
        try {
            String stype = in.getStringExtra("stype");
            String sinvno = in.getStringExtra("sinvno");
            if (stype.equals("SAL")) {
                rb2.setChecked(true);
                txtinvno.setText(sinvno);
            }

            if (stype.equals("PUS")) {
                rb1.setChecked(true);
                txtinvno.setText(sinvno);
            }
        }catch (Exception e){}

        butsh.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // An empty field does nothing and shows no message.
                if (txtinvno.getText().length() < 1) return;

                final String invText = txtinvno.getText().toString();
                // The number is concatenated into the SQL filter below, so it must first parse as
                // a long after trimming; "12a" or "1.5" is rejected with an error on the field.
                if (!isInvoiceNumber(invText)) {
                    txtinvno.setError("رقم الفاتورة غير صحيح او سبق إرجاعها");
                    txtinvno.requestFocus();
                    return;
                }

                // A kind must be chosen, because the filter table and the PDF mode both depend on
                // it.
                if ((!rb2.isChecked()) && (!rb1.isChecked())) {
                    Toast.makeText(getApplicationContext(), "يجب تحديد نوع الفاتورة", Toast.LENGTH_SHORT).show();
                    return;
                }

                try {

                    // Indeterminate progress dialog shown while the PDF is built off the UI
                    // thread. It is dismissed at the end of run() whether the build and launch
                    // succeeded or failed.
                    final ProgressDialog progress = ProgressDialog.show(deleteInvo.this, "تقرير", "جاري عرض الفاتورة ...يرجي الانتظار...", true);
                    new Thread() {
                        public void run() {
                            try {
                                String SQL = "";
                                String invo = "";

                                // Builds the filter fragment and mode key for createPDF. A sale
                                // gives "tbl_invoice_mst.invoice_no=N" with "no"; a purchase gives
                                // "tbl_purchases_mst.invoice_no=N" with "pno". If both radios were
                                // checked, the purchase values set second would win.
                                if (rb2.isChecked()) {
                                    SQL = "  tbl_invoice_mst.invoice_no=" + invText;
                                    invo = "no";
                                }


                                if (rb1.isChecked()) {
                                    SQL = "  tbl_purchases_mst.invoice_no=" + invText;

                                    invo = "pno";
                                }

                                // Two empty strings, then the mode and the filter; the returned
                                // File is what the viewer intent opens.
                                File fileX = pdfT.createPDF(getApplicationContext(), "", "", invo, SQL);


                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                Uri fileURI ;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    fileURI = FileProvider.getUriForFile(getApplicationContext(), "melveno.mis.melveno.fileProvider", fileX);
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    // NO_HISTORY keeps the viewer activity out of the back stack
                                    // once the user leaves it.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                } else {
                                    fileURI = Uri.fromFile(fileX);
                                }
                                intent.setDataAndType(fileURI, "application/pdf");

                                // Opens whichever installed app handles application/pdf; with none
                                // installed the launch throws and the exception is only logged
                                // below.
                                startActivity(intent);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            progress.dismiss();
                        }


                    }.start();


                } catch (Exception ex) {

                }



            }
        });

        // Voids the invoice in the field after validation; the actual changes wait for the
        // confirmation dialog inside delsale or delpu.
        Button del = findViewById(R.id.butdelinv);
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Here the kind check comes before the empty check, the reverse of the show
                    // button, so an empty field with no kind still shows the toast.
                    if ((!rb2.isChecked()) && (!rb1.isChecked())) {
                        Toast.makeText(getApplicationContext(), "يجب تحديد نوع الفاتورة", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (txtinvno.getText().length() < 1) return;

                    String invno = txtinvno.getText().toString();

                    // rb2 routes to the sale void and rb1 to the purchase void; each method
                    // validates the number again and reads the database before asking for
                    // confirmation.
                    if (rb2.isChecked()) {
                    delsale(invno);
                }


                    if (rb1.isChecked()) {
                        delpu(invno);
                    }
                }catch (Exception e){

                }
            }
        });

    }


    /**
     * True when the trimmed text parses as a long: " 42 " passes, while "4.2", "" and values
     * beyond the long range fail. Any exception maps to false, so a null value also returns false.
     */
    private static boolean isInvoiceNumber(String value) {
        try {
            Long.parseLong(value.trim());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Writes a cash-box row for a voided purchase: the amount goes to debt_amount with
     * credit_amount 0, status 'A', the date from SysCalender.curdate(), and the invoice number in
     * invoicep_no. It returns whatever execSQL reports; the caller in delpu does not check it.
     */
    public final  boolean insertPurchaseSafe(double amount,String txtnotes,String invno){

        String str="INSERT INTO tbl_safe_mst (" +
                "                             debt_amount," +
                "                             credit_amount," +
                "                             safe_date," +
                "                             notes," +
                "                             safe_status," +
                "                             invoicep_no" +
                "                         )" +
                "                         VALUES (" +
                "                             " +amount+"," +
                "                             0," +
                "\t\t\t\t\t\t\t  '"+ SysCalender.curdate() +"'," +
                "                             '" + txtnotes + "'," +
                "                             'A'," +
                "                             " + invno + "" +
                "                         )";


        // The outcome depends only on execSQL's boolean result; nothing is retried.
        if (mpT.execSQL(getApplicationContext(), str)) {

            return true;
        }
        return false;
    }

    /**
     * Sale counterpart of insertPurchaseSafe. The amount goes to credit_amount, the opposite side,
     * with debt 0, and the invoice number is stored in invoice_no instead of invoicep_no.
     */
    public final  boolean insertSaleSafe(double amount,String txtnotes,String invno){

        String str="INSERT INTO tbl_safe_mst (" +
                "                             debt_amount," +
                "                             credit_amount," +
                "                             safe_date," +
                "                             notes," +
                "                             safe_status," +
                "                             invoice_no" +
                "                         )" +
                "                         VALUES (" +
                "                             0," +
                "                             " +amount+"," +
                "\t\t\t\t\t\t\t  '"+ SysCalender.curdate() +"'," +
                "                             '" + txtnotes + "'," +
                "                             'A'," +
                "                             " + invno + "" +
                "                         )";


        if (mpT.execSQL(getApplicationContext(), str)) {

            return true;
        }
        return false;
    }

    public void delsale(String invno){

        if (!isInvoiceNumber(invno)) {
            txtinvno.setError("رقم الفاتورة غير صحيح او سبق إرجاعها");
            txtinvno.requestFocus();
            return;
        }

        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        // Whether any debit row exists for this invoice decides, after the delete, whether its
        // credit, debit and balance rows are removed too.
        String creditSQL = "Select  *  from  tbl_customers_debit_mst where invoice_no=" + invno;

        String s = "select cast( invoice_no as int) from tbl_invoice_mst where (invoice_status = 'I' or invoice_status = 'U') and invoice_no=" + invno;

        s = mpT.returnvalue(getApplicationContext(), s);
        // The lookup result may be null; length() then throws and the result is treated as empty,
        // so a missing invoice falls into the error below.
        try {
            s.length();
        }catch (Exception ex){
            s = "";
        }

        if (s.length() < 1) {
            txtinvno.setError("رقم الفاتورة غير صحيح او سبق إرجاعها");
            txtinvno.requestFocus();
            return;
        }

        // Captured now, before the dialog, and reused by the confirm handler after the rows are
        // gone.
        Boolean custCred = mpT.isexesst(getApplicationContext(), creditSQL);

        // The invoice_status from the extra table, where "C" selects the paid-to-account branches
        // below. paidval is the summed paid_amount and is "0" when no rows match, because of
        // COALESCE.
        String notes = mpT.returnvalue(getApplicationContext(), "SELECT     invoice_status   FROM tbl_invoiceExtra_mst    where   invoice_no="+invno);

        String paidval = mpT.returnvalue(getApplicationContext(), "SELECT     COALESCE(sum(paid_amount),0)   FROM tbl_invoiceExtra_mst    where   invoice_no="+invno);

        // Later checks overwrite X2, so status "C" takes priority over existing debit rows, which
        // take priority over the plain message.
        String X2 = "سيتم إلغاء الفاتورة رقم: " + invno ;

        if (custCred) {
            X2 = "يوجد حسابات اجل لهذه الفاتورة سوف يتم الغائها من ذمم العملاء";
        }

        if (notes.equals("C")) {
            X2 = "سوف يتم إلغاء المبلغ المدفوع لهذه الفاتورة من حساب العميل المبلغ" + paidval;
        }

        alert.setTitle("MPOS");
        alert.setMessage(X2);
        alert.setIcon(android.R.drawable.ic_dialog_alert);
        alert.setPositiveButton(R.string.txtresume, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dia, int id) {
                // The refund amount maxs is only computed when MPOSStatic.U0 is true. Otherwise it
                // stays "0" unless the credit branch below sets it.
                boolean b = MPOSStatic.U0;
                String tax = "0";
                String invo_type = "";

                String maxs = "";
                String cusid = "";
                String cbStr = "";
                if (b) {
                    invo_type = mpT.returnvalue(getApplicationContext(), "select invoice_type from tbl_invoice_mst where invoice_no=" + invno);

                    if (invo_type.equals("0")) {
                        maxs = "select (sum(product_price*product_quantity)-COALESCE(sum(discount),0))  from tbl_invoice_mst where invoice_no=" + invno;
                        maxs = mpT.returnvalue(getApplicationContext(), maxs);

                        String maxbs = "select  COALESCE(sum(tax),0) from tbl_invoice_mst where invoice_no=" + invno;

                        // a tax value that is not a number counts as zero
                        tax = mpT.returnvalue(getApplicationContext(), maxbs);
                        try {
                            Double.valueOf(tax);
                        }catch (Exception ex){
                            tax = "0";
                        }

                        maxs = "" + (Double.valueOf(maxs)+Double.valueOf(tax));


                        // With status "C", whatever was paid beyond the total goes to the
                        // customer's balance as debt_amount: paid 50 on a 42 invoice inserts 8.
                        // Nothing is inserted when the payment does not exceed the total. maxs
                        // then becomes the full paid amount.
                        if (notes.equals("C")) {
                            cusid = mpT.returnvalue(getApplicationContext(), "select COALESCE((customerid ),'') from tbl_invoice_mst where invoice_no=" + invno);

                            Double insAmount = Double.valueOf(paidval) - Double.valueOf(maxs);
                            cbStr = "INSERT INTO tbl_customers_Balance_mst (" +
                                    "                             customerid," +
                                    "                             open_amount," +
                                    "                             debt_amount," +
                                    "                             credit_amount," +
                                    "                             cb_date," +
                                    "                             notes" +
                                    "                         )" +
                                    "                         VALUES (" +
                                    "                             "+cusid+"," +
                                    "                             0," +
                                    "                             "+insAmount+"," +
                                    "                             0," +
                                    "                             '"+ SysCalender.curdate() +"'," +
                                    "                             '" + "إلغاء  سداد فاتورة مبيعات رقم " +invno+ "'" +
                                    "                         )";
                            if (Double.valueOf(insAmount)>0){
                                mpT.execSQL(getApplicationContext(), cbStr);
                            }

                            maxs = paidval;
                        }
                    } else {
                        maxs = "0";
                    }

                    if (invo_type.equals("1")) {
                        maxs = mpT.returnvalue(getApplicationContext(), "select COALESCE(credit_amount,0) from tbl_customers_debit_mst where invoice_no=" + invno);
                    }
                } else {
                    maxs = "0";
                }


                // Stock is restored before the copy and delete because this query reads the
                // invoice lines that are about to be removed. It runs whatever the later delete
                // returns.
                String upSql = "select products_id,product_quantity from  tbl_invoice_mst where invoice_no=" + invno;
                returnvalue(upSql);

                // Archives every line of the invoice into tbl_invoicedelete_mst column by column.
                // It must run before the delete below, and its result is not checked.
                String insSql = "INSERT INTO tbl_invoicedelete_mst" +
                        "(" +
                        " invoice_no," +
                        "       customerid," +
                        "       products_id," +
                        "       product_price," +
                        "       product_quantity," +
                        "       invoice_date," +
                        "       invoice_time," +
                        "       invoice_type," +
                        "       paid_amount," +
                        "       remaining_amount," +
                        "       invoice_status," +
                        "       price_cost," +
                        "       discount," +
                        "       tax," +
                        "       pnote," +
                        "       expire_date)" +
                        " select  invoice_no," +
                        "       customerid," +
                        "       products_id," +
                        "       product_price," +
                        "       product_quantity," +
                        "       invoice_date," +
                        "       invoice_time," +
                        "       invoice_type," +
                        "       paid_amount," +
                        "       remaining_amount," +
                        "       invoice_status," +
                        "       price_cost," +
                        "       discount," +
                        "       tax," +
                        "       pnote," +
                        "       expire_date" +
                        " from tbl_invoice_mst where tbl_invoice_mst.invoice_no=" + invno;

                mpT.execSQL(getApplicationContext(), insSql);


                // The customer id must be read while the rows still exist. COALESCE turns a null
                // id into an empty string, which skips the rebalance at the end.
                String selSQL = "select COALESCE((customerid ),'') from tbl_invoice_mst where invoice_no=" + invno;

                cusid = mpT.returnvalue(getApplicationContext(), selSQL);

                String delSql = "delete  from  tbl_invoice_mst where invoice_no=" + invno;
                // Everything after this depends on the delete reporting success. The restock and
                // archive above are already applied either way.
                if (mpT.execSQL(getApplicationContext(), delSql)) {
                    String delSql1 = "delete  from  tbl_invoiceExtra_mst where invoice_no=" + invno;
                    mpT.execSQL(getApplicationContext(), delSql1);
                    // Logs the void with code 4, the invoice number, the date and
                    // MPOSStatic.currentUser.
                    mpT.execSQLsyslog(deleteInvo.this, 4, "إلغاء فاتورة بيع", invno, "", SysCalender.curdate(), MPOSStatic.currentUser, "");

                    if (custCred) {

                        // For invoices with debit rows, the refund is the sum already collected
                        // for this invoice and customer. maxs is reset to "0" first, so an
                        // unparseable sum leaves it there and any earlier value is discarded.
                        String selCredSQL = "select COALESCE(sum(credit_amount),0) from tbl_customers_credit_mst where invoice_no= "+invno +" and customerid="+cusid;
                        String coursales = mpT.returnvalue(getApplicationContext(), selCredSQL);
                        maxs = "0";
                        try {
                            Double val = Double.valueOf(coursales);
                            maxs = coursales;
                        } catch (Exception ex) {

                        }

                        // Removes every debit, credit and balance row keyed to this invoice
                        // number.
                        String delSql2 = "delete  from  tbl_customers_debit_mst where invoice_no=" + invno;
                        mpT.execSQL(getApplicationContext(), delSql2);

                        String delSql3 = "delete  from  tbl_customers_credit_mst where invoice_no=" + invno;
                        mpT.execSQL(getApplicationContext(), delSql3);

                        String delSql4 = "DELETE FROM tbl_customers_Balance_mst WHERE invoice_no =" + invno;
                        mpT.execSQL(getApplicationContext(), delSql4);

                        // When the status is also "C", the whole paid amount is put back on the
                        // customer's balance as a debt and becomes the refund. For example, paid
                        // 50 inserts 50 and sets maxs to "50".
                        if (notes.equals("C")) {

                            cbStr = "INSERT INTO tbl_customers_Balance_mst (" +
                                    "                             customerid," +
                                    "                             open_amount," +
                                    "                             debt_amount," +
                                    "                             credit_amount," +
                                    "                             cb_date," +
                                    "                             notes" +
                                    "                         )" +
                                    "                         VALUES (" +
                                    "                             "+cusid+"," +
                                    "                             0," +
                                    "                             "+Double.valueOf(paidval)+"," +
                                    "                             0," +
                                    "                             '"+ SysCalender.curdate() +"'," +
                                    "                             '" + "إلغاء  سداد فاتورة مبيعات رقم " +invno+ "'" +
                                    "                         )";
                            if (Double.valueOf(paidval)>0){
                                mpT.execSQL(getApplicationContext(), cbStr);
                            }
                            maxs = paidval;

                        }
                    }

                    // A positive refund is recorded in the cash box through insertSaleSafe.
                    // Invoice types "4" and "5" are left out and get no cash entry.
                    if (MPOSStatic.U0) {
                        if (Double.valueOf(maxs) > 0) {
                            if (invo_type.equals("4") || invo_type.equals("5")) {

                            } else {
                                insertSaleSafe(Double.valueOf(maxs),  "إلغاء فاتورة مبيعات رقم " + invno , invno);
                            }
                        }
                    }


                    // rebalance the customer's account against the remaining invoices and payments
                    if (cusid.length()>0){
                        // Owed is the total of this customer's remaining credit-type ("1")
                        // invoices, tax included and discount subtracted, plus the balance debts
                        // not marked 'sd'.
                        String totalexpS = "select   COALESCE(((sum(product_price * product_quantity))+COALESCE(sum(tax),0))-COALESCE(sum(discount),0),0)  from tbl_invoice_mst  where tbl_invoice_mst.customerid="+cusid+"     and invoice_type='1' ";
                        Double totalexp = mpT.returnnumber2(deleteInvo.this, totalexpS);
                        totalexp = totalexp + mpT.returnnumber2(deleteInvo.this, "select  COALESCE(sum(debt_amount),0) from tbl_customers_Balance_mst   where (cb_status<>'sd' or cb_status is null ) and customerid="+cusid+"      ");

                        // Paid is the credit payments plus the balance credits not marked 'sd',
                        // plus credit-type returns below. Subtracting owed gives totalbal.
                        double totalbal = mpT.returnnumber2(deleteInvo.this, "select COALESCE(sum(credit_amount),0) from tbl_customers_credit_mst   where customerid="+cusid);
                        totalbal = totalbal + mpT.returnnumber2(deleteInvo.this, "select  COALESCE(sum(credit_amount),0) from tbl_customers_Balance_mst   where (cb_status<>'sd' or cb_status is null ) and customerid="+cusid+"      ");

                        double rsalsc = mpT.returnnumber2(deleteInvo.this, "select  COALESCE(((sum(product_price * product_quantity))+COALESCE(sum(tax),0))-COALESCE(sum(discount),0),0) from tbl_returninvoice_mst  where tbl_returninvoice_mst.customerid="+cusid+"    and invoice_type='1'   ");

                        totalbal=totalbal + rsalsc ;

                        totalbal = totalbal - totalexp;

                        // totalNet is credits minus debts over all balance rows for the customer,
                        // including the 'sd' adjustments that the sums above skip.
                        double totalNet = mpT.returnnumber(deleteInvo.this, "select  (COALESCE(sum(tbl_customers_Balance_mst.credit_amount),0))-(COALESCE(sum(tbl_customers_Balance_mst.debt_amount),0))    from tbl_customers_Balance_mst where   customerid="+cusid);

                        // Only a positive totalbal triggers a correction. The code inserts a
                        // balance row marked 'sd' that moves totalNet to totalbal: on the credit
                        // side if totalNet is lower, on the debt side if higher. Example: owed 100
                        // and paid 130 give totalbal 30; with totalNet 10, a credit of 20 is
                        // added. Equal values add nothing.
                        if (totalbal>0) {

                            if (totalNet<totalbal){

                                cbStr = "INSERT INTO tbl_customers_Balance_mst (" +
                                        "                             customerid," +
                                        "                             open_amount," +
                                        "                             debt_amount," +
                                        "                             credit_amount," +
                                        "                             cb_date," +
                                        "                             cb_status," +
                                        "                             notes" +
                                        "                         )" +
                                        "                         VALUES (" +
                                        "                             "+cusid+"," +
                                        "                             0," +
                                        "                             0," +
                                        "                             "+(totalbal-totalNet)+"," +
                                        "\t\t\t\t\t\t\t  '"+ SysCalender.curdate() +"'," +
                                        "\t\t\t\t\t\t\t  'sd'," +
                                        "                             ' من إرجاع فاتورة مبيعات رقم "+invno+"'" +
                                        "                         )";
                                mpT.execSQL(deleteInvo.this, cbStr);
                            }


                            if (totalNet>totalbal){
                                cbStr = "INSERT INTO tbl_customers_Balance_mst (" +
                                        "                             customerid," +
                                        "                             open_amount," +
                                        "                             debt_amount," +
                                        "                             credit_amount," +
                                        "                             cb_date," +
                                        "                             cb_status," +
                                        "                             notes" +
                                        "                         )" +
                                        "                         VALUES (" +
                                        "                             "+cusid+"," +
                                        "                             0," +
                                        "                             "+(totalNet-totalbal)+"," +
                                        "                             0," +
                                        "\t\t\t\t\t\t\t  '"+ SysCalender.curdate() +"'," +
                                        "\t\t\t\t\t\t\t  'sd'," +
                                        "                             ' من إرجاع فاتورة مبيعات رقم "+invno+"'" +
                                        "                         )";
                                mpT.execSQL(deleteInvo.this, cbStr);
                            }
                        }
                    }

                    // The toast and the cleared field only follow a successful delete. When the
                    // delete fails, the dialog closes with no message.
                    Toast.makeText(getApplicationContext(), "تم الإلغاء  ", Toast.LENGTH_SHORT).show();

                    txtinvno.setText("");



                }

            }
        });

        // Cancel does nothing beyond the dialog's default dismissal, so no data has changed.
        alert.setNegativeButton(R.string.txtback, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dia, int id) {

            }
        });
        alert.show();

    }

    /**
     * Purchase counterpart of delsale. It works on the purchase and supplier tables and is gated
     * by MPOSStatic.X0 instead of U0. It subtracts stock rather than adding it, and the account
     * sides are swapped.
     */
    public void delpu(String invno){

        if (!isInvoiceNumber(invno)) {
            txtinvno.setError("رقم الفاتورة غير صحيح او سبق إرجاعها");
            txtinvno.requestFocus();
            return;
        }

        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        // Whether supplier debit rows exist decides whether the supplier's debit, credit and
        // balance rows for this invoice are removed after the delete.
        String ssuppSQL = "Select  *  from  tbl_supplier_debit_mst where invoice_no=" + invno;
        
        String s = "select cast( invoice_no as int) from tbl_purchases_mst where (invoice_status = 'I' or invoice_status = 'U') and invoice_no=" + invno;

        s = mpT.returnvalue(getApplicationContext(), s);
        try {
            s.length();
        }catch (Exception ex){
            s = "";
        }

        if (s.length() < 1) {
            txtinvno.setError("رقم الفاتورة غير صحيح او سبق إرجاعها");
            txtinvno.requestFocus();
            return;
        }

        Boolean suppDeb = mpT.isexesst(getApplicationContext(), ssuppSQL);

        // Status and paid total come from the purchase extra table; "C" triggers the same payment
        // reversal branches as in the sale path.
        String notes = mpT.returnvalue(getApplicationContext(), "SELECT     invoice_status   FROM tbl_purchasesExtra_mst    where   invoice_no="+invno);

        String paidval = mpT.returnvalue(getApplicationContext(), "SELECT     COALESCE(sum(paid_amount),0)   FROM tbl_purchasesExtra_mst    where   invoice_no="+invno);

        String X2 = "سيتم إلغاء الفاتورة رقم: " + invno ;

        // Same priority as the sale message: status "C" overrides the supplier-debit text.
        if (suppDeb) {
            X2 = "يوجد حسابات اجل لهذه الفاتورة سوف يتم الغائها من حساب الموردين";
        }

        if (notes.equals("C")) {
            X2 = "سوف يتم إلغاء المبلغ المدفوع لهذه الفاتورة من حساب العميل المبلغ" + paidval;
        }

        alert.setTitle("MPOS");
        alert.setMessage(X2);
        alert.setIcon(android.R.drawable.ic_dialog_alert);
        alert.setPositiveButton("متابعة", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dia, int id) {
                // With X0 false, maxs stays "0" unless the supplier-debit branch below sets it.
                boolean b = MPOSStatic.X0;
                String invo_type = "";

                String maxs = "";
                String supid = "";
                String cbStr = "";
                if (b) {
                    invo_type = mpT.returnvalue(getApplicationContext(), "select invoice_type from tbl_purchases_mst where invoice_no=" + invno);

                    if (invo_type.equals("0")) {
                        // Type "0" total is the summed price×quantity minus the summed discount,
                        // plus the tax column. Unlike the sale query, tax is not summed here.
                        // Example: 10×3 less discount 2 with tax 4 gives 32.
                        maxs = "select (sum(product_price*product_quantity)-COALESCE(sum(discount),0))+COALESCE(tax,0) from tbl_purchases_mst where invoice_no=" + invno;
                        maxs = mpT.returnvalue(getApplicationContext(), maxs);

                        // With status "C", any excess paid goes to the supplier's balance on the
                        // credit side, where the sale path uses the debt side: paid 40 on 32
                        // inserts 8. maxs then becomes the full paid amount.
                        if (notes.equals("C")) {
                            supid = mpT.returnvalue(getApplicationContext(), "select COALESCE((supplierid ),'') from tbl_purchases_mst where invoice_no=" + invno);

                            Double insAmount = Double.valueOf(paidval) - Double.valueOf(maxs);
                            cbStr = "INSERT INTO tbl_supplier_Balance_mst (" +
                                    "                             supplierid," +
                                    "                             open_amount," +
                                    "                             debt_amount," +
                                    "                             credit_amount," +
                                    "                             sb_date," +
                                    "                             notes" +
                                    "                         )" +
                                    "                         VALUES (" +
                                    "                             "+supid+"," +
                                    "                             0," +
                                    "                             0," +
                                    "                             "+insAmount+"," +
                                    "                             '"+ SysCalender.curdate() +"'," +
                                    "                             '" + "إلغاء  سداد فاتورة مشتريات رقم " +invno+ "'" +
                                    "                         )";
                            if (Double.valueOf(insAmount)>0){
                                mpT.execSQL(getApplicationContext(), cbStr);
                            }
                            maxs = paidval;
                        }
                    } else {
                        maxs = "0";
                    }

                    // Type "1" takes the credit_amount from the supplier debit row; other non-"0"
                    // types keep "0".
                    if (invo_type.equals("1")) {
                        maxs = mpT.returnvalue(getApplicationContext(), "select COALESCE(credit_amount,0) from tbl_supplier_debit_mst where invoice_no=" + invno);
                    }
                } else {
                    maxs = "0";
                }


                // Voiding a purchase removes goods that were received, so the quantities are
                // subtracted from stock. This runs while the lines still exist, before the archive
                // and delete.
                String upSql = "select products_id,product_quantity from  tbl_purchases_mst where invoice_no=" + invno;
                returnvaluep(upSql);

                // Archive copy before deletion. Its column list differs from the sale archive: it
                // adds purchases_invno and leaves out price_cost, pnote and expire_date.
                String insSql = "INSERT INTO tbl_purchasesdelete_mst (" +
                        "                                                                                invoice_no," +
                        "                                        purchases_invno," +
                        "                                        supplierid," +
                        "                                        products_id," +
                        "                                        product_price," +
                        "                                        product_quantity," +
                        "                                        invoice_date," +
                        "                                        invoice_time," +
                        "                                        invoice_type," +
                        "                                        paid_amount," +
                        "                                        remaining_amount," +
                        "                                        invoice_status," +
                        "                                        tax," +
                        "                                        discount" +
                        "                                    ) select  invoice_no," +
                        "                                        purchases_invno," +
                        "                                        supplierid," +
                        "                                        products_id," +
                        "                                        product_price," +
                        "                                        product_quantity," +
                        "                                        invoice_date," +
                        "                                        invoice_time," +
                        "                                        invoice_type," +
                        "                                        paid_amount," +
                        "                                        remaining_amount," +
                        "                                        invoice_status," +
                        "                                        tax," +
                        "                                        discount from tbl_purchases_mst where tbl_purchases_mst.invoice_no=" + invno;

                mpT.execSQL(getApplicationContext(), insSql);

                // The statement is built here but executed only after the supplier id is read,
                // because that lookup needs the rows to still exist.
                String delSql = "delete  from  tbl_purchases_mst where invoice_no=" + invno;

                String selSQL = "select COALESCE((supplierid),'') from tbl_purchases_mst where invoice_no=" + invno;
                supid = mpT.returnvalue(getApplicationContext(), selSQL);
                
                // The cleanup, refund and rebalance below run only if this delete reports success.
                if (mpT.execSQL(getApplicationContext(), delSql)) {
                    String delSql1 = "delete  from  tbl_purchasesExtra_mst where invoice_no=" + invno;
                    mpT.execSQL(getApplicationContext(), delSql1);
                    mpT.execSQLsyslog(deleteInvo.this, 4, "إلغاء فاتورة شراء", invno, "", SysCalender.curdate(), MPOSStatic.currentUser, "");

                    if (suppDeb) {

                        // Unlike the sale path, this sum is filtered by invoice number only, not
                        // by supplier. As with sales, an unparseable result leaves maxs at "0".
                        String selCredSQL = "select COALESCE(sum(credit_amount),0) from tbl_supplier_credit_mst where invoice_no= "+invno;
                        String coursales = mpT.returnvalue(getApplicationContext(), selCredSQL);
                        maxs = "0";
                        try {
                            Double val = Double.valueOf(coursales);
                            maxs = coursales;
                        } catch (Exception ex) {

                        }

                        // Removes every supplier debit, credit and balance row keyed to this
                        // invoice number.
                        String delSql2 = "delete  from  tbl_supplier_debit_mst where invoice_no=" + invno;
                        mpT.execSQL(getApplicationContext(), delSql2);

                        String delSql3 = "delete  from  tbl_supplier_credit_mst where invoice_no=" + invno;
                        mpT.execSQL(getApplicationContext(), delSql3);

                        String delSql4 = "DELETE FROM tbl_supplier_Balance_mst WHERE invoice_no =" + invno;
                        mpT.execSQL(getApplicationContext(), delSql4);

                        // The full paid amount is returned to the supplier balance on the credit
                        // side when it is positive, and becomes the refund.
                        if (notes.equals("C")) {

                            cbStr = "INSERT INTO tbl_supplier_Balance_mst (" +
                                    "                             supplierid," +
                                    "                             open_amount," +
                                    "                             debt_amount," +
                                    "                             credit_amount," +
                                    "                             sb_date," +
                                    "                             notes" +
                                    "                         )" +
                                    "                         VALUES (" +
                                    "                             "+supid+"," +
                                    "                             0," +
                                    "                             0," +
                                    "                             "+Double.valueOf(paidval)+"," +
                                    "                             '"+ SysCalender.curdate() +"'," +
                                    "                             '" + "إلغاء  سداد فاتورة مشتريات رقم " +invno+ "'" +
                                    "                         )";
                            if (Double.valueOf(paidval)>0){
                                mpT.execSQL(getApplicationContext(), cbStr);
                            }
                            maxs = paidval;

                        }
                    }

                    // A positive refund is recorded through insertPurchaseSafe, on the cash box's
                    // debt side; types "4" and "5" get no entry.
                    if (MPOSStatic.X0) {
                        if (Double.valueOf(maxs) > 0) {
                            if (invo_type.equals("4") || invo_type.equals("5")) {

                            } else {
                                insertPurchaseSafe(Double.valueOf(maxs),  "إلغاء فاتورة مشتريات رقم " + invno , invno);
                            }
                        }
                    }


                    // rebalance the supplier's account against the remaining invoices and payments
                    if (supid.length()>0){
                        // Owed is the total of the supplier's remaining credit-type purchases plus
                        // the balance credits not marked 'sd', the mirror of the customer formula.
                        String totalexpS = "select   COALESCE(((sum(product_price * product_quantity))+COALESCE(sum(tax),0))-COALESCE(sum(discount),0),0)  from tbl_purchases_mst  where tbl_purchases_mst.supplierid="+supid+"     and invoice_type='1' ";
                        Double totalexp = mpT.returnnumber2(deleteInvo.this, totalexpS);
                        totalexp = totalexp + mpT.returnnumber2(deleteInvo.this, "select  COALESCE(sum(credit_amount),0) from tbl_supplier_Balance_mst   where (sb_status<>'sd' or sb_status is null ) and supplierid="+supid+"      ");

                        // Paid is the supplier credit payments plus the balance debts not marked
                        // 'sd', plus credit-type purchase returns below. Subtracting owed gives
                        // totalbal.
                        double totalbal = mpT.returnnumber2(deleteInvo.this, "select COALESCE(sum(credit_amount),0) from tbl_supplier_credit_mst   where supplierid="+supid);
                        totalbal = totalbal + mpT.returnnumber2(deleteInvo.this, "select  COALESCE(sum(debt_amount),0) from tbl_supplier_Balance_mst   where (sb_status<>'sd' or sb_status is null ) and supplierid="+supid+"      ");

                        double rsalsc = mpT.returnnumber2(deleteInvo.this, "select  COALESCE(((sum(product_price * product_quantity))+COALESCE(sum(tax),0))-COALESCE(sum(discount),0),0) from tbl_returninvoicep_mst  where tbl_returninvoicep_mst.supplierid="+supid+"    and invoice_type='1'   ");

                        totalbal=totalbal + rsalsc ;

                        totalbal = totalbal - totalexp;

                        // totalNet is debts minus credits over all supplier balance rows,
                        // including the 'sd' ones.
                        double totalNet = mpT.returnnumber(deleteInvo.this, "select     (COALESCE(sum(tbl_supplier_Balance_mst.debt_amount),0)) -(COALESCE(sum(tbl_supplier_Balance_mst.credit_amount),0))  from tbl_supplier_Balance_mst where   supplierid="+supid);

                        // With a positive totalbal, an 'sd' row closes the gap. A lower totalNet
                        // gets a debt entry and a higher one a credit entry. Example: totalbal 30
                        // and totalNet 45 add a credit of 15.
                        if (totalbal>0) {

                            if (totalNet<totalbal){

                                cbStr = "INSERT INTO tbl_supplier_Balance_mst (" +
                                        "                             supplierid," +
                                        "                             open_amount," +
                                        "                             debt_amount," +
                                        "                             credit_amount," +
                                        "                             sb_date," +
                                        "                             sb_status," +
                                        "                             notes" +
                                        "                         )" +
                                        "                         VALUES (" +
                                        "                             "+supid+"," +
                                        "                             0," +
                                        "                             "+(totalbal-totalNet)+"," +
                                        "                             0," +
                                        "\t\t\t\t\t\t\t  '"+ SysCalender.curdate() +"'," +
                                        "\t\t\t\t\t\t\t  'sd'," +
                                        "                             ' من إرجاع فاتورة مشتريات رقم "+invno+"'" +
                                        "                         )";
                                mpT.execSQL(deleteInvo.this, cbStr);
                            }


                            if (totalNet>totalbal){
                                cbStr = "INSERT INTO tbl_supplier_Balance_mst (" +
                                        "                             supplierid," +
                                        "                             open_amount," +
                                        "                             debt_amount," +
                                        "                             credit_amount," +
                                        "                             sb_date," +
                                        "                             sb_status," +
                                        "                             notes" +
                                        "                         )" +
                                        "                         VALUES (" +
                                        "                             "+supid+"," +
                                        "                             0," +
                                        "                             0," +
                                        "                             "+(totalNet-totalbal)+"," +
                                        "\t\t\t\t\t\t\t  '"+ SysCalender.curdate() +"'," +
                                        "\t\t\t\t\t\t\t  'sd'," +
                                        "                             ' من إرجاع فاتورة مشتريات رقم "+invno+"'" +
                                        "                         )";
                                mpT.execSQL(deleteInvo.this, cbStr);
                            }
                        }
                    }

                    // The success feedback is only reached after the delete succeeded.
                    Toast.makeText(getApplicationContext(), "تم الإلغاء  ", Toast.LENGTH_SHORT).show();

                    txtinvno.setText("");

                }

            }
        });

        // Cancel only dismisses the dialog.
        alert.setNegativeButton("تراجع", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dia, int id) {

            }
        });
        alert.show();

    }

    // adds the quantities of the selected rows back to stock
    public void returnvalue(String Sql) {
        // Reads the first column as the product id and the second as the quantity, then adds that
        // quantity to tbl_products_trn. It issues one UPDATE per line, so a product on two lines
        // is updated twice.
        String pId = "";

        try {
            Cursor c = mpT.returndata1(getApplicationContext(), Sql);
            // An empty result skips the loop, since moveToFirst followed by do-while would
            // otherwise process a row that does not exist.
            if (c.getCount() > 0) {
                c.moveToFirst();
                do {
                    try {

                        // A failing row is logged and the loop continues with the next. Only
                        // android.database.SQLException is caught around the whole loop, so other
                        // errors outside the per-row block reach the caller.
                        pId = c.getString(0);
                        String sSql = "UPDATE tbl_products_trn" +
                                "   SET product_quantity = product_quantity+" + c.getString(1) +
                                "   WHERE products_id = '" + pId + "'";

                        mpT.execSQL(getApplicationContext(), sSql);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (c.moveToNext());
            }
            c.close();

        } catch (SQLException e) {

        }
    }

    // takes the quantities of the selected rows out of stock
    public void returnvaluep(String Sql) {
        // Same row walk as returnvalue but subtracting each quantity, used when a purchase is
        // voided.
        String pId = "";

        try {
            Cursor c = mpT.returndata1(getApplicationContext(), Sql);
            if (c.getCount() > 0) {
                c.moveToFirst();
                do {
                    try {

                        pId = c.getString(0);
                        // Example: a line with product 7 and quantity 3 runs product_quantity =
                        // product_quantity-3 for products_id '7'.
                        String sSql = "UPDATE tbl_products_trn" +
                                "   SET product_quantity = product_quantity-" + c.getString(1) +
                                "   WHERE products_id = '" + pId + "'";

                        mpT.execSQL(getApplicationContext(), sSql);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (c.moveToNext());
            }
            c.close();

        } catch (SQLException e) {

        }
    }
}
