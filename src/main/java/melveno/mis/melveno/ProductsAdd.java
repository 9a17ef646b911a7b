/*
 * An Android screen that adds a product or, in edit mode, loads one by its id and updates it. It
 * reads and writes the product, unit, group and tax tables through the mpostool helper, using SQL
 * text built in place. onCreate fills the spinners and name suggestions, loads the product row in
 * edit mode, and wires the buttons. The save handler validates fields in a fixed order, then runs
 * one INSERT or UPDATE; for edits it also logs changed values and carries a barcode change into
 * other tables. Images live in a file named by the barcode, and a picked or shot photo is cropped
 * square into it, then shrunk to a 360x360 copy with an "M" suffix that the image view shows. The
 * productinfo mode string from the launching intent decides insert or edit behaviour, the back
 * target and whether a fresh barcode is generated.
 */
package melveno.mis.melveno;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.soundcloud.android.crop.Crop;
import com.vincent.filepicker.activity.ImagePickActivity;
import com.vincent.filepicker.filter.entity.ImageFile;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ProductsAdd extends AppCompatActivity {

    /**
     * Public and static, so it is reachable through the class rather than an instance; each
     * onCreate rebinds it to the current layout's barcode view, and every image file name here is
     * built from its trimmed text.
     */
    public static EditText txtbarcode;


    /**
     * Expiry date parts shown on the expiry button and used to seed the date picker; month is
     * zero-based as Calendar returns it, so every display adds one.
     */
    private int year;
    private int month;
    private int day;
    Button butexpiredate;
    /**
     * Group, tax and unit spinners, each saved differently: group by an id looked up from its
     * name, tax by its selected position, unit by its text.
     */
    Spinner txtprotype;
    Spinner txttax;
    Spinner txtprounit;
    Button butffile;
    Button butfcam;


    /**
     * Crop source: a file URI from the picker, or the camera's photo.jpg, which goes through the
     * FileProvider from API 24.
     */
    private Uri mImageUri;
    /**
     * Crop destination, the barcode-named image file; the crop library writes its square result
     * there.
     */
    private Uri mCropImageUri;
    /**
     * Main-product spinner, filled by populateSpinners with name-unit entries whose positions
     * match primageslst.
     */
    Spinner txtmprounit;
    Spinner txtprocolor;

    /**
     * Distinct product names for the name field's suggestions; finddata replaces the whole array
     * on each call, sized to the row count.
     */
    private String[] pr;
    /**
     * Product ids from populateSpinners with "---" at index 0, kept at the same positions as the
     * txtmprounit entries, so the selected position picks the id saved as productsup_id.
     */
    private List<String> primageslst;

    /**
     * Name field with suggestions from pr; its current text is also the key for the main-product
     * list.
     */
    AutoCompleteTextView edtSearch;
    ArrayAdapter<String> adapter;

    /**
     * Unit names filled by finddataunit, in productunit_seq order, backing txtprounit.
     */
    String[] produnit;

    ImageView imageView;
    mpostools mpostool=new mpostools();
    /**
     * Values as loaded in edit mode; save compares the fields against them to pick which change
     * logs to write and whether the barcode moved. In insert mode the first four stay empty and
     * orgname stays null.
     */
    String orgbarcode = "";
    String orgqty = "";
    String orgprice = "";
    String orgcost = "";
    String orgname;
    /**
     * Colour choices; the selected position, not the text, is stored as productbcolor. Index 4 is
     * the last entry, which choosing an image forces.
     */
    String[] colorlst={"اصفر","احمر","ازرق","اخضر","ابيض"};

    /**
     * Every dialog id yields the expiry date picker, seeded from year, month and day: today's date
     * at start, the last picked date afterwards. The edit load does not set them from the stored
     * date, so there the picker still opens on today.
     */
    @Override
    public Dialog onCreateDialog(int id) {

        return new DatePickerDialog(this, dateListener, year, month, day);
    }

    /**
     * Stores the picked date back into the fields, so the next showDialog reopens on it, and
     * writes it as year-MM-dd.
     */
    private DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {

            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;

            // Month arrives zero-based, so a March pick is 2 and shows as "03" after adding one
            // and padding.
            butexpiredate.setText(new StringBuilder().append(year).append("-")
                    .append(padTwoDigits(month + 1)).append("-")
                    .append(padTwoDigits(day)).append(""));

        }
    };

    /**
     * Left-pads one-digit values with a zero: 7 gives "07", 12 gives "12"; longer values such as
     * 123 pass unchanged.
     */
    private String padTwoDigits(final int i) {
        if (String.valueOf(i).length() < 2) {
            return "0" + i;
        } else {
            return String.valueOf(i);
        }
    }
    /**
     * Runs qry and copies the first column of each row into a new pr array sized to the row count.
     * A row whose read throws is skipped without moving the index, which leaves null at the
     * array's end. If the query throws SQLException, pr keeps its earlier value.
     */
    public void finddata(String qry)
    {
        Cursor cur ;
        try {
            cur= mpostool.returndata1(getApplicationContext(), qry);
            pr=new String[cur.getCount()];
            int ii;
            if (cur.getCount() > 0) {
                if (cur.moveToFirst()) {
                    ii = 0;
                    do {
                        try {

                            pr[ii] = cur.getString(0);
                            ii += 1;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }while (cur.moveToNext());
                }
            }
            // The cursor is closed first and the helper's closedb called after it, the same order
            // the edit load below uses.
            cur.close();

            mpostool.closedb();
        }
        catch (SQLException e)
        {

        }
    }

    /**
     * Same pattern as finddata, filling produnit for txtprounit; the edit load later finds the
     * stored unit text among these entries by position.
     */
    public void finddataunit(String qry)
    {
        Cursor cur ;
        try {
            cur= mpostool.returndata1(getApplicationContext(), qry);
            produnit=new String[cur.getCount()];
            int ii;
            if (cur.getCount() > 0) {
                if (cur.moveToFirst()) {
                    ii = 0;
                    do {
                        try {

                            produnit[ii] = cur.getString(0);
                            ii += 1;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }while (cur.moveToNext());
                }
            }
            cur.close();
            mpostool.closedb();
        }
        catch (SQLException e)
        {

        }
    }

    /**
     * Row id used as the UPDATE key in edit mode; taken from the intent and moved to the new
     * barcode after a successful barcode change.
     */
    private String productid;
    /**
     * Mode string: "U" edits, "AP" only changes what back does, and anything else, including the
     * "I" default, inserts.
     */
    private String productinfo;
    /**
     * Barcode-named image file last prepared for cropping or loading; the crop result branch reads
     * it and writes its "M" copy beside it.
     */
    private File photoFile;
    /**
     * Returns the given screen's helper; every caller passes ProductsAdd.this, so all calls reach
     * this activity's single mpostool.
     */
    private static mpostools getDbHelper(ProductsAdd productsAdd) {
        return productsAdd.mpostool;
    }


    /**
     * Thin wrapper over generateBarcode for the given screen.
     */
    private String getBarcodeValue(ProductsAdd prmac)
    {
        return prmac.generateBarcode();
    }
    /**
     * Handles three request codes. 256 from the picker and 4466 from the camera each start a crop
     * into the barcode-named file; the crop's own result, checked first, builds and shows the
     * scaled copy. That branch needs photoFile to still point at the file the crop was started
     * with.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent result) {
        super.onActivityResult(requestCode, resultCode, result);


        // crop finished: store a 360x360 copy of the image with an "M" suffix
        if (resultCode == RESULT_OK && requestCode == 6709) {


            try {
                // Decodes the full cropped image and scales it to exactly 360x360 with filtering;
                // the crop was square, so the aspect ratio holds.
                Bitmap myBitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(myBitmap, 360, 360, true);
                // The copy sits beside the full image with "M" appended to the barcode file name,
                // the same name the delete and barcode-rename code expect.
                File elimage = new File(photoFile.getAbsolutePath()+"M");
                try {
                    FileOutputStream oo=new FileOutputStream(elimage);
                    // JPEG at quality 90 into the "M" file; both bitmaps are recycled only after
                    // the write completes.
                    scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 90, oo);
                    oo.flush();
                    oo.close();
                    myBitmap.recycle();
                    scaledBitmap.recycle();
                }
                catch (Exception ex)
                {

                }

                // Re-reads the small copy from disk for display instead of reusing scaledBitmap,
                // which has already been recycled.
                Bitmap b = BitmapFactory.decodeFile(photoFile.getAbsolutePath() + "M");
                imageView.setImageBitmap(b);
            }
            catch (Exception ex)
            {

            }

        }

        switch (requestCode) {
            case 256:
                if (resultCode == RESULT_OK) {
                    // The picker returns a list under "ResultPickImage"; only the first entry is
                    // used, since the request capped MaxNumber at 1. A missing or empty list
                    // throws into the catch and nothing further happens.
                    ArrayList<ImageFile> list = result.getParcelableArrayListExtra("ResultPickImage");
                    try {
                        mImageUri=Uri.fromFile(new File(list.get(0).getPath()));
                        // Image folder: under the external storage root before API 29, under the
                        // app's external files directory from 29 on. The same rule recurs wherever
                        // images are read, deleted or renamed here, and every copy must agree.
                        String imgpath= Environment.getExternalStorageDirectory().getAbsolutePath() + "/MicroPOS/MPOSIMGS/";
                        if (Build.VERSION.SDK_INT>=29)
                        {
                            imgpath= getApplicationContext().getExternalFilesDir(null) + "/MicroPOS/MPOSIMGS/";
                        }
                        // The crop output is named by the trimmed barcode text with no extension,
                        // so the barcode has to be set before an image is chosen.
                        photoFile = new File(imgpath + txtbarcode.getText().toString().trim());

                        mCropImageUri = Uri.fromFile(photoFile);
                        // Unlike the camera branch, both URIs here are file URIs on every API
                        // level.
                        Crop.of(mImageUri, mCropImageUri).asSquare().start(ProductsAdd.this);

                        try
                        {

                            // Forces colour index 4, the last colorlst entry, on screen and,
                            // through the UPDATE below, in a stored row with this barcode. For a
                            // product not saved yet the UPDATE matches nothing, and the colour
                            // comes from the spinner at save time.
                            txtprocolor.setSelection(4);
                        }
                        catch (Exception ex)
                        {

                        }
                        String fqry7 = "UPDATE tbl_products_trn  SET  productbcolor='4' where products_id='" + sqlText(txtbarcode.getText().toString().trim()) + "'";
                        mpostool.execSQL(getApplicationContext(), fqry7);
                    }
                    catch (Exception ex)
                    {


                    }

                }
                break;
        }

        // The camera wrote photo.jpg into the base folder under the same API 29 rule; it becomes
        // the crop source.
        if (resultCode == RESULT_OK && requestCode == 4466) {

            try {
                File f = new File(Environment.getExternalStorageDirectory()
                        .getAbsolutePath(), "/MicroPOS/photo.jpg");
                if (Build.VERSION.SDK_INT >= 29) {
                    f= new File(getApplicationContext().getExternalFilesDir(null).getAbsolutePath(), "/MicroPOS/photo.jpg");
                }
                if (Build.VERSION.SDK_INT>=24) {
                    // From API 24 a plain file URI cannot be handed to another app, so the app's
                    // FileProvider authority wraps both source and destination.
                    mImageUri = FileProvider.getUriForFile(getApplicationContext(), "melveno.mis.melveno.fileProvider", f);
                }
                else
                {
                    mImageUri = Uri.fromFile(f);
                }


                String imgpath= Environment.getExternalStorageDirectory().getAbsolutePath() + "/MicroPOS/MPOSIMGS/";
                if (Build.VERSION.SDK_INT>=29)
                {
                    imgpath= getApplicationContext().getExternalFilesDir(null) + "/MicroPOS/MPOSIMGS/";
                }


                // Crop destination is the barcode-named file, as in the picker branch, so the crop
                // result branch finds it through photoFile.
                photoFile = new File(imgpath + txtbarcode.getText().toString().trim());
                if (Build.VERSION.SDK_INT>=24) {
                    mCropImageUri = FileProvider.getUriForFile(getApplicationContext(), "melveno.mis.melveno.fileProvider", photoFile);
                }
                else
                {
                    mCropImageUri = Uri.fromFile(photoFile);
                }

                Crop.of(mImageUri, mCropImageUri).asSquare().start(ProductsAdd.this);
                try
                {

                    txtprocolor.setSelection(4);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                // Same colour marking as the picker branch: position 4 on screen and in any stored
                // row with this barcode.
                String fqry17 = "UPDATE tbl_products_trn  SET  productbcolor='4' where products_id='" + sqlText(txtbarcode.getText().toString().trim()) + "'";
                mpostool.execSQL(getApplicationContext(), fqry17);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }



    }



    /**
     * Back leaves by mode: "AP" just finishes, "U" returns to ProductList, anything else to
     * ProdectMain. Both navigations clear the activities above the target and then finish this
     * one.
     */
    @Override
    public void onBackPressed() {
        if (productinfo.equals("AP"))
        {finish();
            return;}
        if (!productinfo.equals("U"))
        {
            Intent intent = new Intent(getApplicationContext(), ProdectMain.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();}
        if (productinfo.equals("U"))
        {
            Intent intent = new Intent(getApplicationContext(), ProductList.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();}

    }

    /**
     * Builds the screen in a set order: mode from the intent, colour, name and unit lists, then
     * the product row in edit mode, and only after that the group and tax spinners, whose
     * selections come from that row.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale is applied before setContentView, so the layout is inflated after the
        // language is set.
        LocaleHelper.setLocale(this, MPOSStatic.language);
        setContentView(R.layout.activity_products_info);
        Intent I = getIntent();
        productid = I.getStringExtra("ProductID");
        productinfo=I.getStringExtra("Productinfo");
        // A missing extra leaves productinfo null and length() throws; both null and empty fall
        // back to "I", insert mode, so every later equals call has a value.
        try {
            if (productinfo.length()<1)
            {productinfo="I";}
        }
        catch (Exception ex)
        {
            productinfo="I";
        }
        LayoutInflater.from(LocalizedContextWrapper.wrap(ProductsAdd.this, MPOSStatic.language));
        txtprotype =(Spinner)findViewById(R.id.txtprotype);
        txttax =(Spinner)findViewById(R.id.txttax);
       txtprounit =(Spinner)findViewById(R.id.txtprounit);
        txtmprounit =(Spinner)findViewById(R.id.txtmprounit);
        txtprocolor =(Spinner)findViewById(R.id.txtprocolor);
        ImageView helptools=(ImageView)findViewById(R.id.btn_importhelp);
        helptools.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductsAdd.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtu.be/aFIIB-Okyes")));
            }
        });
        // The colour spinner is filled before the edit load, which selects the stored colour by
        // position in it.
        ArrayAdapter<String> adapter0=new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, colorlst);
        adapter0.setDropDownViewResource(R.layout.spinner_item);
        txtprocolor.setAdapter(adapter0);

        // Names fill pr before the suggestion adapter is built from it. That adapter holds this
        // array, so after finddata runs again a new adapter is needed, as the save handler does.
        String ff3="SELECT  product_name FROM tbl_products_trn  group by product_name order by product_name";
        finddata(ff3);

        adapter= new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, pr);

        // Units load before adapter1 is built; the edit load also uses adapter1 to find the stored
        // unit.
        String ff="SELECT  productunit FROM tbl_productunit_cod    order by productunit_seq";
        finddataunit(ff);


        ArrayAdapter<String> adapter1=new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, produnit);
        adapter1.setDropDownViewResource(R.layout.spinner_item);
        txtprounit.setAdapter(adapter1);

        // Bound here, so any image or barcode step below reads the current layout's field.
        txtbarcode = (EditText) findViewById(R.id.txtbarcode1);



        edtSearch = (AutoCompleteTextView) findViewById(R.id.txtproname);
        edtSearch.setAdapter(adapter);

        final EditText txttyp = (EditText) findViewById(R.id.txtprodesc);
        final EditText txtprice = (EditText) findViewById(R.id.txtproprice);
        final EditText txtprice2 = (EditText) findViewById(R.id.txtproprice2);
        final EditText txtprice3 = (EditText) findViewById(R.id.txtproprice3);
        final EditText txtcost = (EditText) findViewById(R.id.txtpropricecost);
        final EditText txtquantity = (EditText) findViewById(R.id.txtprototal);
        final EditText txtcontsize = (EditText) findViewById(R.id.txtuintcount);
        final EditText txicountalrt = (EditText) findViewById(R.id.txtprocountalrt);



        txtbarcode.setEnabled(true);

        imageView=(ImageView) findViewById(R.id.imaprod);
         butffile=(Button)findViewById(R.id.butffile);
         butfcam=(Button)findViewById(R.id.butfcam);

        final ImageView btnpickunit = (ImageView) findViewById(R.id.butaddunit);

        // Date fields start at today, so a new product's expiry defaults to today in year-MM-dd.
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        // Defaults when no row is loaded: an empty group name and tax "-1". The edit load
        // overwrites both from the row.
        String grpid = "";
        String tatxid = "-1";

        butexpiredate = (Button) findViewById(R.id.butexpiredate);
        butexpiredate.setText(new StringBuilder().append(year).append("-")
                .append(padTwoDigits(month + 1)).append("-")
                .append(padTwoDigits(day)).append(""));
        butexpiredate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reaches onCreateDialog, which ignores the id.
                showDialog(1);
            }
        });



            try {
                if (productinfo.equals("U")) {

                    // The barcode field shows the loaded id; orgbarcode keeps it as the key for
                    // name uniqueness and for a later barcode move.
                    txtbarcode.setText(productid);

                    orgbarcode=productid;
                    edtSearch.requestFocus();



                    Cursor cur;
                    try {
                        // Column indexes used below: 0 id, 1 name, 2 desc, 3 price, 4 quantity, 5
                        // group name through the LEFT JOIN, null when no group matches, 6 cost, 7
                        // expiry, 8 tax, 9 colour, 10 price2, 11 price3, 12 unit or empty, 13 main
                        // product id, 14 pack size, 15 count alert. Reordering the SELECT means
                        // updating every index.
                        cur = getDbHelper(ProductsAdd.this).returndata1(getApplicationContext(), "SELECT products_id, product_name,  product_desc,product_price, product_quantity, tbl_grouping_cod.grouping_name,price_cost,expire_date,tax,productbcolor,product_price2,product_price3,COALESCE(productunit,''),productsup_id,productspack,procountalrt  FROM tbl_products_trn LEFT JOIN tbl_grouping_cod ON tbl_grouping_cod.grouping_id = tbl_products_trn.grouping_id where products_id='" + sqlText(productid) + "'");
                        if (cur.getCount() > 0) {
                            if (cur.moveToFirst()) {


                                do {
                                    try {
                                        // The loop runs once per matching row; with more than one,
                                        // the last row's values stay on screen.
                                        edtSearch.setText(cur.getString(1));
                                        txttyp.setText(cur.getString(2));
                                        txtprice.setText(cur.getString(3));
                                        txtprice2.setText(cur.getString(10));
                                        txtprice3.setText(cur.getString(11));
                                        txtcost.setText(cur.getString(6));
                                        txtquantity.setText(cur.getString(4));
                                        // Original values are captured right after they are shown,
                                        // so they are the same trimmed text the save compares
                                        // against.
                                        orgqty=txtquantity.getText().toString().trim();
                                        orgprice=txtprice.getText().toString().trim();
                                        orgcost=txtcost.getText().toString().trim();
                                        orgname=edtSearch.getText().toString().trim();
                                        // The stored expiry text is shown as is, whatever its
                                        // format.
                                        butexpiredate.setText(cur.getString(7));
                                        grpid = cur.getString(5);
                                        tatxid = "-1";
                                        try {

                                            // The stored tax is the spinner position saved
                                            // earlier; loadTaxSpinner selects by that number.
                                            tatxid = cur.getString(8);
                                        } catch (Exception ex) {
                                        }

                                        try {
                                            String prcol = cur.getString(9);
                                            // Colour is stored as a position; text that is no
                                            // integer falls back to the first colour.
                                            txtprocolor.setSelection(Integer.parseInt(prcol));
                                        } catch (Exception ex) {
                                            try {
                                                txtprocolor.setSelection(0);
                                            }
                                            catch (Exception ex2)
                                            {

                                            }
                                        }

                                        try
                                        {
                                            // Finds the stored unit text among the unit adapter's
                                            // entries; an empty unit, read as '' through COALESCE,
                                            // is looked up the same way.
                                            int indexunt = adapter1.getPosition(cur.getString(12));
                                            txtprounit.setSelection(indexunt);
                                        }
                                        catch (Exception ex)
                                        {
                                            try{txtprounit.setSelection(0);}catch (Exception ex2){}
                                        }

                                        try {
                                            txtcontsize.setText(cur.getString(14));
                                            txicountalrt.setText(cur.getString(15));
                                            String mproid = cur.getString(13);
                                            try
                                            {
                                                // Lists every row sharing this product name and
                                                // selects the one whose id equals the stored main
                                                // product id; see populateSpinners.
                                                populateSpinners("0", edtSearch.getText().toString(), mproid);
                                            }
                                            catch (Exception ex)
                                            {
                                                try{txtmprounit.setSelection(0);}catch (Exception ex2){}
                                            }

                                        } catch (Exception ex) {
                                            try{txtmprounit.setSelection(0);}catch (Exception ex2){}
                                        }
                                        try {

                                            String prid=  Environment.getExternalStorageDirectory().getAbsolutePath() + "/MicroPOS/MPOSIMGS/";
                                            if (Build.VERSION.SDK_INT>=29)
                                            {
                                                prid= getApplicationContext().getExternalFilesDir(null) + "/MicroPOS/MPOSIMGS/";
                                            }

                                            // Edit mode shows the full image, not the "M" copy;
                                            // decodeFile gives null for a missing file, which
                                            // leaves the view blank.
                                            photoFile = new File(prid + txtbarcode.getText().toString().trim());
                                            Bitmap b = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
                                            imageView.setImageBitmap(b);
                                        } catch (Exception ex) {

                                        }

                                    } catch (Exception ex) {
                                    }
                                } while (cur.moveToNext());
                            } else {
                            }
                        } else {
                        }
                        cur.close();
                        mpostool.closedb();
                    } catch (Exception e) {

                    }
                }
            } catch (Exception ex) {

            }




            // Runs after the edit load so grpid and tatxid hold the stored group name and tax
            // position; in insert mode they are the defaults.
            loadGroupSpinner(grpid);
            loadTaxSpinner(tatxid);
        // The main-product list is built from the name text each time that spinner is touched, not
        // here.
        txtmprounit.setOnTouchListener(touchListener);

        final Button butcall = (Button) findViewById(R.id.butgetbarcode);
        butcall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    MPOSStatic.d="P";
                    MPOSStatic.a="";
                    MPOSStatic.b=0;
                    Intent intent = new Intent(getApplicationContext(), CaptureActivity.class);
                    startActivity(intent);
                }

                catch (Exception ex)
                {

                }
            }
        });


        final Button imgdel = (Button) findViewById(R.id.butimgdel);
        imgdel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    String prid=  Environment.getExternalStorageDirectory().getAbsolutePath() + "/MicroPOS/MPOSIMGS/";
                    if (Build.VERSION.SDK_INT>=29)
                    {
                        prid= getApplicationContext().getExternalFilesDir(null) + "/MicroPOS/MPOSIMGS/";
                    }

                    // The prompt appears only when the full image file exists; confirming deletes
                    // it and the "M" copy and blanks the view, while productbcolor in the row
                    // stays as it is.
                    final File  delpic = new File(prid + txtbarcode.getText().toString().trim());
                    if (delpic.exists()) {
                        AlertDialog.Builder ADB = new AlertDialog.Builder(ProductsAdd.this);
                        ADB.setTitle("صوره المنتج");
                        ADB.setMessage("سوف يتم إلغاء الصوره");
                        ADB.setIcon(android.R.drawable.ic_dialog_alert);
                        ADB.setPositiveButton(R.string.txtresume, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                delpic.delete();
                                String prid=  Environment.getExternalStorageDirectory().getAbsolutePath() + "/MicroPOS/MPOSIMGS/";
                                if (Build.VERSION.SDK_INT>=29)
                                {
                                    prid= getApplicationContext().getExternalFilesDir(null) + "/MicroPOS/MPOSIMGS/";
                                }

                                File  delpicc = new File(prid + txtbarcode.getText().toString().trim() + "M");
                                if (delpicc.exists()) {
                                    delpicc.delete();
                                }

                                imageView.setImageBitmap(null);
                            }
                        });
                        ADB.setNegativeButton(R.string.txtback, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        ADB.show();

                    }

                }
                catch (Exception ex)
                {

                }
            }
        });
            butffile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // Single-image picker without its camera option; its result comes back
                        // under request code 256.
                        Intent i = new Intent(ProductsAdd.this, ImagePickActivity.class);
                        i.putExtra("IS_NEED_CAMERA", false);
                        i.putExtra("MaxNumber", 1);
                        startActivityForResult(i, 256);



                    }
                    catch (Exception ex)
                    {


                    }
                }
            });
            butfcam.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The camera app writes straight into photo.jpg in the base folder through
                        // EXTRA_OUTPUT; the 4466 branch reads that same path rather than data from
                        // the result intent.
                        Intent intent = new Intent(
                                android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                        String imgpath= Environment.getExternalStorageDirectory().getAbsolutePath();


                        if (Build.VERSION.SDK_INT>=29)
                        {
                            imgpath= getApplicationContext().getExternalFilesDir(null).getAbsolutePath();
                        }

                        Uri.parse(imgpath + "/MicroPOS/photo.jpg");
                        File f = new File(Environment.getExternalStorageDirectory()
                                .getAbsolutePath(), "/MicroPOS/photo.jpg");
                        if (Build.VERSION.SDK_INT >= 29) {
                            f= new File(getApplicationContext().getExternalFilesDir(null).getAbsolutePath(), "/MicroPOS/photo.jpg");
                        }

                        Uri outputFileUri=null;
                        if (Build.VERSION.SDK_INT>=24) {
                            outputFileUri = FileProvider.getUriForFile(getApplicationContext(), "melveno.mis.melveno.fileProvider", f);
                        }
                        else
                        {
                            outputFileUri = Uri.fromFile(f);
                        }

                        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, outputFileUri);
                        startActivityForResult(intent, 4466);

                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();

                    }
                }
            });
        btnpickunit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {


                    // The dialog is created with null button listeners and the buttons are rebound
                    // in onShow, because a listener passed to the builder dismisses the dialog on
                    // every click; this way a rejected name keeps it open.
                    final EditText txtunitadd = new EditText(ProductsAdd.this);
                    AlertDialog dialog = new AlertDialog.Builder(ProductsAdd.this)
                            .setView(txtunitadd)
                            .setTitle("اضافة وحدة")
                            .setMessage("ادخل اسم الوحدة")
                            .setPositiveButton("اضافة", null)
                            .setNegativeButton("تراجع", null)
                            .create();
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {

                        @Override
                        public void onShow(DialogInterface dialogInterface) {

                            // getButton only returns the buttons once the dialog is shown, which
                            // is why this wiring sits inside onShow.
                            Button buyes = ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_POSITIVE);
                            buyes.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {

                                try {
                                    // Names shorter than two characters after trimming are
                                    // refused.
                                    if (txtunitadd.getText().toString().trim().length() < 2) {
                                        txtunitadd.setError("يجب ادخال اسم الوحده");
                                        txtunitadd.requestFocus();
                                    } else {

                                        // Units are stored wrapped in square brackets, so the
                                        // duplicate check looks for the bracketed form; a name
                                        // typed with brackets gets a second pair.
                                        Boolean fwchk = getDbHelper(ProductsAdd.this).isexesst(getApplicationContext(), "select productunit from tbl_productunit_cod where productunit='["+ sqlText(txtunitadd.getText().toString().trim()) +"]'");
                                        if (fwchk) {
                                            txtunitadd.setError("سبق الادخال");
                                            txtunitadd.requestFocus();
                                        } else {



                                            // New units get status 'A'; productunit_seq is not
                                            // given here.
                                            String fqry7= "INSERT INTO tbl_productunit_cod (productunit, productunit_status)" +
                                                    "VALUES ('["+ sqlText(txtunitadd.getText().toString().trim()) +"]','A')";

                                            getDbHelper(ProductsAdd.this).execSQL(getApplicationContext(), fqry7);


                                            // Reloads units so the new one appears; setting a new
                                            // adapter also moves the unit selection back to the
                                            // first entry.
                                            String ff="SELECT  productunit FROM tbl_productunit_cod    order by productunit_seq";
                                            finddataunit(ff);

                                            ArrayAdapter<String> adapter1=new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, produnit);
                                            adapter1.setDropDownViewResource(R.layout.spinner_item);
                                            txtprounit.setAdapter(adapter1);

                                            // The dialog closes only after the insert and reload
                                            // have run.
                                            dialogInterface.dismiss();

                                        }
                                    }
                                } catch (Exception ex) {

                                }

                                }
                            });

                            Button butno = ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_NEGATIVE);
                            butno.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    // Dismiss the Dialog
                                    dialogInterface.dismiss();

                                }
                            });

                        }
                    });
                    dialog.show();



                }



                catch (Exception ex)
                {



                }

            }
        });




         // New products get a generated barcode; convertNumbersToEnglish turns any Arabic-Indic
         // digits the locale-aware formatting produced into ASCII.
         if (!productinfo.equals("U")) {
             txtbarcode.setText(convertNumbersToEnglish(getBarcodeValue(ProductsAdd.this)));
         }



        final ImageButton butsave = (ImageButton) findViewById(R.id.butsave);
        butsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // if all values are correct then save to database
                    try {
                        // Checks run in this order and stop at the first failure: barcode present,
                        // barcode unused (insert only), name present, name and unit unique among
                        // other products. Then price a number and non-zero, and cost a number, not
                        // negative and not above any positive price.
                        if (getDbHelper(ProductsAdd.this).isnull( txtbarcode.getText().toString().trim())) {
                            Toast.makeText(getApplicationContext(), "بيانات مطلوبة ", Toast.LENGTH_SHORT).show();
                            txtbarcode.setError("بيانات مطلوبة");
                            txtbarcode.requestFocus();
                        } else {

                            // Only inserts reject an existing barcode here; edits check a changed
                            // barcode after the row has been updated.
                            if (!productinfo.equals("U")) {
                                Boolean chkid = getDbHelper(ProductsAdd.this).isexesst(getApplicationContext(), "select * from tbl_products_trn where products_id='" + sqlText(txtbarcode.getText().toString().trim()) + "'");
                                if (chkid) {
                                    txtbarcode.setError("سبق الادخال");
                                    txtbarcode.requestFocus();
                                    return;
                                } else {


                                }
                            } else {//for edit mode


                            }

                            if (getDbHelper(ProductsAdd.this).isnull(edtSearch.getText().toString().trim())) {
                                Toast.makeText(getApplicationContext(), "بيانات مطلوبة ", Toast.LENGTH_SHORT).show();
                                edtSearch.setError("بيانات مطلوبة");
                                edtSearch.requestFocus();
                            } else {

                                // Names are unique per unit: the same name may exist under another
                                // unit. Edits exclude their own row by the loaded id, inserts by
                                // the barcode being entered.
                                if (productinfo.equals("U")) {
                                    Boolean chknm = getDbHelper(ProductsAdd.this).isexesst(getApplicationContext(), "select * from tbl_products_trn where productunit='"+ sqlText(txtprounit.getSelectedItem().toString()) +"' and product_name='" + sqlText(edtSearch.getText().toString().trim()) + "' and products_id <>'" + sqlText(orgbarcode) + "'");
                                if (chknm) {
                                    edtSearch.setError("سبق الادخال");
                                    edtSearch.requestFocus();
                                    return;
                                } else {
                                }
                            } else {
                                Boolean chknm = getDbHelper(ProductsAdd.this).isexesst(getApplicationContext(), "select * from tbl_products_trn where productunit='"+ sqlText(txtprounit.getSelectedItem().toString()) +"' and product_name='" + sqlText(edtSearch.getText().toString().trim()) + "' and products_id <>'" + sqlText(txtbarcode.getText().toString()) + "'");
                                if (chknm) {
                                    edtSearch.setError("سبق الادخال");
                                    edtSearch.requestFocus();
                                    return;
                                } else {


                                }
                            }
                                // The same trimmed price text is later written into the SQL as a
                                // numeric literal, so it must parse here.
                                if (notNumber(txtprice)) {
                                    Toast.makeText(getApplicationContext(), "بيانات مطلوبة ", Toast.LENGTH_SHORT).show();
                                    txtprice.setError("بيانات مطلوبة");
                                    txtprice.requestFocus();
                                } else {

                                    // Zero is refused; "0.00" parses to 0.0 and is refused too.
                                    if (Double.parseDouble(txtprice.getText().toString().trim()) == 0.0) {
                                        Toast.makeText(getApplicationContext(), "القيمة لايمكن ان تكون صفر ", Toast.LENGTH_SHORT).show();
                                        txtprice.setError("القيمة لايمكن ان تكون صفر");
                                        txtprice.requestFocus();
                                    } else {

                                        if (notNumber(txtcost)) {
                                            Toast.makeText(getApplicationContext(), "بيانات مطلوبة ", Toast.LENGTH_SHORT).show();
                                            txtcost.setError("بيانات مطلوبة");
                                            txtcost.requestFocus();
                                        } else {

                                            // Negative cost is refused; 0 passes.
                                            if (Double.parseDouble(txtcost.getText().toString().trim()) < 0.0) {
                                                Toast.makeText(getApplicationContext(), "القيمة لايمكن ان تكون اقل من صفر ", Toast.LENGTH_SHORT).show();
                                                txtcost.setError("القيمة لايمكن ان تكون اقل من صفر");
                                                txtcost.requestFocus();
                                            } else {
                                                // Example: price 10 with cost 12 fails here; cost 10
                                                // passes, since equal is allowed.
                                                if (Double.parseDouble(txtcost.getText().toString().trim()) > Double.parseDouble(txtprice.getText().toString().trim())) {
                                                    Toast.makeText(getApplicationContext(), "سعر التكلفه لايمكن يكون اكبر من سعر البيع ", Toast.LENGTH_SHORT).show();
                                                    txtcost.setError("سعر التكلفه لايمكن يكون اكبر من سعر البيع");
                                                    txtcost.requestFocus();
                                                } else {
                                                    try
                                                    {
                                                        // Second and third prices bound the cost only when
                                                        // positive: price2 0 skips the check, price2 8 with
                                                        // cost 9 fails. Text that does not parse, including
                                                        // empty, is replaced by "0" so the SQL gets a
                                                        // number.
                                                        if( Double.parseDouble(txtprice2.getText().toString().trim())>0.0)
                                                        {
                                                            if (Double.parseDouble(txtcost.getText().toString().trim()) > Double.parseDouble(txtprice2.getText().toString().trim())) {
                                                                Toast.makeText(getApplicationContext(), "سعر التكلفه لايمكن يكون اكبر من سعر البيع ", Toast.LENGTH_SHORT).show();
                                                                txtcost.setError("سعر التكلفه لايمكن يكون اكبر من سعر البيع");
                                                                txtcost.requestFocus();
                                                                return;

                                                            }
                                                            else
                                                            {

                                                            }
                                                        }
                                                        else
                                                        {

                                                        }
                                                    }
                                                    catch (Exception ex)
                                                    {

                                                    txtprice2.setText("0");
                                                    }
                                                    try
                                                    {
                                                        // Same rule for the third price.
                                                        if( Double.parseDouble(txtprice3.getText().toString().trim())>0.0) {
                                                            if (Double.parseDouble(txtcost.getText().toString().trim()) > Double.parseDouble(txtprice3.getText().toString().trim())) {
                                                                Toast.makeText(getApplicationContext(), "سعر التكلفه لايمكن يكون اكبر من سعر البيع ", Toast.LENGTH_SHORT).show();
                                                                txtcost.setError("سعر التكلفه لايمكن يكون اكبر من سعر البيع");
                                                                txtcost.requestFocus();
                                                                return;

                                                            } else {

                                                            }
                                                        }
                                                        else
                                                        {

                                                        }
                                                    }
                                                    catch (Exception ex)
                                                    {

                                                        txtprice3.setText("0");
                                                    }

                                                    // Empty quantity, pack size and alert count default
                                                    // to "0" so they also reach the SQL as numbers.
                                                    if (getDbHelper(ProductsAdd.this).isnull(txtquantity.getText().toString().trim())) {
                                                        txtquantity.setText("0");
                                                    } else {

                                                    }
                                                    if (getDbHelper(ProductsAdd.this).isnull(txtcontsize.getText().toString().trim())) {
                                                        txtcontsize.setText("0");
                                                    } else {

                                                    }

                                                    if (getDbHelper(ProductsAdd.this).isnull(txicountalrt.getText().toString().trim())) {
                                                        txicountalrt.setText("0");
                                                    } else {

                                                    }

                                                    // One fixed unit label forces the quantity to 0
                                                    // whatever was entered.
                                                    if (txtprounit.getSelectedItem().toString().equals("خدمة"))
                                                    {
                                                        txtquantity.setText("0");
                                                    }

                                                    // The group id is looked up by the selected group
                                                    // name; if the lookup throws, "0" is stored.
                                                    String typeid="0";
                                                    try {
                                                        String sql2 = "select * from tbl_grouping_cod where grouping_name='" + sqlText(txtprotype.getSelectedItem().toString()) + "'";
                                                        typeid = getDbHelper(ProductsAdd.this).returnvalue(getApplicationContext(), sql2);
                                                    }
                                                    catch (Exception ex){}

                                                    String taxid = "-1";
                                                    try {
                                                        // Tax is stored as the selected spinner position,
                                                        // with 0 meaning "---"; the second tax from the
                                                        // table sits at position 2 and is stored as "2".
                                                        taxid = "" + txttax.getSelectedItemPosition();
                                                    }
                                                    catch (Exception ex){}

                                                    // id of the main product picked in txtmprounit, "---" when none
                                                    String supid;
                                                    try {
                                                        // txtmprounit and primageslst share positions, so
                                                        // the chosen position picks the product id. If the
                                                        // list was never built, the position is out of
                                                        // range, or the entry is null (length() then
                                                        // throws), "---" is stored.
                                                        supid = primageslst.get(txtmprounit.getSelectedItemPosition());
                                                        supid.length();
                                                    }
                                                    catch (Exception ex)
                                                    {
                                                        supid = "---";
                                                    }

                                                    // Insert: the barcode is normalised to ASCII digits,
                                                    // product_images is '0', status 'I', and prices,
                                                    // quantity, pack size and alert count go in
                                                    // unquoted.
                                                    String fqry2 = "INSERT INTO tbl_products_trn (products_id,product_name,product_desc,product_price,product_price2,product_price3,product_quantity,grouping_id,product_images,productbcolor,productunit,productsup_id,productspack,procountalrt,status,price_cost,expire_date,tax)" +
                                                            "VALUES ('" + sqlText(convertNumbersToEnglish(txtbarcode.getText().toString().trim())) + "','" + sqlText(edtSearch.getText().toString().trim()) + "','" + sqlText(txttyp.getText().toString().trim()) + "'," + txtprice.getText().toString().trim() + "," + txtprice2.getText().toString().trim() + "," + txtprice3.getText().toString().trim() + "," + txtquantity.getText().toString().trim() + ",'" + typeid + "','0','"+txtprocolor.getSelectedItemPosition()+"','"+ sqlText(txtprounit.getSelectedItem().toString())+"','" + sqlText(supid) + "',"+txtcontsize.getText().toString().trim()+","+txicountalrt.getText().toString().trim() +",'I'," + txtcost.getText().toString().trim() + ",'" + butexpiredate.getText() + "','" + taxid + "')";

                                                    if (productinfo.equals("U")) {
                                                        // Edit mode keys on productid, the row's id when the
                                                        // screen opened or was last saved. A barcode change is applied
                                                        // separately, after this statement has run.
                                                        fqry2 = "UPDATE tbl_products_trn  SET  product_name = '" + sqlText(edtSearch.getText().toString().trim()) + "',    product_desc = '" + sqlText(txttyp.getText().toString().trim()) + "',    product_price = " + txtprice.getText().toString().trim() + ",    product_price2 = " + txtprice2.getText().toString().trim() + ",    product_price3 = " + txtprice3.getText().toString().trim() + ",    price_cost = " + txtcost.getText().toString().trim() + ",    product_quantity = " + txtquantity.getText().toString().trim() + ",    grouping_id = '" + typeid + "',    product_images = '0',    expire_date='" + butexpiredate.getText() + "',    productbcolor='" + txtprocolor.getSelectedItemPosition() + "',    productunit='" + sqlText(txtprounit.getSelectedItem().toString()) + "',    productspack = "+txtcontsize.getText().toString().trim()+",    procountalrt = "+txicountalrt.getText().toString().trim()+",    productsup_id='" + sqlText(supid) + "',    tax='" + taxid + "' WHERE products_id ='" + sqlText(productid) + "'";
                                                          // Change logs are written before the UPDATE runs. A
                                                          // quantity change writes two entries, code 402 keyed
                                                          // by barcode and code 3 keyed by name; price, cost
                                                          // and name changes write one code 3 entry each.
                                                          if(!orgqty.equals(txtquantity.getText().toString().trim()))
                                                          {
                                               getDbHelper(ProductsAdd.this).execSQLsyslog(ProductsAdd.this,402, "تعديل كميه منتج",orgqty,txtquantity.getText().toString().trim(), SysCalender.curdate(), MPOSStatic.currentUser, convertNumbersToEnglish(txtbarcode.getText().toString().trim()));
                                                              getDbHelper(ProductsAdd.this).execSQLsyslog(ProductsAdd.this,3, "تعديل كميه منتج",orgqty,txtquantity.getText().toString().trim(), SysCalender.curdate(), MPOSStatic.currentUser, edtSearch.getText().toString().trim());
                                                          }
                                                          if(!orgprice.equals(txtprice.getText().toString().trim()))
                                                          {

                                                              getDbHelper(ProductsAdd.this).execSQLsyslog(ProductsAdd.this,3, "تعديل سعر منتج",orgprice,txtprice.getText().toString().trim(), SysCalender.curdate(), MPOSStatic.currentUser, edtSearch.getText().toString().trim());
                                                          }

                                                          if(!orgcost.equals(txtcost.getText().toString().trim()))
                                                          {

                                                              getDbHelper(ProductsAdd.this).execSQLsyslog(ProductsAdd.this,3, "تعديل تكلفه منتج",orgcost,txtcost.getText().toString().trim(), SysCalender.curdate(), MPOSStatic.currentUser, edtSearch.getText().toString().trim());
                                                          }

                                                          if(!orgname.equals(edtSearch.getText().toString().trim()))
                                                          {

                                                              getDbHelper(ProductsAdd.this).execSQLsyslog(ProductsAdd.this,3, "تعديل اسم منتج",orgname,edtSearch.getText().toString().trim(), SysCalender.curdate(), MPOSStatic.currentUser, edtSearch.getText().toString().trim());
                                                          }

                                                    }

                                                    // A failed statement shows an error and returns, so
                                                    // neither the barcode move nor the form reset
                                                    // happens.
                                                    boolean res = getDbHelper(ProductsAdd.this).execSQL(getApplicationContext(), fqry2);
                                                    if (!res) {
                                                        Toast.makeText(getApplicationContext(), "حدث خطأ اثناء الحفظ ", Toast.LENGTH_SHORT).show();
                                                        return;
                                                    }
                                                    else
                                                    {
                                                        // Only an insert logs its quantity here and resets
                                                        // the form; an edit keeps the form filled.
                                                        if (!productinfo.equals("U")) {

                                                            // In insert mode orgqty is still empty, so the
                                                            // logged old quantity is empty and the new one is
                                                            // the entered quantity.
                                                            getDbHelper(ProductsAdd.this).execSQLsyslog(ProductsAdd.this,401, "اضافه كميه لمنتج",orgqty,txtquantity.getText().toString().trim(), SysCalender.curdate(), MPOSStatic.currentUser, convertNumbersToEnglish(txtbarcode.getText().toString().trim()));
                                                            getDbHelper(ProductsAdd.this).execSQLsyslog(ProductsAdd.this,3, "اضافه كميه لمنتج",orgqty,txtquantity.getText().toString().trim(), SysCalender.curdate(), MPOSStatic.currentUser, edtSearch.getText().toString().trim());

                                                        // Form reset after an insert: fields cleared, counts
                                                        // back to "0", spinners to the first entry.
                                                        txtbarcode.setText("");
                                                        edtSearch.setText("");
                                                        txttyp.setText("");
                                                        txtprice.setText("");
                                                        txtprice2.setText("");
                                                        txtprice3.setText("");
                                                        txtcontsize.setText("0");
                                                        txicountalrt.setText("0");
                                                        txtcost.setText("");
                                                        txtquantity.setText("");
                                                        imageView.setImageBitmap(null);
                                                        txtprotype.setSelection(0);
                                                        txtprocolor.setSelection(0);
                                                        txtprounit.setSelection(0);
                                                        txtmprounit.setSelection(0);
                                                        txttax.setSelection(0);
                                                        txtbarcode.selectAll();
                                                        txtbarcode.requestFocus();
                                                        if (!productinfo.equals("U")) {
                                                            // A fresh barcode is generated so the next product
                                                            // can be entered at once.
                                                            txtbarcode.setText(convertNumbersToEnglish(getBarcodeValue(ProductsAdd.this)));
                                                        }

                                                        try
                                                        {
                                                            // Names are re-read and a new adapter set, since the
                                                            // old one still holds the previous array and would
                                                            // not offer the name just saved.
                                                            String ff3="SELECT  product_name FROM tbl_products_trn  group by product_name order by product_name";
                                                            finddata(ff3);

                                                            adapter= new ArrayAdapter<String>(ProductsAdd.this,
                                                                    android.R.layout.simple_dropdown_item_1line, pr);

                                                            edtSearch.setAdapter(adapter);
                                                        }
                                                        catch (Exception ex)
                                                        {

                                                        }
                                                    } }



                                                    try {

                                                        if (productinfo.equals("U")) {
                                                            // A changed barcode is applied only after the rest
                                                            // of the row was updated under the old id. If the
                                                            // new id is already taken, the message shows and the
                                                            // id stays unchanged.
                                                            if (!txtbarcode.getText().toString().trim().equals(orgbarcode)) {
                                                                    String checkid = "Select  products_id from  tbl_products_trn where products_id='" + sqlText(txtbarcode.getText().toString().trim()) + "'";
                                                                    Boolean chq = getDbHelper(ProductsAdd.this).isexesst(getApplicationContext(), checkid);
                                                                    if (chq) {
                                                                        showMessage("رقم المنتج موجود مسبقا في منتج اخر");
                                                                        return;
                                                                    } else {

                                                                        // The product id changes first; only when that
                                                                        // succeeds are the invoice, purchase, both return
                                                                        // and damage tables, and other products'
                                                                        // main-product references, pointed at the new id.
                                                                        String fqry7 = "UPDATE tbl_products_trn  SET  products_id = '" + sqlText(convertNumbersToEnglish(txtbarcode.getText().toString().trim())) + "' WHERE products_id ='" + sqlText(orgbarcode) + "'";
                                                                        if (getDbHelper(ProductsAdd.this).execSQL(getApplicationContext(), fqry7)) {
                                                                            String fqry8 = "UPDATE tbl_invoice_mst SET  products_id = '" + sqlText(convertNumbersToEnglish(txtbarcode.getText().toString().trim())) + "' WHERE products_id ='" + sqlText(orgbarcode) + "'";
                                                                            getDbHelper(ProductsAdd.this).execSQL(getApplicationContext(), fqry8);
                                                                            String fqry9 = "UPDATE tbl_purchases_mst SET  products_id = '" + sqlText(convertNumbersToEnglish(txtbarcode.getText().toString().trim())) + "' WHERE products_id ='" + sqlText(orgbarcode) + "'";
                                                                            getDbHelper(ProductsAdd.this).execSQL(getApplicationContext(), fqry9);
                                                                            String fqry10 = "UPDATE tbl_returninvoice_mst SET  products_id = '" + sqlText(convertNumbersToEnglish(txtbarcode.getText().toString().trim())) + "' WHERE products_id ='" + sqlText(orgbarcode) + "'";
                                                                            getDbHelper(ProductsAdd.this).execSQL(getApplicationContext(), fqry10);
                                                                            String fqry11 = "UPDATE tbl_returninvoicep_mst SET  products_id = '" + sqlText(convertNumbersToEnglish(txtbarcode.getText().toString().trim())) + "' WHERE products_id ='" + sqlText(orgbarcode) + "'";
                                                                            getDbHelper(ProductsAdd.this).execSQL(getApplicationContext(), fqry11);
                                                                            String fqry12 = "UPDATE tbl_damageproducts_trn SET  products_id = '" + sqlText(convertNumbersToEnglish(txtbarcode.getText().toString().trim())) + "' WHERE products_id ='" + sqlText(orgbarcode) + "'";
                                                                            getDbHelper(ProductsAdd.this).execSQL(getApplicationContext(), fqry12);
                                                                            String fqry13 = "UPDATE tbl_products_trn SET  productsup_id = '" + sqlText(convertNumbersToEnglish(txtbarcode.getText().toString().trim())) + "' WHERE productsup_id ='" + sqlText(orgbarcode) + "'";
                                                                            getDbHelper(ProductsAdd.this).execSQL(getApplicationContext(), fqry13);

                                                                            String smpath=  Environment.getExternalStorageDirectory().getAbsolutePath() + "/MicroPOS/MPOSIMGS/";

                                                                            if (Build.VERSION.SDK_INT>=29)
                                                                            {
                                                                                smpath= getApplicationContext().getExternalFilesDir(null) + "/MicroPOS/MPOSIMGS/";
                                                                            }

                                                                            // Both image files follow the barcode: the full
                                                                            // image and the "M" copy are renamed when present.
                                                                            File from = new File(smpath + orgbarcode.toString().trim());
                                                                            File to = new File(smpath + txtbarcode.getText().toString().trim());
                                                                            // rename the product image
                                                                            if (from.exists()) {
                                                                                from.renameTo(to);
                                                                            } else {
                                                                            }

                                                                            from = new File(smpath + orgbarcode.toString().trim() + "M");    // rename the scaled image
                                                                            to = new File(smpath + txtbarcode.getText().toString().trim() + "M");
                                                                            if (from.exists()) {
                                                                                from.renameTo(to);
                                                                            } else {
                                                                            }
                                                                                // orgbarcode and productid now hold the id stored in
                                                                                // the row, so a further save compares against it and
                                                                                // updates that row.
                                                                                orgbarcode = txtbarcode.getText().toString().trim();
                                                                                productid = orgbarcode;

                                                                                edtSearch.requestFocus();


                                                                        } else {
                                                                        }
                                                                        }
                                                            }
                                                            // The success toast shows only in edit mode; an
                                                            // insert signals success through the form reset.
                                                            Toast.makeText(getApplicationContext(), "تم حفظ البيانات  ", Toast.LENGTH_SHORT).show();
                                                        }
                                                    } catch (SQLException ex) {


                                                    }

                                                }
                                            }
                                        }
                                    }
                                }


                            }
                        }
                    } catch (SQLException ex) {

                    }
            }
        });

        // In insert mode focus starts on the generated barcode, selected so typing or a scan
        // replaces it.
        if (!productinfo.equals("U")) {
            txtbarcode.requestFocus();
            txtbarcode.selectAll();
        } else {

        }
    }


    /**
     * Maps the ten Arabic-Indic digits, U+0660 to U+0669, to ASCII and leaves every other
     * character; "١٢٣" gives "123". A null argument throws.
     */
    public static String convertNumbersToEnglish(String txt2) {
        txt2=txt2.replace("١","1");
        txt2=txt2.replace("٢","2");
        txt2=txt2.replace("٣","3");
        txt2=txt2.replace("٤","4");
        txt2=txt2.replace("٥","5");
        txt2=txt2.replace("٦","6");
        txt2=txt2.replace("٧","7");
        txt2=txt2.replace("٨","8");
        txt2=txt2.replace("٩","9");
        txt2=txt2.replace("٠","0");
        return txt2;
    }



    /**
     * Converts dp to pixels by the display density, truncated by the cast: at density 1.5, 15 dp
     * is 22.5 and gives 22.
     */
    public static int getPixelsFromDPs(Activity activity, int dps){
        Resources r = activity.getResources();
        int  px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, r.getDisplayMetrics());
        return px;
    }
    /**
     * Modal message with one neutral button that only closes it.
     */
    void showMessage(String message) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setNeutralButton("موافق", null);
        builder.create().show();
    }
    // True for an empty field or text that is no number, such as a lone "." or "-".
    private static boolean notNumber(EditText field) {
        // Only a NumberFormatException counts as not a number; "1e3" parses as 1000.0 and passes.
        try {
            Double.parseDouble(field.getText().toString().trim());
            return false;
        } catch (NumberFormatException e) {
            return true;
        }
    }
    // Doubles single quotes so a value can be placed inside a SQL string literal.
    private static String sqlText(String value) {
        // Example: it's becomes it''s; null stays null.
        return value == null ? null : value.replace("'", "''");
    }
    /**
     * Builds 12 characters: a yyMMHHmmss stamp (two-digit year, month, hour, minute, second) and
     * two digits from Math.round(Math.random()*99), which ranges 0 to 99 and is padded by %02d, so
     * 7 gives "07". Two calls in the same second differ only in those last two digits.
     */
    private String generateBarcode() {
        final Calendar date = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMHHmmss");
        return (dateFormat.format(date.getTime()) + String.format("%02d", Math.round(Math.random() * 99)));
    }
    /**
     * Builds two lists for all rows with the given name: name-unit text for the spinner and
     * product ids in primageslst, each with "---" prepended so position 0 means none. It selects
     * the entry whose id equals prbar; the "x" the touch listener passes matches no id. The lists
     * line up only while both queries return the rows in the same order. Both callers pass wt "0".
     */
    private void populateSpinners(String wt, String pronm, String prbar) {
        try {

            String mpro = "select product_name ||'-'|| COALESCE(productunit,'') from tbl_products_trn where product_name='" + sqlText(pronm) + "'";
            List<String> mlist = getDbHelper(ProductsAdd.this).returndatatolist2(getApplicationContext(), mpro);
            mlist.add(0, "---");

            mpro = "select products_id from tbl_products_trn where product_name='" + sqlText(pronm) + "'";
            primageslst = getDbHelper(ProductsAdd.this).returndatatolist2(getApplicationContext(), mpro);
            primageslst.add(0, "---");


            ArrayAdapter<String> adapter10 = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, primageslst);
            adapter10.setDropDownViewResource(R.layout.spinner_item);


            ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, mlist);
            adapter3.setDropDownViewResource(R.layout.spinner_item);
            txtmprounit.setAdapter(adapter3);
            int indexunt=adapter10.getPosition(prbar);
            txtmprounit.setSelection(indexunt);
            if (Integer.valueOf(wt) == -1) {
                txtmprounit.setSelection(adapter3.getPosition(null));
            }

        } catch (Exception ex) {

        }
    }
    /**
     * Fills the group spinner from tbl_grouping_cod and selects the entry equal to gid, the group
     * name from the loaded row. "---" is added after the adapter is built and still shows, because
     * ArrayAdapter keeps the list object it was given.
     */
    private void loadGroupSpinner(String gid) {
        List<String> spinnerArray = getDbHelper(ProductsAdd.this).returndatatolist(getApplicationContext(), "select * from tbl_grouping_cod ");

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getApplicationContext(), R.layout.spinner_item,spinnerArray);
        spinnerArray.add(0,"---");
    adapter.setDropDownViewResource(R.layout.spinner_item);
    txtprotype.setAdapter(adapter);
       try {
            txtprotype.setSelection(adapter.getPosition(gid));
        }
        catch (Exception ex)
        {}
    }



    /**
     * Fills the tax spinner with "---" at position 0 and parses tid as the position to select, the
     * same number the save writes as tax.
     */
    private void loadTaxSpinner(String tid) {
        List<String> spinnerArray = getDbHelper(ProductsAdd.this).returndatatolist(getApplicationContext(), "select * from tbl_tax_cod ");


        spinnerArray.add(0,"---");

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getApplicationContext(), R.layout.spinner_item,spinnerArray);
        adapter.setDropDownViewResource(R.layout.spinner_item);
        txttax.setAdapter(adapter);
        try
        {
            txttax.setSelection(Integer.valueOf(tid));
            if(Integer.valueOf(tid) ==-1)
            {
                txtprotype.setSelection(adapter.getPosition(null));
            }
        }
        catch (Exception ex)
        {}
    }


    /**
     * On finger lift, rebuilds the main-product list from the current name text before the spinner
     * opens. Returning false lets the spinner handle the touch itself and show its dropdown.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            try {
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    populateSpinners("0",edtSearch.getText().toString().trim(),"x");

                }
            } catch (Exception ex) {

            }

            return false;
        }
    };
}
