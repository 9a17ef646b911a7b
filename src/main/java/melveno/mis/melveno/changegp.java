package melveno.mis.melveno;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

/**
 * Moves the ticked products ("cgp", their where clause) to another group. ProductList only
 * starts it with at least one product ticked, and it goes back there after the change.
 */
public class changegp extends AppCompatActivity {

    public mpostools tools = new mpostools();
    public String where;
    public Spinner groupSpinner;
    /** grouping_id and grouping_name of the same rows, "---" (no group chosen) first. */
    public List<String> groupIds, groupNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.setLocale(this, MPOSStatic.y0);
        setContentView(R.layout.activity_changegp);
        where = getIntent().getStringExtra("cgp");
        // Without a selection the update would reach every product.
        if (where == null || where.trim().length() == 0) {
            finish();
            return;
        }
        int count = tools.returnnumber3(getApplicationContext(), "select count(*) from tbl_products_trn " + where);
        ((TextView) findViewById(R.id.labchgcount)).setText(getString(R.string.prod_chgcount, count));

        groupIds = tools.returndatatolist2(getApplicationContext(), "select * from tbl_grouping_cod ");
        groupNames = tools.returndatatolist(getApplicationContext(), "select * from tbl_grouping_cod ");
        groupIds.add(0, "---");
        groupNames.add(0, "---");
        groupSpinner = (Spinner) findViewById(R.id.txtprotype);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, groupNames);
        adapter.setDropDownViewResource(R.layout.spinner_item);
        groupSpinner.setAdapter(adapter);

        Button butsave = (Button) findViewById(R.id.butchgsave);
        butsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = groupSpinner.getSelectedItemPosition();
                if (pos < 1) {
                    Toast.makeText(getApplicationContext(), "حدد المجموعة", Toast.LENGTH_SHORT).show();
                    return;
                }
                changecolor.save(changegp.this, "UPDATE tbl_products_trn SET grouping_id=? " + where, groupIds.get(pos));
            }
        });
    }
}
