package melveno.mis.melveno;

import static melveno.mis.melveno.Ui.press;
import static melveno.mis.melveno.Ui.enter;
import static melveno.mis.melveno.Ui.payDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The purchases screen from the main menu: lines, cash and credit purchases, orders, edits, labels. */
@RunWith(RobolectricTestRunner.class)
public class PurchasesTest {

    private MPOSMainActivity main;
    private final mpostools db = new mpostools();

    @Before
    public void products() {
        PurchasesList.arraylist.clear();
        main = Start.main();
        sql("INSERT INTO tbl_products_trn (products_id, product_name, product_price, product_quantity, price_cost) VALUES ('3001', 'Rice', 12, 10, 8)");
        sql("INSERT INTO tbl_products_trn (products_id, product_name, product_price, product_quantity, price_cost) VALUES ('3002', 'Oil', 30, 0, 20)");
        sql("INSERT INTO tbl_supplier_mst (suppliername) VALUES ('Main Supplier')");
    }

    private void sql(String statement) {
        assertTrue(statement, db.execSQL(main, statement));
    }

    private String value(String query) {
        return db.returnvalue(main, query);
    }

    private double number(String query) {
        return db.returnnumber(main, query);
    }

    private PurchasesList openPurchases() {
        main.findViewById(R.id.layoutpurchases).performClick();
        return Start.next(main, PurchasesList.class);
    }

    private static void pay(AlertDialog dialog, int option, String paid, String supplier) {
        ((RadioButton) dialog.findViewById(option)).setChecked(true);
        ((EditText) dialog.findViewById(R.id.txtpay)).setText(paid);
        ((EditText) dialog.findViewById(R.id.txtfindcus)).setText(supplier);
        press(dialog, AlertDialog.BUTTON_POSITIVE);
    }

    private static AlertDialog editLine(PurchasesList screen, int position) {
        PurchasesList.adapter.getView(position, null, (ListView) screen.findViewById(R.id.listview)).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void linesFromGridAndCodeSearchAreEditedAndDeleted() {
        PurchasesList screen = openPurchases();
        screen.findViewById(R.id.butshowprod).performClick();
        screen.productGrid.performItemClick(null, 1, 0); // by name: Oil, Rice
        enter(screen.productSearchBox, "3002");
        enter(screen.productSearchBox, "3001");
        assertEquals(2, PurchasesList.arraylist.size());
        assertEquals("36.0", PurchasesList.totalamount.getText().toString());

        AlertDialog editor = editLine(screen, 0);
        ((EditText) editor.findViewById(R.id.txtamount)).setText("5");
        ((EditText) editor.findViewById(R.id.txtsale)).setText("9");
        ((EditText) editor.findViewById(R.id.txtprice)).setText("13");
        ((EditText) editor.findViewById(R.id.txtprice2)).setText("12.5");
        ((EditText) editor.findViewById(R.id.txtprice3)).setText("12");
        press(editor, AlertDialog.BUTTON_POSITIVE);
        PurchasesListData rice = PurchasesList.arraylist.get(0);
        assertEquals(5.0, rice.getProductQ(), 0);
        assertEquals(9.0, rice.getProductC(), 0);
        assertEquals(12.5, rice.getProductPrice2(), 0);
        assertEquals("65.0", PurchasesList.totalamount.getText().toString());

        editor = editLine(screen, 1);
        ((CheckBox) editor.findViewById(R.id.txtdelpro)).setChecked(true);
        press(editor, AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, PurchasesList.arraylist.size());
        assertEquals("45.0", PurchasesList.totalamount.getText().toString());
    }

    @Test
    public void cashPurchaseRaisesStockAndCost() {
        PurchasesList screen = openPurchases();
        enter(screen.productSearchBox, "3001");
        AlertDialog editor = editLine(screen, 0);
        ((EditText) editor.findViewById(R.id.txtamount)).setText("4");
        ((EditText) editor.findViewById(R.id.txtsale)).setText("9");
        ((EditText) editor.findViewById(R.id.txtprice)).setText("14");
        press(editor, AlertDialog.BUTTON_POSITIVE);
        ((EditText) screen.findViewById(R.id.txtsupinv)).setText("777");
        pay(payDialog(screen), R.id.rb1, "0", "");

        assertEquals("3001|0|I", value("SELECT products_id ||'|'|| invoice_type ||'|'|| invoice_status FROM tbl_purchases_mst WHERE invoice_no=1"));
        assertEquals(777, number("SELECT purchases_invno FROM tbl_purchases_mst WHERE invoice_no=1"), 0);
        assertEquals(36, number("SELECT paid_amount FROM tbl_purchasesExtra_mst WHERE invoice_no=1"), 0);
        assertEquals("14|9|14", value("SELECT product_quantity ||'|'|| price_cost ||'|'|| product_price FROM tbl_products_trn WHERE products_id='3001'"));
        assertEquals(0, PurchasesList.arraylist.size());
    }

    @Test
    public void creditPurchaseNeedsASupplierAndGoesOnItsAccount() {
        PurchasesList screen = openPurchases();
        screen.findViewById(R.id.butsave).performClick();
        assertEquals(screen.getString(R.string.sale_empty), ShadowToast.getTextOfLatestToast());

        enter(screen.productSearchBox, "3002");
        enter(screen.productSearchBox, "3002");
        AlertDialog dialog = payDialog(screen);
        pay(dialog, R.id.rb2, "15", "");
        assertTrue(dialog.isShowing());
        assertEquals(screen.getString(R.string.pu_need_supplier), ((EditText) dialog.findViewById(R.id.txtfindcus)).getError().toString());
        assertEquals("0", value("SELECT count(*) FROM tbl_purchases_mst"));

        pay(dialog, R.id.rb2, "15", "Main Supplier");
        String supplier = value("SELECT supplierid FROM tbl_supplier_mst WHERE suppliername='Main Supplier'");
        assertEquals(supplier, value("SELECT supplierid FROM tbl_purchases_mst WHERE invoice_no=1"));
        assertEquals(25, number("SELECT invoice_amount FROM tbl_supplier_debit_mst WHERE invoice_no=1 AND supplierid=" + supplier), 0);
        assertEquals(15, number("SELECT credit_amount FROM tbl_supplier_credit_mst WHERE invoice_no=1"), 0);
        assertEquals("2", value("SELECT product_quantity FROM tbl_products_trn WHERE products_id='3002'"));
    }

    @Test
    public void purchaseOrderKeepsTheLinesWithoutMovingStock() {
        PurchasesList screen = openPurchases();
        enter(screen.productSearchBox, "3001");
        pay(payDialog(screen), R.id.rbporder, "0", "Main Supplier");
        assertEquals("3001|3", value("SELECT products_id ||'|'|| invoice_type FROM tbl_purchasesorder_mst WHERE invoice_no=1"));
        assertEquals("1", value("SELECT count(*) FROM tbl_purchasesorderextra_mst"));
        assertEquals("10", value("SELECT product_quantity FROM tbl_products_trn WHERE products_id='3001'"));
        assertEquals("0", value("SELECT count(*) FROM tbl_purchases_mst"));
    }

    @Test
    public void purchaseEditedFromTheDrawerIsSavedAgainAndItsLabelsPrinted() {
        PurchasesList screen = openPurchases();
        enter(screen.productSearchBox, "3001");
        enter(screen.productSearchBox, "3001");
        pay(payDialog(screen), R.id.rb1, "0", "");
        assertEquals("12", value("SELECT product_quantity FROM tbl_products_trn WHERE products_id='3001'"));

        main = Start.main();
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_upinvp));
        ShadowLooper.idleMainLooper();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText("1");
        press(ask, AlertDialog.BUTTON_POSITIVE);
        screen = Start.next(main, PurchasesList.class);
        assertEquals(2.0, PurchasesList.arraylist.get(0).getProductQ(), 0);

        AlertDialog editor = editLine(screen, 0);
        ((EditText) editor.findViewById(R.id.txtamount)).setText("3");
        press(editor, AlertDialog.BUTTON_POSITIVE);
        pay(payDialog(screen), R.id.rb1, "0", "");
        assertEquals("1|3|U", value("SELECT count(*) ||'|'|| max(product_quantity) ||'|'|| max(invoice_status) FROM tbl_purchases_mst WHERE invoice_no=1"));
        assertEquals("13", value("SELECT product_quantity FROM tbl_products_trn WHERE products_id='3001'"));
        assertFalse(screen.isEditing());

        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE); // print the labels
        Intent labels = shadowOf(screen).getNextStartedActivity();
        assertEquals(printbarm.class.getName(), labels.getComponent().getClassName());
        assertEquals("1", labels.getStringExtra("barfm"));
        assertTrue(labels.getStringExtra("barq").contains("invoice_no=1"));
    }
}
