package melveno.mis.melveno;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The activation check, opened by the revocation dialog and the licence snackbar (re-activate) and
 * by the periodic "check the activation" dialog (keyuo = "up"). On opening it sends the key
 * re-check to the licence server (microfire for the periodic check, microfired otherwise); the
 * check's own listeners record the server's answer. It can send the check again or lead to the
 * activation screen; it activates nothing itself.
 */
public class fairact extends AppCompatActivity {

    public String keyuo;
    public microfire keyCheck = new microfire();
    public microfired keyRecheck = new microfired();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.setLocale(this, MPOSStatic.language);
        setContentView(R.layout.activity_fairact);
        setTitle(R.string.lic_check);

        keyuo = getIntent().getStringExtra("keyuo");
        TextView state = (TextView) findViewById(R.id.txtactstate);
        if (revoked()) {
            state.setText(returnl.getastd());
        } else if (!MPOSStatic.activated) {
            state.setText(returnl.getast());
        } else {
            state.setText(R.string.lic_activated);
        }

        findViewById(R.id.butcheck).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check();
            }
        });
        findViewById(R.id.butactivate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), cus2_items.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        });
        findViewById(R.id.butexit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        check();
    }

    /** Sends the key re-check; the server's address is hidden, so without it the request fails. */
    public final void check() {
        Toast.makeText(getApplicationContext(), r478.r4(), Toast.LENGTH_SHORT).show();
        try {
            String url = AESHelper.decrypt2(MPOSStatic.encryptedServerUrl, "f");
            if ("up".equals(keyuo)) {
                keyCheck.getk(this, url, MPOSStatic.keyConfirmed);
            } else {
                keyRecheck.getk(this, url, MPOSStatic.keyConfirmed);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** True when tbl_sqchk_mst holds the revoked status "44". */
    public final boolean revoked() {
        DatabaseHelper helper = new DatabaseHelper(this);
        try {
            Cursor c = helper.getReadableDatabase().rawQuery("SELECT id FROM tbl_sqchk_mst WHERE sqstat = ?", new String[]{"44"});
            boolean found = c.getCount() > 0;
            c.close();
            return found;
        } catch (Exception e) {
            return false;
        } finally {
            helper.close();
        }
    }
}
