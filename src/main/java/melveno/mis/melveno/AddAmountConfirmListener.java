/*
 * Handles the confirm button of the add-amount dialog. It validates the inputs held by the
 * AddAmountDialogListener, writes one row to tbl_customers_Balance_mst, then updates the tapped
 * customer row in the adapter and dismisses the dialog. A checked add radio stores the amount in
 * credit_amount with rectype '0', and a checked delete radio stores it in debt_amount with rectype
 * '1'. For a positive amount it may also post a tbl_safe_mst entry through the adapter; on the add
 * side it then settles open invoices with the customer's resulting balance and opens
 * printsnadActivity. Every view and the database helper are reached through
 * dialogListener.itemListener.adapter, so that adapter's butcdate must already point at this
 * dialog's date button.
 */
package melveno.mis.melveno;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

public class AddAmountConfirmListener implements View.OnClickListener {

  /**
   * Source of all inputs; its itemListener gives the adapter and the position of the row being
   * changed.
   */
  private final AddAmountDialogListener dialogListener;
  /**
   * Dismissed only at the end of onClick; each failed check returns earlier, so the dialog stays
   * open for correction.
   */
  private final DialogInterface dialog;

  public AddAmountConfirmListener(AddAmountDialogListener dialogListener, DialogInterface dialog) {
    this.dialogListener = dialogListener;
    this.dialog = dialog;
  }

  /**
   * Checks run in the order direction, note, amount, and stop at the first error.
   */
  @Override
  public void onClick(View view) {
    double receiptno;

    // A direction must be picked first; the error is shown on the add radio even though either
    // choice clears it.
    if (!dialogListener.addRadio.isChecked() && !dialogListener.deleteRadio.isChecked()) {
      dialogListener.addRadio.setError("يجب الاختيار له/عليه");
      return;
    }

    // The note must have at least 5 characters after trimming, so "rent" (4) is rejected.
    if (dialogListener.noteField.getText().toString().trim().length() < 5) {
      dialogListener.noteField.setError("يجب كتابه البيان");
      return;
    }

    // An empty or non-numeric amount is flagged on the field. Negative amounts pass this check.
    double amountValue;
    try {
      amountValue = Double.parseDouble(dialogListener.amountField.getText().toString().trim());
    } catch (NumberFormatException ex) {
      dialogListener.amountField.setError("يجب كتابه المبلغ");
      dialogListener.amountField.requestFocus();
      return;
    }
    // Zero is rejected separately because it parses without error; "0.00" also lands here.
    if (amountValue == 0) {
      dialogListener.amountField.setError("المبلغ لايمكن ان يكون صفر");
      dialogListener.amountField.requestFocus();
      return;
    }

    // camount keeps the raw text for the list-row arithmetic at the end; it parses to the same
    // value checked above.
    String camount = dialogListener.amountField.getText().toString();
    String camountdb = "" + Double.parseDouble(dialogListener.amountField.getText().toString());
    // paidtype defaults to "0" and becomes "4" or "5" when rb4Radio or rb5Radio is checked;
    // PaymentConfirmListener writes the same codes.
    String strPaidtype = "0";
    if (dialogListener.rb4Radio.isChecked()) {
      strPaidtype = "4";
    }
    if (dialogListener.rb5Radio.isChecked()) {
      strPaidtype = "5";
    }
    // addsql is always filled by one of the two branches below, because the first check guarantees
    // one radio is checked.
    String addsql = "";
    receiptno = 1;

    // Add Sales receipt voucher
    if (dialogListener.addRadio.isChecked()) {
      try {
        // Receipt numbers continue the larger of two sequences: the next receiptno in
        // tbl_customers_credit_mst and the next rectype '0' receiptno in
        // tbl_customers_Balance_mst. If a query throws, that candidate keeps its default of 1.
        receiptno = dialogListener.itemListener.adapter.dbtools.returnnumber(dialogListener.itemListener.adapter.context, "SELECT COALESCE(max(receiptno),0)+1   FROM tbl_customers_credit_mst");
      } catch (Exception ex) {
      }
      double creditreceiptno = 1;
      try {
        creditreceiptno = dialogListener.itemListener.adapter.dbtools.returnnumber(dialogListener.itemListener.adapter.context, "SELECT COALESCE(max(receiptno),0)+1   FROM tbl_customers_Balance_mst where rectype=\'0\' ");
      } catch (Exception ex) {
      }

      // Example: a highest credit receiptno of 7 and a highest rectype '0' receiptno of 11 give
      // candidates 8 and 12, so this receipt is numbered 12. PaymentConfirmListener uses the same
      // rule, so both kinds of receipt share one numbering.
      if (creditreceiptno > receiptno) {
        receiptno = creditreceiptno;
      }

      // The amount goes into credit_amount and the date is the text of the adapter's butcdate
      // button. Single quotes in the note are doubled so the SQL literal stays closed, e.g. it's
      // becomes it''s.
      addsql = "INSERT INTO tbl_customers_Balance_mst (" +
          "                             customerid," +
          "                             open_amount," +
          "                             debt_amount," +
          "                             credit_amount," +
          "                             cb_date," +
          "                             receiptno," +
          "                             rectype," +
          "                             cb_status," +
          "                             paidtype," +
          "                             notes" +
          "                         )" +
          "                         VALUES (" + "                             " + dialogListener.itemListener.adapter.items.get(dialogListener.itemListener.position).getcusID().toString() + "," +
          "                             0," +
          "                             0," +
          "                             " + Double.parseDouble(dialogListener.amountField.getText().toString()) + "," +
          "                             \'" + dialogListener.itemListener.adapter.butcdate.getText().toString() + "\'," +
          "                             " + receiptno + "," +
          "                             \'0\'," +
          "                             \'rs\'," +
          "                             \'" + strPaidtype + "\'," +
          "                             \'" + dialogListener.noteField.getText().toString().trim().replace("'", "''") + "\'" + "                         )";
    }

    // Payment voucher
    if (dialogListener.deleteRadio.isChecked()) {
      receiptno = 1;
      try {
        // Payment vouchers are numbered only from the rectype '1' rows, separately from the
        // receipt sequence; the 1 set above is the fallback when this query throws.
        receiptno = dialogListener.itemListener.adapter.dbtools.returnnumber(dialogListener.itemListener.adapter.context, "SELECT COALESCE(max(receiptno),0)+1   FROM tbl_customers_Balance_mst where rectype=\'1\' ");
      } catch (Exception ex) {
      }

      // Same columns as the receipt insert, but the amount goes into debt_amount and rectype is
      // '1'.
      addsql = "INSERT INTO tbl_customers_Balance_mst (" +
          "                             customerid," +
          "                             open_amount," +
          "                             debt_amount," +
          "                             credit_amount," +
          "                             cb_date," +
          "                             receiptno," +
          "                             rectype," +
          "                             cb_status," +
          "                             paidtype," +
          "                             notes" +
          "                         )" +
          "                         VALUES (" + "                             " + dialogListener.itemListener.adapter.items.get(dialogListener.itemListener.position).getcusID().toString() + "," +
          "                             0," +
          "                             " + Double.parseDouble(dialogListener.amountField.getText().toString()) + "," +
          "                             0," +
          "\t\t\t\t\t\t\t  \'" + dialogListener.itemListener.adapter.butcdate.getText().toString() + "\'," +
          "                             " + receiptno + "," +
          "                             \'1\'," +
          "                             \'rs\'," +
          "\t\t\t\t\t\t\t  \'" + strPaidtype + "\'," +
          "                             \'" + dialogListener.noteField.getText().toString().trim().replace("'", "''") + "\'" +
          "                         )";
    }

    // The follow-up work runs only when the insert succeeds and the amount is positive. A negative
    // amount is stored, but it posts nothing to tbl_safe_mst and opens no print screen.
    if (dialogListener.itemListener.adapter.dbtools.execSQL(dialogListener.itemListener.adapter.context, addsql)) {
      if (Double.parseDouble(dialogListener.amountField.getText().toString()) > 0) {
        if (dialogListener.addRadio.isChecked()) {
          // addSwitch decides whether the receipt is also booked as a debit in tbl_safe_mst, with
          // the customer name and receipt number appended to the note.
          if (dialogListener.addSwitch.isChecked()) {
            dialogListener.itemListener.adapter.insertSafeDebit(Double.parseDouble(dialogListener.amountField.getText().toString()), dialogListener.noteField.getText().toString().trim() + "  اسم العميل  " + dialogListener.itemListener.adapter.items.get(dialogListener.itemListener.position).getcusName() + " سند قبض: " + receiptno, dialogListener.itemListener.adapter.butcdate.getText().toString());
          }

          // The customer balance is all credit_amount minus all debt_amount in
          // tbl_customers_Balance_mst, so it already includes the row just inserted; a positive
          // result is money available to settle invoices.
          double custotaldebit = dialogListener.itemListener.adapter.dbtools.returnnumber(dialogListener.itemListener.adapter.context, "select  (COALESCE(sum(tbl_customers_Balance_mst.credit_amount),0))-(COALESCE(sum(tbl_customers_Balance_mst.debt_amount),0))    from tbl_customers_Balance_mst where   customerid=" + dialogListener.itemListener.adapter.items.get(dialogListener.itemListener.position).getcusID());
          if (custotaldebit > 0) {
            try {
              // settleInvoices is called only when the customer's debit rows still hold a positive
              // invoice_amount total. Any exception here skips settlement, but the print screen
              // still opens.
              double ltotalinvoiceamount = Double.parseDouble(dialogListener.itemListener.adapter.dbtools.returnvalue(dialogListener.itemListener.adapter.context, "SELECT  (COALESCE(sum(invoice_amount),0)) as b1 from tbl_customers_debit_mst where customerid=" + dialogListener.itemListener.adapter.items.get(dialogListener.itemListener.position).getcusID()));
              if (ltotalinvoiceamount > 0) {
                // The whole balance is passed as the payment. settleInvoices spreads it across
                // open invoices by invoice_no and records each applied part as a debt row, which
                // lowers the balance computed above by the amount used.
                dialogListener.itemListener.adapter.settleInvoices(dialogListener.itemListener.adapter.items.get(dialogListener.itemListener.position).getcusID().toString(), custotaldebit, custotaldebit, "", dialogListener.noteField.getText().toString().trim(), false, "");
              }
            } catch (Exception ex) {
            }
          }

          MPOSStatic.s1 = true;
          Intent addItem = new Intent(dialogListener.itemListener.adapter.context, printsnadActivity.class);
          // Receipts pass their number under the "snadt" extra, and payment vouchers below use
          // "snadt2".
          addItem.putExtra("snadt", "" + receiptno);
          dialogListener.itemListener.adapter.context.startActivity(addItem);
        }
        if (dialogListener.deleteRadio.isChecked()) {
          // deleteSwitch mirrors addSwitch and books the payment as a credit in tbl_safe_mst.
          if (dialogListener.deleteSwitch.isChecked()) {
            dialogListener.itemListener.adapter.insertSafeCredit(Double.parseDouble(dialogListener.amountField.getText().toString()), dialogListener.noteField.getText().toString().trim() + "  اسم العميل  " + dialogListener.itemListener.adapter.items.get(dialogListener.itemListener.position).getcusName() + " سند صرف: " + receiptno, dialogListener.itemListener.adapter.butcdate.getText().toString());
          }
          MPOSStatic.s1 = true;
          Intent addItem = new Intent(dialogListener.itemListener.adapter.context, printsnadActivity.class);
          addItem.putExtra("snadt2", "" + receiptno);
          dialogListener.itemListener.adapter.context.startActivity(addItem);
        }
      }
    }

    // The row's two displayed figures shift by the raw amount: a receipt raises getcusvalue and
    // lowers getcusvalue1, and a payment does the reverse. Example: values "100" and "40" with
    // amount 25 become "125.0" and "15.0".
    if (dialogListener.addRadio.isChecked()) {
      CusListData cl = new CusListData(dialogListener.itemListener.adapter.items.get(dialogListener.itemListener.position).getcusID(),
          dialogListener.itemListener.adapter.items.get(dialogListener.itemListener.position).getcusName(),
          "" + (Double.parseDouble(dialogListener.itemListener.adapter.items.get(dialogListener.itemListener.position).getcusvalue()) + Double.parseDouble(camount)),
          "" + (Double.parseDouble(dialogListener.itemListener.adapter.items.get(dialogListener.itemListener.position).getcusvalue1()) - Double.parseDouble(camount)),
          dialogListener.itemListener.adapter.items.get(dialogListener.itemListener.position).getcusvalue2());
      // Replacing the item at the same position and notifying the adapter redraws the list;
      // aitems, which filter reads, still holds the old row object.
      dialogListener.itemListener.adapter.items.set(dialogListener.itemListener.position, cl);
      dialogListener.itemListener.adapter.notifyDataSetChanged();
      dialog.dismiss();
    }

    if (dialogListener.deleteRadio.isChecked()) {
      CusListData cl = new CusListData(dialogListener.itemListener.adapter.items.get(dialogListener.itemListener.position).getcusID(),
          dialogListener.itemListener.adapter.items.get(dialogListener.itemListener.position).getcusName(),
          "" + (Double.parseDouble(dialogListener.itemListener.adapter.items.get(dialogListener.itemListener.position).getcusvalue()) - Double.parseDouble(camount)),
          "" + (Double.parseDouble(dialogListener.itemListener.adapter.items.get(dialogListener.itemListener.position).getcusvalue1()) + Double.parseDouble(camount)),
          dialogListener.itemListener.adapter.items.get(dialogListener.itemListener.position).getcusvalue2());
      dialogListener.itemListener.adapter.items.set(dialogListener.itemListener.position, cl);
      dialogListener.itemListener.adapter.notifyDataSetChanged();
      dialog.dismiss();
    }
  }
}
