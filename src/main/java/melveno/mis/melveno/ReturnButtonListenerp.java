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

/**
 * Click handler of the return button. It validates the mode and invoice number, then either opens
 * the purchases list or asks for confirmation. The return itself runs in ReturnConfirmListener.
 */
public class ReturnButtonListenerp implements View.OnClickListener
{
    public final Returninvop owner;
    public final RadioButton invoiceRadio;
    public final RadioButton purchasesRadio;
    public final EditText invoiceInput;
    public final TextView supplierNameView;
    public final RadioButton creditRadio;
    public final RadioButton creditBalanceRadio;
    public final RadioButton supplierRadio;
    public final TextView invoiceTotalView;
    public final TextView paidTotalView;
    public final TextView totalBalanceView;
    public final AutoCompleteTextView productInput;
    public final Button submitButton;

    public ReturnButtonListenerp(Returninvop returninvop, RadioButton invoiceRadio, RadioButton purchasesRadio, EditText invoiceInput, TextView supplierNameView, RadioButton creditRadio, RadioButton creditBalanceRadio, RadioButton supplierRadio, TextView invoiceTotalView, TextView paidTotalView, TextView totalBalanceView, AutoCompleteTextView productInput, Button submitButton)
    {
        this.owner = returninvop;
        this.invoiceRadio = invoiceRadio;
        this.purchasesRadio = purchasesRadio;
        this.invoiceInput = invoiceInput;
        this.supplierNameView = supplierNameView;
        this.creditRadio = creditRadio;
        this.creditBalanceRadio = creditBalanceRadio;
        this.supplierRadio = supplierRadio;
        this.invoiceTotalView = invoiceTotalView;
        this.paidTotalView = paidTotalView;
        this.totalBalanceView = totalBalanceView;
        this.productInput=productInput;
        this.submitButton=submitButton;
    }
    @Override
    public void onClick(View view)
    {
        if (!this.invoiceRadio.isChecked() && !this.purchasesRadio.isChecked()) {
            // A duration of 0 is Toast.LENGTH_SHORT.
            Toast.makeText(this.owner.getApplicationContext(), "يجب تحديد طريقة الإرجاع", 0).show();
            return;
        }
        if (this.invoiceRadio.isChecked()) {

            if (invoiceInput.getText().length() < 1) {
                invoiceInput.setError("يجب ادخال رقم الفاتورة");
                Toast.makeText(this.owner.getApplicationContext(), "يجب ادخال رقم الفاتورة", 0).show();

                return;
            } else {


                String sql = "Select  invoice_no from  tbl_purchases_mst where " +
                        "(invoice_status = 'I' or invoice_status = 'U') and" +
                        "  invoice_no="+DatabaseUtils.sqlEscapeString(invoiceInput.getText().toString().trim());
                boolean bg= this.owner.dbClassobj.isexesst(this.owner.getApplicationContext(),sql);
                if (!bg) {
                    invoiceInput.setError(" رقم الفاتورة غير صحيح");
                    return;
                }
            }
        }
		// Purchases mode skips the invoice check and closes this screen.
		if (this.purchasesRadio.isChecked()) {
            Intent b = new Intent(this.owner.getApplicationContext(), RPurchasesList.class);
            this.owner.startActivity(b);
            owner.finish();
		}
		else
        {
            // Kept untrimmed. ReturnConfirmListener trims it for SQL but uses it as typed in notes
            // and messages.
            final String invoiceNo =  invoiceInput.getText().toString();

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(owner);

            String msg="سيتم إرجاع الفاتورة رقم: "+invoiceNo;
            String scusname=supplierNameView.getText().toString();
            // Names of three characters or fewer are left out. ReturnConfirmListener uses the same
            // length test to decide whether balances are settled.
            if (scusname.length()>3) {
                msg=msg+ " من المورد " + scusname;
            } else {
                msg=msg+" ";
            }
            alertDialogBuilder.setTitle("MPOS");
            alertDialogBuilder.setMessage(msg);
            alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
            alertDialogBuilder.setPositiveButton(R.string.txtresume, new ReturnConfirmListener(this, invoiceNo,view));

            // Cancelling only closes the dialog, since nothing has been written yet.
            alertDialogBuilder.setNegativeButton(R.string.txtback, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt)
                {

                }
            });
            alertDialogBuilder.show();

        }
    }
}
