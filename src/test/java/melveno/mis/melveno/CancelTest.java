package melveno.mis.melveno;

import static melveno.mis.melveno.Ui.dialog;
import static melveno.mis.melveno.Ui.message;
import static melveno.mis.melveno.Ui.press;
import static melveno.mis.melveno.Ui.viewer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Switch;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** Cancelling documents from the drawer's cancel screens, and deleting data groups from the settings. */
@RunWith(RobolectricTestRunner.class)
public class CancelTest {

    private MPOSMainActivity main;
    private final mpostools db = new mpostools();

    @Before
    public void start() {
        main = Start.main();
        sql("INSERT INTO tbl_products_trn (products_id, product_name, product_price, product_quantity, price_cost) VALUES ('P1', 'Pen', 50, 10, 30)");
        sql("INSERT INTO tbl_customers_mst (customerid, customername) VALUES (1, 'Customer One')");
        sql("INSERT INTO tbl_supplier_mst (supplierid, suppliername) VALUES (1, 'Supplier One')");
    }

    private void sql(String statement) {
        assertTrue(statement, db.execSQL(main, statement));
    }

    private String value(String query) {
        return db.returnvalue(main, query);
    }

    private String log() {
        return value("SELECT group_concat(systemlogno||':'||systemlogtype||':'||systemlogvalueold, ' | ') FROM tbl_systemlog_trn");
    }

    private <T extends Activity> T drawer(int item, Class<T> type) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(item));
        return Start.next(main, type);
    }

    /** Types the number, presses the screen's cancel button and confirms. */
    private static void cancel(Activity screen, String number) {
        ((EditText) screen.findViewById(R.id.txtinvno)).setText(number);
        screen.findViewById(R.id.butdelinv).performClick();
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void saleInvoiceIsPreviewedThenCancelledWithItsDebts() throws Exception {
        sql("INSERT INTO tbl_invoice_mst (invoice_no, customerid, products_id, product_price, product_quantity, invoice_type, invoice_status) VALUES (7, 1, 'P1', 50, 2, '1', 'I')");
        sql("INSERT INTO tbl_customers_debit_mst (customerid, invoice_no, invoice_amount, credit_amount) VALUES (1, 7, 60, 40)");
        sql("INSERT INTO tbl_customers_credit_mst (customerid, invoice_no, credit_amount, receiptno) VALUES (1, 7, 40, 3)");
        sql("INSERT INTO tbl_customers_Balance_mst (customerid, open_amount, debt_amount, credit_amount, invoice_no) VALUES (1, 0, 0, 10, 7)");
        deleteInvo screen = drawer(R.id.nav_delinv, deleteInvo.class);
        screen.findViewById(R.id.rb2).performClick();
        EditText number = screen.findViewById(R.id.txtinvno);

        number.setText("99");
        android.app.Dialog before = ShadowAlertDialog.getLatestDialog();
        screen.findViewById(R.id.butdelinv).performClick();
        assertEquals("رقم الفاتورة غير صحيح او سبق إرجاعها", number.getError().toString());
        assertSame(before, ShadowAlertDialog.getLatestDialog());

        number.setText("7");
        screen.findViewById(R.id.butshow).performClick();
        assertEquals("application/pdf", viewer(screen).getType());
        screen.findViewById(R.id.butdelinv).performClick();
        AlertDialog confirm = dialog();
        assertEquals("يوجد حسابات اجل لهذه الفاتورة سوف يتم الغائها من ذمم العملاء", message(confirm));
        press(confirm, AlertDialog.BUTTON_POSITIVE);

        assertEquals("0", value("SELECT count(*) FROM tbl_invoice_mst"));
        assertEquals("7.0:P1:2:1", value("SELECT invoice_no||':'||products_id||':'||product_quantity||':'||invoice_type FROM tbl_invoicedelete_mst"));
        assertEquals("12", value("SELECT product_quantity FROM tbl_products_trn"));
        assertEquals("0:0:0", value("SELECT (SELECT count(*) FROM tbl_customers_debit_mst)||':'||(SELECT count(*) FROM tbl_customers_credit_mst)||':'||(SELECT count(*) FROM tbl_customers_Balance_mst)"));
        assertEquals("4:إلغاء فاتورة بيع:7", log());
        assertEquals("", number.getText().toString());
    }

    @Test
    public void purchaseInvoiceIsCancelledAndItsStockTakenOut() {
        sql("INSERT INTO tbl_purchases_mst (invoice_no, supplierid, products_id, product_price, product_quantity, invoice_type, invoice_status) VALUES (5, 1, 'P1', 30, 3, '1', 'I')");
        sql("INSERT INTO tbl_supplier_debit_mst (supplierid, invoice_no, invoice_amount, credit_amount) VALUES (1, 5, 90, 0)");
        deleteInvo screen = drawer(R.id.nav_delinv, deleteInvo.class);
        screen.findViewById(R.id.rb1).performClick();
        cancel(screen, "5");

        assertEquals("0", value("SELECT count(*) FROM tbl_purchases_mst"));
        assertEquals("5.0:P1:3", value("SELECT invoice_no||':'||products_id||':'||product_quantity FROM tbl_purchasesdelete_mst"));
        assertEquals("7", value("SELECT product_quantity FROM tbl_products_trn"));
        assertEquals("0", value("SELECT count(*) FROM tbl_supplier_debit_mst"));
        assertEquals("4:إلغاء فاتورة شراء:5", log());
    }

    @Test
    public void saleReturnIsCancelledWithTheCashTakenBackIntoTheBox() {
        sql("INSERT INTO tbl_invoice_mst (invoice_no, customerid, products_id, product_price, product_quantity, invoice_type, invoice_status) VALUES (7, 1, 'P1', 50, 2, '0', 'R')");
        sql("INSERT INTO tbl_returninvoice_mst (invoice_no, customerid, products_id, product_price, product_quantity, invoice_type, invoice_status, invoiceold_no, tax, discount) VALUES (1, 1, 'P1', 50, 2, '0', '', 7, 0, 0)");
        deleteretinv screen = drawer(R.id.nav_delinvret, deleteretinv.class);
        screen.findViewById(R.id.rb2).performClick();
        ((Switch) screen.findViewById(R.id.safev1)).setChecked(true);
        cancel(screen, "2");
        assertEquals("رقم الفاتورة غير صحيح", ((EditText) screen.findViewById(R.id.txtinvno)).getError().toString());
        cancel(screen, "1");

        assertEquals("0", value("SELECT count(*) FROM tbl_returninvoice_mst"));
        assertEquals("I", value("SELECT invoice_status FROM tbl_invoice_mst"));
        assertEquals("8", value("SELECT product_quantity FROM tbl_products_trn"));
        assertEquals("100:0:إلغاء مرتجع فاتورة مبيعات رقم 1", value("SELECT debt_amount||':'||credit_amount||':'||notes FROM tbl_safe_mst"));
        assertEquals("7", value("SELECT invoice_no FROM tbl_customers_debit_mst"));
        assertEquals("94:إلغاء مرتجع فاتورة بيع:1", log());
    }

    @Test
    public void saleReturnWithTaxIsCancelledWithTheTaxCountedOnce() {
        sql("INSERT INTO tbl_invoice_mst (invoice_no, customerid, products_id, product_price, product_quantity, invoice_type, invoice_status) VALUES (7, 1, 'P1', 50, 2, '0', 'R')");
        sql("INSERT INTO tbl_returninvoice_mst (invoice_no, customerid, products_id, product_price, product_quantity, invoice_type, invoice_status, invoiceold_no, tax, discount) VALUES (1, 1, 'P1', 50, 2, '0', '', 7, 15, 0)");
        deleteretinv screen = drawer(R.id.nav_delinvret, deleteretinv.class);
        screen.findViewById(R.id.rb2).performClick();
        ((Switch) screen.findViewById(R.id.safev1)).setChecked(true);
        cancel(screen, "1");

        assertEquals("0:115", value("SELECT invoice_amount||':'||credit_amount FROM tbl_customers_debit_mst"));
    }

    @Test
    public void purchaseReturnIsCancelledBackToAnOpenInvoice() {
        sql("INSERT INTO tbl_purchases_mst (invoice_no, supplierid, products_id, product_price, product_quantity, invoice_type, invoice_status) VALUES (5, 1, 'P1', 30, 3, '1', 'R')");
        sql("INSERT INTO tbl_returninvoicep_mst (invoice_no, supplierid, products_id, product_price, product_quantity, invoice_type, invoice_status, invoiceold_no, tax, discount) VALUES (1, 1, 'P1', 30, 3, '1', 'R', 5, 0, 0)");
        deleteretinv screen = drawer(R.id.nav_delinvret, deleteretinv.class);
        screen.findViewById(R.id.rb1).performClick();
        cancel(screen, "1");

        assertEquals("0", value("SELECT count(*) FROM tbl_returninvoicep_mst"));
        assertEquals("I", value("SELECT invoice_status FROM tbl_purchases_mst"));
        assertEquals("13", value("SELECT product_quantity FROM tbl_products_trn"));
        assertEquals("5", value("SELECT invoice_no FROM tbl_supplier_debit_mst"));
        assertEquals("0", value("SELECT count(*) FROM tbl_safe_mst"));
        assertEquals("4:إلغاء فاتورة شراء:1", log());
    }

    @Test
    public void customerVouchersAreCancelledByNumber() {
        sql("INSERT INTO tbl_customers_debit_mst (customerid, invoice_no, invoice_amount, credit_amount) VALUES (1, 7, 60, 40)");
        sql("INSERT INTO tbl_customers_credit_mst (customerid, invoice_no, credit_amount, receiptno, receiptnotes, credittype) VALUES (1, 7, 40, 3, 'receipt', 'R')");
        sql("INSERT INTO tbl_customers_Balance_mst (customerid, open_amount, debt_amount, credit_amount, notes, receiptno, rectype) VALUES (1, 0, 25, 0, 'refund', 4, '1')");
        sql("INSERT INTO tbl_customers_Balance_mst (customerid, open_amount, debt_amount, credit_amount, notes) VALUES (1, 15, 0, 15, 'opening')");
        delsnad screen = drawer(R.id.nav_delsnad, delsnad.class);
        Switch cash = screen.findViewById(R.id.safev1);
        screen.findViewById(R.id.rbcus).performClick();

        screen.findViewById(R.id.rb2).performClick(); // receipt: the switch comes on
        assertTrue(cash.isChecked());
        cancel(screen, "3");
        assertEquals("100:0", value("SELECT invoice_amount||':'||credit_amount FROM tbl_customers_debit_mst"));
        assertEquals("0", value("SELECT count(*) FROM tbl_customers_credit_mst"));
        assertEquals("0:40: إلغاء سند قبض رقم: 3 للعميل: Customer One", value("SELECT debt_amount||':'||credit_amount||':'||notes FROM tbl_safe_mst"));

        screen.findViewById(R.id.rb2c).performClick(); // payment voucher: the switch goes off
        assertTrue(!cash.isChecked());
        cancel(screen, "4");
        assertEquals("0", value("SELECT count(*) FROM tbl_customers_Balance_mst WHERE rectype='1'"));

        screen.findViewById(R.id.rb3).performClick();
        String opening = value("SELECT cb_seq FROM tbl_customers_Balance_mst");
        cancel(screen, opening);
        press(dialog(), AlertDialog.BUTTON_NEGATIVE); // not from the cash box
        assertEquals("0", value("SELECT count(*) FROM tbl_customers_Balance_mst"));
        assertEquals("1", value("SELECT count(*) FROM tbl_safe_mst"));
        assertEquals("5:إلغاء سند قبض:3 | 53:إلغاء سند صرف:4 | 5:إلغاء حركه رصيد افتتاحي لعميل:" + opening, log());
    }

    @Test
    public void supplierVouchersAreCancelledByNumber() {
        sql("INSERT INTO tbl_supplier_debit_mst (supplierid, invoice_no, invoice_amount, credit_amount) VALUES (1, 5, 40, 50)");
        sql("INSERT INTO tbl_supplier_credit_mst (supplierid, invoice_no, credit_amount, receiptno, receiptnotes, credittype) VALUES (1, 5, 50, 6, 'payment', 'R')");
        sql("INSERT INTO tbl_supplier_Balance_mst (supplierid, open_amount, debt_amount, credit_amount, notes, receiptno, rectype) VALUES (1, 0, 0, 20, 'refund', 7, '0')");
        sql("INSERT INTO tbl_supplier_Balance_mst (supplierid, open_amount, debt_amount, credit_amount, notes) VALUES (1, 30, 30, 0, 'opening')");
        delsnad screen = drawer(R.id.nav_delsnad, delsnad.class);
        Switch cash = screen.findViewById(R.id.safev1);
        screen.findViewById(R.id.rbsup).performClick();

        screen.findViewById(R.id.rb1).performClick(); // payment voucher: the switch comes on
        cancel(screen, "6");
        assertEquals("90:0", value("SELECT invoice_amount||':'||credit_amount FROM tbl_supplier_debit_mst"));
        assertEquals("0", value("SELECT count(*) FROM tbl_supplier_credit_mst"));
        assertEquals("50:0", value("SELECT debt_amount||':'||credit_amount FROM tbl_safe_mst"));

        screen.findViewById(R.id.rb1s).performClick(); // receipt from the supplier: switch off
        cash.setChecked(true);
        cancel(screen, "7");
        assertEquals("0:20: إلغاء سند القبض رقم: 7 للمورد: Supplier One", value("SELECT debt_amount||':'||credit_amount||':'||notes FROM tbl_safe_mst WHERE credit_amount>0"));

        screen.findViewById(R.id.rb4).performClick();
        String opening = value("SELECT sb_seq FROM tbl_supplier_Balance_mst");
        cancel(screen, opening);
        press(dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals("0", value("SELECT count(*) FROM tbl_supplier_Balance_mst"));
        assertEquals("5:إلغاء سند صرف:6 | 5:إلغاء سند القبض:7 | 5:إلغاء حركه رصيد افتتاحي للمورد:" + opening, log());
    }

    @Test
    public void cashBoxAndExpenseEntriesAreCancelledByNumber() {
        sql("INSERT INTO tbl_safe_mst (debt_amount, credit_amount, notes, safe_status) VALUES (80, 0, 'deposit', 'A')");
        sql("INSERT INTO tbl_expenditure_cod (expendituretxt, expenditure_status) VALUES ('Rent', 'A')");
        sql("INSERT INTO tbl_expenditure_mst (expenditureid, paid_amount, expenditure_status, extranote) VALUES (1, 35, 'A', 'March')");
        delamontfse screen = drawer(R.id.nav_delse, delamontfse.class);
        EditText number = screen.findViewById(R.id.txtinvno);

        screen.findViewById(R.id.rb2).performClick();
        number.setText("9");
        screen.findViewById(R.id.butdelinv).performClick();
        assertEquals("رقم الحركه غير صحيح", number.getError().toString());
        ((EditText) screen.findViewById(R.id.txtinvno)).setText("1");
        screen.findViewById(R.id.butdelinv).performClick();
        AlertDialog confirm = dialog();
        assertEquals(" المبلغ: 80 البيان: deposit", message(confirm));
        press(confirm, AlertDialog.BUTTON_POSITIVE);
        assertEquals("0", value("SELECT count(*) FROM tbl_safe_mst"));

        screen.findViewById(R.id.rb1).performClick();
        number.setText("1");
        screen.findViewById(R.id.butdelinv).performClick();
        confirm = dialog();
        assertEquals(" المبلغ: 35 البيان: Rent : March", message(confirm));
        press(confirm, AlertDialog.BUTTON_POSITIVE);
        assertEquals("0", value("SELECT count(*) FROM tbl_expenditure_mst"));
        assertEquals("6:إلغاء مبلغ من الصندوق:1 | 6:إلغاء مبلغ من مصروفات:1", log());
    }

    @Test
    public void chosenDataGroupsAreDeletedAfterABackup() {
        sql("INSERT INTO tbl_invoice_mst (invoice_no, customerid, products_id, product_price, product_quantity, invoice_type, invoice_status) VALUES (7, 1, 'P1', 50, 2, '1', 'I')");
        sql("INSERT INTO tbl_customers_debit_mst (customerid, invoice_no, invoice_amount, credit_amount) VALUES (1, 7, 100, 0)");
        sql("INSERT INTO tbl_purchases_mst (invoice_no, supplierid, products_id, product_price, product_quantity, invoice_type, invoice_status) VALUES (5, 1, 'P1', 30, 3, '0', 'I')");
        sql("INSERT INTO tbl_safe_mst (debt_amount, credit_amount, notes, safe_status) VALUES (80, 0, 'deposit', 'A')");
        syssetting settings = drawer(R.id.nav_5, syssetting.class);
        settings.findViewById(R.id.butdeldata).performClick();
        deletedataActivity screen = Start.next(settings, deletedataActivity.class);
        ((CheckBox) screen.findViewById(R.id.ckboxsale)).setChecked(true);
        ((CheckBox) screen.findViewById(R.id.ckboxsafe)).setChecked(true);
        ((CheckBox) screen.findViewById(R.id.ckboxinv2)).setChecked(true);
        screen.findViewById(R.id.butdelddata).performClick();
        press(dialog(), AlertDialog.BUTTON_POSITIVE);

        File[] backups = new File(DatabaseHelper.Backup_PATH).listFiles();
        assertTrue(backups != null && backups.length > 0);
        assertEquals("2", value("SELECT backuptype FROM tbl_backup_mst ORDER BY id DESC LIMIT 1"));
        assertEquals("0:0:0", value("SELECT (SELECT count(*) FROM tbl_invoice_mst)||':'||(SELECT count(*) FROM tbl_customers_debit_mst)||':'||(SELECT count(*) FROM tbl_safe_mst)"));
        assertEquals("1", value("SELECT count(*) FROM tbl_purchases_mst"));
        assertEquals("Pen:0", value("SELECT product_name||':'||product_quantity FROM tbl_products_trn"));
    }
}
