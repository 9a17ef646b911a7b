/*
 * Closes the invoice dialog without saving, after hiding the soft keyboard through the window
 * token of the listener's inputView; no sale state is touched.
 */
package melveno.mis.melveno;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * A click listener for the cancel button in the invoice dialog.
 */
public class CancelInvoiceClickListener implements View.OnClickListener {
    
    public final InvoiceDialogShowListener listener;
    public final DialogInterface dialog;
    
    public CancelInvoiceClickListener(InvoiceDialogShowListener listener, DialogInterface dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v) {
        // Any failure in getting the input service or hiding the keyboard is ignored, so the
        // dialog still closes.
        try {
            InputMethodManager imm = (InputMethodManager) listener.saleList.getSystemService(
                Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(listener.inputView.getWindowToken(), 0);
        } catch (Exception e) {}
        
        dialog.dismiss();
    }
}
