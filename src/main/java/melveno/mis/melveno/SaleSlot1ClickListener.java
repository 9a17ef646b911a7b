/*
 * Switches the sale screen to slot 1, index 0, when its dialog entry is tapped. It clears the
 * static cart and total, then restores the slot's customer name, price type and button image. It
 * then refills the cart from pendingItems while summing line amounts, optional per-product tax and
 * quantities. OpenSaleSlotDialogListener saved that list before the dialog opened, and this class
 * only reads it.
 */
package melveno.mis.melveno;

import android.app.AlertDialog;
import android.view.View;

public class SaleSlot1ClickListener implements View.OnClickListener {
    public final OpenSaleSlotDialogListener listener;
    public final AlertDialog dialog;

    public SaleSlot1ClickListener(OpenSaleSlotDialogListener listener, AlertDialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        // تحميل pendingItems في arraylist مباشرة
        SaleList.arraylist.clear();
        SaleList.adapter.notifyDataSetChanged();
        SaleList.totalamount.setText("0");
        MPOSStatic.itemCounter = 0;
        SaleList.updatainvo = "N";
        MPOSStatic.invoiceEdited = false;
        listener.saleList.updateMode = "x";
        // Set before the lookups below, which read slotCustomerIds and slotPriceFields at this
        // index; the next dialog opening saves the cart back into pendingItems through it.
        listener.saleList.currentCusIndex = 0;
        try {

            listener.slotButton.setImageResource(listener.saleList.getResources().getIdentifier("salsm", "raw", listener. saleList.getPackageName()));

            // Any exception from this lookup onward is swallowed and skips the rest of the block,
            // but the cart is still reloaded below.
            String customername = SaleList.getMposTools(listener.saleList).returnvalue(listener.saleList.getApplicationContext(),
                    "select customername from tbl_customers_mst where customerid=" + listener.saleList.slotCustomerIds[listener.saleList.currentCusIndex]);
            listener. saleList.customerField.setText(customername);
            listener.saleList.customerField.dismissDropDown();
            MPOSStatic.saleType = listener.saleList.slotPriceFields[listener.saleList.currentCusIndex];
            SaleList.showMessage(listener.saleList, MPOSStatic.saleType);
            // A name longer than two characters counts as a chosen customer, so the field locks
            // and actionButton shows.
            if (customername.length() > 2) {
                listener.saleList.actionButton.setVisibility(View.VISIBLE);
                listener. saleList.customerField.setEnabled(false);
            } else {
                listener.saleList.actionButton.setVisibility(View.GONE);
                listener. saleList.customerField.setEnabled(true);
            }
        }
        catch (Exception e)
        {

        }

        try {
            Double totalamount2 = 0.0;
            double tatax=0.0;
            double totalqnt=0;
            // Items are added by reference, so the cart and pendingItems share objects.
            for(int i=0; i<listener.saleList.pendingItems.size(); i++) {
                SaleList.arraylist.add(listener.saleList.pendingItems.get(i));
                Double inertotr = listener.saleList.pendingItems.get(i).getProductPrice()
                        *  listener.saleList.pendingItems.get(i).getProductQ();
                try {

                if(MPOSStatic.taxProducts) {

                    // With taxProducts on, the product's tax percent is read, 0 without a tax
                    // code; price 25 and quantity 4 give inertotr 100, and at 15 percent tatax is
                    // 100 / 100 * 15 = 15.
                    String tatax1 = SaleList.getMposTools(listener.saleList).returnvalue(listener.saleList.getApplicationContext(), "SELECT  COALESCE((tbl_tax_cod.taxper),0) as tax  FROM tbl_products_trn left join  tbl_tax_cod on tbl_products_trn.tax=tbl_tax_cod.taxid where products_id='" +   listener.saleList.pendingItems.get(i).getProductID() + "'");
                    tatax = 0.0;
                    if (Double.valueOf(tatax1) > 0) {
                        tatax = inertotr / 100 * Double.valueOf(tatax1);
                    }
                }
                }catch (Exception e)
                    {
                        tatax=0.0;
                    }
                try {
                    // The running sum lives in the TextView text, reset to "0" above, so that item
                    // turns it into "115.0"; a parse failure skips only this item's amount.
                    totalamount2 = Double.parseDouble(SaleList.totalamount.getText().toString()) + inertotr + tatax;
                    SaleList.totalamount.setText(totalamount2 + "");
                } catch (Exception e) {

                }
                SaleList.adapter.notifyDataSetChanged();
                totalqnt=totalqnt + Double.parseDouble(listener.saleList.pendingItems.get(i).getProductQ().toString());
            }

            listener.saleList.invoiceTotalView.setText(totalqnt+"");

        }
        catch (Exception e)
        {
            // Items added before the failure stay in the cart while both displays read 0.
            listener.saleList.invoiceTotalView.setText("0");
            SaleList.totalamount.setText("0");
        }


        dialog.dismiss();
    }
}
