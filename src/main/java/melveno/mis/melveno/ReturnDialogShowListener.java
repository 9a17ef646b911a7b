package melveno.mis.melveno;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

/**
 * Wires the buttons of the purchase-return payment dialog (RPurchasesList.showReturnDialog) in
 * onShow, so the positive button can keep the dialog open while the supplier name is invalid.
 * Same pattern as DialogShowListener/ConfirmClickListener on the sale side.
 */
public class ReturnDialogShowListener implements DialogInterface.OnShowListener {

    public final RPurchasesList activity;
    public final RadioButton creditRadio;
    public final RadioButton creditRadioIq;
    public final RadioButton creditRadioCrInv1;

    public ReturnDialogShowListener(RPurchasesList activity, RadioButton creditRadio, RadioButton creditRadioIq, RadioButton creditRadioCrInv1) {
        this.activity = activity;
        this.creditRadio = creditRadio;
        this.creditRadioIq = creditRadioIq;
        this.creditRadioCrInv1 = creditRadioCrInv1;
    }

    @Override
    public void onShow(final DialogInterface dialogInterface) {
        AlertDialog dialog = (AlertDialog) dialogInterface;
        Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty supplier name is accepted; 1-4 characters are rejected, 5 or more pass.
                String supplierName = activity.customerSearch.getText().toString().trim();
                if (supplierName.length() > 0 && supplierName.length() < 5) {
                    activity.customerSearch.setError("يجب ادخال اسم المورد");
                    activity.customerSearch.requestFocus();
                    return;
                }
                dialogInterface.dismiss();
                // The whole shown total is returned; creditRadio makes it a type 1 (debit) return,
                // creditRadioIq puts the cash in the safe, creditRadioCrInv1 keeps the balance row.
                activity.saviinvoice(activity.dialogTotal, activity.pendingAmount, "", 0.0,
                        activity.dialogTotal, activity.customerBalance, creditRadio.isChecked(),
                        creditRadioIq.isChecked(), activity.customerSearch.getText().toString(),
                        creditRadioCrInv1.isChecked(), 0.0);
            }
        });
        Button negative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogInterface.dismiss();
            }
        });
    }
}
