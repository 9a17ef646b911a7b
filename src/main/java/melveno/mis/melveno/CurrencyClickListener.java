/*
 * Starts the mainchgcurruncy activity from a payment dialog and hands it the dialog's total text
 * under the "ctotal" extra. It reaches the activity through the DebtPaymentClickListener it was
 * built with.
 */
package melveno.mis.melveno;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

public class CurrencyClickListener implements View.OnClickListener {
    private final DebtPaymentClickListener parent;
    private final TextView totalText;

    public CurrencyClickListener(DebtPaymentClickListener parent, TextView totalText) {
        this.parent = parent;
        this.totalText = totalText;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(parent.cusList.getApplicationContext(), mainchgcurruncy.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The label is read at click time, not when the listener is built, so whatever total the
        // dialog shows at that moment is sent.
        i.putExtra("ctotal", totalText.getText().toString());
        parent.cusList.startActivity(i);
    }
}
