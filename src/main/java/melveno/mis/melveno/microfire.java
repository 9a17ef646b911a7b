/*
 * Checks the device's key with a server and records the result locally. getk first reloads any of
 * three shared MPOSStatic keys that are null or shorter than 5 characters, then posts them with
 * the device code. A "MPOSKEY0" reply stores an encrypted "D" record and creates a marker file on
 * external storage. A "MPOSOK" reply stores an "A" record unless saverec is true, sets
 * keyConfirmed, deletes the marker and may log a backup row. Both branches end by setting
 * keyCheckDone; an error, or a reply with neither marker, leaves it unchanged.
 */
package melveno.mis.melveno;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class microfire {

    public StringRequest request;
    public sqchk dcs = new sqchk();


    public mpostools networkprocess=new mpostools();
    public get_length get_length = new get_length();

    public void getk(final Context a, String url, boolean saverec) {

        // Device code computed the same way as in mandact: ANDROID_ID through cus_chk.cus_k, with
        // hyphens removed.
        final String pnumb= cus_chk.cus_k(Settings.Secure.getString(a.getContentResolver(), Settings.Secure.ANDROID_ID)).replace("-","");

        try {
            // A null key makes length() throw, so the catch repeats the same lookup; either way, a
            // short or missing key is reloaded through networkprocess.returnvalue.
            if (MPOSStatic.storedKey.length()<5)
            {  MPOSStatic.storedKey= networkprocess.returnvalue(a,  g34.g34());}
        }catch (Exception e){
            MPOSStatic.storedKey= networkprocess.returnvalue(a,  g34.g34());
        }
        try {
            // If the lookup still gives a null key or fewer than 5 characters, the device code is
            // used as storedKey.
            if (MPOSStatic.storedKey.length()<5)
            {  MPOSStatic.storedKey=pnumb;}
        }catch (Exception e){
            MPOSStatic.storedKey=pnumb;
        }

        try {
            // recordKey and secondaryKey have no fallback, so they may remain short or null after
            // these lookups.
            if (MPOSStatic.recordKey.length() < 5) {
                MPOSStatic.recordKey = networkprocess.returnvalue(a, f343.f343());
            }
        } catch (Exception e) {
            MPOSStatic.recordKey = networkprocess.returnvalue(a, f343.f343());
        }

        try {
            if (MPOSStatic.secondaryKey.length() < 5) {
                MPOSStatic.secondaryKey =  networkprocess.returnvalue(a, g34.g344());
            }
        } catch (Exception e) {
            MPOSStatic.secondaryKey =  networkprocess.returnvalue(a, g34.g344());
        }

        request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {



                // Checked before "MPOSOK", so a reply containing both markers takes this branch
                // and returns.
                if (response.contains("MPOSKEY0"))
                {



                    Toast.makeText(a , a.getResources().getString(R.string.mposlist20), Toast.LENGTH_LONG).show();
                    try {

                        dcs.sqadd(a, AESHelper.encrypt(MPOSStatic.recordKey, classa.classa1() + dclassb.classb1().trim()), AESHelper.encrypt("D", classa.classa1()+dclassb.classb1().trim()));
                        File file = new File(Environment.getExternalStorageDirectory().toString(), csw12.gcsw12());
                        if(!file.exists()) {
                            file.createNewFile();
                        }

                        // Reached only if the record write and file creation do not throw;
                        // otherwise keyCheckPending keeps its old value while keyCheckDone is
                        // still set below.
                        MPOSStatic.keyCheckPending=false;
                    } catch (Exception e) {
                    }



                    MPOSStatic.keyCheckDone = true;return; }



             if (response.contains("MPOSOK"))
             {
                 try {

                     // With saverec true, no record is written; only the flags and the marker file
                     // change.
                     if (saverec==false) {
                     dcs.sqadd(a,  AESHelper.encrypt(MPOSStatic.recordKey,classa.classa1() + dclassb.classb1().trim() ),AESHelper.encrypt("A", classa.classa1() + dclassb.classb1().trim()));}

                     MPOSStatic.keyConfirmed=true;

                      File file = new File(Environment.getExternalStorageDirectory().toString(), csw12.gcsw12());
                     // Same path as the marker created on a "MPOSKEY0" reply, so a confirmed key
                     // removes it.
                     if  (file.exists())  file.delete();

                     MPOSStatic.keyCheckPending=false;
                     if (MPOSStatic.backupLogEnabled){
                      // Adds a tbl_backup_mst row of backuptype 6 dated SysCalender.curdate(),
                      // only when backupLogEnabled is set.
                      String req2="INSERT INTO tbl_backup_mst ( bdate,backuptype ) VALUES (  '"+ SysCalender.curdate()+"',6  )";
                     networkprocess.execSQL(a,req2);
                      }}
                 catch (Exception e) {
                 }
                 MPOSStatic.keyCheckDone = true;return;
             }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures leave every MPOSStatic flag as it was, including keyCheckDone.
                error.fillInStackTrace();

            }
        }){
            @Override
            public Map<String, String> getParams() {
                // Volley calls this while writing the body, so the four values are read at send
                // time, after the key refresh above.
                Map<String, String> params = new HashMap<String, String>();
                params.put(fg12.fg12(), MPOSStatic.secondaryKey);
                params.put(fg12.fg13(),MPOSStatic.storedKey) ;
                params.put(fg12.fg14(), pnumb);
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
            }
        };
        request.setRetryPolicy(retryPolicy);

        // The first attempt times out after 5000 ms; with DEFAULT_MAX_RETRIES (1) and
        // DEFAULT_BACKOFF_MULT (1f), the single retry waits 10000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

       MySingleton.getInstance(a).addToRequestQueue(request);

    }

}
