/*
 * Handles one decoded barcode on the sale screen. After the empty and repeated-scan checks, it
 * looks the product up through list.returnvaluep and then runs checks driven by MPOSStatic flags:
 * sale below cost, available stock, and one line per scan (reProduct). A scan that passes is
 * merged into or appended to the shared static SaleList.arraylist. It then adds the line amount
 * plus optional tax to SaleList.totalamount, beeps, may show a low-stock snackbar, and clears the
 * search box and customerName. Failed checks return early, some after calling checkpackfirst and
 * checkpack, and any exception ends with an error on the search box and an error sound.
 */
package barcode.tasks;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.google.zxing.Result;
import com.mis.melveno.R;

import melveno.mis.melveno.MPOSStatic;
import melveno.mis.melveno.SaleList;
import melveno.mis.melveno.SaleListData;

public class SaleScanTask implements Runnable {
    public final SaleList list;
    public final Result result;
    public final TextView view;

    public SaleScanTask(SaleList list, Result result, TextView view) {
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
            // Quotes are doubled and the text is passed through SaleList.convertNumbersToEnglish
            // before being compared with products_id. The price column comes from
            // MPOSStatic.priceColumn, so the price read depends on that setting.
            list.returnvaluep("SELECT products_id,product_name ||' '|| (case when productunit='خدمة' then '' else COALESCE(productunit,'') end)," + MPOSStatic.priceColumn + ",product_quantity,COALESCE(productunit,'')  FROM tbl_products_trn where products_id='" + SaleList.convertNumbersToEnglish(result.getText().toString().replace("'", "''")) + "'");
            list.productSearchBox.selectAll();
            // From here on, customerName is used as the product id in every query. Only a value
            // longer than one character lets the scan be added; otherwise the error branch at the
            // end runs.
            if (list.customerName.length() > 1) {
                Double currentItemSaleTotal = 0.0;
                // currentLineTotal is compared with price_cost, and when it is lower a toast is
                // shown and nothing is added. Any failure inside this check skips it and lets the
                // scan continue.
                if (MPOSStatic.preventSaleBelowCost) {
                    try {
                        Double stockPrice = SaleList.getMposTools(list).returnnumber(list.getApplicationContext(), "SELECT price_cost  FROM tbl_products_trn where products_id='" + list.customerName + "'");
                        Double currentPrice = Double.valueOf(list.currentLineTotal);

                        if (currentPrice < stockPrice) {
                            Toast.makeText(list.getApplicationContext(), "سعر البيع اقل من سعر التكلفه", Toast.LENGTH_LONG).show();
                            return;
                        }
                    } catch (Exception es) {
                    }
                }
                int index = SaleList.indexOfItem(list, list.customerName);
                Double stockCount = 0.0;
                Double currentQ = 1.0;
                // quantity added by this scan
                Double addQ = 1.0;
                if (MPOSStatic.outOfStock) {
                    // When issueDate contains the same unit literal that the lookup query tests,
                    // the stock check is skipped entirely.
                    if (!list.issueDate.contains("خدمة")) {
                        stockCount = SaleList.getMposTools(list).returnnumber(list.getApplicationContext(), "SELECT product_quantity  FROM tbl_products_trn where products_id='" + list.customerName + "'");

                        // Negative stock is detected by a minus sign in its string form. The code
                        // then clears the box, tries the pack lookup and stops without adding.
                        if (String.valueOf(stockCount).contains("-")) {
                            list.productSearchBox.setText("");
                            String tmppn = list.checkpackfirst(list.customerName);
                            // Only a result other than "x" leads to checkpack, which gets position
                            // -1 under reProduct so that no existing line is targeted.
                            if (!tmppn.equals("x")) {
                                int packCheckPosition = index;
                                if (MPOSStatic.reProduct)
                                    packCheckPosition = -1;
                                list.checkpack(list.customerName, tmppn, packCheckPosition);
                            }
                            return;
                        }
                        // For example, a stock of 0.5 makes addQ 0.5, and a stock of 3 makes it 1.
                        if (stockCount < 1)
                            addQ = stockCount;
                        else
                            addQ = 1.0;
                        if (index >= 0) {
                            currentQ = SaleList.arraylist.get(index).getProductQ() + addQ;
                        }
                        if (index == -1) {
                            currentQ = addQ;
                        }
                        // Under reProduct, currentQ becomes the sum of all this product's lines
                        // plus one, so the stock comparison counts every separate line; lines of 2
                        // and 1 give currentQ 4.
                        if (MPOSStatic.reProduct) {
                            Double exQ = 0.0;
                            try {
                                for (int i = 0; i < SaleList.adapter.getCount(); i++) {
                                    if (SaleList.arraylist.get(i).getProductID().equals(list.customerName)) {
                                        exQ += Double.parseDouble(SaleList.arraylist.get(i).getProductQ().toString());
                                        currentQ = exQ + 1;
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                        // For example, a stock of 3 with an existing line of 3 gives currentQ 4,
                        // so the scan is refused and passed to the pack check.
                        if (currentQ > stockCount) {
                            list.productSearchBox.setText("");
                            String tmppn = list.checkpackfirst(list.customerName);

                            if (!tmppn.equals("x")) {
                                int packCheckPosition = index;
                                if (MPOSStatic.reProduct)
                                    packCheckPosition = -1;
                                list.checkpack(list.customerName, tmppn, packCheckPosition);
                            }
                            return;
                        }
                        // currentQ is 0 when the stock is exactly 0 and the product is not listed
                        // yet, because addQ took the stock value.
                        if (currentQ == 0) {
                            list.productSearchBox.setText("");
                            String tmppn = list.checkpackfirst(list.customerName);
                            if (!tmppn.equals("x")) {
                                int packCheckPosition = index;
                                if (MPOSStatic.reProduct)
                                    packCheckPosition = -1;
                                list.checkpack(list.customerName, tmppn, packCheckPosition);
                            }
                            return;
                        }
                    }
                }
                // Forcing index to -1 appends a new line, and currentQ resets to 1 even if addQ
                // was smaller, so that line always has quantity 1.
                if (MPOSStatic.reProduct) {
                    index = -1;
                    currentQ = 1.0;
                }

                if (index >= 0) {
                    // The merge keeps the line's price, note, price number, unit and discount, and
                    // sets quantity and total from the old quantity plus addQ. currentLineTotal
                    // becomes only the added amount, price times addQ, which is what the running
                    // total grows by.
                    list.currentItem = new SaleListData(list.customerName, list.invoiceNumber, SaleList.arraylist.get(index).getProductPrice(), SaleList.arraylist.get(index).getProductPrice() * (SaleList.arraylist.get(index).getProductQ() + addQ), SaleList.arraylist.get(index).getProductQ() + addQ, SaleList.arraylist.get(index).getPnote(), SaleList.arraylist.get(index).getProductPriceno(), SaleList.arraylist.get(index).getProductunit(), SaleList.arraylist.get(index).getProductdisc());
                    SaleList.arraylist.set(index, list.currentItem);
                    list.currentLineTotal = (SaleList.arraylist.get(index).getProductPrice() * addQ);
                } else {
                    // For a new line, currentLineTotal holds the unit price from the lookup and is
                    // multiplied by currentQ, so the line and the running total use the same
                    // amount; a price of 10 with currentQ 1 gives 10. issueDate is stored as the
                    // line's unit.
                    list.currentItem = new SaleListData(list.customerName, list.invoiceNumber, list.currentLineTotal, list.currentLineTotal * currentQ, currentQ, "", 1, list.issueDate, 0.0);
                    list.currentLineTotal = (list.currentLineTotal * currentQ);
                    SaleList.arraylist.add(list.currentItem);
                }

                Double taxValue = 0.0;
                try {

                    if (MPOSStatic.taxProducts) {
                        // The tax percentage comes from the joined tbl_tax_cod row and is 0 when
                        // none matches. For example, a line amount of 20 at 15 percent adds 3. Any
                        // failure leaves the tax at 0.
                        String strT = SaleList.getMposTools(list).returnvalue(list.getApplicationContext(), "SELECT  COALESCE((tbl_tax_cod.taxper),0) as tax  FROM tbl_products_trn left join  tbl_tax_cod on tbl_products_trn.tax=tbl_tax_cod.taxid where products_id='" + list.customerName + "'");
                        if (Double.valueOf(strT) > 0)
                            taxValue = (list.currentLineTotal * Double.valueOf(1)) / 100 * Double.valueOf(strT);
                    }
                } catch (Exception e) {
                }
                try {
                    // If the displayed total is not numeric, the total, the given view and the
                    // whole list are cleared, so this scan's line is lost along with the rest.
                    SaleList.totalamount.setText("" + (Double.parseDouble(SaleList.totalamount.getText().toString()) + list.currentLineTotal + taxValue));
                } catch (Exception e) {
                    view.setText("0");
                    SaleList.totalamount.setText("0");
                    SaleList.arraylist.clear();
                }
                SaleList.adapter.notifyDataSetChanged();
                try {
                    list.soundPlayer.playsound(list.getApplicationContext(), R.raw.beep);
                } catch (Exception e) {
                }
                // low stock warning
                if (MPOSStatic.lowStockAlert) {
                    // Stock is read again after the line is added. The snackbar appears only at 5
                    // or less, with a different message below 1.
                    currentItemSaleTotal = SaleList.getMposTools(list).returnnumber(list.getApplicationContext(), "SELECT product_quantity  FROM tbl_products_trn where products_id='" + list.customerName + "'");
                    String qMsg = list.invoiceNumber + " على وشك النفاذ من المخزن";
                    if (currentItemSaleTotal <= 5) {
                        qMsg = list.invoiceNumber + " على وشك النفاذ من المخزن ";
                    }
                    if (currentItemSaleTotal < 1) {
                        qMsg = list.invoiceNumber + " نفذ من المخزن ";
                    }
                    list.snackbar = Snackbar
                            .make(list.rootView, qMsg, Snackbar.LENGTH_LONG)
                            .setAction("اخفاء", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            });

                    list.snackbar.setActionTextColor(Color.RED);
                    View q = list.snackbar.getView();
                    TextView textView = q.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.BLACK);
                    // This replaces LENGTH_LONG, so the bar stays for four seconds.
                    list.snackbar.setDuration(4000);
                    q.setBackgroundColor(Color.YELLOW);
                    if (currentItemSaleTotal <= 5)
                        list.snackbar.show();
                }
                list.productSearchBox.setText(null);
                list.productSearchBox.requestFocus();
                // Clearing customerName makes the length check above fail until a later lookup
                // sets it again.
                list.customerName = "";
            } else {
                list.productSearchBox.setError("هذا المنتج غير موجود في المخازن");
                try {
                    list.soundPlayer.playsound(list.getApplicationContext(), R.raw.errorsu);
                } catch (Exception es) {
                }
            }
        } catch (Exception e) {
            // Any exception, including those from the lookup or from list access, ends in the same
            // not-found error and sound.
            list.productSearchBox.setError("هذا المنتج غير موجود في المخازن");
            try {
                list.soundPlayer.playsound(list.getApplicationContext(), R.raw.errorsu);
            } catch (Exception es) {
            }
        }

    }
}
