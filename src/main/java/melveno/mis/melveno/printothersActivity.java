/*
 * Builds a customer account statement for a date range as a bitmap and sends it to a receipt
 * printer, also saving it as a JPEG. onCreate reads the customer and date extras, then opens USB
 * through UsbAdmin and Bluetooth through BluetoothService. The print button calls printReceipt,
 * and each of its three output blocks calls buildReceiptBitmap again, which queries the local
 * database through mpostools. Printer choice, paper width, encoder and logo come from static
 * MPOSStatic settings. bluetoothAdapter has to be set before connectBluetooth or onActivityResult
 * try to connect a device.
 */
package melveno.mis.melveno;

import android.annotation.SuppressLint;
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
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import barcode.tasks.BitmapBytes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.posprinter.utils.BitmapToByteData;
import net.posprinter.utils.DataForSendToPrinterPos80;

import zj.com.customize.sdk.Other;

@SuppressLint("DefaultLocale")
public class printothersActivity extends AppCompatActivity {
    /**
     * Keys and what-codes for messages that BluetoothService posts to messageHandler. Only
     * MESSAGE_DEVICE_NAME, MESSAGE_CONNECTION_LOST and the literal code 0 are acted on.
     */
    public static final String DEVICE_NAME = "device_name";
    public static final String TOAST = "toast";
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;
    public static final int MESSAGE_CONNECTION_LOST = 6;
    public static final int MESSAGE_UNABLE_CONNECT = 7;
    /**
     * Request codes let onActivityResult tell a reply from DeviceListActivity apart from the
     * system prompt that enables Bluetooth.
     */
    private static final int REQUEST_CONNECT_DEVICE = 1;
    private static final int REQUEST_ENABLE_BT = 2;
    /**
     * These are compared with BluetoothService.getState(). STATE_NONE lets onResume restart the
     * service. Any state other than STATE_CONNECTED makes sendBytes drop data and makes the
     * connect paths try again.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_CONNECTED = 3;
    public String deviceName;
    public String dipslogan = MPOSStatic.o;
    private suplist2 dataSource = new suplist2();
    private String configText = MPOSStatic.E;
    public mpostools dbTools = new mpostools();
    /**
     * Both start null. bluetoothAdapter is set in onCreate and in the print button, and
     * bluetoothService is set only in connectBluetooth. Callers guard them with null checks or
     * wrap them in catch blocks.
     */
    public BluetoothAdapter bluetoothAdapter = null;
    public BluetoothService bluetoothService = null;
    /**
     * dateFrom and dateTo come from the kdatef and kdatet extras. They must be in yyyy/MM/dd form,
     * the pattern that getDatesBetween and the opening-balance step parse.
     */
    public String dateFrom = "";
    public String dateTo = "";
    public String extraValue = "";
    /**
     * customerId is the customer whose statement is drawn. The print button prints only while
     * pendingCustomerId is empty, and onCreate sets it only to empty.
     */
    public String pendingCustomerId = "";
    public String customerId = "";
    pdftools ptools = new pdftools();
    /**
     * Created in onCreate only when MPOSStatic.w1 is empty. connectUsb dereferences it, so it has
     * to exist before the USB path of printReceipt runs.
     */
    public UsbAdmin mUsbAdmin = null;

    /**
     * Replaces each Arabic-Indic digit with its ASCII digit and leaves every other character
     * alone. buildReceiptBitmap passes its formatted dates through here before putting them into
     * SQL. SQLite strftime yields ASCII digits, so a locale that formats with Arabic-Indic digits
     * would otherwise make the text date comparisons match no rows.
     */
    public static String convertNumbersToEnglish(String sms) {
        return sms
                .replace("١", "1")
                .replace("٢", "2")
                .replace("٣", "3")
                .replace("٤", "4")
                .replace("٥", "5")
                .replace("٦", "6")
                .replace("٧", "7")
                .replace("٨", "8")
                .replace("٩", "9")
                .replace("٠", "0");
    }

    /**
     * Turns a value into a quoted SQL literal with inner single quotes doubled, so ids, dates and
     * invoice numbers can be joined into query text. null becomes the bare keyword NULL. In SQLite
     * a comparison such as customerid=NULL matches no row.
     */
    private static String sqlLiteral(String value) {
        return value == null ? "NULL" : DatabaseUtils.sqlEscapeString(value);
    }

    /**
     * Returns every calendar day from startDate through endDate inclusive, each at local midnight,
     * with both dates parsed as yyyy/MM/dd. For example, a start two days before the end yields
     * three entries. A start after the end yields an empty list. A parse error is printed and
     * leaves that date unset.
     */
    public static List<Date> getDatesBetween(String startDate, String endDate) {

        List<Date> datesInRange = new ArrayList<>();

        java.text.DateFormat format = new java.text.SimpleDateFormat("yyyy/MM/dd");

        Date startD = null, endD = null;
        try {
            startD = format.parse(startDate);
            endD = format.parse(endDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(startD);

        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(endD);

        // The test is "not after" rather than "before", so the end day itself is added.
        while (!startCalendar.after(endCalendar)) {
            Date result = startCalendar.getTime();
            datesInRange.add(result);
            startCalendar.add(Calendar.DATE, 1);
        }
        return datesInRange;
    }

    /**
     * Scratch rectangle used by buildReceiptBitmap. It first receives the canvas clip bounds and
     * is then overwritten by each text measurement. The canvas width is therefore read from it
     * into cWidth before any text is measured.
     */
    public Rect clipBounds = new Rect();

    /**
     * The handler is bound to the looper of the thread that constructs the activity, so
     * BluetoothService callbacks can update deviceName and show toasts. Codes not listed in the
     * switch are ignored.
     */
    @SuppressLint("HandlerLeak")
    public final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_DEVICE_NAME:
                    deviceName = msg.getData().getString(DEVICE_NAME);
                    break;
                // Code 0 has no named constant here. It shows the permission message.
                case 0:
                    Toast.makeText(getApplicationContext(), getString(R.string.msg_getpermission), Toast.LENGTH_SHORT).show();
                    break;
                case MESSAGE_CONNECTION_LOST:
                    Toast.makeText(getApplicationContext(), "Device connection was lost", Toast.LENGTH_SHORT).show();
                    break;

            }
        }
    }; public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
        // Calls Bitmap.createBitmap over the whole of bm, from (0,0) at bm's own width and height,
        // so the result has bm's size. If creation throws, null is returned.
        int width = bm.getWidth();
        int height = bm.getHeight();
        Bitmap resizedBitmap = null;
        try {
            resizedBitmap = Bitmap.createBitmap(
                    bm, 0, 0, bm.getWidth(), bm.getHeight());
        } catch (Exception e) {
            resizedBitmap = null;
        }
        return resizedBitmap;
    }
    /**
     * Scales bm to fit a newHeight by newHeight box, keeping its aspect ratio, so the longer side
     * becomes newHeight. A 200×100 bitmap with newHeight 100 has ratio 2 and becomes 100×50. A
     * 100×200 one has ratio 0.5 and becomes 50×100. Bilinear filtering is on.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float ratio = (float) width / (float) height;
        int finalWidth = newHeight;
        int finalHeight = newHeight;
        if (ratio > 1) {
            finalHeight = (int) (newHeight / ratio);
        } else {
            finalWidth = (int) (newHeight * ratio);
        }
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bm, finalWidth, finalHeight, true);
        return resizedBitmap;
    }

    /**
     * Does nothing unless MPOSStatic.w1 is empty. Each call creates a new BluetoothService tied to
     * messageHandler. A saved printer address longer than four characters that passes the MAC
     * format check is connected directly. A shorter address opens DeviceListActivity, and the
     * chosen device is connected in onActivityResult. bluetoothAdapter must already be set, and
     * any exception is swallowed.
     */
    public final void connectBluetooth() {
        if (!MPOSStatic.w1.equals("")) {
            return;
        }
        bluetoothService = new BluetoothService(this, messageHandler);
        try {
            if (bluetoothService.getState() != STATE_CONNECTED) {
                // An address longer than four characters that fails checkBluetoothAddress leads to
                // nothing: no connect and no device list.
                if (MPOSStatic.printerAddress.length() > 4) {
                    if (BluetoothAdapter.checkBluetoothAddress(MPOSStatic.printerAddress)) {
                        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(MPOSStatic.printerAddress);
                        bluetoothService.connect(device);
                    }
                } else {
                    Intent serverIntent = new Intent(this, DeviceListActivity.class);
                    startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
                }
            }
        } catch (Exception ignored) {
            ignored.getMessage();
        }
    }

    /**
     * Writes raw printer bytes over Bluetooth only while connected. Otherwise it shows a
     * not-connected toast and drops the bytes. Any exception, including one from a null service,
     * is swallowed, so the calling print sequence carries on.
     */
    public final void sendBytes(byte[] bytes) {
        try {
            if (bluetoothService.getState() != STATE_CONNECTED) {
                Toast.makeText(this, R.string.not_connected, Toast.LENGTH_SHORT).show();
                return;
            }
            bluetoothService.write(bytes);
        } catch (Exception ignored) {
        }

    }

    /**
     * For REQUEST_CONNECT_DEVICE, an OK result carries the chosen address in the extras. The
     * address is validated and connected on the existing bluetoothService, and a cancel does
     * nothing. For REQUEST_ENABLE_BT, OK runs connectBluetooth, and anything else shows a toast
     * saying Bluetooth is not enabled.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CONNECT_DEVICE:
                if (resultCode == RESULT_OK) {
                    String addressBT = data.getExtras()
                            .getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
                    if (BluetoothAdapter.checkBluetoothAddress(addressBT)) {
                        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(addressBT);
                        bluetoothService.connect(device);
                    }
                }
                break;
            case REQUEST_ENABLE_BT:
                if (resultCode == RESULT_OK) {
                    connectBluetooth();
                } else {
                    Toast.makeText(this, R.string.bt_not_enabled_leaving, Toast.LENGTH_SHORT).show();
                }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The locale is applied before setContentView so that the inflated layout and later
        // getString calls use it.
        LocaleHelper.setLocale(this, MPOSStatic.y0);
        setContentView(R.layout.activity_printothers);
        Intent i = getIntent();
        Button btnclose = findViewById(R.id.but58);
        // If the first extra is absent, extraValue.length() throws in the next block and is
        // caught, so customerId stays empty. The two date extras can be null in that case too.
        try {
            extraValue = i.getStringExtra("");
            dateFrom = i.getStringExtra("kdatef");
            dateTo = i.getStringExtra("kdatet");
        } catch (Exception ex) {
            extraValue = "";
        }
        try {
            if (extraValue.length() > 0) {
                pendingCustomerId = "";
                customerId = extraValue;
            }
        } catch (Exception e) {
        }
        // A touch outside the activity window does not finish the activity.
        this.setFinishOnTouchOutside(false);
        btnclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before printing, the click tries again to get the adapter and to reach the saved
                // printer, or it opens the device picker. A failure shows the not-connected toast,
                // and printing still goes ahead after it.
                if (MPOSStatic.w1.equals("")) {
                    try {
                        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        if (bluetoothAdapter == null) {
                            Toast.makeText(printothersActivity.this, "البلوتوث غير متصل", Toast.LENGTH_LONG).show();
                        }
                        if (bluetoothService.getState() != STATE_CONNECTED) {
                            if (MPOSStatic.printerAddress.length() > 4) {
                                if (BluetoothAdapter.checkBluetoothAddress(MPOSStatic.printerAddress)) {
                                    BluetoothDevice device = bluetoothAdapter.getRemoteDevice(MPOSStatic.printerAddress);
                                    bluetoothService.connect(device);
                                }
                            } else {
                                Intent serverIntent = new Intent(printothersActivity.this, DeviceListActivity.class);
                                startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
                            }
                        }
                    } catch (Exception e) {
                        Toast.makeText(printothersActivity.this, "البلوتوث غير متصل", Toast.LENGTH_LONG).show();
                    }
                }
                // Prints first, then renders the same statement again from the database. It saves
                // that image as a JPEG at quality 85 under a fixed name in the external storage
                // root, deleting any earlier file, and registers the file with MediaStore so it
                // shows in the gallery. Errors while saving are ignored.
                if (pendingCustomerId.equals("")) {
                    printReceipt(customerId, "", dateFrom, dateTo);
                    try {
                        Bitmap bitmapOrg = buildReceiptBitmap(customerId, "", dateFrom, dateTo);
                        String root = Environment.getExternalStorageDirectory().toString();
                        String filename = "mposkh" + 0 + ".jpg";
                        File myDir = new File(root, filename);
                        if (myDir.exists()) {
                            myDir.delete();
                        }
                        // The stream is flushed and closed before insertImage, because insertImage
                        // reads the file back by its path.
                        OutputStream fOutputStream = new FileOutputStream(myDir);
                        bitmapOrg.compress(Bitmap.CompressFormat.JPEG, 85, fOutputStream);
                        fOutputStream.flush();
                        fOutputStream.close();
                        MediaStore.Images.Media.insertImage(getContentResolver(), myDir.getAbsolutePath(), myDir.getName(), myDir.getName());
                    } catch (Exception e2) {
                    }
                }
            }
        });
        // The back button only finishes the activity. Bluetooth is stopped later in onDestroy.
        Button btncl = findViewById(R.id.butpcback);
        btncl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // USB is opened first, then Bluetooth, each only when MPOSStatic.w1 is empty. Both sit in
        // one try, so an exception in the USB step skips the Bluetooth step and is silently
        // ignored.
        try {
            if (MPOSStatic.w1.equals("")) {
                mUsbAdmin = new UsbAdmin(this);
                connectUsb();
            }
            if (MPOSStatic.w1.equals("")) {
                bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (bluetoothAdapter == null) {
                    Toast.makeText(printothersActivity.this, "البلوتوث غير متصل", Toast.LENGTH_LONG).show();
                }
                if (bluetoothService.getState() != STATE_CONNECTED) {
                    if (MPOSStatic.printerAddress.length() > 4) {
                        if (BluetoothAdapter.checkBluetoothAddress(MPOSStatic.printerAddress)) {
                            BluetoothDevice device = bluetoothAdapter.getRemoteDevice(MPOSStatic.printerAddress);
                            bluetoothService.connect(device);
                        }
                    } else {
                        Intent serverIntent = new Intent(this, DeviceListActivity.class);
                        startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Stops the Bluetooth service when the activity goes away so its connection does not outlive
     * the screen. This runs only when the service was created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (MPOSStatic.w1.equals("")) {
            if (bluetoothService != null) {
                bluetoothService.stop();
            }
        }
    }

    @Override
    public synchronized void onPause() {
        super.onPause();
        MPOSStatic.w1.equals("");
    }

    @Override
    public synchronized void onResume() {
        super.onResume();
        // Restarts the service only when it exists and reports STATE_NONE. A connecting or
        // connected service is left as it is.
        if (MPOSStatic.w1.equals("") && bluetoothService != null && bluetoothService.getState() == STATE_NONE) {
            bluetoothService.start();
        }
    }

    /**
     * If Bluetooth is off, the user is asked to enable it, and the answer comes back as
     * REQUEST_ENABLE_BT. On SDK level 31 or later with BLUETOOTH_CONNECT denied, nothing is asked.
     * If Bluetooth is on and no service exists yet, connectBluetooth runs. A null adapter throws
     * here and is caught.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            if (MPOSStatic.w1.equals("")) {
                if (!bluetoothAdapter.isEnabled()) {
                    if (ContextCompat.checkSelfPermission(this, "android.permission.BLUETOOTH_CONNECT") == PackageManager.PERMISSION_DENIED
                            && Build.VERSION.SDK_INT >= 31) {
                        return;
                    }
                    startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
                } else if (bluetoothService == null) {
                    connectBluetooth();
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Asks UsbAdmin to open the USB printer and returns its connection status. A toast appears
     * only on success. printReceipt calls this before every USB send.
     */
    public final boolean connectUsb() {

        mUsbAdmin.Openusb();
        if (!mUsbAdmin.GetUsbStatus()) {
            return false;
        }
        try {
            Toast.makeText(getApplicationContext(), "USB Connected OK ", Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
        }
        return true;
    }

    /**
     * Each of the three blocks below is guarded only by MPOSStatic.w1 being empty, and each
     * rebuilds the bitmap with its own database queries. MPOSStatic.column1Number "1" to "5" picks
     * the encoder. pageSizeFlag picks 384 dots and the Pos58 raster class, otherwise 576 dots and
     * Pos80. Any other column1Number leaves bs1 null. The paperCut and openCash flags each add one
     * more send after the image.
     */
    public final void printReceipt(String customhr, String cashhr, String kdatef, String kdatet) {

        if (MPOSStatic.w1.equals("")) {

            // The USB block runs only if the port opens at the start. Before each later send, the
            // port is opened again if the status check reports it is closed.
            if (connectUsb() == true) {
                if ((MPOSStatic.pageSizeFlag == true)) {

                    byte[] bs1 = null;
                    Bitmap mybitmap = buildReceiptBitmap(customhr, cashhr, kdatef, kdatet);
                    // Encoders 1, 2, 4 and 5 receive the target width in dots. Encoder 3 is called
                    // with both of its extra arguments set to zero.
                    if (MPOSStatic.column1Number.equals("1")) {
                        bs1 =PrintPicture.POS_PrintBMP(mybitmap, 384, 0);
                    }
                    if (MPOSStatic.column1Number.equals("2")) {
                        bs1 = ESCUtil.printBitmap(mybitmap, 0, 384);
                    }
                    if (MPOSStatic.column1Number.equals("3")) {
                        bs1 = BitmapBytes.toBytes(mybitmap, 0, 0);
                    }
                    if (MPOSStatic.column1Number.equals("4")) {
                        PrintPicu prin = new PrintPicu();
                        bs1 = prin.printRasterBmp(0, mybitmap, BitmapToByteData.BmpType.Threshold, BitmapToByteData.AlignType.Left, 384);

                    }
                    if (MPOSStatic.column1Number.equals("5")) {
                        bs1 = DataForSendToPrinterPos58.printRasterBmp(0, mybitmap, BitmapToByteData.BmpType.Threshold, BitmapToByteData.AlignType.Center, 384);
                    }

                    if (connectUsb() == false) {
                        connectUsb();
                    }
                    mUsbAdmin.sendCommand(bs1);
                    if (MPOSStatic.paperCut.equals("1")) {
                        byte[] bst = new byte[]{};
                        if (connectUsb() == false) {
                            connectUsb();
                        }
                        mUsbAdmin.sendCommand(bst);
                    }
                    if (MPOSStatic.openCash.equals("1")) {
                        byte[] bst = new byte[]{};
                        if (connectUsb() == false) {
                            connectUsb();
                        }
                        mUsbAdmin.sendCommand(bst);
                    }

                } else {
                    byte[] bs1 = null;

                    Bitmap mybitmap = buildReceiptBitmap(customhr, cashhr, kdatef, kdatet);

                    if (MPOSStatic.column1Number.equals("1")) {
                        bs1 =PrintPicture.POS_PrintBMP(mybitmap, 576, 0);
                    }
                    if (MPOSStatic.column1Number.equals("2")) {
                        bs1 = ESCUtil.printBitmap(mybitmap, 0, 576);
                    }
                    if (MPOSStatic.column1Number.equals("3")) {
                        bs1 = BitmapBytes.toBytes(mybitmap, 0, 0);
                    }
                    if (MPOSStatic.column1Number.equals("4")) {
                        PrintPicu prin = new PrintPicu();
                        bs1 = prin.printRasterBmp(0, mybitmap, BitmapToByteData.BmpType.Threshold, BitmapToByteData.AlignType.Left, 576);

                    }
                    if (MPOSStatic.column1Number.equals("5")) {
                        bs1 = DataForSendToPrinterPos80.printRasterBmp(0, mybitmap, BitmapToByteData.BmpType.Threshold, BitmapToByteData.AlignType.Center, 576);
                    }

                    if (connectUsb() == false) {
                        connectUsb();
                    }
                    mUsbAdmin.sendCommand(bs1);
                    if (MPOSStatic.paperCut.equals("1")) {
                        byte[] bst = new byte[]{};
                        if (connectUsb() == false) {
                            connectUsb();
                        }
                        mUsbAdmin.sendCommand(bst);
                    }
                    if (MPOSStatic.openCash.equals("1")) {
                        byte[] bst = new byte[]{};
                        if (connectUsb() == false) {
                            connectUsb();
                        }
                        mUsbAdmin.sendCommand(bst);
                    }

                }
            }
        }
        // The Bluetooth block sends PrinterCommand.POS_Set_PrtInit before the image. Every array
        // goes through sendBytes, so nothing is written unless the service is connected.
        if (MPOSStatic.w1.equals("")) {
            if ((MPOSStatic.pageSizeFlag == true)) {

                byte[] bs1 = null;
                Bitmap mybitmap = buildReceiptBitmap(customhr, cashhr, kdatef, kdatet);
                if (MPOSStatic.column1Number.equals("1")) {
                    bs1 =PrintPicture.POS_PrintBMP(mybitmap, 384, 0);
                }
                if (MPOSStatic.column1Number.equals("2")) {
                    bs1 = ESCUtil.printBitmap(mybitmap, 0, 384);
                }
                if (MPOSStatic.column1Number.equals("3")) {
                    bs1 = BitmapBytes.toBytes(mybitmap, 0, 0);
                }
                if (MPOSStatic.column1Number.equals("4")) {
                    PrintPicu prin = new PrintPicu();
                    bs1 = prin.printRasterBmp(0, mybitmap, BitmapToByteData.BmpType.Threshold, BitmapToByteData.AlignType.Left, 384);

                }
                if (MPOSStatic.column1Number.equals("5")) {
                    bs1 = DataForSendToPrinterPos58.printRasterBmp(0, mybitmap, BitmapToByteData.BmpType.Threshold, BitmapToByteData.AlignType.Center, 384);
                }

                sendBytes(PrinterCommand.POS_Set_PrtInit());
                sendBytes(bs1);
                if (MPOSStatic.paperCut.equals("1")) {
                    byte[] bst = new byte[]{};
                    sendBytes(bst);
                }
                if (MPOSStatic.openCash.equals("1")) {
                    byte[] bst = new byte[]{};
                    sendBytes(bst);
                }
            } else {
                byte[] bs1 = null;
                Bitmap mybitmap = buildReceiptBitmap(customhr, cashhr, kdatef, kdatet);
                if (MPOSStatic.column1Number.equals("1")) {
                    bs1 =PrintPicture.POS_PrintBMP(mybitmap, 576, 0);
                }
                if (MPOSStatic.column1Number.equals("2")) {
                    bs1 = ESCUtil.printBitmap(mybitmap, 0, 576);
                }
                if (MPOSStatic.column1Number.equals("3")) {
                    bs1 = BitmapBytes.toBytes(mybitmap, 0, 0);
                }
                if (MPOSStatic.column1Number.equals("4")) {
                    PrintPicu prin = new PrintPicu();
                    bs1 = prin.printRasterBmp(0, mybitmap, BitmapToByteData.BmpType.Threshold, BitmapToByteData.AlignType.Left, 576);

                }
                if (MPOSStatic.column1Number.equals("5")) {
                    bs1 = DataForSendToPrinterPos80.printRasterBmp(0, mybitmap, BitmapToByteData.BmpType.Threshold, BitmapToByteData.AlignType.Center, 576);
                }

                sendBytes(PrinterCommand.POS_Set_PrtInit());
                sendBytes(bs1);
                if (MPOSStatic.paperCut.equals("1")) {
                    byte[] bst = new byte[]{};
                    sendBytes(bst);
                }
                if (MPOSStatic.openCash.equals("1")) {
                    byte[] bst = new byte[]{};
                    sendBytes(bst);
                }
            }

        }
        // This block passes the image array, then the optional cut and drawer arrays, to
        // wfComm.towifi with MPOSStatic.printerAddress. It then sleeps the calling thread for 500
        // ms. From the print button that thread is the UI thread, so the screen is held for that
        // time.
        if (MPOSStatic.w1.equals("")) {
            if ((MPOSStatic.pageSizeFlag == true)) {
                byte[] bs1 = null;
                Bitmap mybitmap = buildReceiptBitmap(customhr, cashhr, kdatef, kdatet);
                if (MPOSStatic.column1Number.equals("1")) {
                    bs1 =PrintPicture.POS_PrintBMP(mybitmap, 384, 0);
                }
                if (MPOSStatic.column1Number.equals("2")) {
                    bs1 = ESCUtil.printBitmap(mybitmap, 0, 384);
                }
                if (MPOSStatic.column1Number.equals("3")) {
                    bs1 = BitmapBytes.toBytes(mybitmap, 0, 0);
                }
                if (MPOSStatic.column1Number.equals("4")) {
                    PrintPicu prin = new PrintPicu();
                    bs1 = prin.printRasterBmp(0, mybitmap, BitmapToByteData.BmpType.Threshold, BitmapToByteData.AlignType.Left, 384);

                }
                if (MPOSStatic.column1Number.equals("5")) {
                    bs1 = DataForSendToPrinterPos58.printRasterBmp(0, mybitmap, BitmapToByteData.BmpType.Threshold, BitmapToByteData.AlignType.Center, 384);
                }
                wfComm myws = new wfComm();
                myws.towifi(this, MPOSStatic.printerAddress, bs1);
                if (MPOSStatic.paperCut.equals("1")) {
                    byte[] bst = new byte[]{};
                    myws.towifi(this, MPOSStatic.printerAddress, bst);
                }
                if (MPOSStatic.openCash.equals("1")) {
                    byte[] bst = new byte[]{};
                    myws.towifi(this, MPOSStatic.printerAddress, bst);
                }
                try {
                    Thread.sleep(500);
                } catch (Exception e2) {
                }
            } else {
                byte[] bs1=null;
                Bitmap mybitmap = buildReceiptBitmap(customhr, cashhr, kdatef, kdatet);
                if (MPOSStatic.column1Number.equals("1")) {
                    bs1 =PrintPicture.POS_PrintBMP(mybitmap, 576, 0);
                }
                if (MPOSStatic.column1Number.equals("2")) {
                    bs1 = ESCUtil.printBitmap(mybitmap, 0, 576);
                }
                if (MPOSStatic.column1Number.equals("3")) {
                    bs1 = BitmapBytes.toBytes(mybitmap, 0, 0);
                }
                if (MPOSStatic.column1Number.equals("4")) {
                    PrintPicu prin = new PrintPicu();
                    bs1 = prin.printRasterBmp(0, mybitmap, BitmapToByteData.BmpType.Threshold, BitmapToByteData.AlignType.Left, 576);

                }
                if (MPOSStatic.column1Number.equals("5")) {
                    bs1 = DataForSendToPrinterPos80.printRasterBmp(0, mybitmap, BitmapToByteData.BmpType.Threshold, BitmapToByteData.AlignType.Center, 576);
                }
                wfComm myws = new wfComm();
                myws.towifi(this, MPOSStatic.printerAddress, bs1);
                if (MPOSStatic.paperCut.equals("1")) {
                    byte[] bst = new byte[]{};
                    myws.towifi(this, MPOSStatic.printerAddress, bst);
                }
                if (MPOSStatic.openCash.equals("1")) {
                    byte[] bst = new byte[]{};
                    myws.towifi(this, MPOSStatic.printerAddress, bst);
                }
                try {
                    Thread.sleep(500);
                } catch (Exception e2) {
                }
            }

        }

    }

    /**
     * Draws the statement for customer customhr over the inclusive date range onto a white RGB_565
     * bitmap whose height is fixed before drawing. The heading, the customer name and an optional
     * opening-balance row are drawn once, on the first day where that succeeds. Then each day's
     * invoices are drawn as rows: a numeric column with date, paid, owed and running balance
     * beside a description. totalPaid, totalReceivable and totalCureInvo carry across all days.
     */
    public final Bitmap buildReceiptBitmap(String customhr, String cashhr, final String dateFromValue, final String dateToValue) {
        String selectedCustomer = customhr;
        // resizeh is 20 minus fontSize, doubled when above 1. fontSize 15 gives 5 and then 10, 20
        // gives 0, and 25 gives −5, which is left as is. It only changes the canvas height.
        int resizeh = 20 - MPOSStatic.fontSize;
        if (resizeh > 1) resizeh = resizeh * 2;
        // textPaint is the only paint used for text and for the logo: black, 23 px, fake bold.
        // Antialiasing, dithering and filtering are off, so pixels stay pure black or white. The
        // grey rules use pline.
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(23);
        textPaint.setAntiAlias(false);
        textPaint.clearShadowLayer();
        textPaint.setDither(false);
        textPaint.setFilterBitmap(false);
        textPaint.setFakeBoldText(true);
        Paint paint1 = new Paint();
        paint1.setColor(Color.BLACK);
        paint1.setStyle(Paint.Style.STROKE);
        paint1.setStrokeWidth(1);
        paint1.setTextSize(16);
        paint1.setAntiAlias(true);
        Paint pt2 = new Paint();
        pt2.setColor(Color.BLACK);
        pt2.setTextSize(16);
        pt2.setAntiAlias(true);
        Paint pline = new Paint();
        pline.setColor(Color.GRAY);
        pline.setStrokeWidth(1);
        pline.setStyle(Paint.Style.STROKE);
        TextPaint textPaintSmall = new TextPaint();
        textPaintSmall.setColor(Color.BLACK);
        textPaintSmall.setTextSize(26);

        // With pageSizeFlag the canvas is 384 px wide and the numeric column starts at x 200.
        // Otherwise it is 576 px wide with the column at x 320. These widths match the dot widths
        // that printReceipt passes to the encoders.
        int widthpixel = 576, x = 320;
        if (!MPOSStatic.pageSizeFlag) {
            x = 320;
            widthpixel = 576;
        } else {
            x = 200;
            widthpixel = 384;
        }
        float pagecurint = MPOSStatic.G1;
        // Height is 1000 plus resizeh, plus 1.5 times the logo side, plus bottomMargin, plus 30.
        // With an 88 px logo, resizeh 0 and bottomMargin 0, that is 1000 + 132 + 30 = 1162 px.
        // Rows drawn below the height are cut off by the canvas.
        int heightLogo = 1000 + resizeh, resiz;
        Bitmap imload = null;

        try {
            // A logo is used only when the stored bytes exceed 30. It is converted to grayscale
            // and scaled to a square. The side is 48, 88 or 176 for logoPosition "0", "1" or "2",
            // or else the image's own height, which stretches a non-square logo. A decode or scale
            // failure leaves the height without logo space.
            if (MPOSStatic.logoImage.length > 30) {
                imload = BitmapFactory.decodeByteArray(MPOSStatic.logoImage, 0, MPOSStatic.logoImage.length);
                try {
                    imload = Other.toGrayscale(imload);
                    resiz = imload.getHeight();
                    if (MPOSStatic.logoPosition.equals("0")) resiz = 48;
                    if (MPOSStatic.logoPosition.equals("1")) resiz = 88;
                    if (MPOSStatic.logoPosition.equals("2")) resiz = 176;
                    imload = Bitmap.createScaledBitmap(imload, resiz, resiz, true);
                    heightLogo = heightLogo + resiz + (resiz / 2);
                } catch (Exception e) {
                }
            }
        } catch (Exception ex1) {
        }
        try {
            heightLogo = heightLogo + MPOSStatic.bottomMargin;
        } catch (Exception e) {
        }
        heightLogo = heightLogo + 30;
        Bitmap outb = null;
        try {
            outb = Bitmap.createBitmap(widthpixel, heightLogo, Bitmap.Config.RGB_565);
            // the canvas draws on page; outb is its copy up to the last invoice row
            Bitmap page = outb;
            Canvas canvas1 = new Canvas(outb);
            canvas1.setBitmap(outb);
            canvas1.drawColor(Color.WHITE);
            List<Date> listofday = getDatesBetween(dateFromValue, dateToValue);
            // currentRowHeight is the running y position in pixels. drawText uses it as the text
            // baseline, and StaticLayouts use it as their top edge through translate.
            int currentRowHeight = 22;

            boolean rBefore = true;
            // totals run on from the opening balance across all days of the statement
            Double totalPaid = 0.0;
            Double totalReceivable = 0.0;
            Double totalCureInvo = 0.0;
            for (Date dat : listofday) {
                // Each day is formatted back to yyyy/MM/dd with ASCII digits, so it compares as
                // text against strftime('%Y/%m/%d', invoice_date).
                DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
                String resuldate = dateFormat.format(dat).toString();
                resuldate = convertNumbersToEnglish(resuldate);
                try {
                    if (rBefore) {
                        try {
                            // length() throws on null, which resets selectedCustomer to empty. The
                            // customer query then compares with a quoted empty literal rather than
                            // NULL.
                            selectedCustomer.length();
                        } catch (Exception e) {
                            selectedCustomer = "";
                        }
                        try {
                            if (MPOSStatic.logoImage.length > 30) {
                                // The logo is centred horizontally: left = (canvas width − logo
                                // width) / 2, for example (576 − 88) / 2 = 244. The rows below it
                                // start 50 px past its bottom.
                                int logoSpace = canvas1.getWidth() - imload.getWidth();
                                try {
                                    canvas1.drawBitmap(imload, logoSpace / 2, currentRowHeight, textPaint);
                                } catch (Exception e) {
                                }
                                currentRowHeight = currentRowHeight + imload.getHeight() + 50;
                            }
                        } catch (Exception e) {
                        }
                        canvas1.getClipBounds(clipBounds);
                        int cWidth = clipBounds.width();
                        textPaint.setTextAlign(Paint.Align.LEFT);
                        String per_new_invoiceamount = MPOSStatic.j;
                        int len = per_new_invoiceamount.length();
                        textPaint.getTextBounds(per_new_invoiceamount, 0, len, clipBounds);
                        // Centring rule used for every centred line: half the canvas width, minus
                        // half the measured text width, minus the text's left bound. For a 576 px
                        // canvas and text 200 px wide whose bounds start at 2, x2 = 288 − 100 − 2
                        // = 186.
                        float x2 = (cWidth / 2f) - ((clipBounds.width()) / 2f) - clipBounds.left;
                        try {
                            boolean kc = true;
                            if (!kc) {
                                MPOSStatic.shopName = "MicroPOS";
                                MPOSStatic.shopAddress = " البرنامج غير مفعل ";
                                MPOSStatic.shopPhone = "";
                            }
                            textPaint.getTextBounds(MPOSStatic.shopName, 0, MPOSStatic.shopName.length(), clipBounds);
                            x2 = (cWidth / 2f) - ((clipBounds.width()) / 2f) - clipBounds.left;
                            canvas1.drawText(MPOSStatic.shopName, x2, currentRowHeight, textPaint);
                        } catch (Exception es) {
                        }
                        currentRowHeight = currentRowHeight + 25;
                        try {
                            textPaint.getTextBounds(MPOSStatic.shopAddress, 0, MPOSStatic.shopAddress.length(), clipBounds);
                            x2 = (cWidth / 2f) - ((clipBounds.width()) / 2f) - clipBounds.left;
                            canvas1.drawText(MPOSStatic.shopAddress, x2, currentRowHeight, textPaint);
                        } catch (Exception es) {
                        }
                        currentRowHeight = currentRowHeight + 25;
                        try {
                            textPaint.getTextBounds(MPOSStatic.shopPhone, 0, MPOSStatic.shopPhone.length(), clipBounds);
                            x2 = (cWidth / 2f) - ((clipBounds.width()) / 2f) - clipBounds.left;
                            canvas1.drawText(MPOSStatic.shopPhone, x2, currentRowHeight, textPaint);
                        } catch (Exception es) {
                        }
                        currentRowHeight = currentRowHeight + 40;
                        canvas1.save();
                        String txt = "كشف حساب";
                        // The StaticLayout wraps within widthpixel and centres each line. The
                        // canvas is translated to currentRowHeight because a layout draws from the
                        // origin, and save and restore undo that shift.
                        StaticLayout mTextLayout = new StaticLayout(txt, 0, txt.length(), textPaint, widthpixel, Layout.Alignment.ALIGN_CENTER, 1.1f, 0.0f, false, TextUtils.TruncateAt.END, widthpixel);
                        canvas1.translate(0, currentRowHeight);
                        currentRowHeight = currentRowHeight + mTextLayout.getHeight();
                        mTextLayout.draw(canvas1);
                        canvas1.restore();
                        currentRowHeight = currentRowHeight + mTextLayout.getHeight();
                        txt = " للفترة من  " + dateFromValue + "" + dateToValue;
                        canvas1.save();
                        mTextLayout = new StaticLayout(txt, 0, txt.length(), textPaint, widthpixel, Layout.Alignment.ALIGN_CENTER, 1.1f, 0.0f, false, TextUtils.TruncateAt.END, widthpixel);
                        canvas1.translate(0, currentRowHeight);
                        currentRowHeight = currentRowHeight + mTextLayout.getHeight();
                        mTextLayout.draw(canvas1);
                        canvas1.restore();
                        try {
                            // The customer name comes from tbl_customers_mst, and the text of
                            // MPOSStatic.J[7] is drawn centred above it. Any failure here sets
                            // MPOSStatic.j2 to false and drops the rest of these two lines, but
                            // the heading continues.
                            String nusto = dbTools.returnvalue(getApplicationContext(), "select  customername from tbl_customers_mst where customerid=" + sqlLiteral(selectedCustomer));
                            txt = nusto;
                            currentRowHeight = currentRowHeight + 40;
                            String Udescription = MPOSStatic.J[7].trim();
                            canvas1.getClipBounds(clipBounds);
                            textPaint.setTextAlign(Paint.Align.LEFT);
                            len = Udescription.length();
                            textPaint.getTextBounds(Udescription, 0, len, clipBounds);
                            x2 = (cWidth / 2f) - ((clipBounds.width()) / 2f) - clipBounds.left;
                            canvas1.drawText(Udescription, x2, currentRowHeight, textPaint);
                            currentRowHeight = currentRowHeight + 30;
                            String per_new_invoiceamount1 = txt.trim();
                            canvas1.getClipBounds(clipBounds);
                            textPaint.setTextAlign(Paint.Align.LEFT);
                            len = per_new_invoiceamount1.length();
                            textPaint.getTextBounds(per_new_invoiceamount1, 0, len, clipBounds);
                            x2 = (cWidth / 2f) - ((clipBounds.width()) / 2f) - clipBounds.left;
                            canvas1.drawText(per_new_invoiceamount1, x2, currentRowHeight, textPaint);
                        } catch (Exception ex) {
                            MPOSStatic.j2 = false;
                        }
                        currentRowHeight = currentRowHeight + 30;
                        canvas1.save();
                        // The column titles are one centred line, followed by a grey rule from x
                        // 10 to 570 and a 10 px gap.
                        txt = "التاريخ  له  عليه  الرصيد  البيان";
                        mTextLayout = new StaticLayout(txt, 0, txt.length(), textPaint, widthpixel, Layout.Alignment.ALIGN_CENTER, 1.1f, 0.0f, false, TextUtils.TruncateAt.END, widthpixel);
                        canvas1.translate(0, currentRowHeight);
                        mTextLayout.draw(canvas1);
                        canvas1.restore();
                        currentRowHeight = currentRowHeight + mTextLayout.getHeight();
                        canvas1.drawLine(10, currentRowHeight, 570, currentRowHeight, pline);
                        currentRowHeight = currentRowHeight + 10;
                        // The opening-balance row is drawn only when MPOSStatic.b1 is false. Its
                        // label is the day before dateFromValue. A parse failure leaves the label
                        // empty. Any other failure skips to the next day with rBefore still true.
                        if (!MPOSStatic.b1) {
                            currentRowHeight = currentRowHeight + 10;
                            String enddateold = "";
                            DateFormat dateFormat2 = new SimpleDateFormat("yyyy/MM/dd");
                            try {
                                Calendar c = Calendar.getInstance();
                                Date dt = dateFormat2.parse(dateFromValue);
                                c.setTime(dt);
                                c.add(Calendar.DATE, -1);
                                enddateold = dateFormat2.format(c.getTime());
                            } catch (ParseException e) {
                                e.printStackTrace();
                                enddateold = "";
                            } catch (Exception e) {
                                continue;
                            }
                            Double oldCredit = 0.0;
                            // oldCredit is what was owed before the period. Each credit invoice
                            // (invoice_type '1') counts as price × quantity plus tax minus
                            // discount. Debt entries in tbl_customers_Balance_mst count when
                            // cb_status is not 'sd' or is null. Text comparison of yyyy/MM/dd
                            // strings orders them like the dates, and COALESCE makes an empty set
                            // add 0.
                            oldCredit = oldCredit + dbTools.returnnumber2(this, "select   COALESCE(((sum(product_price * product_quantity))+COALESCE(sum(tax),0))-COALESCE(sum(discount),0),0)  from tbl_invoice_mst  where tbl_invoice_mst.customerid=" + sqlLiteral(customhr) + " and strftime('%Y/%m/%d', invoice_date)  <  (" + sqlLiteral(dateFromValue) + ")   and invoice_type='1' ");
                            oldCredit = oldCredit + dbTools.returnnumber2(this, "select  COALESCE(sum(debt_amount),0) from tbl_customers_Balance_mst   where (cb_status<>'sd' or cb_status is null ) and customerid=" + sqlLiteral(customhr) + " and strftime('%Y/%m/%d', cb_date)  <  (" + sqlLiteral(dateFromValue) + ")    ");
                            totalReceivable = totalReceivable + oldCredit;
                            Double oldCash = 0.0;
                            // oldCash is what reduced the debt before the period: payments in
                            // tbl_customers_credit_mst, credit amounts of the same balance rows,
                            // and returned credit invoices valued the same way as invoices.
                            oldCash = oldCash + dbTools.returnnumber2(this, "select COALESCE(sum(credit_amount),0) from tbl_customers_credit_mst   where customerid=" + sqlLiteral(customhr) + " and strftime('%Y/%m/%d', credit_date)  <  (" + sqlLiteral(dateFromValue) + ")   ");
                            oldCash = oldCash + dbTools.returnnumber2(this, "select  COALESCE(sum(credit_amount),0) from tbl_customers_Balance_mst   where (cb_status<>'sd' or cb_status is null ) and customerid=" + sqlLiteral(customhr) + " and strftime('%Y/%m/%d', cb_date)  <  (" + sqlLiteral(dateFromValue) + ")    ");
                            oldCash = oldCash + dbTools.returnnumber2(this, "select  COALESCE(((sum(product_price * product_quantity))+COALESCE(sum(tax),0))-COALESCE(sum(discount),0),0) from tbl_returninvoice_mst  where tbl_returninvoice_mst.customerid=" + sqlLiteral(customhr) + " and strftime('%Y/%m/%d', invoice_date)  < (" + sqlLiteral(dateFromValue) + ")   and invoice_type='1'   ");
                            totalPaid = totalPaid + oldCash;
                            String okl = " حتي تاريخ "+ convertNumbersToEnglish(enddateold) + "  ";
                            // The running balance starts as paid minus owed. 300 paid against 500
                            // owed gives −200, so a negative balance means the customer owes
                            // money.
                            totalCureInvo = oldCash - oldCredit;
                            // Four lines stacked as date, paid, owed and balance fill a
                            // third-width layout placed at x. The description fills a half-width
                            // layout at the left edge, 10 px lower. The row's height is taken from
                            // the numeric layout.
                            String t1 = convertNumbersToEnglish(enddateold) + "\n" + MPOSStatic.NumberFormatx(oldCash + "") + "\n" + MPOSStatic.NumberFormatx(oldCredit + "") + "\n" + MPOSStatic.NumberFormatx(totalCureInvo + "");
                            canvas1.save();
                            mTextLayout = new StaticLayout(t1, 0, t1.length(), textPaint, widthpixel / 3, Layout.Alignment.ALIGN_CENTER, 1.1f, 0.0f, false, TextUtils.TruncateAt.END, (widthpixel / 3));
                            canvas1.translate(x, currentRowHeight);
                            mTextLayout.draw(canvas1);
                            canvas1.restore();
                            canvas1.save();
                            StaticLayout noteLayout = new StaticLayout(okl, 0, okl.length(), textPaint, widthpixel / 2, Layout.Alignment.ALIGN_CENTER, 1.1f, 0.0f, false, TextUtils.TruncateAt.END, widthpixel / 2);
                            canvas1.translate(0, currentRowHeight + 10);
                            noteLayout.draw(canvas1);
                            canvas1.restore();
                            currentRowHeight = currentRowHeight + mTextLayout.getHeight();
                            canvas1.drawLine(10, currentRowHeight, 570, currentRowHeight, pline);
                            currentRowHeight = currentRowHeight + 10;
                        }
                        rBefore = false;
                    }
                } catch (Exception ex) {
                    // the heading is retried on the next day and this day's invoices are skipped
                    continue;
                }
                try {

                    // Credit invoices of this customer dated on exactly this day, one row per
                    // invoice number, ordered by invoice date. The columns are the formatted date,
                    // the invoice total (price × quantity + tax − discount), invoice_type and the
                    // invoice number.
                    Cursor dsWholesales = dbTools.returndata1(this, "select  strftime('%Y/%m/%d', invoice_date) as invoice_date ,((sum(product_price * product_quantity))+COALESCE(sum(tax),0))-COALESCE(sum(discount),0),invoice_type,tbl_invoice_mst.invoice_no from tbl_invoice_mst  where tbl_invoice_mst.customerid=" + sqlLiteral(selectedCustomer) + " and strftime('%Y/%m/%d', invoice_date)  >=  (" + sqlLiteral(resuldate) + ") and strftime('%Y/%m/%d', invoice_date)<= (" + sqlLiteral(resuldate) + ")  and invoice_type='1'   group by tbl_invoice_mst.invoice_no ORDER by tbl_invoice_mst.invoice_date");
                    if (dsWholesales.getCount() > 0) {
                        if (dsWholesales.moveToFirst()) {
                            do {
                                String invo_string = "", invo_num = "";
                                Double cashAmount, creditAmount;
                                invo_num = dsWholesales.getString(3);
                                // A type other than "0" counts as owed. Its total goes to
                                // totalReceivable, and its description gets the note from
                                // tbl_invoiceExtra_mst for that invoice number. Type "0" counts as
                                // paid and has no note.
                                if (!dsWholesales.getString(2).equals("0")) {
                                    totalReceivable = totalReceivable + Double.parseDouble(dsWholesales.getString(1));
                                    invo_string = "فاتورة مبيعات اجل رقم " + invo_num;
                                    String invonote = dbTools.returnvalue(this, "select  invoice_note from tbl_invoiceExtra_mst  where invoice_no=" + sqlLiteral(invo_num));
                                    invonote = invo_string + "\n" + invonote;
                                    invo_string = invonote;
                                    creditAmount = Double.parseDouble(dsWholesales.getString(1));
                                    cashAmount = 0.0;
                                } else {
                                    totalPaid = totalPaid + Double.parseDouble(dsWholesales.getString(1));
                                    invo_string = "فاتورة مبيعات نقداً رقم " + invo_num;
                                    cashAmount = Double.parseDouble(dsWholesales.getString(1));
                                    creditAmount = 0.0;
                                }
                                // The running balance drops by the owed amount only. From −200, a
                                // credit invoice of 150 gives −350, while a paid amount leaves it
                                // unchanged.
                                totalCureInvo = totalCureInvo - creditAmount;
                                String t1 = dsWholesales.getString(0) + "\n" + MPOSStatic.NumberFormatx(cashAmount + "") + "\n" + MPOSStatic.NumberFormatx(creditAmount + "") + "\n" + MPOSStatic.NumberFormatx(totalCureInvo + "");
                                canvas1.save();
                                StaticLayout mTextLayout = new StaticLayout(t1, 0, t1.length(), textPaint, widthpixel / 3, Layout.Alignment.ALIGN_CENTER, 1.1f, 0.0f, false, TextUtils.TruncateAt.END, (widthpixel / 3));
                                canvas1.translate(x, currentRowHeight);
                                mTextLayout.draw(canvas1);
                                canvas1.restore();
                                canvas1.save();
                                StaticLayout noteLayout = new StaticLayout(invo_string, 0, invo_string.length(), textPaint, widthpixel / 2, Layout.Alignment.ALIGN_CENTER, 1.1f, 0.0f, false, TextUtils.TruncateAt.END, (widthpixel / 2));
                                canvas1.translate(0, currentRowHeight + 10);
                                noteLayout.draw(canvas1);
                                canvas1.restore();
                                currentRowHeight = currentRowHeight + mTextLayout.getHeight();
                                canvas1.drawLine(10, currentRowHeight, 570, currentRowHeight, pline);
                                currentRowHeight = currentRowHeight + 10;
                                try {
                                    // After each row, outb is replaced by getResizedBitmap of
                                    // page, while drawing continues on page through canvas1.
                                    outb = getResizedBitmap(page, widthpixel, currentRowHeight);
                                } catch (Exception ex) {
                                }
                            } while (dsWholesales.moveToNext());
                        }
                    }
                    // The cursor and the database are closed once per day, and the next day's
                    // queries reopen them through dbTools. If an exception comes first, the close
                    // is skipped.
                    dsWholesales.close();

                    dbTools.closedb();
                } catch (Exception ex) {
                }


            }
        } catch (SQLException ex) {

        }
        // Returns the copy taken after the last invoice row, or the canvas bitmap itself when no
        // invoice row was drawn. It returns null if that copy failed.
        return outb;
    }
}
