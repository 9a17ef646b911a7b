/*
 * Shows purchase invoices between two dates passed in the launching intent, with a search box,
 * invoice-type checkboxes and PDF reports. When the query type is "0", onCreate runs the query
 * through returnvalue. That fills five parallel arrays, one slot per result row, and these become
 * Qinvoice1ListDatap rows for the adapter. The filter button rebuilds the shared typeFilter clause
 * from the checkboxes and runs the query again into the same rows list. The print button reads
 * typeFilter, the search text and the date labels to build extra SQL conditions for
 * pdfTool.createPDF on a background thread, then opens the resulting file in an external PDF
 * viewer.
 */
package melveno.mis.melveno;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class Qinvoice1Listp extends Activity {
    public ListView listView;
    /**
     * Parallel arrays filled by returnvalue, where index i of each array describes the same result
     * row; invoiceNumbers.length is the row count that the list-building loops trust.
     */
    public String invoiceNumbers[], supplierNames[],invoiceDates[], invoiceTotals[],invoiceTimes[];
    public Qinvoice1ListAdapterp adapter;
    public EditText searchBox;
    public ProgressDialog progressDialog;
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm:ss aa");
    /**
     * SQL fragment appended to report conditions and to the filter query; it starts with all four
     * invoice types and is replaced whenever the filter button is pressed.
     */
    public String typeFilter = " and invoice_type in('0','1','4','5') ";
    public mpostools database = new mpostools();
    public ArrayList<Qinvoice1ListDatap> rows = new ArrayList<Qinvoice1ListDatap>();
    public final pdftools pdfTool = new pdftools();
    /**
     * Overwritten in onCreate from the "xqtype" extra: "0" lists invoices, and "1" shows the label
     * layout and offers the two report choices.
     */
    public String quyType = "0";

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, so the layout is inflated after the locale has been set.
        LocaleHelper.setLocale(this, MPOSStatic.y0);
        setContentView(R.layout.qinvoice1listview_main);

        LinearLayout lebal = (LinearLayout) findViewById(R.id.Layoutlebalx);
        LinearLayout layoutinv = (LinearLayout) findViewById(R.id.Layoutinvt);
        Button print = (Button) findViewById(R.id.butprint);
        CheckBox cb30 = (CheckBox) findViewById(R.id.checkBox1);
        CheckBox cb31 = (CheckBox) findViewById(R.id.checkBox2);
        CheckBox cb33 = (CheckBox) findViewById(R.id.checkBox3);
        CheckBox cb34 = (CheckBox) findViewById(R.id.checkBox4);
        Button shrch = (Button) findViewById(R.id.butinvsherch);

        final Intent xi = getIntent();
        final String xdf = xi.getStringExtra("xdatafrom");
        final String xdt = xi.getStringExtra("xdatato");
        // getStringExtra returns null when the extra is absent, so the equals calls below need
        // "xqtype" to be supplied.
        quyType = xi.getStringExtra("xqtype");
        final TextView datafrom = (TextView) findViewById(R.id.txtfrom);
        final TextView datato = (TextView) findViewById(R.id.txtto);
        searchBox = (EditText) findViewById(R.id.search);
        TextView q1 = (TextView) findViewById(R.id.txtq1);
        TextView q2 = (TextView) findViewById(R.id.txtq2);
        datafrom.setText(xdf);
        datato.setText(xdt);
        if (quyType.equals("1")) {
            lebal.setVisibility(View.VISIBLE);
            // The height is set on the existing layout params in pixels, so no new params object
            // is installed.
            lebal.getLayoutParams().height = 60;
        }
        if (quyType.equals("0")) {
            // The total per invoice is the sum of price times quantity, plus the summed tax, minus
            // the summed discount, grouped by invoice_no and excluding status 'R'. COALESCE turns
            // an all-null tax or discount into 0, so the total itself does not become null. Dates
            // are compared as yyyy/MM/dd text, so the extras must use that zero-padded form for
            // the range to work.
            returnvalue("SELECT cast( invoice_no as int),tbl_supplier_mst.suppliername,invoice_date,strftime(invoice_time),((sum (tbl_purchases_mst.product_price * tbl_purchases_mst.product_quantity )+(COALESCE(sum(tax),0))) -(COALESCE(sum(discount),0))) " +
                    "FROM tbl_purchases_mst LEFT JOIN tbl_supplier_mst ON tbl_purchases_mst.supplierid = tbl_supplier_mst.supplierid   where " +
                    "invoice_status <> 'R' and  strftime('%Y/%m/%d', invoice_date)  >=  ('" + escapeLiteral(xdf) + "') " +
                    "and strftime('%Y/%m/%d', invoice_date)<= ('" + escapeLiteral(xdt) + "') group by invoice_no order by invoice_date");
            layoutinv.setVisibility(View.VISIBLE);
            searchBox.setHint("رقم الفاتوره او اسم المورد");

        }
        listView = (ListView) findViewById(R.id.listview);
        // Builds one list row per result slot, reading the same index from each parallel array.
        for (int i = 0; i < invoiceNumbers.length; i++) {
            Qinvoice1ListDatap row = new Qinvoice1ListDatap(invoiceNumbers[i], supplierNames[i], invoiceDates[i], invoiceTimes[i], invoiceTotals[i]);
            rows.add(row);
        }
        adapter = new Qinvoice1ListAdapterp(this, rows,quyType);
        listView.setAdapter(adapter);
        // In this mode a long press starts an action mode, and each checked or unchecked item
        // reports through the listener below.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                // The title shows the ListView's own count of checked items, while the adapter
                // keeps its own selection state through toggleSelection.
                mode.setTitle(listView.getCheckedItemCount() + " Selected");
                adapter.toggleSelection(position);
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                item.getItemId();
                // Returning false means no menu item is handled here.
                return false;
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                MenuInflater inflater = mode.getMenuInflater();
                inflater.inflate(R.menu.mposmain, menu);
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Returning false tells the framework the action menu was not changed.
                return false;
            }

        });
        searchBox.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // The text is lowercased with the default locale before the adapter filters, so
                // the search ignores case as far as that locale's lowercasing allows.
                String text = searchBox.getText().toString().toLowerCase(Locale.getDefault());
                adapter.filter(text);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

        });
        print.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only query type "1" asks which report to build; any other type goes straight to
                // the "pu3" report below.
                if (quyType.equals("1")) {
                    AlertDialog.Builder build = new AlertDialog.Builder(Qinvoice1Listp.this);
                    build.setTitle("المبيعات حسب الصنف");
                    String[] gropuname = new String[]{"تقرير حسب الصنف", "تقرير حسب العميل"};
                    build.setItems(gropuname, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            if (which == 0) {
                                try {
                                    // The progress dialog is shown before the worker thread starts
                                    // and dismissed at the end of run(), whether or not the report
                                    // succeeded, because every exception is caught and printed.
                                    final ProgressDialog dialog1 = ProgressDialog.show(Qinvoice1Listp.this, "تقرير", "جاري عرض التقرير ...يرجي الانتظار...", true);
                                    new Thread() {
                                        public void run() {


                                            try {
                                                String conds = "";
                                                if(searchBox.getText().length()>0) {
                                                    // Single quotes in the search text are doubled so
                                                    // the value stays inside its SQL literal.
                                                    conds=" and tbl_purchases_mst.invoice_no='"+searchBox.getText().toString().replace("'", "''")+"'";
                                                    // The invoice-number condition is kept only when the
                                                    // trimmed text contains this whole character
                                                    // sequence as a substring; otherwise the
                                                    // supplier-name LIKE condition replaces it.
                                                    if (!searchBox.getText().toString().trim().substring(0).contains("0123456789\u0661\u0662\u0663\u0664\u0665\u0666\u0667\u0668\u0669\u0660"))
                                                        conds = " and tbl_supplier_mst.suppliername like '%" + searchBox.getText().toString().replace("'", "''") + "%'";
                                                }
                                                // This dialog is only shown when quyType is "1", so
                                                // any non-empty search here ends as a product-name
                                                // LIKE condition that replaces the one built above.
                                                if(quyType.equals("1") && searchBox.getText().length()>0)
                                                    conds=" and tbl_products_trn.product_name like '%"+searchBox.getText().toString().replace("'", "''")+ "%'";
                                                // createPDF runs on this worker thread, so report
                                                // generation does not block the UI thread.
                                                File pdf = pdfTool.createPDF(getApplicationContext(), datafrom.getText().toString(), datato.getText().toString(), quyType,conds);
                                                Intent in = new Intent(Intent.ACTION_VIEW);
                                                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                Uri path;
                                                if (Build.VERSION.SDK_INT >= 24) {
                                                    path = FileProvider.getUriForFile(getApplicationContext(), "melveno.mis.melveno.fileProvider", pdf);
                                                    in.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                                    in.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                } else {
                                                    path = Uri.fromFile(pdf);
                                                }
                                                in.setDataAndType(path, "application/pdf");
                                                startActivity(in);

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            dialog1.dismiss();
                                        }
                                    }.start();


                                } catch (Exception e) {

                                }
                            } else if (which == 1) {

                                try {
                                    final ProgressDialog dialog1 = ProgressDialog.show(Qinvoice1Listp.this, "تقرير", "جاري عرض التقرير ...يرجي الانتظار...", true);
                                    new Thread() {
                                        public void run() {


                                            try {
                                                String conds = "";
                                                if(searchBox.getText().length()>0)
                                                    conds=" and tbl_products_trn.product_name like '%"+searchBox.getText().toString().replace("'", "''")+ "%'";
                                                // The "rprobycus" report type is passed in place of
                                                // quyType, and the search text only ever becomes a
                                                // product-name condition.
                                                File pdf = pdfTool.createPDF(getApplicationContext(), datafrom.getText().toString(), datato.getText().toString(), "rprobycus",conds);
                                                Intent in = new Intent(Intent.ACTION_VIEW);
                                                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                Uri path;
                                                if (Build.VERSION.SDK_INT >= 24) {
                                                    path = FileProvider.getUriForFile(getApplicationContext(), "melveno.mis.melveno.fileProvider", pdf);
                                                    in.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                                    in.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                } else {
                                                    path = Uri.fromFile(pdf);
                                                }
                                                in.setDataAndType(path, "application/pdf");
                                                startActivity(in);

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            dialog1.dismiss();
                                        }
                                    }.start();


                                } catch (Exception e) {

                                }
                            }

                        }

                    });
                    AlertDialog alert = build.create();
                    alert.show();
                } else
                {
                    try {
                        final ProgressDialog dialog1 = ProgressDialog.show(Qinvoice1Listp.this, "تقرير", "جاري عرض التقرير ...يرجي الانتظار...", true);
                        new Thread() {
                            public void run() {


                                try {
                                    String conds="";
                                    if(searchBox.getText().length()>0) {
                                        // Each condition here also excludes invoices with status
                                        // 'R'.
                                        conds=" and tbl_purchases_mst.invoice_status <> 'R' and tbl_purchases_mst.invoice_no='"+searchBox.getText().toString().replace("'", "''")+"'";
                                        if (!searchBox.getText().toString().trim().substring(0).contains("0123456789\u0661\u0662\u0663\u0664\u0665\u0666\u0667\u0668\u0669\u0660"))
                                            conds = " and tbl_purchases_mst.invoice_status <> 'R' and tbl_supplier_mst.suppliername like '%" + searchBox.getText().toString().replace("'", "''") + "%'";
                                    }
                                    if(quyType.equals("1") && searchBox.getText().length()>0)
                                        conds=" and tbl_products_trn.product_name like '%"+searchBox.getText().toString().replace("'", "''")+ "%'";
                                    // The current type filter is always appended, so the report
                                    // follows the checkboxes from the last successful filter, or
                                    // all four types by default.
                                    conds=conds+typeFilter;
                                    File pdf = pdfTool.createPDF(getApplicationContext(), datafrom.getText().toString(), datato.getText().toString(), "pu3", conds);
                                    Intent in = new Intent(Intent.ACTION_VIEW);
                                    in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    Uri path;
                                    if (Build.VERSION.SDK_INT >= 24) {
                                        path = FileProvider.getUriForFile(getApplicationContext(), "melveno.mis.melveno.fileProvider", pdf);
                                        in.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                        in.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    } else {
                                        path = Uri.fromFile(pdf);
                                    }
                                    in.setDataAndType(path, "application/pdf");
                                    startActivity(in);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                dialog1.dismiss();
                            }
                        }.start();


                    } catch (Exception e) {

                    }
                }
            }
        });
        shrch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The query below runs on the UI thread, so the dialog is dismissed in both
                // branches before this handler returns.
                progressDialog = ProgressDialog.show(Qinvoice1Listp.this, "تصفيه", "جاري  التصفيه ...يرجي الانتظار...", true);
                typeFilter ="";
                // Each checked box adds a quoted code and a comma. For example, boxes 1 and 3 give
                // "'0','4',", and trimming the last comma turns that into " and invoice_type
                // in('0','4') ".
                if (cb30.isChecked())
                    typeFilter += "'0',";
                if (cb31.isChecked())
                    typeFilter += "'1',";
                if (cb33.isChecked())
                    typeFilter += "'4',";
                if (cb34.isChecked())
                    typeFilter += "'5',";
                // Each checked box adds four characters, so a length above 2 means at least one
                // box is checked.
                if(typeFilter.length()>2)
                {
                    typeFilter = typeFilter.substring(0,typeFilter.length()-1);
                    typeFilter = " and invoice_type in("+typeFilter+") ";
                    invoiceNumbers = new String[0];
                    returnvalue("SELECT cast( invoice_no as int),tbl_supplier_mst.suppliername,invoice_date,strftime(invoice_time),((sum (tbl_purchases_mst.product_price * tbl_purchases_mst.product_quantity )+(COALESCE(sum(tax),0))) -(COALESCE(sum(discount),0))) " +
                            "FROM tbl_purchases_mst LEFT JOIN tbl_supplier_mst ON tbl_purchases_mst.supplierid = tbl_supplier_mst.supplierid   where " +
                            " invoice_status <> 'R' and strftime('%Y/%m/%d', invoice_date)  >=  ('" + escapeLiteral(xdf) + "') " +
                            "and strftime('%Y/%m/%d', invoice_date)<= ('" + escapeLiteral(xdt) + "') "+typeFilter+" group by invoice_no order by invoice_date");
                    // The rows list is refilled in place from the new arrays, and the adapter was
                    // built with this list.
                    rows.clear();
                    for (int i = 0; i < invoiceNumbers.length; i++) {
                        Qinvoice1ListDatap row = new Qinvoice1ListDatap(invoiceNumbers[i], supplierNames[i], invoiceDates[i], invoiceTimes[i], invoiceTotals[i]);
                       rows.add(row);
                    }
                    // Setting the adapter again makes the ListView rebuild its views from the
                    // refilled rows.
                    listView.setAdapter(adapter);
                    progressDialog.dismiss();
                }else{
                    Toast.makeText(getApplicationContext(), "يجب تحديد نوع الفاتورة ", Toast.LENGTH_SHORT).show();
                    // With no type selected, the filter goes back to all four types so later
                    // reports still get a valid clause, and the list is left as it was.
                    typeFilter= " and invoice_type in('0','1','4','5') ";
                    progressDialog.dismiss();
                }

            }
        });
    }

    /**
     * Doubles each single quote so the value can sit inside a quoted SQL literal, for example a'b
     * becomes a''b. A null input returns null, which string concatenation writes into the query as
     * the text null.
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Runs a query through database.returndata1 and copies its first five columns into the
     * parallel arrays, one slot per cursor row. The cursor and the database are closed afterwards,
     * and an SQLException is swallowed, leaving whatever arrays were assigned before it.
     */
    public void returnvalue(String qry) {
        try{
            Cursor cursor = database.returndata1(getApplicationContext(),qry);
            // Reset first so that an empty result gives zero list rows. The other arrays keep
            // their old contents then, but the list loops never read past invoiceNumbers.length.
            invoiceNumbers = new String[0];
            if(cursor.getCount() > 0){
                invoiceNumbers = new String[cursor.getCount()];
                try {
                supplierNames = new String[cursor.getCount()];
                invoiceDates = new String[cursor.getCount()];
                invoiceTimes= new String[cursor.getCount()];
                invoiceTotals= new String[cursor.getCount()];
                }catch(Exception ignored){}

                // a row that fails to read keeps what was read of it, and the next row takes the next slot
                int i = 0;
                for(boolean hasItem = cursor.moveToFirst(); hasItem; hasItem =cursor.moveToNext())
                {
                    try {
                        invoiceNumbers[i] =cursor.getString(0);
                        supplierNames[i] =cursor.getString(1);
                        invoiceDates[i] =cursor.getString(2);
                        // Totals stay empty and times stay raw text unless quyType is "0".
                        invoiceTotals[i] ="" ;
                        invoiceTimes[i] =cursor.getString(3);
                        if(quyType.equals("0")) {
                            // Time.valueOf needs an HH:mm:ss string and throws otherwise, which
                            // keeps the raw time text through the catch below. For example, 14:05:09 is
                            // shown as 02:05:09 PM in an English locale.
                            invoiceTimes[i] = timeFormat.format(Time.valueOf(cursor.getString(3)));
                            // The double is turned into text with Java's default formatting, so a
                            // sum of 150 is shown as "150.0".
                            invoiceTotals[i] = cursor.getDouble(4) +"";
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    i++;
                }
            }

            // Closing the cursor before closedb makes sure the cursor is released before its
            // database is shut.
            cursor.close();
            database.closedb();
        }
        catch(SQLException e){
        }

    }

}
