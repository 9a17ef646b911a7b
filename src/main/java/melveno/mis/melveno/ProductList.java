/*
 * Lists every row of tbl_products_trn in a searchable, checkable list and launches reports,
 * barcode label printing, a spreadsheet export and bulk edits from it. onCreate loads the rows
 * through returnvalue into four parallel arrays, wraps each row in a ProductListData kept in
 * productItems, and hands that list to ProductListAdapter, which filters it and tracks the check
 * boxes. The selection-aware actions first turn the checked rows into a quoted id list in the
 * shared selectedIds field. They then build a SQL where clause from that selection or, failing
 * that, from the search text, and pass it to another screen or to pdftools.createPDF. PDF reports
 * are built on a worker thread behind a progress dialog and opened in an external viewer, while a
 * one-second timer copies a pending value from MPOSStatic.a into the search field until onDestroy
 * cancels it.
 */
package melveno.mis.melveno;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements PopupMenu.OnMenuItemClickListener so the group button's popup sends its choices to
 * onMenuItemClick in this same activity.
 */
public class ProductList extends Activity implements PopupMenu.OnMenuItemClickListener {
    /**
     * Parallel arrays filled by returnvalue: index i of each one holds the id, display name, price
     * and quantity of the same query row, and all four take the cursor's row count as their
     * length.
     */
    public String[] productIds;
    public String[] productNames;
    public Double[] productPrices;
    public Double[] productQuantities;
    /**
     * Read only through getDbHelper, which the spreadsheet export uses to reach the database name.
     */
    public DatabaseHelper dbHelper;
    public EditText searchField;
    public ProductListAdapter adapter;
    public ListView listView;
    /**
     * Drives the polling task scheduled at the end of onCreate; onDestroy cancels it so the task
     * stops with the activity.
     */
    public Timer timer = new Timer();
    /**
     * Shared by every handler, and holds two forms: first a run of quoted ids each followed by a
     * comma, e.g. 'A1','B2', and then, once wrapped, a full where products_id in (...) clause.
     * Each handler resets it to empty before rebuilding, so a clause left by an earlier action is
     * never scanned as if it were a raw id list.
     */
    public String selectedIds = "";
    /**
     * Helper whose returndata1 returns the cursor read by returnvalue and whose closedb is called
     * once that cursor is drained.
     */
    public mpostools mposTools = new mpostools();

    /**
     * The same list object the adapter displays; the handlers read each item's check box state
     * back from it by position.
     */
    public ArrayList<ProductListData> productItems = new ArrayList<>();
    public final pdftools pdfTools = new pdftools();

    /**
     * Static accessor for an instance's dbHelper, used by the spreadsheet export to pass the
     * database name along.
     */
    public static DatabaseHelper getDbHelper(ProductList productList) {
        return productList.dbHelper;
    }

    /**
     * Shows r in a plain dialog whose OK button has no listener and so only closes it; used when a
     * report is refused.
     */
    public void showMessage(String r)
    {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(ProductList.this);
        builder1.setMessage(r);
        builder1.setNeutralButton("OK", null);
        AlertDialog alert11 = builder1.create();
        alert11.show();

    }

    /**
     * Instead of popping the back stack, starts ProdectMain with CLEAR_TOP so activities above an
     * existing instance are removed, then finishes this one. MPOSStatic.E0 is set back to 0, the
     * value onCreate later passes to listView.setSelection.
     */
    @Override
    public void onBackPressed() {
        Intent mainIntent = new Intent(getApplicationContext(),ProdectMain.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mainIntent);
        finish();
        MPOSStatic.E0=0;

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The wrapped context and the inflater built from it are not kept; LocaleHelper.setLocale
        // runs before setContentView, so whatever locale it applies is already in place when the
        // layout is inflated.
        final Context localizedContext = LocalizedContextWrapper.wrap(this, MPOSStatic.y0);
        LayoutInflater.from(localizedContext);
        LocaleHelper.setLocale(this, MPOSStatic.y0);
        setContentView(R.layout.productlistview_main);
        Button Button1=findViewById(R.id.butprint);
        CheckBox ch1=findViewById(R.id.Productidbox);

        MPOSStatic.r="";
        // Checking the header box marks every row through the adapter and unchecking clears every
        // row; the two conditions are exclusive, so exactly one call runs per change.
        ch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    adapter.selectedAll();
                }
                if(!isChecked) {
                    adapter.disselectedAll();

                }
            }
        });


        // Column 1 joins name and unit with a space, e.g. Rice and kg give 'Rice kg'; a null unit
        // becomes an empty string through COALESCE, and one specific unit value is dropped
        // entirely, leaving the name plus a trailing space. returnvalue reads the columns by
        // position, so their order here must match indices 0 to 3 there.
        String rr="SELECT " +
                "products_id," +
                "product_name ||' '||  " +
                "(case when productunit='خدمة' then '' else COALESCE(productunit,'') end)," +
                "product_price," +
                "product_quantity " +
                "FROM tbl_products_trn order by product_name";
        // Must run before the loop below, which reads the arrays it fills; if the query raises
        // SQLException the arrays keep their earlier value, which at this point is still null.
        returnvalue(rr);
        // Build the list data from the query result
        listView = findViewById(R.id.listview);
        // Every product starts unchecked, the last argument being false; the header check box or
        // the adapter change that later.
        for (int i = 0; i < productIds.length; i++) {
            ProductListData product2 = new ProductListData(productIds[i], productNames[i], productPrices[i], productQuantities[i],false);
            productItems.add(product2);
        }
        // The adapter gets the productItems list itself, so check state it records is what the
        // action handlers later read from productItems.
        adapter = new ProductListAdapter(this, productItems);
        listView.setAdapter(adapter);

        // Listen for text changes in the search field
        searchField = findViewById(R.id.search);
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is lowercased with the device's default locale before filtering, so the
                // adapter always receives lowercase input.
                String searchText = searchField.getText().toString().toLowerCase(Locale.getDefault());
                adapter.filter(searchText);
            }
        });

        // The popup entries come from R.menu.menu_pro, and picking one calls onMenuItemClick on
        // this activity.
        Button btngp = findViewById(R.id.butgp);
        btngp.setOnClickListener(v -> {
            PopupMenu popup = new PopupMenu(ProductList.this, v);
            popup.setOnMenuItemClickListener(ProductList.this);
            popup.inflate(R.menu.menu_pro);
            popup.show();

        });
        Button btbamaker = findViewById(R.id.butbamaker);
        // Opens printbarm with a where clause in the extra barq: checked rows take priority over
        // the search text, and with neither the extra is an empty string.
        btbamaker.setOnClickListener(v -> {
            selectedIds="";
            // Reads check state from productItems by position for the first adapter.getCount()
            // entries and appends each checked id as 'id' followed by a comma.
            for (int i = 0; i < adapter.getCount(); i++) {
                String id = productItems.get(i).getProductID().toString();
                if (productItems.get(i).getproductidbox()) {
                    selectedIds=selectedIds + "'" + id + "',";
                }
            }
            String ProNAMEID="";
            if(searchField.getText().length()>0) {
                // Name search is the default; single quotes in the text are doubled so the literal
                // survives inside the SQL string, e.g. O'Neil becomes O''Neil.
                ProNAMEID = "where product_name like '%" + searchField.getText().toString().replace("'", "''") + "%'";

                        // A leading digit means the search is by product id
                        try {
                            // Integer.valueOf on the first character throws for a letter or a lone
                            // sign and lands in the empty catch, keeping the name search. Any
                            // decimal digit parses to a value from 0 to 9, which is always at
                            // least 0, so for example 12ab switches the clause to a products_id
                            // search.
                            if (Integer.valueOf(searchField.getText().toString().substring(0,1)) >= 0) {
                                ProNAMEID = "where products_id like '%" + searchField.getText().toString().replace("'", "''") + "%'";
                            }
                        } catch(Exception e){
                        }
            }


            // One entry such as 'x', is already four characters, so length over 2 means at least
            // one row is checked. substring drops the trailing comma, turning 'A1','B2', into
            // where products_id in ('A1','B2'), and this selection clause replaces any search
            // clause.
            if(selectedIds.length()>2){
                selectedIds="  where products_id in ("+selectedIds.substring(0,selectedIds.length() - 1)+")";
                ProNAMEID=selectedIds;
            }

            Intent myIntent = new Intent(getApplicationContext(), printbarm.class);
            myIntent.putExtra("barq", ProNAMEID);
            startActivity(myIntent);

        });

        // Captures the checked ids on the UI thread before the report dialog opens; the report
        // threads and openr later wrap this same field into a clause.
        Button1.setOnClickListener(v -> {

            selectedIds="";
            for (int i = 0; i < adapter.getCount(); i++) {
                String id = productItems.get(i).getProductID().toString();
                if (productItems.get(i).getproductidbox()) {
                    selectedIds=selectedIds + "'" + id + "',";
                }
            }
            AlertDialog.Builder pwdialog = new AlertDialog.Builder(ProductList.this);
            // The position of each label is the pos value handled by the switch below, so
            // inserting or reordering a label changes which report each entry starts.
            String[] str = {"جرد","تقرير بالمنتجات مع سعر البيع","تقرير بالمنتجات مع سعر الشراء","تقرير بالمنتجات مع تاريخ الانتهاء","تقرير بالمنتجات النافذه","تقرير بالمنتجات النافذه-سعر شراء","تقرير بالمنتجات المنتهيه الصلاحيه","تصدير المنتجات لملف اكسل","تقرير اخر10 اسعار شراء منتح","تقرير بالمنتجات المجمدة","تقرير بالمنتجات المتوفرة"};
            pwdialog.setTitle("تقرير");
            pwdialog.setItems(str, (dialog, pos) -> {
                switch (pos) {
                    // Stock report g1 using the selection or search clause; same build-and-open
                    // sequence as openr, but with no suffix appended.
                    case 0:
                        try {
                            // The progress dialog is created on the UI thread and dismissed at the
                            // end of run, outside the inner try, so it closes whether or not the
                            // report build or the viewer launch fails.
                            final ProgressDialog progressDialog = ProgressDialog.show(ProductList.this,"تقرير","جاري عرض التقرير ...يرجي الانتظار...",true);
                            final Thread t3 = new Thread() { public void run()   {
                                try {
                                    String rr="";
                                    if(searchField.getText().length()>0) {
                                        rr = "where product_name like '%" + searchField.getText().toString().replace("'", "''") + "%' ";

                                        try {
                                            if (Integer.valueOf(searchField.getText().toString().substring(0,1)) >= 0) {
                                                rr = "where products_id like '%" + searchField.getText().toString().replace("'", "''") + "%' ";
                                            }
                                        } catch(Exception e){

                                        }
                                    }
                                    if(selectedIds.length()>2){
                                        selectedIds="  where products_id in ("+selectedIds.substring(0,selectedIds.length() - 1)+")";
                                        rr=selectedIds;
                                    }

                                    // createPDF runs on this worker thread so building the report
                                    // does not block the UI; the File it returns is the document
                                    // handed to the viewer.
                                    File f0 = pdfTools.createPDF(getApplicationContext(), "", "","g1",rr);
                                    Intent target = new Intent(Intent.ACTION_VIEW);
                                    target.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    target.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    Uri path;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        path = FileProvider.getUriForFile(getApplicationContext(), "melveno.mis.melveno.fileProvider", f0);
                                        target.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                        target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    } else {
                                        path = Uri.fromFile(f0);
                                    }

                                    // Setting the MIME type together with the data lets the system
                                    // pick an app that can display PDF documents.
                                    target.setDataAndType(path, "application/pdf");
                                    startActivity(target);
                                } catch (Exception e) {
                                }
                                progressDialog.dismiss();
                               }};
                            t3.start();

                        } catch (
                                Exception e) {
                        }

                        break;
                    case 1:
                        // Opens the price-list submenu in showr; each entry there chooses its own
                        // report code and suffix for openr.
                        showr("p0");
                        break;


                    case 2:
                        // When MPOSStatic.j1 is true and the character at index 23 of MPOSStatic.p
                        // is 1, this report is refused with the txt23 message and break leaves the
                        // switch before any work starts. p must then have at least 24 characters,
                        // or substring throws.
                        if(MPOSStatic.j1 && MPOSStatic.p.substring(23,24).equals("1")){
                            showMessage(getResources().getString(R.string.txt23));
                            break;
                        }

                        try {
                            final ProgressDialog progressDialog = ProgressDialog.show(ProductList.this,"تقرير","جاري عرض التقرير ...يرجي الانتظار...",true);
                            final Thread t3 = new Thread() { public void run()   {
                                try {
                                    String rr="";
                                    if(searchField.getText().length()>0) {
                                        rr = "where product_name like '%" + searchField.getText().toString().replace("'", "''") + "%' ";

                                        try {
                                            if (Integer.valueOf(searchField.getText().toString().substring(0,1)) >= 0) {
                                                rr = "where products_id like '%" + searchField.getText().toString().replace("'", "''") + "%' ";
                                            }
                                        } catch(Exception e){

                                        }
                                    }
                                    if(selectedIds.length()>2){
                                        selectedIds="  where products_id in ("+selectedIds.substring(0,selectedIds.length() - 1)+")";
                                        rr=selectedIds;
                                    }

                                    // Same flow as position 0, honouring selection and search,
                                    // under report code p1.
                                    File f0 = pdfTools.createPDF(getApplicationContext(), "", "","p1",rr);
                                    Intent target = new Intent(Intent.ACTION_VIEW);
                                    target.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    target.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    Uri path;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        path = FileProvider.getUriForFile(getApplicationContext(), "melveno.mis.melveno.fileProvider", f0);
                                        target.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                        target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    } else {
                                        path = Uri.fromFile(f0);
                                    }

                                    target.setDataAndType(path, "application/pdf");
                                    startActivity(target);
                                } catch (Exception e) {
                                }
                                progressDialog.dismiss();
                            }};
                            t3.start();

                        } catch (
                                Exception e) {
                        }
                        break;
                    case 3:
                        try {
                            final ProgressDialog progressDialog = ProgressDialog.show(ProductList.this,"تقرير","جاري عرض التقرير ...يرجي الانتظار...",true);
                            final Thread t3 = new Thread() { public void run()   {
                                try {
                                    String rr="";
                                    if(searchField.getText().length()>0) {
                                        rr = "where product_name like '%" + searchField.getText().toString().replace("'", "''") + "%' ";

                                        try {
                                            if (Integer.valueOf(searchField.getText().toString().substring(0,1)) >= 0) {
                                                rr = "where products_id like '%" + searchField.getText().toString().replace("'", "''") + "%' ";
                                            }
                                        } catch(Exception e){

                                        }
                                    }
                                    if(selectedIds.length()>2){
                                        selectedIds="  where products_id in ("+selectedIds.substring(0,selectedIds.length() - 1)+")";
                                        rr=selectedIds;
                                    }

                                    // Same flow again with report code p2.
                                    File f0 = pdfTools.createPDF(getApplicationContext(), "", "","p2",rr);
                                    Intent target = new Intent(Intent.ACTION_VIEW);
                                    target.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    target.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    Uri path;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        path = FileProvider.getUriForFile(getApplicationContext(), "melveno.mis.melveno.fileProvider", f0);
                                        target.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                        target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    } else {
                                        path = Uri.fromFile(f0);
                                    }

                                    target.setDataAndType(path, "application/pdf");
                                    startActivity(target);
                                } catch (Exception e) {
                                }
                                progressDialog.dismiss();
                            }};
                            t3.start();

                        } catch (
                                Exception e) {
                        }
                        break;
                    case 4:
                        try {
                            final ProgressDialog progressDialog = ProgressDialog.show(ProductList.this,"تقرير","جاري عرض التقرير ...يرجي الانتظار...",true);
                            final Thread t3 = new Thread() { public void run()   {
                                try {
                                    // Fixed clause for quantity at or below zero with status other
                                    // than F; search text and checked rows are ignored here.
                                    File f0 = pdfTools.createPDF(ProductList.this, "", "","p0"," where product_quantity<=0 and status<>'F'");
                                    Intent target = new Intent(Intent.ACTION_VIEW);
                                    target.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    target.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    Uri path;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        path = FileProvider.getUriForFile(getApplicationContext(), "melveno.mis.melveno.fileProvider", f0);
                                        target.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                        target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    } else {
                                        path = Uri.fromFile(f0);
                                    }

                                    target.setDataAndType(path, "application/pdf");
                                    startActivity(target);
                                } catch (Exception e) {
                                }
                                progressDialog.dismiss();
                            }};
                            t3.start();

                        } catch (
                                Exception e) {
                        }
                        break;
                    case 5:
                        try {
                            final ProgressDialog progressDialog = ProgressDialog.show(ProductList.this,"تقرير","جاري عرض التقرير ...يرجي الانتظار...",true);
                            final Thread t3 = new Thread() { public void run()   {
                                try {
                                    // Also a fixed quantity and status clause passed under p0, so
                                    // search text and checked rows do not narrow it.
                                    File f0 = pdfTools.createPDF(ProductList.this, "", "","p0"," where product_quantity<=0 and status<>'F' mis");
                                    Intent target = new Intent(Intent.ACTION_VIEW);
                                    target.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    target.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    Uri path;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        path = FileProvider.getUriForFile(getApplicationContext(), "melveno.mis.melveno.fileProvider", f0);
                                        target.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                        target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    } else {
                                        path = Uri.fromFile(f0);
                                    }

                                    target.setDataAndType(path, "application/pdf");
                                    startActivity(target);
                                } catch (Exception e) {
                                }
                                progressDialog.dismiss();
                            }};
                            t3.start();

                        } catch (
                                Exception e) {
                        }
                        break;
                    case 6:
                        try {
                            final ProgressDialog progressDialog = ProgressDialog.show(ProductList.this,"تقرير","جاري عرض التقرير ...يرجي الانتظار...",true);
                            final Thread t3 = new Thread() { public void run()   {
                                try {
                                    // Compared as text, datetime(expire_date) carries a time part
                                    // and date('now','+0 month') does not, so a row expiring on
                                    // the current day sorts greater and is left out; rows with
                                    // status F are always left out.
                                    File f0 = pdfTools.createPDF(ProductList.this, "", "","p2","where datetime(expire_date)<=date('now','+0 month') and status<>'F'");
                                    Intent target = new Intent(Intent.ACTION_VIEW);
                                    target.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    target.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    Uri path;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        path = FileProvider.getUriForFile(getApplicationContext(), "melveno.mis.melveno.fileProvider", f0);
                                        target.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                        target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    } else {
                                        path = Uri.fromFile(f0);
                                    }

                                    target.setDataAndType(path, "application/pdf");
                                    startActivity(target);
                                } catch (Exception e) {
                                }
                                progressDialog.dismiss();
                            }};
                            t3.start();

                        } catch (
                                Exception e) {
                        }
                        break;
                    case 7: {
                        boolean h2 = MPOSStatic.h2;
                        // The check is disabled: the message is never shown
                        if (1 == 0) {
                            showMessage(getResources().getString(R.string.txt28));
                            break;
                        }
                        MPOSSQLiteToExcel objExportTest = new MPOSSQLiteToExcel();

                            // Shared external storage is the default target; from API 29 the
                            // app-specific external files directory is used instead, both with a
                            // MicroPOS subfolder.
                            String path_test = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MicroPOS/";
                        if (Build.VERSION.SDK_INT>=29){
                            path_test=getApplicationContext().getExternalFilesDir(null) +"/MicroPOS/";
                        }

                        // Writes five columns of every product, with no search or selection
                        // filter, to MPOSProducts.xls in that folder; the toast is shown once this
                        // call returns.
                        objExportTest.SQLiteToExcelx(getApplicationContext(), getDbHelper(ProductList.this).DB_NAME, path_test, "SELECT products_id,  product_name, product_price,price_cost, product_quantity FROM tbl_products_trn", "MPOSProducts.xls");
                            Toast.makeText(getApplicationContext(), "جاري معالجة الملف ...يرجي الانتظار", Toast.LENGTH_LONG).show();

                        break;
                    }

                    case 8: {
                        boolean h2 = MPOSStatic.h2;
                        // The check is disabled: the message is never shown
                        if (1 == 0) {
                            showMessage(getResources().getString(R.string.txt28));
                            break;
                        }
                        try {
                            final ProgressDialog progressDialog = ProgressDialog.show(ProductList.this,"تقرير","جاري عرض التقرير ...يرجي الانتظار...",true);
                            final Thread t3 = new Thread() { public void run()   {
                                try {
                                    String rr="";
                                    if(searchField.getText().length()>0) {
                                        // Unlike the other reports, both search branches build the
                                        // same clause on tbl_purchases_mst.products_id, so even a
                                        // name typed here is matched against product ids; every
                                        // clause ends with a group by on that column.
                                        rr = "where tbl_purchases_mst.products_id like '%" + searchField.getText().toString().replace("'", "''") + "%' group by tbl_purchases_mst.products_id";

                                        try {
                                            if (Integer.valueOf(searchField.getText().toString().substring(0,1)) >= 0) {
                                                rr = "where tbl_purchases_mst.products_id like '%" + searchField.getText().toString().replace("'", "''") + "%' group by tbl_purchases_mst.products_id";
                                            }
                                        } catch(Exception e){

                                        }
                                    }
                                    if(selectedIds.length()>2){
                                        // The selection clause is qualified with the purchases
                                        // table name and also ends with the group by, since it
                                        // replaces rr whole.
                                        selectedIds="  where tbl_purchases_mst.products_id in ("+selectedIds.substring(0,selectedIds.length() - 1)+") group by tbl_purchases_mst.products_id";
                                        rr=selectedIds;
                                    }

                                    File f0 = pdfTools.createPDF(getApplicationContext(), "", "","plastp",rr);
                                    Intent target = new Intent(Intent.ACTION_VIEW);
                                    target.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    target.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    Uri path;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        path = FileProvider.getUriForFile(getApplicationContext(), "melveno.mis.melveno.fileProvider", f0);
                                        target.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                        target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    } else {
                                        path = Uri.fromFile(f0);
                                    }

                                    target.setDataAndType(path, "application/pdf");
                                    startActivity(target);
                                } catch (Exception e) {
                                }
                                progressDialog.dismiss();
                            }};
                            t3.start();

                        } catch (
                                Exception e) {
                        }
                        break;
                    }
                    case 9: {
                        boolean h2 = MPOSStatic.h2;
                        // The check is disabled: the message is never shown
                        if (1 == 0) {
                            showMessage(getResources().getString(R.string.txt28));
                            break;
                        }
                        try {
                            final ProgressDialog progressDialog = ProgressDialog.show(ProductList.this,"تقرير","جاري عرض التقرير ...يرجي الانتظار...",true);
                            final Thread t3 = new Thread() { public void run()   {
                                try {

                                    // Report pfriz receives an empty clause, so neither search
                                    // text nor checked rows narrow it.
                                    File f0 = pdfTools.createPDF(getApplicationContext(), "", "","pfriz","");
                                    Intent target = new Intent(Intent.ACTION_VIEW);
                                    target.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    target.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    Uri path;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        path = FileProvider.getUriForFile(getApplicationContext(), "melveno.mis.melveno.fileProvider", f0);
                                        target.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                        target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    } else {
                                        path = Uri.fromFile(f0);
                                    }

                                    target.setDataAndType(path, "application/pdf");
                                    startActivity(target);
                                } catch (Exception e) {
                                }
                                progressDialog.dismiss();
                            }};
                            t3.start();

                        } catch (
                                Exception e) {
                        }
                        break;
                    }

                    case 10:
                        try {
                            final ProgressDialog progressDialog = ProgressDialog.show(ProductList.this,"تقرير","جاري عرض التقرير ...يرجي الانتظار...",true);
                            final Thread t3 = new Thread() { public void run()   {
                                try {
                                    // Fixed clause for quantity above zero with status other than
                                    // F under pav, the opposite quantity test to position 4.
                                    File f0 = pdfTools.createPDF(ProductList.this, "", "","pav"," where product_quantity>0 and status<>'F'");
                                    Intent target = new Intent(Intent.ACTION_VIEW);
                                    target.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    target.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    Uri path;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        path = FileProvider.getUriForFile(getApplicationContext(), "melveno.mis.melveno.fileProvider", f0);
                                        target.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                        target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    } else {
                                        path = Uri.fromFile(f0);
                                    }

                                    target.setDataAndType(path, "application/pdf");
                                    startActivity(target);
                                } catch (Exception e) {
                                }
                                progressDialog.dismiss();
                            }};
                            t3.start();

                        } catch (
                                Exception e) {
                        }
                        break;

                }


            });
            pwdialog.create().show();
        });
        // Built here but shown only at the end of onCreate when MPOSStatic.U is true; Snackbar
        // hides its action button when the listener is null, so mOnClickListener is passed to keep
        // the Hide action visible.
        Snackbar snack = Snackbar.make(this.findViewById(android.R.id.content), "اضغط على المنتج لمزيد من الخيارات", Snackbar.LENGTH_LONG).setAction("اخفاء",mOnClickListener);
        // Cleared so a value left from an earlier screen is not copied into the search field by
        // the polling task on its first run.
        MPOSStatic.a="";
        ImageButton barcodeButton = findViewById(R.id.butbarcode);
        // Puts a scanned barcode into the search field
        TimerTask task3 = new TimerTask() {
            @Override
            public void run() {

                try {
                    // The TimerTask runs on the Timer's own thread, so the text is set through
                    // searchField.post on the UI thread. Setting it fires afterTextChanged, which
                    // filters the list.
                    searchField.post(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                // Values of one character or less are left in MPOSStatic.a
                                // untouched; a longer value is copied once and then cleared, so it
                                // is not applied again on the next tick.
                                if (MPOSStatic.a.length() > 1) {
                                    searchField.setText(MPOSStatic.a);
                                    MPOSStatic.a="";
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    });

                } catch (Exception ignored) {
                }
            }
        };
        // First run after 1000 ms, then once every 1000 ms until onDestroy cancels the timer.
        timer.scheduleAtFixedRate( task3, 1000, 1000 );
        barcodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    // Clears MPOSStatic.a before starting CaptureActivity, so only a value written
                    // after this launch reaches the search field, and sets MPOSStatic.d to S.
                    MPOSStatic.a="";
                    MPOSStatic.d="S";
                    Intent intent = new Intent(ProductList.this, CaptureActivity.class);
                    startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Changing action button color
        ((Snackbar) snack).setActionTextColor(Color.RED);
        // Changing message text color
        View sbView = snack.getView();
        TextView textview = sbView.findViewById(R.id.snackbar_text);
        textview.setTextColor(Color.BLACK);

        // Changing pane background color
        snack.setDuration(6000);
        sbView.setBackgroundColor(Color.YELLOW);


        if(MPOSStatic.U){
        snack.show();}
        try {
            // Scrolls to the position held in MPOSStatic.E0; any exception here, for example from
            // the list, is ignored.
            listView.setSelection(MPOSStatic.E0);
        }catch (Exception e){}
    }
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Nothing to do; the action only dismisses the snackbar
        }
    };
    /**
     * Both items need at least one checked product. The ids are wrapped in a where products_id in
     * (...) clause and sent under the extra key cgp, to changegp or to changecolor, and with
     * nothing checked a toast asks for a selection instead. Returning true marks the click as
     * consumed; any other item returns false.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()){

            case R.id.mchangegp:
                selectedIds="";
                for (int i = 0; i < adapter.getCount(); i++) {
                    // Same scan as the other handlers: positions up to adapter.getCount() are read
                    // from productItems, and each checked id is added quoted with a trailing
                    // comma.
                    final String id = productItems.get(i).getProductID().toString();
                    if (productItems.get(i).getproductidbox()) {
                        selectedIds=selectedIds + "'" + id + "',";
                    }
                }
                if(selectedIds.length()>2){
                    selectedIds="  where products_id in ("+selectedIds.substring(0,selectedIds.length() - 1)+")";
                    Intent myIntent = new Intent(getApplicationContext(), changegp.class);
                    myIntent.putExtra("cgp", selectedIds);
                    startActivity(myIntent);}

                else {
                    Toast toast = Toast.makeText(getApplicationContext(), "حدد اصناف أولا ", Toast.LENGTH_SHORT);
                    toast.show(); }
                return true;
            case R.id.mchangec:
                selectedIds="";
                for (int i = 0; i < adapter.getCount(); i++) {
                    final String id = productItems.get(i).getProductID().toString();
                    if (productItems.get(i).getproductidbox()) {
                        selectedIds=selectedIds + "'" + id + "',";
                    }
                }
                if(selectedIds.length()>2){
                    selectedIds="  where products_id in ("+selectedIds.substring(0,selectedIds.length() - 1)+")";
                    Intent myIntent = new Intent(getApplicationContext(), changecolor.class);
                    myIntent.putExtra("cgp", selectedIds);
                    startActivity(myIntent);}

                else {
                    Toast toast = Toast.makeText(getApplicationContext(), "حدد اصناف أولا ", Toast.LENGTH_SHORT);
                    toast.show(); }
                return true;

            default:
                return false;
        }
    }
    /**
     * Builds a report the way the main dialog's positions 0 to 3 do, then appends queryExtra to
     * the clause and passes report code p to createPDF. Example: with nothing typed or checked and
     * queryExtra " price1" the clause is just " price1", and with product 7 checked it is "  where
     * products_id in ('7') price1". selectedIds must still hold the raw id list built by the
     * report button's click when this runs.
     */
    public void openr(String queryExtra,String p){
        try {
            final ProgressDialog progressDialog = ProgressDialog.show(ProductList.this,"تقرير","جاري عرض التقرير ...يرجي الانتظار...",true);
            final Thread t3 = new Thread() { public void run()   {
                try {
                    String rr="";
                    if(searchField.getText().length()>0) {
                        rr = "where product_name like '%" + searchField.getText().toString().replace("'", "''") + "%' ";

                        try {
                            if (Integer.valueOf(searchField.getText().toString().substring(0,1)) >= 0) {
                                rr = "where products_id like '%" + searchField.getText().toString().replace("'", "''") + "%' ";
                            }
                        } catch(Exception e){

                        }
                    }
                    if(selectedIds.length()>2){
                        selectedIds="  where products_id in ("+selectedIds.substring(0,selectedIds.length() - 1)+")";
                        rr=selectedIds;
                    }

                    // queryExtra always goes after the where clause, or alone when there is none,
                    // so it must begin with a space to stay separate.
                    String rs=rr+queryExtra;
                    File f0 = pdfTools.createPDF(getApplicationContext(), "", "",p,rs);
                    Intent target = new Intent(Intent.ACTION_VIEW);
                    target.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    target.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Uri path;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        path = FileProvider.getUriForFile(getApplicationContext(), "melveno.mis.melveno.fileProvider", f0);
                        target.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        path = Uri.fromFile(f0);
                    }

                    target.setDataAndType(path, "application/pdf");
                    startActivity(target);
                } catch (Exception e) {
                }
                progressDialog.dismiss();
            }};
            t3.start();

        } catch (
                Exception e) {
        }
    }
    /**
     * Runs rs through mpostools.returndata1 and copies columns 0 to 3 into the four arrays, each
     * sized to the cursor's row count; an empty result leaves four zero-length arrays.
     */
    public void returnvalue(String rs){
        try {
            Cursor cur=mposTools.returndata1(getApplicationContext(), rs);
            productIds = new String[cur.getCount()];
            productNames = new String[cur.getCount()];
            productPrices = new Double[cur.getCount()];
            productQuantities = new Double[cur.getCount()];

            // getCount above zero and a successful moveToFirst are both required before reading,
            // so an empty cursor skips the loop.
            if  (cur.getCount()>0 && cur.moveToFirst()) {
             int i = 0;
             do
            {   try {
                productIds[i] = cur.getString(0);
                productNames[i] = cur.getString(1);
                productPrices[i] = cur.getDouble(2);
                productQuantities[i] = cur.getDouble(3);
                i++;
            }
            catch (Exception e) { e.printStackTrace();}
            } while (cur.moveToNext());
            }
            // The cursor and database are closed only on the success path; a SQLException skips
            // both lines and leaves the arrays as they were.
            cur.close();
            mposTools.closedb();
        }
        catch (SQLException sqlEx)
        {
            // Leave the arrays as they are
        }
    }

    /**
     * Offers nine price-list variants, each mapped to a suffix and report code for openr:
     * positions 0 to 2 use p0 with price1 to price3, 3 to 5 use p15 with the same suffixes, 6 is
     * p31 and 8 is ptx1 with price1.
     */
    public void showr(String p2){
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("تقارير بالمنتجات معا سعر البيع");
        String[] icType = {"عرض سعر بيع 1","عرض سعر بيع 2","عرض سعر بيع 3","عرض سعر بيع 1 بدون كميه","عرض سعر بيع 2 بدون كميه","عرض سعر بيع 3 بدون كميه","عرض سعر بيع 1 ,2, 3","عرض سعر الشراء + سعر بيع 1 ,2, 3","عرض سعر بيع شامل الضريبة"};

        builder.setItems(icType, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int itemIndex) {
                switch(itemIndex){
                    case 0:
                        openr(" price1","p0");
                        break;
                    case 1:
                        openr(" price2","p0");
                        break;
                    case 2:
                        openr(" price3","p0");
                        break;
                    case 3:
                        // Same three suffixes as positions 0 to 2, but under report code p15.
                        openr(" price1","p15");
                        break;
                    case 4:
                        openr(" price2","p15");
                        break;
                    case 5:
                        openr(" price3","p15");
                        break;
                    case 6:
                        // A single-space suffix leaves the clause effectively unchanged for p31.
                        openr(" ","p31");
                        break;
                    case 7:
                        // Position 7 (p35) sits behind the same MPOSStatic.j1 and index-23 check
                        // as the main dialog's position 2, with the same 24-character requirement
                        // on MPOSStatic.p.
                        if (MPOSStatic.j1 && MPOSStatic.p.substring(23, 24).equals("1")) {
                            showMessage(getResources().getString(R.string.txt23));
                            break;
                        }
                        openr(" ","p35");
                        break;
                    case 8:
                        openr(" price1","ptx1");
                        break;
                }
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the polling task so it no longer posts to this activity's search field;
        // a cancelled Timer cannot be reused, and each new instance of the activity creates its
        // own.
        timer.cancel();
        super.onDestroy();
    }
}
