/*
 * Activity that, depending on the "xcustype" extra, lists customers, opening balances, one
 * customer's unpaid invoices or one invoice's lines, and books payments and discounts against open
 * invoices. onCreate runs a type-specific query through returnvalue, which fills five parallel
 * arrays that are copied into rows for cusListAdapter. The payment dialogs (helper listener
 * classes) and the popup discount dialog set the shared dateButton, then call payInvoices or
 * payOldestFirst, which walk open invoices in invoice_no order and reduce each through
 * recordPayment or recordBalancePayment. After a payment the activity restarts itself as type "1"
 * with the receipt number, which onCreate forwards to printsnadActivity.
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
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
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

public class CusList  extends Activity implements
        PopupMenu.OnMenuItemClickListener{
    public ListView listView;
    public EditText searchField;
    /**
     * Sum of open invoice amounts for customerId. It is set in onCreate for type "2" and again on
     * every layout pass of the list, and it is the upper limit checked by the discount dialog and
     * passed to payInvoices.
     */
    public  double total=0.00;
    public  TextView totalView;
    /**
     * List mode taken from the "xcustype" extra: "0" all customers, "1" customers with open
     * invoices, "2" one customer's open invoices, "3" one invoice's lines, "5" opening balances.
     * Every branch in this class compares against these strings.
     */
    public  String customerType="0";
    /**
     * Customer id in type "2" and invoice number in type "3", both normalised by numericId; it
     * stays "0" in every other mode.
     */
    public  String customerId="0";
    /**
     * Last date picked in ShowDatePicker; month is kept zero-based as DatePicker delivers it.
     */
    public int year;
    public int month;
    public int day;
    /**
     * Backing list shared with the adapter; after each returnvalue call it is cleared and rebuilt
     * from the parallel arrays, then the adapter is notified.
     */
    public ArrayList<CusListData> rows = new ArrayList<>();
    public  ProgressDialog progressDialog;
    public cusListAdapter adapter;
    /**
     * Parallel arrays indexed by result row and filled by returnvalue. Apart from ids and names,
     * their meaning depends on customerType: in type "1" mobiles holds the remaining sum and
     * balances the credited sum, in type "3" mobiles holds the price and balances the quantity.
     */
    public String ids[];
    public String names[];
    public String mobiles[];
    public String balances[];
    public String debitIds[];
    /**
     * Date button of whichever payment or discount dialog was opened last; each dialog replaces
     * it. insertSafeEntry, recordPayment and recordBalancePayment read its text as the entry date,
     * so one of those dialogs must have been opened before any of them runs.
     */
    public Button dateButton;
    public mpostools db=new mpostools();
    /**
     * Assigned in onCreate; the payment and discount dialogs inflate cus_debit_layout through it,
     * so they depend on onCreate having run.
     */
    public LayoutInflater inflater;
    public final pdftools pdf = new pdftools();
    /**
     * Shows the picker and then registers the listener. On a pick it stores the date and writes it
     * to dateButton as year-MM-DD, adding one to the zero-based month, so month 0 and day 7 become
     * "01" and "07" after the year.
     */
    public void ShowDatePicker(){
        MyDatePicker mMyDatePicker = new MyDatePicker(this);
        mMyDatePicker.show();
        mMyDatePicker.setDateListener(new MyDatePicker.onDateSet() {
            @Override
            public void onDate(DatePicker datePicker, int y, int m, int d) {
                year=y;
                month=m;
                day=d;
                dateButton.setText(""+year+"-"+padTwoDigits(month+1)+"-"+padTwoDigits(day)+"");
            };
        });
    }

    /**
     * Copies every phone entry in the device contacts into tbl_customers_mst as an active customer
     * with zero debt, then reloads the full customer list. A failed insert only dismisses
     * progressDialog and the loop moves on to the next contact. The adapter is notified through
     * runOnUiThread, because adapter changes must happen on the UI thread.
     */
    public void extodb(){
        ContentResolver cr = getContentResolver();
        Cursor cursor = cr.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null,
                null,
                null,
                null);

        // Each phone row is read separately, so a contact with two numbers becomes two customers
        // with the same name.
        while (cursor.moveToNext()){
            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String  phnoneNo = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            try{
                // Single quotes are doubled so a name containing an apostrophe stays inside the
                // quoted SQL literal.
                String wq = "INSERT INTO tbl_customers_mst (customername,customermobile,customerstatus,debt_balance)VALUES ('"
                        + name.trim().replace("'", "''") + "','" + phnoneNo.trim().replace("'", "''") + "','A',0) ";
                db.execSQL(getApplicationContext(), wq);
            }
            catch(SQLException e){
                progressDialog.dismiss();
            }
        }
        // Reloads in the type "0" column layout so that rows matches the full customer list.
        String sq = "SELECT customerid,customername,customermobile FROM tbl_customers_mst order by customername";

        returnvalue(sq);

        rows.clear();

        for (int i=0; i<ids.length; i++){
            CusListData row = new CusListData(ids[i],names[i], mobiles[i],balances[i],debitIds[i]);
            rows.add(row);
        }

        runOnUiThread(new Runnable(){

            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }


        });
        cursor.close();
    }

    /**
     * Normalises an id from an intent extra to a plain integer string before it is spliced into
     * SQL. null stays null, " 42 " becomes "42", "007" becomes "7", and anything unparsable, such
     * as "abc", becomes "0".
     */
    private static String numericId(String value) {
        if (value == null) {
            return null;
        }
        try {
            return String.valueOf(Long.parseLong(value.trim()));
        } catch (NumberFormatException e) {
            return "0";
        }
    }

    /**
     * Adds one leading zero when the decimal form is a single character: 5 gives "05" and 12 gives
     * "12".
     */
    public final String padTwoDigits(int num) {
        String val = String.valueOf(num).length() < 2 ? "0" + num : String.valueOf(num);
        return val;
    }

    /**
     * Finds the display name for a phone number through PhoneLookup's filter URI and returns the
     * first match's name. It returns null when nothing matches or the query returns no cursor.
     */
    @SuppressLint("Range")
    public final String findContactName(Context context, String phoneNumber){
        String contactName = null;
        String[] projection = new String[] {
                ContactsContract.PhoneLookup.DISPLAY_NAME,
                ContactsContract.PhoneLookup._ID};
        Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        Cursor cursor = context.getContentResolver().query(contactUri, projection, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst())
                contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
            cursor.close();
        }
        return contactName;
	}
  /**
   * Handles the contact picker started with request code 1000; other request codes and cancelled
   * results are ignored. The picker returns a TreeSet of SimpleContact under
   * "CP_SELECTED_CONTACTS". The contacts are inserted on a worker thread behind a progress dialog,
   * and then the list is reloaded.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
      if (requestCode == 1000 && resultCode==RESULT_OK) {

            //noinspection unchecked
            final TreeSet<SimpleContact> selected =(TreeSet<SimpleContact>) data.getSerializableExtra("CP_SELECTED_CONTACTS");
            try {
                progressDialog = ProgressDialog.show(this, "معالجة",
                        "جاري نقل البيانات ...يرجي الانتظار...", true);
                new Thread() {

                    public void run() {
                        try {
                            for (SimpleContact contact : selected) {
                                String dataToUse = contact.getCommunication();
                                String displayName=contact.getDisplayName();
                                // When the picker has no separate name, the display name equals
                                // the communication value. A contacts lookup by that value is
                                // tried, and the value itself is used when the lookup finds
                                // nothing.
                                if(displayName.equals(dataToUse)){
                                    displayName=findContactName(CusList.this, dataToUse);
                                    if(displayName==null){
                                        displayName=dataToUse;
                                    }
                                }
                                try {

                                    // Dots and commas are removed from the name and spaces from
                                    // the number, so "0 55 1" is stored as "0551"; single quotes
                                    // are doubled for the SQL literal.
                                    String wq = "INSERT INTO tbl_customers_mst (customername,customermobile,customerstatus,debt_balance)VALUES ('"
                                            + displayName.trim().replace(".","").replace(",","").replace("'", "''") + "','"
                                            + dataToUse.trim().replace(" ","").replace("'", "''") + "','A',0) ";
                                    db.execSQL(getApplicationContext(), wq);
                                } catch (SQLException e) {
                                    // A failed insert closes the progress dialog, but the loop
                                    // still continues with the remaining contacts.
                                    progressDialog.dismiss();
                                }

                            }
                            String sq = "SELECT customerid,customername,customermobile FROM tbl_customers_mst order by customername";

                            returnvalue(sq);

                            // rows is cleared and refilled on the UI thread from the arrays that
                            // returnvalue just rebuilt, then the adapter is notified.
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    rows.clear();

                                    for (int i = 0; i < ids.length; i++) {
                                        CusListData row = new CusListData(ids[i], names[i], mobiles[i], balances[i], debitIds[i]);
                                        rows.add(row);
                                    }
                                    adapter.notifyDataSetChanged();
                                }


                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Dismissed once the UI refresh has been posted, whether or not the loop
                        // threw.
                        progressDialog.dismiss();
                    }
                }.start();
            }
            catch (Exception e) {

            }
		}
	}
    /**
     * No items are added here; the discount action comes from the popup menu attached to
     * butpaiddisc.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
    /**
     * Handles the butpaiddisc popup, which has one item, mdiscont. It builds a discount dialog
     * from cus_debit_layout and, after validation, books the discount through payInvoices with the
     * discount flag set. Any other item returns false.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.mdiscont:
                View formElementsView = inflater.inflate(R.layout.cus_debit_layout,
                        null, false);

                final TextView totalText = (TextView) formElementsView
                    .findViewById(R.id.txttotal);
                final EditText payInput = (EditText) formElementsView
                    .findViewById(R.id.txtpay);
                final EditText noteInput = (EditText) formElementsView
                    .findViewById(R.id.txtpaynote);

                final TextView numberToWordsText = (TextView) formElementsView
                    .findViewById(R.id.txtntow);
                RadioButton rb2 = (RadioButton) formElementsView
                    .findViewById(R.id.rb2);
                RadioButton rb4 = (RadioButton) formElementsView
                    .findViewById(R.id.rb4);
                RadioButton rb5 = (RadioButton) formElementsView
                    .findViewById(R.id.rb5);
                // rb4 and rb5 are disabled, so the user cannot choose payment types "4" or "5" in
                // this dialog.
                rb4.setEnabled(false);
                rb5.setEnabled(false);
                TextView textView151 = (TextView) formElementsView
                    .findViewById(R.id.textView151);
                textView151.setText("الخصم");
                final CheckBox discountCheck = (CheckBox) formElementsView
                    .findViewById(R.id.chkdiscont);

                // Unlike the payment dialog, the total is shown unrounded, for example 150.0. This
                // text is the upper bound checked on confirm.
                totalText.setText(""+Double.valueOf(total));
                // Checked and hidden, so this dialog always passes din = true to payInvoices. As a
                // result, credit rows get type 'S' with a prefixed note and no safe entry is
                // written.
                discountCheck.setChecked(true);
                discountCheck.setVisibility(View.GONE);
                ImageView buchowcurr= (ImageView) formElementsView.findViewById(R.id.buchowcurr);

                // The currency button becomes visible only when MPOSStatic.changeCurrency is set.
                if(MPOSStatic.changeCurrency){
                    buchowcurr.setVisibility(View.VISIBLE);
                }
                buchowcurr.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(getApplicationContext(), mainchgcurruncy.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.putExtra("ctotal", totalText.getText().toString());
                        startActivity(i);
                    }
                });
                final Button butinvoice = (Button) formElementsView
                    .findViewById(R.id.butinvdet);
                dateButton = (Button) formElementsView
                    .findViewById(R.id.butcadate);
                // Defaults the entry date to SysCalender.curdate(); ShowDatePicker overwrites this
                // text when the user picks a date.
                dateButton.setText(""+ SysCalender.curdate());
                dateButton.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View v) {
                        ShowDatePicker();
                    }});
                payInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {}

                    @Override
                    public void afterTextChanged(Editable edt) {
                        try{
                            numberToWordsText.setText(NtoW.convertToArabic(BigDecimal.valueOf(Double.parseDouble(payInput.getText().toString())),"SAR"));
                        }
                        catch(Exception ignored){
                            numberToWordsText.setText("");
                        }
                    }
                });
                butinvoice.setVisibility(View.INVISIBLE);
                // Starts at "0" with the text selected, so the first keystroke replaces it.
                payInput.setText("0");
                payInput.selectAll();
                AlertDialog.Builder errorDialog;
                try {
                    // get a new AlertDialog instance
                    errorDialog = new AlertDialog.Builder(this);
                     errorDialog.setView(formElementsView);
                    // set the message displayed in the dialog
                    errorDialog.setMessage("خصم لعميل")
                        .setPositiveButton("خصم", null)
                        .setNegativeButton("تراجع", null);
                    // Both buttons were given null listeners, and the real handlers are attached
                    // in onShow. A handler set through the builder would dismiss the dialog even
                    // when validation fails.
                    final AlertDialog alert = errorDialog.create();
                    alert.setOnShowListener(new DialogInterface.OnShowListener() {

                        @Override
                        public void onShow(final DialogInterface dialog) {
                            // getButton returns the buttons only once the dialog is shown, which
                            // is why this wiring lives in onShow.
                            Button b = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                            b.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Unparsable input is rewritten to "0", so the checks below
                                    // can parse it and report the zero error instead of throwing.
                                    try {
                                        Double.parseDouble(payInput.getText().toString());
                                    } catch (Exception e) {
                                        payInput.setText("0");
                                    }
                                if(Double.parseDouble(payInput.getText().toString())==0){
                                    payInput.setError("الخصم لايمكن ان يسأوي صفر");
                                    payInput.requestFocus();
                                }
                                else if(Double.parseDouble(payInput.getText().toString())>Double.parseDouble(totalText.getText().toString())){
                                    // Only a discount larger than the total is rejected. With a
                                    // total of 150.0, a discount of 150 passes and 150.5 is
                                    // refused.
                                    payInput.setError("الخصم اكبر من الإجمالي");
                                    payInput.requestFocus();
                                }
                                else if(noteInput.getText().toString().trim().length()<3){
                                    // The note must have at least three characters after trimming.
                                    noteInput.setError("ادخل البيان");
                                    noteInput.requestFocus();
                                }

                                else {
                                // The dialog is closed before booking starts, so any failure below
                                // leaves no dialog open.
                                dialog.dismiss();
                                double payRec=1;
                                double p1=1;
                                double p2=1;
                                // The next receipt number is one past the highest receiptno in the
                                // credit table or in the rectype '0' rows of the balance table,
                                // whichever is larger. For example, maxima of 41 and 45 give 42
                                // and 46, so 46 is used. A query that throws leaves its candidate
                                // at 1.
                                try{
                                    p1=db.returnnumber(CusList.this, "SELECT COALESCE(max(receiptno),0)+1   FROM tbl_customers_credit_mst");
                                }
                                catch (Exception ignored){
                                }
                                try{
                                    p2=db.returnnumber(CusList.this, "SELECT COALESCE(max(receiptno),0)+1   FROM tbl_customers_Balance_mst where rectype='0'");
                                }
                                catch (Exception ignored){
                                }
                                if(p2>p1){
                                    p1=p2;
                                }
                                payRec=p1;
                                boolean susab = false;
                                // susab is true unless rb4 or rb5 is checked, and pt becomes "4"
                                // or "5" for those buttons, otherwise "0". pt is stored as
                                // paidtype on each credit row.
                                if (rb4.isChecked() || rb5.isChecked()) {
                                    susab = false;
                                } else {
                                    susab = true;
                                }
                                String pt="0";
                                if (rb4.isChecked()) {
                                    pt="4";
                                }
                                if (rb5.isChecked()) {
                                    pt="5";
                                }
                                // payRec is a double, so the receipt number travels as text such
                                // as "46.0". It is passed both as the receipt number and as the
                                // number quoted in the safe-entry note, while the note text goes
                                // in as receiptno1.
                                payInvoices(customerId,total, Double.parseDouble(payInput.getText().toString()),""+payRec,noteInput.getText().toString().trim(), discountCheck.isChecked(),""+payRec, susab, pt);

                        }}

                            });
                            Button c = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
                            c.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    });
                    alert.show();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
        }
        return false;
    }
    /**
     * Sets up the screen for the mode in "xcustype". It runs that mode's query, labels the
     * headers, copies the result into rows, and wires search, printing, contact import, payment
     * and discount buttons.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LocaleHelper.setLocale(this, MPOSStatic.y0);
        setContentView(R.layout.cuslistview_main);
        View contexview= (View) findViewById(android.R.id.content);
        TextView txtcuslebal= (TextView) findViewById(R.id. txtcuslebal);
        TextView txtcuslebal1= (TextView) findViewById(R.id. txtcuslebal1);
        TextView txtcuslebal2= (TextView) findViewById(R.id. txtcuslebal2);
        TextView txtmaincap= (TextView) findViewById(R.id. txtmaincap);
        TextView txtssms= (TextView) findViewById(R.id. txtssms);
        totalView= (TextView) findViewById(R.id.txttotalamcus);
        Button butprint= (Button) findViewById(R.id.butprint);
        ImageButton butimpcus= (ImageButton) findViewById(R.id.butimpcus);
        LinearLayout layoutsearch= (LinearLayout) findViewById(R.id.Layoutsearch);
        LinearLayout totalarel= (LinearLayout) findViewById(R.id.layouttotalcus);
        Button butpaid= (Button) findViewById(R.id.butpaidcus);
        ImageView butpaiddisc= (ImageView) findViewById(R.id.butpaiddisc);
        layoutsearch.setVisibility(View.VISIBLE);
        Intent intent = getIntent();
        customerType=intent.getStringExtra("xcustype");
        inflater = LayoutInflater.from(LocalizedContextWrapper.wrap(this, MPOSStatic.y0));

        // Only types "2" and "3" read "CusID": type "2" uses it as the customer id and type "3" as
        // an invoice number.
        if(customerType.equals("2")||customerType.equals("3")){
            customerId=numericId(intent.getStringExtra("CusID"));
        }
        try{
            // After a payment, the activity is restarted with "snadt" holding the receipt number,
            // and printsnadActivity is opened straight away. When the extra is absent,
            // getStringExtra returns null and length() throws; the outer catch swallows that, so
            // nothing is opened.
            String snadt=intent.getStringExtra("snadt");
            if(snadt.length()>0){
                try {
                    Intent explicitIntent = new Intent(getApplicationContext(),
                            printsnadActivity.class);
                    explicitIntent.putExtra("snadt",snadt);
                    startActivity(explicitIntent);
                }
                catch (Exception e) {
                }
            }
        }
        catch(Exception e){

        }
        // The contact import button is shown only in type "0".
        butimpcus.setVisibility(View.GONE);
        if(customerType.equals("0")){
            String sq = "SELECT customerid,customername,customermobile FROM tbl_customers_mst order by customername";

            returnvalue(sq);
            txtmaincap.setText("عرض العملاء");
            butimpcus.setVisibility(View.VISIBLE);
        }
        if(customerType.equals("1")){
            // Lists customers that have debit rows with a positive invoice_amount, one row per
            // customer. Column 2 sums their remaining amounts and column 3 the amounts already
            // credited; returnvalue puts these into mobiles and balances.
            String sq = "SELECT tbl_customers_mst.customerid," +
                    "                             tbl_customers_mst.customername," +
                    "                       (COALESCE(sum(tbl_customers_debit_mst.invoice_amount),0))," +
                    "(COALESCE(sum(tbl_customers_debit_mst.credit_amount),0)) " +
                    "                           FROM tbl_customers_mst left join tbl_customers_debit_mst on tbl_customers_mst.customerid=tbl_customers_debit_mst.customerid " +
                    " where (tbl_customers_debit_mst.invoice_amount) >0 " +
                    "group by tbl_customers_debit_mst.customerid " +
                    " order by tbl_customers_mst.customerid";

            returnvalue(sq);
            txtcuslebal.setText("المبلغ الباقي");
            txtmaincap.setText("ذمم العملاء - المبالغ المتبقية عند العملاء");
            txtcuslebal2.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            params.weight = 0.4f;
            txtcuslebal2.setLayoutParams(params);
            txtssms.setVisibility(View.VISIBLE);
        }
        if(customerType.equals("5")){
            // Every customer appears. Column 2 is debits minus credits and column 3 is credits
            // minus debits from tbl_customers_Balance_mst, with 0 when a customer has no rows.
            // returnvalue clamps negatives, so debits of 100 and credits of 30 leave balances at
            // "70.0" and mobiles at "0".
            String sq = "SELECT tbl_customers_mst.customerid," +
                    "                                   tbl_customers_mst.customername," +
                    "                              (COALESCE(sum(tbl_customers_Balance_mst.debt_amount),0))-(COALESCE(sum(tbl_customers_Balance_mst.credit_amount),0))  " +
                    ", " +
                    " (COALESCE(sum(tbl_customers_Balance_mst.credit_amount),0))- (COALESCE(sum(tbl_customers_Balance_mst.debt_amount),0)) as b2 " +
                    "                                             FROM tbl_customers_mst left join tbl_customers_Balance_mst on tbl_customers_mst.customerid=tbl_customers_Balance_mst.customerid     " +
                    " group by tbl_customers_mst.customerid " +
                    " order by tbl_customers_mst.customerid";
            returnvalue(sq);
            txtcuslebal.setText("له");
            txtcuslebal2.setText("عليه");
            txtmaincap.setText("الارصدة الافتتاحيه للعملاء");

            txtcuslebal2.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            params.weight = 0.4f;
            txtcuslebal2.setLayoutParams(params);
        }
        if(customerType.equals("2")){
            // One row per unpaid invoice of customerId: number, date, time, open amount and summed
            // product quantity. returnvalue stores the amount in balances and the quantity sum in
            // debitIds.
            String sq = "SELECT " +
                    " cast( tbl_invoice_mst.invoice_no as int), tbl_invoice_mst.invoice_date , strftime(tbl_invoice_mst.invoice_time), tbl_customers_debit_mst.invoice_amount," +
                    " sum(tbl_invoice_mst.product_quantity) as qsum  " +
                    " FROM tbl_invoice_mst left join tbl_customers_debit_mst on tbl_invoice_mst.invoice_no=tbl_customers_debit_mst.invoice_no " +
                    "where tbl_customers_debit_mst.invoice_amount>0" +
                    " and  tbl_invoice_mst.customerid="+customerId+"   " +
                    " group by tbl_invoice_mst.invoice_no" +
                    " order by tbl_invoice_mst.invoice_date ";

            returnvalue(sq);
            txtcuslebal.setText("");
            // The customer's name for the header comes from a separate query on customerId.
            txtcuslebal1.setText(" للعميل: "+db.returnvalue(CusList.this,"select customername from tbl_customers_mst where customerid="+customerId));
            txtmaincap.setText("الفواتير المطلوب تسديدها من العميل");
            totalarel.setVisibility(View.VISIBLE);
            // Rounded with BigDecimal rounding mode 4 (ROUND_HALF_UP) to the number of places
            // parsed from MPOSStatic.h. With 2 places, 12.345 shows as 12.35.
            total=db.returnnumber(getApplicationContext(), "select (COALESCE(sum(invoice_amount),0)) from tbl_customers_debit_mst where invoice_amount>0 and customerid="+customerId);
            BigDecimal bd = BigDecimal.valueOf(Double.parseDouble(""+total));
            totalView.setText(""+bd.setScale(Integer.parseInt(MPOSStatic.h),4));
        }
        if(customerType.equals("3")){
            // customerId holds an invoice number in this mode. Each row is a product line with the
            // price in column 2 and the quantity in column 3, which returnvalue keeps in mobiles
            // and balances.
            String sq = "SELECT " +

                    " tbl_invoice_mst.products_id ," +
                    " tbl_products_trn.product_name," +
                    " tbl_invoice_mst.product_price, tbl_invoice_mst.product_quantity " +
                    " FROM tbl_invoice_mst left join tbl_products_trn on tbl_invoice_mst.products_id=tbl_products_trn.products_id " +
                    "where tbl_invoice_mst.invoice_no="+customerId;

            returnvalue(sq);
            txtcuslebal.setText("السعر     الكمية");
            txtcuslebal1.setText("تفاصيل الفاتورة");
            txtmaincap.setText("تفاصيل الفاتورة");
            layoutsearch.setVisibility(View.INVISIBLE);
        }
        listView = (ListView) findViewById(R.id.listview);
        // Relies on returnvalue having assigned the arrays for the chosen mode.
        for (int i=0; i<ids.length; i++){
            CusListData row = new CusListData(ids[i],names[i], mobiles[i],balances[i],debitIds[i]);
            rows.add(row);
        }
        adapter = new cusListAdapter(this, rows,customerType);
        listView.setAdapter(adapter);
        // Recomputes and redisplays total on every layout change of the list. In modes where
        // customerId stays "0", this sums the invoices stored under customerid 0.
        listView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
            {
                total=db.returnnumber(getApplicationContext(), "select (COALESCE(sum(invoice_amount),0)) from tbl_customers_debit_mst where invoice_amount>0 and customerid="+customerId);
                BigDecimal bd = BigDecimal.valueOf(Double.parseDouble(""+total));
                totalView.setText(""+bd.setScale(Integer.parseInt(MPOSStatic.h),4));
            }
        });

        searchField = (EditText) findViewById(R.id.search);
        if(customerType.equals("0")||customerType.equals("1")){
            searchField.setHint("بحث باسم العميل");
        }
        if(customerType.equals("2")){
            searchField.setHint("بحث برقم الفاتورة");
        }
        searchField.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The filter text is lower-cased with the default locale before the adapter
                // matches against it.
                String filter = searchField.getText().toString().toLowerCase(Locale.getDefault());
                adapter.filter(filter);
            }
        });



        butprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Type "2" offers two PDF reports on this customer's invoices. Every other mode
                // offers a report plus reprinting a receipt or a payment voucher by number.
                if(customerType.equals("2")){
                    AlertDialog.Builder popDialog;
                    popDialog = new AlertDialog.Builder(CusList.this);
                    popDialog.setTitle("تقرير");
                    popDialog.setItems(new CharSequence[]{"تقرير تفصيلي بالفواتير", "تقرير إجمالي بالفواتير"},
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        try{
                                            final ProgressDialog progressDialog = ProgressDialog.show(CusList.this, "تقرير", "جاري عرض التقرير ...يرجي الانتظار...", true);
                                            new Thread() {
                                                public void run() {

                                                    try {
                                                        // createPDF runs on a worker thread. A failure only
                                                        // shows a toast, posted to the UI thread, and the
                                                        // progress dialog is dismissed either way.
                                                        File myFile = pdf.createPDF(getApplicationContext(), customerId, "", "c"+customerType,"");

                                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                                        Uri uri;
                                                        if(Build.VERSION.SDK_INT>=24) {
                                                            uri = FileProvider.getUriForFile(getApplicationContext(), "melveno.mis.melveno.fileProvider", myFile);
                                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                        }
                                                        else {
                                                            uri = Uri.fromFile(myFile);
                                                        }
                                                        intent.setDataAndType(uri, "application/pdf");
                                                        startActivity(intent);
                                                    } catch (Exception e) {
                                                        runOnUiThread(() -> Toast.makeText(CusList.this, "تعذر عرض التقرير", Toast.LENGTH_SHORT).show());
                                                    }
                                                    progressDialog.dismiss();
                                                }
                                            }.start();
                                        }
                                        catch (Exception e){

                                        }
                                        break;
                                    case 1:
                                        try{
                                            final ProgressDialog progressDialog = ProgressDialog.show(CusList.this, "تقرير", "جاري عرض التقرير ...يرجي الانتظار...", true);
                                            new Thread() {
                                                public void run() {

                                                    try {
                                                        // The summary report uses the "cinv1" kind and
                                                        // passes customerId again as the last argument.
                                                        File myFile = pdf.createPDF(getApplicationContext(), customerId, "", "cinv1",customerId);

                                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                                        Uri uri;
                                                        if(Build.VERSION.SDK_INT>=24) {
                                                            uri = FileProvider.getUriForFile(getApplicationContext(), "melveno.mis.melveno.fileProvider", myFile);
                                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                        }
                                                        else {
                                                            uri = Uri.fromFile(myFile);
                                                        }
                                                        intent.setDataAndType(uri, "application/pdf");
                                                        startActivity(intent);
                                                    } catch (Exception e) {
                                                        runOnUiThread(() -> Toast.makeText(CusList.this, "تعذر عرض التقرير", Toast.LENGTH_SHORT).show());
                                                    }
                                                    progressDialog.dismiss();
                                                }
                                            }.start();
                                        }
                                        catch (Exception e){

                                        }
                                        break;
                                }
                            }
                        });
                    popDialog.create();
                    popDialog.show();
                }
                else{
                    AlertDialog.Builder popDialog;
                    popDialog = new AlertDialog.Builder(CusList.this);
                    popDialog.setTitle("تقرير");
                    popDialog.setItems(new CharSequence[]
                                    {"تقرير", "اعاده طباعه سند القبض","اعاده طباعه سند الصرف"},
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {

                                        case 0:
                                            try{
                                                final ProgressDialog progressDialog = ProgressDialog.show(CusList.this, "تقرير", "جاري عرض التقرير ...يرجي الانتظار...", true);
                                                new Thread() {
                                                    public void run() {

                                                        try {
                                                            // The report kind is "c" followed by the current
                                                            // mode, for example "c1" for type "1".
                                                            File myFile = pdf.createPDF(getApplicationContext(), customerId, "", "c"+customerType,"");

                                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                                            Uri uri;
                                                            if(Build.VERSION.SDK_INT>=24) {
                                                                uri = FileProvider.getUriForFile(getApplicationContext(), "melveno.mis.melveno.fileProvider", myFile);
                                                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                            }
                                                            else {
                                                                uri = Uri.fromFile(myFile);
                                                            }
                                                            intent.setDataAndType(uri, "application/pdf");
                                                            startActivity(intent);
                                                        } catch (Exception e) {
                                                            runOnUiThread(() -> Toast.makeText(CusList.this, "تعذر عرض التقرير", Toast.LENGTH_SHORT).show());
                                                        }
                                                        progressDialog.dismiss();
                                                    }
                                                }.start();
                                            }
                                            catch (Exception e){

                                            }
                                            break;
                                        case 1:
                                            final EditText taskEditText1 = new EditText(CusList.this);
                                            taskEditText1.setText("");
                                            // Asks for a receipt number and passes it to
                                            // printsnadActivity under "snadt", the same extra
                                            // onCreate forwards after a payment. Any non-blank
                                            // text is accepted; the number itself is not checked
                                            // here.
                                            AlertDialog dialog1 = new AlertDialog.Builder(CusList.this)
                                                    .setView(taskEditText1)
                                                    .setTitle("اعاده طباعه سند القبض")
                                                    .setMessage("ادخل رقم سند القبض")
                                                    .setPositiveButton("متابعة", null)
                                                    .setNegativeButton(R.string.txtback,null)
                                                    .create();
                                            dialog1.setOnShowListener(new DialogInterface.OnShowListener() {
                                                @Override
                                                public void onShow(final DialogInterface dialog) {
                                                    Button b = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                                                    b.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            try{
                                                                if(taskEditText1.getText().toString().trim().length()<1){
                                                                    taskEditText1.setError("رقم سند القبض غير صحيح");
                                                                    taskEditText1.requestFocus();
                                                                }
                                                                else {
                                                                    Intent explicitIntent = new Intent(getApplicationContext(),
                                                                            printsnadActivity.class);
                                                                    explicitIntent.putExtra("snadt",taskEditText1.getText().toString().trim());
                                                                    startActivity(explicitIntent);
                                                                    dialog.dismiss();
                                                                }
                                                            }
                                                            catch (Exception e){
                                                                taskEditText1.setError("رقم سند القبض غير صحيح");
                                                                taskEditText1.requestFocus();
                                                            }
                                                        }
                                                    });
                                                    Button c = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                                                    c.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                                }
                                            });
                                            dialog1.show();
                                            break;

                                        case 2:
                                            final EditText taskEditText = new EditText(CusList.this);
                                            taskEditText.setText("");
                                            // Same prompt as above, but the entered number is sent
                                            // under "snadt2".
                                            AlertDialog dialog2 = new AlertDialog.Builder(CusList.this)
                                                    .setView(taskEditText)
                                                    .setTitle("اعاده طباعه سند الصرف")
                                                    .setMessage("ادخل رقم سند الصرف")
                                                    .setPositiveButton("متابعة", null)
                                                    .setNegativeButton("تراجع",null)
                                                    .create();
                                            dialog2.setOnShowListener(new DialogInterface.OnShowListener() {
                                                @Override
                                                public void onShow(final DialogInterface dialog) {
                                                    Button b = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                                                    b.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            try{
                                                                if(taskEditText.getText().toString().trim().length()<1){
                                                                    taskEditText.setError("رقم سند الصرف غير صحيح");
                                                                    taskEditText.requestFocus();
                                                                }
                                                                else {
                                                                    Intent explicitIntent = new Intent(getApplicationContext(),
                                                                            printsnadActivity.class);
                                                                    explicitIntent.putExtra("snadt2",taskEditText.getText().toString().trim());
                                                                    startActivity(explicitIntent);
                                                                    dialog.dismiss();
                                                                }
                                                            }
                                                            catch (Exception e){
                                                                taskEditText.setError("رقم سند الصرف غير صحيح");
                                                                taskEditText.requestFocus();
                                                            }
                                                        }
                                                    });
                                                    Button c = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                                                    c.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                                }
                                            });
                                            dialog2.show();
                                            break;
                                    }

                                }
                            });
                    popDialog.create();
                    popDialog.show();
                }
            }


        });
        butimpcus.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Without READ_CONTACTS, a tap only requests the permission with request code 0
                // and does not open the picker. With the permission, ContactPickerActivity is
                // started for request code 1000, which onActivityResult handles.
                if (ContextCompat.checkSelfPermission(CusList.this, Manifest.permission.READ_CONTACTS)
                        == PackageManager.PERMISSION_GRANTED) {


                    Intent intent = new Intent(CusList.this, ContactPickerActivity.class)
                            .putExtra("CP_EXTRA_SHOW_CHIPS", true)
                            .putExtra("display_name ASC", true);
                    startActivityForResult(intent, 1000);
                }
                else {
                    ActivityCompat.requestPermissions(CusList.this,
                            new String[]{Manifest.permission.READ_CONTACTS}, 0);
                }
            }});

        // The payment flow lives in DebtPaymentClickListener and its dialog listeners, which read
        // this activity's fields and call payInvoices or payOldestFirst.
        butpaid.setOnClickListener(new DebtPaymentClickListener(this));
        butpaiddisc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    // When MPOSStatic.j1 is set and the character at index 25 of MPOSStatic.p is
                    // "1", a toast is shown and the menu stays closed. If that string is shorter,
                    // substring throws, the empty catch absorbs it, and the menu opens.
                    if(MPOSStatic.j1){
                        if(MPOSStatic.p.substring(25,26).equals("1")){
                            Toast.makeText(CusList.this, "ليس لديك صلاحيه ", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                } catch (Exception e) {

                }
                PopupMenu popup = new PopupMenu(CusList.this, arg0);

                // The activity itself is the item listener, so a menu pick lands in
                // onMenuItemClick.
                popup.setOnMenuItemClickListener(CusList.this);

                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.credatdisc, popup.getMenu());

                popup.show();
            }
        });

        String cpre= "";
        // Types "0" and "1" share the same hint; type "3" gets no hint, so its snackbar text stays
        // empty.
        if(customerType.equals("0")){
            cpre= "انقر على اسم العميل لتفاصيل اكثر";
        }
        if(customerType.equals("1")){
            cpre= "انقر على اسم العميل لتفاصيل اكثر";
        }
        if(customerType.equals("2")){
            cpre= "انقر على الفاتورة المراد تسديدها أو اضغط تسديد";
        }
        if(customerType.equals("5")){
            cpre= "انقر على اسم العميل المراد اضافه مبلغ له";
        }
        Snackbar snackbar = Snackbar
                .make(contexview, cpre, Snackbar.LENGTH_LONG)
                .setAction("اخفاء", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // the action only dismisses the snackbar
                    }
                });

        snackbar.setActionTextColor(Color.RED);
        View sbView = snackbar.getView();
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.BLACK);
        // A custom duration of 6000 ms replaces the LENGTH_LONG passed to make.
        snackbar.setDuration((int) 6000);
        sbView.setBackgroundColor(Color.YELLOW);
        // Shown only when MPOSStatic.U is set and the mode is not "2".
        if(MPOSStatic.U){
            if(customerType.equals("2")){

            }else   snackbar.show();
        }
        try{
            // Restores the list position held in MPOSStatic.F0, which onBackPressed resets to 0
            // when leaving type "1".
            listView.setSelection(MPOSStatic.F0);
        }
        catch (Exception e){

        }
    }



        /**
         * Runs sq and copies the result into fresh ids, names, mobiles, balances and debitIds
         * arrays sized to the row count, reading columns by position. Columns 0 to 2 first go to
         * ids, names and mobiles; the type-specific blocks then overwrite mobiles and balances. If
         * the query throws SQLException, the method returns early and the arrays keep their
         * previous contents.
         */
        public void returnvalue(String sq){
            int count = 0;

            Cursor sndropdown = null;
            try{
                sndropdown = db.returndata1(getApplicationContext() ,sq);
                ids = new String[sndropdown.getCount()];
                names = new String[sndropdown.getCount()];
                mobiles = new String[sndropdown.getCount()];
                balances = new String[sndropdown.getCount()];
                debitIds = new String[sndropdown.getCount()];

                if (sndropdown.getCount() > 0) {
                    if (sndropdown.moveToFirst()) {
                        do {
                            try {
                                ids[count] = sndropdown.getString(0);
                                names[count] = sndropdown.getString(1);
                                mobiles[count] = sndropdown.getString(2);
                                // Type "1" reads the sums as doubles, so a sum of 50 becomes
                                // "50.0".
                                if(customerType.equals("1")){
                                    try {
                                        mobiles[count] = "" + sndropdown.getDouble(2);
                                        String b = "" + sndropdown.getDouble(3);
                                        if (b.length() < 1) {
                                            b = "0";
                                        }
                                        balances[count] = b;
                                    } catch (Exception e) {
                                        balances[count] = "0";
                                    }
                                }
                                if(customerType.equals("5")){
                                    try {
                                        balances[count] = "" + sndropdown.getDouble(2);
                                        // Negative results are clamped to "0". Because columns 2
                                        // and 3 are negatives of each other, at most one of the
                                        // two is nonzero.
                                        if(Double.valueOf(balances[count])<0){
                                            balances[count]="0";
                                        }
                                    } catch (Exception e) {
                                        balances[count] = "0";
                                    }
                                    try {

                                        mobiles[count] = "" + sndropdown.getDouble(3);
                                        if(Double.valueOf(mobiles[count])<0){
                                            mobiles[count]="0";
                                        }
                                    } catch (Exception e) {
                                        mobiles[count] = "0";
                                    }
                                }
                                // debitIds stays "0" except in type "2", where it receives the
                                // summed quantity from column 4.
                                debitIds[count]="0";

                                if(customerType.equals("2")){
                                    balances[count] = ""+sndropdown.getDouble(3);
                                    debitIds[count]=sndropdown.getString(4);
                                }
                                if(customerType.equals("3")){
                                    balances[count] = sndropdown.getString(3);
                                }

                                count++;
                            } catch (Exception e) {
                                // A row that throws is printed and skipped without advancing
                                // count, so the next row reuses its slot and the last slots stay
                                // null.
                                e.printStackTrace();
                            }

                        } while (sndropdown.moveToNext());
                    }
                }
                sndropdown.close();
                db.closedb();
            }
            catch(SQLException sqle){
                return;
            }
        }


    /**
     * Back navigation depends on the mode. Types "0", "1" and "5" return to CusMain, type "2"
     * reopens this activity as type "1", and type "3" just closes. super.onBackPressed is not
     * called, so back does nothing in any other mode.
     */
    @Override
    public void onBackPressed() {
        if(customerType.equals("0")){
            Intent i = new Intent(getApplicationContext(), CusMain.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
        }
        if(customerType.equals("1")){
            // Resets the saved list position so the next type "1" list opens at the top.
            MPOSStatic.F0=0;
            Intent i = new Intent(getApplicationContext(), CusMain.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
        }
        if(customerType.equals("5")){
            Intent i = new Intent(getApplicationContext(), CusMain.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
        }
        if(customerType.equals("2")){
            Intent i = new Intent(getApplicationContext(), CusList.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("xcustype", "1");
            startActivity(i);
            finish();
        }
        if(customerType.equals("3")){
            finish();
        }
    }
    // Spreads the paid amount over the customer's open invoices and records the receipt lines
    public final void payInvoices(String cusId, Double tAmount, Double pAmount, String receiptno, String receiptno1,boolean din,String sn,boolean su,String pt){
        // paidTotal keeps the full amount for the safe entry, while pAmount is used up invoice by
        // invoice.
        Double paidTotal=pAmount;
        Double oAmount=0.00;
        // Open invoices of the customer in invoice_no order. Each row gives the remaining amount
        // (invoice_amount), the amount already credited (credit_amount), and the debitid used in
        // the credit row.
        String sq = "SELECT      cast( invoice_no as int), invoice_amount, credit_amount,customerid,debitid " +
                " FROM tbl_customers_debit_mst where customerid="+cusId+" and invoice_amount>0 order by invoice_no";
        Cursor  cursor = db.returndata1(this, sq);
        int count = cursor.getCount();
        boolean loop=true;
        String invoice_no;
        String cid;
        String did;

        if (count > 0) {
            if (cursor.moveToFirst()) {
                while (loop){
                    invoice_no = cursor.getString(0);
                    String et = cursor.getString(1);
                    // The query only returns rows with invoice_amount > 0, so this value is
                    // present for every row.
                    oAmount=Double.valueOf(et);
                    String paid_amount = cursor.getString(2);
                    // A missing or unparsable credit_amount counts as 0, so the new credited total
                    // is just the amount applied now.
                    double damount=0.00;
                    try{
                        damount=Double.valueOf(paid_amount);
                    }
                    catch (Exception e){

                    }
                    cid=cursor.getString(3);
                    did=cursor.getString(4);
                    // Once the payment is used up, the remaining invoices are left alone. The
                    // toast is shown, the optional safe entry is written, and printinv restarts
                    // the activity; nothing after this return runs.
                    if(pAmount<=0){
                        Toast.makeText(this, "تم حفظ البيانات ", Toast.LENGTH_SHORT).show();
                        MPOSStatic.s1=true;
                        if(MPOSStatic.U0){
                            // The safe entry is written only when MPOSStatic.U0 is set. It is
                            // skipped for discounts (din) and for rb4 or rb5 payments (su false).
                            if(!din){
                                String ncname="";
                                try{
                                    ncname=db.returnvalue(CusList.this,"select customername from tbl_customers_mst where customerid="+cusId);
                                    ncname=" العميل: "+ncname+" سند قبض رقم: "+sn;
                                }
                                catch (Exception e){

                                }
                                if(su) {
                                    insertSafeEntry(paidTotal, "وارد من "+ncname,cusId);
                                }
                            }
                        }
                       cursor.close();
                       printinv(receiptno,din);
                        return;
                    }
                    // Example with invoices of 30 and 50 and a payment of 60. The first takes the
                    // else branch: it drops to 0 with 30 credited, leaving 30. The second takes
                    // this branch: it drops to 20 with 30 more credited, and pAmount becomes 30 -
                    // 50 = -20, which ends the walk on the next row or after the loop.
                    if(oAmount>=pAmount){
                        double ptotal1=(oAmount-pAmount);
                        // Rounded half-up to the MPOSStatic.h places, so repeated double
                        // subtraction does not store values like 19.999999.
                        double ptotal=BigDecimal.valueOf(ptotal1).setScale(Integer.parseInt(MPOSStatic.h),4).doubleValue();
                        recordPayment(invoice_no, ptotal, damount+pAmount,did,cid,pAmount,receiptno,receiptno1,din,pt);
                        pAmount=pAmount-oAmount;
                        BigDecimal dv1= BigDecimal.valueOf(pAmount);
                        dv1=dv1.setScale(Integer.parseInt(MPOSStatic.h),4);
                        pAmount=dv1.doubleValue();
                    }
                    else{
                        // The invoice is smaller than what is left, so it is paid in full: its
                        // whole remaining amount is credited and subtracted from pAmount.
                        recordPayment(invoice_no, 0.00, damount+oAmount,did,cid,oAmount,receiptno,receiptno1,din,pt);
                        pAmount=pAmount-oAmount;
                        BigDecimal dv= BigDecimal.valueOf(pAmount);
                        dv=dv.setScale(Integer.parseInt(MPOSStatic.h),4);
                        pAmount=dv.doubleValue();

                    }
                    if(!cursor.moveToNext()){
                        loop=false;
                    }
                }
            }
        }

        // Reached after every open invoice has been processed, or when there were none. An amount
        // larger than all open invoices is booked only up to their total, while the safe entry
        // still uses the full paidTotal.
        cursor.close();
        if(MPOSStatic.U0){
            if(!din){
                String ncname="";
                try{
                    ncname=db.returnvalue(CusList.this,"select customername from tbl_customers_mst where customerid="+cusId);
                    ncname=" العميل: "+ncname+" سند قبض رقم: "+sn;
                }
                catch (Exception e){

                }
                if(su) {
                    insertSafeEntry(paidTotal, "وارد من "+ncname,cusId);
                }
            }
        }
        Toast.makeText(this, "تم حفظ البيانات ", Toast.LENGTH_SHORT).show();
        MPOSStatic.s1=true;
        printinv(receiptno,din);
    }
    /**
     * Reopens this activity as the type "1" list with the receipt number in "snadt", so onCreate
     * opens printsnadActivity for it, then closes the current instance.
     */
    public void printinv( String r,boolean valu){
            Intent i = new Intent(getApplicationContext(), CusList.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("xcustype", "1");
            i.putExtra("snadt", r);
            startActivity(i);
            finish();
    }
    // Spreads an amount over the customer's open invoices, oldest first, booking it in the balance table
    public final void payOldestFirst(String cusId, Double tAmount, Double pAmount, String receiptno, String receiptno1,boolean din,String pt){
        // Same walk as payInvoices, but each part is booked by recordBalancePayment into the
        // balance table, and nothing is shown, printed or written to the safe here.
        Double oAmount=0.00;
        String sq = "SELECT      cast( invoice_no as int), invoice_amount, credit_amount,customerid,debitid " +
                " FROM tbl_customers_debit_mst where customerid="+cusId+" and invoice_amount>0 order by invoice_no asc";
        Cursor  cursor = db.returndata1(this, sq);
        int count = cursor.getCount();
        boolean loop=true;
        String cid;
        String did;

        if (count > 0) {
            if (cursor.moveToFirst()) {
                while (loop){
                    String invoice_no = cursor.getString(0);
                    String et = cursor.getString(1);
                    oAmount=Double.valueOf(et);
                    String paid_amount = cursor.getString(2);
                    double damount=0.00;
                    try{
                        damount=Double.valueOf(paid_amount);
                    }
                    catch (Exception e){

                    }
                    cid=cursor.getString(3);
                    did=cursor.getString(4);
                    // Returns as soon as the amount is used up, setting MPOSStatic.s1 just as
                    // payInvoices does.
                    if(pAmount<=0){
                        MPOSStatic.s1=true;
                        cursor.close();
                        return;
                    }
                    // Example: one open invoice of 100 and a payment of 150. This branch is
                    // skipped, so the invoice is credited 100 and set to 0, and pAmount becomes
                    // 50. With no further rows the loop ends, and those 50 are not assigned to any
                    // invoice.
                    if(oAmount>=pAmount){
                        double ptotal1=(oAmount-pAmount);
                        double ptotal=BigDecimal.valueOf(ptotal1).setScale(Integer.parseInt(MPOSStatic.h),4).doubleValue();
                        recordBalancePayment(invoice_no, ptotal, damount+pAmount,did,cid,pAmount,receiptno,receiptno1,din);
                        pAmount=pAmount-oAmount;
                        BigDecimal dv1= BigDecimal.valueOf(pAmount);
                        dv1=dv1.setScale(Integer.parseInt(MPOSStatic.h),4);
                        pAmount=dv1.doubleValue();
                    }
                    else{
                            recordBalancePayment(invoice_no, 0.00, damount+oAmount,did,cid,oAmount,receiptno,receiptno1,din);
                            pAmount=pAmount-oAmount;
                            BigDecimal dv= BigDecimal.valueOf(pAmount);
                            dv=dv.setScale(Integer.parseInt(MPOSStatic.h),4);
                            pAmount=dv.doubleValue();
                    }
                    if(!cursor.moveToNext()){
                        loop=false;
                    }
                }
            }
        }

        cursor.close();
        MPOSStatic.s1=true;
    }
    /**
     * Adds a debit row of pAmount to tbl_safe_mst, dated with dateButton's text, with the note's
     * single quotes doubled. It returns whatever db.execSQL reports, and it needs a payment dialog
     * to have set dateButton first.
     */
    public final boolean insertSafeEntry(double pAmount,String note,String customerId){
        StringBuilder sb = new StringBuilder();
        sb.append("INSERT INTO tbl_safe_mst ( ");sb.append("\n");
        sb.append("                            debt_amount, ");sb.append("\n");
        sb.append("                            credit_amount, ");sb.append("\n");
        sb.append("                            safe_date, ");sb.append("\n");
        sb.append("                            notes, ");sb.append("\n");
        sb.append("                            safe_status ");sb.append("\n");
        sb.append("                        ) ");sb.append("\n");
        sb.append("                        VALUES ( ");sb.append("\n");
        // The amount is spliced in as Java's text form of a double, for example 60.0.
        sb.append("                            "+pAmount+", ");sb.append("\n");
        sb.append("                            "+0+", ");sb.append("\n");
        sb.append("\t\t\t\t\t\t\t  '"+dateButton.getText().toString()+"', ");sb.append("\n");
        sb.append("                            '"+note.replace("'", "''")+"', ");sb.append("\n");
        sb.append("                            'A' ");sb.append("\n");
        sb.append("                        )");
        String query = sb.toString();
        if(db.execSQL(this, query)){
            return true;
        }
        return false;
    }


    /**
     * Sets the invoice's remaining amount to newAmount and its credited total to oldAmount. Only
     * if that update succeeds does it insert a tbl_customers_credit_mst row of pAmount under the
     * receipt number. The return value reflects the update, not the insert.
     */
    public final boolean recordPayment(String invoice_no,Double newAmount,Double oldAmount, String debitid, String cusId,Double pAmount,String receiptno,String notes,boolean din,String pt){
        String sp="";
        // invoice_no and cusId are spliced unquoted, so both must be numeric text. payInvoices
        // passes the cast invoice number and the customerid read from the same row.
        String sq = "UPDATE tbl_customers_debit_mst set invoice_amount = "+newAmount+",credit_amount="+oldAmount+" WHERE customerid="+cusId+" and invoice_no = "+invoice_no;

        if(db.execSQL(this, sq)){
            String ct="A";
            // Discounts are stored with credittype 'S' and a prefix on the note; regular payments
            // use 'A'.
            if(din){
                ct="S";
                notes="خصم: "+notes;

            }
            // debitid, invoice_no, pAmount and receiptno go in unquoted. The date, type, paidtype
            // and note are quoted, and the note has its single quotes doubled.
            sp="INSERT INTO tbl_customers_credit_mst (  debitid,  invoice_no,  credit_amount,  credit_date,  customerid,  receiptno,  credittype,  paidtype,  receiptnotes    )    VALUES (    "+debitid+",    "+invoice_no+",    "+pAmount+",    '"+dateButton.getText().toString()+"',    "+cusId+",    "+receiptno+",    '"+ct+"',    '"+pt+"',    '"+notes.replace("'", "''")+"'    )";
            db.execSQL(this, sp);
            return true;
        }
        return false;
    }

    /**
     * Performs the same invoice update as recordPayment, then inserts a tbl_customers_Balance_mst
     * row with pAmount as debt_amount, cb_status 'sd', the invoice number and a fixed note. It
     * returns true when the update succeeds.
     */
    public final boolean recordBalancePayment(String invoice_no,Double newAmount,Double oldAmount, String debitid, String cusId,Double pAmount,String receiptno,String notes,boolean din){
        String sp="";

        String sq = "UPDATE tbl_customers_debit_mst set invoice_amount = "+newAmount+",credit_amount="+oldAmount+" WHERE customerid="+cusId+" and invoice_no = "+invoice_no;

        if(db.execSQL(this, sq)){
            StringBuilder sb = new StringBuilder();
            sb.append("INSERT INTO tbl_customers_Balance_mst ( ");sb.append("\n");
            sb.append("                            customerid, ");sb.append("\n");
            sb.append("                            open_amount, ");sb.append("\n");
            sb.append("                            debt_amount, ");sb.append("\n");
            sb.append("                            credit_amount, ");sb.append("\n");
            sb.append("                            cb_date, ");sb.append("\n");
            sb.append("                            cb_status, ");sb.append("\n");
            sb.append("                            invoice_no, ");sb.append("\n");
            sb.append("                            notes ");sb.append("\n");
            sb.append("                        ) ");sb.append("\n");
            sb.append("                        VALUES ( ");sb.append("\n");
            sb.append("                            "+cusId+", ");sb.append("\n");
            sb.append("                            "+0+", ");sb.append("\n");
            sb.append("                            "+pAmount+", ");sb.append("\n");
            sb.append("                            "+0+", ");sb.append("\n");
            sb.append("\t\t\t\t\t\t\t  '"+dateButton.getText().toString()+"', ");sb.append("\n");
            sb.append("\t\t\t\t\t\t\t  'sd', ");sb.append("\n");
            sb.append("                            "+invoice_no+"," +"'من حساب الفواتير الاجل للعميل" +
                    "'" +
                    "                                         " +
                    "                ");sb.append("\n");

            sb.append("                        )");
            String query = sb.toString();
            sp=query;

            db.execSQL(this, sp);
            return true;
        }
        return false;
    }
}
