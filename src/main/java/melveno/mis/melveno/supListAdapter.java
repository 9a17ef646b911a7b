/*
 * Backs the supplier and invoice lists with a BaseAdapter whose row layout, filter field and tap
 * action depend on listType. It also holds the SQL routines the row dialogs call when saving.
 * items is the visible list, and filter rebuilds it from allItems, a copy taken at construction.
 * getView gives each row a fresh ItemClickListener. Payments go through saveCreditPayment or
 * applyPaymentToInvoices, which update tbl_supplier_debit_mst and add credit or balance rows,
 * reading the date from dateButton. insertSafeDebit and insertSafeCredit add tbl_safe_mst rows for
 * a date passed in.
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

public class supListAdapter extends BaseAdapter {
    public Context context;
    /**
     * getView handles "0", "1", "2", "3" and "5", and ItemClickListener acts on "0", "1", "2" and
     * "5". It must stay fixed for the adapter's life, because recycled rows keep the holder built
     * for their first listType.
     */
    public String listType="0";
    /**
     * Null until a row dialog assigns its date button here. ShowDatePicker, saveCreditPayment,
     * updateInvoiceAndAddBalance and AmountSubmitListener read or write its text, so every save
     * uses the date of the most recently opened dialog.
     */
    public Button dateButton;
    public LayoutInflater inflater;
    /**
     * This is the caller's list itself, not a copy. filter clears and refills it in place, and the
     * submit listeners replace rows in it.
     */
    public List<CusListData> items = null;
    public ArrayList<CusListData> allItems;
    /**
     * The last date chosen in ShowDatePicker. month is zero-based as the picker gives it, hence
     * month + 1 when it is written out.
     */
    public int year;
    public int month;
    public int day;
    public pdftools pdfTools =new pdftools();
    /**
     * A 12-hour clock with an AM/PM marker, used for the time column of listType "2".
     */
    public final SimpleDateFormat timeFormat = new SimpleDateFormat(
            "hh:mm:ss aa");
    /**
     * getView fills only the fields its listType's layout uses; the rest stay null.
     */
    public class ViewHolder {
        public TextView idText;
        public TextView nameText;
        public TextView valueText;
        public TextView value1Text;
        public TextView value2Text;
    }

    public supListAdapter(Context context, List<CusListData> items,String listType) {
        this.context = context;
        this.listType = listType;
        this.items = items;
        inflater = LayoutInflater.from(LocalizedContextWrapper.wrap(context, MPOSStatic.y0));
        allItems = new ArrayList<CusListData>();
        allItems.addAll(items);
    }

    /**
     * Returns the live list, so a caller that sets a row must then call notifyDataSetChanged, as
     * the submit listeners do.
     */
    public static List<CusListData> getItems(supListAdapter adapter) {
        return adapter.items;
    }

    /**
     * Like the other static methods ending in For, this forwards straight to the matching instance
     * method with no added logic.
     */
    public static void showInvoiceOptionsFor(supListAdapter adapter, String invoiceNo) {
        adapter.showInvoiceOptions(invoiceNo);
    }

    public static void showFullInvoiceMenuFor(supListAdapter adapter, String invoiceNo) {
        adapter.showFullInvoiceMenu(invoiceNo);
    }

    /**
     * The parameter names do not match their use. snCustomerId is the invoice number matched
     * against invoice_no, and sInvoNo is the new remaining amount written to invoice_amount.
     */
    public static boolean saveCreditPaymentFor(supListAdapter adapter, String snCustomerId, Double sInvoNo,
            Double sAmount, String pay, String note, boolean isTemp, String expid, boolean issafe,
            String paidType) {
        return adapter.saveCreditPayment(snCustomerId, sInvoNo, sAmount, pay, note, isTemp, expid, issafe, paidType);
    }

    public static boolean insertSafeDebitFor(supListAdapter adapter, double amount, String notes, String snadate) {
        return adapter.insertSafeDebit(amount, notes, snadate);
    }

    public static boolean insertSafeCreditFor(supListAdapter adapter, double amount, String notes, String snadate) {
        return adapter.insertSafeCredit(amount, notes, snadate);
    }

    public static void applyPaymentToInvoicesFor(supListAdapter adapter, String sId, Double newCreditAmount,
            Double dAmount, String receiptno, String paidType, boolean isTemp, String kk) {
        adapter.applyPaymentToInvoices(sId, newCreditAmount, dAmount, receiptno, paidType, isTemp, kk);
    }

    /**
     * The picker is shown before its listener is set. A pick stores year, month and day and writes
     * the date into dateButton as year-MM-dd with zero padding, so month index 2 and day 5 end in
     * "-03-05".
     */
    public void ShowDatePicker() {

        MyDatePicker myDateFragment = new MyDatePicker(context);
        myDateFragment.show();
        myDateFragment.setDateListener(new MyDatePicker.onDateSet() {

            @Override
            public void onDate(DatePicker datePicker, int y, int m, int d) {
                year = y;
                month = m;
                day = d;
                dateButton.setText(year + "-" + padTwoDigits(month + 1) + "-"
                        + padTwoDigits(day) + "");
            }
        });

    }
    /**
     * Pads one-character numbers with a leading zero: 3 gives "03" and 12 stays "12". Only the
     * length is checked, so -5 stays "-5".
     */
    public final String padTwoDigits(int i) {
        String result;
        int length = String.valueOf(i).length();
        if (length < 2) {
            result = "0" + i;
        } else {
            result = String.valueOf(i);
        }
        return result;
    }
    /**
     * Lowercases the query with the default locale and rebuilds items from allItems in their
     * order. An empty query restores every row. Otherwise types "0", "1" and "5" keep rows whose
     * name contains the query, and type "2" keeps rows whose id contains it.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        items.clear();
        if (charText.length() == 0) {
            items.addAll(allItems);
        }
        else
        {
            for (CusListData cl : allItems)
            {
                if (listType.equals("0") || listType.equals("1") || listType.equals("5")) {
                    if (cl.getcusName().toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        items.add(cl);
                    }
                }
                if (listType.equals("2") ) {
                    if (cl.getcusID().toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        items.add(cl);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CusListData getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, because rows have no stable key.
        return position;
    }
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        // A holder is built only for a new view; a recycled view reuses the holder stored in its
        // tag.
        if (view == null) {
            holder = new ViewHolder();
            if (listType.equals("0")) {
                view = inflater.inflate(R.layout.cuslistview_item, null);
                holder.idText = ((TextView) view.findViewById(R.id.cusID));
                holder.nameText = ((TextView) view.findViewById(R.id.cusName));
                holder.valueText = ((TextView) view.findViewById(R.id.cusvalue));
            }
            if (listType.equals("1")) {
                view = inflater.inflate(R.layout.cuslistview2_item, null);
                holder.idText = ((TextView) view.findViewById(R.id.cusID));
                holder.nameText = ((TextView) view.findViewById(R.id.cusName));
                holder.valueText = ((TextView) view.findViewById(R.id.cusvalue));
                holder.value1Text = ((TextView) view.findViewById(R.id.cusvalue1));
                holder.valueText.setBackgroundResource(R.drawable.my_custom_background4);
            }

            if (listType.equals("5")) {
                view = inflater.inflate(R.layout.cuslistview2_item, null);
                holder.idText = ((TextView) view.findViewById(R.id.cusID));
                holder.nameText = ((TextView) view.findViewById(R.id.cusName));
                holder.valueText = ((TextView) view.findViewById(R.id.cusvalue));
                holder.value1Text = ((TextView) view.findViewById(R.id.cusvalue1));
                holder.valueText.setBackgroundResource(R.drawable.my_custom_background4);
            }
            if (listType.equals("2")) {
                view = inflater.inflate(R.layout.cus_inv_debit, null);
                holder.idText = ((TextView) view.findViewById(R.id.invoiceid));
                holder.nameText = ((TextView) view.findViewById(R.id.invoicedate));
                holder.valueText = ((TextView) view.findViewById(R.id.invoicetime));
                holder.value1Text = ((TextView) view.findViewById(R.id.txttoatalamount));
                holder.value2Text = ((TextView) view.findViewById(R.id.txttpa));
            }
            if (listType.equals("3")) {
                view = inflater.inflate(R.layout.salelistview_item, null);
                holder.idText = ((TextView) view.findViewById(R.id.ProductID));
                holder.nameText = ((TextView) view.findViewById(R.id.ProductName));
                holder.valueText = ((TextView) view.findViewById(R.id.ProductPrice));
                holder.value1Text = ((TextView) view.findViewById(R.id.Productq));
            }
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        if (listType.equals("0")) {
            holder.idText.setText(items.get(position).getcusID());
            holder.nameText.setText(items.get(position).getcusName());
            holder.valueText.setText(items.get(position).getcusvalue() + "");
        }
        if (listType.equals("2") ) {
            holder.idText.setText(items.get(position).getcusID());

            holder.nameText.setText(items.get(position).getcusName());
            // Time.valueOf needs the stored time as HH:mm:ss and throws IllegalArgumentException
            // otherwise. For example, "14:05:00" is shown as "02:05:00" followed by the PM marker.
            holder.valueText.setText(timeFormat.format(Time.valueOf(items.get(position).getcusvalue())));
            // Rounded HALF_UP to the scale parsed from MPOSStatic.h; with scale 2, "12.345" shows
            // as 12.35. A non-numeric value or scale throws NumberFormatException.
            BigDecimal bdv1 = BigDecimal.valueOf(Double.parseDouble(items.get(position).getcusvalue1()));
            holder.value1Text.setText(bdv1.setScale(Integer.parseInt(MPOSStatic.h),
                    BigDecimal.ROUND_HALF_UP) + "");
            holder.value2Text.setText(items.get(position).getcusvalue2() + "");
        }
        if (listType.equals("3") ) {
            holder.idText.setText(items.get(position).getcusID());

            holder.nameText.setText(items.get(position).getcusName());
            holder.valueText.setText(items.get(position).getcusvalue() + "");
            holder.value1Text.setText(items.get(position).getcusvalue1() + "");
        }
        if (listType.equals("1")) {
            holder.idText.setText(items.get(position).getcusID());
            holder.nameText.setText(items.get(position).getcusName());
            // For "1" only cusvalue is rounded and cusvalue1 is shown as stored. For "5" both
            // values are rounded and value1Text is made visible.
            BigDecimal bdv = BigDecimal.valueOf(Double.parseDouble(items.get(position).getcusvalue()));
            holder.valueText.setText(bdv.setScale(Integer.parseInt(MPOSStatic.h),
                    BigDecimal.ROUND_HALF_UP) + "");
            holder.value1Text.setText(items.get(position).getcusvalue1() + "");
        }
        if (listType.equals("5")) {
            holder.idText.setText(items.get(position).getcusID());
            holder.nameText.setText(items.get(position).getcusName());
            BigDecimal bdv = BigDecimal.valueOf(Double.parseDouble(items.get(position).getcusvalue()));
            holder.valueText.setText(bdv.setScale(Integer.parseInt(MPOSStatic.h),
                    BigDecimal.ROUND_HALF_UP) + "");
            BigDecimal bdv1 = BigDecimal.valueOf(Double.parseDouble(items.get(position).getcusvalue1()));
            holder.value1Text.setText(bdv1.setScale(Integer.parseInt(MPOSStatic.h),
                    BigDecimal.ROUND_HALF_UP) + "");
            holder.value1Text.setVisibility(View.VISIBLE);
        }
        // A fresh listener is set on each bind, so a recycled view's tap uses the position it now
        // shows.
        view.setOnClickListener(new ItemClickListener(this, position));
        return view;
    }


    /**
     * Short menu with two choices: open the invoice as a PDF, or go to the return screen.
     * InvoiceActionClickListener picks this menu when MPOSStatic.systemCountryCode is "6".
     */
    public final void showInvoiceOptions(String invoiceNo) {
        boolean appL=MPOSStatic.h2;
        appL=true;
        if (appL) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("رقم الفاتورة:"+invoiceNo);
            // Index 0 shows the invoice as a PDF, and index 1 starts the return screen.
            builder.setItems(new CharSequence[]{"عرض الفاتورة","إرجاع الفاتورة"}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            try {
                                // progress dialog
                                final ProgressDialog progressBar = ProgressDialog.show(context, "تقرير", "جاري عرض الفاتورة ...يرجي الانتظار...",
                                        true);
                                // The PDF is built and opened off the UI thread. progressBar is
                                // dismissed after the attempt whether it succeeded or threw.
                                new Thread() {
                                    public void run() {
                                        try {
                                            // The invoice number goes into the where clause
                                            // unquoted, so it has to be numeric text.
                                            String where=" " +
                                                    " tbl_purchases_mst.invoice_no="+invoiceNo;
                                            File x=pdfTools.createPDF(context,"","","pno",where);
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            Uri path ;
                                            if (Build.VERSION.SDK_INT >= 24) {
                                                path = FileProvider.getUriForFile(context, "melveno.mis.melveno.fileProvider", x);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            } else {
                                                path = Uri.fromFile(x);
                                            }
                                            intent.setDataAndType(path, "application/pdf");
                                            context.startActivity(intent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        progressBar.dismiss();
                                    }
                                }.start();
                            } catch (Exception ex) {
                            }
                            break;
                        case 1:
                            // When MPOSStatic.j1 is set, a "0" at index 17 of MPOSStatic.p blocks
                            // this with the txt23 alert. The full menu checks index 15 for edit,
                            // 16 for cancel and 17 for return.
                            if (MPOSStatic.j1) {
                                if (    MPOSStatic.p.substring(17, 18).equals("0")) {

                                    showAlert(context.getString(R.string.txt23));
                                    return;
                                }
                            }
                            // Opens Returninvop with stype "RPUS" for this invoice, then finishes
                            // the host. The cast needs context to be an Activity; any other
                            // context throws ClassCastException.
                            Intent intent1 = new Intent(context,
                                    Returninvop.class);
                            intent1.putExtra("stype", "RPUS");
                            intent1.putExtra("sinvno", invoiceNo);
                            intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent1);
                            ((Activity) context).finish();
                            break;

                    }
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();

        } else {
            showAlert(context.getResources().getString(R.string.txt28));
        }
    }


    /**
     * A four-item invoice menu. View and return work as in showInvoiceOptions; edit and cancel are
     * added, and each action is behind its own character check in MPOSStatic.p.
     */
    public final void showFullInvoiceMenu(String invoiceNo) {
        boolean appL=MPOSStatic.h2;
        appL=true;
        if (appL) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("رقم الفاتورة:"+invoiceNo);
            builder.setItems(new CharSequence[]{"عرض الفاتورة","تعديل الفاتورة","إرجاع الفاتورة","إلغاء الفاتورة"}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            try {
                                // progress dialog
                                final ProgressDialog progressBar = ProgressDialog.show(context, "تقرير", "جاري عرض الفاتورة ...يرجي الانتظار...",
                                        true);
                                new Thread() {
                                    public void run() {
                                        try {
                                            String where=" " +
                                                    " tbl_purchases_mst.invoice_no="+invoiceNo;
                                            File x=pdfTools.createPDF(context,"","","pno",where);
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            Uri path ;
                                            if (Build.VERSION.SDK_INT >= 24) {
                                                path = FileProvider.getUriForFile(context, "melveno.mis.melveno.fileProvider", x);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            } else {
                                                path = Uri.fromFile(x);
                                            }
                                            intent.setDataAndType(path, "application/pdf");
                                            context.startActivity(intent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        progressBar.dismiss();
                                    }
                                }.start();
                            } catch (Exception ex) {
                            }
                            break;
                        case 1:
                            if (MPOSStatic.j1) {
                                if (    MPOSStatic.p.substring(15, 16).equals("0")) {

                                    showAlert(context.getString(R.string.txt23));
                                    return;
                                }
                            }
                            // editing is blocked when the invoice has a receipt or balance entry, or its status is C
                            int found=0;
                            try {
                                int linked=0;
                                // Each of the three lookups marks the invoice as linked when its
                                // first value is non-empty, or for the status lookup equals "C";
                                // one hit is enough.
                                String chargeTable="SELECT  COALESCE((receiptno),'')   FROM tbl_supplier_credit_mst   where invoice_no="+invoiceNo.trim()+" order by receiptno desc";
                                if(dbTools.returnvalue(context,chargeTable).length()>0){
                                    linked=1;
                                }
                                chargeTable="SELECT  COALESCE((invoice_no),'')   FROM tbl_supplier_Balance_mst   where invoice_no="+invoiceNo.trim();
                                if(dbTools.returnvalue(context,chargeTable).length()>0){
                                    linked=1;
                                }

                                chargeTable="SELECT     invoice_status   FROM tbl_purchasesExtra_mst    where   invoice_no="+invoiceNo.trim();
                                if(dbTools.returnvalue(context,chargeTable).equals("C")){
                                    linked=1;
                                }
                                found=linked;
                            }catch(Exception ex){}
                            if(found==0) {
                                // For an unlinked invoice, opens PurchasesList with upinvo set to
                                // the invoice and umode "UM", then finishes the host activity.
                                Intent intent2 = new Intent(context,
                                        PurchasesList.class);
                                intent2.putExtra("upinvo", invoiceNo);
                                intent2.putExtra("umode", "UM");
                                intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent2);
                                ((Activity) context).finish();
                            }
                            else{
                                showAlert("الفاتورة مرتبطه بسند صرف لايمكن تعديلها");
                                return;
                            }
                            break;
                        case 2:
                            if (MPOSStatic.j1) {
                                if (    MPOSStatic.p.substring(17, 18).equals("0")) {

                                    showAlert(context.getString(R.string.txt23));
                                    return;
                                }
                            }
                            Intent intent1 = new Intent(context,
                                    Returninvop.class);
                            intent1.putExtra("stype", "RPUS");
                            intent1.putExtra("sinvno", invoiceNo);
                            intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent1);
                            ((Activity) context).finish();
                            break;
                        case 3:
                            if (MPOSStatic.j1) {
                                if (    MPOSStatic.p.substring(16, 17).equals("0")) {

                                    showAlert(context.getString(R.string.txt23));
                                    return;
                                }
                            }
                            boolean appDel=MPOSStatic.h2;
                            appDel=true;
                            if(!appDel)
                                return;
                            // Cancel opens deleteInvo with stype "PUS" for the invoice and
                            // finishes the host activity.
                            Intent intent = new Intent(context,
                                    deleteInvo.class);
                            intent.putExtra("stype", "PUS");
                            intent.putExtra("sinvno", invoiceNo);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                            ((Activity) context).finish();

                            break;

                    }
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();

        } else {
            showAlert(context.getResources().getString(R.string.txt28));
        }
    }


    /**
     * A plain message box whose OK button only closes it.
     */
    public void showAlert(String message) {

        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setMessage(message);

        alert.setNeutralButton("OK", null);

        AlertDialog alert1 = alert.create();

        alert1.show();

    }
    // spreads the amount over the supplier's open invoices in invoice order
    public final void applyPaymentToInvoices(String sId, Double newCreditAmount,Double dAmount,String receiptno,String paidType, boolean isTemp,String   kk) {
        // Only invoices with a positive remaining amount are read, ordered by invoice_no. Column 0
        // is the invoice number, which the loop names snCustomerId.
        String sql = "" +
                "SELECT      cast( invoice_no as int), invoice_amount, credit_amount,supplierid,debitid " +
                " FROM tbl_supplier_debit_mst " +
                "where supplierid="+sId+" and invoice_amount>0 order by invoice_no asc";
        Cursor cursor;
        cursor = dbTools.returndata1(context, sql);
        if (cursor.getCount()>0) {
            if (cursor.moveToFirst()) {
                do {
                    String snCustomerId  = cursor.getString(0);
                    String sInvoAmount = cursor.getString(1);
                    String cAmount = cursor.getString(2);
                    String sSupplierId = cursor.getString(3);
                    String sDebitId = cursor.getString(4);
                    Double doubleBalance = 0.00,doubleCreditAmount=0.00;
                    doubleBalance = Double.valueOf(sInvoAmount);
                    // A null or non-numeric credit_amount counts as zero.
                    try{ doubleCreditAmount = Double.valueOf(cAmount);}catch(Exception ex){doubleCreditAmount=0.00;}
                    // Stops once the amount is used up. MPOSStatic.s1 is set on this early exit
                    // and at the normal end alike.
                    if(dAmount<=0){
                        MPOSStatic.s1=true;
                        cursor.close();
                        return;

                    }
                    // Take invoices of 100 then 50 with dAmount 120. The first row fails this
                    // test, so the next branch zeroes it, adds 100 to its credit and leaves 20.
                    // The second row passes, keeps 30 with 20 more credit, and dAmount becomes
                    // -30.
                    if(doubleBalance >= dAmount ){

                        Double  invoiceAmount  = BigDecimal.valueOf(doubleBalance - dAmount)
                                .setScale(Integer.parseInt(MPOSStatic.h),
                                        BigDecimal.ROUND_HALF_UP).doubleValue();
                        updateInvoiceAndAddBalance(snCustomerId, invoiceAmount,doubleCreditAmount+dAmount,sDebitId,sSupplierId,dAmount, receiptno, paidType, isTemp);
                        // After this branch dAmount is zero or below, so the next test cannot also
                        // fire for this row, and the following row ends the loop.
                        dAmount = BigDecimal.valueOf(dAmount-doubleBalance)
                                .setScale(Integer.parseInt(MPOSStatic.h),
                                        BigDecimal.ROUND_HALF_UP).doubleValue();
                    }
                    if(doubleBalance < dAmount ){
                        updateInvoiceAndAddBalance(snCustomerId, 0.00,doubleCreditAmount+doubleBalance,sDebitId,sSupplierId,doubleBalance, receiptno, paidType, isTemp);
                        dAmount = BigDecimal.valueOf(dAmount-doubleBalance)
                                .setScale(Integer.parseInt(MPOSStatic.h),
                                        BigDecimal.ROUND_HALF_UP).doubleValue();

                    }
                } while (cursor.moveToNext());


            }

        }
        cursor.close();
        MPOSStatic.s1=true;
    }

    /**
     * Sets the invoice's remaining amount and cumulative credit in tbl_supplier_debit_mst, matched
     * on supplier and invoice number. Only if that update succeeds does it add a
     * tbl_supplier_Balance_mst row with paiedAmount as credit, status 'sd', the invoice number, a
     * fixed note and the dateButton date. The return value reflects the update alone; the insert's
     * result is not checked.
     */
    public final boolean updateInvoiceAndAddBalance(
            String snCustomerId,
            Double invoiceAmount,
            Double cAmount,
            String debitId, String snSupplierId,
            Double paiedAmount, String receiptNo,
            String paidType,
            boolean isTemp

    ) {
        String cudquery;
        cudquery = "" +
                "UPDATE tbl_supplier_debit_mst set invoice_amount = "+ invoiceAmount+
                ",credit_amount="+cAmount+
                " WHERE supplierid="+snSupplierId +
                " and invoice_no" +
                " = "+ snCustomerId;
        if (dbTools.execSQL(context, cudquery)) {
            String creditQuery = "" +
                    "INSERT INTO tbl_supplier_Balance_mst (" +
                    "                             supplierid," +
                    "                             open_amount," +
                    "                             debt_amount," +
                    "                             credit_amount," +
                    "                             sb_date," +
                    "                             sb_status," +
                    "                             invoice_no,"+
                    "                             notes" +
                    "                         )" +
                    "                         VALUES (" +
                    "                             "+ snSupplierId + "," +
                    "                             0," +
                    "                             0," +
                    "                             "+ paiedAmount + "," +
                    "\t\t\t\t\t\t\t  '"+ dateButton.getText().toString() + "'," +
                    "\t\t\t\t\t\t\t  'sd'," +
                    "                             "+ snCustomerId +"," +
                    "'"+ "من حساب الفواتير الاجل للمورد"+"'" +
                    "                                                     )";
            dbTools.execSQL(context,creditQuery);

            return true;
        }      else {
            return false;
        }

    }
    /**
     * Records a payment on one invoice. It reads the invoice's debitid, supplierid and credit so
     * far and adds sAmount to that credit; for example, 50 plus 120 stores 170. sInvoNo is written
     * as the new remaining amount. On success a tbl_supplier_credit_mst row is added with
     * receiptno pay, then a toast is shown and printsnadActivity opens with pay under "snadtsup".
     * It returns true whenever the update succeeds, whatever the later inserts do.
     */
    public final boolean saveCreditPayment(
            String snCustomerId,
            Double sInvoNo,Double sAmount, String pay,
            String note,
            boolean isTemp,
            String expid,
            boolean issafe,
            String paidType
    ) {
        String debitId=dbTools.returnvalue(context,"select debitid from tbl_supplier_debit_mst where invoice_no="+snCustomerId);
        String snSupplierId=dbTools.returnvalue(context,"select supplierid from tbl_supplier_debit_mst where invoice_no="+snCustomerId);
        Double snAmount=Double.parseDouble(dbTools.returnvalue(context,"select COALESCE(credit_amount,0) from tbl_supplier_debit_mst where invoice_no="+snCustomerId));
        snAmount=snAmount+sAmount;
        String cudquery;
        String  sqll="" +
                "UPDATE tbl_supplier_debit_mst set invoice_amount = "+ sInvoNo +
                ",credit_amount="+snAmount+
                " WHERE supplierid="+snSupplierId +
                " and invoice_no " +
                " = "+ snCustomerId;
        cudquery = sqll+"" ;


        if (dbTools.execSQL(context, cudquery)) {

            // credittype is 'S' when isTemp is true and 'A' otherwise.
            String safest="A";
            if(isTemp)   safest="S";
            String queryTrx =  "" +
                    "INSERT INTO tbl_supplier_credit_mst (" +
                    "  debitid," +
                    "  invoice_no," +
                    "  credit_amount," +
                    "  credit_date," +
                    "  supplierid," +
                    "  receiptno," +
                    "  credittype," +
                    "  paidtype,"+
                    "  receiptnotes"+

                    "    )" +
                    "    VALUES (" +
                    "    "+debitId+"," +
                    "    "+snCustomerId+"," +
                    "    "+sAmount+"," +
                    "    '"+dateButton.getText().toString()+"'," +
                    "    "+snSupplierId +"," +
                    "    "+pay +"," +
                    "    '"+safest+"'," +
                    "    '"+paidType+"'," +
                    "    '"+note.replace("'", "''") +"'" +

                    "    )";



            dbTools.execSQL(context, queryTrx);
            // A safe credit is added only when MPOSStatic.X0 is set, isTemp is false and issafe is
            // true. If the supplier name lookup throws, the note just lacks that suffix.
            if (MPOSStatic.X0&& (!isTemp)){

                String suppliername="";
                try
                {
                    String x = dbTools.returnvalue(context, "select suppliername from tbl_supplier_mst where supplierid="+snSupplierId);
                    suppliername      =" للمورد: "+x+" سند صرف: "+expid;
                }catch(Exception ex){}
                if (issafe) {
                    insertSafeCredit(sAmount, "سداد فاتورة مشتريات اجل فاتورة رقم" + snCustomerId+suppliername,   dateButton.getText().toString());
                }
            }

            Toast.makeText(context, "تم حفظ البيانات ", Toast.LENGTH_SHORT).show();
            Intent i = new Intent(context, printsnadActivity.class);
            i.putExtra("snadtsup", pay);
            context.startActivity(i);
            return true;
        } else {
            return false;
        }


    }
    /**
     * Adds a tbl_safe_mst row with amount as debt, 0 credit and status 'A'. Single quotes in notes
     * are doubled, so "it's" is stored intact. Returns the result of execSQL.
     */
    public final boolean insertSafeDebit(double amount, String notes, String snadate) {
        String SafeQuery = "" +
                "INSERT INTO tbl_safe_mst (" +
                "                             debt_amount," +
                "                             credit_amount," +
                "                             safe_date," +
                "                             notes," +
                "                             safe_status" +
                "                         )" +
                "                         VALUES (" +
                "                             "+ amount + "," +
                "                             0," +
                "\t\t\t\t\t\t\t  '"+ snadate + "'," +
                "                             '"+ notes.replace("'", "''") + "'," +
                "                             'A'" +
                "                         )";
        if (dbTools.execSQL(context, SafeQuery)) {

            return true;
        } else {
            return false;
        }

    }
    /**
     * Works like insertSafeDebit, but amount goes to credit_amount and debt_amount is 0.
     */
    public final boolean insertSafeCredit(double amount, String notes, String snadate) {
        String SafeQuery = "" +
                "INSERT INTO tbl_safe_mst (" +
                "                             debt_amount," +
                "                             credit_amount," +
                "                             safe_date," +
                "                             notes," +
                "                             safe_status" +
                "                         )" +
                "                         VALUES (" +
                "                             "+ 0 + "," +
                "                             "+ amount + "," +
                "\t\t\t\t\t\t\t  '"+ snadate + "'," +
                "                             '"+ notes.replace("'", "''") + "'," +
                "                             'A'" +
                "                         )";
        if (dbTools.execSQL(context, SafeQuery)) {

            return true;
        } else {
            return false;
        }

    }
    /**
     * The database helper used by every query here, and by the listener classes through
     * adapter.dbTools.
     */
    public mpostools dbTools = new mpostools();
}
