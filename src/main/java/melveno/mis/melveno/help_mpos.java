package melveno.mis.melveno;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The help screen that the drawer's help item opens: where to reach support.
 */
public class help_mpos extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.setLocale(this, MPOSStatic.language);
        setContentView(R.layout.activity_info);
        setTitle("المساعدة");
        ((TextView) findViewById(R.id.txtinfo)).setText(getString(R.string.help_text) + "\n\n" + minf.minf1() + "\n" + minf.minf2());
    }
}
