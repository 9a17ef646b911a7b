package melveno.mis.melveno;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import com.ActivityHelper;
import com.ActivityInitializer;
import com.google.android.material.navigation.NavigationView;
import java.util.Locale;

public class MPOSMainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    public String Appstatus;
    public Locale locale;
    public LicenseChecker appState;
    public getCountOfDays dayCounter;
    // ==========================================
    // الشريط العلوي والقائمة الجانبية
    // ==========================================
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        ActivityHelper.attach(this);
        ActivityInitializer.initialize(this);
        getMenuInflater().inflate(R.menu.mposmain, menu);
        try{
            NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
            // When athn is disabled, both of its drawer entries are hidden.
            if(!MPOSStatic.athnEnabled){navigationView.getMenu().findItem(R.id.nav_delathn).setVisible(false);navigationView.getMenu().findItem(R.id.nav_impathn).setVisible(false);}
            // trim() lets a padded "6" match. That user type cannot edit sale or purchase invoices
            // or delete invoices.
            if(MPOSStatic.userType.trim().equals("6")){
                // An exception here, such as a missing nav_view or a null userType, skips the
                // remaining hiding steps and the menu still inflates.
                navigationView.getMenu().findItem(R.id.nav_upinv).setVisible(false);navigationView.getMenu().findItem(R.id.nav_upinvp).setVisible(false);navigationView.getMenu().findItem(R.id.nav_delinv).setVisible(false);}}catch (Exception e){}
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.nav_1) {
            openBackup();
        } else if (id == R.id.nav_5) {
            openSettings();
        } else if (id == R.id.nav_synctokv) {
            openSync();
        }else if (id == R.id.nav_upinv) {
            editSaleInvoice();
        }else if (id == R.id.nav_upinvp) {
            editPurchaseInvoice();
        }else if (id == R.id.nav_6) {
            routeAfterStart();
        } else if (id == R.id.nav_7) {
            openHelp();
        } else if (id == R.id.nav_wk) {
            openMandate();
        } else if (id == R.id.nav_10) {
            openTelegram();
        }  else if (id == R.id.nav_12) {
            openPrivacyPolicy();
        }
        else if (id == R.id.nav_print) {
            openPrintDemo();
        }else if (id == R.id.nav_8) { // مشاركة البرنامج
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            // Plain text lets any app that accepts shared text appear in the chooser.
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "MicroPOS (Open it in Google Play Store to Download the Application)");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "https://downloads.example/micropos");
            startActivity(Intent.createChooser(shareIntent, "Share via"));
        } else if (id == R.id.nav_9) {
            openAbout();
        } else if (id == R.id.nav_delinv) {
            openDeleteInvoice();
        }else if (id == R.id.nav_delinvret) {
            openDeleteRetInvoice();
        }else if (id == R.id.nav_delse) {
            openDelamontfse();
        }else if (id == R.id.nav_delathn) {
            openDelathn();
        }else if (id == R.id.nav_impathn) {
            openAthninv();
        }
        else if (id == R.id.nav_delsnad) {
            openDelsnad();
        }else if (id == R.id.nav_retinv) {
            openReturnInvoice();
        }else if (id == R.id.nav_retinvp) {
            openReturnInvoiceP();
        }else if (id == R.id.nav_damgepro) {
            openDamageProd();
        }else if (id == R.id.nav_tax) {
            openTax();
        }
        // The drawer closes for every item, including ids with no branch.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // Returning true marks the tapped item as selected.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings action is consumed without doing anything, so it never reaches the
        // superclass.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // ==========================================
    // طلب الأذونات
    // ==========================================
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 0) {
            // An empty result array means the request was interrupted, so it is treated the same
            // as a denial. Only the first permission of request 0 is checked.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "عدم اعطاء الصلاحيه يعطل عمل البرنامج بشكل سليم", Toast.LENGTH_LONG).show();
            }
        }
    }

    // ==========================================
    // إعدادات اللغة
    // ==========================================
    public void setLocale(int lang) {
        String languageToLoad = "ar";
        try{
            // Any value other than 1 (English) or 2 (French) keeps Arabic, so 0 and unknown codes
            // fall back to "ar".
            switch (lang) {
                case 1: languageToLoad = "en"; break;
                case 2: languageToLoad = "fr"; break;
            }
            locale = new Locale(languageToLoad);
            Resources resources = getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            Configuration configuration = resources.getConfiguration();
            // Configuration.setLocale exists only from API 17; older devices need the public
            // locale field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                configuration.setLocale(locale);
            } else {
                configuration.locale = locale;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                createConfigurationContext(configuration);
            }
            // This call is what changes the strings this activity's resources return.
            resources.updateConfiguration(configuration, displayMetrics);
        }catch (Exception e){}
    }

    /**
     * يعرض كل حرف من حقل الرمز السري على شكل *
     */
    public class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return new PasswordCharSequence(source);
        }

        public class PasswordCharSequence implements CharSequence {
            public CharSequence mSource;
            public PasswordCharSequence(CharSequence source) {
                mSource = source;// Store char sequence
            }

            // تغيير هذه الوظيفة العودة إلى معرفة ما نريد عرضه بدلا من حرف.
            @Override
            public char charAt(int index) {
                // Every position masks as '*', whatever the source character.
                return '*'; //هنا أنا أقوم بإرجاع * لجميع الشخصيات
            }
            @Override
            public int length() {
                // The length matches the source so the cursor and selection positions line up with
                // the real text.
                return mSource.length(); // Return default
            }
            @Override
            public CharSequence subSequence(int start, int end) {
                return mSource.subSequence(start, end); // Return default
            }
        }
    }
}
