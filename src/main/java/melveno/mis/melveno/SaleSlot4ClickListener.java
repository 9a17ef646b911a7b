/*
 * Switches the sale screen to slot 4, index 3, when its dialog entry is tapped. It resets the
 * static cart and total, then brings back the slot's customer name, price type and salsm4 image.
 * Next it rebuilds the cart from selectedItems, accumulating line amounts, optional per-product
 * tax and quantities. OpenSaleSlotDialogListener saved selectedItems before showing the dialog,
 * and this class only reads it.
 */
package melveno.mis.melveno;

import android.app.AlertDialog;
import android.view.View;

public class SaleSlot4ClickListener implements View.OnClickListener {
    public final OpenSaleSlotDialogListener listener;
    public final AlertDialog dialog;

    public SaleSlot4ClickListener(OpenSaleSlotDialogListener listener, AlertDialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        // تحميل selectedItems في arraylist مباشرة
        SaleList.arraylist.clear();
        SaleList.adapter.notifyDataSetChanged();
        SaleList.totalamount.setText("0");
        MPOSStatic.itemCounter = 0;
        SaleList.updatainvo = "N";
        MPOSStatic.invoiceEdited = false;
        listener.saleList.updateMode = "x";
        // The lookups below read slotCustomerIds and slotPriceFields at this index, so it is set
        // first; the next dialog opening also saves the cart into selectedItems through it.
        listener.saleList.currentCusIndex = 3;
        try {
            listener.slotButton.
                    setImageResource(listener.saleList.getResources().getIdentifier("salsm4", "raw", listener.saleList.getPackageName()));
            // A thrown exception from this point is swallowed and ends the block early, leaving
            // the name and field steps undone, but the cart reload below still runs.
            String customername = SaleList.getMposTools(listener.saleList).returnvalue(listener.saleList.getApplicationContext(),
                    "select customername from tbl_customers_mst where customerid=" + listener.saleList.slotCustomerIds[listener.saleList.currentCusIndex]);
            listener.saleList.customerField.setText(customername);
            listener.saleList.customerField.dismissDropDown();
            MPOSStatic.saleType = listener.saleList.slotPriceFields[listener.saleList.currentCusIndex];
            SaleList.showMessage(listener.saleList, MPOSStatic.saleType);
            // More than two characters means a customer is chosen, so the field locks and
            // actionButton appears; otherwise the field opens for entry.
            if (customername.length() > 2) {
                listener.saleList.actionButton.setVisibility(View.VISIBLE);
                listener.saleList. customerField.setEnabled(false);
            } else {
                listener.saleList.actionButton.setVisibility(View.GONE);
                listener.saleList. customerField.setEnabled(true);
            }
        }
        catch (Exception e)
        {

        }
        try {
            Double totalamount2 = 0.0;
            double tatax=0.0;
            double totalqnt=0;
            for(int i=0; i<listener.saleList.selectedItems.size(); i++) {
                // The cart and selectedItems hold the same item objects.
                SaleList.arraylist.add(listener.saleList.selectedItems.get(i));
                Double inertotr = listener.saleList.selectedItems.get(i).getProductPrice() * listener.saleList.selectedItems.get(i).getProductQ();
                try {

                    if(MPOSStatic.taxProducts) {

                        // When taxProducts is set, the product's tax percent is fetched, 0 without
                        // a code; price 150 and quantity 2 give inertotr 300, and 5 percent gives
                        // tatax 300 / 100 * 5 = 15.
                        String tatax1 = SaleList.getMposTools(listener.saleList).returnvalue(listener.saleList.getApplicationContext(), "SELECT  COALESCE((tbl_tax_cod.taxper),0) as tax  FROM tbl_products_trn left join  tbl_tax_cod on tbl_products_trn.tax=tbl_tax_cod.taxid where products_id='" + listener.saleList.selectedItems.get(i).getProductID() + "'");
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
                    // The TextView text acts as the accumulator, so that item takes "0" to
                    // "315.0"; a parse failure drops only this item's amount.
                    totalamount2 = Double.parseDouble(SaleList.totalamount.getText().toString()) + inertotr + tatax;
                    SaleList.totalamount.setText(totalamount2 + "");
                } catch (Exception e) {

                }
                SaleList.adapter.notifyDataSetChanged();
                // Quantities add as doubles, so items with 2 and 3 show "5.0".
                totalqnt=totalqnt + Double.parseDouble(listener.saleList.selectedItems.get(i).getProductQ().toString());
            }

            listener.saleList.invoiceTotalView.setText(totalqnt+"");


        }
        catch (Exception e)
        {
            // Both displays read 0, yet the items added before the failure stay in the cart.
            listener.saleList.invoiceTotalView.setText("0");
            SaleList.totalamount.setText("0");
        }
        dialog.dismiss();
    }
}
