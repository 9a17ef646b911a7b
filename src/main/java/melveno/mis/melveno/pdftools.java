package melveno.mis.melveno;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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
 * a " where ..." clause. A key that has no report here gives a PDF with the title and no rows.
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
        public final List<String[]> rows = new ArrayList<>();
        public final List<String> footerLines = new ArrayList<>();
        /** Queries whose first row is shown under the title (columns joined), e.g. the party's name. */
        public final List<String> infoQueries = new ArrayList<>();
        /** For documents: query giving number, date, time, party name, payment type; and the party's caption. */
        public String documentQuery;
        public String partyCaption = "";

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
        return writePdf(context, key, report);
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
            case "recsno": return receiptDocument(true, "0", "سند صرف لمورد", extra);
            case "recsno2": return receiptDocument(true, "1", "سند قبض من مورد", extra);
        }
        // invoice lists of the list screens (Qinvoice1List / Qinvoice1Listp); extra = " and ..." filter
        switch (key) {
            case "0": return invoiceList(SALES, "تقرير المبيعات", from, to, extra);
            case "1": return byProduct(SALES, "المبيعات حسب الصنف", from, to, extra);
            case "2": return stock("تقرير المخزون", extra);
            case "pu3": return invoiceList(PURCHASES, "تقرير المشتريات", from, to, extra);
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
            case "pu4": return invoiceList(PURCHASES, "تقرير المشتريات", from, to, "");
            case "t2": return byProduct(PURCHASES, "المشتريات حسب الصنف", from, to, "");
            case "t3": return byGroup(PURCHASES, "المشتريات حسب التصنيف", from, to, "");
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
            case "tax1":
            case "taxtot": return taxTotals(from, to);
            case "credit1": return receipts(false, "سندات القبض من العملاء", from, to, "");
            case "credits1": return receipts(true, "سندات الصرف للموردين", from, to, "");
            case "creditcash": return receipts(false, "سندات القبض نقدا", from, to, " and COALESCE(tbl_customers_Balance_mst.paidtype,'0')='0'");
            case "creditcard": return receipts(false, "سندات القبض بطاقة", from, to, " and tbl_customers_Balance_mst.paidtype='1'");
            case "creditcheck": return receipts(false, "سندات القبض شيك", from, to, " and tbl_customers_Balance_mst.paidtype='2'");
            case "creditcashs": return receipts(true, "سندات الصرف نقدا", from, to, " and COALESCE(tbl_supplier_Balance_mst.paidtype,'0')='0'");
            case "creditcards": return receipts(true, "سندات الصرف بطاقة", from, to, " and tbl_supplier_Balance_mst.paidtype='1'");
            case "creditchecks": return receipts(true, "سندات الصرف شيك", from, to, " and tbl_supplier_Balance_mst.paidtype='2'");
            case "shopt": return shopTotals(from, to);
            case "cusinvt": return invoiceList(SALES, "فواتير العميل", from, to, extra.trim().length() > 0 ? " and " + extra : "");
            case "pinvt": return invoiceList(PURCHASES, "فواتير المورد", from, to, extra.trim().length() > 0 ? " and " + extra : "");
            case "custax": return taxByCustomer(from, to);
            case "cusbal": return balances(false, null, from, to, extra);
            case "supbal": return balances(true, null, from, to, extra);
        }
        // keys that carry a code after their prefix (longest prefixes first)
        if (key.startsWith("cusbal")) return balances(false, key.substring(6), from, to, extra);
        if (key.startsWith("supbal")) return balances(true, key.substring(6), from, to, extra);
        if (key.startsWith("retinvc")) return invoiceList(SALES_RETURNS, "مرتجعات العميل", from, to, partyIs(SALES_RETURNS, key.substring(7)));
        if (key.startsWith("copen")) return partyLedger(false, key.substring(5), "الرصيد الافتتاحي للعميل", null, null);
        if (key.startsWith("sopen")) return partyLedger(true, key.substring(5), "الرصيد الافتتاحي للمورد", null, null);
        if (key.startsWith("cus") && !key.equals("cusinvt") && !key.equals("custax")) return partyLedger(false, key.substring(3), "كشف حساب عميل", from, to);
        if (key.startsWith("sup")) return partyLedger(true, key.substring(3), "كشف حساب مورد", from, to);
        if (key.startsWith("exacc")) return expenses(from, to, key.substring(5));
        if (key.startsWith("gsale")) return byProduct(SALES, "المبيعات لتصنيف", from, to, groupIs(key.substring(5)));
        if (key.startsWith("grpinv")) return byProduct(PURCHASES, "المشتريات لتصنيف", from, to, groupIs(key.substring(6)));
        if (key.startsWith("grev")) return profitByProduct(from, to, groupIs(key.substring(4)));
        if (key.startsWith("ptrns")) return productMovement(key.substring(5), from, to);
        // product lists (ProductList); extra is a " where ..." clause with an optional price word
        switch (key) {
            case "p0":
            case "pav": return productList(key.equals("pav") ? "المنتجات المتوفرة" : "المنتجات المنتهية من المخزن", extra);
            case "p1": return productCostList(extra);
            case "p2": return productList("المنتجات حسب تاريخ الانتهاء", extra);
            case "g1": return productsByGroupList(extra);
            case "pfriz": return productList("المنتجات المجمدة", " where status='F' ");
            case "plastp": return lastPurchasePrices(extra);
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

    public static String partyIs(InvoiceKind kind, String code) {
        return " and " + kind.col(kind.partyId) + "=" + number(code);
    }

    public static String groupIs(String code) {
        return " and tbl_products_trn.grouping_id=" + number(code);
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
        Report r = new Report(title);
        r.args.add(rectype);
        r.table("SELECT " + table + ".receiptno, " + table + "." + date + ", COALESCE(" + party + "." + name + ",''), "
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
        r.infoQueries.add("SELECT product_name FROM tbl_products_trn where products_id = " + android.database.DatabaseUtils.sqlEscapeString(productCode));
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

    public Report taxTotals(String from, String to) {
        Report r = new Report("اجمالي الضريبة");
        StringBuilder sql = new StringBuilder();
        InvoiceKind[] kinds = {SALES, SALES_RETURNS, PURCHASES, PURCHASE_RETURNS};
        String[] names = {"المبيعات", "مرتجع المبيعات", "المشتريات", "مرتجع المشتريات"};
        for (int i = 0; i < kinds.length; i++) {
            if (sql.length() > 0) {
                sql.append(" UNION ALL ");
            }
            sql.append("SELECT '").append(names[i]).append("', COALESCE(sum(product_price * product_quantity),0) - COALESCE(sum(discount),0), COALESCE(sum(tax),0) FROM ")
                    .append(kinds[i].table).append(" where ").append(range(r, "invoice_date", from, to));
        }
        r.table(sql.toString(), new String[]{"البند", "المبلغ قبل الضريبة", "الضريبة"}, new float[]{3f, 2f, 2f});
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

    /** Receipts (customers) or payments (suppliers) recorded in the balance tables in the period. */
    public Report receipts(boolean supplier, String title, String from, String to, String filter) {
        String table = supplier ? "tbl_supplier_Balance_mst" : "tbl_customers_Balance_mst";
        String party = supplier ? "tbl_supplier_mst" : "tbl_customers_mst";
        String id = supplier ? "supplierid" : "customerid";
        String name = supplier ? "suppliername" : "customername";
        String date = table + "." + (supplier ? "sb_date" : "cb_date");
        String amount = supplier ? "debt_amount" : "credit_amount";
        Report r = new Report(title);
        String where = range(r, date, from, to) + " and COALESCE(" + table + "." + amount + ",0) <> 0 and " + table + ".receiptno is not null" + filter;
        r.table("SELECT " + table + ".receiptno, " + date + ", COALESCE(" + party + "." + name + ",''), COALESCE(" + table + ".notes,''), " + table + "." + amount
                        + " FROM " + table + " LEFT JOIN " + party + " ON " + table + "." + id + " = " + party + "." + id + " where " + where + " order by " + date,
                new String[]{"رقم السند", "التاريخ", supplier ? "المورد" : "العميل", "البيان", "المبلغ"}, new float[]{1.2f, 1.6f, 3f, 3f, 1.6f}, 4);
        return r;
    }

    /**
     * Statement of one customer / supplier from its balance table (debit, credit, running
     * balance in the order of the entries). Without dates it lists the opening entries only.
     */
    public Report partyLedger(boolean supplier, String code, String title, String from, String to) {
        String table = supplier ? "tbl_supplier_Balance_mst" : "tbl_customers_Balance_mst";
        String party = supplier ? "tbl_supplier_mst" : "tbl_customers_mst";
        String id = supplier ? "supplierid" : "customerid";
        String name = supplier ? "suppliername" : "customername";
        String date = supplier ? "sb_date" : "cb_date";
        String seq = supplier ? "sb_seq" : "cb_seq";
        Report r = new Report(title);
        r.infoQueries.add("SELECT " + name + " FROM " + party + " where " + id + " = " + number(code));
        String where = table + "." + id + " = ?";
        r.args.add(code);
        if (from == null) {
            where += " and COALESCE(" + table + ".open_amount,0) <> 0";
        } else {
            where += " and " + range(r, table + "." + date, from, to);
        }
        r.table("SELECT " + table + "." + date + ", COALESCE(cast(" + table + ".invoice_no as int),''), COALESCE(" + table + ".notes,''), COALESCE(" + table + ".open_amount,0) + COALESCE(" + table + ".debt_amount,0), "
                        + "COALESCE(" + table + ".credit_amount,0), "
                        + "(SELECT COALESCE(sum(COALESCE(b.open_amount,0) + COALESCE(b.debt_amount,0) - COALESCE(b.credit_amount,0)),0) FROM " + table + " b where b." + id + " = " + table + "." + id + " and b." + seq + " <= " + table + "." + seq + ")"
                        + " FROM " + table + " where " + where + " order by " + table + "." + seq,
                new String[]{"التاريخ", "رقم الفاتورة", "البيان", "مدين", "دائن", "الرصيد"}, new float[]{1.6f, 1.2f, 3.2f, 1.5f, 1.5f, 1.6f}, 3, 4);
        return r;
    }

    /**
     * Balances of all customers / suppliers (code null) or one, from the balance tables.
     * extra holds the switches of the reports screen: "old=1" counts entries before the start
     * date too, "bal=1" keeps only non-zero balances, "cash=1" adds the cash invoices of the period.
     */
    public Report balances(boolean supplier, String code, String from, String to, String extra) {
        String table = supplier ? "tbl_supplier_Balance_mst" : "tbl_customers_Balance_mst";
        String party = supplier ? "tbl_supplier_mst" : "tbl_customers_mst";
        String id = supplier ? "supplierid" : "customerid";
        String name = supplier ? "suppliername" : "customername";
        String date = supplier ? "sb_date" : "cb_date";
        InvoiceKind kind = supplier ? PURCHASES : SALES;
        String options = extra == null ? "" : extra;
        boolean old = options.contains("old=1");
        boolean nonZeroOnly = options.contains("bal=1");
        boolean cash = options.contains("cash=1");
        Report r = new Report(supplier ? "ارصدة الموردين" : "ارصدة العملاء");
        String sumOf = "(SELECT COALESCE(sum(COALESCE(b.open_amount,0) + COALESCE(b.debt_amount,0) - COALESCE(b.credit_amount,0)),0) FROM "
                + table + " b where b." + id + " = " + party + "." + id + " and ";
        StringBuilder inner = new StringBuilder("SELECT " + party + "." + name + " as name_, ");
        if (old) {
            inner.append(sumOf).append("strftime('%Y/%m/%d', b.").append(date).append(") < ?) as old_, ");
            r.args.add(from);
        } else {
            inner.append("0 as old_, ");
        }
        inner.append(sumOf).append("strftime('%Y/%m/%d', b.").append(date).append(") >= ? and strftime('%Y/%m/%d', b.").append(date).append(") <= ?) as period_, ");
        r.args.add(from);
        r.args.add(to);
        if (cash) {
            inner.append("(SELECT COALESCE(sum(c.product_price * c.product_quantity) + COALESCE(sum(c.tax),0) - COALESCE(sum(c.discount),0),0) FROM ").append(kind.table)
                    .append(" c where c.").append(id).append(" = ").append(party).append(".").append(id).append(" and c.invoice_type='0'")
                    .append(" and strftime('%Y/%m/%d', c.invoice_date) >= ? and strftime('%Y/%m/%d', c.invoice_date) <= ?) as cash_");
            r.args.add(from);
            r.args.add(to);
        } else {
            inner.append("0 as cash_");
        }
        inner.append(" FROM ").append(party);
        if (code != null && code.length() > 0) {
            inner.append(" where ").append(party).append(".").append(id).append(" = ?");
            r.args.add(code);
        }
        r.table("SELECT name_, old_, period_, old_ + period_, cash_ FROM (" + inner + ")"
                        + (nonZeroOnly ? " where round(old_ + period_, 4) <> 0" : "") + " order by name_",
                new String[]{supplier ? "المورد" : "العميل", "رصيد سابق", "حركة الفترة", "الرصيد", "نقدي"},
                new float[]{3.5f, 1.6f, 1.6f, 1.6f, 1.5f}, 1, 2, 3, 4);
        if (!old) {
            r.headerLines.add("الفترة من " + from + " الى " + to + " (حركة الفترة فقط)");
        }
        return r;
    }

    // ------------------------------------------------------------------ running and drawing

    /** Runs the report's query on the app database and keeps the rows as display texts. */
    public void fillRows(Context context, Report report) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = SQLiteDatabase.openDatabase(context.getDatabasePath(DatabaseHelper.DB_NAME).getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
            for (String q : report.infoQueries) {
                String text = firstRowText(db, q, "  ");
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
            report.rows.add(totals);
        }
    }

    private static String firstRowText(SQLiteDatabase db, String sql, String separator) {
        Cursor c = null;
        try {
            c = db.rawQuery(sql, null);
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

        PdfDocument document = new PdfDocument();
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

        int pageNo = 0;
        int rowIndex = 0;
        do {
            pageNo++;
            PdfDocument.Page page = document.startPage(new PdfDocument.PageInfo.Builder(PAGE_WIDTH, PAGE_HEIGHT, pageNo).create());
            Canvas canvas = page.getCanvas();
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
            document.finishPage(page);
        } while (rowIndex < report.rows.size());

        FileOutputStream out = new FileOutputStream(file);
        try {
            document.writeTo(out);
        } finally {
            out.close();
            document.close();
        }
        return file;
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
