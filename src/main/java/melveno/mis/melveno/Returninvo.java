/*
 * Runs the sales-return screen. onCreate binds the layout, fills the product and customer search
 * lists, and wires the buttons and radio buttons. It can also preload an invoice passed in the
 * "sinvno" extra when "stype" is "RSAL". The check button and the preload compute the invoice
 * total, paid amount and customer balance into text views, and the return button hands those views
 * to ReturnButtonListener. The public fields (dbTool, invoiceno, customerId, customerBalanceText,
 * insertQuery, date parts, layouts) are shared with ConfirmReturnListener, which also calls the
 * stock, safe and debit helpers defined here and uses customerId as set by the last check or
 * preload.
 */
package melveno.mis.melveno;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;
import java.math.BigDecimal;
import java.util.Calendar;

public class Returninvo extends AppCompatActivity {

    public TextView txtcountview;
    public LinearLayout selectLayout;
    public int year;
    public int month;
    public int day;
    public LinearLayout invoiceSelectLayout;
    public LinearLayout customerLayout;
    public LinearLayout customerBalanceLayout;
    public int selectedCustomerIndex;
    /**
     * Its text is the return date in year-MM-dd form, which ConfirmReturnListener copies into each
     * return row.
     */
    public Button butinvdate;
    public EditText butinvnote;
    public String[] productIds, productNames;
    public String[] customerIds, customerNames;
    /**
     * Quantity still returnable for the picked product, kept as text; written by the product
     * picker and by returnvalue.
     */
    public String availableQuantity;
    public EditText quantityview;
    public final pdftools pdfTool = new pdftools();
    public mpostools dbTool = new mpostools();
    /**
     * Return number for the current return; 0 means none allotted yet, and ConfirmReturnListener
     * sets it and clears it again.
     */
    public double invoiceno = 0;
    /**
     * Index into the parallel productIds/productNames arrays; -1 until a product is picked from
     * the search list.
     */
    public int selectedProductIndex = -1;
    /**
     * Balance message appended to the result dialog; ConfirmReturnListener builds it.
     */
    public String customerBalanceText = "";
    /**
     * Customer of the last checked or preloaded invoice, as text from the query; it is
     * concatenated unquoted into every customer query.
     */
    public String customerId = "";

    /**
     * Default INSERT ... SELECT prefix that copies invoice lines into the return table with status
     * 'R'. Its date is fixed when the activity object is created. ConfirmReturnListener replaces
     * the whole string with its own statement before running it.
     */
    public String insertQuery = "INSERT INTO tbl_returninvoice_mst (  "
            + " invoice_no,customerid, "
            + "products_id, "
            + "product_price, "
            + "product_quantity,"
            + "invoice_date, "
            + " invoice_time, "
            + " invoice_type, "
            + "paid_amount, "
            + " remaining_amount, "
            + "invoice_status, "
            + "price_cost, "
            + "discount,"
            + "tax,"
            + "pnote,"
            + "invoiceold_no "
            + " )  "
            + " select  "
            + " invoice_no, "
            + " customerid, "
            + " products_id, "
            + " product_price, "
            + "  product_quantity, '" + SysCalender.curdate() + "' , "
            + " time(CURRENT_TIME, 'localtime') , "
            + " invoice_type,"
            + "paid_amount,remaining_amount,'R',price_cost, "
            + "discount,tax,pnote,invoice_no"
            + " from tbl_invoice_mst ";

    /**
     * Receives the picker's choice. Month is zero-based as in Calendar, hence the +1 before
     * display: month 0 and day 5 show as -01-05.
     */
    public DatePickerDialog.OnDateSetListener dateSetListener =
        new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view,
                                  int selectedYear,
                                  int selectedMonth,
                                  int selectedDay) {
                year = selectedYear;
                month = selectedMonth;
                day = selectedDay;

                // set selected date into textview
                butinvdate.setText(new StringBuilder().append(year).append("-")
                                .append(formatTwoDigits(month + 1)).append("-")
                                .append(formatTwoDigits(day)).append(""));
            }
        };

    /**************** product search part ***********************/

    public void finddata(String from)  {
        // this part to fill adapter with products name to search
        try {
            // The query must return the id in column 0 and the display text in column 1. Both
            // arrays are sized to the row count, so index i of one matches index i of the other.
            Cursor cu = dbTool.returndata1(getApplicationContext(), from);
            productIds = new String[cu.getCount()];
            productNames = new String[cu.getCount()];
            if (cu.getCount() > 0) {
                if (cu.moveToFirst()) {
                    int counter = 0;

                    do {
                        try {
                            // put first value to array and second value
                            productIds[counter] = cu.getString(0);
                            productNames[counter] = cu.getString(1);
                            counter++;
                        } catch (Exception ff) {
                            ff.printStackTrace();
                        }
                    } while (cu.moveToNext());
                }
            }
            cu.close();
            // must call this to close sqlite
            dbTool.closedb() ;
        } catch (SQLException es) {
        }
    }

    // here put customer name to search from it
    public void finddatacus(String from)  {
        try {
            // Same pattern for customers: the id goes into customerIds and the name into
            // customerNames; only the first two selected columns are read.
            Cursor cu = dbTool.returndata1(getApplicationContext(), from);
            customerIds = new String[cu.getCount()];
            customerNames = new String[cu.getCount()];
            if (cu.getCount() > 0) {
                if (cu.moveToFirst()) {
                    int counterj = 0;

                    do {
                        try {
                            customerIds[counterj] = cu.getString(0);
                            customerNames[counterj] = cu.getString(1);
                            counterj++;
                        } catch (Exception ff) {
                            ff.printStackTrace();
                        }
                    } while (cu.moveToNext());
                }
            }
            cu.close();
            // must call this to close sqlite
            dbTool.closedb() ;
        } catch (SQLException es) {
        }
    }

    // when press on back button will return to main
    @Override
    public void onBackPressed() {
        // Returns to MPOSMainActivity with CLEAR_TOP, so activities above an existing main
        // instance are closed, then finishes this one instead of the default back behaviour.
        try {
            Intent intet;
            intet = new Intent(getApplicationContext(),  MPOSMainActivity.class);
            intet.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intet.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intet);
            Returninvo.this.finish() ;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // changing language for this activity directly
        LocaleHelper.setLocale(this, MPOSStatic.appLanguage);
        setContentView(R.layout.activity_returninvo);
        final EditText edno = findViewById(R.id.txtinvno);
        quantityview = findViewById(R.id.txtcount);
        txtcountview = findViewById(R.id.txtcountv);
        Button butshow = findViewById(R.id.butshow);
        Button butinvck = findViewById(R.id.butinvck);

        selectLayout = findViewById(R.id.layoutselect);
        invoiceSelectLayout = findViewById(R.id.layoutselectinv);

        customerLayout = findViewById(R.id.layoutcusb);
        butinvdate = findViewById(R.id.butinvdate);
        butinvnote = findViewById(R.id.butinvnote);
        customerBalanceLayout = findViewById(R.id.cuslaycusbln);

        // when press on date button will show a date picker to select a date
        butinvdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Id 1 is routed to onCreateDialog, which builds the date picker.
                showDialog(1);
            }
        });
        /**************** dates part ***********************/
        // current date
        final Calendar c = Calendar.getInstance();
        // Today's date is the default return date shown on butinvdate.
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        // set current date into textview
        butinvdate.setText(new StringBuilder().append(year).append("-")
                        .append(formatTwoDigits(month + 1)).append("-")
                        .append(formatTwoDigits(day)).append(""));

        // Two balance-option pairs (rbc1/rbc2 and rbc1bln/rbc2bln) and the save/no-save pair; the
        // change listeners registered below keep them in step.
        final RadioButton rbc2 = findViewById(R.id.rb2c);
        final RadioButton rbc1 = findViewById(R.id.rb1c);
        final RadioButton rbc1bln = findViewById(R.id.rb1cbln);
        final RadioButton rbc2bln = findViewById(R.id.rb2cbln);

        final TextView totalCbView = findViewById(R.id.txttotalcb);
        final TextView totalInvView = findViewById(R.id.txttotalinv);
        final TextView totalInvPaidView = findViewById(R.id.txttotalinvpiad);
        final TextView cusBalanceView = findViewById(R.id.txtcusbln);
        final TextView cusNameView = findViewById(R.id.txtcusname);

        final RadioButton invoiceMode = findViewById(R.id.rb2);
        final RadioButton customerMode = findViewById(R.id.rb1);
        final RadioButton saveBalance = findViewById(R.id.rb2s);
        final RadioButton noSaveBalance = findViewById(R.id.rb1s);

        // The display text is the product name plus its unit, with the unit left out for one
        // particular unit value; the item click matches this exact text back to an id.
        finddata("SELECT products_id,product_name ||' '||  (case when productunit='خدمة' then '' else COALESCE(productunit,'') end) FROM tbl_products_trn order by product_name");

        // Wraps productNames as filled by finddata, so finddata has to run before the adapter is
        // built.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_dropdown_item_1line, productNames );

        final AutoCompleteTextView searchPView = findViewById(R.id.txtsearch);
        quantityview.setText("0");
        final Button butretinv = findViewById(R.id.butretinv);
        invoiceno = 0;
        // intent to catch values from other activity
        final Intent intent21 = getIntent();
        // Preload path: with stype "RSAL", the number in sinvno is validated and its figures shown
        // as the check button would. When stype is absent, tt1.equals throws and the empty catch
        // below skips the whole preload.
        try {
            String tt1 = intent21.getStringExtra("stype");
            String sinvno = intent21.getStringExtra("sinvno");
            // break preload leaves the block after a failed check, so the return button stays
            // hidden.
            preload:
            if (tt1.equals("RSAL")) {
                selectLayout.setVisibility(View.GONE);
                invoiceSelectLayout.setVisibility(View.VISIBLE);
                butretinv.setVisibility(View.INVISIBLE);
                totalInvView.setText("0");
                totalInvPaidView.setText("0");
                customerLayout.setVisibility(View.GONE);
                invoiceMode.setChecked(true);
                edno.setText(sinvno);
                if ( invoiceMode.isChecked() ) {
                    if ( edno.getText().length() < 1) {
                        edno.setError("يجب ادخال رقم الفاتورة");
                        Toast.makeText(getApplicationContext(),"يجب ادخال رقم الفاتورة", Toast.LENGTH_SHORT).show();
                        break preload;
                    } else {
                        String text = "Select " + " invoice_no from " + " tbl_invoice_mst where " +
                                "(invoice_status = 'I' or invoice_status = 'U') and " +
                                " invoice_no=" + DatabaseUtils.sqlEscapeString(edno.getText().toString().trim());
                        // Requires status 'I' or 'U'; there is no separate 'R' test as in the
                        // check button, but a returned invoice fails this query anyway.
                        if (!dbTool.isexesst(getApplicationContext(), text)) {
                            edno.setError(" رقم الفاتورة غير صحيح");
                            break preload;
                        }
                    }
                }

                butretinv.setVisibility(View.VISIBLE);

                String invnom = DatabaseUtils.sqlEscapeString(edno.getText().toString().trim());

                // Stored on the activity, because ConfirmReturnListener reads customerId for all
                // balance work.
                customerId = dbTool.returnvalue(getApplicationContext(),
                        "Select " + " customerid " + " from " + " tbl_invoice_mst where invoice_no=" + invnom);

                // Amount still open on the customer's other invoices.
                String totalcashsql = "select  (COALESCE(sum(invoice_amount),0)) from tbl_customers_debit_mst where invoice_no<>"+ invnom+" and customerid="+customerId;
                String totalcash = dbTool.returnvalue(getApplicationContext(), totalcashsql);

                String sql2 = "select " +
                        " (COALESCE(sum(tbl_customers_Balance_mst.debt_amount),0))-(COALESCE(sum(tbl_customers_Balance_mst.credit_amount),0)) " +
                        "   from tbl_customers_Balance_mst where   customerid=" + customerId;
                // Stored debt minus credit, floored at 0 so a credit balance adds nothing to
                // totalAll.
                double customerBalance = Double.valueOf(dbTool.returnnumber(getApplicationContext(), sql2));

                if ( customerBalance < 0)
                    customerBalance = 0 ;
                customerLayout.setVisibility(View.GONE);
                // The change listeners are registered later in onCreate, so these setChecked calls
                // do not set off the cascades the check button gets.
                rbc1.setChecked(true);
                double totalAll;
                try {
                    rbc2.setChecked(true);
                    // totalAll = other open invoices + positive balance, e.g. 120 + 30 = 150; if
                    // parsing fails it is 0 and the customer layout stays hidden.
                    totalAll = Double.parseDouble(totalcash)+customerBalance;
                    customerLayout.setVisibility(View.VISIBLE);
                } catch (Exception ex) {
                    totalAll = 0;
                }

                totalCbView.setText(""+totalAll);

                String queryMaxid = "select (sum(product_price*product_quantity))-COALESCE(sum(discount),0) from tbl_invoice_mst where invoice_no=" + invnom;
                String  count1 = dbTool.returnvalue(getApplicationContext(), queryMaxid);
                /*************** total tax of the invoice *********/
                queryMaxid = "select  COALESCE(sum(tax),0) from tbl_invoice_mst where invoice_no="+invnom;
                String count2 = dbTool.returnvalue(getApplicationContext(), queryMaxid);
                String tempo = "";
                try {
                    double ds = Double.valueOf(count2);
                    if (ds > 0) tempo = "1";
                    else if (ds == 0) tempo = "0";
                    else tempo = "-1";
                } catch (Exception exd) {
                    // An unparsable tax sum is replaced by "0" so the total below can still be
                    // computed.
                    count2 = "0";
                }

                totalInvView.setText(""+(Double.parseDouble(count1) + Double.parseDouble(count2))); // total of sales

                /******************* case invoice type**********************/
                String    queryMaxid7 = "select invoice_type from tbl_invoice_mst where invoice_no=" + invnom;
                String invcus = dbTool.returnvalue(getApplicationContext(), queryMaxid7);

                String q5;
                String count5;
                try
                {
                    /*************** مجموع المبالغ التي تم دفعها بالكاش عند الفاتورة */
                    q5 = "SELECT  COALESCE((credit_amount),'0')   FROM tbl_customers_debit_mst   where    invoice_no=" + invnom;
                    count5 = dbTool.returnvalue(getApplicationContext(), q5);
                    if (count5.length() < 0) count5 = "0";
                } catch (Exception exd) {
                    count5 = "0" ;
                }
                totalInvPaidView.setText(""+ totalInvView.getText().toString());
                // For a type "1" invoice, the paid figure becomes the credit_amount of its debit
                // row instead of the full total.
                if ( invcus.equals("1"))
                    totalInvPaidView.setText(""+Double.parseDouble(count5));

                // balLast = paid - totalAll, e.g. 205 - 150 = 55. When either paid or totalAll is
                // not positive, rbc1 is chosen instead.
                double balLast = Double.parseDouble(totalInvPaidView.getText().toString())- totalAll;
                if ( Double.parseDouble(totalInvPaidView.getText().toString()) <= 0 || totalAll <= 0 ) {
                    rbc1.setChecked(true);
                }
                rbc2bln.setChecked(true);

                cusBalanceView.setText(""+balLast); // difference between  paid and balance

                // A non-positive difference is shown as 0 and rbc1bln is checked.
                if ( balLast <= 0 ) { rbc1bln.setChecked(true); cusBalanceView.setText("0"); }

                noSaveBalance.setChecked(true);
                cusNameView.setText(dbTool.returnvalue(getApplicationContext(),
                        "select customername from tbl_customers_mst where customerid=" + customerId));
            }
        } catch (Exception total) {

        }
        AutoCompleteTextView sch = searchPView;
        sch.setAdapter(adapter);

        //********************customer search**********************************/
        // do same search to get data from tbl_customers_mst

        finddatacus("SELECT customerid,customername,customermobile FROM tbl_customers_mst order by customername");

        ArrayAdapter<String> adapterc = new ArrayAdapter<> ( this, android.R.layout.simple_dropdown_item_1line, customerNames );
        final AutoCompleteTextView schc =  findViewById(R.id.txtsearchcus);
        quantityview.setText("0");
        schc.setAdapter(adapterc);

        // Switching to invoice mode hides the return button and zeroes both totals until an
        // invoice is checked again.
        invoiceMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void  onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectLayout.setVisibility(View.GONE);
                    invoiceSelectLayout.setVisibility(View.VISIBLE);
                    butretinv.setVisibility(View.INVISIBLE);
                    totalInvView.setText("0");
                    totalInvPaidView.setText("0");
                    customerLayout.setVisibility(View.GONE);
                }

            }
        });

        // Choosing save checks rbc1 and rbc1bln and hides the customer balance layout.
        saveBalance.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {

                if ( isChecked ) {
                    rbc1.setChecked(true);
                    rbc1bln.setChecked(true);
                    customerBalanceLayout.setVisibility(View.GONE);
                }
            }
        });

        // Choosing no-save checks rbc2 and shows the customer balance layout.
        noSaveBalance.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if ( isChecked ) {
                    rbc2.setChecked(true);
                    customerBalanceLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // rbc2, rbc2bln and rbc1 feed back into the save pair: rbc2 or rbc2bln select no-save, and
        // rbc1 selects save. The cascades stop because setChecked on a button already in that
        // state does not call its listener again.
        rbc2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    noSaveBalance.setChecked(true);
                }

            }
        });

        rbc1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    saveBalance.setChecked(true);
                }
            }
        });

        rbc2bln.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    noSaveBalance.setChecked(true);
                }
            }
        });


        customerMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void  onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Customer mode shows the return button at once; pressing it opens RetSaleList
                    // instead of returning an invoice.
                    butretinv.setVisibility(View.VISIBLE);
                    invoiceSelectLayout.setVisibility(View.GONE);
                }
            }
      });


        searchPView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged ( CharSequence s,int start,int count,int after){

            }
            @Override
            public void onTextChanged ( CharSequence s,int start,int before,int count){
            }
            @Override
            public void afterTextChanged ( Editable s){
                // More than two characters typed with no suggestion list open is taken as an
                // unknown product, and an error is shown.
                if ( s.length() > 2 && !searchPView.isPopupShowing()) {
                    searchPView.setError("هذا المنتج غير موجود في الفاتورة");
                }
            }
        });

        searchPView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick ( AdapterView < ? > arg0, View arg1,int arg2,long arg3){

                // The picked display text is mapped back to its id by the first equal entry in
                // productNames; duplicate names resolve to the first.
                String nam = (String) arg0.getItemAtPosition(arg2);
                for ( int index = 0; index < productNames.length; index++ ) {
                    if (productNames[index].equals(nam)) {

                        selectedProductIndex = index;
                        break;
                    }
                }
                // sold quantity minus already returned quantity
                String queryMaxid = "SELECT   (COALESCE  (sum(product_quantity),0)) as cx  FROM tbl_invoice_mst where  invoice_no=" + DatabaseUtils.sqlEscapeString(edno.getText().toString().trim()) + " and products_id=" + DatabaseUtils.sqlEscapeString(productIds[selectedProductIndex]);
                String  count1 = dbTool.returnvalue(getApplicationContext(), queryMaxid);
                queryMaxid = "SELECT  (COALESCE  (sum(product_quantity),0)) as cx  FROM tbl_returninvoice_mst where  invoiceold_no=" + DatabaseUtils.sqlEscapeString(edno.getText().toString().trim()) + " and products_id=" + DatabaseUtils.sqlEscapeString(productIds[selectedProductIndex]);
                String  count2 = dbTool.returnvalue(getApplicationContext(), queryMaxid);
                // Available quantity = sold on this invoice minus already returned for the same
                // invoice and product, e.g. 5 - 2 gives "3.0"; if nothing was sold it is "0".
                availableQuantity = Double.parseDouble(count1)-Double.parseDouble(count2)+"";
                if ( Double.parseDouble(count1) <= 0 ) {
                    availableQuantity = "0";
                }
                // The quantity to return resets to 0, and the available figure is shown beside it.
                quantityview.setText("0");
                txtcountview.setText(availableQuantity);
            }
        });
        schc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the product field: more than two characters with no open list
                // counts as an unknown customer.
                if ( s.length() > 2 && !schc.isPopupShowing()) {
                    schc.setError("اسم العميل غير موجود");
                }
            }
        });

        schc.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick ( AdapterView < ? > arg0, View arg1,int arg2,long arg3){

                // Records the chosen customer's index by the first entry with the same name.
                String nam = (String) arg0.getItemAtPosition(arg2);
                for (int index = 0; index < customerNames.length; index++) {
                    if (customerNames[index].equals(nam)) {
                        selectedCustomerIndex = index;
                        break;
                    }
                }
            }
        });

        /*****************************************************************************/
        butshow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is shown without an invoice number.
                if (edno.getText().length() < 1) {
                    return;
                }
                try
                {

                    // The PDF is built on a background thread while an indeterminate progress
                    // dialog is up; dismiss runs from that thread whether or not opening the file
                    // succeeded.
                    final ProgressDialog ringProgressDialog = ProgressDialog.show(Returninvo.this, "تقرير", "جاري عرض الفاتورة ...يرجي الانتظار...", true);
                    new Thread(){
                        @Override
                        public void run() {
                            try {
                                // Filter clause handed to createPDF to select this invoice's
                                // lines.
                                String wherstring  = "  tbl_invoice_mst.invoice_no="+DatabaseUtils.sqlEscapeString(edno.getText().toString().trim());

                                File file =  pdfTool.createPDF(getApplicationContext(), "", "", "no", wherstring  );
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                Uri pdf = null ;
                                if (Build.VERSION.SDK_INT >= 24) {
                                    pdf = FileProvider.getUriForFile(getApplicationContext(), "melveno.mis.melveno.fileProvider", file);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);}
                                else
                                {pdf =  Uri.fromFile(file);
                                }
                                intent.setDataAndType(pdf, "application/pdf");
                                startActivity(intent);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            ringProgressDialog.dismiss(); }
                    }.start();
                } catch (Exception e) {
                }
            }
        });

        /*****************************************************************************/


        butinvck.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same mode and number checks as ReturnButtonListener, with an 'R' test first so
                // an already returned invoice gets its own message.
                if ( ! invoiceMode.isChecked() &&  ! customerMode.isChecked() ) {
                    Toast.makeText(getApplicationContext(), "يجب تحديد طريقة الإرجاع", Toast.LENGTH_SHORT).show();return;
                }

                if ( invoiceMode.isChecked() ) {

                    if ( edno.getText().length() < 1) {
                        edno.setError("يجب ادخال رقم الفاتورة");
                        Toast.makeText(getApplicationContext(),"يجب ادخال رقم الفاتورة", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        String text = "Select " + " invoice_no from " + " tbl_invoice_mst where " +
                                "(invoice_status = 'R' ) and " +
                                " invoice_no=" + DatabaseUtils.sqlEscapeString(edno.getText().toString().trim());
                        if ( dbTool.isexesst(getApplicationContext(), text)) {
                            edno.setError(" سبق الإرجاع");
                            return;
                        }
                        text = "Select " + " invoice_no from " + " tbl_invoice_mst where " +
                                "(invoice_status = 'I' or invoice_status = 'U') and " +
                                " invoice_no=" + DatabaseUtils.sqlEscapeString(edno.getText().toString().trim());
                        if (!dbTool.isexesst(getApplicationContext(), text)) {
                            edno.setError(" رقم الفاتورة غير صحيح");
                            return;
                        }
                    }
                }
                // From here the steps mirror the preload in onCreate. The listeners are now
                // registered, so each setChecked below can cascade through the save/no-save pair.
                butretinv.setVisibility(View.VISIBLE);
                String invnom = DatabaseUtils.sqlEscapeString(edno.getText().toString().trim());
                customerId = dbTool.returnvalue(getApplicationContext(),
                        "Select " + " customerid " + " from " + " tbl_invoice_mst where invoice_no=" + invnom);

                String totalcashsql = "select  (COALESCE(sum(invoice_amount),0)) from tbl_customers_debit_mst where invoice_no<>"+ invnom+" and customerid="+customerId;
                String totalcash = dbTool.returnvalue(getApplicationContext(), totalcashsql);

                String sql2 = "select " +
                        " (COALESCE(sum(tbl_customers_Balance_mst.debt_amount),0))-(COALESCE(sum(tbl_customers_Balance_mst.credit_amount),0)) " +
                        "   from tbl_customers_Balance_mst where   customerid=" + customerId;
                double customerBalance = Double.valueOf(dbTool.returnnumber(getApplicationContext(), sql2));

                if ( customerBalance < 0)
                    customerBalance = 0 ;
                customerLayout.setVisibility(View.GONE);
                rbc1.setChecked(true);
                double totalAll;
                try {
                    rbc2.setChecked(true);
                    totalAll = Double.parseDouble(totalcash)+customerBalance;
                    customerLayout.setVisibility(View.VISIBLE);
                } catch (Exception ex) {
                    totalAll = 0;
                }

                totalCbView.setText(""+totalAll);

                String queryMaxid = "select (sum(product_price*product_quantity))-COALESCE(sum(discount),0) from tbl_invoice_mst where invoice_no=" + invnom;
                String  count1 = dbTool.returnvalue(getApplicationContext(), queryMaxid);
                /*************** total tax of the invoice *********/
                queryMaxid = "select  COALESCE(sum(tax),0) from tbl_invoice_mst where invoice_no="+invnom;
                String count2 = dbTool.returnvalue(getApplicationContext(), queryMaxid);
                String tempo = "";
                try {
                    double ds = Double.valueOf(count2);
                    if (ds > 0) tempo = "1";
                    else if (ds == 0) tempo = "0";
                    else tempo = "-1";
                } catch (Exception exd) {
                    count2 = "0";
                }

                totalInvView.setText(""+(Double.parseDouble(count1) + Double.parseDouble(count2))); // total of sales

                /******************* case invoice type**********************/
                String    queryMaxid7 = "select invoice_type from tbl_invoice_mst where invoice_no=" + invnom;
                String invcus = dbTool.returnvalue(getApplicationContext(), queryMaxid7);

                String q5;
                String count5;
                try
                {
                    /*************** مجموع المبالغ التي تم دفعها بالكاش عند الفاتورة */
                    q5 = "SELECT  COALESCE((credit_amount),'0')   FROM tbl_customers_debit_mst   where    invoice_no=" + invnom;
                    count5 = dbTool.returnvalue(getApplicationContext(), q5);
                    if (count5.length() < 0) count5 = "0";
                } catch (Exception exd) {
                    count5 = "0" ;
                }
                totalInvPaidView.setText(""+ totalInvView.getText().toString());
                if ( invcus.equals("1"))
                    totalInvPaidView.setText(""+Double.parseDouble(count5));

                double balLast = Double.parseDouble(totalInvPaidView.getText().toString())- totalAll;
                if ( Double.parseDouble(totalInvPaidView.getText().toString()) <= 0 || totalAll <= 0 ) {
                    rbc1.setChecked(true);
                }
                rbc2bln.setChecked(true);

                cusBalanceView.setText(""+balLast); // difference between  paid and balance

                if ( balLast <= 0 ) { rbc1bln.setChecked(true); cusBalanceView.setText("0"); }

                noSaveBalance.setChecked(true);
                String cNAME = dbTool.returnvalue(getApplicationContext(),
                        "select customername from tbl_customers_mst where customerid=" + customerId);
                cusNameView.setText(cNAME);
            }
        });
        // The listener receives the widgets by position: rbc2 becomes its cashRadio and rbc2bln
        // its creditRadio. totalInvView and totalInvPaidView become its invoice total and paid
        // views.
        butretinv.setOnClickListener(new ReturnButtonListener(this, invoiceMode, customerMode, edno,
                cusNameView, rbc2, rbc2bln, totalInvView, totalInvPaidView, totalCbView, saveBalance,
                searchPView, butretinv));

    }

    /**
     * Display a dialog with initial data filled in.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        // With the managed-dialog API this runs once per id and the dialog is then reused, so the
        // picker opens on the date held when it was first shown.
        return new DatePickerDialog(this, dateSetListener, year, month ,day);
    }

    // this function to getValue to find any table element by using id field

    public void returnvalue(String  sqlString)    {
        try{
            // Leaves availableQuantity holding column 0 of the last row; with no rows it keeps its
            // earlier value.
            Cursor cu= dbTool.returndata1(getApplicationContext(), sqlString);

            if(cu.getCount()>0)
                if(cu.moveToFirst()) {
                    do {
                        try {
                            availableQuantity=cu.getString(0);
                        } catch (Exception ff) {
                            ff.printStackTrace();
                        }

                    } while (cu.moveToNext());
                }

            cu.close();
            // must call this to close sqlite
            dbTool.closedb() ;
        }catch(
                SQLException es)
        {
        }
    }

    // puts the returned quantities back into product stock
    public void returnvaluepro(String  sqlString,String ss,Boolean FIFO,String TRNID,String  NOBR,double invInt)    {
        try{
            // Each row must carry the product id in column 2 and the quantity in column 3, as the
            // stock query in ConfirmReturnListener does. With ss "0" the quantity is added to that
            // product's stock, e.g. stock 10 plus 3 returned gives 13. A failing row is logged and
            // the loop goes on.
            Cursor cu= dbTool.returndata1(getApplicationContext(), sqlString);

            if(cu.getCount()>0)
                if(cu.moveToFirst()) {
                    do {
                        try {
                            String  itemID=cu.getString(2);
                            String qntret = cu.getString(3);
                            if ( ss.equals("0") )
                            {
                                String retsql = "UPDATE tbl_products_trn   SET product_quantity = product_quantity+" + qntret
                                        + "   WHERE products_id = '" + itemID + "'";
                                dbTool.execSQL(getApplicationContext(), retsql);
                            }
                        } catch (Exception ff) {
                            ff.printStackTrace();}
                    } while (cu.moveToNext());

                }

            cu.close();
            dbTool.closedb() ;

        }catch(SQLException es){}
    }

    public final String formatTwoDigits(int value) {
        // Pads single-character values, e.g. 3 becomes "03" while 12 stays "12", so dates keep a
        // fixed two-digit month and day.
        if (String.valueOf(value).length() < 2) {
            return "0" + value;
        }
        return String.valueOf(value);
    }

    public final boolean insertSafe(double amount, String notes) {
        // The amount goes to credit_amount with debt 0, today's date and status 'A'. Quotes in
        // notes are doubled so the literal stays closed. Returns whether execSQL succeeded.
        String sql = "INSERT INTO tbl_safe_mst (" +
                " debt_amount," +
                " credit_amount," +
                " safe_date," +
                " notes," +
                " safe_status" +
                " )" +
                " VALUES (" +
                " 0," +
                " " + amount + "," +
                "	  '" + SysCalender.curdate() + "'," +
                " '" + notes.replace("'", "''") + "'," +
                " 'A'" +
                " )";
        if (dbTool.execSQL(getApplicationContext(), sql)) {
            return true;
        }
        return false;
    }

    // pays the amount off the customer's other open invoices, oldest first
    public final void settleCustomerDebits(String customer, Double totalBalance, Double amount, String type,
                                           String note, String excludedInvoice) {
        // Only rows still open (invoice_amount > 0) for this customer are read, excluding the
        // invoice being returned, in invoice_no order.
        Cursor cu = dbTool.returndata1(this,
                "SELECT      invoice_no, invoice_amount, credit_amount,customerid,debitid  FROM tbl_customers_debit_mst where invoice_no<>"
                        + DatabaseUtils.sqlEscapeString(excludedInvoice.trim()) + " and  customerid=" + customer + " and invoice_amount>0 order by invoice_no");
        if (cu.getCount() > 0 && cu.moveToFirst()) {
            Double amountLeft = amount;
            do {
                String debitInvoice = cu.getString(0);
                String invoiceAmount = cu.getString(1);
                String creditAmount = cu.getString(2);
                String debitCustomer = cu.getString(3);
                String debitId = cu.getString(4);
                Double due = Double.valueOf(invoiceAmount);
                Double paid;
                try {
                    // A null or unparsable credit_amount counts as 0.
                    paid = Double.valueOf(creditAmount);
                } catch (Exception ex) {
                    paid = 0.0;
                }
                // Checked at the top of each row, so the saved toast and flag appear only when a
                // further open row exists after the amount is used up.
                if (amountLeft <= 0.0) {
                    Toast.makeText(this, "تم حفظ البيانات ", Toast.LENGTH_SHORT).show();
                    MPOSStatic.dataSaved = true;
                    break;
                }
                // Example with amount 150 and open rows of 100 then 80. The first row is fully
                // paid: 0 left, credit +100, 50 to go. The second row receives 50, leaving 30
                // open. amountLeft becomes -30, which ends the walk.
                if (due >= amountLeft) {
                    updateCustomerDebit(debitInvoice,
                            BigDecimal.valueOf(due.doubleValue() - amountLeft.doubleValue())
                                    .setScale(Integer.parseInt(MPOSStatic.decimalPlaces), BigDecimal.ROUND_HALF_UP).doubleValue(),
                            paid + amountLeft, debitId, debitCustomer, amountLeft, type, note);
                    boolean updateFlag = MPOSStatic.updateFlag;
                    amountLeft = BigDecimal.valueOf(amountLeft.doubleValue() - due.doubleValue())
                            .setScale(Integer.parseInt(MPOSStatic.decimalPlaces), BigDecimal.ROUND_HALF_UP).doubleValue();
                } else {
                    updateCustomerDebit(debitInvoice, 0.0, paid + due, debitId, debitCustomer, due, type, note);
                    boolean updateFlag = MPOSStatic.updateFlag;
                    amountLeft = BigDecimal.valueOf(amountLeft.doubleValue() - due.doubleValue())
                            .setScale(Integer.parseInt(MPOSStatic.decimalPlaces), BigDecimal.ROUND_HALF_UP).doubleValue();
                }
            } while (cu.moveToNext());
        }
        cu.close();
    }

    public final boolean updateCustomerDebit(String debitInvoice, Double invoiceAmount, Double creditAmount,
                                             String debitId, String debitCustomer, Double paidNow, String type,
                                             String note) {
        // The row is matched by invoice_no, so every debit row of that invoice gets the same new
        // amount and credit. Returns whether execSQL succeeded.
        String sql = "UPDATE tbl_customers_debit_mst set invoice_amount = " + invoiceAmount + ",credit_amount=" + creditAmount
                + " WHERE invoice_no = " + debitInvoice;
        if (dbTool.execSQL(this, sql)) {
            return true;
        }
        return false;
    }
}
