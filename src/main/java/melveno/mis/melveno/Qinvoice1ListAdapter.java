/*
 * Backs an Android list of invoice rows (Qinvoice1ListData) that can be searched and, in view mode
 * "0", tapped to open an action menu for that invoice. The constructor keeps the caller's list as
 * the displayed items and a separate copy in allItems; filter rebuilds the displayed list from
 * that copy and refreshes the view. getView binds a row whose layout and fields depend on
 * viewMode, and its click handler picks one of two menu dialogs by MPOSStatic.systemCountryCode.
 * Menu choices either render a PDF on a worker thread or check MPOSStatic.j1 and one character of
 * MPOSStatic.p before starting another activity and finishing the host, so the context must be an
 * Activity.
 */
package melveno.mis.melveno;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Build;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Qinvoice1ListAdapter extends BaseAdapter {

    public Context context;
    public LayoutInflater inflater;
    /**
     * Snapshot filled once in the constructor; filter reads from it and never changes it, so the
     * full set can always be restored.
     */
    public ArrayList<Qinvoice1ListData> allItems;
    /**
     * Keyed by list position, holding only true entries because selectView deletes a key instead
     * of storing false.
     */
    public SparseBooleanArray selectedItems = new SparseBooleanArray();
    public pdftools        pdfTools     = new pdftools();
    public mpostools       mposTools    = new mpostools();
    /**
     * The same list object the caller passed in, not a copy, so filter's clear and add calls also
     * change the caller's list.
     */
    public List<Qinvoice1ListData> items = null;

    /**
     * Compared against "0", "1" and "2" in getView and filter; it decides the row layout, which
     * fields are bound, which fields are searched and whether rows react to taps.
     */
    public String viewMode="";
    public Qinvoice1ListAdapter(Context context, List<Qinvoice1ListData> items,String vMode) {
        this.context = context;
        viewMode=vMode;
        this.items = items;
        // Rows are inflated through the context returned by LocalizedContextWrapper.wrap with
        // MPOSStatic.y0, while dialogs and intents keep using the raw context.
        inflater = LayoutInflater.from(LocalizedContextWrapper.wrap(context,MPOSStatic.y0));

        allItems = new ArrayList<Qinvoice1ListData>();
        // Copies the elements at construction time; items added to the caller's list later are not
        // in allItems and are lost after the next filter call.
        allItems.addAll(items);
    }

    /**
     * Modal message with a single OK button that only closes the dialog; needs a context that can
     * host a window.
     */
    public  void showMessage(String msg){
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setMessage(msg);
        builder.setNeutralButton("OK", null);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Builds a four-option menu for one invoice; which in the click listener equals the index in
     * options, so reordering the array means reordering the switch cases.
     */
    public final void showInvoiceActionDialog(final String invoiceNo) {

        // When MPOSStatic.h2 is false the txt28 message is shown and no menu appears.
        if(!MPOSStatic.h2){
            showMessage(context.getResources().getString(R.string.txt28));
            return;
        }
        final CharSequence[] options = {
                "عرض الفاتورة",
                "تعديل الفاتورة",
                "إرجاع الفاتورة",
                "إلغاء الفاتورة"
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("رقم الفاتورة:" + invoiceNo);

        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {

                    case 0: // View Invoice
                        try {
                            // The progress dialog is shown on the calling thread before the worker
                            // starts, and the worker dismisses it after its try/catch, so it
                            // closes whether or not the PDF was built.
                            final ProgressDialog pd = ProgressDialog.show(context, "تقرير", "جاري عرض الفاتورة ...يرجي الانتظار...", true);
                            new Thread() {
                                public void run() {
                                    try {
                                        // sqlEscapeString quotes the number and doubles inner
                                        // quotes: invoice 12'3 gives the clause
                                        // tbl_invoice_mst.invoice_no='12''3'.
                                        String where = "  tbl_invoice_mst.invoice_no=" + DatabaseUtils.sqlEscapeString(invoiceNo);
                                        File pdfFile = pdfTools.createPDF(context, "", "", "no", where);
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                        Uri pdfUri;
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            // Use FileProvider for Android 7.0+ to avoid FileUriExposedException
                                            pdfUri = FileProvider.getUriForFile(context, "melveno.mis.melveno.fileProvider", pdfFile);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                            // Lets the receiving viewer read the content URI
                                            // without holding storage permission itself.
                                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        } else {
                                            pdfUri = Uri.fromFile(pdfFile);
                                        }

                                        intent.setDataAndType(pdfUri, "application/pdf");
                                        context.startActivity(intent);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    pd.dismiss();
                                }
                            }.start();
                        } catch (Exception ex) { }
                        break;



                    case 1: // Edit Invoice
                                            // The edit gate reads the single character at index 15
                                            // of MPOSStatic.p; when j1 is true p needs at least 16
                                            // characters or substring throws outside any try.
                                            if (MPOSStatic.j1 && MPOSStatic.p.substring(15, 16).equals("0")) {
                                                showMessage(context.getString(R.string.txt23));
                                            } else {
                                                 String i="0";
                                                try{
                                                     String invoiceNoLiteral = DatabaseUtils.sqlEscapeString(invoiceNo);
                                                     // b is true when a credit record with a non-empty
                                                     // receiptno exists for the invoice; b2 when a
                                                     // balance record exists; b3 when the extra table
                                                     // marks the invoice status "C".
                                                     boolean b=  mposTools.returnvalue(context,"SELECT  COALESCE((receiptno),'')   FROM tbl_customers_credit_mst  where    invoice_no=" + invoiceNoLiteral +" order by receiptno desc").length() > 0;
                                                     boolean b2=  mposTools.returnvalue(context,"SELECT     COALESCE((invoice_no),'')   FROM tbl_customers_Balance_mst    where   invoice_no=" + invoiceNoLiteral+" order by receiptno desc").length() > 0;
                                                     boolean b3=  mposTools.returnvalue(context,"SELECT     invoice_status   FROM tbl_invoiceExtra_mst    where   invoice_no=" + invoiceNoLiteral).equals("C");

                                                    // Example: no credit or balance rows but status "C"
                                                    // gives b3 true, so i becomes "1" and editing is
                                                    // refused.
                                                    i=   (b || b2 ||b3)? "1":"0";
                                                }
                                                catch(Exception ex){}
                                                if(i.equals("0")) {
                                                            // Opens SaleList in "UM" mode for this invoice, then
                                                            // finishes the host; the cast needs the context to
                                                            // be an Activity.
                                                            Intent intent = new Intent(context, SaleList.class);
                                                            intent.putExtra("upinvo", invoiceNo);
                                                            intent.putExtra("umode", "UM");
                                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                            context.startActivity(intent);
                                                            ((Activity) context).finish();
                                                }
                                                else {
                                                    showMessage("الفاتورة مرتبطه بسند قبض  لايمكن تعديلها ");
                                                }
                                            }

                        break;


                    case 2: // Refund Invoice
                                            // Refund uses index 17 of MPOSStatic.p under the same
                                            // j1 rule, so p needs at least 18 characters when j1
                                            // is true.
                                            if (MPOSStatic.j1 && MPOSStatic.p.substring(17, 18).equals("0")) {
                                                showMessage(context.getString(R.string.txt23));
                                            } else {
                                                // Returninvo receives the invoice number with stype
                                                // "RSAL"; the list activity is finished after the
                                                // launch.
                                                Intent intent = new Intent(context, Returninvo.class);
                                                intent.putExtra("stype", "RSAL");
                                                intent.putExtra("sinvno", invoiceNo);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                context.startActivity(intent);
                                                ((Activity) context).finish();
                                            }

                        break;


                    case 3: // Cancel Invoice
                                            // Cancel uses index 16 of MPOSStatic.p; any other
                                            // value of that character lets the cancel screen open.
                                            if (MPOSStatic.j1 && MPOSStatic.p.substring(16, 17).equals("0")) {
                                                showMessage(context.getString(R.string.txt23));
                                            } else if (true) {
                                                // deleteInvo receives stype "SAL" and the invoice
                                                // number, then the host is finished.
                                                Intent intent = new Intent(context, deleteInvo.class);
                                                intent.putExtra("stype", "SAL");
                                                intent.putExtra("sinvno", invoiceNo);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                context.startActivity(intent);
                                                ((Activity) context).finish();
                                            }
                        break;


                }
            }
        });

        builder.create().show();
    }

    /**
     * This is the reduced menu used when MPOSStatic.systemCountryCode trims to "6". Its case 1 repeats the refund
     * branch of showInvoiceActionDialog, including the index 17 check on MPOSStatic.p.
     */
    public final void showViewReturnDialog(final String invoiceNo) {

        if(! MPOSStatic.h2 ){
            showMessage(context.getResources().getString(R.string.txt28));
            return;
        }
        final CharSequence[] options = {
                "عرض الفاتورة",
                "إرجاع الفاتورة"
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("رقم الفاتورة:" + invoiceNo);

        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        try {
                            // Same flow as the View Invoice case of the full menu: the worker
                            // builds the PDF and dismisses the dialog after its try/catch.
                            final ProgressDialog pd = ProgressDialog.show(context, "تقرير", "جاري عرض الفاتورة ...يرجي الانتظار...", true);
                            new Thread() {
                                public void run() {
                                    try {
                                        // Builds the same escaped where clause as the full menu,
                                        // so both menus render the identical PDF for one invoice.
                                        String where = "  tbl_invoice_mst.invoice_no" + "=" + DatabaseUtils.sqlEscapeString(invoiceNo);
                                        File file = pdfTools.createPDF(context, "", "", "no", where);
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        Uri uri;

                                        // Check if the device is running Android 7.0 (API level 24) or higher
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            uri = FileProvider.getUriForFile(context, "melveno.mis.melveno.fileProvider", file); // Use FileProvider
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        } else {
                                            uri = Uri.fromFile(file);
                                        }

                                        intent.setDataAndType(uri, "application/pdf");
                                        context.startActivity(intent);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    pd.dismiss();
                                }
                            }.start();
                        } catch (Exception ex) { }
                        break;
                    case 1:
                                            // The index 17 check and the j1 condition match the
                                            // refund gate of the full menu, so permission changes
                                            // must be made in both places.
                                            if (MPOSStatic.j1 && MPOSStatic.p.substring(17, 18).equals("0")) {
                                                showMessage(context.getString(R.string.txt23));
                                            } else {
                                                Intent invoice1Intent = new Intent(context, Returninvo.class);
                                                invoice1Intent.putExtra("stype", "RSAL");
                                                invoice1Intent.putExtra("sinvno", invoiceNo);
                                                invoice1Intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                invoice1Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                context.startActivity(invoice1Intent);
                                                ((Activity) context).finish();
                                            }
                        break;
                }
            }
        });

        builder.create().show();
    }

    public void filter(String charText) {
        // Both the query and each searched field are lowercased with the default locale, making
        // the match case-insensitive.
        charText = charText.toLowerCase(Locale.getDefault());
        // Clearing first means an empty query restores every item from allItems in its original
        // order.
        items.clear();
        if (charText.length() == 0) {
            items.addAll(allItems);
        } else {
            for (Qinvoice1ListData wp : allItems) {
                try {
                    // Mode "1" searches only the customer name; every other mode tries the invoice
                    // id first, then the name.
                    if (viewMode.equals("1"))
                    {   if (wp.getcustname().toLowerCase(Locale.getDefault()).contains(charText)) {
                            items.add(wp);
                        }
                    }
                    else {
                        // The else-if adds an entry at most once: a query "12" matching both id
                        // "A12" and name "Shop12" still adds one row.
                        if (wp.getinvoiceid().toLowerCase(Locale.getDefault()).contains(charText))
                            items.add(wp);
                        else if (wp.getcustname().toLowerCase(Locale.getDefault()).contains(charText)) {
                            items.add(wp);
                        }
                    }
                 }
                catch (Exception ex){ }
            }
        }
        // Redraws the list against the rebuilt items so getCount and getView see the filtered
        // rows.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Counts the filtered list, not allItems, so positions always refer to currently shown
        // rows.
        return items.size();
    }
    @Override
    public Qinvoice1ListData getItem(int position) {
        return items.get(position);
    }
    @Override
    public long getItemId(int position) {
        // The id is the position in the filtered list, so it changes when filter reorders items.
        return position;
    }

    /**
     * Caches the row's TextView lookups in the view tag so recycled rows skip findViewById.
     */
    public class ViewHolder {
        public TextView custName;
        public TextView invoiceId;
        public TextView invoiceDate;
        public TextView invoiceTime;
        public TextView invoiceTotal;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();

            // viewMode must be "0", "1" or "2"; any other value leaves view null and the following
            // findViewById calls throw.
            if(viewMode.equals("0")){
                view = inflater.inflate(R.layout.qinvoice1listview_item, null);
            }

            if(viewMode.equals("1") || viewMode.equals("2") ){
                view = inflater.inflate(R.layout.qinvoice2listview_item, null);
            }


            // Only mode "0" looks up invoiceId, and only mode "0" writes to it below, so in other
            // modes the field stays null and unused.
            if(viewMode.equals("0")){
                holder.invoiceId = (TextView) view.findViewById(R.id.invoiceid);
            }

            holder.custName = (TextView) view.findViewById(R.id.custname);
            holder.invoiceDate = (TextView) view.findViewById(R.id.invoicedate);
            holder.invoiceTime = (TextView) view.findViewById(R.id.invoicetime);
            holder.invoiceTotal = (TextView) view.findViewById(R.id.invoicetotal);

            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        if(viewMode.equals("0")){
            holder.invoiceId.setText(items.get(position).getinvoiceid());
            // Invoice total is formatted with MPOSStatic.NumberFormatx and appears only in mode
            // "0".
            holder.invoiceTotal.setText(  MPOSStatic.NumberFormatx("" + items.get(position).getinvtot()) );
        }

        holder.custName.setText(items.get(position).getcustname());
        // Concatenating with an empty string turns non-string values into text for setText.
        holder.invoiceDate.setText("" + items.get(position).getinvoicedate());
        holder.invoiceTime.setText("" + items.get(position).getinvoicetime());

        // In mode "1" the date just set is overwritten with its NumberFormatx-formatted form.
        if(viewMode.equals("1")){
            holder.invoiceDate.setText( MPOSStatic.NumberFormatx("" + items.get(position).getinvoicedate()) );
        }
        // A new listener is set on every bind so a recycled row refers to its current position,
        // not the one it was first created for.
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (viewMode.equals("0")) {
                    // The code is trimmed before the comparison, so " 6" also selects the reduced
                    // view/return menu; any other value gets the four-option menu.
                    if (MPOSStatic.systemCountryCode.trim().equals("6")) {
                        openViewReturnDialog(Qinvoice1ListAdapter.this, items.get(position).getinvoiceid());
                    } else {
                        openActionDialog(Qinvoice1ListAdapter.this, items.get(position).getinvoiceid());
                    }
                }
            }
        });

        return view;
    }

    /**
     * Clears the selection.
     */
    public void removeSelection() {
        // Replaces the array instead of clearing it, so a reference obtained earlier from
        // getSelectedIds keeps its old entries.
        selectedItems= new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public void toggleSelection(int position){
        // SparseBooleanArray.get returns false for absent keys, so an unselected position becomes
        // selected and a selected one is removed.
        selectView(position, !selectedItems.get(position));
    }
    public void selectView(int position, boolean value) {
        // Removing rather than storing false keeps size equal to the number of selected positions.
        if (value)
            selectedItems.put(position, value);
        else
            selectedItems.delete(position);
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        // Number of selected positions, valid because only true values are ever stored.
        return selectedItems.size();
    }

    public SparseBooleanArray getSelectedIds() {
        // Returns the live array, not a copy; it is replaced, not emptied, by removeSelection.
        return selectedItems;
    }

    /**
     * Raw List view of the adapter's displayed items, the same object filter rebuilds.
     */
    public static List getItems(Qinvoice1ListAdapter qinvoice1ListAdapter) {
        return qinvoice1ListAdapter.items;
    }

    /**
     * Static entry used by the row click handler to open the full action menu on the given
     * adapter.
     */
    public static void openActionDialog(Qinvoice1ListAdapter qinvoice1ListAdapter, String invoiceID) {
        qinvoice1ListAdapter.showInvoiceActionDialog(invoiceID);
    }

    /**
     * Static entry used by the row click handler when systemCountryCode trims to "6".
     */
    public static void openViewReturnDialog(Qinvoice1ListAdapter qinvoice1ListAdapter, String invoiceID) {
        qinvoice1ListAdapter.showViewReturnDialog(invoiceID);
    }

}
