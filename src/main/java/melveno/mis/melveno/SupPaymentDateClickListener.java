package melveno.mis.melveno;

import android.view.View;

// Listener for date selection button
class SupPaymentDateClickListener implements View.OnClickListener {
    private final PaymentClickListener paymentListener;

    SupPaymentDateClickListener(PaymentClickListener paymentListener) {
        this.paymentListener = paymentListener;
    }

    @Override
    public void onClick(View v) {
        paymentListener.owner.ShowDatePicker();
    }
}
