/*
 * Wires the payment dialog's buttons once it is shown, because AlertDialog.getButton returns them
 * only after show. The confirm button gets a PaymentConfirmClickListener that reads the dialog's
 * views through this object's public fields. The cancel button only dismisses, so a failed
 * validation keeps the dialog open.
 */
package melveno.mis.melveno;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

public class PaymentDialogShowListener implements DialogInterface.OnShowListener {
    /**
     * Views of one dialog instance, shared with PaymentConfirmClickListener; parent leads back to
     * the CusList activity and its database helper.
     */
    public final DebtPaymentClickListener parent;
    public final EditText payInput;
    public final TextView totalText;
    public final CheckBox invoiceCheck;
    public final EditText noteInput;
    public final RadioButton rb4;
    public final RadioButton rb5;
    public final CheckBox discountCheck;

    public PaymentDialogShowListener(DebtPaymentClickListener parent, EditText payInput, TextView totalText, CheckBox invoiceCheck, EditText noteInput, RadioButton rb4, RadioButton rb5, CheckBox discountCheck) {
        this.parent = parent;
        this.payInput = payInput;
        this.totalText = totalText;
        this.invoiceCheck = invoiceCheck;
        this.noteInput = noteInput;
        this.rb4 = rb4;
        this.rb5 = rb5;
        this.discountCheck = discountCheck;
    }

    @Override
    public void onShow(final DialogInterface dialog) {
        AlertDialog alert = (AlertDialog) dialog;
        Button b = alert.getButton(AlertDialog.BUTTON_POSITIVE);
        b.setOnClickListener(new PaymentConfirmClickListener(this, dialog));
        Button c = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
        c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }
}
