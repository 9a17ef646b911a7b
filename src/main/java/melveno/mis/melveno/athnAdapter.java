package melveno.mis.melveno;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of an imported store-transfer file (athninv): id, name and quantity. Lines whose product
 * is not in the store (pnote "N") are shown in red, since saving skips them.
 */
public class athnAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    public ArrayList<ahndata> items;

    public athnAdapter(Context context, ArrayList<ahndata> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(LocalizedContextWrapper.wrap(context, MPOSStatic.language));
    }

    public class ViewHolder {
        public TextView productId;
        public TextView productName;
        public TextView productQuantity;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ahndata getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.athnlistview_item, null);
            holder.productId = (TextView) view.findViewById(R.id.ProductID);
            holder.productName = (TextView) view.findViewById(R.id.ProductName);
            holder.productQuantity = (TextView) view.findViewById(R.id.Productq);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ahndata item = items.get(position);
        holder.productId.setText(item.getProductID() + " ( " + (position + 1));
        holder.productName.setText(item.getProductName());
        holder.productQuantity.setText(item.getProductQ() + "");
        holder.productName.setTextColor("N".equals(item.getPnote()) ? Color.RED : Color.BLACK);
        return view;
    }
}
