/*
 * Wires the buttons of the supplier add-amount dialog once it is on screen, and carries that
 * dialog's widgets plus the tapped row's ItemClickListener for AmountSubmitListener to read. The
 * positive button runs AmountSubmitListener, which checks and saves the entry; the negative button
 * only dismisses.
 */
package melveno.mis.melveno;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Switch;

public class AmountDialogShowListener implements DialogInterface.OnShowListener {
    public final ItemClickListener itemListener;
    public final RadioButton addRadio1,addRadio2;
    public final EditText noteInput,amountInput;
    public final RadioButton radio4,radio5;
    public final Switch addSwitch, deleteSwitch;
    public AmountDialogShowListener(ItemClickListener itemListener, RadioButton addRadio1, RadioButton addRadio2, EditText noteInput, EditText amountInput, RadioButton radio4, RadioButton radio5, Switch addSwitch, Switch deleteSwitch) {
        this.itemListener=itemListener;
        this.addRadio1=addRadio1;
        this.addRadio2=addRadio2;
        this.noteInput=noteInput;
        this.amountInput=amountInput;
        this.radio4=radio4;
        this.radio5=radio5;
        this.addSwitch=addSwitch;
        this.deleteSwitch=deleteSwitch;
    }
    @Override
    public void onShow(final DialogInterface dialog) {
        AlertDialog alertDialog = (AlertDialog) dialog;

        // AlertDialog.getButton returns the buttons only after the dialog is shown, so this work
        // waits for onShow. Replacing the positive button's own click listener also bypasses
        // AlertDialog's automatic dismiss, so a failed check leaves the dialog open for
        // correction.
        Button b = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        b.setOnClickListener(new AmountSubmitListener(this,dialog));
        Button b1 = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);

        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

}
