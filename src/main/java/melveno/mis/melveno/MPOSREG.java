package melveno.mis.melveno;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Registration of an activated device whose activation record (tbl_react_mst) is not marked
 * registered ("R"): shows that record and sends the owner's name, e-mail and phone to the licence
 * server. An accepted registration marks the record "R" so the start stops opening this screen.
 * The server's address is hidden, so without it the request fails and only the message is shown.
 */
public class MPOSREG extends AppCompatActivity {

    public EditText txtname;
    public EditText txtemail;
    public EditText txtphone;
    public CheckBox cbagree;
    public ProgressDialog dialog;
    public StringRequest request;
    public String deviceCode = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.setLocale(this, MPOSStatic.language);
        setContentView(R.layout.activity_mposreg);
        setTitle(r478.r3());

        ((TextView) findViewById(R.id.txtregtitle)).setText(r478.r3());
        ((TextView) findViewById(R.id.butreg)).setText(r478.r3());
        txtname = (EditText) findViewById(R.id.txtregname);
        txtemail = (EditText) findViewById(R.id.txtregemail);
        txtphone = (EditText) findViewById(R.id.txtregphone);
        cbagree = (CheckBox) findViewById(R.id.cbregagree);

        String info = getString(R.string.lic_no_record);
        mpostools mt = new mpostools();
        try {
            Cursor c = mt.returndata1(getApplicationContext(), "SELECT react2, reactm FROM tbl_react_mst");
            if (c.moveToFirst()) {
                deviceCode = c.getString(0) == null ? "" : c.getString(0);
                info = getString(R.string.lic_device_code) + " : " + deviceCode + "\n"
                        + getString(R.string.lic_agent) + " : " + (c.getString(1) == null ? "" : c.getString(1));
            }
            c.close();
        } catch (Exception e) {
        } finally {
            mt.closedb();
        }
        ((TextView) findViewById(R.id.txtreginfo)).setText(info);

        findViewById(R.id.butreg).setOnClickListener(new View.OnClickListener() {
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
                if (!cbagree.isChecked()) {
                    Toast.makeText(getApplicationContext(), r478.r11(), Toast.LENGTH_LONG).show();
                    return;
                }
                register();
            }
        });
        findViewById(R.id.butback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public final void register() {
        if (!cus2_items.isNetworkAvailable(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), r478.r5(), Toast.LENGTH_LONG).show();
            return;
        }
        dialog = new ProgressDialog(this);
        dialog.setMessage(r478.r4());
        dialog.setCancelable(false);
        dialog.show();

        request = new StringRequest(Request.Method.POST, AESHelper.decrypt2(MPOSStatic.encryptedServerUrl, "f"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                if (response.contains("MPOSOK")) {
                    markRegistered();
                    Toast.makeText(getApplicationContext(), r478.r8(), Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), r478.r2(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                Toast.makeText(getApplicationContext(), r478.r5(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("name", txtname.getText().toString().trim());
                params.put("email", txtemail.getText().toString().trim());
                params.put("phone", txtphone.getText().toString().trim());
                params.put("device", deviceCode);
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(this).addToRequestQueue(request);
    }

    /** Marks the activation record registered, so the start stops opening this screen. */
    public final void markRegistered() {
        DatabaseHelper helper = new DatabaseHelper(this);
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            db.execSQL("UPDATE tbl_react_mst SET yqstat = ?", new Object[]{"R"});
            MPOSStatic.reactStatus = "R";
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            helper.close();
        }
    }
}
