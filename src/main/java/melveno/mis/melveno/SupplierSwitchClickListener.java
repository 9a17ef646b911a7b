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
        final String options = "old=" + (showOld.isChecked() ? "1" : "0")
                + ";bal=" + (showBalanceOnly.isChecked() ? "1" : "0")
                + ";cash=" + (cash.isChecked() ? "1" : "0");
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
                            openReport("s6", options);
                            return;
                        }
                        openReport("sup" + main.supplierCodes[main.supplierIndex], options);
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

    /** Builds the PDF on a worker thread and hands it to a PDF viewer, as the other report buttons do. */
    public void openReport(final String reportKey, final String options) {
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
                    main.runOnUiThread(() -> Toast.makeText(main, "No PDF Viewer Installed", Toast.LENGTH_LONG).show());
                }
                mDialog.dismiss();
            }
        }.start();
    }
}
