package melveno.mis.melveno;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

// Listener for currency conversion button
class SupPaymentCurrencyClickListener implements View.OnClickListener {
    private final PaymentClickListener paymentListener;
    private final TextView totalView;

    SupPaymentCurrencyClickListener(PaymentClickListener paymentListener, TextView totalView) {
        this.paymentListener = paymentListener;
        this.totalView = totalView;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(paymentListener.owner.getApplicationContext(), mainchgcurruncy.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("ctotal", totalView.getText().toString());
        paymentListener.owner.startActivity(intent);
    }
}
