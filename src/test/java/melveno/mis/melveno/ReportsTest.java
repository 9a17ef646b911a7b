package melveno.mis.melveno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.PieDataSet;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;

/** The reports screen and what it opens: PDF reports, invoice lists, summary, charts, Excel export. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    private final mpostools db = new mpostools();

    /** A month of a small shop: sales (cash, credit, card), a purchase, a return, payments, an expense, cash box entries. */
    private void seed(Activity a) {
        sql(a, "INSERT INTO tbl_customers_mst (customerid,customername) VALUES (1,'Ali'),(2,'Omar')",
                "INSERT INTO tbl_supplier_mst (supplierid,suppliername) VALUES (1,'Nile')",
                "INSERT INTO tbl_grouping_cod (grouping_id,grouping_name) VALUES (1,'Drinks')",
                "INSERT INTO tbl_products_trn (products_id,product_name,product_price,price_cost,product_quantity,grouping_id,expire_date,status,productunit)"
                        + " VALUES ('P1','Tea',10,6,20,1,'2024-03-20','I',''),('P2','Coffee',20,12,0,1,'2025-01-01','I','')",
                "INSERT INTO tbl_invoice_mst (invoice_no,customerid,products_id,product_price,product_quantity,price_cost,tax,discount,invoice_type,invoice_date,invoice_time,invoice_status)"
                        + " VALUES (1,1,'P1',10,2,6,3,1,'0','2024-03-05','10:15:00','I'),(2,1,'P2',20,1,12,0,0,'1','2024-03-06','11:00:00','I'),"
                        + "(3,2,'P1',10,1,6,0,0,'4','2024-03-07','12:00:00','I'),(4,1,'P1',10,5,6,0,0,'1','2024-02-10','09:00:00','I')",
                "INSERT INTO tbl_purchases_mst (invoice_no,supplierid,products_id,product_price,product_quantity,tax,discount,invoice_type,invoice_date,invoice_time,invoice_status)"
                        + " VALUES (7,1,'P1',6,10,0,0,'1','2024-03-04','08:00:00','I')",
                "INSERT INTO tbl_returninvoice_mst (invoice_no,customerid,products_id,product_price,product_quantity,price_cost,tax,discount,invoice_type,invoice_date,invoiceold_no)"
                        + " VALUES (1,1,'P1',10,1,6,0,0,'1','2024-03-08',1)",
                "INSERT INTO tbl_customers_credit_mst (customerid,invoice_no,credit_amount,credit_date,receiptno,paidtype) VALUES (1,2,5,'2024-03-09',1,'4')",
                "INSERT INTO tbl_customers_Balance_mst (customerid,open_amount,debt_amount,credit_amount,cb_date,notes,cb_status,receiptno,rectype,paidtype,invoice_no)"
                        + " VALUES (1,0,100,0,'2024-01-02','opening',NULL,NULL,NULL,NULL,NULL),(1,0,0,30,'2024-03-10','on account','rs',2,'0','0',NULL),"
                        + "(1,0,7,0,'2024-03-11','from invoice 2','sd',NULL,NULL,NULL,2)",
                "INSERT INTO tbl_supplier_Balance_mst (supplierid,open_amount,debt_amount,credit_amount,sb_date,notes,sb_status,receiptno,rectype,paidtype)"
                        + " VALUES (1,0,0,25,'2024-03-12','paid','rs',1,'0','5')",
                "INSERT INTO tbl_expenditure_cod (expenditure_seq,expendituretxt,expenditure_status) VALUES (1,'Rent','A')",
                "INSERT INTO tbl_expenditure_mst (expenditureid,paid_amount,expenditure_date,extranote) VALUES (1,40,'2024-03-09','March')",
                "INSERT INTO tbl_safe_mst (open_amount,debt_amount,credit_amount,safe_date,notes,invoice_no) VALUES (0,500,0,'2024-02-01','start',NULL),"
                        + "(0,0,40,'2024-03-09','rent',NULL),(0,22,0,'2024-03-05','invoice 1',1)",
                "INSERT INTO tbl_damageproducts_trn (products_id,product_name,product_quantity,price_cost,damage_date,notes) VALUES ('P1','Tea',1,6,'2024-03-15','broken')");
    }

    private void sql(Activity a, String... statements) {
        for (String s : statements) {
            assertTrue(s, db.execSQL(a, s));
        }
    }

    /** Main menu → reports tile, the data above, March 2024 picked on the two date buttons. */
    private QueryReportsMain reports() {
        MPOSMainActivity main = Start.main();
        seed(main);
        main.findViewById(R.id.layouqreports).performClick();
        QueryReportsMain reports = Start.next(main, QueryReportsMain.class);
        pick(reports, R.id.butfrom, 1);
        pick(reports, R.id.butto, 31);
        assertEquals("2024/03/01", reports.fromButton.getText().toString());
        assertEquals("2024/03/31", reports.endDateButton.getText().toString());
        return reports;
    }

    private static void pick(QueryReportsMain reports, int button, int day) {
        reports.findViewById(button).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2024, 2, day);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Waits for the report thread to hand its PDF to a viewer; the report the PDF was drawn from. */
    private static pdftools.Report opened(Activity from, pdftools tools) throws Exception {
        Intent viewer = null;
        for (int i = 0; i < 1000 && viewer == null; i++) {
            ShadowLooper.idleMainLooper();
            viewer = shadowOf(from).getNextStartedActivity();
            if (viewer == null) {
                Thread.sleep(5);
            }
        }
        assertNotNull("no PDF opened", viewer);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        File file = tools.lastFile;
        assertTrue(viewer.getData().getPath().endsWith(file.getName()));
        byte[] head = new byte[5];
        try (FileInputStream in = new FileInputStream(file)) {
            assertEquals(5, in.read(head));
        }
        assertEquals("%PDF-", new String(head, "US-ASCII"));
        return tools.lastReport;
    }

    private static pdftools.Report click(QueryReportsMain reports, int button) throws Exception {
        reports.findViewById(button).performClick();
        return opened(reports, reports.pdfTools);
    }

    private static AlertDialog latest() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static pdftools.Report menu(QueryReportsMain reports, int button, int item) throws Exception {
        reports.findViewById(button).performClick();
        shadowOf(latest()).clickOnItem(item);
        return opened(reports, reports.pdfTools);
    }

    /** Picks a name in one of the screen's choice dialogs as the suggestion list would, then "عرض". */
    private static pdftools.Report choose(QueryReportsMain reports, int button, AutoCompleteTextView field, String name) throws Exception {
        if (button != 0) {
            reports.findViewById(button).performClick();
        }
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = latest();
        field.setText(name);
        ListView suggestions = new ListView(reports);
        suggestions.setAdapter(new ArrayAdapter<>(reports, android.R.layout.simple_list_item_1, new String[]{name}));
        field.getOnItemClickListener().onItemClick(suggestions, null, 0, 0);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return opened(reports, reports.pdfTools);
    }

    /** The report has a row with these cells (numbers compared as amounts, "" matches an empty cell). */
    private static void has(pdftools.Report report, Object... cells) {
        for (String[] row : report.rows) {
            if (matches(row, cells)) {
                return;
            }
        }
        StringBuilder all = new StringBuilder();
        for (String[] row : report.rows) {
            all.append('\n').append(Arrays.toString(row));
        }
        fail(report.title + ": no row " + Arrays.toString(cells) + " in" + all);
    }

    private static boolean matches(String[] row, Object[] cells) {
        if (row.length < cells.length) {
            return false;
        }
        for (int i = 0; i < cells.length; i++) {
            String cell = row[i] == null ? "" : row[i];
            if (cells[i] instanceof Number) {
                try {
                    if (Math.abs(Double.parseDouble(cell.replace(",", "")) - ((Number) cells[i]).doubleValue()) > 0.001) {
                        return false;
                    }
                } catch (NumberFormatException e) {
                    return false;
                }
            } else if (!cells[i].equals(cell)) {
                return false;
            }
        }
        return true;
    }

    /** Rows without the totals line. */
    private static int lines(pdftools.Report report) {
        return report.rows.size() - (report.sumColumns.length > 0 && !report.rows.isEmpty() ? 1 : 0);
    }

    @Test
    public void eachButtonOfTheReportsScreenOpensItsPdfWithTheRowsOfThePeriod() throws Exception {
        QueryReportsMain r = reports();

        pdftools.Report daily = click(r, R.id.butq4);
        has(daily, "2024-03-05", 1, 3, 22);
        has(daily, "الاجمالي", 3, 3, 52);
        assertEquals(3, lines(daily));
        has(click(r, R.id.butq20), "Drinks", 4, 52);
        has(click(r, R.id.butq42), "Tea", 10, 60);
        has(click(r, R.id.butq43), "Drinks", 10, 60);
        has(click(r, R.id.butqr1), 1, "2024-03-08", "Ali", "اجل", 0, 0, 10);
        assertEquals(0, click(r, R.id.butqdel1).rows.size());
        pdftools.Report vat = click(r, R.id.butq45);
        has(vat, "المبيعات", 49, 3);
        has(vat, "مرتجع المبيعات", 10, 0);
        has(vat, "المشتريات", 60, 0);
        has(vat, "صافي الضريبة", "", 3);
        has(click(r, R.id.butqt1), 1, "2024-03-05", "Ali", "", 19, 3);
        has(click(r, R.id.butcustax), "Ali", "", 39, 3);
        assertEquals(3, click(r, R.id.buttaxtotal).rows.size());
        has(click(r, R.id.buttaxtotalr), "مرتجع المبيعات", 10, 0);

        pdftools.Report stock = click(r, R.id.butq3);
        has(stock, "P2", "Coffee", 0, 1, 0);
        has(stock, "P1", "Tea", 20, 3, 120);
        ((Switch) r.findViewById(R.id.qshowav)).setChecked(true);
        assertEquals(1, lines(click(r, R.id.butq3)));
        has(click(r, R.id.butq50), "Drinks", 1, 20, 120);
        has(click(r, R.id.butq30), "2024-03-15", "Tea", 1, 6, 6, "broken");
        has(click(r, R.id.butqd1), "P1", "Tea", 20, "2024-03-20");

        has(click(r, R.id.butq8a), 3, 52, 30, 19);
        pdftools.Report shop = click(r, R.id.butshoptotal);
        has(shop, "المبيعات", 52);
        has(shop, "مرتجع المبيعات", 10);
        has(shop, "المشتريات", 60);
        has(shop, "المصروفات", 40);
        pdftools.Report zakat = click(r, R.id.butzkahtotal);
        has(zakat, "قيمة المخزون بالتكلفة", 120);
        has(zakat, "رصيد الصندوق", 482);
        has(zakat, "ذمم العملاء", 125);
        has(zakat, "ذمم الموردين", -35);
        has(zakat, "الزكاة (2.5%)", 17.3);

        pdftools.Report receipts = click(r, R.id.butq40);
        has(receipts, 1, "2024/03/09", "Ali", "", "بطاقه", 5);
        has(receipts, 2, "2024/03/10", "Ali", "on account", "نقدا", 30);
        has(click(r, R.id.butq44), 1, "2024/03/12", "Nile", "paid", "شيك", 25);
        pdftools.Report customers = click(r, R.id.butq22);
        has(customers, "Ali", 150, 20, 45, 125, 0);
        has(customers, "Omar", 0, 0, 0, 0, 0);
        has(click(r, R.id.butq23), "Nile", 0, 60, 25, 35, 0);

        pdftools.Report safe = click(r, R.id.butsafe1);
        has(safe, "2024-03-05", "invoice 1", 22, 0);
        has(safe, "2024-03-09", "rent", 0, 40);
        assertEquals(2, lines(safe));
        ((Switch) r.findViewById(R.id.qshowadsafe)).setChecked(true);
        ((Switch) r.findViewById(R.id.qshowsafem)).setChecked(true);
        safe = click(r, R.id.butsafe1);
        has(safe, "", "رصيد سابق", 500, 0);
        has(safe, "2024-03-09", "rent", 0, 40);
        assertEquals(2, lines(safe));
        has(click(r, R.id.butex1), "2024-03-09", "Rent", "March", 40);
        has(click(r, R.id.butex2), "Rent", 1, 40);
        assertEquals("مرتجع المشتريات", click(r, R.id.butqr1p).title);
        assertEquals("فواتير المشتريات الملغاة", click(r, R.id.butqdel2).title);
        assertEquals("طلبات الشراء", click(r, R.id.butqpuo1).title);
        assertEquals("pay orders and store receipts come with the login", View.GONE, r.findViewById(R.id.butqpayorder).getVisibility());
    }

    @Test
    public void theSalesPurchasesProfitAndPaymentMenusOpenTheirReports() throws Exception {
        QueryReportsMain r = reports();

        assertEquals(3, lines(menu(r, R.id.butq5, 0)));
        r.findViewById(R.id.butq5).performClick();
        shadowOf(latest()).clickOnItem(1);
        assertEquals("1", started(r, Qinvoice1List.class).getStringExtra("xqtype"));
        has(menu(r, R.id.butq5, 2), "Drinks", 4, 52);
        has(menu(r, R.id.butq5, 4), 1, "2024-03-05", "Ali", "نقدا", 1, 3, 22);
        has(menu(r, R.id.butq5, 5), 2, "2024-03-06", "Ali", "اجل", 0, 0, 20);
        has(menu(r, R.id.butq5, 6), 3, "2024-03-07", "Omar", "بطاقه", 0, 0, 10);
        assertEquals(0, menu(r, R.id.butq5, 7).rows.size());
        pdftools.Report byType = menu(r, R.id.butq5, 8);
        has(byType, "نقدا", 1, 22);
        has(byType, "اجل", 1, 20);
        pdftools.Report byCustomer = menu(r, R.id.butq5, 9);
        has(byCustomer, "Ali", 2, 42);
        has(byCustomer, "Omar", 1, 10);
        r.findViewById(R.id.butq5).performClick();
        shadowOf(latest()).clickOnItem(3);
        has(choose(r, 0, r.groupInput, "Drinks"), "Tea", 3, 32);

        has(menu(r, R.id.butqpu5, 0), 7, "2024-03-04", "Nile", "اجل", 0, 0, 60);
        assertEquals(1, lines(menu(r, R.id.butqpu5, 4)));
        assertEquals(0, menu(r, R.id.butqpu5, 3).rows.size());
        has(menu(r, R.id.butqpu5, 8), "Nile", 1, 60);

        has(menu(r, R.id.butq8, 0), "Tea", 3, 30, 18, 11);
        has(menu(r, R.id.butq8, 2), 2, "2024-03-06", "Ali", 20, 12, 8);
        has(menu(r, R.id.butq8, 3), "Ali", 40, 24, 15);
        r.findViewById(R.id.butq8).performClick();
        shadowOf(latest()).clickOnItem(4);
        has(choose(r, 0, r.groupInput, "Drinks"), "Coffee", 1, 20, 12, 8);

        has(menu(r, R.id.butcck1, 0), 2, "2024/03/10", "Ali", "on account", "نقدا", 30);
        has(menu(r, R.id.butcck1, 1), 1, "2024/03/09", "Ali", "", "بطاقه", 5);
        assertEquals(0, menu(r, R.id.butcck1, 2).rows.size());
        has(menu(r, R.id.butscck1, 2), 1, "2024/03/12", "Nile", "paid", "شيك", 25);
        assertEquals(0, menu(r, R.id.butscck1, 0).rows.size());
    }

    @Test
    public void reportsForOneCustomerSupplierAccountGroupOrProductAskForItFirst() throws Exception {
        QueryReportsMain r = reports();

        r.findViewById(R.id.butq6).performClick();
        ShadowLooper.idleMainLooper();
        r.customerDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull("nothing chosen, nothing opened", shadowOf(r).getNextStartedActivity());

        has(choose(r, R.id.butq24, r.customerSearch, "Ali"), 1, "2024-03-08", "Ali", "اجل", 0, 0, 10);
        pdftools.Report receipts = choose(r, R.id.butq35, r.customerSearch, "Ali");
        has(receipts, "الاجمالي", "", "", "", "", 35);
        assertEquals(0, choose(r, R.id.butq35C, r.customerSearch, "Ali").rows.size());
        has(choose(r, R.id.butq7, r.customerSearch, "Ali"), 1, "2024/03/09", 2, "بطاقه", 5);
        pdftools.Report invoices = choose(r, R.id.butq6t, r.customerSearch, "Ali");
        assertEquals(2, lines(invoices));
        has(invoices, 2, "2024-03-06", "Ali", "اجل", 0, 0, 20);
        has(choose(r, R.id.butq21, r.customerSearch, "Ali"), "Coffee", 1, 20);
        pdftools.Report opening = choose(r, R.id.butq60, r.customerSearch, "Ali");
        has(opening, "2024/03/10", "on account", 0, 30, -30);
        has(opening, "2024/03/11", "from invoice 2", 7, 0, -23);

        has(choose(r, R.id.butq36, r.supplierInput, "Nile"), 1, "2024/03/12", "Nile", "paid", "شيك", 25);
        assertEquals(0, choose(r, R.id.butq36p, r.supplierInput, "Nile").rows.size());
        has(choose(r, R.id.butqpu6t, r.supplierInput, "Nile"), 7, "2024-03-04", "Nile", "اجل", 0, 0, 60);
        has(choose(r, R.id.butq41, r.supplierInput, "Nile"), "Tea", 10, 60);
        assertEquals(0, choose(r, R.id.butqpu7, r.supplierInput, "Nile").rows.size());
        has(choose(r, R.id.butq61, r.supplierInput, "Nile"), "2024/03/12", "paid", 0, 25, -25);

        has(choose(r, R.id.butex3, r.accountInput, "Rent"), "2024-03-09", "Rent", "March", 40);
        pdftools.Report group = choose(r, R.id.butq51, r.groupInput, "Drinks");
        has(group, "P1", "Tea", 20, 6, 120);
        has(group, "P2", "Coffee", 0, 12, 0);
        pdftools.Report movement = choose(r, R.id.butq55, r.patternInput, "Tea ");
        has(movement, "2024-03-04", "مشتريات", 7, 6, 10);
        has(movement, "2024-03-05", "مبيعات", 1, 10, -2);
        has(movement, "2024-03-08", "مرتجع مبيعات", 1, 10, 1);
        has(movement, "الاجمالي", "", "", "", 8);
    }

    @Test
    public void aStatementCarriesTheBalanceAndTheSwitchesShapeTheAccountReports() throws Exception {
        QueryReportsMain r = reports();

        pdftools.Report ali = choose(r, R.id.butq6, r.customerSearch, "Ali");
        assertTrue(ali.headerLines.contains("Ali"));
        has(ali, "", "رصيد سابق", "", 150, 0, 150);
        has(ali, "2024/03/06", "فاتورة مبيعات اجل", 2, 20, 0, 170);
        has(ali, "2024/03/08", "فاتورة مرتجع مبيعات", 1, 0, 10, 160);
        has(ali, "2024/03/09", "سداد فاتورة 2", 1, 0, 5, 155);
        has(ali, "2024/03/10", "on account", 2, 0, 30, 125);
        has(ali, "الاجمالي", "", "", 170, 45, 125);
        assertEquals("the balance row marked 'sd' repeats a payment", 5, lines(ali));

        Switch old = r.findViewById(R.id.qshowcusold);
        Switch nonZero = r.findViewById(R.id.qshowcusbold);
        Switch cash = r.findViewById(R.id.qshowcuscash);
        Switch all = r.findViewById(R.id.qshowcusall);
        cash.setChecked(true);
        old.setChecked(true);
        ali = choose(r, R.id.butq16, r.customerSearch, "Ali");
        has(ali, "2024/03/05", "فاتورة مبيعات نقدا", 1, 22, 22, 150);
        has(ali, "الاجمالي", "", "", 192, 67, 125);
        old.setChecked(false);
        cash.setChecked(false);
        has(choose(r, R.id.butq16, r.customerSearch, "Ali"), "الاجمالي", "", "", 20, 45, -25);

        all.setChecked(true);
        old.setChecked(true);
        pdftools.Report balances = click(r, R.id.butq16);
        assertEquals(2, lines(balances));
        nonZero.setChecked(true);
        cash.setChecked(true);
        balances = click(r, R.id.butq16);
        assertEquals(1, lines(balances));
        has(balances, "Ali", 150, 20, 45, 125, 22);

        pdftools.Report nile = choose(r, R.id.butqpu6, r.supplierInput, "Nile");
        has(nile, "2024/03/04", "فاتورة مشتريات اجل", 7, 60, 0, 60);
        has(nile, "2024/03/12", "paid", 1, 0, 25, 35);
        ((Switch) r.findViewById(R.id.qshowsupbold)).setChecked(true);
        r.findViewById(R.id.butq17).performClick();
        ShadowLooper.idleMainLooper();
        latest().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        pdftools.Report suppliers = opened(r, r.pdfTools);
        assertEquals("ارصدة الموردين", suppliers.title);
        has(suppliers, "Nile", 0, 60, 25, 35, 0);
        has(choose(r, R.id.butq17, r.supplierInput, "Nile"), "الاجمالي", "", "", 60, 25, 35);
    }

    @Test
    public void aReportTheUsersRightsBlockShowsTheMessageAndOpensNothing() throws Exception {
        StringBuilder rights = new StringBuilder("000000000000000000000000000");
        rights.setCharAt(14, '1');
        rights.setCharAt(23, '1');
        MPOSMainActivity main = Ui.login("clerk1", rights.toString());
        main.findViewById(R.id.layouqreports).performClick();
        QueryReportsMain r = Start.next(main, QueryReportsMain.class);

        for (int button : new int[]{R.id.butq3, R.id.butshoptotal, R.id.butqr1p, R.id.butq8}) {
            r.findViewById(button).performClick();
            assertEquals(r.getString(R.string.txt23), shadowOf(latest()).getMessage().toString());
            ShadowLooper.idleMainLooper();
            assertNull(shadowOf(r).getNextStartedActivity());
        }
        r.findViewById(R.id.butsyschart1).performClick();
        shadowOf(latest()).clickOnItem(3);
        assertEquals(r.getString(R.string.txt23), shadowOf(latest()).getMessage().toString());
        assertNull(shadowOf(r).getNextStartedActivity());
        assertEquals("المبيعات اليومية", click(r, R.id.butq4).title);
        assertEquals(View.VISIBLE, r.findViewById(R.id.butqpayorder).getVisibility());
        assertEquals("أوامر الصرف", click(r, R.id.butqpayorder).title);
        assertEquals("التحويلات الواردة", click(r, R.id.butqexstore).title);
    }

    /** Clicks row i of a list screen's list as the user taps it. */
    private static void tapRow(ListView list, int i) {
        list.getAdapter().getView(i, null, list).performClick();
    }

    private static Intent started(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(screen.getSimpleName() + " not started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void theSalesInvoiceListFiltersSearchesAndPrints() throws Exception {
        QueryReportsMain r = reports();
        r.findViewById(R.id.butq1).performClick();
        Qinvoice1List list = Start.next(r, Qinvoice1List.class);
        ListView rows = list.findViewById(R.id.listview);
        assertEquals("the invoice of February is outside the period", 3, rows.getAdapter().getCount());
        assertEquals("Ali", list.rows.get(0).getcustname());
        assertEquals(22, Double.parseDouble(list.rows.get(0).getinvtot()), 0.001);
        rows.setItemChecked(0, true); // as a long press checks a row
        assertEquals(1, list.adapter.getSelectedCount());
        rows.setItemChecked(0, false);

        ((EditText) list.findViewById(R.id.search)).setText("omar");
        assertEquals(1, rows.getAdapter().getCount());
        list.findViewById(R.id.butprint).performClick();
        pdftools.Report printed = opened(list, list.createPDF);
        assertEquals(1, lines(printed));
        has(printed, 3, "2024-03-07", "Omar", "بطاقه", 0, 0, 10);
        ((EditText) list.findViewById(R.id.search)).setText("");

        ((CheckBox) list.findViewById(R.id.checkBox1)).setChecked(false);
        ((CheckBox) list.findViewById(R.id.checkBox3)).setChecked(false);
        list.findViewById(R.id.butinvsherch).performClick();
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("2", list.rows.get(0).getinvoiceid());
        list.findViewById(R.id.butprint).performClick();
        printed = opened(list, list.createPDF);
        assertEquals(1, lines(printed));
        has(printed, 2, "2024-03-06", "Ali", "اجل", 0, 0, 20);

        tapRow(rows, 0);
        assertEquals("not in this version", list.getString(R.string.txt28), shadowOf(latest()).getMessage().toString());

        r.findViewById(R.id.butq2).performClick();
        list = Start.next(r, Qinvoice1List.class);
        assertEquals(2, list.rows.size());
        list.findViewById(R.id.butprint).performClick();
        shadowOf(latest()).clickOnItem(1);
        pdftools.Report byCustomer = opened(list, list.createPDF);
        has(byCustomer, "Tea", "Ali", 2, 22);
        has(byCustomer, "Tea", "Omar", 1, 10);
    }

    @Test
    public void thePurchaseInvoiceListPrintsAndOpensTheScreensOfARowsMenu() throws Exception {
        QueryReportsMain r = reports();
        r.findViewById(R.id.butqpu4).performClick();
        Qinvoice1Listp list = Start.next(r, Qinvoice1Listp.class);
        ListView rows = list.findViewById(R.id.listview);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("Nile", list.rows.get(0).getcustname());
        rows.setItemChecked(0, true);
        assertEquals(1, list.adapter.getSelectedCount());
        rows.setItemChecked(0, false);
        list.findViewById(R.id.butprint).performClick();
        has(opened(list, list.pdfTool), 7, "2024-03-04", "Nile", "اجل", 0, 0, 60);
        ((CheckBox) list.findViewById(R.id.checkBox2)).setChecked(false);
        list.findViewById(R.id.butinvsherch).performClick();
        assertEquals("only cash, card and cheque purchases", 0, rows.getAdapter().getCount());
        list.findViewById(R.id.butprint).performClick();
        assertEquals(0, opened(list, list.pdfTool).rows.size());

        r.findViewById(R.id.butqpu4).performClick();
        list = Start.next(r, Qinvoice1Listp.class);
        rows = list.findViewById(R.id.listview);
        tapRow(rows, 0);
        shadowOf(latest()).clickOnItem(0);
        pdftools.Report invoice = opened(list, list.adapter.pdfTools);
        assertEquals("فاتورة مشتريات", invoice.title);
        has(invoice, "Tea", 10, 6, 0, 0, 60);
        tapRow(rows, 0);
        shadowOf(latest()).clickOnItem(2);
        assertEquals("RPUS", started(list, Returninvop.class).getStringExtra("stype"));
        tapRow(rows, 0);
        shadowOf(latest()).clickOnItem(3);
        assertEquals("PUS", started(list, deleteInvo.class).getStringExtra("stype"));
        tapRow(rows, 0);
        shadowOf(latest()).clickOnItem(1);
        assertEquals("7", started(list, PurchasesList.class).getStringExtra("upinvo"));

        Ui.login("clerk1", "0000000000000000000000000000");
        tapRow(rows, 0);
        shadowOf(latest()).clickOnItem(1);
        assertEquals("the clerk may not edit purchases", list.getString(R.string.txt23), shadowOf(latest()).getMessage().toString());
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    private static double amount(Activity screen, int id) {
        return Double.parseDouble(((TextView) screen.findViewById(id)).getText().toString().replace(",", ""));
    }

    @Test
    public void theStoreSummaryAndTheChartsShowTheFiguresOfThePeriod() throws Exception {
        QueryReportsMain r = reports();
        sql(r, "INSERT INTO tbl_customers_credit_mst (customerid,invoice_no,credit_amount,credit_date,receiptno,credittype,paidtype) VALUES (1,2,4,'2024-03-09',3,'S','0')");
        r.findViewById(R.id.butsys1).performClick();
        syschartActivity summary = Start.next(r, syschartActivity.class);
        assertEquals(42, amount(summary, R.id.txtsales), 0.001);
        assertEquals(10, amount(summary, R.id.txtsalesumr), 0.001);
        assertEquals(22, amount(summary, R.id.txtsalescash), 0.001);
        assertEquals(20, amount(summary, R.id.txtsalesncash), 0.001);
        assertEquals(10, amount(summary, R.id.txtsalescard), 0.001);
        assertEquals(3, amount(summary, R.id.txttaxs), 0.001);
        assertEquals(5, amount(summary, R.id.txtdisc), 0.001);
        assertEquals("the discount credit of 4 is no payment", 35, amount(summary, R.id.txtcustout), 0.001);
        assertEquals(60, amount(summary, R.id.txtpurches), 0.001);

        r.findViewById(R.id.butsyschart1).performClick();
        shadowOf(latest()).clickOnItem(0);
        BarChartsaleActivity bars = Start.next(r, BarChartsaleActivity.class);
        BarDataSet totals = ((BarChart) bars.findViewById(R.id.barchart)).getData().getDataSetByIndex(0);
        float[] expected = {-18, 42, 60, 10, 0, 40, -25};
        assertEquals(7, totals.getEntryCount());
        for (int i = 0; i < 7; i++) {
            assertEquals(expected[i], totals.getEntryForIndex(i).getY(), 0.001);
        }

        String[][] slices = {{"Tea", "3", "Coffee", "1"}, {"نقدا", "22", "اجل", "20", "بطاقه", "10"}, {"Tea", "11", "Coffee", "8"}, {"Rent", "40"}};
        for (int item = 1; item <= 4; item++) {
            r.findViewById(R.id.butsyschart1).performClick();
            shadowOf(latest()).clickOnItem(item);
            PieDataSet pie = ((PieChart) Start.next(r, PieChartsaleActivity.class).findViewById(R.id.piechart)).getData().getDataSet();
            String[] want = slices[item - 1];
            assertEquals(want.length / 2, pie.getEntryCount());
            for (int i = 0; i < want.length / 2; i++) {
                assertEquals(want[2 * i], pie.getEntryForIndex(i).getLabel());
                assertEquals(Float.parseFloat(want[2 * i + 1]), pie.getEntryForIndex(i).getValue(), 0.001);
            }
        }
    }

    private static Sheet exported(QueryReportsMain r, int menu, int item, String name) throws Exception {
        r.findViewById(menu).performClick();
        shadowOf(latest()).clickOnItem(item);
        File file = new File(r.getExternalFilesDir(null), "MicroPOS/" + name);
        String done = "تم حفظ الملف: " + file.getAbsolutePath();
        for (int i = 0; i < 1000 && !done.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        assertEquals(done, org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        try (FileInputStream in = new FileInputStream(file)) {
            return new HSSFWorkbook(in).getSheetAt(0);
        }
    }

    @Test
    public void salesAndPurchasesOfThePeriodExportToXls() throws Exception {
        QueryReportsMain r = reports();
        Sheet sales = exported(r, R.id.butq5, 10, "MPOSSaleRPT_20240301_20240331.xls");
        assertEquals("customer_name", sales.getRow(0).getCell(4).getStringCellValue());
        assertEquals(3, sales.getLastRowNum());
        assertEquals("نقدا", sales.getRow(1).getCell(3).getStringCellValue());
        assertEquals("Ali", sales.getRow(1).getCell(4).getStringCellValue());
        assertEquals(22, sales.getRow(1).getCell(6).getNumericCellValue(), 0.001);
        assertEquals("Omar", sales.getRow(3).getCell(4).getStringCellValue());

        Sheet purchases = exported(r, R.id.butqpu5, 9, "MPOSPurchRPT_20240301_20240331.xls");
        assertEquals(1, purchases.getLastRowNum());
        assertEquals("Nile", purchases.getRow(1).getCell(4).getStringCellValue());
        assertEquals(60, purchases.getRow(1).getCell(6).getNumericCellValue(), 0.001);
    }
}
