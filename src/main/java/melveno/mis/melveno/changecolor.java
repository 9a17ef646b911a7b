package melveno.mis.melveno;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Gives the ticked products ("cgp", their where clause) another colour. ProductList only starts
 * it with at least one product ticked, and it goes back there after the change.
 */
public class changecolor extends AppCompatActivity {

    public mpostools tools = new mpostools();
    public String where;
    public Spinner colorSpinner;
    /**
     * The colours of ProductsAdd in the same order: productbcolor stores the index, which the
     * product grids read back ("0".."4").
     */
    public String[] colorlst = {"اصفر", "احمر", "ازرق", "اخضر", "ابيض"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.setLocale(this, MPOSStatic.y0);
        setContentView(R.layout.activity_changecolor);
        where = getIntent().getStringExtra("cgp");
        // Without a selection the update would reach every product.
        if (where == null || where.trim().length() == 0) {
            finish();
            return;
        }
        int count = tools.returnnumber3(getApplicationContext(), "select count(*) from tbl_products_trn " + where);
        ((TextView) findViewById(R.id.labchgcount)).setText(getString(R.string.prod_chgcount, count));

        colorSpinner = (Spinner) findViewById(R.id.txtprocolor);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, colorlst);
        adapter.setDropDownViewResource(R.layout.spinner_item);
        colorSpinner.setAdapter(adapter);

        Button butsave = (Button) findViewById(R.id.butchgsave);
        butsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save(changecolor.this, "UPDATE tbl_products_trn SET productbcolor=? " + where, "" + colorSpinner.getSelectedItemPosition());
            }
        });
    }

    /**
     * Runs the change with its one value bound (the group change of changegp too): saved, it
     * closes the screen; refused by SQLite, it only says so.
     */
    public static void save(Activity screen, String sql, String value) {
        SQLiteDatabase db = null;
        boolean saved;
        try {
            db = SQLiteDatabase.openDatabase(screen.getDatabasePath(DatabaseHelper.DB_NAME).getAbsolutePath(), null,
                    SQLiteDatabase.OPEN_READWRITE);
            db.execSQL(sql, new Object[] {value});
            saved = true;
        } catch (Exception e) {
            e.printStackTrace();
            saved = false;
        } finally {
            if (db != null) db.close();
        }
        if (saved) {
            Toast.makeText(screen.getApplicationContext(), "تم حفظ البيانات ", Toast.LENGTH_SHORT).show();
            screen.finish();
        } else {
            Toast.makeText(screen.getApplicationContext(), "حدث خطأ اثناء الحفظ ", Toast.LENGTH_SHORT).show();
        }
    }
}
