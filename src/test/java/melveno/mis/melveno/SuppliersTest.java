package melveno.mis.melveno;

import static melveno.mis.melveno.Ui.clickRow;
import static melveno.mis.melveno.Ui.dialog;
import static melveno.mis.melveno.Ui.find;
import static melveno.mis.melveno.Ui.ok;
import static melveno.mis.melveno.Ui.open;
import static melveno.mis.melveno.Ui.sql;
import static melveno.mis.melveno.Ui.started;
import static melveno.mis.melveno.Ui.type;
import static melveno.mis.melveno.Ui.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import mx.com.quiin.contactpicker.SimpleContact;

/** Suppliers: the hub the suppliers tile opens and every job behind it. */
@RunWith(RobolectricTestRunner.class)
public class SuppliersTest {

    private static supplier_main hub() {
        MPOSMainActivity main = Start.main();
        main.findViewById(R.id.layousupplier).performClick();
        return Start.next(main, supplier_main.class);
    }

    /** Supplier 1 is owed two credit purchases: no. 4 (60, the older) and no. 6 (30). */
    private void purchases(Context c) {
        sql(c, "INSERT INTO tbl_products_trn (products_id, product_name, product_price, product_quantity) VALUES ('P1','Pen',50,10)");
        sql(c, "INSERT INTO tbl_supplier_mst (supplierid, suppliername, suppliermobile) VALUES (1,'Supplier One','0550000001')");
        sql(c, "INSERT INTO tbl_purchases_mst (invoice_no, supplierid, products_id, product_price, product_quantity, invoice_type, invoice_status) VALUES (4,1,'P1',30,2,'1','I')");
        sql(c, "INSERT INTO tbl_purchases_mst (invoice_no, supplierid, products_id, product_price, product_quantity, invoice_type, invoice_status) VALUES (6,1,'P1',30,1,'1','I')");
        sql(c, "INSERT INTO tbl_supplier_debit_mst (supplierid, invoice_no, invoice_amount, credit_amount) VALUES (1,4,60,0)");
        sql(c, "INSERT INTO tbl_supplier_debit_mst (supplierid, invoice_no, invoice_amount, credit_amount) VALUES (1,6,30,0)");
    }

    /** The open-invoices list and, from its row, the purchases still owed to supplier 1. */
    private supplier_list invoicesOfSupplier() {
        supplier_main hub = hub();
        purchases(hub);
        supplier_list owed = open(hub, R.id.butsupdebt, supplier_list.class);
        clickRow(owed, 0);
        return Start.next(owed, supplier_list.class);
    }

    private static String rows(pdftools tools) {
        List<String> rows = new ArrayList<>();
        for (String[] row : tools.lastReport.rows) rows.add(String.join("|", row));
        return String.join("\n", rows);
    }

    /** The invoice menu of the first open purchase, reached through its payment dialog. */
    private static AlertDialog invoiceMenu(supplier_list open) {
        clickRow(open, 0);
        dialog().findViewById(R.id.butinvdet).performClick();
        return dialog();
    }

    @Test
    public void addEditAndDeleteASupplier() {
        supplier_main hub = hub();
        purchases(hub);
        supadd add = open(hub, R.id.butsupadd, supadd.class);
        EditText name = add.findViewById(R.id.txtcusname);
        add.findViewById(R.id.butsave).performClick();
        assertNotNull(name.getError());
        assertEquals("1", value(add, "SELECT count(*) FROM tbl_supplier_mst"));
        name.setText("Supplier Two");
        ((EditText) add.findViewById(R.id.txtsuptaxno)).setText("300111");
        add.findViewById(R.id.butsave).performClick();
        assertEquals("Supplier Two|300111|A", value(add, "SELECT suppliername||'|'||suppliertaxno||'|'||supplierstatus FROM tbl_supplier_mst WHERE supplierid=2"));
        sql(add, "INSERT INTO tbl_supplier_Balance_mst (supplierid, open_amount, debt_amount, credit_amount) VALUES (2,0,0,10)");

        supplier_list all = open(hub(), R.id.butsupall, supplier_list.class);
        assertEquals("Supplier One", all.adapter.getItem(0).getcusName());
        clickRow(all, 1);
        supadd edit = Start.next(all, supadd.class);
        assertEquals("300111", ((EditText) edit.findViewById(R.id.txtsuptaxno)).getText().toString());
        ((EditText) edit.findViewById(R.id.txtcusphone)).setText("0551234567");
        edit.findViewById(R.id.butsave).performClick();
        assertEquals("0551234567|U", value(edit, "SELECT suppliermobile||'|'||supplierstatus FROM tbl_supplier_mst WHERE supplierid=2"));
        edit.findViewById(R.id.butdel).performClick();
        ok(dialog());
        assertEquals("0", value(edit, "SELECT count(*) FROM tbl_supplier_mst WHERE supplierid=2"));
        assertEquals("0", value(edit, "SELECT count(*) FROM tbl_supplier_Balance_mst"));
        assertEquals("0", shadowOf(edit).getNextStartedActivity().getStringExtra("xcustype"));

        clickRow(all, 0);
        supadd withPurchases = Start.next(all, supadd.class);
        withPurchases.findViewById(R.id.butdel).performClick();
        assertEquals("هناك فواتير مرتبطة بهذا المورد لايمكن الغائة", ShadowToast.getTextOfLatestToast());
        assertEquals("1", value(add, "SELECT count(*) FROM tbl_supplier_mst"));
    }

    @Test
    public void listsShowSuppliersTheirOpenPurchasesAndOpeningBalances() {
        supplier_main hub = hub();
        purchases(hub);
        sql(hub, "INSERT INTO tbl_supplier_mst (supplierid, suppliername) VALUES (2,'Another Supplier')");
        sql(hub, "INSERT INTO tbl_supplier_Balance_mst (supplierid, open_amount, debt_amount, credit_amount) VALUES (2,0,0,40)");

        supplier_list all = open(hub, R.id.butsupall, supplier_list.class);
        assertEquals(2, all.adapter.getCount());
        all.searchBox.setText("anoth");
        assertEquals(1, all.adapter.getCount());

        supplier_list owed = open(hub(), R.id.butsupdebt, supplier_list.class);
        assertEquals(1, owed.adapter.getCount());
        assertEquals(90.0, Double.parseDouble(owed.adapter.getItem(0).getcusvalue()), 0);
        clickRow(owed, 0);
        supplier_list open = Start.next(owed, supplier_list.class);
        assertEquals("90.00", open.totalView.getText().toString());
        assertEquals("4", open.adapter.getItem(0).getcusID());
        assertEquals("6", open.adapter.getItem(1).getcusID());

        supplier_list opening = open(hub(), R.id.butsupopen, supplier_list.class);
        CusListData another = opening.adapter.getItem(1);
        assertEquals(40.0, Double.parseDouble(another.getcusvalue()), 0);
        assertEquals("0", another.getcusvalue1());
    }

    @Test
    public void suppliersComeFromThePhonesContacts() throws Exception {
        supplier_list all = open(hub(), R.id.butsupall, supplier_list.class);
        shadowOf(all.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        all.findViewById(R.id.butimpsup).performClick();
        Intent picker = shadowOf(all).getNextStartedActivityForResult().intent;
        TreeSet<SimpleContact> picked = new TreeSet<>();
        picked.add(new SimpleContact("Wholesale Co", "055 222 3333"));
        shadowOf(all).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("CP_SELECTED_CONTACTS", picked));
        for (int i = 0; i < 500 && all.adapter.getCount() < 1; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, all.adapter.getCount());
        assertEquals("Wholesale Co|0552223333|A", value(all, "SELECT suppliername||'|'||suppliermobile||'|'||supplierstatus FROM tbl_supplier_mst"));
    }

    @Test
    public void aPaymentToTheSupplierPaysTheOldestPurchasesFirst() {
        supplier_list open = invoicesOfSupplier();
        Ui.settings(R.id.optchgcurr);
        open.findViewById(R.id.butpaidsup).performClick();
        AlertDialog pay = dialog();
        pay.findViewById(R.id.buchowcurr).performClick();
        assertEquals("90.00", shadowOf(open).getNextStartedActivity().getStringExtra("ctotal"));
        pay.findViewById(R.id.butcadate).performClick();
        AlertDialog picker = dialog();
        find(picker.getWindow().getDecorView(), DatePicker.class).updateDate(2024, 2, 5);
        ok(picker);
        type(pay, R.id.txtpay, "100");
        type(pay, R.id.txtpaynote, "paid");
        ok(pay);
        assertTrue("over the total is refused", pay.isShowing());
        type(pay, R.id.txtpay, "70");
        ok(pay);
        assertEquals("4.0|0|60,6.0|20|10", value(open, "SELECT group_concat(invoice_no||'|'||invoice_amount||'|'||credit_amount) FROM tbl_supplier_debit_mst"));
        assertEquals("4.0|60|1|A|2024-03-05,6.0|10|1|A|2024-03-05", value(open,
                "SELECT group_concat(invoice_no||'|'||credit_amount||'|'||receiptno||'|'||credittype||'|'||credit_date) FROM tbl_supplier_credit_mst"));
        assertEquals("1.0", shadowOf(open).getNextStartedActivity().getStringExtra("snadtsup"));

        supplier_list again = Robolectric.buildActivity(supplier_list.class,
                new Intent(open, supplier_list.class).putExtra("xcustype", "2").putExtra("CusID", "1")).setup().get();
        clickRow(again, 0);
        AlertDialog one = dialog();
        assertEquals("20.0", ((TextView) one.findViewById(R.id.txttotal)).getText().toString());
        type(one, R.id.txtpay, "5");
        type(one, R.id.txtpaynote, "one purchase");
        ok(one);
        assertEquals("15", value(open, "SELECT invoice_amount FROM tbl_supplier_debit_mst WHERE invoice_no=6"));
        assertEquals("5|2", value(open, "SELECT credit_amount||'|'||receiptno FROM tbl_supplier_credit_mst WHERE receiptnotes='one purchase'"));
    }

    @Test
    public void moreThanTheDebtIsKeptAsTheSuppliersAdvanceWhenTicked() {
        supplier_list open = invoicesOfSupplier();
        open.findViewById(R.id.butpaidsup).performClick();
        AlertDialog pay = dialog();
        type(pay, R.id.txtpay, "100");
        type(pay, R.id.txtpaynote, "advance");
        ok(pay);
        ((CheckBox) pay.findViewById(R.id.chkamontbinv)).setChecked(true);
        ok(pay);
        assertEquals("100|1|1|rs", value(open, "SELECT debt_amount||'|'||receiptno||'|'||rectype||'|'||sb_status FROM tbl_supplier_Balance_mst WHERE rectype='1'"));
        assertEquals("0", value(open, "SELECT sum(invoice_amount) FROM tbl_supplier_debit_mst"));
    }

    @Test
    public void aDiscountFromTheSupplierLowersWhatIsOwed() {
        supplier_list open = invoicesOfSupplier();
        open.findViewById(R.id.butpaiddisc).performClick();
        open.onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.mdiscont));
        AlertDialog discount = dialog();
        type(discount, R.id.txtpay, "95");
        type(discount, R.id.txtpaynote, "rebate");
        ok(discount);
        assertTrue("more than the total is refused", discount.isShowing());
        type(discount, R.id.txtpay, "8");
        ok(discount);
        assertEquals("52,30", value(open, "SELECT group_concat(invoice_amount) FROM tbl_supplier_debit_mst"));
        assertEquals("8|S|خصم: rebate", value(open, "SELECT credit_amount||'|'||credittype||'|'||receiptnotes FROM tbl_supplier_credit_mst"));
        assertEquals("0", value(open, "SELECT count(*) FROM tbl_safe_mst"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anOpeningBalancePaymentIsRecordedAppliedAndItsVoucherPrinted() throws Exception {
        supplier_main hub = hub();
        purchases(hub);
        supplier_list opening = open(hub, R.id.butsupopen, supplier_list.class);
        clickRow(opening, 0);
        AlertDialog amount = dialog();
        ((RadioButton) amount.findViewById(R.id.rbadd2)).setChecked(true);
        type(amount, R.id.txtcanote, "opening payment");
        type(amount, R.id.txtcaamont, "40");
        ok(amount);
        assertEquals("40|1|1|rs", value(opening, "SELECT debt_amount||'|'||receiptno||'|'||rectype||'|'||sb_status FROM tbl_supplier_Balance_mst WHERE rectype='1'"));
        assertEquals("20,30", value(opening, "SELECT group_concat(invoice_amount) FROM tbl_supplier_debit_mst"));
        assertEquals("0|40", value(opening, "SELECT debt_amount||'|'||credit_amount FROM tbl_safe_mst"));

        printsnadActivity print = Start.next(opening, printsnadActivity.class);
        assertEquals("its Bluetooth printer path asks first", "android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(print).getNextStartedActivity().getAction());
        assertEquals("1.0", print.getIntent().getStringExtra("snadtsup"));
        print.findViewById(R.id.butpa4).performClick();
        assertEquals("application/pdf", started(print).getType());
        assertTrue("the voucher's PDF holds it: " + rows(print.pdfTools), rows(print.pdfTools).contains("opening payment"));
    }

    @Test
    public void aReceiptWithNoAmountIsRefusedOnTheField() {
        supplier_main hub = hub();
        purchases(hub);
        supplier_list opening = open(hub, R.id.butsupopen, supplier_list.class);
        clickRow(opening, 0);
        AlertDialog amount = dialog();
        ((RadioButton) amount.findViewById(R.id.rbadd1)).setChecked(true);
        type(amount, R.id.txtcanote, "opening receipt");
        type(amount, R.id.txtcaamont, "");
        ok(amount);
        assertNotNull("the amount is asked for", ((EditText) amount.findViewById(R.id.txtcaamont)).getError());
        assertEquals("0", value(opening, "SELECT count(*) FROM tbl_supplier_Balance_mst"));
        assertTrue(amount.isShowing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theSupplierListAndAStatementOpenAsPdf() throws Exception {
        supplier_list open = invoicesOfSupplier();
        open.findViewById(R.id.butprint).performClick();
        shadowOf(dialog()).clickOnItem(0);
        assertEquals("application/pdf", started(open).getType());
        assertTrue(rows(open.pdfTool), rows(open.pdfTool).contains("60") && rows(open.pdfTool).contains("30"));

        supplier_list all = open(hub(), R.id.butsupall, supplier_list.class);
        all.findViewById(R.id.butprint).performClick();
        shadowOf(dialog()).clickOnItem(0);
        assertEquals("application/pdf", started(all).getType());
        assertTrue(rows(all.pdfTool), rows(all.pdfTool).contains("Supplier One"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theInvoiceMenuViewsEditsReturnsAndCancelsAPurchase() throws Exception {
        supplier_list open = invoicesOfSupplier();
        shadowOf(invoiceMenu(open)).clickOnItem(0);
        Intent viewer = started(open);
        assertEquals("application/pdf", viewer.getType());
        assertTrue(rows(open.adapter.pdfTools).startsWith("Pen|2|30"));

        Class<?>[] screens = {null, PurchasesList.class, Returninvop.class, deleteInvo.class};
        String[] types = {null, null, "RPUS", "PUS"};
        for (int item = 1; item <= 3; item++) {
            open = Robolectric.buildActivity(supplier_list.class, open.getIntent()).setup().get();
            shadowOf(invoiceMenu(open)).clickOnItem(item);
            Intent next = shadowOf(open).getNextStartedActivity();
            assertEquals(screens[item].getName(), next.getComponent().getClassName());
            assertEquals(item == 1 ? "UM" : null, next.getStringExtra("umode"));
            assertEquals(types[item], next.getStringExtra("stype"));
            assertTrue(open.isFinishing());
        }

        sql(open, "INSERT INTO tbl_supplier_credit_mst (supplierid, invoice_no, credit_amount, receiptno) VALUES (1,4,5,3)");
        open = Robolectric.buildActivity(supplier_list.class, open.getIntent()).setup().get();
        shadowOf(invoiceMenu(open)).clickOnItem(1);
        TextView refused = dialog().findViewById(android.R.id.message);
        assertEquals("الفاتورة مرتبطه بسند صرف لايمكن تعديلها", refused.getText().toString());
        assertEquals(View.VISIBLE, refused.getVisibility());
    }

    @Test
    public void anAccountIsSettledToTheBalanceGiven() {
        MPOSMainActivity main = Start.main();
        purchases(main);
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_5));
        syssetting settings = Start.next(main, syssetting.class);
        deletedataActivity data = open(settings, R.id.butdeldata, deletedataActivity.class);
        data.findViewById(R.id.butcsfix).performClick();
        shadowOf(dialog()).clickOnItem(1);
        supfix fix = Start.next(data, supfix.class);
        ((Spinner) fix.findViewById(R.id.spfixparty)).setSelection(0);
        ShadowLooper.idleMainLooper();
        assertEquals("90.0", ((TextView) fix.findViewById(R.id.txtfixbalance)).getText().toString());
        ((EditText) fix.findViewById(R.id.txtfixnew)).setText("100");
        fix.findViewById(R.id.butfixsave).performClick();
        ok(dialog());
        assertEquals("0|10|تسويه", value(fix, "SELECT debt_amount||'|'||credit_amount||'|'||notes FROM tbl_supplier_Balance_mst"));
        assertEquals("100.0", ((TextView) fix.findViewById(R.id.txtfixbalance)).getText().toString());
    }

    @Test
    public void theSettlementCodeInTheSearchBoxOpensNoSettlementForAClerk() {
        MPOSMainActivity main = Ui.login("clerk1", "1111111111111111111111111111");
        main.findViewById(R.id.layousupplier).performClick();
        supplier_list all = open(Start.next(main, supplier_main.class), R.id.butsupall, supplier_list.class);
        ((EditText) all.findViewById(R.id.search)).setText("77391986");
        all.findViewById(R.id.butprint).performClick();
        assertNull(shadowOf(all).getNextStartedActivity());
    }
}
