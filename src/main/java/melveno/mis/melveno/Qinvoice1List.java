/*
 * Lists sales report rows for a date range and turns them into PDF reports. The range and a report
 * type code arrive as intent extras, and the type code picks one of three SQL queries. returnvalue
 * runs the chosen query and fills five parallel string arrays, which onCreate turns into row
 * objects for the list adapter. Search text filters the adapter live and also builds an extra SQL
 * condition for the print button, which creates the PDF on a worker thread and opens it in a PDF
 * viewer. The filter button rebuilds the invoice-type condition from four check boxes and re-runs
 * the per-invoice query into the same row list.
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

public class Qinvoice1List extends Activity {
    public ListView listView;
    /**
     * Parallel arrays filled by returnvalue: index i in each one belongs to the same result row,
     * and all are reallocated to the cursor's row count on each query.
     */
    public String[] invoiceNos;
    public String[] names;
    public String[] times;
    public String[] totals;
    public Qinvoice1ListAdapter adapter;
    public EditText searchEdit;
    public String[] amounts;
    public final SimpleDateFormat df = new SimpleDateFormat("hh:mm:ss aa");
    public ProgressDialog progressDialog;
    /**
     * Default condition accepts all four invoice type codes; it is appended to the PDF condition
     * on the main print path and is rebuilt by the filter button.
     */
    public String typeFilter=" and invoice_type in('0','1','4','5') ";
    /**
     * Runs each query through returndata1 and closes the database afterwards via closedb.
     */
    public mpostools X =new mpostools();

    /**
     * Shared with the adapter; the filter button clears and refills this same list instead of
     * making a new one.
     */
    public ArrayList<Qinvoice1ListData> rows = new ArrayList<>();
    public final pdftools createPDF= new pdftools();
    /**
     * Report type code: "0" lists one row per invoice, "1" one row per product sold, "2" stock
     * against quantity sold; onCreate replaces it with the intent extra.
     */
    public String xqtype="0";
    @Override
    public void onBackPressed() {
        finish();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.setLocale(this,MPOSStatic.language);
        setContentView(R.layout.qinvoice1listview_main);
        LinearLayout  Layoutlebalx=findViewById(R.id.Layoutlebalx);
        LinearLayout  Layoutinvt=findViewById(R.id.Layoutinvt);
        Button butprint=findViewById(R.id.butprint);
        CheckBox checkBox1=findViewById(R.id.checkBox1);
        CheckBox checkBox2=findViewById(R.id.checkBox2);
        CheckBox checkBox3=findViewById(R.id.checkBox3);
        CheckBox checkBox4=findViewById(R.id.checkBox4);
        Button butinvsherch=findViewById(R.id.butinvsherch);
        Intent intent=getIntent();
        // Dates are compared as text with strftime('%Y/%m/%d', ...), so they must be zero-padded
        // year/month/day with slashes for text order to match date order.
        String xdatafrom=intent.getStringExtra("xdatafrom");
        String xdatato=intent.getStringExtra("xdatato");
        xqtype=intent.getStringExtra("xqtype");
        TextView txtfrom=findViewById(R.id.txtfrom);
        TextView txtto=findViewById(R.id.txtto);
        searchEdit =findViewById(R.id.search);
        TextView txtq1 =findViewById(R.id.txtq1);
        TextView txtq2 =findViewById(R.id.txtq2);
        txtfrom.setText(xdatafrom);
        txtto.setText(xdatato);
        if(xqtype.equals("1")) {
            Layoutlebalx.setVisibility(View.VISIBLE);
            // The height is in pixels, which layout params use.
            Layoutlebalx.getLayoutParams().height = 60;
        }
        if (xqtype.equals("0")) {
            returnvalue("SELECT cast( invoice_no as int),tbl_customers_mst.customername,invoice_date,strftime(invoice_time),((sum (tbl_invoice_mst.product_price * tbl_invoice_mst.product_quantity )+(COALESCE(sum(tax),0))) -(COALESCE(sum(discount),0))) as invtot FROM tbl_invoice_mst LEFT JOIN tbl_customers_mst ON tbl_invoice_mst.customerid = tbl_customers_mst.customerid " +
                    "  where invoice_status <> 'R' and  strftime('%Y/%m/%d', invoice_date)  >=  ('" + sqlText(xdatafrom) + "') and strftime('%Y/%m/%d', invoice_date)<= ('" + sqlText(xdatato) + "') group by invoice_no order by invoice_date");
            // The invoice-type check boxes are shown only here, because the filter button always
            // re-runs this per-invoice query.
            Layoutinvt.setVisibility(View.VISIBLE);
            searchEdit.setHint("رقم الفاتوره او اسم العميل");

        }
        if (xqtype.equals("1")) {
            // Grouped by product, so column 1 is the product name plus its unit, except that the
            // unit is left out when it equals the CASE literal; column 2 is the summed
            // price×quantity and column 3 the summed quantity. No invoice_status condition appears
            // here, so all invoices in the range are counted.
            returnvalue("SELECT cast( invoice_no as int),tbl_products_trn.product_name ||' '|| (case when tbl_products_trn.productunit='خدمة' then '' else COALESCE(tbl_products_trn.productunit,'') end),sum(tbl_invoice_mst.product_price * tbl_invoice_mst.product_quantity) as price,sum(tbl_invoice_mst.product_quantity) as quantity" +
                    "  FROM tbl_invoice_mst LEFT JOIN tbl_products_trn ON tbl_invoice_mst.products_id = tbl_products_trn.products_id " +
                    " where " +
                    " strftime('%Y/%m/%d', invoice_date)  >=  ('" + sqlText(xdatafrom) + "') and strftime('%Y/%m/%d', invoice_date)<= ('" + sqlText(xdatato) + "') " +
                    "  group by tbl_invoice_mst.products_id order by invoice_date");
            searchEdit.setHint("اسم الصنف");

        }
        if (xqtype.equals("2")) {
            // One row per product with its stock quantity in column 2; the correlated subquery
            // sums quantity sold in the range for that product, and COALESCE gives 0 for products
            // with no sales. In returnvalue the stock lands in amounts and the sold quantity in
            // times.
            returnvalue("select products_id,product_name ||' '||  (case when productunit='خدمة' then '' else COALESCE(productunit,'') end),product_quantity,  COALESCE((SELECT sum(tbl_invoice_mst.product_quantity) as quantity  FROM   tbl_invoice_mst    " +

                    " where " +
                    " strftime('%Y/%m/%d', invoice_date)  >=  ('" + sqlText(xdatafrom) + "') and strftime('%Y/%m/%d', invoice_date)<= ('" + sqlText(xdatato) + "') " +

                    "and tbl_invoice_mst.products_id=tbl_products_trn.products_id " +
                    "group by tbl_invoice_mst.products_id ),0) as sumq from tbl_products_trn  order by product_name");
            txtq2.setText("الكمية في المخزن");
            txtq1.setText("الكمية المباعة");
            Layoutlebalx.setVisibility(View.VISIBLE);
            Layoutlebalx.getLayoutParams().height = 60;
            // INVISIBLE hides the search box but keeps its space in the layout.
            searchEdit.setVisibility(View.INVISIBLE);
        }
        listView = findViewById(R.id.listview);
        // Relies on one of the three branches above having set invoiceNos; with no result rows
        // returnvalue leaves it empty and the list starts empty.
        for (int i = 0; i < invoiceNos.length; i++) {
            // Argument order is number, name, amount, time, total, matching the column-to-array
            // mapping in returnvalue.
            Qinvoice1ListData rowItem = new Qinvoice1ListData(invoiceNos[i], names[i], amounts[i], times[i], totals[i]);
            rows.add(rowItem);
        }
        adapter = new Qinvoice1ListAdapter(this, rows,xqtype);
        listView.setAdapter(adapter);
        // Modal multiple choice starts an action mode on long press and routes check changes to
        // the listener below.
        listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView
                .setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

                    @Override
                    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                        mode.getMenuInflater().inflate(R.menu.mposmain, menu);
                        return true;
                    }

                    @Override
                    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                        // Returning false tells the framework the menu was not changed.
                        return false;
                    }

                    @Override
                    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                        // Only a default branch exists, so every menu item is reported as
                        // unhandled.
                        switch (item.getItemId()) {

                            default:
                                break;
                        }
                        return false;
                    }

                    @Override
                    public void onDestroyActionMode(ActionMode mode) {
                    }

                    @Override
                    public void onItemCheckedStateChanged(ActionMode mode, int position,
                                                          long id, boolean checked) {
                        // Capture total checked items
                        final int checkedCount = listView
                                .getCheckedItemCount();
                        // Set the CAB title according to total checked items
                        mode.setTitle(checkedCount + " Selected");
                        // Runs on every check change, so the adapter is told about both checking
                        // and unchecking of a position.
                        adapter.toggleSelection(position);

                    }
                });


        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // Lowercased with the default locale before filtering; the filter runs after every
                // edit, including deletions down to empty text.
                String text = searchEdit.getText().toString().toLowerCase(Locale.getDefault());
               adapter.filter(text);
            }
        });

        butprint.setOnClickListener(new View.OnClickListener() { // attach listener
            @Override
            public void onClick(View v) {
               // The per-product type first asks which of two reports to build; every other type
               // goes straight to one report.
               if(xqtype.equals("1")){
                  AlertDialog.Builder builder = new AlertDialog.Builder(Qinvoice1List.this);
                  builder.setTitle("المبيعات حسب الصنف");
                  String[] availablePermissionLabels = {
                          "تقرير حسب الصنف", "تقرير حسب العميل"//
                  };
                  builder.setItems(availablePermissionLabels, new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int item) {

                              // The item index follows the label array order: 0 is the first
                              // label, 1 the second.
                              switch (item) {
                                  case 1:
                                      try {
                                          // Shown on the UI thread before the worker starts; the
                                          // worker dismisses it after its catch block, so it
                                          // closes whether or not the PDF was made.
                                          ProgressDialog reportDialog = ProgressDialog.show(Qinvoice1List.this, "تقرير", "جاري عرض التقرير ...يرجي الانتظار...", true);
                                          Thread SalesThread = new Thread() {
                                              @Override
                                              public void run() {
                                                  try {
                                                      String py_x2 = "";

                                                      // Length is checked without trimming, so text made
                                                      // only of spaces still adds a product-name
                                                      // condition.
                                                      if (searchEdit.getText().length() > 0) {
                                                          // Doubling single quotes keeps the text inside the
                                                          // SQL literal, e.g. a'b becomes a''b; the % on both
                                                          // sides makes LIKE match the text anywhere in the
                                                          // name.
                                                          py_x2 = " and tbl_products_trn.product_name like '%" + searchEdit.getText().toString().replace("'", "''") + "%'";
                                                      }
                                                      // This choice passes the fixed report key
                                                      // "rprobycus" instead of xqtype; the date texts come
                                                      // from the views that onCreate filled from the
                                                      // extras.
                                                      File file = createPDF.createPDF(getApplicationContext(),txtfrom.getText().toString(),txtto.getText().toString(),"rprobycus",py_x2);




                                                      Intent intent2 = new Intent(Intent.ACTION_VIEW);
                                                      intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                      intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                                      Uri uri = null;
                                                      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                                                          uri = FileProvider.getUriForFile(getApplicationContext(), "melveno.mis.melveno.fileProvider", file);
                                                          intent2.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                                          // Grants the viewer temporary read access to the
                                                          // content URI.
                                                          intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                                      } else {
                                                          uri = Uri.fromFile(file);

                                                      }

                                                      intent2.setDataAndType(uri, "application/pdf");

                                                      // If no app handles PDFs, the
                                                      // ActivityNotFoundException is caught below and only
                                                      // printed.
                                                      startActivity(intent2);


                                                  } catch (Exception e) {
                                                      e.printStackTrace();
                                                  }
                                                  reportDialog.dismiss();
                                              }
                                          };
                                          SalesThread.start();


                                      } catch (Exception e) {

                                      }
                                  break;
                                  case 0:
                                      try {
                                          ProgressDialog reportDialog = ProgressDialog.show(Qinvoice1List.this, "تقرير", "جاري عرض التقرير ...يرجي الانتظار...", true);
                                          Thread SalesThread = new Thread() {
                                              @Override
                                              public void run() {
                                                  try {
                                                      String py_x2 = "";
                                                      // Trimmed non-empty text selects either an
                                                      // invoice-number match or a customer-name match;
                                                      // both, and the empty case, leave out returned
                                                      // invoices.
                                                      if (searchEdit.getText().toString().trim().length() > 0) {
                                                          py_x2 = " and tbl_invoice_mst.invoice_status <> 'R' and tbl_invoice_mst.invoice_no=" + searchEdit.getText();
                                                          // Digits-only text keeps the invoice_no comparison;
                                                          // anything else swaps in a customer-name LIKE, e.g.
                                                          // "123" stays numeric while "12a" becomes a name
                                                          // search.
                                                          if (!searchEdit.getText().toString().trim().matches("[0-9]+")) {
                                                              py_x2 = " and tbl_invoice_mst.invoice_status <> 'R' and tbl_customers_mst.customername like '%" + searchEdit.getText().toString().replace("'", "''") + "%'";

                                                          }

                                                      } else {
                                                          py_x2 = " and tbl_invoice_mst.invoice_status <> 'R'";
                                                      }

                                                      // This path is reached only when xqtype is "1", so
                                                      // any non-empty search replaces the whole condition,
                                                      // dropping the status check, e.g. "123" becomes a
                                                      // product-name LIKE '%123%'.
                                                      if (xqtype.equals("1")) {
                                                          if (searchEdit.getText().length() > 0) {
                                                              py_x2 = " and tbl_products_trn.product_name like '%" + searchEdit.getText().toString().replace("'", "''") + "%'";
                                                          }
                                                      }

                                                      // Here xqtype itself is passed as the report key,
                                                      // unlike the fixed key in the other choice.
                                                      File file = createPDF.createPDF(getApplicationContext(),txtfrom.getText().toString(),txtto.getText().toString(),xqtype,py_x2);




                                                      Intent intent2 = new Intent(Intent.ACTION_VIEW);
                                                      intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                      intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                                      Uri uri = null;
                                                      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                                                          uri = FileProvider.getUriForFile(getApplicationContext(), "melveno.mis.melveno.fileProvider", file);
                                                          intent2.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                                          intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                                      } else {
                                                          uri = Uri.fromFile(file);

                                                      }

                                                      intent2.setDataAndType(uri, "application/pdf");

                                                      startActivity(intent2);


                                                  } catch (Exception e) {
                                                      e.printStackTrace();
                                                  }
                                                  reportDialog.dismiss();
                                              }
                                          };
                                          SalesThread.start();


                                      } catch (Exception e) {

                                      }
                                  break;
                                      }
                              }
                  });
                  builder.create().show();


               }else{

                   try {
                       ProgressDialog reportDialog = ProgressDialog.show(Qinvoice1List.this, "تقرير", "جاري عرض التقرير ...يرجي الانتظار...", true);
                       Thread SalesThread = new Thread() {
                           @Override
                           public void run() {
                               try {
                                   String py_x2 = "";
                                   if (searchEdit.getText().toString().trim().length() > 0) {
                                       py_x2 = " and tbl_invoice_mst.invoice_status <> 'R' and tbl_invoice_mst.invoice_no=" + searchEdit.getText();
                                       if (!searchEdit.getText().toString().trim().matches("[0-9]+")) {
                                           py_x2 = " and tbl_invoice_mst.invoice_status <> 'R' and tbl_customers_mst.customername like '%" + searchEdit.getText().toString().replace("'", "''") + "%'";

                                       }

                                   } else {
                                       py_x2 = " and tbl_invoice_mst.invoice_status <> 'R'";
                                   }

                                   if (xqtype.equals("1")) {
                                       if (searchEdit.getText().length() > 0) {
                                           py_x2 = " and tbl_products_trn.product_name like '%" + searchEdit.getText().toString().replace("'", "''") + "%'";
                                       }
                                   }
                                   // Appending typeFilter makes the PDF use the same invoice types
                                   // as the check-box filter; with no filtering applied it holds
                                   // all four codes.
                                   py_x2+=typeFilter;

                                   File file = createPDF.createPDF(getApplicationContext(),txtfrom.getText().toString(),txtto.getText().toString(),xqtype,py_x2);




                                   Intent intent2 = new Intent(Intent.ACTION_VIEW);
                                   intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                   intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                   Uri uri = null;
                                   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                                       uri = FileProvider.getUriForFile(getApplicationContext(), "melveno.mis.melveno.fileProvider", file);
                                       intent2.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                       intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                   } else {
                                       uri = Uri.fromFile(file);

                                   }

                                   intent2.setDataAndType(uri, "application/pdf");

                                   startActivity(intent2);


                               } catch (Exception e) {
                                   e.printStackTrace();
                               }
                               reportDialog.dismiss();
                           }
                       };
                       SalesThread.start();


                   } catch (Exception e) {

                   }



               }


            }
        });

        butinvsherch.setOnClickListener(new View.OnClickListener() { // attach listener
            @Override
            public void onClick(View v) {
                progressDialog = ProgressDialog.show(Qinvoice1List.this, "تصفيه", "جاري  التصفيه ...يرجي الانتظار...", true);
                // Rebuilt from scratch on each press: each checked box adds its quoted code and a
                // trailing comma.
                typeFilter="";
                if(checkBox1.isChecked()){
                    typeFilter+="'0',";
                }
                if(checkBox2.isChecked()){
                    typeFilter+="'1',";
                }
                if(checkBox3.isChecked()){
                    typeFilter+="'4',";
                }
                if(checkBox4.isChecked()){
                    typeFilter+="'5',";
                }
                // One code with its comma is four characters, so this is true when at least one
                // box is checked. Example: boxes 1 and 3 give "'0','4'," and removing the last
                // comma yields " and invoice_type in('0','4') ".
                if(typeFilter.length()>2){
                    typeFilter=" and invoice_type in("+typeFilter.substring(0,typeFilter.length()-1)+") ";
                    // Emptied first so that if the query throws before returnvalue reassigns the
                    // arrays, the loop below adds no stale rows from the previous query.
                    invoiceNos=new String[]{};
                    // Like the list built in onCreate, this query leaves out returned invoices.
                    returnvalue("SELECT cast( invoice_no as int),tbl_customers_mst.customername,invoice_date,strftime(invoice_time),((sum (tbl_invoice_mst.product_price * tbl_invoice_mst.product_quantity )+(COALESCE(sum(tax),0))) -(COALESCE(sum(discount),0))) as invtot FROM tbl_invoice_mst LEFT JOIN tbl_customers_mst ON tbl_invoice_mst.customerid = tbl_customers_mst.customerid " +
                            "  where invoice_status <> 'R' and  strftime('%Y/%m/%d', invoice_date)  >=  ('" + sqlText(xdatafrom) + "') and strftime('%Y/%m/%d', invoice_date)<= ('" + sqlText(xdatato) + "') "+typeFilter+" group by invoice_no order by invoice_date");
                    // Clearing and refilling the shared list keeps the adapter pointing at current
                    // data; setting the adapter again redraws the list.
                    rows.clear();
                    for (int i = 0; i < invoiceNos.length; i++) {
                        Qinvoice1ListData rowItem = new Qinvoice1ListData(invoiceNos[i], names[i], amounts[i], times[i], totals[i]);
                        rows.add(rowItem);
                    }
                    listView.setAdapter(adapter);
                    progressDialog.dismiss();
                    return;
                }
                // With no box checked the list is left as it was and typeFilter returns to its
                // all-types default, so the print path still uses every type.
                Toast.makeText(getApplicationContext(),"يجب تحديد نوع الفاتورة ", Toast.LENGTH_SHORT).show();
                typeFilter=" and invoice_type in('0','1','4','5') ";
                progressDialog.dismiss();


            }
        });


    }
    /**
     * Doubles single quotes so a date string stays inside its quoted SQL literal; null is returned
     * as null, which string concatenation writes into the SQL as the text null.
     */
    private static String sqlText(String value) {
        return value == null ? null : value.replace("'", "''");
    }
    /**
     * Runs the query, sizes all five arrays to the cursor's row count, then copies columns 0 to 3
     * into invoiceNos, names, amounts and times row by row. Only the per-invoice type also fills
     * totals from column 4 and reformats the time. Only SQLException is caught here.
     */
    public void returnvalue(String X1) {
        Cursor cursor = null;
        try {
            cursor = X.returndata1(getApplicationContext(), X1);
            // Set before the row count is checked, so an empty result leaves a zero-length array
            // and the caller's loop runs no times, while names and the other arrays keep their
            // previous values.
            invoiceNos=new String[]{};
            if (cursor.getCount() > 0) {
                try {
                    invoiceNos=new String[cursor.getCount()];
                    names=new String[cursor.getCount()];
                    amounts=new String[cursor.getCount()];
                    times=new String[cursor.getCount()];
                    totals=new String[cursor.getCount()];


                } catch (Exception T) {

                }
                if(cursor.moveToFirst()) {
                    int i = 0;
                    do {
                        try {
                            invoiceNos[i] = cursor.getString(0);
                            names[i] = cursor.getString(1);
                            amounts[i] = cursor.getString(2);
                            // Set to empty text first so rows of types "1" and "2" show a blank
                            // total rather than null.
                            totals[i]="";
                            // For types "1" and "2" column 3 is a quantity, not a time, and is
                            // stored as is.
                            times[i] = cursor.getString(3);

                            if(xqtype.equals("0")){
                                        // Time.valueOf needs "HH:mm:ss" text, and df turns it into
                                        // 12-hour form with a marker, e.g. "14:05:09" becomes
                                        // "02:05:09 PM". If parsing throws, the raw time text is
                                        // kept and the row still takes its own slot.
                                        times[i]=df.format(Time.valueOf(cursor.getString(3)));
                                        // Concatenating the double gives Double's text form, e.g.
                                        // 26.5 stays "26.5" and 30 becomes "30.0".
                                        totals[i]=""+ cursor.getDouble(4);

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Incremented outside the try, so a row that throws still uses up its
                        // index and later rows stay aligned with their cursor positions.
                        i++;
                    } while (cursor.moveToNext());



                }
            }
            // Cursor is closed before the database so its data is released first.
            cursor.close();
            X.closedb();
        } catch (SQLException e) {
        }
    }
}
