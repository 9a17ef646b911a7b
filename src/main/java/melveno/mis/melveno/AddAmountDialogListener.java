/*
 * Wires the buttons of the add-amount dialog once it is shown and exposes the dialog's views as
 * public fields for AddAmountConfirmListener. The positive button gets its own click listener
 * after show for two reasons: AlertDialog buttons can only be fetched then, and the default
 * handler would dismiss the dialog even when validation fails.
 */
package melveno.mis.melveno;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Switch;

public class AddAmountDialogListener implements DialogInterface.OnShowListener {

  /**
   * Gives the confirm listener the adapter, its database helper and the row position.
   */
  public final ItemActionListener itemListener;
  public final RadioButton addRadio;
  public final RadioButton deleteRadio;
  public final EditText noteField;
  public final EditText amountField;
  public final RadioButton rb4Radio;
  public final RadioButton rb5Radio;
  public final Switch addSwitch;
  public final Switch deleteSwitch;

  public AddAmountDialogListener(ItemActionListener itemListener, RadioButton addRadio, RadioButton deleteRadio,
                               EditText noteField, EditText amountField, RadioButton rb4Radio, RadioButton rb5Radio,
                               Switch addSwitch, Switch deleteSwitch) {
    this.itemListener = itemListener;
    this.addRadio = addRadio;
    this.deleteRadio = deleteRadio;
    this.noteField = noteField;
    this.amountField = amountField;
    this.rb4Radio = rb4Radio;
    this.rb5Radio = rb5Radio;
    this.addSwitch = addSwitch;
    this.deleteSwitch = deleteSwitch;
  }

  @Override
  public void onShow(final DialogInterface dialogInterface) {
    AlertDialog dialog = (AlertDialog) dialogInterface;
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new AddAmountConfirmListener(this, dialogInterface));
    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialogInterface.dismiss();
      }
    });
  }
}
