package melveno.mis.melveno;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;

/**
 * USB receipt printer. Openusb looks for the printer saved in MPOSStatic.printerAddress (the USB
 * device name), or else the first attached printer, asks for permission when needed and opens it;
 * callers call Openusb again before sending, by which time the permission may have been granted.
 */
public class UsbAdmin {

    public static final String ACTION_USB_PERMISSION = "melveno.mis.melveno.USB_PERMISSION";
    public static final int TIMEOUT_MS = 3000;
    public static final int CHUNK = 16384;

    private final Context context;
    private final UsbManager usbManager;
    private UsbDeviceConnection connection;
    private UsbInterface usbInterface;
    private UsbEndpoint endpointOut;

    public UsbAdmin(Context context) {
        this.context = context;
        this.usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    public void Openusb() {
        if (connection != null || usbManager == null) {
            return;
        }
        UsbDevice device = findPrinter();
        if (device == null) {
            return;
        }
        if (!usbManager.hasPermission(device)) {
            Intent intent = new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName());
            int flags = Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0;
            usbManager.requestPermission(device, PendingIntent.getBroadcast(context, 0, intent, flags));
            return;
        }
        UsbInterface found = null;
        UsbEndpoint out = null;
        for (int i = 0; i < device.getInterfaceCount() && out == null; i++) {
            UsbInterface intf = device.getInterface(i);
            UsbEndpoint ep = bulkOut(intf);
            if (ep != null) {
                found = intf;
                out = ep;
            }
        }
        if (out == null) {
            return;
        }
        UsbDeviceConnection conn = usbManager.openDevice(device);
        if (conn == null) {
            return;
        }
        if (!conn.claimInterface(found, true)) {
            conn.close();
            return;
        }
        connection = conn;
        usbInterface = found;
        endpointOut = out;
    }

    /** True when a printer is open and ready to take data. */
    public boolean GetUsbStatus() {
        return connection != null && endpointOut != null;
    }

    public void sendCommand(byte[] data) {
        if (!GetUsbStatus() || data == null) {
            return;
        }
        for (int offset = 0; offset < data.length; offset += CHUNK) {
            int length = Math.min(CHUNK, data.length - offset);
            byte[] part = new byte[length];
            System.arraycopy(data, offset, part, 0, length);
            if (connection.bulkTransfer(endpointOut, part, length, TIMEOUT_MS) < 0) {
                return;
            }
        }
    }

    public void Closeusb() {
        if (connection != null) {
            if (usbInterface != null) {
                connection.releaseInterface(usbInterface);
            }
            connection.close();
        }
        connection = null;
        usbInterface = null;
        endpointOut = null;
    }

    private UsbDevice findPrinter() {
        String saved = MPOSStatic.printerAddress == null ? "" : MPOSStatic.printerAddress.trim();
        UsbDevice firstPrinter = null;
        UsbDevice firstBulk = null;
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            if (device.getDeviceName().equals(saved)) {
                return device;
            }
            for (int i = 0; i < device.getInterfaceCount(); i++) {
                UsbInterface intf = device.getInterface(i);
                if (bulkOut(intf) == null) {
                    continue;
                }
                if (firstPrinter == null && intf.getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                    firstPrinter = device;
                }
                if (firstBulk == null) {
                    firstBulk = device;
                }
            }
        }
        return firstPrinter != null ? firstPrinter : firstBulk;
    }

    private static UsbEndpoint bulkOut(UsbInterface intf) {
        for (int j = 0; j < intf.getEndpointCount(); j++) {
            UsbEndpoint ep = intf.getEndpoint(j);
            if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                return ep;
            }
        }
        return null;
    }
}
