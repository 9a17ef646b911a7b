package melveno.mis.melveno;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Row adapter of the sale-return cart (RetSaleList.arraylist). A tap opens an edit dialog for the
 * quantity and price (or deletes the line); a long press on the delete icon removes the line.
 * RetSaleList.totalamount is kept equal to the sum of the line totals.
 */
public class RetSaleListAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<RetSaleListData> items;
    public mpostools tools = new mpostools();
    public LayoutInflater inflater;

    public RetSaleListAdapter(Context context, ArrayList<RetSaleListData> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(LocalizedContextWrapper.wrap(context, MPOSStatic.language));
    }

    public class ViewHolder {
        public TextView productNameView, productIdView, productPriceView, productNoteView, productQView, productPriceTView;
        public ImageView deleteImage;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public RetSaleListData getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    // Takes the line total out of the displayed total, then removes the line.
    public final void removeLine(int position) {
        try {
            RetSaleList.totalamount.setText("" + (Double.parseDouble(RetSaleList.totalamount.getText().toString()) - items.get(position).getProductPriceT()));
        } catch (Exception ex) {
        }
        items.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        if (convertView == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.salelistview_item, null);
            holder.productIdView = (TextView) view.findViewById(R.id.ProductID);
            holder.productNameView = (TextView) view.findViewById(R.id.ProductName);
            holder.productPriceView = (TextView) view.findViewById(R.id.ProductPrice);
            holder.productPriceTView = (TextView) view.findViewById(R.id.ProductPricet);
            holder.productQView = (TextView) view.findViewById(R.id.Productq);
            holder.productNoteView = (TextView) view.findViewById(R.id.Productcost);
            holder.deleteImage = (ImageView) view.findViewById(R.id.imgvdel);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final RetSaleListData line = items.get(position);
        holder.productIdView.setText(line.getProductID() + " ( " + (position + 1));
        holder.productNameView.setText(line.getProductName());
        holder.productPriceView.setText("" + line.getProductPrice());
        holder.productPriceTView.setText("" + line.getProductPriceT());
        holder.productQView.setText("" + line.getProductQ());
        String note = line.getPnote() == null ? "" : line.getPnote();
        holder.productNoteView.setText(note);
        holder.productNoteView.setVisibility(note.length() > 0 ? View.VISIBLE : View.GONE);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final View layout = inflater.inflate(R.layout.rpurchasesdialglayout, null);
                final EditText amount = (EditText) layout.findViewById(R.id.txtamount);
                final EditText amounto = (EditText) layout.findViewById(R.id.txtamountold);
                final EditText sale = (EditText) layout.findViewById(R.id.txtsale);
                final EditText saleo = (EditText) layout.findViewById(R.id.txtsaleo);
                final CheckBox checkBox = (CheckBox) layout.findViewById(R.id.txtdelpro);
                // stock on hand and the product's stored price, for reference
                double stock = 0.0, price = 0.0;
                DatabaseHelper helper = new DatabaseHelper(context);
                try (Cursor c = helper.getReadableDatabase().rawQuery("SELECT product_quantity, product_price FROM tbl_products_trn where products_id=?", new String[]{String.valueOf(line.getProductID())})) {
                    if (c.moveToFirst()) {
                        stock = c.getDouble(0);
                        price = c.getDouble(1);
                    }
                } finally {
                    helper.close();
                }
                amounto.setText("" + stock);
                saleo.setText("" + price);
                amount.setText("" + line.getProductQ());
                sale.setText("" + line.getProductPrice());
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setView(layout);
                    builder.setMessage(line.getProductName());
                    builder.setIcon(android.R.drawable.ic_dialog_alert);
                    builder.setPositiveButton(R.string.txtresume, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (position >= items.size() || items.get(position) != line) {
                                return;
                            }
                            if (checkBox.isChecked()) {
                                removeLine(position);
                                return;
                            }
                            double price, quantity;
                            try {
                                price = Double.parseDouble(sale.getText().toString());
                            } catch (Exception ex) {
                                price = line.getProductPrice();
                            }
                            try {
                                quantity = Double.parseDouble(amount.getText().toString());
                            } catch (Exception ex) {
                                quantity = line.getProductQ();
                            }
                            if (quantity == 0) {
                                quantity = 1;
                            }
                            RetSaleListData item = new RetSaleListData(line.getProductID(), line.getProductName(), price, price * quantity, quantity, line.getPnote(), line.getProductPriceno());
                            items.set(position, item);
                            try {
                                RetSaleList.totalamount.setText("" + (Double.parseDouble(RetSaleList.totalamount.getText().toString()) - line.getProductPriceT() + item.getProductPriceT()));
                            } catch (Exception ex) {
                            }
                            notifyDataSetChanged();
                        }
                    });
                    builder.setNegativeButton(R.string.txtback, null);
                    builder.show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
        view.setOnClickListener(onClickListener);
        holder.productIdView.setOnClickListener(onClickListener);
        holder.productNameView.setOnClickListener(onClickListener);
        holder.productPriceView.setOnClickListener(onClickListener);
        holder.productPriceTView.setOnClickListener(onClickListener);
        holder.productQView.setOnClickListener(onClickListener);
        holder.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, "اضغط مطولا لالغاء المنتج ", Toast.LENGTH_SHORT).show();
            }
        });
        holder.deleteImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (position < items.size() && items.get(position) == line) {
                    removeLine(position);
                    Toast.makeText(context, "تم الغاء الصنف من القائمه ", Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });
        return view;
    }
}
