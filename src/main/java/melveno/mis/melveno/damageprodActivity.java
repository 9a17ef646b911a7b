/*
 * Records damaged stock. Product ids and display names are loaded once into two parallel arrays
 * that feed an autocomplete box. Picking a suggestion sets selectedIndex, which ties the visible
 * name back to its id and fills in the current stock. The damage button checks the inputs and then
 * asks for confirmation. On confirm it inserts a damage row holding the cost price and today's
 * date, and only if that insert succeeds does it subtract the quantity from tbl_products_trn.
 */
package melveno.mis.melveno;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class damageprodActivity extends AppCompatActivity {

    /**
     * The static getTools accessor lets the anonymous listeners below reach this instance through
     * the outer activity.
     */
    public mpostools tools = new mpostools();
    public EditText countEdit;
    public TextView countView;

    public EditText notesEdit;

    /**
     * Index into productIds/productNames of the chosen product; -1 means none. It is set only by a
     * dropdown pick and is cleared by any later edit of the search text.
     */
    public int selectedIndex = -1;

    /**
     * Filled by finddata; the same index in both arrays refers to the same product row.
     */
    public String productIds[];
    public String productNames[];

    public static mpostools getTools(damageprodActivity activity) {
        return activity.tools;
    }

    /**
     * Expects column 0 to be the id and column 1 the display name. The arrays are sized to the row
     * count before reading, so an empty result gives zero-length arrays and an empty dropdown. If
     * a row fails to read, itm does not advance and trailing slots stay null. On SQLException the
     * arrays keep whatever they held before.
     */
    public void finddata(String mys){
        Cursor cursor=null;
        try {
            cursor = tools.returndata1(getApplicationContext(), mys);
            productIds = new String[cursor.getCount()];
            productNames = new String[cursor.getCount()];
            int itm=0;
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        try {
                            productIds[itm]=cursor.getString(0);
                            productNames[itm]=cursor.getString(1);
                            // Advances only after both columns of the row are stored, keeping the
                            // two arrays aligned.
                            itm++;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    while (cursor.moveToNext());
                }
            }
            cursor.close();
            tools.closedb();

        }
        catch (SQLException e){
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // If the main activity is already in the task, CLEAR_TOP removes the activities
            // stacked above it instead of opening a second copy.
            Intent intent = new Intent(getApplicationContext(), MPOSMainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView so the layout inflates with the chosen locale's resources.
        LocaleHelper.setLocale(damageprodActivity.this, MPOSStatic.y0);
        setContentView(R.layout.activity_damageprod);

        countEdit =((EditText)findViewById(R.id.txtcount));
        countView=((TextView)findViewById(R.id.txtcountv));

        notesEdit=((EditText)findViewById(R.id.txtdamnotes));

        // The display name is the product name, a space and its unit; the unit is left blank for
        // the one unit value tested in the CASE. COALESCE stops a null unit from making the whole
        // SQLite concatenation null, so "Milk" with a null unit shows as "Milk ".
        finddata("SELECT products_id,product_name ||' '||  (case when productunit='خدمة' then '' else COALESCE(productunit,'') end) FROM tbl_products_trn order by product_name");

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_dropdown_item_1line, productNames);
        final AutoCompleteTextView productSearch =        ((AutoCompleteTextView)findViewById(R.id.txtsearch));
        countEdit.setText("0");
        productSearch.setAdapter(adapter);

        productSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Typing clears the choice, so a product counts as chosen only once a dropdown
                // entry has been picked.
                selectedIndex = -1;
                // More than two characters with no suggestion popup open means the text matches no
                // listed name. For example, "abc" with no matches raises the error.
                if (editable.length() > 2)
                    if (!productSearch.isPopupShowing()) {
                        productSearch.setError("هذا المنتج غير موجود في الفاتورة");
                    }
            }
        });

        productSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes the adapter's filtered list, not productNames, so the index is
                // recovered by name. With duplicate display names the first one wins.
                String selectedName = (String) parent.getItemAtPosition(position);

                for (int i = 0; i < productNames.length; i++) {
                    if (productNames[i].equals(selectedName)) {
                        selectedIndex = i;
                        break;
                    }
                }
                try {
                // The stock read here becomes the upper bound in the damage check. If no name
                // matched, selectedIndex stays -1, the array access throws, and the swallowed
                // exception leaves countView unchanged.
                countView.setText(getTools(damageprodActivity.this).returnvalue(damageprodActivity.this, "SELECT   product_quantity as cx  FROM tbl_products_trn where   products_id='" +
                        productIds[selectedIndex] + "'"));
                countEdit.setText("0");}catch (Exception e){

                }

            }
        });
        Button damageitem=((Button)findViewById(R.id.butdameg));
        damageitem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    // Checks run in order: product chosen, quantity given and not above stock,
                    // quantity not zero, reason at least 3 characters.
                    if (selectedIndex < 0) {
                        productSearch.setError("حدد منتج");
                        productSearch.requestFocus();
                        return;
                    }
                    if (countEdit.getText().toString().equals("")) {
                        countEdit.setError("حدد الكمية");
                        countEdit.requestFocus();
                        countEdit.setText("0");
                        return;
                    }
                    // Both sides are parsed as doubles; with stock "5", an entry of "7" is
                    // rejected and "5" passes. Non-numeric text throws, and the outer catch ends
                    // the click silently.
                    if (Double.valueOf(countEdit.getText().toString()) > Double.valueOf(countView.getText().toString())) {
                        countEdit.setError("الكمية غير صحيحة");
                        countEdit.requestFocus();
                        return;
                    }
                    if (Double.valueOf(countEdit.getText().toString()) == 0) {
                        countEdit.setError("حدد الكمية");
                        countEdit.requestFocus();
                        return;
                    }
                    if (notesEdit.getText().toString().length() < 3) {
                        notesEdit.setError("حدد السبب");
                        notesEdit.requestFocus();
                        return;
                    }
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(damageprodActivity.this);
                    // The message shows whatever text is in the search box, not
                    // productNames[selectedIndex].
                    String confirmMessage = "سيتم اتلاف المنتج  : "+  productSearch.getText();
                    dialogBuilder.setTitle("MPOS");
                    dialogBuilder.setMessage(confirmMessage);
                    dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);

                    dialogBuilder.setPositiveButton(R.string.txtresume, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The cost price is read at confirm time and stored with the damage
                            // row; it is spliced into the INSERT unquoted, as a number.
                            String c=getTools(damageprodActivity.this).returnvalue(damageprodActivity.this, "SELECT   price_cost as cx  FROM tbl_products_trn where   products_id='" +
                                    productIds[selectedIndex] + "'");
                            // single quotes are doubled so text values cannot break the SQL literal
                            String insertQuery = "INSERT INTO tbl_damageproducts_trn (" +
                                    "                             products_id," +
                                    "                             product_name," +
                                    "                             product_quantity," +
                                    "                             price_cost," +
                                    "                             damage_date," +
                                    "                             notes," +
                                    "                             status" +
                                    "                         )" +
                                    "                         VALUES (" +
                                    "                             '"+productIds[selectedIndex]+"', " +
                                    "                             '"+String.valueOf(productSearch.getText()).replace("'", "''")+"', " +
                                    "                              "+countEdit.getText()+", " +
                                    "                              "+c+"," +
                                    "\t\t\t\t\t\t\t  '"+SysCalender.curdate()+"', " +
                                    "                             '"+notesEdit.getText().toString().replace("'", "''")+"', " +
                                    "                             'A'" +
                                    "                         )";
                            // Stock is reduced only after the damage row is written; the UPDATE's
                            // own result is not checked.
                            if (getTools(damageprodActivity.this).execSQL(getApplicationContext(), insertQuery)) {
                                // The round trip through Double turns an entry of "3" into "3.0"
                                // in the UPDATE text.
                                double doubleValue = Double.valueOf(countEdit.getText().toString());
                                String x = String.valueOf(doubleValue);
                                String Query="UPDATE tbl_products_trn   SET product_quantity = product_quantity-"+x+"   WHERE products_id = '" +
                                        productIds[selectedIndex] + "'";
                                getTools(damageprodActivity.this).execSQL(getApplicationContext(), Query);
                                Toast.makeText(getApplicationContext(), "تم اتلاف المنتج", Toast.LENGTH_SHORT).show();
                                // Clearing the form and selectedIndex forces a fresh pick before
                                // the next damage entry.
                                countEdit.setText("0");
                                countView.setText("0");
                                productSearch.setText("");
                                notesEdit.setText("");
                                selectedIndex=-1;
                            }
                        }
                    });
                    dialogBuilder.setNegativeButton(R.string.txtback, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    });

                    // Nothing is written until the positive button is pressed.
                    dialogBuilder.show();

                }catch (Exception e){
                }


            }
        });



    }
}
