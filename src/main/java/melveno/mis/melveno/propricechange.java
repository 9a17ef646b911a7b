/*
 * Lets the user change product prices in bulk: the save button turns the chosen mode (percentage,
 * fixed amount or exchange-rate conversion), the target (sale prices or cost) and an optional
 * product-group filter into one SQL UPDATE on tbl_products_trn. The save click writes the SET text
 * into the updateClause field and the filter into whereClause, then shows a confirmation dialog.
 * That dialog's positive button reads both fields, calls exportDB() on the DatabaseHelper and only
 * then runs the update. Exchange-rate mode also reads and appends rows in tbl_invexchangerate_log,
 * so each conversion divides by the rate entered the time before.
 */
package melveno.mis.melveno;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

/**
 * Fields are public and are written by the save click and read later by the dialog callback, so
 * their values outlive a single click.
 */
public class propricechange extends AppCompatActivity {
    /**
     * Every query and statement here goes through this helper, always passing the application
     * context.
     */
    public mpostools dataTools = new mpostools();
    public DatabaseHelper databaseHelper;
    /**
     * SET part of the UPDATE, without the SET keyword. The initial value assigns product_price to
     * itself, so running it unchanged leaves rows as they were. Because it is a field, a click
     * that matches no branch keeps the text from the previous click.
     */
    public String updateClause = "product_price=product_price";
    public CheckBox price2Check, price3Check;
    public LinearLayout plistLayout;
    public LinearLayout type2Layout;
    public Spinner productTypeSpinner;
    /**
     * Empty means every row of tbl_products_trn is updated; otherwise it holds a WHERE on
     * grouping_id with a leading space, appended directly after updateClause.
     */
    public String whereClause = "";
    /**
     * Last logged rate, set only when type3Radio is clicked. While it stays below 1, the save
     * click logs the typed old rate before building the conversion.
     */
    public Double exchangeRate = 0.0;

    /**
     * Static accessor so the anonymous dialog listener can reach databaseHelper of the enclosing
     * activity through propricechange.this.
     */
    public static DatabaseHelper getDatabaseHelper(propricechange activity) {
        return activity.databaseHelper;
    }

    /**
     * Fills productTypeSpinner from all rows of tbl_grouping_cod; it must run after
     * productTypeSpinner is bound in onCreate, since it calls setAdapter on that field.
     */
    public final void loadProductTypes() {
        String sqlQuery ="select * from tbl_grouping_cod ";
        List dataList = dataTools.returndatatolist(getApplicationContext(),sqlQuery);
        // Index 0 is the no-filter entry: the save click leaves whereClause empty when position 0
        // is selected, so group entries start at position 1.
        dataList.add(0,"الكل");
        ArrayAdapter adapter = new ArrayAdapter(getApplicationContext(), R.layout.spinner_item, dataList);
        adapter.setDropDownViewResource(R.layout.spinner_item);
        productTypeSpinner.setAdapter(adapter);
    }

    /**
     * Replaces the default back behaviour with a jump to ProdectMain and finishes this activity;
     * super.onBackPressed is not called.
     */
    @Override
    public void onBackPressed() {
        try {
            Intent menuIntent = new Intent(getApplicationContext(), ProdectMain.class);
            // CLEAR_TOP drops any activities above an existing ProdectMain in the task instead of
            // stacking another copy on top.
            menuIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            menuIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(menuIntent);
            finish();
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Binds the views, wires the mode radios that switch labels and panels, loads the group list
     * and installs the save handler; setContentView must come before every findViewById below.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.setLocale(this, MPOSStatic.y0);
        setContentView(R.layout.activity_propricechange);
        final RadioButton plusRadio = (RadioButton) this.findViewById(R.id.rbplus);
        final RadioButton minusRadio = (RadioButton) this.findViewById(R.id.rbmins);
        final RadioButton price1Radio = (RadioButton) this.findViewById(R.id.rb1s);
        final RadioButton costRadio = (RadioButton) this.findViewById(R.id.rb2c);
        final RadioButton type2Radio = (RadioButton) this.findViewById(R.id.rb2atype2);
        final RadioButton type3Radio = (RadioButton) this.findViewById(R.id.rb2atype3);
        final RadioButton type1Radio = (RadioButton) this.findViewById(R.id.rb2atype1);
        final TextView typeLabel = (TextView) this.findViewById(R.id.labatype);
        final EditText amountEdit = (EditText) this.findViewById(R.id.txtchangeprice);
        final EditText oldRateEdit = (EditText) this.findViewById(R.id.txtchangepriceold);
        this.databaseHelper = new DatabaseHelper(this);
        this.plistLayout = (LinearLayout) this.findViewById(R.id.layoutplist);
        this.type2Layout = (LinearLayout) this.findViewById(R.id.labtype2);
        this.price2Check = (CheckBox) this.findViewById(R.id.rbp2);
        this.price3Check = (CheckBox) this.findViewById(R.id.rbp3);
        // Fixed-amount mode relabels the input and hides type2Layout, which only exchange-rate
        // mode shows.
        type2Radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typeLabel.setText("المبلغ");
                type2Layout.setVisibility(View.GONE);
            }
        });
        // Exchange-rate mode prefills oldRateEdit with the newest logged rate (highest id) and
        // shows type2Layout. The result is also kept in exchangeRate, which the save click checks.
        type3Radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String sqlQuery =  "select exchangerate from tbl_invexchangerate_log order by id desc limit 1 ";
                    exchangeRate = dataTools.returnnumber(getApplicationContext(),sqlQuery);
                    // A zero or negative result leaves oldRateEdit as it was, so the user must
                    // type the old rate; the save click rejects an old rate of zero or less.
                    if (exchangeRate > 0) {
                        oldRateEdit.setText(exchangeRate+"");
                    }
                } catch (Exception e) {
                        // On a failed query the field gets 0, which the save click then rejects,
                        // and exchangeRate keeps its previous value.
                        oldRateEdit.setText("0");
                }
                typeLabel.setText("سعر الصرف الجديد");
                type2Layout.setVisibility(View.VISIBLE);
            }
        });
        // The sale-price target shows plistLayout and costRadio hides it; price2Check and
        // price3Check are read only in the branches where price1Radio is checked.
        price1Radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                plistLayout.setVisibility(View.VISIBLE);
            }
        });
        costRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                plistLayout.setVisibility(View.GONE);
            }
        });
        type1Radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typeLabel.setText("النسبه");
                type2Layout.setVisibility(View.GONE);
            }
        });
        // Bound before loadProductTypes, which sets its adapter.
        this.productTypeSpinner = (Spinner) this.findViewById(R.id.txtprotype);
        loadProductTypes();
        ((Button) this.findViewById(R.id.butsaveprice)).setOnClickListener(new View.OnClickListener() {
            // Builds updateClause by testing the mode radios in this order: type2Radio,
            // type3Radio, type1Radio. Each branch validates its input and returns early on bad
            // values. Any exception, including a NumberFormatException from empty or non-numeric
            // text, lands in the catch that resets the amount to 0 and returns without showing the
            // dialog.
            @Override
            public void onClick(View v) {
                String sqlQuery;
                    try{

                        if(type2Radio.isChecked()){
                            // The amount must be above 0; with the text -5 or 0 the error is shown
                            // and nothing is built.
                            if (Double.parseDouble(amountEdit.getText().toString().trim()) <= 0.0) {
                                amountEdit.setError("ادخل المبلغ");
                                amountEdit.requestFocus();
                                return;
                            }

                            // The amount goes into the SQL text as the Double's string form, so a
                            // typed 5 appears as 5.0 in the statement.
                            Double priceValue = Double.valueOf(amountEdit.getText().toString());
                            if (price1Radio.isChecked()) {
                                updateClause = "product_price=product_price";
                            }
                           if (costRadio.isChecked()) {
                                updateClause = "price_cost=price_cost";
                            }
                            // The sale-price clause starts with all three columns and narrows by
                            // the checkboxes. With both unchecked: the price2 test leaves
                            // product_price and product_price3, the price3 test replaces that with
                            // product_price and product_price2, and the last test keeps only
                            // product_price. With only price3 unchecked the result is
                            // product_price and product_price2.
                            if (plusRadio.isChecked() && price1Radio.isChecked()) {
                                updateClause = updateClause + "+" + priceValue;
                                updateClause = "product_price=product_price+ " + priceValue
                                        + " ,product_price2=product_price2+ " + priceValue
                                        + ",product_price3=product_price3+ " + priceValue + " ";
                                if (!price2Check.isChecked()) {
                                    updateClause = "product_price=product_price+ " + priceValue
                                            + ",product_price3=product_price3+ " + priceValue + " ";
                                }
                                if (!price3Check.isChecked()) {
                                    updateClause = "product_price=product_price+ " + priceValue
                                            + ",product_price2=product_price2+ " + priceValue + "  ";
                                }
                                if (!price2Check.isChecked() && !price3Check.isChecked()) {
                                    updateClause = "product_price=product_price+ " + priceValue + "  ";
                                }
                            }
                            // Same narrowing as the plus case, subtracting instead; with amount 5
                            // and both boxes checked, every listed price drops by 5.0.
                            if (minusRadio.isChecked() && price1Radio.isChecked()) {
                                updateClause = "product_price=product_price- " + priceValue
                                        + ",product_price2=product_price2- " + priceValue
                                        + ",product_price3=product_price3- " + priceValue + "  ";
                                if (!price2Check.isChecked()) {
                                    updateClause = "product_price=product_price- " + priceValue
                                            + ",product_price3=product_price3- " + priceValue + "  ";
                                }
                                if (!price3Check.isChecked()) {
                                    updateClause = "product_price=product_price- " + priceValue
                                            + ",product_price2=product_price2- " + priceValue + "  ";
                                }
                                if (!price2Check.isChecked() && !price3Check.isChecked()) {
                                    updateClause = "product_price=product_price- " + priceValue + "  ";
                                }


                            }
                            // Check If Cost Updated
                            if (costRadio.isChecked()) {
                                // The cost target overwrites any sale-price text built above; if
                                // neither plus nor minus is checked, the clause stays a
                                // self-assignment of price_cost.
                                updateClause = "price_cost=price_cost";

                            if (plusRadio.isChecked()) {
                                updateClause  =   "price_cost=price_cost+ " + priceValue +"  ";
                            }
                            if (minusRadio.isChecked()) {
                                updateClause  =   "price_cost=price_cost- " + priceValue +"  ";
                            }
                        }
                    }
                        // Exchange-rate conversion: each price is divided by the old rate and
                        // multiplied by the new one.
                        if(type3Radio.isChecked()){
                            // The old rate is checked first, so an empty old-rate field throws and
                            // reaches the catch before the amount is looked at.
                            if (Double.parseDouble(oldRateEdit.getText().toString().trim()) <= 0.0) {
                                oldRateEdit.setError("سعر الصرف القديم غير مسجل يجب تسجيله اولا");
                                oldRateEdit.requestFocus();
                                return;
                            }
                            if (Double.parseDouble(amountEdit.getText().toString().trim()) <= 0.0) {
                                amountEdit.setError("ادخل سعر الصرف الجديد");
                                amountEdit.requestFocus();
                                return;
                            }
                            // Worked example: old rate 1500, new rate 1800 and product_price 300
                            // give round((300/1500.0)*1800.0, MPOSStatic.h), that is 360.
                            Double val1 = Double.valueOf(oldRateEdit.getText().toString());
                            Double val2 = Double.valueOf(amountEdit.getText().toString());
                            if (price1Radio.isChecked()) {

                                // Same checkbox narrowing as the fixed-amount branch; the second
                                // argument of every round() call comes from MPOSStatic.h.
                                updateClause = "product_price=round(((product_price/"+val1+")*"+val2+"),"+
                                        MPOSStatic.h+") "

                                        + ",product_price2=round(((product_price2/"+val1+")*"+val2+"),"+
                                        MPOSStatic.h+") "
                                        + ",product_price3= round(((product_price3/"+val1+")*"+val2+"),"+
                                        MPOSStatic.h+") "

                                        +" ";
                                if (!price2Check.isChecked()) {
                                    updateClause = "product_price= round(((product_price/"+val1+")*"+val2+"),"+
                                            MPOSStatic.h+") "
                                            + ",product_price3=round(((product_price3/"+val1+")*"+val2+"),"+
                                            MPOSStatic.h+") ";
                                }
                                if (!price3Check.isChecked()) {
                                    updateClause = "product_price=round(((product_price/"+val1+")*"+val2+"),"+
                                            MPOSStatic.h+") "
                                            +  ",product_price2=round(((product_price2/"+val1+")*"+val2+"),"+
                                            MPOSStatic.h+") ";
                                }
                                if (!price2Check.isChecked() && !price3Check.isChecked()) {
                                    updateClause = "product_price=round(((product_price/"+val1+")*"+val2+"),"+
                                            MPOSStatic.h+") ";
                                }


                            }

                            // Cost conversion replaces any sale-price clause; the plus and minus
                            // radios are not read here, since the ratio of the two rates sets the
                            // direction.
                            if (costRadio.isChecked()) {
                                updateClause = "price_cost=round(((price_cost/"+val1+")*"+val2+"),"+
                                        MPOSStatic.h+")  ";
                            }

                                // Log the old rate when none has been recorded yet
                                if(exchangeRate<1){
                                    // This insert runs on the save click itself, before the
                                    // confirmation dialog, and logs the old-rate text as typed.
                                    // After a successful update the dialog logs the new rate after
                                    // it, so the newest row by id then holds the new rate.
                                    String strSQL = "INSERT INTO tbl_invexchangerate_log (" +
                                            " exchangerate)VALUES (" +
                                            oldRateEdit.getText().toString()+ ")";
                                    dataTools.execSQL(getApplicationContext(), strSQL);
                                }



                        }
                        // Percentage mode: the amount must be above 0 and at most 100.
                        if(type1Radio.isChecked()) {
                            // Each parse of the text can throw; for example 150 fails the upper
                            // bound and 0 fails the lower one.
                            if (Double.parseDouble(amountEdit.getText().toString().trim()) <= 0.0 ||
                            Double.parseDouble(amountEdit.getText().toString().trim())>100) {
                                amountEdit.setError("النسبه غير صحيحه");
                                amountEdit.requestFocus();
                                return;
                            }
                            Double priceValue = Double.valueOf(amountEdit.getText().toString());
                            if (price1Radio.isChecked()) {
                                updateClause = "product_price=product_price";
                                if (plusRadio.isChecked()) {
                                    // Each price grows by its own value divided by 100, times the
                                    // percentage; the CAST to FLOAT keeps SQLite from truncating
                                    // the division on integer columns. Example: product_price 200
                                    // at 10 gives 200 + (200/100.0)*10.0 = 220.
                                    updateClause =
                                        "product_price=product_price+ " +
                                            "((CAST(product_price AS FLOAT)  /" + " CAST(100 AS FLOAT))) " +
                                            "* CAST("+priceValue+" AS FLOAT)"

                                       + ",product_price2=product_price2+ " +
                                            "((CAST(product_price2 AS FLOAT)  /" + " CAST(100 AS FLOAT))) " +
                                            "* CAST("+priceValue+" AS FLOAT)"
                                       + ",product_price3=product_price3+ " +
                                            "((CAST(product_price3 AS FLOAT)  /" + " CAST(100 AS FLOAT))) " +
                                            "* CAST("+priceValue+" AS FLOAT)"+
                                    " ";
                                    if (!price2Check.isChecked()) {
                                        updateClause =
                                                "product_price=product_price+ " +
                                                        "((CAST(product_price AS FLOAT)  /" + " CAST(100 AS FLOAT))) " +
                                                        "* CAST("+priceValue+" AS FLOAT)"

                                                + ",product_price3=product_price3+ " +
                                                        "((CAST(product_price3 AS FLOAT)  /" + " CAST(100 AS FLOAT))) " +
                                                        "* CAST("+priceValue+" AS FLOAT)"+
                                                " ";
                                    }
                                    if (!price3Check.isChecked()) {
                                        updateClause =
                                                "product_price=product_price+ " +
                                                        "((CAST(product_price AS FLOAT)  /" + " CAST(100 AS FLOAT))) " +
                                                        "* CAST("+priceValue+" AS FLOAT)"

                                                + ",product_price2=product_price2+ " +
                                                        "((CAST(product_price2 AS FLOAT)  /" + " CAST(100 AS FLOAT))) " +
                                                        "* CAST("+priceValue+" AS FLOAT)"+
                                                "  ";

                                    }
                                    // Ends the same checkbox narrowing as the fixed-amount branch:
                                    // with both boxes unchecked, only product_price changes.
                                    if (!price2Check.isChecked() && !price3Check.isChecked()) {
                                        updateClause =
                                                "product_price=product_price+ " +
                                                        "((CAST(product_price AS FLOAT)  /" + " CAST(100 AS FLOAT))) " +
                                                        "* CAST("+priceValue+" AS FLOAT)" +
                                                "   ";

                                    }

                                }
                                // Subtracting: 200 at 10 becomes 180, and a percentage of 100
                                // brings the price to 0.
                                if (minusRadio.isChecked()) {
                                    updateClause =
                                            "product_price=product_price- " +
                                                    "((CAST(product_price AS FLOAT)  /" + " CAST(100 AS FLOAT))) " +
                                                    "* CAST("+priceValue+" AS FLOAT)"

                                            + ",product_price2=product_price2- " +
                                                    "((CAST(product_price2 AS FLOAT)  /" + " CAST(100 AS FLOAT))) " +
                                                    "* CAST("+priceValue+" AS FLOAT)"
                                            + ",product_price3=product_price3- " +
                                                    "((CAST(product_price3 AS FLOAT)  /" + " CAST(100 AS FLOAT))) " +
                                                    "* CAST("+priceValue+" AS FLOAT)"+
                                            "  ";
                                    if (!price2Check.isChecked()) {
                                        updateClause =
                                                "product_price=product_price- " +
                                                        "((CAST(product_price AS FLOAT)  /" + " CAST(100 AS FLOAT))) " +
                                                        "* CAST("+priceValue+" AS FLOAT)"

                                                + ",product_price3=product_price3- " +
                                                        "((CAST(product_price3 AS FLOAT)  /" + " CAST(100 AS FLOAT))) " +
                                                        "* CAST("+priceValue+" AS FLOAT)"+
                                                "  ";
                                    }
                                    if (!price3Check.isChecked()) {
                                        updateClause =
                                                "product_price=product_price- " +
                                                        "((CAST(product_price AS FLOAT)  /" + " CAST(100 AS FLOAT))) " +
                                                        "* CAST("+priceValue+" AS FLOAT)"

                                                + ",product_price2=product_price2- " +
                                                        "((CAST(product_price2 AS FLOAT)  /" + " CAST(100 AS FLOAT))) " +
                                                        "* CAST("+priceValue+" AS FLOAT)"+
                                                "  ";

                                    }
                                    if (!price2Check.isChecked() && !price3Check.isChecked()) {
                                        updateClause =
                                                "product_price=product_price- " +
                                                        "((CAST(product_price AS FLOAT)  /" + " CAST(100 AS FLOAT))) " +
                                                        "* CAST("+priceValue+" AS FLOAT)" +
                                                "  ";
                                    }

                            }

                            }
                            // The cost target replaces any sale-price clause; with neither plus
                            // nor minus checked, it stays a self-assignment.
                            if (costRadio.isChecked()) {
                                updateClause = "price_cost=price_cost";
                                if (plusRadio.isChecked()) {
                                    updateClause = "price_cost=price_cost+ " +
                                            "((CAST(price_cost AS FLOAT)  /" + " CAST(100 AS FLOAT))) " +
                                            "* CAST("+priceValue+" AS FLOAT)" + " ";
                                }
                                if (minusRadio.isChecked()) {
                                    updateClause =
                                            "price_cost=price_cost- " +
                                                    "((CAST(price_cost AS FLOAT)  /" + " CAST(100 AS FLOAT))) " +
                                            "* CAST("+priceValue+" AS FLOAT)" + " ";
                                }
                            }
                    }

                    } catch (Exception localExc) {

                        // Any failure while building the clause resets the amount to 0 and stops
                        // here. updateClause may already hold text from this click, but no dialog
                        // is shown, so it is not run.
                        amountEdit.setText("0");
                        return;
                    }
                // The selected group name is looked up to its grouping_id; single quotes in the
                // name are doubled so they stay inside the SQL string literal.
                if(productTypeSpinner.getSelectedItemPosition()>0) {
                    try {
                        sqlQuery ="select grouping_id from tbl_grouping_cod where " +
                                "grouping_name='"
                                +
                                productTypeSpinner.getSelectedItem().toString().replace("'", "''")
                                +"'";
                        String dd = dataTools.returnvalue(getApplicationContext(),sqlQuery);
                        whereClause = " where grouping_id="+dd;
                    } catch(Exception e) {
                        // A failed lookup clears the filter, so the later update then covers every
                        // product.
                        whereClause ="";
                    }
                } else {
                    whereClause = "";
                }



                // Confirmation dialog. The update text is put together only when the positive
                // button is pressed, from the field values at that moment.
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(propricechange.this);
                dialogBuilder.setTitle("MPOS");
                dialogBuilder.setMessage("سيتم تعديل الاسعار هل تريد المتابعه ");
                dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
                dialogBuilder.setPositiveButton(R.string.txtresume, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Example: a fixed amount of 5 on product_price alone, with group id 3,
                        // gives UPDATE tbl_products_trn SET product_price=product_price+ 5.0 where
                        // grouping_id=3; with no group the statement has no WHERE.
                        String priceChangeSql =  "UPDATE tbl_products_trn   SET " + updateClause +whereClause  ;
                        try {
                            // exportDB() must report success before anything is written; on false,
                            // neither the update nor the backup row runs.
                            if (getDatabaseHelper(propricechange.this).exportDB()) {
                                // execSQL's boolean result gates what follows: the rate logging,
                                // amount reset and toast happen only after a successful update.
                                if (dataTools.execSQL(getApplicationContext(), priceChangeSql)) {
                                    // After a successful exchange-rate conversion, the entered
                                    // value is logged as the latest rate and copied into the
                                    // old-rate field. A following conversion then divides by it,
                                    // and the amount field is cleared for the next entry.
                                    if (type3Radio.isChecked()) {
                                        String strSQL = "INSERT INTO tbl_invexchangerate_log (" +
                                                " exchangerate)VALUES (" +
                                                amountEdit.getText().toString()+ ")";
                                        dataTools.execSQL(getApplicationContext(), strSQL);
                                        oldRateEdit.setText(amountEdit.getText().toString());
                                    }
                                    amountEdit.setText("0");
                                    Toast.makeText(getApplicationContext(), "تم تعديل الاسعار ", Toast.LENGTH_SHORT).show();
                                }
                                // A backup row with today's date and type 0 is added whenever
                                // exportDB succeeded, whether or not the update did. Exceptions in
                                // this listener are caught and dropped without feedback.
                                String sqlQuery = "INSERT INTO tbl_backup_mst ( bdate,backuptype ) VALUES (  '" + SysCalender.curdate() + "',0  )";
                                dataTools.execSQL(getApplicationContext(), sqlQuery);
                            }
                        } catch (Exception e) {
                        }
                    }
                });
                // The back button only closes the dialog; updateClause and whereClause keep their
                // values until the next save click rebuilds them.
                dialogBuilder.setNegativeButton(R.string.txtback, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                dialogBuilder.show();
            }
        });
    }
}
