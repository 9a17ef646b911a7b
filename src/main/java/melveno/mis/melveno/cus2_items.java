/*
 * Runs the device activation screen: it shows a code derived from the device's ANDROID_ID, lets
 * the user copy, share or paste codes, and sends an activation request to a server with Volley.
 * The path is onCreate wiring the buttons, then the activate button calling strq, which opens a
 * progress dialog, decrypts the server URL, checks connectivity and calls getk to queue the POST.
 * A reply containing "MPOSOK" updates the local database through mt.execSQL, sets the MPOSStatic
 * activation fields and moves to sysdef. The dialog, the attempt counters, stchustmr, tcustom,
 * scandata and cuser are fields shared between onCreate's listeners and the request callbacks.
 */
package melveno.mis.melveno;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.material.snackbar.Snackbar;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;

public class cus2_items extends AppCompatActivity {

    public mpostools mt = new mpostools();
    /**
     * Filled in onCreate from vd.gv; after a successful activation it becomes
     * MPOSStatic.deviceCode and is passed to ups.upreact.
     */
    public String scandata = "";
    public String pastedText = "";
    /**
     * Counts replies containing "MPOSKEY0"; reset to zero after the pause in onResponse.
     */
    public int failCount = 0;
    /**
     * When true, a successful activation also deletes and re-inserts a row through ups.upreactdel
     * and ups.upreact; onCreate sets it to true before any click.
     */
    public boolean stchustmr = false;

    public valfm vd = new valfm();
    public aupdate ups = new aupdate();
    /**
     * Counts activate-button presses, compared against getnf.getsf() before each strq call.
     */
    public int scntchk = 0;
    public get_length xx = new get_length();
    /**
     * Replaced on each strq call; the request callbacks dismiss whichever dialog is current.
     */
    public ProgressDialog dialog;
    public View view;
    public ctaxt ct = new ctaxt();
    public String deviceId;
    public TextView txtnum;

    /**
     * Integer.toHexString sign-extends negative bytes, so only the last two hex digits are kept
     * and single digits get a leading zero; for example {10, -1} gives "a" to "0A" and "ffffffff"
     * to "FF", joined as "0A:FF". An empty array gives "".
     */
    public static String byte2HexFormatted(byte[] arr) {
        StringBuilder str = new StringBuilder(arr.length * 2);
        for (int i = 0; i < arr.length; i++) {
            String h = Integer.toHexString(arr[i]);
            int l = h.length();
            if (l == 1) h = "0" + h;
            if (l > 2) h = h.substring(l - 2, l);
            str.append(h.toUpperCase());
            if (i < (arr.length - 1)) str.append(':');
        }
        return str.toString();
    }

    public StringRequest request;
    /**
     * Returns true only when the connectivity service exists, there is an active network and it
     * reports connected; any exception yields false.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo activeNetworkInfo = connectivity.getActiveNetworkInfo();
                if (activeNetworkInfo != null) {
                    if (activeNetworkInfo.isConnected()) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }
    /**
     * Builds and queues the activation POST to the URL txtet; cuser and xxe are used only by the
     * success branch, while the request parameters read the field cuser.
     */
    public void getk(final Context key, String txtet, boolean ach, String cuser, String xxe) {

        // The digit string from cus_chk.cus_k can contain minus signs for characters with no
        // numeric value, so they are stripped.
        final String android_id = cus_chk.cus_k(Settings.Secure.getString(key.getContentResolver(), Settings.Secure.ANDROID_ID)).replace("-", "");
        // Set before the request is built so getParams, which runs later on Volley's side, sends
        // this value under the second key.
        MPOSStatic.deviceCode = android_id;

        request = new StringRequest(Request.Method.POST, txtet,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                            // Both checks are separate ifs, so a reply containing both markers
                            // runs both branches.
                            if (response.contains("MPOSKEY0"))   {
                                Toast.makeText(key, sdwe.sdwe4(), Toast.LENGTH_SHORT).show();
                                try {

                                    dialog.dismiss();

                                    // slow down repeated failed attempts
                                    if(failCount > 3) {
                                        try {
                                            Thread.sleep(1000000);
                                        } catch (InterruptedException ex1s) {
                                        }
                                        failCount = 0;
                                    }
                                    failCount = failCount + 1;
                                }
                                catch (Exception ex)
                                {
                                    ex.printStackTrace();
                                }

                            }
                            // Success branch; the rest runs only if the first execSQL call returns
                            // true.
                            if (response.contains("MPOSOK"))   {

                                try {

                                    // Appends xxe and a closing quote to the statement prefix from
                                    // ups.upvale().
                                    String vqu = ups.upvale()+xxe+"'";
                                    if (mt.execSQL(getApplicationContext(), vqu)) {

                                        if (stchustmr) {


                                            // Deletes first and then inserts, so repeated
                                            // activations leave one fresh row rather than adding
                                            // duplicates.
                                            String vqu3 = ups.upreactdel();
                                            mt.execSQL(getApplicationContext(), vqu3);
                                            String vqu2 = ups.upreact(cuser, tcustom, "x", scandata);
                                            mt.execSQL(getApplicationContext(), vqu2);
                                        }


                                        // These static fields are read elsewhere to treat the
                                        // device as activated; deviceCode is switched from
                                        // android_id to scandata here.
                                        MPOSStatic.activationCode = xxe +"";
                                        Intent intent = new Intent(getApplicationContext(), sysdef.class);
                                        MPOSStatic.activated = true;
                                        MPOSStatic.deviceCode = scandata;
                                        MPOSStatic.activationState = "R";
                                        // Records a backup-table entry of type 6 stamped with
                                        // SysCalender.curdate().
                                        String qq = "INSERT INTO tbl_backup_mst ( bdate,backuptype ) VALUES (  '" + SysCalender.curdate() + "',6  )";
                                        mt.execSQL(getApplicationContext(), qq);

                                        // These are Intent.FLAG_ACTIVITY_CLEAR_TOP and
                                        // FLAG_ACTIVITY_NEW_TASK; together with finish() they keep
                                        // the user from returning to this screen with Back.
                                        intent.addFlags(67108864);
                                        intent.addFlags(268435456);
                                        intent.putExtra("statusdef", "0");
                                        startActivity(intent);
                                        finish();

                                    }

                                } catch (Exception exssss) {
                                }

                            }

                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                try {

                    // Shows the mposlist30 resource text plus Volley's error message after the
                    // character replacements; any exception here is swallowed.
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.mposlist30) + " " + error.getMessage().replace("micropos", "xxx").replace("m", "2").replace("4", "9"), Toast.LENGTH_LONG).show();
                    dialog.dismiss();

                } catch (Exception exssss) {
                }

            }

        }) {
            @Override
            public Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();

                // Keys come from fg12; android_id is sent under the first and third keys.
                params.put(fg12.fg12(), android_id);
                params.put(fg12.fg13(),MPOSStatic.deviceCode    );
                params.put(fg12.fg14(), android_id);
                params.put(fg12.fg15(), cus2_items.this.cuser  );

                return params;
            }

        };

        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 30000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 30000;
            }

            @Override
            public void retry(VolleyError error) {
                try {

                    Toast.makeText(key, "فشل الاتصال حاول مره اخري", Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                } catch (Exception exssss) {
                }

            }
        });
        int socketTimeout = 5000; // 5 sec
        // 5000 ms initial timeout, one retry and a backoff multiplier of 1, so the retry also
        // waits 5000 ms; this is the last policy set, so it is the one the queue uses.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        request.setRetryPolicy(policy);
        // Sent through the app-wide queue held by MySingleton.
        MySingleton.getInstance(key).addToRequestQueue(request);
    }

    /**
     * Starts an activation attempt for the code xet; it returns silently when xet is shorter than
     * gets.getsv().
     */
    public final void strq(String xet,String xxe) {

        String ax= xx.get_length(xet);
        if(xet.length() >= gets.getsv()){

        } else
        {

            return;

        }
        // Dismisses a dialog left from an earlier attempt; on the first call dialog is null and
        // the exception is caught.
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception eex) {

        }
        dialog = new ProgressDialog(this);
        dialog.setTitle(sdwe.sdwe1());
        dialog.setMessage(sdwe.sdwe2());
        // The dialog cannot be dismissed by touching outside it; only the negative button or the
        // request callbacks close it.
        dialog.setCancelable(false);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "تراجع",  new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();

        String txtp ="";
        try
        {
            // If decryption throws, txtp stays "" and the request still goes to getk with that
            // value.
            txtp = AESHelper.decrypt2(MPOSStatic.encryptedServerUrl,"f");
        }
        catch (Exception ex)
        {

        }
        // Without a connection the dialog is closed at once and the sdwe3 message is shown instead
        // of sending.
        if(isNetworkAvailable(getApplicationContext()))
        {

            // xet becomes getk's cuser argument and ax, the get_length result for xet, becomes
            // xxe.
            getk (getApplicationContext(),txtp,true,xet,ax);
        }else
        {
            dialog.dismiss();
            Toast.makeText(getApplicationContext(), sdwe.sdwe3(), Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onBackPressed() {
        Intent aintent = new Intent(getApplicationContext(), propur.class);
        aintent.addFlags(67108864);
        aintent.addFlags(268435456);
        startActivity(aintent);
        finish();

    }

    /**
     * Device code from udata.id after cus_chk.cus_k and minus-sign removal; sent to ups.upreact on
     * success.
     */
    public String tcustom = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView so the layout inflates in the chosen language.
        LocaleHelper.setLocale(this, MPOSStatic.language);
        setContentView(R.layout.cus2_items);

        try {
            // Lets Google Play services update the security provider, then initialises a TLSv1.2
            // context with default managers; failures are only printed.
            ProviderInstaller.installIfNeeded(getApplicationContext());
            SSLContext sslContext;
            sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, null, null);
            sslContext.createSSLEngine();
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException | NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }

        txtnum = (TextView) findViewById(R.id.txtnum);

        TextView txtmaincap = (TextView) findViewById(R.id.txtmaincap);


        final ImageButton butcopy = (ImageButton) findViewById(R.id.butcopy);
        final ImageButton butpeste = (ImageButton) findViewById(R.id.butpeste);
        final Button butact = (Button) findViewById(R.id.butact);

        final EditText txt1 = (EditText) findViewById(R.id.txt1);
        final EditText txt2 = (EditText) findViewById(R.id.txt2);
        final EditText txt3 = (EditText) findViewById(R.id.txt3);
        TextView textView24 = (TextView) findViewById(R.id.textView24);
        TextView vv24 = (TextView) findViewById(R.id.textView24e);
        try{
            textView24.setText(minf.minf1());
            textView24.setText(minf.minf1());
        }catch (Exception ex){

        }

        TextView vdinfo = (TextView) findViewById(R.id.txtvdinfo);
        try {
            String myDeviceModel = Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.RELEASE + " " + mandact.sdkCodeName();
            vdinfo.setText(myDeviceModel);

        } catch (Exception ex) {

        }

        final TextView txtvdinfo2 = (TextView) findViewById(R.id.txtvdinfo2);

        try {
            // Same transform as in getk; if it throws, deviceId stays null and the label is left
            // empty.
            deviceId = cus_chk.cus_k(Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID)).replace("-", "");
            txtvdinfo2.setText(deviceId);

        } catch (Exception ex) {

        }

        // Assigned before requestWifiPermission because the Snackbar there is attached to this
        // view.
        view = findViewById(android.R.id.content);
        requestWifiPermission();

        butcopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Below API 11 the older android.text.ClipboardManager is used; otherwise a
                // ClipData labelled with ct.getv() is placed on the clipboard.
                if (Build.VERSION.SDK_INT < 11) {
                    ClipboardManager clipboard = (ClipboardManager) getApplicationContext().getSystemService(getApplicationContext().CLIPBOARD_SERVICE);
                    clipboard.setText(txtnum.getText());
                } else {
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getApplicationContext().getSystemService(getApplicationContext().CLIPBOARD_SERVICE);
                    android.content.ClipData clip = android.content.ClipData.newPlainText(ct.getv(), txtnum.getText());
                    clipboard.setPrimaryClip(clip);
                }
                // After copying, the same text is offered to other apps through the system
                // chooser.
                shareViaChooser(txtnum.getText().toString());

            }
        });
        textView24.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareViaWhatsApp(txtnum.getText().toString());
            }
        });


        // Must be set before the activate button can be pressed, since getParams reads this field.
        cuser = xx.get_length(m10.m10());

        txtmaincap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap appends "2" to the activate button label and recomputes tcustom the
                // same way as at startup.
                stchustmr = true;
                butact.setText(butact.getText() + "2");
                String android_id2 = udata.id(cus2_items.this);
                tcustom = cus_chk.cus_k(android_id2).replace("-", "");


            }
        });

        stchustmr = true;
        tcustom = udata.id(cus2_items.this);
        tcustom = cus_chk.cus_k(tcustom).replace("-", "");

        // scandata is read once here; later changes in vd's source are not picked up.
        scandata = vd.gv(getApplicationContext());


        butpeste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                android.content.ClipboardManager clipBoard = (android.content.ClipboardManager) cus2_items.this.getSystemService(Context.CLIPBOARD_SERVICE);
                // Only plain-text clips are read; otherwise pastedText keeps its previous value
                // and that is written into txt1.
                if(clipBoard.hasPrimaryClip()) {
                    ClipDescription clipDescription = clipBoard.getPrimaryClipDescription();
                    ClipData clipData = clipBoard.getPrimaryClip();
                    if (clipData != null && clipDescription != null
                            && clipDescription.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                        pastedText = String.valueOf(clipData.getItemAt(0).getText());
                        // Removes the separator that is inserted when codes are displayed in
                        // groups.
                        pastedText = pastedText.replace(MPOSStatic.separator,"");
                    }
                }
                try{
                    txt1.setText(pastedText);
                }catch (Exception dxw2){

                }

            }
        });

        String cus = cus_chk.cus_k(scandata);

        butact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores presses while the displayed code has fewer than five characters.
                if(txtnum.getText().length() < 5)  return ;
                // slow down repeated activation attempts
                if(scntchk > getnf.getsf())
                {
                    try {
                        Thread.sleep(1000000);
                    } catch (InterruptedException ex1s) {
                    }
                    scntchk = 0;
                }
                scntchk = scntchk + 1;
                // Sends deviceId as the code to activate, together with the text in txt1.
                strq(deviceId,txt1.getText().toString());
            }

        });



        try {
            String xrx = cus.substring(getnf.getsf(), 8) + MPOSStatic.separator + cus.substring(0, getnf.getsf()) + MPOSStatic.separator + cus.substring(8, 12);

        }catch (Exception x12){
        }

        // An activation code containing "GPA" is shown as is; otherwise the device code is shown,
        // and a code longer than 13 characters is replaced by txtvdinfo2's text when they differ.
        if(MPOSStatic.activationCode.contains("GPA")){
            txtnum.setText(MPOSStatic.activationCode);
        }else
        {
            txtnum.setText(deviceId);
            if(txtnum.getText().length() > 13)
            {
                if( !txtnum.getText().equals( txtvdinfo2.getText())) txtnum.setText(txtvdinfo2.getText());
            }
        }

    }



    /**
     * Set in onCreate from m10; read by getParams as the fourth request parameter.
     */
    public String cuser;

    /**
     * Opens the system share chooser with plain text; any failure, such as no activity handling
     * the intent, is ignored.
     */
    public final void shareViaChooser(String text) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "MicroPOS");
            intent.putExtra(Intent.EXTRA_TEXT, text);
            startActivity(Intent.createChooser(intent, "Share via"));
        }catch (Exception exxcx){

        }
    }
    /**
     * Targets the com.whatsapp package with a jid built from minf.minf1w(); if that app is
     * missing, startActivity throws and the exception is swallowed.
     */
    public final void shareViaWhatsApp(String text) {
        try {
            Intent whatsappIntent = new Intent(Intent.ACTION_MAIN);
            whatsappIntent.putExtra(Intent.EXTRA_TEXT, text);
            whatsappIntent.putExtra("jid",  minf.minf1w() + "@s.whatsapp.net");
            whatsappIntent.setAction(Intent.ACTION_SEND);
            whatsappIntent.setPackage("com.whatsapp");
            whatsappIntent.setType("text/plain");
            startActivity(whatsappIntent);
        } catch (Exception exxcx) {
        }
    }

    /**
     * Shows an indefinite Snackbar whose button asks for ACCESS_WIFI_STATE when a rationale is
     * due, otherwise requests it directly, in both cases with request code 0.
     */
    public final void requestWifiPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_WIFI_STATE)) {
            Snackbar.make(view, "يجب اعطاء صلاحية ", Snackbar.LENGTH_INDEFINITE).setAction("موافق", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityCompat.requestPermissions(cus2_items.this, new String[]{Manifest.permission.ACCESS_WIFI_STATE}, 0);
                }
            }).show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_WIFI_STATE}, 0);
        }
    }
}
