package melveno.mis.melveno;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.pdf.PdfDocument;

import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.google.zxing.BarcodeFormat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Builds the app's PDF reports and documents: one A4 file per call, a title, the report's lines
 * as a table (right to left, as the app is Arabic) spread over as many pages as needed, and a
 * totals line where the report sums amounts. Files go to &lt;app files&gt;/MicroPOS/MPOSReports.
 *
 * createPDF(context, dateFrom, dateTo, reportKey, extra): the dates are the texts of the
 * reports screen's buttons (yyyy/MM/dd, "" for single documents), reportKey picks the report in
 * {@link #buildReport} and extra is what the caller adds: for documents the where-clause that picks
 * the document ("tbl_invoice_mst.invoice_no=12"), for lists an " and ..." filter, for product lists
 * a " where ..." clause; the customer and supplier list screens pass the party's id as dateFrom.
 * A key that has no report here gives a PDF with the title and no rows. The pages are drawn with
 * PdfDocument; where it has no engine they are written as pictures. The last report built (its
 * rows) and its file stay in lastReport / lastFile.
 */
public class pdftools {

    public static final int PAGE_WIDTH = 595;   // A4 in points
    public static final int PAGE_HEIGHT = 842;
    public static final int MARGIN = 32;
    public static final float ROW_HEIGHT = 18f;

    /** What one report shows: where the rows come from and how they are laid out. */
    public static class Report {
        public String title = "";
        public final List<String> headerLines = new ArrayList<>();
        public String[] columns = new String[0];
        /** Relative widths of the columns, same length as columns. */
        public float[] widths = new float[0];
        public String sql;
        public final List<String> args = new ArrayList<>();
        /** Columns whose values are added up into a totals line. */
        public int[] sumColumns = new int[0];
        /** For statements: the columns due, paid and balance; the balance is carried from row to row. */
        public int[] running;
        public final List<String[]> rows = new ArrayList<>();
        public final List<String> footerLines = new ArrayList<>();
        /** Queries (with their values) whose first row is shown under the title (columns joined), e.g. the party's name. */
        public final List<String> infoQueries = new ArrayList<>();
        public final List<String[]> infoArgs = new ArrayList<>();

        public void info(String sql, String... args) {
            infoQueries.add(sql);
            infoArgs.add(args);
        }
        /** For documents: query giving number, date, time, party name, payment type; and the party's caption. */
        public String documentQuery;
        public String partyCaption = "";
        /** For label sheets: how many labels a row of the page holds (0: the report is a table). */
        public int labelsPerRow;

        public Report(String title) {
            this.title = title;
        }

        public Report table(String sql, String[] columns, float[] widths, int... sumColumns) {
            this.sql = sql;
            this.columns = columns;
            this.widths = widths;
            this.sumColumns = sumColumns;
            return this;
        }
    }

    /** A kind of invoice: its lines table, the party table it points to, and how to name them. */
    public static class InvoiceKind {
        public final String table;
        public final String partyTable;
        public final String partyId;
        public final String partyName;
        public final String title;
        public final String partyCaption;

        public InvoiceKind(String table, String partyTable, String partyId, String partyName, String title, String partyCaption) {
            this.table = table;
            this.partyTable = partyTable;
            this.partyId = partyId;
            this.partyName = partyName;
            this.title = title;
            this.partyCaption = partyCaption;
        }

        /** FROM clause: the lines joined with their party and product. */
        public String from() {
            return " FROM " + table + " LEFT JOIN " + partyTable + " ON " + table + "." + partyId + " = " + partyTable + "." + partyId
                    + " LEFT JOIN tbl_products_trn ON " + table + ".products_id = tbl_products_trn.products_id ";
        }

        public String col(String column) {
            return table + "." + column;
        }

        /** Line total as the screens compute it: price x quantity + tax - discount. */
        public String total() {
            return "((sum(" + col("product_price") + " * " + col("product_quantity") + ") + COALESCE(sum(" + col("tax") + "),0)) - COALESCE(sum(" + col("discount") + "),0))";
        }
    }

    public static final InvoiceKind SALES = new InvoiceKind("tbl_invoice_mst", "tbl_customers_mst", "customerid", "customername", "فاتورة مبيعات", "العميل");
    public static final InvoiceKind PURCHASES = new InvoiceKind("tbl_purchases_mst", "tbl_supplier_mst", "supplierid", "suppliername", "فاتورة مشتريات", "المورد");
    public static final InvoiceKind SALES_RETURNS = new InvoiceKind("tbl_returninvoice_mst", "tbl_customers_mst", "customerid", "customername", "فاتورة مرتجع مبيعات", "العميل");
    public static final InvoiceKind PURCHASE_RETURNS = new InvoiceKind("tbl_returninvoicep_mst", "tbl_supplier_mst", "supplierid", "suppliername", "فاتورة مرتجع مشتريات", "المورد");
    public static final InvoiceKind SALES_DELETED = new InvoiceKind("tbl_invoicedelete_mst", "tbl_customers_mst", "customerid", "customername", "فواتير مبيعات ملغاة", "العميل");
    public static final InvoiceKind PURCHASES_DELETED = new InvoiceKind("tbl_purchasesdelete_mst", "tbl_supplier_mst", "supplierid", "suppliername", "فواتير مشتريات ملغاة", "المورد");
    public static final InvoiceKind PURCHASE_ORDERS = new InvoiceKind("tbl_purchasesorder_mst", "tbl_supplier_mst", "supplierid", "suppliername", "طلب شراء", "المورد");
    public static final InvoiceKind PAY_ORDERS = new InvoiceKind("tbl_payorder_mst", "tbl_customers_mst", "customerid", "customername", "أمر صرف", "العميل");
    public static final InvoiceKind STORE_IN = new InvoiceKind("tbl_purchasesexstore_mst", "tbl_supplier_mst", "supplierid", "suppliername", "سند استلام بضاعة", "المورد");

    /** The last report this object built and the file it wrote (read by whoever checks what a PDF holds). */
    public volatile Report lastReport;
    public volatile File lastFile;

    public File createPDF(Context context, String dateFrom, String dateTo, String reportKey, String extra) throws IOException {
        String key = reportKey == null ? "" : reportKey;
        String from = dateFrom == null ? "" : dateFrom;
        String to = dateTo == null ? "" : dateTo;
        String more = extra == null ? "" : extra;

        Report report = buildReport(key, from, to, more);
        if (from.length() > 0 && to.length() > 0 && report.headerLines.isEmpty()) {
            report.headerLines.add("الفترة من " + from + " الى " + to);
        }
        if (report.sql != null) {
            fillRows(context, report);
        }
        if (report.labelsPerRow > 0) {
            labelCopies(report);
        }
        File file = writePdf(context, key, report);
        lastReport = report;
        lastFile = file;
        return file;
    }

    // ------------------------------------------------------------------ dispatch

    /**
     * Picks the report for a key. Exact keys first, then keys that carry a code after a prefix
     * (customer, supplier, account, group, product). Add new reports here.
     */
    public Report buildReport(String key, String from, String to, String extra) {
        // single documents; extra is the where-clause naming the document
        switch (key) {
            case "no": return invoiceDocument(SALES, extra);
            case "pno": return invoiceDocument(PURCHASES, extra);
            case "":
            case "sr": return invoiceDocument(SALES_RETURNS, extra);
            case "pr": return invoiceDocument(PURCHASE_RETURNS, extra);
            case "esno": return invoiceDocument(STORE_IN, extra);
            case "pono": return invoiceDocument(PAY_ORDERS, extra);
            case "recno": return receiptDocument(false, "0", "سند قبض", extra);
            case "recno2": return receiptDocument(false, "1", "سند صرف", extra);
            case "recsno": return receiptDocument(true, "1", "سند صرف لمورد", extra);
            case "recsno2": return receiptDocument(true, "0", "سند قبض من مورد", extra);
        }
        // invoice lists of the list screens (Qinvoice1List / Qinvoice1Listp); extra = " and ..." filter
        switch (key) {
            case "0": return invoiceList(SALES, "تقرير المبيعات", from, to, extra);
            case "1": return byProduct(SALES, "المبيعات حسب الصنف", from, to, extra);
            case "2": return stockAndSold(from, to, extra);
            case "pu3": return to.length() == 0 ? partyList(true, "3", from) : invoiceList(PURCHASES, "تقرير المشتريات", from, to, extra);
            case "rprobycus": return byProductAndParty(SALES, "المبيعات حسب الصنف والعميل", from, to, extra);
        }
        // reports screen
        switch (key) {
            case "4": return invoiceList(SALES, "تقرير المبيعات", from, to, "");
            case "20": return byGroup(SALES, "المبيعات حسب التصنيف", from, to, "");
            case "salec1": return invoiceList(SALES, "المبيعات النقدية", from, to, " and tbl_invoice_mst.invoice_type='0'");
            case "saled1": return invoiceList(SALES, "المبيعات الآجلة", from, to, " and tbl_invoice_mst.invoice_type='1'");
            case "salecard1": return invoiceList(SALES, "المبيعات (بطاقة)", from, to, " and tbl_invoice_mst.invoice_type='4'");
            case "salecheck1": return invoiceList(SALES, "المبيعات (شيك)", from, to, " and tbl_invoice_mst.invoice_type='5'");
            case "saleall": return byType(SALES, "المبيعات حسب طريقة الدفع", from, to);
            case "sbycus": return byParty(SALES, "المبيعات حسب العميل", from, to, "");
            case "3": return byDay(SALES, "المبيعات اليومية", from, to);
            case "21": return byProduct(SALES, "مبيعات العميل حسب الصنف", from, to, extra);
            case "pu4": return invoiceList(PURCHASES, "تقرير المشتريات", from, to, "");
            case "t2": return byProduct(PURCHASES, "المشتريات حسب الصنف", from, to, "");
            case "t3": return byGroup(PURCHASES, "المشتريات حسب التصنيف", from, to, "");
            case "41": return byProduct(PURCHASES, "مشتريات المورد حسب الصنف", from, to, extra);
            case "puc1": return invoiceList(PURCHASES, "المشتريات النقدية", from, to, " and tbl_purchases_mst.invoice_type='0'");
            case "pud1": return invoiceList(PURCHASES, "المشتريات الآجلة", from, to, " and tbl_purchases_mst.invoice_type='1'");
            case "pucard1": return invoiceList(PURCHASES, "المشتريات (بطاقة)", from, to, " and tbl_purchases_mst.invoice_type='4'");
            case "pucheck1": return invoiceList(PURCHASES, "المشتريات (شيك)", from, to, " and tbl_purchases_mst.invoice_type='5'");
            case "puall": return byType(PURCHASES, "المشتريات حسب طريقة الدفع", from, to);
            case "sbypusu": return byParty(PURCHASES, "المشتريات حسب المورد", from, to, "");
            case "r1": return invoiceList(SALES_RETURNS, "مرتجع المبيعات", from, to, "");
            case "r1p": return invoiceList(PURCHASE_RETURNS, "مرتجع المشتريات", from, to, "");
            case "sdel1": return invoiceList(SALES_DELETED, "فواتير المبيعات الملغاة", from, to, "");
            case "pdel1": return invoiceList(PURCHASES_DELETED, "فواتير المشتريات الملغاة", from, to, "");
            case "puo1": return invoiceList(PURCHASE_ORDERS, "طلبات الشراء", from, to, "");
            case "qpayorder1": return invoiceList(PAY_ORDERS, "أوامر الصرف", from, to, "");
            case "qexstore1": return invoiceList(STORE_IN, "التحويلات الواردة", from, to, "");
            case "8": return profitByProduct(from, to, "");
            case "8a": return profitTotal(from, to);
            case "pro1": return profitByInvoice(from, to);
            case "pro2": return profitByCustomer(from, to);
            case "invbyg": return stockByGroup(extra);
            case "dg1": return damaged(from, to);
            case "prodate1": return expiry(from, to);
            case "safe1": return safe(from, to);
            case "ex1": return expenses(from, to, "");
            case "ex2": return expensesByAccount(from, to);
            case "tax1": return taxByInvoice(from, to);
            case "v1": return taxTotals("اقرار ضريبة القيمة المضافة", from, to, SALES, SALES_RETURNS, PURCHASES, PURCHASE_RETURNS);
            case "taxtot": return taxTotals("اجمالي الضريبة", from, to, SALES, PURCHASES);
            case "taxtotr": return taxTotals("اجمالي ضريبة المرتجعات", from, to, SALES_RETURNS, PURCHASE_RETURNS);
            case "custax": return taxByCustomer(from, to);
            case "zkaht": return zakat(to);
            case "credit1": return receipts(false, "0", "سندات القبض من العملاء", from, to, "");
            case "credits1": return receipts(true, "0", "سندات الصرف للموردين", from, to, "");
            case "creditcash": return receipts(false, "0", "سندات القبض نقدا", from, to, " and paidtype='0'");
            case "creditcard": return receipts(false, "0", "سندات القبض بطاقة", from, to, " and paidtype='4'");
            case "creditcheck": return receipts(false, "0", "سندات القبض شيك", from, to, " and paidtype='5'");
            case "creditcashs": return receipts(true, "0", "سندات الصرف نقدا", from, to, " and paidtype='0'");
            case "creditcards": return receipts(true, "0", "سندات الصرف بطاقة", from, to, " and paidtype='4'");
            case "creditchecks": return receipts(true, "0", "سندات الصرف شيك", from, to, " and paidtype='5'");
            case "reccal": return receipts(false, "0", "سندات القبض للعميل", from, to, extra);
            case "reccalp": return receipts(false, "1", "سندات الصرف للعميل", from, to, extra);
            case "recsall": return receipts(true, "0", "سندات الصرف للمورد", from, to, extra);
            case "recsallp": return receipts(true, "1", "سندات القبض من المورد", from, to, extra);
            case "5": return invoicePayments(false, from, to, extra);
            case "pu7": return invoicePayments(true, from, to, extra);
            case "shopt": return shopTotals(from, to);
            case "cusinvt": return invoiceList(SALES, "فواتير العميل", from, to, extra.trim().length() > 0 ? " and " + extra : "");
            case "pinvt": return invoiceList(PURCHASES, "فواتير المورد", from, to, extra.trim().length() > 0 ? " and " + extra : "");
            case "c6": return balances(false, from, to, extra);
            case "s6": return balances(true, from, to, extra);
        }
        // prints of the customer and supplier list screens; the id (or invoice number) comes as the start date
        switch (key) {
            case "c0":
            case "c1":
            case "c2":
            case "c3":
            case "c5": return key.equals("c2") ? openInvoiceLines(false, from) : partyList(false, key.substring(1), from);
            case "cinv1": return partyList(false, "2", from);
            case "pu0":
            case "pu1":
            case "pu2":
            case "pu5": return partyList(true, key.substring(2), from);
            case "sinv1": return openInvoiceLines(true, from);
        }
        // keys that carry a code after their prefix (longest prefixes first)
        if (key.startsWith("retinvc")) return bound(invoiceList(SALES_RETURNS, "مرتجعات العميل", from, to, partyIs(SALES_RETURNS)), key.substring(7));
        if (key.startsWith("copen")) return openingEntries(false, key.substring(5), from, to);
        if (key.startsWith("sopen")) return openingEntries(true, key.substring(5), from, to);
        if (key.startsWith("cus")) return statement(false, key.substring(3), from, to, extra);
        if (key.startsWith("sup")) return statement(true, key.substring(3), from, to, extra);
        if (key.startsWith("exacc")) return expenses(from, to, key.substring(5));
        if (key.startsWith("gsale")) return bound(byProduct(SALES, "المبيعات لتصنيف", from, to, groupIs()), key.substring(5));
        if (key.startsWith("grpinv")) return bound(stock("مخزون تصنيف", " where tbl_products_trn.grouping_id = ?"), key.substring(6));
        if (key.startsWith("grev")) return bound(profitByProduct(from, to, groupIs()), key.substring(4));
        if (key.startsWith("ptrns")) return productMovement(key.substring(5), from, to);
        // product lists (ProductList); extra is a " where ..." clause with an optional price word
        switch (key) {
            case "p0":
            case "pav": return productList(key.equals("pav") ? "المنتجات المتوفرة" : "قائمة المنتجات", extra);
            case "p15": return productPrices("قائمة اسعار المنتجات", extra, false, false);
            case "p31": return productPrices("اسعار البيع 1، 2، 3", extra, false, true);
            case "p35": return productPrices("سعر الشراء واسعار البيع", extra, true, true);
            case "ptx1": return productPricesWithTax(extra);
            case "p1": return productCostList(extra);
            case "p2": return productList("المنتجات حسب تاريخ الانتهاء", extra);
            case "g1": return productsByGroupList(extra);
            case "pfriz": return productList("المنتجات المجمدة", " where status='F' ");
            case "plastp": return lastPurchasePrices(extra);
            case "p39": return labels(extra);
        }
        return new Report(titleForUnknown(key));
    }

    public String titleForUnknown(String key) {
        return "تقرير " + key;
    }

    // ------------------------------------------------------------------ helpers for SQL

    /** " and strftime('%Y/%m/%d', col) between the two dates", binding the dates. */
    public static String range(Report r, String column, String from, String to) {
        r.args.add(from);
        r.args.add(to);
        return " strftime('%Y/%m/%d', " + column + ") >= ? and strftime('%Y/%m/%d', " + column + ") <= ? ";
    }

    public static String partyIs(InvoiceKind kind) {
        return " and " + kind.col(kind.partyId) + " = ?";
    }

    public static String groupIs() {
        return " and tbl_products_trn.grouping_id = ?";
    }

    /** The report with the code bound to the filter's "?", the last of its query. */
    public static Report bound(Report r, String code) {
        r.args.add(code.trim());
        return r;
    }

    /** Codes are numeric ids; anything else becomes a value that matches nothing. */
    public static String number(String code) {
        String c = code == null ? "" : code.trim();
        return c.matches("-?[0-9]+(\\.[0-9]+)?") ? c : "NULL";
    }

    /** The caller's where-clause for a document, without a trailing group by / order by. */
    public static String documentWhere(String extra) {
        String w = extra == null ? "" : extra;
        String lower = w.toLowerCase(Locale.ROOT);
        int cut = lower.indexOf(" group by ");
        if (cut < 0) {
            cut = lower.indexOf(" order by ");
        }
        if (cut >= 0) {
            w = w.substring(0, cut);
        }
        return w.trim().length() == 0 ? " 1=0 " : w;
    }

    public static String typeName(String column) {
        return "(case when " + column + "='0' then 'نقدا' when " + column + "='1' then 'اجل' when " + column + "='3' then 'عرض سعر' when "
                + column + "='4' then 'بطاقه' when " + column + "='5' then 'شيك' when " + column + "='6' then 'أمر صرف' else " + column + " end)";
    }

    public static String productName(String table) {
        return "COALESCE(tbl_products_trn.product_name, " + table + ".products_id) || (case when COALESCE(tbl_products_trn.productunit,'')='' or tbl_products_trn.productunit='خدمة' then '' else ' ' || tbl_products_trn.productunit end)";
    }

    // ------------------------------------------------------------------ documents

    public Report invoiceDocument(InvoiceKind kind, String extra) {
        Report r = new Report(kind.title);
        String where = documentWhere(extra);
        r.documentQuery = ("SELECT cast(" + kind.col("invoice_no") + " as int), " + kind.col("invoice_date") + ", " + kind.col("invoice_time") + ", "
                + "COALESCE(" + kind.partyTable + "." + kind.partyName + ",''), " + typeName(kind.col("invoice_type"))
                + kind.from() + " where " + where + " limit 1");
        r.partyCaption = kind.partyCaption;
        r.table("SELECT " + productName(kind.table) + ", " + kind.col("product_quantity") + ", " + kind.col("product_price") + ", "
                        + "COALESCE(" + kind.col("discount") + ",0), COALESCE(" + kind.col("tax") + ",0), "
                        + "(" + kind.col("product_price") + " * " + kind.col("product_quantity") + ") + COALESCE(" + kind.col("tax") + ",0) - COALESCE(" + kind.col("discount") + ",0)"
                        + kind.from() + " where " + where + " order by " + kind.col("invoice_seq"),
                new String[]{"الصنف", "الكمية", "السعر", "الخصم", "الضريبة", "الاجمالي"},
                new float[]{4f, 1.2f, 1.5f, 1.2f, 1.2f, 1.8f}, 3, 4, 5);
        return r;
    }

    public Report receiptDocument(boolean supplier, String rectype, String title, String extra) {
        String table = supplier ? "tbl_supplier_Balance_mst" : "tbl_customers_Balance_mst";
        String party = supplier ? "tbl_supplier_mst" : "tbl_customers_mst";
        String id = supplier ? "supplierid" : "customerid";
        String name = supplier ? "suppliername" : "customername";
        String date = supplier ? "sb_date" : "cb_date";
        String credit = supplier ? "tbl_supplier_credit_mst" : "tbl_customers_credit_mst";
        Report r = new Report(title);
        r.args.add(rectype);
        // customer receipts and supplier payments may also pay invoices: the credit table, as the print screen reads it
        String paid = !rectype.equals(supplier ? "1" : "0") ? "" : "SELECT " + credit + ".receiptno, " + credit + ".credit_date, COALESCE(" + party + "." + name + ",''), "
                + "sum(" + credit + ".credit_amount), COALESCE(" + credit + ".receiptnotes,'') FROM " + credit + " LEFT JOIN " + party + " ON " + credit + "." + id + " = " + party + "." + id
                + " where " + documentWhere(extra) + " group by " + credit + ".credit_date, " + credit + ".receiptno UNION ALL ";
        r.table(paid + "SELECT " + table + ".receiptno, " + table + "." + date + ", COALESCE(" + party + "." + name + ",''), "
                        + "COALESCE(" + table + ".debt_amount,0) + COALESCE(" + table + ".credit_amount,0), COALESCE(" + table + ".notes,'')"
                        + " FROM " + table + " LEFT JOIN " + party + " ON " + table + "." + id + " = " + party + "." + id
                        + " where COALESCE(" + table + ".rectype,'0') = ? and " + documentWhere(extra),
                new String[]{"رقم السند", "التاريخ", supplier ? "المورد" : "العميل", "المبلغ", "البيان"},
                new float[]{1.2f, 1.6f, 3f, 1.6f, 3f}, 3);
        return r;
    }

    // ------------------------------------------------------------------ invoice based reports

    public Report invoiceList(InvoiceKind kind, String title, String from, String to, String filter) {
        Report r = new Report(title);
        String where = range(r, kind.col("invoice_date"), from, to) + filter;
        r.table("SELECT cast(" + kind.col("invoice_no") + " as int), " + kind.col("invoice_date") + ", COALESCE(" + kind.partyTable + "." + kind.partyName + ",''), "
                        + typeName(kind.col("invoice_type")) + ", COALESCE(sum(" + kind.col("discount") + "),0), COALESCE(sum(" + kind.col("tax") + "),0), " + kind.total()
                        + kind.from() + " where " + where + " group by " + kind.col("invoice_no") + " order by " + kind.col("invoice_date") + ", " + kind.col("invoice_no"),
                new String[]{"رقم الفاتورة", "التاريخ", kind.partyCaption, "النوع", "الخصم", "الضريبة", "الاجمالي"},
                new float[]{1.3f, 1.6f, 3f, 1.1f, 1.2f, 1.2f, 1.6f}, 4, 5, 6);
        return r;
    }

    public Report byProduct(InvoiceKind kind, String title, String from, String to, String filter) {
        Report r = new Report(title);
        String where = range(r, kind.col("invoice_date"), from, to) + filter;
        r.table("SELECT " + productName(kind.table) + ", sum(" + kind.col("product_quantity") + "), " + kind.total()
                        + kind.from() + " where " + where + " group by " + kind.col("products_id") + " order by 1",
                new String[]{"الصنف", "الكمية", "الاجمالي"}, new float[]{5f, 1.5f, 2f}, 1, 2);
        return r;
    }

    public Report byProductAndParty(InvoiceKind kind, String title, String from, String to, String filter) {
        Report r = new Report(title);
        String where = range(r, kind.col("invoice_date"), from, to) + filter;
        r.table("SELECT " + productName(kind.table) + ", COALESCE(" + kind.partyTable + "." + kind.partyName + ",''), sum(" + kind.col("product_quantity") + "), " + kind.total()
                        + kind.from() + " where " + where + " group by " + kind.col("products_id") + ", " + kind.col(kind.partyId) + " order by 1, 2",
                new String[]{"الصنف", kind.partyCaption, "الكمية", "الاجمالي"}, new float[]{4f, 3f, 1.3f, 1.8f}, 2, 3);
        return r;
    }

    public Report byGroup(InvoiceKind kind, String title, String from, String to, String filter) {
        Report r = new Report(title);
        String where = range(r, kind.col("invoice_date"), from, to) + filter;
        r.table("SELECT COALESCE(tbl_grouping_cod.grouping_name,'-'), sum(" + kind.col("product_quantity") + "), " + kind.total()
                        + kind.from() + " LEFT JOIN tbl_grouping_cod ON tbl_products_trn.grouping_id = tbl_grouping_cod.grouping_id"
                        + " where " + where + " group by tbl_products_trn.grouping_id order by 1",
                new String[]{"التصنيف", "الكمية", "الاجمالي"}, new float[]{5f, 1.5f, 2f}, 1, 2);
        return r;
    }

    public Report byParty(InvoiceKind kind, String title, String from, String to, String filter) {
        Report r = new Report(title);
        String where = range(r, kind.col("invoice_date"), from, to) + filter;
        r.table("SELECT COALESCE(" + kind.partyTable + "." + kind.partyName + ",'-'), count(distinct " + kind.col("invoice_no") + "), " + kind.total()
                        + kind.from() + " where " + where + " group by " + kind.col(kind.partyId) + " order by 1",
                new String[]{kind.partyCaption, "عدد الفواتير", "الاجمالي"}, new float[]{5f, 1.5f, 2f}, 1, 2);
        return r;
    }

    public Report byType(InvoiceKind kind, String title, String from, String to) {
        Report r = new Report(title);
        String where = range(r, kind.col("invoice_date"), from, to);
        r.table("SELECT " + typeName(kind.col("invoice_type")) + ", count(distinct " + kind.col("invoice_no") + "), " + kind.total()
                        + kind.from() + " where " + where + " group by " + kind.col("invoice_type") + " order by " + kind.col("invoice_type"),
                new String[]{"طريقة الدفع", "عدد الفواتير", "الاجمالي"}, new float[]{4f, 1.5f, 2f}, 1, 2);
        return r;
    }

    public Report byDay(InvoiceKind kind, String title, String from, String to) {
        Report r = new Report(title);
        String where = range(r, kind.col("invoice_date"), from, to);
        r.table("SELECT " + kind.col("invoice_date") + ", count(distinct " + kind.col("invoice_no") + "), COALESCE(sum(" + kind.col("tax") + "),0), " + kind.total()
                        + kind.from() + " where " + where + " group by " + kind.col("invoice_date") + " order by " + kind.col("invoice_date"),
                new String[]{"التاريخ", "عدد الفواتير", "الضريبة", "الاجمالي"}, new float[]{2f, 1.5f, 1.5f, 2f}, 1, 2, 3);
        return r;
    }

    // ------------------------------------------------------------------ profit

    public static final String PROFIT = "(sum((tbl_invoice_mst.product_price - COALESCE(tbl_invoice_mst.price_cost,0)) * tbl_invoice_mst.product_quantity) - COALESCE(sum(tbl_invoice_mst.discount),0))";
    public static final String COST = "sum(COALESCE(tbl_invoice_mst.price_cost,0) * tbl_invoice_mst.product_quantity)";

    public Report profitByProduct(String from, String to, String filter) {
        Report r = new Report("الارباح حسب الصنف");
        String where = range(r, "tbl_invoice_mst.invoice_date", from, to) + filter;
        r.table("SELECT " + productName("tbl_invoice_mst") + ", sum(tbl_invoice_mst.product_quantity), sum(tbl_invoice_mst.product_price * tbl_invoice_mst.product_quantity), " + COST + ", " + PROFIT
                        + SALES.from() + " where " + where + " group by tbl_invoice_mst.products_id order by 1",
                new String[]{"الصنف", "الكمية", "المبيعات", "التكلفة", "الربح"}, new float[]{4f, 1.2f, 1.6f, 1.6f, 1.6f}, 1, 2, 3, 4);
        return r;
    }

    public Report profitByInvoice(String from, String to) {
        Report r = new Report("الارباح حسب رقم الفاتورة");
        String where = range(r, "tbl_invoice_mst.invoice_date", from, to);
        r.table("SELECT cast(tbl_invoice_mst.invoice_no as int), tbl_invoice_mst.invoice_date, COALESCE(tbl_customers_mst.customername,''), sum(tbl_invoice_mst.product_price * tbl_invoice_mst.product_quantity), " + COST + ", " + PROFIT
                        + SALES.from() + " where " + where + " group by tbl_invoice_mst.invoice_no order by tbl_invoice_mst.invoice_date, tbl_invoice_mst.invoice_no",
                new String[]{"رقم الفاتورة", "التاريخ", "العميل", "المبيعات", "التكلفة", "الربح"}, new float[]{1.3f, 1.6f, 3f, 1.6f, 1.6f, 1.6f}, 3, 4, 5);
        return r;
    }

    public Report profitByCustomer(String from, String to) {
        Report r = new Report("الارباح حسب العميل");
        String where = range(r, "tbl_invoice_mst.invoice_date", from, to);
        r.table("SELECT COALESCE(tbl_customers_mst.customername,'-'), sum(tbl_invoice_mst.product_price * tbl_invoice_mst.product_quantity), " + COST + ", " + PROFIT
                        + SALES.from() + " where " + where + " group by tbl_invoice_mst.customerid order by 1",
                new String[]{"العميل", "المبيعات", "التكلفة", "الربح"}, new float[]{4f, 1.6f, 1.6f, 1.6f}, 1, 2, 3);
        return r;
    }

    public Report profitTotal(String from, String to) {
        Report r = new Report("المبيعات والارباح - اجمالي");
        String where = range(r, "tbl_invoice_mst.invoice_date", from, to);
        r.table("SELECT count(distinct tbl_invoice_mst.invoice_no), " + SALES.total() + ", " + COST + ", " + PROFIT
                        + " FROM tbl_invoice_mst where " + where,
                new String[]{"عدد الفواتير", "المبيعات", "التكلفة", "الربح"}, new float[]{1.5f, 2f, 2f, 2f});
        return r;
    }

    // ------------------------------------------------------------------ stock and products

    public Report stock(String title, String extra) {
        Report r = new Report(title);
        r.table("SELECT tbl_products_trn.products_id, " + productName("tbl_products_trn") + ", tbl_products_trn.product_quantity, COALESCE(tbl_products_trn.price_cost,0), "
                        + "tbl_products_trn.product_quantity * COALESCE(tbl_products_trn.price_cost,0) FROM tbl_products_trn " + extra + " order by tbl_products_trn.product_name",
                new String[]{"الرقم", "الصنف", "الكمية", "التكلفة", "القيمة"}, new float[]{1.8f, 4f, 1.2f, 1.4f, 1.8f}, 4);
        return r;
    }

    /**
     * Every product with its stock and the quantity sold in the period. extra is either a
     * " where ..." clause on the products (the reports screen: available only) or an " and ..."
     * filter on the sales lines (the sales list: invoice status and types).
     */
    public Report stockAndSold(String from, String to, String extra) {
        boolean onProducts = extra.trim().toLowerCase(Locale.ROOT).startsWith("where");
        Report r = new Report("المخزون والكميات المباعة");
        String sold = "COALESCE((SELECT sum(tbl_invoice_mst.product_quantity) FROM tbl_invoice_mst where tbl_invoice_mst.products_id = tbl_products_trn.products_id and "
                + range(r, "tbl_invoice_mst.invoice_date", from, to) + (onProducts ? "" : extra) + "),0)";
        r.table("SELECT tbl_products_trn.products_id, " + productName("tbl_products_trn") + ", tbl_products_trn.product_quantity, " + sold + ", "
                        + "tbl_products_trn.product_quantity * COALESCE(tbl_products_trn.price_cost,0) FROM tbl_products_trn " + (onProducts ? extra : "") + " order by tbl_products_trn.product_name",
                new String[]{"الرقم", "الصنف", "الكمية في المخزن", "الكمية المباعة", "قيمة المخزون"}, new float[]{1.8f, 4f, 1.4f, 1.4f, 1.8f}, 3, 4);
        return r;
    }

    public Report stockByGroup(String extra) {
        Report r = new Report("المخزون حسب التصنيف");
        r.table("SELECT COALESCE(tbl_grouping_cod.grouping_name,'-'), count(tbl_products_trn.products_id), sum(tbl_products_trn.product_quantity), "
                        + "sum(tbl_products_trn.product_quantity * COALESCE(tbl_products_trn.price_cost,0)) FROM tbl_products_trn LEFT JOIN tbl_grouping_cod ON tbl_products_trn.grouping_id = tbl_grouping_cod.grouping_id "
                        + extra + " group by tbl_products_trn.grouping_id order by 1",
                new String[]{"التصنيف", "عدد الاصناف", "الكمية", "القيمة"}, new float[]{4f, 1.4f, 1.4f, 2f}, 1, 2, 3);
        return r;
    }

    /** Splits ProductList's " where ... price2" into the clause and the price column it asks for. */
    public static String[] productWhereAndPrice(String extra) {
        String w = extra == null ? "" : extra;
        String price = "tbl_products_trn.product_price";
        String trimmed = w.trim();
        for (String word : new String[]{"price1", "price2", "price3", "mis"}) {
            if (trimmed.endsWith(word)) {
                w = trimmed.substring(0, trimmed.length() - word.length());
                if (word.equals("price2")) price = "COALESCE(tbl_products_trn.product_price2,0)";
                if (word.equals("price3")) price = "COALESCE(tbl_products_trn.product_price3,0)";
                break;
            }
        }
        return new String[]{" " + w + " ", price};
    }

    public Report productList(String title, String extra) {
        String[] wp = productWhereAndPrice(extra);
        Report r = new Report(title);
        r.table("SELECT products_id, product_name || (case when COALESCE(productunit,'')='' or productunit='خدمة' then '' else ' ' || productunit end), product_quantity, " + wp[1] + ", COALESCE(expire_date,'')"
                        + " FROM tbl_products_trn " + wp[0] + " order by product_name",
                new String[]{"الرقم", "الصنف", "الكمية", "السعر", "تاريخ الانتهاء"}, new float[]{1.8f, 4f, 1.2f, 1.4f, 1.8f});
        return r;
    }

    /** Price lists of ProductList: the asked price (or the three sale prices), with the cost in front when asked. */
    public Report productPrices(String title, String extra, boolean cost, boolean allPrices) {
        String[] wp = productWhereAndPrice(extra);
        Report r = new Report(title);
        String prices = allPrices ? "product_price, COALESCE(product_price2,0), COALESCE(product_price3,0)" : wp[1];
        String[] priceColumns = allPrices ? new String[]{"سعر 1", "سعر 2", "سعر 3"} : new String[]{"السعر"};
        String[] columns = new String[2 + (cost ? 1 : 0) + priceColumns.length];
        columns[0] = "الرقم";
        columns[1] = "الصنف";
        if (cost) {
            columns[2] = "التكلفة";
        }
        System.arraycopy(priceColumns, 0, columns, cost ? 3 : 2, priceColumns.length);
        float[] widths = new float[columns.length];
        Arrays.fill(widths, 1.3f);
        widths[0] = 1.8f;
        widths[1] = 4f;
        r.table("SELECT products_id, product_name, " + (cost ? "COALESCE(price_cost,0), " : "") + prices + " FROM tbl_products_trn " + wp[0] + " order by product_name",
                columns, widths);
        return r;
    }

    /** Sale price, the product's tax rate (tbl_tax_cod by the product's tax id) and the price with the tax. */
    public Report productPricesWithTax(String extra) {
        String[] wp = productWhereAndPrice(extra);
        Report r = new Report("اسعار البيع شاملة الضريبة");
        r.table("SELECT tbl_products_trn.products_id, tbl_products_trn.product_name, " + wp[1] + ", COALESCE(tbl_tax_cod.taxper,0), round(" + wp[1] + " * (1 + COALESCE(tbl_tax_cod.taxper,0) / 100.0), 4)"
                        + " FROM tbl_products_trn LEFT JOIN tbl_tax_cod ON tbl_products_trn.tax = tbl_tax_cod.taxid " + wp[0] + " order by tbl_products_trn.product_name",
                new String[]{"الرقم", "الصنف", "السعر", "الضريبة %", "السعر شامل الضريبة"}, new float[]{1.8f, 4f, 1.3f, 1.2f, 1.6f});
        return r;
    }

    public Report productCostList(String extra) {
        String[] wp = productWhereAndPrice(extra);
        Report r = new Report("المنتجات بسعر التكلفة");
        r.table("SELECT products_id, product_name, product_quantity, COALESCE(price_cost,0), " + wp[1] + " FROM tbl_products_trn " + wp[0] + " order by product_name",
                new String[]{"الرقم", "الصنف", "الكمية", "التكلفة", "السعر"}, new float[]{1.8f, 4f, 1.2f, 1.4f, 1.4f});
        return r;
    }

    public Report productsByGroupList(String extra) {
        String[] wp = productWhereAndPrice(extra);
        Report r = new Report("المنتجات حسب التصنيف");
        r.table("SELECT COALESCE(tbl_grouping_cod.grouping_name,'-'), tbl_products_trn.products_id, tbl_products_trn.product_name, tbl_products_trn.product_quantity, " + wp[1]
                        + " FROM tbl_products_trn LEFT JOIN tbl_grouping_cod ON tbl_products_trn.grouping_id = tbl_grouping_cod.grouping_id " + wp[0]
                        + " order by 1, tbl_products_trn.product_name",
                new String[]{"التصنيف", "الرقم", "الصنف", "الكمية", "السعر"}, new float[]{2f, 1.8f, 3.5f, 1.2f, 1.4f});
        return r;
    }

    public Report lastPurchasePrices(String extra) {
        String[] wp = productWhereAndPrice(extra);
        Report r = new Report("اخر اسعار الشراء");
        r.table("SELECT tbl_products_trn.products_id, tbl_products_trn.product_name, "
                        + "(SELECT p.product_price FROM tbl_purchases_mst p where p.products_id = tbl_products_trn.products_id order by p.invoice_date desc, p.invoice_seq desc limit 1), "
                        + "(SELECT p.invoice_date FROM tbl_purchases_mst p where p.products_id = tbl_products_trn.products_id order by p.invoice_date desc, p.invoice_seq desc limit 1) "
                        + "FROM tbl_products_trn " + wp[0] + " order by tbl_products_trn.product_name",
                new String[]{"الرقم", "الصنف", "سعر الشراء", "التاريخ"}, new float[]{1.8f, 4f, 1.5f, 1.8f});
        return r;
    }

    public Report damaged(String from, String to) {
        Report r = new Report("المنتجات التالفة");
        String where = range(r, "damage_date", from, to);
        r.table("SELECT damage_date, product_name, product_quantity, COALESCE(price_cost,0), product_quantity * COALESCE(price_cost,0), COALESCE(notes,'') FROM tbl_damageproducts_trn where "
                        + where + " order by damage_date",
                new String[]{"التاريخ", "الصنف", "الكمية", "التكلفة", "القيمة", "ملاحظات"}, new float[]{1.6f, 3.5f, 1.1f, 1.3f, 1.5f, 2.5f}, 4);
        return r;
    }

    public Report expiry(String from, String to) {
        Report r = new Report("المنتجات حسب تاريخ الانتهاء");
        String where = range(r, "expire_date", from, to);
        r.table("SELECT products_id, product_name, product_quantity, expire_date FROM tbl_products_trn where " + where + " order by expire_date",
                new String[]{"الرقم", "الصنف", "الكمية", "تاريخ الانتهاء"}, new float[]{1.8f, 4f, 1.2f, 1.8f});
        return r;
    }

    /** Every sale, purchase and return line of one product in the period. */
    public Report productMovement(String productCode, String from, String to) {
        Report r = new Report("حركة صنف");
        StringBuilder sql = new StringBuilder();
        String[][] parts = {
                {"tbl_invoice_mst", "مبيعات", "-1"},
                {"tbl_purchases_mst", "مشتريات", "1"},
                {"tbl_returninvoice_mst", "مرتجع مبيعات", "1"},
                {"tbl_returninvoicep_mst", "مرتجع مشتريات", "-1"}};
        for (String[] p : parts) {
            if (sql.length() > 0) {
                sql.append(" UNION ALL ");
            }
            r.args.add(productCode);
            sql.append("SELECT invoice_date, '").append(p[1]).append("', cast(invoice_no as int), product_price, product_quantity * ").append(p[2])
                    .append(" FROM ").append(p[0]).append(" where products_id = ? and ").append(range(r, "invoice_date", from, to));
        }
        r.info("SELECT product_name FROM tbl_products_trn where products_id = ?", productCode);
        r.table(sql + " order by 1", new String[]{"التاريخ", "الحركة", "رقم الفاتورة", "السعر", "الكمية"}, new float[]{1.6f, 2f, 1.3f, 1.4f, 1.2f}, 4);
        return r;
    }

    // ------------------------------------------------------------------ money

    /**
     * Cash box movements. Switches of the reports screen (set just before the call):
     * MPOSStatic.k1 shows the entries made by invoices, l1 the entries made by hand (both or
     * neither: all entries), m1 adds the balance carried from before the start date.
     */
    public Report safe(String from, String to) {
        Report r = new Report("حركة الصندوق");
        StringBuilder sql = new StringBuilder();
        if (MPOSStatic.m1) {
            r.args.add(from);
            sql.append("SELECT '', 'رصيد سابق', COALESCE(sum(COALESCE(open_amount,0) + COALESCE(debt_amount,0)),0), COALESCE(sum(credit_amount),0), 0 as o1, 0 as o2")
                    .append(" FROM tbl_safe_mst where strftime('%Y/%m/%d', safe_date) < ? UNION ALL ");
        }
        String where = range(r, "safe_date", from, to);
        String fromInvoices = "(COALESCE(invoice_no,0) <> 0 or COALESCE(invoicep_no,0) <> 0)";
        if (MPOSStatic.k1 != MPOSStatic.l1) {
            where += MPOSStatic.k1 ? " and " + fromInvoices + " " : " and not " + fromInvoices + " ";
        }
        sql.append("SELECT safe_date, COALESCE(notes,''), COALESCE(open_amount,0) + COALESCE(debt_amount,0), COALESCE(credit_amount,0), 1 as o1, safe_seq as o2 FROM tbl_safe_mst where ")
                .append(where);
        r.table("SELECT * FROM (" + sql + ") order by o1, 1, o2",
                new String[]{"التاريخ", "البيان", "وارد", "منصرف"}, new float[]{1.6f, 4f, 1.5f, 1.5f}, 2, 3);
        return r;
    }

    public Report expenses(String from, String to, String accountCode) {
        Report r = new Report(accountCode.length() > 0 ? "المصروفات لحساب" : "المصروفات");
        String where = range(r, "tbl_expenditure_mst.expenditure_date", from, to);
        if (accountCode.length() > 0) {
            where += " and tbl_expenditure_mst.expenditureid = ?";
            r.args.add(accountCode);
        }
        r.table("SELECT tbl_expenditure_mst.expenditure_date, COALESCE(tbl_expenditure_cod.expendituretxt,''), COALESCE(tbl_expenditure_mst.extranote,''), tbl_expenditure_mst.paid_amount"
                        + " FROM tbl_expenditure_mst LEFT JOIN tbl_expenditure_cod ON tbl_expenditure_cod.expenditure_seq = tbl_expenditure_mst.expenditureid where " + where
                        + " order by tbl_expenditure_mst.expenditure_date",
                new String[]{"التاريخ", "الحساب", "البيان", "المبلغ"}, new float[]{1.6f, 2.5f, 3f, 1.5f}, 3);
        return r;
    }

    public Report expensesByAccount(String from, String to) {
        Report r = new Report("المصروفات حسب الحساب");
        String where = range(r, "tbl_expenditure_mst.expenditure_date", from, to);
        r.table("SELECT COALESCE(tbl_expenditure_cod.expendituretxt,'-'), count(*), sum(tbl_expenditure_mst.paid_amount)"
                        + " FROM tbl_expenditure_mst LEFT JOIN tbl_expenditure_cod ON tbl_expenditure_cod.expenditure_seq = tbl_expenditure_mst.expenditureid where " + where
                        + " group by tbl_expenditure_mst.expenditureid order by 1",
                new String[]{"الحساب", "العدد", "المبلغ"}, new float[]{4f, 1.2f, 1.8f}, 1, 2);
        return r;
    }

    /**
     * Amounts before tax and the tax of the given invoice kinds in the period, one line each, and
     * the net tax: what sales and purchase returns charge less what purchases and sales returns
     * take back.
     */
    public Report taxTotals(String title, String from, String to, InvoiceKind... kinds) {
        Report r = new Report(title);
        StringBuilder sql = new StringBuilder();
        StringBuilder net = new StringBuilder();
        for (InvoiceKind kind : kinds) {
            if (sql.length() > 0) {
                sql.append(" UNION ALL ");
                net.append(" + ");
            }
            String sign = kind == SALES || kind == PURCHASE_RETURNS ? "1" : "-1";
            sql.append("SELECT '").append(kindName(kind)).append("', COALESCE(sum(product_price * product_quantity),0) - COALESCE(sum(discount),0), COALESCE(sum(tax),0), 1 as o FROM ")
                    .append(kind.table).append(" where ").append(range(r, "invoice_date", from, to));
            net.append(sign).append(" * (SELECT COALESCE(sum(tax),0) FROM ").append(kind.table).append(" where ").append(range(r, "invoice_date", from, to)).append(")");
        }
        sql.append(" UNION ALL SELECT 'صافي الضريبة', '', ").append(net).append(", 2");
        r.table("SELECT * FROM (" + sql + ") order by o", new String[]{"البند", "المبلغ قبل الضريبة", "الضريبة"}, new float[]{3f, 2f, 2f});
        return r;
    }

    public static String kindName(InvoiceKind kind) {
        if (kind == SALES) return "المبيعات";
        if (kind == SALES_RETURNS) return "مرتجع المبيعات";
        if (kind == PURCHASES) return "المشتريات";
        if (kind == PURCHASE_RETURNS) return "مرتجع المشتريات";
        return kind.title;
    }

    /** Each sales invoice of the period with its customer's tax number, the amount before tax and the tax. */
    public Report taxByInvoice(String from, String to) {
        Report r = new Report("تقرير الضريبة - فواتير المبيعات");
        String where = range(r, "tbl_invoice_mst.invoice_date", from, to);
        r.table("SELECT cast(tbl_invoice_mst.invoice_no as int), tbl_invoice_mst.invoice_date, COALESCE(tbl_customers_mst.customername,''), COALESCE(tbl_customers_mst.customertaxno,''), "
                        + "sum(tbl_invoice_mst.product_price * tbl_invoice_mst.product_quantity) - COALESCE(sum(tbl_invoice_mst.discount),0), COALESCE(sum(tbl_invoice_mst.tax),0)"
                        + SALES.from() + " where " + where + " group by tbl_invoice_mst.invoice_no order by tbl_invoice_mst.invoice_date, tbl_invoice_mst.invoice_no",
                new String[]{"رقم الفاتورة", "التاريخ", "العميل", "الرقم الضريبي", "المبلغ قبل الضريبة", "الضريبة"}, new float[]{1.3f, 1.6f, 3f, 2f, 2f, 1.6f}, 4, 5);
        return r;
    }

    public Report taxByCustomer(String from, String to) {
        Report r = new Report("الضريبة حسب العميل");
        String where = range(r, "tbl_invoice_mst.invoice_date", from, to);
        r.table("SELECT COALESCE(tbl_customers_mst.customername,'-'), COALESCE(tbl_customers_mst.customertaxno,''), "
                        + "sum(tbl_invoice_mst.product_price * tbl_invoice_mst.product_quantity) - COALESCE(sum(tbl_invoice_mst.discount),0), COALESCE(sum(tbl_invoice_mst.tax),0)"
                        + SALES.from() + " where " + where + " group by tbl_invoice_mst.customerid order by 1",
                new String[]{"العميل", "الرقم الضريبي", "المبلغ قبل الضريبة", "الضريبة"}, new float[]{3.5f, 2f, 2f, 1.6f}, 2, 3);
        return r;
    }

    public Report shopTotals(String from, String to) {
        Report r = new Report("اجمالي حركة المتجر");
        StringBuilder sql = new StringBuilder();
        InvoiceKind[] kinds = {SALES, SALES_RETURNS, PURCHASES, PURCHASE_RETURNS};
        String[] names = {"المبيعات", "مرتجع المبيعات", "المشتريات", "مرتجع المشتريات"};
        for (int i = 0; i < kinds.length; i++) {
            sql.append("SELECT '").append(names[i]).append("', COALESCE(").append(kinds[i].total().replace(kinds[i].table + ".", "")).append(",0) FROM ")
                    .append(kinds[i].table).append(" where ").append(range(r, "invoice_date", from, to)).append(" UNION ALL ");
        }
        sql.append("SELECT 'المصروفات', COALESCE(sum(paid_amount),0) FROM tbl_expenditure_mst where ").append(range(r, "expenditure_date", from, to));
        r.table(sql.toString(), new String[]{"البند", "المبلغ"}, new float[]{3f, 2f});
        return r;
    }

    /**
     * Receipt vouchers: rectype "0" are the receipts of customers (payments to suppliers): the
     * payments on invoices in the credit table and the vouchers on account in the balance table;
     * rectype "1" the vouchers the other way, kept in the balance table's debt column. The filter
     * may name the party (" and customerid=5") or the way of payment (" and paidtype='4'").
     */
    public Report receipts(boolean supplier, String rectype, String title, String from, String to, String filter) {
        String id = supplier ? "supplierid" : "customerid";
        String party = supplier ? "tbl_supplier_mst" : "tbl_customers_mst";
        String name = supplier ? "suppliername" : "customername";
        String balance = supplier ? "tbl_supplier_Balance_mst" : "tbl_customers_Balance_mst";
        String date = supplier ? "sb_date" : "cb_date";
        String vouchers = "SELECT receiptno, strftime('%Y/%m/%d', " + date + ") as d, " + id + ", COALESCE(notes,'') as notes, COALESCE(paidtype,'0') as paidtype, "
                + (rectype.equals("1") ? "debt_amount" : "credit_amount") + " as amount FROM " + balance + " where rectype='" + (rectype.equals("1") ? "1" : "0") + "'";
        if (!rectype.equals("1")) {
            vouchers = "SELECT receiptno, strftime('%Y/%m/%d', credit_date) as d, " + id + ", COALESCE(receiptnotes,'') as notes, COALESCE(paidtype,'0') as paidtype, credit_amount as amount FROM "
                    + (supplier ? "tbl_supplier_credit_mst" : "tbl_customers_credit_mst") + " UNION ALL " + vouchers;
        }
        Report r = new Report(title);
        r.args.add(from);
        r.args.add(to);
        r.table("SELECT cast(receiptno as int), d, COALESCE((SELECT p." + name + " FROM " + party + " p where p." + id + " = v." + id + "),''), notes, "
                        + typeName("paidtype") + ", amount FROM (" + vouchers + ") v where d >= ? and d <= ? " + filter + " order by d, receiptno",
                new String[]{"رقم السند", "التاريخ", supplier ? "المورد" : "العميل", "البيان", "طريقة الدفع", "المبلغ"}, new float[]{1.2f, 1.6f, 3f, 3f, 1.2f, 1.6f}, 5);
        return r;
    }

    /** Payments on credit invoices (the credit table); the filter names the party, e.g. " and tbl_customers_credit_mst.customerid=5". */
    public Report invoicePayments(boolean supplier, String from, String to, String filter) {
        String table = supplier ? "tbl_supplier_credit_mst" : "tbl_customers_credit_mst";
        Report r = new Report(supplier ? "سداد فواتير المورد" : "سداد فواتير العميل");
        String where = range(r, table + ".credit_date", from, to) + filter;
        r.info("SELECT " + (supplier ? "suppliername FROM tbl_supplier_mst where supplierid" : "customername FROM tbl_customers_mst where customerid")
                + " = (SELECT " + (supplier ? "supplierid" : "customerid") + " FROM " + table + " where 1=1 " + filter + " limit 1)");
        r.table("SELECT cast(" + table + ".receiptno as int), strftime('%Y/%m/%d', " + table + ".credit_date), cast(" + table + ".invoice_no as int), "
                        + typeName("COALESCE(" + table + ".paidtype,'0')") + ", " + table + ".credit_amount FROM " + table + " where " + where + " order by " + table + ".credit_date",
                new String[]{"رقم السند", "التاريخ", "رقم الفاتورة", "طريقة الدفع", "المبلغ"}, new float[]{1.2f, 1.6f, 1.3f, 1.3f, 1.6f}, 4);
        return r;
    }

    /**
     * The prints of the customer (supplier) list screens: key "c" (or "pu") + the screen's mode,
     * with the customer id (or, in mode "3", the invoice number) in place of the start date.
     * 0 every party and its balance, 1 parties with open credit invoices, 5 the opening balances
     * (the balance table), 2 the open invoices of one party, one row each, 3 the lines of one invoice.
     */
    public Report partyList(boolean supplier, String mode, String code) {
        String party = supplier ? "tbl_supplier_mst" : "tbl_customers_mst";
        String id = party + "." + (supplier ? "supplierid" : "customerid");
        String name = party + "." + (supplier ? "suppliername" : "customername");
        String debit = supplier ? "tbl_supplier_debit_mst" : "tbl_customers_debit_mst";
        String balance = supplier ? "tbl_supplier_Balance_mst" : "tbl_customers_Balance_mst";
        InvoiceKind kind = supplier ? PURCHASES : SALES;
        String caption = supplier ? "المورد" : "العميل";
        Report r;
        switch (mode) {
            case "0":
                r = new Report(supplier ? "الموردين وارصدتهم" : "العملاء وارصدتهم");
                r.table("WITH m AS (" + movements(supplier, false) + ") SELECT " + id + ", " + name + ", COALESCE(" + party + "." + (supplier ? "suppliermobile" : "customermobile")
                                + ",''), (SELECT COALESCE(sum(due - paid),0) FROM m where pid = " + id + ") FROM " + party + " order by " + name,
                        new String[]{"الرقم", caption, "الجوال", "الرصيد"}, new float[]{1f, 4f, 2f, 1.6f}, 3);
                return r;
            case "1":
                r = new Report(supplier ? "ذمم الموردين - الفواتير الاجلة" : "ذمم العملاء - المبالغ المتبقية عند العملاء");
                r.table("SELECT " + name + ", count(d.invoice_no), COALESCE(sum(d.credit_amount),0), COALESCE(sum(d.invoice_amount),0) FROM " + party + " JOIN " + debit
                                + " d ON d." + kind.partyId + " = " + id + " where d.invoice_amount > 0 group by " + id + " order by " + name,
                        new String[]{caption, "عدد الفواتير", "المدفوع", "المبلغ الباقي"}, new float[]{4f, 1.3f, 1.6f, 1.6f}, 1, 2, 3);
                return r;
            case "5":
                r = new Report(supplier ? "الارصدة الافتتاحيه للموردين" : "الارصدة الافتتاحيه للعملاء");
                r.table("SELECT " + name + ", COALESCE(sum(COALESCE(b.open_amount,0) + COALESCE(b.debt_amount,0)),0), COALESCE(sum(b.credit_amount),0), "
                                + "COALESCE(sum(COALESCE(b.open_amount,0) + COALESCE(b.debt_amount,0) - COALESCE(b.credit_amount,0)),0) FROM " + party + " LEFT JOIN " + balance
                                + " b ON b." + kind.partyId + " = " + id + " group by " + id + " order by " + name,
                        new String[]{caption, supplier ? "له" : "عليه", supplier ? "عليه" : "له", "الرصيد"}, new float[]{4f, 1.6f, 1.6f, 1.6f}, 1, 2, 3);
                return r;
            case "2":
                r = new Report(supplier ? "الفواتير الاجلة للمورد" : "الفواتير الاجلة للعميل");
                r.info("SELECT " + name + " FROM " + party + " where " + id + " = ?", code);
                r.args.add(code);
                r.table("SELECT cast(d.invoice_no as int), (SELECT min(i.invoice_date) FROM " + kind.table + " i where i.invoice_no = d.invoice_no), "
                                + "COALESCE(d.invoice_amount,0) + COALESCE(d.credit_amount,0), COALESCE(d.credit_amount,0), d.invoice_amount FROM " + debit
                                + " d where d." + kind.partyId + " = ? and d.invoice_amount > 0 order by d.invoice_no",
                        new String[]{"رقم الفاتورة", "التاريخ", "المبلغ", "المدفوع", "الباقي"}, new float[]{1.3f, 1.6f, 1.6f, 1.6f, 1.6f}, 2, 3, 4);
                return r;
            case "3":
                return invoiceDocument(kind, kind.col("invoice_no") + "=" + number(code));
        }
        return new Report(titleForUnknown((supplier ? "pu" : "c") + mode));
    }

    /** The lines of the open credit invoices of one customer (supplier). */
    public Report openInvoiceLines(boolean supplier, String code) {
        InvoiceKind kind = supplier ? PURCHASES : SALES;
        String debit = supplier ? "tbl_supplier_debit_mst" : "tbl_customers_debit_mst";
        Report r = new Report(supplier ? "الفواتير الاجلة للمورد - تفصيلي" : "الفواتير الاجلة للعميل - تفصيلي");
        r.info(supplier ? "SELECT suppliername FROM tbl_supplier_mst where supplierid = ?"
                : "SELECT customername FROM tbl_customers_mst where customerid = ?", code);
        r.args.add(code);
        r.table("SELECT cast(" + kind.col("invoice_no") + " as int), " + kind.col("invoice_date") + ", " + productName(kind.table) + ", " + kind.col("product_quantity") + ", "
                        + kind.col("product_price") + ", (" + kind.col("product_price") + " * " + kind.col("product_quantity") + ") + COALESCE(" + kind.col("tax") + ",0) - COALESCE(" + kind.col("discount") + ",0)"
                        + kind.from() + " where " + kind.col("invoice_no") + " in (SELECT d.invoice_no FROM " + debit + " d where d." + kind.partyId + " = ? and d.invoice_amount > 0)"
                        + " order by " + kind.col("invoice_no") + ", " + kind.col("invoice_seq"),
                new String[]{"رقم الفاتورة", "التاريخ", "الصنف", "الكمية", "السعر", "الاجمالي"}, new float[]{1.2f, 1.6f, 3.5f, 1.1f, 1.3f, 1.6f}, 5);
        return r;
    }

    /**
     * Every movement of the customers' (suppliers') accounts as the printed statement counts them:
     * credit invoices and the balance table's debits are due; payments on invoices, the balance
     * table's credits and credit returns are paid. Balance rows marked 'sd' repeat an invoice
     * payment and are left out. With cash, cash invoices are added as due and paid at once.
     * Columns: pid, d (yyyy/MM/dd), doc, descr, due, paid, ord.
     */
    public static String movements(boolean supplier, boolean cash) {
        InvoiceKind invoices = supplier ? PURCHASES : SALES;
        InvoiceKind returns = supplier ? PURCHASE_RETURNS : SALES_RETURNS;
        String id = supplier ? "supplierid" : "customerid";
        String credit = supplier ? "tbl_supplier_credit_mst" : "tbl_customers_credit_mst";
        String balance = supplier ? "tbl_supplier_Balance_mst" : "tbl_customers_Balance_mst";
        String date = supplier ? "sb_date" : "cb_date";
        String status = supplier ? "sb_status" : "cb_status";
        String total = "(sum(product_price * product_quantity) + COALESCE(sum(tax),0)) - COALESCE(sum(discount),0)";
        String sql = "SELECT " + id + " as pid, strftime('%Y/%m/%d', invoice_date) as d, cast(invoice_no as int) as doc, '" + invoices.title + " اجل' as descr, "
                + total + " as due, 0 as paid, 1 as ord FROM " + invoices.table + " where invoice_type='1' group by invoice_no"
                + " UNION ALL SELECT " + id + ", strftime('%Y/%m/%d', credit_date), cast(receiptno as int), 'سداد فاتورة ' || cast(invoice_no as int), 0, credit_amount, 2 FROM " + credit
                + " UNION ALL SELECT " + id + ", strftime('%Y/%m/%d', " + date + "), COALESCE(cast(receiptno as int),''), COALESCE(notes,''), COALESCE(open_amount,0) + COALESCE(debt_amount,0), COALESCE(credit_amount,0), 3 FROM "
                + balance + " where " + status + " is null or " + status + " <> 'sd'"
                + " UNION ALL SELECT " + id + ", strftime('%Y/%m/%d', invoice_date), cast(invoice_no as int), '" + returns.title + "', 0, " + total + ", 4 FROM "
                + returns.table + " where invoice_type='1' group by invoice_no";
        if (cash) {
            sql += " UNION ALL SELECT " + id + ", strftime('%Y/%m/%d', invoice_date), cast(invoice_no as int), '" + invoices.title + " نقدا', " + total + ", " + total + ", 0 FROM "
                    + invoices.table + " where invoice_type in ('0','4','5') group by invoice_no";
        }
        return sql;
    }

    /**
     * Statement of one customer (supplier): the balance carried from before the period (left out
     * with "old=0" in extra), then each movement of the period and the running balance. "cash=1"
     * adds the cash invoices. The switches of the reports screen come in extra as "old=1;bal=0;cash=1".
     */
    public Report statement(boolean supplier, String code, String from, String to, String extra) {
        boolean old = !extra.contains("old=0");
        Report r = new Report(supplier ? "كشف حساب مورد" : "كشف حساب عميل");
        r.info(supplier ? "SELECT suppliername FROM tbl_supplier_mst where supplierid = ?"
                : "SELECT customername FROM tbl_customers_mst where customerid = ?", code);
        String sql = "WITH m AS (" + movements(supplier, extra.contains("cash=1")) + ") ";
        if (old) {
            sql += "SELECT '' as d, 'رصيد سابق' as descr, '' as doc, COALESCE(sum(due),0) as due, COALESCE(sum(paid),0) as paid, 0 as o1, 0 as ord FROM m where pid = ? and d < ? UNION ALL ";
            r.args.add(code);
            r.args.add(from);
        }
        sql += "SELECT d, descr, doc, due, paid, 1, ord FROM m where pid = ? and d >= ? and d <= ? order by 6, 1, 7, 3";
        r.args.add(code);
        r.args.add(from);
        r.args.add(to);
        r.table(sql, new String[]{"التاريخ", "البيان", "رقم", supplier ? "له" : "عليه", supplier ? "عليه" : "له", "الرصيد"},
                new float[]{1.6f, 3.5f, 1.1f, 1.5f, 1.5f, 1.6f}, 3, 4);
        r.running = new int[]{3, 4, 5};
        return r;
    }

    /** The opening-balance entries (the balance table) of one customer (supplier) in the period, with the running balance. */
    public Report openingEntries(boolean supplier, String code, String from, String to) {
        String table = supplier ? "tbl_supplier_Balance_mst" : "tbl_customers_Balance_mst";
        String date = supplier ? "sb_date" : "cb_date";
        Report r = new Report(supplier ? "الرصيد الافتتاحي للمورد" : "الرصيد الافتتاحي للعميل");
        r.info(supplier ? "SELECT suppliername FROM tbl_supplier_mst where supplierid = ?"
                : "SELECT customername FROM tbl_customers_mst where customerid = ?", code);
        r.args.add(code);
        String where = (supplier ? "supplierid" : "customerid") + " = ? and " + range(r, date, from, to);
        r.table("SELECT strftime('%Y/%m/%d', " + date + "), COALESCE(notes,''), COALESCE(open_amount,0) + COALESCE(debt_amount,0), COALESCE(credit_amount,0) FROM " + table
                        + " where " + where + " order by " + date + ", " + (supplier ? "sb_seq" : "cb_seq"),
                new String[]{"التاريخ", "البيان", supplier ? "له" : "عليه", supplier ? "عليه" : "له", "الرصيد"}, new float[]{1.6f, 4f, 1.5f, 1.5f, 1.6f}, 2, 3);
        r.running = new int[]{2, 3, 4};
        return r;
    }

    /**
     * Balance of every customer (supplier) at the end date, from the same movements as the
     * statement: the balance before the period ("old=0" leaves it out), what fell due and what was
     * paid in the period. "bal=1" keeps only the non-zero balances, "cash=1" adds the cash
     * invoices of the period in their own column.
     */
    public Report balances(boolean supplier, String from, String to, String extra) {
        String party = supplier ? "tbl_supplier_mst" : "tbl_customers_mst";
        String id = party + "." + (supplier ? "supplierid" : "customerid");
        InvoiceKind kind = supplier ? PURCHASES : SALES;
        boolean old = !extra.contains("old=0");
        Report r = new Report(supplier ? "ارصدة الموردين" : "ارصدة العملاء");
        StringBuilder inner = new StringBuilder("SELECT " + party + "." + (supplier ? "suppliername" : "customername") + " as name_, ");
        if (old) {
            inner.append("(SELECT COALESCE(sum(due - paid),0) FROM m where pid = ").append(id).append(" and d < ?) as old_, ");
            r.args.add(from);
        } else {
            inner.append("0 as old_, ");
        }
        inner.append("(SELECT COALESCE(sum(due),0) FROM m where pid = ").append(id).append(" and d >= ? and d <= ?) as due_, ");
        inner.append("(SELECT COALESCE(sum(paid),0) FROM m where pid = ").append(id).append(" and d >= ? and d <= ?) as paid_, ");
        r.args.add(from);
        r.args.add(to);
        r.args.add(from);
        r.args.add(to);
        if (extra.contains("cash=1")) {
            inner.append("(SELECT COALESCE(sum(c.product_price * c.product_quantity) + COALESCE(sum(c.tax),0) - COALESCE(sum(c.discount),0),0) FROM ").append(kind.table)
                    .append(" c where c.").append(kind.partyId).append(" = ").append(id).append(" and c.invoice_type in ('0','4','5')")
                    .append(" and strftime('%Y/%m/%d', c.invoice_date) >= ? and strftime('%Y/%m/%d', c.invoice_date) <= ?) as cash_");
            r.args.add(from);
            r.args.add(to);
        } else {
            inner.append("0 as cash_");
        }
        inner.append(" FROM ").append(party);
        r.table("WITH m AS (" + movements(supplier, false) + ") SELECT name_, old_, due_, paid_, old_ + due_ - paid_, cash_ FROM (" + inner + ")"
                        + (extra.contains("bal=1") ? " where round(old_ + due_ - paid_, 4) <> 0" : "") + " order by name_",
                new String[]{supplier ? "المورد" : "العميل", "رصيد سابق", supplier ? "له" : "عليه", supplier ? "عليه" : "له", "الرصيد", "نقدي"},
                new float[]{3.5f, 1.5f, 1.5f, 1.5f, 1.6f, 1.4f}, 1, 2, 3, 4, 5);
        if (!old) {
            r.headerLines.add("الفترة من " + from + " الى " + to + " (حركة الفترة فقط)");
        }
        return r;
    }

    /**
     * Zakat at the end date: stock at cost, the cash box, what customers owe less what is owed to
     * suppliers (the statement's movements), and a quarter tenth of their sum.
     */
    public Report zakat(String to) {
        Report r = new Report("اجمالي الزكاة");
        r.headerLines.add("حتى تاريخ " + to);
        for (int i = 0; i < 3; i++) {
            r.args.add(to);
        }
        String values = "SELECT (SELECT COALESCE(sum(product_quantity * COALESCE(price_cost,0)),0) FROM tbl_products_trn where product_quantity > 0) as s, "
                + "(SELECT COALESCE(sum(COALESCE(open_amount,0) + COALESCE(debt_amount,0) - COALESCE(credit_amount,0)),0) FROM tbl_safe_mst where strftime('%Y/%m/%d', safe_date) <= ?) as c, "
                + "(SELECT COALESCE(sum(due - paid),0) FROM cm where d <= ?) as rc, (SELECT COALESCE(sum(due - paid),0) FROM sm where d <= ?) as py";
        r.table("WITH cm AS (" + movements(false, false) + "), sm AS (" + movements(true, false) + "), v AS (" + values + ") "
                        + "SELECT 'قيمة المخزون بالتكلفة', s FROM v UNION ALL SELECT 'رصيد الصندوق', c FROM v UNION ALL SELECT 'ذمم العملاء', rc FROM v "
                        + "UNION ALL SELECT 'ذمم الموردين', -py FROM v UNION ALL SELECT 'الوعاء الزكوي', s + c + rc - py FROM v "
                        + "UNION ALL SELECT 'الزكاة (2.5%)', round((s + c + rc - py) * 0.025, 4) FROM v",
                new String[]{"البند", "المبلغ"}, new float[]{3f, 2f});
        return r;
    }

    /**
     * printbarm's A4 label sheet: extra is its " where ..." clause on the products. The price carries
     * the product's tax where the app adds it to labels (j2 and not W0), as printbarm does.
     */
    public Report labels(String extra) {
        Report r = new Report("ملصقات الباركود");
        r.labelsPerRow = Math.max(1, MPOSStatic.C0);
        String price = MPOSStatic.j2 && !MPOSStatic.W0 ? "round(product_price * (1 + COALESCE(tbl_tax_cod.taxper,0) / 100.0), 4)" : "product_price";
        r.table("SELECT products_id, product_name || (case when COALESCE(productunit,'')='' or productunit='خدمة' then '' else ' ' || productunit end), " + price + ", product_quantity"
                        + " FROM tbl_products_trn LEFT JOIN tbl_tax_cod ON tbl_products_trn.tax = tbl_tax_cod.taxid " + extra + " order by product_name",
                new String[]{"الرقم", "الصنف", "السعر", "الكمية"}, new float[0]);
        return r;
    }

    /** One row a label: D0 copies of each product, or (P0) as many as it has in stock, at most 200. */
    public static void labelCopies(Report report) {
        List<String[]> products = new ArrayList<>(report.rows);
        report.rows.clear();
        for (String[] row : products) {
            int copies = MPOSStatic.P0 ? (int) Math.min(200, Math.max(0, amount(row[3]))) : MPOSStatic.D0;
            for (int i = 0; i < copies; i++) {
                report.rows.add(row);
            }
        }
    }

    // ------------------------------------------------------------------ running and drawing

    /** Runs the report's query on the app database and keeps the rows as display texts. */
    public void fillRows(Context context, Report report) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = SQLiteDatabase.openDatabase(context.getDatabasePath(DatabaseHelper.DB_NAME).getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
            for (int i = 0; i < report.infoQueries.size(); i++) {
                String text = firstRowText(db, report.infoQueries.get(i), "  ", report.infoArgs.get(i));
                if (text.length() > 0) {
                    report.headerLines.add(text);
                }
            }
            if (report.documentQuery != null) {
                String[] h = firstRowText(db, report.documentQuery, "|").split("\\|", -1);
                report.headerLines.add("رقم: " + h[0] + "    التاريخ: " + (h.length > 1 ? h[1] : "") + "  " + (h.length > 2 ? h[2] : ""));
                if (h.length > 3) {
                    report.headerLines.add(report.partyCaption + ": " + h[3] + (h.length > 4 ? "    " + h[4] : ""));
                }
            }
            cursor = db.rawQuery(report.sql, report.args.toArray(new String[0]));
            int n = report.columns.length;
            while (cursor.moveToNext()) {
                String[] row = new String[n];
                for (int c = 0; c < n && c < cursor.getColumnCount(); c++) {
                    row[c] = cellText(cursor, c);
                }
                report.rows.add(row);
            }
        } catch (Exception e) {
            e.printStackTrace();
            report.footerLines.add("تعذر قراءة البيانات");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        if (report.running != null) {
            double balance = 0;
            for (String[] row : report.rows) {
                balance += amount(row[report.running[0]]) - amount(row[report.running[1]]);
                row[report.running[2]] = MPOSStatic.NumberFormatx(String.valueOf(balance));
            }
        }
        if (report.sumColumns.length > 0 && !report.rows.isEmpty()) {
            String[] totals = new String[report.columns.length];
            totals[0] = "الاجمالي";
            for (int c : report.sumColumns) {
                double sum = 0;
                for (String[] row : report.rows) {
                    try {
                        sum += Double.parseDouble(row[c]);
                    } catch (Exception ignored) {
                    }
                }
                totals[c] = MPOSStatic.NumberFormatx(String.valueOf(sum));
            }
            if (report.running != null) {
                totals[report.running[2]] = report.rows.get(report.rows.size() - 1)[report.running[2]];
            }
            report.rows.add(totals);
        }
    }

    private static double amount(String text) {
        try {
            return Double.parseDouble(text.replace(",", ""));
        } catch (Exception e) {
            return 0;
        }
    }

    private static String firstRowText(SQLiteDatabase db, String sql, String separator, String... args) {
        Cursor c = null;
        try {
            c = db.rawQuery(sql, args);
            if (!c.moveToFirst()) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < c.getColumnCount(); i++) {
                if (i > 0) {
                    sb.append(separator);
                }
                sb.append(c.isNull(i) ? "" : c.getString(i));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    private static String cellText(Cursor cursor, int c) {
        switch (cursor.getType(c)) {
            case Cursor.FIELD_TYPE_NULL:
                return "";
            case Cursor.FIELD_TYPE_INTEGER:
                return String.valueOf(cursor.getLong(c));
            case Cursor.FIELD_TYPE_FLOAT:
                return MPOSStatic.NumberFormatx(String.valueOf(cursor.getDouble(c)));
            default:
                return cursor.getString(c);
        }
    }

    /** Lays the report out on A4 pages and writes the file. */
    public File writePdf(Context context, String key, Report report) throws IOException {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, "MicroPOS/MPOSReports");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        String safeKey = key.replaceAll("[^A-Za-z0-9]", "");
        if (safeKey.length() > 20) {
            safeKey = safeKey.substring(0, 20);
        }
        File file = new File(dir, "MPOSRPT_" + (safeKey.length() == 0 ? "doc" : safeKey) + "_"
                + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.ENGLISH).format(new Date()) + ".pdf");
        if (!noPdfEngine) {
            try {
                writeDocument(report, file);
                return file;
            } catch (IllegalStateException e) {
                // PdfDocument has no engine here (the system's native part is missing)
                noPdfEngine = true;
            }
        }
        writePictures(report, file);
        return file;
    }

    /** Set once PdfDocument turned out to have no engine; the pages are then written as pictures. */
    private static volatile boolean noPdfEngine;

    /** The pages drawn with Android's PdfDocument. */
    public void writeDocument(Report report, File file) throws IOException {
        PdfDocument document = new PdfDocument();
        try {
            float[] widths = columnWidths(report);
            int pageNo = 0;
            int rowIndex = 0;
            do {
                pageNo++;
                PdfDocument.Page page = document.startPage(new PdfDocument.PageInfo.Builder(PAGE_WIDTH, PAGE_HEIGHT, pageNo).create());
                rowIndex = drawPage(page.getCanvas(), report, widths, pageNo, rowIndex);
                document.finishPage(page);
            } while (rowIndex < report.rows.size());
            FileOutputStream out = new FileOutputStream(file);
            try {
                document.writeTo(out);
            } finally {
                out.close();
            }
        } finally {
            document.close();
        }
    }

    /**
     * The same pages drawn on bitmaps (twice the page's size) and written as a PDF of JPEG
     * pictures, one a page: catalog, pages, then page, contents and image objects per page.
     */
    public void writePictures(Report report, File file) throws IOException {
        List<byte[]> pictures = new ArrayList<>();
        float[] widths = columnWidths(report);
        int pageNo = 0;
        int rowIndex = 0;
        do {
            pageNo++;
            Bitmap bitmap = Bitmap.createBitmap(PAGE_WIDTH * 2, PAGE_HEIGHT * 2, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            canvas.scale(2f, 2f);
            rowIndex = drawPage(canvas, report, widths, pageNo, rowIndex);
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            bitmap.recycle();
            pictures.add(jpeg.toByteArray());
        } while (rowIndex < report.rows.size());

        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        pdf.write(ascii("%PDF-1.4\n"));
        int objects = 2 + 3 * pictures.size();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pictures.size(); i++) {
            kids.append(3 + 3 * i).append(" 0 R ");
        }
        offsets.add(pdf.size());
        pdf.write(ascii("1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n"));
        offsets.add(pdf.size());
        pdf.write(ascii("2 0 obj << /Type /Pages /Kids [" + kids + "] /Count " + pictures.size() + " >> endobj\n"));
        String draw = "q " + PAGE_WIDTH + " 0 0 " + PAGE_HEIGHT + " 0 0 cm /Im0 Do Q\n";
        for (int i = 0; i < pictures.size(); i++) {
            int page = 3 + 3 * i;
            offsets.add(pdf.size());
            pdf.write(ascii(page + " 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 " + PAGE_WIDTH + " " + PAGE_HEIGHT + "] "
                    + "/Resources << /XObject << /Im0 " + (page + 2) + " 0 R >> >> /Contents " + (page + 1) + " 0 R >> endobj\n"));
            offsets.add(pdf.size());
            pdf.write(ascii((page + 1) + " 0 obj << /Length " + draw.length() + " >> stream\n" + draw + "endstream endobj\n"));
            offsets.add(pdf.size());
            byte[] jpeg = pictures.get(i);
            pdf.write(ascii((page + 2) + " 0 obj << /Type /XObject /Subtype /Image /Width " + PAGE_WIDTH * 2 + " /Height " + PAGE_HEIGHT * 2
                    + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /DCTDecode /Length " + jpeg.length + " >> stream\n"));
            pdf.write(jpeg);
            pdf.write(ascii("\nendstream endobj\n"));
        }
        int xref = pdf.size();
        StringBuilder table = new StringBuilder("xref\n0 " + (objects + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) {
            table.append(String.format(Locale.ENGLISH, "%010d 00000 n \n", offset));
        }
        table.append("trailer << /Size ").append(objects + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        pdf.write(ascii(table.toString()));
        FileOutputStream out = new FileOutputStream(file);
        try {
            pdf.writeTo(out);
        } finally {
            out.close();
        }
    }

    private static byte[] ascii(String text) {
        return text.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
    }

    /** The columns' widths in points, shared out by their relative widths. */
    private static float[] columnWidths(Report report) {
        float usable = PAGE_WIDTH - 2 * MARGIN;
        float[] widths = new float[report.columns.length];
        float weight = 0;
        for (float w : report.widths) {
            weight += w;
        }
        for (int i = 0; i < widths.length; i++) {
            float w = i < report.widths.length ? report.widths[i] : 1f;
            widths[i] = weight > 0 ? usable * w / weight : usable / Math.max(1, widths.length);
        }
        return widths;
    }

    /** Draws one page from rowIndex on: the heading (title and header lines on page 1), the rows that fit, the footer; returns the next row. */
    private static int drawPage(Canvas canvas, Report report, float[] widths, int pageNo, int rowIndex) {
        if (report.labelsPerRow > 0) {
            return drawLabels(canvas, report, rowIndex);
        }
        Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        titlePaint.setTextSize(16f);
        titlePaint.setFakeBoldText(true);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(9.5f);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        Paint headPaint = new Paint(textPaint);
        headPaint.setFakeBoldText(true);
        Paint linePaint = new Paint();
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(0.5f);
        Paint shade = new Paint();
        shade.setColor(Color.rgb(230, 230, 230));

        float y = MARGIN + 10;
        if (pageNo == 1) {
            if (MPOSStatic.shopName != null && MPOSStatic.shopName.length() > 0) {
                canvas.drawText(MPOSStatic.shopName, PAGE_WIDTH / 2f, y, centered(headPaint));
                y += 18;
            }
            canvas.drawText(report.title, PAGE_WIDTH / 2f, y + 4, titlePaint);
            y += 24;
            for (String line : report.headerLines) {
                canvas.drawText(line, PAGE_WIDTH - MARGIN, y, textPaint);
                y += 14;
            }
            y += 4;
        } else {
            canvas.drawText(report.title, PAGE_WIDTH - MARGIN, y, headPaint);
            y += 16;
        }
        if (widths.length > 0) {
            canvas.drawRect(MARGIN, y - ROW_HEIGHT + 5, PAGE_WIDTH - MARGIN, y + 5, shade);
            drawRow(canvas, report.columns, widths, y, headPaint);
            y += ROW_HEIGHT;
            while (rowIndex < report.rows.size() && y < PAGE_HEIGHT - MARGIN - ROW_HEIGHT - 20) {
                String[] row = report.rows.get(rowIndex);
                boolean totalsRow = report.sumColumns.length > 0 && rowIndex == report.rows.size() - 1;
                drawRow(canvas, row, widths, y, totalsRow ? headPaint : textPaint);
                canvas.drawLine(MARGIN, y + 5, PAGE_WIDTH - MARGIN, y + 5, linePaint);
                y += ROW_HEIGHT;
                rowIndex++;
            }
        }
        if (rowIndex >= report.rows.size()) {
            y += 6;
            for (String line : report.footerLines) {
                canvas.drawText(line, PAGE_WIDTH - MARGIN, y, textPaint);
                y += 14;
            }
        }
        Paint small = new Paint(textPaint);
        small.setTextSize(8f);
        small.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(pageNo + "  -  " + new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.ENGLISH).format(new Date()), MARGIN, PAGE_HEIGHT - MARGIN / 2f, small);
        return rowIndex;
    }

    public static final float MM = 72f / 25.4f;

    /**
     * A grid of labels from the top right, labelsPerRow a row, inside the margins printbarm set
     * (H0 top, I0 bottom, J0 right, K0 left, in mm); each z0 x B0 mm, or the row shared out and 30 mm high when 0.
     */
    private static int drawLabels(Canvas canvas, Report report, int rowIndex) {
        float top = MPOSStatic.H0 * MM;
        float bottom = PAGE_HEIGHT - MPOSStatic.I0 * MM;
        float right = PAGE_WIDTH - MPOSStatic.J0 * MM;
        int perRow = report.labelsPerRow;
        float w = MPOSStatic.z0 > 0 ? MPOSStatic.z0 * MM : (right - MPOSStatic.K0 * MM) / perRow;
        float h = MPOSStatic.B0 > 0 ? MPOSStatic.B0 * MM : 30 * MM;
        for (float y = top; rowIndex < report.rows.size() && (y == top || y + h <= bottom); y += h) {
            for (int i = 0; i < perRow && rowIndex < report.rows.size(); i++) {
                drawLabel(canvas, report.rows.get(rowIndex++), right - (i + 1) * w, y, w, h);
            }
        }
        return rowIndex;
    }

    /** One label as printbarm draws it: the barcode (unless N0), its number, the price (unless L0), the name, the shop (unless O0). */
    private static void drawLabel(Canvas canvas, String[] row, float x, float y, float w, float h) {
        float pad = 3;
        String barcode = printbarm.convertNumbersToEnglish(row[0]);
        List<String> lines = new ArrayList<>();
        if (!MPOSStatic.N0) {
            lines.add(barcode);
        }
        String price = MPOSStatic.NumberFormatx(row[2]) + MPOSStatic.currency;
        if (MPOSStatic.L0) {
            lines.add(row[1]);
        } else if (MPOSStatic.M0) {
            lines.add(price + "   " + row[1]);
        } else {
            lines.add(price);
            lines.add(row[1]);
        }
        if (!MPOSStatic.O0 && MPOSStatic.shopName != null && MPOSStatic.shopName.length() > 0) {
            lines.add(MPOSStatic.shopName);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(Math.min(9f, h / 8));
        float lineH = paint.getTextSize() + 2;
        float barH = h - 2 * pad - lines.size() * lineH;
        float textY = y + pad;
        if (!MPOSStatic.N0 && barH >= 8) {
            try {
                BarcodeEncoder encoder = new BarcodeEncoder();
                Bitmap bars = encoder.createBitmap(encoder.encode(barcode, BarcodeFormat.CODE_128, (int) (w * 2), (int) (barH * 2)));
                canvas.drawBitmap(bars, null, new RectF(x + pad, textY, x + w - pad, textY + barH), null);
                bars.recycle();
            } catch (Exception e) {
                // a number CODE 128 cannot hold: the label shows its text only
            }
            textY += barH;
        }
        for (String line : lines) {
            textY += lineH;
            String text = line.substring(0, paint.breakText(line, true, w - 2 * pad, null));
            canvas.drawText(text, x + w / 2, textY - 2, paint);
        }
    }

    private static Paint centered(Paint p) {
        Paint c = new Paint(p);
        c.setTextAlign(Paint.Align.CENTER);
        return c;
    }

    /** Columns run from the right edge leftwards; texts too long for a cell are cut. */
    private static void drawRow(Canvas canvas, String[] cells, float[] widths, float y, Paint paint) {
        float right = PAGE_WIDTH - MARGIN;
        for (int i = 0; i < widths.length; i++) {
            String text = i < cells.length && cells[i] != null ? cells[i] : "";
            float room = widths[i] - 4;
            if (paint.measureText(text) > room) {
                int fit = paint.breakText(text, true, room, null);
                text = text.substring(0, Math.max(0, fit));
            }
            canvas.drawText(text, right - 2, y, paint);
            right -= widths[i];
        }
    }
}
