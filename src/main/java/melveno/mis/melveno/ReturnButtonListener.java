/*
 * Handles the return button of the sales-return screen. onClick first requires a return mode. In
 * invoice mode it demands an invoice number that exists with status 'I' or 'U'; in customer mode
 * it opens RetSaleList and closes this screen. A valid invoice leads to a confirmation dialog
 * whose positive button runs ConfirmReturnListener, which reads the public widget fields kept
 * here.
 */
package melveno.mis.melveno;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

public class ReturnButtonListener implements View.OnClickListener {

    // كل المتغيرات الموجودة داخل onCreate
    public final RadioButton invoiceRadio;
    public final RadioButton customerRadio;
    public final EditText invoiceNoEdit;
    public final TextView customerNameView;
    /**
     * Returninvo passes rbc2 and rbc2bln here; ConfirmReturnListener treats them as the cash and
     * credit options.
     */
    public final RadioButton cashRadio;
    public final RadioButton creditRadio;
    public final TextView invoiceTotalView;
    public final TextView paidTotalView;
    public final TextView totalCbView;
    public final RadioButton saveBalanceRadio;
    public final AutoCompleteTextView searchField;

    // خاصة بالزر نفسه
    public final Button returnButton;

    /**
     * Activity whose dbTool, shared fields and layouts the confirmation step reads and resets.
     */
    public final Returninvo activity;

    public ReturnButtonListener(Returninvo activityRef,
                                RadioButton invoiceRadio,
                                RadioButton customerRadio,
                                EditText invoiceNoEdit,
                                TextView customerNameView,
                                RadioButton cashRadio,
                                RadioButton creditRadio,
                                TextView invoiceTotalView,
                                TextView paidTotalView,
                                TextView totalCbView,
                                RadioButton saveBalanceRadio,
                                AutoCompleteTextView searchField,
                                Button returnButton) {
        this.activity = activityRef;
        this.invoiceRadio = invoiceRadio;
        this.customerRadio = customerRadio;
        this.invoiceNoEdit = invoiceNoEdit;
        this.customerNameView = customerNameView;
        this.cashRadio = cashRadio;
        this.creditRadio = creditRadio;
        this.invoiceTotalView = invoiceTotalView;
        this.paidTotalView = paidTotalView;
        this.totalCbView = totalCbView;
        this.saveBalanceRadio = saveBalanceRadio;
        this.searchField = searchField;
        this.returnButton = returnButton;
    }

    @Override
    public void onClick(View v) {
        // With neither mode selected, a warning toast is shown and nothing else happens.
        if (!invoiceRadio.isChecked() && !customerRadio.isChecked()) {
            Toast.makeText(activity.getApplicationContext(),
                    "يجب تحديد طريقة الإرجاع", Toast.LENGTH_SHORT).show();
            return;
        }

        if (invoiceRadio.isChecked()) {

            if (invoiceNoEdit.getText().length() < 1) {
                invoiceNoEdit.setError("يجب ادخال رقم الفاتورة");
                Toast.makeText(activity.getApplicationContext(),
                        "يجب ادخال رقم الفاتورة", Toast.LENGTH_SHORT).show();
                return;
            } else {
                // Only invoices still in status 'I' or 'U' qualify; one already returned is marked
                // 'R' and fails here with the invalid-number error.
                String text = "Select " + " invoice_no from "
                        + " tbl_invoice_mst where "
                        + "(invoice_status = 'I' or invoice_status = 'U') and "
                        + " invoice_no=" + DatabaseUtils.sqlEscapeString(invoiceNoEdit.getText().toString().trim());
                if (!activity.dbTool.isexesst(
                        activity.getApplicationContext(), text)) {
                    invoiceNoEdit.setError(" رقم الفاتورة غير صحيح");
                    return;
                }
            }
        }

        // Customer mode hands over to RetSaleList and finishes this activity, so no confirmation
        // dialog appears.
        if (customerRadio.isChecked()) {
            Intent intent = new Intent(activity.getApplicationContext(),
                    RetSaleList.class);
            activity.startActivity(intent);
            activity.finish();
            return;
        }

        // Passed on untrimmed; the confirmation step trims it for SQL but uses it as-is in notes.
        final String invnom = invoiceNoEdit.getText().toString();
        AlertDialog.Builder builder = new AlertDialog.Builder(
                activity);
        String strcus = " ";
        // Same length test the confirmation step uses to decide whether customer balances are
        // touched.
        if (customerNameView.getText().toString().length() > 3)
            strcus = " من العميل "
                    + customerNameView.getText().toString();
        builder.setTitle("MPOS");
        builder.setMessage("سيتم إرجاع الفاتورة رقم: " + invnom
                + strcus);
        builder.setIcon(android.R.drawable.ic_dialog_alert);

        // Confirming runs the whole return in ConfirmReturnListener; cancelling leaves the
        // database and form unchanged.
        builder.setPositiveButton((R.string.txtresume),
                new ConfirmReturnListener(this, invnom, v));
        builder.setNegativeButton((R.string.txtback),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing

                    }
                });
        builder.show();

    }
}
