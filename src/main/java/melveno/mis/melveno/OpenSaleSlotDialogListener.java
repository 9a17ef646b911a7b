/*
 * Shows the five-slot sale dialog when the slot button on the sale screen is tapped. The cart in
 * the static list is first copied into the slot list chosen by currentCusIndex, so the items in
 * progress survive a switch. Slots whose lists hold items get a distinct background. Each entry
 * gets a listener that shares this object and the dialog, and reaches the sale screen and the slot
 * button through them.
 */
package melveno.mis.melveno;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class OpenSaleSlotDialogListener implements View.OnClickListener {
    public final SaleList saleList;
    public final ImageButton slotButton;

    public OpenSaleSlotDialogListener(SaleList saleList, ImageButton slotButton) {
        this.saleList = saleList;
        this.slotButton = slotButton;
    }

    @Override
    public void onClick(View v) {

        // Opening is refused during an invoice edit, when updatainvo is not "N" and updateMode is
        // "UM"; every slot listener resets these to "N" and "x".
        if (!SaleList.updatainvo.equals("N")&&saleList.updateMode.equals("UM")) {
            Toast.makeText(saleList.getApplicationContext(), "يجب اكمال تعديل الفاتورة", Toast.LENGTH_SHORT).show();
            return;
        }

        // Indexes 0 to 4 map to pendingItems, parkedItems, filteredItems, selectedItems and
        // allItems; the new ArrayList gives the slot its own list while it shares the item objects
        // with the cart.
        if (saleList.currentCusIndex == 0) {
            saleList.pendingItems = new ArrayList<>(SaleList.arraylist);
        }

        if (saleList.currentCusIndex == 1) {
            saleList.parkedItems = new ArrayList<>(SaleList.arraylist);
        }
        if (saleList.currentCusIndex == 2) {
            saleList.filteredItems = new ArrayList<>(SaleList.arraylist);
        }
        if (saleList.currentCusIndex == 3) {
            saleList.selectedItems = new ArrayList<>(SaleList.arraylist);
        }

        if (saleList.currentCusIndex == 4) {
            saleList.allItems = new ArrayList<>(SaleList.arraylist);
        }

        // saleMode returns to the default each time the dialog opens; only slot 5 changes it
        // afterwards.
        MPOSStatic.saleMode = saleList.defaultSaleMode;

        View saleslot = saleList.inflater.inflate(R.layout.layoutsalsm, null);
        AlertDialog dialog = new AlertDialog.Builder(saleList)
                .setView(saleslot)
                .create();

        TextView sale1 = saleslot.findViewById(R.id.txtsale1);
        TextView sale2 = saleslot.findViewById(R.id.txtsale2);
        TextView sale3 = saleslot.findViewById(R.id.txtsale3);
        TextView sale4 = saleslot.findViewById(R.id.txtsale4);
        TextView sale5 = saleslot.findViewById(R.id.txtsale5);
        TextView saleCancel = saleslot.findViewById(R.id.txtsaleclaer);

        if (MPOSStatic.hideFifthSale)
            sale5.setVisibility(View.GONE);

        // These checks run after the save above, so the current slot is marked whenever its cart
        // is non-empty.
        if (saleList.pendingItems.size() > 0) {

            sale1.setBackgroundResource(R.drawable.my_custom_background4);
        }
        if (saleList.parkedItems.size() > 0) {

            sale2.setBackgroundResource(R.drawable.my_custom_background4);
        }
        if (saleList.filteredItems.size() > 0) {

            sale3.setBackgroundResource(R.drawable.my_custom_background4);
        }
        if (saleList.selectedItems.size() > 0) {


            sale4.setBackgroundResource(R.drawable.my_custom_background4);
        }
        if (saleList.allItems.size() > 0) {


            sale5.setBackgroundResource(R.drawable.my_custom_background4);
        }
        sale1.setOnClickListener(new SaleSlot1ClickListener(this, dialog));
        sale2.setOnClickListener(new SaleSlot2ClickListener(this, dialog));
        sale3.setOnClickListener(new SaleSlot3ClickListener(this, dialog));
        sale4.setOnClickListener(new SaleSlot4ClickListener(this, dialog));
        sale5.setOnClickListener(new SaleSlot5ClickListener(this, dialog));
        saleCancel.setOnClickListener(new ClearSaleSlotClickListener(this, dialog));
        dialog.show();
    }
}
