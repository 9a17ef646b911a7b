/*
 * Wires the payment dialog's buttons once it is shown and exposes the dialog's views as public
 * fields for PaymentConfirmListener. The positive button's listener is attached after show so that
 * a failed check leaves the dialog open; the negative button only dismisses it.
 */
package melveno.mis.melveno;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

public class PaymentDialogListener implements DialogInterface.OnShowListener {

  public final ItemActionListener itemListener;
  public final EditText payField;
  /**
   * Shows the invoice's current remaining amount, which is both the upper limit of a payment and
   * the base for the new remaining amount.
   */
  public final TextView totalView;
  public final EditText noteField;
  public final RadioButton rb4Radio;
  public final RadioButton rb5Radio;
  /**
   * ItemActionListener forces it unchecked and hides it, so it is false when it reaches
   * saveCreditPayment.
   */
  public final CheckBox discountCheck;

  public PaymentDialogListener(ItemActionListener itemListener, EditText payField,
                               TextView totalView, EditText noteField, RadioButton rb4Radio,
                               RadioButton rb5Radio, CheckBox discountCheck) {
    this.itemListener = itemListener;
    this.payField = payField;
    this.totalView = totalView;
    this.noteField = noteField;
    this.rb4Radio = rb4Radio;
    this.rb5Radio = rb5Radio;
    this.discountCheck = discountCheck;
  }

  @Override
  public void onShow(final DialogInterface dialogInterface) {
    AlertDialog dialog = (AlertDialog) dialogInterface;
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new PaymentConfirmListener(this, dialogInterface));
    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialogInterface.dismiss();
      }
    });
  }
}
