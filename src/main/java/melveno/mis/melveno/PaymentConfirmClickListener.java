/*
 * Validates the payment dialog's input and saves it when the confirm button is pressed. A rejected
 * amount or note only sets an error and leaves the dialog open. A valid entry normally goes to
 * CusList.payInvoices. When the over-total box is ticked, the amount is instead booked as one
 * credit in the balance table and spread with payOldestFirst, and the list is restarted with the
 * receipt number.
 */
package melveno.mis.melveno;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

public class PaymentConfirmClickListener implements View.OnClickListener {
    private final PaymentDialogShowListener dialogListener;
    private final DialogInterface dialog;

    public PaymentConfirmClickListener(PaymentDialogShowListener dialogListener, DialogInterface dialog) {
        this.dialogListener = dialogListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Unparsable input becomes "0", so it fails the zero check below instead of throwing.
        try {
            Double.parseDouble(dialogListener.payInput.getText().toString());
        } catch (Exception e) {
            dialogListener.payInput.setText("0");
        }
        if (Double.parseDouble(dialogListener.payInput.getText().toString()) == 0) {
            dialogListener.payInput.setError("المبلغ المدفوع لايمكن ان يسأوي صفر");
            dialogListener.payInput.requestFocus();
        } else if (Double.parseDouble(dialogListener.payInput.getText().toString()) > Double.parseDouble(dialogListener.totalText.getText().toString()) && !dialogListener.invoiceCheck.isChecked()) {
            // An amount above the shown total is rejected unless invoiceCheck is ticked, and the
            // first rejection reveals that box. For example, with a total of 100.00 and 150
            // entered, the user sees the error and the box; ticking it and confirming again takes
            // the balance-table path.
            dialogListener.payInput.setError("المبلغ المدفوع اكبر من الإجمالي");
            dialogListener.payInput.requestFocus();
            dialogListener.invoiceCheck.setVisibility(View.VISIBLE);
        } else if (dialogListener.noteInput.getText().toString().trim().length() < 3) {
            dialogListener.noteInput.setError("ادخل البيان");
            dialogListener.noteInput.requestFocus();
        } else {
            dialog.dismiss();
            double payRec = 1;
            double p1 = 1;
            double p2 = 1;
            // The receipt number is one past the larger of the two tables' maxima, so maxima of 41
            // and 45 give 46. A query that throws leaves its candidate at 1.
            try {
                p1 = dialogListener.parent.cusList.db.returnnumber(dialogListener.parent.cusList, "SELECT COALESCE(max(receiptno),0)+1   FROM tbl_customers_credit_mst");
            } catch (Exception ignored) {
            }
            try {
                p2 = dialogListener.parent.cusList.db.returnnumber(dialogListener.parent.cusList, "SELECT COALESCE(max(receiptno),0)+1   FROM tbl_customers_Balance_mst where rectype='0'");
            } catch (Exception ignored) {
            }
            if (p2 > p1) {
                p1 = p2;
            }
            payRec = p1;
            // Checking rb4 or rb5 turns off the safe entry and sets paidtype to "4" or "5";
            // otherwise pt stays "0".
            boolean susab = true;
            if (dialogListener.rb4.isChecked() || dialogListener.rb5.isChecked()) {
                susab = false;
            }
            String pt = "0";
            if (dialogListener.rb4.isChecked()) {
                pt = "4";
            }
            if (dialogListener.rb5.isChecked()) {
                pt = "5";
            }
            if (dialogListener.invoiceCheck.isChecked()) {
                // The whole amount is booked as one credit row with rectype '0' and status 'rs'
                // under payRec. Since the receipt-number query also reads rectype '0' rows, the
                // next receipt number moves past this one.
                String sq1 = "INSERT INTO tbl_customers_Balance_mst (                             customerid,                             open_amount,                             debt_amount,                             credit_amount,                             cb_date,                             receiptno,                             rectype,                             cb_status,                             notes                         )                         VALUES (                             " + dialogListener.parent.cusList.customerId + ",                             0,                             0,                             " + Double.parseDouble(dialogListener.payInput.getText().toString()) + ",                             '" + dialogListener.parent.cusList.dateButton.getText().toString() + "',                             " + payRec + ",                             '0',                             'rs',                             '" + dialogListener.noteInput.getText().toString().trim().replace("'", "''") + "'                         )";
                if (dialogListener.parent.cusList.db.execSQL(dialogListener.parent.cusList, sq1)) {
                    String notet = "";
                    // The same amount is then split over the open invoices in invoice_no order,
                    // with an empty receipt number.
                    dialogListener.parent.cusList.payOldestFirst(dialogListener.parent.cusList.customerId, dialogListener.parent.cusList.total, Double.parseDouble(dialogListener.payInput.getText().toString()), "", dialogListener.noteInput.getText().toString().trim(), false, "");
                    if (MPOSStatic.U0) {
                        try {
                            notet = dialogListener.parent.cusList.db.returnvalue(dialogListener.parent.cusList, "select customername from tbl_customers_mst where customerid=" + dialogListener.parent.cusList.customerId);
                            notet = " العميل: " + notet + " سند قبض رقم: " + payRec;
                        } catch (Exception ignored) {
                        }
                        if (susab) {
                            dialogListener.parent.cusList.insertSafeEntry(
                                    Double.parseDouble(dialogListener.payInput.getText().toString()),
                                    "وارد من " + notet,
                                    dialogListener.parent.cusList.customerId
                            );
                        }
                    }
                    MPOSStatic.s1 = true;
                    // Restarts the list as type "1" with "snadt" set to payRec, for example
                    // "46.0", so onCreate opens the receipt print.
                    Intent i = new Intent(dialogListener.parent.cusList.getApplicationContext(), CusList.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("xcustype", "1");
                    i.putExtra("snadt", "" + payRec);
                    dialogListener.parent.cusList.startActivity(i);
                    dialogListener.parent.cusList.finish();
                }
            } else {
                // On this path payInvoices books the payment, writes the safe entry and restarts
                // the list itself.
                dialogListener.parent.cusList.payInvoices(dialogListener.parent.cusList.customerId, dialogListener.parent.cusList.total, Double.parseDouble(dialogListener.payInput.getText().toString()), "" + payRec, dialogListener.noteInput.getText().toString().trim(), dialogListener.discountCheck.isChecked(), "" + payRec, susab, pt);
            }
        }
    }
}
