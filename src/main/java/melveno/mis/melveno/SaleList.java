package melveno.mis.melveno;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.zxing.Result;

import java.util.ArrayList;
import java.util.List;

import barcode.tasks.SaleScanTask;

/**
 * Sale (POS) screen: the cart lines and the running total. The cart, its adapter and the total
 * view are static because the scanner screen (CaptureActivity, mode "M") and SaleScanTask add
 * lines to them directly.
 * Some fields keep the names the scan task uses although they hold product data: customerName is
 * the id found by the last lookup ("" = none), invoiceNumber its name, currentLineTotal its unit
 * price (then the added amount) and issueDate its unit.
 */
public class SaleList extends AppCompatActivity {

    public static ArrayList<SaleListData> arraylist = new ArrayList<SaleListData>();
    public static TextView totalamount;
    public static BaseAdapter adapter;

    public mpostools mposTools = new mpostools();
    public playsounds soundPlayer = new playsounds();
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

    public static mpostools getMposTools(SaleList saleList) {
        return saleList.mposTools;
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.setLocale(this, MPOSStatic.y0);
        setContentView(R.layout.salelistview_main);
        rootView = findViewById(android.R.id.content);

        // The cart outlives this screen, so its total is carried over from the previous view.
        String total = "0";
        if (totalamount != null && arraylist.size() > 0) {
            total = totalamount.getText().toString();
        }
        totalamount = (TextView) findViewById(R.id.txttotalamount);
        totalamount.setText(total);

        ListView listView = (ListView) findViewById(R.id.listview);
        adapter = new SaleRowsAdapter(this, arraylist);
        listView.setAdapter(adapter);

        productSearchBox = (AutoCompleteTextView) findViewById(R.id.txtsearch);
        // Enter looks the typed code up the same way as a scan.
        productSearchBox.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    String code = productSearchBox.getText().toString().trim();
                    if (code.length() > 0) {
                        lastSearch = "";
                        new SaleScanTask(SaleList.this, new Result(code, null, null, null), totalamount).run();
                    }
                    return true;
                }
                return false;
            }
        });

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
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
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
        String packId = "x";
        DatabaseHelper helper = new DatabaseHelper(getApplicationContext());
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            Cursor cursor = db.rawQuery("SELECT products_id FROM tbl_products_trn WHERE productsup_id=? AND products_id<>? AND product_quantity>=1 AND COALESCE(productspack,0)>0 LIMIT 1",
                    new String[]{productId, productId});
            if (cursor.moveToFirst()) {
                packId = cursor.getString(0);
            }
            cursor.close();
        } catch (Exception e) {
        } finally {
            helper.close();
        }
        return packId;
    }

    /**
     * Offers to open one pack of packProductId into units of productId. The buttons are wired by
     * ItemDialogShowListener, whose add button moves the stock and adds the unit to the cart at
     * position (-1 = a new line).
     */
    public void checkpack(String productId, String packProductId, int position) {
        String packName = packProductId;
        double packSize = 0;
        DatabaseHelper helper = new DatabaseHelper(getApplicationContext());
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            Cursor cursor = db.rawQuery("SELECT product_name ||' '|| COALESCE(productunit,''), productspack FROM tbl_products_trn WHERE products_id=?",
                    new String[]{packProductId});
            if (cursor.moveToFirst()) {
                packName = cursor.getString(0);
                packSize = cursor.getDouble(1);
            }
            cursor.close();
        } catch (Exception e) {
        } finally {
            helper.close();
        }
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(invoiceNumber)
                .setMessage(getString(R.string.txtpackopen, packName, MPOSStatic.NumberFormatx(packSize + "")))
                .setPositiveButton(R.string.txtresume, null)
                .setNegativeButton(R.string.txtback, null)
                .create();
        dialog.setOnShowListener(new ItemDialogShowListener(this, packProductId, productId, position));
        dialog.show();
    }

    /**
     * Cart rows: id, name, unit price, quantity and line total.
     */
    public static class SaleRowsAdapter extends BaseAdapter {
        public final List<SaleListData> items;
        public final LayoutInflater inflater;

        public SaleRowsAdapter(Context context, List<SaleListData> items) {
            this.items = items;
            inflater = LayoutInflater.from(LocalizedContextWrapper.wrap(context, MPOSStatic.y0));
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
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = inflater.inflate(R.layout.salelistview_item, null);
                view.findViewById(R.id.imgvdel).setVisibility(View.GONE);
            }
            SaleListData item = items.get(position);
            ((TextView) view.findViewById(R.id.ProductID)).setText(item.getProductID() + " ( " + (position + 1));
            ((TextView) view.findViewById(R.id.ProductName)).setText(item.getProductName());
            ((TextView) view.findViewById(R.id.ProductPrice)).setText(item.getProductPrice() + "");
            ((TextView) view.findViewById(R.id.Productq)).setText(item.getProductQ() + "");
            ((TextView) view.findViewById(R.id.ProductPricet)).setText(item.getProductPriceT() + "");
            return view;
        }
    }
}
