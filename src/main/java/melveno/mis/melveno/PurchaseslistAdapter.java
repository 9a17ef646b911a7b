/*
 * Shows the items of a purchase list and lets the user edit, rename or remove each one. getView
 * binds a PurchasesListData item into a recycled row and attaches listeners that capture the row's
 * position. A tap opens an edit dialog that reads the product's stored quantity, cost and price
 * from tbl_products_trn and keeps unit cost, quantity and total cost consistent as the user types;
 * on confirm it replaces the item and adjusts the running total held in PurchasesList.totalamount.
 * A long press on the name renames the product in the table and in the list, and a long press on
 * the line total or the delete icon slides the row out and removes it. The list given to the
 * constructor is the one edited, and expiryDateButton, newPrice and newCost are adapter fields
 * shared by whichever dialog is open.
 */
package melveno.mis.melveno;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter whose data is the caller's own list; every change goes through productList followed by
 * notifyDataSetChanged so the ListView redraws.
 */
public class PurchaseslistAdapter extends BaseAdapter {
    /**
     * Used to build dialogs and toasts, to reach the input method service and to run the database
     * calls.
     */
    public Context context;
    public LayoutInflater inflater;
    /**
     * The same list object the caller passed in, not a copy; getCount, getItem and every listener
     * index it by the position captured when the row was bound.
     */
    public List<PurchasesListData> productList = null;
    /**
     * A separate ArrayList filled once in the constructor with the items present then; later
     * changes to productList do not reach it.
     */
    public ArrayList<PurchasesListData> listCopy;
    /**
     * Running total set in the confirm handler: the old line amount is subtracted from the
     * displayed total and the new one added back.
     */
    public Double total = 0.00;
    /**
     * Points at the date button of the most recently opened edit dialog; ShowDatePicker writes the
     * chosen date there, so it has to be assigned before the picker can be shown.
     */
    public Button expiryDateButton;
    /**
     * Last date picked, with the month kept zero-based as the picker reports it.
     */
    public int year, month, day;
    /**
     * Inputs to the weighted-average buttons; they live on the adapter rather than in a dialog, so
     * they keep their values between clicks.
     */
    public double newPrice = 00, newCost = 00;
    /**
     * Helper for reading the stored product values and for running the rename update.
     */
    public mpostools db = new mpostools();

    /**
     * Takes the list by reference; the inflater is built from a wrapped context so row and dialog
     * layouts are inflated through LocalizedContextWrapper.
     */
    public PurchaseslistAdapter(Context context, List<PurchasesListData> productList) {
        this.context = context;
        this.productList = productList;
        inflater = LayoutInflater.from(LocalizedContextWrapper.wrap(context, MPOSStatic.y0));
        listCopy = new ArrayList<>();
        listCopy.addAll(productList);
    }

    /**
     * Holds a row's child views and is stored as the row's tag, so a recycled row is rebound
     * without repeating the findViewById lookups.
     */
    public class ViewHolder {
        public TextView productId;
        public TextView productName;
        public TextView productPrice;
        public TextView productQuantity;
        public TextView productCost;
        public TextView productPriceTotal;
        public ImageView deleteButton;
    }

    /**
     * Opens the date picker and, on a pick, stores the date in year, month and day and writes it
     * to expiryDateButton as year-MM-dd; for example month 2 and day 7 are written as -03-07.
     */
    public void ShowDatePicker() {
        MyDatePicker date = new MyDatePicker(context);
        date.show();
        date.setDateListener(new MyDatePicker.onDateSet() {

            @Override
            public void onDate(DatePicker datePicker, int y, int m,
                               int d) {
                year = y;
                month = m;
                day = d;
                // month + 1 turns the picker's zero-based month into 1 to 12 before padding.
                expiryDateButton.setText(year + "-" + twoDigits((month + 1)) + "-" + twoDigits(day) + "");
            }
        });
    }

    /**
     * Pads to at least two characters by checking the length of the decimal string: 7 gives "07"
     * and 12 stays "12"; a negative one-digit number such as -5 already has two characters and is
     * left unchanged.
     */
    public final String twoDigits(int n) {
        return (String.valueOf(n).length() < 2) ? "0" + n : String.valueOf(n);
    }

    /**
     * Doubles each single quote so the value stays inside one quoted SQL literal, e.g. O'Neil
     * becomes O''Neil; String.valueOf turns a null into the text null.
     */
    private static String quoteDoubled(Object value) {
        return String.valueOf(value).replace("'", "''");
    }

    @Override
    public int getCount() {
        return productList.size();
    }

    @Override
    public PurchasesListData getItem(int i) {
        return productList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids shift when an earlier item is removed.
        return i;
    }

    /**
     * Binds the item at position into the row and attaches fresh listeners on every call; each
     * listener captures this position, so after a removal notifyDataSetChanged has to rebind the
     * rows for their listeners to point at the shifted items.
     */
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;

        // A null view means no row is available for reuse, so one is inflated and its holder
        // built; otherwise the holder saved in the tag is reused.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.salelistview_item, null);
            holder.productId = (TextView) view.findViewById(R.id.ProductID);
            holder.productName = (TextView) view.findViewById(R.id.ProductName);
            holder.productPrice = (TextView) view.findViewById(R.id.ProductPrice);
            holder.productPriceTotal = (TextView) view.findViewById(R.id.ProductPricet);
            holder.productQuantity = (TextView) view.findViewById(R.id.Productq);
            holder.productCost = (TextView) view.findViewById(R.id.Productcost);
            holder.deleteButton = (ImageView) view.findViewById(R.id.imgvdel);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The id is followed by the one-based row number, e.g. position 0 shows the id then " (
        // 1".
        holder.productId.setText(productList.get(position).getProductID() + " ( " + (position + 1));
        holder.productName.setText(productList.get(position).getProductName());
        holder.productPrice.setText(productList.get(position).getProductC() + "");
        holder.productPriceTotal.setText(productList.get(position).getProductPriceT() + "");
        holder.productQuantity.setText(productList.get(position).getProductQ() + "");
        holder.productCost.setText(productList.get(position).getProductC() + "");

        // Loaded anew on each bind so this row's animation gets its own end listener, which
        // removes the item at this row's position.
        final Animation animationFadeOut = AnimationUtils.loadAnimation(context,
                R.anim.slide_out);
        final ViewHolder finalHolder = holder;
        // Shared by the row and most of its fields, so a tap almost anywhere on the row opens the
        // same edit dialog.
        View.OnClickListener listenerX = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog layout is inflated per tap and its fields are captured by the inner
                // listeners, so each dialog works on its own set of fields.
                View view = inflater.inflate(R.layout.purchasesdialglayout, null);
                final EditText txtamount = (EditText) view.findViewById(R.id.txtamount);
                final EditText txtamounto = (EditText) view.findViewById(R.id.txtamountold);
                final EditText txtprice = (EditText) view.findViewById(R.id.txtprice);
                final EditText txtprice2 = (EditText) view.findViewById(R.id.txtprice2);
                final EditText txtprice3 = (EditText) view.findViewById(R.id.txtprice3);
                final EditText txtpricecalc = (EditText) view.findViewById(R.id.txtpricecalc);
                final EditText txtsale = (EditText) view.findViewById(R.id.txtsale);
                final EditText txtpriceo = (EditText) view.findViewById(R.id.txtpriceo);
                final EditText txtsaleo = (EditText) view.findViewById(R.id.txtsaleo);

                final EditText txtsalecalc = (EditText) view.findViewById(R.id.txtsalecalc);
                final EditText txtamountcost = (EditText) view.findViewById(R.id.txtamountcost);
                final TextView txtnewsalep = (TextView) view.findViewById(R.id.txtnewsalep);
                final TextView txtnewcostp = (TextView) view.findViewById(R.id.txtnewcostp);
                // Reassigning the shared field makes the date picker write into this dialog's
                // button.
                expiryDateButton = (Button) view.findViewById(R.id.butexpiredate);
                // Stored quantity, cost and sale price of the product, read by product id; the
                // quantity qb is reused by both weighted averages below.
                final Double qb = db.returnnumber(context, "SELECT product_quantity  FROM tbl_products_trn where products_id='" + quoteDoubled(productList.get(position).getProductID()) + "'");
                final Double pb = db.returnnumber(context, "SELECT price_cost  FROM tbl_products_trn where products_id='" + quoteDoubled(productList.get(position).getProductID()) + "'");
                final Double pbp = db.returnnumber(context, "SELECT product_price  FROM tbl_products_trn where products_id='" + quoteDoubled(productList.get(position).getProductID()) + "'");
                // The old-value fields show the stored figures next to the editable ones:
                // txtamounto the stored quantity, txtpriceo the stored sale price and txtsaleo the
                // stored cost.
                txtamounto.setText("" + qb);
                txtamount.setText(productList.get(position).getProductQ() + "");
                txtprice.setText(productList.get(position).getProductPrice() + "");
                txtprice2.setText(productList.get(position).getProductPrice2() + "");
                txtprice3.setText(productList.get(position).getProductPrice3() + "");
                txtsale.setText(productList.get(position).getProductC() + "");
                txtpriceo.setText(pbp + "");
                txtsaleo.setText(pb + "");
                // The button's text is read back as the expiry date when the edit is saved.
                expiryDateButton.setText(productList.get(position).getexpirydate() + "");
                txtpricecalc.setText(productList.get(position).getProductPricecalc() + "");
                txtsalecalc.setText(productList.get(position).getProductCcala() + "");
                // Any failure while reading the total cost leaves that field as inflated.
                try {
                    txtamountcost.setText(productList.get(position).getProductPriceTotal() + "");
                } catch (Exception yu) {
                }
                // Tapping the date button opens ShowDatePicker, which writes the result back here
                // through the shared expiryDateButton field.
                expiryDateButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        ShowDatePicker();
                    }
                });
                // Reset for each dialog so a price left by another product's dialog is not reused
                // when this dialog's price field holds zero or less.
                newPrice = (float) 0;
                // Computes the average sale price weighted by quantity, e.g. stored 10 at 5 and
                // new 5 at 8 give (50 + 40) / 15 = 6.
                txtnewsalep.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Only a positive price replaces newPrice; zero or less keeps the
                            // previous value, and text that does not parse sets it to 0.
                            if (Double.parseDouble(txtprice.getText().toString()) > 0) {
                                newPrice = Double.parseDouble(txtprice.getText().toString());
                            }
                        } catch (Exception ss) {
                            newPrice = (float) 0;
                        }
                        double amn = Double.parseDouble(txtamount.getText().toString());
                        double op = Double.parseDouble(txtpriceo.getText().toString());
                        try {
                            // Weighted average of the stored sale price and the new sale price
                            BigDecimal data = BigDecimal.valueOf(((qb * op) + (newPrice * amn)) / (qb + amn));
                            // setScale with rounding mode 4, BigDecimal.ROUND_HALF_UP, rounds to
                            // the number of decimals in MPOSStatic.h; a zero combined quantity
                            // gives NaN or infinity, which BigDecimal.valueOf rejects, and the
                            // catch leaves the field unchanged.
                            txtpricecalc.setText(data.setScale(Integer.parseInt(MPOSStatic.h), 4).toString());
                        } catch (Exception dds) {
                        }
                    }
                });
                final EditText finalTxtamountcost1 = txtamountcost;
                final Double finalQ = qb;
                // Reacts to edits of the total-cost field and writes the quantity or unit cost it
                // implies. Writes are gated by focus: this watcher only writes when the total cost
                // or the quantity has focus, and the unit-cost watcher below only writes when the
                // unit cost has focus, so a value one of them sets does not make the other write
                // back in a loop.
                TextWatcher watcher1 = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // The outer catch covers parse errors in the second and third branches and
                        // leaves the fields as they were.
                        try {
                            // In MPOSStatic.totalToCount mode, typing a total cost derives the quantity:
                            // total 100 at unit cost 4 gives quantity 25. A zero or unparsable
                            // unit cost makes the quantity 0.
                            if ((finalTxtamountcost1.isFocused()) && (MPOSStatic.totalToCount)) {
                                try {
                                    double yt = Double.parseDouble(finalTxtamountcost1.getText().toString()) / Double.parseDouble(txtsale.getText().toString());
                                    BigDecimal data = BigDecimal.valueOf(yt);
                                    // Scale from MPOSStatic.h with rounding mode 4, half up:
                                    // 25.125 at two decimals becomes 25.13.
                                    BigDecimal newnum = data.setScale(Integer.parseInt(MPOSStatic.h), 4);
                                    txtamount.setText(newnum.doubleValue() + "");
                                } catch (Exception tt) {
                                    txtamount.setText(0 + "");
                                }
                            }
                            // Without totalToCount, typing a total cost derives the unit cost instead: total
                            // 100 for quantity 25 gives 4. A zero quantity makes valueOf throw,
                            // the outer catch swallows it, and the unit cost is left unchanged.
                            if ((finalTxtamountcost1.isFocused()) && (!MPOSStatic.totalToCount)) {
                                double yt = Double.parseDouble(finalTxtamountcost1.getText().toString()) / Double.parseDouble(txtamount.getText().toString());
                                BigDecimal data = BigDecimal.valueOf(yt);
                                BigDecimal newnum = data.setScale(Integer.parseInt(MPOSStatic.h), 4);
                                txtsale.setText(newnum.doubleValue() + "");
                            }

                            // With the quantity focused, a change to a nonzero total cost
                            // recomputes the unit cost as total divided by quantity; a zero total
                            // skips this so a cleared total does not zero the unit cost.
                            if ((txtamount.isFocused()) && (Double.parseDouble(finalTxtamountcost1.getText().toString()) != 0)) {
                                double yt = Double.parseDouble(finalTxtamountcost1.getText().toString()) / Double.parseDouble(txtamount.getText().toString());
                                BigDecimal data = BigDecimal.valueOf(yt);
                                BigDecimal newnum = data.setScale(Integer.parseInt(MPOSStatic.h), 4);
                                txtsale.setText(newnum.doubleValue() + "");
                            }
                        } catch (Exception df) {
                        }
                    }
                };
                final EditText finalTxtamountcost = txtamountcost;
                // Keeps the total cost equal to unit cost times quantity while the unit cost is
                // typed, e.g. 4 times 25 writes 100; a blank or unparsable field makes the catch
                // skip the update.
                TextWatcher watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        try {
                            if ((txtsale.isFocused())) {
                                double yt = Double.parseDouble(txtsale.getText().toString()) * Double.parseDouble(txtamount.getText().toString());
                                BigDecimal data = BigDecimal.valueOf(yt);
                                BigDecimal newnum = data.setScale(Integer.parseInt(MPOSStatic.h), 4);
                                finalTxtamountcost.setText(newnum.doubleValue() + "");
                            }
                        } catch (Exception fg) {
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                };
                // The watchers are attached only after the prefill, so filling the dialog does not
                // trigger any recalculation.
                txtamountcost.addTextChangedListener(watcher1);
                txtsale.addTextChangedListener(watcher);
                // On finger lift, widens the touched price field to weight 1.5 and sets the
                // sibling fields it lists to weight 1, so the field being edited gets more room;
                // returning false lets the touch continue so the field still takes focus and
                // places the cursor.
                txtprice.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == (MotionEvent.ACTION_UP)) {
                            try {
                                LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                                param1.weight = (float) 1.5;
                                LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                                param2.weight = (float) 1;
                                txtprice.setLayoutParams(param1);
                                txtprice2.setLayoutParams(param2);
                                txtprice3.setLayoutParams(param2);
                            } catch (Exception ss) {
                            }
                        }
                        return false;
                    }
                });
                txtprice2.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == (MotionEvent.ACTION_UP)) {
                            try {
                                LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                                param1.weight = (float) 1.5;
                                LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                                param2.weight = (float) 1;
                                txtprice2.setLayoutParams(param1);
                                txtprice.setLayoutParams(param2);
                                txtprice3.setLayoutParams(param2);
                                txtpricecalc.setLayoutParams(param2);
                            } catch (Exception ss) {
                            }
                        }
                        return false;
                    }
                });
                txtprice3.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == (MotionEvent.ACTION_UP)) {
                            try {
                                LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                                param1.weight = (float) 1.5;
                                LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                                param2.weight = (float) 1;
                                txtprice3.setLayoutParams(param1);
                                txtprice.setLayoutParams(param2);
                                txtprice2.setLayoutParams(param2);
                                txtpricecalc.setLayoutParams(param2);
                            } catch (Exception ss) {
                            }
                        }
                        return false;
                    }
                });
                txtprice2.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == (MotionEvent.ACTION_UP)) {
                            try {
                                LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                                param1.weight = (float) 1.5;
                                LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                                param2.weight = (float) 1;
                                txtprice2.setLayoutParams(param1);
                                txtprice.setLayoutParams(param2);
                                txtprice3.setLayoutParams(param2);
                                txtpricecalc.setLayoutParams(param2);
                            } catch (Exception ss) {
                            }
                        }
                        return false;
                    }
                });
                // Same widening for the average price field, with the three price fields narrowed
                // to weight 1.
                txtpricecalc.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == (MotionEvent.ACTION_UP)) {
                            try {
                                LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                                param1.weight = (float) 1.5;
                                LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                                param2.weight = (float) 1;
                                txtpricecalc.setLayoutParams(param1);
                                txtprice.setLayoutParams(param2);
                                txtprice3.setLayoutParams(param2);
                                txtprice2.setLayoutParams(param2);
                            } catch (Exception ss) {
                            }
                        }
                        return false;
                    }
                });
                final EditText finalTxtpricecalc = txtpricecalc;
                final EditText finalTxtsalecalc1 = txtsalecalc;
                // The same weighted average for the cost: stored quantity finalQ at the stored
                // cost plus the typed quantity at the typed cost, e.g. stored 10 at 3 and new 10
                // at 5 give (30 + 50) / 20 = 4.
                txtnewcostp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Only a positive cost replaces newCost; text that does not parse sets
                            // it to 0.
                            if (Double.parseDouble(txtsale.getText().toString()) > 0) {
                                newCost = Double.parseDouble(txtsale.getText().toString());
                            }
                        } catch (Exception ss) {
                            newCost = (float) 0;
                        }
                        double amn = Double.parseDouble(txtamount.getText().toString());
                        double op = Double.parseDouble(txtsaleo.getText().toString());
                        try {
                            // Weighted average of the stored cost and the new cost
                            BigDecimal data = BigDecimal.valueOf(((finalQ * op) + (newCost * amn)) / (finalQ + amn));
                            finalTxtsalecalc1.setText(data.setScale(Integer.parseInt(MPOSStatic.h), 4).toString());
                        } catch (Exception dds) {
                        }
                    }
                });
                // Focuses the quantity field and forces the soft keyboard open so the quantity can
                // be typed at once; a failure of the keyboard call is ignored.
                txtamount.requestFocus();
                try {
                    InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                } catch (Exception yy) {
                }
                // When checked at confirm time, the item is removed instead of saved.
                final CheckBox deletepro = (CheckBox) view.findViewById(R.id.txtdelpro);
                try {
                    AlertDialog myDialog;
                    AlertDialog.Builder myDialogBuilder = new AlertDialog.Builder(context)
                            .setView(view);
                    myDialogBuilder.setMessage(productList.get(position).getProductName());
                    myDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
                    // Confirm either deletes the item or saves the edited values, and in both
                    // cases hides the keyboard afterwards.
                    myDialogBuilder.setPositiveButton(R.string.txtresume, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            if (deletepro.isChecked()) {
                                try {
                                    // Subtracts the line amount, unit cost times quantity, from
                                    // the displayed total; if the total text cannot be parsed the
                                    // total is set to 0 and PurchasesList.arraylist is cleared.
                                    double yj = Double.parseDouble(PurchasesList.totalamount.getText().toString()) - ((productList.get(position).getProductC() * productList.get(position).getProductQ()));
                                    PurchasesList.totalamount.setText(yj + "");
                                } catch (Exception dsx) {
                                    PurchasesList.totalamount.setText(0 + "");
                                    PurchasesList.arraylist.clear();
                                }
                                // Removes by the position captured when this row was bound; the
                                // redraw then rebinds the rows below with their new positions.
                                productList.remove(position);
                                notifyDataSetChanged();
                            } else {
                                // Blank fields fall back to the item's current values so the
                                // parses further down have a number to read; the first price falls
                                // back to the unit cost, not to the first price.
                                try {
                                    if (txtprice.getText().toString().length() < 1) {
                                        txtprice.setText(productList.get(position).getProductC() + "");
                                    }
                                } catch (Exception cs) {
                                    txtprice.setText(productList.get(position).getProductC() + "");
                                }
                                try {
                                    if (txtprice2.getText().toString().length() < 1) {
                                        txtprice2.setText(productList.get(position).getProductPrice2() + "");
                                    }
                                } catch (Exception cs) {
                                    txtprice2.setText(productList.get(position).getProductPrice2() + "");
                                }
                                try {
                                    if (txtprice3.getText().toString().length() < 1) {
                                        txtprice3.setText(productList.get(position).getProductPrice3() + "");
                                    }
                                } catch (Exception cs) {
                                    txtprice3.setText(productList.get(position).getProductPrice3() + "");
                                }
                                try {
                                    if (txtsale.getText().toString().length() < 1) {
                                        txtsale.setText(productList.get(position).getProductC() + "");
                                    }
                                } catch (Exception cs) {
                                    txtsale.setText(productList.get(position).getProductC() + "");
                                }
                                try {
                                    if (txtamount.getText().toString().length() < 1) {
                                        txtamount.setText(productList.get(position).getProductQ() + "");
                                    }
                                } catch (Exception cs) {
                                    txtamount.setText(productList.get(position).getProductQ() + "");
                                }
                                // A quantity typed as 0 or 0.0 is saved as 1.
                                if ((txtamount.getText().toString().equals("0")) || (txtamount.getText().toString().equals("0.0"))) {
                                    txtamount.setText("1");
                                }

                                // These checks only show a warning dialog and do not stop the
                                // save: first price below the unit cost, second or third price
                                // below it when that price is positive, and average price below
                                // average cost.
                                if (Double.valueOf(txtprice.getText().toString()) < Double.valueOf(txtsale.getText().toString())) {
                                    showMessage("سعر البيع 1 اقل من سعر التكلفه");
                                }
                                if ((Double.valueOf(txtprice2.getText().toString()) < Double.valueOf(txtsale.getText().toString())) && (Double.valueOf(txtprice2.getText().toString()) > 0)) {
                                    showMessage("سعر البيع 2 اقل من سعر التكلفه");
                                }
                                if ((Double.valueOf(txtprice3.getText().toString()) < Double.valueOf(txtsale.getText().toString())) && (Double.valueOf(txtprice3.getText().toString()) > 0)) {
                                    showMessage("سعر البيع 3 اقل من سعر التكلفه");
                                }
                                if (Double.valueOf(finalTxtpricecalc.getText().toString()) < Double.valueOf(finalTxtsalecalc1.getText().toString())) {
                                    showMessage("متوسط سعر البيع اقل من متوسط سعر التكلفه");
                                }
                                // Average fields left blank take the item's current averages, or 0
                                // if reading them fails.
                                try {
                                    if (txtpricecalc.getText().toString().length() < 1) {
                                        txtpricecalc.setText(productList.get(position).getProductPricecalc() + "");
                                    }
                                } catch (Exception cs) {
                                    txtpricecalc.setText(0 + "");
                                }
                                try {
                                    if (txtsalecalc.getText().toString().length() < 1) {
                                        txtsalecalc.setText(productList.get(position).getProductCcala() + "");
                                    }
                                } catch (Exception cs) {
                                    txtsalecalc.setText(0 + "");
                                }
                                total = (Double.parseDouble(PurchasesList.totalamount.getText().toString()) - ((productList.get(position).getProductC() * productList.get(position).getProductQ())));
                                // The replacement item is built from the dialog fields, with unit
                                // cost times quantity as its fourth value, the button text as the
                                // expiry date, and the total-cost field passed separately.
                                PurchasesListData data = new PurchasesListData(productList.get(position).getProductID(), productList.get(position).getProductName(), Double.parseDouble(txtprice.getText().toString()),
                                        Double.parseDouble(txtsale.getText().toString()) * Double.parseDouble(txtamount.getText().toString()), Double.parseDouble(txtamount.getText().toString()), Double.parseDouble(txtsale.getText().toString()),
                                        expiryDateButton.getText().toString(), Double.parseDouble(txtpricecalc.getText().toString()), Double.parseDouble(txtsalecalc.getText().toString()), Double.parseDouble(finalTxtamountcost.getText().toString()), Double.parseDouble(txtprice2.getText().toString()), Double.parseDouble(txtprice3.getText().toString()));
                                productList.set(position, data);
                                notifyDataSetChanged();
                                total += (productList.get(position).getProductC() * productList.get(position).getProductQ());
                                try {
                                    PurchasesList.totalamount.setText(total + "");
                                } catch (Exception uu) {
                                    PurchasesList.totalamount.setText(0 + "");
                                    PurchasesList.arraylist.clear();
                                }
                            }
                            // Hides the keyboard that was forced open when the dialog appeared.
                            try {
                                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(txtprice.getWindowToken(), 0);
                            } catch (Exception yu) {
                            }

                        }
                    });

                    // Back only hides the keyboard; the item and the total stay as they were.
                    myDialogBuilder.setNegativeButton(R.string.txtback, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            try {
                                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(txtprice.getWindowToken(), 0);
                            } catch (Exception yu) {
                            }

                        }
                    });

                    myDialog = myDialogBuilder.create();
                    myDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        view.setOnClickListener(listenerX);
        holder.productQuantity.setOnClickListener(listenerX);
        holder.productId.setOnClickListener(listenerX);
        holder.productName.setOnClickListener(listenerX);
        // A long press on the name opens a rename dialog; returning true consumes the press so the
        // name's click listener does not also open the edit dialog.
        holder.productName.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                AlertDialog.Builder alert = new AlertDialog.Builder(context);
                alert.setTitle("تعديل اسم المنتج");
                final EditText nameedit = new EditText(context);
                nameedit.setText(productList.get(position).getProductName());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                nameedit.setLayoutParams(lp);
                nameedit.setSelectAllOnFocus(true);
                alert.setView(nameedit);
                alert.setPositiveButton("تعديل", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The new name is trimmed and written to product_name of the row with this
                        // product id in tbl_products_trn.
                        String SQL;
                        // Quotes are doubled so the name and id each stay a single SQL string literal
                        SQL = "UPDATE tbl_products_trn " +

                                "  SET product_name = '" + nameedit.getText().toString().trim().replace("'", "''") +
                                "'   WHERE products_id = '" + quoteDoubled(productList.get(position).getProductID()) +
                                "' ";
                        // The list item is replaced with the new name only when the update
                        // succeeds, so the row and the table keep the same name.
                        if (db.execSQL(context, SQL)) {
                            PurchasesListData data = new PurchasesListData(productList.get(position).getProductID(), nameedit.getText().toString().trim(), productList.get(position).getProductPrice(),
                                    productList.get(position).getProductPriceT() * productList.get(position).getProductQ(), productList.get(position).getProductQ(), productList.get(position).getProductC(), productList.get(position).getexpirydate()
                                    , productList.get(position).getProductPricecalc(), productList.get(position).getProductCcala(), productList.get(position).getProductPriceTotal(), productList.get(position).getProductPrice2(), productList.get(position).getProductPrice3());
                            productList.set(position, data);
                            notifyDataSetChanged();
                        }
                    }
                });
                alert.setNegativeButton("تراجع", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                alert.show();
                return true;
            }
        });
        holder.productCost.setOnClickListener(listenerX);

        holder.productPrice.setOnClickListener(listenerX);


        holder.productPriceTotal.setOnClickListener(listenerX);
        try {
            // A long press on the line total starts the slide-out animation on five of the row's
            // views; removal happens in the animation's end listener, not here.
            holder.productPriceTotal.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    finalHolder.productName.startAnimation(animationFadeOut);
                    finalHolder.productQuantity.startAnimation(animationFadeOut);
                    finalHolder.productId.startAnimation(animationFadeOut);
                    finalHolder.productPrice.startAnimation(animationFadeOut);
                    finalHolder.productPriceTotal.startAnimation(animationFadeOut);
                    return true;
                }
            });
        } catch (Exception hh) {
        }
        try {
            // A short tap on the delete icon only shows a toast; removal needs a long press.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    Toast.makeText(context, "اضغط مطولا لالغاء المنتج ",
                            Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception inn) {
        }
        try {
            // Same slide-out as the line-total long press, leading to removal when the animation
            // ends.
            holder.deleteButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    finalHolder.productName.startAnimation(animationFadeOut);
                    finalHolder.productQuantity.startAnimation(animationFadeOut);
                    finalHolder.productId.startAnimation(animationFadeOut);
                    finalHolder.productPrice.startAnimation(animationFadeOut);
                    finalHolder.productPriceTotal.startAnimation(animationFadeOut);
                    return true;
                }
            });
        } catch (Exception hh) {
        }


        // When the slide-out animation ends, the item is removed and the total reduced
        animationFadeOut.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    // Same bookkeeping as the delete option in the edit dialog: the line amount
                    // leaves the total, and an unreadable total resets it to 0 and clears
                    // PurchasesList.arraylist.
                    double yj = Double.parseDouble(PurchasesList.totalamount.getText().toString()) - ((productList.get(position).getProductC() * productList.get(position).getProductQ()));
                    PurchasesList.totalamount.setText(yj + "");
                } catch (Exception dsx) {
                    PurchasesList.totalamount.setText(0 + "");
                    PurchasesList.arraylist.clear();
                }
                // Uses the position captured at bind time; the redraw then rebinds the remaining
                // rows with fresh listeners.
                productList.remove(position);
                notifyDataSetChanged();
                Toast.makeText(context, "تم الغاء الصنف من القائمه ",
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        // The same row view, inflated or recycled, is returned with all its listeners replaced.
        return view;
    }

    /**
     * Shows the text in a plain dialog; the OK button has no listener, so tapping it just closes
     * the dialog.
     */
    public void showMessage(String text) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setMessage(text);
        alert.setNeutralButton("OK".toString(), null);
        alert.create().show();
    }

}
