/*
 * Lets the user preview or cancel an existing sales-return or purchase-return invoice, chosen by
 * one of two radio buttons. The preview builds an invoice-number filter and hands it to pdftools
 * to render a PDF, which is opened in an external viewer. Cancelling asks for confirmation, then
 * runs a fixed sequence on the local database: optionally work out a cash-box amount, reverse the
 * stock movement, delete the return rows, and reopen the original invoice. It then adds a debit
 * row, writes a syslog entry, optionally posts a cash-box row, and rebalances the customer or
 * supplier ledger. The ledger helpers walk debit rows in invoice order and move amounts between
 * each row's open amount and its paid amount.
 */
package melveno.mis.melveno;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.net.Uri;
import android.os.Build;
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
import androidx.core.content.FileProvider;

import java.io.File;
import java.math.BigDecimal;

/**
 * Activity behind activity_deleteretinv; all database work goes through mposTools with SQL text
 * built in this class.
 */
public class deleteretinv extends AppCompatActivity {
    /**
     * Invoice number typed by the user; it is read by the preview thread, both cancel paths and
     * the validation error display, and is cleared after a successful cancel.
     */
    public EditText txtInvoiceNo;
    /**
     * Created in onCreate; used only by delsale, which calls exportDB before touching any data.
     */
    public DatabaseHelper dbHelper;

    /**
     * Renders the PDF for the preview button from a report type ("sr" or "pr") and a WHERE
     * fragment.
     */
    public final pdftools pdfTools = new pdftools();
    /**
     * Shared helper used for every query, statement and syslog entry, and by the ledger helpers
     * further down.
     */
    public mpostools mposTools = new mpostools();
    /**
     * Toggle that decides whether a cancel also computes an amount and posts it to tbl_safe_mst;
     * its container is shown once either radio button is clicked.
     */
    public Switch safe1;

    @Override
    public void onBackPressed() {
        // Goes back to MPOSMainActivity with CLEAR_TOP so activities above it are dropped, then
        // finishes this screen so back does not return here.
        try {
            Intent intent = new Intent(getApplicationContext(), MPOSMainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();

        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Applies the stored language before inflating the layout so the layout's resources follow
     * that locale; the listeners below all read the same radio buttons and text field.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.setLocale(this, MPOSStatic.language);
        setContentView(R.layout.activity_deleteretinv);
        dbHelper = new DatabaseHelper(this);

        final LinearLayout asafe = findViewById(R.id.lyasafe);
        safe1 = findViewById(R.id.safev1);
        final TextView txtsafe = findViewById(R.id.txtsafe);
        txtInvoiceNo = findViewById(R.id.txtinvno);
        final Button butshow = findViewById(R.id.butshow);
        // rr0 (rb2) selects the sales-return tables and rr1 (rb1) the purchase-return tables in
        // both the preview and the cancel handlers.
        final RadioButton rr0 = findViewById(R.id.rb2);
        final RadioButton rr1 = findViewById(R.id.rb1);

        // Clicking either radio button reveals the cash-box switch row and relabels it for the
        // chosen invoice kind; the switch state itself is not reset.
        rr0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                asafe.setVisibility(View.VISIBLE);
                txtsafe.setText("إرجاع المبلغ للصندوق");
            }
        });
        // Same as above for the purchase-return choice, with the label set before the row is made
        // visible.
        rr1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtsafe.setText("إلغاء المبلغ من الصندوق");
                asafe.setVisibility(View.VISIBLE);

            }
        });


        //Button add and show
        butshow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // An empty invoice number ends the click without any message; only a missing
                // invoice kind gets a toast.
                if (txtInvoiceNo.getText().length() < 1) {

                    return;
                }
                if (!rr0.isChecked() && !rr1.isChecked()) {
                    Toast.makeText(getApplicationContext(), "يجب تحديد نوع الفاتورة", Toast.LENGTH_SHORT).show();
                    return;

                } else {
                    try {
                        // Indeterminate progress dialog shown on the UI thread; it is dismissed
                        // from the worker thread after the PDF attempt, whether or not an
                        // exception was thrown.
                        final ProgressDialog progressDialog = ProgressDialog.show(deleteretinv.this, "تقرير", "جاري عرض الفاتورة ...يرجي الانتظار...", true);

                        // PDF generation runs off the UI thread so the dialog can stay on screen
                        // while the report is built.
                        new Thread() {
                            public void run() {
                                try {
                                    String numbers = "";
                                    String reportType = "";
                                    // Builds a WHERE fragment such as
                                    // "tbl_returninvoice_mst.invoice_no='123'"; the value is
                                    // quoted and escaped by sqlEscapeString, and the table prefix
                                    // matches the report type passed next.
                                    if (rr0.isChecked()) {
                                        numbers = "  tbl_returninvoice_mst.invoice_no=" + DatabaseUtils.sqlEscapeString(txtInvoiceNo.getText().toString());
                                        reportType = "sr";
                                    }
                                    if (rr1.isChecked()) {
                                        numbers = "  tbl_returninvoicep_mst.invoice_no=" + DatabaseUtils.sqlEscapeString(txtInvoiceNo.getText().toString());
                                        reportType = "pr";
                                    }
                                    // The two empty strings are passed as they are; the report
                                    // type and filter alone select what is printed.
                                    File file = pdfTools.createPDF(getApplicationContext(), "", "", reportType, numbers);

                                    // The second setFlags call replaces the flags set by the
                                    // first, so the intent carries CLEAR_TOP plus whatever
                                    // addFlags adds below.
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    Uri uri;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        uri = FileProvider.getUriForFile(getApplicationContext(), "melveno.mis.melveno.fileProvider", file);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    } else {
                                        uri = Uri.fromFile(file);
                                    }
                                    intent.setDataAndType(uri, "application/pdf");
                                    startActivity(intent);

                                } catch (Exception ignored) {
                                    ignored.printStackTrace();
                                }

                                // Reached after both success and a caught exception, so the dialog
                                // never stays open because of a failed render.
                                progressDialog.dismiss();

                            }
                        }.start();

                    } catch (Exception ignored) {
                    }

                }

            }
        });

        //Button delete
        Button b1 = findViewById(R.id.butdelinv);

        // Cancel button: checks the invoice kind first, then a non-empty number, then hands off to
        // delsale or delpu, which run their own existence check and confirmation dialog.
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Unlike the preview button, the missing-kind toast is shown before the
                    // empty-number check here.
                    if (!rr0.isChecked() && !rr1.isChecked()) {
                        Toast.makeText(getApplicationContext(), "يجب تحديد نوع الفاتورة", Toast.LENGTH_SHORT).show();
                        return;

                    } else {

                        if (txtInvoiceNo.getText().length() < 1) {

                            return;
                        }
                        String invoicenox = txtInvoiceNo.getText().toString();
                        if (rr0.isChecked()) {
                            delsale(invoicenox);
                        }
                        if (rr1.isChecked()) {

                            delpu(invoicenox);
                        }

                    }
                } catch (Exception ignored) {
                }
            }
        });

    }

    /**
     * Cancels a purchase return (tbl_returninvoicep_mst) after confirmation; all changes run on
     * the UI thread inside the dialog's positive-button listener.
     */
    public void delpu(final String invoicenox) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final Switch sf1 = safe1;
//check if invoice already exists
        String invoiceno1 = "";
        // Escaped once and reused in every query below, so each WHERE compares invoice_no with a
        // quoted literal.
        final String invoiceNoValue = DatabaseUtils.sqlEscapeString(invoicenox);
        // Existence check: returns the invoice number cast to int, or nothing when no return row
        // matches.
        invoiceno1 = mposTools.returnvalue(getApplicationContext(), "select cast( invoice_no as int) from tbl_returninvoicep_mst where  " + " invoice_no=" + invoiceNoValue);
        try {
            invoiceno1.length();
        } catch (Exception e) {
            invoiceno1 = "";
        }
        // A null result from returnvalue makes length() throw, which the try above turns into "",
        // so both no row and an empty value land here and mark the field with an error.
        if (invoiceno1.length() < 1) {

            txtInvoiceNo.setError("رقم الفاتورة غير صحيح");
            txtInvoiceNo.requestFocus();
            return;
        }
        String Text1 = "سيتم إلغاء الفاتورة رقم: " + invoicenox;
        //Setting message manually and performing action on button click
        builder.setTitle("MPOS");
        builder.setMessage(Text1);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        // Everything inside this listener runs only after the user confirms; the negative button
        // does nothing, and the dialog then closes.
        builder.setPositiveButton("متابعة", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String invoiceno1 = "";
                // invoiceold_no is the number of the original purchase invoice this return was
                // made from; it is used unquoted in the statements that touch tbl_purchases_mst
                // and tbl_supplier_debit_mst.
                invoiceno1 = mposTools.returnvalue(getApplicationContext(), "select invoiceold_no from tbl_returninvoicep_mst where " + "invoice_no=" + invoiceNoValue);
                //حالة الصندوق
                double debitAmount = 0;
                String balans = "0";
                String invoice_type = "";
                String v1 = "0";
                // Cash-box branch: without the switch, debitAmount stays 0 and balans "0", so the
                // debit row inserted below carries 0 and no safe entry is posted.
                if (sf1.isChecked()) {
                    // invoice_type of the original purchase decides below whether the amount comes
                    // from the supplier debit row ("1") and whether a safe entry is skipped ("4"
                    // or "5").
                    invoice_type = mposTools.returnvalue(getApplicationContext(), "select invoice_type from tbl_purchases_mst where " + "invoice_no=" + invoiceno1);
                    //                     الاجمالي
                    v1 = mposTools.returnvalue(getApplicationContext(), "select (sum(product_price*product_quantity)-COALESCE(sum(discount),0))  from tbl_returninvoicep_mst where invoice_no=" + invoiceNoValue);
                    //جمع الضريبة
                    String tax1;
                    // A non-numeric tax result is replaced with "0" so the sum below can still be
                    // parsed.
                    tax1 = mposTools.returnvalue(getApplicationContext(), "select  COALESCE(sum(tax),0) from tbl_returninvoicep_mst where invoice_no=" + invoiceNoValue);
                    try {
                        Double.valueOf(tax1);
                    } catch (Exception e) {
                        tax1 = "0";
                    }
                    debitAmount = Double.valueOf(v1);
                    v1 = (debitAmount + Double.valueOf(tax1)) + "";
                    debitAmount = Double.valueOf(v1);
                    // For type "1" the cash-box amount becomes credit_amount on the original
                    // invoice's supplier debit row (what was already paid on it) instead of the
                    // total; debitAmount keeps the total.
                    if (invoice_type.equals("1")) {
                        v1 = mposTools.returnvalue(getApplicationContext(), "select COALESCE(credit_amount,0) from tbl_supplier_debit_mst where invoice_no=" + invoiceno1);
                    }
                    // balans is only replaced when v1 parses as a number, so a missing debit row
                    // leaves it at "0" and no safe entry is written.
                    try {
                        Double.valueOf(v1);
                        balans = v1;
                    } catch (Exception e) {
                    }

                }//تحقق من الصندوق

                //اعادة الكميات
                returnvalue("select products_id,product_quantity from  tbl_returninvoicep_mst where invoice_no=" + invoiceNoValue);

                //عمل عملية الحذف
                String sql = "delete  from  tbl_returninvoicep_mst where invoice_no=" + invoiceNoValue;
                // Supplier id is read before the delete below, because the return rows it comes
                // from are removed by that delete.
                String customerid1 = mposTools.returnvalue(getApplicationContext(), "select COALESCE((supplierid),'') from tbl_returninvoicep_mst where invoice_no=" + invoiceNoValue);
                // Every follow-up step depends on the delete succeeding; if execSQL reports
                // failure nothing else changes and no toast is shown.
                if (mposTools.execSQL(getApplicationContext(), sql)) {

                    // Marks the original purchase invoice with status 'I'.
                    sql = "UPDATE tbl_purchases_mst  SET invoice_status = 'I'  where invoice_no=" + invoiceno1;
                    mposTools.execSQL(getApplicationContext(), sql);

                    // Original numbers containing "R" get no new debit row; others get a supplier
                    // debit row for debitAmount, which is 0 when the cash-box switch was off.
                    if (!invoiceno1.contains("R")) {
                        sql = "INSERT INTO tbl_supplier_debit_mst (supplierid, invoice_no, invoice_amount ) " +
                                "VALUES (" + customerid1 + "," + invoiceno1 + "," + debitAmount + ")";
                        mposTools.execSQL(getApplicationContext(), sql);
                    }

                    //اضافة الى syslog
                    mposTools.execSQLsyslog(deleteretinv.this, 4, "إلغاء فاتورة شراء", invoicenox, "", SysCalender.curdate(), MPOSStatic.currentUser, "");

                    // Reads the field again rather than sf1; both refer to the same Switch.
                    if (safe1.isChecked()) {
                        // A safe entry needs a positive balans and an original type other than "4"
                        // and "5"; insertSafeEntry puts the amount in credit_amount.
                        if (Double.valueOf(balans) > 0) {
                            if (!invoice_type.equals("4") && !invoice_type.equals("5")) {

                                insertSafeEntry(Double.valueOf(balans), "إلغاء مرتجع فاتورة مشتريات رقم " + invoicenox, invoicenox);
                            }
                        }

                    }
                    //مديونية المورد
                    if (customerid1.length() > 0) {
                        Double r1;
                        // r1 is what the supplier is owed: credit purchases (type '1', lines plus
                        // tax minus discount) plus credit_amount on balance rows not marked 'sd'.
                        r1 = mposTools.returnnumber2(deleteretinv.this, "select   COALESCE(((sum(product_price * product_quantity))+COALESCE(sum(tax),0))-COALESCE(sum(discount),0),0) "
                                + " from tbl_purchases_mst " +
                                " where tbl_purchases_mst.supplierid=" + customerid1 + "     and invoice_type='1' ") +

                                mposTools.returnnumber2(deleteretinv.this, "select  COALESCE(sum(credit_amount),0) from tbl_supplier_Balance_mst  " +
                                        " where (sb_status<>'sd' or sb_status is null ) and supplierid=" + customerid1 + "      ");
//                        طرح سند القبض
                        Double rx = 0.0;
                        // rx is what offsets that: supplier credit payments, debt_amount on
                        // balance rows not marked 'sd', and credit purchase returns.
                        rx = mposTools.returnnumber2(deleteretinv.this, "select COALESCE(sum(credit_amount),0) from tbl_supplier_credit_mst  " +
                                " where supplierid=" + customerid1) +
                                mposTools.returnnumber2(deleteretinv.this, "select  COALESCE(sum(debt_amount),0) from tbl_supplier_Balance_mst  " +
                                        " where (sb_status<>'sd' or sb_status is null ) and supplierid=" + customerid1 + "      ") +
//                        مرتجع المشتريات
                                mposTools.returnnumber2(deleteretinv.this, "select  COALESCE(((sum(product_price * product_quantity))+COALESCE(sum(tax),0))-COALESCE(sum(discount),0),0) from tbl_returninvoicep_mst " +
                                        " where tbl_returninvoicep_mst.supplierid=" + customerid1 + "    and invoice_type='1'   ");

                        // result is the balance the ledger should show; for example r1 600 and rx
                        // 470 give 130.
                        Double result = r1 - rx;
                        // sum1 is the net of all balance rows for this supplier, including 'sd'
                        // ones, floored at 0 below.
                        double sum1 = mposTools.returnnumber(deleteretinv.this, "select       (COALESCE(sum(tbl_supplier_Balance_mst.credit_amount),0))-(COALESCE(sum(tbl_supplier_Balance_mst.debt_amount),0))  " +
                                "from tbl_supplier_Balance_mst where   supplierid=" + (customerid1));
                        if (sum1 < 0) {
                            sum1 = 0;
                        }
                        // sum2 adds the open invoice_amount left on every supplier debit row,
                        // giving the balance the ledger currently shows.
                        double sum2 = sum1 + mposTools.returnnumber(deleteretinv.this, "SELECT  COALESCE(sum(invoice_amount),0)  as b1 " +
                                "from tbl_supplier_debit_mst where supplierid=" + (customerid1));

                        //الضبط
                        if (result < sum2) {
                            // Ledger shows more than it should: the surplus, for example sum2 130
                            // minus result 100 giving 30, is paid off open debit rows oldest
                            // first.
                            double smallsum = (Double.valueOf(sum2) - Double.valueOf(result));
                            applySupplierPayment(deleteretinv.this, customerid1, smallsum, smallsum, "", "", false, "");

                            // Recomputed after the payment run; a positive net balance gets an
                            // 'sd' adjustment row for spsum1 - result in debt_amount, and 'sd'
                            // rows are left out of r1 and rx on later runs.
                            double spsum1 = mposTools.returnnumber(deleteretinv.this, "select       (COALESCE(sum(tbl_supplier_Balance_mst.credit_amount),0))-(COALESCE(sum(tbl_supplier_Balance_mst.debt_amount),0))  " +
                                    "from tbl_supplier_Balance_mst where   supplierid=" + (customerid1));
                            if (spsum1 > 0) {
                                // The adjustment row uses a fixed sb_date of '1970-01-01';
                                // supplierid is placed unquoted.
                                sql = "INSERT INTO tbl_supplier_Balance_mst (                             " +
                                        "supplierid,                             open_amount,                             debt_amount,                             credit_amount,                             sb_date,                             sb_status,                             notes                         )                         VALUES (                             " + customerid1 + ",                             0,                             " + (spsum1 - result) +
                                        ",                             0," +
                                        "\t\t\t\t\t\t\t  '1970-01-01'," +
                                        "\t\t\t\t\t\t\t  'sd','تسويه'                                                     )";
                                mposTools.execSQL(deleteretinv.this, sql);
                            }
                        }

                        //طرح من الرصيد السابق
                        if (result > sum2) {
                            // Ledger shows less than it should: the shortfall is moved back from
                            // paid amounts into open amounts, newest invoice first.
                            double smallsum = (Double.valueOf(result) - Double.valueOf(sum2));
                            applySupplierCredit(deleteretinv.this, customerid1, smallsum, smallsum, "", "", false, "");

                        }
                    }

                    // Only reached when the delete succeeded; clearing the field stops a second
                    // cancel of the same number.
                    Toast.makeText(getApplicationContext(), "تم الإلغاء  ", Toast.LENGTH_SHORT).show();
                    txtInvoiceNo.setText("");
                }
            }

        });


        // Cancel choice does nothing beyond closing the dialog.
        builder.setNegativeButton("تراجع", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {


            }
        });

        //Showing the alert dialog
        AlertDialog alertDialog = builder.show();


    }

    /**
     * Cancels a sales return (tbl_returninvoice_mst); same sequence as delpu but on customer
     * tables, with a database export first and stock subtracted instead of added.
     */
    public void delsale(final String invoicenox) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final Switch sf1 = safe1;
//check if invoice already exists
        String invoiceno1 = "";
        final String invoiceNoValue = DatabaseUtils.sqlEscapeString(invoicenox);
        invoiceno1 = mposTools.returnvalue(getApplicationContext(), "select cast( invoice_no as int) from tbl_returninvoice_mst where " + " invoice_no=" + invoiceNoValue);
        try {
            invoiceno1.length();
        } catch (Exception e) {
            invoiceno1 = "";
        }
        if (invoiceno1.length() < 1) {

            txtInvoiceNo.setError("رقم الفاتورة غير صحيح");
            txtInvoiceNo.requestFocus();
            return;
        }
        String Text1 = "سيتم إلغاء الفاتورة رقم: " + invoicenox;
        //Setting message manually and performing action on button click
        builder.setTitle("MPOS");
        builder.setMessage(Text1);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setPositiveButton(R.string.txtresume, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // exportDB runs before any change, so its output reflects the state before this
                // cancel.
                dbHelper.exportDB();
                String invoiceno1 = "";
                // invoiceold_no is the original sales invoice number, used unquoted against
                // tbl_invoice_mst and tbl_customers_debit_mst.
                invoiceno1 = mposTools.returnvalue(getApplicationContext(), "select invoiceold_no from tbl_returninvoice_mst where invoice_no=" + invoiceNoValue);
                //حالة الصندوق
                double debitAmount = 0;
                String balans = "0";
                String invoice_type = "";
                String v1 = "0";
                // Without the switch, debitAmount stays 0 and balans "0", so the inserted customer
                // debit row carries 0 and no safe entry is posted.
                if (sf1.isChecked()) {
                    // Type "1" switches the amount source to the customer debit row below; types
                    // "4" and "5" suppress the safe entry.
                    invoice_type = mposTools.returnvalue(getApplicationContext(), "select invoice_type from tbl_invoice_mst where invoice_no=" + invoiceno1);
                    //                     الاجمالي
                    v1 = mposTools.returnvalue(getApplicationContext(), "select (sum(product_price*product_quantity)-COALESCE(sum(discount),0))  from tbl_returninvoice_mst where invoice_no=" + invoiceNoValue);
                    //جمع الضريبة
                    String tax1;
                    tax1 = mposTools.returnvalue(getApplicationContext(), "select  COALESCE(sum(tax),0) from tbl_returninvoice_mst where invoice_no=" + invoiceNoValue);
                    try {
                        Double.valueOf(tax1);
                    } catch (Exception e) {
                        tax1 = "0";
                    }
                    // Same total as the purchase path: net lines plus tax, for example 36 + 5 =
                    // 41.0.
                    debitAmount = Double.valueOf(v1);
                    v1 = (debitAmount + Double.valueOf(tax1)) + "";
                    debitAmount = Double.valueOf(v1);
                    // For type "1", balans becomes credit_amount on the original invoice's
                    // customer debit row instead of the total.
                    if (invoice_type.equals("1")) {
                        v1 = mposTools.returnvalue(getApplicationContext(), "select COALESCE(credit_amount,0) from tbl_customers_debit_mst where invoice_no=" + invoiceno1);
                    }
                    try {
                        Double.valueOf(v1);
                        balans = v1;
                    } catch (Exception e) {
                    }

                }//تحقق من الصندوق

                //اعادة الكميات
                returnvaluep("select products_id,product_quantity from  tbl_returninvoice_mst where invoice_no=" + invoiceNoValue);

                //عمل عملية الحذف
                String customerid1 = mposTools.returnvalue(getApplicationContext(), "select COALESCE((customerid ),'') from tbl_returninvoice_mst where invoice_no=" + invoiceNoValue);
                String sql = "delete  from  tbl_returninvoice_mst where invoice_no=" + invoiceNoValue;
                // The customer id was read before this delete, since it comes from the rows being
                // removed; every later step runs only if the delete succeeds.
                if (mposTools.execSQL(getApplicationContext(), sql)) {

                    // Marks the original sales invoice with status 'I'.
                    sql = "UPDATE tbl_invoice_mst  SET invoice_status = 'I'  where invoice_no=" + invoiceno1;
                    mposTools.execSQL(getApplicationContext(), sql);
                    // Original numbers containing "R" get no new debit row; others get a customer
                    // debit row for debitAmount.
                    if (!invoiceno1.contains("R")) {
                        sql = "INSERT INTO tbl_customers_debit_mst (customerid, invoice_no, invoice_amount ) " +
                                "VALUES (" + customerid1 + "," + invoiceno1 + "," + debitAmount + ")";
                        mposTools.execSQL(getApplicationContext(), sql);
                    }

                    //اضافة الى syslog
                    mposTools.execSQLsyslog(deleteretinv.this, 94, "إلغاء مرتجع فاتورة بيع", invoicenox, "", SysCalender.curdate(), MPOSStatic.currentUser, "");

                    // Posts a safe entry with the amount in debt_amount (via insertSafeEntryP)
                    // when balans is positive and the original type is not "4" or "5".
                    if (safe1.isChecked()) {
                        if (Double.valueOf(balans) > 0) {
                            if (!invoice_type.equals("4") && !invoice_type.equals("5")) {

                                insertSafeEntryP(Double.valueOf(balans), "إلغاء مرتجع فاتورة مبيعات رقم " + invoicenox, invoicenox);
                            }
                        }

                    }
                    String customerFilter = "customerid=" + customerid1;
                    //مديونية العميل
                    if (customerid1.length() > 0) {
                        Double r1;
                        // r1 is what the customer owes: credit sales (type '1', lines plus tax
                        // minus discount) plus debt_amount on balance rows not marked 'sd'.
                        r1 = mposTools.returnnumber2(getApplicationContext(), "select   COALESCE(((sum(product_price * product_quantity))+COALESCE(sum(tax),0))-COALESCE(sum(discount),0),0) "
                                + " from tbl_invoice_mst " +
                                " where tbl_invoice_mst.customerid=" + customerid1 + " and invoice_type='1' ") +

                                mposTools.returnnumber2(getApplicationContext(), "select  COALESCE(sum(debt_amount),0) from tbl_customers_Balance_mst  " +
                                        " where (cb_status<>'sd' or cb_status is null ) and customerid=" + customerid1 + "      ");
//                        طرح سند القبض
                        Double rx = 0.0;
                        // rx is what offsets that: customer credit payments, credit_amount on
                        // balance rows not marked 'sd', and credit sales returns.
                        rx = mposTools.returnnumber2(getApplicationContext(), "select COALESCE(sum(credit_amount),0) from tbl_customers_credit_mst  " +
                                " where customerid=" + customerid1) +
                                mposTools.returnnumber2(getApplicationContext(), "select  COALESCE(sum(credit_amount),0) from tbl_customers_Balance_mst  " +
                                        " where (cb_status<>'sd' or cb_status is null ) and customerid=" + customerid1 + "      ") +
//                        مرتجع المبيعات
                                mposTools.returnnumber2(getApplicationContext(), "select  COALESCE(((sum(product_price * product_quantity))+COALESCE(sum(tax),0))-COALESCE(sum(discount),0),0) from tbl_returninvoice_mst " +
                                        " where tbl_returninvoice_mst.customerid=" + customerid1 + "    and invoice_type='1'   ");

                        // Target balance; for example r1 800 and rx 650 give 150.
                        Double result = r1 - rx;
                        // Note the column order is the reverse of the supplier path: debt minus
                        // credit, floored at 0 below.
                        double sum1 = mposTools.returnnumber(getApplicationContext(), "select (COALESCE(sum(tbl_customers_Balance_mst.debt_amount),0))-(COALESCE(sum(tbl_customers_Balance_mst.credit_amount),0))    " +
                                "from tbl_customers_Balance_mst where   customerid=" + (customerid1));
                        if (sum1 < 0) {
                            sum1 = 0;
                        }
                        // sum2 adds the open invoice_amount of all customer debit rows, giving the
                        // balance the ledger currently shows.
                        double sum2 = sum1 + mposTools.returnnumber(getApplicationContext(), "SELECT  COALESCE(sum(invoice_amount),0)  as b1 " +
                                "from tbl_customers_debit_mst where customerid=" + (customerid1));

                        //الضبط
                        if (result < sum2) {
                            // Surplus, for example sum2 180 minus result 150 giving 30, is paid
                            // off open customer debit rows oldest first.
                            double smallsum = (Double.valueOf(sum2) - Double.valueOf(result));
                            // Same handling as the supplier path, but on tbl_customers_debit_mst
                            // through applyCustomerPayment.
                            applyCustomerPayment(deleteretinv.this, customerid1, smallsum, smallsum, "", "", false, "");
                            //طرح الرصيد المختبئ
                            double spsum1 = mposTools.returnnumber(getApplicationContext(), "select (COALESCE(sum(tbl_customers_Balance_mst.debt_amount),0))-(COALESCE(sum(tbl_customers_Balance_mst.credit_amount),0))    " +
                                    "from tbl_customers_Balance_mst where   customerid=" + (customerid1));
                            // A remaining positive net balance gets an 'sd' row; unlike the
                            // supplier path, spsum1 - result goes into credit_amount here.
                            if (spsum1 > 0) {
                                sql = "INSERT INTO tbl_customers_Balance_mst (                             " +
                                        "customerid,                             open_amount,                             debt_amount,                             credit_amount,                             cb_date,                             cb_status,                             notes                         )                         VALUES (                             " + customerid1 + ",                             0,                             0," +
                                        "                             " + (spsum1 - result) +
                                        ",\t\t\t\t\t\t\t  '1970-01-01'," +
                                        "\t\t\t\t\t\t\t  'sd','تسويه'                                                     )";
                                mposTools.execSQL(deleteretinv.this, sql);
                            }
                        }

                        //طرح من الرصيد السابق
                        if (result > sum2) {
                            // Shortfall is moved from paid amounts back into open amounts on
                            // customer debit rows, newest first.
                            double smallsum = (Double.valueOf(result) - Double.valueOf(sum2));
                            applyCustomerCredit(deleteretinv.this, customerid1, smallsum, smallsum, "", "", false, "");

                        }
                    }

                    Toast.makeText(getApplicationContext(), "تم الإلغاء  ", Toast.LENGTH_SHORT).show();
                    txtInvoiceNo.setText("");
                }
            }

        });

        // Negative button only closes the dialog.
        builder.setNegativeButton(R.string.txtback, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {


            }
        });

        //Showing the alert dialog
        AlertDialog alertDialog = builder.show();


    }

    //اضافة المرتجع الى المخزن
    public void returnvalue(String sql) {

        // Expects a query returning product id in column 0 and quantity in column 1; used by delpu
        // to add each cancelled purchase-return line's quantity back to tbl_products_trn.
        Cursor cursor = null;
        try {
            String sql1 = "";


            // Failures other than SQLException from the query or from close propagate to the
            // caller.
            cursor = mposTools.returndata1(getApplicationContext(), sql);
            // Despite its name, NoOfCol holds the row count; zero rows means no update is run.
            final int NoOfCol = cursor.getCount();
            if (NoOfCol > 0) {
                if (cursor.moveToFirst()) {
                    // Each row gets its own UPDATE; a failure on one row is printed and the loop
                    // moves on, so earlier rows stay applied.
                    do {
                        try {
                            sql1 = cursor.getString(0);
                            // The quantity is placed unquoted and the product id in single quotes,
                            // for example "+2 WHERE products_id = '15'".
                            sql = "UPDATE tbl_products_trn   SET product_quantity = product_quantity+" + cursor.getString(1) +
                                    "   WHERE products_id = '" + sql1 + "'";
                            mposTools.execSQL(getApplicationContext(), sql);
                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                        }
                    } while (cursor.moveToNext());
                }
            }
            // Closed only on the normal path; the catch only handles SQLException.
            cursor.close();
        } catch (SQLException ignored) {
        }
    }


    //خصم المرتجع من المخزن
    public void returnvaluep(String sql) {

        // Same row walk as returnvalue, used by delsale to subtract each cancelled sales-return
        // line's quantity from stock.
        Cursor cursor = null;
        try {
            String sql1 = "";


            cursor = mposTools.returndata1(getApplicationContext(), sql);
            final int NoOfCol = cursor.getCount();
            if (NoOfCol > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        try {
                            sql1 = cursor.getString(0);
                            // Only difference from returnvalue: the quantity is subtracted.
                            sql = "UPDATE tbl_products_trn   SET product_quantity = product_quantity-" + cursor.getString(1) +
                                    "   WHERE products_id = '" + sql1 + "'";
                            mposTools.execSQL(getApplicationContext(), sql);
                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                        }
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
        } catch (SQLException ignored) {
        }
    }

    /**
     * Writes one cash-box row with the amount in debt_amount, status 'A', today's date and the
     * invoice number in invoicep_no; returns what execSQL reports.
     */
    public final boolean insertSafeEntryP(double price, String notes, String invoiceno1) {
        String sql;

        //إضافة سطر إلى الصندوق
        sql = "INSERT INTO tbl_safe_mst (                             debt_amount,                             credit_amount,                             safe_date,                             notes,                             safe_status,                             invoicep_no                         )                         VALUES (                             " + price +
                ",                             0," +
                "\t\t\t\t\t\t\t  '" + SysCalender.curdate() + "'," +
                "                             " + DatabaseUtils.sqlEscapeString(notes) + "," +
                "                             'A',                             " + DatabaseUtils.sqlEscapeString(invoiceno1) + "                         )";

        // Result is the execSQL outcome; delsale does not check it.
        if (mposTools.execSQL(getApplicationContext(), sql))
            return true;
        else
            return false;

    }

    /**
     * Counterpart of insertSafeEntryP: the amount goes to credit_amount and the number to
     * invoice_no; used by delpu.
     */
    public final boolean insertSafeEntry(double price, String notes, String invoiceno1) {
        String sql;

        //إضافة سطر إلى الصندوق
        sql = "INSERT INTO tbl_safe_mst (                             debt_amount,                             credit_amount,                             safe_date,                             notes,                             safe_status,                             invoice_no                         )                         VALUES (                             0," +
                "                             " + price +
                ",\t\t\t\t\t\t\t  '" + SysCalender.curdate() + "'," +
                "                             " + DatabaseUtils.sqlEscapeString(notes) + "," +
                "                             'A',                             " + DatabaseUtils.sqlEscapeString(invoiceno1) + "                         )";

        // Same return rule: true only when execSQL reports success.
        if (mposTools.execSQL(getApplicationContext(), sql))
            return true;
        else
            return false;

    }

    //طرح مبلغ من رصيد العميل السابق
    public final void applyCustomerPayment(Context context, String customerId, Double amount, Double ammount, String approve_number, String remarks, boolean confirmed, String reference) {

        // Loads the customer's debit rows that still have an open amount, oldest invoice first, so
        // payments settle older invoices before newer ones.
        String sql = "SELECT      cast( invoice_no as int), invoice_amount, credit_amount,customerid,debitid  FROM tbl_customers_debit_mst where   customerid=" + customerId + " and invoice_amount>0 order by invoice_no";
        Cursor allrows = mposTools.returndata1(context, sql);

        if (allrows.getCount() > 0) {
            if (allrows.moveToFirst()) {
                String invoice_no, invoice_amount, credit_amount;
                String customerid = "";
                String docNumber;
                Double invoiceAmount, paidAmount = 0d;
                // result is the remaining amount to apply; only ammount is read, and it shrinks as
                // each row absorbs part of it.
                Double result = ammount;
                do {
                    invoice_no = allrows.getString(0);
                    invoice_amount = allrows.getString(1);
                    credit_amount = allrows.getString(2);
                    customerid = allrows.getString(3);
                    docNumber = allrows.getString(4);
                    // A non-numeric invoice_amount throws here, while a bad credit_amount is
                    // treated as 0.
                    invoiceAmount = Double.valueOf(invoice_amount);
                    try {
                        paidAmount = Double.valueOf(credit_amount);
                    } catch (Exception ignored) {
                        paidAmount = 0d;
                    }

                    // Checked at the top of each row, so once the amount is used up the walk stops
                    // and later rows are untouched.
                    if (result <= 0) {
                        allrows.close();
                        MPOSStatic.debitUpdateDone = true;
                        return;
                    }
                    // Row covers the rest: open amount drops by result and paid rises by it, after
                    // which result turns zero or negative. Example: 30 left on an invoice of 50
                    // leaves 20 open and result -20.
                    if (invoiceAmount >= result) {

                        updateCustomerDebit(context, invoice_no, BigDecimal.valueOf(invoiceAmount - result).setScale(Integer.parseInt(MPOSStatic.decimalPlaces), BigDecimal.ROUND_HALF_UP).doubleValue(), paidAmount + result,
                                docNumber, customerid, result, approve_number, remarks, confirmed);
                        // Rounded to MPOSStatic.decimalPlaces with half-up rounding, so repeated
                        // subtraction does not drift.
                        result = BigDecimal.valueOf(result - invoiceAmount).setScale(Integer.parseInt(MPOSStatic.decimalPlaces), BigDecimal.ROUND_HALF_UP).doubleValue();
                    } else {
                        // Row is smaller than what is left: it is fully settled (open 0, paid +
                        // invoiceAmount); for example 30 against 20 leaves result 10 for the next
                        // row.
                        updateCustomerDebit(context, invoice_no, 0d,
                                paidAmount + invoiceAmount,
                                docNumber, customerid, invoiceAmount, approve_number, remarks, confirmed);

                        result = BigDecimal.valueOf(result - invoiceAmount).setScale(Integer.parseInt(MPOSStatic.decimalPlaces), BigDecimal.ROUND_HALF_UP).doubleValue();
                    }

                } while (allrows.moveToNext());
            }
        }
        allrows.close();
        MPOSStatic.debitUpdateDone = true;
    }

    /**
     * Reverse of applyCustomerPayment: takes amount back out of paid and returns it to open,
     * starting with the newest invoice that has anything paid.
     */
    public final void applyCustomerCredit(Context context, String customerId, Double amount, Double ammount, String approve_number, String remarks, boolean confirmed, String reference) {
        // Only rows with credit_amount > 0 are read, in descending invoice order.
        String sql = "SELECT      cast( invoice_no as int), invoice_amount, credit_amount,customerid,debitid  FROM tbl_customers_debit_mst where credit_amount>0 and  customerid=" + customerId + "   order by invoice_no desc";
        Cursor allrows = mposTools.returndata1(context, sql);

        if (allrows.getCount() > 0) {
            if (allrows.moveToFirst()) {
                String invoice_no, invoice_amount, credit_amount;
                String customerid = "";
                String docNumber;
                Double invoiceAmount, paidAmount = 0d;
                Double result = ammount;
                do {
                    invoice_no = allrows.getString(0);
                    invoice_amount = allrows.getString(1);
                    credit_amount = allrows.getString(2);
                    customerid = allrows.getString(3);
                    docNumber = allrows.getString(4);
                    // A non-numeric credit_amount throws here; a bad invoice_amount counts as 0.
                    paidAmount = Double.valueOf(credit_amount);
                    try {
                        invoiceAmount = Double.valueOf(invoice_amount);
                    } catch (Exception ignored) {
                        invoiceAmount = 0d;
                    }

                    if (result <= 0) {
                        allrows.close();
                        MPOSStatic.debitUpdateDone = true;
                        return;
                    }
                    // Row's paid amount covers the rest: paid drops by result and open rises by
                    // it. Example: 25 left against paid 40 gives paid 15, open +25, result -15.
                    if (paidAmount >= result) {
                        double newCredit;
                        newCredit = BigDecimal.valueOf(paidAmount - result).setScale(Integer.parseInt(MPOSStatic.decimalPlaces), BigDecimal.ROUND_HALF_UP).doubleValue();
                        updateCustomerDebitAlt(context, invoice_no, invoiceAmount + result, newCredit,
                                docNumber, customerid, result, approve_number, remarks, confirmed);

                        result = BigDecimal.valueOf(result - paidAmount).setScale(Integer.parseInt(MPOSStatic.decimalPlaces), BigDecimal.ROUND_HALF_UP).doubleValue();
                    } else {
                        // Paid amount smaller than what is left: all of it goes back to open and
                        // paid becomes 0; for example 25 against 10 leaves 15 for the next row.
                        updateCustomerDebitAlt(context, invoice_no, invoiceAmount + paidAmount, 0d,
                                docNumber, customerid, paidAmount, approve_number, remarks, confirmed);

                        result = BigDecimal.valueOf(result - paidAmount).setScale(Integer.parseInt(MPOSStatic.decimalPlaces), BigDecimal.ROUND_HALF_UP).doubleValue();
                    }

                } while (allrows.moveToNext());
            }
        }
        allrows.close();
        MPOSStatic.debitUpdateDone = true;
    }

    /**
     * Supplier version of applyCustomerCredit, moving amounts from credit_amount back to
     * invoice_amount on tbl_supplier_debit_mst, newest first.
     */
    public final void applySupplierCredit(Context context, String customerId, Double amount, Double ammount, String approve_number, String remarks, boolean confirmed, String reference) {
        // customerId holds the supplier id here and is placed unquoted in the WHERE.
        String sql = "SELECT      cast( invoice_no as int), invoice_amount, credit_amount,supplierid,debitid  FROM tbl_supplier_debit_mst where credit_amount>0 and  supplierid=" + customerId + "   order by invoice_no desc";
        Cursor allrows = mposTools.returndata1(context, sql);

        if (allrows.getCount() > 0) {
            if (allrows.moveToFirst()) {
                String invoice_no, invoice_amount, credit_amount;
                String customerid = "";
                String docNumber;
                Double invoiceAmount, paidAmount = 0d;
                Double result = ammount;
                do {
                    invoice_no = allrows.getString(0);
                    invoice_amount = allrows.getString(1);
                    credit_amount = allrows.getString(2);
                    customerid = allrows.getString(3);
                    docNumber = allrows.getString(4);
                    paidAmount = Double.valueOf(credit_amount);
                    try {
                        invoiceAmount = Double.valueOf(invoice_amount);
                    } catch (Exception ignored) {
                        invoiceAmount = 0d;
                    }

                    if (result <= 0) {
                        allrows.close();
                        MPOSStatic.debitUpdateDone = true;
                        return;
                    }
                    // Same split as the customer credit walk: partial take-back when paid covers
                    // the rest, otherwise the whole paid amount is returned to open.
                    if (paidAmount >= result) {
                        double newCredit;
                        newCredit = BigDecimal.valueOf(paidAmount - result).setScale(Integer.parseInt(MPOSStatic.decimalPlaces), BigDecimal.ROUND_HALF_UP).doubleValue();
                        updateSupplierDebit(context, invoice_no, invoiceAmount + result, newCredit,
                                docNumber, customerid, result, approve_number, remarks, confirmed);

                        result = BigDecimal.valueOf(result - paidAmount).setScale(Integer.parseInt(MPOSStatic.decimalPlaces), BigDecimal.ROUND_HALF_UP).doubleValue();
                    } else {
                        updateSupplierDebit(context, invoice_no, invoiceAmount + paidAmount, 0d,
                                docNumber, customerid, paidAmount, approve_number, remarks, confirmed);

                        result = BigDecimal.valueOf(result - paidAmount).setScale(Integer.parseInt(MPOSStatic.decimalPlaces), BigDecimal.ROUND_HALF_UP).doubleValue();
                    }

                } while (allrows.moveToNext());
            }
        }
        allrows.close();
        MPOSStatic.debitUpdateDone = true;
    }

    /**
     * Supplier version of applyCustomerPayment: settles open supplier debit rows oldest first,
     * lowering invoice_amount and raising credit_amount.
     */
    public final void applySupplierPayment(Context context, String customerId, Double amount, Double ammount, String approve_number, String remarks, boolean confirmed, String reference) {

        // Only rows with invoice_amount > 0 are read, in ascending invoice order.
        String sql = "SELECT      cast( invoice_no as int), invoice_amount, credit_amount,supplierid,debitid  FROM tbl_supplier_debit_mst where supplierid=" + customerId + " and invoice_amount>0 order by invoice_no";
        Cursor allrows = mposTools.returndata1(context, sql);

        if (allrows.getCount() > 0) {
            if (allrows.moveToFirst()) {
                String invoice_no, invoice_amount, credit_amount;
                String customerid = "";
                String docNumber;
                Double invoiceAmount, paidAmount = 0d;
                Double result = ammount;
                do {
                    invoice_no = allrows.getString(0);
                    invoice_amount = allrows.getString(1);
                    credit_amount = allrows.getString(2);
                    customerid = allrows.getString(3);
                    docNumber = allrows.getString(4);
                    invoiceAmount = Double.valueOf(invoice_amount);
                    try {
                        paidAmount = Double.valueOf(credit_amount);
                    } catch (Exception ignored) {
                        paidAmount = 0d;
                    }

                    if (result <= 0) {
                        allrows.close();
                        MPOSStatic.debitUpdateDone = true;
                        return;
                    }
                    // Same split as the customer payment walk; for example 30 against open amounts
                    // of 20 and then 50 leaves 0 on the first and 40 on the second.
                    if (invoiceAmount >= result) {

                        updateSupplierDebitAlt(context, invoice_no, BigDecimal.valueOf(invoiceAmount - result).setScale(Integer.parseInt(MPOSStatic.decimalPlaces), BigDecimal.ROUND_HALF_UP).doubleValue(), paidAmount + result,
                                docNumber, customerid, result, approve_number, remarks, confirmed);
                        result = BigDecimal.valueOf(result - invoiceAmount).setScale(Integer.parseInt(MPOSStatic.decimalPlaces), BigDecimal.ROUND_HALF_UP).doubleValue();
                    } else {
                        updateSupplierDebitAlt(context, invoice_no, 0d,
                                paidAmount + invoiceAmount,
                                docNumber, customerid, invoiceAmount, approve_number, remarks, confirmed);

                        result = BigDecimal.valueOf(result - invoiceAmount).setScale(Integer.parseInt(MPOSStatic.decimalPlaces), BigDecimal.ROUND_HALF_UP).doubleValue();
                    }

                } while (allrows.moveToNext());
            }
        }
        allrows.close();
        MPOSStatic.debitUpdateDone = true;
    }

    /**
     * Sets both amounts on the customer debit row matched by customer id and invoice number;
     * values are concatenated unquoted, and only the first two amounts and the ids are used in the
     * statement.
     */
    public final boolean updateCustomerDebit(Context context, String invoice_no, Double invoice_amount, Double credit_amount, String debitid, String customerid, Double debt_amount, String approve_number, String remarks, boolean confirmed) {
        String sql = "UPDATE tbl_customers_debit_mst set invoice_amount = " + invoice_amount + ",credit_amount=" + credit_amount + " WHERE customerid=" + customerid + " and invoice_no = " + invoice_no;
        if (mposTools.execSQL(context, sql))
            return true;
        else
            return false;

    }


    /**
     * Builds the same UPDATE as updateCustomerDebit; called from the credit walk, while
     * updateCustomerDebit is called from the payment walk.
     */
    public final boolean updateCustomerDebitAlt(Context context, String invoice_no, Double invoice_amount, Double credit_amount, String debitid, String customerid, Double debt_amount, String approve_number, String remarks, boolean confirmed) {
        String sql = "UPDATE tbl_customers_debit_mst set invoice_amount = " + invoice_amount + ",credit_amount=" + credit_amount + " WHERE customerid=" + customerid + " and invoice_no = " + invoice_no;
        if (mposTools.execSQL(context, sql))
            return true;
        else
            return false;

    }

    /**
     * Sets both amounts on the supplier debit row matched by supplier id (passed as customerid)
     * and invoice number; called from applySupplierCredit.
     */
    public final boolean updateSupplierDebit(Context context, String invoice_no, Double invoice_amount, Double credit_amount, String debitid, String customerid, Double debt_amount, String approve_number, String remarks, boolean confirmed) {
        String sql = "UPDATE tbl_supplier_debit_mst set invoice_amount = " + invoice_amount + ",credit_amount=" + credit_amount + " WHERE supplierid=" + customerid + " and invoice_no = " + invoice_no;
        if (mposTools.execSQL(context, sql))
            return true;
        else
            return false;

    }


    /**
     * Same statement as updateSupplierDebit; called from applySupplierPayment.
     */
    public final boolean updateSupplierDebitAlt(Context context, String invoice_no, Double invoice_amount, Double credit_amount, String debitid, String customerid, Double debt_amount, String approve_number, String remarks, boolean confirmed) {
        String sql = "UPDATE tbl_supplier_debit_mst set invoice_amount = " + invoice_amount + ",credit_amount=" + credit_amount + " WHERE supplierid=" + customerid + " and invoice_no = " + invoice_no;
        if (mposTools.execSQL(context, sql))
            return true;
        else
            return false;

    }


}
