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
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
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

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import mx.com.quiin.contactpicker.SimpleContact;

/** Customers: the hub the customers tile opens and every job behind it. */
@RunWith(RobolectricTestRunner.class)
public class CustomersTest {

    private static CusMain hub() {
        MPOSMainActivity main = Start.main();
        main.findViewById(R.id.layoutcus).performClick();
        return Start.next(main, CusMain.class);
    }

    /** Customer 1 owes two credit invoices: no. 7 (100, the older) and no. 9 (50). */
    private void invoices(Context c) {
        sql(c, "INSERT INTO tbl_products_trn (products_id, product_name, product_price, product_quantity) VALUES ('P1','Pen',50,10)");
        sql(c, "INSERT INTO tbl_customers_mst (customerid, customername, customermobile) VALUES (1,'Customer One','0500000001')");
        sql(c, "INSERT INTO tbl_invoice_mst (invoice_no, customerid, products_id, product_price, product_quantity, invoice_type, invoice_status) VALUES (7,1,'P1',50,2,'1','I')");
        sql(c, "INSERT INTO tbl_invoice_mst (invoice_no, customerid, products_id, product_price, product_quantity, invoice_type, invoice_status) VALUES (9,1,'P1',50,1,'1','I')");
        sql(c, "INSERT INTO tbl_customers_debit_mst (customerid, invoice_no, invoice_amount, credit_amount) VALUES (1,7,100,0)");
        sql(c, "INSERT INTO tbl_customers_debit_mst (customerid, invoice_no, invoice_amount, credit_amount) VALUES (1,9,50,0)");
    }

    /** The debts list and, from its row, the open invoices of customer 1 (mode "2"). */
    private CusList invoicesOfCustomer() {
        CusMain hub = hub();
        invoices(hub);
        CusList debts = open(hub, R.id.butcusdebt, CusList.class);
        clickRow(debts, 0);
        return Start.next(debts, CusList.class);
    }

    private static List<String> rows(pdftools tools) {
        List<String> rows = new ArrayList<>();
        for (String[] row : tools.lastReport.rows) rows.add(String.join("|", row));
        return rows;
    }

    @Test
    public void addAndEditACustomerAndAnEmptyNameIsRefused() {
        CusMain hub = hub();
        cusadd add = open(hub, R.id.butcusadd, cusadd.class);
        EditText name = add.findViewById(R.id.txtcusname);
        add.findViewById(R.id.butsave).performClick();
        assertNotNull(name.getError());
        name.setText("Ali");
        add.findViewById(R.id.butsave).performClick();
        assertEquals("0", value(add, "SELECT count(*) FROM tbl_customers_mst"));

        name.setText("Customer One");
        ((EditText) add.findViewById(R.id.txtcusphone)).setText("0500000001");
        ((EditText) add.findViewById(R.id.txtcusdebt)).setText("500");
        ((EditText) add.findViewById(R.id.txtcusdays)).setText("30");
        ((EditText) add.findViewById(R.id.txtcusbr)).setText("C-1");
        add.findViewById(R.id.butsave).performClick();
        assertEquals("Customer One|0500000001|500|30|C-1|A", value(add, "SELECT customername||'|'||customermobile||'|'||debt_balance||'|'||credit_days||'|'||customerbr||'|'||customerstatus FROM tbl_customers_mst"));
        assertEquals("", name.getText().toString());
        name.setText("Customer One");
        add.findViewById(R.id.butsave).performClick();
        assertEquals("1", value(add, "SELECT count(*) FROM tbl_customers_mst"));

        CusList all = open(hub(), R.id.butcusall, CusList.class);
        clickRow(all, 0);
        cusadd edit = Start.next(all, cusadd.class);
        assertEquals("Customer One", ((EditText) edit.findViewById(R.id.txtcusname)).getText().toString());
        assertEquals("30", ((EditText) edit.findViewById(R.id.txtcusdays)).getText().toString());
        ((EditText) edit.findViewById(R.id.txtcusphone)).setText("0599999999");
        edit.findViewById(R.id.butsave).performClick();
        assertEquals("0599999999|U|500", value(edit, "SELECT customermobile||'|'||customerstatus||'|'||debt_balance FROM tbl_customers_mst"));
        edit.onBackPressed();
        assertEquals("0", shadowOf(edit).getNextStartedActivity().getStringExtra("xcustype"));
    }

    @Test
    public void listsShowCustomersTheirOpenInvoicesAndOpeningBalances() {
        CusMain hub = hub();
        invoices(hub);
        sql(hub, "INSERT INTO tbl_customers_mst (customerid, customername) VALUES (2,'Another Customer')");
        sql(hub, "INSERT INTO tbl_customers_Balance_mst (customerid, open_amount, debt_amount, credit_amount) VALUES (2,0,40,0)");

        CusList all = open(hub, R.id.butcusall, CusList.class);
        assertEquals(2, all.adapter.getCount());
        all.searchField.setText("anoth");
        assertEquals(1, all.adapter.getCount());
        assertEquals("Another Customer", all.adapter.getItem(0).getcusName());

        CusList debts = open(hub(), R.id.butcusdebt, CusList.class);
        assertEquals(1, debts.adapter.getCount());
        assertEquals(150.0, Double.parseDouble(debts.adapter.getItem(0).getcusvalue()), 0);
        clickRow(debts, 0);
        CusList open = Start.next(debts, CusList.class);
        assertEquals("150.00", open.totalView.getText().toString());
        assertEquals("7", open.adapter.getItem(0).getcusID());
        assertEquals("9", open.adapter.getItem(1).getcusID());
        open.searchField.setText("9");
        assertEquals(1, open.adapter.getCount());
        open.onBackPressed();
        assertEquals("1", shadowOf(open).getNextStartedActivity().getStringExtra("xcustype"));

        CusList opening = open(hub(), R.id.butcusopen, CusList.class);
        CusListData another = opening.adapter.getItem(1);
        assertEquals("2", another.getcusID());
        assertEquals("0", another.getcusvalue());
        assertEquals(40.0, Double.parseDouble(another.getcusvalue1()), 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void oneInvoicesLinesOpenFromItsPaymentDialog() throws Exception {
        CusList open = invoicesOfCustomer();
        clickRow(open, 0);
        dialog().findViewById(R.id.butinvdet).performClick();
        shadowOf(dialog()).clickOnItem(0);
        Intent viewer = started(open);
        assertEquals("application/pdf", viewer.getType());
        assertEquals("Pen|2|50|0|0|100", rows(open.adapter.pdf_tools).get(0));
    }

    @Test
    public void customersComeFromThePhonesContacts() throws Exception {
        CusList all = open(hub(), R.id.butcusall, CusList.class);
        all.findViewById(R.id.butimpcus).performClick();
        assertEquals("asks for the permission first", "android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(all).getNextStartedActivityForResult().intent.getAction());
        shadowOf(all.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        all.findViewById(R.id.butimpcus).performClick();
        Intent picker = shadowOf(all).getNextStartedActivityForResult().intent;
        TreeSet<SimpleContact> picked = new TreeSet<>();
        picked.add(new SimpleContact("Ahmad Saleh", "050 111 2222"));
        picked.add(new SimpleContact("O'Neil Kareem", "0503334444"));
        shadowOf(all).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("CP_SELECTED_CONTACTS", picked));
        for (int i = 0; i < 500 && all.adapter.getCount() < 2; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, all.adapter.getCount());
        assertEquals("Ahmad Saleh|0501112222|A,O'Neil Kareem|0503334444|A",
                value(all, "SELECT group_concat(customername||'|'||customermobile||'|'||customerstatus) FROM tbl_customers_mst"));
    }

    @Test
    public void aPaymentOnTheDebtPaysTheOldestInvoicesFirstOnTheDialogsDate() {
        CusList open = invoicesOfCustomer();
        Ui.settings(R.id.optchgcurr);
        sql(open, "INSERT INTO tbl_chgcurrency_cod (chgcurrency_name, chgcurrency_price) VALUES ('USD', 3.75)");
        open.findViewById(R.id.butpaidcus).performClick();
        AlertDialog pay = dialog();
        assertEquals("150.00", ((TextView) pay.findViewById(R.id.txttotal)).getText().toString());

        assertEquals(View.VISIBLE, pay.findViewById(R.id.buchowcurr).getVisibility());
        pay.findViewById(R.id.buchowcurr).performClick();
        mainchgcurruncy currency = Start.next(open, mainchgcurruncy.class);
        ListView rates = currency.findViewById(R.id.lvchgcur);
        assertEquals("USD:  40.00   (3.75)", rates.getAdapter().getItem(0));

        pay.findViewById(R.id.butcadate).performClick();
        AlertDialog picker = dialog();
        find(picker.getWindow().getDecorView(), DatePicker.class).updateDate(2024, 2, 5);
        ok(picker);
        assertEquals("2024-03-05", ((TextView) pay.findViewById(R.id.butcadate)).getText().toString());

        type(pay, R.id.txtpay, "0");
        ok(pay);
        assertNotNull(((EditText) pay.findViewById(R.id.txtpay)).getError());
        type(pay, R.id.txtpay, "160");
        type(pay, R.id.txtpaynote, "cash payment");
        ok(pay);
        assertTrue("over the total is refused", pay.isShowing());
        assertEquals(View.VISIBLE, pay.findViewById(R.id.chkamontbinv).getVisibility());
        type(pay, R.id.txtpay, "120");
        ok(pay);

        assertEquals("7.0|0|100,9.0|30|20", value(open, "SELECT group_concat(invoice_no||'|'||invoice_amount||'|'||credit_amount) FROM tbl_customers_debit_mst"));
        assertEquals("7.0|100|1|A|2024-03-05,9.0|20|1|A|2024-03-05", value(open,
                "SELECT group_concat(invoice_no||'|'||credit_amount||'|'||receiptno||'|'||credittype||'|'||credit_date) FROM tbl_customers_credit_mst"));
        Intent back = shadowOf(open).getNextStartedActivity();
        assertEquals("1.0", back.getStringExtra("snadt"));
        CusList debts = Robolectric.buildActivity(CusList.class, back).setup().get();
        assertEquals("1.0", Start.next(debts, printsnadActivity.class).getIntent().getStringExtra("snadt"));
    }

    @Test
    public void moreThanTheDebtGoesToTheCustomersCreditWhenTicked() {
        CusList open = invoicesOfCustomer();
        open.findViewById(R.id.butpaidcus).performClick();
        AlertDialog pay = dialog();
        type(pay, R.id.txtpay, "200");
        type(pay, R.id.txtpaynote, "advance");
        ok(pay);
        ((CheckBox) pay.findViewById(R.id.chkamontbinv)).setChecked(true);
        ok(pay);
        assertEquals("0|200|1|0|rs", value(open, "SELECT debt_amount||'|'||credit_amount||'|'||receiptno||'|'||rectype||'|'||cb_status FROM tbl_customers_Balance_mst WHERE rectype='0'"));
        assertEquals("0", value(open, "SELECT sum(invoice_amount) FROM tbl_customers_debit_mst"));
        assertEquals("150", value(open, "SELECT sum(debt_amount) FROM tbl_customers_Balance_mst WHERE cb_status='sd'"));
    }

    @Test
    public void oneInvoiceIsPaidFromItsRow() {
        CusList open = invoicesOfCustomer();
        clickRow(open, 1);
        AlertDialog pay = dialog();
        assertEquals("50.0", ((TextView) pay.findViewById(R.id.txttotal)).getText().toString());
        type(pay, R.id.txtpay, "60");
        type(pay, R.id.txtpaynote, "one invoice");
        ok(pay);
        assertTrue(pay.isShowing());
        ((RadioButton) pay.findViewById(R.id.rb4)).setChecked(true);
        type(pay, R.id.txtpay, "20");
        ok(pay);
        assertEquals("100,30", value(open, "SELECT group_concat(invoice_amount) FROM tbl_customers_debit_mst"));
        assertEquals("9.0|20|1|A|4", value(open, "SELECT invoice_no||'|'||credit_amount||'|'||receiptno||'|'||credittype||'|'||paidtype FROM tbl_customers_credit_mst"));
        assertEquals("30.0", open.adapter.getItem(1).getcusvalue1());
        assertEquals("1.0", shadowOf(open).getNextStartedActivity().getStringExtra("snadt"));
    }

    @Test
    public void aDiscountLowersTheDebtWithoutTouchingTheCashBoxAndNeedsTheRight() {
        CusList open = invoicesOfCustomer();
        open.findViewById(R.id.butpaiddisc).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        open.onMenuItemClick(menu.getMenu().findItem(R.id.mdiscont));
        AlertDialog discount = dialog();
        type(discount, R.id.txtpay, "10");
        type(discount, R.id.txtpaynote, "loyalty");
        ok(discount);
        assertEquals("90,50", value(open, "SELECT group_concat(invoice_amount) FROM tbl_customers_debit_mst"));
        assertEquals("7.0|10|S|خصم: loyalty", value(open, "SELECT invoice_no||'|'||credit_amount||'|'||credittype||'|'||receiptnotes FROM tbl_customers_credit_mst"));
        assertEquals("0", value(open, "SELECT count(*) FROM tbl_safe_mst"));

        Ui.login("clerk1", "0000000000000000000000000100");
        open.findViewById(R.id.butpaiddisc).performClick();
        assertSame(menu, ShadowPopupMenu.getLatestPopupMenu());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anOpeningBalanceReceiptIsRecordedAppliedToInvoicesAndPrinted() throws Exception {
        CusMain hub = hub();
        invoices(hub);
        CusList opening = open(hub, R.id.butcusopen, CusList.class);
        clickRow(opening, 0);
        AlertDialog amount = dialog();
        type(amount, R.id.txtcanote, "opening receipt");
        type(amount, R.id.txtcaamont, "30");
        ok(amount);
        assertNotNull("receipt or voucher must be chosen", ((RadioButton) amount.findViewById(R.id.rbadd1)).getError());
        ((RadioButton) amount.findViewById(R.id.rbadd1)).setChecked(true);
        type(amount, R.id.txtcanote, "open");
        ok(amount);
        type(amount, R.id.txtcanote, "opening receipt");
        type(amount, R.id.txtcaamont, "30");
        ok(amount);

        assertEquals("30|1|0|rs", value(opening, "SELECT credit_amount||'|'||receiptno||'|'||rectype||'|'||cb_status FROM tbl_customers_Balance_mst WHERE rectype='0'"));
        assertEquals("70,50", value(opening, "SELECT group_concat(invoice_amount) FROM tbl_customers_debit_mst"));
        assertEquals("30", value(opening, "SELECT debt_amount FROM tbl_safe_mst"));
        assertEquals(30.0, Double.parseDouble(opening.adapter.getItem(0).getcusvalue()), 0);

        printsnadActivity print = Start.next(opening, printsnadActivity.class);
        assertEquals("its Bluetooth printer path asks first", "android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(print).getNextStartedActivity().getAction());
        assertEquals("1.0", print.getIntent().getStringExtra("snadt"));
        print.findViewById(R.id.butpa4).performClick();
        assertEquals("application/pdf", started(print).getType());
        assertTrue(rows(print.pdfTools).get(0).contains("opening receipt"));

        clickRow(opening, 0);
        amount = dialog();
        ((RadioButton) amount.findViewById(R.id.rbadd2)).setChecked(true);
        type(amount, R.id.txtcanote, "refund voucher");
        type(amount, R.id.txtcaamont, "25");
        ok(amount);
        assertEquals("25|1|1", value(opening, "SELECT debt_amount||'|'||receiptno||'|'||rectype FROM tbl_customers_Balance_mst WHERE rectype='1'"));
        assertEquals("1.0", shadowOf(opening).getNextStartedActivity().getStringExtra("snadt2"));
    }

    @Test
    public void aReceiptWithNoAmountIsRefusedOnTheField() {
        CusMain hub = hub();
        invoices(hub);
        CusList opening = open(hub, R.id.butcusopen, CusList.class);
        clickRow(opening, 0);
        AlertDialog amount = dialog();
        ((RadioButton) amount.findViewById(R.id.rbadd1)).setChecked(true);
        type(amount, R.id.txtcanote, "opening receipt");
        type(amount, R.id.txtcaamont, "");
        ok(amount);
        assertNotNull("the amount is asked for", ((EditText) amount.findViewById(R.id.txtcaamont)).getError());
        assertEquals("0", value(opening, "SELECT count(*) FROM tbl_customers_Balance_mst"));
        assertTrue(amount.isShowing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theCustomerListAndAStatementOpenAsPdf() throws Exception {
        CusList open = invoicesOfCustomer();
        open.findViewById(R.id.butprint).performClick();
        shadowOf(dialog()).clickOnItem(1);
        assertEquals("application/pdf", started(open).getType());
        String statement = String.join("\n", rows(open.pdf));
        assertTrue(statement, statement.contains("100") && statement.contains("50"));

        CusList all = open(hub(), R.id.butcusall, CusList.class);
        all.findViewById(R.id.butprint).performClick();
        shadowOf(dialog()).clickOnItem(0);
        assertEquals("application/pdf", started(all).getType());
        assertTrue(rows(all.pdf).get(0).contains("Customer One"));
    }

    @Test
    public void theBalanceAndAVoucherGoBySms() {
        CusMain hub = hub();
        invoices(hub);
        CusList debts = open(hub, R.id.butcusdebt, CusList.class);
        ListView lv = debts.findViewById(R.id.listview);
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.butsendsms).performClick();
        Activitysendsms sms = Start.next(debts, Activitysendsms.class);
        assertEquals("0500000001", ((EditText) sms.findViewById(R.id.txtsmsno)).getText().toString());
        assertTrue(((EditText) sms.findViewById(R.id.txtsmsbody)).getText().toString().contains("150.00 عليكم"));
        sms.findViewById(R.id.butsendsms).performClick();
        Intent sent = shadowOf(sms).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertEquals("smsto:0500000001", sent.getData().toString());
        assertTrue(sent.getStringExtra("sms_body").contains("Customer One"));

        sql(hub, "INSERT INTO tbl_customers_Balance_mst (customerid, open_amount, debt_amount, credit_amount, cb_date, receiptno, rectype, cb_status, notes) VALUES (1,0,0,45,'2024-03-05',8,'0','rs','deposit')");
        printsnadActivity print = Robolectric.buildActivity(printsnadActivity.class,
                new Intent(hub, printsnadActivity.class).putExtra("snadt", "8")).setup().get();
        assertEquals("its Bluetooth printer path asks first", "android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(print).getNextStartedActivity().getAction());
        print.findViewById(R.id.butsms).performClick();
        sms = Start.next(print, Activitysendsms.class);
        String text = ((EditText) sms.findViewById(R.id.txtsmsbody)).getText().toString();
        assertTrue(text, text.startsWith("سند قبض رقم: 8") && text.contains("45.00") && text.contains("deposit"));
        ((EditText) sms.findViewById(R.id.txtsmsno)).setText("");
        sms.findViewById(R.id.butsendsms).performClick();
        assertNull(shadowOf(sms).getNextStartedActivity());
    }

    @Test
    public void aBalanceIsLookedUpByNameOrByTheCustomersBarcode() throws Exception {
        CusMain hub = hub();
        invoices(hub);
        sql(hub, "UPDATE tbl_customers_mst SET customerbr='C-1' WHERE customerid=1");
        sql(hub, "INSERT INTO tbl_customers_Balance_mst (customerid, open_amount, debt_amount, credit_amount) VALUES (1,0,0,30)");
        qculblance lookup = open(hub, R.id.butcusbal, qculblance.class);
        TextView balance = lookup.findViewById(R.id.txttotalcb);
        AutoCompleteTextView name = lookup.findViewById(R.id.txtfindcus);
        ListView dropDown = new ListView(lookup);
        dropDown.setAdapter(name.getAdapter());
        name.getOnItemClickListener().onItemClick(dropDown, null, 0, 0);
        assertEquals("120.00", balance.getText().toString());

        name.setText("");
        lookup.findViewById(R.id.butbarcode).performClick();
        assertEquals(CaptureActivity.class.getName(), shadowOf(lookup).getNextStartedActivity().getComponent().getClassName());
        MPOSStatic.a = "C-1";
        for (int i = 0; i < 500 && MPOSStatic.a.length() > 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        lookup.scheduler.cancel();
        assertEquals("Customer One", name.getText().toString());
        assertEquals("120.00", balance.getText().toString());
    }

    @Test
    public void anAccountIsSettledToTheBalanceGiven() {
        MPOSMainActivity main = Start.main();
        invoices(main);
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_5));
        syssetting settings = Start.next(main, syssetting.class);
        deletedataActivity data = open(settings, R.id.butdeldata, deletedataActivity.class);
        data.findViewById(R.id.butcsfix).performClick();
        shadowOf(dialog()).clickOnItem(0);
        cusfix fix = Start.next(data, cusfix.class);
        ((Spinner) fix.findViewById(R.id.spfixparty)).setSelection(0);
        ShadowLooper.idleMainLooper();
        assertEquals("150.0", ((TextView) fix.findViewById(R.id.txtfixbalance)).getText().toString());
        ((EditText) fix.findViewById(R.id.txtfixnew)).setText("100");
        fix.findViewById(R.id.butfixsave).performClick();
        ok(dialog());
        assertEquals("0|50|تسويه", value(fix, "SELECT debt_amount||'|'||credit_amount||'|'||notes FROM tbl_customers_Balance_mst"));
        assertEquals("100.0", ((TextView) fix.findViewById(R.id.txtfixbalance)).getText().toString());
    }
}
