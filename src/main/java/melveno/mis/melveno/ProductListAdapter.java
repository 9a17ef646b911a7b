package melveno.mis.melveno;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Rows of the product list (ProductList). Each row has a checkbox that sets the item's
 * productidbox flag; tapping the row opens the product for editing. items is the caller's list
 * and filter refills it in place from the copy taken here, so the caller's list always matches
 * what is shown.
 */
public class ProductListAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    public List<ProductListData> items = null;
    public ArrayList<ProductListData> aitems;

    public ProductListAdapter(Context context, ArrayList<ProductListData> itemlist) {
        this.context = context;
        this.items = itemlist;
        inflater = LayoutInflater.from(LocalizedContextWrapper.wrap(context, MPOSStatic.y0));
        this.aitems = new ArrayList<ProductListData>();
        this.aitems.addAll(itemlist);
    }

    public class ViewHolder {
        public TextView productId;
        public TextView productName;
        public TextView productPrice;
        public TextView productQuantity;
        public CheckBox productidbox;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ProductListData getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.productlistview_item, null);
            holder.productId = (TextView) view.findViewById(R.id.ProductID);
            holder.productName = (TextView) view.findViewById(R.id.ProductName);
            holder.productPrice = (TextView) view.findViewById(R.id.ProductPrice);
            holder.productQuantity = (TextView) view.findViewById(R.id.Productq);
            holder.productidbox = (CheckBox) view.findViewById(R.id.chkproductid);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final ProductListData item = items.get(position);
        holder.productId.setText(item.getProductID());
        holder.productName.setText(item.getProductName());
        holder.productPrice.setText(item.getPrice() + "");
        holder.productQuantity.setText(item.getQuantity() + "");
        // The listener is cleared before setChecked so a recycled row does not write its old
        // item's state into the new one.
        holder.productidbox.setOnCheckedChangeListener(null);
        holder.productidbox.setChecked(item.getproductidbox());
        holder.productidbox.setOnCheckedChangeListener((buttonView, isChecked) -> item.setproductidbox(isChecked));

        view.setOnClickListener(v -> {
            // The position is kept so ProductList scrolls back to this row when it is reopened.
            MPOSStatic.E0 = position;
            Intent intent = new Intent(context, ProductsAdd.class);
            intent.putExtra("ProductID", item.getProductID());
            intent.putExtra("Productinfo", "U");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        });
        return view;
    }

    /**
     * Ticks every shown row.
     */
    public void selectedAll() {
        for (ProductListData item : items) {
            item.setproductidbox(true);
        }
        notifyDataSetChanged();
    }

    /**
     * Clears the tick of every shown row.
     */
    public void disselectedAll() {
        for (ProductListData item : items) {
            item.setproductidbox(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Keeps the rows whose name or id contains the text; an empty text shows all rows again.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        this.items.clear();
        if (charText.length() == 0) {
            this.items.addAll(aitems);
        } else {
            for (ProductListData it : aitems) {
                if (String.valueOf(it.getProductName()).toLowerCase(Locale.getDefault()).contains(charText)
                        || String.valueOf(it.getProductID()).toLowerCase(Locale.getDefault()).contains(charText)) {
                    this.items.add(it);
                }
            }
        }
        notifyDataSetChanged();
    }
}
