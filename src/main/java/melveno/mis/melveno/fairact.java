package melveno.mis.melveno;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Licence notice shown when the licence check fails or is revoked, or ("keyuo" = "up") when a new
 * version is available. It only informs and leads to the activation screen (cus2_items); it does
 * not activate anything itself.
 */
public class fairact extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.setLocale(this, MPOSStatic.language);

        String keyuo = getIntent().getStringExtra("keyuo");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(32, 32, 32, 32);

        TextView message = new TextView(this);
        message.setGravity(Gravity.CENTER);
        message.setTextSize(20);
        if ("up".equals(keyuo)) {
            message.setText(R.string.lic_update_available);
        } else {
            message.setText(returnl.getast());
        }
        root.addView(message);

        Button butact = new Button(this);
        butact.setText(R.string.lic_activate);
        butact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), cus2_items.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        });
        root.addView(butact);

        Button butexit = new Button(this);
        butexit.setText(R.string.lic_exit);
        butexit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(butexit);

        setContentView(root);
    }
}
