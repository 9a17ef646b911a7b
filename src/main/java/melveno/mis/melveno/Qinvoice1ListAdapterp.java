/*
 * Lists purchase invoices with row views, a per-row options dialog, a text filter and a
 * position-based selection set. getView inflates one of two row layouts by mode and fills a
 * ViewHolder from items. In mode "0" it also wires a row click that opens either the return-only
 * menu or the full menu, depending on the country code. Menu choices either render the invoice to
 * PDF on a worker thread and open a viewer, or start another screen with the invoice number and
 * finish the hosting Activity. filter rebuilds items from the allItems snapshot, while selection
 * state lives separately in selectedItems.
 */
package melveno.mis.melveno;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

public class Qinvoice1ListAdapterp extends BaseAdapter {


    public pdftools pdfTools = new pdftools();

    public Context context;
    /**
     * Rows shown now. This is the same list object the caller passed in, so filter clears and
     * refills the caller's list too.
     */
    public List<Qinvoice1ListDatap> items = null;
    /**
     * Snapshot copied once in the constructor. filter always starts from it, so entries added to
     * the caller's list later are never searched.
     */
    public ArrayList<Qinvoice1ListDatap> allItems;

    /**
     * "0" selects the layout with invoice id and total and enables row clicks. "1" and "2" use the
     * second layout. "1" also formats the date through NumberFormatx and filters by customer name
     * only.
     */
    public String mode="";
    public mpostools dbHelper = new mpostools();
    /**
     * Keys are positions in the current items list, not invoice numbers.
     */
    public SparseBooleanArray selectedItems = new SparseBooleanArray();
    public LayoutInflater inflater;


    public Qinvoice1ListAdapterp(Context context, List<Qinvoice1ListDatap> items,String m) {
        this.context = context;
        this.mode=m;
        this.items = items ;
        // Inflating from the wrapped context makes row layouts resolve resources in
        // MPOSStatic.appLanguage instead of the context's own locale.
        inflater = LayoutInflater.from(LocalizedContextWrapper.wrap(context, MPOSStatic.appLanguage));
        this.allItems= new ArrayList<Qinvoice1ListDatap>();
        allItems.addAll(items);
    }

    public class ViewHolder {
        public TextView invoiceId;
        public TextView custName;
        public TextView invoiceTotal;
        public TextView invoiceDate;
        public TextView invoiceTime;
    }

    /**
     * Shows a single-button dialog on the adapter's context. It is used for the permission and
     * edit-blocked messages below.
     */
    public void showMessage(String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setMessage(message);
        builder.setNeutralButton("OK", null);
        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * The index passed to onClick follows the menu array order: 0 renders the PDF, 1 opens
     * PurchasesList for editing, 2 opens Returninvop and 3 opens deleteInvo. Cases 1 to 3 cast
     * context to Activity and finish it, so the adapter must be created with an Activity.
     */
    public final void showInvoiceOptions(final String invoiceNo) {

        // The access check is currently always granted
        boolean om=MPOSStatic.featureEnabled; om=true;
        if(om){}else{ showMessage(context.getResources().getString(R.string.txt28));return;  }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // Set the menu dialog title
        builder.setTitle("رقم الفاتورة:" + invoiceNo);

        // Set the menu dialog items
        CharSequence menu[] = new CharSequence[]{"عرض الفاتورة", "تعديل الفاتورة", "إرجاع الفاتورة", "إلغاء الفاتورة"};

        // specify the item click event action using DialogInterface.OnClickListener() click event
        builder.setItems(menu, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {


                switch (which) {
                    case 0:

                        try{

                            // The indeterminate progress dialog stays up until the worker thread
                            // dismisses it. That happens after the viewer starts or after an
                            // exception is printed, so a failed PDF still closes it.
                            final ProgressDialog progress = ProgressDialog.show(context, "تقرير", "جاري عرض الفاتورة ...يرجي" +  " الانتظار...", true);
                            new Thread() {
                                @Override
                                public void run() {
                                    try{


                                        // Filter fragment that restricts the report to this
                                        // invoice; invoiceNo is inserted as is, without quotes.
                                        String sfilter="  tbl_purchases_mst.invoice_no="+invoiceNo;
                                        File bfile = pdfTools.createPDF(context,"", "","pno",sfilter);
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        Uri fileUri; if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {    fileUri = FileProvider.getUriForFile(context, "melveno.mis.melveno.fileProvider", bfile);

                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                                      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        } else {     fileUri = Uri.fromFile(bfile);
                                        }        intent.setDataAndType(fileUri, "application/pdf");
                                        context.startActivity(intent);

                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    progress.dismiss();
                                }

                            }.start();
                        }catch (Exception ex){}


                        break;
                    case 1:

                        // When j1 is set, the character at index 15 of MPOSStatic.p gates editing,
                        // and "0" blocks it. p must be at least 16 characters long or substring
                        // throws.
                        if(MPOSStatic.j1){
                            if (MPOSStatic.p.substring(15, 16).equals("0")) {
                                showMessage(context.getString(R.string.txt23));
                                return;
                            }
                        }


                        // st ends true when the invoice must not be edited: a receipt row, a
                        // supplier balance row or status "C". If any query throws, st stays false
                        // and the edit screen opens.
                        boolean st=false;
                        try {

                            boolean hasReceipt = dbHelper.returnvalue(context,"SELECT  COALESCE((receiptno),'')   FROM tbl_supplier_credit_mst   where invoice_no=" + invoiceNo.trim() + " order by receiptno desc").length() > 0;
                            // OR-ing hasReceipt here folds the receipt result into the balance
                            // flag, so only hasBalance and the status check decide st.
                            boolean hasBalance = dbHelper.returnvalue(context,"SELECT  COALESCE((invoice_no),'')   FROM tbl_supplier_Balance_mst   where invoice_no=" + invoiceNo.trim()).length() > 0 || hasReceipt;

                            // Example: status "O", an empty balance result and a non-empty receipt
                            // result give hasReceipt true. That makes hasBalance and st true, so
                            // the blocking message is shown.
                            st = dbHelper.returnvalue(context,"SELECT     invoice_status   FROM tbl_purchasesExtra_mst    where   invoice_no=" + invoiceNo.trim()).equals("C") || hasBalance;



                        } catch (Exception ex) {

                        }



                        if (!st) {

                            // Reopens the purchase screen with the invoice number in "upinvo" and
                            // mode "UM". The current Activity is finished right after the start.
                            Intent intent = new Intent(context, PurchasesList.class);
                            intent.putExtra("upinvo", invoiceNo);
                            intent.putExtra("umode", "UM");
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                            // Close the current screen
                            ((Activity) context).finish();
                        } else {



                            showMessage("الفاتورة مرتبطه بسند صرف لايمكن تعديلها");
                        }
                        break;
                    case 2:

                        // Same gate as editing but on index 17 of p. showReturnOptions checks the
                        // same index, so both menus agree on return permission.
                        if(MPOSStatic.j1){
                            if (MPOSStatic.p.substring(17, 18).equals("0")) {
                                showMessage(context.getString(R.string.txt23));
                                return;
                            }
                        }


                        Intent intent = new Intent(context, Returninvop.class);
                        intent.putExtra("stype", "RPUS");
                        intent.putExtra("sinvno", invoiceNo);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        // Close the current screen
                        ((Activity) context).finish();



                        break;
                    case 3:

                        // Deletion is gated by index 16 of p when j1 is set.
                        if(MPOSStatic.j1){
                            if (MPOSStatic.p.substring(16, 17).equals("0")) {
                                showMessage(context.getString(R.string.txt23));
                                return;
                            }
                        }

                        // The access check is currently always granted
                        boolean allowed=MPOSStatic.featureEnabled; allowed=true;
                        if(allowed){}else{  return;  }

                        // deleteInvo receives "PUS" here, while Returninvop receives "RPUS" for
                        // the same invoice.
                        Intent intentd = new Intent(context, deleteInvo.class);
                        intentd.putExtra("stype", "PUS");
                        intentd.putExtra("sinvno", invoiceNo);
                        intentd.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intentd.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intentd);
                        // Close the current screen
                        ((Activity) context).finish();
                        break;
                }
            }
        });
        builder.create().show();
    }

    /**
     * Two-entry variant offered instead of the full menu when systemCountryCode is "6". Index 0
     * renders the PDF exactly as the full menu does, and index 1 starts the return screen. Editing
     * and deletion cannot be reached from it.
     */
    public final void showReturnOptions(final String invoiceNo) {

        // The access check is currently always granted
        boolean om=MPOSStatic.featureEnabled; om=true;
        if(om){}else{ showMessage(context.getResources().getString(R.string.txt28));return;  }



        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // Set the menu dialog title
        builder.setTitle("رقم الفاتورة:" + invoiceNo);

        // Set the menu dialog items
        CharSequence menu[] = new CharSequence[]{"عرض الفاتورة", "إرجاع الفاتورة"};

        // specify the item click event action using DialogInterface.OnClickListener() click event
        builder.setItems(menu, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {


                switch (which) {
                    case 0:

                        try{

                            final ProgressDialog progress = ProgressDialog.show(context, "تقرير", "جاري عرض الفاتورة ...يرجي" +  " الانتظار...", true);
                            new Thread() {
                                @Override
                                public void run() {
                                    try{


                                        // Same report filter as the full menu, so both menus
                                        // produce the same PDF for an invoice.
                                        String sfilter="  tbl_purchases_mst.invoice_no="+invoiceNo;
                                        File bfile = pdfTools.createPDF(context,"", "","pno",sfilter);
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        Uri fileUri; if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {    fileUri = FileProvider.getUriForFile(context, "melveno.mis.melveno.fileProvider", bfile);

                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        } else {     fileUri = Uri.fromFile(bfile);
                                        }        intent.setDataAndType(fileUri, "application/pdf");
                                        context.startActivity(intent);

                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    progress.dismiss();
                                }

                            }.start();
                        }catch (Exception ex){}


                        break;
                    case 1:

                        if(MPOSStatic.j1){
                            if (MPOSStatic.p.substring(17, 18).equals("0")) {
                                showMessage(context.getString(R.string.txt23));
                                return;
                            }
                        }


                        Intent intent = new Intent(context, Returninvop.class);
                        intent.putExtra("stype", "RPUS");
                        intent.putExtra("sinvno", invoiceNo);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        // Close the current screen
                        ((Activity) context).finish();

                        break;

                }
            }
        });
        builder.create().show();
    }

    /**
     * Recycles rows through the ViewHolder stored as the view tag. Recycling assumes mode is the
     * same as when the view was inflated, since the layout is chosen only at inflation.
     */
    @Override
    public View getView(int position, View view, ViewGroup arg2) {
        final ViewHolder holder;

        if (view == null) {

            holder = new ViewHolder();

            if(mode.equals("0")) { view = inflater.inflate(R.layout.qinvoice1listview_item, null);}
            if(mode.equals("1") || mode.equals("2"))  {view = inflater.inflate(R.layout.qinvoice2listview_item, null);}

            // invoiceId is looked up only in mode "0" and stays null otherwise. Its text is also
            // set only under mode "0". invoiceTotal is looked up in every mode but filled only in
            // mode "0".
            if(mode.equals("0")) { holder.invoiceId = view.findViewById(R.id.invoiceid); }
            holder.custName = view.findViewById(R.id.custname);
            holder.invoiceDate = view.findViewById(R.id.invoicedate);
            holder.invoiceTime = view.findViewById(R.id.invoicetime);

            holder.invoiceTotal = view.findViewById(R.id.invoicetotal);

            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();

        }

        if(mode.equals("0")) {
            holder.invoiceId.setText(items.get(position).getinvoiceid());

            holder.invoiceTotal.setText(MPOSStatic.NumberFormatx(items.get(position).getinvoicetot()));
        }

        holder.custName.setText(items.get(position).getcustname());
        // Concatenating with "" turns the date and time into strings whatever their type.
        holder.invoiceDate.setText("" + items.get(position).getinvoicedate());

        holder.invoiceTime.setText("" + items.get(position).getinvoicetime());


        if(mode.equals("1")) {

            // In mode "1" the date text is passed through NumberFormatx, replacing the plain value
            // set just above.
            holder.invoiceDate.setText(MPOSStatic.NumberFormatx("" + items.get(position).getinvoicedate()));

        }

        // A new listener is attached on every bind, so the captured position matches the row now
        // shown, not the one the recycled view first displayed.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (mode.equals("0")) {


                    // trim() lets a padded code such as " 6" still select the return-only menu.
                    if(MPOSStatic.systemCountryCode.trim().equals("6")){

                        showReturnOptions(items.get(position).getinvoiceid());
                    }else {
                        showInvoiceOptions(items.get(position).getinvoiceid());
                    }
                }

            }
        });

        return view;
    }

    @Override
    public int getCount() {

        return items.size();
    }

    @Override
    public Qinvoice1ListDatap getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they shift whenever filter drops rows.
        return position;
    }

    /**
     * Rebuilds items from allItems, and an empty query restores every row. Otherwise mode "1"
     * matches the customer name only, and other modes match invoice id first, then customer name.
     * Matching is case-insensitive in the default locale. Example: "ab" adds an item with id
     * "AB12" once, even if its name also contains "ab", because of the else-if.
     */
    public void filter(String charText) {

        charText = charText.toLowerCase(Locale.getDefault());
        this.items.clear();
        if (charText.length() == 0) {
            this.items.addAll(allItems);
        } else {
            for (Qinvoice1ListDatap wp : allItems) {
                // An exception while reading one item's fields skips that item instead of aborting
                // the whole filter.
                try {
                    if(mode.equals("1")) {
                        if (wp.getcustname().toLowerCase(Locale.getDefault()).contains(charText)) {
                            this.items.add(wp);
                        }
                    } else {
                        if (wp.getinvoiceid().toLowerCase(Locale.getDefault()).contains(charText)) {
                            this.items.add(wp);
                        } else if (wp.getcustname().toLowerCase(Locale.getDefault()).contains(charText)) {
                            this.items.add(wp);
                        }
                    }
                } catch (Exception ex) {
                }
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Flips one position. Since false is stored by deleting the key, toggling twice leaves the
     * array as it was.
     */
    public void toggleSelection(int position) {
        selectView(position, !selectedItems.get(position));
    }

    public void removeSelection() {
        // Replaces the array instead of clearing it, so a reference obtained earlier from
        // getSelectedIds keeps the old selections.
        selectedItems = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    /**
     * Only true values are stored, which keeps getSelectedCount equal to the number of selected
     * rows. Keys are not remapped when filter changes items.
     */
    public void selectView(int position, boolean value) {
        if (value)
            selectedItems.put(position, value);
        else
            selectedItems.delete(position);
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    /**
     * Returns the live array, so later toggles are visible to the caller until removeSelection
     * swaps it out.
     */
    public SparseBooleanArray getSelectedIds() {
        return selectedItems;
    }

}
