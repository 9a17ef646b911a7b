package melveno.mis.melveno;

import android.content.Context;
import android.util.Log;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Network (Wi-Fi/LAN) printer: sends bytes to the printer's raw port. The address is "ip" or
 * "ip:port" (port 9100 when none is given). Sends run one after another on a background thread,
 * in the order they were asked for.
 */
public class wfComm {

    public static final String TAG = "wfComm";
    public static final int DEFAULT_PORT = 9100;
    public static final int CONNECT_TIMEOUT_MS = 3000;

    private static final ExecutorService SENDER = Executors.newSingleThreadExecutor();

    public void towifi(Context context, String address, final byte[] data) {
        if (address == null || address.trim().length() == 0 || data == null) {
            return;
        }
        String host = address.trim();
        int port = DEFAULT_PORT;
        int colon = host.lastIndexOf(':');
        if (colon > 0) {
            try {
                port = Integer.parseInt(host.substring(colon + 1).trim());
                host = host.substring(0, colon).trim();
            } catch (NumberFormatException e) {
                port = DEFAULT_PORT;
            }
        }
        final String printerHost = host;
        final int printerPort = port;
        SENDER.execute(new Runnable() {
            @Override
            public void run() {
                Socket socket = new Socket();
                try {
                    socket.connect(new InetSocketAddress(printerHost, printerPort), CONNECT_TIMEOUT_MS);
                    OutputStream out = socket.getOutputStream();
                    out.write(data);
                    out.flush();
                } catch (Exception e) {
                    Log.w(TAG, "printer " + printerHost + ":" + printerPort + " not reachable", e);
                } finally {
                    try {
                        socket.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        });
    }
}
