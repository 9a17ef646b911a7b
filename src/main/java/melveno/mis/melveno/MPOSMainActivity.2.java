package melveno.mis.melveno;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.application.isradeleon.notify.Notify;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MPOSMainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    public valfm formValidator = new valfm();
    public DatabaseHelper dbHelper;
    public mpostools dbTools = new mpostools();
    public getCountOfDays dayCounter;
    public String activationCode;
    public LayoutInflater inflater;

    /**
     * Masks every character as '*' while keeping the source length, so the cursor and selection
     * stay aligned.
     */
    public class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return new PasswordCharSequence(source);
        }

        public class PasswordCharSequence implements CharSequence {
            public CharSequence mSource;

            public PasswordCharSequence(CharSequence source) {
                mSource = source; // Store char sequence
            }

            @Override
            public char charAt(int index) {
                return '*'; // Every character is shown as an asterisk
            }

            @Override
            public int length() {
                return mSource.length();
            }

            @Override
            public CharSequence subSequence(int start, int end) {
                // Returns the source characters unmasked; only charAt masks.
                return mSource.subSequence(start, end);
            }
        }
    }
    public final void showPasswordDialog() {

        // t1 and v1 are compared by length, so both must be non-null. The dialog appears only when
        // either is longer than 2 characters and i1 is false.
        if ( (MPOSStatic.t1.length()>2|| MPOSStatic.v1.length()>2) &&!MPOSStatic.i1){
            View view = inflater.inflate(R.layout.layoutpass, null);
            final EditText txtpass = (EditText) view.findViewById(R.id.txtpass);
            txtpass.setTransformationMethod(new AsteriskPasswordTransformationMethod());

            try {
                // Both buttons get null listeners so the framework does not close the dialog on
                // click. The real handlers are attached in the show listener, because the buttons
                // only exist once the dialog is shown.
                AlertDialog alertLogin = new AlertDialog.Builder(this)
                        .setView(view)
                        .setMessage("")
                        .setCancelable(false)
                        .setPositiveButton("دخول", null)
                        .setNegativeButton("خروج", null)
                        .create();
                alertLogin.setOnShowListener(new PasswordDialogShowListener(this, txtpass));
                alertLogin.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    public final void openSaleList() {

        try {
            // The first character of p is read only when j1 is set. A p that is empty makes
            // substring throw, the catch below swallows it, and the sale list does not open.
            if (MPOSStatic.j1 && MPOSStatic.p.substring(0, 1).equals("0")) {
                showMessage(getResources().getString(R.string.txt23));
                return;
            }
            Intent openSale = new Intent(getApplicationContext(), SaleList.class);
            startActivity(openSale);
            MPOSStatic.d = "M";
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Any exception, including one from mkdirs, listing or export, ends the method silently.
     */
    public void chakbaup(String backUpDir) {
        try {
            File dirPa = new File(backUpDir);
            if (!dirPa.exists()) {
                dirPa.mkdirs();
            }
            // Cleanup and the new export only run once the folder holds more than 20 entries,
            // subdirectories included. With 20 or fewer, nothing is deleted or exported.
            if (dirPa.listFiles().length > 20) {
                String toDay = SysCalender.curdate();
                // Remove database backups older than nine days
                for (File f : dirPa.listFiles()) {
                    if (f.isFile()) {
                        // contains rather than endsWith, so any name with ".db" inside it is also
                        // subject to deletion.
                        if (f.getName().contains(".db")) {
                            long lastModified = f.lastModified();
                            Date date = new Date(lastModified);
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                            // The modification time is formatted in the device time zone as
                            // yyyy-MM-dd before the day count against curdate.
                            String dateString = formatter.format(date);
                            int df = dayCounter.getCountOfDays(dateString, toDay);
                            // A backup whose day count is 10 is deleted; one at 9 is kept.
                            if (df > 9) {
                                f.delete();
                            }
                        }
                    }
                }
                // The export runs after pruning, so the new file is never a candidate for deletion
                // in this pass.
                dbHelper.exportDB();
            }
        } catch (Exception e) {
        }
    }
    public final void openSupplier() {
        try {
            Intent open = new Intent(getApplicationContext(), supplier_main.class);
            startActivity(open);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * With j1 set, sync never opens, whatever p holds.
     */
    public final void openSync() {
        if (MPOSStatic.j1 ) {
            showMessage(getResources().getString(R.string.txt23));
            return;
        }

        try {
            Intent open = new Intent(getApplicationContext(), synctoka.class);
            startActivity(open);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public final void openAbout() {

        try {
            Intent open = new Intent(getApplicationContext(), sysabout.class);
            startActivity(open);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public final void openBackup() {
        try {
            Intent open = new Intent(getApplicationContext(), Backupmain.class);
            startActivity(open);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public Uri getUri() {

        List<UriPermission> persUrlsPermissionList = getContentResolver().getPersistedUriPermissions();

        // Only the first entry of the persisted list is used. Null is returned when none exist,
        // and callers must handle it.
        if (persUrlsPermissionList.size() > 0) {
            // use the first persisted permission
            return persUrlsPermissionList.get(0).getUri();

        } else {
            return null;
        }

    }
    /**
     * With j1 set, settings never open, whatever p holds.
     */
    public final void openSettings() {
        if (MPOSStatic.j1) {
            showMessage(getResources().getString(R.string.txt23));
            return;
        }

        try {
            Intent open = new Intent(getApplicationContext(), syssetting.class);
            startActivity(open);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public final void openTax() {
        // When j1 is set, p must be at least 20 characters long, or substring(19, 20) throws. This
        // check sits outside the try, so that exception leaves the method.
        if (MPOSStatic.j1 && MPOSStatic.p.substring(19, 20).equals("0")) {
            showMessage(getResources().getString(R.string.txt23));
            return;
        }

        try {
            Intent open = new Intent(getApplicationContext(), TaxActivity.class);
            startActivity(open);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public String isv() {
        String s = "";
        s = formValidator.gv(getApplicationContext()  );
        return s;
    }
    public final void editSaleInvoice() {

        // Same rule as the purchase edit: with j1 set, p needs at least 16 characters and its
        // sixteenth must not be '0'. A shorter p throws before any dialog exists.
        if (MPOSStatic.j1 && MPOSStatic.p.substring(15, 16).equals("0")) {
            showMessage(getResources().getString(R.string.txt23));
            return;
        }

        boolean tu;
        tu = MPOSStatic.h2;
        tu = true;
        if (!tu) {
            showMessage(getResources().getString(R.string.txt28));
            return;
        }
        final EditText txtAddName = new EditText(this);

        AlertDialog alertSubmit = new AlertDialog.Builder(this)
                .setView(txtAddName)
                .setTitle("تعديل فاتورة المبيعات")
                .setMessage("ادخل رقم الفاتورة")
                .setPositiveButton(R.string.txtresume, null)
                .setNegativeButton(R.string.txtback, null)
                .create();
        alertSubmit.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(final DialogInterface dialog) {
                Button btnSave = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                btnSave.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        try {
                            // Only a whole number may go into the queries below
                            Long.parseLong(txtAddName.getText().toString().trim());
                            // The number is trimmed before every query and extra, so surrounding
                            // spaces are accepted.
                            String invd = dbTools.returnvalue(getApplicationContext(), "select invoice_no from tbl_invoice_mst where (invoice_status = 'I' or invoice_status = 'U') and invoice_no=" + txtAddName.getText().toString().trim());

                            // The invoice cannot be edited once a receipt, balance entry or closed status refers to it
                            boolean isBack = false;
                            // If any of the three lookups throws, isBack is reset to false and
                            // editing is allowed, even when an earlier lookup had already set it.
                            try {
                                String invo = dbTools.returnvalue(getApplicationContext(), "SELECT     COALESCE((receiptno),'')   FROM tbl_customers_credit_mst   where    invoice_no=" + txtAddName.getText().toString().trim() + " order by receiptno desc");
                                if (invo.length() > 0) {
                                    isBack = true;
                                }
                                String invo2 = dbTools.returnvalue(getApplicationContext(), "SELECT     COALESCE((invoice_no),'')   FROM tbl_customers_Balance_mst    where   invoice_no=" + txtAddName.getText().toString().trim() + " order by receiptno desc");
                                if (invo2.length() > 0) {
                                    isBack = true;
                                }
                                String invo3 = dbTools.returnvalue(getApplicationContext(), "SELECT     invoice_status   FROM tbl_invoiceExtra_mst    where   invoice_no=" + txtAddName.getText().toString().trim());
                                if (invo3.equals("C")) {
                                    isBack = true;
                                }
                            } catch (Exception e) {
                                isBack = false;
                            }

                            if (invd.length() < 1) {
                                txtAddName.setError("رقم الفاتورة غير صحيح");
                                txtAddName.requestFocus();
                            } else {
                                if (isBack == false) {
                                    Intent openSale = new Intent(getApplicationContext(), SaleList.class);
                                    // The edited screen receives the trimmed number under "upinvo"
                                    // with mode "UM".
                                    openSale.putExtra("upinvo", txtAddName.getText().toString().trim());
                                    openSale.putExtra("umode", "UM");
                                    startActivity(openSale);
                                    MPOSStatic.d = "M";
                                    finish();
                                    dialog.dismiss();
                                } else {
                                    txtAddName.setError("الفاتورة مرتبطه بسند قبض  لايمكن تعديلها ");
                                    txtAddName.requestFocus();
                                }
                            }
                        } catch (Exception e) {
                            txtAddName.setError("رقم الفاتورة غير صحيح");
                            txtAddName.requestFocus();
                        }
                    }
                });

                Button cbcancel = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                cbcancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });
        alertSubmit.show();

    }
    public final void notifyLowStock() {

        // Notify about low stock and products close to expiry
        double a2=0;
        double a3=0;
        try {
            // Counts non-'F', non-'خدمة' products at or below their own alert level. Products
            // whose alert level is 0 or below are ignored.
            a2= dbTools.returnnumber2(getApplicationContext(), "SELECT count(products_id)  FROM tbl_products_trn where status<>'F' and productunit<>'خدمة' and product_quantity<=procountalrt and procountalrt>0");
        } catch (Exception e) {
            a2 = 0;
        }
        try {
            // f is the number of months of lookahead, spliced into the SQLite modifier: f = 3
            // gives date('now','+3 month') and counts stocked items expiring by then. A
            // non-numeric f throws here and the count stays 0.
            if (Integer.valueOf(MPOSStatic.f) != 0) {
                a3= dbTools.returnnumber2(getApplicationContext(), "SELECT count(products_id)  FROM tbl_products_trn where product_quantity>0 and datetime(expire_date)<=date('now','+"+ MPOSStatic.f +" month')");
            }
        } catch (Exception e) {
            a3 = 0;
        }
        try {
            // Each nonzero count raises its own notification, so both may appear together.
            if (a2 != 0) {
                Notify.build(getApplicationContext())
                        .setTitle("تنبيه!")
                        .setContent(getResources().getString(R.string.mpostxt500cp))
                        .setColor(R.color.colorPrimary)
                        .largeCircularIcon()
                        .show();
            }
            if (a3 != 0) {
                Notify.build(getApplicationContext())
                        .setTitle("تنبيه!")
                        .setContent(getResources().getString(R.string.mpostxt501))
                        .setColor(R.color.colorPrimary)
                        .largeCircularIcon()
                        .show();
            }
        } catch (Exception e) {
        }

    }
    public final void editPurchaseInvoice() {

        if (MPOSStatic.j1 && MPOSStatic.p.substring(15, 16).equals("0")) {
            showMessage(getResources().getString(R.string.txt23));
            return;
        }

        boolean tu;
        tu = MPOSStatic.h2;
        tu = true;
        if (!tu) {
            showMessage(getResources().getString(R.string.txt28));
            return;
        }
        final EditText txtAddName = new EditText(this);

        AlertDialog alertSubmit = new AlertDialog.Builder(this)
                .setView(txtAddName)
                .setTitle("تعديل فاتورة مشتريات")
                .setMessage("ادخل رقم الفاتورة")
                .setPositiveButton("متابعة", null)
                .setNegativeButton("تراجع", null)
                .create();
        alertSubmit.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(final DialogInterface dialog) {
                Button btnSave = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                btnSave.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        try {
                            // Only a whole number may go into the queries below
                            Long.parseLong(txtAddName.getText().toString().trim());
                            String invd = dbTools.returnvalue(getApplicationContext(), "select invoice_no from tbl_purchases_mst where (invoice_status = 'I' or invoice_status = 'U') and invoice_no=" + txtAddName.getText().toString().trim());
                            boolean isBack = false;

                            if (invd.length() < 1) {
                                txtAddName.setError("رقم الفاتورة غير صحيح");
                                txtAddName.requestFocus();
                            } else {
                                try {
                                    String invo = dbTools.returnvalue(getApplicationContext(), "SELECT  COALESCE((receiptno),'')   FROM tbl_supplier_credit_mst  where invoice_no=" + txtAddName.getText().toString().trim() + " order by receiptno desc");
                                    if (invo.length() > 0) {
                                        isBack = true;
                                    }
                                    String invo2 = dbTools.returnvalue(getApplicationContext(), "SELECT  COALESCE((invoice_no),'')   FROM tbl_supplier_Balance_mst   where invoice_no=" + txtAddName.getText().toString().trim());
                                    if (invo2.length() > 0) {
                                        isBack = true;
                                    }
                                    String invo3 = dbTools.returnvalue(getApplicationContext(), "SELECT     invoice_status   FROM tbl_purchasesExtra_mst    where   invoice_no=" + txtAddName.getText().toString().trim());
                                    if (invo3.equals("C")) {
                                        isBack = true;
                                    }
                                } catch (Exception e) {
                                    isBack = false;
                                }

                                if (isBack == false) {
                                    Intent openSale = new Intent(getApplicationContext(), PurchasesList.class);
                                    openSale.putExtra("upinvo", txtAddName.getText().toString().trim());
                                    openSale.putExtra("umode", "UM");
                                    startActivity(openSale);
                                    MPOSStatic.d = "M";
                                    finish();
                                    dialog.dismiss();
                                } else {
                                    txtAddName.setError("الفاتورة مرتبطه بسند صرف لايمكن تعديلها");
                                    txtAddName.requestFocus();
                                }
                            }
                        } catch (Exception e) {
                            txtAddName.setError("رقم الفاتورة غير صحيح");
                            txtAddName.requestFocus();
                        }
                    }
                });

                Button cbcancel = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                cbcancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });
        alertSubmit.show();

    }
    /**
     * Builds a flag string in fixed order c, p, d, u and opens alertactv with it even when it is
     * empty. For example, only quantity and expiry hits give "cd".
     */
    public final String launchAlerts() {
        double a=0 , b=0 , c=0 , u=0;
        try {
            if (Integer.valueOf(MPOSStatic.g) != 0) {
                // g is spliced in as the quantity threshold: g = 5 counts every product with
                // quantity at most 5, services included. A non-numeric g throws in valueOf and
                // leaves b at 0.
                b = dbTools.returnnumber2(getApplicationContext(), "SELECT count(products_id)  FROM tbl_products_trn where product_quantity<=" + MPOSStatic.g);
            }
        } catch (Exception e) {
            b = 0;
        }
        try {
            // Unlike notifyLowStock, this count does not require procountalrt above 0, so a
            // product with alert level 0 and quantity 0 is counted.
            a = dbTools.returnnumber2(getApplicationContext(), "SELECT count(products_id)  FROM tbl_products_trn where status<>'F' and productunit<>'خدمة' and product_quantity<=procountalrt");
        } catch (Exception e) {
            a = 0;
        }
        try {
            if (Integer.valueOf(MPOSStatic.f) != 0) {
                c = dbTools.returnnumber2(getApplicationContext(), "SELECT count(products_id)  FROM tbl_products_trn where product_quantity>0 and datetime(expire_date)<=date('now','+"+ MPOSStatic.f +" month')");
            }
        } catch (Exception e) {
            c = 0;
        }
        try {
            // cdays is the number of days since the type '1' invoice behind each positive debit.
            // Only customers with credit_days above 0 and cdays beyond it qualify. The largest
            // cdays is returned: an invoice 40 days old against 30 credit days gives u = 40, and
            // none overdue gives 0.
            String qry = "SELECT cast((julianday('now') -julianday(COALESCE((SELECT tbl_invoice_mst.invoice_date FROM   tbl_invoice_mst      WHERE tbl_customers_debit_mst.invoice_no=tbl_invoice_mst.invoice_no and tbl_invoice_mst.invoice_type='1'  group by tbl_invoice_mst.invoice_no ),0) )) as integre) as cdays   " +
                    "FROM tbl_customers_debit_mst   left join tbl_customers_mst on tbl_customers_debit_mst.customerid=tbl_customers_mst.customerid    where (tbl_customers_debit_mst.invoice_amount) >0   AND cdays>tbl_customers_mst.credit_days and COALESCE(tbl_customers_mst.credit_days,0)>0 group by  tbl_customers_debit_mst.customerid  order by cdays desc limit 1";
            u = dbTools.returnnumber2(getApplicationContext(), qry);
        } catch (Exception e) {
            u = 0;
        }

        String zwz = "";
        if (b != 0) {
            zwz = "" + "c";
        }
        if (a != 0) {
            zwz = zwz + "p";
        }
        if (c != 0) {
            zwz = zwz + "d";
        }
        if (u != 0) {
            zwz = zwz + "u";
        }

        Intent openSale = new Intent(getApplicationContext(), alertactv.class);
        openSale.putExtra("alerttype", zwz);
        // CLEAR_TOP drops any activities above an existing alertactv instead of stacking another
        // copy.
        openSale.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        openSale.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(openSale);

        return zwz;
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first; only a closed drawer leads to the exit prompt.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            AlertDialog alertPrint = new AlertDialog.Builder(this)
                    .setMessage(R.string.txt1332)
                    .setPositiveButton(R.string.capital_on, null)
                    .setNegativeButton(R.string.capital_off, null)
                    .create();
            alertPrint.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(final DialogInterface dialog) {
                    Button b = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                    b.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {

                                // With s1 set, the app exits only after exportDBmain returns true
                                // and a type 0 backup row for today is written. A false result
                                // leaves the dialog open and the app running.
                                if (MPOSStatic.s1){
                                    dbHelper = new DatabaseHelper(getApplicationContext());
                                    if(dbHelper.exportDBmain()) {
                                        String curdate = SysCalender.curdate();
                                        String qry = "INSERT INTO tbl_backup_mst ( bdate,backuptype ) VALUES (  '" + curdate + "',0  )";

                                        dbTools.execSQL(getApplicationContext(), qry);
                                        // The session fields are cleared before the process is
                                        // ended.
                                        MPOSStatic.a = "";
                                        MPOSStatic.b = 0;
                                        MPOSStatic.i1 = false;
                                        MPOSStatic.p1 = false;
                                        System.exit(0);
                                    }
                                }else{
                                    MPOSStatic.a = "";
                                    MPOSStatic.b = 0;
                                    MPOSStatic.i1 = false;
                                    MPOSStatic.p1 = false;
                                    dialog.dismiss();
                                    System.exit(0);
                                }
                            } catch (Exception e) {
                            }
                        }
                    });

                    Button mposcancel = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                    mposcancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                }
            });
            alertPrint.show();
        }

    }
}
