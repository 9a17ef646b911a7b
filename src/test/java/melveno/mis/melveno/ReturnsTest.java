package melveno.mis.melveno;

import static melveno.mis.melveno.Ui.dialog;
import static melveno.mis.melveno.Ui.message;
import static melveno.mis.melveno.Ui.viewer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

/** Returns from the drawer: whole sale and purchase invoices, and chosen items without an invoice. */
@RunWith(RobolectricTestRunner.class)
public class ReturnsTest {

    private MPOSMainActivity main;
    private final mpostools db = new mpostools();

    @Before
    public void start() {
        Start.main();
        main = Start.main(); // a second start: the settings the first run wrote are loaded
        RetSaleList.arraylist.clear();
        RPurchasesList.arraylist.clear();
        sql("INSERT INTO tbl_grouping_cod (grouping_id, grouping_name) VALUES (5, 'Office')");
        sql("INSERT INTO tbl_products_trn (products_id, product_name, product_price, product_quantity, price_cost, grouping_id) VALUES ('P1', 'Pen', 50, 10, 30, 5)");
        sql("INSERT INTO tbl_products_trn (products_id, product_name, product_price, product_quantity, price_cost, grouping_id) VALUES ('P2', 'Cup', 20, 5, 12, 0)");
        sql("INSERT INTO tbl_customers_mst (customerid, customername) VALUES (1, 'Customer One')");
        sql("INSERT INTO tbl_supplier_mst (supplierid, suppliername) VALUES (1, 'Supplier One')");
    }

    private void sql(String statement) {
        assertTrue(statement, db.execSQL(main, statement));
    }

    private String value(String query) {
        return db.returnvalue(main, query);
    }

    private void sale(int no, String type, String product, double price, int quantity) {
        sql("INSERT INTO tbl_invoice_mst (invoice_no, customerid, products_id, product_price, product_quantity, invoice_type, invoice_status, price_cost, discount, tax)"
                + " VALUES (" + no + ", 1, '" + product + "', " + price + ", " + quantity + ", '" + type + "', 'I', 0, 0, 0)");
    }

    private void purchase(int no, String type, String product, double price, int quantity) {
        sql("INSERT INTO tbl_purchases_mst (invoice_no, supplierid, products_id, product_price, product_quantity, invoice_type, invoice_status, discount, tax)"
                + " VALUES (" + no + ", 1, '" + product + "', " + price + ", " + quantity + ", '" + type + "', 'I', 0, 0)");
    }

    private <T extends Activity> T drawer(int item, Class<T> type) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(item));
        return Start.next(main, type);
    }

    private static void positive(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String text(Activity screen, int id) {
        return text(screen.findViewById(id));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Types a name and picks the first suggestion, as a tap in the drop-down does. */
    private static void pick(Activity screen, AutoCompleteTextView field, String name) {
        field.setText(name);
        ListView list = new ListView(screen);
        list.setAdapter(field.getAdapter());
        field.getOnItemClickListener().onItemClick(list, null, 0, 0);
    }

    /** Returninvo with the invoice number typed and checked. */
    private Returninvo checkedSaleReturn(String invoiceNo) {
        Returninvo screen = drawer(R.id.nav_retinv, Returninvo.class);
        screen.findViewById(R.id.rb2).performClick();
        ((EditText) screen.findViewById(R.id.txtinvno)).setText(invoiceNo);
        screen.findViewById(R.id.butinvck).performClick();
        return screen;
    }

    @Test
    public void wholeSaleInvoiceIsReturnedWithTheCashRefundedFromTheBox() {
        sale(7, "0", "P1", 50, 2);
        sale(7, "0", "P2", 20, 1);

        Returninvo screen = checkedSaleReturn("7");
        assertEquals("Customer One", text(screen, R.id.txtcusname));
        assertEquals("120.0", text(screen, R.id.txttotalinv));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.butretinv).getVisibility());
        screen.findViewById(R.id.rb2s).performClick();
        screen.findViewById(R.id.butretinv).performClick();
        AlertDialog confirm = dialog();
        assertEquals("سيتم إرجاع الفاتورة رقم: 7 من العميل Customer One", message(confirm));
        positive(confirm);

        assertTrue(message(dialog()).startsWith("تم إرجاع الفاتورة"));
        assertEquals("12", value("SELECT product_quantity FROM tbl_products_trn WHERE products_id='P1'"));
        assertEquals("6", value("SELECT product_quantity FROM tbl_products_trn WHERE products_id='P2'"));
        assertEquals("1.0:P1:2:7,1.0:P2:1:7", value("SELECT group_concat(invoice_no||':'||products_id||':'||product_quantity||':'||invoiceold_no) FROM (SELECT * FROM tbl_returninvoice_mst ORDER BY products_id)"));
        assertEquals("R", value("SELECT DISTINCT invoice_status FROM tbl_invoice_mst WHERE invoice_no=7"));
        assertEquals("0:120:إرجاع فاتورة مبيعات رقم 7 من العميل Customer One",
                value("SELECT debt_amount||':'||credit_amount||':'||notes FROM tbl_safe_mst"));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.butretinv).getVisibility());
    }

    @Test
    public void invoiceHandedOverByAnInvoiceListIsLoadedReadyToReturn() {
        sale(7, "0", "P1", 50, 2);
        Intent refund = new Intent(main, Returninvo.class).putExtra("stype", "RSAL").putExtra("sinvno", "7");
        Returninvo screen = Robolectric.buildActivity(Returninvo.class, refund).setup().get();
        assertEquals("100.0", text(screen, R.id.txttotalinv));
        assertEquals("Customer One", text(screen, R.id.txtcusname));
        screen.findViewById(R.id.butretinv).performClick();
        positive(dialog());
        assertEquals("R", value("SELECT invoice_status FROM tbl_invoice_mst"));
        assertEquals("12", value("SELECT product_quantity FROM tbl_products_trn WHERE products_id='P1'"));
    }

    @Test
    public void creditSaleReturnRefundsOnlyWhatWasPaidAndDropsTheDebt() {
        sale(7, "1", "P1", 50, 2);
        sql("INSERT INTO tbl_customers_debit_mst (customerid, invoice_no, invoice_amount, credit_amount) VALUES (1, 7, 60, 40)");

        Returninvo screen = checkedSaleReturn("7");
        assertEquals("40.0", text(screen, R.id.txttotalinvpiad));
        screen.findViewById(R.id.rb2s).performClick();
        screen.findViewById(R.id.butretinv).performClick();
        positive(dialog());

        assertEquals("0", value("SELECT count(*) FROM tbl_customers_debit_mst"));
        assertEquals("40", value("SELECT credit_amount FROM tbl_safe_mst"));
        // the paid part stays with the customer as a paired debit 'ri' and credit 'sd'
        assertEquals("40:0:ri,0:40:sd", value("SELECT group_concat(debt_amount||':'||credit_amount||':'||cb_status) FROM tbl_customers_Balance_mst"));
        assertEquals("1", value("SELECT DISTINCT invoice_type FROM tbl_returninvoice_mst"));
    }

    @Test
    public void saleReturnOnAccountSettlesOtherOpenInvoicesAndCreditsTheRest() {
        sale(7, "0", "P1", 50, 2);
        sale(8, "1", "P2", 30, 1);
        sql("INSERT INTO tbl_customers_debit_mst (customerid, invoice_no, invoice_amount, credit_amount) VALUES (1, 8, 30, 0)");

        Returninvo screen = checkedSaleReturn("7");
        assertEquals("30.0", text(screen, R.id.txttotalcb));
        assertEquals("70.0", text(screen, R.id.txtcusbln));
        assertTrue(((RadioButton) screen.findViewById(R.id.rb1s)).isChecked());
        assertTrue(((RadioButton) screen.findViewById(R.id.rb2c)).isChecked());
        screen.findViewById(R.id.butretinv).performClick();
        positive(dialog());

        assertEquals("0:30", value("SELECT invoice_amount||':'||credit_amount FROM tbl_customers_debit_mst WHERE invoice_no=8"));
        assertEquals("0:70:sd", value("SELECT debt_amount||':'||credit_amount||':'||cb_status FROM tbl_customers_Balance_mst"));
        assertEquals("0", value("SELECT count(*) FROM tbl_safe_mst"));
    }

    @Test
    public void unknownOrAlreadyReturnedSaleInvoiceIsRefused() {
        sale(7, "0", "P1", 50, 2);
        sql("UPDATE tbl_invoice_mst SET invoice_status='R'");

        Returninvo screen = checkedSaleReturn("99");
        EditText number = screen.findViewById(R.id.txtinvno);
        assertEquals(" رقم الفاتورة غير صحيح", number.getError().toString());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.butretinv).getVisibility());

        number.setText("7");
        screen.findViewById(R.id.butinvck).performClick();
        assertEquals(" سبق الإرجاع", number.getError().toString());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.butretinv).getVisibility());
        assertEquals("0", value("SELECT count(*) FROM tbl_returninvoice_mst"));
    }

    @Test
    public void wholePurchaseInvoiceIsReturnedToTheSupplier() {
        purchase(5, "0", "P1", 30, 3);

        Returninvop screen = drawer(R.id.nav_retinvp, Returninvop.class);
        screen.findViewById(R.id.rb2).performClick();
        EditText number = screen.findViewById(R.id.txtinvno);
        number.setText("5");
        screen.findViewById(R.id.butinvck).performClick();
        assertEquals("Supplier One", text(screen, R.id.txtcusname));
        assertEquals("90.0", text(screen, R.id.txttotalinv));
        screen.findViewById(R.id.butretinv).performClick();
        AlertDialog confirm = dialog();
        assertEquals("سيتم إرجاع الفاتورة رقم: 5 من المورد Supplier One", message(confirm));
        positive(confirm);

        assertEquals("7", value("SELECT product_quantity FROM tbl_products_trn WHERE products_id='P1'"));
        assertEquals("1.0:P1:3:5", value("SELECT invoice_no||':'||products_id||':'||product_quantity||':'||invoiceold_no FROM tbl_returninvoicep_mst"));
        assertEquals("R", value("SELECT invoice_status FROM tbl_purchases_mst"));
        assertEquals("90:0:إرجاع فاتورة مشتريات رقم 5", value("SELECT debt_amount||':'||credit_amount||':'||notes FROM tbl_safe_mst"));

        screen = drawer(R.id.nav_retinvp, Returninvop.class);
        screen.findViewById(R.id.rb2).performClick();
        number = screen.findViewById(R.id.txtinvno);
        number.setText("5");
        screen.findViewById(R.id.butinvck).performClick();
        assertEquals(" سبق الإرجاع", number.getError().toString());
    }

    /** Drawer → return screen → "return items" → the item return cart. */
    private RetSaleList itemReturnCart() {
        Returninvo screen = drawer(R.id.nav_retinv, Returninvo.class);
        screen.findViewById(R.id.rb1).performClick();
        screen.findViewById(R.id.butretinv).performClick();
        return Start.next(screen, RetSaleList.class);
    }

    private static void clickCell(GridView grid, int position) {
        View cell = grid.getAdapter().getView(position, null, grid);
        grid.performItemClick(cell, position, position);
    }

    private static void typeCode(AutoCompleteTextView search, String code) {
        search.setText(code);
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void chosenItemsAreReturnedFromTheGridGroupsSearchAndScannerAgainstTheCustomersDebt() {
        sale(7, "0", "P1", 50, 2);
        sale(8, "1", "P2", 30, 4);
        sql("INSERT INTO tbl_customers_debit_mst (customerid, invoice_no, invoice_amount, credit_amount) VALUES (1, 8, 120, 0)");
        RetSaleList cart = itemReturnCart();

        clickCell(cart.gridgroup, 1);
        assertEquals(1, cart.gridproducts.getAdapter().getCount());
        clickCell(cart.gridproducts, 0);
        typeCode((AutoCompleteTextView) cart.findViewById(R.id.txtsearch), "P1");
        cart.findViewById(R.id.butbarcode).performClick();
        assertEquals(CaptureActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, RetSaleList.arraylist.size());
        assertEquals(2.0, RetSaleList.arraylist.get(0).getProductQ(), 0);
        assertEquals("100.0", text(cart, R.id.txttotalamount));

        cart.findViewById(R.id.butsave).performClick();
        AlertDialog pay = dialog();
        pick(cart, (AutoCompleteTextView) shadowOf(pay).getView().findViewById(R.id.txtfindcus), "Customer One");
        assertEquals("120.0", text(pay.findViewById(R.id.txttotalcb)));
        positive(pay);

        assertTrue(message(dialog()).contains("تم الإرجاع رقم الفاتورة: 1.0"));
        assertEquals("12", value("SELECT product_quantity FROM tbl_products_trn WHERE products_id='P1'"));
        assertEquals("20:100", value("SELECT invoice_amount||':'||credit_amount FROM tbl_customers_debit_mst"));
        assertEquals(0, RetSaleList.arraylist.size());
    }

    @Test
    public void returnInvoiceIsReprintedFromTheCartMenu() throws Exception {
        sale(7, "0", "P1", 50, 2);
        Returninvo screen = checkedSaleReturn("7");
        screen.findViewById(R.id.butretinv).performClick();
        positive(dialog());
        RetSaleList cart = itemReturnCart();

        cart.findViewById(R.id.butsalemenu).performClick();
        cart.onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.mreprintinv));
        AlertDialog ask = dialog();
        EditText number = (EditText) shadowOf(ask).getView();
        number.setText("9");
        positive(ask);
        assertEquals("رقم الفاتورة غير صحيح", number.getError().toString());
        number.setText("1");
        positive(ask);
        Intent pdf = viewer(cart);
        assertNotNull(pdf);
        assertEquals("application/pdf", pdf.getType());
    }

    @Test
    public void purchaseItemsAreEditedAndReturnedToTheChosenSupplier() throws Exception {
        purchase(5, "1", "P2", 12, 4);
        sql("INSERT INTO tbl_supplier_debit_mst (supplierid, invoice_no, invoice_amount, credit_amount) VALUES (1, 5, 48, 0)");
        Returninvop start = drawer(R.id.nav_retinvp, Returninvop.class);
        start.findViewById(R.id.rb1).performClick();
        start.findViewById(R.id.butretinv).performClick();
        RPurchasesList cart = Start.next(start, RPurchasesList.class);

        typeCode((AutoCompleteTextView) cart.findViewById(R.id.txtsearch), "P2");
        ListView lines = cart.findViewById(R.id.listview);
        lines.getAdapter().getView(0, null, lines).performClick();
        AlertDialog edit = dialog();
        View form = shadowOf(edit).getView();
        ((EditText) form.findViewById(R.id.txtamount)).setText("2");
        ((EditText) form.findViewById(R.id.txtsale)).setText("11");
        positive(edit);
        assertEquals("22.0", text(cart, R.id.txttotalamount));

        cart.findViewById(R.id.butsave).performClick();
        AlertDialog pay = dialog();
        pick(cart, (AutoCompleteTextView) shadowOf(pay).getView().findViewById(R.id.txtfindcus), "Supplier One");
        positive(pay);

        AlertDialog print = dialog();
        assertTrue(message(print).contains("تم حفظ الفاتورة رقم: 1.0"));
        positive(print);
        assertNotNull(viewer(cart));
        assertEquals("3", value("SELECT product_quantity FROM tbl_products_trn WHERE products_id='P2'"));
        assertEquals("1:P2:11:2:1", value("SELECT supplierid||':'||products_id||':'||product_price||':'||product_quantity||':'||invoice_type FROM tbl_returninvoicep_mst"));
        assertEquals("26:22", value("SELECT invoice_amount||':'||credit_amount FROM tbl_supplier_debit_mst WHERE invoice_no=5"));

        cart.findViewById(R.id.butsalemenu).performClick();
        cart.onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.mreprintinv));
        positive(dialog()); // the number offered is the return just saved
        assertNotNull(viewer(cart));
    }
}
