package melveno.mis.melveno;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The customers hub that the main menu's customers tile opens: the customer lists (all, with
 * open invoices, opening balances), adding a customer and the balance lookup. Back returns to
 * the main menu, which closed itself when it opened this screen.
 */
public class CusMain extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.setLocale(this, MPOSStatic.y0);
        setContentView(R.layout.activity_cusmain);
        setTitle(R.string.cus_hub_title);
        showList(R.id.butcusall, "0");
        showList(R.id.butcusdebt, "1");
        showList(R.id.butcusopen, "5");
        findViewById(R.id.butcusadd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // no "Cusinfo" extra: cusadd opens in insert mode
                startActivity(new Intent(getApplicationContext(), cusadd.class));
                finish();
            }
        });
        findViewById(R.id.butcusbal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // qculblance finishes itself on back, so this screen stays below it
                startActivity(new Intent(getApplicationContext(), qculblance.class));
            }
        });
    }

    // CusList reads its mode from "xcustype" and comes back here with back
    private void showList(int buttonId, final String mode) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), CusList.class);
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
