package melveno.mis.melveno;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;

public class QueryReportsMain extends AppCompatActivity  {

    public mpostools dbTools;
    public pdftools pdfTools;

    public Button fromButton;
    public int intYear;
    public int intMonth;
    public int intDay;
    public Button endDateButton;
    public View contentView;
    private static final int REQUEST_STORAGE = 0;

    public DatePickerDialog.OnDateSetListener datePickerListener;

    /**
     * DatePickerDialog takes a zero-based month, so intMonth must hold 0 to 11.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        // create a new DatePickerDialog with values you want to show

        return  new DatePickerDialog(this,
                datePickerListener,
                intYear, intMonth, intDay);

    }

    // Left-pads single-digit numbers with a zero
    public final String padTwoDigits(int number) {
        // Only 0 to 9 gain a leading zero, so 7 becomes "07" and 12 stays "12". A negative value
        // such as -5 is already two characters long and is returned unchanged.
        if(String.valueOf(number).length()<2) {
            return "0".concat(String.valueOf(number));
        }else {
            return String.valueOf(number);
        }
    }

    public  void showMessage(String message) {
         AlertDialog.Builder _builder = new AlertDialog.Builder(this);
        _builder.setMessage( message);
        _builder.setNeutralButton("OK", null);
        AlertDialog _alert = _builder.create();
        _alert.show();

    }

    public final void backupTodayIfMissing() {
        try  {

            java.util.Calendar cal = java.util.Calendar.getInstance();


            int intYeard = cal.get(java.util.Calendar.YEAR);

            int intMonthd = cal.get(java.util.Calendar.MONTH);



            int intDayd = cal.get(java.util.Calendar.DAY_OF_MONTH);

            // Calendar.MONTH is zero-based, hence the +1. Month index 2 and day 5 give "…/03/05",
            // the same shape strftime('%Y/%m/%d') produces, so the text comparison below works.
            String currentdate = intYeard + "/" + padTwoDigits(intMonthd + 1) + "/" + padTwoDigits(intDayd) + "";
            // Using the same date as both bounds matches only today's rows with backuptype 0.
            String strsql1="SELECT  id  FROM tbl_backup_mst where  strftime('%Y/%m/%d', bdate)  >=  ('"+currentdate+"') and strftime('%Y/%m/%d', bdate)<= ('"+currentdate+"') and backuptype=0";

              boolean haverow=dbTools.isexesst(getApplicationContext(),strsql1);
            if (haverow==false) {

                double rcount= dbTools.returnnumber(getApplicationContext(),"select  COALESCE(count(products_id),0) as tc from tbl_products_trn  ");
                // With fewer than 3 product transaction rows, no backup is taken and nothing is
                // recorded.
                if(rcount<3)
                {
                    return;
                }
                try {

                    // The export runs off the UI thread. Today is marked as backed up only when
                    // exportDBmain returns true, so a failed export leaves today unmarked and a
                    // later call tries again.
                    new Thread(){
                        public void run(){
                             try {
                              boolean  _defultbck= getDatabaseHelper(QueryReportsMain.this).exportDBmain();
                              if (  _defultbck==true)
                              {
                                  String strsql = "INSERT INTO tbl_backup_mst ( bdate,backuptype ) VALUES (  '"+  SysCalender.curdate()+"',0  )";

                                  dbTools.execSQL(getApplicationContext(),strsql);
                              }
                            } catch (Exception e1) {
                             }

                        }

                    }.start();
                } catch (Exception e1) {
                    // If the thread cannot be started, today is still recorded, so later calls
                    // will not try again today.
                    String strsql = "INSERT INTO tbl_backup_mst ( bdate,backuptype ) VALUES (  '"+  SysCalender.curdate()+"',0  )";

                    dbTools.execSQL(getApplicationContext(),strsql);
                }
            }

        } catch (Exception e) {
        }
    }
    public final void requestStoragePermission() {


        // A rationale for either permission shows the same snackbar, and its action requests both
        // permissions under REQUEST_STORAGE. With no rationale due, both are requested directly.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Snackbar.make(contentView, "يجب اعطاء صلاحية لانشاء التقرير",
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction("موافق", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityCompat.requestPermissions(QueryReportsMain.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                                    REQUEST_STORAGE);
                        }
                    })
                    .show();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Snackbar.make(contentView, "يجب اعطاء صلاحية لانشاء التقرير",
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction("موافق", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityCompat.requestPermissions(QueryReportsMain.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                                    REQUEST_STORAGE);
                        }
                    })
                    .show();
        } else {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_STORAGE);

        }


    }

    public final void showPdfReport(final String strsql) {

        try {

            final ProgressDialog progressDialog =ProgressDialog.show(QueryReportsMain.this, "تقرير", "جاري عرض التقرير ...يرجي الانتظار...", true);
            new Thread() {
                public void run() {
                    File file1=null;
                    try {
                        // The date range is taken from the two buttons' current labels.
                        file1=  pdfTools.createPDF(getApplicationContext(),fromButton.getText().toString(),endDateButton.getText().toString(),strsql,"");
                        Intent target = new Intent(Intent.ACTION_VIEW);
                        target.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        target.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        Uri photoURI =null;
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
                        {
                            // From Android N on, file URIs handed to other apps are rejected, so a
                            // content URI from this FileProvider authority is used and the viewer
                            // gets read access to it. The authority string must match the provider
                            // declared for the app.
                            photoURI = FileProvider.getUriForFile(QueryReportsMain.this, "melveno.mis.melveno.fileProvider", file1);
                            target.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else
                        {
                            photoURI = Uri.fromFile(file1);
                        }
                        target.setDataAndType(photoURI, "application/pdf");
                        startActivity(target);
                    } catch (Exception e) {

                        // Any exception while building or opening the PDF shows this toast. It is
                        // posted to the UI thread because this code runs on a worker thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(QueryReportsMain.this,"No PDF Viewer Installed",Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                    // The progress dialog is dismissed after both success and failure.
                    progressDialog.dismiss();

                }
            }.start();
        }catch (Exception e)
        {
            Toast.makeText(this,e.getMessage().toString(),Toast.LENGTH_LONG).show();
        }
    }

}
