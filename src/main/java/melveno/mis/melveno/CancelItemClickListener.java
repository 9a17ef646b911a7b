/*
 * Closes the item dialog without changing the sale and clears saleList.printEnabled, which
 * AddItemClickListener sets to true on a successful add.
 */
package melveno.mis.melveno;

import android.content.DialogInterface;
import android.view.View;

/**
 * A click listener for the cancel button in the item dialog.
 */
public class CancelItemClickListener implements View.OnClickListener {
    
    public final ItemDialogShowListener listener;
    public final DialogInterface dialog;
    
    public CancelItemClickListener(ItemDialogShowListener listener, DialogInterface dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v) {
        listener.saleList.printEnabled = false;
        dialog.dismiss();
    }
}
