package melveno.mis.melveno;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Second sale screen, filled by the scanner in mode "M2": the cart lines and the running total.
 * The cart, its adapter and the total view are static because CaptureActivity adds lines to them
 * directly.
 */
public class SaleLists2 extends AppCompatActivity {

    public static ArrayList<SaleListDatas2> arraylist = new ArrayList<SaleListDatas2>();
    public static TextView totalamount;
    public static BaseAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.setLocale(this, MPOSStatic.y0);
        setContentView(R.layout.salelists2_main);

        // The cart outlives this screen, so its total is carried over from the previous view.
        String total = "0";
        if (totalamount != null && arraylist.size() > 0) {
            total = totalamount.getText().toString();
        }
        totalamount = (TextView) findViewById(R.id.txttotalamount);
        totalamount.setText(total);

        ListView listView = (ListView) findViewById(R.id.listview);
        adapter = new Sale2RowsAdapter(this, arraylist);
        listView.setAdapter(adapter);

        ImageButton barcodeButton = (ImageButton) findViewById(R.id.butbarcode);
        barcodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MPOSStatic.d = "M2";
                MPOSStatic.b = 0;
                startActivity(new Intent(SaleLists2.this, CaptureActivity.class));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
    }

    /**
     * Cart rows: id, name, unit price, quantity and line total.
     */
    public static class Sale2RowsAdapter extends BaseAdapter {
        public final List<SaleListDatas2> items;
        public final LayoutInflater inflater;

        public Sale2RowsAdapter(Context context, List<SaleListDatas2> items) {
            this.items = items;
            inflater = LayoutInflater.from(LocalizedContextWrapper.wrap(context, MPOSStatic.y0));
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public SaleListDatas2 getItem(int position) {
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
            SaleListDatas2 item = items.get(position);
            ((TextView) view.findViewById(R.id.ProductID)).setText(item.getProductID() + " ( " + (position + 1));
            ((TextView) view.findViewById(R.id.ProductName)).setText(item.getProductName());
            ((TextView) view.findViewById(R.id.ProductPrice)).setText(item.getProductPrice() + "");
            ((TextView) view.findViewById(R.id.Productq)).setText(item.getProductQ() + "");
            ((TextView) view.findViewById(R.id.ProductPricet)).setText(item.getProductPriceT() + "");
            return view;
        }
    }
}
