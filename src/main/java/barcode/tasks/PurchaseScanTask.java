/*
 * Handles one decoded barcode on the purchases screen. Empty text is ignored, and a repeat of the
 * last accepted text plays an error sound. Any other code is looked up in tbl_products_trn through
 * list.returnvalue. When list.productId then holds more than one character, the task either raises
 * the quantity of the matching line in the shared static PurchasesList.arraylist or appends a line
 * with quantity 1. It then adds the unit cost to PurchasesList.totalamount, refreshes the adapter,
 * and clears the search box and productId for the next scan.
 */
package barcode.tasks;

import android.widget.TextView;

import com.google.zxing.Result;
import com.mis.melveno.R;

import melveno.mis.melveno.MPOSStatic;
import melveno.mis.melveno.PurchasesList;
import melveno.mis.melveno.PurchasesListData;

public class PurchaseScanTask implements Runnable {
    public final PurchasesList list;
    public final Result result;
    public final TextView view;

    public PurchaseScanTask(PurchasesList list, Result result, TextView view) {
        this.list = list;
        this.result = result;
        this.view = view;
    }

    @Override
    public void run() {
        try {
            if (result.getText().length() < 1)
                return;
            // the same code was scanned again
            if (result.getText().equals(list.lastSearch)) {
                try {
                    list.soundPlayer.playsound(list.getApplicationContext(), R.raw.errorsu);
                } catch (Exception e) {
                }
                return;
            }
            list.productSearchBox.setText(result.getText());
            list.lastSearch = result.getText();
            // Single quotes in the scanned text are doubled so it stays inside one SQL string
            // literal.
            list.returnvalue("SELECT products_id,product_name ||' '||  (case when productunit='خدمة' then '' else COALESCE(productunit,'') end),product_price,product_quantity,price_cost,expire_date,product_price2,product_price3  FROM tbl_products_trn where products_id='" + result.getText().replace("'", "''") + "'");
            list.productSearchBox.selectAll();
            // An id of zero or one character counts as not found, and the scanned code is left
            // selected in the search box.
            if (list.productId.length() > 1) {
                int index = PurchasesList.indexOfItem(list, list.productId);
                // With reProduct set, each scan becomes its own line even when the product is
                // already listed.
                if (MPOSStatic.reProduct) {
                    index = -1;
                }
                if (index >= 0) {
                    // quantity already in the list
                    double eQ = PurchasesList.arraylist.get(index).getProductQ();
                    Double tmpQ = eQ + 1;
                    // For example, a line with quantity 2 and cost 5 becomes quantity 3 with total
                    // 15. productCost is then set to the line's unit cost, so the running total
                    // below grows by one unit.
                    list.currentItem = new PurchasesListData(list.productId, list.productName, list.productPrice, PurchasesList.arraylist.get(index).getProductC() * tmpQ, PurchasesList.arraylist.get(index).getProductQ() + 1, PurchasesList.arraylist.get(index).getProductC(), list.expireDate, 0.0, 0.0, PurchasesList.arraylist.get(index).getProductPriceTotal(), list.productPrice2, list.productPrice3);
                    PurchasesList.arraylist.set(index, list.currentItem);
                    list.productCost = PurchasesList.arraylist.get(index).getProductC();
                } else {
                    list.currentItem = new PurchasesListData(list.productId, list.productName, list.productPrice, list.productCost, 1.0, list.productCost, list.expireDate, 0.0, 0.0, 0.0, list.productPrice2, list.productPrice3);
                    PurchasesList.arraylist.add(list.currentItem);
                }
                try {
                    // If the total text is not a number, the total, the given view and the whole
                    // list are reset instead of being added to.
                    PurchasesList.totalamount.setText("" + (Double.parseDouble(PurchasesList.totalamount.getText().toString()) + list.productCost));
                } catch (Exception e) {
                    view.setText("0");
                    PurchasesList.totalamount.setText("0");
                    PurchasesList.arraylist.clear();
                }
                PurchasesList.adapter.notifyDataSetChanged();
                list.productSearchBox.setText(null);
                list.productSearchBox.requestFocus();
                list.productId = "";
            }
        } catch (Exception e) {
        }

    }
}
