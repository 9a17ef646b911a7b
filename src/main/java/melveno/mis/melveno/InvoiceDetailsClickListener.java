package melveno.mis.melveno;

import android.view.View;

/**
 * The row ID here is an invoice number. When MPOSStatic.systemCountryCode trims to "6", only the view/return menu
 * is offered; otherwise the full invoice menu is shown.
 */
public class InvoiceDetailsClickListener implements View.OnClickListener {

  private final ItemActionListener itemListener;

  public InvoiceDetailsClickListener(ItemActionListener itemListener) {
    this.itemListener = itemListener;
  }

  @Override
  public void onClick(View v) {
    if (MPOSStatic.systemCountryCode.trim().equals("6")) {
      itemListener.adapter.showReturnInvoiceMenu(itemListener.adapter.items.get(itemListener.position).getcusID());
    } else {
      itemListener.adapter.showInvoiceMenu(itemListener.adapter.items.get(itemListener.position).getcusID());
    }
  }
}
