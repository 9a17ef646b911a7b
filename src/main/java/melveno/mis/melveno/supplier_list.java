/*
 * One activity lists suppliers and their debts in a mode taken from the "xcustype" extra: "0"
 * lists every supplier, "1" suppliers with open invoice amounts, "5" per-supplier balances, "2"
 * the open invoices of supplier customerId, and "3" the product lines of invoice customerId.
 * returnvalue runs a mode-specific query into five parallel arrays, which are turned into
 * CusListData items for supListAdapter, and the search box filters through that adapter. The
 * discount menu walks the supplier's open invoices in invoice-number order, reducing each and
 * writing credit rows, then restarts the activity in mode "1" with a receipt number so the print
 * screen opens. Reports are built as PDFs on worker threads and opened in an external viewer.
 */
package melveno.mis.melveno;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TreeSet;

import mx.com.quiin.contactpicker.SimpleContact;
import mx.com.quiin.contactpicker.ui.ContactPickerActivity;

public class supplier_list extends Activity
implements PopupMenu.OnMenuItemClickListener {
    public ListView listView;

    /**
     * Parallel arrays filled by returnvalue, one slot per query row; slot i of each array together
     * makes list item i, and what each column holds depends on customerType.
     */
    public String [] newArray;
    public String [] newArray2;
    public String [] newArray3;
    public String [] newArray4;
    /**
     * Fifth list column: "0" for every mode except "2", where it holds the summed product quantity
     * of the invoice.
     */
    public String [] trnid;
    public supListAdapter adapter ;
    public EditText searchBox;
    /**
     * Backing list of the adapter; always rebuilt from the parallel arrays after a query, and
     * refilled on the UI thread when a worker thread did the query.
     */
    public ArrayList<CusListData> items=new ArrayList<CusListData>();
    public mpostools db=new mpostools();
    public final pdftools pdfTool =new pdftools();
    public TextView  totalView ;
    /**
     * Sum of positive invoice_amount for supplier customerId; the list's layout listener
     * recomputes it, and the discount dialog uses it as its upper limit.
     */
    public double total ;
    public ProgressDialog progressDialog;
    /**
     * customerType comes from the "xcustype" extra; customerId stays "0" unless the mode is "2" or
     * "3", where it is normalised by numericId.
     */
    public String  customerType="0";public String customerId="0";
    /**
     * Inflater built on a context wrapped with the MPOSStatic.y0 locale, so both dialogs inflate
     * with the same locale as the activity.
     */
    public LayoutInflater inflater;
    /**
     * Holds the date button of whichever dialog was built last; insertSafeRecord,
     * insertCreditRecord and insertBalanceRecord read its text as the record date.
     */
    public Button dateButton;
    /**
     * Last date picked; month is the zero-based value the DatePicker reports.
     */
    public int year;
    public int month;
    public int day;

    /**
     * The date listener is set after show() and writes year-month-day with the month shifted to
     * one-based and both parts padded, so month index 2 and day 5 become "03" and "05".
     */
    public void ShowDatePicker(){
        MyDatePicker mdp = new MyDatePicker(this);
        mdp.show();
        mdp.setDateListener(new MyDatePicker.onDateSet() {
            @Override
            public void onDate(DatePicker view, int dyear, int dmonth, int dday) {
                year=dyear;
                month=dmonth;
                day=dday;
                dateButton .setText( year+"-"+padTwo(month+1)+"-"+padTwo(day)+"");
            }

        });
    }
    /**
     * Copies every phone row of the device contacts into tbl_supplier_mst as an active supplier,
     * so a contact with two numbers yields two suppliers. A failing insert dismisses
     * progressDialog and the loop continues with the next contact. Afterwards the supplier list is
     * re-queried and items rebuilt, and the adapter is notified through runOnUiThread. The
     * contacts cursor stays open until the end.
     */
    public void extodb() {

        ContentResolver cr = getContentResolver();
        Cursor cursor = cr
                .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null, null, null, null);
        while (cursor.moveToNext()) {
            String name = cursor
                    .getString(cursor
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));


            String phoneNumber = cursor
                    .getString(cursor
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));



            // Single quotes are doubled so the text fits inside the SQL literal; a'b becomes
            // 'a''b'.
            try{String sqlkk="INSERT INTO tbl_supplier_mst (suppliername,suppliermobile,supplierstatus)VALUES ('"+name.trim().replace("'","''")+"','"+phoneNumber.trim().replace("'","''")+"','A') ";
                db.execSQL(getApplicationContext(), sqlkk);	}catch(SQLException e){   progressDialog.dismiss();}
        }
        returnvalue("SELECT supplierid,suppliername,suppliermobile FROM tbl_supplier_mst order by suppliername");
        items.clear();
        for (int i=0;i<newArray.length;i++){
            CusListData cad=null;

            cad= new CusListData(newArray[i],newArray2[i],newArray3[i],newArray4[i],trnid[i]);
            items.add(cad);}
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();   }
        });
        Toast.makeText(getApplicationContext(), R.string.txtsaved, Toast.LENGTH_SHORT).show();
        cursor.close();
    }

    /**
     * Writes one tbl_safe_mst row with debt 0 and credit set to amount, dated from dateButton's
     * text, with the note's quotes doubled and status 'A'; returns whatever db.execSQL reports.
     */
    public final boolean insertSafeRecord(double amount ,String snadrno)
    {
        String sqlS = "INSERT INTO tbl_safe_mst (                             debt_amount,                             credit_amount,                             safe_date,                             notes,                             safe_status                         )                         VALUES (                             "
                +0+",                             "+amount+",						  '"+dateButton .getText().toString()+"',                             '"+snadrno.replace("'","''")+"',                             'A'                         )";
        if(db.execSQL(this,sqlS)) {
            return true;
        }
        else{

            return false;
        }

    }
    /**
     * Normalises an id through BigDecimal so only a number is concatenated into later queries: "
     * 0012 " gives "12", "1E+3" gives "1000", unparsable text gives "0", and null stays null.
     */
    private static String numericId(String value) {
        if (value == null) {
            return null;
        }
        try {
            return new BigDecimal(value.trim()).toPlainString();
        } catch (NumberFormatException e) {
            return "0";
        }
    }
    /**
     * Pads to two characters only when the decimal form is shorter: 3 gives "03", 12 stays "12",
     * and -1 stays "-1" because it is already two characters.
     */
    public final String padTwo(int number) {
        if (String.valueOf(number).length() < 2)
            return "0" + number;
        else
            return String.valueOf(number);
    }
    /**
     * Looks the number up through PhoneLookup's filter URI and returns the first match's display
     * name, or null when there is no match or the query returns no cursor.
     */
    public final String findContactName(Context contextVal, String phone) {
        String display_name = null;
        String[] projection = new String[] {ContactsContract.PhoneLookup.DISPLAY_NAME,ContactsContract.PhoneLookup._ID};
        Uri contactUri = Uri.withAppendedPath(
                ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
        Cursor cursor = contextVal.getContentResolver().query(contactUri, projection, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                display_name=cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
            } cursor.close();
        }
        return display_name;
    }
    /**
     * Request code 1000 is the contact picker started by the import button. The selected contacts
     * are inserted on a worker thread behind a progress dialog. When a contact's display name
     * equals its number, the real name is looked up and the number is kept as name if none is
     * found. The list is re-queried into a separate list and swapped into items on the UI thread,
     * so the adapter's list only changes there. Other request codes and cancelled results are
     * ignored.
     */
    @SuppressLint("SimpleDateFormat")
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        if (reqCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                final TreeSet < SimpleContact > selectContacts = (TreeSet < SimpleContact > ) data.getSerializableExtra(
                        "CP_SELECTED_CONTACTS"
                );
                try {
                    progressDialog = ProgressDialog.show(supplier_list.this, "معالجة", "جاري نقل البيانات ...يرجي الانتظار...", true);
                    new Thread() {
                        public void run() {
                            try {
                                for (SimpleContact sc : selectContacts) {
                                    String  m = sc.getCommunication();String n = sc.getDisplayName();
                                    if (n.equals(m)){ n=findContactName(supplier_list.this,m); if (n==null){ n=m;}}
                                    // Names lose dots and commas and numbers lose spaces before
                                    // quotes are doubled for the SQL literal.
                                    try{String sqlkk="INSERT INTO tbl_supplier_mst (suppliername,suppliermobile,supplierstatus)VALUES ('"+n.trim().replace(".","").replace(",","").replace("'","''")+"','"+m.trim().replace(" ","").replace("'","''")+"','A') ";
                                        db.execSQL(getApplicationContext(), sqlkk);	}catch(SQLException e){   progressDialog.dismiss();}
                                }
                                returnvalue("SELECT supplierid," +
										"suppliername,suppliermobile " +
										"FROM tbl_supplier_mst order by suppliername");
                                final ArrayList<CusListData> fresh=new ArrayList<CusListData>();
                                for (int i=0;i<newArray.length;i++){
                                    CusListData cad=null;

                                    cad= new CusListData(newArray[i],newArray2[i],newArray3[i],newArray4[i],trnid[i]);
                                    fresh.add(cad);}

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        items.clear();
                                        items.addAll(fresh);
                                        adapter.notifyDataSetChanged();
                                    }

                                });
                            }catch(Exception e){e.printStackTrace();}
                            // Dismissed after the loop whether or not an exception was printed.
                            progressDialog.dismiss();
                        }
                    }.start();

                }catch(Exception e){}
            }
        }
    }

    /**
     * Modes "0", "1" and "5" return to supplier_main, clearing activities above it; mode "1" also
     * zeroes MPOSStatic.G0, the list position onCreate restores. Mode "2" goes back to this list
     * in mode "1", and mode "3" just finishes. Any other mode ignores the back press.
     */
    @Override
    public void onBackPressed() {
        if (customerType.equals("0")) {

            Intent intent = new Intent(getApplicationContext(),supplier_main.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(intent);
            finish();
        }
        if (customerType.equals("1")) {

            MPOSStatic.G0=0;
            Intent intent = new Intent(getApplicationContext(),supplier_main.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(intent);
            finish();
        }

        if (customerType.equals("5")) {

            Intent intent = new Intent(getApplicationContext(),supplier_main.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(intent);
            finish();
        }
        if (customerType.equals("2")) {
            Intent intent = new Intent(getApplicationContext(),supplier_list.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("xcustype", "1");
            startActivity(intent);
            finish();
        }

        if (customerType.equals("3")) {

            finish();
        }
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale is applied before setContentView so the layout inflates with it.
        LocaleHelper.setLocale(this, MPOSStatic.y0);
        setContentView(R.layout.supplierlistview_main);
        final   View contentView = (View) findViewById(android.R.id.content);
        ImageButton delete= (ImageButton)findViewById(R.id.butimpsup);
        TextView txtx=(TextView)findViewById(R.id.txtcuslebal);
        TextView txtx1=(TextView)findViewById(R.id.txtcuslebal1);
        TextView txtx2=(TextView)findViewById(R.id.txtcuslebal2);
        TextView txtx3=(TextView)findViewById(R.id.txtmaincap);
        totalView=(TextView)findViewById(R.id.txttotalamsup);
        Button printt= (Button)findViewById(R.id.butprint);
        LinearLayout LayoutSearch=(LinearLayout)findViewById(R.id.Layoutsearch) ;
        LinearLayout LayoutPay=(LinearLayout)findViewById(R.id.layouttotalsup) ;
        Button butPaid=(Button)findViewById(R.id.butpaidsup);
        ImageView butPaiddisc=(ImageView)findViewById(R.id.butpaiddisc);
        LayoutSearch.setVisibility(LinearLayout.VISIBLE);
        Intent intent = getIntent();
        customerType = intent.getStringExtra("xcustype");

        // A non-empty "snadtsup" extra opens printsnadActivity with that receipt number; this is
        // how printinv gets a receipt printed after restarting the list. A missing extra throws
        // inside the try and is ignored.
        try{
            String fsnad=intent.getStringExtra("snadtsup");
            if (fsnad.length()>0){
                Intent intent2 =
                        new Intent(getApplicationContext(),printsnadActivity.class);
                intent2.putExtra("snadtsup", fsnad);
                startActivity(intent2);
            }
        }catch(Exception e){}
        delete.setVisibility(delete.GONE);
        inflater =LayoutInflater.from(LocalizedContextWrapper.wrap(this,MPOSStatic.y0));
        // Only these two modes carry an id: a supplier id in "2" and an invoice number in "3".
        if (customerType.equals("2") || customerType.equals("3") ) {
            customerId = numericId(intent.getStringExtra("CusID"));
        }
        // Mode "0" is the only one that shows the contact-import button.
        if (customerType.equals("0")) {
            returnvalue("SELECT supplierid," +
					"suppliername,suppliermobile " +
					"FROM tbl_supplier_mst order by suppliername");
            txtx3.setText("عرض الموردين");
            delete.setVisibility(ImageButton.VISIBLE);
        }
        // Mode "1" sums invoice and credit amounts per supplier; the left join with invoice_amount
        // > 0 in the WHERE drops suppliers with no open debit rows. returnvalue stores the invoice
        // sum in the third column and the credit sum in the fourth.
        if (customerType.equals("1")) {
            returnvalue("SELECT tbl_supplier_mst.supplierid," +
							"tbl_supplier_mst.suppliername," +
							"(COALESCE(sum(tbl_supplier_debit_mst.invoice_amount),0))," +
							"(COALESCE(sum(tbl_supplier_debit_mst.credit_amount),0))                            FROM tbl_supplier_mst left join tbl_supplier_debit_mst on tbl_supplier_mst.supplierid=tbl_supplier_debit_mst.supplierid  where (tbl_supplier_debit_mst.invoice_amount) >0 " +
							"group by tbl_supplier_debit_mst.supplierid  order by tbl_supplier_mst.supplierid");
            txtx.setText("المبلغ الباقي");
            txtx3.setText("المبالغ المتبقية للموردين");
            txtx2.setVisibility(TextView.GONE);
            LinearLayout.LayoutParams p1=new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT);
            p1.weight=0.4f;txtx2.setLayoutParams(p1);
        }
        // Mode "5" yields b1 = debt - credit and b2 = credit - debt; returnvalue clamps negatives
        // to 0, so at most one is non-zero. With debt 100 and credit 30, b1 70 goes to the fourth
        // column and b2 -70 shows as 0.
        if (customerType.equals("5")) {
            returnvalue("SELECT tbl_supplier_mst.supplierid," +
							"tbl_supplier_mst.suppliername, " +
							"(COALESCE(sum(tbl_supplier_Balance_mst.debt_amount),0))- (COALESCE(sum(tbl_supplier_Balance_mst.credit_amount),0)) as b1," +
							"(COALESCE(sum(tbl_supplier_Balance_mst.credit_amount),0))-(COALESCE(sum(tbl_supplier_Balance_mst.debt_amount),0)) " +
							" as b2                                   " +
							"                           FROM tbl_supplier_mst left join tbl_supplier_Balance_mst on tbl_supplier_mst.supplierid=tbl_supplier_Balance_mst.supplierid  " +
							"    group by tbl_supplier_mst.supplierid  order by tbl_supplier_mst.supplierid");
            txtx.setText("له");
            txtx2.setText("عليه");
            txtx3.setText("الارصدة الافتتاحيه للموردين");
            txtx2.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams p1=new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT);
            p1.weight=0.4f;txtx2.setLayoutParams(p1);
        }
        // Mode "2" lists supplier customerId's invoices that still have an open amount, with their
        // summed quantities, and shows the supplier's open total rounded to MPOSStatic.h places.
        if (customerType.equals("2")) {
            returnvalue("SELECT  cast( tbl_purchases_mst.invoice_no as int), tbl_purchases_mst.invoice_date , strftime(tbl_purchases_mst.invoice_time), tbl_supplier_debit_mst.invoice_amount, sum(tbl_purchases_mst.product_quantity) as qsum  FROM tbl_purchases_mst left join tbl_supplier_debit_mst on tbl_purchases_mst.invoice_no=tbl_supplier_debit_mst.invoice_no where tbl_supplier_debit_mst.invoice_amount>0 and  tbl_purchases_mst.supplierid=" +
							customerId+"" +
							"    group by tbl_purchases_mst.invoice_no order by tbl_purchases_mst.invoice_date ");
            txtx.setText("");
            txtx1.setText(" للمورد: "+db.returnvalue(supplier_list.this,"select suppliername from tbl_supplier_mst where supplierid="+customerId));
            txtx3.setText("الفواتير المطلوب تسديدها للمورد");
            LayoutPay.setVisibility(View.VISIBLE);
            total=Double.valueOf(db.returnnumber(getApplicationContext(),"select (COALESCE(sum(invoice_amount),0)) from tbl_supplier_debit_mst where invoice_amount>0 and supplierid="+customerId));
            BigDecimal bd12 = BigDecimal.valueOf(Double.parseDouble(total + ""));
            totalView.setText(bd12.setScale(Integer.parseInt(MPOSStatic.h), BigDecimal.ROUND_HALF_UP) + "");
        }
        // In mode "3" customerId is an invoice number; searching is hidden because this view lists
        // the invoice's product lines.
        if (customerType.equals("3")) {
            returnvalue("SELECT  tbl_purchases_mst.products_id , tbl_products_trn.product_name, " +
							"tbl_purchases_mst.product_price, tbl_purchases_mst.product_quantity  " +
							"FROM tbl_purchases_mst left join tbl_products_trn on " +
							"tbl_purchases_mst.products_id=tbl_products_trn.products_id where tbl_purchases_mst.invoice_no="
							+ customerId);
            txtx.setText("السعر     الكمية");
            txtx1.setText("تفاصيل الفاتورة");
            txtx3.setText("تفاصيل الفاتورة");
            LayoutSearch.setVisibility(LinearLayout.INVISIBLE);
        }
        listView = (ListView) findViewById(R.id.listview);
        // Every layout pass of the list re-runs the total query for customerId and redraws
        // totalView, so the total tracks the database whenever the list redraws.
        listView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
                                       int oldBottom) {
                total=Double.valueOf(db.returnnumber(getApplicationContext(),"select (COALESCE(sum(invoice_amount),0)) from tbl_supplier_debit_mst where invoice_amount>0 and supplierid="+customerId));
                BigDecimal bd1 = BigDecimal.valueOf(Double.parseDouble(total + ""));
                totalView.setText(bd1.setScale(Integer.parseInt(MPOSStatic.h), BigDecimal.ROUND_HALF_UP) + "");
            }
        });
        // Turns the arrays filled by returnvalue above into list items; returnvalue must have run
        // first.
        for (int i=0;i<newArray.length;i++){
            CusListData cad=null;

            cad= new CusListData(newArray[i],newArray2[i],newArray3[i],newArray4[i],trnid[i]);
            items.add(cad);}

        // The mode is passed on to the adapter together with the shared items list.
        adapter = new supListAdapter(this, items,customerType);
        listView.setAdapter(adapter);
        searchBox=(EditText)findViewById(R.id.search);
        if (customerType.equals("0") || customerType.equals("1")) {
            searchBox.setHint("بحث باسم المورد");
        }
        if (customerType.equals("2")) {
            searchBox.setHint("بحث برقم الفاتورة");
        }
        searchBox.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The search text is lowercased with the default locale before the adapter filters
                // on it.
                String text = searchBox.getText().toString().toLowerCase(Locale.getDefault());
                adapter.filter(text);
            }
        });

        // With READ_CONTACTS granted, the picker starts with request code 1000, which
        // onActivityResult handles. Otherwise permission is requested with code 0; nothing here
        // resumes the pick after a grant, so the button must be tapped again.
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(supplier_list.this ,Manifest.permission.READ_CONTACTS)== PackageManager.PERMISSION_GRANTED){
                    final Intent pickContactIntent = new Intent(supplier_list.this,ContactPickerActivity.class );
                    pickContactIntent.putExtra("CP_EXTRA_SHOW_CHIPS", true);
                    pickContactIntent.putExtra("display_name ASC", true);
                    startActivityForResult(pickContactIntent, 1000);
                } else{
                    ActivityCompat.requestPermissions(supplier_list.this, new String[]{Manifest.permission.READ_CONTACTS}, 0);
                }

            }
        });

        printt.setOnClickListener(new OnClickListener() {
            @Override

            public void onClick(View v) {
                // a fixed code typed into the search box opens the supplier settlement screen (supfix),
                // for the manager alone, as settings (the settlement screen's other way in) are
                if (!MPOSStatic.j1 && searchBox.getText().toString().equals("77391986")){
                    Intent intentexit = new Intent(getApplicationContext(),supfix.class);
                    intentexit.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intentexit.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intentexit);
                    finish();
                }
                // Mode "2" offers two PDF reports; other modes offer a report plus two reprint
                // entries.
                if (customerType.equals("2")) {

                    AlertDialog.Builder ab = new AlertDialog.Builder(supplier_list.this);
                    ab.setTitle("تقرير");
                    CharSequence[] cs = {"تقرير تفصيلي بالفواتير", "تقرير إجمالي بالفواتير"};
                    ab.setItems(cs, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {


                            switch (which) {
                                case 0: {try{

                                    // The progress dialog is shown on the UI thread while the PDF
                                    // is built on a worker thread, which dismisses it when done or
                                    // on failure.
                                    final ProgressDialog  progressDialog1 = ProgressDialog.show(supplier_list.this, "تقرير", "جاري عرض التقرير ...يرجي الانتظار...", true);
                                    new Thread() {
                                        public void run() {
                                            try {
                                                // The detailed report uses kind "sinv1" with
                                                // customerId passed both as the id and as the last
                                                // argument.
                                                File tt=pdfTool.createPDF(getApplicationContext(),customerId,"","sinv1",customerId);
                                                Intent intents = new Intent(Intent.ACTION_VIEW);
                                                intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                intents.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                Uri uri;
                                                if (android.os.Build.VERSION.SDK_INT >= 24) {
                                                    uri = FileProvider.getUriForFile(getApplicationContext(),"melveno.mis.melveno.fileProvider",tt );
                                                    intents.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                                    intents.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                }
                                                else{
                                                    uri= Uri.fromFile(tt);
                                                }
                                                intents.setDataAndType(uri, "application/pdf");
                                                startActivity(intents);

                                            } catch ( Exception  e) {
                                                e.printStackTrace();
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast.makeText(supplier_list.this, "تعذر عرض التقرير", Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                            }


                                            progressDialog1.dismiss();

                                        }
                                    }.start();
                                }catch(Exception e){}
                                }
                                break;
                                case 1:{try{

                                    final ProgressDialog  progressDialog1 = ProgressDialog.show(supplier_list.this, "تقرير", "جاري عرض التقرير ...يرجي الانتظار...", true);
                                    new Thread() {
                                        public void run() {
                                            try {
                                                // The summary report's kind is "pu" plus the mode,
                                                // here "pu2".
                                                File tt=pdfTool.createPDF(getApplicationContext(),customerId,"","pu"+customerType,"");
                                                Intent intents = new Intent(Intent.ACTION_VIEW);
                                                intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                intents.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                Uri uri;
                                                if (android.os.Build.VERSION.SDK_INT >= 24) {
                                                    uri = FileProvider.getUriForFile(getApplicationContext(),"melveno.mis.melveno.fileProvider",tt );
                                                    intents.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                                    intents.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                }
                                                else{
                                                    uri= Uri.fromFile(tt);
                                                }
                                                intents.setDataAndType(uri, "application/pdf");
                                                startActivity(intents);

                                            } catch (Exception e) {
                                                runOnUiThread(() -> Toast.makeText(supplier_list.this, "تعذر عرض التقرير", Toast.LENGTH_SHORT).show());
                                            }
                                            progressDialog1.dismiss();

                                        }
                                    }.start();
                                }catch(Exception e){}
                                }
                                break;

                                default:
                                    break;
                            }

                        }
                    });
                    ab.create().show();

                } else {
                    // Outside mode "2": index 0 builds the "pu"+mode report, index 1 reprints by
                    // sending the typed number as "snadtsup", and index 2 sends it as "snadtsup2",
                    // both to printsnadActivity.
                    AlertDialog.Builder ab = new AlertDialog.Builder(supplier_list.this);
                    ab.setTitle("تقرير");
                    CharSequence[] cs = {"تقرير", "اعاده طباعه سند الصرف", "اعاده طباعه سند  القبض"};
                    ab.setItems(cs, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface listDialog, int which) {


                            switch (which) {
                                case 0: {
                                    try{

                                        final ProgressDialog  progressDialog1 = ProgressDialog.show(supplier_list.this, "تقرير", "جاري عرض التقرير ...يرجي الانتظار...", true);
                                        new Thread() {
                                            public void run() {
                                                try {
                                                    File tt=pdfTool.createPDF(getApplicationContext(),customerId,"","pu"+customerType,"");
                                                    Intent intents = new Intent(Intent.ACTION_VIEW);
                                                    intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    intents.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    Uri uri;
                                                    if (android.os.Build.VERSION.SDK_INT >= 24) {
                                                        uri = FileProvider.getUriForFile(getApplicationContext(),"melveno.mis.melveno.fileProvider",tt );
                                                        intents.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                                        intents.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                    }
                                                    else{
                                                        uri= Uri.fromFile(tt);
                                                    }
                                                    intents.setDataAndType(uri, "application/pdf");
                                                    startActivity(intents);

                                                } catch ( Exception  e) {
                                                    runOnUiThread(() -> Toast.makeText(supplier_list.this, "تعذر عرض التقرير", Toast.LENGTH_SHORT).show());
                                                }
                                                progressDialog1.dismiss();
                                            }
                                        }.start();

                                    }catch(Exception e){}
                                }
                                break;
                                case 1: {
                                    EditText txt = new EditText(supplier_list.this);
                                    txt.setText("");
                                    AlertDialog dialog = new AlertDialog.Builder(supplier_list.this)
                                            .setView(txt).setTitle("اعاده طباعه سند الصرف")
                                            .setMessage("ادخل رقم سند الصرف")
                                            .setPositiveButton(R.string.txtresume, null).setNegativeButton(R.string.txtback, null)
                                            .create();

                                    // Buttons can only be fetched once the dialog is shown;
                                    // replacing the positive button's listener keeps the dialog
                                    // open when the number is empty, where the default handler
                                    // would close it.
                                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {

                                        @Override
                                        public void onShow(DialogInterface dialogInterface) {

                                            AlertDialog  alertDialog = (AlertDialog)dialogInterface ;
                                            Button button = (Button) alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                                            button.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    try{
                                                        if (txt.getText().toString().trim().length() < 1) {
                                                            txt.setError("رقم سند الصرف غير صحيح");
                                                            txt.requestFocus();
                                                        } else {

                                                            Intent intent = new Intent(getApplicationContext(), printsnadActivity.class);
                                                            intent.putExtra("snadtsup",txt.getText().toString().trim()   );
                                                            startActivity(intent);
                                                            dialogInterface.dismiss();
                                                        }
                                                    }catch(Exception e){ txt.setError("رقم سند الصرف غير صحيح");
                                                        txt.requestFocus();}
                                                }
                                            });

                                            Button button1 = (Button) alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                                            button1.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {

                                                    dialogInterface.dismiss();
                                                }
                                            });
                                        }
                                    });
                                    dialog.show();
                                }
                                break;
                                case 2: {
                                    EditText txt = new EditText(supplier_list.this);
                                    txt.setText("");
                                    AlertDialog dialog = new AlertDialog.Builder(supplier_list.this)
                                            .setView(txt).setTitle("اعاده طباعه سند القبض")
                                            .setMessage("ادخل رقم سند القبض")
                                            .setPositiveButton("متابعة", null).setNegativeButton("تراجع", null)
                                            .create();

                                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {

                                        @Override
                                        public void onShow(DialogInterface dialogInterface) {

                                            AlertDialog  alertDialog = (AlertDialog)dialogInterface ;
                                            Button button = (Button) alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                                            button.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    try{
                                                        if (txt.getText().toString().trim().length() < 1) {
                                                            txt.setError("رقم سند القبض غير صحيح");
                                                            txt.requestFocus();
                                                        } else {

                                                            Intent intent = new Intent(getApplicationContext(), printsnadActivity.class);
                                                            intent.putExtra("snadtsup2",txt.getText().toString().trim()   );
                                                            startActivity(intent);
                                                            dialogInterface.dismiss();
                                                        }
                                                    }catch(Exception e){ txt.setError("رقم سند القبض غير صحيح");
                                                        txt.requestFocus();}
                                                }
                                            });

                                            Button button1 = (Button) alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                                            button1.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {

                                                    dialogInterface.dismiss();
                                                }
                                            });
                                        }
                                    });
                                    dialog.show();
                                }
                                break;
                                default:
                                    break;
                            }

                        }
                    });

                    ab.create().show();
                }
            }
        });
        // Payment goes through PaymentClickListener, which reads this activity's total and
        // inflater and replaces dateButton.
        butPaid.setOnClickListener(new PaymentClickListener(this));
        butPaiddisc.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {


                try{

                    // When MPOSStatic.j1 is set and the character at index 25 of MPOSStatic.p is
                    // "1", a toast is shown and the menu is not opened; a shorter MPOSStatic.p
                    // throws, is ignored, and the menu opens.
                    if (MPOSStatic.j1){
                        if (MPOSStatic.p.substring(25, 26).equals("1")) {
                            Toast.makeText(supplier_list.this, "ليس لديك صلاحيه ", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }catch(Exception e){}


                // Menu clicks come back to onMenuItemClick on this activity.
                PopupMenu popup = new PopupMenu(supplier_list.this, v);
                popup.setOnMenuItemClickListener(supplier_list.this);

                MenuInflater inflater = popup.getMenuInflater();

                inflater.inflate(R.menu.credatsdisc, popup.getMenu());
                popup.show();

            }
        });

        String mmm="";

        // Mode "3" leaves the hint text empty.
        if (customerType.equals("0") || customerType.equals("1") || customerType.equals("5")){
            mmm="انقر على اسم المورد لتفاصيل اكثر";
        }
        if (customerType.equals("2")){
            mmm="انقر على الفاتورة المراد تسديدها أو اضغط تسديد";
        }

        // The action has an empty handler because tapping a Snackbar action already dismisses it;
        // setDuration(6000) then replaces LENGTH_LONG with 6000 ms.
        final Snackbar  snackbar = Snackbar.make(contentView, mmm, Snackbar.LENGTH_LONG).setAction("اخفاء", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        snackbar.setActionTextColor(Color.RED);
        View snackbarView = snackbar.getView();
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.BLACK);
        snackbar.setDuration(6000);
        snackbarView.setBackgroundColor(Color.YELLOW);
        // The hint is shown only when MPOSStatic.U is set and the mode is not "2".
        if (MPOSStatic.U) {
            if (!customerType.equals("2")){
                snackbar.show();
            }
        }
        // Restores the saved list position; an invalid position is ignored.
        try{ listView.setSelection(MPOSStatic.G0);}catch (Exception e ) {
        }
    }

    /**
     * Returning true without inflating anything gives an empty options menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Only the mdiscont item is handled; it opens the payment layout as a discount dialog and
     * returns true, and any other item returns false. The hidden discount checkbox is checked so
     * settleAndPrint records entries as discounts and writes no tbl_safe_mst row. rb4 and rb5 are
     * disabled, so they keep the layout's initial state.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.mdiscont) {

            @SuppressLint("InflateParams") View dialogview = inflater.inflate(R.layout.cus_debit_layout, null);
            final TextView txtTotal = (TextView) dialogview.findViewById(R.id.txttotal);
            final EditText txtpay = (EditText) dialogview.findViewById(R.id.txtpay);
            final Button but1 = (Button) dialogview.findViewById(R.id.butinvdet);
            final EditText txtNote = (EditText) dialogview.findViewById(R.id.txtpaynote);
            final TextView txtNtoword = (TextView) dialogview.findViewById(R.id.txtntow);
            final CheckBox buttdisc=(CheckBox)dialogview .findViewById(R.id.chkdiscont);
            TextView txnot=(TextView) dialogview.findViewById(R.id.textView151);
            buttdisc.setText("خصم:اضافه المبلغ خصم من المورد[الخصم لاينقص المبلغ من الصندوق]");
            buttdisc.setVisibility(buttdisc.GONE);
            final RadioButton buttrb2=(RadioButton)dialogview .findViewById(R.id.rb2);
            final RadioButton buttrb4=(RadioButton)dialogview .findViewById(R.id.rb4);
            final RadioButton buttrb5=(RadioButton)dialogview .findViewById(R.id.rb5);
            buttrb4.setEnabled(false);buttrb5.setEnabled(false);
            txnot.setText("الخصم");
            buttdisc.setChecked(true);buttdisc.setVisibility(buttdisc.GONE);

            // Unlike the payment dialog, the total is shown unrounded, so 12.5 shows as "12.5".
            txtTotal.setText(total+"");
            ImageView butchowomelat =(ImageView)dialogview.findViewById(R.id.buchowcurr);
            if (MPOSStatic.changeCurrency) {
                butchowomelat.setVisibility(Button.VISIBLE);

            }
            // The currency screen gets the dialog's current total text as "ctotal".
            butchowomelat.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(getApplicationContext(), mainchgcurruncy.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("ctotal", txtTotal.getText().toString() );
                    startActivity(intent);}});
            // dateButton now points at this dialog's button, so the settlement rows are dated from
            // it; ShowDatePicker updates its text.
            dateButton =(Button)dialogview.findViewById(R.id.butcadate);
            dateButton .setText(""+SysCalender.curdate()+"");
            dateButton .setOnClickListener(new OnClickListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onClick(View v) {
                    ShowDatePicker();
                }
            });
            but1.setVisibility(Button.INVISIBLE);
            txtpay.setText(0+"");
            txtpay.selectAll();
            txtpay.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Shows the typed discount in Arabic words for SAR; unparsable input clears
                    // the words instead.
                    try {txtNtoword.setText( NtoW.convertToArabic(BigDecimal.valueOf(Double.parseDouble(txtpay.getText().toString())), "SAR"));

                    } catch (Exception e) {
                        txtNtoword.setText("");
                    }
                }});
            try{
                AlertDialog      dialog2 =new AlertDialog.Builder(supplier_list.this)
                        .setView(dialogview).setMessage("خصم من مورد")
                        .setPositiveButton("خصم", null).setNegativeButton(R.string.txtback, null).create();
                // Validation runs in this replaced listener so invalid input keeps the dialog
                // open. A non-numeric amount is reset to "0" and then fails the zero check. An
                // amount above the shown total and a note shorter than 3 characters are also
                // refused. Only valid input dismisses the dialog and settles.
                dialog2.setOnShowListener(new DialogInterface.OnShowListener() {

                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        AlertDialog alertDialog = (AlertDialog)dialogInterface;
                        Button button = (Button) alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override


                            public void onClick(View view) {
                                final String xxcuscrefundtype;
                                try{Double.parseDouble(txtpay.getText().toString());}catch(Exception e){ txtpay.setText("0");}
                                if (Double.parseDouble(txtpay.getText().toString())==0) {
                                    txtpay.setError("الخصم لايمكن ان يسأوي صفر");
                                    txtpay.requestFocus();
                                }

                                else if (Double.parseDouble(txtpay.getText().toString())>Double.parseDouble(txtTotal.getText().toString() )) {
                                    txtpay.setError("الخصم اكبر من الإجمالي");
                                    txtpay.requestFocus();
                                }

                                else if (txtNote.getText().toString().trim().length() < 3) {
                                    txtNote.setError("ادخل البيان");
                                    txtNote.requestFocus();
                                } else {
                                    dialogInterface.dismiss();

                                    // The receipt number is the larger of the next credit receipt
                                    // and the next rectype '1' balance receipt: maxima 41 and 57
                                    // give 42 and 58, so 58 is used. It becomes text such as
                                    // "58.0", and if a query throws, that side stays 1.0.
                                    double xxxSnT=1.0;try{	 xxxSnT=db.returnnumber(supplier_list.this,"SELECT COALESCE(max(receiptno),0)+1   FROM tbl_supplier_credit_mst");}catch(Exception e){}
                                    double xxxSnT2=1.0;try{	 xxxSnT2=db.returnnumber(supplier_list.this,"SELECT COALESCE(max(receiptno),0)+1   FROM tbl_supplier_Balance_mst where rectype='1' ");}catch(Exception e){}
                                    if (xxxSnT2>xxxSnT){xxxSnT=xxxSnT2;}
                                    // The refund flag stays true, and the type stays "0", unless
                                    // rb4 or rb5 is checked, which sets the type to "4" or "5".
                                    boolean xxcuscrefundflagg=true;if(buttrb4.isChecked()||buttrb5.isChecked() ){xxcuscrefundflagg=false;}
                                    String xxcuscrefundtypee="0"; if(buttrb4.isChecked()){xxcuscrefundtypee="4";}
                                    if(buttrb5.isChecked()){xxcuscrefundtypee="5";}xxcuscrefundtype=xxcuscrefundtypee;

                                    settleAndPrint(customerId,total,
                                            Double.parseDouble(txtpay.getText().toString()),
                                            ""+xxxSnT, txtNote.getText().toString().trim(),
                                            buttdisc.isChecked(),""+xxxSnT,xxcuscrefundflagg,xxcuscrefundtype);
                                }}
                        });
                        Button button2 = (Button) alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                        button2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                dialogInterface.dismiss();
                            }
                        });

                    }
                });
                dialog2.show();
            }catch (Exception e) {
                e.printStackTrace();
            }


            return true;
        }
        return false;
    }
    /**
     * Spends the paid amount across the supplier's open invoices in invoice_no order. When an
     * invoice covers the rest, it is reduced by it and the rest turns zero or negative. Otherwise
     * the invoice is zeroed and the rest shrinks. Paying 150 against invoices of 100 and 80 zeroes
     * the first, leaves 30 on the second, and records credit rows of 100 and 50. Any amount beyond
     * all open invoices gets no credit row. Both exits then write at most one tbl_safe_mst row for
     * the whole original amount, set MPOSStatic.s1, and call printinv.
     */
    public final void settleAndPrint(String xmpid,Double xmptotal,Double xpaytotal,String snadrno,String noterec,boolean cDiscont,String xchreceiptno,boolean xchtah,String xchtypep) {

        Double paidAmount=xpaytotal;
        Cursor	cursor=db.returndata1(this,"SELECT      cast( invoice_no as int), invoice_amount, credit_amount,supplierid,debitid " +
                " FROM tbl_supplier_debit_mst where supplierid="+xmpid+" and invoice_amount>0 order by invoice_no");
        if (cursor.getCount()>0) {
            if (cursor.moveToFirst()) {
                do { String n1= cursor.getString(0);
                    String n2= cursor.getString(1);
                    String n3= cursor.getString(2);
                    String n4= cursor.getString(3);
                    String n5= cursor.getString(4);

                    Double payamount=Double.valueOf(n2);
                    Double credit;
                    try{credit=Double.valueOf(n3);}catch(Exception e){credit=0.0;}
                    // The next row after the amount is spent takes this early exit, which repeats
                    // the closing steps below, so they run once whichever way the loop ends.
                    if (xpaytotal<=0.00) {Toast.makeText(this,"تم حفظ البيانات "+"", Toast.LENGTH_SHORT).show();
                        MPOSStatic.s1=true;
                    if(MPOSStatic.X0 ){
                        if (!cDiscont){
                        String xxxNameCus="";
                        try{String anne=db.returnvalue(this,"select suppliername from tbl_supplier_mst where  supplierid="+xmpid);
                            xxxNameCus=" المورد: "+anne+" سند صرف: "+xchreceiptno;}catch(Exception e){}
                        if (xchtah){insertSafeRecord(paidAmount,"وارد لحساب "+xxxNameCus);}}}
                        cursor.close(); printinv(snadrno,cDiscont); return;}
                    if (payamount>=xpaytotal) {
                        // Both the new invoice amount and the remaining payment are rounded
                        // half-up to MPOSStatic.h places so repeated subtraction does not leave
                        // binary fractions such as 0.30000000000000004.
                        insertCreditRecord(n1,BigDecimal.valueOf(payamount-xpaytotal).
                                setScale(Integer.parseInt(MPOSStatic.h), BigDecimal.ROUND_HALF_UP).doubleValue(),
                                credit+xpaytotal,n5,n4,xpaytotal,snadrno,noterec,cDiscont,xchtypep); xpaytotal =BigDecimal.valueOf(xpaytotal-payamount).
                                setScale(Integer.parseInt(MPOSStatic.h), BigDecimal.ROUND_HALF_UP).doubleValue();}
                    else  {
                        insertCreditRecord(n1,0.0,credit+payamount,n5,n4,payamount,snadrno,noterec,cDiscont,xchtypep); xpaytotal =BigDecimal.valueOf(xpaytotal-payamount).
                                setScale(Integer.parseInt(MPOSStatic.h), BigDecimal.ROUND_HALF_UP).doubleValue();
                    }} while (cursor.moveToNext());}}
        cursor.close();
        // A tbl_safe_mst row is written only when MPOSStatic.X0 is set, the entry is not a
        // discount and the refund flag is true; it records the full amount with the supplier's
        // name and the receipt number in the note.
        if (MPOSStatic.X0 ){
            if (!cDiscont){
                String xxxNameCus="";
                try{String anne=db.returnvalue(this,"select suppliername from tbl_supplier_mst where  supplierid="+xmpid);
                    xxxNameCus=" المورد: "+anne+" سند صرف: "+xchreceiptno;}catch(Exception e){}
                if (xchtah){insertSafeRecord(paidAmount,"وارد لحساب "+xxxNameCus);}}}
        Toast.makeText(this,"تم حفظ البيانات "+"", Toast.LENGTH_SHORT).show(); MPOSStatic.s1=true;	printinv(snadrno,cDiscont);


    }

    /**
     * Restarts this list in mode "1" with the receipt number as "snadtsup", which makes onCreate
     * open printsnadActivity; CLEAR_TOP and finish() stop the old copy staying on the back stack.
     */
    public void printinv(String rdrr,boolean xchnorec){
        Intent intent = new Intent(getApplicationContext(),supplier_list.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("xcustype", "1");
        intent.putExtra("snadtsup", rdrr);
        startActivity(intent);
        finish();

    }

    /**
     * Same oldest-first spend of the amount over open invoices as settleAndPrint, but each applied
     * part goes to tbl_supplier_Balance_mst through insertBalanceRecord, with no toast, print or
     * tbl_safe_mst row. MPOSStatic.s1 is set on both the early and the normal exit.
     */
    public final void settleInvoices(String xmpid,Double xmptotal,Double xpaytotal,String snadrno,String noterec,boolean cDiscont,String xchtypep) {

        Cursor	cursor=db.returndata1(this,"SELECT      cast( invoice_no as int), invoice_amount, credit_amount,supplierid,debitid " +
                " FROM tbl_supplier_debit_mst where supplierid="+xmpid+" and invoice_amount>0 order by invoice_no");
        if (cursor.getCount()>0) {
            if (cursor.moveToFirst()) {
                do { String n1= cursor.getString(0);
                    String n2= cursor.getString(1);
                    String n3= cursor.getString(2);
                    String n4= cursor.getString(3);
                    String n5= cursor.getString(4);

                    Double payamount=Double.valueOf(n2);
                    Double credit;
                    try{credit=Double.valueOf(n3);}catch(Exception e){credit=0.0;}
                    if (xpaytotal<=0.00) {cursor.close();MPOSStatic.s1=true;return;}
                    if (payamount>=xpaytotal) {
                        insertBalanceRecord(n1,BigDecimal.valueOf(payamount-xpaytotal).
                                setScale(Integer.parseInt(MPOSStatic.h), BigDecimal.ROUND_HALF_UP).doubleValue(),
                                credit+xpaytotal,n5,n4,xpaytotal,snadrno,noterec,cDiscont); xpaytotal =BigDecimal.valueOf(xpaytotal-payamount).
                                setScale(Integer.parseInt(MPOSStatic.h), BigDecimal.ROUND_HALF_UP).doubleValue();}
                    else  {
                        insertBalanceRecord(n1,0.0,credit+payamount,n5,n4,payamount,snadrno,noterec,cDiscont); xpaytotal =BigDecimal.valueOf(xpaytotal-payamount).
                                setScale(Integer.parseInt(MPOSStatic.h), BigDecimal.ROUND_HALF_UP).doubleValue();
                    }} while (cursor.moveToNext());}}
        cursor.close();
        MPOSStatic.s1=true;

    }

    /**
     * Updates the invoice's remaining and credited amounts, and only if that update succeeds
     * inserts the matching tbl_supplier_credit_mst row. Discounts get credittype "S" and a
     * prefixed note, everything else "A"; paidtype is stored as given. The insert's own result is
     * not checked, so true means only that the update ran.
     */
    public final boolean insertCreditRecord(String xcinvId,Double xCinvAmt,Double xCPayAmt,
                                       String xCDebidId,String xCsuppId ,Double xCpaiAmt,String snr,String noterec,boolean cDiscont,String xchtypep)
    {


        String sqlS = "UPDATE tbl_supplier_debit_mst set invoice_amount = "+xCinvAmt+
                ",credit_amount="+xCPayAmt+" WHERE supplierid="+xCsuppId+" and invoice_no = "+xcinvId;
        if(db.execSQL(this,sqlS)){
            String xchtype ;
            if (cDiscont){noterec="خصم: "+noterec;xchtype="S";}
            else{xchtype="A";}

            String sqlS2 ="INSERT INTO tbl_supplier_credit_mst (                                                   debitid,                                               invoice_no,                                                   credit_amount,                                                   credit_date,                                                   supplierid,                                             receiptno,                                             credittype,                                                         paidtype,                                              receiptnotes                                               )                                             VALUES (                                               "+xCDebidId+",                                               "+xcinvId+",                                               "+xCpaiAmt+",                                                             '"+dateButton .getText().toString()+"',                                                               "+xCsuppId+",                                               "+snr+",                                               '"+xchtype+"',                                                                '"+xchtypep+"',                                               '"+noterec.replace("'","''")+"'                                               )";


            db.execSQL(this,sqlS2);

            return true;
        }
        else return false;

    }

    /**
     * Runs a query and sizes all five arrays to its row count. Columns 0 to 2 fill the first three
     * arrays, then the mode decides the rest. Mode "1" stores column 3 in newArray4, or "0" when
     * it is empty or unreadable. Mode "5" clamps both balance columns at 0. Mode "2" stores column
     * 3 and puts column 4 into trnid, and mode "3" stores column 3. A row that throws is logged
     * without advancing i, so the next row reuses its slot and trailing slots stay null. An
     * SQLException keeps the previous arrays.
     */
    public void returnvalue(String invst) {
        try {
            Cursor c = db.returndata1(getApplicationContext(),

                    invst);
            newArray = new String[c.getCount()];
            newArray2 = new String[c.getCount()];
            newArray3 = new String[c.getCount()];
            newArray4 = new String[c.getCount()];
            trnid = new String[c.getCount()];
            if (c.getCount() > 0) {
                if (c.moveToFirst()) {
                    int i = 0;
                    do {
                        try {
                            newArray[i] = c.getString(0);
                            newArray2[i] =  c.getString(1);
                            newArray3[i] =   c.getString(2);

                            if (customerType.equals("1")) {
                                try {
                                    newArray3[i] =   c.getDouble(2)+"";
                                    String n3=c.getString(3);
                                    if(n3.length()<1){n3="0";}
                                    newArray4[i] =   n3+"";
                                }catch (Exception e1){  try{ newArray4[i] =   0+""; }catch(Exception e2){}}
                            }
                            if (customerType.equals("5")) {
                                try {
                                    newArray4[i] =   c.getDouble(2)+"";
                                    if(Double.valueOf(newArray4[i])<0){newArray4[i]="0";}
                                }catch (Exception e1){  try{ newArray4[i] =   0+""; }catch(Exception e2){}}

                                try {
                                    newArray3[i] =   c.getString(3);
                                    if(Double.valueOf(newArray3[i])<0){newArray3[i]="0";} }catch (Exception e1){  try{ newArray3[i] =   0+""; }catch(Exception e2){}}
                            }
                            trnid[i] = "0";
                            if (customerType.equals("2")) {
                                newArray4[i] =   c.getDouble(3)+"";
                                trnid[i] = c.getString(4);
                            }
                            if (customerType.equals("3")) {
                                newArray4[i] =   c.getString(3);
                            }
                            i++;

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } while (c.moveToNext());
                }

            }
            c.close();
            // db is closed after each query.
            db.closedb();
        } catch (SQLException sqlEx) {
        }

    }

    /**
     * Same invoice update as insertCreditRecord, but the applied amount is recorded as a
     * tbl_supplier_Balance_mst credit with status 'sd', the invoice number and a fixed note. It
     * returns true once the update ran, whatever the insert does.
     */
    public final boolean insertBalanceRecord(String xcinvId,Double xCinvAmt,Double xCPayAmt,
                                        String xCDebidId,String xCsuppId ,Double xCpaiAmt,String snr,String noterec,boolean cDiscont)
    {


        String sqlS = "UPDATE tbl_supplier_debit_mst set invoice_amount = "+xCinvAmt+
                ",credit_amount="+xCPayAmt+" WHERE supplierid="+xCsuppId+" and invoice_no = "+xcinvId;
        if(db.execSQL(this,sqlS)){
            String sqlS2 ="INSERT INTO tbl_supplier_Balance_mst (                             supplierid,                             open_amount,                             debt_amount,                             credit_amount,                             sb_date,                             sb_status,                             invoice_no,                             notes                         )                         VALUES (                             "+xCsuppId+",                             0,                             0,                             "+xCpaiAmt+",						  '"+dateButton .getText().toString()+"',						  'sd',                             "+xcinvId+",'من حساب الفواتير الاجل للمورد'                                                     )";

            db.execSQL(this,sqlS2);

            return true;
        }
        else return false;

    }





}
