/*
 * Switches the sale screen to slot 2, index 1, when its dialog entry is tapped. After clearing the
 * static cart and total, it restores the slot's customer name, price type and the salsm2 button
 * image. It then refills the cart from parkedItems, summing line amounts, optional per-product tax
 * and quantities. parkedItems is only read here; OpenSaleSlotDialogListener saved it before the
 * dialog opened.
 */
package melveno.mis.melveno;

import android.app.AlertDialog;
import android.view.View;

public class SaleSlot2ClickListener implements View.OnClickListener {
    public final OpenSaleSlotDialogListener listener;
    public final AlertDialog dialog;

    public SaleSlot2ClickListener(OpenSaleSlotDialogListener listener, AlertDialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        // تحميل parkedItems في arraylist مباشرة
        SaleList.arraylist.clear();
        SaleList.adapter.notifyDataSetChanged();
        SaleList.totalamount.setText("0");
        MPOSStatic.itemCounter = 0;
        SaleList.updatainvo = "N";
        MPOSStatic.invoiceEdited = false;
        listener.saleList.updateMode = "x";
        // This must come before the lookups, which index slotCustomerIds and slotPriceFields with
        // it; the next dialog opening also saves the cart into parkedItems through it.
        listener.saleList. currentCusIndex = 1;
        try {

            listener.slotButton.
                    setImageResource(listener.saleList.getResources().getIdentifier("salsm2", "raw", listener.saleList.getPackageName()));
            // An exception from here on is swallowed, so the remaining name and field steps are
            // skipped while the cart reload still runs.
            String customername = SaleList.getMposTools(listener.saleList).returnvalue(listener.saleList.getApplicationContext(),
                    "select customername from tbl_customers_mst where customerid=" + listener.saleList.slotCustomerIds[listener. saleList.currentCusIndex]);
            listener.saleList.customerField.setText(customername);
            listener.saleList.customerField.dismissDropDown();
            MPOSStatic.saleType = listener.saleList.slotPriceFields[listener.saleList.currentCusIndex];
            SaleList.showMessage(listener.saleList, MPOSStatic.saleType);
            // More than two characters marks a chosen customer, so the field is locked and
            // actionButton shown; otherwise both are reset for entry.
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
            for(int i=0; i<listener.saleList.parkedItems.size(); i++) {
                // The cart receives the same item objects that parkedItems holds.
                SaleList.arraylist.add(listener.saleList.parkedItems.get(i));
                Double inertotr = listener.saleList.parkedItems.get(i).getProductPrice() * listener.saleList.parkedItems.get(i).getProductQ();
                try {
                    if(MPOSStatic.taxProducts) {

                        // Tax is read per product only when taxProducts is set; price 20 and
                        // quantity 10 give inertotr 200, and a 10 percent rate makes tatax 200 /
                        // 100 * 10 = 20.
                        String tatax1 = SaleList.getMposTools(listener.saleList).returnvalue(listener.saleList.getApplicationContext(), "SELECT  COALESCE((tbl_tax_cod.taxper),0) as tax  FROM tbl_products_trn left join  tbl_tax_cod on tbl_products_trn.tax=tbl_tax_cod.taxid where products_id='" +listener. saleList.parkedItems.get(i).getProductID() + "'");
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
                    // Each pass parses the total text and writes it back, so that item moves "0"
                    // to "220.0"; on a parse failure only this item's amount is lost.
                    totalamount2 = Double.parseDouble(SaleList.totalamount.getText().toString()) + inertotr + tatax;
                    SaleList.totalamount.setText(totalamount2 + "");
                } catch (Exception e) {

                }
                SaleList.adapter.notifyDataSetChanged();
                // Quantities add as doubles, so items with 10 and 2 show "12.0".
                totalqnt=totalqnt + Double.parseDouble(listener.saleList.parkedItems.get(i).getProductQ().toString());
            }

            listener.saleList.invoiceTotalView.setText(totalqnt+"");
        }
        catch (Exception e)
        {
            // The cart keeps the items added before the failure, while both displays read 0.
            listener.saleList.invoiceTotalView.setText("0");
            SaleList.totalamount.setText("0");
        }
        dialog.dismiss();
    }
}
