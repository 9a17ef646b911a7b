/*
 * Validates and saves an invoice payment typed into the dialog built for adapter mode "2". When
 * the checks pass, it dismisses the dialog, picks a receipt number and calls saveCreditPayment on
 * the adapter with the invoice's new remaining amount. On success it replaces the row so the list
 * shows that remainder.
 */
package melveno.mis.melveno;

import android.content.DialogInterface;
import android.view.View;

public class PaymentConfirmListener implements View.OnClickListener {

  private final PaymentDialogListener dialogListener;
  private final DialogInterface dialog;

  public PaymentConfirmListener(PaymentDialogListener dialogListener, DialogInterface dialog) {
    this.dialogListener = dialogListener;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    // Non-numeric text is replaced by "0", which the zero check below then rejects, so the later
    // parses never see bad text.
    try {
      Double.parseDouble(dialogListener.payField.getText().toString());
    } catch (Exception ex) {
      dialogListener.payField.setText("0");
    }

    if (Double.parseDouble(dialogListener.payField.getText().toString()) == 0) {
      dialogListener.payField.setError("المبلغ المدفوع لايمكن ان يسأوي صفر");
      dialogListener.payField.requestFocus();
    } else if (Double.parseDouble(dialogListener.payField.getText().toString()) > Double.parseDouble(dialogListener.totalView.getText().toString())) {
      dialogListener.payField.setError("المبلغ المدفوع اكبر من الإجمالي");
      dialogListener.payField.requestFocus();
    } else if (dialogListener.noteField.getText().toString().trim().length() < 3) {
      dialogListener.noteField.setError("ادخل البيان");
      dialogListener.noteField.requestFocus();
    } else {
      dialog.dismiss();

      double receiptno = 1;
      try {
        // Numbering follows AddAmountConfirmListener: the larger of the next credit receipt number
        // and the next rectype '0' balance receipt number, each defaulting to 1 if its query
        // throws.
        receiptno = dialogListener.itemListener.adapter.dbtools.returnnumber(dialogListener.itemListener.adapter.context, "SELECT COALESCE(max(receiptno),0)+1   FROM tbl_customers_credit_mst");
      } catch (Exception ex) {
      }

      double creditreceiptno = 1;
      try {
        creditreceiptno = dialogListener.itemListener.adapter.dbtools.returnnumber(dialogListener.itemListener.adapter.context, "SELECT COALESCE(max(receiptno),0)+1   FROM tbl_customers_Balance_mst where rectype=\'0\'");
      } catch (Exception ex) {
      }

      if (creditreceiptno > receiptno) {
        receiptno = creditreceiptno;
      }

      // Paid types "4" and "5" also clear pushtocb, so saveCreditPayment skips the tbl_safe_mst
      // debit for them.
      boolean pushtocb = true;
      String strPaidtype = "0";
      if (dialogListener.rb4Radio.isChecked()) {
        strPaidtype = "4";
        pushtocb = false;
      }
      if (dialogListener.rb5Radio.isChecked()) {
        strPaidtype = "5";
        pushtocb = false;
      }

      // The second argument is the new invoice_amount, so a total of 500 and a payment of 200
      // store 300. The receipt number is passed both as paymentId and as paymentVoucher.
      if (dialogListener.itemListener.adapter.saveCreditPayment(dialogListener.itemListener.adapter.items.get(dialogListener.itemListener.position).getcusID(),
          Double.parseDouble(dialogListener.totalView.getText().toString()) - Double.parseDouble(dialogListener.payField.getText().toString()),
          Double.parseDouble(dialogListener.payField.getText().toString()),
          "" + receiptno,
          dialogListener.noteField.getText().toString().trim(),
          dialogListener.discountCheck.isChecked(),
          "" + receiptno,
          pushtocb,
          strPaidtype)) {
        // Only getcusvalue1 changes, to the same remainder ("300.0" in that example); the other
        // fields are copied from the old row.
        CusListData cl = new CusListData(dialogListener.itemListener.adapter.items.get(dialogListener.itemListener.position).getcusID(),
            dialogListener.itemListener.adapter.items.get(dialogListener.itemListener.position).getcusName(),
            dialogListener.itemListener.adapter.items.get(dialogListener.itemListener.position).getcusvalue(),
            "" + (Double.parseDouble(dialogListener.totalView.getText().toString()) - Double.parseDouble(dialogListener.payField.getText().toString())),
            dialogListener.itemListener.adapter.items.get(dialogListener.itemListener.position).getcusvalue2());
        dialogListener.itemListener.adapter.items.set(dialogListener.itemListener.position, cl);
        dialogListener.itemListener.adapter.notifyDataSetChanged();
      }
    }
  }
}
