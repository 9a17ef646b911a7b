package melveno.mis.melveno;

import android.widget.RadioButton;
import android.widget.TextView;

/**
 * Show listener of the sale-return payment dialog (RetSaleList.showPaymentDialog). The button
 * wiring is DialogShowListener's: positive goes to ConfirmClickListener, negative dismisses.
 */
public class RetPaymentShowListener extends DialogShowListener {

    public RetPaymentShowListener(RetSaleList list, TextView amountView, RadioButton firstButton, RadioButton secondButton, RadioButton thirdButton) {
        super(list, amountView, firstButton, secondButton, thirdButton);
    }
}
