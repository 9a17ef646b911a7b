/*
 * Shows a print screen for one receipt or payment voucher whose kind and number come from the
 * launching intent. It offers an A4 PDF opened in an external viewer, a hand-off to an SMS screen,
 * and a thermal print over USB, Bluetooth or Wi-Fi. For the thermal print, the 80/58 button maps
 * the voucher kind to a type code and calls PrintFromActivity. That method has createReceiptBitmap
 * draw the voucher from database rows as a 384- or 576-pixel-wide bitmap, then encodes it for the
 * printer chosen in MPOSStatic. Bluetooth setup is spread over onCreate, onStart, startbluetooth
 * and onActivityResult, chained by request codes 1 (device picker) and 2 (enable Bluetooth).
 */
package melveno.mis.melveno;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import barcode.tasks.s;

import java.io.File;

import zj.com.customize.sdk.Other;

/**
 * The voucher kind (snadType) and number (receiptNumber) are set once in onCreate and then read by
 * every button listener, so the buttons act on the same voucher for the life of the screen.
 */
public class printsnadActivity extends AppCompatActivity  {

    /**
     * Created in onCreate under the printerConnection check. connectUsb and the USB branch of
     * PrintFromActivity both dereference it, so they depend on that creation having happened.
     */
    public UsbAdmin mUsbAdmin = null;

    /**
     * One Rect is shared by every getTextBounds and getClipBounds call in createReceiptBitmap.
     * Each call overwrites it, which is why every x position is computed right after the measuring
     * call that precedes it.
     */
    public Rect textBounds = new Rect();

    // Message types sent from the BluetoothService Handler
    public static final int MESSAGE_STATE_CHANGE = 1;
    /**
     * Of these codes, the handler's switch reacts to MESSAGE_DEVICE_NAME and
     * MESSAGE_CONNECTION_LOST, plus the bare code 0. Messages with any other code fall through the
     * switch with no effect.
     */
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;
    public static final int MESSAGE_CONNECTION_LOST = 6;
    public static final int MESSAGE_UNABLE_CONNECT = 7;

    // Key names received from the BluetoothService Handler
    public static final String DEVICE_NAME = "device_name";
    /**
     * Bundle keys for handler messages. DEVICE_NAME is the key read back when a
     * MESSAGE_DEVICE_NAME message arrives.
     */
    public static final String TOAST = "toast";

    /**
     * Used by the A4 button's background thread to build the PDF file that is then opened in a
     * viewer.
     */
    public final pdftools pdfTools = new pdftools();

    /**
     * Filled from the Bundle of a MESSAGE_DEVICE_NAME message.
     */
    public String deviceName;
    /**
     * A copy of receiptNumber taken at the end of onCreate. createReceiptBitmap builds its SQL
     * from this field rather than from its own string argument.
     */
    public String receiptNo;

    /**
     * Local Bluetooth adapter
     */
    public BluetoothAdapter bluetoothAdapter = null;
    /**
     * Member object for the services
     */
    public BluetoothService bluetoothService = null;

    /**
     * Supplies the voucher cursor and the balance sums in createReceiptBitmap. closedb is called
     * on it after each bitmap is built, including the early return for an empty result.
     */
    public mpostools database = new mpostools();

    /**
     * The four voucher numbers are read from intent extras in onCreate. getStringExtra returns
     * null for an absent extra, so a field stays null rather than "" when its extra was not sent.
     */
    public String snadNo="";
    public String snadNo2 = "";
    public String snadSupNo = "";
    public String snadSupNo2 = "";
    /**
     * Ends as one of "recno", "recno2", "recsno" or "recsno2". onCreate checks the extras in that
     * order and the last non-empty one wins. For example, if both snadt and snadtsup2 are sent,
     * snadType ends as "recsno2".
     */
    public String snadType="";
    /**
     * The number of the chosen voucher. It is passed to the PDF builder, to the SMS screen and to
     * PrintFromActivity.
     */
    public String receiptNumber="";
    /**
     * The Handler that gets information back from the BluetoothService
     */
    @SuppressLint("HandlerLeak")
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Code 0 is not one of the constants above. It shows the permission message.
            switch (msg.what) {
                case 0:
                    Toast.makeText(getApplicationContext(), getString(R.string.msg_getpermission), Toast.LENGTH_SHORT).show();
                    break;
                case MESSAGE_DEVICE_NAME:
                    // save the connected device's name
                    deviceName = msg.getData().getString(DEVICE_NAME);
                    break;
                case MESSAGE_CONNECTION_LOST:
                    Toast.makeText(getApplicationContext(), "Device connection was lost", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };


    /**
     * receiptNo starts empty here and stays empty until onCreate copies the chosen voucher number
     * into it.
     */
    public printsnadActivity() {
        String ss=MPOSStatic.sessionValue;
        this.receiptNo = "";
        new suplist2();
        ss=MPOSStatic.decimalDigits;

    }


    /**
     * Creates the Bluetooth service and connects to the saved printer or asks for one
     */
    public final void startbluetooth() {

        // The Bluetooth setup in this method runs only when printerConnection equals "". The same
        // guard appears in onCreate, onStart, onResume, onDestroy and PrintFromActivity.
        if (MPOSStatic.printerConnection.equals("")) {
            // Initialize the BluetoothService to perform bluetooth connections
            bluetoothService = new BluetoothService(this, handler);
            try {

                // 3: connected
                if (bluetoothService.getState() != 3) {

                    // A saved address of four characters or fewer is treated as no saved printer,
                    // and the user is sent to the device list instead.
                    if (MPOSStatic.printerAddress.length() > 4) {

                        // A saved address that fails the format check triggers neither a connect
                        // nor the device list, so nothing happens on this path.
                        if (BluetoothAdapter.checkBluetoothAddress(MPOSStatic.printerAddress)) {
                            // Get the BluetoothDevice object
                            BluetoothDevice device = bluetoothAdapter.getRemoteDevice(MPOSStatic.printerAddress);
                            // Attempt to connect to the device
                            bluetoothService.connect(device);
                        }

                    } else {

                        // Launch the DeviceListActivity to see devices and do scan
                        Intent serverIntent = new Intent(this, DeviceListActivity.class);
                        // Request code 1 is answered in onActivityResult, which connects to the
                        // address the device list returns.
                        startActivityForResult(serverIntent, 1);

                    }


                }

            } catch (Exception e) {
                // Any exception here is discarded, for example one from calling bluetoothAdapter
                // while it is still null. No message reaches the user.
                e.getMessage();

            }

        }
    }

    /**
     * Send data
     *
     * @param data bytes to send to printer
     */
    public final void send(byte[] data) {
        // A state other than 3 produces a not-connected toast, and the bytes are dropped rather
        // than queued for later.
        try {
            // 3: connected
            if (bluetoothService.getState() != 3) {
                //if we lost connection
                Toast.makeText(printsnadActivity.this, R.string.not_connected, Toast.LENGTH_SHORT).show();
                return;
            }
            // Exceptions thrown by write are swallowed, so the caller cannot tell a failed write
            // from a successful one.
            bluetoothService.write(data);

        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 comes from the device list started in startbluetooth and in the 80/58
        // button. Code 2 comes from the enable-Bluetooth request made in onStart.
        switch (requestCode) {
            // When DeviceListActivity returns with a device to connect
            case 1:
                // If the user backs out of the device list, resultCode is not RESULT_OK and no
                // connection is attempted.
                if (resultCode==RESULT_OK){
                    // Get the device MAC address
                    String toAddr = data.getExtras()
                            .getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
                    // Validates the returned address before getRemoteDevice is called, so an
                    // address that fails the format check is ignored.
                    if (BluetoothAdapter.checkBluetoothAddress(toAddr)) {
                        // Get the BluetoothDevice object
                        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(toAddr);
                        // Attempt to connect to the device
                        bluetoothService .connect(device);
                    }
                }
                break;
            // After the user turns Bluetooth on, startbluetooth is called here, which completes
            // the chain that onStart began with request code 2.
            case 2:
                // When the request to enable Bluetooth returns
                if (resultCode == RESULT_OK) {
                    // Bluetooth is now on
                    startbluetooth();
                } else {
                    // User did not enable Bluetooth or an error occured
                    Toast.makeText(this, R.string.bt_not_enabled_leaving, Toast.LENGTH_SHORT).show();

                }
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView, so the inflated layout picks up strings in the language
        // held in MPOSStatic.language.
        LocaleHelper.setLocale(this, MPOSStatic.language);
        setContentView(R.layout.activity_printsnad);
        Intent intent = getIntent();
        final Button printbtn = (Button) findViewById(R.id.butpa4);
        final Button printcpcl = (Button) findViewById(R.id.but58);
        final Button sms = (Button) findViewById(R.id.butsms);

        // Each extra is read in its own try block. A failure on one extra leaves the other three
        // unaffected.
        try {
            snadNo = intent.getStringExtra("snadt");
        } catch (Exception ex) {
            snadNo = "";
        }

        try {
            snadNo2 = intent.getStringExtra("snadt2");

        }catch (Exception ex){
            snadNo2 = "";
        }
        try {
            snadSupNo = intent.getStringExtra("snadtsup");
        } catch (Exception ex) {
            snadSupNo = "";
        }

        try {
            snadSupNo2 = intent.getStringExtra("snadtsup2");
        } catch (Exception ex) {
            snadSupNo2 = "";
        }
        // These checks run in a fixed order: snadt, snadt2, snadtsup, snadtsup2. A null field
        // throws on length() and its catch skips that kind, so only extras that were sent and
        // non-empty can set snadType and receiptNumber.
        try {
            if (snadNo.length() > 0) {
                snadType="recno";
                receiptNumber=snadNo;
            }
        }catch (Exception ex){

        }
        try {
            if (snadNo2.length() > 0) {
                snadType="recno2";
                receiptNumber=snadNo2;
            }
        }catch (Exception ex){

        }
        // When a snadt2 number is present, both print buttons are relabelled with payment-voucher
        // text. The snadtsup branch below applies the same labels.
        try {
            if (snadNo2.length() > 0) {
                printbtn.setText("طباعه سند صرف قياس A4");
                printcpcl.setText("طباعه سند صرف قياس 80/58");

            }
        }catch (Exception ex){

        }
        try {
            if (snadSupNo.length() > 0) {
            snadType="recsno";
            receiptNumber=snadSupNo;
                printbtn.setText("طباعه سند صرف قياس A4");
                printcpcl.setText("طباعه سند صرف قياس 80/58");
            }
        }catch (Exception ex){

        }
        try {
            if (snadSupNo2.length() > 0) {
                snadType="recsno2";
                receiptNumber=snadSupNo2;

            }
        }catch (Exception ex){

        }
        // Copied after all four checks, so createReceiptBitmap's query uses the winning number. It
        // stays "" if no extra was sent.
        receiptNo=receiptNumber;
        // Keep the dialog open when touched outside
        setFinishOnTouchOutside(false);

        // A4 print button: creates the PDF and opens it
        printbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

            // The dialog is shown on the UI thread before the worker thread starts, and the PDF is
            // built off the UI thread.
            final ProgressDialog progressDialog = ProgressDialog.show(printsnadActivity.this, "", "جاري طباعة التقرير ...يرجي الانتظار...", true);
            (new Thread(){

                @SuppressWarnings("deprecation")
                @Override
                public void run() {

                    try {

                        // The voucher number reaches createPDF as a "receiptno=" fragment, and
                        // snadType tells it which kind of voucher to build.
                        String ss1="  receiptno="+receiptNumber;
                        File outpath = pdfTools.createPDF(getApplicationContext(), "", "",snadType, ss1);
                        Intent photoIntent = new Intent(Intent.ACTION_VIEW);
                        photoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        photoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        Uri outputFileUri;
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // This authority string has to match a FileProvider registered for the
                            // app, otherwise getUriForFile throws and the catch below only prints
                            // the stack trace.
                            outputFileUri = FileProvider.getUriForFile(getApplicationContext(), "melveno.mis.melveno.fileProvider", outpath);
                            photoIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            photoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else {
                            outputFileUri = Uri.fromFile(outpath);

                        }

                        // Setting the PDF MIME type lets the system choose a PDF-capable viewer
                        // for the intent.
                        photoIntent.setDataAndType(outputFileUri, "application/pdf");
                        startActivity(photoIntent);
                    }
                    catch (Exception ex){
                        ex.printStackTrace();
                    }
                    // Runs after the try/catch, so the progress dialog closes whether or not the
                    // PDF was built and opened.
                    progressDialog.dismiss();



                }
            }).start();





        }catch (Exception ex){

        }





    }
});

        // Opens the SMS screen with the same voucher kind and number this screen resolved in
        // onCreate.
        sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



            try {
                Intent in = new Intent(getApplicationContext(), Activitysendsms.class);
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The receiving screen gets snadType under the key "smstype". The voucher number
                // follows in the next extra.
                in.putExtra("smstype", snadType);
                in.putExtra("", receiptNumber);
                startActivity(in);


            } catch (Exception ex) {


            }

            }
        }
        );

        // 80/58 printer button
        printcpcl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Repeats the connect-or-pick logic of startbluetooth before printing.
                // bluetoothService must already exist here, otherwise the exception leads to the
                // toast below.
                if (MPOSStatic.printerConnection.equals("")) {

                    try {

                        // 3: connected
                        if (bluetoothService.getState() != 3) {

                            if (MPOSStatic.printerAddress.length() > 4) {

                                if (BluetoothAdapter.checkBluetoothAddress(MPOSStatic.printerAddress)) {
                                    // Get the BluetoothDevice object
                                    BluetoothDevice device = bluetoothAdapter.getRemoteDevice(MPOSStatic.printerAddress);
                                    // Attempt to connect to the device
                                    bluetoothService.connect(device);
                                }

                            } else {

                                // Launch the DeviceListActivity to see devices and do scan
                                Intent serverIntent = new Intent(printsnadActivity.this, DeviceListActivity.class);
                                startActivityForResult(serverIntent, 1);

                            }


                        }


                    } catch (Exception ex) {
                        // Shown when the Bluetooth checks throw. Printing still proceeds below
                        // regardless.
                        Toast.makeText(printsnadActivity.this, "البلوتوث غير متصل", Toast.LENGTH_LONG).show();

                    }

                }

                if (snadType.equals("recno")) {

                }

                // Maps the voucher kind to the type code that createReceiptBitmap uses to pick its
                // query: recno gives "0", recsno gives "1", recno2 gives "2", recsno2 gives "3".
                // Any other value keeps "0".
                String printtype="0";
                if (snadType.equals("recno2"))
                {
                    printtype="2";
                }

                if (snadType.equals("recsno"))
                {
                    printtype="1";
                }
                if (snadType.equals("recsno2"))
                {
                    printtype="3";
                }

                // Runs on the UI thread, so bitmap drawing, database queries, USB writes and the
                // Wi-Fi sleep all happen inside this click.
                PrintFromActivity(receiptNumber,printtype);
            }

        });



        // button back
        Button printcpcl2 = (Button) findViewById(R.id.butpcback);
        // Closes the screen. onDestroy then stops the Bluetooth service.
        printcpcl2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });


        // Each of the two blocks below checks printerConnection separately. The USB admin is
        // created and a first connection is tried before any Bluetooth work starts.
        try {
            if (MPOSStatic.printerConnection.equals("")) {
                mUsbAdmin = new UsbAdmin(this);
                connectUsb();
            }

            if (MPOSStatic.printerConnection.equals("")) {

                // checkSelfPermission runs first, but the runtime request is made only on Android
                // 12 (S) and later, where BLUETOOTH_CONNECT is a runtime permission. Earlier
                // versions go straight to the adapter.
                if (ContextCompat.checkSelfPermission(this, "android.permission.BLUETOOTH_CONNECT") == PackageManager.PERMISSION_DENIED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    ActivityCompat.requestPermissions(this, new String[]{"android.permission.BLUETOOTH_CONNECT"}, 2);
                } else {


                    // bluetoothAdapter is assigned only in this branch. When the permission
                    // request is taken instead, it stays null for onStart and startbluetooth.
                    bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (bluetoothAdapter == null) {

                        Toast.makeText(printsnadActivity.this, "البلوتوث غير متصل", Toast.LENGTH_LONG).show();
                    }



            // 3: connected
            if (bluetoothService.getState() != 3) {

                    // Same rule as startbluetooth: a saved address longer than four characters is
                    // tried directly, and a shorter one opens the device list with request code 1.
                    if (MPOSStatic.printerAddress.length() > 4) {

                        if (BluetoothAdapter.checkBluetoothAddress(MPOSStatic.printerAddress)) {
                            // Get the BluetoothDevice object
                            BluetoothDevice device = bluetoothAdapter.getRemoteDevice(MPOSStatic.printerAddress);
                            // Attempt to connect to the device
                            bluetoothService.connect(device);
                        }

                    } else {

                        // Launch the DeviceListActivity to see devices and do scan
                        Intent serverIntent = new Intent(this, DeviceListActivity.class);
                        startActivityForResult(serverIntent, 1);

                    }

            }


        }

        }

        }
        catch (Exception ex)
        {
            // Any failure in the USB or Bluetooth setup ends up here. It is printed, and the
            // screen continues without a printer connection.
            ex.printStackTrace();
        }

    }

    @Override
    public void onStart() {
        super.onStart();


        try {

            // On Android 12 and later without permission, it asks again with code 2. Otherwise it
            // either requests that Bluetooth be enabled, with code 2 answered in onActivityResult,
            // or starts the service directly when Bluetooth is on and no service exists yet.
            if (MPOSStatic.printerConnection.equals("")) {
                // If BT is not on, request that it be enabled.
                // startbluetooth() will then be called during onActivityResult
                if (ContextCompat.checkSelfPermission(this, "android.permission.BLUETOOTH_CONNECT") == PackageManager.PERMISSION_DENIED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    ActivityCompat.requestPermissions(this, new String[]{"android.permission.BLUETOOTH_CONNECT"}, 2);
                } else {
                    // Needs bluetoothAdapter from onCreate. If it is null, the call throws and the
                    // empty catch ends onStart's work silently.
                    if (!bluetoothAdapter.isEnabled()) {
                        Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);

                        startActivityForResult(enableIntent, 2);

                    } else {
                        // The null check keeps a return to the screen from replacing a service,
                        // and its connection, that was already created.
                        if (bluetoothService == null) {

                            startbluetooth();
                        }
                    }
                }
            }
        }
        catch (Exception ex)
        {

        }
    }


    @Override
    public void onDestroy() {

        super.onDestroy();
        //stop task
        if (MPOSStatic.printerConnection.equals("")) {
            // Stops the service when the screen is destroyed. Nothing else here stops it before
            // then.
            if (bluetoothService != null) {

                bluetoothService.stop();

            }
        }


    }

    @Override
    public synchronized void onPause() {
        super.onPause();
        if (MPOSStatic.printerConnection.equals("")) {
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public synchronized void onResume() {
        super.onResume();

        // Calls start only when the service reports state 0. A service that is already listening,
        // connecting or connected is left as it is.
        if (MPOSStatic.printerConnection.equals("")) {
            if (bluetoothService != null) {
                // Only if the state is 0 (none), do we know that we haven't started already
                if (bluetoothService.getState() == 0) {
                    // Start the Bluetooth services
                    bluetoothService.start();
                }
            }
        }
    }


    /**
     * Draws the voucher once, then sends the same bitmap through the USB, Bluetooth and Wi-Fi
     * blocks in turn. Each block is guarded by the same printerConnection check. Inside each
     * block, pageSizeFlag picks a 384- or 576-pixel width, and column1Number picks one of five
     * encoders.
     */
    public final void PrintFromActivity(final String billno,String printtype){
        // The type code selects the query and the wording: "1" and "2" draw payment-voucher text,
        // while "0" and "3" draw receipt-voucher text.
        Bitmap temppic=createReceiptBitmap(billno,printtype);
        // no voucher under this number: nothing to print; every printer path below sends this picture
        if (temppic==null) {
            Toast.makeText(printsnadActivity.this, printtype.equals("1") || printtype.equals("2") ? "رقم سند الصرف غير صحيح" : "رقم سند القبض غير صحيح", Toast.LENGTH_LONG).show();
            return;
        }

        // USB printer
        if (MPOSStatic.printerConnection.equals("")) {
            // The USB path runs only when connectUsb reports a connection. If it returns false, no
            // USB bytes are built or sent.
            if (connectUsb()) {

                // A true pageSizeFlag means 384-pixel output, matching the 384-wide bitmap that
                // createReceiptBitmap draws for the same flag. False means 576 pixels.
                if ((MPOSStatic.pageSizeFlag)) {
                    byte[] data2;
                    // The encoder is chosen by column1Number "1" to "5". Because of the else
                    // branch, a value outside that range leaves data2 null, and that null is still
                    // passed on to the send call.
                    if (MPOSStatic.column1Number.equals("1")) {
                        data2 = PrintPicture.POS_PrintBMP(temppic, 384, 0);

                    }
                    else{
                        data2=null;
                    }
                    if (MPOSStatic.column1Number.equals("2")) {
                        data2=ESCUtil.printBitmap(temppic,0,384);
                    }
                    if (MPOSStatic.column1Number.equals("3"))
                    {
                        data2 = s.a(temppic,0,0);
                    }
                    if (MPOSStatic.column1Number.equals("4"))
                    {
                        PrintPicu printpic=new PrintPicu();
                        data2 = printpic.printRasterBmp( 0,  temppic, net.posprinter.utils.BitmapToByteData.BmpType.Threshold, net.posprinter.utils.BitmapToByteData.AlignType.Left,  384);
                    }
                    if (MPOSStatic.column1Number.equals("5"))
                    {
                        data2 = DataForSendToPrinterPos58.printRasterBmp( 0,  temppic, net.posprinter.utils.BitmapToByteData.BmpType.Threshold, net.posprinter.utils.BitmapToByteData.AlignType.Center,  384);
                    }


                    // connectUsb is retried once if the first call fails. The image is sent after
                    // the retry whatever the second result is.
                    boolean conusb=false;
                    conusb=connectUsb();
                    if (!conusb){
                        conusb=connectUsb();
                    }
                    // The encoded image is sent in one command. The paperCut and openCash writes
                    // below each reconnect first and send separately.
                    mUsbAdmin.sendCommand(data2);
                    // The paperCut and openCash flags each add one more command after the image,
                    // and each is preceded by its own connect-and-retry pair.
                    if (MPOSStatic.paperCut.equals("1")) {
                        conusb=connectUsb();
                        if (!conusb){
                            conusb=connectUsb();
                        }
                        byte[] data3 = new byte []{};
                        mUsbAdmin.sendCommand(data3);
                    }
                    if (MPOSStatic.openCash.equals("1")) {
                        conusb=connectUsb();
                        if (!conusb){
                            conusb=connectUsb();
                        }
                        byte[] data3 = new byte []{};
                        mUsbAdmin.sendCommand(data3);
                    }
                    // Closes the USB link after the last command, so the next print has to open it
                    // again through connectUsb.
                    mUsbAdmin.Closeusb();


                }
                else {
                    // The same encoder choice as above at 576 pixels. For encoder "5", the 80 mm
                    // Pos80 class replaces the 58 mm Pos58 class.
                    byte[] data2;
                    if (MPOSStatic.column1Number.equals("1")) {
                        data2 = PrintPicture.POS_PrintBMP(temppic, 576, 0);

                    }
                    else{
                        data2=null;
                    }
                    if (MPOSStatic.column1Number.equals("2")) {
                        data2=ESCUtil.printBitmap(temppic,0,576);
                    }
                    if (MPOSStatic.column1Number.equals("3"))
                    {
                        data2 = s.a(temppic,0,0);
                    }
                    if (MPOSStatic.column1Number.equals("4"))
                    {
                        PrintPicu printpic=new PrintPicu();
                        data2 = printpic.printRasterBmp( 0,  temppic, net.posprinter.utils.BitmapToByteData.BmpType.Threshold, net.posprinter.utils.BitmapToByteData.AlignType.Left,  576);
                    }
                    if (MPOSStatic.column1Number.equals("5"))
                    {
                        data2 = net.posprinter.utils.DataForSendToPrinterPos80.printRasterBmp( 0,  temppic, net.posprinter.utils.BitmapToByteData.BmpType.Threshold, net.posprinter.utils.BitmapToByteData.AlignType.Center,  576);
                    }


                    boolean conusb=false;
                    conusb=connectUsb();
                    if (!conusb){
                        conusb=connectUsb();
                    }
                    mUsbAdmin.sendCommand(data2);
                    if (MPOSStatic.paperCut.equals("1")) {
                        conusb=connectUsb();
                        if (!conusb){
                            conusb=connectUsb();
                        }
                        byte[] data3 = new byte []{};
                        mUsbAdmin.sendCommand(data3);
                    }
                    if (MPOSStatic.openCash.equals("1")) {
                        conusb=connectUsb();
                        if (!conusb){
                            conusb=connectUsb();
                        }
                        byte[] data3 = new byte []{};
                        mUsbAdmin.sendCommand(data3);
                    }
                    mUsbAdmin.Closeusb();
                }

            }
        }


        // Bluetooth printer
        if (MPOSStatic.printerConnection.equals("")) {

            // Same encoder selection as the USB path. Each send call below checks the Bluetooth
            // state again and drops its bytes when the printer is not connected.
            if ((MPOSStatic.pageSizeFlag)) {
                byte[] data2;
                if (MPOSStatic.column1Number.equals("1")) {
                    data2 = PrintPicture.POS_PrintBMP(temppic, 384, 0);

                }
                else{
                    data2=null;
                }
                if (MPOSStatic.column1Number.equals("2")) {
                    data2=ESCUtil.printBitmap(temppic,0,384);
                }
                if (MPOSStatic.column1Number.equals("3"))
                {
                    data2 = s.a(temppic,0,0);
                }
                if (MPOSStatic.column1Number.equals("4"))
                {
                    PrintPicu printpic=new PrintPicu();
                    data2 = printpic.printRasterBmp( 0,  temppic, net.posprinter.utils.BitmapToByteData.BmpType.Threshold, net.posprinter.utils.BitmapToByteData.AlignType.Left,  384);
                }
                if (MPOSStatic.column1Number.equals("5"))
                {
                    data2 = DataForSendToPrinterPos58.printRasterBmp( 0,  temppic, net.posprinter.utils.BitmapToByteData.BmpType.Threshold, net.posprinter.utils.BitmapToByteData.AlignType.Center,  384);
                }


                // The printer init command goes out before the image, so the picture is printed
                // from the printer's initial state.
                byte[] empty = PrinterCommand.POS_Set_PrtInit();
                send(empty);



                // If data2 is null, the exception it raises inside send is caught there and
                // nothing is written.
                send(data2);
                if (MPOSStatic.paperCut.equals("1")) {
                    byte[] data3 = new byte []{};
                    send(data3);
                }
                if (MPOSStatic.openCash.equals("1")) {
                    byte[] data3 = new byte []{};
                    send(data3);
                }



            } else {
                byte[] data2;
                if (MPOSStatic.column1Number.equals("1")) {
                    data2 = PrintPicture.POS_PrintBMP(temppic, 576, 0);

                }
                else{
                    data2=null;
                }
                if (MPOSStatic.column1Number.equals("2")) {
                    data2=ESCUtil.printBitmap(temppic,0,576);
                }
                if (MPOSStatic.column1Number.equals("3"))
                {
                    data2 = s.a(temppic,0,0);
                }
                if (MPOSStatic.column1Number.equals("4"))
                {
                    PrintPicu printpic=new PrintPicu();
                    data2 = printpic.printRasterBmp( 0,  temppic, net.posprinter.utils.BitmapToByteData.BmpType.Threshold, net.posprinter.utils.BitmapToByteData.AlignType.Left,  576);
                }
                if (MPOSStatic.column1Number.equals("5"))
                {
                    data2 = net.posprinter.utils.DataForSendToPrinterPos80.printRasterBmp( 0,  temppic, net.posprinter.utils.BitmapToByteData.BmpType.Threshold, net.posprinter.utils.BitmapToByteData.AlignType.Center,  576);
                }


                byte[] empty = PrinterCommand.POS_Set_PrtInit();
                send(empty);



                send(data2);
                if (MPOSStatic.paperCut.equals("1")) {
                    byte[] data3 = new byte []{};
                    send(data3);
                }
                if (MPOSStatic.openCash.equals("1")) {
                    byte[] data3 = new byte []{};
                    send(data3);
                }



            }

        }

        // Wi-Fi printer
        if (MPOSStatic.printerConnection.equals("")) {

            // Wi-Fi uses the same encoders. Each write goes through its own towifi call to
            // MPOSStatic.printerAddress.
            if ((MPOSStatic.pageSizeFlag)) {
                byte[] data2;
                if (MPOSStatic.column1Number.equals("1")) {
                    data2 = PrintPicture.POS_PrintBMP(temppic, 384, 0);
                }
                else{
                    data2=null;
                }
                if (MPOSStatic.column1Number.equals("2")) {
                    data2=ESCUtil.printBitmap(temppic,0,384);
                }
                if (MPOSStatic.column1Number.equals("3"))
                {
                    data2 = s.a(temppic,0,0);
                }
                if (MPOSStatic.column1Number.equals("4"))
                {
                    PrintPicu printpic=new PrintPicu();
                    data2 = printpic.printRasterBmp( 0,  temppic, net.posprinter.utils.BitmapToByteData.BmpType.Threshold, net.posprinter.utils.BitmapToByteData.AlignType.Left,  384);
                }
                if (MPOSStatic.column1Number.equals("5"))
                {
                    data2 = DataForSendToPrinterPos58.printRasterBmp( 0,  temppic, net.posprinter.utils.BitmapToByteData.BmpType.Threshold, net.posprinter.utils.BitmapToByteData.AlignType.Center,  384);
                }

                // A new wfComm is created per print. The image, paper-cut and drawer writes share
                // this one instance.
                wfComm wfport=new wfComm();
                wfport.towifi(this,MPOSStatic.printerAddress,data2);
                if (MPOSStatic.paperCut.equals("1")) {
                    byte[] data3 = new byte []{};
                    wfport.towifi(this,MPOSStatic.printerAddress,data3);
                }
                if (MPOSStatic.openCash.equals("1")) {
                    byte[] data3 = new byte []{};
                    wfport.towifi(this,MPOSStatic.printerAddress,data3);
                }

                // Pauses the calling thread, which is the UI thread when called from the button,
                // for 500 ms after the writes.
                try {
                    Thread.sleep(500);
                } catch (Exception ex) {

                }





            } else {
                byte[] data2;
                if (MPOSStatic.column1Number.equals("1")) {
                    data2 = PrintPicture.POS_PrintBMP(temppic, 576, 0);
                }
                else{
                    data2=null;
                }
                if (MPOSStatic.column1Number.equals("2")) {
                    data2=ESCUtil.printBitmap(temppic,0,576);
                }
                if (MPOSStatic.column1Number.equals("3"))
                {
                    data2 = s.a(temppic,0,0);
                }
                if (MPOSStatic.column1Number.equals("4"))
                {
                    PrintPicu printpic=new PrintPicu();
                    data2 = printpic.printRasterBmp( 0,  temppic, net.posprinter.utils.BitmapToByteData.BmpType.Threshold, net.posprinter.utils.BitmapToByteData.AlignType.Left,  576);
                }
                if (MPOSStatic.column1Number.equals("5"))
                {
                    data2 = net.posprinter.utils.DataForSendToPrinterPos80.printRasterBmp( 0,  temppic, net.posprinter.utils.BitmapToByteData.BmpType.Threshold, net.posprinter.utils.BitmapToByteData.AlignType.Center,  576);
                }

                wfComm wfport=new wfComm();
                wfport.towifi(this,MPOSStatic.printerAddress,data2);
                if (MPOSStatic.paperCut.equals("1")) {
                    byte[] data3 = new byte []{};
                    wfport.towifi(this,MPOSStatic.printerAddress,data3);
                }
                if (MPOSStatic.openCash.equals("1")) {
                    byte[] data3 = new byte []{};
                    wfport.towifi(this,MPOSStatic.printerAddress,data3);
                }

                try {
                    Thread.sleep(500);
                } catch (Exception ex) {

                }
            }

        }
    }

    /**
     * Returns null when the query finds no row for receiptNo or when a SQLException occurs before
     * drawing. Otherwise it returns a white RGB_565 bitmap with the voucher drawn on it. The typer
     * code "0" to "3" picks the query, the voucher wording and whether a customer or a supplier
     * balance is added. Only the first cursor row is drawn.
     */
    public final Bitmap createReceiptBitmap(String passsetupid,String typer) {
        TextPaint paint = new TextPaint();
        paint.setColor(Color.BLACK);
        // paint draws labels in regular weight. Anti-aliasing and dithering are off, so glyph
        // pixels stay solid black rather than grey.
        paint.setTextSize(MPOSStatic.fontSize);
        paint.setAntiAlias(false);
        paint.clearShadowLayer();
        paint.setDither(false);
        paint.setFilterBitmap(false);
        paint.setFakeBoldText(false);
        // Same settings as paint, but with fake bold, and it is used for the headers and the data
        // values.
        TextPaint paint2 = new TextPaint();
        paint2.setColor(Color.BLACK);
        paint2.setTextSize(MPOSStatic.fontSize);
        paint2.setAntiAlias(false);
        paint2.clearShadowLayer();
        paint2.setDither(false);
        paint2.setFilterBitmap(false);
        paint2.setFakeBoldText(true);

        int rectwidth = 0;
        // For the 576-pixel page, both paints grow by two points. Example: with fontSize 20, text
        // is drawn at 22.
        if ((MPOSStatic.pageSizeFlag)) {rectwidth=384;}else{rectwidth=576;
            paint.setTextSize(MPOSStatic.fontSize+2);
            paint2.setTextSize(MPOSStatic.fontSize+2);
        }

        Bitmap bmpCached = null;
        Cursor cur;
        int finalheight;

        try {
            // sqlEscapeString wraps the number in quotes and escapes embedded quotes before it is
            // concatenated into each query below.
            String receiptValue = DatabaseUtils.sqlEscapeString(String.valueOf(receiptNo));
            // Default query, for typer "0": it unions the grouped customer credit rows with
            // customer balance rows of rectype '0'. Columns are amount, number, date, name, notes
            // and id, in that order, matching the cursor reads below.
            String query = "select sum(credit_amount),receiptno,strftime('%Y/%m/%d', credit_date),tbl_customers_mst.customername,receiptnotes,tbl_customers_credit_mst.customerid from tbl_customers_credit_mst left JOIN tbl_customers_mst on tbl_customers_credit_mst.customerid=tbl_customers_mst.customerid where receiptno="
                    + receiptValue
                    + " group by credit_date,receiptno union all select  (credit_amount)  ,receiptno,strftime('%Y/%m/%d', cb_date) as date,COALESCE(tbl_customers_mst.customername,'') as name,tbl_customers_Balance_mst.notes,tbl_customers_Balance_mst.customerid from tbl_customers_Balance_mst left JOIN tbl_customers_mst on tbl_customers_Balance_mst.customerid=tbl_customers_mst.customerid  where rectype ='0' and  receiptno="
                    + receiptValue;
            // Type "2" reads the debt_amount of customer balance rows with rectype '1' instead.
            if (typer.equals("2")) {
                query = "select  (debt_amount)  ,receiptno,strftime('%Y/%m/%d', cb_date) as date,COALESCE(tbl_customers_mst.customername,'') as name,tbl_customers_Balance_mst.notes,tbl_customers_Balance_mst.customerid from tbl_customers_Balance_mst left JOIN tbl_customers_mst on tbl_customers_Balance_mst.customerid=tbl_customers_mst.customerid  where rectype ='1' and  receiptno="
                        + receiptValue;
            }

            // Type "1" unions grouped supplier credit rows with the debt_amount of supplier
            // balance rows, with no rectype filter.
            if (typer.equals("1")) {
                query = "select sum(credit_amount),receiptno,strftime('%Y/%m/%d', credit_date),tbl_supplier_mst.suppliername,receiptnotes,tbl_supplier_credit_mst.supplierid from tbl_supplier_credit_mst left JOIN tbl_supplier_mst on tbl_supplier_credit_mst.supplierid=tbl_supplier_mst.supplierid where receiptno="
                        + receiptValue
                        + " group by credit_date,receiptno union all select  (debt_amount)  ,receiptno,strftime('%Y/%m/%d', sb_date) as date,COALESCE(tbl_supplier_mst.suppliername,'') as name,tbl_supplier_Balance_mst.notes,tbl_supplier_Balance_mst.supplierid from tbl_supplier_Balance_mst left JOIN tbl_supplier_mst on tbl_supplier_Balance_mst.supplierid=tbl_supplier_mst.supplierid  where receiptno="
                        + receiptValue;
            }
            // Type "3" reads the credit_amount of supplier balance rows with rectype '0'.
            if (typer.equals("3")) {
                query = " select  (credit_amount)  ,receiptno,strftime('%Y/%m/%d', sb_date) as date,COALESCE(tbl_supplier_mst.suppliername,'') as name,tbl_supplier_Balance_mst.notes,tbl_supplier_Balance_mst.supplierid from tbl_supplier_Balance_mst left JOIN tbl_supplier_mst on tbl_supplier_Balance_mst.supplierid=tbl_supplier_mst.supplierid  where rectype ='0' and receiptno="
                        + receiptValue;
            }

            // The cursor stays open past this try block. It is closed either in the empty case
            // below or at the end of the method.
            cur = database.returndata1(getApplicationContext(), query);
            // An empty result closes the cursor and database and returns null. PrintFromActivity
            // turns that null into its invalid-number toast.
            if (cur.getCount()<=0){
                try {
                    cur.close();
                    database.closedb();
                } catch (SQLException ex) {

                }
                return null;
            }

            // The bitmap height is fixed before drawing: 950, or 900 for type "1", plus the logo
            // allowance. Anything drawn past that height is clipped by the canvas.
            finalheight = 950;
            if (typer.equals("1")) {
                finalheight = 900;
            }
        } catch (SQLException ex) {
            return null;
        }

        // logo, scaled to the configured size; its height is added to the bitmap height
        Bitmap logo=null;
        try {
            // A logo byte array of 30 bytes or fewer is treated as no logo.
            if (MPOSStatic.logoImage.length>30)
            {
                logo = BitmapFactory.decodeByteArray(MPOSStatic.logoImage, 0, MPOSStatic.logoImage.length);
                logo = Other.toGrayscale(logo);
                int photosize = logo.getHeight();
                // logoPosition chooses a square size: "0" gives 48, "1" gives 88, "2" gives 176.
                // Any other value keeps the decoded image's own height for both sides.
                if (MPOSStatic.logoPosition.equals("0")) {
                    photosize = 48;
                }
                if (MPOSStatic.logoPosition.equals("1")) {
                    photosize = 88;
                }
                if (MPOSStatic.logoPosition.equals("2")) {
                    photosize = 176;
                }
                logo = Bitmap.createScaledBitmap(logo, photosize, photosize, true);
                // Adds one and a half times the logo size. Example: an 88-pixel logo adds 88 + 44
                // = 132, so a type "0" bitmap becomes 950 + 132 = 1082 pixels high.
                finalheight += photosize + (photosize / 2);
            }
        }catch (Exception ex)
        {

        }

        Canvas canvas;
        boolean statc;
        try {
            // The width matches the printer width chosen above, 384 or 576, so the encoders in
            // PrintFromActivity receive an image of the width they are given.
            bmpCached = Bitmap.createBitmap((rectwidth), finalheight, Bitmap.Config.RGB_565);
            canvas = new Canvas(bmpCached);
            canvas.setBitmap(bmpCached);
            canvas.drawColor(Color.WHITE);
            // moveToFirst positions on the first row. If it returns false, the white bitmap is
            // returned with nothing drawn on it.
            statc = cur.moveToFirst();
        } catch (SQLException ex) {
            return bmpCached;
        }

        if (statc) {

            try {
                // Cursor columns 0 to 5 are read in the SELECT order shared by all four queries.
                // The amount is formatted through MPOSStatic.NumberFormatx.
                String paidamount = MPOSStatic.NumberFormatx(cur.getString(0));
                String receiptnumber = cur.getString(1);
                String receiptdate = cur.getString(2);
                String custname = cur.getString(3);
                String notes = cur.getString(4);
                String custcode = cur.getString(5);

                try{
                    if (MPOSStatic.logoImage.length>30)
                    {
                        try {
                            canvas.drawBitmap(logo, (canvas.getWidth() - logo.getWidth()) / 2, 22, paint);
                        } catch (Exception ex) {

                        }
                        // finalheight is reused from here on as the baseline y of the next text
                        // line. With an 88-pixel logo at y 22, the first text baseline is 88 + 50
                        // + 22 = 160. Without a logo it is 22.
                        finalheight = logo.getHeight()+50+22;
                    }
                    else
                    {
                        // no logo
                        finalheight = 22;
                    }
                }catch (Exception ex)
                {
                    finalheight = 22;
                }

                // every line is centered on half of the canvas width
                canvas.getClipBounds(textBounds);
                // cWidth is the canvas width, read through the clip bounds, and it is the width
                // that every line is centered across.
                float cWidth = textBounds.width();
                paint.setTextAlign(Paint.Align.LEFT);
                paint.getTextBounds(MPOSStatic.invoiceTitle, 0, MPOSStatic.invoiceTitle.length(), textBounds);

                try{
                    paint.getTextBounds(MPOSStatic.shopHeader, 0, MPOSStatic.shopHeader.length(), textBounds);
                    // Centering: for a 384-wide canvas and text measured 100 wide with left offset
                    // 2, x = 192 - 50 - 2 = 140.
                    float x = cWidth / 2f - textBounds.width() / 2f - textBounds.left;
                    canvas.drawText(MPOSStatic.shopHeader, x, finalheight,  paint2);
                }catch (Exception ex)
                {

                }
                // The shop header, user and organisation lines are stacked 22 pixels apart. Larger
                // gaps follow for the voucher sections.
                finalheight+=22;

                try{
                    paint.getTextBounds(MPOSStatic.invoiceUser, 0, MPOSStatic.invoiceUser.length(), textBounds);
                    float x = cWidth / 2f - textBounds.width() / 2f - textBounds.left;
                    canvas.drawText(MPOSStatic.invoiceUser, x, finalheight,  paint2);
                }catch (Exception ex)
                {

                }
                finalheight+=22;

                try{
                    paint.getTextBounds(MPOSStatic.invoiceOrganization, 0, MPOSStatic.invoiceOrganization.length(), textBounds);
                    float x = cWidth / 2f - textBounds.width() / 2f - textBounds.left;
                    canvas.drawText(MPOSStatic.invoiceOrganization, x, finalheight,  paint2);
                }catch (Exception ex)
                {

                }

                try {

                    String AboString = "سند قبض  Receipt Voucher";
                    // Types "1" and "2" get the payment-voucher title. Types "0" and "3" keep the
                    // receipt-voucher title.
                    if ((typer.equals("1") || (typer.equals("2")) )) {
                        AboString = "سند صرف     Payment Voucher";
                    }
                    // The layout alternates a 52-pixel gap before each label with a 32-pixel gap
                    // between a label and its value. Example: a title at 204 puts the voucher
                    // number at 204 + 52 + 32 = 288.
                    finalheight += 52;
                    paint.getTextBounds(AboString, 0, AboString.length(), textBounds);
                    float x = cWidth / 2f - textBounds.width() / 2f - textBounds.left;

                    canvas.drawText(AboString, x, finalheight,  paint2);

                } catch (Exception ex) {

                }
                try {

                    String AboString = "";
                    finalheight += 52;
                    paint.getTextBounds(AboString, 0, 16, textBounds);
                    float x = cWidth / 2f - textBounds.width() / 2f - textBounds.left;

                   canvas.drawText(AboString, x, finalheight,  paint);

                } catch (Exception ex) {

                }

                // The voucher number is drawn bold under the title block.
                finalheight += 32;
                try {
                    paint.getTextBounds(receiptnumber, 0, receiptnumber.length(), textBounds);
                    float x = cWidth / 2f - textBounds.width() / 2f - textBounds.left;
                    canvas.drawText(receiptnumber, x, finalheight,  paint2);
                } catch (Exception ex) {

                }
                try {

                    String   AboString = "تاريح السند  Date";
                    finalheight += 52;
                    paint.getTextBounds(AboString, 0, AboString.length(), textBounds);
                    float x = cWidth / 2f - textBounds.width() / 2f - textBounds.left;
                    canvas.drawText(AboString, x, finalheight,  paint);

                } catch (Exception ex) {

                }
                finalheight += 32;
                try {
                    paint.getTextBounds(receiptdate, 0, receiptdate.length(), textBounds);
                    float x = cWidth / 2f - textBounds.width() / 2f - textBounds.left;
                     canvas.drawText(receiptdate, x, finalheight,  paint2);

                } catch (Exception ex) {

                }

                // The recipient label also switches on type: "1" and "2" get the handed-to
                // wording, and other types get the received-from wording.
                try {
                    String AboString = "استلمت من السيد/الساده";
                    if (typer.equals("1") || (typer.equals("2"))) {
                        AboString = "تم تسليم السيد/الساده";
                    }
                    finalheight += 52;
                    paint.getTextBounds(AboString, 0, AboString.length(), textBounds);
                    float x = cWidth / 2f - textBounds.width() / 2f - textBounds.left;
                    canvas.drawText(AboString, x, finalheight,  paint);

                } catch (Exception ex) {

                }


                try {
                    String AboString = "";
                    if (typer.equals("1") || (typer.equals("2"))) {
                        AboString = "";
                    }
                    finalheight += 32;
                    paint.getTextBounds(AboString, 0, AboString.length(), textBounds);
                    float x = cWidth / 2f - textBounds.width() / 2f - textBounds.left;
                    canvas.drawText(AboString, x, finalheight,  paint);

                } catch (Exception ex) {

                }
                // The customer or supplier name comes from the LEFT JOIN. It is drawn bold and
                // centered.
                finalheight += 32;
                try {
                    paint.getTextBounds(custname, 0, custname.length(), textBounds);
                    float x = cWidth / 2f - textBounds.width() / 2f - textBounds.left;
                    canvas.drawText(custname, x, finalheight,  paint2);

                } catch (Exception ex) {

                }

                // Amount label, followed 32 pixels lower by the formatted amount in bold.
                try {
                    String AboString = "مبلغ وقدره  Amount";
                    finalheight += 52;
                    paint.getTextBounds(AboString, 0, AboString.length(), textBounds);
                    float x = cWidth / 2f - textBounds.width() / 2f - textBounds.left;
                    canvas.drawText(AboString, x, finalheight,  paint);

                } catch (Exception ex) {

                }
                finalheight += 32;
                try {
                    paint.getTextBounds(paidamount, 0, paidamount.length(), textBounds);
                    float x = cWidth / 2f - textBounds.width() / 2f - textBounds.left;
                    canvas.drawText(paidamount, x, finalheight,  paint2);

                } catch (Exception ex) {

                }

                try {
                    String AboString = "";
                    finalheight += 52;
                    paint.getTextBounds(AboString, 0, 16, textBounds);
                    float x = cWidth / 2f - textBounds.width() / 2f - textBounds.left;
                  canvas.drawText(AboString, x, finalheight,  paint);

                } catch (Exception ex) {

                }

                finalheight += 32;

                // The notes column from the voucher row, drawn bold.
                try {
                    paint.getTextBounds(notes, 0, notes.length(), textBounds);
                    float x = cWidth / 2f - textBounds.width() / 2f - textBounds.left;
                    canvas.drawText(notes, x, finalheight,  paint2);

                } catch (Exception ex) {

                }

                // customer balance

                if ((typer.equals("0") || (typer.equals("2"))) && (MPOSStatic.customerOldDebt)) {
                    // The customer balance block is drawn for types "0" and "2", and only when
                    // MPOSStatic.customerOldDebt is set.
                    finalheight += 52;
                    try {
                        // Balance = sum(debt) - sum(credit) from the customer balance table, added
                        // to the sum of invoice_amount. Example: debt 500 and credit 700 give
                        // -200, which counts as 0, and with invoices of 300 the total is 300.
                        double krsiabdepit = database.returnnumber(getApplicationContext(), "select (COALESCE(sum(tbl_customers_Balance_mst.debt_amount),0))-(COALESCE(sum(tbl_customers_Balance_mst.credit_amount),0))    from tbl_customers_Balance_mst where   customerid=" + custcode).doubleValue();
                        double krsiabcredit = database.returnnumber(getApplicationContext(), "SELECT  COALESCE(sum(invoice_amount),0)  as b1 from tbl_customers_debit_mst where customerid=" + custcode).doubleValue();

                        // a negative balance counts as zero
                        double krsiabcredit2 = (krsiabdepit < 0.0d ? 0.0d : krsiabdepit) + krsiabcredit;
                        // The total passes through NumberFormatx, the same formatter used for the
                        // voucher amount.
                        String totalText = MPOSStatic.NumberFormatx("" + krsiabcredit2);

                        String str_AboString = "إجمالي الباقي عند العميل";
                        canvas.getClipBounds(textBounds);
                        paint.setTextAlign(Paint.Align.LEFT);
                        paint.getTextBounds(str_AboString, 0, str_AboString.length(), textBounds);
                        float x = cWidth / 2f - textBounds.width() / 2f - textBounds.left;
                       canvas.drawText(str_AboString, x, finalheight,  paint);
                        // The total is drawn 35 pixels under its label, and 50 pixels are reserved
                        // after it.
                        finalheight += 35;

                        canvas.getClipBounds(textBounds);
                        paint.setTextAlign(Paint.Align.LEFT);
                        paint.getTextBounds(totalText, 0, totalText.length(), textBounds);
                        x = cWidth / 2f - textBounds.width() / 2f - textBounds.left;
                       canvas.drawText(totalText, x, finalheight,  paint);
                        finalheight += 50;

                    }catch (Exception ex){

                    }

                }

                // supplier balance

                if ((typer.equals("1") || (typer.equals("3"))) && (MPOSStatic.customerOldDebt)) {
                    // The supplier balance block is drawn for types "1" and "3", and only when
                    // MPOSStatic.customerOldDebt is set.
                    finalheight += 52;
                    try {
                        // The supplier balance reverses the subtraction, credit minus debt, before
                        // the same clamp to zero and the addition of the supplier invoice_amount
                        // sum.
                        double krsiabdepit = database.returnnumber(getApplicationContext(), "select (COALESCE(sum(tbl_supplier_Balance_mst.credit_amount),0))-(COALESCE(sum(tbl_supplier_Balance_mst.debt_amount),0))    from tbl_supplier_Balance_mst where   supplierid=" + custcode).doubleValue();
                        double krsiabcredit = database.returnnumber(getApplicationContext(), "SELECT  COALESCE(sum(invoice_amount),0)  as b1 from tbl_supplier_debit_mst where supplierid=" + custcode).doubleValue();

                        // a negative balance counts as zero
                        double krsiabcredit2 = (krsiabdepit < 0.0d ? 0 : krsiabdepit) + krsiabcredit;
                        String totalText = MPOSStatic.NumberFormatx("" + krsiabcredit2);

                        String str_AboString = "إجمالي الباقي للمورد";
                        canvas.getClipBounds(textBounds);
                        paint.setTextAlign(Paint.Align.LEFT);
                        paint.getTextBounds(str_AboString, 0, str_AboString.length(), textBounds);
                        float x = cWidth / 2f - textBounds.width() / 2f - textBounds.left;
                        canvas.drawText(str_AboString, x, finalheight,  paint);
                        finalheight += 35;

                        canvas.getClipBounds(textBounds);
                        paint.setTextAlign(Paint.Align.LEFT);
                        paint.getTextBounds(totalText, 0, totalText.length(), textBounds);
                        x = cWidth / 2f - textBounds.width() / 2f - textBounds.left;
                        canvas.drawText(totalText, x, finalheight,  paint);
                        finalheight += 50;
                    } catch (Exception ex) {

                    }

                }

                // The closing notice sits 72 pixels below the previous line. It is drawn in
                // regular weight.
                String str_AboString = "هذا السند حراري يرجي تصويره";
                // Every drawing step above has its own catch, so a failing line is skipped and the
                // lines after it are still drawn.
                finalheight += 72;
                paint.getTextBounds(str_AboString, 0, str_AboString.length(), textBounds);
                float x = cWidth / 2f - textBounds.width() / 2f - textBounds.left;
                canvas.drawText(str_AboString, x, finalheight,  paint);

            } catch(Exception ex)
            {

            }
        }

        // Closing here releases the cursor and database for the drawn case. The empty case closes
        // them before its early return.
        try {
            cur.close();

            database.closedb();
        } catch (SQLException throwables) {

        }
        // Returns the bitmap even if some lines failed to draw.
        return bmpCached;

    }

    /**
     * Opens the USB link and reads its status. It returns false when GetUsbStatus reports no
     * connection and true otherwise, showing a toast when the status check succeeds.
     */
    public final boolean connectUsb() {
        try {
            // Openusb is called on every invocation, which is how PrintFromActivity's repeated
            // connectUsb calls reopen the link between commands.
            mUsbAdmin.Openusb();
            boolean bConnected=mUsbAdmin.GetUsbStatus();
            // A false status returns at once, without the toast.
            if (!bConnected) {
                return false;
            }
            else {
                try {
                    Toast.makeText(getApplicationContext(),"USB Connected OK ",Toast.LENGTH_SHORT).show();
                }catch (Exception ex)
                {

                }
            }

        }catch (Exception ex)
        {
            // If Openusb or GetUsbStatus throws, the stack trace is printed and true is returned.
            ex.printStackTrace();
            return true;
        }



        return true;

    }

}
