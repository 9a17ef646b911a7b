package melveno.mis.melveno;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Customer account report with options (butq16 on the reports screen). The switches choose:
 * showOld carries the balance from before the start date, showBalanceOnly leaves out customers
 * whose balance is zero, cash adds the cash sales of the period, and all reports the balances of
 * every customer ("c6", as butq22) instead of asking for one and showing its statement ("cus" +
 * code, as butq6). The options travel to pdftools in the extra text as "old=1;bal=0;cash=1".
 */
public class CustomerSwitchClickListener implements View.OnClickListener {

    public final QueryReportsMain main;
    public final Switch showOld;
    public final Switch showBalanceOnly;
    public final Switch cash;
    public final Switch all;

    public CustomerSwitchClickListener(QueryReportsMain main, Switch showOld, Switch showBalanceOnly, Switch cash, Switch all) {
        this.main = main;
        this.showOld = showOld;
        this.showBalanceOnly = showBalanceOnly;
        this.cash = cash;
        this.all = all;
    }

    @Override
    public void onClick(View v) {
        final String options = options(showOld, showBalanceOnly, cash);
        if (all.isChecked()) {
            openReport(main, "c6", options);
            return;
        }
        main.customerIndex = -1;
        main.customerSearch.setText("");
        main.customerDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                Button b = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        if (main.customerIndex == -1) {
                            return;
                        }
                        openReport(main, "cus" + main.customerCodes[main.customerIndex], options);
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
        main.customerDialog.show();
    }

    /** The switches as the extra text pdftools reads: "old=1;bal=0;cash=1". */
    public static String options(Switch showOld, Switch showBalanceOnly, Switch cash) {
        return "old=" + (showOld.isChecked() ? "1" : "0")
                + ";bal=" + (showBalanceOnly.isChecked() ? "1" : "0")
                + ";cash=" + (cash.isChecked() ? "1" : "0");
    }

    /** Builds the PDF on a worker thread and hands it to a PDF viewer, as the other report buttons do. */
    public static void openReport(final QueryReportsMain main, final String reportKey, final String options) {
        final ProgressDialog mDialog = ProgressDialog.show(main, "تقرير", "جاري عرض التقرير ...يرجي الانتظار...", true);
        new Thread() {
            public void run() {
                try {
                    File file = main.pdfTools.createPDF(main.getApplicationContext(), main.fromButton.getText().toString(),
                            main.endDateButton.getText().toString(), reportKey, options);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri;
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(main, "melveno.mis.melveno.fileProvider", file);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        uri = Uri.fromFile(file);
                    }
                    intent.setDataAndType(uri, "application/pdf");
                    main.startActivity(intent);
                } catch (Exception e) {
                    main.runOnUiThread(() -> Toast.makeText(main, QueryReportsMain.failureText(e), Toast.LENGTH_LONG).show());
                }
                mDialog.dismiss();
            }
        }.start();
    }
}
