/*
 * Applies the item dialog's Add press to the open sale. It adjusts product_quantity rows in
 * tbl_products_trn, then either appends a new one-unit SaleListData line or raises the quantity of
 * the line at itemIndex by one. It then adds one unit's price, plus any tax, to the running total
 * text. All inputs come from the ItemDialogShowListener that created it, and all output lands in
 * SaleList's shared static list, adapter and totalamount view.
 */
package melveno.mis.melveno;

import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.view.View;

/**
 * A click listener for the add button in the item dialog.
 */
public class AddItemClickListener implements View.OnClickListener {
    
    public final ItemDialogShowListener listener;
    public final DialogInterface dialog;
    
    public AddItemClickListener(ItemDialogShowListener listener, DialogInterface dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v) {
        String sql = "UPDATE tbl_products_trn "
            + "  SET product_quantity = product_quantity-1"
            + "   WHERE products_id = " + DatabaseUtils.sqlEscapeString(listener.oldProductId);
        
        SaleList.getMposTools(listener.saleList).execSQL(listener.saleList.getApplicationContext(), sql);
        
        // The inner SELECT runs first and its number is spliced into the UPDATE; productspack is
        // read from oldProductId's row, while the row that receives it is productId's.
        sql = "UPDATE tbl_products_trn "
            + "  SET product_quantity = product_quantity+" 
            + SaleList.getMposTools(listener.saleList).returnnumber(listener.saleList.getApplicationContext(), 
                "SELECT productspack "
                + " FROM tbl_products_trn where products_id=" + DatabaseUtils.sqlEscapeString(listener.oldProductId))
            + "   WHERE products_id = " + DatabaseUtils.sqlEscapeString(listener.productId);
        
        SaleList.getMposTools(listener.saleList).execSQL(listener.saleList.getApplicationContext(), sql);
        
        // A negative itemIndex means no existing line was chosen, so a new line with quantity 1 is
        // appended, using currentLineTotal as both its price and its total.
        if (listener.itemIndex < 0) {
            // Add new item
            listener.saleList.currentItem = new SaleListData(listener.productId, listener.saleList.invoiceNumber,
                listener.saleList.currentLineTotal, listener.saleList.currentLineTotal * 1.0, 1.0, "", 1, 
                listener.saleList.issueDate, 0.0);
            
            listener.saleList.currentLineTotal = listener.saleList.currentLineTotal * (1);
            SaleList.arraylist.add(listener.saleList.currentItem);
        } else {
            // Update existing item
            listener.saleList.currentItem = new SaleListData(listener.productId, listener.saleList.invoiceNumber, 
                SaleList.arraylist.get(listener.itemIndex).getProductPrice(), 
                SaleList.arraylist.get(listener.itemIndex).getProductPrice() * (SaleList.arraylist.get(listener.itemIndex).getProductQ() + 1), 
                SaleList.arraylist.get(listener.itemIndex).getProductQ() + 1, 
                SaleList.arraylist.get(listener.itemIndex).getPnote(), 
                SaleList.arraylist.get(listener.itemIndex).getProductPriceno(), 
                SaleList.arraylist.get(listener.itemIndex).getProductunit(), 
                SaleList.arraylist.get(listener.itemIndex).getProductdisc());
            
            SaleList.arraylist.set(listener.itemIndex, listener.saleList.currentItem);
            // currentLineTotal is reset to one unit's price, since only that one unit is added to
            // the running total below.
            listener.saleList.currentLineTotal = 
                SaleList.arraylist.get(listener.itemIndex).getProductPrice() * (1.0);
        }
        
        // Tax applies only when MPOSStatic.taxProducts is on and the product's rate is above zero,
        // and the rate is a percent: a line of 20 at rate 15 gives 20/100*15 = 3. Any query or
        // parse failure leaves tax at 0.
        double total_tax = 0;
        try {        
            if (MPOSStatic.taxProducts) {
                String tax_per = SaleList.getMposTools(listener.saleList).returnvalue(listener.saleList.getApplicationContext(), 
                    "SELECT  COALESCE((tbl_tax_cod.taxper),0) as tax " 
                    + " FROM tbl_products_trn "
                    + "left join  tbl_tax_cod on tbl_products_trn.tax=tbl_tax_cod.taxid "
                    + "where products_id=" + DatabaseUtils.sqlEscapeString(listener.productId));
                
                if (Double.valueOf(tax_per) > 0) {
                    double nettt = Double.valueOf(listener.saleList.currentLineTotal) * (1) / (100);
                    total_tax = nettt * Double.valueOf(tax_per);
                }
            }
        } catch (Exception e) {}
        
        try {
            double total_whit = total_tax;
            // The new total is the shown total plus this unit and its tax. If the shown text
            // cannot be parsed, the total drops to 0 and the whole sale list is emptied.
            double total = Double.parseDouble(SaleList.totalamount.getText().toString()) + listener.saleList.currentLineTotal + total_whit;
            
            SaleList.totalamount.setText(total + "");
        } catch (Exception e) {
            SaleList.totalamount.setText("0");
            SaleList.arraylist.clear();
        }
        
        // After the list refresh, the search box is cleared and printing is enabled;
        // CancelItemClickListener sets that flag back to false.
        SaleList.adapter.notifyDataSetChanged();
        listener.saleList.productSearchBox.setText(null);
        listener.saleList.printEnabled = true;
        dialog.dismiss();
    }
}
