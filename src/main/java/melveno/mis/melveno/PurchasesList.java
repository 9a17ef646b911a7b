package melveno.mis.melveno;

import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.Result;

import java.util.ArrayList;

import barcode.tasks.PurchaseScanTask;

/**
 * Purchase-invoice screen: the purchase lines and the running total (cost x quantity). The list,
 * its adapter and the total view are static because the scanner screen (CaptureActivity, mode
 * "PU"), PurchaseScanTask and PurchaseslistAdapter change them directly.
 */
public class PurchasesList extends AppCompatActivity {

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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.setLocale(this, MPOSStatic.y0);
        setContentView(R.layout.purchaseslistview_main);

        totalamount = (TextView) findViewById(R.id.txttotalamount);
        // The list outlives this screen, so the total is rebuilt from it.
        double total = 0;
        for (PurchasesListData item : arraylist) {
            total += item.getProductC() * item.getProductQ();
        }
        totalamount.setText(total + "");

        ListView listView = (ListView) findViewById(R.id.listview);
        adapter = new PurchaseslistAdapter(this, arraylist);
        listView.setAdapter(adapter);

        productSearchBox = (AutoCompleteTextView) findViewById(R.id.txtsearch);
        // Enter looks the typed code up the same way as a scan.
        productSearchBox.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    String code = productSearchBox.getText().toString().trim();
                    if (code.length() > 0) {
                        lastSearch = "";
                        new PurchaseScanTask(PurchasesList.this, new Result(code, null, null, null), totalamount).run();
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
                MPOSStatic.d = "PU";
                MPOSStatic.b = 0;
                startActivity(new Intent(PurchasesList.this, CaptureActivity.class));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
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
}
