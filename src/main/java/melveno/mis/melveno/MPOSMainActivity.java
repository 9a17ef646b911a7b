package melveno.mis.melveno;

import android.Manifest.permission;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.application.isradeleon.notify.Notify;
import com.google.android.material.navigation.NavigationView;
import java.util.Calendar;
import java.util.Locale;

/**
 * Main menu activity. Each open method checks the j0/j1/p gates, starts its screen and finishes
 * this one.
 */
public class MPOSMainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    public  String hl;
    public  String activationCode = "x";
    public  String deviceKey;

    // ===================== للجدول =====================//
    public DatabaseHelper dbHelper;
    public SQLiteDatabase database;

    public mpostools dbTools = new mpostools();
    public get_length my;
    public returnm getDateReturnM;
    public sqchk SSEr;
    public afbackup afbackupManager;
    public isa AppState;
    public valfm valfmObj = new valfm();

    public int counter = 0;

    // المحلي والعموم
    public Locale DefLocale;
    public LayoutInflater li;

    public boolean isnewdate = false;

    public getCountOfDays dfc;

    {
        new suplist2();
        my = new get_length();
        deviceKey = "x";
        new pdftools();
        getDateReturnM = new returnm();
        SSEr = new sqchk();
        afbackupManager = new afbackup();
        isnewdate = false;
        AppState = new isa();
        dfc = new getCountOfDays();
    }

    /**
     * Maps each Arabic-Indic digit ٠ to ٩ to its ASCII digit and leaves every other character as
     * it is. A null argument throws NullPointerException.
     */
    public static String convertNumbersToEnglish(String arabicNumbers) {
        return arabicNumbers.replace("١", "1").replace("٢", "2").replace("٣", "3").replace("٤", "4").replace("٥", "5").replace("٦", "6").replace("٧", "7").replace("٨", "8").replace("٩", "9").replace("٠", "0");
    }
    public final void backupDatabaseDaily()
    {
        try {
            final Calendar calendar = Calendar.getInstance();

            // استخراج السنة والشهر واليوم كأرقام
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH); // يبدأ من 0
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // Calendar.MONTH is 0-based, hence month + 1. For example, month 2 and day 5 give "03"
            // and "05", which matches the strftime('%Y/%m/%d') form used in the query.
            String todayFormatted = year + "/" + padTwoDigits(month + 1) + "/" + padTwoDigits(day)+"";

            // Both bounds are today's date, so this matches only rows stamped today with
            // backuptype 0. At most one daily backup therefore starts per day.
            String TR = "SELECT  id  FROM tbl_backup_mst where  strftime('%Y/%m/%d', bdate)  >=  ('" + todayFormatted + "') " +
                    "and strftime('%Y/%m/%d', bdate)<= ('" + todayFormatted + "') and backuptype=0";
            if ( dbTools.isexesst(   getApplicationContext(),TR)==true) { return; }
            // No daily backup runs while tbl_products_trn holds fewer than 3 rows.
            if ( dbTools.returnnumber(   getApplicationContext(),"select  COALESCE(count(products_id),0) as tc from tbl_products_trn  ")<3 ) { return; }
            try {
                // The export runs on its own thread. The backup row is written only when
                // exportDBmain returns true, so a failed export leaves no row and a later call
                // today tries again.
                Thread   t = new Thread() {
                    public void run() {
                        try {
                            if (getDbHelper(MPOSMainActivity.this).exportDBmain() == true) {
                                String sql2 = "INSERT INTO tbl_backup_mst ( bdate,backuptype ) VALUES (  '" + SysCalender.curdate() + "',0  )";
                                dbTools.execSQL( getApplicationContext(),  sql2);
                            }
                        } catch (Exception ex) {
                        }
                    }
                };
                t.start();


            }
            catch (Exception e){
                // If the thread cannot be created or started, today's row is still written, so no
                // further attempt is made today.
                String sql2 = "INSERT INTO tbl_backup_mst ( bdate,backuptype ) VALUES (  '" + SysCalender.curdate() + "',0  )";
                dbTools.execSQL( getApplicationContext(),  sql2);
            }

        }
        catch (Exception e){}
    }

    /**
     * Left-pads single-character values with "0": 7 gives "07" and 12 gives "12". A negative value
     * such as -5 already has two characters and is returned unchanged.
     */
    public final String padTwoDigits(int value) {
        if (String.valueOf(value).length() < 2) {
            return "0" + value;
        }
        return String.valueOf(value);
    }

    // ===== فحص تفعيل البرنامج =====
    public final void checkActivationExpiry() {

        try {
            // Whole days since the newest backuptype 6 row. The cast truncates, so 27.9 days
            // counts as 27.
            int dfy = dbTools.returnnumber3(getApplicationContext(),"SELECT   cast(julianday('now') -julianday(bdate) as integre) as cdays  FROM tbl_backup_mst where   backuptype=6  order by  strftime('%Y/%m/%d', bdate) desc limit 1").intValue();

            // A result of 666 is mapped to 33. That exceeds every threshold below, so the flag is
            // set, the dialog is shown and a new type 6 row is written.
            if (dfy == 666) {
                dfy = 33;
            }

            // فحص قرب انتهاء التفعيل
            if (dfy > 20) {
                MPOSStatic.k2 = true;
            }

            // فحص انتهاء مدة التفعيل
        if ((dfy > 27))
            {

                MPOSStatic.k2 = true;
                final AlertDialog.Builder builder = new AlertDialog.Builder(MPOSMainActivity.this);
                builder.setTitle("MPOS");
                builder.setMessage("يجب فحص التفعيل لهذا الجهاز ");
                // Not cancelable, so only "later" or the check button closes the dialog.
                builder.setCancelable(false);
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setPositiveButton("لاحقا", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.setNegativeButton("فحص تفعيل", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The backup here is still bound by the once-per-day and 3-product checks
                        // in backupDatabaseDaily.
                        backupDatabaseDaily();
                        Intent a = new Intent(getApplicationContext(), fairact.class);
                        a.putExtra("keyuo", "up");
                        a.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        a.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(a);
                    }
                });
                builder.show();
            }


            // These thresholds are separate ifs, not else-ifs, so 33 days triggers all three
            // blocks in order. The row written here is dated today, so the next call counts from
            // 0.
            if ((dfy > 32))
            {
                   String sql2 = "INSERT INTO tbl_backup_mst ( bdate,backuptype ) VALUES (  '" + SysCalender.curdate() + "',6  )";
                   dbTools.execSQL( getApplicationContext(),  sql2);
                // This runs only after the insert above succeeds. If the insert throws, sqadd is
                // skipped.
                SSEr.sqadd(getApplicationContext(), AESHelper.encrypt("45467782544", classa.classa1() + dclassb.classb1().trim()), (AESHelper.encrypt("A", classa.classa1() + dclassb.classb1().trim())));

            }

        } catch (Exception e) {

        }
    }

    public final   void checkBackupWarning() {
        try {
            try {
                // Whole days since the newest backuptype 1 row.
                int dfy = dbTools.returnnumber3( getApplicationContext() , "SELECT   cast(julianday('now') -julianday(bdate) as integre) as cdays  FROM tbl_backup_mst where   backuptype=1  order by  strftime('%Y/%m/%d', bdate) desc limit 1").intValue();

                // A result of 666 becomes 1, which is below both thresholds, so no warning is
                // shown.
                if (dfy == 666) {
                    dfy = 1;
                }


                // إشعار عند مرور يومين على آخر نسخة احتياطية
                if (dfy >= 2) {
                    try {
                        // إنشاء Intent للذهاب إلى شاشة النسخ الاحتياطي
                        Intent intent = new Intent( getApplicationContext() , Backuptodrive.class);
                        intent.putExtra("backgdtype", "1");


                        // رسالة المحتوى
                        String notificationMessage = getString(R.string.txt1233 ) + dfy + "ايام";

                        // بناء الإشعار
                        Notify.build(getApplicationContext())
                                .setTitle("تحذير؟")
                                .setContent(notificationMessage)
                                .setAction(intent) // الذهاب إلى شاشة النسخ الاحتياطي
                                .setColor(R.color.red) // لون الإشعار (من colors.xml)
                                .largeCircularIcon()
                                .show();
                    }
                    catch (Exception e){  }
                }

                // تنبيه عند مرور ثلاثة أيام على آخر نسخة احتياطية
                if (dfy >= 3) {

                    final AlertDialog.Builder Backupbuilder = new AlertDialog.Builder(this);
                    String dd = getString(R.string.txt1233 ) + dfy + getString(R.string.txt1234 );
                    Backupbuilder.setTitle("MPOS");
                    Backupbuilder.setMessage(dd);
                    // Not cancelable, so the user must pick backup or later.
                    Backupbuilder.setCancelable(false);
                    Backupbuilder.setIcon(android.R.drawable.ic_dialog_alert);
                    Backupbuilder.setPositiveButton(R.string.capital_on, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            Intent a = new Intent(getApplicationContext(), Backuptodrive.class);
                            a.putExtra("backgdtype", "1");
                            a.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            a.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(a);
                        }
                    });
                    Backupbuilder.setNegativeButton("لاحقا", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    Backupbuilder.show();

                }
            }
            catch (Exception e)
            { }
        } catch (Exception e) {  }
    }

    public static  void  runStartupCheck(MPOSMainActivity e){e.openSaleList();}
    public static  void  launchProdectMain(MPOSMainActivity e){e.openProdectMain();}
    public static  String   callLaunchAlerts(MPOSMainActivity e){return e.launchAlerts();}


    public static DatabaseHelper getDbHelper(MPOSMainActivity ms) {
        return ms.dbHelper;
    }

    /**
     * Returns the helper it was given, so callers can assign and use it in one expression.
     */
    public static DatabaseHelper setDbHelper(MPOSMainActivity ms,DatabaseHelper dbHelper) {
        ms.dbHelper = dbHelper;
        return dbHelper;
    }

    public static  void  launchTelegram(MPOSMainActivity e){e.openTelegram();}
    public static  void  launchCusMain(MPOSMainActivity e){e.openCusMain();}
    public static  void  launchQueryReports(MPOSMainActivity e){e.openQueryReports();}
    public static  void  launchPurchasesList(MPOSMainActivity e){e.openPurchasesList();}
    /**
     * Delegates to openSupplier.
     */
    public static  void  launchDayCheck(MPOSMainActivity e){e.openSupplier();}
    public static  void  launchSafeActivity(MPOSMainActivity e){e.openSafeActivity();}
    public static  void  launchPaidActivity(MPOSMainActivity e){e.openPaidActivity();}
    public static  void  launchDailyBackup(MPOSMainActivity e){e.backupDatabaseDaily();}
    public static  void  launchRouteAfterStart(MPOSMainActivity e){e.routeAfterStart();}

    // UI Components
    public void showMessage(String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(message);
        dialog.setNeutralButton("OK", null);
        dialog.create().show();
    }

    // Button click handlers
    public final void openDelathn() {
        // j0 is checked before j1/p, so a false j0 blocks this screen whatever p holds.
        if (!MPOSStatic.j0) {
            showMessage(getResources().getString(R.string.txt23));
            return;
        }

        try {
            // When j1 is set, each screen is gated by one character of p, and "0" denies it. This
            // one reads index 27, so p needs at least 28 characters. A shorter p throws inside the
            // try, and nothing opens.
            if (MPOSStatic.j1 && MPOSStatic.p.substring(27, 28).equals("0")) {
                showMessage(getResources().getString(R.string.txt23));
                return;
            }
            // restriction check disabled
            if (false) {
                showMessage(getResources().getString(R.string.txt28));
                return;
            }
            Intent intent = new Intent(getApplicationContext(), delathn.class);
            startActivity(intent);
            // Every screen started from here is followed by finish(), so this activity leaves the
            // back stack.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public final void openDeleteInvoice() {
        try {
            // Index 16 of p gates deleting invoices. The same index gates return-invoice deletion,
            // delamontfse and delsnad.
            if (MPOSStatic.j1 && MPOSStatic.p.substring(16, 17).equals("0")) {
                showMessage(getResources().getString(R.string.txt23));
                return;
            }
            // restriction check disabled
            if (false) {
                showMessage(getResources().getString(R.string.txt28));
                return;
            }
            Intent intent = new Intent(getApplicationContext(), deleteInvo.class);
            startActivity(intent);
            finish();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    public final void openDeleteRetInvoice() {
        try {
            if (MPOSStatic.j1 && MPOSStatic.p.substring(16, 17).equals("0")) {
                showMessage(getResources().getString(R.string.txt23));
                return;
            }
            // restriction check disabled
            if (false) {
                showMessage(getResources().getString(R.string.txt28));
                return;
            }
            Intent intent = new Intent(getApplicationContext(), deleteretinv.class);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public final void openDamageProd() {
        try {
            // Index 18 gates this screen and openReturnInvoiceP.
            if (MPOSStatic.j1 && MPOSStatic.p.substring(18, 19).equals("0")) {
                showMessage(getResources().getString(R.string.txt23));
                return;
            }
            Intent intent = new Intent(getApplicationContext(), damageprodActivity.class);
            startActivity(intent);
            finish();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    public final void openReturnInvoice() {
        try {
            // Index 17 gates return invoices.
            if (MPOSStatic.j1 && MPOSStatic.p.substring(17, 18).equals("0")) {
                showMessage(getResources().getString(R.string.txt23));
                return;
            }
            // restriction check disabled
            if (false) {
                showMessage(getResources().getString(R.string.txt28));
                return;
            }
            Intent intent = new Intent(getApplicationContext(), Returninvo.class);
            startActivity(intent);
            finish();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    public final void openReturnInvoiceP() {
        try {
            if (MPOSStatic.j1 && MPOSStatic.p.substring(18, 19).equals("0")) {
                showMessage(getResources().getString(R.string.txt23));
                return;
            }
            // restriction check disabled
            if (false) {
                showMessage(getResources().getString(R.string.txt28));
                return;
            }
            Intent intent = new Intent(getApplicationContext(), Returninvop.class);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public final void openAthninv() {
        if (!MPOSStatic.j0) {
            showMessage(getResources().getString(R.string.txt23));
            return;
        }
        try {
            // restriction check disabled
            if (false) {
                showMessage(getResources().getString(R.string.txt28));
                return;
            }
            Intent intent = new Intent(getApplicationContext(), athninv.class);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public final void openCusMain() {
        try {
            Intent intent = new Intent(getApplicationContext(), CusMain.class);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public final void openDelamontfse() {
        try {
            if (MPOSStatic.j1 && MPOSStatic.p.substring(16, 17).equals("0")) {
                showMessage(getResources().getString(R.string.txt23));
                return;
            }
            Intent intent = new Intent(getApplicationContext(), delamontfse.class);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public final void openDelsnad() {
        try {
            if (MPOSStatic.j1 && MPOSStatic.p.substring(16, 17).equals("0")) {
                showMessage(getResources().getString(R.string.txt23));
                return;
            }
            Intent intent = new Intent(getApplicationContext(), delsnad.class);
            startActivity(intent);
            finish();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    public final void openProdectMain() {
        try {
            Intent intent = new Intent(getApplicationContext(), ProdectMain.class);
            startActivity(intent);
            finish();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    public final void openPurchasesList() {
        try {
            // Index 1 gates the purchases list.
            if (MPOSStatic.j1 && MPOSStatic.p.substring(1, 2).equals("0")) {
                showMessage(getResources().getString(R.string.txt23));
                return;
            }
            Intent intent = new Intent(getApplicationContext(), PurchasesList.class);
            startActivity(intent);
            // The new activity is created only after this method returns, so d is already "M" when
            // PurchasesList starts.
            MPOSStatic.d = "M";
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public final void openHelp() {
        try {
            Intent intent = new Intent(getApplicationContext(), help_mpos.class);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public final void openMandate() {
        try {
            Intent intent = new Intent(getApplicationContext(), mandact.class);
            intent.putExtra("fmain", "1");
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void openTelegram() {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse("https://t.me/example_support"));
            startActivity(browserIntent);
        } catch (Exception ex) {
        }
    }
    public final void openQueryReports() {
        // Index 14 gates reports. This check sits outside the try, so when j1 is set p must have
        // at least 15 characters or the exception leaves the method.
        if (MPOSStatic.j1 == true && MPOSStatic.p.substring(14, 15).equals("0")) {
            showMessage(getResources().getString(R.string.txt23));
            return;
        }
        try {
            Intent intent = new Intent(getApplicationContext(), QueryReportsMain.class);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public final void openPrivacyPolicy() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://mpos.example/privacy.html"));
        // This start is not wrapped in a try, so an ActivityNotFoundException reaches the caller.
        startActivity(browserIntent);
    }
    public final void openPrintDemo() {
        // Index 20 gates printing. It is outside the try, so p needs at least 21 characters when
        // j1 is set.
        if (MPOSStatic.j1 && MPOSStatic.p.substring(20, 21).equals("0")) {
            showMessage(getResources().getString(R.string.txt23));
            return;
        }
        try {
            Intent intent = new Intent(getApplicationContext(), PrintDemo.class);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public final void openSafeActivity() {
        // permission check
        if (MPOSStatic.j1 && MPOSStatic.p.substring(8, 9).equals("0")) {
            showMessage(getResources().getString(R.string.txt23));
            return;
        }

        try {
            Intent intent = new Intent(getApplicationContext(), safeActivity.class);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public final void openPaidActivity() {
        try {
            // Index 9 gates the paid screen.
            if (MPOSStatic.j1 && MPOSStatic.p.substring(9, 10).equals("0")) {
                showMessage(getResources().getString(R.string.txt23));
                return;
            }
            Intent intent = new Intent(getApplicationContext(), PaidActivity.class);
            startActivity(intent);
            finish();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    public final void routeAfterStart() {

        try {
            // Any o shorter than 4 characters is replaced by "00" before the comparison below.
            if (MPOSStatic.o.length() < 4) {
                MPOSStatic.o = "00";
            }

            // When f2 contains "GPA", it is copied into e2 and cus2_items opens, clearing
            // activities above it.
            if (MPOSStatic.f2.contains("GPA")) {
                MPOSStatic.e2 = MPOSStatic.f2;
                Intent a = new Intent(getApplicationContext(), cus2_items.class);
                a.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                a.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(a);
                finish();
            } else if (MPOSStatic.E.equals(MPOSStatic.o) || true) {
                // the propur route below is disabled
                Intent a = new Intent(getApplicationContext(), sysdef.class);

                startActivity(a);
                finish();

            } else {

                Intent a = new Intent(getApplicationContext(), propur.class);

                startActivity(a);
                finish();

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns as soon as any one of the six permissions is already granted. The request below is
     * made only when all six are missing.
     */
    public final void requestPermissions()
    {
        // التحقق من الصلاحيات المطلوبة
        if (ContextCompat.checkSelfPermission(this, permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return;
        }

        if (ContextCompat.checkSelfPermission(this, permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return;
        }

        if (ContextCompat.checkSelfPermission(this, permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
            return;
        }

        if (ContextCompat.checkSelfPermission(this, permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            return;
        }

        if (ContextCompat.checkSelfPermission(this, permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return;
        }

        if (ContextCompat.checkSelfPermission(this, permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            return;
        }

        ActivityCompat.shouldShowRequestPermissionRationale(this, permission.READ_EXTERNAL_STORAGE);
        ActivityCompat.shouldShowRequestPermissionRationale(this, permission.WRITE_EXTERNAL_STORAGE);
        ActivityCompat.shouldShowRequestPermissionRationale(this, permission.GET_ACCOUNTS);
        ActivityCompat.shouldShowRequestPermissionRationale(this, permission.READ_CONTACTS);
        ActivityCompat.shouldShowRequestPermissionRationale(this, permission.CAMERA);
        ActivityCompat.shouldShowRequestPermissionRationale(this, permission.READ_PHONE_STATE);

        // طلب الصلاحية
        if (ContextCompat.checkSelfPermission(this, "android.permission.BLUETOOTH_CONNECT") == PackageManager.PERMISSION_DENIED && Build.VERSION.SDK_INT >= 31) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.BLUETOOTH_CONNECT"}, 2);
            return;
        }
        if (ContextCompat.checkSelfPermission(this, "android.permission.BLUETOOTH_SCAN") == PackageManager.PERMISSION_DENIED && Build.VERSION.SDK_INT >= 31) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.BLUETOOTH_SCAN"}, 2);
            return;
        }
        // Request code 0 identifies this group in the permission result callback.
        ActivityCompat.requestPermissions(this,
                new String[]{permission.READ_EXTERNAL_STORAGE, permission.WRITE_EXTERNAL_STORAGE,permission.GET_ACCOUNTS,permission.READ_CONTACTS,permission.CAMERA,permission.READ_PHONE_STATE},
                0);
    }

    public void appupdatechk() {
        // update prompt disabled
        if (false) {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setMessage(R.string.txt1231)
                    .setPositiveButton(R.string.capital_on, null)
                    .setNegativeButton(R.string.capital_off, null)
                    .create();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(final DialogInterface dialogInterface) {
                    AlertDialog shownDialog = (AlertDialog) dialogInterface;
                    shownDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                launchTelegram(MPOSMainActivity.this);
                            } catch (Exception ex) {
                            }
                        }
                    });
                    shownDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogInterface.dismiss();
                        }
                    });
                }
            });
            dialog.show();
        }
    }

}
