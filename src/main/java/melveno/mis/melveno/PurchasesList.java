package melveno.mis.melveno;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.database.SQLException;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.Result;

import java.util.ArrayList;
import java.util.List;

import barcode.tasks.PurchaseScanTask;

/**
 * Purchase-invoice screen: the purchase lines and the running total (cost x quantity). The list,
 * its adapter and the total view are static because the scanner screen (CaptureActivity, mode
 * "PU"), PurchaseScanTask and PurchaseslistAdapter change them directly.
 * A purchase is saved paid in cash or on the supplier's credit, or kept as a purchase order. It
 * is edited when the screen is opened with "upinvo" (its number) and "umode" = "UM".
 */
public class PurchasesList extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener, ProductScreen {

    public static ArrayList<PurchasesListData> arraylist = new ArrayList<PurchasesListData>();
    public static TextView totalamount;
    public static PurchaseslistAdapter adapter;

    public mpostools mposTools = new mpostools();
    public playsounds soundPlayer = new playsounds();
    public PurchasesListData currentItem;
    public String productId = "";
    public String productName = "";
    public Double productPrice = 0.0, productPrice2 = 0.0, productPrice3 = 0.0;
    public Double productCost = 0.0;
    public String expireDate = "";
    public String lastSearch = "";
    public AutoCompleteTextView productSearchBox;

    /** Number of the purchase being edited, "N" for a new one; editMode is "UM" while editing. */
    public String updateInvoiceNo = "N", editMode = "x";
    public String supplierId = "";
    public String discount = "0", invoiceNote = "";
    public String lastInvoiceNo = "";
    public String[] supplierIds = new String[0], supplierNames = new String[0];
    public String[] productIds = new String[0], productNames = new String[0];
    public String[] gridIds = new String[0], groupIds = new String[0];
    public GridView productGrid, groupGrid;
    public Button dateButton;
    public EditText supplierInvoice;
    public TextView countView;

    /**
     * Position of the first line of this product, or -1.
     */
    public static int indexOfItem(PurchasesList purchasesList, String productId) {
        for (int i = 0; i < arraylist.size(); i++) {
            if (arraylist.get(i).getProductID().equals(productId)) {
                return i;
            }
        }
        return -1;
    }

    public boolean isEditing() {
        return !updateInvoiceNo.equals("N") && editMode.equals("UM");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.setLocale(this, MPOSStatic.y0);
        setContentView(R.layout.purchaseslistview_main);

        totalamount = (TextView) findViewById(R.id.txttotalamount);
        countView = (TextView) findViewById(R.id.txttotalxount);
        ((TextView) findViewById(R.id.txtcurr)).setText(MPOSStatic.currency);
        dateButton = (Button) findViewById(R.id.butinvdate);
        dateButton.setText(SysCalender.curdate());
        dateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MyDatePicker picker = new MyDatePicker(PurchasesList.this);
                picker.setDateListener(new MyDatePicker.onDateSet() {
                    public void onDate(android.widget.DatePicker view, int y, int m, int d) {
                        dateButton.setText(y + "-" + (m < 9 ? "0" : "") + (m + 1) + "-" + (d < 10 ? "0" : "") + d);
                    }
                });
                picker.show();
            }
        });
        supplierInvoice = (EditText) findViewById(R.id.txtsupinv);

        ListView listView = (ListView) findViewById(R.id.listview);
        adapter = new PurchaseslistAdapter(this, arraylist);
        listView.setAdapter(adapter);
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                double count = 0;
                for (PurchasesListData line : arraylist) {
                    count += line.getProductQ();
                }
                countView.setText(count + "");
            }
        });

        // purchase tax as the purchase-return screen applies it: the product's rate, unless
        // prices include tax
        MPOSStatic.j2 = SaleList.query(this, "SELECT products_id FROM tbl_products_trn WHERE tax IN ('1','2','3') LIMIT 1").size() > 0;
        MPOSStatic.W0 = Boolean.parseBoolean(value("SELECT taxin FROM tbl_tax_cod WHERE taxid=1"));
        if (MPOSStatic.W0) {
            MPOSStatic.j2 = false;
        }

        List<String[]> suppliers = SaleList.query(this, "SELECT supplierid, suppliername FROM tbl_supplier_mst ORDER BY suppliername");
        supplierIds = SaleList.column(suppliers, 0);
        supplierNames = SaleList.column(suppliers, 1);
        List<String[]> products = SaleList.query(this, "SELECT products_id, product_name ||' '|| (case when productunit='خدمة' then '' else COALESCE(productunit,'') end) FROM tbl_products_trn ORDER BY product_name");
        productIds = SaleList.column(products, 0);
        productNames = SaleList.column(products, 1);

        productSearchBox = (AutoCompleteTextView) findViewById(R.id.txtsearch);
        productGrid = (GridView) findViewById(R.id.gvallp);
        groupGrid = (GridView) findViewById(R.id.gvallpgroup);
        List<String[]> groups = SaleList.query(this, "SELECT grouping_id, grouping_name FROM tbl_grouping_cod ORDER BY grouping_id");
        groups.add(0, new String[]{"0", ""});
        groupIds = SaleList.column(groups, 0);
        SaleList.setupPickers(this, this, productSearchBox, productIds, productNames, groupGrid, productGrid, SaleList.column(groups, 1));

        ImageButton barcodeButton = (ImageButton) findViewById(R.id.butbarcode);
        barcodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MPOSStatic.d = "PU";
                MPOSStatic.b = 0;
                startActivity(new Intent(PurchasesList.this, CaptureActivity.class));
            }
        });
        findViewById(R.id.butsave).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showPaymentDialog();
            }
        });
        findViewById(R.id.butback).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.butsalemenu).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(PurchasesList.this, v);
                popup.setOnMenuItemClickListener(PurchasesList.this);
                popup.inflate(R.menu.menu_purchases);
                popup.show();
            }
        });

        try {
            updateInvoiceNo = getIntent().getStringExtra("upinvo");
            editMode = getIntent().getStringExtra("umode");
            if (updateInvoiceNo.length() < 1 || editMode == null) {
                throw new IllegalArgumentException();
            }
        } catch (Exception e) {
            updateInvoiceNo = "N";
            editMode = "x";
        }
        if (isEditing()) {
            loadInvoice(updateInvoiceNo);
        }
        recount();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The scanner screen may have added lines while this screen was away.
        recount();
    }

    @Override
    public void onBackPressed() {
        SaleList.confirmLeave(this, this::clearPurchase);
    }

    /** The menu's label printing, for the last saved purchase unless another number is typed. */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() != R.id.mprintbar) {
            return false;
        }
        SaleList.askInvoiceNo(this, lastInvoiceNo, R.string.pu_labels_ask,
                no -> no.matches("\\d+") && !SaleList.query(this, "SELECT invoice_no FROM tbl_purchases_mst WHERE invoice_no=?", no).isEmpty(), this::printLabels);
        return true;
    }

    /** Opens the label screen for the products of a purchase, as many labels as were bought. */
    public void printLabels(String invoiceNo) {
        Intent labels = new Intent(getApplicationContext(), printbarm.class);
        labels.putExtra("barq", "  where products_id in (select products_id from tbl_purchases_mst where invoice_no=" + Long.parseLong(invoiceNo) + ") ");
        labels.putExtra("barfm", invoiceNo);
        startActivity(labels);
    }

    /** Adds one unit of a product through the scan task. */
    public void addProduct(String code) {
        lastSearch = "";
        new PurchaseScanTask(this, new Result(code, null, null, null), totalamount).run();
    }

    public String[] tileIds() {
        return gridIds;
    }

    public void showGroup(int position) {
        List<String[]> list = position > 0
                ? SaleList.query(this, "SELECT products_id, product_name, COALESCE(productbcolor,'') FROM tbl_products_trn WHERE grouping_id=? ORDER BY product_name", groupIds[position])
                : SaleList.query(this, "SELECT products_id, product_name, COALESCE(productbcolor,'') FROM tbl_products_trn ORDER BY product_name");
        gridIds = SaleList.column(list, 0);
        productGrid.setAdapter(SaleList.gridAdapter(this, SaleList.column(list, 1), SaleList.column(list, 2)));
    }

    /**
     * Looks a product up. Columns: 0 id, 1 name, 2 price, 3 quantity, 4 cost, 5 expiry date,
     * 6 price2, 7 price3. productId is left empty when nothing matches.
     */
    public void returnvalue(String sql) {
        productId = "";
        try {
            Cursor cursor = mposTools.returndata1(getApplicationContext(), sql);
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                productId = cursor.getString(0);
                productName = cursor.getString(1);
                productPrice = cursor.getDouble(2);
                productCost = cursor.getDouble(4);
                expireDate = cursor.getString(5);
                productPrice2 = cursor.getDouble(6);
                productPrice3 = cursor.getDouble(7);
            }
            cursor.close();
            mposTools.closedb();
        } catch (SQLException e) {
        }
    }

    /** Rebuilds the total (cost x quantity) and the quantity count from the lines. */
    public void recount() {
        double total = 0;
        for (PurchasesListData item : arraylist) {
            total += item.getProductC() * item.getProductQ();
        }
        totalamount.setText(total + "");
        adapter.notifyDataSetChanged();
    }

    /** Opens a purchase for editing: its lines, supplier, supplier's number, discount and note. */
    public void loadInvoice(String invoiceNo) {
        arraylist.clear();
        List<String[]> lines = SaleList.query(this, "SELECT i.products_id, COALESCE(p.product_name ||' '|| (case when p.productunit='خدمة' then '' else COALESCE(p.productunit,'') end), i.products_id),"
                + " COALESCE(p.product_price,0), i.product_price, i.product_quantity, COALESCE(p.expire_date,''), COALESCE(p.product_price2,0), COALESCE(p.product_price3,0),"
                + " COALESCE(i.supplierid,''), COALESCE(cast(i.purchases_invno as int),''), COALESCE(i.discount,0)"
                + " FROM tbl_purchases_mst i LEFT JOIN tbl_products_trn p ON p.products_id=i.products_id WHERE i.invoice_no=? ORDER BY i.invoice_seq", invoiceNo);
        double totalDiscount = 0;
        for (String[] l : lines) {
            double cost = SaleList.parse(l[3]), quantity = SaleList.parse(l[4]);
            arraylist.add(new PurchasesListData(l[0], l[1], SaleList.parse(l[2]), cost * quantity, quantity, cost, l[5], 0.0, 0.0,
                    cost * quantity, SaleList.parse(l[6]), SaleList.parse(l[7])));
            supplierId = l[8];
            supplierInvoice.setText(l[9]);
            totalDiscount += SaleList.parse(l[10]);
        }
        discount = "" + totalDiscount;
        invoiceNote = value("SELECT COALESCE(invoice_note,'') FROM tbl_purchasesExtra_mst WHERE invoice_no=?", invoiceNo);
        setTitle(getString(R.string.pu_edit_title, invoiceNo));
    }

    /**
     * The payment dialog: total with the lines' tax, discount, paid amount, cash or the
     * supplier's credit or a purchase order, the supplier and a note. An empty list opens nothing;
     * a credit purchase without a supplier keeps the dialog open.
     */
    public void showPaymentDialog() {
        if (arraylist.size() < 1) {
            Toast.makeText(this, R.string.sale_empty, Toast.LENGTH_LONG).show();
            return;
        }
        recount();
        double tax = 0;
        for (PurchasesListData line : arraylist) {
            tax += lineTax(line);
        }
        final double grand = MPOSStatic.NumberFormatx3(SaleList.parse(totalamount.getText().toString()) + tax);
        View view = getLayoutInflater().inflate(R.layout.purpaylayout, null);
        final TextView totalView = (TextView) view.findViewById(R.id.txttotal);
        final EditText discountInput = (EditText) view.findViewById(R.id.txtdiscont);
        final EditText paidInput = (EditText) view.findViewById(R.id.txtpay);
        final RadioButton credit = (RadioButton) view.findViewById(R.id.rb2);
        final RadioButton order = (RadioButton) view.findViewById(R.id.rbporder);
        final AutoCompleteTextView supplierSearch = (AutoCompleteTextView) view.findViewById(R.id.txtfindcus);
        final EditText noteInput = (EditText) view.findViewById(R.id.txtinvnote);
        supplierSearch.setAdapter(new SimpCusAdap(this, android.R.layout.simple_dropdown_item_1line, supplierNames));
        for (int i = 0; i < supplierIds.length; i++) {
            if (supplierIds[i].equals(supplierId)) {
                supplierSearch.setText(supplierNames[i]);
                supplierSearch.dismissDropDown();
            }
        }
        discountInput.setText(discount);
        noteInput.setText(invoiceNote);
        totalView.setText(MPOSStatic.NumberFormatx3(grand - SaleList.parse(discount)) + "");
        paidInput.setText(totalView.getText());
        discountInput.addTextChangedListener(new android.text.TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(android.text.Editable s) {
                totalView.setText(MPOSStatic.NumberFormatx3(grand - SaleList.parse(s.toString())) + "");
            }
        });

        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(view)
                .setPositiveButton(R.string.txtresume, null)
                .setNegativeButton(R.string.txtback, null)
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface d) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        String supplierName = supplierSearch.getText().toString().trim();
                        if (credit.isChecked() && supplierName.length() < 1) {
                            supplierSearch.setError(getString(R.string.pu_need_supplier));
                            supplierSearch.requestFocus();
                            return;
                        }
                        dialog.dismiss();
                        double total = SaleList.parse(totalView.getText().toString());
                        double paid = SaleList.parse(paidInput.getText().toString());
                        String sid = supplier(supplierName);
                        if (order.isChecked()) {
                            saveOrder(sid, SaleList.parse(discountInput.getText().toString()), total, noteInput.getText().toString().trim());
                        } else {
                            savePurchase(credit.isChecked(), sid, SaleList.parse(discountInput.getText().toString()), total,
                                    credit.isChecked() ? Math.min(paid, total) : total, noteInput.getText().toString().trim());
                        }
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Saves the purchase: one row per line, its summary row, the stock raised and the product's
     * cost and sale prices updated; on credit the supplier's debit and down payment; the cash paid
     * to the cash box when purchases are posted to it (MPOSStatic.X0). An edited purchase is
     * undone first and saved again under its number.
     */
    public void savePurchase(boolean onCredit, String sid, double discountValue, double total, double paid, String note) {
        boolean editing = isEditing();
        String no = editing ? updateInvoiceNo : nextNumber("tbl_purchases_mst");
        if (editing) {
            undoInvoice(no);
        }
        String type = onCredit ? "1" : "0";
        String status = editing ? "U" : "I";
        double remaining = total - paid;
        double oldDebt = sid == null ? 0 : SaleList.parse(value("SELECT COALESCE(sum(invoice_amount),0) FROM tbl_supplier_debit_mst WHERE supplierid=?", sid));
        insertLines("tbl_purchases_mst", no, sid, type, paid, remaining, status, discountValue);
        for (PurchasesListData line : arraylist) {
            SaleList.run(this, "UPDATE tbl_products_trn SET product_quantity = product_quantity + ? WHERE products_id = ? AND COALESCE(productunit,'') <> 'خدمة'",
                    line.getProductQ(), line.getProductID());
            double cost = line.getProductCcala() != null && line.getProductCcala() > 0 ? line.getProductCcala() : line.getProductC();
            double price = line.getProductPricecalc() != null && line.getProductPricecalc() > 0 ? line.getProductPricecalc() : line.getProductPrice();
            SaleList.run(this, "UPDATE tbl_products_trn SET price_cost = ?, product_price = ?, product_price2 = ?, product_price3 = ?,"
                            + " expire_date = (case when ? = '' then expire_date else ? end) WHERE products_id = ?",
                    cost, price, line.getProductPrice2(), line.getProductPrice3(), expiry(line), expiry(line), line.getProductID());
        }
        SaleList.run(this, "INSERT INTO tbl_purchasesExtra_mst (invoice_no, supplierid, invoice_date, invoice_type, paid_amount, remaining_amount, invoice_status, discount, invoice_note, supoldbln) VALUES (?,?,?,?,?,?,?,?,?,?)",
                no, sid, dateButton.getText().toString(), type, paid, remaining, status, discountValue, note, oldDebt);
        if (onCredit) {
            SaleList.run(this, "INSERT INTO tbl_supplier_debit_mst (supplierid, invoice_no, invoice_amount, credit_amount) VALUES (?,?,?,?)", sid, no, remaining, paid);
            if (paid > 0) {
                SaleList.run(this, "INSERT INTO tbl_supplier_credit_mst (debitid, supplierid, invoice_no, credit_amount, credit_date, credittype, paidtype) VALUES ((SELECT max(debitid) FROM tbl_supplier_debit_mst WHERE invoice_no=?),?,?,?,?,'A','0')",
                        no, sid, no, paid, dateButton.getText().toString());
            }
        }
        if (MPOSStatic.X0 && paid > 0) {
            SaleList.run(this, "INSERT INTO tbl_safe_mst (debt_amount, credit_amount, safe_date, notes, safe_status, invoicep_no) VALUES (0,?,?,?,'A',?)",
                    paid, dateButton.getText().toString(), "صادر للمشتريات فاتورة رقم " + no, no);
        }
        lastInvoiceNo = no;
        clearPurchase();
        final String saved = no;
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.pu_saved, no))
                .setPositiveButton(R.string.pu_print_labels, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        printLabels(saved);
                    }
                })
                .setNegativeButton(R.string.txtback, null)
                .show();
    }

    /** Keeps the lines as a purchase order: no stock or money moves. */
    public void saveOrder(String sid, double discountValue, double total, String note) {
        String no = nextNumber("tbl_purchasesorder_mst");
        insertLines("tbl_purchasesorder_mst", no, sid, "3", 0, total, "I", discountValue);
        SaleList.run(this, "INSERT INTO tbl_purchasesorderextra_mst (invoice_no, supplierid, invoice_date, invoice_type, paid_amount, remaining_amount, invoice_status, discount, invoice_note) VALUES (?,?,?,'3',0,?,'I',?,?)",
                no, sid, dateButton.getText().toString(), total, discountValue, note);
        clearPurchase();
        new AlertDialog.Builder(this).setMessage(getString(R.string.pu_order_saved, no)).setNeutralButton(R.string.txtresume, null).show();
    }

    /** One row per line; paid, remaining and the discount go on the first row. */
    public void insertLines(String table, String no, String sid, String type, double paid, double remaining, String status, double discountValue) {
        for (PurchasesListData line : arraylist) {
            SaleList.run(this, "INSERT INTO " + table + " (invoice_no, purchases_invno, supplierid, products_id, product_price, product_quantity, invoice_date, invoice_type, paid_amount, remaining_amount, invoice_status, tax, discount)"
                            + " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)",
                    no, supplierInvoice.getText().toString().trim().length() > 0 ? supplierInvoice.getText().toString().trim() : null, sid, line.getProductID(), line.getProductC(), line.getProductQ(), dateButton.getText().toString(),
                    type, paid, remaining, status, lineTax(line), discountValue);
            paid = 0;
            remaining = 0;
            discountValue = 0;
        }
    }

    /** Takes an edited purchase's goods back out of the stock and removes its rows. */
    public void undoInvoice(String no) {
        for (String[] row : SaleList.query(this, "SELECT products_id, product_quantity FROM tbl_purchases_mst WHERE invoice_no=?", no)) {
            SaleList.run(this, "UPDATE tbl_products_trn SET product_quantity = product_quantity - ? WHERE products_id = ? AND COALESCE(productunit,'') <> 'خدمة'", SaleList.parse(row[1]), row[0]);
        }
        for (String table : new String[]{"tbl_purchases_mst", "tbl_purchasesExtra_mst", "tbl_supplier_debit_mst", "tbl_supplier_credit_mst"}) {
            SaleList.run(this, "DELETE FROM " + table + " WHERE invoice_no=?", no);
        }
        SaleList.run(this, "DELETE FROM tbl_safe_mst WHERE invoicep_no=?", no);
    }

    /** The line's tax at its product's rate when purchases carry tax (MPOSStatic.j2). */
    public double lineTax(PurchasesListData line) {
        if (!MPOSStatic.j2) {
            return 0;
        }
        double rate = SaleList.parse(value("SELECT COALESCE(t.taxper,0) FROM tbl_products_trn p LEFT JOIN tbl_tax_cod t ON p.tax=t.taxid WHERE p.products_id=?", line.getProductID()));
        return line.getProductC() * line.getProductQ() / 100 * rate;
    }

    /**
     * The supplier picked or typed: an existing one by name, a new one registered under a typed
     * name, or none (null) when the field is empty.
     */
    public String supplier(String name) {
        if (name.length() < 1) {
            return null;
        }
        String id = value("SELECT supplierid FROM tbl_supplier_mst WHERE suppliername=?", name);
        if (id.length() < 1) {
            SaleList.run(this, "INSERT INTO tbl_supplier_mst (suppliername) VALUES (?)", name);
            id = value("SELECT supplierid FROM tbl_supplier_mst WHERE suppliername=?", name);
        }
        return id.length() > 0 ? id : null;
    }

    public static String expiry(PurchasesListData line) {
        return line.getexpirydate() == null || line.getexpirydate().equals("null") ? "" : line.getexpirydate().trim();
    }

    public void clearPurchase() {
        arraylist.clear();
        adapter.notifyDataSetChanged();
        totalamount.setText("0");
        MPOSStatic.b = 0;
        updateInvoiceNo = "N";
        editMode = "x";
        supplierId = "";
        discount = "0";
        invoiceNote = "";
        supplierInvoice.setText("");
        setTitle(R.string.pu_title);
    }

    public String nextNumber(String table) {
        return "" + (long) SaleList.parse(value("SELECT COALESCE(max(invoice_no),0)+1 FROM " + table));
    }

    public String value(String sql, String... args) {
        List<String[]> found = SaleList.query(this, sql, args);
        return found.isEmpty() ? "" : found.get(0)[0];
    }
}
