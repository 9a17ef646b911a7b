/*
 * Click handler for the payment dialog's date button; it opens the owning CusList's date picker
 * through the parent DebtPaymentClickListener.
 */
package melveno.mis.melveno;

import android.view.View;

public class DatePickerClickListener implements View.OnClickListener {
    private final DebtPaymentClickListener parent;

    public DatePickerClickListener(DebtPaymentClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        parent.cusList.ShowDatePicker();
    }
}
