/*
 * Backs a list of CusListData rows whose layout, binding, search and tap behaviour depend on the
 * mode string ltype ("0", "1", "2", "3" or "5"). getView binds each row and attaches an
 * ItemActionListener, whose dialogs call back into this class to pick dates, write tbl_safe_mst
 * entries, record invoice payments and settle invoices. The public butcdate field is shared state:
 * ItemActionListener points it at the open dialog's date button, ShowDatePicker writes into it,
 * and the SQL writers read their dates from it, so it must be set before any of them runs.
 * Invoices are settled in invoice_no order, and the invoice menus open a PDF view or other
 * screens, some options gated by MPOSStatic flags.
 */
package melveno.mis.melveno;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.math.BigDecimal;
import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class  cusListAdapter extends BaseAdapter
{
    /**
     * The invoice menus cast it to Activity and call finish on it, so those options need the list
     * to be hosted by an Activity.
     */
    public Context context;
    /**
     * Built from LocalizedContextWrapper.wrap(context, MPOSStatic.y0) rather than from context
     * itself, and used for both row and dialog layouts.
     */
    public LayoutInflater inflater;
    public pdftools pdf_tools = new pdftools();
    /**
     * This is the caller's list itself, not a copy: filter clears and refills it, and the dialog
     * listeners replace entries in it by position.
     */
    public List<CusListData> items = null;
    /**
     * Snapshot of the rows taken in the constructor and the source for every filter pass; later
     * changes to items do not reach it.
     */
    public ArrayList<CusListData> aitems;
    /**
     * The last date picked in ShowDatePicker, with month as the picker reports it, before the +1
     * shown on the button.
     */
    public int year, month, day;
    /**
     * Points at the date button of whichever dialog ItemActionListener opened last and is null
     * until one is opened. ShowDatePicker, updateInvoiceAndBalance, saveCreditPayment and
     * AddAmountConfirmListener all read it.
     */
    public Button butcdate;
    /**
     * getView handles "0", "1", "2", "3" and "5"; ItemActionListener acts on "0", "1", "2" and
     * "5".
     */
    public String ltype="0";
    /**
     * 12-hour clock with an AM/PM marker, so a time of 14:05:09 shows as 02:05:09 PM in an English
     * locale.
     */
    public final java.text.SimpleDateFormat tf = new java.text.SimpleDateFormat("hh:mm:ss aa");

    /**
     * aitems gets its own copy of the initial rows, while items keeps the caller's list.
     */
    public cusListAdapter(Context context, List<CusListData> itemlist,String mlstype )
    {
        new sysalert();
        this.context = context;
        ltype=mlstype;
        this.items = itemlist;
        inflater = (LayoutInflater) LayoutInflater.from(LocalizedContextWrapper.wrap(context,MPOSStatic.y0));
        this.aitems = new ArrayList<CusListData>();
        this.aitems.addAll(itemlist);
    }

    /**
     * Every query and write in this class and in the dialog listeners goes through this one helper
     * instance.
     */
    public mpostools dbtools=new mpostools();
    /**
     * Shows MyDatePicker and writes the picked date into butcdate as year-MM-dd; the month from
     * the picker is 0-based, so month 0 and day 7 give "-01-07" after the year. butcdate must
     * already be set when the callback runs.
     */
    public void ShowDatePicker()
    {
        MyDatePicker mydate=new MyDatePicker(context);
        mydate.show();
        mydate.setDateListener(new MyDatePicker.onDateSet() {
            @Override
            public void onDate(DatePicker datePicker, int myear, int mmonth, int mday)
            {
                year=myear;
                month=mmonth;
                day=mday;
                //----Set date---------------------
                butcdate.setText(year+"-"+padTwoDigits(month+1)+"-"+padTwoDigits(day)+"");
            }
        });
    }
    /**
     * Rebuilds items from aitems. An empty query restores every row; otherwise modes "0", "1" and
     * "5" match on the name and mode "2" on the ID, as a case-insensitive substring. Example: in
     * mode "2" the query "12" keeps IDs "112" and "120" and drops "21". In mode "3" any non-empty
     * query leaves the list empty.
     */
    public void filter(String charText)
    {
        charText =charText.toLowerCase(Locale.getDefault());
        // Clearing first means each snapshot row is added at most once per pass.
        this.items.clear();
        if (charText.length() == 0)
        {
            this.items.addAll(aitems);
        }
        else
        {
            for (CusListData it : aitems)
            {
                if((ltype.equals("0")||ltype.equals("1")||ltype.equals("5")))
                {
                    if (it.getcusName().toLowerCase(Locale.getDefault()).contains(charText))
                    {
                        this.items.add(it);
                    }
                }
                if(ltype.equals("2"))
                {
                    if (it.getcusID().toLowerCase(Locale.getDefault()).contains(charText))
                    {
                        this.items.add(it);
                    }
                }
            }
        }
        // The redraw happens on every call, including the empty-query restore.
        notifyDataSetChanged();
        return;
    }
    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public CusListData getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when filter removes rows.
        return position;
    }

    /**
     * Caches a row's child views; only the fields the current ltype needs are filled, and
     * smslistcus only in mode "1".
     */
    public class ViewHolder
    {
        public TextView idView,nameView,valueView,value1View,value2View;
        public ImageView smslistcus;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final ViewHolder holder;
        View v = convertView;
        // A recycled view keeps the holder built for it, so rows bind correctly only while ltype
        // stays the same for the adapter's life.
        if (convertView == null)
        {
            holder = new ViewHolder();
            if (ltype.equals("0"))
            {
                v = inflater.inflate(R.layout.cuslistview_item, null);
                holder.idView = (TextView) v.findViewById(R.id.cusID);
                holder.nameView = (TextView) v.findViewById(R.id.cusName);
                holder.valueView = (TextView) v.findViewById(R.id.cusvalue);
            }
            // Mode "1" rows also get the SMS button made visible; its listener is attached on
            // every bind further down.
            if (ltype.equals("1")) {
                v = inflater.inflate(R.layout.cuslistview2_item, null);
                holder.idView = (TextView) v.findViewById(R.id.cusID);
                holder.nameView = (TextView) v.findViewById(R.id.cusName);
                holder.valueView = (TextView) v.findViewById(R.id.cusvalue);
                holder.value1View = (TextView) v.findViewById(R.id.cusvalue1);
                holder.smslistcus=(ImageView)v.findViewById(R.id.butsendsms);
                holder.smslistcus.setVisibility(View.VISIBLE);
                holder.valueView.setBackgroundResource(R.drawable.my_custom_background4);
            }
            // Mode "5" reuses the mode "1" layout, leaves the SMS button untouched and sets
            // backgrounds on both figure fields.
            if (ltype.equals("5")) {
                v = inflater.inflate(R.layout.cuslistview2_item, null);
                holder.idView = (TextView) v.findViewById(R.id.cusID);
                holder.nameView = (TextView) v.findViewById(R.id.cusName);
                holder.valueView = (TextView) v.findViewById(R.id.cusvalue);
                holder.value1View = (TextView) v.findViewById(R.id.cusvalue1);
                holder.valueView.setBackgroundResource(R.drawable.my_custom_background2);
                holder.value1View.setBackgroundResource(R.drawable.my_custom_background4);
            }
            // Mode "2" rows are invoices, showing number, date, time, amount and the getcusvalue2
            // field.
            if (ltype.equals("2"))
            {
                v = inflater.inflate(R.layout.cus_inv_debit, null);
                holder.idView = (TextView) v.findViewById(R.id.invoiceid);
                holder.nameView = (TextView) v.findViewById(R.id.invoicedate);
                holder.valueView = (TextView) v.findViewById(R.id.invoicetime);
                holder.value1View = (TextView) v.findViewById(R.id.txttoatalamount);
                holder.value2View = (TextView) v.findViewById(R.id.txttpa);
            }
            if (ltype.equals("3")) {
                v = inflater.inflate(R.layout.salelistview_item, null);
                holder.idView = (TextView) v.findViewById(R.id.ProductID);
                holder.nameView = (TextView) v.findViewById(R.id.ProductName);
                holder.valueView = (TextView) v.findViewById(R.id.ProductPrice);
                holder.value1View = (TextView) v.findViewById(R.id.Productq);
            }
            v.setTag(holder);
        } else
            {
            holder = (ViewHolder) v.getTag();
        }
        if (ltype.equals("0"))
        {
            holder.idView.setText((items.get(position).getcusID()));
            holder.nameView.setText((items.get(position).getcusName()));
            holder.valueView.setText(""+(items.get(position).getcusvalue()));
        }
        if (ltype.equals("2"))
        {
            holder.idView.setText((items.get(position).getcusID()));
            holder.nameView.setText((items.get(position).getcusName()));
            // getcusvalue must be in hh:mm:ss form for Time.valueOf; otherwise it throws
            // IllegalArgumentException and the row cannot be drawn.
            Time ct = Time.valueOf(items.get(position).getcusvalue());
            holder.valueView.setText(tf.format(ct));
            BigDecimal bmonthnet = BigDecimal.valueOf(Double.parseDouble(items.get(position).getcusvalue1()));
            // The amount rounds half up to Integer.parseInt(MPOSStatic.h) decimals, so 12.345 at
            // scale 2 shows 12.35.
            holder.value1View.setText(""+bmonthnet.setScale(Integer.parseInt(MPOSStatic.h), BigDecimal.ROUND_HALF_UP));
            holder.value2View.setText(""+(items.get(position).getcusvalue2()));
        }


        if (ltype.equals("3")) {
            holder.idView.setText((items.get(position).getcusID()));
            holder.nameView.setText((items.get(position).getcusName()));
            holder.valueView.setText(""+(items.get(position).getcusvalue()));
            holder.value1View.setText(""+(items.get(position).getcusvalue1()));
        }
        if (ltype.equals("1"))
        {
            holder.idView.setText((items.get(position).getcusID()));
            holder.nameView.setText((items.get(position).getcusName()));
            // The first figure uses the same rounding; in mode "1" the second figure is shown as
            // stored.
            BigDecimal bmonthnet = BigDecimal.valueOf(Double.parseDouble(items.get(position).getcusvalue()));
            holder.valueView.setText(""+bmonthnet.setScale(Integer.parseInt(MPOSStatic.h), BigDecimal.ROUND_HALF_UP));
            holder.value1View.setText(""+(items.get(position).getcusvalue1()));
        }
        if (ltype.equals("5"))
        {
            holder.idView.setText((items.get(position).getcusID()));
            holder.nameView.setText((items.get(position).getcusName()));
            // Mode "5" rounds both figures and forces the second one visible, so "125.0" shows as
            // 125.00 at scale 2.
            BigDecimal bmonthnet = BigDecimal.valueOf(Double.parseDouble(items.get(position).getcusvalue()));
            holder.valueView.setText(""+bmonthnet.setScale(Integer.parseInt(MPOSStatic.h), BigDecimal.ROUND_HALF_UP));
            BigDecimal bmonthnet1 = BigDecimal.valueOf(Double.parseDouble(items.get(position).getcusvalue1()));
            holder.value1View.setText(""+bmonthnet1.setScale(Integer.parseInt(MPOSStatic.h), BigDecimal.ROUND_HALF_UP));
            holder.value1View.setVisibility(View.VISIBLE);
        }
        if (ltype.equals("1"))
        {
            // The captured position sends that row's ID under "smsno", with "cussms" as "smstype".
            holder.smslistcus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    try {
                        Intent addItem;
                        addItem = new Intent(context, Activitysendsms.class);
                        addItem.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        addItem.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        addItem.putExtra("smstype", "cussms");
                        addItem.putExtra("smsno", items.get(position).getcusID());
                        context.startActivity(addItem);
                    } catch (Exception ex) {
                    }
                }
            });
        }
        // Each bind creates a new listener that captures the row's current position. A filter
        // triggers a rebind, so the captured position matches the row now shown there.
        v.setOnClickListener(new ItemActionListener(this, position));
        return v;
    }

    /**
     * Adds a tbl_safe_mst row with fValue as debt_amount, zero credit and status 'A', and returns
     * true only if execSQL reports success. Quotes in the note are doubled, so it's is written as
     * it''s.
     */
    public final boolean insertSafeDebit(double fValue,String strnote,String strDate)
    {
        String inSQL;
        boolean myRet = false;
        inSQL = "INSERT INTO tbl_safe_mst (" +
                "                             debt_amount," +
                "                             credit_amount," +
                "                             safe_date," +
                "                             notes," +
                "                             safe_status" +
                "                         )" +
                "                         VALUES (" +
                "                             "+fValue+"," +
                "                             0," +
                "\t\t\t\t\t\t\t  \'"+strDate+"\'," +
                "                             \'"+strnote.replace("'", "''")+"\'," +
                "                             \'A\'" +
                "                         )";
        if (dbtools.execSQL(context,inSQL))
        {
            myRet = true;
        }
        return myRet;
    }
    /**
     * Mirror of insertSafeDebit, with fValue in credit_amount and zero debt.
     */
    public final boolean insertSafeCredit(double fValue,String strnote,String strDate)
    {
        String inSQL;
        boolean myRet = false;
        inSQL = "INSERT INTO tbl_safe_mst (" +
                "                             debt_amount," +
                "                             credit_amount," +
                "                             safe_date," +
                "                             notes," +
                "                             safe_status" +
                "                         )" +
                "                         VALUES (" +
                "                             0," +
                "                             "+fValue+"," +
                "\t\t\t\t\t\t\t  \'"+strDate+"\'," +
                "                             \'"+strnote.replace("'", "''")+"\'," +
                "                             \'A\'" +
                "                         )";
        if (dbtools.execSQL(context,inSQL))
        {
            myRet = true;
        }
        return myRet;
    }
    /**
     * Left-pads single-digit values with "0": 7 gives "07" and 12 stays "12"; ShowDatePicker uses
     * it for month and day.
     */
    public final String padTwoDigits(int iValue)
    {
        String myRet = "";
        if (String.valueOf(iValue).length()<2)
        {
            myRet = "0" + iValue;
        }
        else
        {
            myRet = "" + iValue;
        }
        return myRet;
    }

    /**
     * A plain modal message with one OK button that takes no action.
     */
    public void showMessage(String imessage)
    {
        AlertDialog.Builder db = new AlertDialog.Builder(context);
        db.setMessage(imessage);
        db.setNeutralButton("OK", null);
        db.create().show();
    }
    /**
     * Applies paymentAmount to the customer's open invoices in invoice_no order. Each invoice's
     * invoice_amount goes down and its credit_amount goes up, and each applied part is logged
     * through updateInvoiceAndBalance. Example: a payment of 150 over invoices of 100 and 80
     * settles the first fully (100 applied, 0 left) and leaves 30 on the second (50 applied),
     * ending with a remaining amount of -30.
     */
    public final void settleInvoices(
            String customerId,
            Double openAmount,
            Double paymentAmount,
            String paymentId,
            String paymentNote,
            boolean isDiscount,
            String paymentVoucher) {

        // The rounding below calls setScale with mode 4, which is BigDecimal.ROUND_HALF_UP, at
        // Integer.parseInt(MPOSStatic.h) decimals, so a leftover such as 50.000000001 becomes 50.0
        // at scale 2.
        double remainingPayment = paymentAmount;

        // Only invoices with a positive invoice_amount are read, so fully settled ones are skipped
        // on later runs.
        String sql = "SELECT " +
                "     cast( invoice_no as int), invoice_amount, credit_amount,customerid,debitid " +
                " FROM tbl_customers_debit_mst " +
                "where customerid="+customerId+" and invoice_amount>0 " +
                "order by invoice_no";
        // getCount is called on the result directly, so returndata1 must return a cursor, even an
        // empty one.
        Cursor entries = dbtools.returndata1(context, sql);

        if (entries.getCount() > 0) {
            if (entries.moveToFirst()) {
                do {
                    // Retrieve Invoice details
                    String invoiceId = entries.getString(0);
                    String invoiceAmountStr = entries.getString(1);
                    String creditAmountStr = entries.getString(2);
                    String custIndebt = entries.getString(3);
                    String debitID = entries.getString(4);

                    // invoice_amount must parse, while a null or unreadable credit_amount falls
                    // back to 0.0 through the catch below.
                    Double invoiceAmount = Double.valueOf(invoiceAmountStr);
                    Double creditAmount = 0.0;
                    try
                    {
                        creditAmount = Double.valueOf(creditAmountStr); // Current credit amount on the Invoice
                    }
                    catch (Exception ex)
                    {
                        creditAmount=0.0;
                    }
                    // Check if there is any payment remaining
                    if (remainingPayment <= 0)
                    {
                        // Reached on the row after a partial settlement, because that branch
                        // leaves remainingPayment at or below zero.
                        MPOSStatic.s1=true; // No more payment left
                        break;
                    }

                    // Check whether the remaining payment fits within the current invoice
                    if (invoiceAmount >= remainingPayment)
                    {
                        // Invoice must be partially settled
                        // 1: Calculate the new invoice remaining amount
                        Double invoiceAmountNew =BigDecimal.valueOf(invoiceAmount - remainingPayment).setScale( Integer.parseInt(MPOSStatic.h),4).doubleValue();

                        // 2: Calculate the credit against the invoice (Valid Credit Amount Accumulate)
                        Double creditAmountNew = creditAmount + remainingPayment;

                        // 3: Now update the Invoice and balance Info
                        updateInvoiceAndBalance(
                                invoiceId,
                                invoiceAmountNew,
                                creditAmountNew,
                                debitID,
                                custIndebt,
                                remainingPayment,
                                paymentId,
                                paymentNote,
                                isDiscount
                        );
                        // Note: the paymentAmount is fully used, no remaining amount anymore
                        remainingPayment =BigDecimal.valueOf(remainingPayment-invoiceAmount).setScale( Integer.parseInt(MPOSStatic.h),4).doubleValue();
                    }
                    else
                    {
                        // Invoice is fully settled
                        // Note: The Invoice Amount will be 0
                        Double invoiceAmountNew = 0.0;

                        // 2: Calculate the credit against the invoice (Valid Credit Amount Accumulate)
                        Double creditAmountNew = creditAmount + invoiceAmount;

                        // 3: Now update the Invoice and balance Info
                        updateInvoiceAndBalance(
                                invoiceId,
                                invoiceAmountNew,
                                creditAmountNew,
                                debitID,
                                custIndebt,
                                invoiceAmount,
                                paymentId,
                                paymentNote,
                                isDiscount
                        );
                        // Note: the paymentAmount is used,Remaining Payment amount = paymentAmount- invoiceAmount
                        remainingPayment =BigDecimal.valueOf(remainingPayment-invoiceAmount).setScale( Integer.parseInt(MPOSStatic.h),4).doubleValue();
                    }
                } while (entries.moveToNext());
            }
        }

        // The cursor is closed after the loop, whether it ended by break or by running out of
        // rows.
        entries.close();
        MPOSStatic.s1=true; // No more payment left
    }
    /**
     * Writes the new invoice_amount and credit_amount to the matching tbl_customers_debit_mst row.
     * Only if that update succeeds, it logs paymentAmount as debt_amount in
     * tbl_customers_Balance_mst with status 'sd', the invoice number and a fixed note. It returns
     * the update's result; the log insert's result is not checked.
     */
    public final boolean updateInvoiceAndBalance(
            String invoiceNo,
            Double invoiceAmount,
            Double creditAmount,
            String debitId,
            String customerId,
            Double paymentAmount,
            String paymentNo,
            String paymentNote,
            boolean isDiscount) {
        boolean myRet = false;

        String strSql = "UPDATE tbl_customers_debit_mst set invoice_amount = "+invoiceAmount+",credit_amount="+creditAmount+" " +
                "WHERE customerid="+customerId+" and invoice_no = "+invoiceNo;
        if (dbtools.execSQL(context,strSql)) {
            myRet = true;
            // This debt row offsets the receipt's credit in the credit-minus-debt balance that
            // AddAmountConfirmListener computes, so only unapplied money stays in the balance. A
            // receipt of 150 applied in full to invoices brings that part of the balance back to
            // 0.
            strSql = "INSERT INTO tbl_customers_Balance_mst (" +
                    "                             customerid," +
                    "                             open_amount," +
                    "                             debt_amount," +
                    "                             credit_amount," +
                    "                             cb_date," +
                    "                             cb_status," +
                    "                             invoice_no," +
                    "                             notes" +
                    "                         )" +
                    "                         VALUES (" +
                    "                             "+customerId+"," +
                    "                             0," +
                    "                             "+paymentAmount+"," +
                    "                             0," +
                    "\t\t\t\t\t\t\t  \'"+butcdate.getText().toString()+"\'," +
                    "\t\t\t\t\t\t\t  \'"+"sd"+"\'," +
                    "                             "+invoiceNo+"," +
                    "'من حساب الفواتير الاجل للعميل'" +
                    "                                                     )";
            dbtools.execSQL(context,strSql);


        }
        return myRet;
    }
    /**
     * Records one payment against a single invoice. The value passed as customerId is used as
     * invoice_no in every query here, and the invoice's own customerid and debitid are looked up
     * from it. openAmount becomes the new invoice_amount, and paymentAmount is added to the stored
     * credit_amount. If that update succeeds, it inserts a tbl_customers_credit_mst row, may write
     * a tbl_safe_mst debit, shows a toast and opens printsnadActivity with paymentId under
     * "snadt". The return value reflects the update only.
     */
    public final boolean saveCreditPayment(
            String customerId,
            Double openAmount,
            Double paymentAmount,
            String paymentId,
            String paymentNote,
            boolean isDiscount,
            String paymentVoucher,
            boolean pushtobalance,
            String strpaidtype) {
        boolean myRet = false;
        Double creditAmountNew;

        String custindebt=dbtools.returnvalue(context, "select debitid from tbl_customers_debit_mst where invoice_no="+customerId);
        String customerIdval=dbtools.returnvalue(context, "select customerid from tbl_customers_debit_mst where invoice_no="+customerId);
        // COALESCE turns a null credit_amount into 0; an old credit of 100 and a payment of 200
        // store 300.
        Double    oldCreditAmount =   Double.parseDouble(dbtools.returnvalue(context, "select COALESCE(credit_amount,0) from tbl_customers_debit_mst where invoice_no="+customerId));
        creditAmountNew = oldCreditAmount + paymentAmount;

        // 3: Now update the Invoice and balance Info
        String strSql = "UPDATE tbl_customers_debit_mst set invoice_amount = "+openAmount+",credit_amount="+creditAmountNew+" " +
                "WHERE customerid="+customerIdval+" and invoice_no = "+customerId;
        if (dbtools.execSQL(context,strSql))
        {
            myRet = true; // Valid Payment
            // credittype is 'A' unless isDiscount is set, in which case it is 'S'.
            String cpaytype="A";
            if (isDiscount)
            {
                cpaytype="S";
            }
            strSql = "INSERT INTO tbl_customers_credit_mst (" +
                    "  debitid," +
                    "  invoice_no," +
                    "  credit_amount," +
                    "  credit_date," +
                    "  customerid," +
                    "  receiptno," +
                    "  credittype," +
                    "  paidtype," +
                    "  receiptnotes" +
                    "    )" +
                    "    VALUES (" +
                    "    "+custindebt+"," +
                    "    "+customerId+"," +
                    "    "+paymentAmount+"," +
                    "    \'"+butcdate.getText().toString()+"\'," +
                    "    "+customerIdval+"," +
                    "    "+paymentId+"," +
                    "    \'"+cpaytype+"\'," +
                    "    \'"+strpaidtype+"\',"+
                    "    \'"+paymentNote.replace("'", "''")+"\'" +
                    "    )";
            // The credit row's insert result is not checked; the method still returns true.
            dbtools.execSQL(context,strSql);
            // A tbl_safe_mst debit is written only when MPOSStatic.U0 is set, the payment is not a
            // discount and pushtobalance is true. PaymentConfirmListener clears pushtobalance for
            // paid types "4" and "5".
            if(MPOSStatic.U0)
            {
                if(!isDiscount)
                {
                    String strcname="";
                    // If the name lookup throws, strcname stays empty and the note carries only
                    // the invoice number.
                    try {
                        strcname = dbtools.returnvalue(context, "select customername from tbl_customers_mst where customerid="+customerIdval);
                        strcname=" للعميل: "+strcname +" سند قبض: "+paymentVoucher;
                    }
                    catch (Exception ex)
                    {
                    }
                    if(pushtobalance) {
                        insertSafeDebit(paymentAmount, "وارد من المبيعات اجل فاتورة رقم" + customerId+strcname, butcdate.getText().toString());
                    }
                }
            }
            Toast.makeText(context, "تم حفظ البيانات ", Toast.LENGTH_SHORT).show();
            MPOSStatic.s1=true;
            // Opened after every successful update, even when the tbl_safe_mst step is skipped.
            Intent addItem = new Intent(context, printsnadActivity.class);
            addItem.putExtra("snadt", paymentId);
            context.startActivity(addItem);
        }
        return myRet;
    }

    /**
     * Lists four actions for one invoice, chosen by index: 0 view, 1 edit, 2 return, 3 cancel.
     * When MPOSStatic.j1 is set, edit, cancel and return each need a character other than "0" at
     * index 15, 16 and 17 of MPOSStatic.p respectively; otherwise txt23 is shown.
     */
    public final void showInvoiceMenu(final String p_InvoiceNo) {
        boolean IsVIP = MPOSStatic.h2;
        // The VIP check is switched off
        IsVIP = true;

        if (!IsVIP) {
            showMessage(context.getResources().getString(R.string.txt28));
            return;
        }
        // setup the alert builder
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("رقم الفاتورة:"+p_InvoiceNo);

        final CharSequence[] items = {"عرض الفاتورة","تعديل الفاتورة","إرجاع الفاتورة","إلغاء الفاتورة"};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (item==0)
                {
                    try {
                        // The PDF is built on a separate thread while a progress dialog shows. The
                        // dialog is dismissed after that work even if building the PDF threw.
                        final ProgressDialog pleasewaitDialog = ProgressDialog.show(context, "تقرير", "جاري عرض الفاتورة ...يرجي الانتظار...", true);
                        Thread showreport = new Thread() {
                            public void run() {
                                try {
                                    // createPDF receives a where clause on
                                    // tbl_invoice_mst.invoice_no for this invoice.
                                    String whrs = "  tbl_invoice_mst.invoice_no=" + p_InvoiceNo;
                                    File mypdffile = pdf_tools.createPDF(context, "", "", "no", whrs);
                                    Intent pdfintent = new Intent(Intent.ACTION_VIEW);
                                    pdfintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    pdfintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    Uri mypdfuri = null;
                                    if(Build.VERSION.SDK_INT>=24)
                                    {
                                        mypdfuri = FileProvider.getUriForFile(context, "melveno.mis.melveno.fileProvider", mypdffile);
                                        pdfintent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                        pdfintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    }
                                    else
                                    {
                                        mypdfuri = Uri.fromFile(mypdffile);
                                    }

                                    pdfintent.setDataAndType(mypdfuri, "application/pdf");
                                    context.startActivity(pdfintent);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                pleasewaitDialog.dismiss();
                            }
                        };
                        showreport.start();
                    } catch (Exception ex) {
                    }
                }
                if (item==3)
                {
                    if (MPOSStatic.j1) {
                        if (MPOSStatic.p.substring(16, 17).equals("0")) {
                            showMessage(context.getString(R.string.txt23));
                            return;
                        }
                    }
                    boolean IsVIP = MPOSStatic.h2;
                    // The VIP check is switched off
                    IsVIP = true;
                    if (!IsVIP) {
                        return;
                    }
                    // deleteInvo receives "SAL" as stype and the invoice number, and the current
                    // Activity finishes after the launch.
                    Intent addItem = new Intent(context, deleteInvo.class);
                    addItem.putExtra("stype","SAL");
                    addItem.putExtra("sinvno",p_InvoiceNo);
                    addItem.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    addItem.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(addItem);
                    ((Activity) context).finish();
                }
                if (item==2)
                {
                    if (MPOSStatic.j1) {
                        if (MPOSStatic.p.substring(17, 18).equals("0")) {
                            showMessage(context.getString(R.string.txt23));
                            return;
                        }
                    }
                    // Returninvo receives "RSAL" and the invoice number, then the current Activity
                    // finishes.
                    Intent addItem = new Intent(context, Returninvo.class);
                    addItem.putExtra("stype","RSAL");
                    addItem.putExtra("sinvno",p_InvoiceNo);
                    addItem.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    addItem.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(addItem);
                    ((Activity) context).finish();
                }
                if (item==1)
                {
                    if (MPOSStatic.j1) {
                        if (MPOSStatic.p.substring(15, 16).equals("0")) {
                            showMessage(context.getString(R.string.txt23));
                            return;
                        }
                    }
                    // All three flags start false. If a lookup throws, the flags already set stay
                    // set and the remaining ones stay false.
                    boolean isReceipt = false;
                    boolean isBalance = false;
                    boolean isLocked = false;
                    try {
                        // Any non-empty receiptno on a tbl_customers_credit_mst row for this
                        // invoice counts as a receipt.
                        String rvalue = dbtools.returnvalue(context, "SELECT     COALESCE((receiptno),'')   FROM tbl_customers_credit_mst    where   invoice_no=" + p_InvoiceNo + " order by receiptno desc");
                        if (rvalue.length() > 0) {
                            isReceipt = true;
                        }
                        rvalue = dbtools.returnvalue(context, "SELECT     COALESCE((invoice_no),'')   FROM tbl_customers_Balance_mst    where   invoice_no=" + p_InvoiceNo + " order by receiptno desc");
                        if (rvalue.length() > 0) {
                            isBalance = true;
                        }
                        rvalue = dbtools.returnvalue(context, "SELECT     invoice_status   FROM tbl_invoiceExtra_mst    where   invoice_no=" + p_InvoiceNo);
                        // Cancelled invoices, and invoices linked to receipts or balance entries, cannot be edited
                        if (rvalue.equals("C") || isReceipt || isBalance) {
                            isLocked = true;
                        }

                    } catch (Exception ex) {
                    }

                    // An unlocked invoice opens SaleList in "UM" mode, with its number under
                    // "upinvo".
                    if (!isLocked) {
                        Intent addItem = new Intent(context, SaleList.class);
                        addItem.putExtra("upinvo", p_InvoiceNo);
                        addItem.putExtra("umode", "UM");
                        addItem.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        addItem.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(addItem);
                        ((Activity) context).finish();
                    } else {
                        showMessage("الفاتورة مرتبطه بسند قبض  لايمكن تعديلها ");
                    }
                }
            }
        });
        // create and show the alert dialog
        AlertDialog dialog = builder.create();
        dialog.show();

    }
    /**
     * Offers only viewing and returning. The items are indexed 0 and 1 here, so index 1 is the
     * return branch, gated by the same index 17 of MPOSStatic.p as in showInvoiceMenu.
     */
    public final void showReturnInvoiceMenu(final String p_InvoiceNo) {
        boolean IsVIP = MPOSStatic.h2;
        // The VIP check is switched off
        IsVIP = true;

        if (!IsVIP) {
            showMessage(context.getResources().getString(R.string.txt28));
            return;
        }
        // setup the alert builder
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("رقم الفاتورة:"+p_InvoiceNo);

        final CharSequence[] items = {"عرض الفاتورة","إرجاع الفاتورة"};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (item==0)
                {
                    try {
                        // Uses the same PDF flow as showInvoiceMenu.
                        final ProgressDialog pleasewaitDialog = ProgressDialog.show(context, "تقرير", "جاري عرض الفاتورة ...يرجي الانتظار...", true);
                        Thread showreport = new Thread() {
                            public void run() {
                                try {
                                    String whrs = "  tbl_invoice_mst.invoice_no=" + p_InvoiceNo;
                                    File mypdffile = pdf_tools.createPDF(context, "", "", "no", whrs);
                                    Intent pdfintent = new Intent(Intent.ACTION_VIEW);
                                    pdfintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    pdfintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    Uri mypdfuri = null;
                                    if(Build.VERSION.SDK_INT>=24)
                                    {
                                        mypdfuri = FileProvider.getUriForFile(context, "melveno.mis.melveno.fileProvider", mypdffile);
                                        pdfintent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                        pdfintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    }
                                    else
                                    {
                                        mypdfuri = Uri.fromFile(mypdffile);
                                    }

                                    pdfintent.setDataAndType(mypdfuri, "application/pdf");
                                    context.startActivity(pdfintent);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                pleasewaitDialog.dismiss();
                            }
                        };
                        showreport.start();
                    } catch (Exception ex) {
                    }
                }

                if (item==1)
                {
                    if (MPOSStatic.j1) {
                        if (MPOSStatic.p.substring(17, 18).equals("0")) {
                            showMessage(context.getString(R.string.txt23));
                            return;
                        }
                    }
                    Intent addItem = new Intent(context, Returninvo.class);
                    addItem.putExtra("stype","RSAL");
                    addItem.putExtra("sinvno",p_InvoiceNo);
                    addItem.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    addItem.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(addItem);
                    ((Activity) context).finish();
                }

            }
        });
        // create and show the alert dialog
        AlertDialog dialog = builder.create();
        dialog.show();

    }

}
