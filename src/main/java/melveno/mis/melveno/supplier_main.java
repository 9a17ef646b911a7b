package melveno.mis.melveno;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The suppliers hub that the main menu's suppliers tile opens: the supplier lists (all, with
 * open invoices, opening balances) and adding a supplier. supplier_list and supadd come back here
 * with back; back from here returns to the main menu.
 */
public class supplier_main extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.setLocale(this, MPOSStatic.y0);
        setContentView(R.layout.activity_supmain);
        setTitle(R.string.sup_hub_title);
        showList(R.id.butsupall, "0");
        showList(R.id.butsupdebt, "1");
        showList(R.id.butsupopen, "5");
        findViewById(R.id.butsupadd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // no "Cusinfo" extra: supadd opens in insert mode
                startActivity(new Intent(getApplicationContext(), supadd.class));
                finish();
            }
        });
    }

    // supplier_list reads its mode from "xcustype"
    private void showList(int buttonId, final String mode) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), supplier_list.class);
                i.putExtra("xcustype", mode);
                startActivity(i);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent(getApplicationContext(), MPOSMainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }
}
