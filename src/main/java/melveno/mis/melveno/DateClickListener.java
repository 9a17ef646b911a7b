/*
 * Opens the adapter's date picker, which writes the chosen date into whatever button
 * adapter.butcdate currently holds.
 */
package melveno.mis.melveno;

import android.view.View;

public class DateClickListener implements View.OnClickListener {

  private final ItemActionListener itemListener;

  public DateClickListener(ItemActionListener itemListener) {
    this.itemListener = itemListener;
  }

  @Override
  public void onClick(View v) {
    itemListener.adapter.ShowDatePicker();
  }
}
