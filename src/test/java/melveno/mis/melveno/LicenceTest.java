package melveno.mis.melveno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

/** Licence and activation: the activation route, the agent lookup, the key re-check, registration, periods, and the gates. */
@RunWith(RobolectricTestRunner.class)
public class LicenceTest {

    private static final String ANDROID_ID = "a1b2c3d4e5f60718";
    /** cus_chk's digits of ANDROID_ID: each character's numeric value. */
    private static final String DEVICE_CODE = "1011121231341451560718";
    private static final String REVOKED = "تم إلغاء التفعيل لهذا الجهاز ";

    private final mpostools db = new mpostools();

    private static MPOSMainActivity start() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        return Start.main();
    }

    private static <T extends Activity> T drawer(MPOSMainActivity main, int item, Class<T> type) {
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(item));
        return Start.next(main, type);
    }

    /** Idles the main looper until the condition holds (Volley delivers its answers there). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static AlertDialog shownWith(String message) {
        for (Dialog d : ShadowAlertDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing() && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    /** The first screen of the given type among those the activity started. */
    private static Intent started(Activity from, Class<?> type) {
        Intent next;
        while ((next = shadowOf(from).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    /** A server's reply handed to the request's listener, as Volley does (the real server is never reached). */
    private static void answer(StringRequest request, String reply) throws Exception {
        Method deliver = StringRequest.class.getDeclaredMethod("deliverResponse", String.class);
        deliver.setAccessible(true);
        deliver.invoke(request, reply);
    }

    @Test
    public void activationScreenShowsAndSharesTheDeviceCodeAndTheFailedRequestEndsInItsFailurePath() throws Exception {
        MPOSMainActivity main = start();
        assertEquals(returnl.getast(), String.valueOf(((android.widget.Toolbar) main.findViewById(R.id.toolbar)).getSubtitle()));
        sysdef landing = drawer(main, R.id.nav_6, sysdef.class);
        assertEquals(returnl.getast(), text(landing, R.id.txtactstate));
        assertEquals(DEVICE_CODE, text(landing, R.id.txtdevcode));
        landing.findViewById(R.id.butactivate).performClick();
        cus2_items screen = Start.next(landing, cus2_items.class);
        assertEquals(DEVICE_CODE, text(screen, R.id.txtnum));

        screen.findViewById(R.id.butcopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(DEVICE_CODE, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(DEVICE_CODE, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        clipboard.setPrimaryClip(ClipData.newPlainText("code", "98765-43210"));
        screen.findViewById(R.id.butpeste).performClick();
        assertEquals("98765-43210", ((EditText) screen.findViewById(R.id.txt1)).getText().toString());

        screen.findViewById(R.id.butact).performClick();
        ProgressDialog sending = screen.dialog;
        assertTrue(sending.isShowing());
        await(() -> !sending.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(screen.getString(R.string.mposlist30)));
        assertEquals(1, screen.scntchk);
        assertFalse(MPOSStatic.activated);
        assertNull(db.returnvalue(screen, "SELECT value1 FROM sys_setting_mst"));
        assertNull(started(screen, sysdef.class));

        screen.onBackPressed();
        propur back = Start.next(screen, propur.class);
        assertEquals(DEVICE_CODE, text(back, R.id.txtdevcode));
        assertTrue(text(back, R.id.txtsupport).contains(minf.minf1()));
    }

    @Test
    public void aRefusedCodeCountsAFailureAndNoAnswerStoresAKey() throws Exception {
        MPOSMainActivity main = start();
        sysdef landing = drawer(main, R.id.nav_6, sysdef.class);
        landing.findViewById(R.id.butactivate).performClick();
        cus2_items screen = Start.next(landing, cus2_items.class);
        RequestQueue queue = MySingleton.getInstance(screen).getRequestQueue();
        queue.stop(); // no network: the request waits for the answers given below
        ((EditText) screen.findViewById(R.id.txt1)).setText("98765-43210");
        screen.findViewById(R.id.butact).performClick();
        answer(screen.request, "MPOSKEY0");
        assertEquals(1, screen.failCount);
        assertFalse(screen.dialog.isShowing());
        answer(screen.request, "MPOSOK");
        queue.start();
        assertFalse(MPOSStatic.activated);
        assertNull(db.returnvalue(screen, "SELECT value1 FROM sys_setting_mst"));
        assertNull(started(screen, sysdef.class));
    }

    @Test
    public void agentLookupSendsTheChosenCountryAndItsFailedRequestClosesTheWait() throws Exception {
        MPOSMainActivity main = start();
        mandact screen = drawer(main, R.id.nav_wk, mandact.class);
        assertEquals(DEVICE_CODE, text(screen, R.id.txtnum));
        Spinner countries = screen.findViewById(R.id.slang);
        countries.setSelection(2);
        screen.findViewById(R.id.butmand).performClick();
        ProgressDialog wait = screen.progressDialog;
        assertTrue(wait.isShowing());
        Method params = com.android.volley.Request.class.getDeclaredMethod("getParams");
        params.setAccessible(true);
        assertEquals("2", ((java.util.Map<?, ?>) params.invoke(screen.request)).get("aid"));
        await(() -> !wait.isShowing());
        assertEquals("", ((EditText) screen.findViewById(R.id.editTextphone)).getText().toString());
        screen.onBackPressed();
        assertNotNull(started(screen, MPOSMainActivity.class));
    }

    @Test
    public void theActivationCheckDialogSendsTheKeyRecheckAndARefusalMarksTheDevice() throws Exception {
        MPOSMainActivity main = start();
        AlertDialog ask = shownWith("يجب فحص التفعيل لهذا الجهاز ");
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent intent = started(main, fairact.class);
        assertEquals("up", intent.getStringExtra("keyuo"));
        RequestQueue queue = MySingleton.getInstance(main).getRequestQueue();
        queue.stop(); // no network: the check waits for the server's answer given below
        fairact check = Robolectric.buildActivity(fairact.class, intent).setup().get();
        assertEquals(returnl.getast(), text(check, R.id.txtactstate));
        assertNotNull(check.keyCheck.request);
        assertNull(check.keyRecheck.request);

        String marks = db.returnvalue(check, "SELECT count(*) FROM tbl_sqchk_mst");
        answer(check.keyCheck.request, "MPOSKEY0");
        queue.start();
        assertTrue(MPOSStatic.keyCheckDone);
        assertEquals(Integer.parseInt(marks) + 1, Integer.parseInt(db.returnvalue(check, "SELECT count(*) FROM tbl_sqchk_mst")));
        assertFalse(MPOSStatic.keyConfirmed);
        assertFalse(MPOSStatic.activated);
    }

    @Test
    public void theRevocationDialogShowsOnlyWhenTheCheckTableSaysSoAndLeadsToTheRecheck() {
        MPOSMainActivity main = start();
        assertNull(shownWith(REVOKED));
        db.execSQL(main, "INSERT INTO tbl_sqchk_mst (sqshk, sqstat) VALUES ('x', '44')");
        main = start();
        AlertDialog revoked = shownWith(REVOKED);
        assertTrue(MPOSStatic.firstRun);
        revoked.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        fairact check = Robolectric.buildActivity(fairact.class, started(main, fairact.class)).setup().get();
        assertEquals(returnl.getastd(), text(check, R.id.txtactstate));
        assertNotNull(check.keyRecheck.request);
    }

    @Test
    public void theStartSendsNoUnactivatedDeviceToRegistrationAndItsFormFailsWithNoServer() throws Exception {
        MPOSMainActivity first = start();
        db.execSQL(first, "INSERT INTO tbl_react_mst (react, react2, yqstat, reactm) VALUES ('K1', '555666777888', 'x', '96650000')");
        MPOSMainActivity main = start();
        assertFalse(MPOSStatic.activated);
        assertEquals("96650000", MPOSStatic.agentCode);
        assertNull(started(main, MPOSREG.class));

        MPOSREG screen = Robolectric.buildActivity(MPOSREG.class).setup().get();
        assertTrue(text(screen, R.id.txtreginfo).contains("555666777888"));
        assertTrue(text(screen, R.id.txtreginfo).contains("96650000"));
        screen.txtname.setText("Ali");
        screen.txtemail.setText("ali@example.com");
        screen.findViewById(R.id.butreg).performClick();
        assertEquals(r478.r11(), ShadowToast.getTextOfLatestToast());
        screen.cbagree.setChecked(true);
        screen.findViewById(R.id.butreg).performClick();
        await(() -> !screen.dialog.isShowing());
        assertEquals(r478.r5(), ShadowToast.getTextOfLatestToast());
        assertEquals("x", db.returnvalue(screen, "SELECT yqstat FROM tbl_react_mst"));
    }

    @Test
    public void pastTheInvoiceThresholdsTheReportsAreLockedAndTheLicenceBarShows() {
        MPOSMainActivity first = start();
        assertTrue(db.execSQL(first, "INSERT INTO tbl_invoice_mst (invoice_no) WITH RECURSIVE n(x) AS (SELECT 1 UNION ALL SELECT x + 1 FROM n WHERE x < 135001) SELECT x FROM n"));
        MPOSMainActivity main = start();
        assertTrue(main.backupPending);
        assertTrue(MPOSStatic.reportsLocked);
        main.findViewById(R.id.layouqreports).performClick();
        assertNull(started(main, QueryReportsMain.class));
        assertFalse(main.isFinishing());
    }

    @Test
    public void pastTheSaleCapAnUnactivatedDeviceSavesNoSale() {
        MPOSMainActivity main = start();
        db.execSQL(main, "INSERT INTO tbl_products_trn (products_id, product_name, product_price, product_quantity, price_cost) VALUES ('1002', 'Sugar', 5, 20, 3)");
        db.execSQL(main, "INSERT INTO tbl_invoice_mst (invoice_no, customerid, products_id, product_price, product_quantity, invoice_type, invoice_status) VALUES (174, 0, '1002', 5, 1, '0', 'I')");
        SaleList.arraylist.clear();
        SaleList.updatainvo = "N";
        main.findViewById(R.id.layoutstartsale).performClick();
        SaleList sale = Start.next(main, SaleList.class);
        sale.productSearchBox.setText("1002");
        sale.productSearchBox.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals(1, SaleList.arraylist.size());
        sale.findViewById(R.id.butsave).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog pay = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) pay.findViewById(R.id.txtpay)).setText("5");
        pay.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, SaleList.arraylist.size());
        assertEquals("1", db.returnvalue(main, "SELECT count(*) FROM tbl_invoice_mst"));
    }

    @Test
    public void theReturnAndLabelCapsHoldForAnUnactivatedDevice() {
        start();
        MPOSMainActivity main = start(); // a second start: the settings the first run wrote are loaded
        db.execSQL(main, "INSERT INTO tbl_invoice_mst (invoice_no, customerid, products_id, product_price, product_quantity, invoice_type, invoice_status) VALUES (175, 0, 'A', 5, 1, '0', 'I')");
        Returninvo returns = drawer(main, R.id.nav_retinv, Returninvo.class);
        returns.findViewById(R.id.rb1).performClick();
        returns.findViewById(R.id.butretinv).performClick();
        RetSaleList cart = Start.next(returns, RetSaleList.class);
        assertTrue(cart.isFinishing());
        assertNotNull(started(cart, MPOSMainActivity.class));

        main.findViewById(R.id.layoutprodects).performClick();
        ProdectMain hub = Start.next(main, ProdectMain.class);
        hub.findViewById(R.id.layoutprolist).performClick();
        ProductList list = Start.next(hub, ProductList.class);
        list.timer.cancel(); // its scan timer stopped, or it takes later tests' scans
        list.findViewById(R.id.butbamaker).performClick();
        printbarm labels = Start.next(list, printbarm.class);
        assertEquals(labels.getString(R.string.txt28), String.valueOf(shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }
}
