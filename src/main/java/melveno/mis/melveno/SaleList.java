package melveno.mis.melveno;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.material.snackbar.Snackbar;
import com.google.zxing.Result;

import net.posprinter.utils.BitmapToByteData;
import net.posprinter.utils.DataForSendToPrinterPos80;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import barcode.tasks.SaleScanTask;
import barcode.tasks.s;

/**
 * Sale (POS) screen: the cart, five held sales, the payment dialog and the receipt. The cart, its
 * adapter and the total view are static because the scanner screen (CaptureActivity, mode "M")
 * and SaleScanTask add lines to them directly.
 * Some fields keep the names the scan task uses although they hold product data: customerName is
 * the id found by the last lookup ("" = none), invoiceNumber its name, currentLineTotal its unit
 * price (then the added amount) and issueDate its unit.
 * An invoice is edited when the screen is opened with the extras "upinvo" (its number) and
 * "umode" = "UM"; it is then saved again under the same number.
 */
public class SaleList extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener, ProductScreen {

    public static ArrayList<SaleListData> arraylist = new ArrayList<SaleListData>();
    public static TextView totalamount;
    public static BaseAdapter adapter;
    /** Number of the invoice being edited, "N" when a new sale is made. */
    public static String updatainvo = "N";

    public mpostools mposTools = new mpostools();
    public playsounds soundPlayer = new playsounds();
    public final pdftools pdfTool = new pdftools();
    public SaleListData currentItem;
    public String customerName = "";
    public String invoiceNumber = "";
    public Double currentLineTotal = 0.0;
    public String issueDate = "";
    public String lastSearch = "";
    public AutoCompleteTextView productSearchBox;
    public View rootView;
    public Snackbar snackbar;
    /** Set by the pack dialog's add button (AddItemClickListener), cleared by its cancel button. */
    public boolean printEnabled = false;

    // held sales: slot i keeps its lines, its customer id ("-1" = none) and its price column
    public int currentCusIndex = 0;
    public ArrayList<SaleListData> pendingItems = new ArrayList<>(), parkedItems = new ArrayList<>(),
            filteredItems = new ArrayList<>(), selectedItems = new ArrayList<>(), allItems = new ArrayList<>();
    public String[] slotCustomerIds = {"-1", "-1", "-1", "-1", "-1"};
    public String defaultSlotValue = "product_price";
    public String[] slotPriceFields = {defaultSlotValue, defaultSlotValue, defaultSlotValue, defaultSlotValue, defaultSlotValue};
    public int[] counters = {-1, -1, -1, -1, -1};
    public boolean[] itemChecked = new boolean[5];
    public boolean defaultSaleMode;
    public AutoCompleteTextView customerField;
    public View actionButton;
    /** Shows the summed quantities of the cart. */
    public TextView invoiceTotalView;
    public TextView priceTypeView;
    public LayoutInflater inflater;
    /** "UM" while an invoice is edited, "x" otherwise. */
    public String updateMode = "x";

    // payment dialog (InvoiceDialogShowListener, SaveInvoiceClickListener)
    public boolean busy = false;
    public double paidAmount = 0, cashAmount = 0, changeAmount2 = 0;
    /** What the edited invoice still owed, so the debt limit does not count it twice. */
    public String originalTotal = "0";
    public String customerId = "null";
    public AutoCompleteTextView customerSearch;
    public int selectedIndex = -1;
    /** cash 0, credit invoice 1, quote 3, card 4, bank 5, pay order 6 */
    public String invoiceType = "0";
    /** Sales an unactivated device may save, the same count RetSaleList allows (4 + 170). */
    public double maxTotalLimit = 174;
    public String discountAmount = "0";
    public String invoiceNote = "";

    public String[] customerIds = new String[0], customerNames = new String[0];
    public String[] productIds = new String[0], productNames = new String[0];
    public String[] gridIds = new String[0], gridNames = new String[0], gridColors = new String[0];
    public String[] groupIds = new String[0], groupNames = new String[0];
    public ArrayAdapter<String> customerAdapter;
    public GridView productGrid, groupGrid;
    public Button dateButton;
    public String lastInvoiceNo = "";
    public Thread printThread;
    public UsbAdmin mUsbAdmin;
    public BluetoothService mChatService;

    public final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == BluetoothService.MESSAGE_NO_PERMISSION) {
                Toast.makeText(getApplicationContext(), R.string.msg_getpermission, Toast.LENGTH_SHORT).show();
            }
            if (msg.what == BluetoothService.MESSAGE_CONNECTION_LOST || msg.what == BluetoothService.MESSAGE_UNABLE_CONNECT) {
                Toast.makeText(getApplicationContext(), R.string.not_connected, Toast.LENGTH_SHORT).show();
            }
        }
    };

    public static mpostools getMposTools(SaleList saleList) {
        return saleList.mposTools;
    }

    /**
     * Applies a price column ("product_price", "product_price2" or "product_price3") to the
     * lookups of the scan task and the scanner screen and shows which price is in use.
     */
    public static void showMessage(SaleList saleList, String priceField) {
        if (priceField == null || priceField.length() < 1) {
            priceField = saleList.defaultSlotValue;
        }
        MPOSStatic.priceColumn = priceField;
        MPOSStatic.t = priceField;
        int level = priceLevel(priceField);
        saleList.priceTypeView.setText(level == 3 ? R.string.sale_price3 : level == 2 ? R.string.sale_price2 : R.string.sale_price1);
    }

    /**
     * The customer name typed in the payment dialog: the stored name when a customer has exactly
     * this name, else the typed text, which the save registers as a new customer.
     */
    public static String findItemName(SaleList saleList, String typedCustomer) {
        List<String[]> found = saleList.rows("SELECT customername FROM tbl_customers_mst WHERE customername=?", typedCustomer);
        return found.isEmpty() ? typedCustomer : found.get(0)[0];
    }

    /**
     * Rebuilds the total (line totals less line discounts plus their tax) and the quantity count
     * from the cart.
     */
    public static void recalculate(SaleList saleList) {
        double total = 0, count = 0;
        for (SaleListData line : arraylist) {
            double amount = line.getProductPrice() * line.getProductQ();
            total += amount - discountOf(line) + (MPOSStatic.taxProducts ? amount / 100 * saleList.taxRate(line.getProductID()) : 0);
            count += line.getProductQ();
        }
        totalamount.setText(total + "");
        saleList.invoiceTotalView.setText(count + "");
        adapter.notifyDataSetChanged();
    }

    /**
     * Position of the first cart line of this product, or -1.
     */
    public static int indexOfItem(SaleList saleList, String productId) {
        for (int i = 0; i < arraylist.size(); i++) {
            if (arraylist.get(i).getProductID().equals(productId)) {
                return i;
            }
        }
        return -1;
    }

    /** The number of the last sale invoice, the count that maxTotalLimit caps. */
    public static double getTotalValue(SaleList saleList) {
        return saleList.mposTools.returnnumber(saleList.getApplicationContext(), "SELECT COALESCE(max(invoice_no),0) FROM tbl_invoice_mst");
    }

    /**
     * Maps Arabic-Indic digits to ASCII. Example: "١٢٣" becomes "123".
     */
    public static String convertNumbersToEnglish(String number) {
        String arabic = "٠١٢٣٤٥٦٧٨٩";
        for (int i = 0; i < arabic.length(); i++) {
            number = number.replace(arabic.charAt(i), (char) ('0' + i));
        }
        return number;
    }

    public static int priceLevel(String priceField) {
        return priceField.endsWith("3") ? 3 : priceField.endsWith("2") ? 2 : 1;
    }

    public static String priceField(int level) {
        return level > 1 ? "product_price" + level : "product_price";
    }

    public static double discountOf(SaleListData line) {
        return line.getProductdisc() == null ? 0 : line.getProductdisc();
    }

    public boolean isEditing() {
        return !updatainvo.equals("N") && updateMode.equals("UM");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.setLocale(this, MPOSStatic.y0);
        setContentView(R.layout.salelistview_main);
        inflater = LayoutInflater.from(LocalizedContextWrapper.wrap(this, MPOSStatic.y0));
        rootView = findViewById(android.R.id.content);
        defaultSaleMode = MPOSStatic.saleMode;

        totalamount = (TextView) findViewById(R.id.txttotalamount);
        invoiceTotalView = (TextView) findViewById(R.id.txttotalxount);
        priceTypeView = (TextView) findViewById(R.id.txtpricetype);
        ((TextView) findViewById(R.id.txtcurr)).setText(MPOSStatic.currency);
        final TextView words = (TextView) findViewById(R.id.txtntow);
        totalamount.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                try {
                    words.setText(NtoW.convertToArabic(BigDecimal.valueOf(Double.parseDouble(s.toString())), ""));
                } catch (Exception e) {
                    words.setText("");
                }
            }
        });
        dateButton = (Button) findViewById(R.id.butinvdate);
        dateButton.setText(SysCalender.curdate());
        dateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MyDatePicker picker = new MyDatePicker(SaleList.this);
                picker.setDateListener(new MyDatePicker.onDateSet() {
                    public void onDate(android.widget.DatePicker view, int y, int m, int d) {
                        dateButton.setText(y + "-" + (m < 9 ? "0" : "") + (m + 1) + "-" + (d < 10 ? "0" : "") + d);
                    }
                });
                picker.show();
            }
        });

        ListView listView = (ListView) findViewById(R.id.listview);
        adapter = new SaleRowsAdapter(this, arraylist);
        listView.setAdapter(adapter);

        taxSettings();
        finddatacus();
        customerAdapter = new SimpCusAdap(this, android.R.layout.simple_dropdown_item_1line, customerNames);
        setupCustomerField();
        MPOSStatic.saleType = slotPriceFields[currentCusIndex];
        showMessage(this, MPOSStatic.saleType);

        List<String[]> products = rows("SELECT products_id, product_name ||' '|| (case when productunit='خدمة' then '' else COALESCE(productunit,'') end) FROM tbl_products_trn ORDER BY product_name");
        productIds = column(products, 0);
        productNames = column(products, 1);
        productSearchBox = (AutoCompleteTextView) findViewById(R.id.txtsearch);
        productGrid = (GridView) findViewById(R.id.gvallp);
        groupGrid = (GridView) findViewById(R.id.gvallpgroup);
        List<String[]> groups = rows("SELECT grouping_id, grouping_name FROM tbl_grouping_cod ORDER BY grouping_id");
        groups.add(0, new String[]{"0", ""});
        groupIds = column(groups, 0);
        groupNames = column(groups, 1);
        setupPickers(this, this, productSearchBox, productIds, productNames, groupGrid, productGrid, groupNames);

        ImageButton barcodeButton = (ImageButton) findViewById(R.id.butbarcode);
        barcodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode "M" makes the scanner add each code to this cart; b counts the scans of
                // this session.
                MPOSStatic.d = "M";
                MPOSStatic.b = 0;
                startActivity(new Intent(SaleList.this, CaptureActivity.class));
            }
        });
        ImageButton slotButton = (ImageButton) findViewById(R.id.butsalsm);
        slotButton.setOnClickListener(new OpenSaleSlotDialogListener(this, slotButton));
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
                PopupMenu popup = new PopupMenu(SaleList.this, v);
                popup.setOnMenuItemClickListener(SaleList.this);
                popup.inflate(R.menu.menu_retu);
                popup.show();
            }
        });

        try {
            updatainvo = getIntent().getStringExtra("upinvo");
            updateMode = getIntent().getStringExtra("umode");
            if (updatainvo.length() < 1 || updateMode == null) {
                throw new IllegalArgumentException();
            }
        } catch (Exception e) {
            updatainvo = "N";
            updateMode = "x";
        }
        if (isEditing()) {
            loadInvoice(updatainvo);
        }
        recalculate(this);
        setupPrinter();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The scanner screen may have added lines while this screen was away.
        recalculate(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mChatService != null) {
            mChatService.stop();
        }
    }

    @Override
    public void onBackPressed() {
        confirmLeave(this, this::clearSale);
    }

    /** Back asks first; leaving clears the sale or purchase screen and returns to the main menu. */
    public static void confirmLeave(final Activity screen, final Runnable clear) {
        new AlertDialog.Builder(screen)
                .setMessage(R.string.sale_back_ask)
                .setPositiveButton(R.string.txtresume, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        clear.run();
                        screen.startActivity(new Intent(screen.getApplicationContext(), MPOSMainActivity.class));
                        screen.finish();
                    }
                })
                .setNegativeButton(R.string.txtback, null)
                .show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() != R.id.mreprintinv) {
            return false;
        }
        askInvoiceNo(this, lastInvoiceNo, R.string.sale_reprint_ask,
                no -> !rows("SELECT invoice_no FROM tbl_invoice_mst WHERE invoice_no=?", no).isEmpty(), this::printReceipt);
        return true;
    }

    /**
     * Asks for an invoice number, the last saved one offered; print keeps the dialog open with an
     * error until the number is one that exists, then closes it and runs print with the number.
     */
    public static void askInvoiceNo(final Activity screen, String offered, int message, final Predicate<String> exists, final Consumer<String> print) {
        final EditText input = new EditText(screen);
        input.setText(offered);
        final AlertDialog dialog = new AlertDialog.Builder(screen)
                .setView(input)
                .setMessage(message)
                .setPositiveButton(R.string.sale_print, null)
                .setNegativeButton(R.string.txtback, null)
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface d) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        String no = input.getText().toString().trim();
                        if (!exists.test(no)) {
                            input.setError(screen.getString(R.string.sale_bad_invoice));
                            return;
                        }
                        dialog.dismiss();
                        print.accept(no);
                    }
                });
            }
        });
        dialog.show();
    }

    // ------------------------------------------------------------------ building the cart

    /** Adds one unit of a product through the scan task, which applies the sale's checks. */
    public void addProduct(String code) {
        lastSearch = "";
        new SaleScanTask(this, new Result(code, null, null, null), totalamount).run();
    }

    /**
     * Looks a product up. Columns: 0 id, 1 name, 2 price, 3 quantity, 4 unit. customerName is
     * left empty when nothing matches.
     */
    public void returnvaluep(String sql) {
        customerName = "";
        try {
            Cursor cursor = mposTools.returndata1(getApplicationContext(), sql);
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                customerName = cursor.getString(0);
                invoiceNumber = cursor.getString(1);
                currentLineTotal = cursor.getDouble(2);
                issueDate = cursor.getString(4);
            }
            cursor.close();
            mposTools.closedb();
        } catch (SQLException e) {
        }
    }

    /**
     * The id of a pack product made of this product (its productsup_id) that still has stock to
     * break, or "x" when there is none.
     */
    public String checkpackfirst(String productId) {
        List<String[]> packs = rows("SELECT products_id FROM tbl_products_trn WHERE productsup_id=? AND products_id<>? AND product_quantity>=1 AND COALESCE(productspack,0)>0 LIMIT 1",
                productId, productId);
        return packs.isEmpty() ? "x" : packs.get(0)[0];
    }

    /**
     * Offers to open one pack of packProductId into units of productId. The buttons are wired by
     * ItemDialogShowListener, whose add button moves the stock and adds the unit to the cart at
     * position (-1 = a new line).
     */
    public void checkpack(String productId, String packProductId, int position) {
        String packName = packProductId;
        String packSize = "0";
        List<String[]> pack = rows("SELECT product_name ||' '|| COALESCE(productunit,''), COALESCE(productspack,0) FROM tbl_products_trn WHERE products_id=?", packProductId);
        if (!pack.isEmpty()) {
            packName = pack.get(0)[0];
            packSize = pack.get(0)[1];
        }
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(invoiceNumber)
                .setMessage(getString(R.string.txtpackopen, packName, MPOSStatic.NumberFormatx(packSize)))
                .setPositiveButton(R.string.txtresume, null)
                .setNegativeButton(R.string.txtback, null)
                .create();
        dialog.setOnShowListener(new ItemDialogShowListener(this, packProductId, productId, position));
        dialog.show();
    }

    /** Fills the product grid with the products of a group (position 0 = all groups). */
    public String[] tileIds() {
        return gridIds;
    }

    public void showGroup(int position) {
        List<String[]> list = position > 0
                ? rows("SELECT products_id, product_name, COALESCE(productbcolor,'') FROM tbl_products_trn WHERE grouping_id=? ORDER BY product_name", groupIds[position])
                : rows("SELECT products_id, product_name, COALESCE(productbcolor,'') FROM tbl_products_trn ORDER BY product_name");
        gridIds = column(list, 0);
        gridNames = column(list, 1);
        gridColors = column(list, 2);
        productGrid.setAdapter(gridAdapter(this, gridNames, gridColors));
    }

    /**
     * The product pickers the sale and purchase screens share: the search box (a picked name, or
     * a code typed with Enter, adds the product), the group tiles that fill the product tiles,
     * the product tiles that add their product, and the button that shows or hides both grids.
     * The grid's columns come from the settings; 0 turns the grid off.
     */
    public static void setupPickers(Activity screen, final ProductScreen products, final AutoCompleteTextView search,
                                    final String[] ids, final String[] names, final GridView groupGrid, final GridView productGrid, String[] groupNames) {
        search.setAdapter(new ArrayAdapter<String>(screen, android.R.layout.simple_dropdown_item_1line, names));
        search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the picked name has replaced the typed text
                String name = search.getText().toString();
                for (int i = 0; i < names.length; i++) {
                    if (names[i].equals(name)) {
                        products.addProduct(ids[i]);
                        break;
                    }
                }
            }
        });
        // Enter looks the typed code up the same way as a scan.
        search.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    String code = search.getText().toString().trim();
                    if (code.length() > 0) {
                        products.addProduct(code);
                    }
                    return true;
                }
                return false;
            }
        });
        groupGrid.setAdapter(new ArrayAdapter<String>(screen, android.R.layout.simple_dropdown_item_1line, groupNames));
        groupGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                products.showGroup(position);
            }
        });
        productGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                products.addProduct(products.tileIds()[position]);
            }
        });
        products.showGroup(0);
        int columns = (int) parse(MPOSStatic.productColumns);
        productGrid.setNumColumns(columns > 0 ? columns : 3);
        View toggle = screen.findViewById(R.id.butshowprod);
        toggle.setVisibility(columns > 0 ? View.VISIBLE : View.GONE);
        toggle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int shown = productGrid.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
                productGrid.setVisibility(shown);
                groupGrid.setVisibility(shown);
            }
        });
    }

    /** Product tiles: the name on the product's colour (productbcolor 1..4). */
    public static ArrayAdapter<String> gridAdapter(Context context, String[] names, final String[] colors) {
        return new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, names) {
            @Override
            public View getView(int i, View convertView, ViewGroup parent) {
                View v = super.getView(i, convertView, parent);
                String color = colors[i];
                v.setBackgroundResource(color.equals("1") ? R.drawable.boxcolor1 : color.equals("2") ? R.drawable.boxcolor2
                        : color.equals("3") ? R.drawable.boxcolor3 : color.equals("4") ? R.drawable.boxcolor4 : R.drawable.my_custom_backgroun6);
                return v;
            }
        };
    }

    /**
     * The customer of the current held sale: picking one locks the field, shows the clear button
     * and switches to the customer's price list (customerplist 1..3).
     */
    public void setupCustomerField() {
        customerField = (AutoCompleteTextView) findViewById(R.id.txtsalecus);
        actionButton = findViewById(R.id.butclearcus);
        customerField.setAdapter(customerAdapter);
        customerField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int index = indexOfCustomer(customerField.getText().toString());
                if (index < 0) {
                    return;
                }
                slotCustomerIds[currentCusIndex] = customerIds[index];
                List<String[]> plist = rows("SELECT COALESCE(customerplist,'1') FROM tbl_customers_mst WHERE customerid=?", customerIds[index]);
                int level = 1;
                try {
                    level = Integer.parseInt(plist.get(0)[0]);
                } catch (Exception e) {
                }
                slotPriceFields[currentCusIndex] = priceField(level);
                MPOSStatic.saleType = slotPriceFields[currentCusIndex];
                showMessage(SaleList.this, MPOSStatic.saleType);
                customerField.dismissDropDown();
                customerField.setEnabled(false);
                actionButton.setVisibility(View.VISIBLE);
            }
        });
        actionButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                slotCustomerIds[currentCusIndex] = "-1";
                slotPriceFields[currentCusIndex] = defaultSlotValue;
                MPOSStatic.saleType = defaultSlotValue;
                showMessage(SaleList.this, MPOSStatic.saleType);
                customerField.setText("");
                customerField.setEnabled(true);
                actionButton.setVisibility(View.GONE);
            }
        });
    }

    /** Opens an invoice for editing: its lines, customer, discount and what it still owes. */
    public void loadInvoice(String invoiceNo) {
        arraylist.clear();
        List<String[]> lines = rows("SELECT i.products_id, COALESCE(p.product_name ||' '|| (case when p.productunit='خدمة' then '' else COALESCE(p.productunit,'') end), i.products_id),"
                + " i.product_price, i.product_quantity, COALESCE(i.pnote,''), COALESCE(i.produc_disca,0), COALESCE(p.productunit,''), COALESCE(i.customerid,-1)"
                + " FROM tbl_invoice_mst i LEFT JOIN tbl_products_trn p ON p.products_id=i.products_id WHERE i.invoice_no=? ORDER BY i.invoice_seq", invoiceNo);
        for (String[] l : lines) {
            double price = Double.parseDouble(l[2]);
            double quantity = Double.parseDouble(l[3]);
            arraylist.add(new SaleListData(l[0], l[1], price, price * quantity, quantity, l[4], 1, l[6], Double.parseDouble(l[5])));
            customerId = l[7].equals("-1") ? "null" : l[7];
        }
        double lineDiscounts = 0;
        for (SaleListData line : arraylist) {
            lineDiscounts += discountOf(line);
        }
        discountAmount = "" + (number("SELECT COALESCE(sum(discount),0) FROM tbl_invoice_mst WHERE invoice_no=?", invoiceNo) - lineDiscounts);
        originalTotal = "" + number("SELECT COALESCE(sum(invoice_amount),0) FROM tbl_customers_debit_mst WHERE invoice_no=?", invoiceNo);
        List<String[]> note = rows("SELECT COALESCE(invoice_note,'') FROM tbl_invoiceExtra_mst WHERE invoice_no=?", invoiceNo);
        invoiceNote = note.isEmpty() ? "" : note.get(0)[0];
        int index = indexOfCustomerId(customerId);
        if (index >= 0) {
            customerField.setText(customerNames[index]);
        }
        customerField.setEnabled(false);
        setTitle(getString(R.string.sale_edit_title, invoiceNo));
    }

    // ------------------------------------------------------------------ payment

    /**
     * The payment dialog: net total, discount, paid amount and change, the payment type, the
     * customer and a note. Its buttons are wired by InvoiceDialogShowListener.
     */
    public void showPaymentDialog() {
        if (arraylist.size() < 1) {
            Toast.makeText(this, R.string.sale_empty, Toast.LENGTH_LONG).show();
            return;
        }
        recalculate(this);
        busy = false;
        final double grand = MPOSStatic.NumberFormatx3(Double.parseDouble(totalamount.getText().toString()));
        View view = inflater.inflate(R.layout.paylayout, null);
        final TextView totalView = (TextView) view.findViewById(R.id.txttotal);
        final EditText discountInput = (EditText) view.findViewById(R.id.txtdiscont);
        final EditText paidInput = (EditText) view.findViewById(R.id.txtpay);
        final TextView changeView = (TextView) view.findViewById(R.id.txtreturn);
        final TextView balanceView = (TextView) view.findViewById(R.id.txtcusbln);
        AutoCompleteTextView noteInput = (AutoCompleteTextView) view.findViewById(R.id.txtinvnote);
        noteInput.setText(invoiceNote);

        discountInput.setText(discountAmount);
        cashAmount = MPOSStatic.NumberFormatx3(grand - parse(discountAmount));
        totalView.setText(cashAmount + "");
        paidInput.setText(cashAmount + "");
        paidAmount = cashAmount;
        changeAmount2 = 0;
        TextWatcher amounts = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                cashAmount = MPOSStatic.NumberFormatx3(grand - parse(discountInput.getText().toString()));
                paidAmount = parse(paidInput.getText().toString());
                changeAmount2 = MPOSStatic.NumberFormatx3(paidAmount - cashAmount);
                if (!totalView.getText().toString().equals(cashAmount + "")) {
                    totalView.setText(cashAmount + "");
                }
                changeView.setText(changeAmount2 + "");
            }
        };
        discountInput.addTextChangedListener(amounts);
        paidInput.addTextChangedListener(amounts);

        customerSearch = (AutoCompleteTextView) view.findViewById(R.id.txtfindcus);
        customerSearch.setAdapter(customerAdapter);
        selectedIndex = indexOfCustomerId(isEditing() ? customerId : slotCustomerIds[currentCusIndex]);
        if (selectedIndex >= 0) {
            customerSearch.setText(customerNames[selectedIndex]);
            customerSearch.dismissDropDown();
            balanceView.setText(customerDebt(customerIds[selectedIndex]) + "");
        }
        // Typing drops the picked customer: a typed name is looked up or registered on save.
        customerSearch.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                selectedIndex = -1;
                balanceView.setText("0");
            }
        });
        customerSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                selectedIndex = indexOfCustomer(customerSearch.getText().toString());
                if (selectedIndex >= 0) {
                    customerId = customerIds[selectedIndex];
                    if (!isEditing()) {
                        slotCustomerIds[currentCusIndex] = customerId;
                    }
                    balanceView.setText(customerDebt(customerId) + "");
                }
                customerSearch.dismissDropDown();
            }
        });

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(view)
                .setPositiveButton(R.string.txtresume, null)
                .setNegativeButton(R.string.txtback, null)
                .create();
        dialog.setOnShowListener(new InvoiceDialogShowListener(this, discountInput, (RadioButton) view.findViewById(R.id.rb2), totalView,
                (RadioButton) view.findViewById(R.id.rb1), (RadioButton) view.findViewById(R.id.rbcard), (RadioButton) view.findViewById(R.id.rbbank),
                paidInput, (CheckBox) view.findViewById(R.id.cbforcedsave), (RadioButton) view.findViewById(R.id.rbquote),
                (RadioButton) view.findViewById(R.id.rbpayorder), noteInput));
        dialog.show();
    }

    /**
     * Saves a cash (0), credit (1), card (4) or bank (5) sale as invoiceType says: the lines and
     * stock, the invoice's summary row, the customer's debit and down payment for credit, the
     * excess of an overpaid credit sale (forceSave) on the customer's balance, and the cash box
     * when sales are posted to it (MPOSStatic.U0). An edited invoice is undone first and saved
     * again under its number.
     */
    public void tinvoice(double paid, double change, String customerName, double discount, double total, String note, boolean forceSave) {
        boolean editing = isEditing();
        String invoiceNo = editing ? updatainvo : nextNumber("tbl_invoice_mst");
        String cid = invoiceCustomer(customerName);
        if (editing) {
            undoInvoice(invoiceNo);
        }
        double oldDebt = cid == null ? 0 : customerDebt(cid);
        String status = editing ? "U" : "I";
        String extraStatus = status;
        String type = invoiceType;
        double remaining = 0, overpaid = 0, paidValue = paid;
        if (type.equals("1")) {
            if (paid > total) {
                // the invoice is settled and the excess is kept on the customer's balance
                overpaid = paid - total;
                type = "0";
                extraStatus = "C";
            } else {
                remaining = total - paid;
            }
        } else {
            // cash, card and bank are paid in full; the change goes back to the customer
            paidValue = total;
        }
        insertLines("tbl_invoice_mst", invoiceNo, cid, type, paidValue, remaining, status, discount, true);
        exec("INSERT INTO tbl_invoiceExtra_mst (invoice_no, customerid, invoice_date, invoice_type, paid_amount, remaining_amount, invoice_status, discount, invoice_note, cusoldbln) VALUES (?,?,?,?,?,?,?,?,?,?)",
                invoiceNo, cid, dateButton.getText().toString(), type, paidValue, remaining, extraStatus, discount, note, oldDebt);
        if (type.equals("1") && cid != null) {
            exec("INSERT INTO tbl_customers_debit_mst (customerid, invoice_no, invoice_amount, credit_amount) VALUES (?,?,?,?)", cid, invoiceNo, remaining, paid);
            if (paid > 0) {
                exec("INSERT INTO tbl_customers_credit_mst (debitid, customerid, invoice_no, credit_amount, credit_date, credittype, paidtype) VALUES ((SELECT max(debitid) FROM tbl_customers_debit_mst WHERE invoice_no=?),?,?,?,?,'A','0')",
                        invoiceNo, cid, invoiceNo, paid, dateButton.getText().toString());
            }
        }
        if (overpaid > 0 && cid != null) {
            exec("INSERT INTO tbl_customers_Balance_mst (customerid, open_amount, debt_amount, credit_amount, cb_date, notes, invoice_no) VALUES (?,0,0,?,?,?,?)",
                    cid, overpaid, dateButton.getText().toString(), "زيادة سداد فاتورة مبيعات رقم " + invoiceNo, invoiceNo);
        }
        boolean toSafe = type.equals("0") || (type.equals("1") && paid > 0);
        if (MPOSStatic.U0 && toSafe) {
            exec("INSERT INTO tbl_safe_mst (debt_amount, credit_amount, safe_date, notes, safe_status, invoice_no) VALUES (?,0,?,?,'A',?)",
                    paidValue, dateButton.getText().toString(), "وارد من المبيعات فاتورة رقم " + invoiceNo, invoiceNo);
        }
        lastInvoiceNo = invoiceNo;
        finishSale();
        printinv(invoiceNo);
    }

    /** Saves the cart as a price quote: no stock or money moves. */
    public void quoteinvoice(double paid, double change, String customerName, double discount, double total, String note) {
        String no = nextNumber("tbl_quoteinvoice_mst");
        String cid = invoiceCustomer(customerName);
        insertLines("tbl_quoteinvoice_mst", no, cid, "3", 0, total, "I", discount, false);
        exec("INSERT INTO tbl_quoteinvoiceExtra_mst (invoice_no, customerid, invoice_date, invoice_type, paid_amount, remaining_amount, invoice_status, discount, invoice_note) VALUES (?,?,?,'3',0,?,'I',?,?)",
                no, cid, dateButton.getText().toString(), total, discount, note);
        finishSale();
        savedMessage(getString(R.string.sale_quote_saved, no));
    }

    /** Saves the cart as a pay order: the goods leave the stock, no money moves. */
    public void payorderinvoice(double paid, double change, String customerName, double discount, double total, String note) {
        String no = nextNumber("tbl_payorder_mst");
        String cid = invoiceCustomer(customerName);
        insertLines("tbl_payorder_mst", no, cid, "6", 0, total, "I", discount, true);
        exec("INSERT INTO tbl_payorderExtra_mst (invoice_no, customerid, invoice_date, invoice_type, paid_amount, remaining_amount, invoice_status, discount, invoice_note) VALUES (?,?,?,'6',0,?,'I',?,?)",
                no, cid, dateButton.getText().toString(), total, discount, note);
        finishSale();
        savedMessage(getString(R.string.sale_order_saved, no));
        ExcelToMPOS.sendPayOrder(this, no);
    }

    /**
     * One row per cart line. Paid, remaining and the invoice discount go on the first row; each
     * row carries its line discount, its tax and the product's cost. A price that includes tax
     * (MPOSStatic.taxInclusive) is stored without it.
     */
    public void insertLines(String table, String invoiceNo, String cid, String type, double paid, double remaining, String status, double discount, boolean fromStock) {
        String sale = table.equals("tbl_invoice_mst") ? ", produc_disca" : "";
        String sql = "INSERT INTO " + table + " (invoice_no, invoice_date, customerid, products_id, product_price, product_quantity, invoice_type, paid_amount, remaining_amount, invoice_status, price_cost, discount, tax, pnote, expire_date" + sale
                + ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?" + (sale.length() > 0 ? ",?" : "") + ")";
        for (SaleListData line : arraylist) {
            String id = line.getProductID();
            double price = line.getProductPrice();
            double quantity = line.getProductQ();
            double rate = taxRate(id);
            double tax = 0;
            if (MPOSStatic.taxInclusive && rate > 0) {
                price = price / (1 + rate / 100);
                tax = price * quantity / 100 * rate;
            } else if (MPOSStatic.taxProducts) {
                tax = price * quantity / 100 * rate;
            }
            String cost = value("SELECT COALESCE(price_cost,0) FROM tbl_products_trn WHERE products_id=?", id);
            String expire = MPOSStatic.useExpireDate ? value("SELECT COALESCE(expire_date,'') FROM tbl_products_trn WHERE products_id=?", id) : "";
            Object[] args = {invoiceNo, dateButton.getText().toString(), cid, id, price, quantity, type, paid, remaining, status,
                    parse(cost), discount + discountOf(line), tax, line.getPnote(), expire, discountOf(line)};
            if (sale.length() == 0) {
                args = java.util.Arrays.copyOf(args, 15);
            }
            exec(sql, args);
            if (fromStock) {
                exec("UPDATE tbl_products_trn SET product_quantity = product_quantity - ? WHERE products_id = ? AND COALESCE(productunit,'') <> 'خدمة'", quantity, id);
            }
            paid = 0;
            remaining = 0;
            discount = 0;
        }
    }

    /** Puts the stock of an edited invoice back and removes its rows before it is saved again. */
    public void undoInvoice(String invoiceNo) {
        for (String[] row : rows("SELECT products_id, product_quantity FROM tbl_invoice_mst WHERE invoice_no=?", invoiceNo)) {
            exec("UPDATE tbl_products_trn SET product_quantity = product_quantity + ? WHERE products_id = ? AND COALESCE(productunit,'') <> 'خدمة'", parse(row[1]), row[0]);
        }
        for (String table : new String[]{"tbl_invoice_mst", "tbl_invoiceExtra_mst", "tbl_customers_debit_mst", "tbl_customers_credit_mst", "tbl_safe_mst"}) {
            exec("DELETE FROM " + table + " WHERE invoice_no=?", invoiceNo);
        }
    }

    /**
     * The customer of the sale: the one picked in the payment dialog, else the typed name (found,
     * or registered as a new customer), else none (null).
     */
    public String invoiceCustomer(String typedName) {
        if (selectedIndex > -1) {
            return customerIds[selectedIndex];
        }
        if (typedName == null || typedName.trim().length() < 1) {
            return null;
        }
        String id = value("SELECT customerid FROM tbl_customers_mst WHERE customername=?", typedName.trim());
        if (id.length() < 1) {
            exec("INSERT INTO tbl_customers_mst (customername) VALUES (?)", typedName.trim());
            id = value("SELECT customerid FROM tbl_customers_mst WHERE customername=?", typedName.trim());
            finddatacus();
        }
        return id.length() > 0 ? id : null;
    }

    /** What the customer still owes on credit invoices. */
    public double customerDebt(String cid) {
        return number("SELECT COALESCE(sum(invoice_amount),0) FROM tbl_customers_debit_mst WHERE customerid=?", cid);
    }

    /** Empties the cart and leaves edit mode after a save. */
    public void finishSale() {
        clearSale();
        slotCustomerIds[currentCusIndex] = "-1";
        slotPriceFields[currentCusIndex] = defaultSlotValue;
        MPOSStatic.saleType = defaultSlotValue;
        showMessage(this, MPOSStatic.saleType);
        customerField.setText("");
        customerField.setEnabled(true);
        actionButton.setVisibility(View.GONE);
        MPOSStatic.dataSaved = true;
        setTitle(R.string.sale_title);
    }

    public void clearSale() {
        arraylist.clear();
        adapter.notifyDataSetChanged();
        totalamount.setText("0");
        invoiceTotalView.setText("0");
        MPOSStatic.itemCounter = 0;
        MPOSStatic.invoiceEdited = false;
        updatainvo = "N";
        updateMode = "x";
        discountAmount = "0";
        originalTotal = "0";
        invoiceNote = "";
        customerId = "null";
    }

    public void savedMessage(String text) {
        new AlertDialog.Builder(this).setMessage(text).setNeutralButton(R.string.txtresume, null).show();
    }

    // ------------------------------------------------------------------ receipt

    /** Asks whether to print the saved invoice. */
    public void printinv(final String invoiceNo) {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.sale_saved, invoiceNo))
                .setMessage(getString(R.string.sale_print_ask, invoiceNo))
                .setPositiveButton(R.string.sale_print, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        printReceipt(invoiceNo);
                    }
                })
                .setNegativeButton(R.string.txtback, null)
                .show();
    }

    /**
     * Prints an invoice: the receipt bitmap to the USB ("U") or Bluetooth ("B") printer as ESC/POS
     * raster bytes, otherwise the invoice PDF (report "no"), opened in a viewer.
     */
    public void printReceipt(final String invoiceNo) {
        if (MPOSStatic.printerType.equals("U") || MPOSStatic.printerType.equals("B")) {
            int width = MPOSStatic.pageSizeFlag ? 384 : 576;
            byte[] bytes = rasterBytes(createInvoice(invoiceNo, width), width);
            int copies = 1;
            try {
                copies = Math.max(1, Integer.parseInt(MPOSStatic.printCopies.trim()));
            } catch (Exception e) {
            }
            for (int i = 0; i < copies; i++) {
                if (!sendToPrinter(PrinterCommand.POS_Set_PrtInit()) || !sendToPrinter(bytes)) {
                    Toast.makeText(this, R.string.not_connected, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            return;
        }
        final ProgressDialog progress = ProgressDialog.show(this, "", getString(R.string.sale_print), true);
        printThread = new Thread() {
            public void run() {
                try {
                    File pdf = pdfTool.createPDF(getApplicationContext(), "", "", "no", "  tbl_invoice_mst.invoice_no=" + (long) parse(invoiceNo));
                    final Intent view = new Intent(Intent.ACTION_VIEW);
                    Uri uri = FileProvider.getUriForFile(getApplicationContext(), "melveno.mis.melveno.fileProvider", pdf);
                    view.setDataAndType(uri, "application/pdf");
                    view.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NO_HISTORY);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            startActivity(view);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                progress.dismiss();
            }
        };
        printThread.start();
    }

    /** The printer's bytes for a bitmap, by the print method chosen in the printer setup. */
    public static byte[] rasterBytes(Bitmap bitmap, int width) {
        if (MPOSStatic.column1Number.equals("2")) {
            return ESCUtil.printBitmap(bitmap, 0, width);
        }
        if (MPOSStatic.column1Number.equals("3")) {
            return s.a(bitmap, 0, 0);
        }
        if (MPOSStatic.column1Number.equals("4")) {
            return PrintPicu.printRasterBmp(0, bitmap, BitmapToByteData.BmpType.Threshold, BitmapToByteData.AlignType.Left, width);
        }
        if (MPOSStatic.column1Number.equals("5")) {
            return width == 384 ? DataForSendToPrinterPos58.printRasterBmp(0, bitmap, BitmapToByteData.BmpType.Threshold, BitmapToByteData.AlignType.Center, width)
                    : DataForSendToPrinterPos80.printRasterBmp(0, bitmap, BitmapToByteData.BmpType.Threshold, BitmapToByteData.AlignType.Center, width);
        }
        return PrintPicture.POS_PrintBMP(bitmap, width, 0);
    }

    /** Sends bytes to the configured printer; false when it is not connected. */
    public boolean sendToPrinter(byte[] bytes) {
        if (MPOSStatic.printerType.equals("U")) {
            if (mUsbAdmin == null) {
                mUsbAdmin = new UsbAdmin(this);
            }
            mUsbAdmin.Openusb();
            if (!mUsbAdmin.GetUsbStatus()) {
                return false;
            }
            mUsbAdmin.sendCommand(bytes);
            return true;
        }
        if (mChatService == null || mChatService.getState() != BluetoothService.STATE_CONNECTED) {
            return false;
        }
        mChatService.write(bytes);
        return true;
    }

    /** Connects the Bluetooth printer saved in the printer setup. */
    public void setupPrinter() {
        if (!MPOSStatic.printerType.equals("B")) {
            return;
        }
        mChatService = new BluetoothService(this, mHandler);
        try {
            if (BluetoothAdapter.checkBluetoothAddress(MPOSStatic.printerAddress)) {
                mChatService.connect(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MPOSStatic.printerAddress));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Draws the receipt of an invoice: shop, number, date, customer, one row per line (name,
     * quantity, price, total) and the totals.
     */
    public Bitmap createInvoice(String invoiceNo, int width) {
        List<String[]> lines = rows("SELECT COALESCE(p.product_name, i.products_id), i.product_quantity, i.product_price, COALESCE(i.tax,0), COALESCE(i.discount,0),"
                + " i.invoice_date, i.invoice_time, COALESCE(c.customername,''), COALESCE(i.paid_amount,0), COALESCE(i.remaining_amount,0)"
                + " FROM tbl_invoice_mst i LEFT JOIN tbl_products_trn p ON p.products_id=i.products_id LEFT JOIN tbl_customers_mst c ON c.customerid=i.customerid"
                + " WHERE i.invoice_no=? ORDER BY i.invoice_seq", invoiceNo);
        int textSize = MPOSStatic.fontSize > 0 ? MPOSStatic.fontSize : 22;
        int rowHeight = textSize + 12;
        Bitmap bitmap = Bitmap.createBitmap(width, rowHeight * (lines.size() * 2 + 12), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setTextSize(textSize);
        paint.setFakeBoldText(true);
        int y = rowHeight;
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(MPOSStatic.shopName, width / 2f, y, paint);
        y += rowHeight;
        if (lines.isEmpty()) {
            return bitmap;
        }
        String[] head = lines.get(0);
        canvas.drawText(MPOSStatic.printLabels[4] + invoiceNo + "   " + head[5] + " " + head[6], width / 2f, y, paint);
        y += rowHeight;
        if (head[7].length() > 0) {
            canvas.drawText(head[7], width / 2f, y, paint);
            y += rowHeight;
        }
        canvas.drawLine(0, y - textSize / 2f, width, y - textSize / 2f, paint);
        y += rowHeight / 2;
        double total = 0, tax = 0, discount = 0;
        for (String[] l : lines) {
            double quantity = parse(l[1]), price = parse(l[2]);
            total += quantity * price;
            tax += parse(l[3]);
            discount += parse(l[4]);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(l[0], width - 4, y, paint);
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(MPOSStatic.NumberFormatx(quantity + "") + " x " + MPOSStatic.NumberFormatx(price + "") + " = " + MPOSStatic.NumberFormatx(quantity * price + ""), 4, y + rowHeight, paint);
            y += rowHeight * 2;
        }
        canvas.drawLine(0, y - textSize / 2f, width, y - textSize / 2f, paint);
        y += rowHeight / 2;
        paint.setTextAlign(Paint.Align.RIGHT);
        String[][] totals = {{getString(R.string.txttotal), total + ""}, {getString(R.string.sale_pay_discount), discount + ""},
                {getString(R.string.sale_line_tax), tax + ""}, {getString(R.string.sale_pay_total), (total - discount + tax) + ""},
                {getString(R.string.sale_pay_paid), head[8]}};
        for (String[] t : totals) {
            canvas.drawText(t[0] + " : " + MPOSStatic.NumberFormatx(t[1]), width - 4, y, paint);
            y += rowHeight;
        }
        return bitmap;
    }

    // ------------------------------------------------------------------ data helpers

    public void taxSettings() {
        if (number("SELECT COALESCE(count(products_id),0) FROM tbl_products_trn WHERE tax IN ('1','2','3')") > 0) {
            MPOSStatic.taxProducts = true;
        }
        MPOSStatic.taxInclusive = Boolean.parseBoolean(value("SELECT taxin FROM tbl_tax_cod WHERE taxid=1"));
        if (MPOSStatic.taxInclusive) {
            MPOSStatic.taxProducts = false;
        }
    }

    /** The tax percent of a product's tax code, 0 when it has none. */
    public double taxRate(String productId) {
        return number("SELECT COALESCE(t.taxper,0) FROM tbl_products_trn p LEFT JOIN tbl_tax_cod t ON p.tax=t.taxid WHERE p.products_id=?", productId);
    }

    public void finddatacus() {
        List<String[]> customers = rows("SELECT customerid, customername FROM tbl_customers_mst ORDER BY customername");
        customerIds = column(customers, 0);
        customerNames = column(customers, 1);
        if (customerAdapter != null) {
            customerAdapter = new SimpCusAdap(this, android.R.layout.simple_dropdown_item_1line, customerNames);
            customerField.setAdapter(customerAdapter);
        }
    }

    public int indexOfCustomer(String name) {
        for (int i = 0; i < customerNames.length; i++) {
            if (customerNames[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }

    public int indexOfCustomerId(String id) {
        for (int i = 0; i < customerIds.length; i++) {
            if (customerIds[i].equals(id)) {
                return i;
            }
        }
        return -1;
    }

    public String nextNumber(String table) {
        return "" + (long) number("SELECT COALESCE(max(invoice_no),0)+1 FROM " + table);
    }

    /** Runs one statement with its values bound as parameters. */
    public boolean exec(String sql, Object... args) {
        return run(getApplicationContext(), sql, args);
    }

    public List<String[]> rows(String sql, String... args) {
        return query(getApplicationContext(), sql, args);
    }

    /** Runs one statement on the app database with its values bound as parameters. */
    public static boolean run(Context context, String sql, Object... args) {
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            helper.getWritableDatabase().execSQL(sql, args);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            helper.close();
        }
    }

    /** Every row of a query as text (NULL as ""), with its values bound as parameters. */
    public static List<String[]> query(Context context, String sql, String... args) {
        List<String[]> result = new ArrayList<>();
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            Cursor cursor = db.rawQuery(sql, args);
            while (cursor.moveToNext()) {
                String[] row = new String[cursor.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = cursor.isNull(i) ? "" : cursor.getString(i);
                }
                result.add(row);
            }
            cursor.close();
        } catch (Exception e) {
        } finally {
            helper.close();
        }
        return result;
    }

    public String value(String sql, String... args) {
        List<String[]> found = rows(sql, args);
        return found.isEmpty() ? "" : found.get(0)[0];
    }

    public double number(String sql, String... args) {
        return parse(value(sql, args));
    }

    public static double parse(String text) {
        try {
            return Double.parseDouble(convertNumbersToEnglish(text.trim()));
        } catch (Exception e) {
            return 0;
        }
    }

    public static String[] column(List<String[]> rows, int index) {
        String[] values = new String[rows.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = rows.get(i)[index];
        }
        return values;
    }

    /**
     * Cart rows: id, name, unit price, quantity and line total. A tap opens the line's editor
     * (quantity, price and price level, unit or pack, tax code, note, delete); a long press on
     * the delete icon removes the line.
     */
    public static class SaleRowsAdapter extends BaseAdapter {
        public final SaleList saleList;
        public final List<SaleListData> items;
        public final LayoutInflater inflater;

        public SaleRowsAdapter(SaleList saleList, List<SaleListData> items) {
            this.saleList = saleList;
            this.items = items;
            inflater = LayoutInflater.from(LocalizedContextWrapper.wrap(saleList, MPOSStatic.y0));
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public SaleListData getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            if (view == null) {
                view = inflater.inflate(R.layout.salelistview_item, null);
            }
            final SaleListData item = items.get(position);
            ((TextView) view.findViewById(R.id.ProductID)).setText(item.getProductID() + " ( " + (position + 1));
            ((TextView) view.findViewById(R.id.ProductName)).setText(item.getProductName());
            ((TextView) view.findViewById(R.id.ProductPrice)).setText(item.getProductPrice() + "");
            ((TextView) view.findViewById(R.id.Productq)).setText(item.getProductQ() + "");
            ((TextView) view.findViewById(R.id.ProductPricet)).setText(item.getProductPriceT() + "");
            TextView note = (TextView) view.findViewById(R.id.Productcost);
            note.setText(item.getPnote());
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    editLine(position);
                }
            });
            ImageView delete = (ImageView) view.findViewById(R.id.imgvdel);
            delete.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    if (position < items.size() && items.get(position) == item) {
                        items.remove(position);
                        recalculate(saleList);
                    }
                    return true;
                }
            });
            return view;
        }

        /** The line editor. */
        public void editLine(final int position) {
            final SaleListData line = items.get(position);
            View view = inflater.inflate(R.layout.salelistdialog, null);
            final EditText quantity = (EditText) view.findViewById(R.id.txtamount);
            final EditText price = (EditText) view.findViewById(R.id.txtsale);
            final EditText note = (EditText) view.findViewById(R.id.txtnote);
            final CheckBox delete = (CheckBox) view.findViewById(R.id.txtdelpro);
            final RadioButton[] levels = {(RadioButton) view.findViewById(R.id.rbprice1),
                    (RadioButton) view.findViewById(R.id.rbprice2), (RadioButton) view.findViewById(R.id.rbprice3)};
            final Spinner units = (Spinner) view.findViewById(R.id.spunit);
            final Spinner taxes = (Spinner) view.findViewById(R.id.sptax);
            ((TextView) view.findViewById(R.id.txtamountold)).setText(saleList.value("SELECT product_quantity FROM tbl_products_trn WHERE products_id=?", line.getProductID()));
            quantity.setText(line.getProductQ() + "");
            price.setText(line.getProductPrice() + "");
            note.setText(line.getPnote());

            // the product, its packs and the unit it is a pack of, with their siblings
            final List<String[]> family = saleList.rows("SELECT products_id, product_name ||' '|| COALESCE(productunit,''), COALESCE(productunit,'') FROM tbl_products_trn"
                            + " WHERE products_id=?1 OR productsup_id=?1 OR products_id=(SELECT productsup_id FROM tbl_products_trn WHERE products_id=?1)"
                            + " OR (productsup_id<>'' AND productsup_id=(SELECT productsup_id FROM tbl_products_trn WHERE products_id=?1)) ORDER BY products_id",
                    line.getProductID());
            units.setAdapter(new ArrayAdapter<String>(saleList, android.R.layout.simple_spinner_item, column(family, 1)));
            for (int i = 0; i < family.size(); i++) {
                if (family.get(i)[0].equals(line.getProductID())) {
                    units.setSelection(i);
                }
            }
            final List<String[]> taxCodes = saleList.rows("SELECT taxid, COALESCE(taxname,'') ||' '|| COALESCE(taxper,0) ||'%' FROM tbl_tax_cod ORDER BY taxid");
            taxCodes.add(0, new String[]{"", "-"});
            taxes.setAdapter(new ArrayAdapter<String>(saleList, android.R.layout.simple_spinner_item, column(taxCodes, 1)));
            String productTax = saleList.value("SELECT COALESCE(tax,'') FROM tbl_products_trn WHERE products_id=?", line.getProductID());
            int taxShown = 0;
            for (int i = 0; i < taxCodes.size(); i++) {
                if (taxCodes.get(i)[0].equals(productTax.replace(".0", ""))) {
                    taxShown = i;
                }
            }
            taxes.setSelection(taxShown);
            final int taxBefore = taxShown;
            final int[] level = {Math.max(1, Math.min(3, line.getProductPriceno()))};
            levels[level[0] - 1].setChecked(true);
            for (int i = 0; i < 3; i++) {
                final int chosen = i + 1;
                levels[i].setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(android.widget.CompoundButton button, boolean checked) {
                        if (checked && chosen != level[0]) {
                            level[0] = chosen;
                            String id = family.isEmpty() ? line.getProductID() : family.get(Math.max(0, units.getSelectedItemPosition()))[0];
                            price.setText(saleList.value("SELECT COALESCE(" + priceField(chosen) + ",0) FROM tbl_products_trn WHERE products_id=?", id));
                        }
                    }
                });
            }

            new AlertDialog.Builder(saleList)
                    .setView(view)
                    .setMessage(line.getProductName())
                    .setPositiveButton(R.string.txtresume, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (position >= items.size() || items.get(position) != line) {
                                return;
                            }
                            if (delete.isChecked()) {
                                items.remove(position);
                                recalculate(saleList);
                                return;
                            }
                            String id = line.getProductID(), name = line.getProductName(), unit = line.getProductunit();
                            double newPrice = parse(price.getText().toString());
                            int picked = units.getSelectedItemPosition();
                            if (picked >= 0 && picked < family.size() && !family.get(picked)[0].equals(id)) {
                                id = family.get(picked)[0];
                                name = family.get(picked)[1];
                                unit = family.get(picked)[2];
                                newPrice = saleList.number("SELECT COALESCE(" + priceField(level[0]) + ",0) FROM tbl_products_trn WHERE products_id=?", id);
                            }
                            double newQuantity = parse(quantity.getText().toString());
                            if (newQuantity <= 0) {
                                newQuantity = 1;
                            }
                            // with outOfStock on, a quantity above the stock of the line's product is refused; a service is not checked
                            if (MPOSStatic.outOfStock && !"خدمة".equals(unit) && newQuantity > saleList.number("SELECT COALESCE(product_quantity,0) FROM tbl_products_trn WHERE products_id=?", id)) {
                                Toast.makeText(saleList, "الكميه في المخزن غير كافيه", Toast.LENGTH_LONG).show();
                                return;
                            }
                            // a tax code the user picked is set on the line's product
                            int taxPicked = taxes.getSelectedItemPosition();
                            if (taxPicked >= 0 && taxPicked != taxBefore) {
                                String taxId = taxCodes.get(taxPicked)[0];
                                saleList.exec("UPDATE tbl_products_trn SET tax=? WHERE products_id=?", taxId.length() > 0 ? taxId : null, id);
                                saleList.taxSettings();
                            }
                            items.set(position, new SaleListData(id, name, newPrice, newPrice * newQuantity, newQuantity,
                                    note.getText().toString().trim(), level[0], unit, line.getProductdisc()));
                            recalculate(saleList);
                        }
                    })
                    .setNegativeButton(R.string.txtback, null)
                    .show();
        }
    }
}
