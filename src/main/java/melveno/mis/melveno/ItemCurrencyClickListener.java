package melveno.mis.melveno;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

/**
 * Opens the currency screen with the dialog's current total text as "ctotal". The button is shown
 * only when MPOSStatic.changeCurrency is set.
 */
public class ItemCurrencyClickListener implements View.OnClickListener {

  private final ItemActionListener itemListener;
  private final TextView totalView;

  public ItemCurrencyClickListener(ItemActionListener itemListener, TextView totalView) {
    this.itemListener = itemListener;
    this.totalView = totalView;
  }

  @Override
  public void onClick(View v) {
    Intent showpage = new Intent(itemListener.adapter.context, mainchgcurruncy.class);
    showpage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    showpage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    showpage.putExtra("ctotal", totalView.getText().toString());
    itemListener.adapter.context.startActivity(showpage);
  }
}
