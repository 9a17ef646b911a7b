/*
 * Saves one manual entry to a supplier's balance from the add-amount dialog, then updates the list
 * row and closes the dialog. After checking the direction, note and amount, it picks a receipt
 * number and inserts a tbl_supplier_Balance_mst row. With addRadio1 the amount goes in as credit
 * with rectype '0'; with addRadio2 it goes in as debt with rectype '1'. Only if that insert
 * succeeds does it go on. For a positive amount it may add a safe entry, may spread a supplier
 * advance over open invoices, and opens printsnadActivity. It then shifts the row's two running
 * values and dismisses.
 */
package melveno.mis.melveno;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

public class AmountSubmitListener implements View.OnClickListener {

    /**
     * Every widget and the tapped row position are read through this listener. The dialog is
     * dismissed only at the end of a successful save.
     */
    public final AmountDialogShowListener dialogListener;
    public final DialogInterface dialog;

    public AmountSubmitListener(AmountDialogShowListener dialogListener, DialogInterface dialog) {
        this.dialogListener = dialogListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // With neither direction chosen, the error is put on the first radio button and nothing is
        // saved.
        if (!dialogListener.addRadio1.isChecked()
                && !dialogListener.addRadio2.isChecked()) {
            dialogListener.addRadio1
                    .setError("يجب الاختيار له/عليه");
            return;
        }
        // The note is trimmed before counting and needs at least five characters, so "abcd" is
        // rejected and "abcde" passes.
        if (dialogListener.noteInput.getText().toString()
                .trim().length() < 5) {
            dialogListener.noteInput
                    .setError("يجب كتابه البيان");
            return;
        }
        // The amount must parse as a number, else the field is marked and the dialog stays open.
        // Only zero is rejected here, so a negative amount still inserts the balance row but skips
        // the safe and print steps further down.
        double enteredAmount;
        try {
            enteredAmount = Double.parseDouble(dialogListener.amountInput
                    .getText().toString().trim());
        } catch (NumberFormatException ex) {
            dialogListener.amountInput
                    .setError("المبلغ غير صحيح");
            dialogListener.amountInput.requestFocus();
            return;
        }
        // The check is an exact comparison, so "0.0" and "-0" are rejected too, while "0.001"
        // passes.
        if (enteredAmount == 0) {
            dialogListener.amountInput
                    .setError("المبلغ لايمكن ان يكون صفر");
            dialogListener.amountInput.requestFocus();
            return;
        }
        String notes = dialogListener.amountInput.getText()
                .toString();
        String ssql = "";
        // The amount is kept as the text of a double for the row update at the end, so "50"
        // becomes "50.0".
        String sDebitAmount = ""
                + Double.parseDouble(dialogListener.amountInput
                .getText().toString());
        // paidType stays "0" unless radio4 or radio5 is checked. radio5 is tested last, so it wins
        // if both report checked.
        String paidType = "0";
        if (dialogListener.radio4.isChecked()) {
            paidType = "4";
        }
        if (dialogListener.radio5.isChecked()) {
            paidType = "5";
        }
        // Both receipt numbers start at 1 and keep that value when their lookup throws, since the
        // catch blocks are empty.
        double snadnum = 1;
        double snadnum2 = 1;
        if (dialogListener.addRadio1.isChecked()) {
            try {
                // The next number is one past the highest receiptno among rectype '0' rows, and
                // COALESCE gives 1 when there are none; for example, a highest value of 11 gives
                // 12.
                String chargeTableT = "SELECT COALESCE(max(receiptno),0)+1 "
                        + "  FROM tbl_supplier_Balance_mst where rectype='0' ";
                snadnum = dialogListener.itemListener.adapter.dbTools
                        .returnnumber(
                                dialogListener.itemListener.adapter.context,
                                chargeTableT);
            } catch (Exception ex) {
            }
            // The supplier id is written unquoted and the amount goes to credit_amount with zero
            // open and debt amounts. The date is the text of the shared dateButton. receiptno is
            // the double snadnum, rectype is '0', sb_status is 'rs', and the trimmed note has its
            // single quotes doubled.
            ssql = ""
                    + "INSERT INTO tbl_supplier_Balance_mst ("
                    + "                             "
                    + "supplierid,"
                    + "                             "
                    + "open_amount,"
                    + "                             "
                    + "debt_amount,"
                    + "                             "
                    + "credit_amount,"
                    + "                             "
                    + "sb_date,"
                    + "                             "
                    + "receiptno,"
                    + "                             "
                    + "rectype,"
                    + "                             "
                    + "sb_status,"
                    + "                             "
                    + "paidtype,"

                    + "                             "
                    + "notes"
                    + "                         )"
                    + "                         VALUES ("
                    + "                             "
                    + ""
                    + supListAdapter
                    .getItems(
                            dialogListener.itemListener.adapter)
                    .get(dialogListener.itemListener.position)
                    .getcusID()
                    .toString()
                    + ""
                    + ","
                    + "                             0,"
                    + "                             0,"
                    + "                             "
                    + Double.parseDouble(dialogListener.amountInput
                    .getText()
                    .toString())
                    + ","
                    + "                             '"
                    + dialogListener.itemListener.adapter.dateButton
                    .getText()
                    .toString()
                    + "',"
                    + "                             "
                    + snadnum
                    + ","
                    + "                             '0',"
                    + "                             'rs',"
                    + "                             '"
                    + paidType
                    + "',"
                    + "                             '"
                    + dialogListener.noteInput
                    .getText()
                    .toString()
                    .trim()
                    .replace("'", "''")
                    + "'"
                    + "                         )";
        }

        if (dialogListener.addRadio2.isChecked()) {
            snadnum = 1;
            try {
                // The debt-side number has to clear two series: first the next receiptno in
                // tbl_supplier_credit_mst.
                String chargeTableT = "SELECT COALESCE(max(receiptno),0)+1 "
                        + "  FROM tbl_supplier_credit_mst";
                snadnum = dialogListener.itemListener.adapter.dbTools
                        .returnnumber(
                                dialogListener.itemListener.adapter.context,
                                chargeTableT);
            } catch (Exception ex) {
            }

            try {
                // Then the next receiptno among rectype '1' balance rows, again 1 when that lookup
                // throws.
                String chargeTableT = "SELECT COALESCE(max(receiptno),0)+1 "
                        + "  FROM tbl_supplier_Balance_mst where rectype='1' ";
                snadnum2 = dialogListener.itemListener.adapter.dbTools
                        .returnnumber(
                                dialogListener.itemListener.adapter.context,
                                chargeTableT);
            } catch (Exception ex) {
            }
            // The larger of the two is used. For example, next values 8 and 10 give 10, and 8 and
            // 8 give 8, so the new receipt is never below either series.
            if (snadnum2 > snadnum) {
                snadnum = snadnum2;
            }

            // Same row layout as the credit side, but the amount goes to debt_amount with
            // credit_amount 0 and rectype '1'.
            ssql = ""
                    + "INSERT INTO tbl_supplier_Balance_mst ("
                    + "                             "
                    + "supplierid,"
                    + "                             "
                    + "open_amount,"
                    + "                             "
                    + "debt_amount,"
                    + "                             "
                    + "credit_amount,"
                    + "                             "
                    + "sb_date,"
                    + "                             "
                    + "receiptno,"
                    + "                             "
                    + "rectype,"
                    + "                             "
                    + "sb_status,"
                    + "                             "
                    + "paidtype,"

                    + "                             "
                    + "notes"
                    + "                         )"
                    + "                         VALUES ("
                    + "                             "
                    + ""
                    + supListAdapter
                    .getItems(
                            dialogListener.itemListener.adapter)
                    .get(dialogListener.itemListener.position)
                    .getcusID()
                    .toString()
                    + ""
                    + ","
                    + "                             0,"
                    + "                             "
                    + Double.parseDouble(dialogListener.amountInput
                    .getText()
                    .toString())
                    + ","
                    + "                             0,"
                    + "\t\t\t\t\t\t\t  '"
                    + dialogListener.itemListener.adapter.dateButton
                    .getText()
                    .toString()
                    + "',"
                    + "                             "
                    + snadnum
                    + ","
                    + "                             '1',"
                    + "                             'rs',"
                    + "                             '"
                    + paidType
                    + "',"
                    + "                             '"
                    + dialogListener.noteInput
                    .getText()
                    .toString()
                    .trim()
                    .replace("'", "''")
                    + "'"
                    + "                         )";
        }
        // The list row below is updated and the dialog dismissed only when this succeeds.
        if (dialogListener.itemListener.adapter.dbTools.execSQL(
                dialogListener.itemListener.adapter.context,
                ssql)) {
            // A negative amount still reaches the row update below, but a safe entry, advance
            // transfer and printing happen only for an amount above zero.
            if (Double
                    .parseDouble(dialogListener.amountInput
                            .getText()
                            .toString()) > 0) {
                if (dialogListener.addRadio1.isChecked()) {
                    // The safe debit is made only when addSwitch is on. Its note is the trimmed
                    // note, a label with the supplier name, and the receipt number.
                    if (dialogListener.addSwitch.isChecked())
                        supListAdapter.insertSafeDebitFor(
                                dialogListener.itemListener.adapter,
                                Double.parseDouble(dialogListener.amountInput
                                        .getText()
                                        .toString()),
                                dialogListener.noteInput
                                        .getText()
                                        .toString()
                                        .trim()
                                        + "  اسم المورد  "
                                        + supListAdapter
                                        .getItems(
                                                dialogListener.itemListener.adapter)
                                        .get(dialogListener.itemListener.position)
                                        .getcusName()
                                        + " سند قبض: "
                                        + snadnum,
                                dialogListener.itemListener.adapter.dateButton
                                        .getText()
                                        .toString());
                    MPOSStatic.s1 = true;
                    // The receipt number is sent to printsnadActivity as text under "snadtsup2".
                    // Because it is a double, 12 arrives as "12.0". MPOSStatic.s1 is set just
                    // before.
                    Intent i = new Intent(
                            dialogListener.itemListener.adapter.context,
                            printsnadActivity.class);
                    i.putExtra(
                            "snadtsup2",
                            "" + snadnum);
                    dialogListener.itemListener.adapter.context
                            .startActivity(i);
                }
                if (dialogListener.addRadio2.isChecked()) {

                    // The safe credit is made only when deleteSwitch is on, with the same kind of
                    // note and the same label plus receipt number.
                    if (dialogListener.deleteSwitch.isChecked())
                        supListAdapter.insertSafeCreditFor(
                                dialogListener.itemListener.adapter,
                                Double.parseDouble(dialogListener.amountInput
                                        .getText()
                                        .toString()),
                                dialogListener.noteInput
                                        .getText()
                                        .toString()
                                        .trim()
                                        + "  اسم المورد  "
                                        + supListAdapter
                                        .getItems(
                                                dialogListener.itemListener.adapter)
                                        .get(dialogListener.itemListener.position)
                                        .getcusName()
                                        + " سند صرف: "
                                        + snadnum,
                                dialogListener.itemListener.adapter.dateButton
                                        .getText()
                                        .toString());
                    // The supplier's total debt minus total credit over all
                    // tbl_supplier_Balance_mst rows, including the row just inserted. For example,
                    // debts 500 and credits 300 give 200.
                    Double supplierAdvance = Double
                            .valueOf(dialogListener.itemListener.adapter.dbTools
                                    .returnnumber(
                                            dialogListener.itemListener.adapter.context,
                                            "select  (COALESCE(sum(tbl_supplier_Balance_mst.debt_amount),0))-(COALESCE(sum(tbl_supplier_Balance_mst.credit_amount),0))    "
                                                    + "from tbl_supplier_Balance_mst where   supplierid="
                                                    + supListAdapter
                                                    .getItems(
                                                            dialogListener.itemListener.adapter)
                                                    .get(dialogListener.itemListener.position)
                                                    .getcusID()));
                    // Only a positive difference is carried over, and only when the supplier's
                    // tbl_supplier_debit_mst invoice amounts still sum above zero. Anything thrown
                    // in this block is swallowed, so printing still follows.
                    if (supplierAdvance > 0) {
                        try {
                            Double openInvoicesTotal = Double
                                    .valueOf(dialogListener.itemListener.adapter.dbTools
                                            .returnnumber(
                                                    dialogListener.itemListener.adapter.context,
                                                    "SELECT  (COALESCE(sum(invoice_amount),0)) as b1 "
                                                            + "from tbl_supplier_debit_mst where supplierid="
                                                            + supListAdapter
                                                            .getItems(
                                                                    dialogListener.itemListener.adapter)
                                                            .get(dialogListener.itemListener.position)
                                                            .getcusID()));
                            if (openInvoicesTotal > 0) {
                                // The advance is passed as both the credit and the remaining
                                // amount. applyPaymentToInvoices then lowers invoices in ascending
                                // invoice number until it is spent.
                                supListAdapter.applyPaymentToInvoicesFor(
                                        dialogListener.itemListener.adapter,
                                        supListAdapter
                                                .getItems(
                                                        dialogListener.itemListener.adapter)
                                                .get(dialogListener.itemListener.position)
                                                .getcusID()
                                                .toString(),
                                        supplierAdvance,
                                        supplierAdvance,
                                        "",
                                        dialogListener.noteInput
                                                .getText()
                                                .toString()
                                                .trim(),
                                        false, "");
                                // transfere
                                // supplier
                                // advanc to
                                // debt
                            }
                        } catch (Exception ex) {
                        }
                    }

                    MPOSStatic.s1 = true;

                    // The receipt number is sent under "snadtsup" in the same "12.0" form.
                    Intent i = new Intent(
                            dialogListener.itemListener.adapter.context,
                            printsnadActivity.class);
                    i.putExtra(
                            "snadtsup",
                            "" + snadnum);
                    dialogListener.itemListener.adapter.context
                            .startActivity(i);
                }
            }
        } else {
            // A failed insert returns here, leaving the row unchanged and the dialog open.
            return;
        }
        // The row is updated locally, not re-read from the database. cusvalue rises and cusvalue1
        // falls by the amount, and cusvalue2 is kept. For example, "500" and "200" with 50 become
        // "550.0" and "150.0".
        if (dialogListener.addRadio1.isChecked()) {
            CusListData cusdata = new CusListData(
                    supListAdapter
                            .getItems(
                                    dialogListener.itemListener.adapter)
                            .get(dialogListener.itemListener.position)
                            .getcusID(),
                    supListAdapter
                            .getItems(
                                    dialogListener.itemListener.adapter)
                            .get(dialogListener.itemListener.position)
                            .getcusName(),
                    (Double
                            .parseDouble(supListAdapter
                                    .getItems(
                                            dialogListener.itemListener.adapter)
                                    .get(dialogListener.itemListener.position)
                                    .getcusvalue())
                            + Double.parseDouble(sDebitAmount))
                            + "",
                    (Double
                            .parseDouble(supListAdapter
                                    .getItems(
                                            dialogListener.itemListener.adapter)
                                    .get(dialogListener.itemListener.position)
                                    .getcusvalue1()) - Double
                            .parseDouble(sDebitAmount))
                            + "",
                    supListAdapter
                            .getItems(
                                    dialogListener.itemListener.adapter)
                            .get(dialogListener.itemListener.position)
                            .getcusvalue2()
            );
            // The new CusListData replaces the element in the adapter's live list at the tapped
            // position, and the list is redrawn.
            supListAdapter.getItems(
                    dialogListener.itemListener.adapter).set(
                    dialogListener.itemListener.position, cusdata);
            dialogListener.itemListener.adapter
                    .notifyDataSetChanged();
            // Dismissed only after the insert succeeded and the row was replaced.
            dialog.dismiss();
        }
        if (dialogListener.addRadio2.isChecked()) {
            // The mirror update for the debt side: cusvalue falls and cusvalue1 rises by the
            // amount, so "500" and "200" with 50 become "450.0" and "250.0".
            CusListData cusdata = new CusListData(
                    supListAdapter
                            .getItems(
                                    dialogListener.itemListener.adapter)
                            .get(dialogListener.itemListener.position)
                            .getcusID(),
                    supListAdapter
                            .getItems(
                                    dialogListener.itemListener.adapter)
                            .get(dialogListener.itemListener.position)
                            .getcusName(),
                    (Double
                            .parseDouble(supListAdapter
                                    .getItems(
                                            dialogListener.itemListener.adapter)
                                    .get(dialogListener.itemListener.position)
                                    .getcusvalue())
                            - Double.parseDouble(sDebitAmount))
                            + "",
                    (Double
                            .parseDouble(supListAdapter
                                    .getItems(
                                            dialogListener.itemListener.adapter)
                                    .get(dialogListener.itemListener.position)
                                    .getcusvalue1())
                            + Double.parseDouble(sDebitAmount))
                            + "",
                    supListAdapter
                            .getItems(
                                    dialogListener.itemListener.adapter)
                            .get(dialogListener.itemListener.position)
                            .getcusvalue2());

            supListAdapter.getItems(
                    dialogListener.itemListener.adapter).set(
                    dialogListener.itemListener.position, cusdata);
            dialogListener.itemListener.adapter
                    .notifyDataSetChanged();
            dialog.dismiss();
        }
    }
}
