/*
 * Holds the sale screen and the invoice dialog's widgets, and once the dialog is shown it attaches
 * the save and cancel handlers to its positive and negative buttons. Both handlers receive this
 * object and read the widgets through its fields, so it is the shared state between them for one
 * dialog.
 */
package melveno.mis.melveno;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

/**
 * A listener for the invoice dialog to handle button actions.
 */
public class InvoiceDialogShowListener implements DialogInterface.OnShowListener {
    
    public final SaleList saleList;
    public final EditText amountInput;
    public final RadioButton invoiceOption;
    public final TextView inputView;
    public final RadioButton cashOption;
    public final RadioButton cardOption;
    public final RadioButton bankOption;
    public final EditText paidInput;
    public final CheckBox overrideCheck;
    public final RadioButton quoteOption;
    public final RadioButton payOrderOption;
    public final AutoCompleteTextView noteInput;
    
    /**
     * Parameters map in order: final_amount to amountInput, final_amount2 to paidInput, forcedsave
     * to overrideCheck and cd_quotation to quoteOption. The text of input is parsed as the invoice
     * amount in the debt check, and its window token is used to hide the keyboard.
     */
    public InvoiceDialogShowListener(SaleList saleList, EditText final_amount, RadioButton invoice, 
                                   TextView input, RadioButton cash, RadioButton card, 
                                   RadioButton bank, EditText final_amount2, CheckBox forcedsave, 
                                   RadioButton cd_quotation, RadioButton pay_order, 
                                   AutoCompleteTextView note) {
        this.saleList = saleList;
        this.amountInput = final_amount;
        this.invoiceOption = invoice;
        this.inputView = input;
        this.cashOption = cash;
        this.cardOption = card;
        this.bankOption = bank;
        this.paidInput = final_amount2;
        this.overrideCheck = forcedsave;
        this.quoteOption = cd_quotation;
        this.payOrderOption = pay_order;
        this.noteInput = note;
    }
    
    @Override
    public void onShow(DialogInterface dialogx) {
        // Buttons are wired here because an AlertDialog's buttons are only available once it is
        // shown. A View listener also replaces the automatic dismiss, so the dialog stays open
        // while validation fails.
        AlertDialog dialogz = (AlertDialog) dialogx;
        
        // Save button (positive button)
        Button button2 = dialogz.getButton(AlertDialog.BUTTON_POSITIVE);
        button2.setOnClickListener(new SaveInvoiceClickListener(this, dialogx));
        
        // Cancel button (negative button)
        button2 = dialogz.getButton(AlertDialog.BUTTON_NEGATIVE);
        button2.setOnClickListener(new CancelInvoiceClickListener(this, dialogx));
    }
}
