/*
 * Handles the positive button of the checkout dialog: it normalizes the amount field, rejects a
 * customer name of one to four characters, then closes the dialog and finishes the sale on the
 * owning RetSaleList. Before finishing, it checks every line of RetSaleList's shared item list
 * against tbl_invoice_mst, for the chosen customer when one is picked and across all invoices
 * otherwise. If any product has no earlier invoice row, the missing names go to showConfirmDialog
 * for a second confirmation instead of a direct call to tinvoice. All inputs (amount field, radio
 * buttons, customer field, list) come through the DialogShowListener that created it.
 */
package melveno.mis.melveno;

import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.view.View;

public class ConfirmClickListener implements View.OnClickListener {
    public final DialogShowListener owner;
    public final DialogInterface dialog;

    public ConfirmClickListener(DialogShowListener owner, DialogInterface dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        try {
            // A value that parses to zero, such as "0.00", is rewritten as "0". Text that does not
            // parse, including an empty field, is also replaced with "0". Non-zero values are left
            // as typed.
            if (Double.parseDouble(owner.amountView.getText().toString()) == 0) {
                owner.amountView.setText("0");
            }
        } catch (Exception ex) {
            owner.amountView.setText("0");
        }

        // An empty name is allowed. A trimmed name of 1 to 4 characters marks the field with an
        // error and returns before the dismiss below, so the dialog stays open for correction.
        if (owner.list.customerTextView.getText().toString().trim().length() > 0) {
            if (owner.list.customerTextView.getText().toString().trim().length() < 5) {
                owner.list.customerTextView.setError("يجب ادخال اسم العميل");
                owner.list.customerTextView.requestFocus();
                return;
            }
        }

        dialog.dismiss();
        RetSaleList list;

        // A customerIndex of -1 means no entry of customerIds was chosen, so the other branch
        // checks sales history without a customer filter.
        if (owner.list.customerIndex > -1) {
            final String customerId = owner.list.customerIds[owner.list.customerIndex];
            String notFoundCustomerProducts = "";
            for (int i = 0; i < RetSaleList.adapter.getCount(); i++) {
                String prd = RetSaleList.arraylist.get(i).getProductID().toString();
                String prdName = RetSaleList.arraylist.get(i).getProductName().toString();
                try {
                    String id = owner.list.dbHelper.returnvalue(owner.list.getApplicationContext(), "SELECT  products_id  FROM tbl_invoice_mst where products_id=" + DatabaseUtils.sqlEscapeString(prd) + " and customerid=" + customerId);
                    // An empty result means this customer has no invoice row for the product, and
                    // each miss appends " - " plus its name. A lookup that throws is skipped, so
                    // that product is not reported.
                    if (id.length() < 1) {
                        notFoundCustomerProducts = notFoundCustomerProducts + " - " + prdName;
                    }
                } catch (Exception ex) {

                }
            }
            // Each append adds at least three characters, so a length above 2 means at least one
            // miss; two misses give " - A - B". The grand total is passed as both the paid and the
            // due amount.
            if (notFoundCustomerProducts.length() > 2) {
                double paidamount = owner.list.grandTotal;
                list = owner.list;
                list.showConfirmDialog(paidamount, list.extraAmount, "", 0.0, paidamount, list.customerBln, owner.firstButton.isChecked(), owner.secondButton.isChecked(), owner.list.customerTextView.getText().toString(), notFoundCustomerProducts, "لم يشتري العميل هذه المنتجات هل تريد المتابعه: ", owner.thirdButton.isChecked());
                return;
            }
            list = owner.list;
            double paidamount = list.grandTotal;
            list.tinvoice(paidamount, list.extraAmount, "", 0.0, paidamount, list.customerBln, owner.firstButton.isChecked(), owner.secondButton.isChecked(), owner.list.customerTextView.getText().toString(), owner.thirdButton.isChecked());
        } else {
            String notFoundProducts = "";
            // Same check as above but with no customer filter: a product is reported only when no
            // invoice row for it exists at all.
            for (int i = 0; i < RetSaleList.adapter.getCount(); i++) {
                String prd = RetSaleList.arraylist.get(i).getProductID().toString();
                String prdName = RetSaleList.arraylist.get(i).getProductName().toString();
                try {
                    String id = owner.list.dbHelper.returnvalue(owner.list.getApplicationContext(), "SELECT  products_id  FROM tbl_invoice_mst where products_id=" + DatabaseUtils.sqlEscapeString(prd));
                    if (id.length() < 1) {
                        notFoundProducts = notFoundProducts + " - " + prdName;
                    }
                } catch (Exception ex) {

                }
            }
            if (notFoundProducts.length() > 2) {
                double paidamount = owner.list.grandTotal;
                list = owner.list;
                list.showConfirmDialog(paidamount, list.extraAmount, "", 0.0, paidamount, list.customerBln, owner.firstButton.isChecked(), owner.secondButton.isChecked(), owner.list.customerTextView.getText().toString(), notFoundProducts, "لم يتم بيع هذه المنتجات هل تريد المتابعه: ", owner.thirdButton.isChecked());
                return;
            }
            list = owner.list;
            double paidamount = list.grandTotal;
            list.tinvoice(paidamount, list.extraAmount, "", 0.0, paidamount, list.customerBln, owner.firstButton.isChecked(), owner.secondButton.isChecked(), owner.list.customerTextView.getText().toString(), owner.thirdButton.isChecked());
        }
    }
}
