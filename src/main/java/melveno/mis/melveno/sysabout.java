package melveno.mis.melveno;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The about screen that the drawer's about item opens: the app's name and version and its
 * contacts.
 */
public class sysabout extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.setLocale(this, MPOSStatic.language);
        setContentView(R.layout.activity_info);
        setTitle("حول البرنامج");
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        ((TextView) findViewById(R.id.txtinfo)).setText(getString(R.string.app_name) + "\n" + getString(R.string.about_version) + " " + version + "\n\n" + minf.minf2());
    }
}
