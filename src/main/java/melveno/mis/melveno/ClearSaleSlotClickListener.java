/*
 * Empties every parked sale slot and the shown cart when the clear entry of the slot dialog is
 * tapped. The static cart list, its total and the item counter are reset, and all five slot item
 * lists on the sale screen are cleared. Each slot's customer id, counter, price field and checked
 * flag then returns to its start value before the dialog closes.
 */
package melveno.mis.melveno;

import android.app.AlertDialog;
import android.view.View;

public class ClearSaleSlotClickListener implements View.OnClickListener {
    public final OpenSaleSlotDialogListener listener;
    public final AlertDialog dialog;

    public ClearSaleSlotClickListener(OpenSaleSlotDialogListener listener, AlertDialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    /**
     * Slot data sits in five-entry arrays indexed like currentCusIndex, so each array needs at
     * least five entries or these writes throw before the dialog closes.
     */
    @Override
    public void onClick(View v) {
        // تصفير جميع قوائم البيع المعلقة
        SaleList.arraylist.clear();
        SaleList.adapter.notifyDataSetChanged();
        SaleList.totalamount.setText("0");
        MPOSStatic.itemCounter = 0;
        SaleList.updatainvo = "N";
        MPOSStatic.invoiceEdited = false;
        listener.saleList.updateMode = "x";
        listener.saleList.pendingItems.clear();
        listener.saleList.parkedItems.clear();
        listener.saleList.filteredItems.clear();
        listener.saleList.selectedItems.clear();
        listener.saleList.allItems.clear();
        listener.saleList.currentCusIndex = 0; // العودة إلى pendingItems كافتراضي
        // After a clear, opening any slot runs its customer lookup with id -1.
        listener.saleList.slotCustomerIds[0] = "-1";
        listener.saleList.slotCustomerIds[1] = "-1";
        listener.saleList.slotCustomerIds[2] = "-1";
        listener.saleList.slotCustomerIds[3] = "-1";
        listener.saleList.slotCustomerIds[4] = "-1";
        listener.saleList.counters[0] = -1;
        listener.saleList.counters[1] = -1;
        listener.saleList.counters[2] = -1;
        listener.saleList.counters[3] = -1;
        listener.saleList.counters[4] = -1;
        // Slot price fields and the active saleType all fall back to defaultSlotValue, so the
        // message shown next reports the default.
        String defaultSlotValue = listener.saleList.defaultSlotValue;
        listener.saleList.slotPriceFields[0] = defaultSlotValue;
        listener.saleList.slotPriceFields[1] = defaultSlotValue;
        listener.saleList.slotPriceFields[2] = defaultSlotValue;
        listener.saleList.slotPriceFields[3] = defaultSlotValue;
        listener.saleList.slotPriceFields[4] = defaultSlotValue;
        listener.saleList.itemChecked[0] = false;
        listener.saleList.itemChecked[1] = false;
        listener.saleList.itemChecked[2] = false;
        listener.saleList.itemChecked[3] = false;
        listener.saleList.itemChecked[4] = false;
        listener.saleList.customerField.setText("");
        listener.saleList.actionButton.setVisibility(View.GONE);
        listener.saleList.customerField.setEnabled(true);
        MPOSStatic.saleType = listener.saleList.defaultSlotValue; // إعادة تعيين نوع البيع
        SaleList.showMessage(listener.saleList, MPOSStatic.saleType);



        // The button gets the same image slot 1 uses, which matches index 0; an exception here is
        // swallowed so the dialog still closes.
        try {
            listener.slotButton.
                    setImageResource(listener.saleList.getResources().getIdentifier("salsm", "raw", listener.saleList.getPackageName()));
        }
        catch (Exception e)
        {

        }

        dialog.dismiss();
    }
}
