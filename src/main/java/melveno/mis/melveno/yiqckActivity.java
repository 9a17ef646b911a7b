package melveno.mis.melveno;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The subscription-period screen, opened by the start when no valid period in tbl_yqchk_mst covers
 * today: the device code to send to the seller (with a copy button) and the periods the table
 * holds. Leaving it leaves the app; it stores nothing.
 */
public class yiqckActivity extends AppCompatActivity {

    public String deviceCode = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.setLocale(this, MPOSStatic.language);
        setContentView(R.layout.activity_yiqck);

        try {
            deviceCode = cus_chk.cus_k(new yiqval().gv1(this)).replace("-", "");
        } catch (Exception e) {
            deviceCode = "";
        }
        ((TextView) findViewById(R.id.txtdevcode)).setText(deviceCode);

        StringBuilder periods = new StringBuilder();
        mpostools mt = new mpostools();
        try {
            Cursor c = mt.returndata1(getApplicationContext(), "SELECT strftime('%Y/%m/%d', bdateaf), strftime('%Y/%m/%d', bdateat) FROM tbl_yqchk_mst ORDER BY bdateaf");
            while (c.moveToNext()) {
                periods.append(c.getString(0)).append("  -  ").append(c.getString(1)).append("\n");
            }
            c.close();
        } catch (Exception e) {
        } finally {
            mt.closedb();
        }
        ((TextView) findViewById(R.id.txtperiods)).setText(periods.length() > 0 ? periods.toString().trim() : getString(R.string.lic_no_periods));

        findViewById(R.id.butcopy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText(new ctaxt().getv(), deviceCode));
            }
        });
        findViewById(R.id.butexit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finishAffinity();
    }
}
