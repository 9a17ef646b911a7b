/*
 * Lets the user clear chosen groups of stored business data, and separately opens one of two
 * account-settlement screens. The delete button only opens a confirmation dialog. Confirming calls
 * exportDB, logs a row in tbl_backup_mst, then walks the checkboxes in a fixed order and runs each
 * checked group's SQL through mpostools. In each group the first statement's result decides
 * whether the rest run. The database and tools fields are shared by every handler on this screen.
 */
package melveno.mis.melveno;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * All the work is wired up in onCreate through anonymous listeners, so the checkbox states are
 * read only when the confirmation is accepted.
 */
public class deletedataActivity extends AppCompatActivity {
    /**
     * Created in onCreate and used here only for exportDB; every delete and update goes through
     * tools instead.
     */
    public DatabaseHelper database;
    /**
     * Its execSQL returns a boolean, and that value gates the follow-up statements and toasts in
     * each group below.
     */
    public mpostools tools = new mpostools();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /*** Set language */
        LocaleHelper.setLocale(this, MPOSStatic.language);

        setContentView(R.layout.activity_deletedata);
        database = new DatabaseHelper(this);

        // The views are final because the anonymous dialog listener reads them later, when the
        // user confirms.
        final Button savedata =  findViewById(R.id.butdelddata );
        Button csfix = findViewById(R.id.butcsfix );
        final CheckBox ckboxsale = findViewById(R.id.ckboxsale);
        final CheckBox ckboxpurch = findViewById(R.id.ckboxpurch);
        final CheckBox ckboxcusd = findViewById(R.id.ckboxcusd);
        final CheckBox ckboxsupd = findViewById(R.id.ckboxsupd);
        final CheckBox ckboxcus = findViewById(R.id.ckboxcus);
        final CheckBox ckboxsup = findViewById(R.id.ckboxsup);
        final CheckBox ckboxsafe = findViewById(R.id.ckboxsafe);
        final CheckBox ckboxexp = findViewById(R.id.ckboxex);
        final CheckBox ckboxinv = findViewById(R.id.ckboxinv);
        final CheckBox ckboxinv2 = findViewById(R.id.ckboxinv2);
        final CheckBox ckboxinv3 = findViewById(R.id.ckboxinv3);

        // A click only builds and shows the yes/no dialog; no data changes until the positive
        // button is pressed.
        savedata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Yes/No Dialog
                AlertDialog.Builder adb = new AlertDialog.Builder(deletedataActivity.this);
                adb.setTitle("MPOS");
                adb.setMessage("سيتم إلغاء البيانات المحدده هل تريد المتابعه");
                adb.setIcon(android.R.drawable.ic_dialog_alert);
                adb.setPositiveButton(R.string.txtresume, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // A backup is attempted first. The checked groups below are cleared
                            // only when the export returns true; an exception shows a toast and
                            // nothing is cleared.
                            if (database.exportDB() == true) {
                                String ssql;
                                // The backup log row takes today's date and type 2; if this insert
                                // fails, only its toast is skipped and the deletes still run.
                                ssql = "INSERT INTO tbl_backup_mst ( bdate,backuptype ) VALUES (  '" + SysCalender.curdate() + "',2  )";
                                if (tools.execSQL(getApplicationContext(), ssql)) {
                                    Toast.makeText(getApplicationContext(), "تم عمل نسخة احتياطية ", Toast.LENGTH_SHORT).show();
                                }

                                try {
                                    // One-second pause before any delete; an interruption is
                                    // swallowed and the flow continues.
                                    Thread.sleep(1000);
                                } catch (InterruptedException ex) {
                                }

                            } else {
                                // A false export ends the handler without a message, so nothing is
                                // deleted.
                                return;
                            }
                        } catch (Exception e) {
                            Toast ts = Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG);
                            ts.show();
                            return;
                        }
                        // Each checkbox is tested on its own, in this order, so several may apply
                        // in one run. For example, with sales and customer balances both checked,
                        // the customer debit, credit and balance tables are deleted twice; the
                        // second pass finds them already emptied.
                        if (ckboxsale.isChecked()) {
                            // Only the invoice delete is checked; the return-invoice delete's
                            // result is ignored and the toast follows anyway.
                            if (tools.execSQL(getApplicationContext(), "delete  from  tbl_invoice_mst ")) {
                                tools.execSQL(getApplicationContext(), "delete  from  tbl_returninvoice_mst ");
                                Toast.makeText(getApplicationContext(), "تم إلغاء المبيعات ", Toast.LENGTH_SHORT).show();
                                // Customer ledger tables are cleared only if the debit delete
                                // succeeds. System-log rows whose systemlogno is 17 are removed as
                                // well.
                                if (tools.execSQL(getApplicationContext(), "delete  from  tbl_customers_debit_mst ")) {
                                    tools.execSQL(getApplicationContext(), "delete  from  tbl_customers_credit_mst ");
                                    tools.execSQL(getApplicationContext(), "delete  from  tbl_customers_Balance_mst ");
                                    tools.execSQL(getApplicationContext(), "DELETE FROM tbl_systemlog_trn WHERE   systemlogno IN( 17 ) ");
                                    Toast.makeText(getApplicationContext(), "تم إلغاء ذمم العملاء ", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        // Same shape as the sales group for purchases and their returns, then the
                        // supplier ledger tables and system-log rows numbered 18.
                        if (ckboxpurch.isChecked()) {
                            if (tools.execSQL(getApplicationContext(), "delete  from  tbl_purchases_mst ")) {
                                tools.execSQL(getApplicationContext(), "delete  from  tbl_returninvoicep_mst ");
                                Toast.makeText(getApplicationContext(), "تم إلغاء المشتريات ", Toast.LENGTH_SHORT).show();
                                if (tools.execSQL(getApplicationContext(), "delete  from  tbl_supplier_debit_mst ")) {
                                    tools.execSQL(getApplicationContext(), "delete  from  tbl_supplier_credit_mst ");
                                    tools.execSQL(getApplicationContext(), "delete  from  tbl_supplier_Balance_mst ");
                                    tools.execSQL(getApplicationContext(), "DELETE FROM tbl_systemlog_trn WHERE   systemlogno IN( 18 ) ");
                                    Toast.makeText(getApplicationContext(), "تم إلغاء المتبقي للموردين ", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        // Clears the customer debit, credit and balance tables but keeps the rows
                        // in tbl_customers_mst.
                        if (ckboxcusd.isChecked()) {
                            if (tools.execSQL(getApplicationContext(), "delete  from  tbl_customers_debit_mst ")) {
                                tools.execSQL(getApplicationContext(), "delete  from  tbl_customers_credit_mst ");
                                tools.execSQL(getApplicationContext(), "delete  from  tbl_customers_Balance_mst ");
                                Toast.makeText(getApplicationContext(), "تم إلغاء ذمم العملاء ", Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Supplier counterpart of the group above; supplier rows in
                        // tbl_supplier_mst stay.
                        if (ckboxsupd.isChecked()) {
                            if (tools.execSQL(getApplicationContext(), "delete  from  tbl_supplier_debit_mst ")) {
                                tools.execSQL(getApplicationContext(), "delete  from  tbl_supplier_credit_mst ");
                                tools.execSQL(getApplicationContext(), "delete  from  tbl_supplier_Balance_mst ");
                                Toast.makeText(getApplicationContext(), "تم إلغاء المتبقي للموردين ", Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Deletes the customer rows themselves and then their ledger tables; the
                        // ledger deletes run only after the customer delete succeeds.
                        if (ckboxcus.isChecked()) {
                            if (tools.execSQL(getApplicationContext(), "delete  from  tbl_customers_mst ")) {
                                tools.execSQL(getApplicationContext(), "delete  from  tbl_customers_debit_mst ");
                                tools.execSQL(getApplicationContext(), "delete  from  tbl_customers_credit_mst ");
                                tools.execSQL(getApplicationContext(), "delete  from  tbl_customers_Balance_mst ");
                                Toast.makeText(getApplicationContext(), "تم إلغاء العملاء ", Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Supplier rows and their ledger tables, gated on the supplier delete in
                        // the same way.
                        if (ckboxsup.isChecked()) {
                            if (tools.execSQL(getApplicationContext(), "delete  from  tbl_supplier_mst ")) {
                                tools.execSQL(getApplicationContext(), "delete  from  tbl_supplier_debit_mst ");
                                tools.execSQL(getApplicationContext(), "delete  from  tbl_supplier_credit_mst ");
                                tools.execSQL(getApplicationContext(), "delete  from  tbl_supplier_Balance_mst ");
                                Toast.makeText(getApplicationContext(), "تم إلغاء الموردين ", Toast.LENGTH_SHORT).show();
                            }
                        }
                        // A single table; after its toast the thread pauses 100 ms, and an
                        // interruption is ignored.
                        if (ckboxsafe.isChecked()) {
                            if (tools.execSQL(getApplicationContext(), "delete  from  tbl_safe_mst ")) {
                                Toast.makeText(getApplicationContext(), "تم إلغاء الصندوق ", Toast.LENGTH_SHORT).show();
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException ex) {
                                }

                            }
                        }
                        // The tbl_expenditure_cod delete runs only when the tbl_expenditure_mst
                        // delete succeeds.
                        if (ckboxexp.isChecked()) {
                            if (tools.execSQL(getApplicationContext(), "delete  from  tbl_expenditure_mst ")) {
                                tools.execSQL(getApplicationContext(), "delete  from  tbl_expenditure_cod ");
                                Toast.makeText(getApplicationContext(), "تم إلغاء المصروفات ", Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Removes product rows and damaged-product rows, then the system-log
                        // entries numbered 401, 3 and 402.
                        if (ckboxinv.isChecked()) {
                            if (tools.execSQL(getApplicationContext(), "delete  from  tbl_products_trn ")) {
                                tools.execSQL(getApplicationContext(), "delete  from  tbl_damageproducts_trn ");
                                tools.execSQL(getApplicationContext(), "DELETE FROM tbl_systemlog_trn WHERE   systemlogno IN( 401,3,402 ) ");
                                Toast.makeText(getApplicationContext(), "تم إلغاء المخزن ", Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Keeps the product rows but sets every quantity to 0, and removes the
                        // same system-log entries as the option above.
                        if (ckboxinv2.isChecked()) {
                            if (tools.execSQL(getApplicationContext(), "UPDATE tbl_products_trn SET  product_quantity = 0 ")) {
                                tools.execSQL(getApplicationContext(), "DELETE FROM tbl_systemlog_trn WHERE   systemlogno IN( 401,3,402 ) ");
                                Toast.makeText(getApplicationContext(), "تم تعديل المخزن ", Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Sets the four price and cost columns to 0 on every product row;
                        // quantities and system-log rows are left as they are.
                        if (ckboxinv3.isChecked()) {
                            if (tools.execSQL(getApplicationContext(), "UPDATE tbl_products_trn SET   product_price = 0,price_cost = 0,product_price2 = 0,product_price3 = 0 ")) {

                                Toast.makeText(getApplicationContext(), "تم تعديل المخزن ", Toast.LENGTH_SHORT).show();

                            }
                        }

                    }

                });
                // The negative button has an empty handler, so the dialog just closes and nothing
                // is backed up or deleted.
                adb.setNegativeButton(R.string.txtback, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {


                    }
                });
                adb.show();



            }
        });
        // Opens a list dialog that starts one of two settlement screens.
        csfix.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder alertdlg = new AlertDialog.Builder(deletedataActivity.this);
                alertdlg.setTitle("تسوية حساب");
                // The order of these two labels fixes the indexes handled in the switch below:
                // customer settlement first, supplier settlement second.
                final String[] animals = {"تسوية حساب عميل", "تسوية حساب مورد"};
                alertdlg.setItems(animals, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index of the tapped item, 0 or 1 for this two-item list.
                        switch (which) {
                            case 0:
                                Intent ee = new Intent(getApplicationContext(), cusfix.class);
                                // The new screen starts with CLEAR_TOP and NEW_TASK set, and
                                // finish() then removes this activity, so Back does not return to
                                // it.
                                ee.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                ee.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(ee);

                                finish();
                                break;
                            case 1:
                                // Same launch pattern as case 0, for the supplier settlement
                                // screen.
                                Intent ef = new Intent(getApplicationContext(), supfix.class);
                                ef.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                ef.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(ef);

                                finish();
                                break;
                            // The list has only two items, so this branch does nothing.
                            default:
                                break;
                        }


                    }

                });
                // The dialog is built here and shown each time the button is pressed; it closes
                // once an item is chosen.
                AlertDialog alertDialog = alertdlg.create();
                alertDialog.show();


            }
        });

    }
}
