package melveno.mis.melveno;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import einvoice.EInvoiceServer;

/** E-invoicing from the drawer's sync item, against the stand-in server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    private EInvoiceServer server;
    private MPOSMainActivity main;

    @Before
    public void start() throws Exception {
        server = new EInvoiceServer(0);
        main = Start.main();
        sql("UPDATE sys_setting_mst SET shopname = 'Shop', taxno = '300000000000003'");
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void onboardWithOneTimeCode() {
        synctoka screen = open();
        click(screen, R.id.butsynconboard, "123");
        assertFalse(screen.onboarded());
        assertTrue(log(screen).contains("Invalid OTP"));

        String code = "" + server.newOtp();
        click(screen, R.id.butsynconboard, code);
        SharedPreferences settings = SyncRequest.settings(screen);
        assertTrue(settings.getString("certificate", "").length() > 20);
        assertTrue(settings.getString("secret", "").length() > 20);
        assertEquals(server.url(), settings.getString("url", ""));

        String certificate = settings.getString("certificate", "");
        click(screen, R.id.butsynconboard, code);
        assertTrue(log(screen).endsWith("Invalid OTP\n"));
        assertEquals(certificate, settings.getString("certificate", ""));
    }

    @Test
    public void validateAndReportSavedInvoices() {
        synctoka screen = onboarded();
        sql("INSERT INTO tbl_customers_mst (customerid, customername, customertaxno) VALUES (1, 'Buyer', '311111111111113')");
        // 1: cash sale, a 10 discount on a line taxed before it (15 on 100): reported with a warning
        sale(1, null, 105, 2, 50, 10, 15);
        // 2: a buyer with a VAT number: a standard invoice, cleared
        sale(2, "1", 230, 1, 200, 0, 30);
        // 3: its saved amount (150) is not its lines' total (115)
        sale(3, null, 150, 1, 100, 0, 15);
        click(screen, R.id.butsyncsend, null);

        assertEquals(Arrays.asList("1 SIMPLIFIED WARNING REPORTED 1 0 hash", "2 STANDARD PASS CLEARED 0 0 hash", "3 SIMPLIFIED ERROR NOT_REPORTED 0 1 -"), rows());
        assertTrue(SaleList.query(main, "SELECT json FROM tbl_einvoice_mst WHERE invoice_no = 3").get(0)[0].contains("payableAmount"));

        // only the refused invoice is sent again
        click(screen, R.id.butsyncsend, null);
        assertEquals("3 SIMPLIFIED ERROR NOT_REPORTED 0 1 -", rows().get(3));
        assertEquals(4, rows().size());
    }

    @Test
    public void overpaidCreditSaleIsDueItsTotalOnly() {
        synctoka screen = onboarded();
        sql("INSERT INTO tbl_customers_mst (customerid, customername) VALUES (1, 'Walk-in')");
        // a credit sale of 115 paid with 150: the 35 over went to the customer's balance
        sale(1, "1", 150, 1, 100, 0, 15);
        sql("INSERT INTO tbl_customers_Balance_mst (customerid, open_amount, debt_amount, credit_amount, invoice_no) VALUES (1, 0, 0, 35, 1)");
        click(screen, R.id.butsyncsend, null);
        assertEquals(Arrays.asList("1 SIMPLIFIED PASS REPORTED 0 0 hash"), rows());
    }

    @Test
    public void renewCertificate() {
        synctoka screen = onboarded();
        SharedPreferences settings = SyncRequest.settings(screen);
        String certificate = settings.getString("certificate", "");
        click(screen, R.id.butsyncrenew, "5");
        assertEquals(certificate, settings.getString("certificate", ""));

        click(screen, R.id.butsyncrenew, "" + server.newOtp());
        assertTrue(log(screen).endsWith("(ISSUED)\n"));
        assertNotEquals(certificate, settings.getString("certificate", ""));
        sale(1, null, 115, 1, 100, 0, 15);
        click(screen, R.id.butsyncsend, null);
        assertEquals(Arrays.asList("1 SIMPLIFIED PASS REPORTED 0 0 hash"), rows());
    }

    @Test
    public void sendingNeedsCertificateAndServer() {
        synctoka screen = open();
        sale(1, null, 115, 1, 100, 0, 15);
        click(screen, R.id.butsyncsend, null);
        assertTrue(log(screen).contains(screen.getString(R.string.sync_onboard_first)));

        click(screen, R.id.butsynconboard, "" + server.newOtp());
        server.stop();
        click(screen, R.id.butsyncsend, null);
        assertTrue(log(screen).endsWith(screen.getString(R.string.sync_unreachable) + "\n"));
        assertEquals(0, rows().size());
    }

    private synctoka open() {
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_synctokv));
        synctoka screen = Start.next(main, synctoka.class);
        ((EditText) screen.findViewById(R.id.txtsyncurl)).setText(server.url());
        return screen;
    }

    private synctoka onboarded() {
        synctoka screen = open();
        click(screen, R.id.butsynconboard, "" + server.newOtp());
        assertTrue(screen.onboarded());
        return screen;
    }

    /** Types the code (when given), clicks, and idles the main looper (where Volley answers) until the screen is done. */
    private static void click(synctoka screen, int button, String code) {
        if (code != null) {
            ((EditText) screen.findViewById(R.id.txtsyncotp)).setText(code);
        }
        screen.findViewById(button).performClick();
        long end = System.currentTimeMillis() + 15000;
        while (screen.busy && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertFalse(screen.busy);
    }

    /** A saved sale of one line: header amount (paid + remaining), quantity, price, discount and tax. */
    private void sale(int no, String customer, double due, double quantity, double price, double discount, double tax) {
        assertTrue(SaleList.run(main, "INSERT INTO tbl_invoice_mst (invoice_no, customerid, products_id, product_price, product_quantity, invoice_type, discount, tax)"
                + " VALUES (?,?,'P1',?,?,'0',?,?)", no, customer, price, quantity, discount, tax));
        assertTrue(SaleList.run(main, "INSERT INTO tbl_invoiceExtra_mst (invoice_no, customerid, invoice_type, paid_amount, remaining_amount, invoice_status)"
                + " VALUES (?,?,'0',?,0,'I')", no, customer, due));
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (String[] r : SaleList.query(main, "SELECT CAST(invoice_no AS INTEGER), invoice_type, status, result, warnings, errors,"
                + " CASE WHEN hash IS NULL THEN '-' ELSE 'hash' END FROM tbl_einvoice_mst ORDER BY id")) {
            rows.add(String.join(" ", r));
        }
        return rows;
    }

    private void sql(String statement) {
        assertTrue(statement, new mpostools().execSQL(main, statement));
    }

    private static String log(synctoka screen) {
        return ((TextView) screen.findViewById(R.id.txtsynclog)).getText().toString();
    }
}
