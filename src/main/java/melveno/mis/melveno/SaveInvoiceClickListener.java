/*
 * Validates and saves the invoice dialog. It normalises amountInput and may block an invoice whose
 * customer would go over their debt balance. It then checks the paid amount, the customer text and
 * amountInput against the sale, sets saleList.invoiceType from the checked option and calls the
 * matching save method on SaleList. Each failed field check sets an error on that field and
 * returns with the dialog still open, while the debt block closes it and shows an alert. The sale
 * total and the activation key decide between saving and clearing the sale.
 */
package melveno.mis.melveno;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * A click listener for the save button in the invoice dialog.
 */
public class SaveInvoiceClickListener implements View.OnClickListener {
    
    public final InvoiceDialogShowListener listener;
    public final DialogInterface dialog;
    
    public SaveInvoiceClickListener(InvoiceDialogShowListener listener, DialogInterface dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v) {
        // Empty or unparsable amountInput becomes "0", as does any text equal to zero such as
        // "0.0"; this leaves valid text for the later Double.parseDouble calls on it.
        try {
            double sum = Double.parseDouble(listener.amountInput.getText().toString());
            if (sum == 0) {
                listener.amountInput.setText("0");
            }
        } catch (Exception e) {
            listener.amountInput.setText("0");
        }
        
        // Customer debt limit check
        if (!SaleList.updatainvo.equals("N") && listener.saleList.updateMode.equals("UM")) {
            // Only a checked invoice option is tested against debt. With updatainvo not "N" and
            // updateMode "UM", the customer is saleList.customerId; otherwise it is the id in
            // slotCustomerIds at currentCusIndex.
            if (listener.invoiceOption.isChecked()) {
                double totalinv = 0;
                double newtotalinv = 0;
                String newtotalS = SaleList.getMposTools(listener.saleList).returnvalue(listener.saleList.getApplicationContext(), 
                    "select sum(invoice_amount) from tbl_customers_debit_mst where customerid=" + listener.saleList.customerId);
                
                // A missing, non-positive or unparsable sum counts as 0 earlier debt.
                try {
                    if (Double.parseDouble(newtotalS) > 0) {
                        totalinv = Double.parseDouble(newtotalS);
                    } else {
                        totalinv = 0;
                    }
                } catch (Exception e) {
                    totalinv = 0;
                }
                
                // newtotalinv is the earlier debt plus this invoice's amount, read from inputView.
                newtotalinv = totalinv + Double.parseDouble(listener.inputView.getText().toString());
                String debitS = SaleList.getMposTools(listener.saleList).returnvalue(listener.saleList.getApplicationContext(), 
                    "select debt_balance from tbl_customers_mst where customerid=" + listener.saleList.customerId);
                
                try {
                    // The save is blocked only when debt_balance is positive and the new debt,
                    // less paidAmount and originalTotal, is above it. For example, earlier debt
                    // 800, invoice 300, paid 0 and original 0 give 1100, which is over a balance
                    // of 1000. A parse failure clears busy instead.
                    if (Double.parseDouble(debitS) > 0
                            && newtotalinv - listener.saleList.paidAmount - Double.parseDouble(listener.saleList.originalTotal) > Double.parseDouble(debitS)) {
                        listener.saleList.busy = true;
                    }
                } catch (Exception ex) {
                    listener.saleList.busy = false;
                }
            }
        } else {
            // The same check runs for the customer in the current slot; an id below 0 skips it.
            if (Integer.parseInt(listener.saleList.slotCustomerIds[listener.saleList.currentCusIndex]) > -1) {
                if (listener.invoiceOption.isChecked()) {
                    double totalinv = 0;
                    double newtotalinv = 0;
                    // The id is reparsed to an integer string before it is concatenated into both
                    // queries.
                    String customer_id = Integer.parseInt(listener.saleList.slotCustomerIds[listener.saleList.currentCusIndex]) + "";
                    String newtotalS = SaleList.getMposTools(listener.saleList).returnvalue(listener.saleList.getApplicationContext(), 
                        "select sum(invoice_amount) from tbl_customers_debit_mst where customerid=" + customer_id);
                    
                    try {
                        if (Double.parseDouble(newtotalS) > 0) {
                            totalinv = Double.parseDouble(newtotalS);
                        } else {
                            totalinv = 0;
                        }
                    } catch (Exception e) {
                        totalinv = 0;
                    }
                    
                    newtotalinv = totalinv + Double.parseDouble(listener.inputView.getText().toString());
                    String debitS = SaleList.getMposTools(listener.saleList).returnvalue(listener.saleList.getApplicationContext(), 
                        "select debt_balance from tbl_customers_mst where customerid=" + customer_id);
                    
                    try {
                        if (Double.parseDouble(debitS) > 0
                                && newtotalinv - listener.saleList.paidAmount - Double.parseDouble(listener.saleList.originalTotal) > Double.parseDouble(debitS)) {
                            listener.saleList.busy = true;
                        }
                    } catch (Exception ex) {
                        listener.saleList.busy = false;
                    }
                }
            }
        }
        
        // When busy, the dialog is closed and an alert is shown with the over-limit message and
        // one neutral button that only dismisses it; nothing is saved.
        if (listener.saleList.busy) {
            dialog.dismiss();
            AlertDialog.Builder b = new AlertDialog.Builder(listener.saleList);
            b.setMessage("تجأوز العميل السقف المتاح له لايمكن حفظ الفاتورة اجل");
            b.setNeutralButton("موافق", null);
            b.create().show();
            return;
        }
        
        // Both amounts pass through NumberFormatx3 before comparison. Paying less than cashAmount
        // is refused for cash, card and bank sales; invoice, quote and pay order may be underpaid
        // here.
        double x1 = MPOSStatic.NumberFormatx3(listener.saleList.paidAmount);
        double x2 = MPOSStatic.NumberFormatx3(listener.saleList.cashAmount);
        
        if (x1 < x2) {
            if (listener.cashOption.isChecked() || listener.cardOption.isChecked() || listener.bankOption.isChecked()) {
                listener.paidInput.setError(listener.saleList.getString(R.string.txt1241));
                listener.paidInput.requestFocus();
                return;
            }
        }
        
        // An invoice paid above the total is refused unless the override box is ticked. The box is
        // only revealed when allowFs is on.
        if (listener.saleList.paidAmount > listener.saleList.cashAmount && listener.invoiceOption.isChecked() 
                && listener.overrideCheck.isChecked() == false) {
            listener.paidInput.setError(listener.saleList.getString(R.string.txt1244));
            listener.paidInput.requestFocus();
            
            if (MPOSStatic.allowFs) {
                listener.overrideCheck.setVisibility(View.VISIBLE);
            }
            return;
        }
        
        // An invoice needs at least 5 trimmed characters of customer text. A cash sale may leave
        // it empty but may not give 1 to 4 characters. The other options are not checked.
        if (listener.saleList.customerSearch.getText().toString().trim().length() < 5 && listener.invoiceOption.isChecked()) {
            listener.saleList.customerSearch.setError(listener.saleList.getString(R.string.txt1246));
            listener.saleList.customerSearch.requestFocus();
            return;
        } else if (listener.saleList.customerSearch.getText().toString().trim().length() > 0 && 
                listener.saleList.customerSearch.getText().toString().trim().length() < 5 && 
                listener.cashOption.isChecked()) {
            listener.saleList.customerSearch.setError(listener.saleList.getString(R.string.txt1246));
            listener.saleList.customerSearch.requestFocus();
            return;
        }
        
        // amountInput may not exceed cashAmount; it parses without error because the first step
        // left either valid text or "0".
        if (Double.parseDouble(listener.amountInput.getText().toString()) > listener.saleList.cashAmount) {
            listener.amountInput.setError(listener.saleList.getString(R.string.txt1249));
            listener.amountInput.requestFocus();
            return;
        }
        
        // Every check has passed by this point, so the dialog closes before saving.
        dialog.dismiss();
        
        // customerName_x stays empty unless no suggestion was picked (selectedIndex -1); in that
        // case findItemName resolves the typed text. For an invoice no length check is needed,
        // since 5 characters were already required above.
        String customerName_x = "";
        
        // invoiceType codes are cash 0, invoice 1, quote 3, card 4, bank 5 and pay order 6. If
        // more than one option were checked, the last matching block below would set the final
        // value.
        if (listener.cashOption.isChecked()) {
            listener.saleList.invoiceType = "0";
            if (listener.saleList.selectedIndex == -1 && listener.saleList.customerSearch.getText().length() >= 5) {
                customerName_x = SaleList.findItemName(listener.saleList, listener.saleList.customerSearch.getText().toString().trim());
            }
        }
        if (listener.invoiceOption.isChecked()) {
            listener.saleList.invoiceType = "1";
            if (listener.saleList.selectedIndex == -1) {
                customerName_x = SaleList.findItemName(listener.saleList, listener.saleList.customerSearch.getText().toString().trim());
            }
        }
        
        if (listener.quoteOption.isChecked()) {
            listener.saleList.invoiceType = "3";
            if (listener.saleList.selectedIndex == -1 && listener.saleList.customerSearch.getText().length() >= 5) {
                customerName_x = SaleList.findItemName(listener.saleList, listener.saleList.customerSearch.getText().toString().trim());
            }
        }
        
        if (listener.payOrderOption.isChecked()) {
            listener.saleList.invoiceType = "6";
            if (listener.saleList.selectedIndex == -1 && listener.saleList.customerSearch.getText().length() >= 5) {
                customerName_x = SaleList.findItemName(listener.saleList, listener.saleList.customerSearch.getText().toString().trim());
            }
        }
        
        if (listener.cardOption.isChecked()) {
            listener.saleList.invoiceType = "4";
            if (listener.saleList.selectedIndex == -1 && listener.saleList.customerSearch.getText().length() >= 5) {
                customerName_x = SaleList.findItemName(listener.saleList, listener.saleList.customerSearch.getText().toString().trim());
            }
        }
        
        if (listener.bankOption.isChecked()) {
            listener.saleList.invoiceType = "5";
            if (listener.saleList.selectedIndex == -1 && listener.saleList.customerSearch.getText().length() >= 5) {
                customerName_x = SaleList.findItemName(listener.saleList, listener.saleList.customerSearch.getText().toString().trim());
            }
        }
        
        // Below maxTotalLimit the sale is always saved. At or above it, the sale is saved only
        // when activationKey matches expectedKey.
        if (SaleList.getTotalValue(listener.saleList) < listener.saleList.maxTotalLimit) {
            // Invoice, cash, card and bank all save through tinvoice, the only call that passes
            // the override box; quote and pay order have their own methods. The paid text goes
            // through SaleList.parse, while amountInput goes through Double.parseDouble.
            if (listener.invoiceOption.isChecked() || listener.cashOption.isChecked() || listener.cardOption.isChecked() || listener.bankOption.isChecked()) {
                listener.saleList.tinvoice(
                    SaleList.parse(listener.paidInput.getText().toString()),
                    listener.saleList.changeAmount2,
                    customerName_x,
                    Double.parseDouble(listener.amountInput.getText().toString()),
                    listener.saleList.cashAmount,
                    listener.noteInput.getText().toString().trim(), 
                    listener.overrideCheck.isChecked());
            }
            
            if (listener.quoteOption.isChecked()) {
                listener.saleList.quoteinvoice(
                    SaleList.parse(listener.paidInput.getText().toString()),
                    listener.saleList.changeAmount2,
                    customerName_x,
                    Double.parseDouble(listener.amountInput.getText().toString()),
                    listener.saleList.cashAmount,
                    listener.noteInput.getText().toString().trim());
            }
            
            if (listener.payOrderOption.isChecked()) {
                listener.saleList.payorderinvoice(
                    SaleList.parse(listener.paidInput.getText().toString()),
                    listener.saleList.changeAmount2,
                    customerName_x,
                    Double.parseDouble(listener.amountInput.getText().toString()),
                    listener.saleList.cashAmount,
                    listener.noteInput.getText().toString().trim());
            }
            
        } else {
            if (MPOSStatic.activationKey.equals(MPOSStatic.expectedKey)) {
                if (listener.invoiceOption.isChecked() || listener.cashOption.isChecked() || listener.cardOption.isChecked() || listener.bankOption.isChecked()) {
                    listener.saleList.tinvoice(
                        SaleList.parse(listener.paidInput.getText().toString()),
                        listener.saleList.changeAmount2,
                        customerName_x,
                        Double.parseDouble(listener.amountInput.getText().toString()),
                        listener.saleList.cashAmount,
                        listener.noteInput.getText().toString().trim(), 
                        listener.overrideCheck.isChecked());
                }
                
                if (listener.quoteOption.isChecked()) {
                    listener.saleList.quoteinvoice(
                        SaleList.parse(listener.paidInput.getText().toString()),
                        listener.saleList.changeAmount2,
                        customerName_x,
                        Double.parseDouble(listener.amountInput.getText().toString()),
                        listener.saleList.cashAmount,
                        listener.noteInput.getText().toString().trim());
                }
                
                if (listener.payOrderOption.isChecked()) {
                    listener.saleList.payorderinvoice(
                        SaleList.parse(listener.paidInput.getText().toString()),
                        listener.saleList.changeAmount2,
                        customerName_x,
                        Double.parseDouble(listener.amountInput.getText().toString()),
                        listener.saleList.cashAmount,
                        listener.noteInput.getText().toString().trim());
                }
                
            } else {
                // Without a matching key at or above the limit, the sale is discarded: the list,
                // total and item counter are reset, update mode is left, and totals are
                // recalculated.
                SaleList.arraylist.clear();
                SaleList.totalamount.setText("0");
                MPOSStatic.itemCounter = 0;
                SaleList.updatainvo = "N";
                listener.saleList.discountAmount = "0";
                listener.saleList.updateMode = "x";
                SaleList.recalculate(listener.saleList);
            }
        }
        
        // The keyboard is hidden on every path that reaches here, including the discard path; any
        // failure while hiding it is ignored.
        try {
            InputMethodManager imm = (InputMethodManager) listener.saleList.getSystemService(
                Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(listener.inputView.getWindowToken(), 0);
        } catch (Exception e) {}
    }
}
