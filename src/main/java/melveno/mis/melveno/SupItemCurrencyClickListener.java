package melveno.mis.melveno;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

/**
 * Opens mainchgcurruncy and passes the payment dialog's current total as "ctotal".
 */
public class SupItemCurrencyClickListener implements View.OnClickListener {
    public final ItemClickListener itemListener;
    public final TextView totalView;

    public SupItemCurrencyClickListener(ItemClickListener itemListener, TextView totalView) {
        this.itemListener=itemListener;
        this.totalView=totalView;
    }

    @Override
    public void onClick(View v) {

        Intent intent = new Intent(itemListener.adapter.context,
                mainchgcurruncy.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The total is read when clicked, not when the listener is built.
        intent.putExtra("ctotal", totalView.getText().toString());
        itemListener.adapter.context.startActivity(intent);

    }
}
