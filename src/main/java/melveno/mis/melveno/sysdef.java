package melveno.mis.melveno;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The activation screen the drawer's activation item opens (and the activation screen returns to
 * after a key is accepted): whether this device is activated, its device code, and the way to the
 * activation screen (cus2_items) and to the sales-agent lookup (mandact).
 */
public class sysdef extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.setLocale(this, MPOSStatic.language);
        setContentView(R.layout.activity_sysdef);
        setTitle(R.string.lic_activation);

        showDevice(this);
    }

    /**
     * This device's activation state and code, and the buttons to the activation screen, the
     * sales-agent lookup and back; the full-version screen (propur) shows the same.
     */
    public static void showDevice(final AppCompatActivity screen) {
        ((TextView) screen.findViewById(R.id.txtactstate)).setText(MPOSStatic.activated ? screen.getString(R.string.lic_activated) : returnl.getast());
        try {
            ((TextView) screen.findViewById(R.id.txtdevcode)).setText(cus_chk.cus_k(Settings.Secure.getString(screen.getContentResolver(), Settings.Secure.ANDROID_ID)).replace("-", ""));
        } catch (Exception e) {
        }
        screen.findViewById(R.id.butactivate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                screen.startActivity(new Intent(screen.getApplicationContext(), cus2_items.class));
                screen.finish();
            }
        });
        screen.findViewById(R.id.butagent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                screen.startActivity(new Intent(screen.getApplicationContext(), mandact.class));
                screen.finish();
            }
        });
        screen.findViewById(R.id.butback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                screen.onBackPressed();
            }
        });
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
