package melveno.mis.melveno;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Registration form (name, e-mail, phone) offered after start. The registration service's
 * address is not known here, so sending only checks the fields and reports that the service is
 * unavailable; nothing is stored and the licence state is not touched.
 */
public class MPOSREG extends AppCompatActivity {

    public EditText txtname;
    public EditText txtemail;
    public EditText txtphone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.setLocale(this, MPOSStatic.language);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);

        TextView title = new TextView(this);
        title.setText(r478.r3());
        title.setTextSize(20);
        root.addView(title);

        txtname = new EditText(this);
        txtname.setHint(R.string.lic_name);
        root.addView(txtname);

        txtemail = new EditText(this);
        txtemail.setHint(R.string.lic_email);
        txtemail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        root.addView(txtemail);

        txtphone = new EditText(this);
        txtphone.setHint(R.string.lic_phone);
        txtphone.setInputType(InputType.TYPE_CLASS_PHONE);
        root.addView(txtphone);

        Button butreg = new Button(this);
        butreg.setText(r478.r3());
        butreg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (txtname.getText().toString().trim().length() < 2) {
                    txtname.setError(getString(R.string.lic_required));
                    txtname.requestFocus();
                    return;
                }
                if (!android.util.Patterns.EMAIL_ADDRESS.matcher(txtemail.getText().toString().trim()).matches()) {
                    txtemail.setError(getString(R.string.lic_required));
                    txtemail.requestFocus();
                    return;
                }
                Toast.makeText(getApplicationContext(), R.string.lic_service_unavailable, Toast.LENGTH_LONG).show();
            }
        });
        root.addView(butreg);

        Button butback = new Button(this);
        butback.setText(R.string.txtback);
        butback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(butback);

        setContentView(root);
    }
}
