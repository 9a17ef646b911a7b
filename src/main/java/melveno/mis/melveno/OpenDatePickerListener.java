/*
 * Opens the adapter's date picker, so the picked date lands on the add-amount dialog's date button
 * held in adapter.butcdate.
 */
package melveno.mis.melveno;

import android.view.View;

public class OpenDatePickerListener implements View.OnClickListener {

  private final ItemActionListener itemListener;

  public OpenDatePickerListener(ItemActionListener itemListener) {
    this.itemListener = itemListener;
  }

  @Override
  public void onClick(View v) {
    itemListener.adapter.ShowDatePicker();
  }
}
