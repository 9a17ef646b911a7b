/*
 * Shows a screen that displays the device's identifying code, lets the user copy and share it, and
 * asks a server for a contact number for the chosen country. onCreate wires the views and reads
 * the fmain extra that later decides where onBackPressed goes. It also fills txtvdinfo with the
 * manufacturer, model, release and SDK code name. Pressing butmand shows a progress dialog and
 * calls getk; its response handler puts a returned number into pphone and hands it to sendMySMS,
 * which opens WhatsApp with the device code. progressDialog is shared between the click handler
 * and the Volley callbacks, so every dismiss is wrapped to tolerate it being null.
 */
package melveno.mis.melveno;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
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
import com.google.android.material.snackbar.Snackbar;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class mandact extends AppCompatActivity {


    public get_length get_length = new get_length();


    /**
     * Device code built in onCreate from ANDROID_ID through cus_chk.cus_k, with every hyphen
     * removed. It stays null if that step throws, and is shown in both txtvdinfo2 and extext.
     */
    public String pnumb;
    public View lfc;
    /**
     * Created anew on each butmand press and null until the first press, which is why each use of
     * it sits in a try block.
     */
    public ProgressDialog progressDialog;
    public TextView extext;
    /**
     * Receives the trimmed number from a server response and is cleared before each new request.
     */
    public EditText pphone;
    public Spinner spinner;

    public valfm valueReader = new valfm();
    public ctaxt labelProvider = new ctaxt();


    public StringRequest request;

    /**
     * Launch extra: onBackPressed returns to MPOSMainActivity only when this equals "1"; any other
     * value, including the "0" fallback, goes to propur.
     */
    public String fmain="0";
    /**
     * Fourteen empty slots until onCreate replaces the array with the spinner labels, whose index
     * order is what the server receives as aid.
     */
    public String[] items = new String[14];

    public mandact() {
        new get_length();
    }

    /**
     * Returns true only when ConnectivityManager reports an active network that is connected; a
     * null active network or any exception yields false.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Called before setContentView so that any locale change it makes is already in place when
        // the layout is inflated.
        LocaleHelper.setLocale(mandact.this,MPOSStatic.language);
        setContentView(R.layout.activity_mandact);




        extext =  findViewById(R.id.txtnum);
        final ImageButton btncopy =  findViewById(R.id.butcopy);


        final EditText txt1=(EditText)findViewById(R.id.txt1) ;
        final EditText txt2=(EditText)findViewById(R.id.txt2) ;
        final EditText txt3=(EditText)findViewById(R.id.txt3) ;
        pphone=(EditText)findViewById(R.id.editTextphone) ;

        // Root content view used as the Snackbar anchor in requestSmsPermission, so it must be
        // assigned before that call below.
        lfc = findViewById(android.R.id.content);

        try {
            fmain = getIntent().getStringExtra("fmain");
            // throws when the extra is missing, which falls back to "0"
            fmain.length();
        } catch (Exception e) {
            fmain="0";
        }


        requestSmsPermission();


        Button butmand=(Button)findViewById(R.id.butmand);

        spinner = (Spinner) findViewById(R.id.slang);
        // An entry's position in this array is sent as the aid parameter, so reordering entries
        // changes what the server receives; picking the third entry, for example, sends "2".
        items = new String[]{"مصر", "اليمن","الجزائر","السودان","الاردن","ليبيا","المغرب","العراق","سوريا","فلسطين","جميع دول العالم","تونس","السعودية","لبنان"};
        ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, items);

        stringArrayAdapter.setDropDownViewResource(R.layout.spinner_item);



        spinner.setAdapter(stringArrayAdapter);


        butmand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Closes a dialog left over from an earlier press; on the first press
                    // progressDialog is null and the exception is swallowed.
                    if(progressDialog.isShowing()){ progressDialog.dismiss();}
                } catch (Exception e) {
                }

                progressDialog = new ProgressDialog(mandact.this);
                progressDialog.setTitle("بحث");
                progressDialog.setMessage("جاري الاتصال ...يرجي الانتظار...");
                // Back and outside touches cannot close it, so only the negative button or a
                // response branch in getk dismisses it.
                progressDialog.setCancelable(false);
                progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "تراجع", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {

                        d.dismiss();
                    }
                });
                progressDialog.show();
                try {
                    // Clears the number from a previous request so a stale value is not shown
                    // while this one runs.
                    pphone.setText("");
                    // If decrypting the URL or queuing the request throws, the exception is
                    // swallowed and the dialog stays open until the user presses the negative
                    // button.
                    String url = AESHelper.decrypt2(MPOSStatic.encryptedUrl,"f");
                    boolean lv=MPOSStatic.keyConfirmed;
                    getk(mandact.this,url,lv);
                }catch (Exception e){}




            }
        });


        TextView extext2 =  findViewById(R.id.txtvdinfo);
        try {
            // For example, a device reporting manufacturer X, model Y, release 10 and SDK 29 shows
            // "X Y 10 Q".
            String mobileinfo=   Build.MANUFACTURER
                    + " " + Build.MODEL + " " + Build.VERSION.RELEASE
                    + " " + sdkCodeName();
            extext2.setText(mobileinfo);
        } catch (Exception e) {
        }


        TextView extext3=(TextView)findViewById(R.id.txtvdinfo2) ;
        try {
    // If this throws, pnumb stays null and txtvdinfo2 keeps its layout text.
    pnumb= cus_chk.cus_k(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)).replace("-","");
    extext3.setText(pnumb);
         }catch (Exception e){

         }


        btncopy.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View view) {
                // Below Honeycomb only the text-only android.text.ClipboardManager exists; newer
                // versions store a ClipData labelled by labelProvider.getv().
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    ClipboardManager clipboard = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(extext.getText());
                } else {
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    android.content.ClipData clip = android.content.ClipData.newPlainText(labelProvider.getv(), extext.getText());
                    clipboard.setPrimaryClip(clip);
                }




                // After copying, the same text is also offered through the system share chooser.
                shareText(extext.getText().toString());
            }
        });

        cus_chk.cus_k(valueReader.gv(getApplicationContext()));
        try {
            // extext shows the same device code; copy, share and sendMySMS all read their text
            // from it.
            extext.setText(pnumb);
        } catch (Exception e) {
        }

    }

    /**
     * Queues a form POST to url on the MySingleton queue; the listeners run later and drive
     * pphone, the dialog and the WhatsApp hand-off.
     */
    public void getk(final Context a,String url, boolean saverec) {

        request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    // Replies under 5 characters only close the dialog; a reply of 5 or more
                    // characters containing neither marker leaves the dialog open.
                    if (response.length() <5){progressDialog.dismiss();}
                } catch (Exception e) {
                }



                // This test is independent of the "+" test below, so a reply that contains both
                // shows the toast and still goes on to WhatsApp.
                if (response.contains("MPOSKEY0")){Toast.makeText(a,"حدث خطاء",Toast.LENGTH_LONG).show();
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                    }
                }






                // Any reply containing "+" is treated as a number; for example, " +12 345 "
                // becomes "+12 345" in pphone and is passed to sendMySMS.
                if (response.contains( "+")){
                    pphone.setText(response.trim());
                        try {
                            progressDialog.dismiss();
                        } catch (Exception e) {
                        }
                        sendMySMS(response.trim());

                }




            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                error.fillInStackTrace();
                try {
                    // Network or HTTP failures only close the dialog; no message is shown.
                    progressDialog.dismiss();
                } catch (Exception e) {
                }


            }
        }) {
            @Override
            public Map<String, String> getParams() {
                // Volley calls this while writing the body, so the spinner selection is read at
                // send time rather than when getk was called.
                Map<String, String> params = new HashMap<String, String>();



                params.put("aid",""+spinner.getSelectedItemPosition()) ;

                params.put(fg12.fg15(), get_length.get_length(m10.m10()));
                return params;
            }
        };


        RetryPolicy retryPolicy = new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 1000 * 30;
            }

            @Override
            public int getCurrentRetryCount() {
                return 1000 * 30;
            }

            @Override
            public void retry(VolleyError error)  {
                try {
                    Toast.makeText(a,"فشل الاتصال حاول مره اخري",Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                } catch (Exception e) {
                }
            }
        };
        request.setRetryPolicy(retryPolicy);

        // With DefaultRetryPolicy the first attempt times out after 5000 ms; DEFAULT_MAX_RETRIES
        // (1) allows one retry, and each retry adds timeout times DEFAULT_BACKOFF_MULT (1f), so
        // that retry waits 10000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MySingleton.getInstance(a).addToRequestQueue(request);

    }

    /**
     * Scans the public fields of Build.VERSION_CODES by reflection and returns the name of the
     * first int field, in getFields order, whose value equals SDK_INT. On SDK 29, for example, it
     * returns "Q"; if no field matches, it returns the number as text, such as "35".
     */
    static String sdkCodeName() {
        for (Field field : Build.VERSION_CODES.class.getFields()) {
            try {
                if (field.getType() == int.class && field.getInt(null) == Build.VERSION.SDK_INT) {
                    return field.getName();
                }
            } catch (Exception e) {
            }
        }
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * Requests ACCESS_WIFI_STATE with request code 0, either directly or only after the user taps
     * the action on an indefinite Snackbar anchored to lfc.
     */
    public final void requestSmsPermission() {
        // Show a rationale first when the user has already declined the permission.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_WIFI_STATE)) {
            Snackbar.make(lfc, "يجب اعطاء صلاحية ",Snackbar.LENGTH_INDEFINITE)
                    .setAction("موافق", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityCompat.requestPermissions(mandact.this,
                                    new String[]{Manifest.permission.ACCESS_WIFI_STATE},0);

                        }
                    })
                    .show();
        } else {
           ActivityCompat.requestPermissions(mandact.this,
                    new String[]{Manifest.permission.ACCESS_WIFI_STATE}, 0);
        }
    }
    /**
     * Opens the system chooser with a plain-text ACTION_SEND carrying title as the body and a
     * fixed subject; any failure, such as no activity to handle it, is ignored.
     */
    public final void shareText(String title) {
        try {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT,"MicroPOS");
        shareIntent.putExtra(Intent.EXTRA_TEXT, title);
        startActivity(Intent.createChooser(shareIntent, "Share via"));
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        if (fmain.equals("1")){
            Intent supintent = new Intent(getApplicationContext(), MPOSMainActivity.class);
            // CLEAR_TOP with NEW_TASK reuses an existing instance of the target and drops the
            // activities above it; finish then removes this screen.
            supintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            supintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(supintent);
            finish();
            return;
        }



        // Reached for every fmain value other than "1".
        Intent supintent = new Intent(getApplicationContext(), propur.class);
        supintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        supintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(supintent);
        finish();
    }

    public void sendMySMS(String phnu )
    {
        try {
        String mess="السلام عليكم\nالرقم الخاص بجهازي\n";
        mess=mess+ extext.getText().toString() ;
        phnu=phnu.replace("+","");
        phnu=phnu.replace(" ","");
        // The ACTION_MAIN given here is replaced by ACTION_SEND a few lines below.
        Intent sendIntent = new Intent(Intent.ACTION_MAIN);
        sendIntent.putExtra(Intent.EXTRA_TEXT, mess);
        sendIntent.putExtra("jid", phnu + "@s.whatsapp.net"); //phone number without "+" prefix
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setPackage("com.whatsapp");
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
        } catch (Exception e) {
            String mess="السلام عليكم\nالرقم الخاص بجهازي\n";
            mess=mess+ extext.getText().toString() ;
            phnu=phnu.replace("+","");
            phnu=phnu.replace(" ","");
            Intent sendIntent = new Intent(Intent.ACTION_MAIN);
            sendIntent.putExtra(Intent.EXTRA_TEXT, mess);
            sendIntent.putExtra("jid", phnu + "@s.whatsapp.net"); //phone number without "+" prefix
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setPackage("com.whatsapp.w4b");
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        }

    }
}
