package melveno.mis.melveno;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

/**
 * Lists the attached USB devices for matching the saved USB printer: 20 slots, each
 * "<device name>+<product name>", unused slots "x".
 */
public class UsbAdmin2 {

    public static final int SLOTS = 20;

    public UsbAdmin2(Context context) {
    }

    public String[] Openusb(Context context) {
        String[] slots = new String[SLOTS];
        for (int i = 0; i < SLOTS; i++) {
            slots[i] = "x";
        }
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (usbManager == null) {
            return slots;
        }
        int i = 0;
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            if (i >= SLOTS) {
                break;
            }
            String product = "";
            try {
                // needs the USB permission on newer Android versions
                if (device.getProductName() != null) {
                    product = device.getProductName();
                }
            } catch (SecurityException ignored) {
            }
            slots[i++] = device.getDeviceName() + "+" + product;
        }
        return slots;
    }
}
