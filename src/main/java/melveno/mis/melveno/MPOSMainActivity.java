/*
 * Runs the home screen of a point-of-sale app, and on the first creation in a process it prepares
 * the shared state that other screens read from MPOSStatic. That first run opens the SQLite
 * database and creates missing tables and columns one statement at a time through mpostools. It
 * then copies the settings, activation, invoice-text, printer, logo, stamp and margin rows into
 * static fields, and only after that runs the licence, backup and stock checks. Each cursor
 * returned by an mpostools query is closed and then followed by closedb. Tiles and drawer items go
 * through static launch helpers or open methods that may refuse access, start the target screen
 * and usually finish this one.
 */
package melveno.mis.melveno;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.Target;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.marcoscg.fingerauth.FingerAuth;
import com.marcoscg.fingerauth.FingerAuthDialog;
import java.io.File;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Locale;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import android.Manifest.permission;
import android.content.pm.PackageManager;
import android.net.Uri;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.application.isradeleon.notify.Notify;
import android.content.UriPermission;
import android.text.method.PasswordTransformationMethod;
import android.widget.Button;
import android.widget.EditText;
import androidx.core.view.GravityCompat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import androidx.annotation.NonNull;
import com.ActivityHelper;
import com.ActivityInitializer;

/**
 * Acts as its own drawer listener. Its public fields are reached by the static launch and accessor
 * helpers further down, and the activity itself is handed to PasswordDialogShowListener together
 * with the password field.
 */
public class MPOSMainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Receives the letter code that launchAlerts returns. It is written from the worker thread
     * that the alert icon starts, not from the UI thread.
     */
    public String baseDir;
    /**
     * Writable handle opened in the first-run block, with write-ahead logging turned off right
     * after opening. It stays null on later creations in the same process, because that block is
     * skipped.
     */
    public SQLiteDatabase sqlite_db;
    public Locale myLocale;
    /**
     * Inflater bound to a context wrapped for MPOSStatic.language. showPasswordDialog inflates its
     * layout with it, so that dialog depends on onCreate having assigned this field first.
     */
    public LayoutInflater mInflater;
    /**
     * Keeps "x" until the first-run licence block stores the raw value from ce.gv here. It becomes
     * MPOSStatic.agentCode whenever tbl_react_mst has no rows, or when its reactm value is NULL or
     * shorter than five characters.
     */
    public String deviceCode = "x";
    /**
     * Supplies the device value that the first-run licence block reads before transforming it with
     * cus_chk.cus_k.
     */
    public valfm ce = new valfm();
    public int failedAttempts = 0;
    /**
     * Query helper used throughout onCreate. After every returndata1 cursor is closed, closedb is
     * called on this same object, so the pair must stay together when adding new reads.
     */
    public mpostools sTools = new mpostools();
    /**
     * Set to true only in the first-run block, when rOrder.xv is above 130000 and the stored key
     * check fails. Near the end of onCreate it decides whether the black snackbar is shown; that
     * snackbar's action runs a backup and opens fairact.
     */
    public boolean backupPending;

    /**
     * The locale, layout, tile listeners, TLS provider set-up and drawer run on every creation.
     * The large block guarded by MPOSStatic.firstRun runs once per process and may return early
     * from a status dialog. After it come the password dialog, the balance cleanup, the daily
     * backup, the snackbars, the alert icon and the background service, which again run on every
     * creation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // LocaleHelper is called before setContentView, so any language change it makes is already
        // in place when the layout views are inflated.
        LocaleHelper.setLocale(this, MPOSStatic.language);
        setContentView(R.layout.activity_mposmain);

        mInflater = LayoutInflater.from(LocalizedContextWrapper.wrap(this, MPOSStatic.language));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ImageView imgalerts = findViewById(R.id.imgalret);
        LinearLayout layoutstartsale = findViewById(R.id.layoutstartsale);
        // Every tile forwards through a static launch helper to an instance open method. Most of
        // those methods finish this activity after starting their screen, so pressing back in the
        // target screen does not come back here.
        layoutstartsale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // runStartupCheck opens SaleList through openSaleList. When MPOSStatic.j1 is set,
                // the character at index 0 of MPOSStatic.p decides whether it opens.
                MPOSMainActivity.runStartupCheck(MPOSMainActivity.this);
            }
        });
        LinearLayout layoutmaintenence = findViewById(R.id.layoutprodects);
        layoutmaintenence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // launchProdectMain reaches openProdectMain, which opens ProdectMain without any
                // access check.
                MPOSMainActivity.launchProdectMain(MPOSMainActivity.this);
            }
        });
        LinearLayout layoutcus = findViewById(R.id.layoutcus);
        layoutcus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // launchCusMain reaches openCusMain, which opens CusMain without any access check.
                MPOSMainActivity.launchCusMain(MPOSMainActivity.this);
            }
        });
        LinearLayout layoutreports = findViewById(R.id.layouqreports);
        layoutreports.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // reportsLocked is set during the first run when rOrder.xv is above 135000 and the
                // decrypted device value differs from rOrder.sk. While it is set, this tile only
                // shows a toast and opens nothing.
                if (MPOSStatic.reportsLocked) {
                    Toast.makeText(getApplicationContext(), getact.gattit2(), Toast.LENGTH_LONG).show();
                } else {
                    MPOSMainActivity.launchQueryReports(MPOSMainActivity.this);
                }
            }
        });
        LinearLayout layoutpurchases = findViewById(R.id.layoutpurchases);
        layoutpurchases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When j1 is set, index 1 of MPOSStatic.p gates PurchasesList.
                MPOSMainActivity.launchPurchasesList(MPOSMainActivity.this);
            }
        });
        LinearLayout laysuplier = findViewById(R.id.layousupplier);
        laysuplier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // launchDayCheck forwards to openSupplier, so this tile opens supplier_main.
                MPOSMainActivity.launchDayCheck(MPOSMainActivity.this);
            }
        });
        LinearLayout laysaf = findViewById(R.id.layoutsafe);
        laysaf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When j1 is set, index 8 of MPOSStatic.p gates safeActivity. The check sits
                // outside the try in openSafeActivity.
                MPOSMainActivity.launchSafeActivity(MPOSMainActivity.this);
            }
        });
        LinearLayout layoupaid = findViewById(R.id.layoupaid);
        layoupaid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When j1 is set, index 9 of MPOSStatic.p gates PaidActivity.
                MPOSMainActivity.launchPaidActivity(MPOSMainActivity.this);
            }
        });


        // Update the security provider through Google Play Services and prepare a TLS v1.2 context
        try {
            // installIfNeeded can update the platform security provider from Google Play Services.
            // Every failure in this block is only printed, and startup goes on with whatever
            // provider is already present.
            ProviderInstaller.installIfNeeded(getApplicationContext());
            // getInstance throws NoSuchAlgorithmException if no provider offers TLSv1.2, and that
            // failure lands in the matching catch below.
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, null, null);

            sslContext.createSSLEngine();
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }

        // If getInstance fails, sc stays null and the init call below throws a
        // NullPointerException. The outer catch swallows it, and the previous default socket
        // factory stays in place.
        try {
            // Install a default socket factory that uses the platform's certificate validation
            SSLContext sc = null;
            try {
                sc = SSLContext.getInstance("SSL");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            try {
                sc.init(null, null, new SecureRandom());
            } catch (KeyManagementException e) {
                e.printStackTrace();
            }
            // The factory becomes the process-wide default for every HttpsURLConnection created
            // afterwards, including connections opened by other screens and by the background
            // service.
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle draws the drawer icon in the toolbar. syncState makes that icon match the
        // drawer's current open or closed state once the toggle is attached.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Clicks on drawer items arrive in onNavigationItemSelected of this activity, which then
        // closes the drawer.
        navigationView.setNavigationItemSelectedListener(this);
        // Filled only in the licenseType "yirqv" branch near the end of onCreate. It takes the end
        // date of the last matching tbl_yqchk_mst row and is then used to count the days left.
        String endDate = "";
        // MPOSStatic.firstRun is static, so this block runs once per process. It is cleared after
        // the permission, backup and stock steps, unless a status 44 row makes onCreate return
        // before that.
        if (MPOSStatic.firstRun) {
            dbHelper = new DatabaseHelper(this);
            try {
                // An IOException from updateDataBase is shown as a short toast, and the code still
                // goes on to open the database.
                dbHelper.updateDataBase();
            } catch (IOException mIOException) {
                Toast.makeText(getApplicationContext(), mIOException.getMessage(), Toast.LENGTH_SHORT).show();
            }
            boolean databaseReady = false;
            try {
                // databaseReady becomes true only if opening, disabling write-ahead logging and
                // bcups.afbupdate all finish without an SQLException. Otherwise the whole schema
                // section is skipped, while the folder and settings steps below still run.
                sqlite_db = this.dbHelper.getWritableDatabase(); // Creates database
                sqlite_db.disableWriteAheadLogging();
                bcups.afbupdate(MPOSMainActivity.this);
                databaseReady = true;
            } catch (android.database.SQLException mSQLException) {
                Toast.makeText(getApplicationContext(), mSQLException.getMessage(), Toast.LENGTH_SHORT).show();
            }
            // the schema is created and upgraded only when the database could be opened
            if (databaseReady) {
                // Each statement sits in its own try, so one failing statement does not stop the
                // rest; the catches are empty. CREATE TABLE IF NOT EXISTS does nothing when the
                // table already exists, which lets this block run on every first start.
                try {
                    // Create table if not exists
                    sTools.execSQL(getApplicationContext(), "CREATE TABLE IF NOT EXISTS  sys_setting_mst ( settingid   INTEGER      PRIMARY KEY AUTOINCREMENT, slang       VARCHAR, scur        VARCHAR (15), scurpart    VARCHAR (15),shopname    VARCHAR (50), opt1        BOOLEAN, opt2        BOOLEAN, opt3        BOOLEAN,opt4        BOOLEAN,opt5        BOOLEAN,syspassword VARCHAR (15), value1      VARCHAR (50),value2      VARCHAR (50), value3      VARCHAR (50) )");

                } catch (SQLException e) {
                }
                try {
                    // When an insert leaves out credit_date and credit_time, they default to the
                    // local date and time through SQLite's localtime modifier.
                    sTools.execSQL(getApplicationContext(), "CREATE TABLE IF NOT EXISTS  tbl_customers_credit_mst (creditid      INTEGER PRIMARY KEY AUTOINCREMENT, debitid       INTEGER,customerid    INTEGER, invoice_no    DOUBLE,credit_amount DECIMAL,credit_date   DATE    NOT NULL DEFAULT (date(CURRENT_DATE, 'localtime') ), credit_time   TIME    NOT NULL DEFAULT (time(CURRENT_TIME, 'localtime') ) )");
                } catch (SQLException e) {
                }
                try {
                    // Debit rows per customer and invoice hold the invoice amount and the credited
                    // amount. launchAlerts counts the rows with a positive invoice_amount when it
                    // looks for overdue customers.
                    sTools.execSQL(getApplicationContext(), "CREATE TABLE IF NOT EXISTS  tbl_customers_debit_mst (debitid        INTEGER PRIMARY KEY AUTOINCREMENT,customerid     INTEGER,invoice_no     DOUBLE,invoice_amount DECIMAL,credit_amount  DECIMAL)");
                } catch (SQLException e) {
                }
                try {
                    // customername is UNIQUE, so the database rejects a second customer with the
                    // same name. The other columns have no constraints.
                    sTools.execSQL(getApplicationContext(), "CREATE TABLE IF NOT EXISTS   tbl_customers_mst (customerid      INTEGER       PRIMARY KEY ASC AUTOINCREMENT,customername    VARCHAR (200) UNIQUE,customeraddress VARCHAR (200), customermobile  VARCHAR (15), notes           VARCHAR (500),customerstatus  VARCHAR (500) )");
                } catch (SQLException e) {
                }
                try {
                    // grouping_name may not be NULL. products refer to a group through
                    // grouping_id, which defaults to 0 in the products table.
                    sTools.execSQL(getApplicationContext(), "CREATE TABLE IF NOT EXISTS tbl_grouping_cod (grouping_id   INTEGER      PRIMARY KEY ASC AUTOINCREMENT,grouping_name STRING (200) NOT NULL)");
                } catch (SQLException e) {
                }
                try {
                    sTools.execSQL(getApplicationContext(), "CREATE TABLE IF NOT EXISTS tbl_grouping_cod (grouping_id   INTEGER      PRIMARY KEY ASC AUTOINCREMENT,grouping_name STRING (200) NOT NULL)");
                } catch (SQLException e) {
                }
                try {
                    // Each row holds one product and its quantity. The overdue query in
                    // launchAlerts groups this table by invoice_no, so one invoice number can span
                    // several rows, while invoice_seq stays unique per row.
                    sTools.execSQL(getApplicationContext(), "CREATE TABLE IF NOT EXISTS tbl_invoice_mst (invoice_seq      INTEGER       PRIMARY KEY ASC AUTOINCREMENT,invoice_no       DOUBLE,customerid       INTEGER, products_id      VARCHAR (25), product_price    DECIMAL,product_quantity INTEGER, invoice_date     DATE          DEFAULT (date(CURRENT_DATE, 'localtime') )   NOT NULL, invoice_time     TIME          DEFAULT (time(CURRENT_TIME, 'localtime') )   NOT NULL, invoice_type     VARCHAR (1),paid_amount      DECIMAL, remaining_amount DECIMAL,invoice_status   VARCHAR (500) )");
                } catch (SQLException e) {
                }
                try {
                    // products_id is a text primary key, so two products cannot share an id.
                    // grouping_id defaults to 0 and may not be NULL.
                    sTools.execSQL(getApplicationContext(), "CREATE TABLE IF NOT EXISTS tbl_products_trn ( products_id      VARCHAR (25) PRIMARY KEY, product_name     STRING (200) NOT NULL,product_desc     STRING (200),product_price    DECIMAL,product_quantity INTEGER, grouping_id      INTEGER      NOT NULL DEFAULT (0),product_images   STRING (500), status  STRING (500) )");
                } catch (SQLException e) {
                }
                // add missing columns to the products table
                try {
                    // SQLite rejects ALTER TABLE ADD COLUMN for a column that already exists, so
                    // isFieldExist is asked first. Together with the empty catch, this keeps
                    // repeated first runs harmless. Existing rows read NULL in each new column
                    // unless the column has a DEFAULT.
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_products_trn", "price_cost")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE tbl_products_trn   ADD COLUMN  price_cost  DECIMAL");
                    }
                } catch (SQLException e) {
                }
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_products_trn", "expire_date")) {
                        // expire_date is compared with date('now', '+N month') by the expiry
                        // counts in notifyLowStock and launchAlerts, where N comes from
                        // MPOSStatic.alertDate.
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE tbl_products_trn   ADD COLUMN  expire_date   DATE");
                    }
                } catch (SQLException e) {
                }
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_products_trn", "tax")) {
                        // After the schema steps, a count of products whose tax is '1', '2' or '3'
                        // can switch MPOSStatic.taxProducts on.
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE tbl_products_trn   ADD COLUMN  tax   DECIMAL");
                    }
                } catch (SQLException e) {
                }
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_products_trn", "productunit")) {
                        // The low-stock counts compare productunit with the last seeded unit text.
                        // Under SQL NULL rules, a comparison with <> is never true for NULL, so
                        // products with no unit are left out of those counts as well.
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE tbl_products_trn   ADD COLUMN  productunit   VARCHAR (200)");
                    }
                } catch (SQLException e) {
                }
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_products_trn", "productbcolor")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE tbl_products_trn   ADD COLUMN  productbcolor   VARCHAR (12)");
                    }
                } catch (SQLException e) {
                }
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_products_trn", "product_price2")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE tbl_products_trn   ADD COLUMN  product_price2   DECIMAL");
                    }
                } catch (SQLException e) {
                }
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_products_trn", "product_price3")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE tbl_products_trn   ADD COLUMN  product_price3   DECIMAL");
                    }
                } catch (SQLException e) {
                }

                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_products_trn", "productsup_id")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE tbl_products_trn   ADD COLUMN  productsup_id   VARCHAR (25)");
                    }
                } catch (SQLException e) {
                }

                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_products_trn", "productspack")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE tbl_products_trn   ADD COLUMN  productspack   DECIMAL");
                    }
                } catch (SQLException e) {
                }


                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_products_trn", "procountalrt")) {
                        // procountalrt is compared with product_quantity. notifyLowStock also
                        // requires procountalrt to be above 0, while launchAlerts does not, so a
                        // product with procountalrt 0 and quantity 0 counts only in launchAlerts.
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE tbl_products_trn   ADD COLUMN  procountalrt   DECIMAL");
                    }
                } catch (SQLException e) {
                }


                try {
                    // History of exchange rates; each row's date defaults to the local date at the
                    // time of the insert.
                    sTools.execSQL(getApplicationContext(), "CREATE TABLE IF NOT EXISTS tbl_invexchangerate_log ( id    INTEGER  PRIMARY KEY ASC AUTOINCREMENT,exchangerate  DECIMAL,exchangeratedate DATETIME DEFAULT (date(CURRENT_DATE, 'localtime') ) )");
                } catch (SQLException e) {
                }

                // add missing columns to the invoice table
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_invoice_mst", "price_cost")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE tbl_invoice_mst   ADD COLUMN  price_cost  DECIMAL");
                    }
                } catch (SQLException e) {
                }

                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_invoice_mst", "discount")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE tbl_invoice_mst   ADD COLUMN  discount  DECIMAL");
                    }
                } catch (SQLException e) {
                }

                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_invoice_mst", "tax")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE tbl_invoice_mst   ADD COLUMN  tax  DECIMAL");
                    }
                } catch (SQLException e) {
                }
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_invoice_mst", "pnote")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE tbl_invoice_mst   ADD COLUMN  pnote  VARCHAR (200)");
                    }
                } catch (SQLException e) {
                }

                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_invoice_mst", "expire_date")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE tbl_invoice_mst   ADD COLUMN   expire_date  DATE ");
                    }
                } catch (SQLException e) {
                }
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_invoice_mst", "produc_disca")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE tbl_invoice_mst   ADD COLUMN  produc_disca   DECIMAL");
                    }
                } catch (SQLException e) {
                }
                try {
                    // This table is created with all the columns that tbl_invoice_mst gains
                    // through ALTER, so it needs no ALTER steps of its own. It has no
                    // produc_disca, which only tbl_invoice_mst receives.
                    sTools.execSQL(getApplicationContext(), "CREATE TABLE IF NOT EXISTS  tbl_quoteinvoice_mst (invoice_seq      INTEGER       PRIMARY KEY ASC AUTOINCREMENT,invoice_no       DOUBLE, customerid       INTEGER, products_id      VARCHAR (25), product_price    DECIMAL,product_quantity INTEGER, invoice_date     DATE          DEFAULT (date(CURRENT_DATE, 'localtime') )     NOT NULL, invoice_time     TIME          DEFAULT (time(CURRENT_TIME, 'localtime') )    NOT NULL,  invoice_type     VARCHAR (1), paid_amount      DECIMAL,remaining_amount DECIMAL,invoice_status   VARCHAR (500), price_cost       DECIMAL, discount         DECIMAL, tax              DECIMAL, pnote            VARCHAR (200), expire_date      DATE) ");
                } catch (SQLException e) {
                }
                try {
                    // Header rows keyed by invoice_no, with discount and note.
                    // tbl_invoiceExtra_mst, created further down, has the same column layout.
                    sTools.execSQL(getApplicationContext(), "CREATE TABLE IF NOT EXISTS  tbl_quoteinvoiceExtra_mst ( invoiceExtra_seq      INTEGER       PRIMARY KEY ASC AUTOINCREMENT,invoice_no       DOUBLE,customerid       INTEGER,invoice_date     DATE          DEFAULT (date(CURRENT_DATE, 'localtime') )  NOT NULL,invoice_time     TIME          DEFAULT (time(CURRENT_TIME, 'localtime') )  NOT NULL, invoice_type     VARCHAR (1),paid_amount      DECIMAL, remaining_amount DECIMAL,invoice_status   VARCHAR (500),discount         DECIMAL,invoice_note            VARCHAR (200))");
                } catch (SQLException e) {
                }
                try {
                    // Same column set as tbl_quoteinvoice_mst, line by line, with invoice_seq as
                    // the only unique key.
                    sTools.execSQL(getApplicationContext(), "CREATE TABLE IF NOT EXISTS  tbl_payorder_mst (invoice_seq      INTEGER       PRIMARY KEY ASC AUTOINCREMENT,invoice_no       DOUBLE, customerid       INTEGER, products_id      VARCHAR (25), product_price    DECIMAL,product_quantity INTEGER, invoice_date     DATE          DEFAULT (date(CURRENT_DATE, 'localtime') )     NOT NULL, invoice_time     TIME          DEFAULT (time(CURRENT_TIME, 'localtime') )    NOT NULL,  invoice_type     VARCHAR (1), paid_amount      DECIMAL,remaining_amount DECIMAL,invoice_status   VARCHAR (500), price_cost       DECIMAL, discount         DECIMAL, tax              DECIMAL, pnote            VARCHAR (200), expire_date      DATE) ");
                } catch (SQLException e) {
                }
                try {
                    sTools.execSQL(getApplicationContext(), "CREATE TABLE IF NOT EXISTS  tbl_payorderExtra_mst ( invoiceExtra_seq      INTEGER       PRIMARY KEY ASC AUTOINCREMENT,invoice_no       DOUBLE,customerid       INTEGER,invoice_date     DATE          DEFAULT (date(CURRENT_DATE, 'localtime') )  NOT NULL,invoice_time     TIME          DEFAULT (time(CURRENT_TIME, 'localtime') )  NOT NULL, invoice_type     VARCHAR (1),paid_amount      DECIMAL, remaining_amount DECIMAL,invoice_status   VARCHAR (500),discount         DECIMAL,invoice_note            VARCHAR (200))");
                } catch (SQLException e) {
                }
                try {
                    // logoimage is not part of the main settings query; it is read on its own as a
                    // blob into MPOSStatic.logoImage further down.
                    if (!sTools.isFieldExist(getApplicationContext(), "sys_setting_mst", "logoimage")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE sys_setting_mst ADD COLUMN    logoimage   BLOB");
                    }
                } catch (SQLException e) {
                }
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "sys_setting_mst", "logopos")) {
                        // logopos is read at position 15 of the settings query, and NULL becomes
                        // "1".
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE sys_setting_mst ADD COLUMN    logopos   VARCHAR (1)");
                    }
                } catch (SQLException e) {
                }
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "sys_setting_mst", "safev1")) {
                        // safev1 to safev4 are loaded into MPOSStatic.safeOption1 to safeOption4
                        // through Boolean.parseBoolean, so anything other than the text "true"
                        // loads as false.
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE sys_setting_mst ADD COLUMN    safev1   BOOLEAN");
                    }
                } catch (SQLException e) {
                }
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "sys_setting_mst", "safev2")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE sys_setting_mst ADD COLUMN    safev2   BOOLEAN");
                    }
                } catch (SQLException e) {
                }
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "sys_setting_mst", "safev3")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE sys_setting_mst ADD COLUMN    safev3   BOOLEAN");
                    }
                } catch (SQLException e) {
                }
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "sys_setting_mst", "safev4")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE sys_setting_mst ADD COLUMN    safev4   BOOLEAN");
                    }
                } catch (SQLException e) {
                }
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "sys_setting_mst", "safev5")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE sys_setting_mst ADD COLUMN    safev5   BOOLEAN");
                    }
                } catch (SQLException e) {
                }

                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "sys_setting_mst", "opt6")) {
                        // opt6 is loaded into MPOSStatic.option6 from position 21 of the settings
                        // query.
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE sys_setting_mst ADD COLUMN    opt6   BOOLEAN");
                    }
                } catch (SQLException e) {
                }

                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "sys_setting_mst", "syspassword2")) {
                        // syspassword2 is taken on load only when it is longer than two
                        // characters. It is encoded together with syspassword during the one-time
                        // password conversion.
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE sys_setting_mst ADD COLUMN    syspassword2   VARCHAR (15)");
                    }
                } catch (SQLException e) {
                }
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "sys_setting_mst", "shopnameaddress")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE sys_setting_mst ADD COLUMN    shopnameaddress   VARCHAR (50)");
                    }
                } catch (SQLException e) {
                }
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "sys_setting_mst", "shopnamephone")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE sys_setting_mst ADD COLUMN    shopnamephone   VARCHAR (50)");
                    }
                } catch (SQLException e) {
                }

                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "sys_setting_mst", "userrights")) {
                        // userrights is trimmed on load; a NULL value fails at trim and gives "0".
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE sys_setting_mst ADD COLUMN    userrights   VARCHAR (50)");
                    }
                } catch (SQLException e) {
                }

                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "sys_setting_mst", "procol")) {
                        // procol is loaded into MPOSStatic.productColumns, which falls back to "3"
                        // when the value is NULL or not an integer.
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE sys_setting_mst ADD COLUMN    procol   VARCHAR (3)");
                    }
                } catch (SQLException e) {
                }
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "sys_setting_mst", "outofstock")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE sys_setting_mst ADD COLUMN    outofstock   BOOLEAN");
                    }
                } catch (SQLException e) {
                }
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "sys_setting_mst", "reprodect")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE sys_setting_mst ADD COLUMN    reprodect   BOOLEAN");
                    }
                } catch (SQLException e) {
                }
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "sys_setting_mst", "showcost")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE sys_setting_mst ADD COLUMN    showcost   BOOLEAN");
                    }
                } catch (SQLException e) {
                }
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "sys_setting_mst", "allowcost")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE sys_setting_mst ADD COLUMN    allowcost   BOOLEAN");
                    }
                } catch (SQLException e) {
                }
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "sys_setting_mst", "alertpdate")) {
                        // alertpdate and alertpcount are stored as text, but the alert counts
                        // splice them into SQL as numbers. A value that Integer.valueOf cannot
                        // parse makes it throw, and the matching count stays 0.
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE sys_setting_mst ADD COLUMN    alertpdate   VARCHAR (10)");
                    }
                } catch (SQLException e) {
                }
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "sys_setting_mst", "alertpcount")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE sys_setting_mst ADD COLUMN    alertpcount   VARCHAR (10)");
                    }
                } catch (SQLException e) {
                }
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "sys_setting_mst", "curnumb")) {
                        // curnumb becomes MPOSStatic.currencyDigits, which is "2" when the value
                        // does not parse as an integer.
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE sys_setting_mst ADD COLUMN    curnumb   VARCHAR (3)");
                    }
                } catch (SQLException e) {
                }
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "sys_setting_mst", "usaledate")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE sys_setting_mst ADD COLUMN    usaledate   BOOLEAN");
                    }
                } catch (SQLException e) {
                }
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "sys_setting_mst", "showpaid")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE sys_setting_mst ADD COLUMN    showpaid   BOOLEAN");
                    }
                } catch (SQLException e) {
                }
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "sys_setting_mst", "canpaid")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE sys_setting_mst ADD COLUMN    canpaid   BOOLEAN");
                    }
                } catch (SQLException e) {
                }
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "sys_setting_mst", "showimage")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE sys_setting_mst ADD COLUMN    showimage   BOOLEAN");
                    }
                } catch (SQLException e) {
                }
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "sys_setting_mst", "imagesize")) {
                        // imagesize stores an index from 0 to 5, which the loader maps to pixel
                        // sizes from 16 up to 128.
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE sys_setting_mst ADD COLUMN    imagesize   VARCHAR (3)");
                    }
                } catch (SQLException e) {
                }
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "sys_setting_mst", "showinvno")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE sys_setting_mst ADD COLUMN    showinvno   BOOLEAN");
                    }
                } catch (SQLException e) {
                }
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "sys_setting_mst", "showlistprice")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE sys_setting_mst ADD COLUMN    showlistprice   BOOLEAN");
                    }
                } catch (SQLException e) {
                }
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "sys_setting_mst", "passstatus")) {
                        // The value 'N' in passstatus marks both system passwords as already
                        // encoded. The settings query reads NULL as 'x' through COALESCE.
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE sys_setting_mst ADD COLUMN    passstatus   VARCHAR (3)");
                    }
                } catch (SQLException e) {
                }
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "sys_setting_mst", "uintprice")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE sys_setting_mst ADD COLUMN    uintprice   BOOLEAN");
                    }
                } catch (SQLException e) {
                }
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "sys_setting_mst", "uintprices")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE sys_setting_mst ADD COLUMN    uintprices   BOOLEAN");
                    }
                } catch (SQLException e) {
                }
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "sys_setting_mst", "chgcurrency")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE sys_setting_mst ADD COLUMN    chgcurrency   BOOLEAN");
                    }
                } catch (SQLException e) {
                }
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "sys_setting_mst", "lockfinger")) {
                        // lockfinger is the column whose read failure switches the fallback of the
                        // following five options from false to true.
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE sys_setting_mst ADD COLUMN    lockfinger   BOOLEAN");
                    }
                } catch (SQLException e) {
                }
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "sys_setting_mst", "addtobln")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE sys_setting_mst ADD COLUMN    addtobln   BOOLEAN");
                    }
                } catch (SQLException e) {
                }
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "sys_setting_mst", "curcount")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE sys_setting_mst ADD COLUMN    curcount   BOOLEAN");
                    }
                } catch (SQLException e) {
                }
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "sys_setting_mst", "showava")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE sys_setting_mst ADD COLUMN    showava   BOOLEAN");
                    }
                } catch (SQLException e) {
                }
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "sys_setting_mst", "allowfs")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE sys_setting_mst ADD COLUMN    allowfs   BOOLEAN");
                    }
                } catch (SQLException e) {
                }

                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "sys_setting_mst", "taxno")) {
                        // On load, taxno has its Arabic-Indic digits turned into ASCII, and it
                        // goes into the shop header when longer than one character.
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE sys_setting_mst ADD COLUMN    taxno   VARCHAR (50)");
                    }
                } catch (SQLException e) {
                }

                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "sys_setting_mst", "sysccode")) {
                        // sysccode is loaded into MPOSStatic.systemCountryCode. When it is "6",
                        // onCreateOptionsMenu hides the edit-sale, edit-purchase and
                        // delete-invoice drawer items.
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE sys_setting_mst ADD COLUMN    sysccode   VARCHAR (10)");
                    }
                } catch (SQLException e) {
                }


                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "sys_setting_mst", "tottocount")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE sys_setting_mst ADD COLUMN    tottocount   BOOLEAN");
                    }
                } catch (SQLException e) {
                }

                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "sys_setting_mst", "comrnumbr")) {
                        // comrnumbr has its digits normalised and becomes the commercial register
                        // line of the shop header when longer than one character.
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE sys_setting_mst ADD COLUMN    comrnumbr   VARCHAR (50)");
                    }
                } catch (SQLException e) {
                }


                // add missing columns to the customers credit table
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_customers_credit_mst", "credittype")) {
                        sTools.execSQL
                                (getApplicationContext(), "ALTER TABLE tbl_customers_credit_mst ADD COLUMN    credittype   VARCHAR (3)");
                    }
                } catch (SQLException e) {
                }
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_customers_credit_mst", "receiptno")) {
                        // editSaleInvoice looks up receiptno for an invoice here. A non-empty
                        // value blocks editing that invoice.
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE tbl_customers_credit_mst ADD COLUMN    receiptno   DECIMAL");
                    }
                } catch (SQLException e) {
                }
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_customers_credit_mst", "receiptnotes")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE tbl_customers_credit_mst ADD COLUMN    receiptnotes   VARCHAR (1000)");
                    }
                } catch (SQLException e) {
                }
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_customers_credit_mst", "paidtype")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE tbl_customers_credit_mst ADD COLUMN    paidtype   VARCHAR (1)");
                    }
                } catch (SQLException e) {
                }


                // add missing columns to the customers table
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_customers_mst", "debt_balance")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE tbl_customers_mst ADD COLUMN    debt_balance   DECIMAL");
                    }
                } catch (SQLException e) {
                }
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_customers_mst", "credit_balance")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE tbl_customers_mst ADD COLUMN    credit_balance   DECIMAL");
                    }
                } catch (SQLException e) {
                }

                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_customers_mst", "credit_days")) {
                        // With DEFAULT (0), existing customers read 0 rather than NULL. Because
                        // the overdue query in launchAlerts needs credit_days above 0, those
                        // customers never count as overdue.
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE tbl_customers_mst ADD COLUMN    credit_days   DECIMAL DEFAULT (0)");
                    }
                } catch (SQLException e) {
                }
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_customers_mst", "customerbr")) {
                        // customerbr and the customer tax and branch columns below are added to
                        // the customers table on each first run, once each, through the same
                        // existence check.
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE tbl_customers_mst ADD COLUMN    customerbr   VARCHAR (25)");
                    }
                } catch (SQLException e) {
                }

                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_customers_mst", "customertaxno")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE tbl_customers_mst ADD COLUMN    customertaxno   VARCHAR (50)");
                    }
                } catch (SQLException e) {
                }


                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_customers_mst", "customerbrid")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE tbl_customers_mst ADD COLUMN    customerbrid   VARCHAR (50)");
                    }
                } catch (SQLException e) {
                }

                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_customers_mst", "customerplist")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE tbl_customers_mst ADD COLUMN    customerplist   VARCHAR (1)");
                    }
                } catch (SQLException e) {
                }

                // end customer table
                try {
                    // suppliername is UNIQUE, the same rule that applies to customername.
                    sTools.execSQL(getApplicationContext(), "CREATE TABLE IF NOT EXISTS tbl_supplier_mst (    supplierid      INTEGER       PRIMARY KEY ASC AUTOINCREMENT, suppliername    VARCHAR (200) UNIQUE,    supplieraddress VARCHAR (200),  suppliermobile  VARCHAR (15), notes  VARCHAR (500),supplierstatus  VARCHAR (500))");
                } catch (SQLException e) {
                }
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_supplier_mst", "debt_balance")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE tbl_supplier_mst ADD COLUMN    debt_balance   DECIMAL");
                    }
                } catch (SQLException e) {
                }

                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_supplier_mst", "suppliertaxno")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE tbl_supplier_mst ADD COLUMN    suppliertaxno   VARCHAR (50)");
                    }
                } catch (SQLException e) {
                }


                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_supplier_mst", "supplierbrid")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE tbl_supplier_mst ADD COLUMN    supplierbrid   VARCHAR (50)");
                    }
                } catch (SQLException e) {
                }


                try {
                    // The supplier debit and credit tables mirror the customer ones, keyed by
                    // supplierid instead of customerid.
                    sTools.execSQL(getApplicationContext(), "CREATE TABLE IF NOT EXISTS tbl_supplier_debit_mst ( debitid INTEGER PRIMARY KEY AUTOINCREMENT, supplierid     INTEGER,    invoice_no     DOUBLE,    invoice_amount DECIMAL,    credit_amount  DECIMAL)");
                } catch (SQLException e) {
                }
                try {
                    sTools.execSQL(getApplicationContext(), "CREATE TABLE IF NOT EXISTS tbl_supplier_credit_mst ( creditid      INTEGER PRIMARY KEY AUTOINCREMENT, debitid       INTEGER, supplierid    INTEGER,invoice_no    DOUBLE, credit_amount DECIMAL, credit_date   DATE    NOT NULL  DEFAULT (date(CURRENT_DATE, 'localtime') ), credit_time   TIME    NOT NULL     DEFAULT (time(CURRENT_TIME, 'localtime')))");
                } catch (SQLException e) {
                }
                // add missing columns to the supplier credit table
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_supplier_credit_mst", "credittype")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE tbl_supplier_credit_mst ADD COLUMN    credittype   VARCHAR (3)");
                    }
                } catch (SQLException e) {
                }
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_supplier_credit_mst", "receiptno")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE tbl_supplier_credit_mst ADD COLUMN    receiptno   DECIMAL");
                    }
                } catch (SQLException e) {
                }
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_supplier_credit_mst", "receiptnotes")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE tbl_supplier_credit_mst ADD COLUMN    receiptnotes   VARCHAR (1000)");
                    }
                } catch (SQLException e) {
                }
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_supplier_credit_mst", "paidtype")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE tbl_supplier_credit_mst ADD COLUMN    paidtype   VARCHAR (1)");
                    }
                } catch (SQLException e) {
                }


                // end credit table


                try {
                    // Purchase lines keep their own invoice_no next to the supplier's
                    // purchases_invno. editPurchaseInvoice looks rows up by invoice_no together
                    // with status 'I' or 'U'.
                    sTools.execSQL(getApplicationContext(), "CREATE TABLE IF NOT EXISTS tbl_purchases_mst (   invoice_seq      INTEGER       PRIMARY KEY ASC AUTOINCREMENT,   invoice_no       DOUBLE ,purchases_invno    DOUBLE, supplierid       INTEGER,  products_id      VARCHAR (25),  product_price    DECIMAL, product_quantity INTEGER,  invoice_date     DATE          DEFAULT (date(CURRENT_DATE, 'localtime') )   NOT NULL,   invoice_time     TIME          DEFAULT (time(CURRENT_TIME, 'localtime') )   NOT NULL,  invoice_type     VARCHAR (1),   paid_amount      DECIMAL,  remaining_amount DECIMAL, invoice_status   VARCHAR (500) )");
                } catch (SQLException e) {
                }
                // add missing columns to the purchases table
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_purchases_mst", "tax")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE tbl_purchases_mst   ADD COLUMN  tax  DECIMAL");
                    }
                } catch (SQLException e) {
                }
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_purchases_mst", "discount")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE tbl_purchases_mst   ADD COLUMN  discount  DECIMAL");
                    }
                } catch (SQLException e) {
                }
                try {
                    sTools.execSQL(getApplicationContext(), "CREATE TABLE IF NOT EXISTS  tbl_purchasesorder_mst (invoice_seq      INTEGER       PRIMARY KEY ASC AUTOINCREMENT,invoice_no       DOUBLE,purchases_invno  DOUBLE,supplierid       INTEGER,products_id      VARCHAR (25),product_price    DECIMAL,product_quantity INTEGER,invoice_date     DATE          DEFAULT (date(CURRENT_DATE, 'localtime') )  NOT NULL,invoice_time     TIME          DEFAULT (time(CURRENT_TIME, 'localtime') )  NOT NULL,invoice_type     VARCHAR (1),paid_amount      DECIMAL,remaining_amount DECIMAL,invoice_status   VARCHAR (500),tax              DECIMAL,discount         DECIMAL)");
                } catch (SQLException e) {
                }
                try {
                    sTools.execSQL(getApplicationContext(), "CREATE TABLE IF NOT EXISTS  tbl_purchasesexstore_mst (invoice_seq      INTEGER       PRIMARY KEY ASC AUTOINCREMENT,invoice_no       DOUBLE,purchases_invno  DOUBLE,supplierid       INTEGER,products_id      VARCHAR (25),product_price    DECIMAL,product_quantity INTEGER,invoice_date     DATE          DEFAULT (date(CURRENT_DATE, 'localtime') )  NOT NULL,invoice_time     TIME          DEFAULT (time(CURRENT_TIME, 'localtime') )  NOT NULL,invoice_type     VARCHAR (1),paid_amount      DECIMAL,remaining_amount DECIMAL,invoice_status   VARCHAR (500),tax              DECIMAL,discount         DECIMAL)");
                } catch (SQLException e) {
                }

                try {
                    // Sales-return lines are created with price_cost and discount. tax, pnote,
                    // invoiceold_no and expire_date come from the ALTER steps that follow.
                    sTools.execSQL(getApplicationContext(), "CREATE TABLE IF NOT EXISTS  tbl_returninvoice_mst ( invoice_seq      INTEGER       PRIMARY KEY ASC AUTOINCREMENT,    invoice_no       DOUBLE,    customerid       INTEGER,    products_id      VARCHAR (25),    product_price    DECIMAL,    product_quantity INTEGER,    invoice_date     DATE          DEFAULT (date(CURRENT_DATE, 'localtime') )      NOT NULL,    invoice_time     TIME          DEFAULT (time(CURRENT_TIME, 'localtime') )     NOT NULL,    invoice_type     VARCHAR (1), paid_amount      DECIMAL, remaining_amount DECIMAL, invoice_status   VARCHAR (500),price_cost  DECIMAL,discount  DECIMAL )");
                } catch (SQLException e) {
                }
                // add missing columns to the return invoice table
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_returninvoice_mst", "tax")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE tbl_returninvoice_mst   ADD COLUMN  tax  DECIMAL");
                    }
                } catch (SQLException e) {
                }
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_returninvoice_mst", "pnote")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE tbl_returninvoice_mst   ADD COLUMN  pnote  VARCHAR (200)");
                    }
                } catch (SQLException e) {
                }

                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_returninvoice_mst", "invoiceold_no")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE tbl_returninvoice_mst   ADD COLUMN  invoiceold_no  DECIMAL");
                    }
                } catch (SQLException e) {
                }


                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_returninvoice_mst", "expire_date")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE tbl_returninvoice_mst   ADD COLUMN   expire_date  DATE ");
                    }
                } catch (SQLException e) {
                }


                try {
                    // Purchase-return lines are created with tax; discount and invoiceold_no are
                    // added by the steps that follow.
                    sTools.execSQL(getApplicationContext(), "CREATE TABLE IF NOT EXISTS  tbl_returninvoicep_mst (invoice_seq      INTEGER       PRIMARY KEY ASC AUTOINCREMENT,  invoice_no       DOUBLE,   purchases_invno  DOUBLE,    supplierid       INTEGER,    products_id      VARCHAR (25),    product_price    DECIMAL,    product_quantity INTEGER,    invoice_date     DATE          DEFAULT (date(CURRENT_DATE, 'localtime') )    NOT NULL,    invoice_time     TIME          DEFAULT (time(CURRENT_TIME, 'localtime') )    NOT NULL,    invoice_type     VARCHAR (1),    paid_amount      DECIMAL,    remaining_amount DECIMAL,    invoice_status   VARCHAR (500),    tax  DECIMAL)");
                } catch (SQLException e) {
                }
                // add missing columns to the purchase return table
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_returninvoicep_mst", "discount")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE tbl_returninvoicep_mst   ADD COLUMN  discount  DECIMAL");
                    }
                } catch (SQLException e) {
                }
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_returninvoicep_mst", "invoiceold_no")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE tbl_returninvoicep_mst   ADD COLUMN  invoiceold_no  DECIMAL");
                    }
                } catch (SQLException e) {
                }

                try {
                    // Expenditure entries with amount and local date and time defaults.
                    // tbl_expenditure_cod, created next, holds the expenditure texts.
                    sTools.execSQL(getApplicationContext(), "CREATE TABLE IF NOT EXISTS tbl_expenditure_mst ( expenditure_seq    INTEGER       PRIMARY KEY ASC AUTOINCREMENT,  expenditureid      INTEGER, paid_amount     DECIMAL,    expenditure_date   DATE      DEFAULT (date(CURRENT_DATE, 'localtime') )   NOT NULL,  expenditure_time   TIME        DEFAULT (time(CURRENT_TIME, 'localtime') )    NOT NULL,    expenditure_status VARCHAR (500))");
                } catch (SQLException e) {
                }
                try {
                    sTools.execSQL(getApplicationContext(), "CREATE TABLE IF NOT EXISTS tbl_expenditure_cod ( expenditure_seq    INTEGER   PRIMARY KEY ASC AUTOINCREMENT,  expendituretxt     VARCHAR (200), expenditure_status VARCHAR (500))");
                } catch (SQLException e) {
                }


                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_expenditure_mst", "extranote")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE tbl_expenditure_mst   ADD COLUMN  extranote  VARCHAR (200)");
                    }
                } catch (SQLException e) {
                }


                try {
                    // Safe entries with opening, debit and credit amounts. invoice_no and
                    // invoicep_no are added afterwards through the usual existence check.
                    sTools.execSQL(getApplicationContext(), "CREATE TABLE IF NOT EXISTS tbl_safe_mst (    safe_seq      INTEGER       PRIMARY KEY ASC AUTOINCREMENT,  open_amount      DECIMAL,  debt_amount      DECIMAL,  credit_amount    DECIMAL,    safe_date     DATE          DEFAULT (date(CURRENT_DATE, 'localtime') )     NOT NULL,    safe_time     TIME          DEFAULT (time(CURRENT_TIME, 'localtime') )   NOT NULL,    notes VARCHAR (200),    safe_status   VARCHAR (500))");
                } catch (SQLException e) {
                }
                // add missing columns to the safe table
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_safe_mst", "invoice_no")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE tbl_safe_mst ADD COLUMN    invoice_no   DOUBLE");
                    }
                } catch (SQLException e) {
                }
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_safe_mst", "invoicep_no")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE tbl_safe_mst ADD COLUMN    invoicep_no   DOUBLE");
                    }
                } catch (SQLException e) {
                }


                try {
                    // Tax definitions. The taxin column added below is read for taxid 1 to set
                    // MPOSStatic.taxInclusive.
                    sTools.execSQL(getApplicationContext(), "CREATE TABLE IF NOT EXISTS tbl_tax_cod (  taxid   INTEGER       PRIMARY KEY AUTOINCREMENT,   taxname VARCHAR (100),   taxcode VARCHAR (5),   taxper  INTEGER,    taxtype VARCHAR (1),   tax1    VARCHAR (10),   tax2    VARCHAR (10) )");

                } catch (SQLException e) {
                }

                // add missing columns to the tax table
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_tax_cod", "taxinvo")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE tbl_tax_cod ADD COLUMN    taxinvo   BOOLEAN");
                    }
                } catch (SQLException e) {
                }
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_tax_cod", "taxin")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE tbl_tax_cod ADD COLUMN    taxin   BOOLEAN");
                    }
                } catch (SQLException e) {
                }

                // printer table and its added columns
                try {
                    // The printer loader reads this table with SELECT * and fixed positions. The
                    // eleven columns created here are positions 0 to 10, and each ALTER below
                    // appends the next position, from notesa4 at 11 to col1bar at 28. A new column
                    // must be appended after col1bar, or the positional reads shift.
                    sTools.execSQL(getApplicationContext(), "CREATE TABLE IF NOT EXISTS tbl_printer_mst (    id          INTEGER       PRIMARY KEY AUTOINCREMENT,    printertype VARCHAR (1),    printerip   VARCHAR (15),    printerport VARCHAR (15),    pagesize    VARCHAR (1),    hex         BOOLEAN,    invnum      INTEGER,    notes       VARCHAR (200),    col1        VARCHAR,    col2        VARCHAR,    col3        VARCHAR)");
                } catch (SQLException e) {
                }
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_printer_mst", "notesa4")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE tbl_printer_mst ADD COLUMN    notesa4   VARCHAR (500)");
                    }
                } catch (SQLException e) {
                }
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_printer_mst", "a4npos")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE tbl_printer_mst ADD COLUMN    a4npos   DOUBLE");
                    }
                } catch (SQLException e) {
                }
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_printer_mst", "cusolddeb")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE tbl_printer_mst ADD COLUMN    cusolddeb   BOOLEAN");
                    }
                } catch (SQLException e) {
                }
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_printer_mst", "p58inv")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE tbl_printer_mst ADD COLUMN    p58inv   BOOLEAN");
                    }
                } catch (SQLException e) {
                }
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_printer_mst", "showdate")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE tbl_printer_mst ADD COLUMN    showdate   BOOLEAN");
                    }
                } catch (SQLException e) {
                }
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_printer_mst", "fontsize")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE tbl_printer_mst ADD COLUMN    fontsize   DOUBLE");
                    }
                } catch (SQLException e) {
                }
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_printer_mst", "rightm")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE tbl_printer_mst ADD COLUMN    rightm   DOUBLE");
                    }
                } catch (SQLException e) {
                }

                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_printer_mst", "bottomm")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE tbl_printer_mst ADD COLUMN    bottomm   DOUBLE");
                    }
                } catch (SQLException e) {
                }
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_printer_mst", "showpno")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE tbl_printer_mst ADD COLUMN    showpno   BOOLEAN");
                    }
                } catch (SQLException e) {
                }
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_printer_mst", "shownotes")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE tbl_printer_mst ADD COLUMN    shownotes   BOOLEAN");
                    }
                } catch (SQLException e) {
                }
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_printer_mst", "senda4")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE tbl_printer_mst ADD COLUMN    senda4   BOOLEAN");
                    }
                } catch (SQLException e) {
                }
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_printer_mst", "printas")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE tbl_printer_mst ADD COLUMN    printas   BOOLEAN");
                    }
                } catch (SQLException e) {
                }

                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_printer_mst", "opencash")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE tbl_printer_mst ADD COLUMN    opencash   VARCHAR (3)");
                    }
                } catch (SQLException e) {
                }
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_printer_mst", "pcut")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE tbl_printer_mst ADD COLUMN    pcut   VARCHAR (3)");
                    }
                } catch (SQLException e) {
                }
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_printer_mst", "pname")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE tbl_printer_mst ADD COLUMN    pname   VARCHAR (200)");
                    }
                } catch (SQLException e) {
                }

                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_printer_mst", "showqr")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE tbl_printer_mst ADD COLUMN    showqr   BOOLEAN");
                    }
                } catch (SQLException e) {
                }
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_printer_mst", "showpimg")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE tbl_printer_mst ADD COLUMN    showpimg   BOOLEAN");
                    }
                } catch (SQLException e) {
                }
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_printer_mst", "col1bar")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE tbl_printer_mst ADD COLUMN    col1bar   VARCHAR (3)");
                    }
                } catch (SQLException e) {
                }
                try {
                    // Print counter table; each row's printno defaults to 1 and its date to the
                    // local date.
                    sTools.execSQL(getApplicationContext(), "CREATE TABLE IF NOT EXISTS tbl_prints_mst (  nop    INTEGER  PRIMARY KEY ASC AUTOINCREMENT,   date    DATETIME DEFAULT (date(CURRENT_DATE, 'localtime') ),   printno INTEGER  DEFAULT (1) )");
                } catch (SQLException e) {
                }
                try {
                    // Backup log read through backuptype. Type 0 marks the daily export, type 1
                    // the backup that checkBackupWarning counts days from, and type 6 the row that
                    // checkActivationExpiry counts days from.
                    sTools.execSQL(getApplicationContext(), "CREATE TABLE IF NOT EXISTS tbl_backup_mst ( id    INTEGER  PRIMARY KEY ASC AUTOINCREMENT, bdate    DATETIME DEFAULT (date(CURRENT_DATE, 'localtime') ), btime     TIME          DEFAULT (time(CURRENT_TIME, 'localtime') ) , backuptype INTEGER  DEFAULT (1) )");
                } catch (SQLException e) {
                }
                try {
                    // Read during the first run: sqshk is compared with a decrypted device value,
                    // and an sqstat of "44" shows the deactivation dialog.
                    sTools.execSQL(getApplicationContext(), "CREATE TABLE IF NOT EXISTS tbl_sqchk_mst ( id    INTEGER  PRIMARY KEY ASC AUTOINCREMENT, bdate    DATETIME DEFAULT (date(CURRENT_DATE, 'localtime') ), btime     TIME          DEFAULT (time(CURRENT_TIME, 'localtime') ) , sqshk VARCHAR (200),sqstat VARCHAR (20),sq1 VARCHAR (200) ,sq2 VARCHAR (200) )");
                } catch (SQLException e) {
                }
                try {
                    // Period rows for the "yirqv" licence type. bdateaf and bdateat bound the
                    // period, and bdateycf holds the code that is checked against this device.
                    sTools.execSQL(getApplicationContext(), "CREATE TABLE IF NOT EXISTS  tbl_yqchk_mst (id     INTEGER       PRIMARY KEY ASC AUTOINCREMENT, bdateaf  DATETIME   ,bdateat  DATETIME  ,  bdateycf  VARCHAR (200), bdateyct  VARCHAR (200),  yqshk  VARCHAR (200),yqstat VARCHAR (20), yq1    VARCHAR (200), yq2    VARCHAR (200) )");
                } catch (SQLException e) {
                }
                try {
                    // The first row's react, react2, yqstat and reactm are read during the first
                    // run. They can replace the activation key fields and the agent code.
                    sTools.execSQL(getApplicationContext(), "CREATE TABLE IF NOT EXISTS  tbl_react_mst (id     INTEGER       PRIMARY KEY ASC AUTOINCREMENT  , react  VARCHAR (200),  react2  VARCHAR (200),yqstat VARCHAR (20), yq1    VARCHAR (200), yq2    VARCHAR (200) )");
                } catch (SQLException e) {
                }
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_react_mst", "reactm")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE tbl_react_mst ADD COLUMN    reactm   VARCHAR (50)");
                    }
                } catch (SQLException e) {
                }


                try {
                    // Balance entries per customer. The index bcusinx below covers customerid and
                    // the amounts, and the one-time cleanup deletes rows whose customer no longer
                    // exists.
                    sTools.execSQL(getApplicationContext(), "CREATE TABLE IF NOT EXISTS tbl_customers_Balance_mst (    cb_seq      INTEGER       PRIMARY KEY ASC AUTOINCREMENT,  customerid       INTEGER,   open_amount   DECIMAL,    debt_amount   DECIMAL,    credit_amount DECIMAL,    cb_date     DATE          DEFAULT (date(CURRENT_DATE, 'localtime') )    NOT NULL,    cb_time     TIME          DEFAULT (time(CURRENT_TIME, 'localtime') )   NOT NULL,    notes         VARCHAR (500),    cb_status   VARCHAR (500),    invoice_no    DOUBLE)");
                } catch (SQLException e) {
                }
                try {    // add missing column to tbl_customers_Balance_mst
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_customers_Balance_mst", "receiptno")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE tbl_customers_Balance_mst ADD COLUMN    receiptno   DECIMAL");
                    }
                } catch (SQLException e) {
                }

                try {    // add missing column to tbl_customers_Balance_mst
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_customers_Balance_mst", "paidtype")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE tbl_customers_Balance_mst ADD COLUMN    paidtype   VARCHAR (1)");
                    }
                } catch (SQLException e) {
                }
                try {    // add missing column to tbl_customers_Balance_mst
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_customers_Balance_mst", "rectype")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE tbl_customers_Balance_mst ADD COLUMN    rectype   VARCHAR (1)");
                    }
                } catch (SQLException e) {
                }
                // end customers
                // supplier balance

                try {
                    // Supplier balance entries mirror the customer ones, and the one-time cleanup
                    // removes rows whose supplier no longer exists.
                    sTools.execSQL(getApplicationContext(), "CREATE TABLE IF NOT EXISTS tbl_supplier_Balance_mst (    sb_seq      INTEGER       PRIMARY KEY ASC AUTOINCREMENT,  supplierid       INTEGER,   open_amount   DECIMAL,    debt_amount   DECIMAL,    credit_amount DECIMAL,    sb_date     DATE          DEFAULT (date(CURRENT_DATE, 'localtime') )    NOT NULL,    sb_time     TIME          DEFAULT (time(CURRENT_TIME, 'localtime') )   NOT NULL,    notes         VARCHAR (500),    sb_status   VARCHAR (500),    invoice_no    DOUBLE)");
                } catch (SQLException e) {
                }
                try {    // add missing column to tbl_supplier_Balance_mst
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_supplier_Balance_mst", "receiptno")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE tbl_supplier_Balance_mst ADD COLUMN    receiptno   DECIMAL");
                    }
                } catch (SQLException e) {
                }

                try {    // add missing column to tbl_supplier_Balance_mst
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_supplier_Balance_mst", "paidtype")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE tbl_supplier_Balance_mst ADD COLUMN    paidtype   VARCHAR (1)");
                    }
                } catch (SQLException e) {
                }
                try {    // add missing column to tbl_supplier_Balance_mst
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_supplier_Balance_mst", "rectype")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE tbl_supplier_Balance_mst ADD COLUMN    rectype   VARCHAR (1)");
                    }
                } catch (SQLException e) {
                }

                // end
                try {
                    // Damaged-product entries store their own copy of the product name and cost.
                    // No column ties them to tbl_products_trn beyond products_id.
                    sTools.execSQL(getApplicationContext(), "CREATE TABLE IF NOT EXISTS tbl_damageproducts_trn (    damage_seq    INTEGER       PRIMARY KEY ASC AUTOINCREMENT,    products_id      VARCHAR (25)  ,    product_name     STRING (200) ,    product_quantity INTEGER,    price_cost       DECIMAL,    damage_date      DATE,    notes           STRING (500),    status           STRING (500))");
                } catch (SQLException e) {
                }
                try {
                    // System log entries with old and new values, dated by local defaults; the
                    // index logindex below covers the lookup columns.
                    sTools.execSQL(getApplicationContext(), "CREATE TABLE IF NOT EXISTS tbl_systemlog_trn ( systemlogid       INTEGER        PRIMARY KEY AUTOINCREMENT, systemlogno       INTEGER,systemlogtype     VARCHAR (200), systemlogvalueold VARCHAR (200), systemlogvaluenew VARCHAR (200), log_date          DATE           NOT NULL DEFAULT (date(CURRENT_DATE, 'localtime') ), log_time          TIME           NOT NULL DEFAULT (time(CURRENT_TIME, 'localtime') ),systemloguser     VARCHAR (200), systemlognotes    VARCHAR (1000) )");
                } catch (SQLException e) {
                }
                try {
                    // Stamp size, position and image, which are loaded into
                    // MPOSStatic.stampHeight, stampWidth, stampX, stampY and stampImage.
                    sTools.execSQL(getApplicationContext(), "CREATE TABLE IF NOT EXISTS sys_invstamp_mst ( invstamp       INTEGER        PRIMARY KEY AUTOINCREMENT, invstampsizeh     DECIMAL,invstampsizew     DECIMAL,invstampposx     DECIMAL,invstampposy     DECIMAL,invstampimg BLOB) ");

                } catch (SQLException e) {
                }
                try {
                    // Four margins, loaded into MPOSStatic.marginRight, marginLeft, marginTop and
                    // marginBottom in that column order.
                    sTools.execSQL(getApplicationContext(), "CREATE TABLE IF NOT EXISTS sys_invmarg_mst ( invstamp       INTEGER        PRIMARY KEY AUTOINCREMENT, invmargr     DECIMAL,invmargl     DECIMAL,invmargt     DECIMAL,invmargd     DECIMAL) ");

                } catch (SQLException e) {
                }
                try {
                    // CREATE INDEX IF NOT EXISTS is a no-op on later runs. Like every step here, a
                    // failure is swallowed by the empty catch.
                    sTools.execSQL(getApplicationContext(), "CREATE INDEX IF NOT EXISTS logindex ON tbl_systemlog_trn (systemlogid,systemlogno,systemlogtype,systemlogvalueold)");

                } catch (SQLException e) {
                }

                try {
                    // Header rows for sale invoices. editSaleInvoice refuses an invoice whose row
                    // here has invoice_status 'C'.
                    sTools.execSQL(getApplicationContext(), "CREATE TABLE IF NOT EXISTS  tbl_invoiceExtra_mst ( invoiceExtra_seq      INTEGER       PRIMARY KEY ASC AUTOINCREMENT,invoice_no       DOUBLE,customerid       INTEGER,invoice_date     DATE          DEFAULT (date(CURRENT_DATE, 'localtime') )  NOT NULL,invoice_time     TIME          DEFAULT (time(CURRENT_TIME, 'localtime') )  NOT NULL, invoice_type     VARCHAR (1),paid_amount      DECIMAL, remaining_amount DECIMAL,invoice_status   VARCHAR (500),discount         DECIMAL,invoice_note            VARCHAR (200))");
                } catch (SQLException e) {
                }
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_invoiceExtra_mst", "cusoldbln")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE tbl_invoiceExtra_mst ADD COLUMN    cusoldbln   DECIMAL");
                    }
                } catch (SQLException e) {
                }

                try {
                    // Header rows for purchase invoices. editPurchaseInvoice refuses an invoice
                    // whose row here has invoice_status 'C'.
                    sTools.execSQL(getApplicationContext(), "CREATE TABLE IF NOT EXISTS  tbl_purchasesExtra_mst ( invoiceExtra_seq      INTEGER       PRIMARY KEY ASC AUTOINCREMENT,invoice_no       DOUBLE,supplierid       INTEGER,invoice_date     DATE          DEFAULT (date(CURRENT_DATE, 'localtime') )  NOT NULL,invoice_time     TIME          DEFAULT (time(CURRENT_TIME, 'localtime') )  NOT NULL, invoice_type     VARCHAR (1),paid_amount      DECIMAL, remaining_amount DECIMAL,invoice_status   VARCHAR (500),discount         DECIMAL,invoice_note            VARCHAR (200))");
                } catch (SQLException e) {
                }
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_purchasesExtra_mst", "supoldbln")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE tbl_purchasesExtra_mst ADD COLUMN    supoldbln   DECIMAL");
                    }
                } catch (SQLException e) {
                }

                try {
                    sTools.execSQL(getApplicationContext(), "CREATE TABLE IF NOT EXISTS  tbl_purchasesorderextra_mst ( invoiceorderExtra_seq      INTEGER       PRIMARY KEY ASC AUTOINCREMENT,invoice_no       DOUBLE,supplierid       INTEGER,invoice_date     DATE          DEFAULT (date(CURRENT_DATE, 'localtime') )  NOT NULL,invoice_time     TIME          DEFAULT (time(CURRENT_TIME, 'localtime') )  NOT NULL, invoice_type     VARCHAR (1),paid_amount      DECIMAL, remaining_amount DECIMAL,invoice_status   VARCHAR (500),discount         DECIMAL,invoice_note            VARCHAR (200))");
                } catch (SQLException e) {
                }
                try {
                    sTools.execSQL(getApplicationContext(), "CREATE TABLE IF NOT EXISTS  tbl_purchasesexstoreextra_mst ( invoiceorderExtra_seq      INTEGER       PRIMARY KEY ASC AUTOINCREMENT,invoice_no       DOUBLE,supplierid       INTEGER,invoice_date     DATE          DEFAULT (date(CURRENT_DATE, 'localtime') )  NOT NULL,invoice_time     TIME          DEFAULT (time(CURRENT_TIME, 'localtime') )  NOT NULL, invoice_type     VARCHAR (1),paid_amount      DECIMAL, remaining_amount DECIMAL,invoice_status   VARCHAR (500),discount         DECIMAL,invoice_note            VARCHAR (200))");
                } catch (SQLException e) {
                }
                try {
                    // The twenty-five text columns here and text26 to text28 added below give the
                    // 28 values that the loader reads at positions 1 to 28 with SELECT *.
                    sTools.execSQL(getApplicationContext(), "CREATE TABLE IF NOT EXISTS  tbl_pinvtxt_mst (pinvtxtid      INTEGER       PRIMARY KEY ASC AUTOINCREMENT,text1 VARCHAR (50),text2 VARCHAR (50),text3 VARCHAR (50),text4 VARCHAR (50),text5 VARCHAR (50),text6 VARCHAR (50),text7 VARCHAR (50),text8 VARCHAR (50),text9 VARCHAR (50),text10 VARCHAR (50),text11 VARCHAR (50),text12 VARCHAR (50),text13 VARCHAR (50),text14 VARCHAR (50),text15 VARCHAR (50),text16 VARCHAR (50),text17 VARCHAR (50),text18 VARCHAR (50),text19 VARCHAR (50),text20 VARCHAR (50),text21 VARCHAR (50),text22 VARCHAR (50),text23 VARCHAR (50),text24 VARCHAR (50),text25 VARCHAR (50))");
                } catch (SQLException e) {
                }
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_pinvtxt_mst", "text26")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE tbl_pinvtxt_mst ADD COLUMN    text26   VARCHAR (50)");
                    }
                } catch (SQLException e) {
                }
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_pinvtxt_mst", "text27")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE tbl_pinvtxt_mst ADD COLUMN    text27   VARCHAR (50)");
                    }
                } catch (SQLException e) {
                }
                try {
                    if (!sTools.isFieldExist(getApplicationContext(), "tbl_pinvtxt_mst", "text28")) {
                        sTools.execSQL(getApplicationContext(), "ALTER TABLE tbl_pinvtxt_mst ADD COLUMN    text28   VARCHAR (50)");
                    }
                } catch (SQLException e) {
                }

                try {
                    sTools.execSQL(getApplicationContext(), "CREATE TABLE IF NOT EXISTS  tbl_invoicedelete_mst (invoice_seq      INTEGER       PRIMARY KEY ASC AUTOINCREMENT,invoice_no       DOUBLE,customerid       INTEGER,products_id      VARCHAR (25),product_price    DECIMAL,product_quantity INTEGER,invoice_date     DATE          DEFAULT (date(CURRENT_DATE, 'localtime') ) NOT NULL,invoice_time     TIME          DEFAULT (time(CURRENT_TIME, 'localtime') )    NOT NULL,invoice_type     VARCHAR (1), paid_amount      DECIMAL,remaining_amount DECIMAL, invoice_status   VARCHAR (500),price_cost       DECIMAL, discount         DECIMAL,tax              DECIMAL,pnote            VARCHAR (200),expire_date      DATE)");
                } catch (SQLException e) {
                }
                try {
                    sTools.execSQL(getApplicationContext(), "CREATE TABLE IF NOT EXISTS   tbl_purchasesdelete_mst (invoice_seq      INTEGER       PRIMARY KEY ASC AUTOINCREMENT,invoice_no       DOUBLE,purchases_invno  DOUBLE,supplierid       INTEGER, products_id      VARCHAR (25),product_price    DECIMAL, product_quantity INTEGER,invoice_date     DATE          DEFAULT (date(CURRENT_DATE, 'localtime') ) NOT NULL,invoice_time     TIME          DEFAULT  (time(CURRENT_TIME, 'localtime') )  NOT NULL,invoice_type     VARCHAR (1), paid_amount      DECIMAL,remaining_amount DECIMAL, invoice_status   VARCHAR (500),tax              DECIMAL,discount         DECIMAL)");
                } catch (SQLException e) {
                }
                try {
                    sTools.execSQL(getApplicationContext(), "CREATE TABLE IF NOT EXISTS   tbl_chgcurrency_cod (chgcurrency_id   INTEGER      PRIMARY KEY ASC AUTOINCREMENT,chgcurrency_name STRING (200) NOT NULL,chgcurrency_price DECIMAL,chgcurrency_V1 STRING (200) ,chgcurrency_V2 STRING (200) ,chgcurrency_V3 STRING (200) )");
                } catch (SQLException e) {
                }

                try {
                    // These indexes cover the columns that the balance, credit and invoice queries
                    // filter on, and they are created only once.
                    sTools.execSQL(getApplicationContext(), "CREATE INDEX IF NOT EXISTS bcusinx ON tbl_customers_Balance_mst ( customerid, debt_amount,credit_amount)");

                } catch (SQLException e) {
                }
                try {
                    sTools.execSQL(getApplicationContext(), "CREATE INDEX IF NOT EXISTS crcusinx ON tbl_customers_credit_mst (customerid,credit_amount)");

                } catch (SQLException e) {
                }
                try {
                    sTools.execSQL(getApplicationContext(), "CREATE INDEX IF NOT EXISTS cusinvindx ON tbl_invoice_mst (invoice_no,customerid,product_price,product_quantity,invoice_type,discount,tax)");

                } catch (SQLException e) {
                }
                try {
                    // The seeding runs inside the same try as this CREATE, so a failing CREATE
                    // also skips the seeding.
                    sTools.execSQL(getApplicationContext(), "CREATE TABLE IF NOT EXISTS  tbl_productunit_cod (productunit_seq    INTEGER       PRIMARY KEY ASC AUTOINCREMENT,productunit     VARCHAR (200), productunit_status VARCHAR (500) )");

                    // seed the default product units on an empty table
                    if (sTools.returnnumber(getApplicationContext(), "select COALESCE(count(productunit_seq),0) from tbl_productunit_cod") < (double) (1)) {


                        // Entries are inserted in array order with status 'A'. On a table never
                        // used before, AUTOINCREMENT gives the empty first entry sequence 1, which
                        // puts the second and third entries at 2 and 3, the rows that the one-time
                        // cleanup later marks. The last entry is the unit text that the low-stock
                        // queries exclude.
                        final String[] rt123 = {

                                "",
                                "[كرتون]",
                                "[باكيت]",
                                "[علبة]",
                                "[قطعة]",
                                "[حبة]",
                                "[درزن]",
                                "[دستة]",
                                "[شريط]",
                                "[كيس]",
                                "[شوال]",
                                "[طن]",
                                "[كيلو]",
                                "[رطل]",
                                "[غرام]",
                                "[لفة]",
                                "[متر]",
                                "[سم]",
                                "[طبق]",
                                "[صندوق]",
                                "خدمة"

                        };

                        for (int i123 = 0; i123 <= 21; i123++) {
                            try {
                                // Each unit text is concatenated into the SQL; none of the fixed
                                // entries contains a quote character.
                                String ssl1 = "INSERT INTO tbl_productunit_cod (productunit, productunit_status)VALUES ('" + rt123[i123] + "','A')";
                                sTools.execSQL(getApplicationContext(), ssl1);
                            } catch (Exception e) {
                                // The first failing insert ends the loop, so the entries after it
                                // are not inserted.
                                break;
                            }
                        }


                    }
                } catch (android.database.SQLException mSQLException) {


                }
            }

            // Create folders for files
            String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MicroPOS/";
            // These paths start under the shared external storage root and are replaced below from
            // Android 10 on.
            String posPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MicroPOS/MPOSBackup/";
            String reportPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MicroPOS/MPOSReports/";
            String mpspath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MicroPOS/MPOSMPO/";
            // Path for Images
            String imgPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MicroPOS/MPOSIMGS/";
            // From Android 10 on, the folders move under getExternalFilesDir(null), the app's own
            // external directory, which needs no storage permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // For Android 10 and above (Scoped Storage)
                rootPath = getExternalFilesDir(null) + "/MicroPOS/";
                posPath = getExternalFilesDir(null) + "/MicroPOS/MPOSBackup/";
                reportPath = getExternalFilesDir(null) + "/MicroPOS/MPOSReports/";
                mpspath = getExternalFilesDir(null) + "/MicroPOS/MPOSMPO/";
                imgPath = getExternalFilesDir(null) + "/MicroPOS/MPOSIMGS/";
            }

            // Create folders if they don't exist
            File rootDir = new File(rootPath);
            // mkdirs also creates missing parent folders, and its boolean result is ignored in
            // every call here.
            if (!rootDir.exists()) rootDir.mkdirs();

            File posDir = new File(posPath);
            if (!posDir.exists()) posDir.mkdirs();

            File reportDir = new File(reportPath);
            if (!reportDir.exists())
                reportDir.mkdirs();

            File imgDir = new File(imgPath);
            if (!imgDir.exists()) imgDir.mkdirs();
            File mpsDir = new File(mpspath);
            if (!mpsDir.exists()) mpsDir.mkdirs();


            // load system setting from database
            try {
                // The query's positions are fixed: 0 settingid, 2 scur, 4 shopname, 5 to 9 opt1 to
                // opt5, 10 syspassword, 11 value1, 14 a literal null, 15 logopos, 16 to 20 safev1
                // to safev5, 22 syspassword2, 25 userrights, 26 procol, 33 curnumb, 41 passstatus,
                // 45 lockfinger, 50 taxno, 51 sysccode and 53 comrnumbr. Any new column must be
                // added at the end, or every later index shifts.
                Cursor cursor_system_setting = this.sTools.returndata1(getApplicationContext(), "SELECT settingid,       slang,       scur,       scurpart,       shopname,       opt1,       opt2,       opt3,       opt4,       opt5,       syspassword,       value1,       value2,       value3,       null,       logopos,       safev1,       safev2,       safev3,       safev4,       safev5,       opt6,       syspassword2,       shopnameaddress,       shopnamephone,       userrights,       procol,       outofstock,       reprodect,       showcost,       allowcost,       alertpdate,       alertpcount,curnumb,usaledate,showpaid,canpaid,showimage,imagesize,showinvno,showlistprice,COALESCE(passstatus,'x'),uintprice,uintprices,chgcurrency,lockfinger,addtobln,curcount,showava,allowfs,taxno,sysccode,tottocount,comrnumbr FROM sys_setting_mst ");

                // Only the first settings row is read. With no rows, a default row is inserted
                // instead, and the static fields keep their current values until the next process
                // start.
                if (cursor_system_setting.getCount() > 0) {
                    if (cursor_system_setting.moveToFirst()) {
                        try {
                            Integer.valueOf(cursor_system_setting.getString(1));
                        } catch (Exception ee) {
                        }
                        String shopnm;
                        String shopadd = "";
                        String shopphone = "";
                        try {
                            // If shopname is NULL, toString fails and only shopnm falls back to
                            // "". currency and currencyPart have already been copied by then.
                            MPOSStatic.currency = cursor_system_setting.getString(2);
                            MPOSStatic.currencyPart = cursor_system_setting.getString(3);
                            shopnm = cursor_system_setting.getString(4).toString().trim();
                            try {
                                // A failure reading the address or the phone resets only
                                // shopphone; shopadd keeps whatever was read before the failure.
                                shopadd = cursor_system_setting.getString(23).toString().trim();
                                shopphone = cursor_system_setting.getString(24).toString().trim();
                            } catch (Exception ee) {
                                shopphone = "";
                            }
                        } catch (Exception ee) {
                            shopnm = "";
                        }
                        String ph;
                        try {
                            // Digits are normalised before the length check, so a stored
                            // Arabic-Indic number such as "١٢٣" becomes "123". A NULL taxno fails
                            // inside convertNumbersToEnglish and clears both the tax number and
                            // its header line.
                            MPOSStatic.taxNumber = convertNumbersToEnglish(cursor_system_setting.getString(50)).trim();
                            if (MPOSStatic.taxNumber.trim().length() > 1) {
                                ph = "\nالرقم الضريبي : " + MPOSStatic.taxNumber.trim();
                            } else {
                                ph = "";
                            }
                        } catch (Exception ee) {
                            MPOSStatic.taxNumber = "";
                            ph = "";
                        }
                        try {
                            try {
                                String crn = convertNumbersToEnglish(cursor_system_setting.getString(53)).trim();
                                if (crn.trim().length() > 1) {
                                    // commercialRegText changes only when the register number is
                                    // longer than one character. A shorter value keeps the text
                                    // already in the field, while NULL clears it through the
                                    // catch.
                                    MPOSStatic.commercialRegText = "السجل التجاري : " + crn.trim();
                                }
                            } catch (Exception ee) {
                                MPOSStatic.commercialRegText = "";
                            }
                            try {
                                // A blank country code becomes "0", and so does NULL through the
                                // catch.
                                MPOSStatic.systemCountryCode = cursor_system_setting.getString(51).trim();
                                if (MPOSStatic.systemCountryCode.trim().length() <= 0) {
                                    MPOSStatic.systemCountryCode = "0";
                                }
                            } catch (Exception ee) {
                                MPOSStatic.systemCountryCode = "0";
                            }
                            // The header joins name, address and phone with newlines, then the tax
                            // line, which carries its own leading newline, then a newline and the
                            // register text. With an empty tax number, ph is "", so the phone is
                            // followed directly by the newline before the register text.
                            MPOSStatic.shopHeader = shopnm + "\n" + shopadd + "\n" + shopphone + ph + "\n" + MPOSStatic.commercialRegText;
                            try {
                                MPOSStatic.shopName = shopnm;
                                MPOSStatic.shopAddress = shopadd;
                                MPOSStatic.shopPhone = shopphone;
                            } catch (Exception eex) {
                            }
                            // Boolean.parseBoolean returns true only for "true" in any letter case
                            // and false for NULL or any other text. These reads therefore do not
                            // throw on NULL columns.
                            MPOSStatic.option1 = Boolean.parseBoolean(cursor_system_setting.getString(5));
                            MPOSStatic.option2 = Boolean.parseBoolean(cursor_system_setting.getString(6));
                            MPOSStatic.option3 = Boolean.parseBoolean(cursor_system_setting.getString(7));
                            MPOSStatic.option5 = Boolean.parseBoolean(cursor_system_setting.getString(9));
                            MPOSStatic.safeOption1 = Boolean.parseBoolean(cursor_system_setting.getString(16));
                            MPOSStatic.safeOption2 = Boolean.parseBoolean(cursor_system_setting.getString(17));
                            MPOSStatic.safeOption3 = Boolean.parseBoolean(cursor_system_setting.getString(18));
                            MPOSStatic.safeOption4 = Boolean.parseBoolean(cursor_system_setting.getString(19));
                            MPOSStatic.option6 = Boolean.parseBoolean(cursor_system_setting.getString(21));
                        } catch (Exception ee) {
                        }
                        try {
                            try {
                                // The catches around each boolean read fire only when getString
                                // itself throws. A NULL value does not reach them, because
                                // parseBoolean turns it into false.
                                MPOSStatic.outOfStock = Boolean.parseBoolean(cursor_system_setting.getString(27));
                            } catch (Exception ese) {
                                MPOSStatic.outOfStock = false;
                            }
                            String pstatus;
                            // set when the lockfinger column could not be read; used as the default of the following options
                            boolean svinvnobol = false;
                            try {
                                MPOSStatic.reProduct = Boolean.parseBoolean(cursor_system_setting.getString(28));
                            } catch (Exception ese) {
                                MPOSStatic.reProduct = false;
                            }
                            try {
                                MPOSStatic.showCost = Boolean.parseBoolean(cursor_system_setting.getString(29));
                            } catch (Exception ese) {
                                MPOSStatic.showCost = false;
                            }
                            try {
                                MPOSStatic.allowCost = Boolean.parseBoolean(cursor_system_setting.getString(30));
                            } catch (Exception ese) {
                                MPOSStatic.allowCost = false;
                            }
                            try {
                                // alertDate and alertCount keep the stored text as it is, NULL
                                // included. They are checked with Integer.valueOf only where the
                                // alert counts use them.
                                MPOSStatic.alertDate = cursor_system_setting.getString(31);
                            } catch (Exception ese) {
                                MPOSStatic.alertDate = "0";
                            }
                            try {
                                MPOSStatic.alertCount = cursor_system_setting.getString(32);
                            } catch (Exception ese) {
                                MPOSStatic.alertCount = "0";
                            }
                            try {
                                // Integer.valueOf rejects NULL, blanks and text such as "2.0", and
                                // each of these gives "2". A value like "3" stays "3".
                                MPOSStatic.currencyDigits = "" + Integer.valueOf(cursor_system_setting.getString(33));
                            } catch (Exception ese) {
                                MPOSStatic.currencyDigits = "2";
                            }
                            try {
                                MPOSStatic.useSaleDate = Boolean.parseBoolean(cursor_system_setting.getString(34));
                            } catch (Exception ese) {
                                MPOSStatic.useSaleDate = false;
                            }
                            try {
                                MPOSStatic.showPaid = Boolean.parseBoolean(cursor_system_setting.getString(35));
                            } catch (Exception ese) {
                                MPOSStatic.showPaid = false;
                            }
                            try {
                                MPOSStatic.canPaid = Boolean.parseBoolean(cursor_system_setting.getString(36));
                            } catch (Exception ese) {
                                MPOSStatic.canPaid = false;
                            }
                            try {
                                MPOSStatic.showImage = Boolean.parseBoolean(cursor_system_setting.getString(37));
                            } catch (Exception ese) {
                                MPOSStatic.showImage = false;
                            }
                            try {
                                MPOSStatic.showInvoiceNo = Boolean.parseBoolean(cursor_system_setting.getString(39));
                            } catch (Exception ese) {
                                MPOSStatic.showInvoiceNo = false;
                            }
                            try {
                                MPOSStatic.showListPrice = Boolean.parseBoolean(cursor_system_setting.getString(40));
                            } catch (Exception ese) {
                                MPOSStatic.showListPrice = false;
                            }
                            try {
                                MPOSStatic.unitPrice = Boolean.parseBoolean(cursor_system_setting.getString(42));
                            } catch (Exception ese) {
                                MPOSStatic.unitPrice = false;
                            }
                            try {
                                MPOSStatic.unitPrices = Boolean.parseBoolean(cursor_system_setting.getString(43));
                            } catch (Exception ese) {
                                MPOSStatic.unitPrices = false;
                            }
                            try {
                                MPOSStatic.changeCurrency = Boolean.parseBoolean(cursor_system_setting.getString(44));
                            } catch (Exception ese) {
                                MPOSStatic.changeCurrency = false;
                            }

                            try {
                                // When lockfinger cannot be read, svinvnobol becomes true. Each of
                                // the next five options whose read also fails then falls back to
                                // true instead of false.
                                MPOSStatic.lockFinger = Boolean.parseBoolean(cursor_system_setting.getString(45));
                            } catch (Exception ese) {
                                MPOSStatic.lockFinger = false;
                                svinvnobol = true;
                            }
                            try {
                                MPOSStatic.addToBalance = Boolean.parseBoolean(cursor_system_setting.getString(46));
                            } catch (Exception ese) {
                                MPOSStatic.addToBalance = svinvnobol;
                            }
                            try {
                                MPOSStatic.currencyCount = Boolean.parseBoolean(cursor_system_setting.getString(47));
                            } catch (Exception ese) {
                                MPOSStatic.currencyCount = svinvnobol;
                            }
                            try {
                                MPOSStatic.showAvailable = Boolean.parseBoolean(cursor_system_setting.getString(48));
                            } catch (Exception ese) {
                                MPOSStatic.showAvailable = svinvnobol;
                            }
                            try {
                                MPOSStatic.allowFs = Boolean.parseBoolean(cursor_system_setting.getString(49));
                            } catch (Exception ese) {
                                MPOSStatic.allowFs = svinvnobol;
                            }
                            try {
                                MPOSStatic.totalToCount = Boolean.parseBoolean(cursor_system_setting.getString(52));
                            } catch (Exception ese) {
                                MPOSStatic.totalToCount = svinvnobol;
                            }

                            // image size index to pixels
                            try {
                                // 0 gives 16, 1 gives 32, 2 gives 48, 3 gives 64, 4 gives 96 and 5
                                // gives 128. Another integer such as 7 leaves imageSize unchanged,
                                // while NULL or non-numeric text gives 32.
                                int imgsize = Integer.parseInt(cursor_system_setting.getString(38));
                                if (imgsize == 0) {
                                    MPOSStatic.imageSize = 16;
                                }
                                if (imgsize == 1) {
                                    MPOSStatic.imageSize = 32;
                                }
                                if (imgsize == 2) {
                                    MPOSStatic.imageSize = 48;
                                }
                                if (imgsize == 3) {
                                    MPOSStatic.imageSize = 64;
                                }
                                if (imgsize == 4) {
                                    MPOSStatic.imageSize = 96;
                                }
                                if (imgsize == 5) {
                                    MPOSStatic.imageSize = 128;
                                }
                            } catch (Exception ese) {
                                MPOSStatic.imageSize = 32;
                            }
                            try {
                                // The assignment inside valueOf happens first, and valueOf only
                                // validates it. "4" stays "4", "abc" is replaced by "3", and NULL
                                // fails at trim and also gives "3".
                                Integer.valueOf(MPOSStatic.productColumns = cursor_system_setting.getString(26).trim());
                            } catch (Exception ee) {
                                MPOSStatic.productColumns = "3";
                            }
                            try {
                                MPOSStatic.userRights = cursor_system_setting.getString(25).trim();
                            } catch (Exception eee) {
                                MPOSStatic.userRights = "0";

                            }
                            pstatus = "x";
                            try {
                                pstatus = cursor_system_setting.getString(41);
                            } catch (Exception ee) {
                            }
                            String s8totemp = "";
                            try {
                                // sysPassword2 takes the stored value only when it is longer than
                                // two characters. A shorter value leaves the previous static
                                // value, and NULL gives "".
                                s8totemp = cursor_system_setting.getString(22);
                                if (s8totemp.length() > 2) {
                                    MPOSStatic.sysPassword2 = s8totemp;
                                }
                            } catch (Exception ee) {
                                MPOSStatic.sysPassword2 = "";
                            }
                            try {
                                String s7 = cursor_system_setting.getString(10);
                                MPOSStatic.sysPassword = s7;
                                // passwords not yet converted are encoded once and marked with passstatus 'N'
                                if (s7.length() > 1 && !pstatus.equals("N")) {
                                    String s7toDB = codeCoder.sp(s7);
                                    String s8toDB = codeCoder.sp(s8totemp);
                                    // The UPDATE has no WHERE clause, so every settings row
                                    // receives the encoded values and 'N'. The static fields then
                                    // hold the encoded forms for the rest of the process.
                                    String gupdates = "UPDATE sys_setting_mst " + " SET     syspassword = '" + s7toDB + "',    syspassword2 = '" + s8toDB + "',passstatus='N'";
                                    sTools.execSQL(getApplicationContext(), gupdates);
                                    MPOSStatic.sysPassword = s7toDB;
                                    MPOSStatic.sysPassword2 = s8toDB;
                                }
                            } catch (Exception nef) {
                                MPOSStatic.sysPassword = "";
                            }
                            try {
                                MPOSStatic.activationKey = cursor_system_setting.getString(11);
                                // A key longer than one character is split into three parts joined
                                // by keySeparator, at getnf.getsf(), at 8 and at gets.getsv().
                                // Keys longer than 13 characters are then shown unsplit.
                                if (MPOSStatic.activationKey.length() > 1) {
                                    MPOSStatic.activationKeyRaw = MPOSStatic.activationKey;
                                    // A key shorter than one of these substring ends throws here,
                                    // and the catch then replaces activationKey itself with "0x1".
                                    // A NULL value takes the same path.
                                    MPOSStatic.activationKeyDisplay = MPOSStatic.activationKey.substring(0, getnf.getsf()) + MPOSStatic.keySeparator + MPOSStatic.activationKey.substring(getnf.getsf(), 8) + MPOSStatic.keySeparator + MPOSStatic.activationKey.substring(8, gets.getsv());
                                }
                                if (MPOSStatic.activationKey.length() > 13) {
                                    MPOSStatic.activationKeyRaw = MPOSStatic.activationKey;
                                    MPOSStatic.activationKeyDisplay = MPOSStatic.activationKey;
                                }
                                // A key equal to getv12.getsv() is replaced by "1234" before the
                                // comparisons with expectedKey that follow.
                                if (MPOSStatic.activationKey.equals(getv12.getsv())) {
                                    MPOSStatic.activationKey = "1234";
                                }
                            } catch (Exception nef) {
                                MPOSStatic.activationKey = "0x1";
                            }

                            try {
                                // The raw device value is kept in deviceCode before the
                                // transformation, so the agent-code fallback uses the
                                // untransformed form.
                                String id = ce.gv(getApplicationContext());
                                try {
                                    deviceCode = id;
                                    id = cus_chk.cus_k(id);
                                    // With s from getnf.getsf() and n from gets.getsv(), the
                                    // transformed id is rearranged as characters s to 8, then 0 to
                                    // s, then 8 to n, and cut to n characters. Both deviceKey and
                                    // MPOSStatic.deviceId receive the result.
                                    MPOSStatic.deviceId = deviceKey = (id.substring(getnf.getsf(), 8) + id.substring(0, getnf.getsf()) + id.substring(8, gets.getsv())).substring(0, gets.getsv());
                                    if (MPOSStatic.activationKey.length() > 13) {
                                        // For keys longer than 13 characters, deviceId switches to
                                        // the transformed Android ID with its dashes removed.
                                        MPOSStatic.deviceId = cus_chk.cus_k(Settings.Secure.getString(getContentResolver(), "android_id")).replace("-", "");
                                    }
                                } catch (Exception er) {
                                    // If the transformation or the rearrangement fails,
                                    // expectedKey falls back to getv12.getsv(), and deviceId keeps
                                    // whatever value it had before.
                                    MPOSStatic.expectedKey = getv12.getsv();
                                }

                                try {
                                    try {
                                        // A null deviceId fails at trim and is replaced by "xxxx",
                                        // so the decrypt calls later in the first run receive
                                        // text.
                                        MPOSStatic.deviceId.trim().length();
                                    } catch (Exception e) {
                                        MPOSStatic.deviceId = "xxxx";
                                    }
                                    try {
                                        // expectedKey applies codeCoder.get_length to the same
                                        // rearrangement. id holds the cus_k result when that step
                                        // succeeded and the raw device value otherwise.
                                        MPOSStatic.expectedKey = codeCoder.get_length(id.substring(getnf.getsf(), 8) + id.substring(0, getnf.getsf()) + id.substring(8, gets.getsv())).substring(0, gets.getsv());
                                    } catch (Exception e) {
                                        MPOSStatic.expectedKey = getv12.getsv();
                                    }

                                    // licenseKey copies the expectedKey computed so far. The
                                    // long-key branch sets both together, while the short-value
                                    // fallback after it changes only expectedKey.
                                    MPOSStatic.licenseKey = MPOSStatic.expectedKey;
                                    // a 14-digit key is checked against the Android ID
                                    if (MPOSStatic.activationKey.length() > 13) {
                                        String androidIdDigits = cus_chk.cus_k(Settings.Secure.getString(getContentResolver(), "android_id")).replace("-", "");
                                        MPOSStatic.licenseKey = MPOSStatic.expectedKey = codeCoder.get_length(androidIdDigits);
                                    }
                                    // Any expectedKey shorter than four characters after trimming
                                    // falls back to getv12.getsv().
                                    if (MPOSStatic.expectedKey.trim().length() < 4) {
                                        MPOSStatic.expectedKey = getv12.getsv();
                                    }
                                } catch (Exception ee) {
                                    MPOSStatic.expectedKey = getv12.getsv();
                                }
                            } catch (Exception ee) {
                                MPOSStatic.expectedKey = getv12.getsv();
                            }
                        } catch (Exception e) {
                        }
                        try {
                            String stpur = cursor_system_setting.getString(15);
                            // A NULL logo position becomes "1", and so does a failed read through
                            // the catch.
                            MPOSStatic.logoPosition = stpur == null ? "1" : stpur;
                        } catch (Exception ee) {
                            MPOSStatic.logoPosition = "1";
                        }
                    } // end if
                } else {
                    // The default row names the language, currency and subunit and sets opt1 to
                    // opt3 to 'true'. Its failure is swallowed, and nothing is reloaded in this
                    // run.
                    try {
                        sTools.execSQL(getApplicationContext(),
                                "INSERT INTO sys_setting_mst (                                slang,                                scur,                                scurpart,                                opt1,                                opt2,                                opt3                                                         )                            VALUES (   'العربية',                                   'ريال',                                  'فلس',                                                                'true',                                'true',                                'true'                                                         )");
                    } catch (Exception exinsTer) {
                    }
                }
                // The cursor is closed before closedb, and the same pair follows each query
                // further down.
                cursor_system_setting.close();
                sTools.closedb();
                // Other screens read the decimals under these names.
                MPOSStatic.h = MPOSStatic.decimalDigits = MPOSStatic.decimalPlaces = MPOSStatic.currencyDigits;

                // activation agent
                cursor_system_setting = this.sTools.returndata1(getApplicationContext(), "SELECT react,react2,yqstat,reactm  FROM tbl_react_mst ");

                // With no activation row, requestActivation is raised and the agent code is the
                // raw device value. Otherwise only the first row is examined.
                if (cursor_system_setting.getCount() <= 0) {
                    MPOSStatic.requestActivation = true;
                    MPOSStatic.agentCode = deviceCode;
                } else if (cursor_system_setting.moveToFirst()) {
                    MPOSStatic.requestActivation = false;
                    try {
                        String arsa1 = cursor_system_setting.getString(0);
                        String arsa2 = cursor_system_setting.getString(1);
                        // agentCode first takes reactm. A value shorter than five characters is
                        // replaced by deviceCode, and NULL, which makes length throw, is replaced
                        // the same way.
                        String deag = MPOSStatic.agentCode = cursor_system_setting.getString(3);
                        try {
                            if (deag.length() < 5) {
                                MPOSStatic.agentCode = deviceCode;
                            }
                        } catch (Exception exxxx) {
                            MPOSStatic.agentCode = deviceCode;
                        }

                        // When react2 matches the transformed udata id without dashes, all three
                        // key fields take react, which makes the activation comparison further
                        // down succeed. reactStatus then takes yqstat, or "x" when yqstat is NULL.
                        if (arsa2.equals(cus_chk.cus_k(udata.id(this)).replace("-", ""))) {
                            MPOSStatic.activationKey = arsa1;
                            MPOSStatic.expectedKey = arsa1;
                            MPOSStatic.deviceId = arsa1;
                            try {
                                (MPOSStatic.reactStatus = cursor_system_setting.getString(2)).length();
                            } catch (Exception ee) {
                                MPOSStatic.reactStatus = "x";
                            }
                        }
                    } catch (Exception re) {
                    }
                }

                cursor_system_setting.close();
                sTools.closedb();

                // invoice print texts
                try {
                    cursor_system_setting = this.sTools.returndata1(getApplicationContext(), "SELECT *  FROM tbl_pinvtxt_mst ");
                    if (cursor_system_setting.getCount() > 0) {

                        if (cursor_system_setting.moveToFirst()) {
                            do {
                                // Position k+1 holds text(k+1), so texts 1 to 28 fill invoiceTexts
                                // 0 to 27. A value of one character or less, or NULL, takes the
                                // matching default. With several rows, the last row wins.
                                for (int k = 0; k < 28; k++) {
                                    try {
                                        if (cursor_system_setting.getString(k + 1).length() > 1) {
                                            MPOSStatic.invoiceTexts[k] = cursor_system_setting.getString(k + 1);
                                        } else {
                                            MPOSStatic.invoiceTexts[k] = MPOSStatic.defaultInvoiceTexts[k];

                                        }
                                    } catch (Exception e) {
                                        MPOSStatic.invoiceTexts[k] = MPOSStatic.defaultInvoiceTexts[k];
                                    }
                                }

                            } while (cursor_system_setting.moveToNext());

                        }
                    } else {

                        // With an empty table, all 28 texts take their defaults.
                        for (int ks = 0; ks < 28; ks++) {
                            MPOSStatic.invoiceTexts[ks] = MPOSStatic.defaultInvoiceTexts[ks];
                        }


                    }
                    cursor_system_setting.close();
                    sTools.closedb();
                } catch (SQLException e) {
                }

                // isaw is cleared first and set again only on a match, so a mismatch leaves it
                // false for this run. activated and activatedFromFile are only ever set to true
                // here.
                appState.isaw(getApplicationContext(), false);
                if (MPOSStatic.activationKey.equals(MPOSStatic.expectedKey)) {
                    MPOSStatic.activated = true;
                    MPOSStatic.activatedFromFile = true;
                    appState.isaw(getApplicationContext(), true);
                }
            } catch (android.database.SQLException mSQLException) {
            }

            try {
                // Positions follow the table layout: 1 printertype, 2 printerip, 4 pagesize, 6
                // invnum, 7 notes, 8 col1, 9 col2, 11 notesa4, 12 a4npos, 16 to 18 font and
                // margins, 25 pname, 28 col1bar. Every row is processed, so the last row's values
                // win.
                Cursor cursor_printer_setting = this.sTools.returndata1(getApplicationContext(), "SELECT *   FROM tbl_printer_mst ");

                if (cursor_printer_setting.getCount() > 0 && cursor_printer_setting.moveToFirst()) {
                    do {
                        try {
                            // Inside a do-while, continue jumps to the moveToNext condition, so a
                            // row whose type cannot be read is skipped as a whole.
                            MPOSStatic.printerType = cursor_printer_setting.getString(1);
                        } catch (Exception exxxx) {
                            continue;
                        }
                        try {
                            String pspte = cursor_printer_setting.getString(2);
                            // An address shorter than two characters becomes "0". A NULL address
                            // fails at length and also ends as "0" through the catch below.
                            if (pspte.length() < 2) {
                                pspte = "0";
                            }
                            MPOSStatic.printerAddress = pspte.trim();
                            // USB printers: match the stored device against the currently attached ones
                            if (MPOSStatic.printerType.equals("U")) {
                                // For a USB printer, the stored address joined with pname is
                                // compared with the attached devices that UsbAdmin2.Openusb
                                // reports. A NULL printer type fails at equals and sets the
                                // address to "0".
                                String xp = cursor_printer_setting.getString(25);

                                String ck1 = MPOSStatic.printerAddress + xp;
                                String ck2[] = new UsbAdmin2(this).Openusb(this);
                                boolean checkFlag = false;

                                // Indices 0 to 19 of Openusb's result are read. Entries that
                                // contain an "x" in any letter case are skipped, and an exact
                                // match of address plus name keeps the stored address.
                                for (int i = 0; i <= 19; i++) {
                                    if (!ck2[i].toLowerCase().contains("x") && ck1.equals(ck2[i])) {
                                        checkFlag = true;
                                    }
                                }

                                if (!checkFlag) {
                                    // Without an exact match, each entry that contains the stored
                                    // name replaces printerAddress with the trimmed text before
                                    // its first "+", and if several match, the last one wins. An
                                    // entry without "+" makes substring throw, which sets the
                                    // address to "0".
                                    for (int i = 0; i <= 19; i++) {
                                        if (!ck2[i].toLowerCase().contains("x") && ck2[i].contains(xp)) {
                                            MPOSStatic.printerAddress = ck2[i].substring(0, ck2[i].toLowerCase().indexOf("+")).trim();
                                        }
                                    }
                                }
                            }
                        } catch (Exception ee) {
                            MPOSStatic.printerAddress = "0";

                        }
                        try {

                            // Page size "1" sets pageSizeFlag, "2" clears it, and any other value
                            // keeps the previous flag. A NULL page size fails at equals and skips
                            // every setting that follows in this row.
                            String defprinterType = cursor_printer_setting.getString(4);
                            if (defprinterType.equals("1")) {
                                MPOSStatic.pageSizeFlag = true;
                            }
                            if (defprinterType.equals("2")) {
                                MPOSStatic.pageSizeFlag = false;
                            }

                            try {
                                String Tstringx = cursor_printer_setting.getString(6);
                                if (Tstringx == null) {
                                    Tstringx = "0";
                                }
                                // The next invoice number is invnum + 1, so a stored "41" gives
                                // "42" and NULL gives "1". Text that is not an integer also gives
                                // "1".
                                MPOSStatic.invoiceNumber = "" + (Integer.valueOf(Tstringx) + 1);
                            } catch (Exception exD) {
                                MPOSStatic.invoiceNumber = "1";
                            }

                            try {
                                String Tstringx = cursor_printer_setting.getString(8);
                                if (Tstringx == null) {
                                    Tstringx = "0";
                                }
                                // col1 and col1bar follow the same rule, stored value + 1 with "1"
                                // for NULL or bad text. col2 is read as an int with 0 as the
                                // default.
                                MPOSStatic.column1Number = "" + (Integer.valueOf(Tstringx) + 1);
                            } catch (Exception exD) {
                                MPOSStatic.column1Number = "1";
                            }

                            try {
                                String Tstringx = cursor_printer_setting.getString(28);
                                if (Tstringx == null) {
                                    Tstringx = "0";
                                }
                                MPOSStatic.column1BarNumber = "" + (Integer.valueOf(Tstringx) + 1);
                            } catch (Exception exD) {
                                MPOSStatic.column1BarNumber = "1";
                            }

                            try {
                                String pcopnf = cursor_printer_setting.getString(9);
                                if (pcopnf == null) {
                                    pcopnf = "0";
                                }
                                MPOSStatic.column2Value = Integer.valueOf(pcopnf);
                            } catch (Exception exD) {
                                MPOSStatic.column2Value = 0;
                            }
                            // printerNotes and notesA4 are copied as they are, NULL included,
                            // without a fallback.
                            MPOSStatic.printerNotes = cursor_printer_setting.getString(7);
                            MPOSStatic.notesA4 = cursor_printer_setting.getString(11);
                            try {
                                String rowf = cursor_printer_setting.getString(12);
                                if (rowf == null) {
                                    rowf = "0";
                                }
                                // a4npos is a DOUBLE column, read back as text such as "10.0"; NULL gives 0.
                                MPOSStatic.a4NPos = (int) Double.parseDouble(rowf);
                            } catch (Exception exD) {
                                MPOSStatic.a4NPos = 10;
                            }

                            try {
                                MPOSStatic.customerOldDebt = Boolean.parseBoolean(cursor_printer_setting.getString(13));
                            } catch (Exception ese) {
                                MPOSStatic.customerOldDebt = false;
                            }
                            try {
                                MPOSStatic.p58Invoice = Boolean.parseBoolean(cursor_printer_setting.getString(14));
                            } catch (Exception ese) {
                                MPOSStatic.p58Invoice = false;
                            }
                            try {
                                MPOSStatic.showDate = Boolean.parseBoolean(cursor_printer_setting.getString(15));
                            } catch (Exception ese) {
                                MPOSStatic.showDate = false;
                            }
                            try {
                                MPOSStatic.showPNo = Boolean.parseBoolean(cursor_printer_setting.getString(19));
                            } catch (Exception ese) {
                                MPOSStatic.showPNo = false;
                            }
                            try {
                                MPOSStatic.showNotes = Boolean.parseBoolean(cursor_printer_setting.getString(20));
                            } catch (Exception ese) {
                                MPOSStatic.showNotes = false;
                            }
                            try {
                                MPOSStatic.sendA4 = Boolean.parseBoolean(cursor_printer_setting.getString(21));
                            } catch (Exception ese) {
                                MPOSStatic.sendA4 = false;
                            }
                            try {
                                MPOSStatic.printAs = Boolean.parseBoolean(cursor_printer_setting.getString(22));
                            } catch (Exception ese) {
                                MPOSStatic.printAs = false;
                            }
                            try {
                                (MPOSStatic.openCash = cursor_printer_setting.getString(23)).length();
                            } catch (Exception ese) {
                                MPOSStatic.openCash = "0";
                            }
                            try {
                                (MPOSStatic.paperCut = cursor_printer_setting.getString(24)).length();
                            } catch (Exception ese) {
                                MPOSStatic.paperCut = "0";
                            }

                            try {
                                MPOSStatic.showQr = Boolean.parseBoolean(cursor_printer_setting.getString(26));
                            } catch (Exception ese) {
                                MPOSStatic.showQr = false;
                            }
                            try {
                                MPOSStatic.showProductImage = Boolean.parseBoolean(cursor_printer_setting.getString(27));
                            } catch (Exception ese) {
                                MPOSStatic.showProductImage = false;
                            }
                            try {
                                // fontsize, rightm and bottomm are DOUBLE columns, read back as
                                // text such as "12.0"; unreadable text takes the default of 20 for
                                // the font size and 0 for the margins.
                                String tmarrs = cursor_printer_setting.getString(16);
                                if (tmarrs == null) {
                                    tmarrs = "20";
                                }
                                // The double parse followed by an int cast turns "12.5" into 12.
                                MPOSStatic.fontSize = (int) Double.parseDouble(tmarrs);
                            } catch (Exception ese) {
                                MPOSStatic.fontSize = 20;
                            }
                            try {
                                String tmpar = cursor_printer_setting.getString(17);
                                if (tmpar == null) {
                                    tmpar = "0";
                                }
                                // rightMargin is a float but receives the truncated integer, so
                                // "3.7" gives 3.0; bottomMargin truncates the same way.
                                MPOSStatic.rightMargin = (int) Double.parseDouble(tmpar);
                            } catch (Exception ese) {
                                MPOSStatic.rightMargin = 0.0F;
                            }
                            try {
                                String tmpar3 = cursor_printer_setting.getString(18);
                                if (tmpar3 == null) {
                                    tmpar3 = "0";
                                }
                                MPOSStatic.bottomMargin = (int) Double.parseDouble(tmpar3);
                            } catch (Exception ese) {
                                MPOSStatic.bottomMargin = 0;
                            }
                        } catch (Exception er) {
                        }
                    } while (cursor_printer_setting.moveToNext());
                }
                cursor_printer_setting.close();
                sTools.closedb();
            } catch (SQLException e) {
            }

            try {
                // The loader sets taxProducts true only here; with no taxed products it keeps its
                // previous value. The tax-inclusive setting read below can turn it off again.
                if (sTools.returnnumber(getApplicationContext(), "select  COALESCE(count(products_id),0) as tc from tbl_products_trn where tax  in ('1','2','3')") > 0.0) {
                    MPOSStatic.taxProducts = true;
                }
            } catch (Exception exlap) {
                MPOSStatic.taxProducts = false;
            }

            // subscription check
            try {
                // Every row of tbl_sqchk_mst is examined. sqshk defaults to "sfa" and the status
                // to "D" when their columns cannot be read.
                Cursor cursor_yqchk_setting = this.sTools.returndata1(getApplicationContext(), "SELECT sqshk,sqstat  FROM tbl_sqchk_mst ");
                if (cursor_yqchk_setting.getCount() > 0 && cursor_yqchk_setting.moveToFirst()) {

                    do {
                        String sqshk = "sfa";
                        try {
                            sqshk = cursor_yqchk_setting.getString(0).toString();
                        } catch (Exception eeese) {
                        }

                        String sta = "D";
                        try {
                            sta = cursor_yqchk_setting.getString(1).toString();
                        } catch (Exception eeese) {
                        }

                        String gettt;
                        try {
                            // The decrypt input is the get_length form of deviceId cut to
                            // gets.getsv() characters, or the full form for keys longer than 13
                            // characters. Any decrypt failure yields "x", which never equals a
                            // stored value of "sfa".
                            gettt = AESHelper.decrypt(codeCoder.get_length(MPOSStatic.deviceId).substring(0, gets.getsv()), classa.classa1() + dclassb.classb1().trim());
                            if (MPOSStatic.activationKey.length() > 13) {
                                gettt = AESHelper.decrypt(codeCoder.get_length(MPOSStatic.deviceId), classa.classa1() + dclassb.classb1().trim());
                            }
                        } catch (Exception eeese) {
                            gettt = "x";
                        }

                        try {
                            sqshk.length();
                        } catch (Exception ena) {
                            sqshk = "0101x";
                        }

                        if (!gettt.equals(sqshk) && false) {
                            backupDatabaseDaily();
                            showPasswordDialog();
                            MPOSStatic.stateCode = "10xw";
                            MPOSStatic.subscriptionValid = false;
                            Intent kk = new Intent(getApplicationContext(), fairact.class);
                            kk.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            kk.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(kk);
                            return;
                        }
                        // status 44: activation revoked for this device
                        if (sta.equals("44")) {
                            // This return ends onCreate, so MPOSStatic.firstRun stays true. The
                            // password dialog, snackbars and service start are skipped, the next
                            // creation runs the whole loading block again, and rows after this one
                            // are not examined.
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                            alertDialog.setTitle("MPOS");
                            alertDialog.setMessage("تم إلغاء التفعيل لهذا الجهاز ");
                            alertDialog.setCancelable(false);
                            alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                            alertDialog.setPositiveButton("خروج",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // System.exit ends the whole process, not just this
                                            // activity.
                                            System.exit(0);
                                        }
                                    });
                            alertDialog.setNegativeButton("اعاده تفعيل",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // launchDailyBackup exports only when no daily backup
                                            // is logged for today and at least three products
                                            // exist, and then fairact opens.
                                            MPOSMainActivity.launchDailyBackup(MPOSMainActivity.this);
                                            Intent kk = new Intent(getApplicationContext(), fairact.class);
                                            kk.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            kk.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(kk);
                                        }
                                    });
                            alertDialog.show();
                            return;
                        }
                        // A row whose sqshk equals the decrypted value sets subscriptionValid.
                        // Nothing in this loop clears it, so one matching row is enough.
                        if (gettt.equals(sqshk)) {
                            MPOSStatic.subscriptionValid = true;
                        }
                    } while (cursor_yqchk_setting.moveToNext());
                }
                cursor_yqchk_setting.close();
                sTools.closedb();
            } catch (SQLException e) {
            }

            try {
                // The assignment inside the condition stores taxin for taxid 1. When that value is
                // "true", taxProducts is switched off again; a missing row or any failure leaves
                // taxInclusive false.
                if (MPOSStatic.taxInclusive = Boolean.parseBoolean(sTools.returnvalue(getApplicationContext(), "SELECT   taxin FROM tbl_tax_cod where taxid=1"))) {
                    MPOSStatic.taxProducts = false;
                }
            } catch (Exception ntx) {
                MPOSStatic.taxInclusive = false;
            }


            // marker files on external storage deactivate the device
            try {
                // The two file names come from csw12. If either file exists under the external
                // storage root, the same deactivation dialog as for status 44 appears.
                File file = new File(Environment.getExternalStorageDirectory().toString(), csw12.gcsw12());
                File file1 = new File(Environment.getExternalStorageDirectory().toString(), csw12.gcsw1t2());

                // Unlike the status 44 case, this dialog does not return, so the rest of onCreate
                // keeps running behind it.
                if (file.exists() || file1.exists()) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                    alertDialog.setTitle("MPOS");
                    alertDialog.setMessage("تم إلغاء التفعيل لهذا الجهاز ");
                    alertDialog.setCancelable(false);
                    alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                    alertDialog.setPositiveButton("خروج",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    System.exit(0);
                                }
                            });
                    alertDialog.setNegativeButton("اعاده تفعيل",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    MPOSMainActivity.launchDailyBackup(MPOSMainActivity.this);
                                    Intent kk = new Intent(getApplicationContext(), fairact.class);
                                    kk.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    kk.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(kk);
                                }
                            });
                    alertDialog.show();
                }
            } catch (SQLException e) {
            }

            // Permissions, backup age, low stock and old-backup pruning are checked only in the
            // first run, after the settings and activation values have been loaded.
            requestPermissions();
            checkBackupWarning();
            notifyLowStock();
            // chakbaup takes its folder from DatabaseHelper.Backup_PATH rather than from the paths
            // built above.
            chakbaup(DatabaseHelper.Backup_PATH);
            // Clearing the static flag is what stops later creations in the same process from
            // repeating the schema and settings steps.
            MPOSStatic.firstRun = false;

            // show the side menu hint on the first start
            SharedPreferences sharedPreferences = getSharedPreferences("MyPrefsFile", 0);
            // The hint is tied to a SharedPreferences flag rather than to MPOSStatic.firstRun, so
            // it appears once per installation, not once per process.
            if (sharedPreferences.getBoolean("MPOS_isFirstRun", true)) {
                Target menuTarget = new Target() {
                    @Override
                    public Point getPoint() {
                        // getPoint is asked when the showcase is drawn. It returns a point half
                        // the toolbar height in from the toolbar's top-left corner.
                        int half = toolbar.getHeight() / 2;
                        return new Point(half, half);
                    }
                };
                new ShowcaseView.Builder(this)
                        .setContentText("القائمه الجانبيه\nاضغط هنا للمزيد من الخيارات")
                        .setStyle(2).hideOnTouchOutside().setTarget(menuTarget).build()
                        .setButtonText("اخفاء");
                // apply stores the flag asynchronously. It is written before the next start, so
                // the hint does not show again.
                sharedPreferences.edit().putBoolean("MPOS_isFirstRun", false).apply();
            }

            try {
                // Above 130000, the decrypted device value is compared with rOrder.sk. A mismatch
                // only raises backupPending, which decides whether the snackbar near the end of
                // onCreate appears.
                if (rOrder.xv(getApplicationContext()) > 130000.0) {
                    String storedKey = "sfa";
                    try {
                        storedKey = rOrder.sk(getApplicationContext());
                    } catch (Exception e) {
                    }
                    String decrypted;
                    try {
                        decrypted = AESHelper.decrypt(codeCoder.get_length(MPOSStatic.deviceId).substring(0, gets.getsv()), classa.classa1() + dclassb.classb1().trim());
                        if (MPOSStatic.activationKey.length() > 13) {
                            decrypted = AESHelper.decrypt(codeCoder.get_length(MPOSStatic.deviceId), classa.classa1() + dclassb.classb1().trim());
                        }
                    } catch (Exception e) {
                        decrypted = "x";
                    }
                    // A stored key shorter than six characters counts as a mismatch even when it
                    // equals the decrypted value.
                    if (!decrypted.equals(storedKey) || storedKey.length() < 6) {
                        backupPending = true;
                    }
                }
                // Above 135000 both blocks run, and only this one locks the reports tile. Unlike
                // the first block, it does not check the stored key's length.
                if (rOrder.xv(getApplicationContext()) > 135000.0) {
                    String storedKey = "sfa";
                    try {
                        storedKey = rOrder.sk(getApplicationContext());
                    } catch (Exception e) {
                    }
                    String decrypted = "x";
                    try {
                        String shortKey = AESHelper.decrypt(codeCoder.get_length(MPOSStatic.deviceId).substring(0, gets.getsv()), classa.classa1() + dclassb.classb1().trim());
                        // The short form is always computed first; for keys longer than 13
                        // characters, the full-length form is used instead.
                        decrypted = MPOSStatic.activationKey.length() > 13
                                ? AESHelper.decrypt(codeCoder.get_length(MPOSStatic.deviceId), classa.classa1() + dclassb.classb1().trim())
                                : shortKey;
                    } catch (Exception e) {
                    }
                    if (!decrypted.equals(storedKey)) {
                        MPOSStatic.reportsLocked = true;
                    }
                }
            } catch (Exception e) {
            }

            // shop logo
            try {
                // Only the first row's blob is taken; a failed read leaves logoImage null.
                Cursor logoCursor = sTools.returndata1(getApplicationContext(), "SELECT  logoimage FROM sys_setting_mst ");
                if (logoCursor.getCount() > 0 && logoCursor.moveToFirst()) {
                    try {
                        MPOSStatic.logoImage = logoCursor.getBlob(0);
                    } catch (Exception e) {
                        MPOSStatic.logoImage = null;
                    }
                }
                logoCursor.close();
                sTools.closedb();
            } catch (SQLException e) {
            }

            // invoice stamp
            try {
                // The four DECIMAL columns are read with getInt, so a stored 12.7 becomes 12. With
                // several rows, the last row wins.
                Cursor stampCursor = sTools.returndata1(getApplicationContext(), "SELECT invstampsizeh,invstampsizew,invstampposx,invstampposy,invstampimg FROM sys_invstamp_mst ");
                try {
                    if (stampCursor.getCount() > 0 && stampCursor.moveToFirst()) {
                        do {
                            try {
                                MPOSStatic.stampHeight = stampCursor.getInt(0);
                                MPOSStatic.stampWidth = stampCursor.getInt(1);
                                MPOSStatic.stampX = stampCursor.getInt(2);
                                MPOSStatic.stampY = stampCursor.getInt(3);
                            } catch (Exception e) {
                            }
                            try {
                                MPOSStatic.stampImage = stampCursor.getBlob(4);
                            } catch (Exception e) {
                                MPOSStatic.stampImage = null;
                            }
                        } while (stampCursor.moveToNext());
                    }
                    stampCursor.close();
                    sTools.closedb();
                } catch (Exception e) {
                }
            } catch (SQLException e) {
            }

            // invoice margins
            try {
                // The margins use getInt without an inner try, so the last row's values win and
                // fractions are truncated.
                Cursor marginCursor = sTools.returndata1(getApplicationContext(), "SELECT invmargr,invmargl,invmargt,invmargd FROM sys_invmarg_mst ");
                if (marginCursor.getCount() > 0 && marginCursor.moveToFirst()) {
                    do {
                        MPOSStatic.marginRight = marginCursor.getInt(0);
                        MPOSStatic.marginLeft = marginCursor.getInt(1);
                        MPOSStatic.marginTop = marginCursor.getInt(2);
                        MPOSStatic.marginBottom = marginCursor.getInt(3);
                    } while (marginCursor.moveToNext());
                }
                marginCursor.close();
                sTools.closedb();
            } catch (SQLException e) {
            }

            // When the keys match and reactStatus is not "R", MPOSREG is started in a new task
            // with CLEAR_TOP, while this activity keeps running underneath.
            if (!MPOSStatic.reactStatus.equals("R") && MPOSStatic.activationKey.equals(MPOSStatic.expectedKey)) {
                Intent intent = new Intent(this, MPOSREG.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            // checkActivationExpiry may open its own dialog; applyActivationViews then writes the
            // toolbar subtitle from MPOSStatic.activated.
            checkActivationExpiry();
            applyActivationViews();
        }
        failedAttempts = 0;

        try {
            // the fingerprint lock dialog is disabled
            if (FingerAuth.hasFingerprintSupport(this) && false) {
                new FingerAuthDialog(this).setTitle("MicroPOS").setCancelable(false).setMaxFailedCount(7)
                        .setNegativeButton("خروج", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MPOSStatic.fingerAuthenticated = false;
                                MPOSMainActivity.this.finish();
                                System.exit(0);
                            }
                        }).setOnFingerAuthListener(new FingerAuth.OnFingerAuthListener() {
                            @Override
                            public void onError() {
                                System.exit(0);
                            }

                            @Override
                            public void onFailure() {
                                if (++MPOSMainActivity.this.failedAttempts >= 5) {
                                    System.exit(0);
                                }
                            }

                            @Override
                            public void onSuccess() {
                                MPOSStatic.fingerAuthenticated = true;
                                MPOSStatic.fingerLocked = false;
                                MPOSStatic.currentUser = "admin";
                            }
                        }).show();
            }
        } catch (Exception e) {
        }
        // Runs on every creation, using the passwords loaded in the process's first run. It stays
        // silent when i1 is set or neither password is longer than two characters.
        showPasswordDialog();

        // ------------ alerts ----------------

        Snackbar snackReg0 = Snackbar.make(findViewById(android.R.id.content), getact.gattit(), Snackbar.LENGTH_LONG).setAction(getact.gaettext(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MPOSMainActivity.launchRouteAfterStart(MPOSMainActivity.this);
            }
        });

        snackReg0.setActionTextColor(Color.RED);
        // Changing message text color
        View sbView0 = snackReg0.getView();
        TextView textView0 = (TextView) sbView0.findViewById(R.id.snackbar_text);
        textView0.setTextColor(Color.WHITE);
        snackReg0.setDuration(3000);
        sbView0.setBackgroundColor(Color.BLACK);
        if (false) {
            snackReg0.show();
        }

        // one-time cleanup of balance rows whose customer or supplier no longer exists
        try {
            // Unit rows 2 and 3 of tbl_productunit_cod act as done-markers. The customer delete
            // runs only when isexesst returns false for the marker query, and the marker is
            // written only when the DELETE call reports true.
            if (!Boolean.valueOf(sTools.isexesst(getApplicationContext(), "SELECT  productunit_seq  FROM tbl_productunit_cod where productunit_status='U' and productunit_seq=2"))
                    && sTools.execSQL(getApplicationContext(), "DELETE FROM tbl_customers_Balance_mst WHERE customerid NOT IN (SELECT customerid  FROM tbl_customers_mst)")) {
                // The marker changes only productunit_status; the unit text of row 2 is kept.
                sTools.execSQL(getApplicationContext(), "UPDATE tbl_productunit_cod SET productunit_status='U' where productunit_seq=2");
            }
            // Row 3 carries the marker for the supplier balance cleanup in the same way.
            if (!Boolean.valueOf(sTools.isexesst(getApplicationContext(), "SELECT  productunit_seq  FROM tbl_productunit_cod where productunit_status='U' and productunit_seq=3"))
                    && sTools.execSQL(getApplicationContext(), "DELETE FROM tbl_supplier_Balance_mst WHERE supplierid NOT IN (SELECT supplierid  FROM tbl_supplier_mst)")) {
                sTools.execSQL(getApplicationContext(), "UPDATE tbl_productunit_cod SET productunit_status='U' where productunit_seq=3");
            }
        } catch (SQLException e) {
        }

        // Runs on every creation, but the method returns early once a type 0 backup is logged for
        // today.
        backupDatabaseDaily();
        // check if backup was done today
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the + 1. padTwoDigits gives the yyyy/MM/dd form that
        // strftime('%Y/%m/%d') produces, so month index 2 and day 5 become "03" and "05", and the
        // range query matches only rows from the same day.
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH);
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        final StringBuilder currentDateBuilder = new StringBuilder();
        currentDateBuilder.append(currentYear)
                .append("/")
                .append(padTwoDigits(currentMonth + 1))
                .append("/")
                .append(padTwoDigits(currentDay))
                .append("");
        Boolean boolkl = sTools.isexesst(getApplicationContext(),
                "SELECT  id  FROM tbl_backup_mst where " +
                        " strftime('%Y/%m/%d', bdate)  >=  ('" + currentDateBuilder.toString() + "') and " +
                        "strftime('%Y/%m/%d', bdate)<= ('" + currentDateBuilder.toString() + "') and backuptype=1");

        Snackbar snackReg = Snackbar.make(findViewById(android.R.id.content), getString(R.string.txt1236), Snackbar.LENGTH_LONG).setAction(R.string.txt1238, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), Backuptodrive.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("backgdtype", "1");

                startActivity(intent);
                finish();
            }
        });
        snackReg.setActionTextColor(Color.RED);
        // Changing message text color
        View sbView = snackReg.getView();
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.BLACK);
        snackReg.setDuration(5000);
        sbView.setBackgroundColor(Color.YELLOW);

        if (!boolkl && false) {
            snackReg.show();
        }
        // The action logs a daily backup if one is due and then opens fairact in a new task; the
        // bar appears only when backupPending is set.
        Snackbar snackstock = Snackbar.make(findViewById(android.R.id.content), getact.gattit2(), Snackbar.LENGTH_LONG).setAction(getact.gaettext2(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MPOSMainActivity.launchDailyBackup(MPOSMainActivity.this);
                Intent kk = new Intent(getApplicationContext(), fairact.class);
                kk.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                kk.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(kk);
            }
        });
        snackstock.setActionTextColor(Color.RED);
        // Changing message text color
        View sSTV = snackstock.getView();
        TextView textStock = (TextView) sSTV.findViewById(R.id.snackbar_text);
        textStock.setTextColor(Color.WHITE);
        snackstock.setDuration(3000);
        sSTV.setBackgroundColor(Color.BLACK);

        if (backupPending) {
            snackstock.show();
        }

        View vAD = findViewById(android.R.id.content);
        // The action calls routeAfterStart, which finishes this activity after starting its
        // target.
        Snackbar snackbaradd = Snackbar.make(vAD, getcomp.getcomptit(), Snackbar.LENGTH_LONG).setAction(getcomp.getcomptxt(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MPOSMainActivity.launchRouteAfterStart(MPOSMainActivity.this);
            }
        });

        snackbaradd.setActionTextColor(Color.RED);
        // Changing message text color
        View sVAD = snackbaradd.getView();
        TextView textStockAA = (TextView) sVAD.findViewById(R.id.snackbar_text);
        textStockAA.setTextColor(Color.BLACK);
        snackbaradd.setDuration(5000);
        sVAD.setBackgroundColor(Color.WHITE);
        // contains rather than equals, so any activation key that has trialKey inside it shows
        // this bar.
        if (MPOSStatic.activationKey.contains(MPOSStatic.trialKey)) {
            snackbaradd.show();
        }
        // Runs on every creation for this licence type, independent of the first-run block.
        if (MPOSStatic.licenseType.equals("yirqv")) {
            try {
                // Dates are compared as yyyy/MM/dd text, which orders like the dates themselves
                // because every part has a fixed width. SysCalender.curdate is brought into that
                // form by swapping its dashes for slashes.
                Cursor cursor_yqchk_setting0 = this.sTools.returndata1(getApplicationContext(), "SELECT strftime('%Y/%m/%d', bdateaf) as bdateaf,strftime('%Y/%m/%d', bdateat) as bdateat,bdateycf  FROM tbl_yqchk_mst where  strftime('%Y/%m/%d', bdateaf)  <=  ('" + SysCalender.curdate().replace("-", "/") + "') and strftime('%Y/%m/%d', bdateat)>= ('" + SysCalender.curdate().replace("-", "/") + "')  ");
                // With no period covering today, yiqckActivity is started, and this activity keeps
                // running underneath it.
                if (cursor_yqchk_setting0.getCount() <= 0) {
                    Intent intent = new Intent(getApplicationContext(), yiqckActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else if (cursor_yqchk_setting0.moveToFirst()) {
                    do {
                        String sqshk = cursor_yqchk_setting0.getString(0).toString();
                        String sqshk2 = cursor_yqchk_setting0.getString(1).toString();
                        String sqshk3 = cursor_yqchk_setting0.getString(2).toString();
                        // endDate is overwritten on each row, so the days-left count below uses
                        // the last row's end date.
                        endDate = sqshk2;

                        // check the period code against this device
                        String st1 = sqshk.replace("/", "");
                        String st2 = endDate.replace("/", "");
                        String newid = cus_chk.cus_k(new yiqval().gv1(this));
                        // The code input is the start date's digits, the first ten characters of
                        // the transformed yiqval value, and the end date's digits, with slashes
                        // and dashes removed.
                        String ncid01 = st1.replace("-", "") + newid.substring(0, 10) + st2.replace("-", "");
                        // get_length2 of that input, cut to gets.getsv2() characters, must equal
                        // bdateycf; any row that fails starts yiqckActivity.
                        if (!codeCoder.get_length2(ncid01).substring(0, gets.getsv2()).equals(sqshk3)) {
                            Intent intent = new Intent(getApplicationContext(), yiqckActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    } while (cursor_yqchk_setting0.moveToNext());
                }
                cursor_yqchk_setting0.close();
                sTools.closedb();

            } catch (SQLException e) {
            }

            // show snack to display days left
            Snackbar Snackbarad = Snackbar.make(vAD, getcomp.getcomptit2(), Snackbar.LENGTH_LONG).setAction(getcomp.getcomptxt2(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), yiqckActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
            try {
                Snackbarad.setActionTextColor(Color.RED);
                // Changing message text color
                View sView = Snackbarad.getView();
                TextView textViewD = (TextView) sView.findViewById(R.id.snackbar_text);
                textViewD.setTextColor(Color.BLACK);
                Snackbarad.setDuration(5000);
                sView.setBackgroundColor(Color.WHITE);
                String ssx = SysCalender.curdate();
                // endDate has its slashes turned into dashes before counting from today. A result
                // under 8 days shows the bar, and any exception here only skips it.
                int res = dayCounter.getCountOfDays(ssx, endDate.replace("/", "-"));
                if (res < 8) {
                    Snackbarad.show();
                }
            } catch (Exception espe) {
            }

        }

        // The counts run on a worker thread behind a spinner, because launchAlerts issues several
        // queries before it opens the alert screen.
        imgalerts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    final ProgressDialog pDlalert = ProgressDialog
                            .show(MPOSMainActivity.this, "التنبيهات",
                                    "جاري عرض التنبيهات ...يرجي الانتظار...",
                                    true);
                    new Thread() {
                        @Override
                        public void run() {
                            // launchAlerts calls startActivity from this worker thread. The intent
                            // carries NEW_TASK and is started through the application context.
                            baseDir = callLaunchAlerts(MPOSMainActivity.this);
                            // Dialog.dismiss may be called from any thread, because it posts the
                            // work to the dialog's own thread when needed.
                            pDlalert.dismiss();
                        }
                    }.start();
                } catch (Exception er) {
                }
            }
        });


        // Start the background service
        try {
            // startService runs on every creation. A failure, such as a start refused by the
            // platform, is only printed.
            Intent serviceIntent = new Intent(getBaseContext(), MPOSService.class);
            startService(serviceIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        appupdatechk();

    }


    public  String hl;
    public  String activationCode = "x";
    /**
     * Set to "x" by the initializer block and overwritten in the first run with the same
     * rearranged id that MPOSStatic.deviceId receives.
     */
    public  String deviceKey;

    // ===================== للجدول =====================//
    public DatabaseHelper dbHelper;

    /**
     * Second query helper used by the methods below onCreate. It follows the same
     * returndata-then-closedb pattern as sTools.
     */
    public mpostools dbTools = new mpostools();
    /**
     * Encodes the passwords during the one-time conversion and derives the key strings through
     * get_length and get_length2.
     */
    public get_length codeCoder;
    /**
     * Source of the xv threshold value and the sk stored key in the first-run checks.
     */
    public returnm rOrder;
    /**
     * checkActivationExpiry writes its encrypted status pair through sqadd.
     */
    public sqchk SSEr;
    public afbackup bcups;
    /**
     * Its isaw flag is cleared and then set again only when activationKey equals expectedKey.
     */
    public isa appState;
    public valfm valfmObj = new valfm();

    public int counter = 0;

    // المحلي والعموم
    public Locale DefLocale;
    public LayoutInflater li;

    public boolean isnewdate = false;

    /**
     * Counts days between two date strings, for pruning old backup files and for the days-left
     * snackbar.
     */
    public getCountOfDays dayCounter;

    {
        // Java runs this block during construction, together with the field initializers in
        // textual order. These objects therefore exist before onCreate uses codeCoder, rOrder,
        // bcups, appState and dayCounter.
        new suplist2();
        codeCoder = new get_length();
        deviceKey = "x";
        new pdftools();
        rOrder = new returnm();
        SSEr = new sqchk();
        bcups = new afbackup();
        isnewdate = false;
        appState = new isa();
        dayCounter = new getCountOfDays();
    }

    /**
     * Replaces only the ten Arabic-Indic digit characters with ASCII digits and leaves every other
     * character alone, so "١٠٥" becomes "105". A null argument throws; every caller wraps the call
     * in a try.
     */
    public static String convertNumbersToEnglish(String arabicNumbers) {
        return arabicNumbers.replace("١", "1").replace("٢", "2").replace("٣", "3").replace("٤", "4").replace("٥", "5").replace("٦", "6").replace("٧", "7").replace("٨", "8").replace("٩", "9").replace("٠", "0");
    }
    /**
     * Writes at most one automatic export per day. It returns when a type 0 row already exists for
     * today or when fewer than three products exist, and otherwise exports on a worker thread.
     */
    public final void backupDatabaseDaily()
    {
        try {
            final Calendar calendar = Calendar.getInstance();

            // استخراج السنة والشهر واليوم كأرقام
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH); // يبدأ من 0
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // Month + 1 and two-digit padding make the text match strftime('%Y/%m/%d') exactly,
            // for example "07" for July.
            String todayFormatted = year + "/" + padTwoDigits(month + 1) + "/" + padTwoDigits(day)+"";

            String TR = "SELECT  id  FROM tbl_backup_mst where  strftime('%Y/%m/%d', bdate)  >=  ('" + todayFormatted + "') " +
                    "and strftime('%Y/%m/%d', bdate)<= ('" + todayFormatted + "') and backuptype=0";
            // The same date bound on both sides turns the range query into a match for today only.
            if ( dbTools.isexesst(   getApplicationContext(),TR)==true) { return; }
            // With fewer than three products, nothing is exported and nothing is logged, so the
            // check repeats on the next call.
            if ( dbTools.returnnumber(   getApplicationContext(),"select  COALESCE(count(products_id),0) as tc from tbl_products_trn  ")<3 ) { return; }
            try {
                if (dbHelper == null) {
                    dbHelper = new DatabaseHelper(this);
                }
                Thread   t = new Thread() {
                    public void run() {
                        try {
                            // The static accessor reads dbHelper from the activity passed in, so
                            // the helper created just above is the one that exports.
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
                // If creating the helper or starting the thread throws, the day is still logged as
                // backed up, so no retry happens until tomorrow.
                String sql2 = "INSERT INTO tbl_backup_mst ( bdate,backuptype ) VALUES (  '" + SysCalender.curdate() + "',0  )";
                dbTools.execSQL( getApplicationContext(),  sql2);
            }

        }
        catch (Exception e){}
    }

    /**
     * Values below 10 gain a leading zero: 7 gives "07", while 12 stays "12".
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
            // julianday('now') minus the newest type 6 date gives the days since it was written.
            // The cast target "integre" contains "INT", so SQLite gives it integer affinity and
            // truncates the fraction.
            int dfy = dbTools.returnnumber3(getApplicationContext(),"SELECT   cast(julianday('now') -julianday(bdate) as integre) as cdays  FROM tbl_backup_mst where   backuptype=6  order by  strftime('%Y/%m/%d', bdate) desc limit 1").intValue();

            // A result of 666 is treated as 33, which passes all three thresholds below.
            if (dfy == 666) {
                dfy = 33;
            }

            // فحص قرب انتهاء التفعيل
            if (dfy > 20) {
                // More than 20 days sets MPOSStatic.k2, before any dialog is considered.
                MPOSStatic.k2 = true;
            }

            // فحص انتهاء مدة التفعيل
        if ((dfy > 27))
            {

                // More than 27 days also shows a dialog that cannot be cancelled. Its later button
                // does nothing, and the check button logs a backup and opens fairact with keyuo
                // "up".
                MPOSStatic.k2 = true;
                final AlertDialog.Builder builder = new AlertDialog.Builder(MPOSMainActivity.this);
                builder.setTitle("MPOS");
                builder.setMessage("يجب فحص التفعيل لهذا الجهاز ");
                builder.setCancelable(false);
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setPositiveButton("لاحقا", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.setNegativeButton("فحص تفعيل", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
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


            if ((dfy > 32))
            {
                   // More than 32 days writes today's type 6 row, which resets the count to 0 on
                   // the next start. The encrypted pair is then added through sqadd. For example,
                   // 30 days shows the dialog without a new row, while 40 days does both.
                   String sql2 = "INSERT INTO tbl_backup_mst ( bdate,backuptype ) VALUES (  '" + SysCalender.curdate() + "',6  )";
                   dbTools.execSQL( getApplicationContext(),  sql2);
                SSEr.sqadd(getApplicationContext(), AESHelper.encrypt("45467782544", classa.classa1() + dclassb.classb1().trim()), (AESHelper.encrypt("A", classa.classa1() + dclassb.classb1().trim())));

            }

        } catch (Exception e) {

        }
    }

    /**
     * Counts days since the newest type 1 backup. Two or more days post a notification, and three
     * or more also show a dialog, so 2 gives only the notification and 4 gives both.
     */
    public final   void checkBackupWarning() {
        try {
            try {
                int dfy = dbTools.returnnumber3( getApplicationContext() , "SELECT   cast(julianday('now') -julianday(bdate) as integre) as cdays  FROM tbl_backup_mst where   backuptype=1  order by  strftime('%Y/%m/%d', bdate) desc limit 1").intValue();

                // A result of 666 becomes 1, which is below both thresholds.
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

                    // The dialog cannot be cancelled. The yes button opens Backuptodrive in a new
                    // task, and the later button only closes it.
                    final AlertDialog.Builder Backupbuilder = new AlertDialog.Builder(this);
                    String dd = getString(R.string.txt1233 ) + dfy + getString(R.string.txt1234 );
                    Backupbuilder.setTitle("MPOS");
                    Backupbuilder.setMessage(dd);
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

    /**
     * Shows in the toolbar whether this device is activated.
     */
    public final void applyActivationViews() {
        // An activated device gets an empty subtitle, otherwise the text from returnl.getast().
        // The method is called only in the first run, so later creations show no subtitle.
        Appstatus = MPOSStatic.activated ? "" : returnl.getast();
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setSubtitle(Appstatus);
    }

    /**
     * These static helpers only forward to the instance methods of the activity passed in.
     * Anonymous listeners and other classes use them to reach this activity's instance methods.
     */
    public static  void  runStartupCheck(MPOSMainActivity e){e.openSaleList();}
    public static  void  launchProdectMain(MPOSMainActivity e){e.openProdectMain();}
    public static  String   callLaunchAlerts(MPOSMainActivity e){return e.launchAlerts();}


    /**
     * Returns the helper field as it is, so it is null until a first run or a backup call creates
     * it.
     */
    public static DatabaseHelper getDbHelper(MPOSMainActivity ms) {
        return ms.dbHelper;
    }

    /**
     * Replaces the helper on the given activity and returns the same object.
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
     * Named for a day check, but it forwards to openSupplier.
     */
    public static  void  launchDayCheck(MPOSMainActivity e){e.openSupplier();}
    public static  void  launchSafeActivity(MPOSMainActivity e){e.openSafeActivity();}
    public static  void  launchPaidActivity(MPOSMainActivity e){e.openPaidActivity();}
    public static  void  launchDailyBackup(MPOSMainActivity e){e.backupDatabaseDaily();}
    public static  void  launchRouteAfterStart(MPOSMainActivity e){e.routeAfterStart();}

    // UI Components
    public void showMessage(String message) {
        // A simple modal message with one OK button, used for every access refusal in this class.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(message);
        dialog.setNeutralButton("OK", null);
        dialog.create().show();
    }

    // Button click handlers
    public final void openDelathn() {
        // Refused outright when MPOSStatic.j0 is false. Otherwise index 27 of MPOSStatic.p is
        // checked when j1 is set, and an exception there, such as p being shorter than 28
        // characters, is only printed.
        if (!MPOSStatic.j0) {
            showMessage(getResources().getString(R.string.txt23));
            return;
        }

        try {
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
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * When j1 is set, index 16 of p gates this screen, the same index used by the return-deletion,
     * delamontfse and delsnad screens. The check is inside the try.
     */
    public final void openDeleteInvoice() {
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
            Intent intent = new Intent(getApplicationContext(), deleteInvo.class);
            startActivity(intent);
            finish();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Shares index 16 with openDeleteInvoice and likewise finishes this activity after starting
     * deleteretinv.
     */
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
    /**
     * Index 18 gates this screen, the same as openReturnInvoiceP. The check is inside the try, so
     * a short p is only printed.
     */
    public final void openDamageProd() {
        try {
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
    /**
     * Index 17 of p gates the sales-return screen.
     */
    public final void openReturnInvoice() {
        try {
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
    /**
     * Index 18 of p gates the purchase-return screen.
     */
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
    /**
     * Only MPOSStatic.j0 is checked here; j1 and p play no part.
     */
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
    /**
     * Opens the customer screen without any access check and finishes this activity.
     */
    public final void openCusMain() {
        try {
            Intent intent = new Intent(getApplicationContext(), CusMain.class);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Index 16 of p gates delamontfse.
     */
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
    /**
     * Index 16 of p gates delsnad.
     */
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
    /**
     * Opens ProdectMain without any access check.
     */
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
    /**
     * Index 1 of p gates purchases. MPOSStatic.d is set to "M" after the start, before finish.
     */
    public final void openPurchasesList() {
        try {
            if (MPOSStatic.j1 && MPOSStatic.p.substring(1, 2).equals("0")) {
                showMessage(getResources().getString(R.string.txt23));
                return;
            }
            Intent intent = new Intent(getApplicationContext(), PurchasesList.class);
            startActivity(intent);
            MPOSStatic.d = "M";
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Opens help_mpos and finishes this activity.
     */
    public final void openHelp() {
        try {
            Intent intent = new Intent(getApplicationContext(), help_mpos.class);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The extra "fmain" with value "1" is passed to mandact.
     */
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

    /**
     * A failure to start the view intent, for example when nothing handles it, is swallowed.
     */
    public final void openTelegram() {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse("https://t.me/example_support"));
            startActivity(browserIntent);
        } catch (Exception ex) {
        }
    }
    /**
     * The j1 check sits outside the try, so an exception from substring reaches the caller instead
     * of being printed.
     */
    public final void openQueryReports() {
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
    /**
     * Has no try, so an ActivityNotFoundException reaches the caller when nothing handles the view
     * intent.
     */
    public final void openPrivacyPolicy() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://mpos.example/privacy.html"));
        startActivity(browserIntent);
    }
    /**
     * Index 20 of p, checked outside the try.
     */
    public final void openPrintDemo() {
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
    /**
     * Index 8 of p, checked outside the try.
     */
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
    /**
     * Index 9 of p, checked inside the try.
     */
    public final void openPaidActivity() {
        try {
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
    /**
     * Chooses the next screen after start-up, and every route finishes this activity.
     */
    public final void routeAfterStart() {

        try {
            // Values of MPOSStatic.o shorter than four characters are replaced by "00" before the
            // comparison below.
            if (MPOSStatic.o.length() < 4) {
                MPOSStatic.o = "00";
            }

            // When f2 contains "GPA", it is copied to e2 and cus2_items opens in a new task.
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
     * Returns as soon as any one of the six permissions is granted, so the requests below run only
     * when all six are denied.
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
        // Code 0 is what onRequestPermissionsResult checks for.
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

    /**
     * isv reads the device value through this validator.
     */
    public valfm formValidator = new valfm();

    /**
     * Masks a password field with asterisks instead of the platform's default mask character.
     */
    public class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return new PasswordCharSequence(source);
        }

        /**
         * Wraps the field's live text, so length follows each edit. Only charAt masks, while
         * length and subSequence delegate to the source.
         */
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
                return mSource.subSequence(start, end);
            }
        }
    }
    /**
     * The dialog cannot be cancelled, and its layout comes from mInflater, so the dialog uses the
     * chosen language.
     */
    public final void showPasswordDialog() {

        // sysPassword and sysPassword2 are compared by length, so both must be non-null. The dialog appears only when
        // either is longer than 2 characters and i1 is false.
        if ( (MPOSStatic.sysPassword.length()>2|| MPOSStatic.sysPassword2.length()>2) &&!MPOSStatic.i1){
            View view = mInflater.inflate(R.layout.layoutpass, null);
            final EditText txtpass = (EditText) view.findViewById(R.id.txtpass);
            txtpass.setTransformationMethod(new AsteriskPasswordTransformationMethod());

            try {
                // Both buttons get null listeners. Their handling is left to
                // PasswordDialogShowListener, which receives this activity and the password field.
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
    /**
     * Index 0 of p gates the sale screen. MPOSStatic.d is set to "M" before finish.
     */
    public final void openSaleList() {

        try {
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
     * Prunes backups only when the folder holds more than 20 entries. It then deletes database
     * files whose modification date is over nine days before today and exports a fresh copy.
     */
    public void chakbaup(String backUpDir) {
        try {
            File dirPa = new File(backUpDir);
            if (!dirPa.exists()) {
                dirPa.mkdirs();
            }
            // listFiles returns null for a path that is not a readable folder; the resulting
            // exception is swallowed by the outer catch.
            if (dirPa.listFiles().length > 20) {
                String toDay = SysCalender.curdate();
                // Remove database backups older than nine days
                for (File f : dirPa.listFiles()) {
                    if (f.isFile()) {
                        // Any file whose name contains ".db" anywhere counts as a backup.
                        if (f.getName().contains(".db")) {
                            long lastModified = f.lastModified();
                            Date date = new Date(lastModified);
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                            String dateString = formatter.format(date);
                            // A file modified 12 days ago gives df 12 and is deleted, while one
                            // from 9 days ago is kept.
                            int df = dayCounter.getCountOfDays(dateString, toDay);
                            if (df > 9) {
                                f.delete();
                            }
                        }
                    }
                }
                // Needs dbHelper, which the first run creates before this method is called.
                dbHelper.exportDB();
            }
        } catch (Exception e) {
        }
    }
    /**
     * Opens supplier_main without any access check and finishes this activity.
     */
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
     * Refused whenever j1 is set; p is not consulted.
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
    /**
     * Opens sysabout and finishes this activity.
     */
    public final void openAbout() {

        try {
            Intent open = new Intent(getApplicationContext(), sysabout.class);
            startActivity(open);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Opens Backupmain and finishes this activity.
     */
    public final void openBackup() {
        try {
            Intent open = new Intent(getApplicationContext(), Backupmain.class);
            startActivity(open);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns the first persisted URI grant in the order the resolver lists them, or null when
     * there is none.
     */
    public Uri getUri() {

        List<UriPermission> persUrlsPermissionList = getContentResolver().getPersistedUriPermissions();

        if (persUrlsPermissionList.size() > 0) {
            // use the first persisted permission
            return persUrlsPermissionList.get(0).getUri();

        } else {
            return null;
        }

    }
    /**
     * Refused whenever j1 is set, like openSync.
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
    /**
     * Index 19 of p, checked outside the try.
     */
    public final void openTax() {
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
    /**
     * Returns the device value read through formValidator.
     */
    public String isv() {
        String s = "";
        s = formValidator.gv(getApplicationContext()  );
        return s;
    }
    /**
     * Index 15 of p gates editing, shared with editPurchaseInvoice. The dialog then checks that
     * the invoice exists and is not tied to a receipt.
     */
    public final void editSaleInvoice() {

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
        // Setting the button listener through getButton replaces the default dismissal, so the
        // dialog stays open after an error.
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
                            // The invoice must have lines with status 'I' or 'U'; an empty result
                            // is reported as an invalid number.
                            String invd = dbTools.returnvalue(getApplicationContext(), "select invoice_no from tbl_invoice_mst where (invoice_status = 'I' or invoice_status = 'U') and invoice_no=" + txtAddName.getText().toString().trim());

                            // The invoice cannot be edited once a receipt, balance entry or closed status refers to it
                            boolean isBack = false;
                            try {
                                // A receipt, a balance entry or a header status 'C' for this
                                // invoice blocks the edit.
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
                                // Any exception during these lookups resets isBack to false, so
                                // the edit is allowed.
                                isBack = false;
                            }

                            if (invd.length() < 1) {
                                txtAddName.setError("رقم الفاتورة غير صحيح");
                                txtAddName.requestFocus();
                            } else {
                                if (isBack == false) {
                                    // The number and the mode "UM" tell SaleList which invoice to
                                    // load for editing.
                                    Intent openSale = new Intent(getApplicationContext(), SaleList.class);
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
                            // Text that Long.parseLong rejects, such as "12a", ends here with the
                            // invalid-number error.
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
     * Posts up to two notifications, one for products at or below their own alert level and one
     * for stock that expires soon.
     */
    public final void notifyLowStock() {

        // Notify about low stock and products close to expiry
        double a2=0;
        double a3=0;
        try {
            // Rows with status 'F' or the excluded unit are left out. Because a <> comparison with
            // NULL is never true, rows whose status or unit is NULL are left out too.
            a2= dbTools.returnnumber2(getApplicationContext(), "SELECT count(products_id)  FROM tbl_products_trn where status<>'F' and productunit<>'خدمة' and product_quantity<=procountalrt and procountalrt>0");
        } catch (Exception e) {
            a2 = 0;
        }
        try {
            // alertDate is the number of months of lookahead, spliced into the SQLite modifier: alertDate = 3
            // gives date('now','+3 month') and counts stocked items expiring by then. A
            // non-numeric alertDate throws here and the count stays 0.
            if (Integer.valueOf(MPOSStatic.alertDate) != 0) {
                a3= dbTools.returnnumber2(getApplicationContext(), "SELECT count(products_id)  FROM tbl_products_trn where product_quantity>0 and datetime(expire_date)<=date('now','+"+ MPOSStatic.alertDate +" month')");
            }
        } catch (Exception e) {
            a3 = 0;
        }
        try {
            // Each count only decides whether its notification appears; the numbers themselves are
            // not shown.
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
    /**
     * Same flow as editSaleInvoice over the purchase tables. The existence check comes before the
     * lock lookups here.
     */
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
                            // Lines with status 'I' or 'U' in tbl_purchases_mst must exist for the
                            // number entered.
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
                                    // Unlike the sales version, this balance lookup has no ORDER
                                    // BY, because only non-emptiness matters.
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

                                // The number and mode "UM" are passed to PurchasesList, and this
                                // activity finishes.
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
     * Builds a letter code from four counts and opens alertactv with it. Nonzero counts add "c",
     * "p", "d" and "u" in that order, so stock and expiry alerts alone give "cd".
     */
    public final String launchAlerts() {
        double a=0 , b=0 , c=0 , u=0;
        try {
            if (Integer.valueOf(MPOSStatic.alertCount) != 0) {
                // alertCount is spliced in as the quantity threshold: alertCount = 5 counts every product with
                // quantity at most 5, services included. A non-numeric alertCount throws in valueOf and
                // leaves b at 0.
                b = dbTools.returnnumber2(getApplicationContext(), "SELECT count(products_id)  FROM tbl_products_trn where product_quantity<=" + MPOSStatic.alertCount);
            }
        } catch (Exception e) {
            b = 0;
        }
        try {
            // Unlike notifyLowStock, this count does not require procountalrt above 0, so a
            // product with threshold 0 and quantity 0 counts.
            a = dbTools.returnnumber2(getApplicationContext(), "SELECT count(products_id)  FROM tbl_products_trn where status<>'F' and productunit<>'خدمة' and product_quantity<=procountalrt");
        } catch (Exception e) {
            a = 0;
        }
        try {
            if (Integer.valueOf(MPOSStatic.alertDate) != 0) {
                c = dbTools.returnnumber2(getApplicationContext(), "SELECT count(products_id)  FROM tbl_products_trn where product_quantity>0 and datetime(expire_date)<=date('now','+"+ MPOSStatic.alertDate +" month')");
            }
        } catch (Exception e) {
            c = 0;
        }
        try {
            // For each debit with a positive amount, cdays is the days since the matching type '1'
            // sale. Without such a sale, COALESCE gives julianday(0), which is 0, so cdays becomes
            // very large and the customer counts as overdue. Only customers with credit_days above
            // 0 are considered.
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

        // The intent carries NEW_TASK because this method runs on a worker thread through the
        // application context.
        Intent openSale = new Intent(getApplicationContext(), alertactv.class);
        openSale.putExtra("alerttype", zwz);
        openSale.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        openSale.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(openSale);

        return zwz;
    }

    /**
     * An open drawer is closed first. Otherwise a confirmation dialog controls exit, and its
     * listeners are set on show so it stays open when the export fails.
     */
    @Override
    public void onBackPressed() {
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

                                // With MPOSStatic.s1 set, the app exits only after exportDBmain
                                // succeeds and the day is logged as backed up. When the export
                                // fails, nothing happens and the dialog stays open.
                                if (MPOSStatic.s1){
                                    dbHelper = new DatabaseHelper(getApplicationContext());
                                    if(dbHelper.exportDBmain()) {
                                        String curdate = SysCalender.curdate();
                                        String qry = "INSERT INTO tbl_backup_mst ( bdate,backuptype ) VALUES (  '" + curdate + "',0  )";

                                        dbTools.execSQL(getApplicationContext(), qry);
                                        // These static values are reset before System.exit ends
                                        // the process.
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

    public String Appstatus;
    public Locale locale;
    // ==========================================
    // الشريط العلوي والقائمة الجانبية
    // ==========================================
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // ActivityHelper and ActivityInitializer run each time the options menu is created, before
        // it is inflated.
        ActivityHelper.attach(this);
        ActivityInitializer.initialize(this);
        getMenuInflater().inflate(R.menu.mposmain, menu);
        try{
            NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
            // When athnEnabled is false, the delathn and impathn drawer items are hidden.
            if(!MPOSStatic.athnEnabled){navigationView.getMenu().findItem(R.id.nav_delathn).setVisible(false);navigationView.getMenu().findItem(R.id.nav_impathn).setVisible(false);}
            if(MPOSStatic.systemCountryCode.trim().equals("6")){
                // An exception here, such as a missing nav_view or a null systemCountryCode, skips the
                // remaining hiding steps and the menu still inflates.
                navigationView.getMenu().findItem(R.id.nav_upinv).setVisible(false);navigationView.getMenu().findItem(R.id.nav_upinvp).setVisible(false);navigationView.getMenu().findItem(R.id.nav_delinv).setVisible(false);}}catch (Exception e){}
        return true;
    }

    /**
     * Every branch falls through to closing the drawer, and true reports the click as handled,
     * including ids that match no branch.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.nav_1) {
            openBackup();
        } else if (id == R.id.nav_5) {
            openSettings();
        } else if (id == R.id.nav_synctokv) {
            openSync();
        }else if (id == R.id.nav_upinv) {
            editSaleInvoice();
        }else if (id == R.id.nav_upinvp) {
            editPurchaseInvoice();
        }else if (id == R.id.nav_6) {
            // nav_6 runs routeAfterStart, which finishes this activity.
            routeAfterStart();
        } else if (id == R.id.nav_7) {
            openHelp();
        } else if (id == R.id.nav_wk) {
            openMandate();
        } else if (id == R.id.nav_10) {
            openTelegram();
        }  else if (id == R.id.nav_12) {
            openPrivacyPolicy();
        }
        else if (id == R.id.nav_print) {
            openPrintDemo();
        }else if (id == R.id.nav_8) { // مشاركة البرنامج
            // Shares a fixed subject and link as plain text through the system chooser.
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "MicroPOS (Open it in Google Play Store to Download the Application)");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "https://downloads.example/micropos");
            startActivity(Intent.createChooser(shareIntent, "Share via"));
        } else if (id == R.id.nav_9) {
            openAbout();
        } else if (id == R.id.nav_delinv) {
            openDeleteInvoice();
        }else if (id == R.id.nav_delinvret) {
            openDeleteRetInvoice();
        }else if (id == R.id.nav_delse) {
            openDelamontfse();
        }else if (id == R.id.nav_delathn) {
            openDelathn();
        }else if (id == R.id.nav_impathn) {
            openAthninv();
        }
        else if (id == R.id.nav_delsnad) {
            openDelsnad();
        }else if (id == R.id.nav_retinv) {
            openReturnInvoice();
        }else if (id == R.id.nav_retinvp) {
            openReturnInvoiceP();
        }else if (id == R.id.nav_damgepro) {
            openDamageProd();
        }else if (id == R.id.nav_tax) {
            openTax();
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * action_settings is consumed without any action; other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // ==========================================
    // طلب الأذونات
    // ==========================================
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 0 is examined, and only its first result, READ_EXTERNAL_STORAGE; the
        // Bluetooth requests with code 2 are ignored.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 0) {
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "عدم اعطاء الصلاحيه يعطل عمل البرنامج بشكل سليم", Toast.LENGTH_LONG).show();
            }
        }
    }

    // ==========================================
    // إعدادات اللغة
    // ==========================================
    public void setLocale(int lang) {
        // 1 gives English and 2 French; any other value, including 0, keeps Arabic.
        String languageToLoad = "ar";
        try{
            switch (lang) {
                case 1: languageToLoad = "en"; break;
                case 2: languageToLoad = "fr"; break;
            }
            locale = new Locale(languageToLoad);
            Resources resources = getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            Configuration configuration = resources.getConfiguration();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                configuration.setLocale(locale);
            } else {
                configuration.locale = locale;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                createConfigurationContext(configuration);
            }
            // updateConfiguration changes this activity's resources; views that already exist keep
            // their text until they are inflated again.
            resources.updateConfiguration(configuration, displayMetrics);
        }catch (Exception e){}
    }
}
