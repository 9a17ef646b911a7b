/*
 * Turns product rows into barcode labels, either as a PDF preview or printed on a USB or Bluetooth
 * printer. onCreate reads the query fragment and invoice number from the launching intent, checks
 * tax and invoice state, opens the link chosen by MPOSStatic.printerType, and wires three buttons.
 * The print dialog saves its values into MPOSStatic. createProductLabels then queries products,
 * createItemBitmap draws one label per product from those MPOSStatic values, and printLabels
 * encodes each label for the printer. Lifecycle callbacks and onActivityResult create, start and
 * stop the BluetoothService, whose messages reach btHandler.
 */
package melveno.mis.melveno;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.google.zxing.BarcodeFormat;

import barcode.tasks.s;

import java.io.File;

import net.posprinter.utils.BitmapToByteData;
import net.posprinter.utils.DataForSendToPrinterTSC;

/**
 * Most printing settings live in static MPOSStatic fields shared with the rest of the app. This
 * activity reads them to draw labels and writes them back from its two dialogs, so the values
 * outlast a single dialog.
 */
public class printbarm extends AppCompatActivity {

    /**
     * Holds the barq intent extra. It is pasted verbatim into the product query in
     * createProductLabels and passed to the PDF builder, so it is either empty or a SQL fragment
     * that ends in whitespace.
     */
    public String barcodeValue = "";
    /**
     * Holds the barfm intent extra, forced to non-null in onCreate. When non-empty,
     * createProductLabels takes per-product copy counts from that purchase invoice instead of from
     * stock.
     */
    public String invoiceNo = "";
    /**
     * Set by btHandler when the Bluetooth service reports the connected device's name.
     */
    public String deviceName;
    public mpostools dbTools = new mpostools();
    public BluetoothAdapter bluetoothAdapter = null;
    /**
     * Null until connectBluetooth runs; sendBytes, onResume and onDestroy check it for null before
     * use.
     */
    public BluetoothService btService = null;
    /**
     * Built in onCreate from a LocalizedContextWrapper context, so both dialog layouts inflate
     * through that wrapper rather than the plain activity.
     */
    public LayoutInflater inflater;
    /**
     * Created only when printerType is U; connectUsb and the USB branch of printLabels use it.
     */
    public UsbAdmin mUsbAdmin = null;
    public final pdftools pdfTools = new pdftools();


    // Message types sent from the BluetoothService handler
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;
    public static final int MESSAGE_CONNECTION_LOST = 6;
    public static final int MESSAGE_UNABLE_CONNECT = 7;
    /**
     * Reused by createItemBitmap to measure the label text before it picks a text size.
     */
    private Rect bounds = new Rect();
    /**
     * The no-argument Handler binds to the thread that builds the activity, so these Toasts run on
     * the main thread. Code 0 shows the permission message, and codes not listed in the switch are
     * ignored.
     */
    @SuppressLint("HandlerLeak")
    public final Handler btHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(getApplicationContext(), getString(R.string.msg_getpermission), Toast.LENGTH_SHORT).show();
                    break;
                case MESSAGE_DEVICE_NAME:
                    // Stores the name found under DEVICE_NAME in the message bundle, via the
                    // static helper.
                    setDeviceName(printbarm.this, msg.getData().getString(DEVICE_NAME));
                    break;
                case MESSAGE_CONNECTION_LOST:
                    Toast.makeText(getApplicationContext(), "Device connection was lost", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    // Key names received from the BluetoothService
    public static final String DEVICE_NAME = "device_name";
    public static final String TOAST = "toast";

    /**
     * Maps each of the ten Arabic-Indic digits to its ASCII digit and leaves every other character
     * alone, so an id written in Arabic-Indic one-two-three becomes 123. createItemBitmap relies
     * on this so the CODE_128 encoder receives ASCII digits. A null argument throws.
     */
    public static String convertNumbersToEnglish(String myString) {
        myString = myString.replace("١", "1");
        myString = myString.replace("٢", "2");
        myString = myString.replace("٣", "3");
        myString = myString.replace("٤", "4");
        myString = myString.replace("٥", "5");
        myString = myString.replace("٦", "6");
        myString = myString.replace("٧", "7");
        myString = myString.replace("٨", "8");
        myString = myString.replace("٩", "9");
        myString = myString.replace("٠", "0");
        return myString;
    }

    /**
     * Static accessors used from the anonymous dialog listeners; each only reads or writes the
     * given activity's field.
     */
    public static BluetoothService getBtService(printbarm ma) {
        return ma.btService;
    }

    public static BluetoothAdapter getBluetoothAdapter(printbarm ma) {
        return ma.bluetoothAdapter;
    }

    /**
     * Returns only the blank canvas from createProductLabels; the labels themselves are printed as
     * a side effect.
     */
    public static Bitmap buildProductLabels(printbarm ma, String barcodeNo, boolean debugMode) {
        return ma.createProductLabels(barcodeNo, debugMode);
    }

    public static String setDeviceName(printbarm ma, String name) {
        ma.deviceName = name;
        return name;
    }

    /**
     * Compared with expectedCode in onCreate. A mismatch, once any invoice exists, sends the user
     * toward the main screen.
     */
    public String storeCode = MPOSStatic.o;
    /**
     * copyLimit is derived in onCreate as copyOffset + copyStep, which is 1 with these defaults,
     * and the invoice count is compared against it.
     */
    public int copyOffset =0;
    public int copyStep= 1;
    public int copyLimit;

    public printbarm() {
        new suplist2();
    }

    /**
     * 把mm转化为px
     * 不要修改：1mm = 200 / 25.4 pixel
     */
    public int applyDimension(int mm, Context context){
        // Pixels at 200 dpi: mm * dpi / 25.4
        int dpi = 200;
        // The product is computed in int before widening, so mm above about ten million would
        // overflow. For example, 50 mm gives 10000 / 25.4 = 393.7, truncated to 393 px.
        double pixels = (float) (mm * dpi);
        return (int) (float) (pixels / 25.4);
    }

    public final String expectedCode = MPOSStatic.E;

    /**
     * Modal message with a single OK button that only closes it.
     */
    public void showAlert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setNeutralButton("OK",null);
        builder
                .create()
                .show();
    }

    /** False, the first bad field marked, when a field holds no number (no whole one where whole). */
    public final boolean numbersIn(boolean whole, EditText... fields) {
        // An empty field fails parsing too, so blank input is rejected; in float mode forms such
        // as 2.5 or 1e1 pass.
        for (EditText field : fields) {
            try {
                if (whole) Integer.parseInt(field.getText().toString());
                else Float.parseFloat(field.getText().toString());
            } catch (NumberFormatException ex) {
                field.setError("العدد غير صحيح");
                field.requestFocus();
                return false;
            }
        }
        return true;
    }

    /**
     * Leaves for MPOSMainActivity only when MPOSStatic.h2 is set. It clears the flag so the jump
     * happens once, clears the task stack above the main activity and finishes this one. Otherwise
     * it only shows the txt28 message and stays.
     */
    public final void openMainIfReady() {
        try {
            if (!MPOSStatic.h2) {
                showAlert(getResources().getString(R.string.txt28));
                return;
            }
            Intent i = new Intent(getApplicationContext(), MPOSMainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MPOSStatic.h2 = false;
            startActivity(i);
            finish();

        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }



    /**
     * Number of invoice rows in tbl_invoice_mst, as a Double; onCreate compares it with copyLimit.
     */
    public final Double countInvoices() {
        Double rtns = dbTools.returnnumber(getApplicationContext(), "SELECT COALESCE(count(invoice_no),1)   FROM tbl_invoice_mst ");

        return rtns;
    }
    /**
     * Sends one label bitmap to the printer chosen by MPOSStatic.printerType: U for USB, B for
     * Bluetooth, and any other value prints nothing. column1BarNumber picks the encoding. Mode 1
     * sends TSC commands once and lets the printer repeat the label copyNumber times, while modes
     * 2 to 5 build a raster byte stream and resend it once per copy. With copyNumber 0, modes 2 to
     * 5 send nothing and mode 1 sends a print command for 0 copies.
     */
    public final void printLabels(String pdfnm, boolean splitFile, Bitmap LBitmap, int copyNumber) {
        if (MPOSStatic.printerType.equals("U")) {
                // The whole USB path is skipped when the connection can't be opened, so nothing is
                // queued.
                if (connectUsb()) {
                    // Raster width in dots is 384 when pageSizeFlag is set, else 576; only modes
                    // 2, 3 and 5 pass it on.
                    int printWidth =  576;
                    if (!MPOSStatic.pageSizeFlag)
                        printWidth = 576;
                    else
                        printWidth =384;

                    if (!connectUsb())
                        connectUsb();
                    if (MPOSStatic.column1BarNumber.equals("1"))
                    {
                        // TSC setup uses x0 and A0, the same values createItemBitmap turns into
                        // pixel width and height. It adds a 2 mm gap, clears the buffer, places
                        // the dithered bitmap at 1,1, then prints copyNumber copies.
                        mUsbAdmin.sendCommand(DataForSendToPrinterTSC.sizeBymm(MPOSStatic.x0, MPOSStatic.A0));
                        mUsbAdmin.sendCommand(DataForSendToPrinterTSC.gapBymm(2.0, 2.0));
                        mUsbAdmin.sendCommand(DataForSendToPrinterTSC.cls());
                        mUsbAdmin.sendCommand(DataForSendToPrinterTSC.bitmap(1, 1, 0, LBitmap, BitmapToByteData.BmpType.Dithering));
                        mUsbAdmin.sendCommand(DataForSendToPrinterTSC.print(copyNumber));

                    }
                    // Repeats the raster send once per copy. Mode 1 already set its copy count in
                    // the print command, so nothing in this loop sends for it.
                    for (int i = 1; i <= Integer.valueOf(copyNumber); i++) {
                        if (MPOSStatic.column1BarNumber.equals("2"))
                        {
                            byte[] rasterImageData = PrintPicture.POS_PrintBMP(LBitmap, printWidth, 0);
                            mUsbAdmin.sendCommand(rasterImageData);
                        }

                        if (MPOSStatic.column1BarNumber.equals("3"))
                        {
                            byte[] rasterImageData =  ESCUtil.printBitmap(LBitmap, 0, printWidth);
                            mUsbAdmin.sendCommand(rasterImageData);
                        }

                        if (MPOSStatic.column1BarNumber.equals("4"))
                        {
                          byte[] rasterImageData =  s.a(LBitmap, 0, 0);
                          mUsbAdmin.sendCommand(rasterImageData);

                        }

                        if (MPOSStatic.column1BarNumber.equals("5"))
                        {
                            byte[] rasterImageData;
                            PrintPicu mPrintPicu = new PrintPicu();
                            rasterImageData=PrintPicu.printRasterBmp(0,LBitmap, BitmapToByteData.BmpType.Threshold,
                                    BitmapToByteData.AlignType.Left, printWidth);

                            mUsbAdmin.sendCommand(rasterImageData);

                        }
                   }

                }
            }




            // Follows the USB branch but routes every byte array through sendBytes, which drops it
            // with a toast when the service isn't connected.
            if (MPOSStatic.printerType.equals("B")) {
                int printWidth =  576;
                if (!MPOSStatic.pageSizeFlag)
                    printWidth = 576;
                else
                    printWidth =384;
                if (MPOSStatic.column1BarNumber.equals("1"))
                {
                    sendBytes(DataForSendToPrinterTSC.sizeBymm(MPOSStatic.x0, MPOSStatic.A0));
                    sendBytes(DataForSendToPrinterTSC.gapBymm(2.0, 2.0));
                    sendBytes(DataForSendToPrinterTSC.cls());
                    sendBytes(DataForSendToPrinterTSC.bitmap(1, 1, 0, LBitmap, BitmapToByteData.BmpType.Dithering));
                    sendBytes(DataForSendToPrinterTSC.print(copyNumber));

                }
                for (int i = 1; i <= Integer.valueOf(copyNumber); i++) {

                    if (MPOSStatic.column1BarNumber.equals("2")) sendBytes(PrintPicture.POS_PrintBMP(LBitmap, printWidth, 0));

                    if (MPOSStatic.column1BarNumber.equals("3")) sendBytes(ESCUtil.printBitmap(LBitmap, 0, printWidth));
                    if (MPOSStatic.column1BarNumber.equals("4")) sendBytes(s.a(LBitmap, 0, 0));
                    if (MPOSStatic.column1BarNumber.equals("5"))
                    {
                        PrintPicu mPrintPicu = new PrintPicu();
                        sendBytes(mPrintPicu.printRasterBmp(0,LBitmap, BitmapToByteData.BmpType.Threshold,
                            BitmapToByteData.AlignType.Left, printWidth));
                    }

                }

            }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


             // The dialog inflater comes from the wrapped context, while setLocale is applied to
             // the activity itself before its layout is set.
             inflater = LayoutInflater.from(LocalizedContextWrapper.wrap(this, MPOSStatic.y0));
             LocaleHelper.setLocale(this, MPOSStatic.y0);
             setContentView(R.layout.activity_printbarm);
             final Intent intent = getIntent();
             Button butpa4 = (Button)this.findViewById(R.id.butpa4);
             Button but58= (Button)this.findViewById(R.id.but58);


            // With copyOffset 0 and copyStep 1 this is 1, so the check below triggers as soon as
            // one invoice row exists.
            copyLimit = copyOffset + copyStep;
             // getStringExtra returns null for a missing extra rather than throwing; only
             // invoiceNo is normalised to empty below.
             try {
                 barcodeValue = intent.getStringExtra("barq");
             } catch (Exception ex) {
                 barcodeValue = "";
             }
             try {
                 invoiceNo = intent.getStringExtra("barfm");
                 if (invoiceNo == null) invoiceNo = "";
             } catch (Exception ex) {
                 invoiceNo = "";
             }
         // W0 takes the taxin value of tax code 1. Boolean.parseBoolean yields true only for the
         // text true in any case, so anything else is false. When W0 is true, j2 is cleared.
         // createItemBitmap adds tax only when j2 is set and W0 is not. An exception from the
         // lookup leaves W0 false.
         try {
             MPOSStatic.W0 = Boolean.parseBoolean(dbTools.returnvalue(getApplicationContext(),
                     "SELECT   taxin FROM tbl_tax_cod where taxid=1"));

             if (MPOSStatic.W0 == true) {
                 MPOSStatic.j2 = false;
             }
         } catch (Exception ex) {
             MPOSStatic.W0 = false;
         }
         Double p = countInvoices();
         // For example, with 3 invoices 3 >= 1 holds, so when storeCode differs from expectedCode
         // the activity tries to hand off to the main screen.
         if (p >= copyLimit) {

             if (!storeCode.equals(expectedCode)) {
                 openMainIfReady();
             }

         }

         try {
             // USB printers get their UsbAdmin here. Bluetooth setup mostly happens in onStart,
             // which handles the permission and enabling the adapter.
             if (MPOSStatic.printerType.equals("U")) {
                 mUsbAdmin = new UsbAdmin(this);
                 connectUsb();
             }
             if (MPOSStatic.printerType.equals("B")) {

                 bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                 // A null adapter means the device has no Bluetooth. The toast is shown but setup
                 // continues, and later adapter calls in onStart and connectBluetooth fall into
                 // their catch blocks.
                 if (bluetoothAdapter == null) {
                     Toast.makeText(this, "Bluetooth is not available", Toast.LENGTH_LONG).show();

                 }
                 if (btService != null) {
                     // 3: connected
                     if (btService.getState() != 3) {

                         // A stored address longer than four characters that passes the adapter's
                         // format check is connected to directly. Otherwise the device picker
                         // opens, and its answer arrives in onActivityResult with request code 1.
                         if (MPOSStatic.printerAddress.length()>4) {
                             if (BluetoothAdapter.checkBluetoothAddress(MPOSStatic.printerAddress)) {
                                 // Get the BluetoothDevice object
                                 BluetoothDevice device = bluetoothAdapter.getRemoteDevice(MPOSStatic.printerAddress);
                                 // Attempt to connect to the device
                                 btService.connect(device);
                             }
                         } else {
                             Intent serverIntent = new Intent(this, DeviceListActivity.class);
                             startActivityForResult(serverIntent, 1);

                         }
                     }

                 }

             }
         } catch (Exception ex) {

             ex.getMessage();
         }

        // Touching outside the activity window does not close it.
        this.setFinishOnTouchOutside(false);
        butpa4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // PDF preview dialog. Its fields are seeded from the current MPOSStatic values, so
                // the last settings reappear.
                final View dialogView = inflater.inflate(R.layout.layoutbarmade, null);
                EditText txttotal = (EditText) dialogView.findViewById(R.id.txttotal);
                EditText txtbarcopy = (EditText) dialogView.findViewById(R.id.txtbarcopy);
                EditText txtbartop = (EditText)  dialogView.findViewById(R.id.txtbartop);
                EditText txtbarbot = (EditText)  dialogView.findViewById(R.id.txtbarbot);
                EditText txtbarright = (EditText)  dialogView.findViewById(R.id.txtbarright);
                EditText txtbarleft = (EditText)  dialogView.findViewById(R.id.txtbarleft);
                Switch optshowbp = (Switch)  dialogView.findViewById(R.id.optshowbp);
                Switch optshowbr = (Switch)  dialogView.findViewById(R.id.optshowbr);
                Switch optshowshopname = (Switch)  dialogView.findViewById(R.id.optshowshopname);
                EditText txtbarheight = (EditText)  dialogView.findViewById(R.id.txtbarh);
                EditText txtbarwidth = (EditText)  dialogView.findViewById(R.id.txtbarw);
                CheckBox ckboxpbalence = (CheckBox)  dialogView.findViewById(R.id.ckboxpbalence);

                txttotal.setText("" + MPOSStatic.C0);
                txtbarcopy.setText("" + MPOSStatic.D0);
                txtbartop.setText("" + MPOSStatic.H0);
                txtbarbot.setText("" + MPOSStatic.I0);
                txtbarright.setText("" + MPOSStatic.J0);
                txtbarleft.setText("" + MPOSStatic.K0);
                txtbarheight.setText("" + MPOSStatic.B0);
                txtbarwidth.setText("" + MPOSStatic.z0);
                optshowbp.setChecked(MPOSStatic.L0);
                optshowbr.setChecked(MPOSStatic.N0);
                optshowshopname.setChecked(MPOSStatic.O0);
                ckboxpbalence.setChecked(MPOSStatic.P0);


                try {

                    // The buttons get null listeners and are replaced in onShow. The default
                    // button handler always dismisses an AlertDialog, while the replacement keeps
                    // it open when validation fails.
                    final AlertDialog dialog = new AlertDialog.Builder(printbarm.this)
                            .setView(dialogView).setPositiveButton("عرض", null)
                            .setNegativeButton(R.string.txtback, null)
                            .create();

                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {

                        @Override
                        public void onShow(final DialogInterface dialogInterface) {

                            Button b = ((AlertDialog) dialogInterface)
                                    .getButton(AlertDialog.BUTTON_POSITIVE);
                            b.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {

                                    // Six fields must hold whole numbers and the two size fields
                                    // any float. This also guarantees the Double parses below
                                    // can't throw.
                                    if (!numbersIn(true, txttotal, txtbarcopy, txtbartop, txtbarbot, txtbarright, txtbarleft)
                                            || !numbersIn(false, txtbarheight, txtbarwidth)) {
                                        return;
                                    }
                                    // The label count must be 1 to 10 and the copy count 1 to 100.
                                    // For example, 0 or 11 in the first field is marked and the
                                    // dialog stays open.
                                    if (Double
                                            .parseDouble(txttotal.getText()
                                                    .toString()) <= 0) {
                                        txttotal.setError("العدد صغير");
                                        txttotal.requestFocus();
                                        return;
                                    }
                                    if (Double
                                            .parseDouble(txttotal.getText()
                                                    .toString()) > 10) {
                                        txttotal.setError("العدد اكبر من 10");
                                        txttotal.requestFocus();
                                        return;
                                    }

                                    if (Double
                                            .parseDouble(txtbarcopy.getText()
                                                    .toString()) <= 0) {
                                        txtbarcopy.setError("العدد صغير");
                                        txtbarcopy.requestFocus();
                                        return;
                                    }
                                    if (Double
                                            .parseDouble(txtbarcopy.getText()
                                                    .toString()) > 100) {
                                        txtbarcopy.setError("العدد اكبر من 100");
                                        txtbarcopy.requestFocus();
                                        return;
                                    }

                                    // Values are written to MPOSStatic only after every check
                                    // passes, so a rejected entry leaves the previous settings
                                    // intact.
                                    MPOSStatic.C0 = Integer
                                            .parseInt(txttotal.getText()
                                                    .toString());
                                    MPOSStatic.D0 = Integer
                                            .parseInt(txtbarcopy.getText()
                                                    .toString());
                                    MPOSStatic.H0 = Integer
                                            .parseInt(txtbartop.getText()
                                                    .toString());
                                    MPOSStatic.I0 = Integer
                                            .parseInt(txtbarbot.getText()
                                                    .toString());
                                    MPOSStatic.J0 = Integer
                                            .parseInt(txtbarright.getText()
                                                    .toString());
                                    MPOSStatic.K0 = Integer
                                            .parseInt(txtbarleft.getText()
                                                    .toString());
                                    MPOSStatic.B0 = Float
                                            .parseFloat(txtbarheight.getText()
                                                    .toString());
                                    MPOSStatic.z0 = Float
                                            .parseFloat(txtbarwidth.getText()
                                                    .toString());

                                    MPOSStatic.L0 = optshowbp.isChecked();
                                    MPOSStatic.N0 = optshowbr.isChecked();
                                    MPOSStatic.O0 = optshowshopname.isChecked();
                                    MPOSStatic.P0 = ckboxpbalence.isChecked();

                                    try {
                                        // Indeterminate progress shown on the main thread. The
                                        // worker thread dismisses it whether PDF creation succeeds
                                        // or throws.
                                        final ProgressDialog progress = ProgressDialog.show(printbarm.this, "تقرير",
                                                "جاري عرض التقرير ...يرجي الانتظار...", true);

                                        Thread thread = new Thread() {
                                            @Override
                                            public void run() {

                                                try {
                                                    // Builds report p39 with barcodeValue as its
                                                    // argument. Any exception, including having no app
                                                    // that can view PDFs, is swallowed and the progress
                                                    // dialog simply closes.
                                                    File myfile=pdfTools.createPDF(getApplicationContext(),"", "",
                                                            "p39",  barcodeValue);


                                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    Uri path;

                                                    // Check the SDK version
                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {


                                                        // Get the content URI for the file
                                                        path = FileProvider.getUriForFile(
                                                              getApplicationContext(),"melveno.mis.melveno.fileProvider",
                                                              myfile);

                                                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                                                        // Explicitly grant the read URI permission to the external apps
                                                        intent.addFlags(
                                                                Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                                    } else {
                                                        path = Uri.fromFile(myfile);
                                                    }



                                                    intent.setDataAndType(path, "application/pdf");
                                                    startActivity(intent);


                                                } catch (Exception e) {

                                                }

                                                progress.dismiss();

                                            }

                                        };

                                        thread.start();
                                    } catch (Exception ex) {

                                    }
                                    // Closes the settings dialog right away; the PDF work
                                    // continues on its own thread.
                                    dialogInterface.dismiss();
                                }
                            });
                            Button b2 = ((AlertDialog) dialogInterface)
                                    .getButton(AlertDialog.BUTTON_NEGATIVE);
                            b2.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {

                                    dialogInterface.dismiss();

                                }
                            });

                        }

                    });

                    dialog.show();
                }
                catch (Exception ex) {
                    ex.printStackTrace();

                }

            }
        });
        but58.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // Print dialog. Height and width here fill A0 and x0, the values createItemBitmap
                // converts to the label's pixel size.
                final View dialogView = inflater.inflate(R.layout.layoutbarmade2, null);
                EditText txtbarheight = (EditText)  dialogView.findViewById(R.id.txtbarh);
                EditText txtbarwidth = (EditText)  dialogView.findViewById(R.id.txtbarw);

                EditText txtbartop = (EditText)  dialogView.findViewById(R.id.txtbartop);
                EditText txtbarbot = (EditText)  dialogView.findViewById(R.id.txtbarbot);
                EditText txtbarright= (EditText)  dialogView.findViewById(R.id.txtbarright);
                final EditText txtbarleft= (EditText)  dialogView.findViewById(R.id.txtbarleft);

                final Switch optshowbr = (Switch)  dialogView.findViewById(R.id.optshowbr);

                final Switch optshowbp = (Switch)  dialogView.findViewById(R.id.optshowbp);
                Switch optnlinebr= (Switch)  dialogView.findViewById(R.id.optnlinebr);
                Switch optshowshopname= (Switch)  dialogView.findViewById(R.id.optshowshopname);
               final EditText txtbarcopy = (EditText)  dialogView.findViewById(R.id.txtbarcopy);

                CheckBox ckboxpbalence = (CheckBox)  dialogView.findViewById(R.id.ckboxpbalence);
               txtbarcopy.setText("" + MPOSStatic.D0);
                txtbarheight.setText("" + MPOSStatic.A0);
                txtbarwidth.setText("" + MPOSStatic.x0);
                txtbartop.setText("" + MPOSStatic.H0);
                txtbarbot.setText("" + MPOSStatic.I0);
                txtbarright.setText("" + MPOSStatic.J0);
                txtbarleft.setText("" + MPOSStatic.K0);
                optshowbp.setChecked(MPOSStatic.L0);
                optnlinebr.setChecked(MPOSStatic.M0);
                optshowbr.setChecked(MPOSStatic.N0);
                optshowshopname.setChecked(MPOSStatic.O0);
                ckboxpbalence.setChecked(MPOSStatic.P0);
                try {

                    final AlertDialog dialog = new AlertDialog.Builder(printbarm.this)
                            .setView(dialogView).setPositiveButton("طباعة", null)
                            .setNegativeButton("تراجع", null)
                            .create();

                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {

                        @Override
                        public void onShow(final DialogInterface dialogInterface) {

                            Button b = ((AlertDialog) dialogInterface)
                                    .getButton(AlertDialog.BUTTON_POSITIVE);
                            b.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {

                                    // Every field here, size fields included, must be a whole
                                    // number, and width and height must also be positive, so 0 is
                                    // rejected. Margins and copies may be zero or negative, and
                                    // copies 0 prints nothing unless P0 supplies counts.
                                    if (!numbersIn(true, txtbarheight, txtbarwidth, txtbartop, txtbarbot, txtbarright, txtbarleft, txtbarcopy)) {
                                        return;
                                    }
                                    for (EditText field : new EditText[]{txtbarwidth, txtbarheight}) {
                                        if (Integer.parseInt(field.getText().toString()) <= 0) {
                                            field.setError("العدد صغير");
                                            field.requestFocus();
                                            return;
                                        }
                                    }
                                    // Parsing can't fail here because numbersIn already checked
                                    // these fields.
                                    MPOSStatic.A0 = Integer
                                            .valueOf(txtbarheight.getText()
                                                    .toString());
                                    MPOSStatic.x0 = Integer
                                            .valueOf(txtbarwidth.getText()
                                                    .toString());
                                    MPOSStatic.H0 = Integer
                                            .parseInt(txtbartop.getText()
                                                    .toString());
                                    MPOSStatic.I0 = Integer
                                            .parseInt(txtbarbot.getText()
                                                    .toString());
                                    MPOSStatic.J0 = Integer
                                            .parseInt(txtbarright.getText()
                                                    .toString());
                                    MPOSStatic.K0 = Integer
                                            .parseInt(txtbarleft.getText()
                                                    .toString());


                                    MPOSStatic.L0 = optshowbp.isChecked();
                                    MPOSStatic.M0 = optnlinebr.isChecked();
                                    MPOSStatic.N0 = optshowbr.isChecked();
                                    MPOSStatic.O0 = optshowshopname.isChecked();
                                    MPOSStatic.P0 = ckboxpbalence.isChecked();

                                    MPOSStatic.D0 = Integer
                                            .parseInt(txtbarcopy.getText()
                                                    .toString());
                                    // On Android 12 and later, a missing BLUETOOTH_CONNECT grant
                                    // triggers a request and aborts this print with the dialog
                                    // still open. The user presses print again after granting.
                                    if (MPOSStatic.printerType.equals("B")) {

                                        if (ContextCompat.checkSelfPermission(printbarm.this, Manifest.permission.BLUETOOTH_CONNECT)
                                                == PackageManager.PERMISSION_DENIED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                            ActivityCompat.requestPermissions(printbarm.this,
                                                    new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 2);
                                            return;
                                        } else {
                                            // If a service exists but isn't in state 3, a
                                            // reconnect to the saved printer, or the picker, is
                                            // started before the labels are built.
                                            if (getBtService(printbarm.this) != null) {
                                                // 3: connected
                                                if (getBtService(printbarm.this).getState() != 3) {

                                                    if (MPOSStatic.printerAddress.length()>4) {
                                                        if (BluetoothAdapter.checkBluetoothAddress(MPOSStatic.printerAddress)) {
                                                            // Get the BluetoothDevice object
                                                            BluetoothDevice device = getBluetoothAdapter(printbarm.this).getRemoteDevice(MPOSStatic.printerAddress);
                                                            // Attempt to connect to the device
                                                            getBtService(printbarm.this).connect(device);
                                                        }
                                                    } else {
                                                        Intent serverIntent = new Intent(printbarm.this, DeviceListActivity.class);
                                                        startActivityForResult(serverIntent, 1);
                                                    }
                                                }

                                            }
                                        }
                                    }
                                    // Queries the products, draws each label and prints it; the
                                    // blank bitmap it returns is discarded.
                                    buildProductLabels(printbarm.this,barcodeValue, true);

                                    dialogInterface.dismiss();
                                }
                            });
                            Button b2 = ((AlertDialog) dialogInterface)
                                    .getButton(AlertDialog.BUTTON_NEGATIVE);
                            b2.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {

                                    dialogInterface.dismiss();

                                }
                            });

                        }

                    });

                    dialog.show();
                }
                catch (Exception ex) {
                    ex.printStackTrace();

                }

            }
        });

        // The back button only finishes the activity.
        Button btcanc = (Button) this.findViewById(R.id.butpcback);
        btcanc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                printbarm.this.finish();
            }
        });

    }


    /**
     * Stops the Bluetooth service when the activity is destroyed, when one was created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (MPOSStatic.printerType.equals("B")) {
            if (btService != null) btService.stop();
        }
    }

    @Override
    public synchronized void onPause() {
        super.onPause();
        if (MPOSStatic.printerType.equals("B")) {
        }
    }


    /**
     * Restarts a service that reports state 0; services in any other state are left as they are.
     */
    @Override
    public synchronized void onResume() {
        super.onResume();

        if (MPOSStatic.printerType.equals("B")) {
            if (btService != null) {
                // 0: no connection
                if (btService.getState() == 0) {
                    btService.start();
                }
            }
        }
    }
    /**
     * Runs on each start, before onResume. On Android 12 and later it first requests
     * BLUETOOTH_CONNECT. Next, the adapter must be on, or the system enable prompt opens with
     * request 2. Only then is the service created, once, via connectBluetooth.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            if (MPOSStatic.printerType.equals("B")) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT)
                        == PackageManager.PERMISSION_DENIED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 2);
                } else {
                    if (!bluetoothAdapter.isEnabled()) {
                        Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableIntent, 2);
                    } else {
                        if (btService == null) {
                            connectBluetooth();
                        }
                    }
                }
            }
        } catch (Exception ex) {

        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Creates a new BluetoothService bound to btHandler and assigns it over any earlier one. It
     * then connects to the saved address or opens the device picker.
     */
    public final void connectBluetooth() {

        if (MPOSStatic.printerType.equals("B")) {
            btService = new BluetoothService(this, btHandler);
            try {
                // 3: connected
                if (btService.getState() != 3) {

                    if (MPOSStatic.printerAddress.length()>4) {
                        if (BluetoothAdapter.checkBluetoothAddress(MPOSStatic.printerAddress)) {
                            // Get the BluetoothDevice object
                            BluetoothDevice device = bluetoothAdapter.getRemoteDevice(MPOSStatic.printerAddress);
                            // Attempt to connect to the device
                            btService.connect(device);
                        }
                    } else {
                        Intent serverIntent = new Intent(this, DeviceListActivity.class);
                        startActivityForResult(serverIntent, 1);
                    }
                }
            } catch (Exception ex) {
                ex.getMessage();
            }
        }
    }

    /**
     * Request 1 returns from DeviceListActivity with the chosen address, and request 2 is the
     * answer to the enable prompt from onStart. The permission request also uses code 2, but
     * Android delivers permission answers to onRequestPermissionsResult, not here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // device picked in DeviceListActivity
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    String address = data.getExtras()
                            .getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
                    if (BluetoothAdapter.checkBluetoothAddress(address)) {
                        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
                        // btService exists on every path that opens the picker, since each one is
                        // reached only after the service was created or checked non-null.
                        btService.connect(device);
                    }
                }

                break;
            // answer to the Bluetooth enable request
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    connectBluetooth();
                } else {
                    // User did not enable Bluetooth or an error occurred
                    Toast.makeText(this, R.string.bt_not_enabled_leaving, Toast.LENGTH_SHORT).show();

                }
                break;
        }
    }


    /**
     * Writes raw bytes only when the service exists and reports state 3; otherwise it shows
     * not_connected and drops the data. Exceptions from write are swallowed, so callers get no
     * failure signal.
     */
    public final void sendBytes(byte[] bytes) {
        try {
            // 3: connected
            if (btService == null || btService.getState() != 3) {
                Toast.makeText(this, R.string.not_connected, Toast.LENGTH_SHORT).show();
                return;
            }

            btService.write(bytes);

        } catch (Exception ex) {
        }
    }

    /**
     * Opens the USB device on each call and returns its status, with a success toast each time it
     * is up.
     */
    public final boolean connectUsb() {
        mUsbAdmin.Openusb();
        if (!mUsbAdmin.GetUsbStatus()) {
            return false;
        }
        try{
            Toast.makeText(getApplicationContext(), "USB Connected OK ", Toast.LENGTH_SHORT).show();
        } catch (Exception e) { }
        return true;
    }
    /**
     * Selects id, name with unit, price and quantity from tbl_products_trn, filtered by the
     * caller's fragment and ordered by name. One specific unit value is left off the name. Each
     * row is drawn by createItemBitmap and printed through printLabels with a computed copy count.
     * The returned bitmap is a blank white strip, label-width by 100 px, not the labels.
     */
    public final Bitmap createProductLabels(String pdfnm, boolean splitFile) {

        int output = 0;
        String[] productLable = new String[6];

        TextPaint pai = new TextPaint();
        pai.setColor(Color.BLACK);
        pai.setAntiAlias(false);
        pai.clearShadowLayer();
        pai.setDither(false);
        pai.setFilterBitmap(false);
        pai.setFakeBoldText(false);

        TextPaint pai2 = new TextPaint();
        pai2.setColor(Color.BLACK);
        pai2.setAntiAlias(false);
        pai2.clearShadowLayer();
        pai2.setDither(false);
        pai2.setFilterBitmap(false);
        pai2.setFakeBoldText(true);
        final int baseW= applyDimension(MPOSStatic.x0,this);

        // pdfnm is appended with no space before order by, so a non-empty fragment must end in
        // whitespace. An empty one yields tbl_products_trn order by product_name.
        String where = "SELECT products_id,product_name ||' '||  (case when productunit='خدمة' then '' else COALESCE(productunit,'') end),product_price,product_quantity FROM tbl_products_trn " + pdfnm + "order by product_name";
        Cursor c = dbTools.returndata1(this, where);
        final int count = c.getCount();
        Bitmap bitmap =   Bitmap.createBitmap(baseW, 100, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.setBitmap(bitmap);
        canvas.drawColor(Color.WHITE);
        if(count>0) {
            if (c.moveToFirst()) {
                do {
                    // The copy count is the dialog's D0 by default. When P0 is set it is the
                    // product's stock quantity, overridden by its quantity on purchase invoice
                    // invoiceNo when one was passed in.
                    output = MPOSStatic.D0;
                    if (MPOSStatic.P0) {
                        try {
                            output= 0;
                            output = Integer.parseInt(dbTools.returnvalue(this, "SELECT  product_quantity  FROM tbl_products_trn where products_id ='" + String.valueOf(c.getString(0)).replace("'", "''") + "'"));
                        } catch (Exception ex) {
                        }
                        try {

                            if (invoiceNo.length()>0) {
                                output = Integer.parseInt(dbTools.returnvalue(this, "SELECT  product_quantity  FROM tbl_purchases_mst where invoice_no='" + invoiceNo.replace("'", "''") + "' and products_id ='" + String.valueOf(c.getString(0)).replace("'", "''") + "'"));
                            }
                        } catch (Exception ex) {
                            // A failed or non-numeric invoice lookup means zero copies of this
                            // product, even if the stock lookup succeeded.
                            output = 0;
                        }

                        // Clamped to 0..200: 350 prints 200 copies, and -3 or 0 prints none.
                        if (output > 200) output =200;
                        if (output <1)output =0;

                    }
                    productLable[0] = c.getString(0);
                    productLable[1] = c.getString(1);
                    productLable[2] = c.getString(2);

                    // Only columns 0 to 2 feed the label; the copy count comes from the lookups
                    // above.
                    Bitmap b = createItemBitmap(productLable[0], productLable[1], productLable[2]);
                    printLabels(pdfnm, false, b, output);

                } while (c.moveToNext());
            }
        }





        // The cursor and the tools' database are closed only after every label has been printed.
        c.close();
        dbTools.closedb();

        return bitmap;
    }
    /**
     * Draws one label: a CODE_128 barcode of the id at the top, then a centred text block, then
     * optionally the shop name. Its size is x0 by A0 converted from mm at 200 dpi, so 50 by 30
     * gives 393 by 236 px. An exception stops drawing and leaves whatever was already drawn.
     */
    public final Bitmap createItemBitmap(String products_id, String product_name, String product_price) {

        String pname = product_name;
        String ppric= product_price;

        // Create a new blank image - use RGB 565 as colours are not important and this form takes up less spaces
        final int baseW= applyDimension(MPOSStatic.x0,this);
        final int baseH= applyDimension(MPOSStatic.A0,this);
        final Bitmap localBitmap = Bitmap.createBitmap(baseW , baseH  , Bitmap.Config.RGB_565);
        // a canvas can be used to draw onto bitmaps
        final Canvas localCanvas = new Canvas(localBitmap);
        localCanvas.setBitmap(localBitmap);
        // Fill the image with a white background
        localCanvas.drawColor(Color.WHITE);

        try {

            String barcodee = "";

            // Add the tax to the price; on failure the plain price is used
            try {
                // For example, price 100 with a 15 percent tax rate gives 15 + 100, so ppric
                // becomes 115.0. A rate of 0 keeps the plain price.
                if (MPOSStatic.j2 && (!MPOSStatic.W0)) {
                    String taxx = dbTools.returnvalue(getApplicationContext(), "SELECT  COALESCE((tbl_tax_cod.taxper),0) as tax  FROM tbl_products_trn left join  tbl_tax_cod on tbl_products_trn.tax=tbl_tax_cod.taxid where products_id='" + String.valueOf(products_id).replace("'", "''") + "'");
                    double taxval = 0;
                    if (Double.valueOf(taxx) > 0) {
                        taxval = (Double.valueOf(product_price) / 100) * (Double.valueOf(taxx));
                    }
                    ppric = "" + (taxval + Double.valueOf(product_price));
                }
            } catch (Exception ex) {
            }


            // The barcode content is the product id with its Arabic-Indic digits made ASCII.
            barcodee=convertNumbersToEnglish(products_id);

            // descc is used only to measure text width for sizing; the string actually drawn is
            // desc, built below.
            String descc = MPOSStatic.NumberFormatx(ppric) + MPOSStatic.currency + " " + pname;
            if (MPOSStatic.L0) {
                descc = "" + barcodee + "\n" + pname;
            }

            TextPaint pai = new TextPaint();
            pai.setColor(Color.BLACK);
            pai.setAntiAlias(false);
            pai.clearShadowLayer();
            pai.setDither(false);
            pai.setFilterBitmap(false);
            pai.setFakeBoldText(false);

            TextPaint pai2 = new TextPaint();
            pai2.setColor(Color.BLACK);
            pai2.setAntiAlias(false);
            pai2.clearShadowLayer();
            pai2.setDither(false);
            pai2.setFilterBitmap(false);
            pai2.setFakeBoldText(true);
            // Measured with pai2 still at its default text size, and the size below scales from
            // that width. A 393 px label and a 300 px measurement give 393 * 13 / 300, about 17. A
            // zero-width measurement divides by zero in float, giving infinity, which the cap
            // turns into 26.
            pai2.getTextBounds(descc, 0, descc.length(), bounds);
           float numWidth = applyDimension(MPOSStatic.x0,this) * 13 / (float)bounds.width();

            // Cap the text size at 26
            if (numWidth > 26) {
                numWidth = 26;
            }
            pai2.setTextSize(numWidth);
            // The shop name paint is one unit smaller than the bold main text.
            pai.setTextSize(numWidth-1);





            // Create a barcode
                Bitmap objBitmap = null;
                try
                {
                    BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
                    int printHeight = applyDimension(MPOSStatic.A0,this);
                    // The barcode is label-width wide and about a quarter of the label height
                    // tall, through two integer halvings: 236 px gives 118, then 59 px.
                    double oneHeightFactor = (double) ((printHeight / 2) / 1);
                    objBitmap = barcodeEncoder.createBitmap(barcodeEncoder.encode(barcodee, BarcodeFormat.CODE_128,
                            applyDimension(MPOSStatic.x0,this), (int)oneHeightFactor / 2));
                    // When N0 is set, the barcode isn't drawn and its text is blanked, so the text
                    // block starts with an empty first line.
                    if (!MPOSStatic.N0) {
                        // Placed at x = K0 - J0 and y = H0, in pixels as entered, not converted
                        // from mm.
                        localCanvas.drawBitmap(objBitmap, MPOSStatic.K0 - MPOSStatic.J0, MPOSStatic.H0, null);
                    } else {
                        barcodee = "";
                    }
                } catch (Exception ex) {


                }


                boolean shomz = false;

                if (MPOSStatic.h2) {

                } else {
                    shomz = false;
                }

                if (shomz) {
                    barcodee = "000000000000";
                    pname = "غير مفعل";
                }


                String wst = "\n";
                // M0 puts the name on the price line after three spaces instead of on a new line.
                if (MPOSStatic.M0) {
                    wst = "   ";

                }
                String desc = "" + barcodee + "\n" + MPOSStatic.NumberFormatx(ppric) + MPOSStatic.currency + "" + wst + pname;
                // L0 drops the price, leaving the id and then the name.
                if (MPOSStatic.L0) {
                    desc = "" + barcodee + "\n" + pname;
                }
                // Create the text block
                localCanvas.save();
                // Laid out centred in the label width with 1.1 line spacing; text too wide is
                // ellipsized at the end to that same width.
                StaticLayout staticLayout2 = new StaticLayout(desc, 0,desc.length(), pai2,
                        applyDimension(MPOSStatic.x0,this), Layout.Alignment.ALIGN_CENTER, 1.1f, 0, true,
                        TextUtils.TruncateAt.END, applyDimension(MPOSStatic.x0,this));

                int hightdesc = staticLayout2.getHeight();

                if (!MPOSStatic.N0) {
                    // The text goes below the barcode when it was drawn, and hightdesc becomes the
                    // text block's bottom edge, where the shop name starts. If encoding failed,
                    // objBitmap is null and this line throws to the outer catch.
                    localCanvas.translate(MPOSStatic.K0-MPOSStatic.J0, objBitmap.getHeight() + MPOSStatic.H0);
                    hightdesc=MPOSStatic.H0+objBitmap.getHeight()+hightdesc;
                } else {
                    localCanvas.translate(MPOSStatic.K0-MPOSStatic.J0, MPOSStatic.H0);
                    hightdesc=MPOSStatic.H0+hightdesc;
                }

                staticLayout2.draw(localCanvas);
                localCanvas.restore();

              // The shop name is drawn only while O0 is false, centred under the text in the
              // lighter paint.
              if (!MPOSStatic.O0) {

                  String shopname=MPOSStatic.shopName;
                  localCanvas.save();
                  StaticLayout staticLayout4 = new StaticLayout(shopname, 0,shopname.length(), pai,
                          applyDimension(MPOSStatic.x0, this), Layout.Alignment.ALIGN_CENTER, 1.1f, 0, true,
                          TextUtils.TruncateAt.END, applyDimension(MPOSStatic.x0, this));


                  localCanvas.translate(MPOSStatic.K0 - MPOSStatic.J0, hightdesc);

                  staticLayout4.draw(localCanvas);
                  localCanvas.restore();
              }



        } catch (Exception ex) {
        }

        // Returned even after a drawing failure, so callers always get a label-sized bitmap.
        return localBitmap;
    }




}
