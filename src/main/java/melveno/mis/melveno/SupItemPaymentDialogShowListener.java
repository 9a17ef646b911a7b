package melveno.mis.melveno;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

/**
 * Attaches the payment dialog's button handlers once it is shown. It also holds the widgets that
 * PaymentSubmitListener reads.
 */
public class SupItemPaymentDialogShowListener implements  DialogInterface.OnShowListener{
    public final ItemClickListener itemListener;
    public final EditText payInput;
    public final TextView totalView;
    public final EditText payNote;
    public final RadioButton radio4,radio5;
    public final CheckBox discountBox;

    public SupItemPaymentDialogShowListener(ItemClickListener itemListener, EditText txtpay, TextView totalView, EditText txtpaynote, RadioButton radio4, RadioButton radio5, CheckBox discountBox) {
        this.itemListener=itemListener;
        this.payInput=txtpay;
        this.totalView=totalView;
        this.payNote=txtpaynote;
        this.radio4=radio4;
        this.radio5=radio5;
        this.discountBox=discountBox;
    }
    @Override
    public void onShow(final DialogInterface dialog) {
        AlertDialog alertDialog = (AlertDialog) dialog;
        // Buttons exist only after show. Replacing the positive listener here stops the automatic
        // dismiss, so validation errors keep the dialog open.
        Button b = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        b.setOnClickListener(new PaymentSubmitListener(this,dialog));
        Button b1 = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);

        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


}
