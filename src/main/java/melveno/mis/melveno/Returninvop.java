/*
 * Loads the product and supplier names for the two pickers, then fills the invoice total, paid
 * amount and balance views when an invoice is loaded. Loading happens either from an intent
 * carrying stype "RPUS" or from the load button; both run the same lookup and set supplierid. The
 * lookup has to run before the return button is used, because the return code reads supplierid,
 * the totals and returnmaxno from this activity. The return listeners call back into
 * returnvaluepro, allocateSupplierDebits, updateSupplierDebit and insertSafeRecord. The radio
 * buttons keep each other in step through chained change listeners.
 */
package melveno.mis.melveno;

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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;
import java.math.BigDecimal;

/**
 * Screen for returning a whole purchase invoice. It checks the invoice number and fills the form
 * with the invoice total, the paid amount and the supplier's balances. The return itself is left
 * to ReturnButtonListenerp and ReturnConfirmListener, which read and reset this activity's public
 * fields.
 */
public class Returninvop extends AppCompatActivity  {

    /**
     * product_id and product_name are parallel arrays: one index is one product, and a picked name
     * is mapped back to its id by position.
     */
    public String [] product_id,product_name;
    /**
     * Parallel id and name arrays for the supplier picker, filled by finddatacus.
     */
    public String [] supplier_id,supplier_name;
    public mpostools  dbClassobj = new mpostools();
    /**
     * Quantity of the picked product that can still be returned, held as text; returnvalue also
     * overwrites it.
     */
    public String availableQuantity;
    /**
     * -1 means no product is picked; the product picker sets it to the matched array index.
     */
    public int selectIndex = -1;
    public int sindex;
    public LinearLayout selectlay,selectinvoicelay;
    public TextView countViewForCurrentProduct;
    /**
     * 0 means no return number is allocated yet; ReturnConfirmListener fills it and sets it back
     * to 0 after each return.
     */
    public double  returnmaxno= 0;
    public LinearLayout cuslay,cuslaycusbln;
    public EditText txtcount;
    /**
     * Text shown after a return; ReturnConfirmListener both builds it and reads it.
     */
    public String balanceMessage="";
    public final pdftools pdfobj=new pdftools();

    /**
     * Empty until an invoice is loaded; it is concatenated into SQL as a bare number.
     */
    public String supplierid ="";

    /**
     * Trims and quote-escapes a value into a full SQL string literal, so ' 7 ' becomes '7'.
     */
    private static String quoted(String value) {
        return DatabaseUtils.sqlEscapeString(value.trim());
    }

    /**
     * Fills product_id and product_name from columns 0 and 1, sizing both arrays to the row count
     * first. A row whose read throws does not advance i, so the next row takes its slot and the
     * last slot can stay null. On SQLException the arrays keep what they held before.
     */
    public void finddata(String selectQuery) {
        SQLException sqlException=null;
        Cursor cursor1;
        try {
            cursor1= dbClassobj.returndata1(getApplicationContext(),selectQuery );
            product_id=new String[cursor1.getCount()];
            product_name=new String[cursor1.getCount()];

            if (cursor1.getCount()>0) {
                if (cursor1.moveToFirst()) {
                    int i = 0;
                    do {

                        try {
                            product_id[i]=cursor1.getString(0);
                            product_name[i]=cursor1.getString(1);
                            i++;
                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                    } while (cursor1.moveToNext());

                }

            }
            cursor1.close();
            dbClassobj.closedb();
        } catch (SQLException squ) {
            sqlException=squ;
        }
    }

    /**
     * Same pattern as finddata, filling supplier_id and supplier_name; the query's third column is
     * not read.
     */
    public void finddatacus(String selectQuery) {
        SQLException sqlException=null;
        Cursor cursor1;
        try {
            cursor1= dbClassobj.returndata1(getApplicationContext(),selectQuery );
            supplier_id=new String[cursor1.getCount()];
            supplier_name=new String[cursor1.getCount()];

            if (cursor1.getCount()>0) {
                if (cursor1.moveToFirst()) {
                    int i = 0;
                    do {

                        try {
                            supplier_id[i]=cursor1.getString(0);
                            supplier_name[i]=cursor1.getString(1);
                            i++;
                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                    } while (cursor1.moveToNext());

                }

            }
            cursor1.close();
            dbClassobj.closedb();
        } catch (SQLException squ) {
            sqlException=squ;
        }
    }

    // Takes the quantities of the returned invoice's products out of stock
    public void returnvaluepro(String selectQuery,String resev,Boolean updev,
                               String invno,String paytype, double maxretno) {
        // Columns 2 and 3 are taken as products_id and product_quantity, so the query must have
        // that layout, as ReturnConfirmListener's does. A row's quantity is subtracted only when
        // resev is "0", so 3 returned units turn a stock of 10 into 7. A row that fails is skipped
        // and the loop goes on.
        SQLException sqlException=null;
        Cursor cursor1;
        try {
            cursor1= dbClassobj.returndata1(getApplicationContext(),selectQuery );

            if (cursor1.getCount()>0) {
                if (cursor1.moveToFirst()) {

                    do {

                        try {
                            String productid=cursor1.getString(2);
                            String svalue=cursor1.getString(3);


                            if (resev.equals("0")) {
                                String updpoints="UPDATE tbl_products_trn   SET product_quantity = product_quantity-"+svalue +"   WHERE products_id = '"+  productid+"'";
                                dbClassobj.execSQL(getApplicationContext(), updpoints);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                    } while (cursor1.moveToNext());

                }

            }
            cursor1.close();
            dbClassobj.closedb();
        } catch (SQLException squ) {
            sqlException=squ;
        }
    }

    /**
     * Default copy statement with no WHERE clause, keeping the original invoice number and type.
     * Its date is taken once, when the activity object is created, and ReturnConfirmListener
     * replaces the string with its own version.
     */
    public String  insertSQL="INSERT INTO tbl_returninvoicep_mst (  invoice_no,supplierid, products_id, product_price, product_quantity,invoice_date,  invoice_time,  invoice_type, paid_amount,  remaining_amount, invoice_status,tax,discount,invoiceold_no  )   select  invoice_no,  supplierid,  products_id,  product_price,   product_quantity, '"+
            SysCalender.curdate()+"' , time(CURRENT_TIME, 'localtime') ,  invoice_type,paid_amount,remaining_amount,'R',tax,discount,invoice_no from tbl_purchases_mst ";

    /**
     * Leaves availableQuantity set to column 0 of the last row; with no rows it keeps its previous
     * value.
     */
    public void returnvalue(String selectQuery) {
        SQLException sqlException=null;
        Cursor cursor1;
        try {
            cursor1= dbClassobj.returndata1(getApplicationContext(),selectQuery );

            if (cursor1.getCount()>0) {
                if (cursor1.moveToFirst()) {

                    do {

                        try {
                            availableQuantity=cursor1.getString(0);
                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                    } while (cursor1.moveToNext());

                }

            }
            cursor1.close();
            dbClassobj.closedb();
        } catch (SQLException squ) {
            sqlException=squ;
        }
    }

    /**
     * Writes one safe row with amount as the debt, zero credit, today's date, status 'A' and the
     * notes with quotes doubled; returns whether execSQL succeeded.
     */
    public final boolean   insertSafeRecord(double amount,String mynotes)
    {
        String sQuery = "INSERT INTO tbl_safe_mst (" +
                "                             debt_amount," +
                "                             credit_amount," +
                "                             safe_date," +
                "                             notes," +
                "                             safe_status" +
                "                         )" +
                "                         VALUES (" +
                "                             "+amount+"," +
                "                             0," +
                "\t\t\t\t\t\t\t  '"+SysCalender.curdate() +"'," +
                "                             '"+mynotes.replace("'", "''")+"'," +
                "                             'A'" +
                "                         )";

        if ( dbClassobj.execSQL(getApplicationContext(), sQuery)) {


            return true;

        } else  {
            return false;
        }

    }

    // Spends the paid amount on the supplier's other open debit invoices in invoice order
    public final void    allocateSupplierDebits(String mysupplierid,Double outbalance,Double paid, String credittype, String credittext, String minvno) {


        // Reads the supplier's debit invoices other than minvno whose amount is still above zero,
        // in invoice-number order.
        String seldebit = "SELECT      invoice_no, invoice_amount, credit_amount," +
                "supplierid,debitid  FROM tbl_supplier_debit_mst where " +
                "invoice_no<>"+quoted(minvno)+" and  supplierid="+mysupplierid+" and invoice_amount>0 order by invoice_no";

        Cursor   mdebitcur = dbClassobj.returndata1(this,seldebit);

        if (mdebitcur.getCount() > 0 ) {
            if (mdebitcur.moveToFirst()) {

                do {
                    double invbalance = 0;
                    String supplierinvoice = mdebitcur.getString(0);
                    String invoice_amount=mdebitcur.getString(1);
                    String credit_amount=mdebitcur.getString(2);
                    String supid=mdebitcur.getString(3);
                    String debit=mdebitcur.getString(4);


                    invbalance = Double.valueOf(invoice_amount);
                    double paidamount = 0;

                    try {
                         paidamount = Double.valueOf(credit_amount);

                    }catch (Exception excoin) {
                        paidamount=0;
                    }

                    // This check runs at the top of each row. Once paid reaches zero or below, the
                    // method shows a saved toast, sets MPOSStatic.s1 and stops. If the rows run
                    // out first, no toast is shown.
                    if (paid<=0)
                    {
                        Toast.makeText(this, "تم حفظ البيانات " , Toast.LENGTH_SHORT).show();

                        MPOSStatic.s1=true;
                        mdebitcur.close();
                        return;
                    }

                    // The invoice covers the payment: it keeps invbalance - paid, its credit grows
                    // by paid, and paid drops to zero or below. Paid 300 on an invoice of 400
                    // leaves 100 owed and paid at -100, so the next row ends the walk.
                    if (invbalance>=paid)
                    {

                        double mrem=invbalance-paid;
                        // Amounts are rounded half-up to MPOSStatic.h decimal places after each
                        // step, so floating-point leftovers do not reach the table.
                        mrem= BigDecimal.valueOf(mrem).setScale(Integer.parseInt(MPOSStatic.h), BigDecimal.ROUND_HALF_UP).doubleValue();
                        updateSupplierDebit(supplierinvoice,mrem,paid+paidamount,debit,supid,paid, credittype, credittext);
                        paid=paid-invbalance;
                        paid=BigDecimal.valueOf(paid).setScale(Integer.parseInt(MPOSStatic.h), BigDecimal.ROUND_HALF_UP).doubleValue();
                    } else
                    {

                        // The payment exceeds the invoice: the invoice is zeroed, its credit grows
                        // by its full amount, and the rest carries on. Paid 500 on an invoice of
                        // 200 leaves 300 for the next one.
                        updateSupplierDebit(supplierinvoice,0.0,paidamount+invbalance,debit,supid,invbalance, credittype, credittext);
                        paid=paid-invbalance;
                        paid=BigDecimal.valueOf(paid).setScale(Integer.parseInt(MPOSStatic.h), BigDecimal.ROUND_HALF_UP).doubleValue();
                    }



                } while (mdebitcur.moveToNext());
            }


        }

        mdebitcur.close();

    }

    /**
     * Goes back to the main screen with CLEAR_TOP and NEW_TASK, then finishes this activity so it
     * is not left on the stack.
     */
    @Override
    public void onBackPressed() {
        try {
            Intent b = new Intent(getApplicationContext(),
                    MPOSMainActivity.class);
            b.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            b.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(b);
            finish();

        } catch (Exception exdb) {


            exdb.printStackTrace();

        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale is applied before the layout is inflated, so the inflated texts use it.
        LocaleHelper.setLocale(Returninvop.this, MPOSStatic.y0);
        setContentView(R.layout.activity_returninvop);

        final EditText txtinvoiceno = (EditText) findViewById(R.id.txtinvno);
        txtcount = (EditText) findViewById(R.id.txtcount);
         countViewForCurrentProduct = (TextView) findViewById(R.id.txtcountv);

        Button viewpdfbutton=(Button)findViewById(R.id.butshow);

        final Button butsave=(Button)findViewById(R.id.butinvck);
        selectlay=(LinearLayout)findViewById(R.id.layoutselect);
        selectinvoicelay=(LinearLayout)findViewById(R.id.layoutselectinv);
        cuslay=(LinearLayout)findViewById(R.id.layoutcusb);
        cuslaycusbln=(LinearLayout)findViewById(R.id.cuslaycusbln);
        final RadioButton radiooldbalance2yes=(RadioButton)findViewById(R.id.rb2c);
        final RadioButton radiooldbalance1yes=(RadioButton)findViewById(R.id.rb1c);
        final RadioButton radioblalance1yes=(RadioButton)findViewById(R.id.rb1cbln);
        final RadioButton radioblalance2yes=(RadioButton)findViewById(R.id.rb2cbln);
        final TextView txttotal=(TextView)findViewById(R.id.txttotalcb);
        final TextView txtinv=(TextView)findViewById(R.id.txttotalinv);
        final TextView txtinvpaid=(TextView)findViewById(R.id.txttotalinvpiad);
        final TextView txtcusbln=(TextView)findViewById(R.id.txtcusbln);
        final TextView txtcusname=(TextView)findViewById(R.id.txtcusname);
        final RadioButton radioinvoice=(RadioButton)findViewById(R.id.rb2);
        final RadioButton radiopurchases=(RadioButton)findViewById(R.id.rb1);
        final RadioButton radiosupplier=(RadioButton)findViewById(R.id.rb2s);
        final RadioButton radiosupplier2=(RadioButton)findViewById(R.id.rb1s);

        // Each product label is its name followed by its unit, with one unit value left blank. The
        // adapter below is built from product_name, so this call must come first.
        finddata("SELECT " +
                "products_id,product_name ||' '||  " +
                "(case when productunit='خدمة' then '' else COALESCE(productunit,'') end) " +
                "FROM tbl_products_trn order by product_name");

        final ArrayAdapter<String> myAdapter = new ArrayAdapter<String>(Returninvop.this,
                android.R.layout.simple_dropdown_item_1line, product_name);

        final AutoCompleteTextView auto = (AutoCompleteTextView) findViewById(R.id.txtsearch);


        txtcount.setText("0");
        final Button retinvoice=(Button)findViewById(R.id.butretinv);
        returnmaxno=0;
        Intent intent = getIntent();

        // Opened from the purchases list with an invoice to return
        try {
            // When stype is missing, equals throws on null and the outer catch skips the whole
            // preload. With "RPUS", invoice mode is pre-selected and the invoice is loaded the
            // same way the load button does it.
            String spurid = intent.getStringExtra("stype");
            String sinvno= intent.getStringExtra("sinvno");
            preload:
            if (spurid.equals("RPUS")) {
                selectlay.setVisibility(View.GONE);
                selectinvoicelay.setVisibility(View.VISIBLE);

                retinvoice.setVisibility(View.INVISIBLE);

                txtinv.setText("0");
                txtinvpaid.setText("0");
                cuslay.setVisibility(View.GONE);

                radioinvoice.setChecked(true);
                txtinvoiceno.setText(sinvno);
                if (radioinvoice.isChecked()) {

                    if (txtinvoiceno.getText().length() < 1) {
                        txtinvoiceno.setError("يجب ادخال رقم الفاتورة");
                        Toast.makeText(getApplicationContext(), "يجب ادخال رقم الفاتورة" , Toast.LENGTH_SHORT).show();

                        break preload;
                    } else {

                        String sql = "Select  invoice_no from  tbl_purchases_mst where " +
                                "(invoice_status = 'I' or invoice_status = 'U') and" +
                                "  invoice_no="+quoted(txtinvoiceno.getText().toString());
                        boolean bg= dbClassobj.isexesst(getApplicationContext(),sql);
                        if (!bg) {
                            txtinvoiceno.setError(" رقم الفاتورة غير صحيح");
                            break preload;
                        }
                    }
                }
                retinvoice.setVisibility(View.VISIBLE);

                // These steps are the same as in the load button's handler, so both places must be
                // changed together.
                String sinvnv = quoted(txtinvoiceno.getText().toString());

                supplierid = dbClassobj.returnvalue(getApplicationContext(),"Select  supplierid" +
                        "  from  tbl_purchases_mst where invoice_no="+sinvnv);
                // mslimit sums the supplier's other debit invoices; db is credit minus debt from
                // the balance table, counted only when positive.
                String  smaxcus="select  (COALESCE(sum(invoice_amount),0)) from tbl_supplier_debit_mst where " +
                        "invoice_no<>"+sinvnv+" and supplierid="+supplierid;
                String mslimit = dbClassobj.returnvalue(getApplicationContext(),smaxcus);
                String strbal ="";
                strbal=
                        "select  (COALESCE(sum(tbl_supplier_Balance_mst.credit_amount),0))-(COALESCE(sum(tbl_supplier_Balance_mst.debt_amount),0))    from tbl_supplier_Balance_mst where   supplierid="+supplierid;
                strbal= dbClassobj.returnnumber(getApplicationContext(),strbal)+"";
                double db=Double.valueOf(strbal);
                if (db<0) {
                    db=0;
                }

                cuslay.setVisibility(View.GONE);
                // Checking radiooldbalance1yes and then radiooldbalance2yes fires their listeners,
                // which check radiosupplier and then radiosupplier2 in turn.
                radiooldbalance1yes.setChecked(true);
                double totalcuybln=0;
                try {
                    radiooldbalance2yes.setChecked(true);

                    // totalcuybln = other open debits + positive balance, so a balance of -50 with
                    // 300 open gives 300 + 0 = 300. If mslimit is not a number the total stays 0
                    // and cuslay stays hidden.
                    totalcuybln=Double.parseDouble(mslimit);
                    totalcuybln=totalcuybln+db;
                    cuslay.setVisibility(View.VISIBLE);
                } catch (Exception ews) {
                    totalcuybln=0;
                }

                txttotal.setText(""+totalcuybln);

                // Invoice total = line amounts minus discount, plus tax.
                String sstotal = dbClassobj.returnvalue(getApplicationContext(),"select (sum(product_price*product_quantity))-COALESCE(sum(discount),0) from tbl_purchases_mst where invoice_no="+sinvnv);
                String ttotal = dbClassobj.returnvalue(getApplicationContext(),"select  COALESCE(sum(tax),0) from tbl_purchases_mst where invoice_no="+sinvnv);
                // a tax value that is not a number counts as zero
                try {
                    Double.valueOf(ttotal);
                }catch (Exception e){
                    ttotal="0";
                }
                txtinv.setText(""+(Double.parseDouble(sstotal)+Double.parseDouble(ttotal)));
                String invoicetype=dbClassobj.returnvalue(getApplicationContext(),"select invoice_type from tbl_purchases_mst where invoice_no="+sinvnv);

                // paid is the credit amount on this invoice's own debit row; a failing lookup
                // gives "0".
                String paid="";
                try {
                    paid=dbClassobj.returnvalue(getApplicationContext(),"SELECT  COALESCE((credit_amount),'0')  " +
                            " FROM tbl_supplier_debit_mst   where    invoice_no="+sinvnv);
                    if (paid.length()<0) {
                        paid="0";
                    }
                }catch (Exception ew) {
                    paid="0";
                }
                // The paid view shows the full invoice total, except for type "1" invoices, where
                // it shows the credited amount instead.
                txtinvpaid.setText(""+txtinv.getText().toString());
                if (invoicetype.equals("1")) {
                    txtinvpaid.setText(""+Double.parseDouble(paid));
                }
                // paidsh is the shown paid amount minus totalcuybln, for example 500 - 300 = 200;
                // zero or less checks radioblalance1yes and shows 0.
                final  Double paidsh=Double.parseDouble(txtinvpaid.getText().toString())-totalcuybln;
                // Only the else branch acts: unless both the paid amount and totalcuybln are
                // positive, radiooldbalance1yes is checked.
                if ((Double.parseDouble(txtinvpaid.getText().toString())>0) && totalcuybln>0) {

                } else {
                    radiooldbalance1yes.setChecked(true);
                }
                radioblalance2yes.setChecked(true);
                txtcusbln.setText(""+paidsh);
                if (paidsh<=0) {

                    radioblalance1yes.setChecked(true);
                    txtcusbln.setText("0");
                }
                // Checking radiosupplier2 last leaves the supplier-balance layout visible and
                // radiooldbalance2yes checked, through the listeners below.
                radiosupplier2.setChecked(true);
                String sname=dbClassobj.returnvalue(getApplicationContext(),"select suppliername from tbl_supplier_mst where supplierid="+supplierid);
                txtcusname.setText(sname);
            }      } catch (Exception exb) {

        }


        auto.setAdapter(myAdapter);
        finddatacus("SELECT supplierid,suppliername,suppliermobile FROM tbl_supplier_mst order by suppliername");

        final ArrayAdapter<String> myAdapter1 = new ArrayAdapter<String>(Returninvop.this,
                android.R.layout.simple_dropdown_item_1line, supplier_name);

        final AutoCompleteTextView autocus = (AutoCompleteTextView) findViewById(R.id.txtsearchcus);


        txtcount.setText("0");

        autocus.setAdapter(myAdapter1);
        // Choosing invoice mode hides the product selector, shows the invoice field, hides the
        // return button and zeroes the totals until an invoice is loaded.
        radioinvoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton radioGroup, boolean b) {
                if (b) {
                    selectlay.setVisibility(View.GONE);
                    selectinvoicelay.setVisibility(View.VISIBLE);

                    retinvoice.setVisibility(View.INVISIBLE);

                    txtinv.setText("0");
                    txtinvpaid.setText("0");
                    cuslay.setVisibility(View.GONE);
                }
            }
        });

        // Each of these listeners checks a partner button in another group. The chains end because
        // setChecked only notifies listeners when the state actually changes.
        radiosupplier.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()  {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    radiooldbalance1yes.setChecked(true);
                    radioblalance1yes.setChecked(true);
                    cuslaycusbln.setVisibility(View.GONE);
                }
            }
        });
        radiosupplier2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()  {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton,  boolean b) {
                if (b) {
                    radiooldbalance2yes.setChecked(true);
                    cuslaycusbln.setVisibility(View.VISIBLE);

                }
            }
        });
        radioblalance2yes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()  {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {

                    radiosupplier2.setChecked(true);
                }
            }
        });
        radiooldbalance1yes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()  {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {

                    radiosupplier.setChecked(true);
                }
            }
        });
        radiooldbalance2yes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()  {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {

                    radiosupplier2.setChecked(true);
                }
            }
        });
        radiopurchases.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton radioGroup, boolean b) {
                if (b) {
                    retinvoice.setVisibility(View.VISIBLE);
                    selectinvoicelay.setVisibility(View.GONE);
                }
            }
        });

        // Marks the field once three or more characters are typed and no suggestion list is
        // showing.
        auto.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 2 && !auto.isPopupShowing()) {
                    auto.setError("هذا المنتج غير موجود في الفاتورة");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        // Shows how much of the selected product can still be returned
        auto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {
                // Linear search by name, so duplicate names resolve to the first match. If nothing
                // matches, selectIndex keeps its old value, and when that is -1 the id lookup
                // below throws.
                String selected = (String) arg0.getItemAtPosition(arg2);

                for (int i = 0; i < product_name.length; i++)
                    if (product_name[i].equals(selected)) {
                        selectIndex = i;
                        break;
                    }

                String sreportvalue="0";
                String sreturnvalue="0";
                String  sp="SELECT   (COALESCE  (sum(product_quantity),0)) as cx  FROM tbl_purchases_mst where " +
                        " invoice_no="+quoted(txtinvoiceno.getText().toString())+" and products_id='"+product_id[selectIndex]+"'";
                sreportvalue= dbClassobj.returnvalue(getApplicationContext(),sp);

                sp="SELECT  (COALESCE  (sum(product_quantity),0)) as cx  FROM tbl_returninvoicep_mst where" +
                        "  invoiceold_no="+quoted(txtinvoiceno.getText().toString())+" " +
                        "and products_id='"+product_id[selectIndex]+"'";
                sreturnvalue= dbClassobj.returnvalue(getApplicationContext(),sp);
                // Returnable = bought on this invoice minus already returned for it, so 5 - 2
                // gives "3.0". If nothing was bought the result is "0".
                availableQuantity="" + (Double.parseDouble(sreportvalue)-Double.parseDouble(sreturnvalue));
                if( Double.parseDouble(sreportvalue) <=0){
                    availableQuantity = "0";
                }
                txtcount.setText("0");
                countViewForCurrentProduct.setText(availableQuantity);
            }
        });

        autocus.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 2 && !autocus.isPopupShowing()) {
                    autocus.setError("اسم المورد غير موجود");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        autocus.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {
                // sindex changes only when the name is found; otherwise it keeps the last match.
                String selected = (String) arg0.getItemAtPosition(arg2);
                int selectindex = -1;
                for (int i = 0; i < supplier_name.length; i++)
                    if (supplier_name[i].equals(selected)) {
                        selectindex = i;
                        break;

                    } if (selectindex>-1) {
                    sindex = selectindex;
                }
            }
        });

        viewpdfbutton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view) {
                // Nothing happens without an invoice number.
                if (txtinvoiceno.getText().length() <1) {
                    return;
                }
                try {

                    final ProgressDialog progressDialog = ProgressDialog.show(Returninvop.this, "تقرير", "جاري عرض الفاتورة ...يرجي الانتظار...", true);


                    // The PDF is built off the UI thread; the progress dialog is dismissed whether
                    // building and opening succeed or throw.
                    new Thread() {
                        @Override
                        public void run() {
                            try {


                                // The fragment limits the report to the typed invoice number.
                                String sqlseldata = "  tbl_purchases_mst.invoice_no="+quoted(txtinvoiceno.getText().toString());
                                File myFilePath = pdfobj.createPDF(getApplicationContext(), "" , ""    ,  "pno"    , sqlseldata  );

                                Intent intent = new Intent(Intent.ACTION_VIEW);

                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                Uri path=null;
                                // From Android N a file Uri cannot be handed to another app, so
                                // the file goes through the app's FileProvider with a read grant;
                                // older versions use the file path directly.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    path= FileProvider.getUriForFile(
                                            getApplicationContext(),
                                            "melveno.mis.melveno.fileProvider",
                                            myFilePath
                                    );
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                }
                                else
                                {
                                    path= Uri.fromFile(myFilePath);
                                }
                                intent.setDataAndType(path, "application/pdf");
                                startActivity(intent);

                            } catch (Exception e) {
                                e.printStackTrace();


                            }
                            progressDialog.dismiss();

                        }
                    }.start();


                } catch(Exception ex)
                {

                }

            }

        });

        // Loads the invoice and the supplier's balances into the form
        butsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A return mode must be chosen. Invoice mode then needs a number that is not
                // already returned ('R') and that exists with status 'I' or 'U'; purchases mode
                // skips these checks.
                if (!radioinvoice.isChecked()&& !radiopurchases.isChecked() ) {
                    Toast.makeText(getApplicationContext(), "يجب تحديد طريقة الإرجاع" , Toast.LENGTH_SHORT).show();

                    return;
                }
                if (radioinvoice.isChecked()) {

                    if (txtinvoiceno.getText().length() < 1) {
                        txtinvoiceno.setError("يجب ادخال رقم الفاتورة");
                        Toast.makeText(getApplicationContext(), "يجب ادخال رقم الفاتورة" , Toast.LENGTH_SHORT).show();

                        return;
                    } else {
                        String sql = "Select  invoice_no from  tbl_purchases_mst where " +
                                "(invoice_status = 'R' ) and" +
                                "  invoice_no="+quoted(txtinvoiceno.getText().toString());
                        boolean bg= dbClassobj.isexesst(getApplicationContext(),sql);
                        if (bg) {
                            txtinvoiceno.setError(" سبق الإرجاع");
                            return;
                        }else {
                            String sql1 = "Select  invoice_no from  tbl_purchases_mst where " +
                                    "(invoice_status = 'I' or invoice_status = 'U') and" +
                                    "  invoice_no="+quoted(txtinvoiceno.getText().toString());
                            boolean bg1= dbClassobj.isexesst(getApplicationContext(),sql1);
                            if (!bg1) {
                                txtinvoiceno.setError(" رقم الفاتورة غير صحيح");
                                return;
                            }

                        }
                    }
                }
                // Same lookup as the intent preload in onCreate, with the same totals, paid amount
                // and radio settings.
                retinvoice.setVisibility(View.VISIBLE);

                String sinvnv = quoted(txtinvoiceno.getText().toString());

                supplierid = dbClassobj.returnvalue(getApplicationContext(),"Select  supplierid" +
                        "  from  tbl_purchases_mst where invoice_no="+sinvnv);
                String  smaxcus="select  (COALESCE(sum(invoice_amount),0)) from tbl_supplier_debit_mst where " +
                        "invoice_no<>"+sinvnv+" and supplierid="+supplierid;
                String mslimit = dbClassobj.returnvalue(getApplicationContext(),smaxcus);
                String strbal ="";
                strbal=
                        "select  (COALESCE(sum(tbl_supplier_Balance_mst.credit_amount),0))-(COALESCE(sum(tbl_supplier_Balance_mst.debt_amount),0))    from tbl_supplier_Balance_mst where   supplierid="+supplierid;
                strbal= dbClassobj.returnnumber(getApplicationContext(),strbal)+"";
                double db=Double.valueOf(strbal);
                if (db<0) {
                    db=0;
                }

                cuslay.setVisibility(View.GONE);
                radiooldbalance1yes.setChecked(true);
                double totalcuybln=0;
                try {
                    radiooldbalance2yes.setChecked(true);

                    totalcuybln=Double.parseDouble(mslimit);
                    totalcuybln=totalcuybln+db;
                    cuslay.setVisibility(View.VISIBLE);
                } catch (Exception ews) {
                    totalcuybln=0;
                }

                txttotal.setText(""+totalcuybln);

                String sstotal = dbClassobj.returnvalue(getApplicationContext(),"select (sum(product_price*product_quantity))-COALESCE(sum(discount),0) from tbl_purchases_mst where invoice_no="+sinvnv);
                String ttotal = dbClassobj.returnvalue(getApplicationContext(),"select  COALESCE(sum(tax),0) from tbl_purchases_mst where invoice_no="+sinvnv);
                // a tax value that is not a number counts as zero
                try {
                    Double.valueOf(ttotal);
                }catch (Exception e){
                    ttotal="0";
                }
                txtinv.setText(""+(Double.parseDouble(sstotal)+Double.parseDouble(ttotal)));
                String invoicetype=dbClassobj.returnvalue(getApplicationContext(),"select invoice_type from tbl_purchases_mst where invoice_no="+sinvnv);

                String paid="";
                try {
                    paid=dbClassobj.returnvalue(getApplicationContext(),"SELECT  COALESCE((credit_amount),'0')  " +
                            " FROM tbl_supplier_debit_mst   where    invoice_no="+sinvnv);
                    if (paid.length()<0) {
                        paid="0";
                    }
                }catch (Exception ew) {
                    paid="0";
                }
                txtinvpaid.setText(""+txtinv.getText().toString());
                if (invoicetype.equals("1")) {
                    txtinvpaid.setText(""+Double.parseDouble(paid));
                }
                final  Double paidsh=Double.parseDouble(txtinvpaid.getText().toString())-totalcuybln;
                if ((Double.parseDouble(txtinvpaid.getText().toString())>0) && totalcuybln>0) {

                } else {
                    radiooldbalance1yes.setChecked(true);
                }
                radioblalance2yes.setChecked(true);
                txtcusbln.setText(""+paidsh);
                if (paidsh<=0) {

                    radioblalance1yes.setChecked(true);
                    txtcusbln.setText("0");
                }
                radiosupplier2.setChecked(true);
                String sname=dbClassobj.returnvalue(getApplicationContext(),"select suppliername from tbl_supplier_mst where supplierid="+supplierid);
                txtcusname.setText(sname);
            }
        });

        // The argument order must match ReturnButtonListenerp's constructor; the widgets passed
        // here are the ones the return listeners read and reset.
        retinvoice.setOnClickListener(new ReturnButtonListenerp(this, radioinvoice, radiopurchases, txtinvoiceno, txtcusname,
                radiooldbalance2yes, radioblalance2yes, radiosupplier, txtinv, txtinvpaid, txttotal, auto, retinvoice));
    }

    /**
     * Overwrites invoice_amount and credit_amount with the given absolute values on the row whose
     * invoice_no is debitno; returns execSQL's result.
     */
    public final boolean     updateSupplierDebit(String debitno, Double invamount,Double paidamount,String debitid,String supid,Double subirgamount, String mystatus,String txtnotes) {
        String sQuery = "UPDATE tbl_supplier_debit_mst set invoice_amount = "+invamount+",credit_amount="
                +paidamount + " WHERE invoice_no = " + debitno ;


        if ( dbClassobj.execSQL(this, sQuery)) {

            return true;

        } else  {
            return false;
        }

    }
}
