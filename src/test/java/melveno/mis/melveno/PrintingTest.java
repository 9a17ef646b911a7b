package melveno.mis.melveno;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;
import android.view.Menu;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;

import com.google.android.material.navigation.NavigationView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import barcode.tasks.BitmapBytes;

/** Printer setup from the drawer, and what receipts, vouchers, statements and labels send to the printer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrintingTest {

    private static final String MAC = "00:11:22:AA:BB:CC";
    private final mpostools db = new mpostools();

    private void sql(Activity a, String s) {
        assertTrue(s, db.execSQL(a, s));
    }

    private static PrintDemo setup(MPOSMainActivity main) {
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        main.onNavigationItemSelected(menu.findItem(R.id.nav_print));
        return Start.next(main, PrintDemo.class);
    }

    /** Sets the printer up on the setup screen and saves it. */
    private static void choosePrinter(MPOSMainActivity main, int type, String address, int paper, int method, int labelMethod) {
        PrintDemo pd = setup(main);
        ((RadioGroup) pd.findViewById(R.id.rgptype)).check(type);
        ((EditText) pd.findViewById(R.id.txtpaddress)).setText(address);
        ((RadioGroup) pd.findViewById(R.id.rgppaper)).check(paper);
        ((Spinner) pd.findViewById(R.id.sppmethod)).setSelection(method - 1);
        ((Spinner) pd.findViewById(R.id.splmethod)).setSelection(labelMethod - 1);
        pd.findViewById(R.id.butpsave).performClick();
        assertEquals(pd.getString(R.string.pd_saved), ShadowToast.getTextOfLatestToast());
    }

    private static void bluetoothOn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /** Robolectric's Bluetooth socket, the one every device hands out. */
    private static BluetoothSocket bluetoothSocket() throws IOException {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC).createRfcommSocketToServiceRecord(BluetoothService.SPP_UUID);
    }

    /** A USB receipt printer plugged in, its use allowed: a printer interface with a bulk-out endpoint. */
    private static void plugInUsbPrinter() {
        UsbInterface printer = new UsbInterface(0, 0, null, UsbConstants.USB_CLASS_PRINTER, 1, 2);
        printer.setEndpoints(new Parcelable[]{new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration config = new UsbConfiguration(1, null, 0, 0);
        config.setInterfaces(new Parcelable[]{printer});
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x0416, 0x5011, 0, 0, 0, null, null, "1.0",
                new UsbConfiguration[]{config}, null, false, false, false, false, false).build(new IUsbSerialReader.Default());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(UsbManager.class)).addOrUpdateUsbDevice(device, true);
    }

    /** What the USB printer a screen has opened is sent, read on a thread of its own (the shadow's pipe holds 1 KB) until {@code done}. */
    private static Future<byte[]> usbPrinted(UsbAdmin admin, Predicate<String> done) {
        InputStream in = shadowOf((UsbDeviceConnection) ReflectionHelpers.getField(admin, "connection")).getOutgoingDataStream();
        FutureTask<byte[]> read = new FutureTask<>(() -> {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[1024];
            while (!done.test(out.toString(StandardCharsets.ISO_8859_1))) {
                out.write(chunk, 0, in.read(chunk));
            }
            return out.toByteArray();
        });
        new Thread(read).start();
        return read;
    }

    private static void waitConnected(BluetoothService service) throws InterruptedException {
        for (int i = 0; i < 250 && service.getState() != BluetoothService.STATE_CONNECTED; i++) {
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        assertEquals(BluetoothService.STATE_CONNECTED, service.getState());
    }

    /** A GS v 0 raster picture: its width in bytes and height in dots, and whether any dot is black. */
    private static void assertRaster(byte[] data, int widthBytes) {
        assertEquals(0x1D, data[0]);
        assertEquals(0x76, data[1]);
        assertEquals(0x30, data[2]);
        assertEquals(widthBytes, (data[4] & 0xFF) | (data[5] & 0xFF) << 8);
        int height = (data[6] & 0xFF) | (data[7] & 0xFF) << 8;
        assertEquals(8 + widthBytes * height, data.length);
        boolean black = false;
        for (int i = 8; i < data.length && !black; i++) {
            black = data[i] != 0;
        }
        assertTrue("something is drawn", black);
    }

    @Test
    public void setupIsSavedAndLoadedAgainAtTheNextStart() {
        MPOSMainActivity main = Start.main();
        PrintDemo pd = setup(main);
        ((RadioGroup) pd.findViewById(R.id.rgptype)).check(R.id.rbpwifi);
        ((EditText) pd.findViewById(R.id.txtpaddress)).setText("127.0.0.1:9100");
        ((RadioGroup) pd.findViewById(R.id.rgppaper)).check(R.id.rbp58);
        ((Spinner) pd.findViewById(R.id.sppmethod)).setSelection(3);
        ((Switch) pd.findViewById(R.id.swshowqr)).setChecked(true);
        ((Switch) pd.findViewById(R.id.swpcut)).setChecked(true);
        LinearLayout texts = pd.findViewById(R.id.layoutptexts);
        assertEquals(28, texts.getChildCount());
        ((EditText) texts.getChildAt(7)).setText("Customer");
        ((EditText) pd.findViewById(R.id.txtmargr)).setText("12");
        ((EditText) pd.findViewById(R.id.txtmargt)).setText("30");
        pd.findViewById(R.id.butpsave).performClick();
        assertEquals("W", MPOSStatic.printerType);
        assertEquals("4", MPOSStatic.column1Number);

        Start.main();
        assertEquals("W", MPOSStatic.printerType);
        assertEquals("127.0.0.1:9100", MPOSStatic.printerAddress);
        assertTrue(MPOSStatic.pageSizeFlag);
        assertEquals("4", MPOSStatic.column1Number);
        assertTrue(MPOSStatic.showQr);
        assertEquals("1", MPOSStatic.paperCut);
        assertEquals("Customer", MPOSStatic.invoiceTexts[7]);
        assertEquals(12, MPOSStatic.marginRight);
        assertEquals(30, MPOSStatic.marginTop);

        pd = setup(Start.main());
        assertEquals(R.id.rbpwifi, ((RadioGroup) pd.findViewById(R.id.rgptype)).getCheckedRadioButtonId());
        assertEquals(3, ((Spinner) pd.findViewById(R.id.sppmethod)).getSelectedItemPosition());
        assertEquals("Customer", ((EditText) ((LinearLayout) pd.findViewById(R.id.layoutptexts)).getChildAt(7)).getText().toString());
        pd.findViewById(R.id.butpsave).performClick();
        assertEquals("1", db.returnvalue(pd, "SELECT count(*) FROM tbl_printer_mst"));
    }

    @Test
    public void theSetupsPaperAndMethodApplyToTheNextReceiptWithoutARestart() throws Exception {
        MPOSMainActivity main = Start.main();
        sql(main, "INSERT INTO tbl_products_trn (products_id,product_name,product_price,product_quantity) VALUES ('111','Tea',10,5)");
        bluetoothOn();
        choosePrinter(main, R.id.rbpbt, MAC, R.id.rbp58, 3, 1);
        SaleList sale = Ui.open(main, R.id.layoutstartsale, SaleList.class);
        waitConnected(sale.mChatService);
        Ui.enter(sale.productSearchBox, "111");
        AlertDialog pay = Ui.payDialog(sale);
        ((EditText) pay.findViewById(R.id.txtpay)).setText("10");
        Ui.ok(pay);
        Ui.ok(Ui.dialog());

        byte[] init = PrinterCommand.POS_Set_PrtInit();
        byte[] raster = BitmapBytes.toBytes(sale.createInvoice("1", 384), 0, 0);
        assertRaster(raster, 384 / 8);
        InputStream printer = shadowOf(bluetoothSocket()).getOutputStreamSink();
        assertArrayEquals(init, printer.readNBytes(init.length));
        assertArrayEquals(raster, printer.readNBytes(raster.length));
    }

    @Test
    public void aBluetoothPrinterNeedsAValidAddressPickedFromTheDeviceList() {
        PrintDemo pd = setup(Start.main());
        ((RadioGroup) pd.findViewById(R.id.rgptype)).check(R.id.rbpbt);
        EditText address = pd.findViewById(R.id.txtpaddress);
        address.setText("printer");
        pd.findViewById(R.id.butpsave).performClick();
        assertEquals(pd.getString(R.string.pd_bad_address), address.getError().toString());
        assertEquals("", db.returnvalue(pd, "SELECT printertype FROM tbl_printer_mst"));

        pd.findViewById(R.id.butpchoose).performClick();
        Intent pick = shadowOf(pd).getNextStartedActivity();
        assertEquals(DeviceListActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(pd).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS, MAC));
        assertEquals(MAC, address.getText().toString());

        ((RadioGroup) pd.findViewById(R.id.rgptype)).check(R.id.rbpusb);
        pd.findViewById(R.id.butpchoose).performClick();
        assertEquals(pd.getString(R.string.pd_no_usb), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVoucherReachesTheBluetoothPrinterAsTheRasterOfItsPicture() throws Exception {
        MPOSMainActivity main = Start.main();
        choosePrinter(main, R.id.rbpbt, MAC, R.id.rbp58, 3, 1);
        sql(main, "INSERT INTO tbl_customers_mst (customerid,customername) VALUES (1,'Ali')");
        sql(main, "INSERT INTO tbl_customers_credit_mst (customerid,credit_amount,receiptno,receiptnotes) VALUES (1,50,7,'cash')");
        bluetoothOn();

        printsnadActivity voucher = Robolectric.buildActivity(printsnadActivity.class,
                new Intent(main, printsnadActivity.class).putExtra("snadt", "7")).setup().get();
        waitConnected(voucher.bluetoothService);
        voucher.findViewById(R.id.but58).performClick();

        byte[] init = PrinterCommand.POS_Set_PrtInit();
        byte[] raster = BitmapBytes.toBytes(voucher.createReceiptBitmap("7", "0"), 0, 0);
        assertRaster(raster, 384 / 8);
        InputStream printer = shadowOf(bluetoothSocket()).getOutputStreamSink();
        assertArrayEquals(init, printer.readNBytes(init.length));
        assertArrayEquals(raster, printer.readNBytes(raster.length));
    }

    @Test
    public void withoutAConnectedPrinterTheCodeSaysSo() throws Exception {
        MPOSMainActivity main = Start.main();
        sql(main, "INSERT INTO tbl_customers_credit_mst (customerid,credit_amount,receiptno) VALUES (1,50,7)");
        Intent intent = new Intent(main, printsnadActivity.class).putExtra("snadt", "7");

        // no Bluetooth permission: no connection is made
        printsnadActivity voucher = Robolectric.buildActivity(printsnadActivity.class, intent).setup().get();
        voucher.findViewById(R.id.but58).performClick();
        assertEquals("البلوتوث غير متصل", ShadowToast.getTextOfLatestToast());

        // no printer set up: no printer is connected
        bluetoothOn();
        voucher = Robolectric.buildActivity(printsnadActivity.class, intent).setup().get();
        voucher.findViewById(R.id.but58).performClick();
        assertEquals(voucher.getString(R.string.not_connected), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowToast.showedToast("USB Connected OK "));

        // a Bluetooth printer that does not answer
        choosePrinter(main, R.id.rbpbt, MAC, R.id.rbp80, 1, 1);
        BluetoothSocket socket = bluetoothSocket();
        shadowOf(socket).setConnectException(new IOException("printer off"));
        socket.close();
        voucher = Robolectric.buildActivity(printsnadActivity.class, intent).setup().get();
        for (int i = 0; i < 250 && voucher.bluetoothService.getState() != BluetoothService.STATE_LISTEN; i++) {
            Thread.sleep(20);
        }
        voucher.findViewById(R.id.but58).performClick();
        assertEquals(voucher.getString(R.string.not_connected), ShadowToast.getTextOfLatestToast());
        assertEquals(0, shadowOf(socket).getOutputStreamSink().available());
    }

    @Test
    public void aStatementReachesTheUsbPrinterAndANetworkPrinterGetsTheSameRaster() throws Exception {
        MPOSMainActivity main = Start.main();
        ServerSocket network = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        network.setSoTimeout(5000);
        choosePrinter(main, R.id.rbpwifi, "127.0.0.1:" + network.getLocalPort(), R.id.rbp80, 5, 1);
        plugInUsbPrinter();
        sql(main, "INSERT INTO tbl_customers_mst (customerid,customername) VALUES (1,'Ali')");
        sql(main, "INSERT INTO tbl_invoice_mst (invoice_no,customerid,products_id,product_price,product_quantity,invoice_date,invoice_type) VALUES (3,1,'111',25,2,'2024-03-05','1')");
        Intent intent = new Intent(main, printothersActivity.class).putExtra("", "1")
                .putExtra("kdatef", "2024/03/01").putExtra("kdatet", "2024/03/10");

        // every printer path the code has runs, whatever type was chosen
        printothersActivity statement = Robolectric.buildActivity(printothersActivity.class, intent).setup().get();
        // a GS v 0 raster 72 bytes wide: its head, then the rows its head counts
        Future<byte[]> usb = usbPrinted(statement.mUsbAdmin, s -> s.length() >= 8 && s.length() == 8 + 72 * (s.charAt(6) | s.charAt(7) << 8));
        statement.findViewById(R.id.but58).performClick();
        byte[] raster = usb.get(5, TimeUnit.SECONDS);
        assertRaster(raster, 576 / 8);
        try (Socket printer = network.accept()) {
            assertArrayEquals(raster, printer.getInputStream().readAllBytes());
        }
        network.close();
    }

    /** What a network printer receives when the return cart's menu reprints return invoice 1. */
    private static byte[] reprintedReturn(RetSaleList cart, ServerSocket network) throws IOException {
        cart.findViewById(R.id.butsalemenu).performClick();
        cart.onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.mreprintinv));
        AlertDialog ask = Ui.dialog();
        ((EditText) shadowOf(ask).getView()).setText("1");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        try (Socket printer = network.accept()) {
            return printer.getInputStream().readAllBytes();
        }
    }

    /** Printer type "none" with a network address, return invoice 1 (2 × 10), and the item return cart. */
    private RetSaleList returnCart(MPOSMainActivity main, ServerSocket network, boolean qr) {
        choosePrinter(main, R.id.rbpnone, "127.0.0.1:" + network.getLocalPort(), R.id.rbp80, 5, 1);
        if (qr) {
            PrintDemo pd = setup(main);
            ((Switch) pd.findViewById(R.id.swshowqr)).setChecked(true);
            pd.findViewById(R.id.butpsave).performClick();
        }
        bluetoothOn();
        sql(main, "INSERT INTO tbl_returninvoice_mst (invoice_no,products_id,product_price,product_quantity,tax,discount,invoice_date,invoice_time) VALUES (1,'111',10,2,0,0,'2024-03-08','10:00')");
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_retinv));
        Returninvo returns = Start.next(main, Returninvo.class);
        returns.findViewById(R.id.rb1).performClick();
        returns.findViewById(R.id.butretinv).performClick();
        return Start.next(returns, RetSaleList.class);
    }

    @Test
    public void aReprintedReturnReceiptTakesItsDiscountOffTheTotal() throws Exception {
        MPOSMainActivity main = Start.main();
        ServerSocket network = new ServerSocket(0, 2, InetAddress.getLoopbackAddress());
        network.setSoTimeout(5000);
        RetSaleList cart = returnCart(main, network, false);
        byte[] noDiscount = reprintedReturn(cart, network);
        assertRaster(noDiscount, 576 / 8);
        sql(main, "UPDATE tbl_returninvoice_mst SET discount=5");
        assertFalse("the total printed is 15, not 20", Arrays.equals(noDiscount, reprintedReturn(cart, network)));
        network.close();
    }

    @Test
    public void aReprintedReturnReceiptCarriesItsQrCode() throws Exception {
        MPOSMainActivity main = Start.main();
        ServerSocket network = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        network.setSoTimeout(5000);
        byte[] raster = reprintedReturn(returnCart(main, network, true), network);
        network.close();
        int height = (raster[6] & 0xFF) | (raster[7] & 0xFF) << 8;
        int[] pixels = new int[576 * height];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = (raster[8 + i / 8] >> (7 - i % 8) & 1) == 1 ? 0xFF000000 : 0xFFFFFFFF;
        }
        String qr = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(576, height, pixels)))).getText();
        assertTrue(new String(Base64.getDecoder().decode(qr), StandardCharsets.UTF_8).contains("2024-03-08 10:00"));
    }

    @Test
    public void aVoucherNumberWithNoVoucherIsSaidSoInsteadOfPrinted() {
        MPOSMainActivity main = Start.main();
        choosePrinter(main, R.id.rbpbt, MAC, R.id.rbp58, 3, 1);
        printsnadActivity voucher = Robolectric.buildActivity(printsnadActivity.class,
                new Intent(main, printsnadActivity.class).putExtra("snadt", "99")).setup().get();
        voucher.findViewById(R.id.but58).performClick();
        assertEquals("رقم سند القبض غير صحيح", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPaymentVoucherAndASuppliersReceiptShowTheirOwnBalance() {
        MPOSMainActivity main = Start.main();
        PrintDemo pd = setup(main);
        ((Switch) pd.findViewById(R.id.swcusolddeb)).setChecked(true);
        pd.findViewById(R.id.butpsave).performClick();
        sql(main, "INSERT INTO tbl_customers_Balance_mst (customerid,debt_amount,credit_amount,receiptno,rectype,notes) VALUES (1,25,0,1,'1','refund')");
        sql(main, "INSERT INTO tbl_supplier_Balance_mst (supplierid,debt_amount,credit_amount,receiptno,rectype,notes) VALUES (1,0,40,1,'0','deposit')");
        String[][] screens = {{"snadt2", "2", "INSERT INTO tbl_customers_debit_mst (customerid,invoice_amount) VALUES (1,100)"},
                {"snadtsup2", "3", "INSERT INTO tbl_supplier_debit_mst (supplierid,invoice_amount) VALUES (1,100)"}};
        for (String[] screen : screens) {
            printsnadActivity voucher = Robolectric.buildActivity(printsnadActivity.class,
                    new Intent(main, printsnadActivity.class).putExtra(screen[0], "1")).setup().get();
            Bitmap before = voucher.createReceiptBitmap("1", screen[1]);
            sql(main, screen[2]);
            assertFalse(screen[0] + ": an open invoice of its own raises the balance", before.sameAs(voucher.createReceiptBitmap("1", screen[1])));
        }
    }

    /** A statement's picture below its n-th rule, the grey line under the heading and under each row. */
    private static int[] belowRule(Bitmap picture, int n) {
        int y = 0;
        for (int rules = 0; rules < n; y++) {
            if (picture.getPixel(12, y) != Color.WHITE && picture.getPixel(12, y + 1) == Color.WHITE) rules++;
        }
        int[] pixels = new int[picture.getWidth() * (picture.getHeight() - y)];
        picture.getPixels(pixels, 0, picture.getWidth(), 0, y, picture.getWidth(), picture.getHeight() - y);
        return pixels;
    }

    @Test
    public void aStatementShowsEveryInvoiceWithTheBalanceRunningOnAcrossDays() {
        MPOSMainActivity main = Start.main();
        sql(main, "INSERT INTO tbl_customers_mst (customerid,customername) VALUES (1,'Ali')");
        sql(main, "INSERT INTO tbl_invoice_mst (invoice_no,customerid,products_id,product_price,product_quantity,invoice_date,invoice_type) VALUES (3,1,'111',50,1,'2024-03-01','1')");
        sql(main, "INSERT INTO tbl_invoice_mst (invoice_no,customerid,products_id,product_price,product_quantity,invoice_date,invoice_type) VALUES (4,1,'111',30,1,'2024-03-02','1')");
        printothersActivity statement = Robolectric.buildActivity(printothersActivity.class, new Intent(main, printothersActivity.class)
                .putExtra("", "1").putExtra("kdatef", "2024/03/01").putExtra("kdatet", "2024/03/02")).setup().get();
        // rules under the heading, the opening balance and invoice 3: invoice 4 follows
        int[] fourth = belowRule(statement.buildReceiptBitmap("1", "", "2024/03/01", "2024/03/02"), 3);
        assertTrue("invoice 4 is drawn", Arrays.stream(fourth).anyMatch(p -> p != Color.WHITE));
        sql(main, "UPDATE tbl_invoice_mst SET product_price=20 WHERE invoice_no=3");
        assertFalse("its balance counts invoice 3 of the day before",
                Arrays.equals(fourth, belowRule(statement.buildReceiptBitmap("1", "", "2024/03/01", "2024/03/02"), 3)));
    }

    /** Products Tea and Coffee, then the label screen ProductList opens for the search "Tea". */
    private printbarm labelScreen(MPOSMainActivity main) {
        sql(main, "INSERT INTO tbl_products_trn (products_id,product_name,product_price,product_quantity,productunit,status,grouping_id) VALUES ('111','Tea',10,5,'','I',0)");
        sql(main, "INSERT INTO tbl_products_trn (products_id,product_name,product_price,product_quantity,productunit,status,grouping_id) VALUES ('222','Coffee',20,3,'','I',0)");
        main.findViewById(R.id.layoutprodects).performClick();
        ProdectMain hub = Start.next(main, ProdectMain.class);
        hub.findViewById(R.id.layoutprolist).performClick();
        ProductList list = Start.next(hub, ProductList.class);
        list.timer.cancel(); // its scan timer stopped, or it takes later tests' scans
        ((EditText) list.findViewById(R.id.search)).setText("Tea");
        list.findViewById(R.id.butbamaker).performClick();
        return Start.next(list, printbarm.class);
    }

    /** The dialog a label button opens, with its buttons wired. */
    private static AlertDialog labelDialog(printbarm labels, int button) {
        labels.findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void labelsOfTheSearchedProductsGoToTheLabelPrinterAsTspl() throws Exception {
        MPOSMainActivity main = Start.main();
        choosePrinter(main, R.id.rbpusb, "", R.id.rbp58, 1, 1);
        plugInUsbPrinter();
        printbarm labels = labelScreen(main);
        Future<byte[]> usb = usbPrinted(labels.mUsbAdmin, s -> s.endsWith("PRINT 3\r\n"));
        AlertDialog dialog = labelDialog(labels, R.id.but58);
        EditText copies = dialog.findViewById(R.id.txtbarcopy), width = dialog.findViewById(R.id.txtbarw);
        copies.setText("");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("العدد غير صحيح", copies.getError().toString());
        copies.setText("3");
        // the width shown at first, 0, makes no label
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("العدد صغير", width.getError().toString());
        width.setText("40");
        ((EditText) dialog.findViewById(R.id.txtbarh)).setText("25");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        String job = new String(usb.get(5, TimeUnit.SECONDS), StandardCharsets.ISO_8859_1);
        assertTrue(job.startsWith("SIZE 40 mm,25 mm\r\nGAP 2 mm,2 mm\r\n"));
        // 40 mm at 200 dpi is 314 dots: 40 bytes a row
        assertTrue(job.contains("\r\nCLS\r\nBITMAP 1,1,40,196,0,"));
        assertFalse(dialog.isShowing());

        // the balance box: as many labels as the product has in stock
        usb = usbPrinted(labels.mUsbAdmin, s -> s.endsWith("PRINT 5\r\n"));
        dialog = labelDialog(labels, R.id.but58);
        ((CheckBox) dialog.findViewById(R.id.ckboxpbalence)).setChecked(true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        usb.get(5, TimeUnit.SECONDS);
    }

    @Test
    public void labelsWithoutABluetoothServiceSayThePrinterIsNotConnected() {
        MPOSMainActivity main = Start.main();
        choosePrinter(main, R.id.rbpbt, MAC, R.id.rbp58, 1, 1);
        printbarm labels = labelScreen(main);
        bluetoothOn(); // granted after the screen started: it made no service
        AlertDialog dialog = labelDialog(labels, R.id.but58);
        ((EditText) dialog.findViewById(R.id.txtbarw)).setText("40");
        ((EditText) dialog.findViewById(R.id.txtbarh)).setText("25");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(labels.getString(R.string.not_connected), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void a4LabelsCheckTheCountsThenOpenTheLabelSheet() throws Exception {
        printbarm labels = labelScreen(Start.main());
        AlertDialog dialog = labelDialog(labels, R.id.butpa4);
        EditText perRow = dialog.findViewById(R.id.txttotal);
        EditText copies = dialog.findViewById(R.id.txtbarcopy);
        perRow.setText("11");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("العدد اكبر من 10", perRow.getError().toString());
        perRow.setText("4");
        copies.setText("");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("العدد غير صحيح", copies.getError().toString());
        copies.setText("0");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("العدد صغير", copies.getError().toString());

        copies.setText("2");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(4, MPOSStatic.C0);
        Intent view = null;
        for (int i = 0; i < 250 && view == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            view = shadowOf(labels).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // the sheet holds the searched product only, one row a label, two copies
        pdftools.Report sheet = labels.pdfTools.lastReport;
        assertEquals(4, sheet.labelsPerRow);
        assertEquals(2, sheet.rows.size());
        for (String[] label : sheet.rows) {
            assertArrayEquals(new String[]{"111", "Tea", "10", "5"}, label);
        }
        assertTrue(labels.pdfTools.lastFile.length() > 0);
    }
}
