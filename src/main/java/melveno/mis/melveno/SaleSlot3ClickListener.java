/*
 * Switches the sale screen to slot 3, index 2, when its dialog entry is tapped. The static cart
 * and total are cleared, and the slot's customer name, price type and salsm3 button image come
 * back. The cart is then rebuilt from filteredItems while line amounts, optional per-product tax
 * and quantities are summed. filteredItems is only read here, after OpenSaleSlotDialogListener
 * saved it.
 */
package melveno.mis.melveno;

import android.app.AlertDialog;
import android.view.View;

public class SaleSlot3ClickListener implements View.OnClickListener {
    public final OpenSaleSlotDialogListener listener;
    public final AlertDialog dialog;

    public SaleSlot3ClickListener(OpenSaleSlotDialogListener listener, AlertDialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        // تحميل filteredItems في arraylist مباشرة
        SaleList.arraylist.clear();
        SaleList.adapter.notifyDataSetChanged();
        SaleList.totalamount.setText("0");
        MPOSStatic.itemCounter = 0;
        SaleList.updatainvo = "N";
        MPOSStatic.invoiceEdited = false;
        listener. saleList.updateMode = "x";
        // The index is set first because the lookups below read slotCustomerIds and
        // slotPriceFields at it, and the next dialog opening saves the cart into filteredItems
        // through it.
        listener.saleList.currentCusIndex = 2;
        try {
            listener.slotButton.
                    setImageResource(listener.saleList.getResources().getIdentifier("salsm3", "raw", listener.saleList.getPackageName()));
            // If this lookup or any later step in the block throws, the exception is swallowed and
            // those steps are skipped; the cart still reloads.
            String customername = SaleList.getMposTools(listener.saleList).returnvalue(listener.saleList.getApplicationContext(),
                    "select customername from tbl_customers_mst where customerid=" + listener.saleList.slotCustomerIds[listener.saleList.currentCusIndex]);
            listener.saleList.customerField.setText(customername);
            listener.saleList.customerField.dismissDropDown();
            MPOSStatic.saleType = listener.saleList.slotPriceFields[listener.saleList.currentCusIndex];
            SaleList.showMessage(listener.saleList, MPOSStatic.saleType);
            // Names of three or more characters lock the customer field and show actionButton;
            // shorter results unlock the field and hide the button.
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
            for(int i=0; i<listener.saleList.filteredItems.size(); i++) {
                // The item objects are shared between filteredItems and the cart, not copied.
                SaleList.arraylist.add(listener.saleList.filteredItems.get(i));
                Double inertotr = listener.saleList.filteredItems.get(i).getProductPrice() * listener.saleList.filteredItems.get(i).getProductQ();
                try {

                    if(MPOSStatic.taxProducts) {

                        // The tax percent comes from the product's tax code, 0 when none; price 50
                        // and quantity 4 give inertotr 200, and 5 percent gives tatax 200 / 100 *
                        // 5 = 10.
                        String tatax1 = SaleList.getMposTools(listener.saleList).returnvalue(listener.saleList.getApplicationContext(), "SELECT  COALESCE((tbl_tax_cod.taxper),0) as tax  FROM tbl_products_trn left join  tbl_tax_cod on tbl_products_trn.tax=tbl_tax_cod.taxid where products_id='" + listener.saleList.filteredItems.get(i).getProductID() + "'");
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
                    // The total is parsed back from the TextView on every pass, so that item lifts
                    // "0" to "210.0"; if parsing fails, this item's amount is left out.
                    totalamount2 = Double.parseDouble(SaleList.totalamount.getText().toString()) + inertotr + tatax;
                    SaleList.totalamount.setText(totalamount2 + "");
                } catch (Exception e) {

                }
                SaleList.adapter.notifyDataSetChanged();
                // Quantities sum as doubles, so items with 4 and 1 display "5.0".
                totalqnt=totalqnt + Double.parseDouble(listener.saleList.filteredItems.get(i).getProductQ().toString());
            }

            listener.saleList.invoiceTotalView.setText(totalqnt+"");
        }
        catch (Exception e)
        {
            // Items added before the failure remain in the cart even though both displays are
            // reset.
            listener.saleList.invoiceTotalView.setText("0");
            SaleList.totalamount.setText("0");
        }
        dialog.dismiss();
    }
}
