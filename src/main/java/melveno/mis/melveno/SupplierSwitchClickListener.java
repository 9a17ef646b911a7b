package melveno.mis.melveno;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;



/**
 * Supplier account report with options (butq17 on the reports screen), the counterpart of
 * CustomerSwitchClickListener: showOld carries the balance from before the start date,
 * showBalanceOnly leaves out suppliers whose balance is zero, cash adds the cash purchases of the
 * period. A supplier is asked for and its statement shown ("sup" + code, as butqpu6); with none
 * picked the balances of every supplier are ("s6", as butq23). Options in the extra text as
 * "old=1;bal=0;cash=1".
 */
public class SupplierSwitchClickListener implements View.OnClickListener {

    public final QueryReportsMain main;
    public final Switch showOld;
    public final Switch showBalanceOnly;
    public final Switch cash;

    public SupplierSwitchClickListener(QueryReportsMain main, Switch showOld, Switch showBalanceOnly, Switch cash) {
        this.main = main;
        this.showOld = showOld;
        this.showBalanceOnly = showBalanceOnly;
        this.cash = cash;
    }

    @Override
    public void onClick(View v) {
        final String options = CustomerSwitchClickListener.options(showOld, showBalanceOnly, cash);
        main.supplierIndex = -1;
        main.supplierInput.setText("");
        main.supplierDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                Button b = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        if (main.supplierIndex == -1) {
                            CustomerSwitchClickListener.openReport(main, "s6", options);
                            return;
                        }
                        CustomerSwitchClickListener.openReport(main, "sup" + main.supplierCodes[main.supplierIndex], options);
                    }
                });
                Button c = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                c.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });
        main.supplierDialog.show();
    }
}
