/*
 * Carries the chosen product ids and line index for one item dialog. When the dialog is shown, it
 * wires Add to AddItemClickListener and Cancel to CancelItemClickListener, and both of these read
 * its fields.
 */
package melveno.mis.melveno;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Button;

/**
 * A listener for the item dialog to handle button actions.
 */
public class ItemDialogShowListener implements DialogInterface.OnShowListener {
    
    public final SaleList saleList;
    public final String oldProductId;
    public final String productId;
    public final int itemIndex;
    
    /**
     * x becomes itemIndex: a negative value makes Add append a new line, and any other value is an
     * index into SaleList.arraylist.
     */
    public ItemDialogShowListener(SaleList saleList, String oldProductId, String productId, int x) {
        this.saleList = saleList;
        this.oldProductId = oldProductId;
        this.productId = productId;
        this.itemIndex = x;
    }
    
    @Override
    public void onShow(DialogInterface dialogx) {
        AlertDialog dialogz = (AlertDialog) dialogx;
        
        // Add button (positive button)
        Button x11 = dialogz.getButton(Dialog.BUTTON_POSITIVE);
        x11.setOnClickListener(new AddItemClickListener(this, dialogx));
        
        // Cancel button (negative button)
        x11 = dialogz.getButton(Dialog.BUTTON_NEGATIVE);
        x11.setOnClickListener(new CancelItemClickListener(this, dialogx));
    }
}
