package melveno.mis.melveno;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.vincent.filepicker.Constant;
import com.vincent.filepicker.activity.NormalFilePickActivity;
import com.vincent.filepicker.filter.entity.NormalFile;

import java.util.ArrayList;

/**
 * The products hub that the main menu's products tile opens, and the screen every products
 * screen goes back to: the product list, adding a product, the bulk price change, adding a group
 * and the import of products from an .xls file (ExcelToSQLite loads the sheet into Prodecttemp,
 * then ExceltoDBActivity maps its columns).
 */
public class ProdectMain extends AppCompatActivity {

    public ProgressDialog pd;

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), MPOSMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.setLocale(this, MPOSStatic.y0);
        setContentView(R.layout.activity_prodect_main);
        setTitle(R.string.prod_hub_title);

        findViewById(R.id.layoutprolist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), ProductList.class));
            }
        });
        // No "Productinfo" extra: ProductsAdd opens in insert mode and goes back here.
        findViewById(R.id.layoutproadd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), ProductsAdd.class));
            }
        });
        findViewById(R.id.layoutproprice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), propricechange.class));
            }
        });
        findViewById(R.id.layoutproexcel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProdectMain.this, NormalFilePickActivity.class);
                intent.putExtra("MaxNumber", 1);
                intent.putExtra("Suffix", new String[] {"xls"});
                startActivityForResult(intent, Constant.REQUEST_CODE_PICK_FILE);
            }
        });
        findViewById(R.id.layoutprogroup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddGroup();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constant.REQUEST_CODE_PICK_FILE && resultCode == RESULT_OK && data != null) {
            ArrayList<NormalFile> list = data.getParcelableArrayListExtra(Constant.RESULT_PICK_FILE);
            if (list != null && list.size() > 0) {
                importExcel(list.get(0).getPath());
            }
        }
    }

    /**
     * Loads the first sheet of the file into Prodecttemp (made again from this file's header),
     * then opens the column mapping with the sheet's columns, "---" first.
     */
    public void importExcel(String path) {
        final ExcelToSQLite importer = new ExcelToSQLite(getApplicationContext(), DatabaseHelper.DB_NAME, true);
        importer.importFromFile(path, new ExcelToSQLite.ImportListener() {
            @Override
            public void onStart() {
                pd = ProgressDialog.show(ProdectMain.this, "معالجة", "جاري قراءة الملف ...يرجي الانتظار...", true);
            }

            @Override
            public void onCompleted(String databaseName) {
                pd.dismiss();
                Intent intent = new Intent(getApplicationContext(), ExceltoDBActivity.class);
                intent.putStringArrayListExtra("colx", new ArrayList<String>(importer.excelcolumns));
                startActivity(intent);
            }

            @Override
            public void onError(Exception error) {
                pd.dismiss();
                showMessage("تعذر قراءة الملف، يجب ان يكون ملف اكسل (xls) وفي الصف الاول خمسة عناوين للأعمدة");
            }
        });
    }

    /**
     * Asks for a group name and adds it to tbl_grouping_cod. An empty or existing name keeps the
     * dialog open with an error.
     */
    public void showAddGroup() {
        final EditText txtgroup = new EditText(this);
        txtgroup.setHint(R.string.prod_groupname);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(txtgroup)
                .setTitle(R.string.prod_hub_group)
                .setPositiveButton("اضافة", null)
                .setNegativeButton("تراجع", null)
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialogInterface) {
                Button buyes = ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_POSITIVE);
                buyes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String name = txtgroup.getText().toString().trim();
                        if (name.length() < 1) {
                            txtgroup.setError("بيانات مطلوبة");
                            txtgroup.requestFocus();
                        } else if (!addGroup(name)) {
                            txtgroup.setError("سبق الادخال");
                            txtgroup.requestFocus();
                        } else {
                            Toast.makeText(getApplicationContext(), "تم حفظ البيانات ", Toast.LENGTH_SHORT).show();
                            dialogInterface.dismiss();
                        }
                    }
                });
            }
        });
        dialog.show();
    }

    /** Inserts the group; false when a group of that name exists or the insert fails. */
    public boolean addGroup(String name) {
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openDatabase(getDatabasePath(DatabaseHelper.DB_NAME).getAbsolutePath(), null,
                    SQLiteDatabase.OPEN_READWRITE);
            Cursor cur = db.rawQuery("select grouping_id from tbl_grouping_cod where grouping_name=?", new String[] {name});
            boolean exists = cur.getCount() > 0;
            cur.close();
            if (exists) {
                return false;
            }
            ContentValues values = new ContentValues();
            values.put("grouping_name", name);
            return db.insert("tbl_grouping_cod", null, values) != -1;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (db != null) db.close();
        }
    }

    void showMessage(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setNeutralButton("موافق", null);
        builder.create().show();
    }
}
