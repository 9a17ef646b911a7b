/*
 * Wires the buttons of the checkout AlertDialog once it is shown, holding the RetSaleList, the
 * amount field and the three radio buttons that ConfirmClickListener reads.
 */
package melveno.mis.melveno;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

public class DialogShowListener implements DialogInterface.OnShowListener {

    public final RetSaleList list;
    public final TextView amountView;
    public final RadioButton firstButton;
    public final RadioButton secondButton;
    public final RadioButton thirdButton;

    public DialogShowListener(RetSaleList list, TextView amountView, RadioButton firstButton, RadioButton secondButton, RadioButton thirdButton){
        this.list = list;
        this.amountView = amountView;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
    }

    @Override
    public void onShow(final DialogInterface dialogInterface) {
        // The buttons are fetched here because getButton returns them only once the dialog is
        // shown. Replacing the positive button's listener stops the automatic dismiss, so
        // ConfirmClickListener can keep the dialog open on bad input.
        AlertDialog dialog = (AlertDialog) dialogInterface;
        Button cButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        cButton.setOnClickListener(new ConfirmClickListener(this, dialogInterface));
        Button buttonNegative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        buttonNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The negative button keeps plain close behaviour.
                dialogInterface.dismiss();
            }
        });
    }
}
