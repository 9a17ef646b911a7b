package melveno.mis.melveno;

import static melveno.mis.melveno.Ui.press;
import static melveno.mis.melveno.Ui.enter;
import static melveno.mis.melveno.Ui.payDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The sale screen from the main menu: cart, payment and its checks, quotes, pay orders, held sales, edits, receipt. */
@RunWith(RobolectricTestRunner.class)
public class SalesTest {

    private MPOSMainActivity main;
    private final mpostools db = new mpostools();

    @Before
    public void products() {
        SaleList.arraylist.clear();
        SaleList.updatainvo = "N";
        main = Start.main();
        sql("INSERT INTO tbl_products_trn (products_id, product_name, product_price, product_price2, product_quantity, price_cost, productunit) VALUES ('1001', 'Tea', 10, 8, 50, 6, 'box')");
        sql("INSERT INTO tbl_products_trn (products_id, product_name, product_price, product_quantity, price_cost) VALUES ('1002', 'Sugar', 5, 20, 3)");
        sql("INSERT INTO tbl_products_trn (products_id, product_name, product_price, product_quantity, productsup_id, productspack, productunit) VALUES ('2001', 'Tea carton', 100, 4, '1001', 12, 'carton')");
        sql("INSERT INTO tbl_customers_mst (customername, debt_balance) VALUES ('Customer One', 0)");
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

    private SaleList openSale() {
        main.findViewById(R.id.layoutstartsale).performClick();
        return Start.next(main, SaleList.class);
    }

    private static void pay(AlertDialog dialog, int option, String paid, String customer) {
        ((RadioButton) dialog.findViewById(option)).setChecked(true);
        ((EditText) dialog.findViewById(R.id.txtpay)).setText(paid);
        if (customer != null) {
            ((EditText) dialog.findViewById(R.id.txtfindcus)).setText(customer);
        }
        press(dialog, AlertDialog.BUTTON_POSITIVE);
    }

    private static View row(SaleList sale, int position) {
        return SaleList.adapter.getView(position, null, (ListView) sale.findViewById(R.id.listview));
    }

    @Test
    public void cartFromGridAndCodeSearchThenLinesEditedAndRemoved() {
        sql("INSERT INTO tbl_tax_cod (taxid, taxname, taxper) VALUES (1, 'VAT', 15)");
        SaleList sale = openSale();
        sale.findViewById(R.id.butshowprod).performClick();
        assertEquals(View.VISIBLE, sale.productGrid.getVisibility());
        sale.productGrid.performItemClick(null, 0, 0); // by name: Sugar, Tea, Tea carton
        enter(sale.productSearchBox, "1001");
        enter(sale.productSearchBox, "1001");
        enter(sale.productSearchBox, "404");
        assertEquals(2, SaleList.arraylist.size());
        assertEquals(2.0, SaleList.arraylist.get(1).getProductQ(), 0);
        assertEquals("25.0", SaleList.totalamount.getText().toString());
        assertNotNull(sale.productSearchBox.getError());

        // Tea: 3 at price level 2, taxed at 15%
        row(sale, 1).performClick();
        AlertDialog editor = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) editor.findViewById(R.id.txtamount)).setText("3");
        ((RadioButton) editor.findViewById(R.id.rbprice2)).setChecked(true);
        ((Spinner) editor.findViewById(R.id.sptax)).setSelection(1);
        press(editor, AlertDialog.BUTTON_POSITIVE);
        assertEquals(8.0, SaleList.arraylist.get(1).getProductPrice(), 0);
        assertEquals("1", value("SELECT tax FROM tbl_products_trn WHERE products_id='1001'"));
        assertEquals(5 + 24 + 3.6, Double.parseDouble(SaleList.totalamount.getText().toString()), 1e-9);

        // the Tea line becomes its carton
        row(sale, 1).performClick();
        editor = ShadowAlertDialog.getLatestAlertDialog();
        ((RadioButton) editor.findViewById(R.id.rbprice1)).setChecked(true);
        ((Spinner) editor.findViewById(R.id.spunit)).setSelection(1);
        ((EditText) editor.findViewById(R.id.txtamount)).setText("1");
        press(editor, AlertDialog.BUTTON_POSITIVE);
        assertEquals("2001", SaleList.arraylist.get(1).getProductID());
        assertEquals(100.0, SaleList.arraylist.get(1).getProductPrice(), 0);

        row(sale, 0).findViewById(R.id.imgvdel).performLongClick();
        assertEquals(1, SaleList.arraylist.size());
        assertEquals("100.0", SaleList.totalamount.getText().toString());
        assertEquals("1.0", sale.invoiceTotalView.getText().toString());
    }

    @Test
    public void outOfStockUnitIsTakenFromAnOpenedPack() {
        Ui.settings(R.id.optoutstock);
        sql("UPDATE tbl_products_trn SET product_quantity=0 WHERE products_id='1001'");
        SaleList sale = openSale();
        enter(sale.productSearchBox, "1001");
        AlertDialog pack = ShadowAlertDialog.getLatestAlertDialog();
        ShadowLooper.idleMainLooper();
        press(pack, AlertDialog.BUTTON_POSITIVE);

        assertEquals("3|12", value("SELECT (SELECT product_quantity FROM tbl_products_trn WHERE products_id='2001') ||'|'|| product_quantity FROM tbl_products_trn WHERE products_id='1001'"));
        assertEquals("1001", SaleList.arraylist.get(0).getProductID());
        assertEquals("10.0", SaleList.totalamount.getText().toString());

        enter(sale.productSearchBox, "1002"); // 20 in stock: no pack needed
        assertEquals(2, SaleList.arraylist.size());
    }

    @Test
    public void outOfStockLineEditorRefusesAQuantityAboveStockAndTakesOneWithin() {
        Ui.settings(R.id.optoutstock);
        sql("UPDATE tbl_products_trn SET product_quantity=3 WHERE products_id='1002'");
        SaleList sale = openSale();
        enter(sale.productSearchBox, "1002");

        row(sale, 0).performClick();
        AlertDialog editor = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) editor.findViewById(R.id.txtamount)).setText("5");
        press(editor, AlertDialog.BUTTON_POSITIVE);
        assertEquals("الكميه في المخزن غير كافيه", ShadowToast.getTextOfLatestToast());
        assertEquals(1.0, SaleList.arraylist.get(0).getProductQ(), 0);

        row(sale, 0).performClick();
        editor = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) editor.findViewById(R.id.txtamount)).setText("3");
        press(editor, AlertDialog.BUTTON_POSITIVE);
        assertEquals(3.0, SaleList.arraylist.get(0).getProductQ(), 0);
        pay(payDialog(sale), R.id.rb1, "15", null);
        assertEquals(0, number("SELECT product_quantity FROM tbl_products_trn WHERE products_id='1002'"), 0);
    }

    @Test
    public void cashSaleWritesTheInvoiceAndTheStock() {
        SaleList sale = openSale();
        enter(sale.productSearchBox, "1001");
        enter(sale.productSearchBox, "1002");
        AlertDialog dialog = payDialog(sale);
        ((EditText) dialog.findViewById(R.id.txtdiscont)).setText("1");
        assertEquals("14.0", ((TextView) dialog.findViewById(R.id.txttotal)).getText().toString());
        pay(dialog, R.id.rb1, "20", null);

        assertFalse(dialog.isShowing());
        assertEquals("2", value("SELECT count(*) FROM tbl_invoice_mst WHERE invoice_no=1 AND invoice_type='0' AND invoice_status='I'"));
        assertEquals(14, number("SELECT paid_amount FROM tbl_invoiceExtra_mst WHERE invoice_no=1"), 0);
        assertEquals(1, number("SELECT sum(discount) FROM tbl_invoice_mst WHERE invoice_no=1"), 0);
        assertEquals(6, number("SELECT price_cost FROM tbl_invoice_mst WHERE products_id='1001'"), 0);
        assertEquals(49, number("SELECT product_quantity FROM tbl_products_trn WHERE products_id='1001'"), 0);
        assertEquals(0, SaleList.arraylist.size());
        assertEquals("0", SaleList.totalamount.getText().toString());
    }

    @Test
    public void creditSaleGoesOnTheCustomersDebitWithItsDownPayment() {
        SaleList sale = openSale();
        enter(sale.productSearchBox, "1001");
        enter(sale.productSearchBox, "1001");
        pay(payDialog(sale), R.id.rb2, "5", "Customer One");

        String customer = value("SELECT customerid FROM tbl_customers_mst WHERE customername='Customer One'");
        assertEquals(customer, value("SELECT customerid FROM tbl_invoice_mst WHERE invoice_no=1"));
        assertEquals("1", value("SELECT invoice_type FROM tbl_invoiceExtra_mst WHERE invoice_no=1"));
        assertEquals(15, number("SELECT invoice_amount FROM tbl_customers_debit_mst WHERE invoice_no=1 AND customerid=" + customer), 0);
        assertEquals(5, number("SELECT credit_amount FROM tbl_customers_debit_mst WHERE invoice_no=1"), 0);
        assertEquals(5, number("SELECT credit_amount FROM tbl_customers_credit_mst WHERE invoice_no=1 AND receiptno IS NULL"), 0);

        // a new name typed for a credit sale becomes a customer
        enter(sale.productSearchBox, "1002");
        pay(payDialog(sale), R.id.rb2, "0", "New Buyer");
        assertEquals(5, number("SELECT d.invoice_amount FROM tbl_customers_debit_mst d JOIN tbl_customers_mst c ON c.customerid=d.customerid WHERE c.customername='New Buyer'"), 0);
    }

    @Test
    public void creditSaleWithAnEmptyPaidFieldIsSavedAsNothingPaid() {
        SaleList sale = openSale();
        enter(sale.productSearchBox, "1001");
        pay(payDialog(sale), R.id.rb2, "", "Customer One");

        assertEquals("0|10", value("SELECT paid_amount ||'|'|| remaining_amount FROM tbl_invoiceExtra_mst WHERE invoice_no=1"));
        assertEquals("10|0", value("SELECT invoice_amount ||'|'|| credit_amount FROM tbl_customers_debit_mst WHERE invoice_no=1"));
    }

    @Test
    public void paymentChecksKeepTheDialogOpenAndSaveNothing() {
        Ui.settings(R.id.optallowfs);
        sql("UPDATE tbl_customers_mst SET debt_balance=10");
        SaleList sale = openSale();
        enter(sale.productSearchBox, "1001");
        enter(sale.productSearchBox, "1001");
        AlertDialog dialog = payDialog(sale);
        EditText paid = (EditText) dialog.findViewById(R.id.txtpay);
        EditText customer = (EditText) dialog.findViewById(R.id.txtfindcus);

        pay(dialog, R.id.rb1, "19", null); // cash must be paid in full
        assertEquals(sale.getString(R.string.txt1241), paid.getError().toString());
        pay(dialog, R.id.rbcard, "", null); // an empty amount counts as nothing paid
        assertEquals(sale.getString(R.string.txt1241), paid.getError().toString());
        pay(dialog, R.id.rb2, "0", "Cus"); // a credit sale needs a customer name
        assertEquals(sale.getString(R.string.txt1246), customer.getError().toString());
        pay(dialog, R.id.rb1, "20", "Abc"); // a cash sale's name is empty or long enough
        assertEquals(sale.getString(R.string.txt1246), customer.getError().toString());
        customer.setText("");
        ((EditText) dialog.findViewById(R.id.txtdiscont)).setText("15"); // a discount above the net
        pay(dialog, R.id.rb1, "20", null);
        assertNotNull(((EditText) dialog.findViewById(R.id.txtdiscont)).getError());
        ((EditText) dialog.findViewById(R.id.txtdiscont)).setText("0");

        pay(dialog, R.id.rb2, "30", "Customer One"); // an overpaid credit sale needs its box
        assertEquals(sale.getString(R.string.txt1244), paid.getError().toString());
        CheckBox force = (CheckBox) dialog.findViewById(R.id.cbforcedsave);
        assertEquals(View.VISIBLE, force.getVisibility());
        assertTrue(dialog.isShowing());
        assertEquals("0", value("SELECT count(*) FROM tbl_invoice_mst"));

        // the customer picked on the sale screen owes at most 10: a credit sale of 20 is refused
        sale.customerField.setText("Customer One");
        sale.customerField.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertFalse(sale.customerField.isEnabled());
        pay(payDialog(sale), R.id.rb2, "0", null);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("السقف"));
        assertEquals("0", value("SELECT count(*) FROM tbl_invoice_mst"));
        assertEquals(2.0, SaleList.arraylist.get(0).getProductQ(), 0);
    }

    @Test
    public void overpaidCreditSaleWithItsBoxIsSettledAndTheExcessKeptForTheCustomer() {
        Ui.settings(R.id.optallowfs);
        SaleList sale = openSale();
        enter(sale.productSearchBox, "1001");
        AlertDialog dialog = payDialog(sale);
        ((CheckBox) dialog.findViewById(R.id.cbforcedsave)).setChecked(true);
        pay(dialog, R.id.rb2, "25", "Customer One");

        assertEquals("0|C", value("SELECT invoice_type ||'|'|| invoice_status FROM tbl_invoiceExtra_mst WHERE invoice_no=1"));
        assertEquals(25, number("SELECT paid_amount FROM tbl_invoiceExtra_mst WHERE invoice_no=1"), 0);
        assertEquals(15, number("SELECT credit_amount FROM tbl_customers_Balance_mst WHERE invoice_no=1"), 0);
        assertEquals("0", value("SELECT count(*) FROM tbl_customers_debit_mst"));
    }

    @Test
    public void quoteMovesNothingAndPayOrderTakesTheStock() {
        SaleList sale = openSale();
        enter(sale.productSearchBox, "1001");
        pay(payDialog(sale), R.id.rbquote, "0", null);
        assertEquals("1001|3", value("SELECT products_id ||'|'|| invoice_type FROM tbl_quoteinvoice_mst WHERE invoice_no=1"));
        assertEquals("3", value("SELECT invoice_type FROM tbl_quoteinvoiceExtra_mst WHERE invoice_no=1"));
        assertEquals("50", value("SELECT product_quantity FROM tbl_products_trn WHERE products_id='1001'"));

        enter(sale.productSearchBox, "1002");
        pay(payDialog(sale), R.id.rbpayorder, "0", null);
        assertEquals("1002|6", value("SELECT products_id ||'|'|| invoice_type FROM tbl_payorder_mst WHERE invoice_no=1"));
        assertEquals("1", value("SELECT count(*) FROM tbl_payorderExtra_mst"));
        assertEquals("19", value("SELECT product_quantity FROM tbl_products_trn WHERE products_id='1002'"));
        assertEquals("0", value("SELECT count(*) FROM tbl_invoice_mst"));
    }

    @Test
    public void heldSalesSwitchKeepTheirLinesAndCustomerAndClear() {
        SaleList sale = openSale();
        enter(sale.productSearchBox, "1001");
        sale.customerField.setText("Customer One");
        sale.customerField.getOnItemClickListener().onItemClick(null, null, 0, 0);

        sale.findViewById(R.id.butsalsm).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txtsale2).performClick();
        assertEquals(0, SaleList.arraylist.size());
        assertTrue(sale.customerField.isEnabled());
        enter(sale.productSearchBox, "1002");
        enter(sale.productSearchBox, "1002");

        sale.findViewById(R.id.butsalsm).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txtsale1).performClick();
        assertEquals("1001", SaleList.arraylist.get(0).getProductID());
        assertEquals("10.0", SaleList.totalamount.getText().toString());
        assertEquals("Customer One", sale.customerField.getText().toString());
        assertFalse(sale.customerField.isEnabled());

        sale.findViewById(R.id.butsalsm).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txtsale2).performClick();
        assertEquals(2.0, SaleList.arraylist.get(0).getProductQ(), 0);

        sale.findViewById(R.id.butsalsm).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txtsaleclaer).performClick();
        assertEquals(0, SaleList.arraylist.size());
        assertEquals(0, sale.pendingItems.size() + sale.parkedItems.size());
        assertEquals("-1", sale.slotCustomerIds[0]);
    }

    @Test
    public void invoiceEditedFromTheDrawerIsSavedAgainUnderItsNumber() {
        SaleList sale = openSale();
        enter(sale.productSearchBox, "1001");
        enter(sale.productSearchBox, "1001");
        pay(payDialog(sale), R.id.rb1, "20", null);
        assertEquals("48", value("SELECT product_quantity FROM tbl_products_trn WHERE products_id='1001'"));

        main = Start.main();
        MenuItem edit = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_upinv);
        main.onNavigationItemSelected(edit);
        ShadowLooper.idleMainLooper();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText("1");
        press(ask, AlertDialog.BUTTON_POSITIVE);
        sale = Start.next(main, SaleList.class);
        assertEquals("UM", sale.updateMode);
        assertEquals(2.0, SaleList.arraylist.get(0).getProductQ(), 0);

        // held sales cannot be switched during the edit
        sale.findViewById(R.id.butsalsm).performClick();
        assertEquals("يجب اكمال تعديل الفاتورة", ShadowToast.getTextOfLatestToast());

        row(sale, 0).performClick();
        AlertDialog editor = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) editor.findViewById(R.id.txtamount)).setText("5");
        press(editor, AlertDialog.BUTTON_POSITIVE);
        pay(payDialog(sale), R.id.rb1, "50", null);

        assertEquals("1|5|U", value("SELECT count(*) ||'|'|| max(product_quantity) ||'|'|| max(invoice_status) FROM tbl_invoice_mst WHERE invoice_no=1"));
        assertEquals("45", value("SELECT product_quantity FROM tbl_products_trn WHERE products_id='1001'"));
        assertEquals("N", SaleList.updatainvo);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the PDF is drawn
    public void receiptPrintsTheInvoiceAsPdfWithoutAPrinter() throws Exception {
        SaleList sale = openSale();
        enter(sale.productSearchBox, "1001");
        pay(payDialog(sale), R.id.rb1, "10", null);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        press(ask, AlertDialog.BUTTON_POSITIVE);
        sale.printThread.join(20000);
        ShadowLooper.idleMainLooper();

        Intent view = shadowOf(sale).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertNull(shadowOf(sale).getNextStartedActivity());
    }
}
