package melveno.mis.melveno;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

// Listener for dialog show event
class SupPaymentDialogShowListener implements DialogInterface.OnShowListener {
    final PaymentClickListener paymentListener;
    final EditText amountField;
    final TextView totalView;
    final CheckBox addBalanceCheck;
    final EditText noteField;
    final RadioButton radioFour;
    final RadioButton radioFive;
    final CheckBox discountCheck;

    SupPaymentDialogShowListener(PaymentClickListener paymentListener, EditText amountField,
                              TextView totalView, CheckBox addBalanceCheck, EditText noteField,
                              RadioButton radioFour, RadioButton radioFive, CheckBox discountCheck) {
        this.paymentListener = paymentListener;
        this.amountField = amountField;
        this.totalView = totalView;
        this.addBalanceCheck = addBalanceCheck;
        this.noteField = noteField;
        this.radioFour = radioFour;
        this.radioFive = radioFive;
        this.discountCheck = discountCheck;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        AlertDialog alertDialog = (AlertDialog) dialogInterface;
        Button confirmButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        confirmButton.setOnClickListener(new SupPaymentConfirmListener(this, dialogInterface));

        Button cancelButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogInterface.dismiss();
            }
        });
    }
}
