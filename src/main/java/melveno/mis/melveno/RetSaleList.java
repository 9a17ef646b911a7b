/*
 * Runs the sales-return screen of a point-of-sale app. onCreate wires the search box, barcode
 * button, product and group grids and the save button. Each add path looks up a product with
 * returnvalue, merges it into the static arraylist and raises totalamount. Saving goes through
 * showPaymentDialog and showConfirmDialog to tinvoice, which writes one tbl_returninvoice_mst row
 * per cart line, adds stock back, adjusts the customer's debit and balance tables, clears the cart
 * and calls printinv. Printing either opens a PDF from pdftools or renders the receipt with
 * createInvoice and sends it through printReceipt. Cart, total and many settings live in static
 * fields here and in MPOSStatic, so they outlive one activity instance.
 */
package melveno.mis.melveno;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;

import barcode.tasks.s;

import net.posprinter.utils.BitmapToByteData;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.EnumMap;
import java.util.Map;

import zj.com.customize.sdk.Other;

/**
 * Implements the popup-menu listener so the menu opened from the header image sends its reprint
 * entry to onMenuItemClick on this activity.
 */
public class RetSaleList extends Activity implements PopupMenu.OnMenuItemClickListener {

    /**
     * Bundle key under which a device-name message carries the connected printer's name; mHandler
     * reads it when handling MESSAGE_DEVICE_NAME.
     */
    public static final String DEVICE_NAME = "device_name";
    /**
     * Message codes for the what field of messages posted to mHandler. The switch there acts on
     * MESSAGE_DEVICE_NAME, MESSAGE_CONNECTION_LOST and the literal 0; other codes match no case
     * and are ignored.
     */
    public static final int MESSAGE_CONNECTION_LOST = 6;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_TOAST = 5;
    public static final int MESSAGE_UNABLE_CONNECT = 7;
    public static final int MESSAGE_WRITE = 3;
    public static final String TOAST = "toast";
    /**
     * Kept static so the list adapter, the total label and the cart can be reached from other
     * classes and outlive a single activity instance. For that reason the back confirmation,
     * returnToMain and a completed return all clear arraylist and set the total back to "0", so
     * the next visit starts with an empty cart.
     */
    static public RetSaleListAdapter adapter;
    static public TextView totalamount;
    public static ArrayList<RetSaleListData> arraylist = new ArrayList<RetSaleListData>();
    /**
     * Single shared instance of the Lock flag holder defined at the end of this class.
     */
    public static final Lock LOCK = new Lock();

    /**
     * DATE_DIALOG_ID and REQUEST_CONNECT_DEVICE share the value 1 without clashing. The first is a
     * showDialog id answered by onCreateDialog; the second is an activity request code answered by
     * onActivityResult.
     */
    static final int DATE_DIALOG_ID = 1;
    static final int REQUEST_CONNECT_DEVICE = 1;
    /**
     * Request code for the system prompt that turns Bluetooth on; onActivityResult creates the
     * printer service when it comes back OK.
     */
    static final int REQUEST_ENABLE_BT = 2;

    /**
     * Price of the product most recently found by returnvalue. Each add path uses it both for a
     * new cart line and for the amount added to the running total, so it must be set by a lookup
     * before the add runs.
     */
    public Double unitPrice;
    public AutoCompleteTextView customerTextView;
    public TextView totalxount;
    public ArrayAdapter<String> nameadapter;
    /**
     * Line object built by the latest add; each add replaces it, so it reflects only the last
     * product touched.
     */
    public RetSaleListData currentItem;
    public String pendingCode;
    public String pendingNote;
    public ArrayAdapter<?> customeradapter;
    /**
     * Threshold compared with the highest sales invoice number in onCreate; it is set there to xyz
     * + yl, which is 4 + 170 = 174.
     */
    public int invoiceCurrent;
    public String mConnectedDeviceName;
    public GridView gridproducts, gridgroup;
    public View rootView;
    public Button txtinvdate;
    public EditText butinvnote;
    /**
     * Selected return date as Calendar fields. mMonth is zero-based like Calendar.MONTH, so every
     * place that prints it adds one.
     */
    public int mYear, mMonth, mDay;
    public ListView items;
    /**
     * Balance shown for the chosen customer in the payment dialog: debt from the balance table
     * floored at 0, plus the open amount of the customer's debit invoices.
     */
    public double customerBln;
    public LayoutInflater inflater;
    /**
     * Parallel arrays filled by the finddata methods. Each name array shares indices with its id
     * array (and the list arrays with their colour array), so a position found by name also
     * indexes the matching id.
     */
    public String[] productIds, productNames, listProductIds, listProductNames, listProductColors, groupIds, groupNames, customerIds, customerNames;
    /**
     * Set by returnvalue from the last row it reads and cleared to empty after each add. A lookup
     * that finds nothing therefore leaves an empty id, which the enter-key handler treats as no
     * product.
     */
    public String pendingProductId;
    public String pendingProductName;
    public mpostools dbHelper = new mpostools();
    public int xyz = 4;
    /**
     * Reused by createInvoice for every text measurement and clip query, so after each call it
     * holds only the last measured bounds.
     */
    public Rect bounds = new Rect();
    /**
     * Number of the last return saved by this instance. The reprint dialog is prefilled with it;
     * it stays empty until tinvoice has run.
     */
    public String lastInvoiceNo = "";
    /**
     * Name and code of tax code 1, read in onCreate and printed beside the tax amount on the
     * receipt.
     */
    public String taxLabel = "";
    public final pdftools pdfTool = new pdftools();
    /**
     * createInvoice prints the customer balance block only when this is not "3".
     */
    public String priceType = "0";
    /**
     * -1 means nothing selected. tinvoice treats the return as belonging to a customer only when
     * customerIndex is above -1, and the payment dialog resets it on every edit of the customer
     * field.
     */
    public int productIndex = -1, customerIndex = -1;
    public valfm val = new valfm();
    /**
     * Accumulates the price column of every row that returnvalue reads.
     */
    public Double totalPrice = 0.0;
    /**
     * Total of the payment dialog, parsed from its rounded display text just before the dialog is
     * shown.
     */
    public double grandTotal = 0.0;
    public double extraAmount = 0.0;
    public int yl = 170;
    /**
     * Whether the product and group grids are visible; the floating button flips it and shows or
     * hides both grids together.
     */
    public boolean gvisible = false;
    public playsounds playsound = new playsounds();
    /**
     * Created in onCreate only on the USB printer-type branch; Openusb and printReceipt call
     * through it.
     */
    public UsbAdmin mUsbAdmin = null;
    /**
     * Copied from MPOSStatic when the activity is constructed; onCreate compares it with
     * savedCode.
     */
    public String savedKey = MPOSStatic.activationKey;

    {
        // Constructs a suplist2 and drops the reference, so any effect lies in its constructor.
        // Instance initialisers run in source order, so this runs after the fields above and
        // before savedCode below on every construction of the activity.
        new suplist2();
    }

    public String savedCode = MPOSStatic.activationCode;
    // Local Bluetooth adapter
    public BluetoothAdapter mBluetoothAdapter = null;
    // Member object for the printer connection
    public BluetoothService mChatService = null;

    /**
     * The no-argument Handler binds to the looper of the thread that creates it, and activities
     * are constructed on the main thread. The Bluetooth service can therefore post status from its
     * own threads while the toasts here still run on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    public final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                // Code 0 is not one of the named constants; it shows the permission message.
                case 0:
                    Toast.makeText(getApplicationContext(), getString(R.string.msg_getpermission), Toast.LENGTH_SHORT).show();
                    break;
                case MESSAGE_DEVICE_NAME:
                    // Remembers the name the Bluetooth service reports for the connected printer.
                    mConnectedDeviceName = msg.getData().getString(DEVICE_NAME);
                    break;
                case MESSAGE_CONNECTION_LOST:
                    Toast.makeText(getApplicationContext(), "Device connection was lost", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Copies the picked date into the three fields and rewrites the date button as year-month-day
     * with zero padding; for example monthOfYear 2 and dayOfMonth 5 give "-03-05" after the year.
     * tinvoice later stores this button text as the invoice date and insertSafeRecord as the safe
     * entry date.
     */
    public DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            txtinvdate.setText(mYear + "-" + padTwoDigits(mMonth + 1) + "-" + padTwoDigits(mDay) + "");
        }
    };

    /**
     * Runs a product query and keeps the id, name and price of the last row read in the pending
     * fields and unitPrice, adding each row's price to totalPrice. Callers query by products_id,
     * so normally at most one row comes back. When nothing matches, the pending fields keep their
     * old values, which after an add is an empty id. Column 3 is read and discarded. The helper's
     * database is closed after the cursor.
     */
    public void returnvalue(String query) {
        try {
            Cursor cursor = dbHelper.returndata1(getApplicationContext(), query);
            if ((cursor.getCount() > 0) && cursor.moveToFirst()) {
                do {
                    try {
                        pendingProductId = cursor.getString(0);
                        pendingProductName = cursor.getString(1);
                        unitPrice = (cursor.getDouble(2));
                        cursor.getDouble(3);
                        totalPrice = totalPrice + cursor.getDouble(2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                while (cursor.moveToNext());
            }
            cursor.close();
            dbHelper.closedb();
        } catch (SQLException e) {
        }
    }

    /**
     * Adds each row's quantity from column 1 back to stock for the product id in column 0, the
     * same update tinvoice applies per cart line. Products whose unit equals the excluded unit
     * literal are not changed. Unlike the other loaders it does not call closedb after closing the
     * cursor.
     */
    public void returnprodects(String query) {
        try {
            Cursor cursor = dbHelper.returndata1(getApplicationContext(), query);
            if ((cursor.getCount() > 0) && cursor.moveToFirst()) {
                do {
                    try {
                        String productId = cursor.getString(0);

                        // The quantity text is spliced into the SQL as a number, so a value such
                        // as 2.5 raises stock by 2.5.
                        String xsql = "UPDATE tbl_products_trn   SET product_quantity = product_quantity" + "+"
                                + cursor.getString(1) + "   WHERE products_id = '" + productId + "' and (COALESCE(productunit,'')) <>'خدمة'";
                        dbHelper.execSQL(getApplicationContext(), xsql);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                while (cursor.moveToNext());
            }
            cursor.close();
        } catch (SQLException e) {
        }
    }

    /**
     * Loads products_id and display names into productIds and productNames, both sized to the row
     * count so their indices line up; the search adapter and its click handler rely on that. index
     * moves only after a successful read, so a failed row shifts later rows up and leaves a null
     * slot at the end.
     */
    public void finddata(String query) {
        try {
            Cursor cursor = dbHelper.returndata1(getApplicationContext(), query);
            productIds = new String[cursor.getCount()];
            productNames = new String[cursor.getCount()];
            if ((cursor.getCount() > 0) && cursor.moveToFirst()) {
                int index = 0;
                do {
                    try {
                        productIds[index] = cursor.getString(0);
                        productNames[index] = cursor.getString(1);
                        index++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                while (cursor.moveToNext());
            }
            cursor.close();
            dbHelper.closedb();
        } catch (SQLException e) {
        }
    }

    /**
     * Same pattern for customers. customerIds and customerNames share indices, and the payment
     * dialog maps a chosen name back to its id through that shared index. Query columns beyond the
     * second are ignored.
     */
    public void finddatacus(String query) {
        try {
            Cursor cursor = dbHelper.returndata1(getApplicationContext(), query);
            customerIds = new String[cursor.getCount()];
            customerNames = new String[cursor.getCount()];
            if ((cursor.getCount() > 0) && cursor.moveToFirst()) {
                int index = 0;
                do {
                    try {
                        customerIds[index] = cursor.getString(0);
                        customerNames[index] = cursor.getString(1);
                        index++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                while (cursor.moveToNext());
            }
            cursor.close();
            dbHelper.closedb();
        } catch (SQLException e) {
        }
    }

    public void finddatag(String query) {
        try {
            Cursor cursor = dbHelper.returndata1(getApplicationContext(), query);
            // first entry shows all groups
            groupIds = new String[cursor.getCount() + 1];
            groupNames = new String[cursor.getCount() + 1];
            groupIds[0] = "0";
            groupNames[0] = "";
            if ((cursor.getCount() > 0) && cursor.moveToFirst()) {
                int index = 1;
                do {
                    try {
                        groupIds[index] = cursor.getString(0);
                        groupNames[index] = cursor.getString(1);
                        index++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                while (cursor.moveToNext());
            }
            cursor.close();
            dbHelper.closedb();
        } catch (SQLException e) {
        }
    }

    /**
     * Fills the grid's id, name and colour arrays from one query. The grid adapters index all
     * three by the same position: the id becomes each cell's tag and the colour code picks the
     * cell background. The group grid calls this again with a filtered query, which replaces all
     * three arrays, and then builds a new adapter on them.
     */
    public void finddatalist(String query) {
        try {
            Cursor cursor = dbHelper.returndata1(getApplicationContext(), query);
            listProductIds = new String[cursor.getCount()];
            listProductNames = new String[cursor.getCount()];
            listProductColors = new String[cursor.getCount()];
            if ((cursor.getCount() > 0) && cursor.moveToFirst()) {
                int index = 0;
                do {
                    try {
                        listProductIds[index] = cursor.getString(0);
                        listProductNames[index] = cursor.getString(1);
                        listProductColors[index] = cursor.getString(2);
                        index++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                while (cursor.moveToNext());
            }
            cursor.close();
            dbHelper.closedb();
        } catch (SQLException e) {
        }
    }

    /**
     * Renders text in black on a white RGB_565 bitmap. cf selects a 384-pixel width with opposite
     * alignment, otherwise 576 pixels with normal alignment; ht is the height. The text wraps at
     * the bitmap width with 1.1 line spacing and is ellipsized at the end within that width. len
     * stays 0, so the translate before drawing leaves the origin at the top-left corner.
     */
    public static Bitmap createAppIconText(Bitmap appIcon, String text, float ts, boolean cf, int ht) {
        int len = 0;
        android.text.TextPaint tp = new android.text.TextPaint();
        Bitmap bitmap;
        if (cf) {
            bitmap = Bitmap.createBitmap(384, ht, Bitmap.Config.RGB_565);
        } else {
            bitmap = Bitmap.createBitmap(576, ht, Bitmap.Config.RGB_565);
        }
        int w = bitmap.getWidth();
        Canvas canvas = new Canvas(bitmap);
        canvas.setBitmap(bitmap);
        canvas.drawColor(Color.WHITE);
        tp.setColor(Color.BLACK);
        tp.setTextSize(ts);
        tp.setAntiAlias(true);
        tp.setStyle(Paint.Style.FILL);
        tp.setFakeBoldText(false);
        android.text.StaticLayout sl;
        if (cf) {
            sl = new android.text.StaticLayout(text, 0, text.length(), tp, w, Layout.Alignment.ALIGN_OPPOSITE, 1.1f, 0.0f, true, TextUtils.TruncateAt.END, w);
        } else {
            sl = new android.text.StaticLayout(text, 0, text.length(), tp, w, Layout.Alignment.ALIGN_NORMAL, 1.1f, 0.0f, true, TextUtils.TruncateAt.END, w);
        }
        canvas.translate((float) 0, (float) len);
        sl.draw(canvas);
        return bitmap;
    }

    /**
     * Converts density-independent pixels to pixels with the display's metrics; for example 40 dp
     * on a screen of density 2.0 gives 80. The cast to int drops any fraction.
     */
    public static int getPixelsFromDPs(final Activity context, final int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * When the system says a rationale should be shown, the camera request waits for the user to
     * tap the snackbar action; otherwise it is made at once. Request code 0 is shared with the
     * storage request and no result handler here reads it. The barcode button starts the scanner
     * right after calling this, without waiting for the answer.
     */
    public final void requestCameraPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.CAMERA")) {
            Snackbar.make(rootView, "\u064a\u062c\u0628 \u0627\u0639\u0637\u0627\u0621 \u0635\u0644\u0627\u062d\u064a\u0629 \u0627\u0644\u0648\u0635\u0648\u0644 \u0644\u0644\u0643\u0627\u0645\u064a\u0631\u0627", Snackbar.LENGTH_INDEFINITE)
                    .setAction("", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityCompat.requestPermissions(RetSaleList.this, new String[]{"android.permission.CAMERA"}, 0);
                        }
                    }).show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA"}, 0);
        }
    }

    /**
     * Mirrors the camera request with the branches reversed: if no rationale is needed for either
     * storage permission both are requested directly, otherwise the snackbar action requests them.
     * onCreate calls this on every creation.
     */
    public final void requestStoragePermission() {
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")
                && !ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_EXTERNAL_STORAGE")) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 0);
        } else {
            Snackbar.make(rootView, "\u064a\u062c\u0628 \u0627\u0639\u0637\u0627\u0621 \u0635\u0644\u0627\u062d\u064a\u0629 \u0644\u0627\u0646\u0634\u0627\u0621 \u0627\u0644\u062a\u0642\u0631\u064a\u0631", Snackbar.LENGTH_INDEFINITE)
                    .setAction("", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityCompat.requestPermissions(RetSaleList.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 0);
                        }
                    }).show();
        }
    }

    /**
     * Handles the reprint entry of the popup menu and returns false for any other item so it is
     * not consumed here. The dialog's input is prefilled with the number of the last return saved
     * in this instance.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.mreprintinv:

                final EditText userInput = new EditText(RetSaleList.this);
                userInput.setText(lastInvoiceNo);
                final AlertDialog alertDialogAndroid = new AlertDialog.Builder(RetSaleList.this)
                        .setView(userInput)
                        .setTitle("اعاده طباعه فاتورة")
                        .setMessage("ادخل رقم الفاتورة")
                        .setPositiveButton(R.string.txtresume, null)
                        .setNegativeButton(R.string.txtback, null).create();

                // The buttons get their listeners in onShow because replacing them there stops
                // AlertDialog's automatic dismiss. A bad number therefore keeps the dialog open
                // with an error on the field instead of closing it.
                alertDialogAndroid.setOnShowListener(new DialogInterface.OnShowListener() {

                    @Override
                    public void onShow(final DialogInterface dialog) {

                        Button b = alertDialogAndroid.getButton(AlertDialog.BUTTON_POSITIVE);
                        b.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                try {
                                    // Parsing through BigDecimal rejects non-numeric text with an
                                    // exception, which lands in the catch below, and normalises
                                    // what passes, so " 0012 " becomes "12" before it is spliced
                                    // into the lookup.
                                    String invoiceInput = new BigDecimal(userInput.getText().toString().trim()).toPlainString();
                                    String printnocliked = dbHelper.returnvalue(getApplicationContext(), "select invoice_no from tbl_returninvoice_mst where invoice_no=" + invoiceInput);

                                    // An empty result means no return with that number is stored.
                                    if (printnocliked.length() < 1) {
                                        userInput.setError("رقم الفاتورة غير صحيح");

                                        userInput.requestFocus();

                                    } else {
                                        // The dialog stays open after a reprint starts; only the
                                        // negative button closes it.
                                        reprintinv(printnocliked + "");

                                    }

                                } catch (Exception e) {
                                    userInput.setError("رقم الفاتورة غير صحيح");

                                    userInput.requestFocus();
                                }
                            }
                        });
                        Button n = alertDialogAndroid.getButton(AlertDialog.BUTTON_NEGATIVE);
                        n.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                    }
                });
                alertDialogAndroid.show();
                return true;
            default:
                return false;
        }
    }

    public String isv() {
        return val.gv(getApplicationContext());
    }

    @Override
    public Dialog onCreateDialog(int id) {
        return new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
    }

    /**
     * Prefixes a zero to a one-character number: 7 becomes "07" while 12 stays "12". A negative
     * one-digit value already has two characters, so -5 stays "-5".
     */
    public final String padTwoDigits(final int number) {
        String string = String.valueOf(number);
        if (string.length() < 2) {
            return "0" + number;
        } else {
            return String.valueOf(number);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CONNECT_DEVICE) {
            if (resultCode == Activity.RESULT_OK) {
                // data is read only on an OK result; the picker puts the address under
                // DeviceListActivity's extra key.
                String address = data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
                if (BluetoothAdapter.checkBluetoothAddress(address)) {
                    BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
                    mChatService.connect(device);
                }
            }
        } else if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == Activity.RESULT_OK) {
                setupChat();
            } else {
                Toast.makeText(this, R.string.bt_not_enabled_leaving, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        final AlertDialog alertDialogAndroid = new AlertDialog.Builder(RetSaleList.this).setMessage("هل تريد العوده للقائمه الرئيسية")
                .setPositiveButton("", null).setNegativeButton("", null).create();
        alertDialogAndroid.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(final DialogInterface dialog) {

                // Listeners are attached in onShow because getButton only returns the buttons once
                // the dialog has been shown.
                Button b = alertDialogAndroid.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Clears both the cart and the two pending strings before leaving, so
                        // nothing from this return reaches the next one.
                        arraylist.clear();
                        totalamount.setText("0");
                        MPOSStatic.b = 0;

                        pendingCode = "";
                        pendingNote = "";
                        Intent mainwin = new Intent(getApplicationContext(), MPOSMainActivity.class);
                        startActivity(mainwin);
                        finish();
                        dialog.dismiss();
                    }
                });
                Button n = alertDialogAndroid.getButton(AlertDialog.BUTTON_NEGATIVE);
                n.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });
        alertDialogAndroid.show();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
    }

    /**
     * Asks whether to print the return just saved. On yes, the PDF route builds and opens a
     * document on a background thread behind a progress dialog, and the receipt-printer route
     * renders and sends the receipt through printReceipt; which of them run depends on
     * MPOSStatic.printerType. Choosing no does nothing.
     */
    public void printinv(final String invno) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(RetSaleList.this);
            builder.setTitle("MPOS");
            builder.setMessage(" تم الإرجاع رقم الفاتورة: " + invno + " هل تريد طباعتها ");
            builder.setIcon(android.R.drawable.ic_dialog_alert);

            builder.setPositiveButton("", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (MPOSStatic.printerType.equals("")) {
                        try {
                            final ProgressDialog finalPd = ProgressDialog.show(RetSaleList.this, "", "جاري طباعة التقرير ...يرجي الانتظار...", true);
                            new Thread() {

                                @Override
                                public void run() {
                                    try {
                                        // The text passed to createPDF is a WHERE fragment naming
                                        // this return number, with grouping and ordering appended.
                                        String bldata = "  tbl_returninvoice_mst.invoice_no=" + invno + " group by invoice_no order by invoice_date";
                                        File pfile = (pdfTool.createPDF(getApplicationContext(), "", "", "", bldata));
                                        Intent target = new Intent(Intent.ACTION_VIEW);
                                        target.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        target.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        Uri fileurl;
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            fileurl = FileProvider.getUriForFile(getApplicationContext(), "melveno.mis.melveno.fileProvider", pfile);
                                            target.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                            target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        } else {
                                            fileurl = Uri.fromFile(pfile);
                                        }
                                        target.setDataAndType(fileurl, "application/pdf");
                                        startActivity(target);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // The progress dialog is dismissed whether or not the PDF step
                                    // succeeded, because the catch above only logs the error.
                                    finalPd.dismiss();
                                }
                            }.start();
                        } catch (Exception e) {
                        }
                    }
                    if (MPOSStatic.printerType.equals("") || MPOSStatic.printerType.equals("")) {

                        if (MPOSStatic.printerType.equals("")) {
                            // USB is opened here only when GetUsbStatus reports it closed;
                            // printReceipt opens it again itself before each copy.
                            if (!mUsbAdmin.GetUsbStatus()) {
                                Openusb();
                            }
                        }

                        printReceipt(invno + "");
                    }
                }

            });
            builder.setNegativeButton("", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        } catch (Exception e) {
        }
    }

    /**
     * Same printing routes as printinv without the confirmation; the reprint dialog calls it with
     * a number it has already checked. Before printing it tries to open USB and, when the
     * Bluetooth service is not in state 3, connects to the saved printer address or opens the
     * device picker, whose result onActivityResult handles. printReceipt runs immediately
     * afterwards, and sendBytes shows its not-connected toast for any send made while the state is
     * not 3.
     */
    public void reprintinv(final String invno) {
        try {

            if (MPOSStatic.printerType.equals("")) {

                try {
                    final ProgressDialog finalPd = ProgressDialog.show(RetSaleList.this, "", "جاري طباعة التقرير ...يرجي الانتظار...", true);
                    new Thread() {

                        @Override
                        public void run() {
                            try {
                                String bldata = "  tbl_returninvoice_mst.invoice_no=" + invno + " group by invoice_no order by invoice_date";
                                File pfile = (pdfTool.createPDF(getApplicationContext(), "", "", "", bldata));
                                Intent target = new Intent(Intent.ACTION_VIEW);
                                target.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                target.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                Uri fileurl;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    fileurl = FileProvider.getUriForFile(getApplicationContext(), "melveno.mis.melveno.fileProvider", pfile);
                                    target.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                } else {
                                    fileurl = Uri.fromFile(pfile);
                                }

                                target.setDataAndType(fileurl, "application/pdf");
                                startActivity(target);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            finalPd.dismiss();
                        }
                    }.start();

                } catch (Exception e) {
                }
            }
            if (MPOSStatic.printerType.equals("") || MPOSStatic.printerType.equals("")) {
                if (MPOSStatic.printerType.equals("")) {
                    if (!Openusb()) {
                        Openusb();
                    }
                }

                if (MPOSStatic.printerType.equals("")) {
                    if (!(mChatService.getState() == 3)) {
                        if (MPOSStatic.printerType.equals("")) {
                            // Addresses of four characters or fewer count as not configured, and
                            // the user is sent to the picker instead.
                            if (MPOSStatic.printerAddress.length() > 4) {

                                if (BluetoothAdapter.checkBluetoothAddress(MPOSStatic.printerAddress)) {
                                    // Get the device MAC address
                                    String address = MPOSStatic.printerAddress;
                                    // Get the BluetoothDevice object
                                    BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
                                    // Attempt to connect to the device
                                    mChatService.connect(device);
                                }
                            } else {
                                Intent serverIntent = new Intent(this, DeviceListActivity.class);
                                startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
                            }
                        }
                    }

                }
                printReceipt(invno + "");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the input unchanged when it fits; otherwise keeps maxChars - 1 characters, so
     * truncate("Mineral water", 6) gives "Miner". A null input throws a NullPointerException,
     * which the try blocks around each call in createInvoice absorb.
     */
    public final String truncate(String input, int maxChars) {
        if (input.length() > maxChars) {
            return input.substring(0, maxChars - 1);
        }
        return input + "";
    }

    /**
     * Saves the cart as one return invoice: a new number, one tbl_returninvoice_mst row per cart
     * line with its tax, cost and expiry, and stock added back. For a selected customer it then
     * settles open debit invoices and writes balance rows. Afterwards it records cash returns in
     * the safe, shows the customer balance, resets the cart, date and note, and calls printinv.
     * customerIndex must already reflect the payment dialog's choice, and the cart is read from
     * the static arraylist up to the adapter's count.
     */
    public void tinvoice(final double paid, final double remaining, final String note, final double discount, final double returnAmount, final double extra, final boolean creditInvoice, final boolean cashInvoice, final String customerName, final boolean forceBalance) {

        // The next number is one past the highest stored, or 1 when the table is empty; for
        // example a maximum of 41 gives 42. The value is a Double, so it appears in SQL and
        // messages as text such as "42.0".
        final Double invoiceNo = dbHelper.returnnumber(getApplicationContext(), "SELECT COALESCE(max(invoice_no)+1,1)   FROM tbl_returninvoice_mst");

        // With no customer the literal null is spliced unquoted into SQL, so the row stores NULL
        // and every later "customerid=null" comparison matches no row, leaving those sums at their
        // COALESCE default of 0.
        final String customerIdValue = customerIndex > -1 ? customerIds[customerIndex] : "null";

        // invoice
        double lpaid = paid;
        // Paid, remaining and discount are copied so they can be written on the first line only
        // and zeroed after it; summing any of those columns over one invoice then yields the
        // invoice figure once.
        double lremaining = remaining;
        double ldiscount = discount;

        // invoice level tax is applied to the first line only
        boolean status = true;
        for (int i = 0; i < adapter.getCount(); i++) {

            String productId = arraylist.get(i).getProductID().toString();
            String productPrice = arraylist.get(i).getProductPrice().toString();
            final String productQuantity = arraylist.get(i).getProductQ().toString();
            String pnote = "";
            try {
                pnote = arraylist.get(i).getPnote().toString();
            } catch (Exception e) {
            }

            // Get Old Price
            double oldprice;
            try {
                // Cost price of the product as it stands now, stored with the line; 0 when the
                // lookup fails.
                oldprice = Double.valueOf(dbHelper.returnnumber(getApplicationContext(), "SELECT  COALESCE((price_cost),0)  FROM tbl_products_trn where products_id='" + productId + "'").doubleValue());
            } catch (Exception e) {
                oldprice = 0.0;
            }
            // Choose Tax Value
            double tax2 = 0.0;
            try {
                // Tax for the line when products carry tax. With MPOSStatic.V0 set, the invoice is
                // taxed once on its first line at tax code 1's rate on the cart total less
                // discount, e.g. rate 15, cart 200 and discount 20 give 15 × 180 / 100 = 27.
                // Otherwise each line is taxed on price × quantity at the rate returned by the
                // per-product lookup. Any exception leaves the tax at 0.
                if (MPOSStatic.taxProducts) {
                    if (MPOSStatic.V0) {
                        if (status) {
                            double txvalue = 0.0;
                            double txpricex = 0.0;
                            try {
                                txvalue = Double.valueOf(dbHelper.returnnumber(getApplicationContext(), "SELECT   COALESCE(taxper,0)  FROM tbl_tax_cod where taxid=1").doubleValue());
                            } catch (Exception e) {
                            }
                            for (int i1 = 0; i1 < adapter.getCount(); i1++) {
                                txpricex = txpricex + (Double.parseDouble(arraylist.get(i1).getProductPrice().toString()) * Double.parseDouble(arraylist.get(i1).getProductQ().toString()));
                            }
                            tax2 = txvalue * ((txpricex - ldiscount) / 100);
                        }

                    } else {
                        String txvalue = dbHelper.returnvalue(getApplicationContext(), "" + productId + "'");
                        if (Double.valueOf(txvalue) > 0.0) {
                            tax2 = Double.valueOf(productPrice) * Double.valueOf(productQuantity) / 100 * Double.valueOf(txvalue);
                        }
                    }
                }

            } catch (Exception t) {
                tax2 = 0.0;
            }
            // Check if Tax in
            try {
                // Tax-inclusive mode strips tax from the stored prices by dividing by the ratio
                // from formatTaxRatio, so a price of 115 at 15% becomes 115 / 1.15 = 100, and
                // recomputes tax2, replacing whatever the block above produced. onCreate turns
                // taxProducts off whenever taxInclusive is on, so normally only this block sets
                // the tax.
                if (MPOSStatic.taxInclusive) {
                    String value = dbHelper.returnvalue(getApplicationContext(), "" + productId + "'");
                    oldprice = Double.valueOf(oldprice) / Double.parseDouble(formatTaxRatio(Double.parseDouble(value)));
                    productPrice = "" + Double.valueOf(productPrice) / Double.parseDouble(formatTaxRatio(Double.parseDouble(value)));
                    if (MPOSStatic.V0) {
                        if (status) {
                            double txvalue = 0.0;
                            try {
                                txvalue = Double.valueOf(dbHelper.returnnumber(getApplicationContext(), "SELECT   COALESCE(taxper,0)  FROM tbl_tax_cod where taxid=1").doubleValue());
                            } catch (Exception e) {
                            }
                            double txpricex = 0.0;
                            for (int i1 = 0; i1 < adapter.getCount(); i1++) {
                                txpricex = txpricex + (Double.parseDouble(arraylist.get(i1).getProductPrice().toString()) * Double.parseDouble(arraylist.get(i1).getProductQ().toString()));
                            }
                            double net;
                            if (MPOSStatic.taxInclusive) {
                                // The inclusive cart total less discount is first reduced to its
                                // net, e.g. 230 at rate 15 becomes 200, and the tax is the rate
                                // applied to that net, here 30.
                                net = (txpricex - ldiscount) / Double.parseDouble(formatTaxRatio(txvalue));
                            } else {
                                net = txpricex - ldiscount;
                            }
                            tax2 = net / 100 * txvalue;
                        }
                    } else {
                        String taxper = dbHelper.returnvalue(getApplicationContext(), "" + productId + "'");
                        if (Double.valueOf(taxper) > 0.0) {
                            tax2 = Double.valueOf(productPrice) * Double.valueOf(productQuantity) / 100 * Double.valueOf(taxper);
                        }
                    }
                }
            } catch (Exception e) {
                tax2 = 0.0;
            }

            String expdate = "";
            try {
                // Expiry is recorded only when expiry dates are enabled; otherwise the column gets
                // an empty string, as it does when the lookup throws.
                if (MPOSStatic.useExpireDate)
                    expdate = dbHelper.returnvalue(getApplicationContext(), "SELECT  expire_date  FROM tbl_products_trn   where products_id='" + productId + "'");
                else
                    expdate = "";
            } catch (Exception e) {
                expdate = "";
            }
            // Type "1" marks a credit return and "2" anything else. The balance queries below
            // count only type "1" returns, so a non-credit return does not move the customer
            // balance computed there.
            String paidindex = (creditInvoice) ? "1" : "2";

            // Single quotes in the note are doubled so they cannot end the SQL literal. With
            // inclusive tax the price written here is the tax-stripped one.
            String sql = "INSERT INTO tbl_returninvoice_mst (invoice_no,invoice_date,customerid,products_id,product_price,product_quantity,invoice_type,paid_amount,remaining_amount,invoice_status,price_cost,discount,tax,invoiceold_no,pnote,expire_date)" + "VALUES (" + invoiceNo + ",'" + txtinvdate.getText() + "'," + (customerIdValue) + ",'"
                    + productId + "'," + productPrice + "," + productQuantity + ",'" + paidindex + "'," + lpaid + "," + lremaining + ",'" + butinvnote.getText().toString().replace("'", "''") + "'," + oldprice + "," + ldiscount + "," + tax2 + "" + pnote + "','" + expdate + "')";
            dbHelper.execSQL(getApplicationContext(), sql);

            // Returned goods go back into stock by adding the line quantity, except for products
            // whose unit equals the excluded unit literal.
            String xsql = "UPDATE tbl_products_trn   SET product_quantity = product_quantity" + "+"
                    + productQuantity + "   WHERE products_id = '" + productId + "' and (COALESCE(productunit,'')) <>'خدمة'";
            dbHelper.execSQL(getApplicationContext(), xsql);
            lpaid = 0;
            lremaining = 0;
            ldiscount = 0;
            status = false;

        }

        // namet is appended to the safe entry's note and discountString carries the returned
        // amount into the balance steps; both stay empty when no customer is selected.
        String namet = "";
        String discountString = "";
        if (customerIndex > -1) {
            namet = " من العميل " + customerName;
            discountString = returnAmount + "";
            // invoiceAmount is the open total of the customer's debit invoices and ba the running
            // balance, debts minus credits, both read before this return changes anything.
            String invoiceAmount = dbHelper.returnvalue(getApplicationContext(), "select (COALESCE(sum(invoice_amount),0)) from tbl_customers_debit_mst where customerid=" + customerIdValue);
            Double ba = Double.valueOf(dbHelper.returnnumber(getApplicationContext(), "select (COALESCE(sum(tbl_customers_Balance_mst.debt_amount),0))-(COALESCE(sum(tbl_customers_Balance_mst.credit_amount),0))    from tbl_customers_Balance_mst where   customerid=" + customerIdValue).doubleValue());
            // handle balance
            if (customerName.toString().length() > 3) {
                // This block runs only for customer names longer than three characters. A credit
                // return first pays down the customer's open debit invoices, lowest number first,
                // with the returned amount; see settleCustomerDebits.
                if (creditInvoice && Double.parseDouble(invoiceAmount) > 0.0) {
                    settleCustomerDebits(customerIdValue, Double.parseDouble(invoiceAmount), Double.parseDouble(discountString), "", "رصيد من مرتجع من المبيعات");

                }

                // What the return exceeds the open debit amount by becomes a balance row, e.g. a
                // return of 300 against 120 open gives 180. It is written only when that amount is
                // positive, the return is not cash, and either the customer already owed a
                // positive balance or forceBalance is set.
                Double openbln = Double.parseDouble(discountString) - Double.parseDouble(invoiceAmount);

                String sql3 = "INSERT INTO tbl_customers_Balance_mst (                             customerid,                             open_amount,                             debt_amount,                             credit_amount,                             cb_date,                             cb_status,                             notes                         )                         VALUES (                             "
                        + customerIdValue + "" + openbln + "" + txtinvdate.getText().toString() + "" + invoiceNo + "";
                if ((forceBalance || ba > 0.0) && openbln > 0.0 && !cashInvoice) {
                    dbHelper.execSQL(this, sql3);
                }

                // get new balance
                String selectcn;
                // Credit sales to the customer: with exclusive tax the stored tax is added before
                // the discount is taken off, while with inclusive tax the stored prices already
                // hold it.
                if (!MPOSStatic.taxInclusive) {
                    selectcn = "select   COALESCE(((sum(product_price * product_quantity))+COALESCE(sum(tax),0))-COALESCE(sum(discount),0),0)" + "  from tbl_invoice_mst " + " where tbl_invoice_mst.customerid=" + customerIdValue
                            + "     and invoice_type='1' ";
                } else {
                    selectcn = "select   COALESCE((sum(product_price * product_quantity))-COALESCE(sum(discount),0),0)" + "  from tbl_invoice_mst " + " where tbl_invoice_mst.customerid=" + customerIdValue
                            + "     and invoice_type='1' ";

                }
                Double cn1 = dbHelper.returnnumber2(this, selectcn);
                double ar1 = dbHelper.returnnumber2(this, "select  COALESCE(sum(debt_amount),0) from tbl_customers_Balance_mst   where (cb_status<>'sd' or cb_status is null ) and customerid=" + customerIdValue + "      ");

                // Everything the customer owes: credit sales plus balance-table debts whose status
                // is not 'sd'.
                Double pncn1 = cn1 + ar1;

                Double cn2 = dbHelper.returnnumber2(this, "select COALESCE(sum(credit_amount),0) from tbl_customers_credit_mst   where customerid=" + customerIdValue);

                double ar2 = dbHelper
                        .returnnumber2(this, "select  COALESCE(sum(credit_amount),0) from tbl_customers_Balance_mst   where (cb_status<>'sd' or cb_status is null ) and customerid=" + customerIdValue + "      ");

                String selectrt;
                if (!MPOSStatic.taxInclusive) {
                    selectrt = "select  COALESCE(((sum(product_price * product_quantity))+COALESCE(sum(tax),0))-COALESCE(sum(discount),0),0)" + " from tbl_returninvoice_mst " + " where tbl_returninvoice_mst.customerid=" + customerIdValue + "    and invoice_type='1'   ";
                } else {
                    selectrt = "select  COALESCE((sum(product_price * product_quantity))-COALESCE(sum(discount),0),0)" + " from tbl_returninvoice_mst " + " where tbl_returninvoice_mst.customerid=" + customerIdValue + "    and invoice_type='1'   ";

                }

                // Select Return Invoices
                Double rt1 = dbHelper.returnnumber2(this, selectrt);

                // Net position: credits received, balance credits and credit returns minus what is
                // owed. For example owed 500, credits 200, returns 100 and no balance rows give
                // 300 − 500 = −200, shown as 200 with label 27; a positive result takes label 26
                // and zero takes none.
                Double balance = Double.valueOf(cn2 + ar2 + rt1.doubleValue()) - pncn1;
                String x = "";
                // The position is rounded half-up to the configured number of decimals before
                // formatting.
                String balanceValue = MPOSStatic.NumberFormatx("" + BigDecimal.valueOf(balance.doubleValue()).setScale(Integer.parseInt(MPOSStatic.decimalDigits), BigDecimal.ROUND_HALF_UP).doubleValue());

                // customer turn
                if (balance.doubleValue() < 0.0) {
                    x = MPOSStatic.printLabels[27];
                }
                x = balance.doubleValue() > 0 ? MPOSStatic.printLabels[26] : x;
                // The sign is removed from the displayed figure, so only the label tells the
                // direction.
                discountString = " رصيد العميل( " + customerName + ") = " + balanceValue.replace("-", "") + " " + x;
                // bln == debit
                Double bln = Double.valueOf(dbHelper.returnnumber(this, "select  (COALESCE(sum(tbl_customers_Balance_mst.credit_amount),0))-(COALESCE(sum(tbl_customers_Balance_mst.debt_amount),0))    from tbl_customers_Balance_mst where   customerid=" + customerIdValue).doubleValue());

                // For a positive position the balance table is brought in line with it: when bln
                // (balance credits minus debts) is below the position the shortfall is written,
                // when above it the excess, and when equal nothing. For example a position of 150
                // with bln 100 writes a row for 50.
                if (balance > 0) {

                    if (bln < balance) {
                        sql3 = "INSERT INTO tbl_customers_Balance_mst (                             customerid,                             open_amount,                             debt_amount,                             credit_amount,                             cb_date,                             cb_status,                             notes                         )                         VALUES (                             "
                                + customerIdValue + "" + (balance - bln) + "" + SysCalender.curdate() + "" + invoiceNo + "";

                        dbHelper.execSQL(this, sql3);
                    }

                    if (bln > balance) {
                        sql3 = "INSERT INTO tbl_customers_Balance_mst (                             customerid,                             open_amount,                             debt_amount,                             credit_amount,                             cb_date,                             cb_status,                             notes                         )                         VALUES (                             "
                                + customerIdValue + "" + (bln - balance) + "" + SysCalender.curdate() + "" + invoiceNo + "";

                        dbHelper.execSQL(this, sql3);
                    }

                }
            }
        }

        // Balance for the closing message: balance debts minus credits plus open debit invoices.
        // This figure counts debt as positive, the reverse of balance above, so here a positive
        // value takes label 27 and a negative one label 26, keeping each label on the same
        // direction.
        Double ba = Double.valueOf(dbHelper.returnnumber(getApplicationContext(), "select (COALESCE(sum(tbl_customers_Balance_mst.debt_amount),0))-(COALESCE(sum(tbl_customers_Balance_mst.credit_amount),0))    from tbl_customers_Balance_mst where   customerid=" + customerIdValue).doubleValue());
        ba = ba + Double.valueOf(dbHelper.returnnumber(getApplicationContext(), "SELECT  COALESCE(sum(invoice_amount),0)  as b1 from tbl_customers_debit_mst where customerid=" + customerIdValue).doubleValue());

        String x = "";
        x = ba.doubleValue() > 0 ? MPOSStatic.printLabels[27] : x;
        x = ba.doubleValue() < 0 ? MPOSStatic.printLabels[26] : x;
        // The amount is shown without its sign, so −75 is shown as 75 followed by the label.
        x = MPOSStatic.NumberFormatx("" + BigDecimal.valueOf(ba).toString()).replace("-", "") + " " + x;
        x = " رصيد العميل( " + customerName + ") = " + x;

        // Save Bill
        if (cashInvoice) {
            // A cash return is written to the safe with the amount paid, the return number and,
            // when a customer is chosen, the customer in the note.
            insertSafeRecord(paid, "فاتورة مبيعات مرتجع رقم  " + invoiceNo + namet);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(RetSaleList.this);
        builder.setMessage("تم إرجاع المنتجات" + x);

        builder.setNeutralButton("", null);
        AlertDialog alert = builder.create();
        alert.show();
        // Cart, customer choice and total are reset right after saving and before printing, so the
        // receipt is read back from the database rather than from the cart.
        MPOSStatic.dataSaved = true;
        customerIndex = -1;
        arraylist.clear();
        adapter.notifyDataSetChanged();
        totalamount.setText("0");

        MPOSStatic.b = 0;

        try {
            if (MPOSStatic.printerType.equals("")) {

                // Reconnects the Bluetooth printer when the service is not in state 3, before
                // printinv may send to it.
                if (!(mChatService.getState() == 3)) {
                    if (MPOSStatic.printerAddress.length() > 4) {
                        if (BluetoothAdapter.checkBluetoothAddress(MPOSStatic.printerAddress)) {
                            // Get the device MAC address
                            String address = MPOSStatic.printerAddress;
                            // Get the BluetoothDevice object
                            BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
                            // Attempt to connect to the device
                            mChatService.connect(device);
                        }
                    } else {
                        Intent serverIntent = new Intent(this, DeviceListActivity.class);
                        startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
                    }
                }

            }
        } catch (Exception e1) {
        }
        // Kept as the default for the reprint dialog.
        lastInvoiceNo = invoiceNo + "";
        printinv(invoiceNo + "");
        // The date goes back to today and the note is cleared for the next return.
        final Calendar c3 = Calendar.getInstance();
        mYear = c3.get(Calendar.YEAR);
        mMonth = c3.get(Calendar.MONTH);
        mDay = c3.get(Calendar.DAY_OF_MONTH);
        butinvnote.setText("");
        txtinvdate.setText(mYear + "-" + padTwoDigits(mMonth + 1) + "-" + padTwoDigits(mDay) + "");

    }

    /**
     * Applies an amount to the customer's open debit invoices in invoice-number order, lowering
     * each invoice_amount and raising its credit_amount until the amount is used up. Example: 150
     * over invoices of 100 and 80 clears the first (0 left, credit +100, 50 remaining), takes the
     * second to 30 (credit +50), and sets remaining to 50 − 80 = −30; a further open invoice then
     * ends the loop with the saved toast.
     */
    public final void settleCustomerDebits(String customerId, Double debitAmount, Double value, String x, String x2) {

        Cursor c = dbHelper.returndata1(this, "SELECT      invoice_no, invoice_amount, credit_amount,customerid,debitid  FROM tbl_customers_debit_mst where customerid=" + customerId + " and invoice_amount>0 order by invoice_no");

        if ((c.getCount() > 0) && c.moveToFirst()) {
            Double remainingAmount = value;
            do {
                String invoiceNo = c.getString(0);
                String invoiceAmount = c.getString(1);
                String creditAmount = c.getString(2);
                String customerid1 = c.getString(3);
                String debitid1 = c.getString(4);
                Double readinvamount = Double.valueOf(invoiceAmount);
                Double readcreditamount;
                try {
                    // A missing or non-numeric credit amount counts as 0.
                    readcreditamount = Double.valueOf(creditAmount);
                } catch (Exception e) {
                    readcreditamount = 0.0;
                }
                // The stop test runs at the top of each pass, so the toast and the dataSaved flag
                // appear only when another open invoice follows the one that used up the amount.
                if (remainingAmount <= 0.0) {

                    Toast toast = Toast.makeText(this, "تم حفظ البيانات ", Toast.LENGTH_SHORT);
                    toast.show();
                    MPOSStatic.dataSaved = true;

                    break;
                } else {

                    // Amounts are rounded half-up to the configured decimals at each step so
                    // repeated subtraction does not leave floating-point remainders.
                    if (readinvamount >= remainingAmount) {

                        updateDebitInvoice(invoiceNo, BigDecimal.valueOf(readinvamount.doubleValue() - remainingAmount.doubleValue()).setScale(Integer.parseInt(MPOSStatic.decimalDigits), BigDecimal.ROUND_HALF_UP).doubleValue(), (readcreditamount + remainingAmount), debitid1, customerid1, remainingAmount,
                                x, x2);
                        boolean txin = MPOSStatic.taxInDebt;
                        remainingAmount = BigDecimal.valueOf(remainingAmount.doubleValue() - readinvamount.doubleValue()).setScale(Integer.parseInt(MPOSStatic.decimalDigits), BigDecimal.ROUND_HALF_UP).doubleValue();

                    } else {
                        updateDebitInvoice(invoiceNo, 0d, (readcreditamount + readinvamount), debitid1, customerid1, readinvamount, x, x2);
                        boolean txin = MPOSStatic.taxInDebt;
                        remainingAmount = BigDecimal.valueOf(remainingAmount.doubleValue() - readinvamount.doubleValue()).setScale(Integer.parseInt(MPOSStatic.decimalDigits), BigDecimal.ROUND_HALF_UP).doubleValue();
                    }
                }

            }
            while (c.moveToNext());
        }

        c.close();

    }

    @Override
    public synchronized void onPause() {
        super.onPause();
        if (MPOSStatic.printerType.equals("")) {

        }
    }

    /**
     * Builds the return payment dialog around the given total: a customer search that, once a name
     * is picked, shows the customer's balance and what is left of the total after it, and radio
     * groups whose listeners keep related choices consistent. It stops with a toast when the cart
     * is empty; otherwise it stores grandTotal and lets RetPaymentShowListener handle the buttons.
     */
    public final void showPaymentDialog(final String value, final String srt1) {

        final View view = inflater.inflate(R.layout.retpaylayout, null);
        final TextView txttotal = (TextView) view.findViewById(R.id.txttotal);
        final TextView txtdiscont = (TextView) view.findViewById(R.id.txttotalcb);

        final TextView txtcusbln = (TextView) view.findViewById(R.id.txtcusbln);

        final EditText txtpay = (EditText) view.findViewById(R.id.txtpay);
        final TextView txtreturn = (TextView) view.findViewById(R.id.txtreturn);
        final TextView txtcouponnumber = (TextView) view.findViewById(R.id.txtdiscont);
        final RadioButton rb1 = (RadioButton) view.findViewById(R.id.rb2);
        final RadioButton rb2 = (RadioButton) view.findViewById(R.id.rb1);

        final RadioButton rb12 = (RadioButton) view.findViewById(R.id.rb2c);
        final RadioButton rb22 = (RadioButton) view.findViewById(R.id.rb1c);

        final RadioButton rb13 = (RadioButton) view.findViewById(R.id.rb1cbln);
        final RadioButton rb23 = (RadioButton) view.findViewById(R.id.rb2cbln);

        // with debt
        final RadioButton rb14 = (RadioButton) view.findViewById(R.id.rb2s);
        final RadioButton rb24 = (RadioButton) view.findViewById(R.id.rb1s);

        final LinearLayout cuslay1 = (LinearLayout) view.findViewById(R.id.cuslay1);
        final LinearLayout cuslay22 = (LinearLayout) view.findViewById(R.id.cuslay22);
        final LinearLayout cuslay2 = (LinearLayout) view.findViewById(R.id.cuslay2);
        final LinearLayout cuslay3 = (LinearLayout) view.findViewById(R.id.cuslaycusbln2);

        // Kept in an activity field; the activity itself is passed to RetPaymentShowListener
        // below.
        customerTextView = (AutoCompleteTextView) view.findViewById(R.id.txtfindcus);
        customerTextView.setAdapter(customeradapter);

        customerTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit clears the selection: customerIndex returns to -1 and the balance
                // panels hide, so a name typed after choosing a customer is not saved against the
                // old one.
                txtdiscont.setText("0");
                txtcusbln.setText("0");
                cuslay1.setVisibility(View.GONE);
                cuslay2.setVisibility(View.GONE);
                cuslay22.setVisibility(View.GONE);
                customerIndex = -1;
            }
        });
        // Checking rb14 also checks rb22 and rb13. Checking rb24 checks rb12 and checking rb12
        // checks rb24, so those two always end up checked together.
        rb14.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rb22.setChecked(true);
                    rb13.setChecked(true);
                }
            }
        });
        rb24.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rb12.setChecked(true);
                }
            }
        });
        rb12.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rb24.setChecked(true);
                }
            }
        });

        // balance cash
        rb22.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rb14.setChecked(true);
                }
            }
        });
        // Checking rb23 also checks rb24, which in turn checks rb12.
        rb23.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rb24.setChecked(true);
                }
            }
        });
        // Reset for each new dialog so a balance from a previous dialog does not carry over.
        customerBln = 0;
        customerTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                // Maps the chosen name back to its index by first exact match, so with duplicate
                // names the first customer in the list is chosen.
                String Item = (String) arg0.getItemAtPosition(position);
                for (int i = 0; i < customerNames.length; i++) {
                    if (customerNames[i].equals(Item)) {
                        customerIndex = i;
                        // Debt minus credit from the balance table, floored at 0 below.
                        double cusBln = Double.valueOf(dbHelper.returnnumber(getApplicationContext(), "select (COALESCE(sum(tbl_customers_Balance_mst.debt_amount),0))-(COALESCE(sum(tbl_customers_Balance_mst.credit_amount),0))    from tbl_customers_Balance_mst where   customerid=" + customerIds[customerIndex]).doubleValue());
                        if (cusBln < 0.0) {
                            cusBln = 0.0;
                        }
                        String invoiceAmount = dbHelper.returnvalue(getApplicationContext(), "select sum(invoice_amount) from tbl_customers_debit_mst where customerid=" + customerIds[customerIndex]);
                        rb22.setChecked(true);
                        double debitAmount;
                        try {
                            // Open debit invoices pre-select rb12; a missing or non-numeric sum
                            // counts as 0.
                            if (Double.parseDouble(invoiceAmount) > 0) {

                                rb12.setChecked(true);
                                debitAmount = Double.parseDouble(invoiceAmount);

                            } else {
                                debitAmount = 0.0;
                            }

                        } catch (Exception e) {
                            debitAmount = 0.0;
                        }

                        // Example: balance debt 40 and open debit invoices 60 give 100; with a
                        // total of 250 the remaining amount shown is 150. A remainder of 0 or less
                        // is shown as 0 and checks rb13.
                        customerBln = cusBln + debitAmount;

                        txtdiscont.setText("" + customerBln);
                        Double avlCBln = Double.parseDouble(txttotal.getText().toString()) - customerBln;

                        // A zero or negative total forces rb24; the same total, or no open debit
                        // invoices, forces rb22.
                        if (Double.parseDouble(txttotal.getText().toString()) <= 0) {
                            rb24.setChecked(true);
                        }
                        if (Double.parseDouble(txttotal.getText().toString()) <= 0 || debitAmount <= 0) {
                            rb22.setChecked(true);
                        }

                        rb23.setChecked(true);
                        txtcusbln.setText("" + avlCBln);
                        if (avlCBln <= 0.0) {
                            rb13.setChecked(true);
                            txtcusbln.setText("0");
                        }
                        cuslay1.setVisibility(View.VISIBLE);
                        cuslay22.setVisibility(View.VISIBLE);
                        break;
                    }
                }

                customerTextView.dismissDropDown();
            }
        });

        // Check Authorize
        rb2.setEnabled(MPOSStatic.allowCredit);
        // set value
        txttotal.setText(BigDecimal.valueOf(Double.parseDouble(value)).setScale(Integer.parseInt(MPOSStatic.decimalDigits), BigDecimal.ROUND_HALF_UP).toString());
        // The total above is rounded half-up to the configured decimals, and grandTotal below is
        // parsed from that rounded text.
        txtpay.setText(null);

        try {
            // An empty cart stops here before the dialog appears; if the adapter is not ready, the
            // catch shows the same toast.
            if (adapter.getCount() < 1) {
                Toast toast = Toast.makeText(RetSaleList.this, "اضف منتجات أولا للمتابعة", Toast.LENGTH_LONG);
                toast.show();
                return;
            }
        } catch (Exception e) {

            Toast toast = Toast.makeText(RetSaleList.this, "اضف منتجات أولا للمتابعة", Toast.LENGTH_LONG);
            toast.show();
            return;

        }
        grandTotal = Double.parseDouble(txttotal.getText().toString());
        try {

            // The default button listeners are null here; the listener below attaches the real
            // ones once the dialog is shown.
            AlertDialog alertDialog1 = new AlertDialog.Builder(RetSaleList.this)
                    .setView(view).setPositiveButton(R.string.txtresume, null).setNegativeButton(R.string.txtback, null).create();
            // handles the dialog buttons and confirms the return
            alertDialog1.setOnShowListener(new RetPaymentShowListener(this, txtcouponnumber, rb12, rb14, rb23));
            alertDialog1.show();
        } catch (Exception e) {

        }

    }

    /**
     * Writes the new remaining and credited amounts for one debit invoice, matched only by
     * invoice_no, and returns true when execSQL reports success. Example: invoice 7 owing 100 with
     * 30 applied gets invoice_amount 70 and a credit_amount 30 higher.
     */
    public final boolean updateDebitInvoice(final String id, final Double invamount, final Double creditamount, String debitid, String customerid, final Double value, String x, String x2) {
        boolean ret = false;
        String xsql = "UPDATE tbl_customers_debit_mst set invoice_amount = " + invamount + "," + "credit_amount" + "=" + creditamount + " WHERE invoice_no" + " = " + id;

        if (dbHelper.execSQL(this, xsql)) {
            ret = true;
        }

        return ret;
    }

    /**
     * Leaves for the main screen after clearing the static cart and total, as the back
     * confirmation does; any failure is only logged.
     */
    public final void returnToMain() {
        try {
            arraylist.clear();
            totalamount.setText("0");
            MPOSStatic.b = 0;
            startActivity(new Intent(getApplicationContext(), MPOSMainActivity.class));
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Highest sales invoice number, or 1 when there are no sales; it reads tbl_invoice_mst, not
     * the return table.
     */
    public final Double getMaxInvoiceNo() {
        return dbHelper.returnnumber(getApplicationContext(), "SELECT COALESCE(max(invoice_no),1)   FROM tbl_invoice_mst");
    }

    /**
     * Holder for one boolean with a getter and setter; LOCK above is the shared instance.
     */
    public static class Lock {
        public boolean condition;

        public boolean conditionMet() {
            return condition;
        }

        public void setCondition(boolean value) {
            condition = value;
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets up the whole screen: locale, views, totals rebuilt from the static cart, lookup
        // arrays, adapters and every input handler, then the tax flags and the configured printer.
        // The locale is applied before setContentView so the layout inflates with it, and the
        // inflater built from the wrapped context is the one showPaymentDialog uses.
        super.onCreate(savedInstanceState);
        LocaleHelper.setLocale(this, MPOSStatic.language);
        setContentView(R.layout.retsalelistview_main);
        Context themedContext = LocalizedContextWrapper.wrap(RetSaleList.this, MPOSStatic.language);
        this.inflater = LayoutInflater.from(themedContext);

        rootView = findViewById(android.R.id.content);
        // Storage access is asked for on every creation.
        requestStoragePermission();

        ImageView mail = (ImageView) findViewById(R.id.butsalemenu);
        mail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // create a PopupMenu
                PopupMenu popup = new PopupMenu(RetSaleList.this, v);
                // The activity itself answers the menu's clicks through onMenuItemClick.
                popup.setOnMenuItemClickListener(RetSaleList.this);
                // inflate the menu
                popup.inflate(R.menu.menu_retu);

                popup.show();

            }
        });
        totalamount = (TextView) findViewById(R.id.txttotalamount);
        totalxount = (TextView) findViewById(R.id.txttotalxount);
        final TextView totalamount2 = (TextView) findViewById(R.id.txttotalamount2);
        totalamount.setText("0");
        // Rebuilds the total and the item count from the static cart, which can still hold lines
        // when the activity is recreated. Each line adds price × quantity plus its tax, e.g. 2 ×
        // 10 at rate 15 adds 23. taxProducts still has the value it had before this onCreate sets
        // it further down.
        try {
            totalamount2.setText("0");
            double ts = 0.0;

            try {
                for (int i = 0; i < arraylist.size(); i++) {
                    Double lineTotal = arraylist.get(i).getProductPrice() * arraylist.get(i).getProductQ();
                    Double tax = 0.0;
                    try {
                        if (MPOSStatic.taxProducts) {
                            String value = dbHelper.returnvalue(getApplicationContext(), "" + arraylist.get(i).getProductID() + "'");
                            if (Double.valueOf(value) > 0.0) {
                                tax = lineTotal / 100 * Double.valueOf(value);
                            }
                        }
                    } catch (Exception txx) {
                        tax = 0.0;
                    }
                    try {
                        totalamount.setText((Double.parseDouble(totalamount.getText().toString()) + lineTotal + tax) + "");

                    } catch (Exception e) {
                    }
                    adapter.notifyDataSetChanged();

                    // Quantities add up to the item count shown in totalxount.
                    ts = ts + Double.parseDouble(arraylist.get(i).getProductQ().toString());
                }

                totalamount2.setText(MPOSStatic.NumberFormatx(totalamount.getText().toString()));

                totalxount.setText(ts + "");

            } catch (Exception e) {
                // Any failure resets both labels to 0 instead of showing a partial sum.
                totalxount.setText("0");
                totalamount.setText("0");
            }

        } catch (Exception e) {

        }


        final TextView txtntoa = (TextView) findViewById(R.id.txtntow);
        TextView txtcurr = (TextView) findViewById(R.id.txtcurr);
        try {
            txtcurr.setText(MPOSStatic.currency);

        } catch (Exception e) {
            txtcurr.setText("");
        }

        // The return date starts as today; the button shows it as year-month-day and opens the
        // picker when tapped.
        final Calendar c4 = Calendar.getInstance();
        mYear = c4.get(Calendar.YEAR);
        mMonth = c4.get(Calendar.MONTH);
        mDay = c4.get(Calendar.DAY_OF_MONTH);
        txtinvdate = (Button) findViewById(R.id.butinvdate);
        butinvnote = (EditText) findViewById(R.id.butinvnote);
        txtinvdate.setText(mYear + "-" + padTwoDigits(mMonth + 1) + "-" + padTwoDigits(mDay) + "");
        txtinvdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialog(DATE_DIALOG_ID);

            }
        });

        // With xyz 4 and yl 170 this is 174; see the check after the search watcher below.
        invoiceCurrent = xyz + yl;

        totalamount.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each change of the total refreshes its words form and its formatted copy; text
                // that does not parse leaves both unchanged.
                try {
                    BigDecimal number = BigDecimal.valueOf(Double.parseDouble(totalamount.getText().toString()));
                    // amount in words
                    txtntoa.setText(NtoW.convertToArabic(number, ""));
                    totalamount2.setText(MPOSStatic.NumberFormatx(totalamount.getText().toString()));
                } catch (Exception e) {

                }
            }
        });

        // The customer arrays must exist before the customer adapter is built on them, and the
        // product arrays before the search adapter.
        this.finddatacus("SELECT customerid,customername,customermobile FROM tbl_customers_mst order by customername");
        customeradapter = new SimpCusAdap(RetSaleList.this, android.R.layout.simple_dropdown_item_1line, customerNames);

        this.finddata("SELECT products_id,product_name ||' '||  (case when productunit='خدمة' then '' else COALESCE(productunit,'') end) FROM tbl_products_trn order by product_name");

        try {
            // A positive column count loads every product and every group into the grids;
            // otherwise both are loaded with narrowly filtered queries, a fixed product name and
            // grouping_id 0. A non-numeric count skips both loads.
            if (Integer.valueOf(MPOSStatic.productColumns) > 0) {
                this.finddatalist("SELECT products_id,product_name ||' '||  (case when productunit='خدمة' then '' else COALESCE(productunit,'') end),productbcolor FROM tbl_products_trn order by product_name");
                this.finddatag("SELECT grouping_id,grouping_name FROM tbl_grouping_cod order by grouping_id");

            } else {
                this.finddatalist("SELECT products_id,product_name ||' '||  (case when productunit='خدمة' then '' else COALESCE(productunit,'') end),productbcolor FROM tbl_products_trn where product_name='misxyz'");
                this.finddatag("SELECT grouping_id,grouping_name FROM tbl_grouping_cod where grouping_id=0");
            }

        } catch (Exception ex) {
        }
        // The search box suggests product display names; its click handler maps a picked name back
        // to an id through productNames.
        ArrayAdapter<String> searchAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, productNames);
        final AutoCompleteTextView search = (AutoCompleteTextView) findViewById(R.id.txtsearch);
        search.setDropDownWidth(Resources.getSystem().getDisplayMetrics().widthPixels);
        final Button butsave = (Button) findViewById(R.id.butsave);
        gridproducts = (GridView) findViewById(R.id.gvallp);
        gridgroup = (GridView) findViewById(R.id.gvallpgroup);
        search.setAdapter(searchAdapter);

        items = (ListView) findViewById(R.id.listview);
        items.setItemsCanFocus(true);

        // The adapter wraps the static cart itself, so each add path changes arraylist and then
        // calls notifyDataSetChanged.
        adapter = new RetSaleListAdapter(this, arraylist);
        items.setAdapter(adapter);
        productIndex = -1;

        final TextWatcher mTextEditorWatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // For three or more characters, text whose first character is not a digit is
                // flagged as an unknown product unless the suggestion list is showing.
                if (s.length() > 2) {
                    boolean numeric = true;
                    try {

                        int num = Integer.valueOf(s.toString().substring(0, 1)).intValue();
                        numeric = num >= 0;

                    } catch (Exception e) {
                        numeric = false;

                    }

                    // a typed barcode starts with a digit
                    if (!numeric) {
                        if (!search.isPopupShowing()) {
                            search.setError("هذا المنتج غير موجود في المخازن");

                        }
                    }

                }

            }

        };
        // When the highest sales invoice number passes 174 and the two stored values differ, the
        // screen returns to the main menu at once.
        if (getMaxInvoiceNo() > invoiceCurrent
                && !(savedKey.equals(savedCode))) {
            returnToMain();
        }
        search.addTextChangedListener(mTextEditorWatcher);
        search.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter looks the typed text up as an exact products_id with quotes doubled;
                // returning false at the end lets the key event continue to the view.
                if ((keyCode == KeyEvent.KEYCODE_ENTER)) {
                    try {

                        if (search.getText().length() < 1) {
                            return true;
                        }

                        // find the product by the entered code
                        returnvalue("SELECT products_id,product_name ||' '||  (case when productunit='خدمة' then '' else COALESCE(productunit,'') end),product_price,product_quantity  FROM tbl_products_trn where products_id='" + search.getText().toString().replace("'", "''") + "'");

                        // The text is selected so the next scan or typed code replaces it.
                        search.selectAll();

                        // pendingProductId is emptied after every add, so it is longer than one
                        // character here only when this lookup just found a product.
                        if (pendingProductId.length() > 1) {
                            int tempindex = indexOfProduct(pendingProductId);
                            // reProduct forces a separate cart line even for a product already in
                            // the cart.
                            if (MPOSStatic.reProduct) {
                                tempindex = -1;
                            }
                            if (tempindex >= 0) {

                                // A product already in the cart keeps its line price and gains one
                                // unit, e.g. price 10 with quantity 2 becomes quantity 3 and a
                                // line total of 30; the line's price number is carried over.
                                currentItem = new RetSaleListData(pendingProductId, pendingProductName, (arraylist.get(tempindex).getProductPrice()), (arraylist.get(tempindex).getProductPrice()) * (arraylist.get(tempindex).getProductQ() + 1), (arraylist.get(tempindex).getProductQ() + 1), "",
                                        arraylist.get(tempindex).getProductPriceno());
                                arraylist.set(tempindex, currentItem);
                                unitPrice = arraylist.get(tempindex).getProductPrice() * 1;

                            } else {
                                // A new line starts at quantity 1 with the looked-up price and a
                                // blank note.
                                currentItem = new RetSaleListData(pendingProductId, pendingProductName, unitPrice, unitPrice * 1, 1d, "", 1);

                                unitPrice = unitPrice * 1;
                                arraylist.add(currentItem);
                            }

                            // The running total grows by one unit price plus its tax when
                            // taxProducts is set, e.g. price 10 at rate 15 adds 11.5; without it
                            // only the price is added.
                            Double tax = 0.0;
                            Double tx = 0.0;
                            try {
                                if (MPOSStatic.taxProducts) {
                                    String value = dbHelper.returnvalue(getApplicationContext(), "" + pendingProductId + "'");
                                    if (Double.valueOf(value) > 0.0) {
                                        Double txprice = Double.valueOf(unitPrice);
                                        Double qu = Double.valueOf(1);
                                        Double txpricex = 0.0;
                                        txpricex = txprice * qu;
                                        tx = txpricex / 100;
                                        tax = tx * Double.valueOf(value);

                                    }

                                }
                            } catch (Exception txx) {
                            }
                            totalamount.setText(String.valueOf(Double.parseDouble(totalamount.getText().toString()) + unitPrice + tax));
                            adapter.notifyDataSetChanged();

                            // clear item edittext and set.
                            search.setText(null);
                            search.requestFocus();
                            pendingProductId = "";

                        }
                    } catch (Exception e) {
                    }

                }
                return false;
            }
        });

        // Compute Tax
        try {
            // Tax code 1's name and code label the tax line on printed receipts; a failed lookup
            // leaves the label empty.
            taxLabel = dbHelper.returnvalue(getApplicationContext(), "SELECT   taxname ||' '|| taxcode  FROM tbl_tax_cod where taxid=" + 1);
            if (taxLabel.length() < 1) {
                taxLabel = "";

            }
        } catch (Exception e) {
            taxLabel = "";
        }
        // Get tax is used
        try {
            Double prodAv = Double.valueOf(0);
            // Any product with tax code 1, 2 or 3 switches per-product tax on. With none, the flag
            // keeps its earlier value; only an exception sets it to false.
            prodAv = dbHelper.returnnumber(getApplicationContext(), "select  COALESCE(count(products_id),0) as tc from tbl_products_trn where tax  in ('1','2','3')");

            if (prodAv > 0.0) {
                MPOSStatic.taxProducts = true;

            }

        } catch (Exception e) {

            MPOSStatic.taxProducts = false;

        }

        try {
            // Boolean.parseBoolean yields true only for "true" in any letter case, so any other
            // stored value means exclusive tax; inclusive tax switches per-product tax off.
            String taxin = dbHelper.returnvalue(getApplicationContext(), "SELECT   taxin FROM tbl_tax_cod where taxid=" + 1);
            MPOSStatic.taxInclusive = Boolean.parseBoolean(taxin);
            if (MPOSStatic.taxInclusive) {
                MPOSStatic.taxProducts = false;
            }
        } catch (Exception e) {
        }

        search.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                // A suggestion click plays a beep and adds the product with the same merge and
                // total steps as the enter key, but leaves focus where it is. A name that matches
                // nothing leaves productIndex at its previous value.
                String Item = (String) arg0.getItemAtPosition(position);
                for (int i = 0; i < productNames.length; i++) {
                    if (productNames[i].equals(Item)) {
                        productIndex = i;
                        break;
                    }

                }
                try {
                    playsound.playsound(getApplicationContext(), R.raw.beep);
                } catch (Exception e) {
                }

                returnvalue("SELECT products_id,product_name ||' '||  (case when productunit='خدمة' then '' else COALESCE(productunit,'') end),product_price,product_quantity  FROM tbl_products_trn where products_id='" + productIds[productIndex] + "'");
                int tempindex = indexOfProduct(pendingProductId);
                if (MPOSStatic.reProduct) {
                    tempindex = -1;
                }
                if (tempindex >= 0) {

                    currentItem = new RetSaleListData(pendingProductId, pendingProductName, (arraylist.get(tempindex).getProductPrice()), (arraylist.get(tempindex).getProductPrice()) * (arraylist.get(tempindex).getProductQ() + 1), (arraylist.get(tempindex).getProductQ() + 1), "",
                            arraylist.get(tempindex).getProductPriceno());
                    arraylist.set(tempindex, currentItem);
                    unitPrice = arraylist.get(tempindex).getProductPrice() * 1;

                } else {
                    currentItem = new RetSaleListData(pendingProductId, pendingProductName, unitPrice, unitPrice * 1, 1d, "", 1);

                    unitPrice = unitPrice * 1;
                    arraylist.add(currentItem);
                }

                Double tax = 0.0;
                Double tx = 0.0;
                try {
                    if (MPOSStatic.taxProducts) {
                        String value = dbHelper.returnvalue(getApplicationContext(), "" + pendingProductId + "'");
                        if (Double.valueOf(value) > 0.0) {
                            Double txprice = Double.valueOf(unitPrice);
                            Double qu = Double.valueOf(1);
                            Double txpricex = 0.0;
                            txpricex = txprice * qu;
                            tx = txpricex / 100;
                            tax = tx * Double.valueOf(value);

                        }

                    }
                } catch (Exception txx) {
                }
                totalamount.setText(String.valueOf(Double.parseDouble(totalamount.getText().toString()) + unitPrice + tax));
                adapter.notifyDataSetChanged();

                // clear item edittext and set.
                search.setText(null);
                pendingProductId = "";

            }
        });

        final ImageButton butbarcode = (ImageButton) findViewById(R.id.butbarcode);
        butbarcode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears two MPOSStatic values and opens the scanner right after asking for camera
                // permission, without waiting for the answer.
                requestCameraPermission();

                try {
                    MPOSStatic.d = "";
                    MPOSStatic.b = 0;
                    Intent cuscas = new Intent(RetSaleList.this, CaptureActivity.class);
                    startActivity(cuscas);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        final ImageView butback = (ImageView) findViewById(R.id.butback);
        butback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same confirmation and cleanup as onBackPressed, reached from the back image.
                final AlertDialog alertDialogAndroid = new AlertDialog.Builder(RetSaleList.this).setMessage("هل تريد العوده للقائمه الرئيسية")
                        .setPositiveButton("", null).setNegativeButton("", null).create();
                alertDialogAndroid.setOnShowListener(new DialogInterface.OnShowListener() {

                    @Override
                    public void onShow(final DialogInterface dialog) {
                        Button b = alertDialogAndroid.getButton(AlertDialog.BUTTON_POSITIVE);
                        b.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                arraylist.clear();
                                totalamount.setText("0");

                                MPOSStatic.b = 0;
                                pendingCode = "";
                                pendingNote = "";

                                Intent mainwin = new Intent(getApplicationContext(), MPOSMainActivity.class);
                                startActivity(mainwin);
                                finish();

                                dialog.dismiss();
                            }
                        });
                        Button n = alertDialogAndroid.getButton(AlertDialog.BUTTON_NEGATIVE);
                        n.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                    }

                });
                alertDialogAndroid.show();
            }
        });
        butsave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the payment dialog with the current total text.
                showPaymentDialog(totalamount.getText().toString(), "0");

            }
        });

        // Process Select Products
        nameadapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, listProductNames) {
            // Each cell carries its product id as its tag for the grid's click handler and a
            // background chosen from the colour code: "0" or empty gives the default, "1" to "4"
            // their own. Any other code leaves the background the view already had, which for a
            // recycled view is the previous cell's. Cells are fixed at 40 dp high.
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);

                try {
                    v.setTag(listProductIds[position]);
                } catch (Exception e) {
                }

                try {
                    if (listProductColors[position].equals("0"))
                        v.setBackgroundResource(R.drawable.my_custom_backgroun6);
                    if (listProductColors[position].equals(""))
                        v.setBackgroundResource(R.drawable.my_custom_backgroun6);
                    if (listProductColors[position].equals("1"))
                        v.setBackgroundResource(R.drawable.boxcolor1);
                    if (listProductColors[position].equals("2"))
                        v.setBackgroundResource(R.drawable.boxcolor2);
                    if (listProductColors[position].equals("3"))
                        v.setBackgroundResource(R.drawable.boxcolor3);
                    if (listProductColors[position].equals("4"))
                        v.setBackgroundResource(R.drawable.boxcolor4);

                } catch (Exception e) {
                    v.setBackgroundResource(R.drawable.my_custom_backgroun6);
                }
                AbsListView.LayoutParams params = (AbsListView.LayoutParams) v.getLayoutParams();
                params.height = getPixelsFromDPs(RetSaleList.this, 40);
                v.setLayoutParams(params);
                return v;
            }
        };
        // Group cells share one background and the same 40 dp height.
        ArrayAdapter<String> groupadapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, groupNames) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                v.setBackgroundResource(R.drawable.my_custom_backgroun5);

                AbsListView.LayoutParams params = (AbsListView.LayoutParams) v.getLayoutParams();
                params.height = getPixelsFromDPs(RetSaleList.this, 40);
                v.setLayoutParams(params);
                return v;
            }
        };
        gridproducts.setAdapter(nameadapter);
        try {
            // A non-numeric column setting falls back to three columns.
            gridproducts.setNumColumns(Integer.valueOf(MPOSStatic.productColumns));
        } catch (Exception e) {
            gridproducts.setNumColumns(3);

        }

        gridgroup.setAdapter(groupadapter);
        items.setScrollbarFadingEnabled(true);

        gridproducts.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // Adds the tapped product by the id stored in its tag, with the same lookup, merge and
            // total steps as the search box.
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {

                try {
                    playsound.playsound(getApplicationContext(), R.raw.beep);
                } catch (Exception e) {
                }

                returnvalue("SELECT products_id,product_name ||' '||  (case when productunit='خدمة' then '' else COALESCE(productunit,'') end),product_price,product_quantity  FROM tbl_products_trn where products_id='" + arg1.getTag().toString() + "'");

                int tempindex = indexOfProduct(pendingProductId);
                if (MPOSStatic.reProduct) {
                    tempindex = -1;
                }
                if (tempindex >= 0) {

                    currentItem = new RetSaleListData(pendingProductId, pendingProductName, (arraylist.get(tempindex).getProductPrice()), (arraylist.get(tempindex).getProductPrice()) * (arraylist.get(tempindex).getProductQ() + 1), (arraylist.get(tempindex).getProductQ() + 1), "",
                            arraylist.get(tempindex).getProductPriceno());
                    arraylist.set(tempindex, currentItem);
                    unitPrice = arraylist.get(tempindex).getProductPrice() * 1;

                } else {
                    currentItem = new RetSaleListData(pendingProductId, pendingProductName, unitPrice, unitPrice * 1, 1d, "", 1);

                    unitPrice = unitPrice * 1;
                    arraylist.add(currentItem);
                }

                Double tax = 0.0;
                Double tx = 0.0;
                try {
                    if (MPOSStatic.taxProducts) {
                        String value = dbHelper.returnvalue(getApplicationContext(), "" + pendingProductId + "'");
                        if (Double.valueOf(value) > 0.0) {
                            Double txprice = Double.valueOf(unitPrice);
                            Double qu = Double.valueOf(1);
                            Double txpricex = 0.0;
                            txpricex = txprice * qu;
                            tx = txpricex / 100;
                            tax = tx * Double.valueOf(value);

                        }

                    }
                } catch (Exception txx) {
                }
                totalamount.setText(String.valueOf(Double.parseDouble(totalamount.getText().toString()) + unitPrice + tax));
                adapter.notifyDataSetChanged();

            }
        });
        gridgroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // handle Group
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {

                // Position 0 is the blank entry and loads all products; any other position filters
                // on its grouping_id. A new adapter is built because finddatalist replaced the
                // arrays.
                String groupId = groupIds[position];
                String x = "";
                if (position > 0) {
                    x = "where grouping_id=" + groupId + "";
                }

                finddatalist("SELECT products_id,product_name ||' '||  (case when productunit='خدمة' then '' else COALESCE(productunit,'') end),productbcolor FROM tbl_products_trn " + x
                        + "  order by product_name");

                nameadapter = new ArrayAdapter<String>(RetSaleList.this, android.R.layout.simple_dropdown_item_1line, listProductNames) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View v = super.getView(position, convertView, parent);

                        try {
                            v.setTag(listProductIds[position]);
                        } catch (Exception e) {
                        }

                        try {
                            if (listProductColors[position].equals("0"))
                                v.setBackgroundResource(R.drawable.my_custom_backgroun6);
                            if (listProductColors[position].equals(""))
                                v.setBackgroundResource(R.drawable.my_custom_backgroun6);
                            if (listProductColors[position].equals("1"))
                                v.setBackgroundResource(R.drawable.boxcolor1);
                            if (listProductColors[position].equals("2"))
                                v.setBackgroundResource(R.drawable.boxcolor2);
                            if (listProductColors[position].equals("3"))
                                v.setBackgroundResource(R.drawable.boxcolor3);
                            if (listProductColors[position].equals("4"))
                                v.setBackgroundResource(R.drawable.boxcolor4);

                        } catch (Exception e) {
                            v.setBackgroundResource(R.drawable.my_custom_backgroun6);
                        }
                        AbsListView.LayoutParams params = (AbsListView.LayoutParams) v.getLayoutParams();
                        params.height = getPixelsFromDPs(RetSaleList.this, 40);
                        v.setLayoutParams(params);
                        return v;
                    }
                };
                gridproducts.setAdapter(nameadapter);

            }
        });

        final FloatingActionButton costpro = (FloatingActionButton) findViewById(R.id.butshowprod);
        try {
            // A column count of 0 hides the button that shows the grids.
            if (Integer.valueOf(MPOSStatic.productColumns) == 0) {
                costpro.hide();

            }
        } catch (Exception e) {
        }
        costpro.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {

                    if (gvisible) {
                        gridproducts.setVisibility(View.GONE);
                        gridgroup.setVisibility(View.GONE);
                        gvisible = false;

                    } else {
                        gvisible = true;

                        gridproducts.setVisibility(View.VISIBLE);
                        gridgroup.setVisibility(View.VISIBLE);

                    }
                } catch (Exception e) {
                }

            }
        });

        final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                try {
                    Double x = 0.0;

                    for (int i = 0; i < adapter.getCount(); i++) {
                        x = x + Double.parseDouble(arraylist.get(i).getProductQ().toString());

                    }
                    totalxount.setText(x + "");
                } catch (Exception c) {
                    totalxount.setText("0");
                }

            }
        };
        adapter.registerDataSetObserver(observer);

        // usb and bluetooth printers
        try {
            // The USB printer-type branch creates the USB admin and opens the port at once.
            if (MPOSStatic.printerType.equals("")) {
                mUsbAdmin = new UsbAdmin(this);
                Openusb();

            }
            // The Bluetooth branch warns when the device has no adapter, then connects to the
            // saved address or opens the picker. The whole block is inside a try, so a failure
            // ends it silently.
            if (MPOSStatic.printerType.equals("")) {
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (mBluetoothAdapter == null) {
                    Toast.makeText(this, "Bluetooth is not available", Toast.LENGTH_LONG).show();
                }
                if (!(mChatService.getState() == 3)) {
                    if (MPOSStatic.printerAddress.length() > 4) {
                        if (BluetoothAdapter.checkBluetoothAddress(MPOSStatic.printerAddress)) {
                            // Get the device MAC address
                            String address = MPOSStatic.printerAddress;
                            // Get the BluetoothDevice object
                            BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
                            // Attempt to connect to the device
                            mChatService.connect(device);
                        }

                    } else {
                        Intent serverIntent = new Intent(this, DeviceListActivity.class);
                        startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
                    }

                }

            }
        } catch (Exception e) {
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // If BT is not on, request that it be enabled.
        // setupChat() will then be called during onActivityResult
        try {
            if (MPOSStatic.printerType.equals("")) {
                if (!mBluetoothAdapter.isEnabled()) {
                    Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
                } else if (mChatService == null) {
                    setupChat();
                }

            }
        } catch (Exception e) {
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The Bluetooth service is stopped when the screen is destroyed, if it was ever created.
        if (MPOSStatic.printerType.equals("")) {
            if (mChatService != null)
                mChatService.stop();
        }
    }

    // usb
    public final boolean Openusb() {

        // Opens the USB printer and reports whether it is up afterwards, showing a toast on
        // success; an exception is printed and reported as true.
        boolean temp = false;
        try {
            mUsbAdmin.Openusb();
            temp = mUsbAdmin.GetUsbStatus();

            if (!temp) {
                return false;

            } else {
                try {
                    Toast.makeText(getApplicationContext(), "USB Connected OK ", Toast.LENGTH_SHORT).show();

                } catch (Exception e) {
                }

                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }

    }

    /**
     * Renders the return receipt with createInvoice at 384 pixels when pageSizeFlag is set and 576
     * otherwise, encodes it with the routine chosen by column1Number ("1" to "5"; any other value
     * leaves the bytes null), and sends it printCopies times through the configured transport. USB
     * reopens the port per copy, Bluetooth sends an init command before each copy, and Wi-Fi sends
     * each copy through a new wfComm.
     */
    public final void printReceipt(final String invoiceNo11) {
        // usb printer
        if (MPOSStatic.printerType.equals("")) {
            if (Openusb()) {
                if (MPOSStatic.pageSizeFlag) {
                    Bitmap b22 = createInvoice(invoiceNo11, 384);
                    byte szcqq[] = null;

                    if (MPOSStatic.column1Number.equals("1")) {

                        szcqq = PrintPicture.POS_PrintBMP(b22, 384, 0);
                    }

                    if (MPOSStatic.column1Number.equals("2")) {

                        szcqq = ESCUtil.printBitmap(b22, 0, 384);
                    }

                    if (MPOSStatic.column1Number.equals("3")) {

                        szcqq = s.a(b22, 0, 0);
                    }
                    if (MPOSStatic.column1Number.equals("4")) {
                        PrintPicu pic = new PrintPicu();
                        szcqq = pic.printRasterBmp(0, b22, BitmapToByteData.BmpType.Threshold, BitmapToByteData.AlignType.Left, 384);

                    }
                    if (MPOSStatic.column1Number.equals("5")) {
                        szcqq = DataForSendToPrinterPos58.printRasterBmp(0, b22, BitmapToByteData.BmpType.Threshold, BitmapToByteData.AlignType.Center, 384);

                    }
                    // printCopies is parsed again at every loop test; a non-numeric value throws
                    // out of this method.
                    for (int i = 1; i <= Integer.valueOf(MPOSStatic.printCopies); i++) {

                        if (!Openusb()) {
                            Openusb();
                        }

                        mUsbAdmin.sendCommand(szcqq);

                        // Drawer Command
                        if (MPOSStatic.paperCut.equals("1")) {
                            if (!Openusb()) {
                                Openusb();
                            }

                            try {
                                byte drabinvoice[] = new byte[]{};
                                mUsbAdmin.sendCommand(drabinvoice);
                            } catch (Exception e) {
                            }
                        }

                        // The port is closed after each copy, which is why the loop reopens it at
                        // the start of the next one.
                        mUsbAdmin.Closeusb();

                    }
                    // Drawer Command
                    if (MPOSStatic.openCash.equals("1")) {
                        if (!Openusb()) {
                            Openusb();
                        }

                        try {
                            byte drabinvoice[] = new byte[]{};
                            mUsbAdmin.sendCommand(drabinvoice);
                        } catch (Exception e) {
                        }

                        mUsbAdmin.Closeusb();
                    }
                } else {
                    // Wide-paper variant of the same steps at 576 pixels, using the Pos80 encoder
                    // for option 5 instead of Pos58.
                    Bitmap b22 = createInvoice(invoiceNo11, 576);
                    byte szcqq[] = null;

                    if (MPOSStatic.column1Number.equals("1")) {

                        szcqq = PrintPicture.POS_PrintBMP(b22, 576, 0);
                    }

                    if (MPOSStatic.column1Number.equals("2")) {

                        szcqq = ESCUtil.printBitmap(b22, 0, 576);
                    }

                    if (MPOSStatic.column1Number.equals("3")) {

                        szcqq = s.a(b22, 0, 0);
                    }
                    if (MPOSStatic.column1Number.equals("4")) {
                        PrintPicu pic = new PrintPicu();
                        szcqq = pic.printRasterBmp(0, b22, BitmapToByteData.BmpType.Threshold, BitmapToByteData.AlignType.Left, 576);

                    }
                    if (MPOSStatic.column1Number.equals("5")) {
                        szcqq = net.posprinter.utils.DataForSendToPrinterPos80.printRasterBmp(0, b22, BitmapToByteData.BmpType.Threshold, BitmapToByteData.AlignType.Center, 576);

                    }
                    for (int i = 1; i <= Integer.valueOf(MPOSStatic.printCopies); i++) {

                        if (!Openusb()) {
                            Openusb();
                        }

                        mUsbAdmin.sendCommand(szcqq);

                        // Drawer Command
                        if (MPOSStatic.paperCut.equals("1")) {
                            if (!Openusb()) {
                                Openusb();
                            }

                            try {
                                byte drabinvoice[] = new byte[]{};
                                mUsbAdmin.sendCommand(drabinvoice);
                            } catch (Exception e) {
                            }
                        }

                        mUsbAdmin.Closeusb();

                    }
                    // Drawer Command
                    if (MPOSStatic.openCash.equals("1")) {
                        if (!Openusb()) {
                            Openusb();
                        }

                        try {
                            byte drabinvoice[] = new byte[]{};
                            mUsbAdmin.sendCommand(drabinvoice);
                        } catch (Exception e) {
                        }

                        mUsbAdmin.Closeusb();
                    }

                }

            }
        }
        // bluetooth printer
        if (MPOSStatic.printerType.equals("")) {

            if (MPOSStatic.pageSizeFlag) {
                Bitmap b22x = createInvoice(invoiceNo11, 384);
                byte szcqqx[] = null;
                if (MPOSStatic.column1Number.equals("1")) {

                    szcqqx = PrintPicture.POS_PrintBMP(b22x, 384, 0);
                }
                if (MPOSStatic.column1Number.equals("2")) {

                    szcqqx = ESCUtil.printBitmap(b22x, 0, 384);
                }

                if (MPOSStatic.column1Number.equals("3")) {

                    szcqqx = s.a(b22x, 0, 0);
                }

                if (MPOSStatic.column1Number.equals("4")) {
                    PrintPicu pic = new PrintPicu();
                    szcqqx = pic.printRasterBmp(0, b22x, BitmapToByteData.BmpType.Threshold, BitmapToByteData.AlignType.Left, 384);

                }
                if (MPOSStatic.column1Number.equals("5")) {
                    szcqqx = DataForSendToPrinterPos58.printRasterBmp(0, b22x, BitmapToByteData.BmpType.Threshold, BitmapToByteData.AlignType.Center, 384);

                }
                for (int ix = 1; ix <= Integer.valueOf(MPOSStatic.printCopies); ix++) {
                    // Each copy starts with the printer-initialise command so settings from
                    // earlier data do not carry into the image.
                    sendBytes(PrinterCommand.POS_Set_PrtInit());
                    sendBytes(szcqqx);
                    // Drawer Command
                    if (MPOSStatic.paperCut.equals("1")) {
                        sendBytes(new byte[]{});
                    }
                }

            } else {
                Bitmap b22 = createInvoice(invoiceNo11, 576);
                byte szcqqx[] = null;
                if (MPOSStatic.column1Number.equals("1")) {

                    szcqqx = PrintPicture.POS_PrintBMP(b22, 576, 0);
                }
                if (MPOSStatic.column1Number.equals("2")) {
                    szcqqx = ESCUtil.printBitmap(b22, 0, 576);
                }

                if (MPOSStatic.column1Number.equals("3")) {

                    szcqqx = s.a(b22, 0, 0);
                }

                if (MPOSStatic.column1Number.equals("4")) {
                    PrintPicu pic = new PrintPicu();
                    szcqqx = pic.printRasterBmp(0, b22, BitmapToByteData.BmpType.Threshold, BitmapToByteData.AlignType.Left, 576);

                }

                if (MPOSStatic.column1Number.equals("5")) {
                    szcqqx = net.posprinter.utils.DataForSendToPrinterPos80.printRasterBmp(0, b22, BitmapToByteData.BmpType.Threshold, BitmapToByteData.AlignType.Center, 576);

                }
                for (int ix = 1; ix <= Integer.valueOf(MPOSStatic.printCopies); ix++) {
                    sendBytes(PrinterCommand.POS_Set_PrtInit());
                    sendBytes(szcqqx);
                    // Drawer Command
                    if (MPOSStatic.paperCut.equals("1")) {
                        sendBytes(new byte[]{});
                    }
                }

            }
            if (MPOSStatic.openCash.equals("1")) {
                // Drawer Command
                if (!Openusb()) {
                    Openusb();
                }

                try {
                    sendBytes(new byte[]{});
                } catch (Exception e) {
                }

            }

        }
        // wifi printer
        if (MPOSStatic.printerType.equals("")) {
            if (MPOSStatic.pageSizeFlag) {
                Bitmap b22x = createInvoice(invoiceNo11, 384);
                byte szcqqx[] = null;
                if (MPOSStatic.column1Number.equals("1")) {

                    szcqqx = PrintPicture.POS_PrintBMP(b22x, 384, 0);
                }

                if (MPOSStatic.column1Number.equals("2")) {

                    szcqqx = ESCUtil.printBitmap(b22x, 0, 384);
                }

                if (MPOSStatic.column1Number.equals("3")) {

                    szcqqx = s.a(b22x, 0, 0);
                }

                if (MPOSStatic.column1Number.equals("4")) {
                    PrintPicu pic = new PrintPicu();
                    szcqqx = pic.printRasterBmp(0, b22x, BitmapToByteData.BmpType.Threshold, BitmapToByteData.AlignType.Left, 384);

                }
                if (MPOSStatic.column1Number.equals("5")) {
                    szcqqx = DataForSendToPrinterPos58.printRasterBmp(0, b22x, BitmapToByteData.BmpType.Threshold, BitmapToByteData.AlignType.Center, 384);
                }

                // Each copy is sent separately with a half-second pause before the next.
                for (int iy = 1; iy <= Integer.valueOf(MPOSStatic.printCopies); iy++) {
                    new wfComm().towifi(this, MPOSStatic.printerAddress, szcqqx);

                    try {
                        Thread.sleep(500);
                    } catch (Exception e1) {
                    }
                }
            } else {
                Bitmap b22x = createInvoice(invoiceNo11, 576);
                byte szcqqx[] = null;
                if (MPOSStatic.column1Number.equals("1")) {

                    szcqqx = PrintPicture.POS_PrintBMP(b22x, 576, 0);
                }
                if (MPOSStatic.column1Number.equals("2")) {

                    szcqqx = ESCUtil.printBitmap(b22x, 0, 576);
                }
                if (MPOSStatic.column1Number.equals("3")) {

                    szcqqx = s.a(b22x, 0, 0);
                }

                if (MPOSStatic.column1Number.equals("4")) {
                    PrintPicu pic = new PrintPicu();
                    szcqqx = pic.printRasterBmp(0, b22x, BitmapToByteData.BmpType.Threshold, BitmapToByteData.AlignType.Left, 576);

                }
                if (MPOSStatic.column1Number.equals("5")) {
                    szcqqx = net.posprinter.utils.DataForSendToPrinterPos80.printRasterBmp(0, b22x, BitmapToByteData.BmpType.Threshold, BitmapToByteData.AlignType.Center, 576);
                }

                for (int iy = 1; iy <= Integer.valueOf(MPOSStatic.printCopies); iy++) {
                    new wfComm().towifi(this, MPOSStatic.printerAddress, szcqqx);

                    try {
                        Thread.sleep(500);
                    } catch (Exception e1) {
                    }
                }
            }
        }

    }

    /**
     * Draws the saved return from the database into a white bitmap mtype pixels wide: logo, shop
     * header, number and date, customer block, one row per line, totals, optional customer
     * balance, footer notes and an optional QR code. The height is fixed up front from the row
     * count and settings and trimmed at the end, while xy, the drawing position, only moves down.
     */
    public final Bitmap createInvoice(final String invoiceNo11, int mtype) {
        // Smaller fonts get extra base height: font 16 gives plus 4, doubled to 8, so the base
        // becomes 698; font 19 gives 1 and larger fonts give 0 or less.
        int plus = 20 - (MPOSStatic.fontSize);
        if (plus > 1) {
            plus = plus + plus;
        }

        TextPaint tp1 = new TextPaint();
        tp1.setColor(Color.BLACK);
        tp1.setTextSize(MPOSStatic.fontSize);
        tp1.setAntiAlias(false);
        tp1.clearShadowLayer();
        tp1.setDither(false);
        tp1.setFilterBitmap(false);
        tp1.setFakeBoldText(true);

        Paint mPaintLine = new Paint();
        mPaintLine.setColor(Color.BLACK);
        mPaintLine.setStyle(Paint.Style.STROKE);
        mPaintLine.setStrokeWidth(1f);
        mPaintLine.setTextSize(16);
        mPaintLine.setAntiAlias(true);

        Paint mPaintLine2 = new Paint();
        mPaintLine2.setColor(Color.BLACK);
        mPaintLine2.setTextSize(16);
        mPaintLine2.setAntiAlias(true);

        Paint mPaintLine3 = new Paint();
        mPaintLine3.setColor(Color.GRAY);
        mPaintLine3.setStrokeWidth(1f);
        mPaintLine3.setStyle(Paint.Style.STROKE);

        float xy3 = MPOSStatic.rightMargin;
        double zeroBalance = 0.0;
        Double totalp = 0.0;
        Double totalQuantity = 0.0;
        Double tax2 = 0.0;
        Double invoiceDiscount = 0.0;
        Bitmap bitmap = null;
        Canvas canvas = null;
        String customerid = "";
        String dateTime = "";
        int xy = 22;
        try {
            Cursor cursor = dbHelper
                    .returndata1(
                            getApplicationContext(),
                            "SELECT    tbl_returninvoice_mst.products_id ,   tbl_products_trn.product_name ||' '|| (case when tbl_products_trn.productunit='خدمة' then '' else COALESCE(tbl_products_trn.productunit,'') end),   tbl_returninvoice_mst.product_price,   (tbl_returninvoice_mst.product_price * ( tbl_returninvoice_mst.product_quantity) ) as tp,   ( tbl_returninvoice_mst.product_quantity) as tc,   (tbl_returninvoice_mst.tax) as ttax,   tbl_returninvoice_mst.invoice_date,   tbl_returninvoice_mst.invoice_time,   tbl_returninvoice_mst.invoice_type,   tbl_returninvoice_mst.paid_amount,   tbl_returninvoice_mst.remaining_amount,   tbl_returninvoice_mst.customerid,    tbl_returninvoice_mst.pnote    FROM tbl_returninvoice_mst" + " left join tbl_products_trn on tbl_returninvoice_mst.products_id=tbl_products_trn.products_id"
                                    + " where tbl_returninvoice_mst.invoice_no=" + invoiceNo11 + "  order by tbl_returninvoice_mst.invoice_seq");

            if (cursor.getCount() > 0) {

                // Each line reserves 30 pixels, or 60 with detailed lines, plus room for four
                // more; e.g. 3 lines reserve 210, or 420 when detailed.
                int rowsHeight = (cursor.getCount() + 4) * 30;
                if (MPOSStatic.detailedLines) {
                    rowsHeight = (cursor.getCount() + 4) * 60;
                }

                int baseHeight = plus + 690;
                if (MPOSStatic.customerDetails == 1) {
                    // With full customer details the base is fixed at 760 whatever the font size.
                    baseHeight = 760;
                }

                // the logo
                Bitmap bo = null;
                try {
                    // A logo is used when more than 30 bytes are stored. It is greyscaled and
                    // scaled square to 48, 88 or 176 pixels by logoPosition "0", "1" or "2" (other
                    // values keep its own height), and the base grows by one and a half times that
                    // size, e.g. 88 adds 132.
                    if (MPOSStatic.logoImage.length > 30) {
                        bo = BitmapFactory.decodeByteArray(MPOSStatic.logoImage, 0, MPOSStatic.logoImage.length);
                        try {
                            bo = Other.toGrayscale(bo);
                            int sp = bo.getHeight();
                            if (MPOSStatic.logoPosition.equals("0"))
                                sp = 48;
                            if (MPOSStatic.logoPosition.equals("1"))
                                sp = 88;
                            if (MPOSStatic.logoPosition.equals("2"))
                                sp = 176;
                            bo = Bitmap.createScaledBitmap(bo, sp, sp, true);
                            baseHeight = baseHeight + sp + (sp / 2);
                        } catch (Exception e) {
                        }
                    }
                } catch (Exception e) {
                    bo = null;
                }
                try {
                    baseHeight += MPOSStatic.bottomMargin;
                } catch (Exception e) {
                }

                // The QR code adds 280 pixels; e.g. base 698, three lines (210) and the QR give a
                // 576 × 1188 bitmap before trimming.
                bitmap = Bitmap.createBitmap(mtype, (MPOSStatic.showQr ? baseHeight + 280 : baseHeight) + rowsHeight, Bitmap.Config.RGB_565);
                canvas = new Canvas(bitmap);
                canvas.setBitmap(bitmap);
                canvas.drawColor(Color.WHITE);

                if (cursor.moveToFirst()) {
                    boolean first = true;
                    do {
                        String dcioc;
                        try {
                            // Line notes longer than two characters get their own row under the
                            // line.
                            if (cursor.getString(12).length() > 2) {
                                dcioc = "\n" + cursor.getString(12);
                            } else {
                                dcioc = "";
                            }
                        } catch (Exception e) {
                            dcioc = "";
                        }
                        String productName;
                        String productPrice;
                        String productTotal;
                        String productQuantity;
                        String date;
                        String time;
                        try {
                            cursor.getString(0);
                            productName = cursor.getString(1);
                            productPrice = cursor.getDouble(2) + "";
                            productTotal = "" + cursor.getDouble(3);
                            productQuantity = cursor.getString(4);
                            date = cursor.getString(6);
                            time = cursor.getString(7);
                            cursor.getString(8);
                            dateTime = cursor.getString(6) + " " + cursor.getString(7);
                            customerid = cursor.getString(11);
                        } catch (Exception e1) {
                            // A row that cannot be read is skipped without drawing anything.
                            continue;
                        }
                        try {
                            customerid.length();
                        } catch (Exception e) {
                            customerid = "";
                        }

                        Double rowDiscount;
                        try {
                            dbHelper.returnnumber(getApplicationContext(),
                                    "select (COALESCE(sum(remaining_amount),0)) FROM "
                                            + "tbl_returninvoice_mst"
                                            + "    where  "
                                            + "tbl_returninvoice_mst"
                                            + ".invoice_no="
                                            + invoiceNo11
                                            + "").doubleValue();
                            // Discount, paid and tax are sums over the whole return, re-queried
                            // for every row and assigned rather than added, so they always hold
                            // the return's totals; only the line total and quantity accumulate
                            // across rows.
                            rowDiscount = Double.valueOf(dbHelper.returnnumber(getApplicationContext(),
                                    "select (COALESCE(sum(discount),0)) FROM tbl_returninvoice_mst    where  tbl_returninvoice_mst.invoice_no="
                                            + invoiceNo11).doubleValue());
                        } catch (Exception e) {
                            continue;
                        }
                        invoiceDiscount = rowDiscount;

                        try {
                            dbHelper.returnnumber(getApplicationContext(),
                                    "select (COALESCE(sum(paid_amount),0)) FROM tbl_returninvoice_mst    where  tbl_returninvoice_mst.invoice_no="
                                            + invoiceNo11).doubleValue();
                            String valuetax2 = dbHelper.returnvalue(getApplicationContext(),
                                    "select (COALESCE(sum(tax),0)) FROM tbl_returninvoice_mst    where  tbl_returninvoice_mst.invoice_no="
                                            + invoiceNo11);
                            try {
                                Double.parseDouble(valuetax2);
                            } catch (Exception e) {
                                valuetax2 = "0";
                            }
                            totalp = totalp + Double.valueOf(productTotal);
                            totalQuantity = totalQuantity + Double.valueOf(productQuantity);
                            tax2 = Double.valueOf(valuetax2);
                        } catch (Exception e) {
                            continue;
                        }

                        // The header is drawn once, on the first readable row, because it needs
                        // that row's date, time and customer.
                        if (first) {
                            // Draw Logo
                            try {
                                if (MPOSStatic.logoImage.length > 30) {
                                    // The logo is centred horizontally, and the header below moves
                                    // down by its height plus 50.
                                    float left = (canvas.getWidth() - bo.getWidth()) / 2;
                                    try {
                                        canvas.drawBitmap(bo, left, xy, tp1);
                                    } catch (Exception e) {
                                    }
                                    try {
                                        xy += bo.getHeight() + 50;
                                    } catch (Exception e) {
                                    }
                                }
                            } catch (Exception e) {
                            }

                            // Draw invoice header
                            try {
                                // Text is centred by measuring it: x = half the canvas width −
                                // half the text width − the bounds' left offset.
                                canvas.getClipBounds(bounds);
                                int cWidth = bounds.width();
                                tp1.setTextAlign(Paint.Align.LEFT);
                                tp1.getTextBounds(MPOSStatic.invoiceTitle, 0,
                                        MPOSStatic.invoiceTitle.length(), bounds);
                                float center = cWidth / 2f;
                                float fx = center - bounds.width() / 2f - bounds.left;
                                // Draw Shop Name
                                try {
                                    boolean activated = MPOSStatic.activated;
                                    if (1 == 0) {
                                        MPOSStatic.shopName = "MicroPOS";
                                        MPOSStatic.shopAddress = " البرنامج غير مفعل ";
                                        MPOSStatic.shopPhone = "";
                                    }

                                    tp1.getTextBounds(MPOSStatic.shopName, 0,
                                            MPOSStatic.shopName.length(), bounds);
                                    fx = center - bounds.width() / 2f - bounds.left;
                                    canvas.drawText(MPOSStatic.shopName, fx, xy, tp1);
                                } catch (Exception e) {
                                }
                                xy = xy + 25;
                                // Draw Branch Name
                                try {
                                    tp1.getTextBounds(MPOSStatic.shopAddress, 0,
                                            MPOSStatic.shopAddress.length(), bounds);
                                    fx = center - bounds.width() / 2f - bounds.left;
                                    canvas.drawText(MPOSStatic.shopAddress, fx, xy, tp1);

                                } catch (Exception e) {
                                }
                                xy = xy + 25;
                                try {
                                    tp1.getTextBounds(MPOSStatic.shopPhone, 0,
                                            MPOSStatic.shopPhone.length(), bounds);
                                    fx = center - bounds.width() / 2f - bounds.left;
                                    canvas.drawText(MPOSStatic.shopPhone, fx, xy, tp1);
                                } catch (Exception e) {
                                }
                                // Draw Tax Number
                                String taxName;
                                try {
                                    if (MPOSStatic.taxNumber.length() > 1) {
                                        taxName = "الرقم الضريبي : ";
                                    } else {
                                        taxName = "";
                                    }
                                } catch (Exception e) {
                                    taxName = "";
                                }
                                try {
                                    String taxLine = taxName + MPOSStatic.taxNumber;
                                    if (taxLine.trim().length() > 1) {
                                        xy = xy + 22;
                                        tp1.getTextBounds(taxLine, 0, taxLine.length(), bounds);
                                        fx = center - bounds.width() / 2f - bounds.left;
                                        canvas.drawText(taxLine, fx, xy, tp1);
                                    }
                                } catch (Exception e) {
                                }
                                try {
                                    String xshoptax = "" + MPOSStatic.printLabels[1];
                                    xy = xy + 32;
                                    tp1.getTextBounds(xshoptax, 0, xshoptax.length(), bounds);
                                    fx = center - bounds.width() / 2f - bounds.left;
                                    canvas.drawText(xshoptax, fx, xy + 5, tp1);
                                } catch (Exception e) {
                                }
                                xy = xy + 40;
                                // Draw Invoice Code
                                String invoiceLabel = MPOSStatic.printLabels[3] + "";
                                // The invoice label is right-aligned, leaving 10 pixels plus the
                                // right margin free, and the number is left-aligned at 10.
                                canvas.drawText(invoiceLabel, canvas.getWidth() - tp1.measureText(invoiceLabel) - 10 - xy3, xy, tp1);
                                canvas.drawText(MPOSStatic.printLabels[4] + invoiceNo11, 10, xy, tp1);
                                xy = xy + 30;
                                String dateLabel = MPOSStatic.printLabels[5] + date;
                                canvas.drawText(dateLabel, canvas.getWidth() - tp1.measureText(dateLabel) - 10 - xy3, xy, tp1);
                                canvas.drawText(MPOSStatic.printLabels[6] + time, 10, xy, tp1);

                                // Draw customer
                                if (customerid.length() > 0) {
                                    try {
                                        String customerName = dbHelper.returnvalue(getApplicationContext(),
                                                "select  customername from tbl_customers_mst where customerid=" + customerid);
                                        xy = xy + 40;
                                        String a = MPOSStatic.printLabels[7].trim();
                                        canvas.getClipBounds(bounds);
                                        tp1.setTextAlign(Paint.Align.LEFT);
                                        tp1.getTextBounds(a, 0, a.length(), bounds);
                                        fx = center - bounds.width() / 2f - bounds.left;
                                        canvas.drawText(a, fx, xy, tp1);

                                        xy = xy + 30;
                                        a = customerName.trim();
                                        canvas.getClipBounds(bounds);
                                        tp1.setTextAlign(Paint.Align.LEFT);
                                        tp1.getTextBounds(a, 0, a.length(), bounds);
                                        fx = center - bounds.width() / 2f - bounds.left;
                                        canvas.drawText(a, fx, xy, tp1);

                                        if (MPOSStatic.customerDetails == 1) {
                                            String address = dbHelper.returnvalue(getApplicationContext(),
                                                    "SELECT  (COALESCE((customeraddress),''))  FROM tbl_customers_mst where customerid=" + customerid);
                                            String mobile = dbHelper.returnvalue(getApplicationContext(),
                                                    "SELECT  (COALESCE((customermobile),''))   FROM tbl_customers_mst where customerid=" + customerid);
                                            String taxno = dbHelper.returnvalue(getApplicationContext(),
                                                    "SELECT  (COALESCE((customertaxno),''))   FROM tbl_customers_mst where customerid=" + customerid);
                                            if (taxno.length() > 1) {
                                                xy = xy + 40;
                                                String bxx = "الرقم الضريبي:" + taxno;
                                                canvas.getClipBounds(bounds);
                                                tp1.setTextAlign(Paint.Align.LEFT);
                                                tp1.getTextBounds(bxx, 0, bxx.length(), bounds);
                                                fx = center - bounds.width() / 2f - bounds.left;
                                                canvas.drawText(bxx, fx, xy, tp1);
                                            }

                                            xy = xy + 40;
                                            String ax = MPOSStatic.printLabels[8] + mobile;
                                            canvas.getClipBounds(bounds);
                                            tp1.setTextAlign(Paint.Align.LEFT);
                                            tp1.getTextBounds(ax, 0, ax.length(), bounds);
                                            fx = center - bounds.width() / 2f - bounds.left;
                                            canvas.drawText(ax, fx, xy, tp1);

                                            xy = xy + 40;
                                            String bx2 = MPOSStatic.printLabels[9];
                                            canvas.getClipBounds(bounds);
                                            tp1.setTextAlign(Paint.Align.LEFT);
                                            tp1.getTextBounds(bx2, 0, bx2.length(), bounds);
                                            fx = center - bounds.width() / 2f - bounds.left;
                                            canvas.drawText(bx2, fx, xy, tp1);
                                            xy = xy + 20;

                                            canvas.getClipBounds(bounds);
                                            tp1.setTextAlign(Paint.Align.LEFT);
                                            tp1.getTextBounds(address, 0, address.length(), bounds);
                                            fx = center - bounds.width() / 2f - bounds.left;

                                            // the address may need several lines
                                            try {
                                                canvas.save();
                                                // The address wraps at the bitmap width; it is drawn
                                                // in translated coordinates and xy advances by the
                                                // layout's height.
                                                StaticLayout addressLayout = new StaticLayout(address, 0, address.length(), tp1, mtype,
                                                        Layout.Alignment.ALIGN_CENTER, 1.1f, 0, false,
                                                        TextUtils.TruncateAt.END, mtype);
                                                canvas.translate(0, xy);
                                                xy += addressLayout.getHeight();
                                                addressLayout.draw(canvas);
                                                canvas.restore();
                                            } catch (Exception e) {
                                            }
                                        }
                                    } catch (Exception e) {
                                    }
                                }

                                // print counter for more than one copy
                                int pql = Integer.valueOf(MPOSStatic.printCopies);
                                // With more than one copy, today's counter is read from
                                // tbl_prints_mst, stored one higher (or started with a new row of
                                // 2 when the read value is below 2), and the value read is drawn,
                                // so a stored 3 becomes 4 and "3.0" is printed. The date is built
                                // as year/month/day with zero padding to match the strftime
                                // format.
                                if (pql > 1) {
                                    try {
                                        Calendar c = Calendar.getInstance();
                                        int year = c.get(Calendar.YEAR);
                                        int month = c.get(Calendar.MONTH);
                                        int day = c.get(Calendar.DAY_OF_MONTH);
                                        StringBuilder strBuf = new StringBuilder();
                                        strBuf.append(year).append("/");
                                        strBuf.append(padTwoDigits(month + 1)).append("/");
                                        strBuf.append(padTwoDigits(day)).append("");
                                        String cGetprintno = "select  printno from tbl_prints_mst where strftime('%Y/%m/%d', date)  >=  ('"
                                                + strBuf.toString()
                                                + "') and strftime('%Y/%m/%d', date)<= ('"
                                                + strBuf.toString() + "')";
                                        double printnocliked = dbHelper.returnnumber(getApplicationContext(), cGetprintno);
                                        String xsql = "UPDATE tbl_prints_mst    SET   printno = "
                                                + (1.0 + printnocliked)
                                                + "  where strftime('%Y/%m/%d', date)  >=  ('"
                                                + strBuf.toString()
                                                + "') and strftime('%Y/%m/%d', date)<= ('"
                                                + strBuf.toString() + "')";
                                        // first print of the day
                                        if (printnocliked < 2.0)
                                            xsql = "INSERT INTO tbl_prints_mst ( printno ) VALUES (  2  )";
                                        dbHelper.execSQL(getApplicationContext(), xsql);
                                        xy = xy + 40;
                                        String a = "" + printnocliked;
                                        canvas.getClipBounds(bounds);
                                        tp1.setTextAlign(Paint.Align.LEFT);
                                        tp1.getTextBounds(a, 0, a.length(), bounds);
                                        canvas.drawText(a, fx, xy, tp1);
                                    } catch (Exception e) {
                                    }
                                }
                            } catch (Exception e) {
                                continue;
                            }
                            // 50 pixels separate the header from the column titles.
                            xy = xy + 50;
                            first = false;

                            try {
                                // Column titles and rules sit at x 170, 240 and 310 on narrow
                                // paper and at 280, 380 and 480 on wide paper, each moved left by
                                // the right margin.
                                if (MPOSStatic.pageSizeFlag) {
                                    canvas.drawText(MPOSStatic.printLabels[10], 5, xy, tp1);
                                    canvas.drawText(MPOSStatic.printLabels[11], 170 - xy3, xy, tp1);
                                    canvas.drawText(MPOSStatic.printLabels[12], 240 - xy3, xy, tp1);
                                    canvas.drawText(MPOSStatic.printLabels[13], 310 - xy3, xy, tp1);
                                    xy = xy + 20;
                                    canvas.drawText("--------------------------------", 5, xy, tp1);
                                    canvas.drawText(" ------ ", 170 - xy3, xy, tp1);
                                    canvas.drawText(" ------ ", 240 - xy3, xy, tp1);
                                    canvas.drawText(" ----------- ", 310 - xy3, xy, tp1);
                                } else {
                                    canvas.drawText(MPOSStatic.printLabels[10], 5, xy, tp1);
                                    canvas.drawText(MPOSStatic.printLabels[11], 280 - xy3, xy, tp1);
                                    canvas.drawText(MPOSStatic.printLabels[12], 380 - xy3, xy, tp1);
                                    canvas.drawText(MPOSStatic.printLabels[13], 480 - xy3, xy, tp1);
                                    xy = xy + 20;
                                    canvas.drawText("-------------------------------------", 5, xy, tp1);
                                    canvas.drawText(" ------ ", 280 - xy3, xy, tp1);
                                    canvas.drawText(" ------ ", 380 - xy3, xy, tp1);
                                    canvas.drawText(" ----------- ", 480 - xy3, xy, tp1);
                                }
                            } catch (Exception e) {
                                continue;
                            }
                        }
                        // invoice line
                        try {
                            // Each line shows the name and then quantity, price and total cut to
                            // fit their columns: 6, 8 and 12 characters on narrow paper, 12, 16
                            // and 20 on wide. Detailed lines put the name on its own row with the
                            // numbers on the next; a grey rule separates lines and sits lower when
                            // a note follows.
                            if (MPOSStatic.pageSizeFlag) {
                                int shift;
                                if (MPOSStatic.detailedLines) {
                                    xy += 30;
                                    canvas.drawText(truncate(productName, 60), 5, xy, tp1);
                                    canvas.drawText(truncate("", 6), 180 - xy3, xy, tp1);
                                    canvas.drawText(truncate("", 8), 230 - xy3, xy, tp1);
                                    canvas.drawText(truncate("", 12), 310 - xy3, xy, tp1);

                                    int tpx = xy + 35;
                                    if (dcioc.length() > 2)
                                        tpx = xy + 30;

                                    canvas.drawLine(3, tpx, 380, tpx, mPaintLine3);
                                    xy += 30;
                                    shift = 20;
                                } else {
                                    xy += 30;
                                    int tpx = xy + 10;
                                    if (dcioc.length() > 2)
                                        tpx = xy + 30;
                                    canvas.drawText(truncate(productName, 25), 5, xy, tp1);
                                    canvas.drawLine(10, tpx, 380, tpx, mPaintLine3);
                                    shift = 0;
                                }

                                // 180 − (shift − margin) moves the quantity a further 20 pixels
                                // left on detailed narrow lines.
                                canvas.drawText(truncate(productQuantity, 6), 180 - (shift - xy3), xy, tp1);
                                canvas.drawText(truncate(MPOSStatic.NumberFormatx2(productPrice), 8), 230 - xy3, xy, tp1);
                                canvas.drawText(truncate(MPOSStatic.NumberFormatx2(productTotal), 12), 310 - xy3, xy, tp1);

                            } else {

                                if (MPOSStatic.detailedLines) {
                                    xy += 30;
                                    canvas.drawText(truncate(productName, 50), 5, xy, tp1);
                                    canvas.drawText(truncate("", 12), 290 - xy3, xy, tp1);
                                    canvas.drawText(truncate("", 16), 390 - xy3, xy, tp1);
                                    canvas.drawText(truncate("", 20), 490 - xy3, xy, tp1);

                                    int tpx = xy + 35;
                                    if (dcioc.length() > 2)
                                        tpx = xy + 30;

                                    canvas.drawLine(3, tpx, 570, tpx, mPaintLine3);

                                    xy += 30;
                                } else {
                                    xy += 30;
                                    int tpx = xy + 10;
                                    if (dcioc.length() > 2)
                                        tpx = xy + 30;
                                    canvas.drawText(truncate(productName, 50), 5, xy, tp1);
                                    canvas.drawLine(10, tpx, 570, tpx, mPaintLine3);

                                }

                                canvas.drawText(truncate(productQuantity, 12), 290 - xy3, xy, tp1);
                                canvas.drawText(truncate(MPOSStatic.NumberFormatx2(productPrice), 16), 390 - xy3, xy, tp1);
                                canvas.drawText(truncate(MPOSStatic.NumberFormatx2(productTotal), 20), 490 - xy3, xy, tp1);

                            }
                            // line note
                            if (dcioc.length() > 2) {
                                xy += 22;
                                canvas.drawText(truncate(dcioc, 50), 5, xy, tp1);
                                canvas.drawText(truncate("", 6), 180, xy, tp1);
                                canvas.drawText(truncate("", 8), 230, xy, tp1);
                                canvas.drawText(truncate("", 12), 310, xy, tp1);
                            }

                        } catch (Exception e) {
                        }
                    } while (cursor.moveToNext());
                }

            }
            cursor.close();
            dbHelper.closedb();

            // The total quantity is drawn under the quantity column.
            xy += 22;
            // draw quantity
            if (!MPOSStatic.pageSizeFlag) {
                xy += 15;
                canvas.drawText(totalQuantity + "", 290 - xy3, xy, tp1);

            } else {
                xy += 15;
                canvas.drawText(totalQuantity + "", 160 - xy3, xy, tp1);

            }

            // draw totals
            xy = xy + 40;
            // Totals block: subtotal, tax only when positive, then grand total = subtotal + tax −
            // discount rounded half-up, e.g. 200 + 30 − 10 = 220.
            if (!MPOSStatic.pageSizeFlag) {
                String tk2 = MPOSStatic.printLabels[14] + " : ";
                canvas.drawText(tk2, 330 - xy3, xy, tp1);
                String sh2 = MPOSStatic
                        .NumberFormatx("" + BigDecimal.valueOf(totalp)
                                .setScale(Integer.parseInt(MPOSStatic.decimalDigits),
                                        BigDecimal.ROUND_HALF_UP)
                                .doubleValue());
                canvas.drawText(sh2, 190 - xy3, xy, tp1);

                canvas.drawLine(140, xy + 10, 470, xy + 10, mPaintLine3);
                xy += 35;
                if (tax2 > 0.0) {
                    String tx1 = taxLabel + " : ";
                    canvas.drawText(tx1, 330 - xy3, xy, tp1);
                    sh2 = MPOSStatic.NumberFormatx("" + tax2);
                    canvas.drawText(sh2, 190 - xy3, xy, tp1);

                    canvas.drawLine(140, xy + 10, 470, xy + 10, mPaintLine3);
                    xy += 35;
                }
                String tk4 = MPOSStatic.printLabels[17] + " : ";
                canvas.drawText(tk4, 330 - xy3, xy, tp1);

                String tk3 = "" + BigDecimal
                        .valueOf(totalp + tax2 - invoiceDiscount)
                        .setScale(Integer.parseInt(MPOSStatic.decimalDigits),
                                BigDecimal.ROUND_HALF_UP)
                        .doubleValue();
                tk3 = MPOSStatic.NumberFormatx(tk3);
                canvas.drawText(tk3, 190 - xy3, xy, tp1);
                canvas.drawLine(140, xy + 10, 470, xy + 10, mPaintLine3);

            } else {
                String tk2 = MPOSStatic.printLabels[14] + " : ";
                canvas.drawText(tk2, 230 - xy3, xy, tp1);

                String tk = MPOSStatic
                        .NumberFormatx("" + BigDecimal.valueOf(totalp)
                                .setScale(Integer.parseInt(MPOSStatic.decimalDigits),
                                        BigDecimal.ROUND_HALF_UP)
                                .doubleValue());
                canvas.drawText(tk, 90 - xy3, xy, tp1);

                canvas.drawLine(40, xy + 10, 330, xy + 10, mPaintLine3);
                xy += 35;
                if (tax2 > 0.0) {
                    String tx1 = taxLabel + " : ";
                    canvas.drawText(tx1, 230 - xy3, xy, tp1);
                    tk = MPOSStatic.NumberFormatx("" + tax2);
                    canvas.drawText(tk, 90 - xy3, xy, tp1);

                    canvas.drawLine(40, xy + 10, 330, xy + 10, mPaintLine3);
                    xy += 35;
                }

                String tk4 = MPOSStatic.printLabels[17] + " : ";
                canvas.drawText(tk4, 230 - xy3, xy, tp1);
                String tk3 = BigDecimal
                        .valueOf(totalp + tax2 - invoiceDiscount)
                        .setScale(Integer.parseInt(MPOSStatic.decimalDigits),
                                BigDecimal.ROUND_HALF_UP)
                        .doubleValue()
                        + "";
                tk3 = MPOSStatic.NumberFormatx(tk3);
                canvas.drawText(tk3, 90 - xy3, xy, tp1);
                canvas.drawLine(40, xy + 10, 330, xy + 10, mPaintLine3);

            }
            xy += 50;

            // customer balance
            if (MPOSStatic.customerOldDebt) {
                try {
                    // Printed when customerOldDebt is on, priceType is not "3" and the return has
                    // a customer: balance-table debt floored at 0 plus open debit invoices,
                    // centred under its label.
                    if (!priceType.equals("3") && customerid.length() > 0) {

                        double ba = dbHelper
                                .returnnumber(
                                        getApplicationContext(),
                                        "select (COALESCE(sum(tbl_customers_Balance_mst.debt_amount),0))-(COALESCE(sum(tbl_customers_Balance_mst.credit_amount),0))    from tbl_customers_Balance_mst where   customerid="
                                                + customerid)
                                .doubleValue();

                        String x = MPOSStatic
                                .NumberFormatx(""
                                        + ((ba < 0.0 ? zeroBalance : ba)
                                        + dbHelper
                                        .returnnumber(
                                                getApplicationContext(),
                                                "SELECT  COALESCE(sum(invoice_amount),0)  as b1 from tbl_customers_debit_mst where customerid="
                                                        + customerid)
                                        .doubleValue()));
                        String xdraw = MPOSStatic.printLabels[21];
                        if (!MPOSStatic.pageSizeFlag)
                            xdraw = MPOSStatic.printLabels[21];
                        canvas.getClipBounds(bounds);
                        int cWidth1 = bounds.width();
                        tp1.setTextAlign(Paint.Align.LEFT);
                        tp1.getTextBounds(xdraw, 0, xdraw.length(), bounds);
                        float xcol1 = cWidth1 / 2f - bounds.width() / 2f - bounds.left;
                        canvas.drawText(xdraw, xcol1, xy, tp1);

                        xy += 35;
                        canvas.getClipBounds(bounds);
                        cWidth1 = bounds.width();
                        tp1.setTextAlign(Paint.Align.LEFT);
                        tp1.getTextBounds(x, 0, x.length(), bounds);
                        xcol1 = cWidth1 / 2f - bounds.width() / 2f - bounds.left;
                        canvas.drawText(x, xcol1, xy, tp1);
                        xy += 50;
                    }
                } catch (Exception e) {
                }
            }
            // footer
            canvas.save();
            // Footer notes wrap and are centred across the full width at the current position,
            // with their height reserved by the earlier sizing.
            StaticLayout sl = new StaticLayout(MPOSStatic.printerNotes,
                    0, MPOSStatic.printerNotes.length(), tp1, mtype,
                    Layout.Alignment.ALIGN_CENTER, 1.1f, 0, true,
                    TextUtils.TruncateAt.END, mtype);
            canvas.translate(0, xy);
            sl.draw(canvas);
            canvas.restore();

        } catch (SQLException c) {
        }
        // Create Qr-code
        if (MPOSStatic.showQr) {

            xy = xy + 20;

            int actualPrice = 0;
            // The QR net uses the same subtotal + tax − discount as the printed total, rounded the
            // same way.
            Double qrnet = totalp + tax2 - invoiceDiscount;
            String tk3 = "" + BigDecimal
                    .valueOf(qrnet)
                    .setScale(Integer.parseInt(MPOSStatic.decimalDigits),
                            BigDecimal.ROUND_HALF_UP).doubleValue();
            String xqrcode = MPOSStatic.invoiceTitle + "" + dateTime + "\n";
            xqrcode = xqrcode + " " + "الضريبة: " + MPOSStatic.NumberFormatx("" + tax2) + "\n";
            xqrcode = xqrcode + " " + "الاجمالي: " + MPOSStatic.NumberFormatx("" + tk3);

            // arabic characters take two bytes
            String shopname = MPOSStatic.shopName;
            // For example a four-letter Arabic name followed by two Latin letters counts 4 × 2 + 2
            // = 10; the tax number is counted the same way below.
            for (int i = 0; i < shopname.length(); i++) {
                char c = shopname.toCharArray()[i];
                Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
                if (block == Character.UnicodeBlock.ARABIC) {
                    actualPrice = actualPrice + 2;
                } else {
                    actualPrice = actualPrice + 1;
                }
            }
            int actualTax = 0;
            String shopTaxNo = MPOSStatic.taxNumber;
            for (int i = 0; i < shopTaxNo.length(); i++) {
                char c = shopTaxNo.toCharArray()[i];
                Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
                if (block == Character.UnicodeBlock.ARABIC) {
                    actualTax = actualTax + 2;
                } else {
                    actualTax = actualTax + 1;
                }
            }

            // The amounts and the date use String.length as their length; convertNumbersToEnglish
            // turns any Arabic-Indic digits in the date into ASCII and slashes become dashes.
            String qrctax = MPOSStatic.NumberFormatx2("" + tax2);
            String qrnetf = MPOSStatic.NumberFormatx2("" + tk3);
            String qrdate = convertNumbersToEnglish(dateTime).replace("/", "-");

            // Five fields are chained, each preceded by mydecode.encodeLength of its length: shop
            // name, tax number, date, total and tax.
            String Stringcon = "" + mydecode.encodeLength(actualPrice);
            Stringcon = Stringcon + MPOSStatic.shopName;
            Stringcon = Stringcon + "" + mydecode.encodeLength(actualTax);
            Stringcon = Stringcon + MPOSStatic.taxNumber;
            Stringcon = Stringcon + ""
                    + mydecode.encodeLength(qrdate.length());
            Stringcon = Stringcon + qrdate;
            Stringcon = Stringcon + "" + mydecode.encodeLength(qrnetf.length());
            Stringcon = Stringcon + qrnetf;
            Stringcon = Stringcon + "" + mydecode.encodeLength(qrctax.length());
            Stringcon = Stringcon + qrctax;

            String base64;
            // java.util.Base64 is available from API 26; older devices use android.util.Base64
            // without line breaks.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                base64 = Base64.getEncoder().encodeToString(Stringcon.getBytes());

            } else {
                base64 = android.util.Base64.encodeToString(Stringcon.getBytes(StandardCharsets.UTF_8), android.util.Base64.NO_WRAP);
            }
            Map<EncodeHintType, Object> hintMap = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
            hintMap.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            try {
                BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
                // The 250 × 250 code is centred horizontally at xy, inside the 280 pixels reserved
                // for it.
                Bitmap b = barcodeEncoder.createBitmap(barcodeEncoder.encode(base64, BarcodeFormat.QR_CODE, 250, 250, hintMap));

                int dx = (canvas.getWidth() - b.getWidth()) / 2;
                int dy = (xy);
                try {
                    canvas.drawBitmap(b, dx, dy, tp1);
                } catch (Exception e) {
                }
            } catch (Exception e) {
            }
        }
        // shrink the unused space
        try {
            // Unused space is trimmed from the bottom: 90 pixels when there is no customer, 140
            // more when full customer details were reserved, and 50 when the footer notes are
            // shorter than two characters.
            if (customerid.length() < 1) {
                bitmap.setHeight(bitmap.getHeight() - 90);
                if (MPOSStatic.customerDetails == 1)
                    bitmap.setHeight(bitmap.getHeight() - 140);
            }
        } catch (Exception e) {
        }
        try {
            if (MPOSStatic.printerNotes.length() < 2) {
                bitmap.setHeight(bitmap.getHeight() - 50);
            }
        } catch (Exception e) {
        }
        return bitmap;

    }

    /**
     * Creates the Bluetooth service that reports to mHandler; onStart calls this when Bluetooth is
     * already on and onActivityResult after the user turns it on.
     */
    public final void setupChat() {
        if (MPOSStatic.printerType.equals("")) {
            mChatService = new BluetoothService(this, mHandler);
        }
    }

    /**
     * Writes to the Bluetooth service only in state 3; otherwise shows the not-connected toast and
     * drops the bytes. Any exception, such as a service that was never created, is swallowed.
     */
    public final void sendBytes(byte[] bytes) {
        try {
            if (mChatService.getState() != 3) {
                Toast.makeText(this, R.string.not_connected, Toast.LENGTH_SHORT).show();
                return;
            }
            mChatService.write(bytes);
        } catch (Exception e) {
        }

    }

    @Override
    public synchronized void onResume() {
        super.onResume();
        if (MPOSStatic.printerType.equals("")) {
            if (mChatService != null) {
                if (mChatService.getState() == 0) {
                    mChatService.start();
                }
            }
        }
    }

    /**
     * Shows the header and message and, on confirmation, passes every argument unchanged to
     * tinvoice; backing out saves nothing.
     */
    public final void showConfirmDialog(final double paid, final double remaining, final String note, final double discount, final double returnAmount, final double extra, final boolean creditInvoice, final boolean cashInvoice, final String customerName, String message, String header, final boolean forceBalance) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("MPOS");
            builder.setMessage(header + "\n" + message);
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setPositiveButton("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    tinvoice(paid, remaining, note, discount, returnAmount, extra, creditInvoice, cashInvoice, customerName, forceBalance);
                }
            });
            builder.setNegativeButton(R.string.txtback, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        } catch (Exception e) {
        }
    }

    /**
     * Writes the amount to tbl_safe_mst with 0 as debt_amount, the screen's date and the note, and
     * returns what execSQL reports.
     */
    public final boolean insertSafeRecord(double amount, String notes) {
        String sql = "INSERT INTO tbl_safe_mst (                             debt_amount,                             credit_amount,                             safe_date,                             notes,                             safe_status                         )                         VALUES (                             0,                             "
                + amount + "" + txtinvdate.getText() + "',                             '" + notes
                + "";
        if (dbHelper.execSQL(getApplicationContext(), sql)) {
            return true;
        }
        return false;
    }

    // divisor that removes an included tax rate from a price
    public final String formatTaxRatio(Double rate) {
        // Builds "1." followed by the rate as two or more digits: 15 gives "1.15", 5 gives "1.05"
        // and 100 gives "2". The "##" pattern drops fractions with DecimalFormat's default
        // half-even rounding, so 7.5 formats as "8" and gives "1.08". Digits are converted because
        // DecimalFormat follows the default locale and Double.parseDouble accepts only ASCII
        // digits.
        DecimalFormat format = new DecimalFormat("##");
        format.setMinimumFractionDigits(0);
        String digits = convertNumbersToEnglish(format.format(rate));
        if (digits.length() < 2) {
            digits = "0" + digits;
        }
        if (rate.doubleValue() == 100.0) {
            return "2";
        }
        return "1." + digits;
    }

    /**
     * Linear search of the cart by product id up to the adapter's count; returns the first
     * matching position or -1.
     */
    public final int indexOfProduct(String productId) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (arraylist.get(i).getProductID().equals(productId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Replaces each Arabic-Indic digit with its ASCII digit, so "١٥" becomes "15"; all other
     * characters pass through unchanged.
     */
    public static String convertNumbersToEnglish(String number) {
        if (number.contains("١")) {
            number = number.replace("١", "1");
        }
        if (number.contains("٢")) {
            number = number.replace("٢", "2");
        }
        if (number.contains("٣")) {
            number = number.replace("٣", "3");
        }
        if (number.contains("٤")) {
            number = number.replace("٤", "4");
        }
        if (number.contains("٥")) {
            number = number.replace("٥", "5");
        }
        if (number.contains("٦")) {
            number = number.replace("٦", "6");
        }
        if (number.contains("٧")) {
            number = number.replace("٧", "7");
        }
        if (number.contains("٨")) {
            number = number.replace("٨", "8");
        }
        if (number.contains("٩")) {
            number = number.replace("٩", "9");
        }
        if (number.contains("٠")) {
            number = number.replace("٠", "0");
        }
        return number;
    }

}
