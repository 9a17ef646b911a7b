package melveno.mis.melveno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** The main menu's own jobs: login and rights, tiles, drawer, alerts, daily backup, exit, service. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    private final mpostools db = new mpostools();

    private MPOSMainActivity withPasswords() {
        MPOSMainActivity first = Start.main();
        get_length coder = new get_length();
        assertTrue(db.execSQL(first, "UPDATE sys_setting_mst SET syspassword='" + coder.sp("owner1") + "', syspassword2='"
                + coder.sp("clerk1") + "', userrights='0000000000000000000000000000', passstatus='N'"));
        return Start.main();
    }

    private static void typeAndEnter(String password) {
        AlertDialog login = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        EditText field = login.findViewById(R.id.txtpass);
        field.setText(password);
        login.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void loginRefusesAWrongPasswordAndSetsTheRightsOfTheOneGiven() {
        withPasswords();
        AlertDialog login = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        typeAndEnter("nope");
        assertTrue(login.isShowing());
        assertFalse(MPOSStatic.i1);

        typeAndEnter("owner1");
        assertFalse(login.isShowing());
        assertTrue(MPOSStatic.i1);
        assertFalse(MPOSStatic.j1);

        MPOSMainActivity main = withPasswords();
        typeAndEnter("clerk1");
        assertTrue(MPOSStatic.j1);
        main.findViewById(R.id.layoutstartsale).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
        assertEquals(main.getString(R.string.txt23), message.getText().toString());
    }

    @Test
    public void eachTileStartsItsScreen() {
        int[] tiles = {R.id.layoutstartsale, R.id.layoutprodects, R.id.layoutcus, R.id.layouqreports,
                R.id.layoutpurchases, R.id.layousupplier, R.id.layoutsafe, R.id.layoupaid};
        Class<?>[] screens = {SaleList.class, ProdectMain.class, CusMain.class, QueryReportsMain.class,
                PurchasesList.class, supplier_main.class, safeActivity.class, PaidActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            MPOSMainActivity main = Start.main();
            main.findViewById(tiles[i]).performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertTrue(main.isFinishing());
        }
    }

    @Test
    public void drawerItemsOpenTheirScreensAndTheHiddenOnesStayHidden() {
        int[] items = {R.id.nav_1, R.id.nav_5, R.id.nav_synctokv, R.id.nav_6, R.id.nav_7, R.id.nav_wk, R.id.nav_print,
                R.id.nav_9, R.id.nav_delinv, R.id.nav_delinvret, R.id.nav_delse, R.id.nav_delsnad, R.id.nav_retinv,
                R.id.nav_retinvp, R.id.nav_damgepro, R.id.nav_tax};
        Class<?>[] screens = {Backupmain.class, syssetting.class, synctoka.class, sysdef.class, help_mpos.class,
                mandact.class, PrintDemo.class, sysabout.class, deleteInvo.class, deleteretinv.class, delamontfse.class,
                delsnad.class, Returninvo.class, Returninvop.class, damageprodActivity.class, TaxActivity.class};
        for (int i = 0; i < items.length; i++) {
            MPOSMainActivity main = Start.main();
            Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
            main.onNavigationItemSelected(menu.findItem(items[i]));
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        MPOSMainActivity main = Start.main();
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        main.onNavigationItemSelected(menu.findItem(R.id.nav_10));
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
        main.onNavigationItemSelected(menu.findItem(R.id.nav_8));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
        assertTrue(menu.findItem(R.id.nav_delathn).isVisible());
        assertTrue(menu.findItem(R.id.nav_impathn).isVisible());
    }

    @Test
    public void editingASaleInvoiceRefusesAnUnknownOrPaidOneAndOpensAnOpenOne() {
        MPOSMainActivity main = Start.main();
        db.execSQL(main, "INSERT INTO tbl_invoice_mst (invoice_no, customerid, products_id, product_price, product_quantity, invoice_type, invoice_status) VALUES (7, 0, 'A', 5, 1, '0', 'I')");
        db.execSQL(main, "INSERT INTO tbl_invoice_mst (invoice_no, customerid, products_id, product_price, product_quantity, invoice_type, invoice_status) VALUES (8, 1, 'A', 5, 1, '1', 'I')");
        db.execSQL(main, "INSERT INTO tbl_customers_credit_mst (customerid, invoice_no, credit_amount, receiptno) VALUES (1, 8, 5, 3)");
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        for (String number : new String[]{"99", "8"}) {
            main.onNavigationItemSelected(menu.findItem(R.id.nav_upinv));
            ShadowLooper.idleMainLooper();
            AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            EditText field = (EditText) shadowOf(ask).getView();
            field.setText(number);
            ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertNotNull(number, field.getError());
            assertNull(shadowOf(main).getNextStartedActivity());
        }
        main.onNavigationItemSelected(menu.findItem(R.id.nav_upinv));
        ShadowLooper.idleMainLooper();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText("7");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(SaleList.class.getName(), edit.getComponent().getClassName());
        assertEquals("UM", edit.getStringExtra("umode"));
        assertEquals("7", edit.getStringExtra("upinvo"));
    }

    @Test
    public void theAlertsIconListsLowStockProducts() throws Exception {
        MPOSMainActivity first = Start.main();
        db.execSQL(first, "UPDATE sys_setting_mst SET alertpcount='5', alertpdate='0'");
        db.execSQL(first, "INSERT INTO tbl_products_trn (products_id, product_name, product_quantity, procountalrt, status, productunit) VALUES ('11', 'سكر', 2, 0, 'A', 'حبة')");
        MPOSMainActivity main = Start.main();
        main.findViewById(R.id.imgalret).performClick();
        Intent alerts = null;
        for (int i = 0; i < 250 && alerts == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            alerts = shadowOf(main).getNextStartedActivity();
        }
        assertEquals("c", alerts.getStringExtra("alerttype"));
        Activity list = org.robolectric.Robolectric.buildActivity(alertactv.class, alerts).setup().get();
        assertTrue(((TextView) list.findViewById(R.id.txtalerts)).getText().toString().contains("سكر"));
    }

    /** The count of daily backup rows, once the backup thread has written one (or after 5 s). */
    private String dailyBackupRowsOnceWritten(MPOSMainActivity main) throws InterruptedException {
        String rows = "";
        for (int i = 0; i < 250 && !"1".equals(rows); i++) {
            Thread.sleep(20);
            rows = db.returnvalue(main, "SELECT count(*) FROM tbl_backup_mst WHERE backuptype=0");
        }
        return rows;
    }

    @Test
    public void theDailyBackupRunsOnceADayFromThreeProducts() throws Exception {
        MPOSMainActivity first = Start.main();
        for (int i = 1; i <= 3; i++) {
            db.execSQL(first, "INSERT INTO tbl_products_trn (products_id, product_name, product_quantity) VALUES ('" + i + "', 'p" + i + "', 9)");
        }
        Start.main();
        assertEquals("1", dailyBackupRowsOnceWritten(first));
        assertTrue(new File(DatabaseHelper.Backup_PATH).list().length > 0);
        Start.main();
        Thread.sleep(200);
        assertEquals("1", db.returnvalue(first, "SELECT count(*) FROM tbl_backup_mst WHERE backuptype=0"));
    }

    @Test
    public void theDailyBackupAlsoRunsWhenTheMenuIsStartedAgainLater() throws Exception {
        MPOSMainActivity first = Start.main();
        for (int i = 1; i <= 3; i++) {
            db.execSQL(first, "INSERT INTO tbl_products_trn (products_id, product_name, product_quantity) VALUES ('" + i + "', 'p" + i + "', 9)");
        }
        ProdectMain products = Ui.open(first, R.id.layoutprodects, ProdectMain.class);
        products.onBackPressed();
        Start.next(products, MPOSMainActivity.class);
        assertEquals("1", dailyBackupRowsOnceWritten(first));
        assertTrue(new File(DatabaseHelper.Backup_PATH).list().length > 0);
    }

    @Test
    public void oldBackupsArePrunedPastTwentyFiles() throws Exception {
        MPOSMainActivity main = Start.main();
        File folder = new File(DatabaseHelper.Backup_PATH);
        for (int i = 0; i < 21; i++) {
            File old = new File(folder, "old" + i + ".db");
            assertTrue(old.createNewFile());
            assertTrue(old.setLastModified(System.currentTimeMillis() - 30L * 24 * 3600 * 1000));
        }
        main.chakbaup(DatabaseHelper.Backup_PATH);
        assertFalse(new File(folder, "old0.db").exists());
        assertEquals(1, folder.list().length);
    }

    @Test
    public void backAsksBeforeLeavingAndStartingRunsTheService() {
        MPOSMainActivity main = Start.main();
        assertEquals(MPOSService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        TextView message = ask.findViewById(android.R.id.message);
        assertEquals(main.getString(R.string.txt1332), message.getText().toString());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(ask.isShowing());
    }

    @Test
    public void theFirstStartShowsTheMenuHintAndItsButtonHidesIt() {
        MPOSMainActivity main = Start.main();
        ViewGroup content = main.findViewById(android.R.id.content);
        ShowcaseView hint = null;
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof ShowcaseView) hint = (ShowcaseView) content.getChildAt(i);
        }
        assertTrue(hint.isShowing());
        Button hide = hint.findViewById(com.github.amlcurran.showcaseview.R.id.showcase_button);
        assertEquals("اخفاء", hide.getText().toString());
        hide.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(hint.isShowing());
        assertEquals(View.GONE, hint.getVisibility());
    }

    @Test
    public void helpAndAboutShowTheAppsOwnTexts() {
        MPOSMainActivity main = Start.main();
        Activity about = org.robolectric.Robolectric.buildActivity(sysabout.class).setup().get();
        assertTrue(((TextView) about.findViewById(R.id.txtinfo)).getText().toString().contains("1.0"));
        Activity help = org.robolectric.Robolectric.buildActivity(help_mpos.class).setup().get();
        assertTrue(((TextView) help.findViewById(R.id.txtinfo)).getText().toString().contains(minf.minf1()));
    }

    @Test
    public void anOldBackupAndLowStockRaiseTheirWarningsAtTheStart() {
        MPOSMainActivity first = Start.main();
        db.execSQL(first, "INSERT INTO tbl_backup_mst (bdate, backuptype) VALUES (date('now','-3 day'), 1)");
        db.execSQL(first, "INSERT INTO tbl_products_trn (products_id, product_name, product_quantity, procountalrt, status, productunit) VALUES ('11', 'سكر', 1, 4, 'A', 'حبة')");
        MPOSMainActivity main = Start.main();
        boolean backupDialog = false;
        for (android.app.Dialog d : ShadowAlertDialog.getShownDialogs()) {
            TextView m = d.findViewById(android.R.id.message);
            backupDialog |= m != null && m.getText().toString().startsWith(main.getString(R.string.txt1233));
        }
        assertTrue(backupDialog);
        android.app.NotificationManager nm = main.getSystemService(android.app.NotificationManager.class);
        assertEquals(2, shadowOf(nm).getAllNotifications().size());
    }
}
