/*
 * Carries out a sales-invoice return once the user confirms it in the dialog. onClick reads the
 * widgets held by the ReturnButtonListener and the state of its Returninvo activity, then works
 * through fixed steps. It allots a return number, copies the invoice lines into
 * tbl_returninvoice_mst, adds the quantities back to stock and marks the invoice 'R'. It then
 * adjusts the customer's debit and balance rows, records the amount in the safe table when asked,
 * and shows the balance before resetting the screen. All database work goes through the activity's
 * dbTool. The allotted return number lives in activity.invoiceno until the reset puts it back to
 * 0.
 */
package melveno.mis.melveno;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.view.View;

import java.math.BigDecimal;
import java.util.Calendar;

/**
 * One instance is built for each confirmation dialog, so invoiceNo is the number named in that
 * dialog's message, exactly as typed.
 */
public class ConfirmReturnListener implements DialogInterface.OnClickListener {
    /**
     * Source of every widget read here and of the Returninvo activity whose fields and helpers
     * this return uses.
     */
    private final ReturnButtonListener listener;
    /**
     * Raw text of the invoice field: it is trimmed and quoted for queries, but used untrimmed
     * inside note texts.
     */
    private final String invoiceNo;
    private final View view;

    public ConfirmReturnListener(ReturnButtonListener listener, String invoiceNo, View view) {
        this.listener = listener;
        this.invoiceNo = invoiceNo;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        final String invnom = invoiceNo;
        // Wrapped in single quotes with inner quotes doubled, e.g. 42 becomes '42'; every query on
        // the original invoice uses this literal.
        final String invoiceKey = DatabaseUtils.sqlEscapeString(invnom.trim());
        // Quoted the same way, because it is spliced as a literal into each balance row this
        // return inserts.
        final String returnNote = DatabaseUtils.sqlEscapeString(" من إرجاع فاتورة مبيعات رقم " + invnom);
        Returninvo activity = listener.activity;
        // A value below 1 means no return number has been allotted yet. The next one is the
        // largest existing return number plus one, or 1 when the table is empty. The reset at the
        // end puts it back to 0, so each confirmation gets a fresh number.
        if (activity.invoiceno < 1) {
            activity.invoiceno = activity.dbTool.returnnumber(
                    activity.getApplicationContext(),
                    "SELECT COALESCE(max(invoice_no),0)+1 "
                            + "  FROM tbl_returninvoice_mst");
        }
        // The launching listener shows this dialog only in invoice mode, so this branch is the
        // normal path; with the radio unchecked, onClick only allots the number above.
        if (listener.invoiceRadio.isChecked()) {

            activity.quantityview.setText("0");
            // Column order matters: returnvaluepro reads the product id from column 2 and the
            // quantity from column 3 of each row.
            String queryMaxid = "SELECT   invoice_seq,invoice_no,products_id,product_quantity,product_price  "
                    + " FROM tbl_invoice_mst where invoice_no=" + invoiceKey;

            // Stock is raised only after the return rows are written.
            final String stockQuery = queryMaxid;

            /*************** جلب نوع الفاتورة *********/
            queryMaxid = "SELECT    invoice_type  "
                    + " FROM tbl_invoice_mst where invoice_no=" + invoiceKey;
            // invoice_type of the original invoice; the value "1" switches several branches below
            // (type of the return row, debit rows read and removed, paired balance rows).
            String invcus = activity.dbTool.returnvalue(
                    activity.getApplicationContext(), queryMaxid);
            // remove older return records of this invoice
            String queryMaxid7 = "delete  from  tbl_returninvoice_mst where invoiceold_no="
                    + invoiceKey;
            // Earlier return rows for this invoice are removed before the insert, so confirming
            // again does not leave two copies of the lines; the insert writes the same number into
            // invoiceold_no.
            activity.dbTool.execSQL(activity.getApplicationContext(), queryMaxid7);

            // The return row is typed 1 when the original was type 1 or when either balance option
            // (cashRadio or creditRadio) is checked, otherwise 0.
            String typedp = "0";
            if (invcus.equals("1") || listener.cashRadio.isChecked() || listener.creditRadio.isChecked()) {
                typedp = "1";
            }
            // Replaces the activity's default insertQuery. The INSERT ... SELECT copies every line
            // of the original invoice and gives each the new return number, the date on the date
            // button and the current local time. It also writes the type chosen above, the note
            // text (quotes doubled) as invoice_status, and the original number as invoiceold_no,
            // which the product picker later uses to sum returned quantities.
            activity.insertQuery = "INSERT INTO tbl_returninvoice_mst (  "
                    + "invoice_no,"
                    + "customerid, "
                    + "products_id, "
                    + "product_price,"
                    + " product_quantity,"
                    + "invoice_date, "
                    + " invoice_time, "
                    + " invoice_type, "
                    + "paid_amount, "
                    + " remaining_amount, "
                    + "invoice_status, "
                    + "price_cost, "
                    + "discount,"
                    + "tax,"
                    + "pnote,"
                    + "invoiceold_no,"
                    + "expire_date"
                    + " )  "
                    + " select  "
                    + ""
                    + activity.invoiceno
                    + ",  "
                    + "customerid, "
                    + "products_id, "
                    + "product_price,"
                    + " product_quantity, "
                    + "'"
                    + activity.butinvdate.getText().toString()
                    + "' , "// invoice_date
                    + "time(CURRENT_TIME, 'localtime') , "
                    + " " + typedp + ","
                    + "paid_amount,"
                    + "remaining_amount,"
                    + "'"
                    + activity.butinvnote.getText().toString().replace("'", "''")
                    + "',"// invoice_status
                    + "price_cost, "
                    + "discount,"
                    + "tax,"
                    + "pnote,"
                    + "invoice_no,"
                    + "expire_date"
                    + " from tbl_invoice_mst ";
            String insertSql = activity.insertQuery + " where invoice_no=" + invoiceKey;

            // Stock, status, balance and safe updates all depend on the copy succeeding; when
            // execSQL reports failure, none of them run, yet the result dialog and reset below
            // still do.
            if (activity.dbTool.execSQL(activity.getApplicationContext(), insertSql)) {
                // Adds each original line's quantity back to tbl_products_trn; the ss argument "0"
                // is what enables the update inside returnvaluepro.
                activity.returnvaluepro(stockQuery, "0", false, invnom, "", activity.invoiceno);
                // Status 'R' takes the invoice out of the 'I'/'U' set that every validation query
                // requires, so the same invoice cannot pass the checks again.
                String insertStock = "UPDATE tbl_invoice_mst   SET " +
                        " invoice_status = 'R' where invoice_no="
                        + invoiceKey;
                activity.dbTool.execSQL(activity.getApplicationContext(),
                        insertStock);

                // Default amount for the safe entry: the on-screen invoice total, which includes
                // tax and has the discount subtracted.
                String total = listener.invoiceTotalView.getText().toString();
                if (invcus.equals("1")) {
                    // cash invoice: the paid amount is what was credited on this invoice
                    total = activity.dbTool.returnvalue(activity.getApplicationContext(),
                            "select COALESCE(sum(credit_amount),0) from tbl_customers_debit_mst where invoice_no= "
                                    + invoiceKey + " and customerid=" + activity.customerId);
                    // Runs after the credited sum has been read. It deletes every debit row of
                    // this invoice, so the invoice no longer counts among the customer's open
                    // debts.
                    String deleteDebit = "delete  from  tbl_customers_debit_mst where invoice_no=" + invoiceKey;
                    activity.dbTool.execSQL(activity.getApplicationContext(), deleteDebit);
                }

                String customerPart;
                // A shown name longer than three characters is the sign that the invoice has a
                // customer; only then are balance rows booked and the computed balance text built.
                if (listener.customerNameView.getText().toString().length() > 3) {
                    customerPart = " من العميل " + listener.customerNameView.getText().toString();
                    // Balance entries below are made only when the shown paid amount is positive;
                    // a non-numeric text throws here.
                    if (Double.parseDouble(listener.paidTotalView.getText().toString()) > 0.0) {
                        // Sum still open on the customer's other invoices, e.g. 300.
                        String otherDebits = activity.dbTool.returnvalue(activity.getApplicationContext(),
                                "select  (COALESCE(sum(invoice_amount),0)) from tbl_customers_debit_mst where invoice_no<>"
                                        + invoiceKey + " and customerid=" + activity.customerId);
                        // Stored balance as debts minus credits over all balance rows. It is read
                        // before this method adds any row, so the test below sees the balance as
                        // it was before the return.
                        double customerBalance = Double.valueOf(activity.dbTool.returnnumber(
                                activity.getApplicationContext(),
                                "select (COALESCE(sum(tbl_customers_Balance_mst.debt_amount),0))-(COALESCE(sum(tbl_customers_Balance_mst.credit_amount),0))"
                                        + "    from tbl_customers_Balance_mst where   customerid="
                                        + activity.customerId).doubleValue());
                        // With cashRadio checked and a positive total, the paid amount is spread
                        // over the customer's other open invoices in invoice_no order, lowering
                        // their invoice_amount.
                        if (listener.cashRadio.isChecked() && Double.parseDouble(total) > 0.0) {
                            activity.settleCustomerDebits(activity.customerId,
                                    Double.parseDouble(listener.totalCbView.getText().toString()),
                                    Double.parseDouble(listener.paidTotalView.getText().toString()), "D",
                                    "إرجاع فاتورة مبيعات رقم " + invnom, invnom);
                        }
                        // Paid amount left after covering the other open debts, e.g. paid 500 and
                        // other debts 300 give 200; it goes negative when the other debts are
                        // larger, and only a positive value is booked.
                        Double difference = Double.parseDouble(listener.paidTotalView.getText().toString())
                                - Double.parseDouble(otherDebits);
                        String deleteSql = "DELETE FROM tbl_customers_Balance_mst WHERE invoice_no =" + invoiceKey;
                        // With creditRadio checked, balance rows carrying this invoice number are
                        // deleted first.
                        if (listener.creditRadio.isChecked()) {
                            activity.dbTool.execSQL(activity, deleteSql);
                        }
                        // For invoices not of type "1", a credit of difference is prepared when
                        // creditRadio is checked or the stored balance is positive. It is written
                        // only if difference is positive and saveBalanceRadio is checked.
                        if ((listener.creditRadio.isChecked() || customerBalance > 0.0) && !invcus.equals("1")) {
                            String sql = "INSERT INTO tbl_customers_Balance_mst ("
                                    + " customerid,"
                                    + " open_amount,"
                                    + " debt_amount,"
                                    + " credit_amount,"
                                    + " cb_date,"
                                    + " cb_status,"
                                    + " notes"
                                    + " )"
                                    + " VALUES ("
                                    + activity.customerId + ","
                                    + " 0,"
                                    + " 0,"
                                    + " " + difference + ","
                                    + "	  '" + SysCalender.curdate() + "',"
                                    + "	  'sd',"
                                    + " " + returnNote
                                    + " )";
                            if (difference > 0.0 && listener.saveBalanceRadio.isChecked()) {
                                activity.dbTool.execSQL(activity, sql);
                            }
                        }
                        // For type "1" invoices, the paid amount is booked twice at the same size:
                        // once as a debit row marked 'ri' and once as a credit row marked 'sd'.
                        // The stored debt-minus-credit sum is therefore unchanged. The
                        // recomputation below skips 'sd' rows, so only the debit counts there.
                        if (invcus.equals("1")) {
                            Double paidAmount = Double.parseDouble(listener.paidTotalView.getText().toString());
                            String debitSql = "INSERT INTO tbl_customers_Balance_mst ("
                                    + " customerid,"
                                    + " open_amount,"
                                    + " debt_amount,"
                                    + " credit_amount,"
                                    + " cb_date,"
                                    + " cb_status,"
                                    + " notes"
                                    + " )"
                                    + " VALUES ("
                                    + activity.customerId + ","
                                    + " 0,"
                                    + " " + paidAmount + ","
                                    + " 0,"
                                    + "	  '" + SysCalender.curdate() + "',"
                                    + "	  'ri',"
                                    + " " + returnNote
                                    + " )";
                            String creditSql = "INSERT INTO tbl_customers_Balance_mst ("
                                    + " customerid,"
                                    + " open_amount,"
                                    + " debt_amount,"
                                    + " credit_amount,"
                                    + " cb_date,"
                                    + " cb_status,"
                                    + " notes"
                                    + " )"
                                    + " VALUES ("
                                    + activity.customerId + ","
                                    + " 0,"
                                    + " 0,"
                                    + " " + paidAmount + ","
                                    + "	  '" + SysCalender.curdate() + "',"
                                    + "	  'sd',"
                                    + " " + returnNote
                                    + " )";
                            // The two rows are written together, and only for a positive amount
                            // with saveBalanceRadio checked.
                            if (paidAmount > 0.0 && listener.saveBalanceRadio.isChecked()) {
                                activity.dbTool.execSQL(activity, debitSql);
                                activity.dbTool.execSQL(activity, creditSql);
                            }
                        }
                    }
                    // Customer's sales over type '1' invoices: price times quantity summed, plus
                    // tax, minus discount.
                    String salesSql = "select   COALESCE(((sum(product_price * product_quantity))+COALESCE(sum(tax),0))-COALESCE(sum(discount),0),0)  from tbl_invoice_mst  where tbl_invoice_mst.customerid="
                            + activity.customerId + "     and invoice_type='1' ";
                    // Total debit = those sales plus every balance debt not marked 'sd' (a null
                    // status counts).
                    Double totalDebit = activity.dbTool.returnnumber2(activity, salesSql)
                            + activity.dbTool.returnnumber2(activity,
                            "select  COALESCE(sum(debt_amount),0) from tbl_customers_Balance_mst   where (cb_status<>'sd' or cb_status is null ) and customerid="
                                    + activity.customerId + "      ");
                    double customerCredits = activity.dbTool.returnnumber2(activity,
                            "select COALESCE(sum(credit_amount),0) from tbl_customers_credit_mst   where customerid="
                                    + activity.customerId);
                    double balanceCredits = activity.dbTool.returnnumber2(activity,
                            "select  COALESCE(sum(credit_amount),0) from tbl_customers_Balance_mst   where (cb_status<>'sd' or cb_status is null ) and customerid="
                                    + activity.customerId + "      ");
                    String returnsSql = "select  COALESCE(((sum(product_price * product_quantity))+COALESCE(sum(tax),0))-COALESCE(sum(discount),0),0) from tbl_returninvoice_mst  where tbl_returninvoice_mst.customerid="
                            + activity.customerId + "    and invoice_type='1'   ";
                    // Net balance = credit-table credits + non-'sd' balance credits + type '1'
                    // returns - total debit, e.g. 100 + 50 + 200 - 300 = 50. The returns sum
                    // includes the lines just copied whenever they were typed 1.
                    Double netBalance = Double.valueOf(customerCredits + balanceCredits
                            + activity.dbTool.returnnumber2(activity, returnsSql).doubleValue()) - totalDebit;
                    // The balance is rounded half-up to MPOSStatic.decimalPlaces places for
                    // display only; the comparisons further down use the unrounded value.
                    double roundedBalance = BigDecimal.valueOf(netBalance.doubleValue())
                            .setScale(Integer.parseInt(MPOSStatic.decimalPlaces), BigDecimal.ROUND_HALF_UP).doubleValue();
                    String formattedBalance = MPOSStatic.NumberFormatx("" + roundedBalance);
                    // messages[27] labels a negative result and messages[26] a positive one, with
                    // no label for zero; the minus sign is stripped from the number shown.
                    String balanceLabel = roundedBalance < 0.0 ? MPOSStatic.messages[27] : "";
                    balanceLabel = roundedBalance > 0.0 ? MPOSStatic.messages[26] : balanceLabel;
                    activity.customerBalanceText = " رصيد العميل( "
                            + listener.customerNameView.getText().toString() + ") = "
                            + formattedBalance.replace("-", "") + " " + balanceLabel;
                    // Stored balance with the opposite sign to the earlier read: credits minus
                    // debts over all balance rows, 'sd' rows included.
                    double storedBalance = Double.valueOf(activity.dbTool.returnnumber(activity,
                            "select  (COALESCE(sum(tbl_customers_Balance_mst.credit_amount),0))-(COALESCE(sum(tbl_customers_Balance_mst.debt_amount),0))"
                                    + "    from tbl_customers_Balance_mst where   customerid="
                                    + activity.customerId).doubleValue());
                    // bring the stored balance in line with the computed one
                    if (netBalance > 0.0) {
                        // Nothing is booked when the computed balance is zero or negative.
                        // Otherwise the gap goes in as an 'sd' row: computed 50 with stored 30
                        // adds a credit of 20, and stored 80 adds a debit of 30. Either way,
                        // credits minus debts becomes 50. Being 'sd', these rows are left out of
                        // the next computation.
                        if (storedBalance < netBalance) {
                            double adjustment = netBalance - storedBalance;
                            String sql = "INSERT INTO tbl_customers_Balance_mst ("
                                    + " customerid,"
                                    + " open_amount,"
                                    + " debt_amount,"
                                    + " credit_amount,"
                                    + " cb_date,"
                                    + " cb_status,"
                                    + " notes"
                                    + " )"
                                    + " VALUES ("
                                    + activity.customerId + ","
                                    + " 0,"
                                    + " 0,"
                                    + " " + adjustment + ","
                                    + "	  '" + SysCalender.curdate() + "',"
                                    + "	  'sd',"
                                    + " " + returnNote
                                    + " )";
                            activity.dbTool.execSQL(activity, sql);
                        }
                        if (storedBalance > netBalance) {
                            double adjustment = storedBalance - netBalance;
                            String sql = "INSERT INTO tbl_customers_Balance_mst ("
                                    + " customerid,"
                                    + " open_amount,"
                                    + " debt_amount,"
                                    + " credit_amount,"
                                    + " cb_date,"
                                    + " cb_status,"
                                    + " notes"
                                    + " )"
                                    + " VALUES ("
                                    + activity.customerId + ","
                                    + " 0,"
                                    + " " + adjustment + ","
                                    + " 0,"
                                    + "	  '" + SysCalender.curdate() + "',"
                                    + "	  'sd',"
                                    + " " + returnNote
                                    + " )";
                            activity.dbTool.execSQL(activity, sql);
                        }
                    }
                } else {
                    // Without a customer, the safe note gets a blank suffix instead of the name.
                    customerPart = " ";
                }
                // Runs with or without a customer name. It takes debts minus credits over all
                // balance rows and adds what is still open in the debit table, e.g. 40 - 10 + 25 =
                // 55.
                double currentBalance = Double.valueOf(activity.dbTool.returnnumber(activity.getApplicationContext(),
                        "select (COALESCE(sum(tbl_customers_Balance_mst.debt_amount),0))-(COALESCE(sum(tbl_customers_Balance_mst.credit_amount),0))"
                                + "    from tbl_customers_Balance_mst where   customerid="
                                + activity.customerId).doubleValue())
                        + Double.valueOf(activity.dbTool.returnnumber(activity.getApplicationContext(),
                        "SELECT  COALESCE(sum(invoice_amount),0)  as b1 from tbl_customers_debit_mst where customerid="
                                + activity.customerId).doubleValue());
                // Same labels as above with the sign reversed, because this figure counts debts as
                // positive. The text replaces the one built in the customer block, so the dialog
                // shows this figure.
                String currentLabel = currentBalance > 0.0 ? MPOSStatic.messages[27] : "";
                currentLabel = currentBalance < 0.0 ? MPOSStatic.messages[26] : currentLabel;
                String formattedCurrent = MPOSStatic.NumberFormatx("" + BigDecimal.valueOf(currentBalance));
                activity.customerBalanceText = " رصيد العميل( "
                        + listener.customerNameView.getText().toString() + ") = "
                        + formattedCurrent.replace("-", "") + " " + currentLabel;
                // With saveBalanceRadio checked, the total (the on-screen total, or the credited
                // sum for type "1") is recorded as a credit in tbl_safe_mst with a note naming the
                // invoice and customer.
                if (listener.saveBalanceRadio.isChecked()) {
                    activity.insertSafe(Double.valueOf(total),
                            "إرجاع فاتورة مبيعات رقم " + invnom + customerPart);
                }
            }

            // Shown whether or not the copy succeeded, with whatever balance text the activity
            // holds at this point.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage("تم إرجاع الفاتورة" + activity.customerBalanceText);
            builder.setNeutralButton("موافق", null);
            builder.create().show();

            // Back to 0 so the next confirmation allots a new return number. The lines after it
            // clear the form, select saving to the safe again, and hide the return button and
            // selection layouts until another invoice is checked.
            activity.invoiceno = 0.0;
            listener.invoiceNoEdit.setText("");
            activity.quantityview.setText("0");
            activity.txtcountview.setText("0");
            listener.invoiceTotalView.setText("0");
            listener.totalCbView.setText("0");
            listener.saveBalanceRadio.setChecked(true);
            listener.searchField.setText("");
            activity.butinvnote.setText("");
            listener.returnButton.setVisibility(View.INVISIBLE);
            activity.invoiceSelectLayout.setVisibility(View.GONE);
            activity.customerLayout.setVisibility(View.GONE);
            listener.customerRadio.setChecked(false);
            listener.invoiceRadio.setChecked(false);
            activity.selectLayout.setVisibility(View.GONE);
            activity.selectedProductIndex = -1;
            /**********************************************/
            final Calendar c = Calendar.getInstance();
            // The date button returns to today in year-MM-dd form, the same default onCreate sets.
            activity.year = c.get(Calendar.YEAR);
            activity.month = c.get(Calendar.MONTH);
            activity.day = c.get(Calendar.DAY_OF_MONTH);

            // set current date into textview
            activity.butinvdate.setText(new StringBuilder()
                    .append(activity.year)
                    .append("-")
                    .append(activity.formatTwoDigits(activity.month + 1))
                    .append("-")
                    .append(activity.formatTwoDigits(activity.day)).append(""));
        }
    }
}
