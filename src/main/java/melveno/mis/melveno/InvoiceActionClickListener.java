package melveno.mis.melveno;

import android.view.View;

/**
 * Opens the invoice menu for the row's invoice. When MPOSStatic.systemCountryCode trimmed is "6", only view and
 * return are offered. Otherwise the full menu also offers edit and cancel.
 */
public class InvoiceActionClickListener implements View.OnClickListener{
    public final ItemClickListener itemListener;

    public InvoiceActionClickListener(ItemClickListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public void onClick(View v) {
        if (MPOSStatic.systemCountryCode.trim()
                .equals("6")) {

            supListAdapter.showInvoiceOptionsFor(
                    itemListener.adapter,
                    supListAdapter
                            .getItems(
                                    itemListener.adapter)
                            .get(itemListener.position)
                            .getcusID()
            );
        } else {
            supListAdapter.showFullInvoiceMenuFor(
                    itemListener.adapter,
                    supListAdapter
                            .getItems(
                                    itemListener.adapter)
                            .get(itemListener.position)
                            .getcusID()
            );
        }

    }
}
