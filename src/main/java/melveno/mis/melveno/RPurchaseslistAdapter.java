/*
 * Binds purchase-return lines to list rows and lets the user edit or remove each line, keeping the
 * total text in RPurchasesList.totalamount in step. A tap on a row opens a dialog prefilled with
 * stored stock and cost from tbl_products_trn. Confirming either deletes the line or replaces it
 * with a new item built from the edited price and quantity. A long press on the line-total view or
 * the delete icon plays a slide-out animation whose end removes the line. Every change to a line
 * first subtracts its old C×Q from the displayed total and then adds the new one, so the total
 * stays the sum of the lines.
 */
package melveno.mis.melveno;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class RPurchaseslistAdapter extends BaseAdapter {
    public Context context;
    public List<RPurchasesListData> items = null;
    /**
     * Copy of the list as passed in at construction; later set and remove calls change items only,
     * not this copy.
     */
    public ArrayList<RPurchasesListData> itemsBackup;
    public double discount;
    /**
     * Running value used by the edit dialog while one line's old value is swapped for the new one,
     * before it is written back to RPurchasesList.totalamount.
     */
    public Double total=0.0;
    public mpostools tools=new mpostools();
    public LayoutInflater inflater;
   public RPurchaseslistAdapter(Context context, List<RPurchasesListData> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(LocalizedContextWrapper.wrap(context, MPOSStatic.language));
        this.itemsBackup=new ArrayList<RPurchasesListData>();
        itemsBackup.addAll(items);
    }
    public class ViewHolder {
        public TextView productNameView,productIdView, productPriceView,productCostView, productQView,productPriceTView;
        public ImageView deleteImage;
    }
    @Override
    public int getCount() {
        return this.items.size();
    }
    @Override
    public RPurchasesListData getItem(int position) {
        return this.items.get(position);
    }
    @Override
    public long getItemId(int id) {
        // Returns the position itself, so ids shift when an earlier line is removed.
        return id;
    }
    @Override
    public View getView(final  int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view=convertView;
        // View-holder pattern: a new row is inflated and its views looked up once, then cached in
        // the tag. Recycled rows reuse the holder, so every field below is reset on each bind.
        if (convertView==null){
            holder=new ViewHolder();
            view=inflater.inflate(R.layout.salelistview_item,null);
            holder.productIdView = (TextView) view.findViewById(R.id.ProductID);
            holder.productNameView = (TextView) view.findViewById(R.id.ProductName);
            holder.productPriceView = (TextView) view.findViewById(R.id.ProductPrice);
            holder.productPriceTView = (TextView) view.findViewById(R.id.ProductPricet);
            holder.productQView = (TextView) view.findViewById(R.id.Productq);
            holder.productCostView = (TextView) view.findViewById(R.id.Productcost);
            holder.deleteImage = (ImageView) view.findViewById(R.id.imgvdel);
            view.setTag(holder);
        }else {
            holder=(ViewHolder)view.getTag();
        }
        // The id view also shows the 1-based row number; the item at position 0 with id P7 reads
        // "P7 ( 1".
        holder.productIdView.setText(items.get(position).getProductID() + " ( "+(position+1));
        holder.productNameView.setText(items.get(position).getProductName());
        // The price view and the cost view both display getProductC(); the line total goes to
        // productPriceTView.
        holder.productPriceView.setText("" + items.get(position).getProductC());
        holder.productPriceTView.setText("" + items.get(position).getProductPriceT());
        holder.productQView.setText(""+items.get(position).getProductQ());
        holder.productCostView.setText(""+items.get(position).getProductC());
        // One listener opens the edit dialog for this row. It is attached to the row and all six
        // text views, so a tap on any of them behaves the same. position is captured at bind time,
        // and each notifyDataSetChanged rebinds the rows with fresh positions.
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                final View layout =inflater.inflate(R.layout.rpurchasesdialglayout,null);
                final  EditText amount=(EditText) layout.findViewById(R.id.txtamount);
                final  EditText amounto=(EditText) layout.findViewById(R.id.txtamountold);
                final  EditText sale=(EditText) layout.findViewById(R.id.txtsale);
                final  EditText saleo=(EditText) layout.findViewById(R.id.txtsaleo);
                // Reads the stored stock quantity and stored cost for the product. The two old
                // fields show these for reference, and the editable price starts at the stored
                // cost rather than the line's getProductC().
                final   Double psam=tools.returnnumber(context,"SELECT product_quantity  FROM tbl_products_trn where products_id="+DatabaseUtils.sqlEscapeString(String.valueOf(items.get(position).getProductID())));
                final   Double psal=tools.returnnumber(context,"SELECT price_cost  FROM tbl_products_trn where products_id="+DatabaseUtils.sqlEscapeString(String.valueOf(items.get(position).getProductID())));
                amounto.setText(""+psam);
                amount.setText("" + items.get(position).getProductQ());
                saleo.setText("" + psal);
                sale.setText("" + psal);
                discount =0.0;
                final CheckBox checkBox=(CheckBox) layout.findViewById(R.id.txtdelpro);
                // The try only covers building and showing the dialog; the button handlers run
                // later, outside it.
                try{
                    AlertDialog.Builder builder=new AlertDialog.Builder(context);
                    builder.setView(layout);
                    builder.setMessage(items.get(position).getProductName());
                    builder.setIcon(android.R.drawable.ic_dialog_alert);
                    builder.setPositiveButton(R.string.txtresume, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Checking the delete box removes the line. Its C×Q is subtracted from
                            // the displayed total first, while the item is still at position, and
                            // only then is it removed and the list redrawn.
                            if(checkBox.isChecked()) {
                                RPurchasesList.totalamount.setText("" + (Double.parseDouble(RPurchasesList.totalamount.getText().toString()) - (items.get(position).getProductC() * items.get(position).getProductQ())));
                                 items.remove(position);
                                RPurchaseslistAdapter.this.notifyDataSetChanged();
                            }else {
                                try {
                                    // A blank price or quantity falls back to the line's current
                                    // value. The catch applies the same fallback if reading the
                                    // field fails.
                                    if (sale.getText().toString().length() < 1) {
                                        sale.setText("" + items.get(position).getProductC());
                                    }
                                }catch (Exception ex){
                                    sale.setText("" + items.get(position).getProductC());
                                }
                                try {
                                    if (amount.getText().toString().length() < 1) {
                                        amount.setText("" + items.get(position).getProductQ());
                                    }
                                }catch (Exception ex){
                                    amount.setText("" + items.get(position).getProductQ());
                                }
                                // Only the exact texts "0" and "0.0" are turned into a quantity of
                                // 1.
                                if (amount.getText().toString().equals("0")||amount.getText().toString().equals("0.0")){
                                    amount.setText("1");
                                }

                                // When outOfStock is on, a quantity above the stored stock
                                // shows a toast and leaves the line unchanged. The builder's
                                // positive button still closes the dialog.
                                if (MPOSStatic.outOfStock) {
                                    final Double amt = Double.parseDouble(amount.getText().toString());
                                    final Double amtq = tools.returnnumber(context, "SELECT product_quantity  FROM tbl_products_trn where products_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(items.get(position).getProductID())));
                                    if (amt > amtq) {
                                        Toast.makeText(context, "الكميه في المخزن غير كافيه", Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                }
                                // The total is updated by swapping this line's value: subtract the
                                // old C×Q, replace the item, then add the new item's C×Q. With a
                                // total of 100 and an old line of 5×4 this gives 80; a new item
                                // whose C and Q are 6 and 3 brings it to 98.
                                total=Double.parseDouble(RPurchasesList.totalamount.getText().toString())-(items.get(position).getProductC()*items.get(position).getProductQ());
                                // Builds the replacement item from the edited price and quantity,
                                // passing their product as the line total and zero or null for the
                                // remaining fields.
                                final RPurchasesListData item = new RPurchasesListData(items.get(position).getProductID(), items.get(position).getProductName(),0.0,(Double.parseDouble(sale.getText().toString())*Double.parseDouble(amount.getText().toString())),Double.parseDouble(amount.getText().toString()),Double.parseDouble(sale.getText().toString()),null,0.0,0.0);
                                items.set(position,item);
                                // Redrawing before the next line is harmless because
                                // items.get(position) already returns the new item.
                                RPurchaseslistAdapter.this.notifyDataSetChanged();
                                total+=items.get(position).getProductC()*items.get(position).getProductQ();
                                RPurchasesList.totalamount.setText("" +total );
                            }

                        }
                    });
                    // The negative button adds nothing to the dialog's default close.
                    builder.setNegativeButton(R.string.txtback, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.show();
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        };
        view.setOnClickListener(onClickListener);
        holder.productQView.setOnClickListener(onClickListener);
        holder.productIdView.setOnClickListener(onClickListener);
        holder.productNameView.setOnClickListener(onClickListener);
        holder.productPriceView.setOnClickListener(onClickListener);
        holder.productCostView.setOnClickListener(onClickListener);
        holder.productPriceTView.setOnClickListener(onClickListener);
        // a long press plays the slide-out animation; its end removes the item
        final  Animation animation= AnimationUtils.loadAnimation(context,R.anim.slide_out);
        final  ViewHolder holder1=holder;
        try{
            // Returning true consumes the long press, so no ordinary click follows it.
            holder.productPriceTView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                holder1.productNameView.startAnimation(animation);
                holder1.productQView.startAnimation(animation);
                holder1.productIdView.startAnimation(animation);
                holder1.productPriceView.startAnimation(animation);
                holder1.productPriceTView.startAnimation(animation);

                return true;
            }
        });
        }catch (Exception ex){

        }try{
            holder.deleteImage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    holder1.productNameView.startAnimation(animation);
                    holder1.productQView.startAnimation(animation);
                    holder1.productIdView.startAnimation(animation);
                    holder1.productPriceView.startAnimation(animation);
                    holder1.productPriceTView.startAnimation(animation);

                    return true;
                }
            });
        }catch (Exception ex){

        }
        try{
            // A plain tap on the delete icon only shows a hint to long-press; deletion happens
            // only through the animation end below.
            holder.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context,"اضغط مطولا لالغاء المنتج ",Toast.LENGTH_SHORT).show();
            }
        });
        }catch (Exception ex){

        }


        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // This is the same removal as the dialog's delete box. The line's C×Q leaves the
                // displayed total before the item is removed, since items.get(position) points at
                // another item afterwards. With a total of 98 and a line of 6×3, the total drops
                // to 80.
                RPurchasesList.totalamount.setText("" + (Double.parseDouble(RPurchasesList.totalamount.getText().toString()) - (items.get(position).getProductC() * items.get(position).getProductQ())));
                items.remove(position);
                RPurchaseslistAdapter.this.notifyDataSetChanged();
                Toast.makeText(context, "تم الغاء الصنف من القائمه ",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        return view;
    }
}
