package melveno.mis.melveno;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The full-version screen that the activation and agent screens go back to: this device's state
 * and code, the support contacts to get a key from, and the way to the activation screen
 * (cus2_items) and to the sales-agent lookup (mandact).
 */
public class propur extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.setLocale(this, MPOSStatic.language);
        setContentView(R.layout.activity_propur);
        setTitle(R.string.lic_purchase_title);

        sysdef.showDevice(this);
        ((TextView) findViewById(R.id.txtsupport)).setText(minf.minf1() + "\n" + minf.minf2());
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), MPOSMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
