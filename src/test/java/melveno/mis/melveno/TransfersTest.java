package melveno.mis.melveno;

import static melveno.mis.melveno.Ui.dialog;
import static melveno.mis.melveno.Ui.press;
import static melveno.mis.melveno.Ui.viewer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.android.material.navigation.NavigationView;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/** Store transfers: a pay order sent as a .mpo file, the file imported as an incoming transfer, both shown and cancelled. */
@RunWith(RobolectricTestRunner.class)
public class TransfersTest {

    private static final String DRIVE = "com.google.android.apps.docs.storage.legacy";

    private MPOSMainActivity main;
    private final mpostools db = new mpostools();

    @Before
    public void products() {
        SaleList.arraylist.clear();
        SaleList.updatainvo = "N";
        main = Start.main();
        sql("INSERT INTO tbl_products_trn (products_id, product_name, product_desc, product_price, product_price2, product_price3, product_quantity, price_cost, productunit) VALUES ('T1', 'Tea', 'green', 10, 8, 7, 50, 6, 'box')");
        sql("INSERT INTO tbl_products_trn (products_id, product_name, product_price, product_quantity, price_cost) VALUES ('S1', 'Sugar', 5, 20, 3)");
    }

    private void sql(String statement) {
        assertTrue(statement, db.execSQL(main, statement));
    }

    private String value(String query) {
        return db.returnvalue(main, query);
    }

    /** Sells Tea and Sugar as pay order 1 from the sale screen; the send chooser it opened. */
    private Intent payOrder() {
        main.findViewById(R.id.layoutstartsale).performClick();
        SaleList sale = Start.next(main, SaleList.class);
        for (String code : new String[]{"T1", "S1"}) {
            sale.productSearchBox.setText(code);
            sale.productSearchBox.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        }
        sale.findViewById(R.id.butsave).performClick();
        AlertDialog pay = dialog();
        ((RadioButton) pay.findViewById(R.id.rbpayorder)).setChecked(true);
        ((EditText) pay.findViewById(R.id.txtpay)).setText("0");
        press(pay, AlertDialog.BUTTON_POSITIVE);
        return shadowOf(sale).getNextStartedActivity();
    }

    /** A start and the manager's login; the drawer item's screen. */
    private <T extends Activity> T drawer(int item, Class<T> type) {
        MPOSMainActivity start = Ui.login("owner1", "0000000000000000000000000000");
        Menu menu = ((NavigationView) start.findViewById(R.id.nav_view)).getMenu();
        assertTrue(menu.findItem(item).isVisible());
        start.onNavigationItemSelected(menu.findItem(item));
        return Start.next(start, type);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static List<String> names(pdftools.Report report) {
        List<String> names = new ArrayList<>();
        for (String[] row : report.rows) {
            if (row[1] != null) {
                names.add(row[0].trim() + " x" + row[1]);
            }
        }
        return names;
    }

    @Test
    public void payOrderIsSentAsAFileOfFifteenTextColumns() throws Exception {
        Intent chooser = payOrder();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/mpo", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        File file = new File(main.getExternalFilesDir(null), "MicroPOS/MPOSMPO/payorder_1.mpo");
        assertTrue(stream.getPath().endsWith(file.getAbsolutePath()));

        try (HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(file))) {
            Sheet sheet = book.getSheetAt(0);
            assertEquals(2, sheet.getLastRowNum());
            String[] expected = {"T1|1|Tea|green|10|0|6|||box||8|7||", "S1|1|Sugar||5|0|3||||||||"};
            for (int r = 1; r <= 2; r++) {
                StringBuilder line = new StringBuilder();
                Row row = sheet.getRow(r);
                for (int c = 0; c < 15; c++) {
                    assertEquals(Cell.CELL_TYPE_STRING, row.getCell(c).getCellType());
                    line.append(c > 0 ? "|" : "").append(row.getCell(c).getStringCellValue());
                }
                assertEquals(expected[r - 1], line.toString());
            }
        }
        assertEquals("49", value("SELECT product_quantity FROM tbl_products_trn WHERE products_id='T1'"));
    }

    @Test
    public void fileIsImportedAddingUnknownProductsThenSavedRaisingStockWithItsPdf() throws Exception {
        Uri stream = payOrder().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        File sent = new File(stream.getPath().substring("/root".length()));
        // the receiving store: no Sugar, its own Tea stock and price
        sql("DELETE FROM tbl_products_trn WHERE products_id='S1'");
        sql("UPDATE tbl_products_trn SET product_quantity=5, product_price=12 WHERE products_id='T1'");

        athninv screen = drawer(R.id.nav_impathn, athninv.class);
        screen.findViewById(R.id.butimpsave).performClick();
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("اضف منتجات أولا للمتابعة", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.butimpmpo).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(4646, picker.requestCode);
        Intent pick = picker.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.google.android.apps.docs", pick.getPackage());
        assertEquals("application/mpo", pick.getType());
        Robolectric.setupContentProvider(FileProvider.class, DRIVE);
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(FileProvider.getUriForFile(screen, DRIVE, sent)));
        for (int i = 0; i < 200 && screen.invoiceAdapter == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(2, screen.invoiceAdapter.getCount());
        for (int i = 0; i < 2; i++) {
            View row = screen.invoiceAdapter.getView(i, null, screen.listView);
            assertEquals(new String[]{"T1 ( 1|Tea box|1.0", "S1 ( 2|Sugar|1.0"}[i], text(row, R.id.ProductID) + "|" + text(row, R.id.ProductName).trim() + "|" + text(row, R.id.Productq));
        }
        assertEquals("2.0", ((TextView) screen.findViewById(R.id.txt2a)).getText().toString());
        assertEquals("Sugar:0:I:5:3", value("SELECT product_name||':'||product_quantity||':'||status||':'||product_price||':'||price_cost FROM tbl_products_trn WHERE products_id='S1'"));

        screen.findViewById(R.id.butimpsave).performClick();
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("تم حفظ البيانات ", ShadowToast.getTextOfLatestToast());
        assertEquals("T1:1:6|S1:1:6", value("SELECT group_concat(products_id||':'||product_quantity||':'||invoice_type, '|') FROM tbl_purchasesexstore_mst WHERE invoice_no=1"));
        assertEquals("1", value("SELECT count(*) FROM tbl_purchasesexstoreextra_mst"));
        assertEquals("6:10", value("SELECT product_quantity||':'||product_price FROM tbl_products_trn WHERE products_id='T1'"));
        assertEquals("1", value("SELECT product_quantity FROM tbl_products_trn WHERE products_id='S1'"));
        assertEquals(0, screen.invoiceItems.size());

        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        Intent pdf = viewer(screen);
        assertNotNull(pdf);
        assertEquals("application/pdf", pdf.getType());
        assertEquals("[Tea box x1, Sugar x1]", names(screen.pdfTools.lastReport).toString());
    }

    @Test
    public void payOrderAndIncomingTransferAreShownAndCancelledWithTheirStock() throws Exception {
        // without a login the drawer item does not open the screen
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_delathn));
        assertNull(shadowOf(main).getNextStartedActivity());
        TextView refused = dialog().findViewById(android.R.id.message);
        assertEquals(main.getString(R.string.txt23), refused.getText().toString());

        sql("INSERT INTO tbl_payorder_mst (invoice_no, products_id, product_price, product_quantity, invoice_type, invoice_status) VALUES (3, 'T1', 10, 2, '6', 'I')");
        sql("INSERT INTO tbl_payorderExtra_mst (invoice_no, invoice_type, invoice_status) VALUES (3, '6', 'I')");
        sql("INSERT INTO tbl_purchasesexstore_mst (invoice_no, products_id, product_price, product_quantity, invoice_type, invoice_status) VALUES (4, 'T1', 0, 5, '6', 'I')");
        sql("INSERT INTO tbl_purchasesexstore_mst (invoice_no, products_id, product_price, product_quantity, invoice_type, invoice_status) VALUES (4, 'S1', 0, 1, '6', 'I')");
        sql("INSERT INTO tbl_purchasesexstoreextra_mst (invoice_no, invoice_type, invoice_status) VALUES (4, '6', 'A')");
        delathn screen = drawer(R.id.nav_delathn, delathn.class);
        EditText number = screen.findViewById(R.id.txtinvno);
        number.setText("3");
        screen.findViewById(R.id.butshow).performClick();
        assertEquals("يجب تحديد النوع", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.rb2).performClick();
        screen.findViewById(R.id.butshow).performClick();
        assertEquals("application/pdf", viewer(screen).getType());
        assertEquals("[Tea box x2]", names(screen.dopdf.lastReport).toString());

        number.setText("4");
        screen.findViewById(R.id.butdelinv).performClick();
        assertEquals("رقم إذن الصرف غير صحيح", number.getError().toString());
        number.setText("3");
        screen.findViewById(R.id.butdelinv).performClick();
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("0:0:52", value("SELECT (SELECT count(*) FROM tbl_payorder_mst)||':'||(SELECT count(*) FROM tbl_payorderExtra_mst)||':'||(SELECT product_quantity FROM tbl_products_trn WHERE products_id='T1')"));

        screen.findViewById(R.id.rb1).performClick();
        number.setText("4");
        screen.findViewById(R.id.butdelinv).performClick();
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("0:0:47:19", value("SELECT (SELECT count(*) FROM tbl_purchasesexstore_mst)||':'||(SELECT count(*) FROM tbl_purchasesexstoreextra_mst)||':'||(SELECT product_quantity FROM tbl_products_trn WHERE products_id='T1')||':'||(SELECT product_quantity FROM tbl_products_trn WHERE products_id='S1')"));
        assertEquals("464:إلغاء إذن صرف:3 | 462:إلغاء إذن الاستلام:4", value("SELECT group_concat(systemlogno||':'||systemlogtype||':'||systemlogvalueold, ' | ') FROM tbl_systemlog_trn"));
        assertEquals("", number.getText().toString());
    }
}
