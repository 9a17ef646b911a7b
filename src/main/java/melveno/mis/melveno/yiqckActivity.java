package melveno.mis.melveno;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Subscription-period notice: opened when no valid period row covers today. Shows the device
 * code to send to the seller (copy button) and lets the user leave; it stores nothing.
 */
public class yiqckActivity extends AppCompatActivity {

    public String deviceCode = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.setLocale(this, MPOSStatic.language);

        try {
            deviceCode = cus_chk.cus_k(new yiqval().gv1(this)).replace("-", "");
        } catch (Exception e) {
            deviceCode = "";
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(32, 32, 32, 32);

        TextView title = new TextView(this);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(20);
        title.setText(R.string.lic_period_title);
        root.addView(title);

        TextView code = new TextView(this);
        code.setGravity(Gravity.CENTER);
        code.setTextIsSelectable(true);
        code.setText(getString(R.string.lic_device_code) + " : " + deviceCode);
        root.addView(code);

        Button butcopy = new Button(this);
        butcopy.setText(R.string.lic_copy);
        butcopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("code", deviceCode));
            }
        });
        root.addView(butcopy);

        Button butexit = new Button(this);
        butexit.setText(R.string.lic_exit);
        butexit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAffinity();
            }
        });
        root.addView(butexit);

        setContentView(root);
    }
}
