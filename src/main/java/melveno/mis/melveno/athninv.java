/*
 * Imports the rows of an external .mpo file through ExcelToMPOS, shows them as a receipt list, and
 * saves them as one stock-in document in the local database. The import button takes one of two
 * paths. It either browses a local documents folder in a dialog, or it opens a file picker whose
 * result comes back in onActivityResult with request code 4646 and is copied to a fixed staging
 * path first. Both paths end in showall, which receives the importer's fifteen column arrays, adds
 * unknown products, and fills invoiceItems and invoiceAdapter. The save button confirms and then
 * calls exstoreinvoice, which writes the lines, raises stock and then offers printinv.
 */
package melveno.mis.melveno;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

public class athninv extends AppCompatActivity {

    /**
     * Runs every SQL read (returnvalue, returnnumber) and write (execSQL) that this activity makes
     * against the local database.
     */
    public mpostools mposTools = new mpostools();
    public ListView listView;
    public LayoutInflater layoutInflater;
    /**
     * Rows shown in listView. showall fills it and exstoreinvoice reads it by index, so it must
     * stay the same list the adapter was built on.
     */
    public ArrayList<ahndata> invoiceItems;
    /**
     * A new adapter is made on each showall call. It is null until the first import, so the save
     * check catches that NullPointerException and shows the same "add products first" toast.
     */
    public athnAdapter invoiceAdapter;
    /**
     * Shows the sum of the imported quantities, not of prices. It is reset to "0" after a
     * successful save.
     */
    public TextView totalText;
    public pdftools pdfTools = new pdftools();

    /**
     * Shared by both import paths. onStart assigns it and onCompleted or onError dismisses it, so
     * those callbacks rely on onStart having run first.
     */
    public ProgressDialog progressDialog;
    @Override
    public void onBackPressed() {
        try {
            Intent intent = new Intent(getApplicationContext(), MPOSMainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The locale is applied before setContentView so the layout inflates with strings in the
        // configured language.
        LocaleHelper.setLocale(this, MPOSStatic.language);
        setContentView(R.layout.activity_athninv);

        Button butimpmpo=(Button)findViewById(R.id.butimpmpo);
        Button butimpsave =(Button)findViewById(R.id.butimpsave);
        CheckBox chkwb =(CheckBox)findViewById(R.id.chkwb);
        CheckBox chkgd =(CheckBox)findViewById(R.id.chkgd);

        // The two checkboxes exclude each other, because checking one unchecks the other. Both may
        // still be unchecked at the same time.
        chkwb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked==true) {
                    chkgd.setChecked(false);
                }

            }
        });

        chkgd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked==true) {
                    chkwb.setChecked(false);
                }

            }
        });




        // The dialog inflater is wrapped with the language context so the loadmpo dialog uses the
        // same locale as the activity.
        layoutInflater = LayoutInflater.from(LocalizedContextWrapper.wrap(this,MPOSStatic.language));
        listView = (ListView) findViewById(R.id.listview);
        invoiceItems = new ArrayList<>();
        totalText = (TextView) findViewById(R.id.txt2a);


        butimpmpo.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // The local folder browser is used only below API 29 and when chkgd is unchecked.
                // Every other case goes to the picker branch.
                if (Build.VERSION.SDK_INT < 29&& chkgd.isChecked()==false) {

                    // list the .mpo files found in the WhatsApp documents folder
                    final ArrayList<mpodata> mpoList = new ArrayList<mpodata>();

                    LayoutInflater inflater = layoutInflater;
                    View view = inflater.inflate(R.layout.loadmpo, null);

                    final AlertDialog dialog2 = new AlertDialog.Builder(athninv.this)
                            .setView(view)
                            .create();
                    final ListView listView = (ListView) view.findViewById(R.id.listview);
                    String[] ppts = null;
                    String[] rawvalues = null;
                    String[] rawvalues2 = null;
                    try {
                        // Default folder to scan. When chkwb is checked it is replaced by the
                        // business-documents folder.
                        final File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/WhatsApp/Media/WhatsApp Documents/");
                        File ssdirectory = directory;

                        if (chkwb.isChecked() == true ) {

                            ssdirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp Business/Media/WhatsApp Business Documents/");

                        }

                        if (Build.VERSION.SDK_INT >= 29) {

                            File ssdirectory2 = new File(getApplicationContext().getExternalFilesDir(null).getAbsolutePath() + "Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Documents/");
                            ssdirectory = ssdirectory2;

                            if (chkwb.isChecked() == true) {

                            ssdirectory2 = new File(getApplicationContext().getExternalFilesDir(null).getAbsolutePath() + "Android/media/com.whatsapp.w4b/WhatsApp Business/Media/WhatsApp Business Documents/");

                            ssdirectory = ssdirectory2;

                            }

                        }




                        // The three parallel arrays are sized to the full directory entry count.
                        // If listFiles returns null, as for a missing folder, the
                        // NullPointerException leaves them null. The loop below then fails on
                        // rawvalues.length, its outer catch absorbs that, and the dialog opens
                        // with an empty list.
                        rawvalues = new String[ssdirectory.listFiles().length];
                        rawvalues2 = new String[ssdirectory.listFiles().length];
                        ppts = new String[ssdirectory.listFiles().length];

                        File[] sortedFiles = ssdirectory.listFiles();
                        // Sorts by last-modified time ascending, so older files are listed first.
                        // For example, files stamped 1000 ms and 2000 ms appear in that order.
                        Arrays.sort(sortedFiles, new Comparator<File>() {
                            public int compare(File f1, File f2) {
                                return Long.valueOf(f1.lastModified()).compareTo(f2.lastModified());
                            }
                        });


                        // files indexes all three arrays and advances for every regular file,
                        // including ones without ".mpo", so those slots stay null. Directories do
                        // not advance it. For example, [a.mpo, b.txt, c.mpo] fills slots 0 and 2
                        // and leaves slot 1 null.
                        int files = 0;
                        for (File file : sortedFiles) {

                            if (file.isFile()) {
                                // file is a file

                                if (file.getName().contains(".mpo")) {
                                    rawvalues[files] = file.getName();
                                    long lasttime=file.lastModified();
                                    Date date=new Date(lasttime);
                                    // The timestamp is formatted in the device's default time zone
                                    // and becomes the second value of each mpodata.
                                    SimpleDateFormat sm=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    rawvalues2[files]=sm.format(date);
                                    ppts[files] = file.getAbsolutePath();

                                }

                                files++;
                            }
                        }


                    } catch (Exception ex) {


                    }
                    try {
                        for (int i = 0; i < rawvalues.length; i++) {
                            try {

                                // A null slot throws a NullPointerException that the inner catch
                                // swallows, so that entry is skipped. Names of one character or
                                // fewer are also skipped.
                                if (rawvalues[i].length() > 1) {

                                    mpoList.add(new mpodata(rawvalues[i], rawvalues2[i], ppts[i]));

                                }
                            } catch (Exception ex) {

                            }

                        }
                    } catch (Exception ex) {


                    }

                    listView.setAdapter(new mpoadapter(athninv.this, mpoList));
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The position maps straight to mpoList because the adapter was built
                            // from that same list.
                            String ppname = ((mpodata) mpoList.get(position)).getfilepath();
                            dialog2.dismiss();
                            // The importer is final so the callbacks can read its column arrays
                            // once the import completes.
                            final ExcelToMPOS importer = new ExcelToMPOS(getApplicationContext(), null, true);

                            importer.importFromFile(ppname, new ExcelToMPOS.ImportListener() {
                                @Override
                                public void onStart() {

                                    progressDialog = ProgressDialog.show(athninv.this
                                            , "معالجة", "جاري معالجة الملف ...يرجي الانتظار...", true);
                                }

                                @Override
                                public void onCompleted(String dbfile) {

                                    progressDialog.dismiss();
                                    // The columns are passed by position. Column 0 becomes the
                                    // product id and column 1 the quantity, and the rest follow
                                    // showall's parameter order through to column 14 as psp.
                                    showall(importer.column0, importer.column1, importer.column2, importer.column3, importer.column4
                                            , importer.column5, importer.column6, importer.column7, importer.column8, importer.column9, importer.column10, importer.column11
                                            , importer.column12, importer.column13, importer.column14);

                                }

                                @Override
                                public void onError(Exception e) {

                                    progressDialog.dismiss();
                                    Toast.makeText(getApplicationContext(), "Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            });

                        }
                    });

                    dialog2.show();
                } else {

                 try {

                     // The picker intent is restricted to the documents app package, with the
                     // openable category and the application/mpo type. The chosen file arrives in
                     // onActivityResult under 4646.
                     Intent openFileIntent = new Intent();

                     openFileIntent.setPackage("com.google.android.apps.docs");
                     openFileIntent.addCategory(Intent.CATEGORY_OPENABLE);
                     openFileIntent.setType("application/mpo");
                     Intent chooser_intent = Intent.createChooser(openFileIntent, "Select mpo File");
                     startActivityForResult(chooser_intent, 4646);


                     // Deletes a file at a version-dependent path right after the chooser is
                     // launched, before any result has arrived.
                     String dirdb = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MicroPOS" + "/MPOSMPO/mpos.mpo";
                     if (Build.VERSION.SDK_INT >= 29) {

                     dirdb = getApplicationContext().getExternalFilesDir(null).getAbsolutePath() + "/MicroPOS" + "/MPOSMPO/mpo.xls";
                     }
                     File delfile = new File(dirdb);
                     if (delfile.exists()) {
                     delfile.delete();


                 }
                 } catch (Exception ex) {

                 }
                }

            }
        });

        butimpsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the positive button saves. The negative button just closes the dialog.
                final AlertDialog.Builder builder = new AlertDialog.Builder(athninv.this);
                builder.setTitle("MPOS");
                builder.setMessage("سوف يتم حفظ إذن استلام ");
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setPositiveButton(R.string.txtresume, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {


                        try {
                            // An empty list and a null adapter (no import yet) both stop the save
                            // with the same toast.
                            if (invoiceAdapter.getCount() < 1) {

                                Toast.makeText(athninv.this, "اضف منتجات أولا للمتابعة", Toast.LENGTH_LONG).show();

                                return;

                            }
                        } catch (Exception ex) {


                            Toast.makeText(athninv.this, "اضف منتجات أولا للمتابعة", Toast.LENGTH_LONG).show();

                            return;
                        }
                        // Saves with zero amounts, an empty supplier and empty notes. These values
                        // only reach the extra header row.
                        exstoreinvoice(0, 0, "", 0, 0, 0, "");


                    }
                });
                builder.setNegativeButton(R.string.txtback, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {



                    }
                });
                builder.show();
            }
        });
    }
    /**
     * Asks whether to print the saved document. On yes, it builds a PDF on a worker thread,
     * filtered by invoice number, and opens it in a viewer.
     */
    public void printinv(final String invoiceno) {

        try {

            // Create a dialog builder.
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Set the dialog title and message and button actions.
            builder.setTitle("MPOS");
            // invoiceno arrives as the text of a Double such as "13.0"; parsing and longValue show
            // it as 13.
            builder.setMessage(" تم حفظ إذن استلام رقم: " + Double.valueOf(invoiceno).longValue() + " هل تريد طباعتها " );
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setPositiveButton("نعم", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {

                    try {
                        final ProgressDialog dialog2 = ProgressDialog.show(athninv.this
                                , "طباعة", "جاري طباعة التقرير ...يرجي الانتظار...", true);
                        new Thread() {
                            public void run() {

                                try {

                                    // invoiceno is inserted into the condition as-is, giving for
                                    // example invoice_no=13.0.
                                    String constr="  tbl_purchasesexstore_mst.invoice_no=" + invoiceno + "";


                                    // The report is chosen by the "esno" key and filtered by
                                    // constr. The file it returns is opened below.
                                    File file=pdfTools.createPDF(getApplicationContext(),"",""
                                    ,"esno"
                                    ,constr);

                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    Uri uri;
                                    // From API 24 a content URI from FileProvider with a read
                                    // grant is used. Older versions get a plain file URI.
                                    if (Build.VERSION.SDK_INT >= 24) {
                                        uri = FileProvider.getUriForFile(getApplicationContext(),"melveno.mis.melveno.fileProvider",file);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    } else {
                                        uri = Uri.fromFile(file);
                                    }
                                    intent.setDataAndType(uri, "application/pdf");
                                    startActivity(intent);

                                } catch (Exception ex) {


                                }

                                // Dismissed after the try block, whether or not building or
                                // opening the PDF threw.
                                dialog2.dismiss();
                            }
                        }.start();

                    } catch (Exception ex) {

                    }

                }
            });
            builder.setNegativeButton("لا", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {


                }
            });
            builder.show();

        } catch (Exception ex) {


        }

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1024 only reads the ResultPickFILE extra and does nothing with it.
        if (requestCode == 1024) {
            if (resultCode == RESULT_OK) {
                try {
                    data.getParcelableArrayListExtra("ResultPickFILE");

                } catch (Exception ex) {

                    Toast.makeText(getApplicationContext(), "Error : " + ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }

        if (requestCode == 4646 && resultCode == RESULT_OK) {


            try {
                // Staging path the picked file is copied to. It is deleted first so the import
                // cannot pick up an older copy.
                String dirdb = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MicroPOS" + "/MPOSMPO/mpos.mpo";
                if (Build.VERSION.SDK_INT >= 29) {

                    dirdb = getApplicationContext().getExternalFilesDir(null).getAbsolutePath() + "/MicroPOS" + "/MPOSMPO/mpos.mpo";
                }

                File file2 = new File(dirdb);
                if (file2.exists()) {
                    file2.delete();
                }

                // Get the Uri of the selected file

                Uri uri = data.getData();

                // The copy happens only when the URI authority matches isGoogleDrive. Otherwise
                // nothing is written to dirdb, which was just deleted.
                getFileFromUri(getApplicationContext(), uri);

                final ExcelToMPOS importer = new ExcelToMPOS(getApplicationContext(), null, true);

                // The importer reads the staged copy at dirdb, not the picked URI itself.
                importer.importFromFile(dirdb, new ExcelToMPOS.ImportListener() {
                    @Override
                    public void onStart() {

                        progressDialog = ProgressDialog.show(athninv.this
                                , "معالجة", "جاري معالجة الملف ...يرجي الانتظار...", true);
                    }

                    @Override
                    public void onCompleted(String dbfile) {

                        progressDialog.dismiss();

                        showall(importer.column0, importer.column1, importer.column2, importer.column3, importer.column4
                                , importer.column5, importer.column6, importer.column7, importer.column8, importer.column9, importer.column10, importer.column11
                                , importer.column12, importer.column13, importer.column14);

                    }

                    @Override
                    public void onError(Exception e) {

                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });

            } catch (Exception ex) {


            }

        }
    }
    /**
     * Only URIs whose authority passes isGoogleDrive are copied. Every other URI is ignored here.
     */
    public void getFileFromUri(final Context context, final Uri uri) {

        if (isGoogleDrive(uri)) {
            saveFileIntoExternalStorageByUri(context, uri);
        }
    }

    /**
     * Streams the provider content in 8 KB chunks into the staging file, overwriting it because
     * append is false. Any exception is swallowed, and the finally block closes both streams.
     */
    public void saveFileIntoExternalStorageByUri(final Context context, final Uri uri) {

        InputStream stream = null;
        BufferedOutputStream writer = null;
        try {


            stream = context.getContentResolver().openInputStream(uri);


            // The target is the fixed staging path returned by
            // makeEmptyFileIntoExternalStorageWithTitle, so whatever the picked file is called,
            // the import finds it at the same place.
            File newFile = makeEmptyFileIntoExternalStorageWithTitle(getFileName(context, uri), getApplicationContext());

            BufferedInputStream reader = new BufferedInputStream(stream);
            writer = new BufferedOutputStream(new FileOutputStream(newFile, false));
            byte[] buf = new byte[8192];
            int len;
            while ((len = reader.read(buf)) != -1) {
                writer.write(buf, 0, len);
            }

            writer.flush();
            writer.close();
            reader.close();

        } catch (Exception ex) {


        } finally {
            try {
                if (writer != null) writer.close();
            } catch (Exception ignored) {
            }
            try {
                if (stream != null) stream.close();
            } catch (Exception ignored) {
            }
        }

    }

    /**
     * Returns a File for the staging path without creating it. It uses the same version rule as
     * onActivityResult, so the copy and the import agree on the path.
     */
    public static File makeEmptyFileIntoExternalStorageWithTitle
            (String title, Context context) {


                String dirdb = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MicroPOS" + "/MPOSMPO/mpos.mpo";
                if (Build.VERSION.SDK_INT >= 29) {

                    dirdb = context.getExternalFilesDir(null).getAbsolutePath() + "/MicroPOS" + "/MPOSMPO/mpos.mpo";
                }

                File delfile = new File(dirdb);



        return delfile;
    }

    /**
     * Prefers the display name from a content-provider query. Otherwise it falls back to the last
     * segment of the URI path; for example, /docs/a/b.mpo gives "b.mpo".
     */
    public static String getFileName(Context context, Uri uri) {

        String result = null;
        boolean defineSource = (uri.getScheme().equals("content"));

        if (defineSource) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver()
                        .query(uri, null, null, null, null);

                // moveToFirst fails on an empty cursor, which leaves result null and triggers the
                // path fallback below.
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        if (result == null) {
            result = uri.getPath();

            int cut = result.lastIndexOf('/');

            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }

    /**
     * Compares the URI authority by exact string match; a null authority returns false.
     */
    public static boolean isGoogleDrive(Uri uri) {
        return "com.google.android.apps.docs.storage.legacy".equals(uri.getAuthority());
    }

    /**
     * The arrays are parallel and indexed by p. Each one must be at least as long as pproductid,
     * or that row's insert or list entry fails inside its catch.
     */
    public void showall(final String[] pproductid, final String[] quantity, final String[] pproductname, final String[] pproductdesc
            , final String[] price, final String[] category, final String[] pcost, final String[] pep
            , final String[] dultaxtm, final String[]
                                punit, final String[] pcolor, final String[] price2, final String[] price3
            , final String[] supid, String[] psp) {

        // Clears any previous import, so each import replaces the list rather than adding to it.
        invoiceItems.clear();
        Double total = 0.0;
        for (int p = 0; p <= pproductid.length - 1; p++) {

            // Arabic-Indic digits are converted before lookup and insert, so the same id written
            // in either digit set maps to one row. For example, "١٢٣" becomes "123".
            pproductid[p] = convertNumbersToEnglish(pproductid[p]);
            try {

                // Inserts a product only when its id is not already in the table and its name is
                // longer than one character. Any failure for a row is swallowed, and processing
                // moves on to the next row.
                if (mposTools.returnvalue(getApplicationContext(), "SELECT products_id FROM tbl_products_trn where products_id='" + quoteText(pproductid[p]) + "'").length() < 1
                        && pproductname[p].length() > 1) {
                    try {
                        // An empty category, or a missing one (the caught exception), becomes "0".
                        if (category[p].length() < 1) {

                            category[p] = "0";

                        }
                    } catch (Exception ex) {
                        category[p] = "0";

                    }

                    // product_quantity is inserted as 0 because exstoreinvoice later adds the
                    // imported quantity with an UPDATE. Starting at the imported amount would
                    // count it twice. Numeric columns go through sqlValue with isText false.
                    String sqltrnsuser = "INSERT INTO tbl_products_trn (products_id,product_name,product_desc,product_price,product_price2,product_price3,product_quantity" +
                            ",grouping_id,product_images,productbcolor,productunit,productsup_id,productspack,status,price_cost,expire_date,tax)" +
                            "VALUES (" + sqlValue(convertNumbersToEnglish(pproductid[p]), true) + "," + sqlValue((pproductname[p]), true) + "," + sqlValue((pproductdesc[p]), true) + "," +
                            sqlValue((price[p]), false) + "," + sqlValue((price2[p]), false) + "," + sqlValue((price3[p]), false) + "," + sqlValue("0", false) + "," +
                            sqlValue(category[p], true) + "," + sqlValue("0", true) + ","
                            + sqlValue(pcolor[p], true) + "," + sqlValue(punit[p], true) + "," + sqlValue(supid[p], true) + "," +
                            sqlValue((psp[p]), false) + "," + sqlValue("I", true) + "," + sqlValue((pcost[p]), false) + "," + sqlValue((pep[p]), true) + "," + sqlValue((dultaxtm[p]), true) + ")";
                    mposTools.execSQL(getApplicationContext(), sqltrnsuser);
                }

            } catch (Exception ex) {


            }

            String ysno = "";
            String pname = "";
            // Builds the product name followed by its unit, leaving the unit out when it equals
            // the fixed service-unit literal. The result is empty when the product still does not
            // exist.
            pname = mposTools.returnvalue(this, "SELECT product_name ||' '||  (case when productunit='خدمة' then '' else COALESCE(productunit,'') end) FROM tbl_products_trn where products_id='" + quoteText(pproductid[p]) + "'");

            // pnote is "N" for products still missing and "Y" for products found. exstoreinvoice
            // saves only the "Y" rows.
            if (pname.length() < 1) {

                ysno = "N";
                pname = " غير موجود هذا الصنف في المخزن";
            } else {
                ysno = "Y";
            }

            try {
                // If the quantity does not parse, the row is left out of both the list and the
                // total.
                ahndata extitem = new ahndata(pproductid[p], pname, Double.parseDouble(quantity[p]), ysno, price[p], price2[p], price3[p], pcost[p]);
                invoiceItems.add(extitem);
                // Adds quantities, not prices; for example, 2 and 3.5 display as "5.5".
                total += Double.parseDouble(quantity[p]);
            } catch (Exception ex) {
            }


        }

        invoiceAdapter = new athnAdapter(athninv.this, invoiceItems);
        listView.setAdapter(invoiceAdapter);
        totalText.setText(total + "");
    }

    public void exstoreinvoice(double paidamount, double remaintingamount, String supid, double disc
            , double total_purchases_amount, double total_sales_amount, String notes) {

        boolean ok = false;
        // Next number is max+1, or 1 on an empty table, returned as a Double such as 13.0. It is
        // read once before the loop so every line of the document shares it.
        Double invoiceno = mposTools.returnnumber(getApplicationContext(), "SELECT COALESCE(max(invoice_no)+1,1)   " +
                "FROM tbl_purchasesexstore_mst");

        // only the first saved line carries the remaining amount
        double remaining = remaintingamount;

            // The loop is bounded by the adapter count and indexes invoiceItems, which holds
            // because the adapter wraps that same list.
            for (int i = 0; i < invoiceAdapter.getCount(); i++) {

                String invpid = invoiceItems.get(i).getProductID().toString();
                String invpq = invoiceItems.get(i).getProductQ().toString();
                String invpprice = invoiceItems.get(i).getProductPrice().toString();

                // A price that does not parse becomes "0" because it is joined unquoted into the
                // UPDATE below. The same rule is applied to price2, price3 and cost.
                try {
                    Double.parseDouble(invpprice);
                } catch (Exception ex) {

                    invpprice = "0";


                }
                String invpprice2 = invoiceItems.get(i).getProductPrice2().toString();

                try {
                    Double.parseDouble(invpprice2);
                } catch (Exception ex) {

                    invpprice2 = "0";


                }
                String invpprice3 = invoiceItems.get(i).getProductPrice3().toString();

                try {
                    Double.parseDouble(invpprice3);
                } catch (Exception ex) {

                    invpprice3 = "0";


                }
                String invpcost = invoiceItems.get(i).getProductcost().toString();

                try {
                    Double.parseDouble(invpcost);
                } catch (Exception ex) {

                    invpcost = "0";


                }

                // Only "Y" rows are saved; items whose product was not found are skipped.
                String pnote = invoiceItems.get(i).getPnote().toString();
                if (pnote.equals("Y")) {
                    // Each line uses invoice_type '6', price 0 and status 'I'. The quantity text
                    // is joined unquoted into the statement.
                    String sqlpurchasces = "INSERT INTO tbl_purchasesexstore_mst (invoice_no,invoice_date,invoice_time,supplierid,products_id" +
                            ",product_price,product_quantity,invoice_type,paid_amount,remaining_amount,invoice_status,tax,discount)" +
                            "VALUES ( " + invoiceno + ",'" + SysCalender.curdate() + "','" + SysCalender.curtime1() + "',null" + "," +
                            "'" + quoteText(invpid) + "'" + ",0," + invpq + ",'6',0," + remaining + ",'I',0,0)";

                    // Stock and prices are updated only after the line insert succeeds. The WHERE
                    // clause leaves out rows whose unit is the service literal, so for those both
                    // quantity and prices stay unchanged.
                    if (mposTools.execSQL(getApplicationContext(), sqlpurchasces)) {
                        remaining = 0;
                        String sql2 = "UPDATE tbl_products_trn " +
                                "  SET product_quantity = product_quantity+" + invpq + ",product_price=" + invpprice + ",product_price2=" + invpprice2 + ",product_price3=" + invpprice3 +
                                ",price_cost=" + invpcost + "  " +
                                "  WHERE products_id = '" + quoteText(invpid) + "' and (COALESCE(productunit,'')) <>'خدمة'";
                        mposTools.execSQL(getApplicationContext(), sql2);

                        // ok becomes true once at least one line has been saved.
                        ok = true;
                    }
                }

            }

            try {

                // One extra header row with status 'A' is written, and only when some line was
                // saved. It stores the original remaintingamount, not the value cleared by the
                // loop.
                String sqltrnsuser = "INSERT INTO tbl_purchasesexstoreextra_mst (invoice_no,invoice_date,supplierid,invoice_type" +
                        ",paid_amount,remaining_amount,invoice_status,discount,invoice_note)" +
                        "VALUES (" + invoiceno + ",'" + SysCalender.curdate() + "',null,'6'," + paidamount + "," + remaintingamount + ",'A',"
                        + disc + ",'" + quoteText(notes) + "')";
                if (ok == true) {
                    mposTools.execSQL(getApplicationContext(), sqltrnsuser);
                }
            } catch (SQLException e) {


            }

            // On success the list is cleared, the shown total is reset and MPOSStatic.dataSaved is
            // set, so a second save finds nothing to add.
            if (ok == true) {

                Toast.makeText(getApplicationContext(), "تم حفظ البيانات ", Toast.LENGTH_SHORT).show();
                MPOSStatic.dataSaved = true;
                invoiceItems.clear();
                invoiceAdapter.notifyDataSetChanged();
                totalText.setText("0");
                MPOSStatic.itemCount = 0;

            } else {
                Toast.makeText(getApplicationContext(), " حدث خطأ ", Toast.LENGTH_SHORT).show();
            }
            // Printing is offered with the number's Double text, for example "13.0".
            if (ok == true) {
                printinv(invoiceno + "");

            }
    }

    /**
     * Non-empty text is quoted with apostrophes doubled. A numeric value is left bare when it
     * parses and quoted when it does not. An empty or null value gives the SQL literal null. For
     * example, ("12.5", false) gives 12.5, ("abc", false) gives 'abc', and ("", true) gives null.
     */
    public final String sqlValue(String value, boolean isText) {
        try {
            if (value.length() > 0) {

                if (isText) {

                    return "'" + quoteText(value) + "'";
                }
                if (!isText) {

                    try {
                        Double.parseDouble(value);
                        return value;
                    } catch (NumberFormatException nex) {
                        return "'" + quoteText(value) + "'";
                    }

                }

                return null;
            }
        } catch (Exception ex) {


        }
        return "null";
    }

    /**
     * Doubles single quotes so the value fits inside a SQL string literal; for example, O'Neil
     * becomes O''Neil. A null value stays null.
     */
    private static String quoteText(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Replaces each Arabic-Indic digit with its ASCII digit. A null value throws inside the try
     * and is returned unchanged as null.
     */
    public static String convertNumbersToEnglish(String value) {

        try {
            value = value.replace("١", "1");
            value = value.replace("٢", "2");
            value = value.replace("٣", "3");
            value = value.replace("٤", "4");
            value = value.replace("٥", "5");
            value = value.replace("٦", "6");
            value = value.replace("٧", "7");
            value = value.replace("٨", "8");
            value = value.replace("٩", "9");
            value = value.replace("٠", "0");
        } catch (Exception ex) {


        }

        return value;
    }

}
