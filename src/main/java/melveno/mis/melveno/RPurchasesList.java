/*
 * Runs a purchase-return screen. Products enter a cart by typing or scanning an id, picking a
 * search suggestion, or tapping a product grid filtered by group. Each path looks the product up
 * with returnvalue, checks stock when MPOSStatic.outOfStock is set, and then merges the product
 * into the static arraylist behind RPurchaseslistAdapter. totalamount holds the running cost as
 * text, and a text watcher and a data-set observer keep the formatted total, the amount in words
 * and the item count in step with it. The save button opens showReturnDialog for supplier and
 * payment choices, and saviinvoice writes one tbl_returninvoicep_mst row per cart line, lowers
 * stock, adjusts supplier balances and offers a PDF. The finddata* loaders replace their arrays
 * rather than editing them, so each reload needs a new adapter.
 */
package melveno.mis.melveno;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RPurchasesList extends Activity implements PopupMenu.OnMenuItemClickListener {
    /**
     * Invoice date as picked. month is zero-based as in Calendar, so every place that shows it
     * adds one before padding.
     */
    public int year;
    public int month;
    public int day;
    public Button dateButton;
    /**
     * Database helper used by every query here. The loaders call closedb on it after each cursor
     * is closed.
     */
    public mpostools dbHelper = new mpostools();

    /**
     * Tax added on top of the cart total by showReturnDialog when MPOSStatic.j2 is set. It is
     * reset to 0 each time the dialog opens.
     */
    public double totalTax = 0.0;
    /**
     * Tracks whether the product and group grids are shown. Only the floating button flips it.
     */
    public boolean gridVisible = false;

    public Spinner groupSpinner,taxSpinner;
    public TextView totalCountView;
    public String invoiceNo = "";
    public final pdftools pdfTool = new pdftools();
    /**
     * Running cart total kept as plain text. Every add path parses it, adds a cost and writes it
     * back, so it must always hold a parsable number. The exit and save paths reset it to "0".
     */
    public static TextView totalamount;
    /**
     * -1 means nothing is chosen. Any edit of the supplier field and every save reset
     * selectedSupplierIndex to -1, so a supplier counts only when picked from the dropdown.
     */
    public int selectedProductIndex = -1,selectedSupplierIndex = -1;
    public AutoCompleteTextView productSearch;
    /**
     * Cart rows shared with the list adapter. Being static, they outlive the activity instance,
     * which is why onCreate re-totals them and why both exit paths and saviinvoice clear the list.
     */
    public static ArrayList<RPurchasesListData> arraylist = new ArrayList<RPurchasesListData>();
    public static  RPurchaseslistAdapter adapter;
    /**
     * Row most recently built by an add path or by the edit-mode load.
     */
    public RPurchasesListData currentItem;
    /**
     * Set by returnvalue from the last matching product row and cleared to "" after each add, so a
     * lookup that finds nothing leaves it empty.
     */
    public String productId;
    public String productName;
    /**
     * Sale price and cost of the last looked-up product. productCost is what each add path adds to
     * totalamount.
     */
    public Double productPrice,productCost;
    public String  expireDate;
    /**
     * Parallel arrays filled by finddata. Index i of productIds belongs to index i of
     * productNames, and the search dropdown shows the names.
     */
    public String[] productIds;
    public String[] productNames;
    /**
     * Parallel supplier arrays filled by finddatacus. A selected index into them identifies the
     * supplier for saving.
     */
    public String[] supplierIds;
    public String[] supplierNames;
    public LayoutInflater inflater;
    public ListView itemList;
    /**
     * Filled by finddatag with an extra leading "0" entry, so a grid position equals the array
     * index.
     */
    public String[] groupIds;
    public String[] groupNames;
    public ArrayAdapter<String> productGridAdapter;
    public GridView productGrid, groupGrid;
    /**
     * Parallel arrays filled by finddatalist. listIds becomes each grid cell's tag and listColors
     * picks its background.
     */
    public String[] listIds;
    public String[] listNames,listColors;
    /**
     * dialogTotal is the total shown in the return dialog after tax. customerBalance is the
     * supplier balance computed when a supplier is picked there.
     */
    public double accumulatedTotal = 0,dialogTotal=0 ,pendingAmount=0,customerBalance;

    /**
     * updateInvoiceNo "N" means a new return. Any other value together with editMode "UM" makes
     * onCreate load that purchase invoice into the cart. discount and invoiceTax hold the strings
     * from the last loaded row.
     */
    public String updateInvoiceNo = "N", editMode = "x",discount="",invoiceTax="0";
    public View rootView;
    public AutoCompleteTextView customerSearch;
    public playsounds soundPlayer = new playsounds();
    /**
     * Shared flag holder of the nested Lock type, one instance for all activities of this class.
     */
    public static final Lock LOCK = new Lock();
    /**
     * Supplier-name adapter built once in onCreate and attached to the supplier field each time
     * the return dialog opens.
     */
    public ArrayAdapter customerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale is applied before the layout is inflated, and the inflater uses a wrapped
        // context, so dialog layouts inflated later use the same language.
        LocaleHelper.setLocale(this, MPOSStatic.y0);
        setContentView(R.layout.rpurchaseslistview_main);

        inflater = LayoutInflater.from(LocalizedContextWrapper.wrap(this, MPOSStatic.y0));

        rootView  = findViewById(android.R.id.content);
        // The date fields start at today and feed both the button text and the date picker's
        // initial value.
        final Calendar d = Calendar.getInstance();
        year = d.get(Calendar.YEAR);
        month = d.get(Calendar.MONTH);
        day = d.get(Calendar.DAY_OF_MONTH);
        dateButton = (Button) findViewById(R.id.butinvdate);
        // Shows the date as year-MM-dd. For example, month index 2 with day 5 becomes "-03-05".
        dateButton.setText( new StringBuilder()
                .append(year).append("-")
                .append(twoDigits(month + 1)).append("-")
                .append(twoDigits(day)).append("")
        );
        dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onCreateDialog answers every id with the date picker, so the id passed here only
                // names the dialog.
                showDialog(1);
            }
        });

        // Storage permission is asked up front, because the print paths write a File through
        // pdfTool.
        requestStoragePermission();

        totalamount = (TextView) findViewById(R.id.txttotalamount);
        totalCountView = (TextView) findViewById(R.id.txttotalxount);
        TextView totalvat = (TextView) findViewById(R.id.txttotalamount2);
        totalamount.setText("0");
        // Re-totals rows still held in the static cart from an earlier visit. Each row adds cost
        // times quantity to totalamount and its quantity to the item count: rows 2 × 5.0 and 1 ×
        // 3.0 give 13.0 and 3.0. Any failure resets both counts to "0".
        try {
            totalvat.setText("0");
            double amount = 0;
            try {
                for (int i = 0; i < arraylist.size(); i++) {
                    Double av=arraylist.get(i).getProductC()*arraylist.get(i).getProductQ();

                    try {
                        totalamount.setText("" + (Double.parseDouble(totalamount.getText().toString()) + av + 0.0));
                    } catch (Exception ef) { }
                    adapter.notifyDataSetChanged();
                    amount = amount + Double.parseDouble(arraylist.get(i).getProductQ().toString());
                }
                // totalvat shows the same total run through MPOSStatic.NumberFormatx.
                totalvat.setText(MPOSStatic.NumberFormatx(totalamount.getText().toString()));
                totalCountView.setText(amount + "");
            } catch (Exception ef) {
                totalCountView.setText("0");
                totalamount.setText("0");
            }
        } catch (Exception e) {
        }
        final TextView amountInWords = (TextView) findViewById(R.id.txtntow);

        final TextView currencyView = (TextView) findViewById(R.id.txtcurr);
        // If MPOSStatic.currency cannot be shown, the label is left blank instead of failing the
        // screen.
        try {
            currencyView.setText(MPOSStatic.currency);
        } catch (Exception ec) {
            currencyView.setText("");
        }

        ImageView salesmenu = (ImageView) findViewById(R.id.butsalemenu);
        salesmenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is anchored on the tapped icon and sends clicks to onMenuItemClick.
                PopupMenu popup = new PopupMenu(RPurchasesList.this, view);
                // This activity implements OnMenuItemClickListener
                popup.setOnMenuItemClickListener(RPurchasesList.this);
                popup.inflate(R.menu.menu_retu);
                popup.show();
            }
        });

        // Each change of totalamount rebuilds the amount in words and the formatted total from its
        // text. Text that does not parse leaves both labels unchanged.
        totalamount.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
                try {
                    // The parsed total goes through BigDecimal.valueOf so NtoW.convertToArabic
                    // receives the decimal as the double prints it, with the "SAR" code.
                    amountInWords.setText(NtoW.convertToArabic(BigDecimal.valueOf(Double.parseDouble(totalamount.getText().toString())), "SAR"));
                    totalvat.setText(MPOSStatic.NumberFormatx(totalamount.getText().toString()));
                } catch (Exception ef) {
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }
        });


        // Suppliers must be loaded here because customerAdapter wraps supplierNames at
        // construction.
        finddatacus("SELECT supplierid,suppliername,suppliermobile FROM tbl_supplier_mst order by suppliername");
        customerAdapter = new SimpCusAdap(this, android.R.layout.simple_dropdown_item_1line, supplierNames);
        // Products shown by the search box. Names get the unit appended, except for the one unit
        // value compared as a literal, whose unit is left off.
        finddata("SELECT products_id,product_name ||' '||  (case when productunit='خدمة' then '' else COALESCE(productunit,'') end) FROM tbl_products_trn order by product_name");
        try {
            // When MPOSStatic.productColumns parses to a positive integer, the grids list all products and
            // groups. Otherwise they query a fixed name and grouping_id=0, so the arrays are still
            // built for the adapters below. A parse failure leaves them as they were.
            if(Integer.valueOf(MPOSStatic.productColumns)>0)
            {
                finddatalist("SELECT products_id,product_name ||' '||  (case when productunit='خدمة' then '' else COALESCE(productunit,'') end),productbcolor FROM tbl_products_trn order by product_name");
                finddatag("SELECT grouping_id,grouping_name FROM tbl_grouping_cod order by grouping_id");
            }else {
                finddatalist("SELECT products_id,product_name ||' '||  (case when productunit='خدمة' then '' else COALESCE(productunit,'') end),productbcolor FROM tbl_products_trn where product_name='misxyz'");
                finddatag("SELECT grouping_id,grouping_name FROM tbl_grouping_cod where grouping_id=0");
            }
        } catch (Exception er) {  }
        // Wraps the productNames array as loaded now. After a reload, a new adapter is needed, as
        // addap does.
        final ArrayAdapter  searchAdapter = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, productNames);
        productSearch = (AutoCompleteTextView) findViewById(R.id.txtsearch);
        // The suggestion dropdown is as wide as the physical screen, so long product names are not
        // cut.
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        productSearch.setDropDownWidth(width);
        Button butVoid = (Button) findViewById(R.id.butsave);
        productGrid = (GridView) findViewById(R.id.gvallp);
        groupGrid = (GridView) findViewById(R.id.gvallpgroup);


        productSearch.setAdapter(searchAdapter);


        itemList = (ListView) findViewById(R.id.listview);

        // Lets focusable views inside cart rows take focus instead of the row consuming it.
        itemList.setItemsCanFocus(true);
        adapter = new RPurchaseslistAdapter(RPurchasesList.this, arraylist);
        itemList.setAdapter(adapter);
        selectedProductIndex = -1;
        // Enter in the search box treats the typed text as an exact product id, as a barcode
        // reader or manual entry would send it.
        productSearch.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    try {
                        // Empty text consumes the key without a lookup.
                        if(productSearch.getText().length()<1) return true;
                        // The id is escaped into a quoted literal, so ids with quotes still match
                        // exactly.
                        returnvalue("SELECT products_id,product_name ||' '||  (case when productunit='خدمة' then '' else COALESCE(productunit,'') end),product_price,product_quantity,price_cost,expire_date  FROM tbl_products_trn where products_id=" + DatabaseUtils.sqlEscapeString(productSearch.getText().toString()) );
                        productSearch.selectAll();
                        // An id shorter than two characters, or no match (productId stays ""),
                        // skips the add. Before any match productId is null, and the exception is
                        // swallowed by the outer catch.
                        if (productId.length() >1) {
                            int idx = indexOfProductId(RPurchasesList.this, productId);
                            // Stock check. problemq is one unit unless stock is below 1, in which
                            // case it is the stock itself. A row already in the cart tests its
                            // quantity plus problemq, and a new row tests 1. Stock 3 with 3 in the
                            // cart gives 4 > 3, so the message shows and the add stops.
                            if(MPOSStatic.outOfStock) {
                                Double currentQuantity = 1.0, problemq = 1.0;
                                Double quantityinstock = 0.0;
                                quantityinstock = getDbHelper(RPurchasesList.this).returnnumber(getApplicationContext(), "SELECT product_quantity  FROM tbl_products_trn where products_id=" + DatabaseUtils.sqlEscapeString(productId));
                                if (quantityinstock < 1.0) {
                                    problemq = quantityinstock;
                                }
                                if (idx >= 0) {
                                    currentQuantity = arraylist.get(idx).getProductQ() + problemq;

                                } else {
                                    currentQuantity = 1.0;
                                }

                                if (currentQuantity > quantityinstock) {
                                    showMessage("الكميه في المخزن غير كافيه");
                                    return false;
                                }
                            }

                            // An existing row grows by one unit, and its line total is recomputed
                            // from its own stored cost: cost 5 at quantity 2 becomes 15 at 3. A
                            // new row starts at quantity 1 with the product's cost.
                            if ( idx>= 0) {
                                currentItem = new RPurchasesListData(productId, productName, productPrice, arraylist.get(idx).getProductC() * (arraylist.get(idx).getProductQ() + 1),arraylist.get(idx).getProductQ() + 1, arraylist.get(idx).getProductC(), expireDate, 0.0,0.0);
                                arraylist.set(idx, currentItem);
                                productCost = arraylist.get(idx).getProductC();
                            } else {
                                currentItem = new RPurchasesListData(productId, productName, productPrice,  productCost, Double.valueOf(1), productCost, expireDate, 0.0,0.0);
                                arraylist.add(currentItem);
                            }
                            // The total grows by one unit's cost, matching the single unit just
                            // added in either branch.
                            totalamount.setText("" + (Double.parseDouble(totalamount.getText().toString()) + productCost));
                            adapter.notifyDataSetChanged();
                            // Clearing the text and productId readies the box for the next scan
                            // and stops a stale id from being reused.
                            productSearch.setText(null);
                            productSearch.requestFocus();
                            productId = ("");
                        }

                    } catch (Exception efff) {
                    }
                }

                // Returning false lets the key event continue to the view's default handling.
                return false;
            }
        });
        // Offers to create a product when typed text finds no suggestion.
        TextWatcher fieldValidatorTextWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Only text longer than two characters is considered.
                if (s.length() > 2) {
                    try {
                        // A leading digit marks the text as an id or barcode, so the dialog is
                        // skipped. "7ab" returns here, while "abc" or "-12" (whose first character
                        // does not parse) go on.
                        int ix = Integer.valueOf(s.toString().substring(0, 1));
                        if (ix >= 0) return;
                    } catch (Exception e) {
                    }
                    // A showing dropdown means some product name matched, so the add dialog
                    // appears only when nothing matched.
                    if (!productSearch.isPopupShowing()) {
                        addap();
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        };
        // Missing extras come back as null, so length() throws and the catch falls back to a new
        // return ("N", "x").
        try {
            final Intent i = getIntent();
            updateInvoiceNo = i.getStringExtra("upinvo");
            editMode = i.getStringExtra("umode");
            if (updateInvoiceNo.length() < 1) {
                updateInvoiceNo = "N";
            }
        } catch (Exception er) {
            updateInvoiceNo = "N";
            editMode = "x";
        }
        // Only an invoice number together with mode "UM" loads an existing purchase. Every other
        // combination starts with the cart as it is.
        if (updateInvoiceNo.equals("N") ||   !editMode.equals("UM")) {
        } else {
            // One cursor row per product line of the given tbl_purchases_mst invoice, joined to
            // the product table for the current sale price and expiry date.
            Cursor crefDetail = dbHelper.returndata1(getApplicationContext(), "SELECT   tbl_purchases_mst.products_id, (case when tbl_products_trn.productunit='خدمة' then '' else COALESCE(tbl_products_trn.productunit,'') end),  tbl_purchases_mst.product_price,  tbl_purchases_mst.product_quantity,tbl_purchases_mst.supplierid,tbl_purchases_mst.invoice_type,tbl_purchases_mst.paid_amount,tbl_purchases_mst.discount,tbl_products_trn.product_price,strftime('%Y/%m/%d', tbl_products_trn.expire_date) as expire_date,tbl_purchases_mst.tax      FROM tbl_purchases_mst left join tbl_products_trn on tbl_purchases_mst.products_id=tbl_products_trn.products_id where tbl_purchases_mst.invoice_no=" + DatabaseUtils.sqlEscapeString(updateInvoiceNo));
            if (crefDetail.getCount() > 0) {
                if (crefDetail.moveToFirst()) {
                    do {
                        try {
                            String productI = crefDetail.getString(0);
                            String productN = crefDetail.getString(1);
                            Double productP = crefDetail.getDouble(2);
                            Double productQ = crefDetail.getDouble(3);
                            // Line total is the purchase price times the quantity, for example 4.0
                            // × 2.5 = 10.0.
                            Double productT = productP * productQ;
                            crefDetail.getString(4);
                            crefDetail.getString(5);
                            crefDetail.getString(6);
                            // discount and invoiceTax are overwritten by each row, so after the
                            // loop they hold the last row's values.
                            discount = crefDetail.getString(7);
                            Double productPP = crefDetail.getDouble(8);
                            String productEXD = crefDetail.getString(9);
                            invoiceTax = crefDetail.getString(10);
                            // Arguments: the product table's price, the line total, the quantity
                            // and the purchase price as the unit cost.
                            currentItem = new RPurchasesListData(productI, productN, productPP, productP * productQ, productQ, productP, productEXD, 0.0,0.0);
                            arraylist.add(currentItem);

                            // Each row adds its line total plus that row's tax minus its discount.
                            // A row with total 10, tax 1.5 and discount 0.5 adds 11.0.
                            totalamount.setText( "" + (Double.parseDouble(totalamount.getText().toString()) +
                                    (productT+Double.parseDouble(invoiceTax) -   Double.parseDouble(discount))));
                            adapter.notifyDataSetChanged();
                        } catch (Exception ef) {
                            ef.printStackTrace();
                        }
                    }
                    while (crefDetail.moveToNext());
                }
            }
            crefDetail.close();
            dbHelper.closedb();
        }
        try {
            // Marks per-product tax as active when at least one product carries tax code 1, 2 or
            // 3. The flag is never set back to false here unless the query throws.
            if (dbHelper.returnnumber(getApplicationContext(),"select  COALESCE(count(products_id),0) as tc from tbl_products_trn where tax  in ('1','2','3')")>0) {
                MPOSStatic.j2 = true;
            }
        } catch (Exception ef) {
            MPOSStatic.j2 = false;
        }
        try {
            // W0 becomes true only for the text "true" in any case, as Boolean.parseBoolean works.
            // When it is set, j2 is turned off, so saviinvoice never applies per-product tax and
            // the tax-inclusive split together.
            if ((MPOSStatic.W0=    Boolean.parseBoolean(dbHelper.returnvalue(getApplicationContext(),"SELECT   taxin FROM tbl_tax_cod where taxid=1")))) {
                MPOSStatic.j2 =false;
            }
        } catch (Exception ef) {   }
        // Attached only after the edit-mode load, so the initial setup does not trigger the add
        // dialog.
        productSearch.addTextChangedListener(fieldValidatorTextWatcher);
        productSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id ) {
                String selectedProduct = (String) parent.getItemAtPosition(position);
                Double q=1.0;
                // Maps the chosen label back to an index by the first exact name match. Two
                // products with the same name always resolve to the first.
                for (int i = 0; i <  productNames.length; i++) {
                    if (productNames[i].equals(selectedProduct)) {
                        selectedProductIndex = i;
                        break;
                    }
                }
                try {soundPlayer.playsound(getApplicationContext(),R.raw.beep);} catch (Exception r) { }
                // Looks up the full product by the id at the matched index.
                returnvalue("SELECT products_id,product_name ||' '||  (case when productunit='خدمة' then '' else COALESCE(productunit,'') end),product_price,product_quantity,price_cost,expire_date  FROM tbl_products_trn where products_id=" + DatabaseUtils.sqlEscapeString(productIds[selectedProductIndex]));
                int idx = indexOfProductId(RPurchasesList.this, productId);

                // q is one unit, or the whole stock when stock is below 1. For a product not yet
                // in the cart, currentQuantity equals the stock, so the comparison only stops rows
                // already in the cart whose quantity plus q exceeds stock.
                if(MPOSStatic.outOfStock) {
                    Double currentQuantity = 1.0;
                    Double quantityinstock = 0.0;
                    quantityinstock = getDbHelper(RPurchasesList.this).returnnumber(getApplicationContext(), "SELECT product_quantity  FROM tbl_products_trn where products_id=" + DatabaseUtils.sqlEscapeString(productId));
                    if (quantityinstock < 1.0) {
                        q = quantityinstock;
                    }
                    if (idx == -1) {
                        currentQuantity = quantityinstock;
                    } else {
                        currentQuantity = 1.0;
                    }
                    if (idx >= 0) {
                        currentQuantity = arraylist.get(idx).getProductQ() + q;
                    }

                    if (currentQuantity > quantityinstock) {
                        showMessage("الكميه في المخزن غير كافيه");
                        return;
                    }
                }

                // An existing row grows by q, and its total is its stored cost times the new
                // quantity. A new row starts at quantity q with one cost as its total.
                if ( idx>= 0) {

                    currentItem = new RPurchasesListData(productId, productName, productPrice, arraylist.get(idx).getProductC() * (arraylist.get(idx).getProductQ() + q),arraylist.get(idx).getProductQ() + q, arraylist.get(idx).getProductC(), expireDate, 0.0,0.0);
                    arraylist.set(idx, currentItem);
                    productCost = arraylist.get(idx).getProductC();
                } else {
                    currentItem = new RPurchasesListData(productId, productName, productPrice, productCost, q, (productCost), expireDate, 0.0,0.0);
                    arraylist.add(currentItem);
                }
                // totalamount always grows by one cost here, even when q is a fractional stock
                // amount.
                totalamount.setText("" + (Double.parseDouble(totalamount.getText().toString()) + ( productCost)));
                adapter.notifyDataSetChanged();
                productSearch.setText(null);
                productId = ("");
            }
        });

        final ImageButton imagebutton=(ImageButton) findViewById(R.id.butbarcode);
        imagebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The permission request does not wait for an answer, so the scanner opens at once
                // either way.
                askCameraPermission(RPurchasesList.this);
                try {
                    // The shared MPOSStatic values are set before CaptureActivity starts.
                    MPOSStatic.d = "RU";
                    MPOSStatic.b = 0;
                    Intent k = new Intent(RPurchasesList.this, CaptureActivity.class);
                    startActivity(k);

                }catch (Exception er) { er.printStackTrace();}
            }
        });
        butVoid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cart total text and a cash value of "0" are handed to the return dialog.
                openReturnDialog(RPurchasesList.this, totalamount.getText().toString(),"0");
            }
        });

        // Product grid cells carry the product id as their tag, which the grid click handler reads
        // back.
        productGridAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, listNames ) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                try {
                    view.setTag(listIds[position]);
                }catch (Exception ef) {}
                try {
                    // Color code "0" or empty uses the default background, and "1" to "4" pick the
                    // matching box color. A null code throws inside equals and falls to the
                    // default in the catch.
                    if (listColors[position].equals("0")) {
                        view.setBackgroundResource(R.drawable.my_custom_backgroun6);
                    }
                    if (listColors[position].equals("")) {
                        view.setBackgroundResource(R.drawable.my_custom_backgroun6);
                    }
                    if (listColors[position].equals("1")) {
                        view.setBackgroundResource(R.drawable.boxcolor1);
                    }
                    if (listColors[position].equals("2")) {
                        view.setBackgroundResource(R.drawable.boxcolor2);
                    }
                    if (listColors[position].equals("3")) {
                        view.setBackgroundResource(R.drawable.boxcolor3);
                    }
                    if (listColors[position].equals("4")) {
                        view.setBackgroundResource(R.drawable.boxcolor4);
                    }
                } catch (Exception efff) {
                    view.setBackgroundResource(R.drawable.my_custom_backgroun6);
                }
                // Every cell is forced to 40 dp high, whatever the text length.
                AbsListView.LayoutParams params = (AbsListView.LayoutParams) view.getLayoutParams();
                params.height = getPixelsFromDPs(RPurchasesList.this, 40);
                view.setLayoutParams(params);
                return view;
            }
        };
        // Group cells share one background and the same 40 dp height.
        ArrayAdapter groupgrid= new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, groupNames ) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                view.setBackgroundResource(R.drawable.my_custom_backgroun5);
                AbsListView.LayoutParams params = (AbsListView.LayoutParams) view.getLayoutParams();
                params.height = getPixelsFromDPs(RPurchasesList.this, 40);
                view.setLayoutParams(params);
                return view;
            }
        };
        productGrid.setAdapter(productGridAdapter);
        // The column count comes from MPOSStatic.productColumns. A parse failure falls back to 3 columns.
        try { productGrid.setNumColumns(Integer.valueOf(MPOSStatic.productColumns)); } catch (Exception ef) {productGrid.setNumColumns(3);
        }
        groupGrid.setAdapter(groupgrid);

        itemList.setScrollbarFadingEnabled(true);
        // Tapping a product cell adds it through the same lookup, stock check and merge steps as
        // the search suggestion path.
        productGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id)
            {
                try { soundPlayer.playsound( getApplicationContext(),R.raw.beep); } catch (Exception r) { }
                // The tag set in getView is the product id. A cell whose tag was never set throws
                // here, and the click fails.
                returnvalue("SELECT products_id,product_name ||' '||  (case when productunit='خدمة' then '' else COALESCE(productunit,'') end),product_price,product_quantity,price_cost,expire_date  FROM tbl_products_trn where products_id=" + DatabaseUtils.sqlEscapeString(view.getTag().toString()));
                productSearch.selectAll();
                Double q=1.0;
                int idx =  indexOfProductId(RPurchasesList.this, productId);
                if(MPOSStatic.outOfStock) {
                    Double currentQuantity = 1.0;
                    Double quantityinstock = getDbHelper(RPurchasesList.this).returnnumber(getApplicationContext(), "SELECT product_quantity  FROM tbl_products_trn where products_id=" + DatabaseUtils.sqlEscapeString(productId));

                    if (quantityinstock < 1.0) {
                        q = quantityinstock;
                    }

                    // For a product not in the cart, currentQuantity equals the stock, so only
                    // existing rows can be blocked by the check below.
                    if (idx == -1) {
                        currentQuantity = quantityinstock;
                    } else {
                        currentQuantity = 1.0;
                    }

                    if (idx >= 0) {
                        currentQuantity = arraylist.get(idx).getProductQ() + q;
                    }

                    if (currentQuantity > quantityinstock) {
                        showMessage("الكميه في المخزن غير كافيه");
                        return;
                    }
                }
                if ( idx>= 0) {
                    currentItem = new RPurchasesListData(productId, productName, productPrice, arraylist.get(idx).getProductC() * (arraylist.get(idx).getProductQ() + q),arraylist.get(idx).getProductQ() + q, arraylist.get(idx).getProductC(), expireDate, 0.0,0.0);
                    arraylist.set(idx, currentItem);
                    productCost = arraylist.get(idx).getProductC();
                } else {
                    currentItem = new RPurchasesListData(productId, productName, productPrice, productCost, q, (productCost), expireDate, 0.0,0.0);
                    arraylist.add(currentItem);
                }
                totalamount.setText("" + (Double.parseDouble(totalamount.getText().toString()) + ( productCost)));
                adapter.notifyDataSetChanged();
                productSearch.setText(null);
                productSearch.requestFocus();
                productId = ("");
            }
        });

        // Tapping a group refills the product grid with that group's products.
        groupGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id)
            {
                String groupID = groupIds[position];
                String w1 = "";
                // Position 0 is the "0" entry that finddatag puts first, so it lists every
                // product. Other positions filter on the group id, written into the SQL without
                // quotes.
                if (position > 0) {
                    w1 = "where grouping_id=" + groupID;
                }

                finddatalist("SELECT products_id,product_name ||' '||  (case when productunit='خدمة' then '' else COALESCE(productunit,'') end),productbcolor FROM tbl_products_trn " + w1 + "  order by product_name");
                // finddatalist made new arrays, and an ArrayAdapter keeps the array it was built
                // on, so a fresh adapter is built and attached for the new list.
                productGridAdapter = new ArrayAdapter<String>(RPurchasesList.this, android.R.layout.simple_dropdown_item_1line, listNames ) {

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View view = super.getView(position, convertView, parent);
                        try {
                            view.setTag(listIds[position]);
                        } catch (Exception ef) {
                        }
                        try {
                            if (listColors[position].equals("0")) {
                                view.setBackgroundResource(R.drawable.my_custom_backgroun6);
                            }
                            if (listColors[position].equals("")) {
                                view.setBackgroundResource(R.drawable.my_custom_backgroun6);
                            }
                            if (listColors[position].equals("1")) {
                                view.setBackgroundResource(R.drawable.boxcolor1);
                            }
                            if (listColors[position].equals("2")) {
                                view.setBackgroundResource(R.drawable.boxcolor2);
                            }
                            if (listColors[position].equals("3")) {
                                view.setBackgroundResource(R.drawable.boxcolor3);
                            }
                            if (listColors[position].equals("4")) {
                                view.setBackgroundResource(R.drawable.boxcolor4);
                            }
                        } catch (Exception efff) {
                            view.setBackgroundResource(R.drawable.my_custom_backgroun6);
                        }
                        AbsListView.LayoutParams params = (AbsListView.LayoutParams) view.getLayoutParams();
                        params.height = getPixelsFromDPs(RPurchasesList.this, 40);
                        view.setLayoutParams(params);
                        return view;
                    }
                };
                productGrid.setAdapter(productGridAdapter);
            }
        });

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.butshowprod);
        try {
            // The product button is hidden when MPOSStatic.productColumns parses to 0. The grids can still be
            // toggled if it is shown.
            if (Integer.valueOf(MPOSStatic.productColumns) == 0) fab.hide();
        } catch (Exception ef) {}
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Both grids are shown or hidden together, and gridVisible records which
                    // happened last.
                    if (gridVisible) {
                        productGrid.setVisibility(View.GONE);
                        groupGrid.setVisibility(View.GONE);
                        gridVisible = false;
                    } else {
                        gridVisible = true;
                        productGrid.setVisibility(View.VISIBLE);
                        groupGrid.setVisibility(View.VISIBLE);
                    }
                } catch (Exception ee) { }
            }
        });

        // Runs after every notifyDataSetChanged and recounts the quantities: rows of 1.0 and 3.0
        // show "4.0". Any failure shows "0".
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                double amount = 0;
                try {
                    for (int i = 0; i < adapter.getCount(); i++) {
                        amount = amount + Double.parseDouble(arraylist.get(i).getProductQ().toString());
                    }
                    totalCountView.setText(amount + "");

                } catch (Exception ef) {
                    totalCountView.setText("0");
                }
            }
        });
        ImageView backMenuButton =(ImageView) findViewById(R.id.butback);
        // The top back icon asks the same question as the system back key.
        backMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog dialog = new AlertDialog.Builder(RPurchasesList.this)
                        .setMessage("هل تريد العوده للقائمه الرئيسية")
                        .setPositiveButton("نعم", null)
                        .setNegativeButton("لا", null)
                        .create();
                // Click handlers are replaced after the dialog shows, so the dialog closes only
                // through the explicit dismiss calls.
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    public void onShow(final DialogInterface dialogInterface) {
                        final AlertDialog alertDialog = (AlertDialog) dialogInterface;
                        Button btn = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                updateInvoiceNo = "N";
                                editMode = "x";
                                // Clearing the static cart and its total here keeps the next visit
                                // from reopening with these rows.
                                arraylist.clear();
                                totalamount.setText("0");
                                MPOSStatic.b = 0;
                                Intent i = new Intent(getApplicationContext(), MPOSMainActivity.class);
                                startActivity(i);
                                finish();
                                dialogInterface.dismiss();
                            }
                        });
                        Button btnNeg = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                        btnNeg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialogInterface.dismiss();
                            }
                        });
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Builds the new-product dialog with a generated id, a name field, and group and tax spinners.
     */
    public void addap()
    {
        final EditText barcode,proname;
        View inflatedView = inflater.inflate(R.layout.puaddtoinv, null);
        barcode=(EditText)inflatedView.findViewById(R.id.txtbarcode1);
        proname=(EditText)inflatedView.findViewById(R.id.txtproname);
        groupSpinner = (Spinner) inflatedView.findViewById(R.id.txtprotype);
        taxSpinner = (Spinner) inflatedView.findViewById(R.id.txttax);
        // "-1" matches no spinner item, so neither spinner gets a real item preselected.
        setupGroupSpinner( "-1");
        setupTaxSpinner( "-1");
        // Starts the id from generateProductId, upper-cased, which the user may still edit.
        barcode.setText(generateProductId().toUpperCase());
        proname.requestFocus();
        try {
            AlertDialog.Builder alertDialogBuilder = new  AlertDialog.Builder(this);
            alertDialogBuilder.setView(inflatedView);
            alertDialogBuilder.setCancelable(false)
                    .setMessage("هذا المنتج غير موجود في المخزن هل تريد اضافته")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton("اضافه", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface   dialog1, int id1) {
                            // Checks that the id is present and unused, and that the name is
                            // present and not already used by a different id. Each failed check
                            // shows an error on its field.
                            if(getDbHelper(RPurchasesList.this).isnull(barcode.getText().toString().trim()))
                            {
                                Toast.makeText(getApplicationContext(),"بيانات مطلوبة ", Toast.LENGTH_SHORT).show();
                                barcode.setError("بيانات مطلوبة");
                                barcode.requestFocus();
                            }

                            if((getDbHelper(RPurchasesList.this).isexesst(getApplicationContext(),"select * from tbl_products_trn where products_id="+DatabaseUtils.sqlEscapeString(barcode.getText().toString().trim()))))
                            {
                                barcode.setError("سبق الادخال");
                                barcode.requestFocus();

                            }
                            if(getDbHelper(RPurchasesList.this).isnull(proname.getText().toString().trim()))
                            {
                                Toast.makeText(getApplicationContext(),"بيانات مطلوبة ", Toast.LENGTH_SHORT).show();
                                proname.setError("بيانات مطلوبة");
                                proname.requestFocus();
                            }

                            // The name check excludes the row with the entered id, comparing the
                            // untrimmed id text.
                            if((getDbHelper(RPurchasesList.this).isexesst(getApplicationContext(),"select * from tbl_products_trn where product_name="+DatabaseUtils.sqlEscapeString(proname.getText().toString().trim())+" and products_id <>"+DatabaseUtils.sqlEscapeString(barcode.getText().toString()))))
                            {
                                proname.setError("سبق الادخال");
                                proname.requestFocus();
                            }
                            // The group stays "0" unless the lookup by the selected group name
                            // succeeds.
                            String txtprotype="0";
                            try {   txtprotype=getDbHelper(RPurchasesList.this).returnvalue(getApplicationContext(),"select * from tbl_grouping_cod where grouping_name="+ DatabaseUtils.sqlEscapeString(groupSpinner.getSelectedItem().toString()));            } catch (Exception er) {   }
                            String txttax="-1";
                            // The tax code saved is the spinner position as text. Position 0 is
                            // the "---" placeholder, so the first tax row is saved as "1".
                            try {   txttax=""+taxSpinner.getSelectedItemPosition();            } catch (Exception er) {   }
                            // New products start with price, quantity and cost 0, status 'I' and
                            // today's date as expiry.
                            String SQL = "INSERT INTO tbl_products_trn (products_id,product_name,product_desc,product_price,product_quantity,grouping_id,product_images,status,price_cost,expire_date,tax)" +
                                    "VALUES (" + DatabaseUtils.sqlEscapeString(barcode.getText().toString().trim()) + "," + DatabaseUtils.sqlEscapeString(proname.getText().toString().trim()) + "," +
                                    "'',0,0," + DatabaseUtils.sqlEscapeString(String.valueOf(txtprotype)) + ",'0','I',0,'" + SysCalender.curdate() + "','"+txttax+"')";
                            // On success, the search list is reloaded and a new adapter attached
                            // so the product can be found. The product is also added to the cart
                            // with zero quantity and prices.
                            if (getDbHelper(RPurchasesList.this).execSQL(getApplicationContext(), SQL)) {
                                finddata("SELECT products_id,product_name ||' '||  (case when productunit='خدمة' then '' else COALESCE(productunit,'') end) FROM tbl_products_trn order by product_name");
                                final ArrayAdapter searchAdapter = new ArrayAdapter(RPurchasesList.this, android.R.layout.simple_dropdown_item_1line, productNames);
                                productSearch = (AutoCompleteTextView) findViewById(R.id.txtsearch);
                                productSearch.setAdapter(searchAdapter);
                                currentItem = new RPurchasesListData(barcode.getText().toString().trim(), proname.getText().toString().trim(), 0.0,  0.0,  0.0, 0.0, SysCalender.curdate(), 0.0,0.0);
                                arraylist.add(currentItem);
                                adapter.notifyDataSetChanged();
                                productSearch.setText("");

                            }

                        }
                    })
                    .setNegativeButton(R.string.txtback,new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog1, int id1) {
                            // Cancelling clears the search text so the watcher does not fire again
                            // on the same text.
                            productSearch.setText("");
                        }
                    }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills productIds and productNames from the first two columns of q1. Both arrays are sized by
     * the row count before reading.
     */
    public void finddata(String q1)
    {
        Cursor c;
        try{
            c = dbHelper.returndata1(getApplicationContext(), q1);
            productIds = new String[c.getCount()];
            productNames = new String[c.getCount()];
            if (c.getCount() > 0) {
                int i = 0;

                if(c.moveToFirst()){
                    do{
                        try {
                            productIds[i] = c.getString(0);
                            productNames[i] = c.getString(1);
                            // i advances only after a row reads, so a failing row leaves a null
                            // slot at the end of the arrays rather than a gap.
                            i++;
                        } catch (Exception ef) {
                            ef.printStackTrace();
                        }

                    }
                    while(c.moveToNext());
                }
            }

            c.close();
            dbHelper.closedb();
        }catch (SQLException e) {


        }

    }
    /**
     * Same loader as finddata, but it fills supplierIds and supplierNames.
     */
    public void finddatacus(String q1)
    {
        Cursor c;
        try{
            c = dbHelper.returndata1(getApplicationContext(), q1);
            supplierIds = new String[c.getCount()];
            supplierNames = new String[c.getCount()];
            if (c.getCount() > 0) {
                int i = 0;

                if(c.moveToFirst()){
                    do{
                        try {
                            supplierIds[i] = c.getString(0);
                            supplierNames[i] = c.getString(1);
                            i++;
                        } catch (Exception ef) {
                            ef.printStackTrace();
                        }

                    }
                    while(c.moveToNext());
                }
            }

            c.close();
            dbHelper.closedb();
        }catch (SQLException e) {


        }

    }
    /**
     * Same loader shape, with one extra slot. Index 0 is the "0" entry used for the unfiltered
     * list, and rows start at index 1.
     */
    public void finddatag(String q1)
    {
        Cursor c;
        try{
            c = dbHelper.returndata1(getApplicationContext(), q1);
            groupIds = new String[c.getCount()+1];
            groupNames = new String[c.getCount()+1];
            groupIds[0] = "0";
            groupNames[0] = "الكل";
            if (c.getCount() > 0) {
                int i = 1;

                if(c.moveToFirst()){
                    do{
                        try {
                            groupIds[i] = c.getString(0);
                            groupNames[i] = c.getString(1);
                            i++;
                        } catch (Exception ef) {
                            ef.printStackTrace();
                        }

                    }
                    while(c.moveToNext());
                }
            }

            c.close();
            dbHelper.closedb();
        }catch (SQLException e) {


        }

    }
    /**
     * Loads three columns: product id, display name and color code. Their arrays stay the same
     * length for the grid adapters.
     */
    public void finddatalist(String q1)
    {
        Cursor c;
        try{
            c = dbHelper.returndata1(getApplicationContext(), q1);
            listIds = new String[c.getCount()];
            listNames = new String[c.getCount()];
            listColors = new String[c.getCount()];
            if (c.getCount() > 0) {
                int i = 0;

                if(c.moveToFirst()){
                    do{
                        try {
                            listIds[i] = c.getString(0);
                            listNames[i] = c.getString(1);
                            listColors[i] = c.getString(2);
                            i++;
                        } catch (Exception ef) {
                            ef.printStackTrace();
                        }

                    }
                    while(c.moveToNext());
                }
            }

            c.close();
            dbHelper.closedb();
        }catch (SQLException e) {


        }

    }

    /**
     * Static pass-throughs that take the activity instance explicitly. Anonymous listeners here
     * reach fields and methods through them with RPurchasesList.this.
     */
    public static  mpostools getDbHelper(RPurchasesList currentInstance) {
        return currentInstance.dbHelper;
    }

    /**
     * Replaces each Arabic-Indic digit with its ASCII digit, so a number formatted under such a
     * locale still parses with Double.parseDouble.
     */
    public static  String convertNumbersToEnglish(String number) {
        return  number.replace("١", "1").replace("٢", "2").replace("٣", "3").replace("٤", "4").replace("٥", "5").replace("٦", "6").replace("٧", "7").replace("٨", "8").replace("٩", "9").replace("٠", "0");

    }

    public static void askCameraPermission(RPurchasesList currentInstance) {
        currentInstance.requestCameraPermission();
    }

    public static void openReturnDialog(RPurchasesList currentInstance, String totalStr, String cashStr) {
        currentInstance.showReturnDialog(totalStr,cashStr);
    }

    public static int indexOfProductId(RPurchasesList currentInstance, String productId) {
        return currentInstance.findProductIndex(productId);
    }

    public static int getYear(RPurchasesList currentInstance) {
        return currentInstance.year;
    }

    public static int setYear(RPurchasesList currentInstance, int year) {
        currentInstance.year = year;
        return year;
    }

    public static int getMonth(RPurchasesList currentInstance) {
        return currentInstance.month;
    }

    /**
     * Converts density-independent pixels to pixels for this screen, truncating: 40 dp at density
     * 1.5 gives 60.
     */
    public static int getPixelsFromDPs(Activity activity, int dps) {
        int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, activity.getResources().getDisplayMetrics());
        return pixels;
    }

    public static int setMonth(RPurchasesList currentInstance, int month) {
        currentInstance.month = month;
        return month;
    }

    public static int getDay(RPurchasesList currentInstance) {
        return currentInstance.day;
    }

    public static int setDay(RPurchasesList currentInstance, int day) {
        currentInstance.day = day;
        return day;
    }

    public static String formatTwoDigits(RPurchasesList currentInstance, int value) {
        return currentInstance.twoDigits(value);
    }

    /**
     * Left-pads single-digit numbers with a zero: 7 gives "07" and 12 stays "12".
     */
    public final String twoDigits(int n) {
        return (String.valueOf(n).length() < 2 ?"0":"") + n;
    }

    /**
     * Shows a dialog with a neutral OK button that only closes it.
     */
    public void showMessage(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setNeutralButton("OK", null);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Ten time digits (year, month, hour, minute and second, two each) followed by a random
     * two-digit suffix from 00 to 99. A random 7 gives "07", so ids are always twelve characters.
     */
    public final String generateProductId() {
        Calendar ci = Calendar.getInstance();
        SimpleDateFormat sdfi = new SimpleDateFormat("yyMMHHmmss");
        long today = Math.round(Math.random() * 99);
        String vds = sdfi.format(ci.getTime()) + String.format("%02d", today);
        return vds;
    }

    /**
     * Writes a debt amount with credit 0 into tbl_safe_mst, dated from the date button and with
     * status 'A'. The result is whatever execSQL reports.
     */
    public final boolean insertSafeRecord(double amount, String note) {
        String SQL = "INSERT INTO tbl_safe_mst (                             debt_amount,                             credit_amount,                             safe_date,                             notes,                             safe_status                         )                         VALUES (                             "
                + amount + ",                             0,\t\t\t\t\t\t\t  '" + dateButton.getText() + "',                             " + DatabaseUtils.sqlEscapeString(note) + ",                             'A'                         )";
        if (dbHelper.execSQL(getApplicationContext(), SQL) == true) {
            return true;
        }
        return false;
    }

    /**
     * Back asks for confirmation. Only "yes" clears the cart and edit state and returns to the
     * main screen.
     */
    @Override
    public void onBackPressed() {
        AlertDialog dialog = new AlertDialog.Builder(RPurchasesList.this)
                .setMessage("هل تريد العوده للقائمه الرئيسية")
                .setPositiveButton("نعم", null)
                .setNegativeButton("لا", null)
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(final DialogInterface dialogInterface) {
                final AlertDialog alertDialog = (AlertDialog) dialogInterface;
                Button btn = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        updateInvoiceNo = "N";
                        editMode = "x";
                        arraylist.clear();
                        totalamount.setText("0");
                        MPOSStatic.b = 0;
                        Intent i = new Intent(getApplicationContext(), MPOSMainActivity.class);
                        startActivity(i);
                        finish();
                        dialogInterface.dismiss();
                    }
                });

                Button btnNeg = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                btnNeg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogInterface.dismiss();
                    }
                });

            }
        });

        dialog.show();
    }


    /**
     * Every dialog id gets a date picker that opens at the stored year, month and day.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        return new DatePickerDialog(this, dateSetListener, year, month, day);
    }

    /**
     * Stores the picked date and rewrites the button text in the same year-MM-dd form used at
     * start-up.
     */
    public DatePickerDialog.OnDateSetListener dateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    setYear(RPurchasesList.this, year);
                    setMonth(RPurchasesList.this, monthOfYear);
                    setDay(RPurchasesList.this, dayOfMonth);
                    dateButton.setText(new StringBuilder().append(getYear(RPurchasesList.this)).append("-").append(formatTwoDigits(RPurchasesList.this, (getMonth(RPurchasesList.this) + 1))).append("-").append(formatTwoDigits(RPurchasesList.this, getDay(RPurchasesList.this))));
                }
            };

    /**
     * Handles the reprint entry of the popup. Any other item returns false so it falls through to
     * default handling.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.mreprintinv) {
            final EditText dueDate = new EditText(RPurchasesList.this);
            // Prefilled with the number of the last return saved in this activity, or empty before
            // any save.
            dueDate.setText(invoiceNo);
            AlertDialog dialogx = new  AlertDialog.Builder(RPurchasesList.this)
                    .setView(dueDate)
                    .setTitle("اعاده طباعه فاتورة")
                    .setMessage("ادخل رقم الفاتورة")
                    .setPositiveButton(R.string.txtresume, null)
                    .setNegativeButton(R.string.txtback, null)
                    .create();
            dialogx.setOnShowListener(new DialogInterface.OnShowListener() {
                public void onShow(final DialogInterface dialogInterface) {
                    final AlertDialog alertDialog = (AlertDialog) dialogInterface;
                    final Button btnp = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    btnp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // Reprinting needs an invoice_no that exists in tbl_returninvoicep_mst.
                                // An empty result or a failed query marks the field instead.
                                String invoid = getDbHelper(RPurchasesList.this).returnvalue(getApplicationContext(), "select invoice_no from tbl_returninvoicep_mst where invoice_no=" + DatabaseUtils.sqlEscapeString(dueDate.getText().toString().trim()));
                                // An empty result means no such return invoice, so the field is
                                // marked and nothing prints.
                                if (invoid.length() < 1) {
                                    dueDate.setError("رقم الفاتورة غير صحيح");
                                    dueDate.requestFocus();
                                } else {
                                    reprintinv(invoid + "");
                                }


                            } catch (Exception er) {
                                dueDate.setError("رقم الفاتورة غير صحيح");
                                dueDate.requestFocus();
                            }
                        }
                    });
                    Button btnNeg = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                    btnNeg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogInterface.dismiss();
                        }
                    });
                }
            });

            dialogx.show();
            return true;
        }
        return false;
    }

    /**
     * Builds the return and payment dialog. It shows the total, with tax added when per-product
     * tax is on, and supplier balances once a supplier is picked.
     */
    public final void showReturnDialog(String totalStr, String cashStr) {
        final View dialogView = inflater.inflate(R.layout.retpurchlayout, null);
        final TextView totalLabel = (TextView) dialogView.findViewById(R.id.txttotal);
        final TextView totalClose = (TextView) dialogView.findViewById(R.id.txttotalcb);
        final TextView balanceLabel = (TextView) dialogView.findViewById(R.id.txtcusbln);
        final EditText cashAmount = (EditText) dialogView.findViewById(R.id.txtpay);
        final TextView remainingLabel = (TextView) dialogView.findViewById(R.id.txtreturn);
        final TextView cashLabel = (TextView) dialogView.findViewById(R.id.txtdiscont);
        final RadioButton cashRadio = (RadioButton) dialogView.findViewById(R.id.rb2);
        final RadioButton cashRadioIq = (RadioButton) dialogView.findViewById(R.id.rb1);
        final RadioButton creditRadio = (RadioButton) dialogView.findViewById(R.id.rb2c);
        final RadioButton creditRadioCr = (RadioButton) dialogView.findViewById(R.id.rb1c);

        final RadioButton creditRadioCrInv = (RadioButton) dialogView.findViewById(R.id.rb1cbln);
        final RadioButton creditRadioCrInv1 = (RadioButton) dialogView.findViewById(R.id.rb2cbln);
        final RadioButton creditRadioIq = (RadioButton) dialogView.findViewById(R.id.rb2s);
        final RadioButton cashRadioIq1 = (RadioButton) dialogView.findViewById(R.id.rb1s);
        final LinearLayout cuslay = (LinearLayout) dialogView.findViewById(R.id.cuslay1);
        final LinearLayout cuslay22 = (LinearLayout) dialogView.findViewById(R.id.cuslay22);
        final LinearLayout cuslayx = (LinearLayout) dialogView.findViewById(R.id.cuslay2);
        final LinearLayout cuslayxc = (LinearLayout) dialogView.findViewById(R.id.cuslaycusbln2);

        customerSearch = (AutoCompleteTextView) dialogView.findViewById(R.id.txtfindcus);
        customerSearch.setAdapter(customerAdapter);
        // Any edit to the supplier text drops the current selection and hides the balance panels,
        // so the shown balances always belong to a picked supplier.
        TextWatcher fieldValidatorTextWatcherCustomer = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                totalClose.setText("0");
                balanceLabel.setText("0");
                cuslay.setVisibility(View.GONE);
                cuslayx.setVisibility(View.GONE);
                cuslay22.setVisibility(View.GONE);

                selectedSupplierIndex = -1;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        };
        customerSearch.addTextChangedListener(fieldValidatorTextWatcherCustomer);
        // Links radio buttons across groups so related choices stay consistent. A listener acts
        // only when its button becomes checked.
        creditRadioIq.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    creditRadioCr.setChecked(true);
                    creditRadioCrInv.setChecked(true);
                }
            }
        });
        cashRadioIq1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    creditRadio.setChecked(true);
                }
            }
        });
        // creditRadio and cashRadioIq1 check each other. The loop stops because setChecked on an
        // already checked button fires no change.
        creditRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cashRadioIq1.setChecked(true);
                }
            }
        });

        creditRadioCr.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    creditRadioIq.setChecked(true);
                }
            }
        });
        creditRadioCrInv1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cashRadioIq1.setChecked(true);
                }
            }
        });
        // Cleared on every open, so a balance from a previous dialog does not carry over.
        customerBalance = 0.0;

        AdapterView.OnItemClickListener customerItemClick=new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id ) {
                // The supplier is found by the first exact name match in supplierNames.
                String selectedProduct = (String) parent.getItemAtPosition(position);
                for (int i = 0; i <  supplierNames.length; i++) {
                    if (supplierNames[i].equals(selectedProduct)) {
                        selectedSupplierIndex = i;
                        double dueamount=0;
                        double creditamount=0;
                        // Open balance is credits minus debts in tbl_supplier_Balance_mst, floored
                        // at 0. The supplier id is placed into the SQL unquoted.
                        dueamount=Double.valueOf(getDbHelper(RPurchasesList.this).returnnumber(getApplicationContext(),"select  (COALESCE(sum(tbl_supplier_Balance_mst.credit_amount),0))-(COALESCE(sum(tbl_supplier_Balance_mst.debt_amount),0))   from tbl_supplier_Balance_mst where   supplierid="+supplierIds[selectedSupplierIndex]));
                        if(dueamount<0)
                            dueamount=0;
                        String x=    getDbHelper(RPurchasesList.this).returnvalue(getApplicationContext(),"select  (COALESCE(sum(invoice_amount),0)) from tbl_supplier_debit_mst where   supplierid="+supplierIds[selectedSupplierIndex]);
                        creditRadioCr.setChecked(true);
                        try {
                            // A positive sum of open debit invoices selects creditRadio and is
                            // kept as creditamount. A missing or unparsable sum counts as 0.
                            if (Double.parseDouble(x) > 0) {
                                creditRadio.setChecked(true);
                                creditamount = Double.parseDouble(x);
                            } else {
                                creditamount = 0;
                            }
                        } catch (Exception ef) {
                            creditamount = 0;
                        }
                        // customerBalance is the floored open balance plus the open debit
                        // invoices: 20 + 30 gives 50.
                        double reminder=   customerBalance=dueamount+creditamount
                                ;
                        totalClose.setText(""+reminder);
                        // What remains of the return after the balance: total 115 with balance 50
                        // gives 65. At 0 or less the label shows "0" and creditRadioCrInv is
                        // checked.
                        Double reminder1=Double.parseDouble(totalLabel.getText().toString()) -  reminder ;
                        if(Double.parseDouble(totalLabel.getText().toString()) <= 0){
                            cashRadioIq1.setChecked(true);
                        }
                        if(Double.parseDouble(totalLabel.getText().toString()) <= 0 || creditamount <=0){
                            creditRadioCr.setChecked(true);
                        }
                        creditRadioCrInv1.setChecked(true);
                        balanceLabel.setText(""+reminder1);

                        if(reminder1 <=0)
                        {
                            creditRadioCrInv.setChecked(true);
                            balanceLabel.setText("0");
                        }
                        cuslay.setVisibility(View.VISIBLE);
                        cuslay22.setVisibility(View.VISIBLE);

                        break;
                    }
                }
                customerSearch.dismissDropDown();
            }
        };

        customerSearch.setOnItemClickListener(customerItemClick);

        // The cash option is enabled only when MPOSStatic.T is set.
        cashRadioIq.setEnabled(MPOSStatic.T);
        // Rounds half up to MPOSStatic.h decimals: "12.345" with h = 2 shows "12.35".
        totalLabel.setText(BigDecimal.valueOf( Double.parseDouble(totalStr)).setScale(Integer.parseInt(MPOSStatic.h),BigDecimal.ROUND_HALF_UP).toString());
        totalTax = 0.0;
        try {
            // With per-product tax on, tax code 1's rate is applied to the whole total. A total of
            // 100 at 15 gives tax 15.00 and a label of 115.0.
            if (MPOSStatic.j2) {

                double tax = Double.valueOf(dbHelper.returnnumber(getApplicationContext(),"SELECT   COALESCE(taxper,0)  FROM tbl_tax_cod where taxid=1").doubleValue());
                double taxvalue = totalTax = BigDecimal.valueOf((Double.parseDouble(totalStr) / 100) * tax).setScale(Integer.parseInt(MPOSStatic.h), BigDecimal.ROUND_HALF_UP).doubleValue();
                totalLabel.setText("" + BigDecimal.valueOf(Double.parseDouble(totalStr) + taxvalue).setScale(Integer.parseInt(MPOSStatic.h), BigDecimal.ROUND_HALF_UP).doubleValue());
            }
        } catch (Exception e2) {   }
        try
        {
            // An empty cart stops here with a message, after the views were prepared but before
            // any dialog is shown.
            if (adapter.getCount() < 1) {
                Toast.makeText(this, "اضف منتجات أولا للمتابعة", Toast.LENGTH_LONG).show();
                return;
            }
        }catch (Exception error)
        {
            Toast.makeText(this, "اضف منتجات أولا للمتابعة", Toast.LENGTH_LONG).show();
            return;
        }
        // Keeps the shown total, tax included, for the dialog's later steps.
        dialogTotal = Double.parseDouble(totalLabel.getText().toString());


        AlertDialog dialog = null;
        try{
            dialog = new  AlertDialog.Builder(RPurchasesList.this)
                    .setView(dialogView)
                    .setPositiveButton(R.string.txtresume, null)
                    .setNegativeButton(R.string.txtback, null)
                    .create();
            // Button handling is set when the dialog shows, using the credit and supplier radios
            // passed in.
            dialog.setOnShowListener(new ReturnDialogShowListener(this, creditRadio, creditRadioIq, creditRadioCrInv1));
            dialog.show();
        } catch (Exception er) {
        }
    }


    /**
     * Saves the cart as one return invoice. Payment figures go on the first line, and every line
     * lowers stock. When a supplier was picked, supplier balances are adjusted, then the cart and
     * edit state are cleared and printing is offered.
     */
    public void saviinvoice(double cashInput,double cashRemaining, String customerId, double CusCradit, double CusDebit, double cashReturn, boolean printTo99mm, boolean updateCus, String customerName, boolean credSafe, double CashDiscount) {
        // Next invoice number is the current maximum plus one, or 1 when the table is empty.
        Double maxInvoice = dbHelper.returnnumber(getApplicationContext(), "SELECT COALESCE(max(invoice_no)+1,1)   FROM tbl_returninvoicep_mst");
        String customerId0 = "null";
        String    magssage="",msgb=" ";

        // A supplier picked in the dialog wins. Otherwise a non-empty customerId is used, and with
        // neither, the literal null is written into the SQL.
        if(selectedSupplierIndex > -1)
        {
            customerId0 =supplierIds[selectedSupplierIndex];
        }else {
            if(customerId.length() >0)
                customerId0 =customerId;
        }

        double paidAmount = cashInput;
        for (int i = 0; i < adapter.getCount(); i++)
        {
            String productId=arraylist.get(i).getProductID().toString();
            String productCost=arraylist.get(i).getProductC().toString();
            arraylist.get(i).getProductPrice().toString();
            String productQuantity=arraylist.get(i).getProductQ().toString();
            try {
                Double.parseDouble(arraylist.get(i).getProductPricecalc().toString());
            } catch (Exception er) { }
            try {
                Double.parseDouble(arraylist.get(i).getProductCcala().toString());
            } catch (Exception er) { }
            // With per-product tax on, a line's tax is cost times quantity times its product's
            // rate over 100: cost 10, quantity 3 and rate 5 give 1.5. A rate of 0 or a failed
            // lookup gives 0.
            double productTax = 0;
            try {
                if (MPOSStatic.j2) {
                    try {
                        String tax = dbHelper.returnvalue(getApplicationContext(), "SELECT  COALESCE((tbl_tax_cod.taxper),0) as tax  FROM tbl_products_trn left join  tbl_tax_cod on tbl_products_trn.tax=tbl_tax_cod.taxid where products_id=" + DatabaseUtils.sqlEscapeString(productId));
                        if (Double.valueOf(tax) > 0) {
                            productTax = (Double.valueOf(productCost) * Double.valueOf(productQuantity)) / 100 * Double.valueOf(tax);
                        }
                    }catch (Exception er4m){   }
                }
            }catch (Exception er){   }
            // With tax-inclusive pricing, the stored cost is divided by formatTaxFactor of code
            // 1's rate, and tax is taken on the net. Cost 115 at 15% becomes 100, and quantity 2
            // gives tax 30.
            if(MPOSStatic.W0) {

                Double taxper=  dbHelper.returnnumber(getApplicationContext(),"SELECT   COALESCE(taxper,0)  FROM tbl_tax_cod where taxid=1").doubleValue();
                productCost = (Double.valueOf(productCost) / Double.parseDouble(formatTaxFactor(taxper)))+"";
                productTax = (Double.valueOf(productCost) * Double.valueOf(productQuantity)) / 100 * Double.valueOf(taxper);
            }
            // invoice_type is "1" when printTo99mm is true, otherwise "2". The balance queries
            // below count only type "1" returns.
            String invoiceType = "2";
            if (printTo99mm == true) {
                invoiceType = "1";
            }

            // Numeric values go into the SQL as Java prints them, and the invoice date is the date
            // button's text.
            String SQL = "INSERT INTO tbl_returninvoicep_mst (invoice_no,invoice_date,supplierid,products_id,product_price,product_quantity,invoice_type,paid_amount,remaining_amount,invoice_status,tax,invoiceold_no,discount)" +
                    "VALUES (" + maxInvoice + ",'" + dateButton.getText() + "'," + customerId0 + "," + DatabaseUtils.sqlEscapeString(productId) + "," + productCost + "," + productQuantity + ",'" + invoiceType + "'," + paidAmount + "," + cashRemaining + ",'I'," +productTax+ ",'R'," +CusCradit+")";

            // Stock drops by the returned quantity, except for products whose unit equals the
            // literal compared here.
            String SQLUPQUY = "UPDATE tbl_products_trn   SET product_quantity = product_quantity-" + productQuantity + "   WHERE products_id = " + DatabaseUtils.sqlEscapeString(productId) + " and (COALESCE(productunit,'')) <>'خدمة'";
            dbHelper.execSQL(getApplicationContext(), SQL);

            dbHelper.execSQL(getApplicationContext(), SQLUPQUY);
            // Payment, remaining and discount are recorded on the first row only
            cashRemaining=0;
            CusCradit=0;
            paidAmount=0;
        }

        // Balance work runs only for a supplier picked in the dialog, and only when the passed
        // name is longer than three characters.
        if (selectedSupplierIndex > -1) {
            msgb=" للمورد "+customerName;
            String ca2px =""+CusDebit;
            String  totalCusPay2 = dbHelper.returnvalue(getApplicationContext(), "select  (COALESCE(sum(invoice_amount),0)) from tbl_supplier_debit_mst where   supplierid=" + customerId0 );
            double rem=Double.valueOf(dbHelper.returnnumber(getApplicationContext(), "select (COALESCE(sum(tbl_supplier_Balance_mst.credit_amount),0))-(COALESCE(sum(tbl_supplier_Balance_mst.debt_amount),0))    from tbl_supplier_Balance_mst where   supplierid=" + customerId0).doubleValue());

            if (customerName.toString().length() > 3) {
                // A type "1" return with open debit invoices first spends CusDebit against those
                // invoices, oldest first.
                if (printTo99mm == true && Double.parseDouble(totalCusPay2) > 0) {
                    allocateSupplierPayment(customerId0, Double.parseDouble(totalCusPay2), Double.parseDouble(ca2px), "", "رصيد من مرتجع من المبيعات");
                }
                // Difference between the debit amount passed in and the open debit invoices. It is
                // written as a debt row only when positive, when credSafe is set or the supplier's
                // open balance is above 0, and when no cash record is made.
                Double balanceDiff = Double.parseDouble(ca2px) - Double.parseDouble(totalCusPay2) ;
                String SQLBalance = "INSERT INTO tbl_supplier_Balance_mst (                             supplierid,                             open_amount,                             debt_amount,                             credit_amount,                             sb_date,                             sb_status,                             notes                         )                         VALUES (                             " + customerId0 + ",                             0,                             " + balanceDiff + ",                             0,\t\t\t\t\t\t\t  '" + dateButton.getText().toString() + "',\t\t\t\t\t\t\t  'sd',                             ' فاتورة مشتريات مرتجع رقم  " + maxInvoice + "'                         )";
                if ((credSafe == true || rem > 0) && balanceDiff > 0 && updateCus == false) {
                    dbHelper.execSQL(this, SQLBalance);
                }
                // Purchases of type "1" plus credits in balance rows not tagged 'sd'.
                Double totalCusPay = dbHelper.returnnumber2(this, "select   COALESCE(((sum(product_price * product_quantity))+COALESCE(sum(tax),0))-COALESCE(sum(discount),0),0)  from tbl_purchases_mst  where tbl_purchases_mst.supplierid=" + customerId0 + "     and invoice_type='1' ") +
                        dbHelper.returnnumber2(this, "select  COALESCE(sum(credit_amount),0) from tbl_supplier_Balance_mst   where (sb_status<>'sd' or sb_status is null ) and supplierid=" + customerId0 + "      ");
                double debitamount = dbHelper.returnnumber2(this, "select COALESCE(sum(credit_amount),0) from tbl_supplier_credit_mst   where supplierid=" + customerId0 );
                double debtBalance = dbHelper.returnnumber2(this, "select  COALESCE(sum(debt_amount),0) from tbl_supplier_Balance_mst   where (sb_status<>'sd' or sb_status is null ) and supplierid=" + customerId0 + "      ");
                String SQLReturns = "select  COALESCE(((sum(product_price * product_quantity))+COALESCE(sum(tax),0))-COALESCE(sum(discount),0),0) from tbl_returninvoicep_mst  where tbl_returninvoicep_mst.supplierid=" + customerId0 + "    and invoice_type='1'   ";
                // Supplier position: credits, untagged debts and type "1" returns minus the
                // purchase side above. 200 on the first side and 150 on the second give 50.
                Double ts = Double.valueOf(debitamount + debtBalance + dbHelper.returnnumber2(this, SQLReturns).doubleValue()) - totalCusPay;
                // Rounded half up to MPOSStatic.h decimals for the message. The minus sign is
                // dropped and the text from MPOSStatic.J shows the direction.
                double roundedTs = BigDecimal.valueOf(ts.doubleValue()).setScale(Integer.parseInt(MPOSStatic.h), BigDecimal.ROUND_HALF_UP).doubleValue();
                magssage=" رصيد المورد( "+customerName+") = "+MPOSStatic.NumberFormatx(""+roundedTs).replace("-","")+" "+(roundedTs<0 ? MPOSStatic.J[26] :roundedTs>0 ? MPOSStatic.J[27] : "");
                // Debts minus credits over all of the supplier's balance rows, including the 'sd'
                // rows this method writes.
                double supplierDebt = Double.valueOf(dbHelper.returnnumber(this, "select     (COALESCE(sum(tbl_supplier_Balance_mst.debt_amount),0)) -(COALESCE(sum(tbl_supplier_Balance_mst.credit_amount),0))  from tbl_supplier_Balance_mst where   supplierid=" + customerId0).doubleValue());
                // When ts is positive, one 'sd' row moves debts minus credits to exactly ts. With
                // supplierDebt 40 and ts 100 a debt of 60 is added, and with 130 and 100 a credit
                // of 30 is added.
                if (ts > 0) {
                    if (supplierDebt < ts) {
                        String SQLBalancex2 = "INSERT INTO tbl_supplier_Balance_mst (                             supplierid,                             open_amount,                             debt_amount,                             credit_amount,                             sb_date,                             sb_status,                             notes                         )                         VALUES (                             " + customerId0 + ",                             0,                             " + (ts - supplierDebt) + ",                             0,\t\t\t\t\t\t\t  '" + SysCalender.curdate() + "',\t\t\t\t\t\t\t  'sd',                             ' فاتورة مشتريات مرتجع رقم " + maxInvoice + "'                         )";
                        dbHelper.execSQL(this, SQLBalancex2);
                    }
                    if (supplierDebt > ts) {
                        String SQLBalancex2 = "INSERT INTO tbl_supplier_Balance_mst (                             supplierid,                             open_amount,                             debt_amount,                             credit_amount,                             sb_date,                             sb_status,                             notes                         )                         VALUES (                             " + customerId0 + ",                             0,                             0,                             " + (supplierDebt - ts) + ",\t\t\t\t\t\t\t  '" + SysCalender.curdate() + "',\t\t\t\t\t\t\t  'sd',                             ' فاتورة مشتريات مرتجع رقم " + maxInvoice + "'                         )";
                        dbHelper.execSQL(this, SQLBalancex2);
                    }
                }
            }
        }
        try{
            // Rebuilds the message from balance credits minus debts plus open debit invoices. With
            // no supplier, the id is the literal null, supplierid=null matches nothing, and both
            // sums come out as 0 through COALESCE.
            double ts = Double.valueOf(dbHelper.returnnumber(getApplicationContext(),"select       (COALESCE(sum(tbl_supplier_Balance_mst.credit_amount),0))-(COALESCE(sum(tbl_supplier_Balance_mst.debt_amount),0))  from tbl_supplier_Balance_mst where   supplierid="+customerId0).doubleValue())
                    + Double.valueOf(dbHelper.returnnumber(getApplicationContext(),"SELECT  COALESCE(sum(invoice_amount),0)  as b1 from tbl_supplier_debit_mst where supplierid="+customerId0).doubleValue());
            magssage=" رصيد المورد( "+customerName+") = "+MPOSStatic.NumberFormatx(""+BigDecimal.valueOf(ts)).replace("-","")+" "+(ts>0 ? MPOSStatic.J[26] :ts<0 ? MPOSStatic.J[27] : "");
        }catch (Exception e){}
        // When updateCus is set, the cash amount is also written to tbl_safe_mst.
        if (updateCus == true) {

            insertSafeRecord(cashInput, "مرتجع مشتريات " +msgb );
        }

        // The context of the activity
        AlertDialog.Builder alertDialog = new  AlertDialog.Builder(RPurchasesList.this);
        // The message to be displayed
        alertDialog.setMessage("تم إرجاع المنتجات" + magssage);
        // The neutral button (Not Yes not No)
        alertDialog.setNeutralButton("موافق", null);
        // Show the alert dialog using show()
        alertDialog.create().show();
        // Debts minus credits after all writes, shown as a toast.
        double rem=Double.valueOf(dbHelper.returnnumber(this, "select     (COALESCE(sum(tbl_supplier_Balance_mst.debt_amount),0)) -(COALESCE(sum(tbl_supplier_Balance_mst.credit_amount),0))  from tbl_supplier_Balance_mst where   supplierid=" + customerId0).doubleValue());

        Toast.makeText(getApplicationContext(),""+ rem ,Toast.LENGTH_LONG).show();

        // Resets selection, edit state, the static cart and the total, so the screen is ready for
        // a new return.
        MPOSStatic.s1 = true;
        selectedSupplierIndex = -1;
        updateInvoiceNo = "N";
        editMode = "x";

        arraylist.clear();
        adapter.notifyDataSetChanged();
        totalamount.setText("0");
        MPOSStatic.b = 0;
        // Remembered so the reprint dialog can prefill it.
        invoiceNo = maxInvoice + "";
        printinv(maxInvoice + "");


    }

    /**
     * Sets both the open and credited amounts of the debit invoice matched by invoice_no to the
     * given values. The UPDATE is built from creditNo1, newAmount and newCredit.
     */
    public final boolean updateSupplierDebit(String creditNo1, Double newAmount, Double newCredit, String invoiceNo1, String invoiceNo0, Double Invoiceid, String Invoiceid0, String Invoiceid2) {
        String updateSQL = "UPDATE tbl_supplier_debit_mst set invoice_amount = " + newAmount + ",credit_amount=" + newCredit + " WHERE invoice_no = " + creditNo1 ;
        if (dbHelper.execSQL(this, updateSQL) == true) {
            return true;
        }
        return false;
    }

    /**
     * Spends credit across the supplier's open debit invoices in invoice_no order. Credit 150
     * against 100 and 80 zeroes the first (credited +100) and leaves the second at 30 (credited
     * +50).
     */
    public final void allocateSupplierPayment(String id, Double credit0, Double credit, String invoiceNo1, String invoiceNo0) {
        Cursor c = dbHelper.returndata1(this, "SELECT      invoice_no, invoice_amount, credit_amount,supplierid,debitid  FROM tbl_supplier_debit_mst where supplierid="+id +" and invoice_amount>0 order by invoice_no");

        if (c.getCount() > 0) {
            if (c.moveToFirst()) {
                Double nCredit = credit;
                do {
                    Double v2 = 0.0;

                    String invoiceNo = c.getString(0);
                    String debtAmount = c.getString(1);
                    String creditAmount = c.getString(2);
                    String supplierId = c.getString(3);
                    String debitid = c.getString(4);

                    // invoice_amount is what is still open. A credit_amount that does not parse
                    // counts as 0.
                    Double debit = Double.valueOf(debtAmount);
                    try {
                        v2 = Double.valueOf(creditAmount);
                    } catch (Exception e) {
                        v2 = 0.0;
                    }

                    // Once the credit is used up, the remaining invoices are left untouched and
                    // the method returns early.
                    if (nCredit <= 0) {
                        Toast.makeText(this, "تم حفظ البيانات ", Toast.LENGTH_SHORT).show();
                        MPOSStatic.s1 = true; c.close(); return;  }

                    // An invoice that can absorb the rest of the credit keeps its remainder,
                    // rounded to MPOSStatic.h decimals. Otherwise it is fully cleared and the
                    // credit shrinks by its amount.
                    if (debit >= nCredit) {
                        Double r1 = BigDecimal.valueOf(debit - nCredit).setScale(Integer.parseInt(MPOSStatic.h), BigDecimal.ROUND_HALF_UP).doubleValue();
                        updateSupplierDebit(invoiceNo, r1, v2 + nCredit, debitid, supplierId, nCredit, invoiceNo1, invoiceNo0);
                        nCredit = BigDecimal.valueOf(nCredit - debit).setScale(Integer.parseInt(MPOSStatic.h), BigDecimal.ROUND_HALF_UP).doubleValue();
                    } else {
                        updateSupplierDebit(invoiceNo, 0.0, v2 + debit, debitid, supplierId, debit, invoiceNo1, invoiceNo0);
                        nCredit = BigDecimal.valueOf(nCredit - debit).setScale(Integer.parseInt(MPOSStatic.h), BigDecimal.ROUND_HALF_UP).doubleValue();
                    }

                } while (c.moveToNext());
            }
        }
        c.close();

        Toast.makeText(this, "تم حفظ البيانات ", Toast.LENGTH_SHORT).show();
        MPOSStatic.s1 = true;
    }

    /**
     * Builds the return PDF on a worker thread behind a progress dialog and opens it in a PDF
     * viewer.
     */
    public void reprintinv(final String invoiceNo1) {
        try {

            final ProgressDialog ringProgressDialog = ProgressDialog.show(RPurchasesList.this, "طباعة", "جاري طباعة التقرير ...يرجي الانتظار...", true);
            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        // Where-clause fragment for pdfTool. The invoice number goes in unquoted,
                        // and the rows are grouped per invoice.
                        String paramsr = "  tbl_returninvoicep_mst.invoice_no="+invoiceNo1+" group by invoice_no order by invoice_date";
                        File out = pdfTool.createPDF(getApplicationContext(), "", "", "pr", paramsr);
                        Intent intent = new Intent(Intent.ACTION_VIEW);

                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        Uri uri;
                        if(Build.VERSION.SDK_INT >= 24)
                        {
                            uri = FileProvider.getUriForFile(getApplicationContext(), "melveno.mis.melveno.fileProvider", out);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }else
                        {
                            uri = Uri.fromFile(out);
                        }
                        intent.setDataAndType(uri, "application/pdf");
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The progress dialog closes whether or not the PDF was built.
                    ringProgressDialog.dismiss();
                }
            };
            thread.start();
        } catch (Exception er) {

        }

    }

    /**
     * Asks whether to print the invoice just saved, and on "yes" runs the same PDF build and
     * viewer launch as reprintinv.
     */
    public void printinv(final String invoiceNo1) {
        try {

            AlertDialog.Builder alertDialog = new  AlertDialog.Builder(this);
            alertDialog.setTitle("MPOS");
            alertDialog.setMessage(" تم حفظ الفاتورة رقم: " + invoiceNo1 + " هل تريد طباعتها ");
            alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
            alertDialog.setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog1, int id1) {
                    try {
                        final ProgressDialog ringProgressDialog = ProgressDialog.show(RPurchasesList.this, "طباعة", "جاري طباعة التقرير ...يرجي الانتظار...", true);
                        Thread thread = new Thread() {
                            @Override
                            public void run() {
                                try {
                                    String paramsr = "  tbl_returninvoicep_mst.invoice_no="+invoiceNo1+" group by invoice_no order by invoice_date";
                                    File out = pdfTool.createPDF(getApplicationContext(), "", "", "pr", paramsr);
                                    Intent intent = new Intent(Intent.ACTION_VIEW);

                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    Uri uri;
                                    if(Build.VERSION.SDK_INT >= 24)
                                    {
                                        uri = FileProvider.getUriForFile(getApplicationContext(), "melveno.mis.melveno.fileProvider", out);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    }else
                                    {
                                        uri = Uri.fromFile(out);
                                    }
                                    intent.setDataAndType(uri, "application/pdf");
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                ringProgressDialog.dismiss();
                            }
                        };
                        thread.start();
                    } catch (Exception ef) { }
                }
            });
            alertDialog.setNegativeButton("لا",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog1, int id1) { }
            }).show();
        } catch (Exception e) {
        }

    }
    /**
     * Lowers stock for every row of q1, reading the product id from column 0 and the quantity from
     * column 1. Rows with the literal unit compared here are skipped.
     */
    public void returnprodects(String q1)
    {
        Cursor c;
        try{
            c = dbHelper.returndata1(getApplicationContext(), q1);

            if (c.getCount() > 0) {
                if(c.moveToFirst()){
                    do{
                        try {
                            String productId1 = c.getString(0);
                            String productQun1  = c.getString(1);
                            String SQLUPQUY = "UPDATE tbl_products_trn   SET product_quantity = product_quantity-" + productQun1 + "   WHERE products_id = " + DatabaseUtils.sqlEscapeString(productId1) + " and (COALESCE(productunit,'')) <>'خدمة'";
                            dbHelper.execSQL(getApplicationContext(), SQLUPQUY);
                        } catch (Exception ef) {
                            ef.printStackTrace();
                        }

                    }
                    while(c.moveToNext());
                }
            }
            c.close();
        }catch (SQLException e) {


        }
    }
    /**
     * Loads product fields from the rows of q1. With several rows, the last one wins, and with
     * none the fields keep their earlier values.
     */
    public void returnvalue(String q1)
    {
        Cursor c;
        try{
            c = dbHelper.returndata1(getApplicationContext(), q1);
            if (c.getCount() > 0) {
                if(c.moveToFirst()){
                    do{
                        try {
                            productId = c.getString(0);
                            productName  = c.getString(1);
                            productPrice = c.getDouble(2);
                            c.getDouble(3);
                            productCost = c.getDouble(4);
                            expireDate = c.getString(5);
                            // Adds every looked-up sale price, and nothing here resets it.
                            accumulatedTotal += c.getDouble(2);
                        } catch (Exception ef) {
                            ef.printStackTrace();
                        }

                    }
                    while(c.moveToNext());
                }
            }

            c.close();
            dbHelper.closedb();
        }catch (SQLException e) {


        }

    }
    /**
     * Divisor that turns a tax-inclusive amount into its net: rate 15 gives "1.15" and rate 5
     * gives "1.05" after zero-padding. Exactly 100 gives "2".
     */
    public final String formatTaxFactor(Double taxRate){
        DecimalFormat twoDForm = new DecimalFormat("##");
        twoDForm.setMinimumFractionDigits(0);
        // The "##" pattern drops the fractional part, and the digits are converted so the result
        // parses as a number.
        String returnValue=""+convertNumbersToEnglish(twoDForm.format(taxRate));
        if(returnValue.length()<2)
        {
            returnValue="0"+returnValue;
        }
        return (taxRate==100.0) ? "2" : "1."+returnValue;
    }

    /**
     * Fills the group spinner with the rows of tbl_grouping_cod, behind a "---" placeholder.
     */
    public final void setupGroupSpinner(String selected) {
        List list = dbHelper.returndatatolist(getApplicationContext(), "select * from tbl_grouping_cod ");
        ArrayAdapter spinnerAdapter = new ArrayAdapter(getApplicationContext(), R.layout.spinner_item, list);
        // Added after the adapter is built. The adapter holds this same list, so the placeholder
        // still appears first.
        list.add(0, "---");
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_item);
        groupSpinner.setAdapter(spinnerAdapter);
        try {
            groupSpinner.setSelection(spinnerAdapter.getPosition(selected));
        } catch (Exception e) { }
    }

    /**
     * Fills the tax spinner with the rows of tbl_tax_cod, behind a "---" placeholder at position
     * 0, so tax rows start at position 1.
     */
    public final void setupTaxSpinner(String selected) {
        List list = dbHelper.returndatatolist(getApplicationContext(), "select * from tbl_tax_cod ");
        list.add(0, "---");
        ArrayAdapter spinnerAdapter = new ArrayAdapter(getApplicationContext(), R.layout.spinner_item, list);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_item);
        taxSpinner.setAdapter(spinnerAdapter);
        try {
            taxSpinner.setSelection(Integer.valueOf(selected));
            if (Integer.valueOf(selected) == -1) {
                groupSpinner.setSelection(spinnerAdapter.getPosition(null));
            }
        } catch (Exception e) { }
    }

    /**
     * If the user declined before, a snackbar explains and requests on tap. Otherwise camera
     * permission is requested at once, with request code 0.
     */
    public final void requestCameraPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            Snackbar.make(rootView, "يجب اعطاء صلاحية الوصول للكاميرا",
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction("موافق", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityCompat.requestPermissions(RPurchasesList.this, new String[] {
                                    Manifest.permission.CAMERA }, 0);
                        }
                    })
                    .show();
        } else {
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA }, 0);
        }
    }

    /**
     * Same pattern for storage: rationale for either permission shows the snackbar first, then
     * both are requested together.
     */
    public final void requestStoragePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Snackbar.make(rootView, "يجب اعطاء صلاحية لانشاء التقرير",
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction("موافق", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityCompat.requestPermissions(RPurchasesList.this, new String[] {
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE }, 0);
                        }
                    })
                    .show();
        } else {
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE }, 0);
        }
    }

    /**
     * Linear scan of the cart for the first row with this exact id. It returns -1 when none
     * matches, which the add paths use to choose between appending a row and growing one.
     */
    public final int findProductIndex(String productId) {
        int idx = -1;
        int i = 0;
        while (i < adapter.getCount()) {
            if (arraylist.get(i).getProductID().equals(productId)) return i;
            i++;
        }
        return idx;
    }

    /**
     * Holds a single boolean that callers set and read through the two methods.
     */
    public static class Lock {
        public boolean condition;

        public boolean conditionMet() { return condition; }

        public void setCondition(boolean condition) { this.condition = condition; }
    }
}
