/*
 * Switches the sale screen to slot 5, index 4, when its dialog entry is tapped. It clears the
 * static cart and total and turns saleMode off. It then restores the slot's customer name, price
 * type and salsm5 image and rebuilds the cart from allItems, totalling line amounts, optional
 * per-product tax and quantities. allItems is only read here, after OpenSaleSlotDialogListener
 * saved it.
 */
package melveno.mis.melveno;

import android.app.AlertDialog;
import android.view.View;

public class SaleSlot5ClickListener implements View.OnClickListener {
    public final OpenSaleSlotDialogListener listener;
    public final AlertDialog dialog;

    public SaleSlot5ClickListener(OpenSaleSlotDialogListener listener, AlertDialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        // تحميل allItems في arraylist مباشرة
        SaleList.arraylist.clear();
        SaleList.adapter.notifyDataSetChanged();
        SaleList.totalamount.setText("0");
        MPOSStatic.itemCounter = 0;
        SaleList.updatainvo = "N";
        MPOSStatic.invoiceEdited = false;
        listener.saleList.updateMode = "x";
        // The lookups below read slotCustomerIds and slotPriceFields at this index, and the next
        // dialog opening saves the cart into allItems through it.
        listener.saleList.currentCusIndex = 4;
        // Only this slot turns saleMode off; slots 1 to 4 keep the default that was set when the
        // dialog opened.
        MPOSStatic.saleMode=false;
        try {
            listener.slotButton.
                    setImageResource(listener.saleList.getResources().getIdentifier("salsm5", "raw", listener.saleList.getPackageName()));
            // Exceptions from here to the end of the block are swallowed, so a failure skips the
            // name and field steps without stopping the cart reload.
            String customername = SaleList.getMposTools(listener.saleList).returnvalue(listener.saleList.getApplicationContext(),
                    "select customername from tbl_customers_mst where customerid=" + listener.saleList.slotCustomerIds[listener.saleList.currentCusIndex]);
            listener.saleList.customerField.setText(customername);
            listener.saleList.customerField.dismissDropDown();
            MPOSStatic.saleType = listener.saleList.slotPriceFields[listener.saleList.currentCusIndex];
            SaleList.showMessage(listener.saleList, MPOSStatic.saleType);
            // A name longer than two characters locks the field and shows actionButton; anything
            // shorter unlocks the field and hides the button.
            if (customername.length() > 2) {
                listener.saleList.actionButton.setVisibility(View.VISIBLE);
                listener.saleList.customerField.setEnabled(false);
            } else {
                listener.saleList.actionButton.setVisibility(View.GONE);
                listener.saleList.customerField.setEnabled(true);
            }
        }
        catch (Exception e)
        {

        }
        try {
            Double totalamount2 = 0.0;
            double tatax=0.0;
            double totalqnt=0;
            for(int i=0; i<listener.saleList.allItems.size(); i++) {
                SaleList.arraylist.add(listener.saleList.allItems.get(i));
                Double inertotr = listener.saleList.allItems.get(i).getProductPrice() * listener.saleList.allItems.get(i).getProductQ();
                try {

                    if(MPOSStatic.taxProducts) {

                        // The tax percent is looked up per product, 0 without a tax code; price
                        // 100 and quantity 1 give inertotr 100, and 16 percent gives tatax 100 /
                        // 100 * 16 = 16.
                        String tatax1 = SaleList.getMposTools(listener.saleList).returnvalue(listener.saleList.getApplicationContext(), "SELECT  COALESCE((tbl_tax_cod.taxper),0) as tax  FROM tbl_products_trn left join  tbl_tax_cod on tbl_products_trn.tax=tbl_tax_cod.taxid where products_id='" + listener.saleList.allItems.get(i).getProductID() + "'");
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
                    // Each pass reads the total text, adds the item and writes it back, so that
                    // item moves "0" to "116.0"; a parse failure skips just this item.
                    totalamount2 = Double.parseDouble(SaleList.totalamount.getText().toString()) + inertotr + tatax;
                    SaleList.totalamount.setText(totalamount2 + "");
                } catch (Exception e) {

                }
                SaleList.adapter.notifyDataSetChanged();
                totalqnt=totalqnt + Double.parseDouble(listener.saleList.allItems.get(i).getProductQ().toString());
            }

            listener.saleList.invoiceTotalView.setText(totalqnt+"");

        }
        catch (Exception e)
        {
            // The cart keeps the items added before the failure while both displays show 0.
            listener.saleList.invoiceTotalView.setText("0");
            SaleList.totalamount.setText("0");
        }
        dialog.dismiss();
    }
}
