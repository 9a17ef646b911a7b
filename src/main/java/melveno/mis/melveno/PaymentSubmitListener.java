/*
 * Validates a payment against one supplier invoice from the payment dialog, saves it and updates
 * the list row. The amount must be non-zero and no more than the shown total, and the note needs
 * at least three trimmed characters. The first failing check sets an error and leaves the dialog
 * open. On success the dialog is dismissed before saving and a receipt number is taken from
 * tbl_supplier_credit_mst. supListAdapter.saveCreditPayment then writes the invoice update and
 * credit row, and the row is replaced only if that returns true.
 */
package melveno.mis.melveno;

import android.content.DialogInterface;
import android.view.View;

public class PaymentSubmitListener implements View.OnClickListener{
    public final SupItemPaymentDialogShowListener dialogListener;
    public final DialogInterface dialog;

    public PaymentSubmitListener(SupItemPaymentDialogShowListener dialogListener, DialogInterface dialog) {
        this.dialogListener = dialogListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        // An unparseable amount is rewritten to "0", so the zero check below rejects it with its
        // own error instead of throwing.
        try {
            Double.parseDouble(dialogListener.payInput.getText().toString());
        } catch (Exception e2) {
            dialogListener.payInput.setText("0");
        }
        if (Double.parseDouble(dialogListener.payInput.getText().toString()) == 0) {
            dialogListener.payInput.setError("المبلغ المدفوع لايمكن ان يسأوي صفر");
            dialogListener.payInput.requestFocus();
        } else if (Double.parseDouble(dialogListener.payInput.getText().toString()) > Double.parseDouble(dialogListener.totalView.getText().toString())) {
            dialogListener.payInput.setError("المبلغ المدفوع اكبر من الإجمالي");
            dialogListener.payInput.requestFocus();
        } else if (dialogListener.payNote.getText().toString().trim().length()<3) {
            dialogListener.payNote.setError("ادخل البيان");
            dialogListener.payNote.requestFocus();

        } else {
            dialog.dismiss();
            // The receipt number is one past the highest receiptno, or 1 if the lookup throws. It
            // is passed on as text of a double, so 8 becomes "8.0".
            double snadnum = 1;
            try {

                String chargeTableT = "SELECT COALESCE(max(receiptno),0)+1 " +
                        "  FROM tbl_supplier_credit_mst";
                snadnum = dialogListener.itemListener.adapter.dbTools.returnnumber(
                        dialogListener.itemListener.adapter.context, chargeTableT);
            } catch (Exception ex) {
            }
            // saveGuest goes to saveCreditPayment as issafe, so a safe entry is possible only when
            // neither radio4 nor radio5 is checked.
            boolean saveGuest = true;
            String paidType = "0";
            if (dialogListener.radio4.isChecked()) {
                saveGuest = false;
                paidType = "4";
            }
            if (dialogListener.radio5.isChecked()) {
                saveGuest = false;
                paidType = "5";
            }
            // The new remaining invoice amount is total minus payment; for example, 300 and 120
            // give 180.0. The receipt number is passed twice, as the receipt and as the number in
            // the safe note.
            if (supListAdapter.saveCreditPaymentFor(
                    dialogListener.itemListener.adapter, supListAdapter.getItems(dialogListener.itemListener.adapter).get(dialogListener.itemListener.position).getcusID(), Double.parseDouble(dialogListener.totalView.getText().toString()) - Double.parseDouble(dialogListener.payInput.getText().toString()),
                    Double.parseDouble(dialogListener.payInput.getText().toString()), "" + snadnum, dialogListener.payNote.getText().toString().trim(), dialogListener.discountBox.isChecked(), "" + snadnum, saveGuest, paidType
            )) {
                // The row keeps its id, name, cusvalue and cusvalue2, and only cusvalue1 becomes
                // the remaining amount, for example "180.0".
                CusListData cusdata = new CusListData(
                        supListAdapter.getItems(dialogListener.itemListener.adapter).get(dialogListener.itemListener.position).getcusID(),
                        supListAdapter.getItems(dialogListener.itemListener.adapter).get(dialogListener.itemListener.position).getcusName(),
                        supListAdapter.getItems(dialogListener.itemListener.adapter).get(dialogListener.itemListener.position).getcusvalue(),
                        (Double.parseDouble(dialogListener.totalView.getText().toString()) - Double.parseDouble(dialogListener.payInput.getText().toString())) + "",
                        supListAdapter.getItems(dialogListener.itemListener.adapter).get(dialogListener.itemListener.position).getcusvalue2()
                );
                supListAdapter.getItems(dialogListener.itemListener.adapter).set(dialogListener.itemListener.position, cusdata);
                dialogListener.itemListener.adapter.notifyDataSetChanged();
            }
        }
    }
}
