package melveno.mis.melveno;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Connection to a Bluetooth (SPP) printer. State and events are posted to the screen's Handler:
 * 1 state change (arg1 = state), 2 bytes read, 3 bytes written, 4 device name (Bundle
 * "device_name"), 6 connection lost, 7 unable to connect, 0 Bluetooth permission missing.
 * Without a Bluetooth adapter nothing connects and the state stays "none". The socket gets the
 * bytes on a writer thread of its own, so a slow printer does not hold up the screen.
 */
public class BluetoothService {

    public static final int STATE_NONE = 0;
    public static final int STATE_LISTEN = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;

    public static final int MESSAGE_NO_PERMISSION = 0;
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_CONNECTION_LOST = 6;
    public static final int MESSAGE_UNABLE_CONNECT = 7;

    public static final String DEVICE_NAME = "device_name";

    /** Serial Port Profile. */
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final BluetoothAdapter adapter;
    private final Handler handler;
    private ConnectThread connectThread;
    private ConnectedThread connectedThread;
    private int state = STATE_NONE;

    public BluetoothService(Context context, Handler handler) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        this.adapter = manager == null ? null : manager.getAdapter();
        this.handler = handler;
    }

    public synchronized int getState() {
        return state;
    }

    private synchronized void setState(int newState) {
        state = newState;
        handler.obtainMessage(MESSAGE_STATE_CHANGE, newState, -1).sendToTarget();
    }

    /** Drops any connection and waits for a device to connect to. */
    public synchronized void start() {
        cancelThreads();
        if (adapter == null) {
            setState(STATE_NONE);
            return;
        }
        setState(STATE_LISTEN);
    }

    public synchronized void connect(BluetoothDevice device) {
        cancelThreads();
        if (adapter == null || device == null) {
            handler.obtainMessage(MESSAGE_UNABLE_CONNECT).sendToTarget();
            return;
        }
        connectThread = new ConnectThread(device);
        connectThread.start();
        setState(STATE_CONNECTING);
    }

    public synchronized void stop() {
        cancelThreads();
        setState(STATE_NONE);
    }

    /** Sends the bytes when connected; otherwise they are dropped. */
    public void write(byte[] out) {
        ConnectedThread r;
        synchronized (this) {
            if (state != STATE_CONNECTED || out == null) {
                return;
            }
            r = connectedThread;
        }
        r.write(out);
    }

    private void cancelThreads() {
        if (connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }
        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }
    }

    private synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
        connectThread = null;
        if (connectedThread != null) {
            connectedThread.cancel();
        }
        connectedThread = new ConnectedThread(socket);
        connectedThread.start();

        String name;
        try {
            name = device.getName();
        } catch (SecurityException e) {
            name = device.getAddress();
        }
        Message msg = handler.obtainMessage(MESSAGE_DEVICE_NAME);
        Bundle bundle = new Bundle();
        bundle.putString(DEVICE_NAME, name);
        msg.setData(bundle);
        handler.sendMessage(msg);
        setState(STATE_CONNECTED);
    }

    private void connectionFailed() {
        handler.obtainMessage(MESSAGE_UNABLE_CONNECT).sendToTarget();
        synchronized (this) {
            if (connectThread != Thread.currentThread()) {
                return;
            }
            connectThread = null;
            setState(STATE_LISTEN);
        }
    }

    private void connectionLost() {
        handler.obtainMessage(MESSAGE_CONNECTION_LOST).sendToTarget();
        synchronized (this) {
            if (connectedThread != null) {
                connectedThread.cancel();
            }
            connectedThread = null;
            setState(STATE_LISTEN);
        }
    }

    private class ConnectThread extends Thread {
        private final BluetoothDevice device;
        private BluetoothSocket socket;

        ConnectThread(BluetoothDevice device) {
            this.device = device;
        }

        @Override
        public void run() {
            try {
                socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                adapter.cancelDiscovery();
                socket.connect();
            } catch (SecurityException e) {
                handler.obtainMessage(MESSAGE_NO_PERMISSION).sendToTarget();
                cancel();
                synchronized (BluetoothService.this) {
                    connectThread = null;
                    setState(STATE_NONE);
                }
                return;
            } catch (IOException e) {
                cancel();
                connectionFailed();
                return;
            }
            connected(socket, device);
        }

        void cancel() {
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    private class ConnectedThread extends Thread {
        private final BluetoothSocket socket;
        private final InputStream in;
        private final OutputStream out;
        private final ExecutorService writer = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "bluetooth-printer-write");
                t.setDaemon(true);
                return t;
            }
        });
        private volatile boolean cancelled;

        ConnectedThread(BluetoothSocket socket) {
            this.socket = socket;
            InputStream i = null;
            OutputStream o = null;
            try {
                i = socket.getInputStream();
                o = socket.getOutputStream();
            } catch (IOException ignored) {
            }
            in = i;
            out = o;
        }

        @Override
        public void run() {
            byte[] buffer = new byte[1024];
            while (!cancelled) {
                try {
                    int bytes = in.read(buffer);
                    if (bytes < 0) {
                        throw new IOException("end of stream");
                    }
                    byte[] data = new byte[bytes];
                    System.arraycopy(buffer, 0, data, 0, bytes);
                    handler.obtainMessage(MESSAGE_READ, bytes, -1, data).sendToTarget();
                } catch (Exception e) {
                    if (!cancelled) {
                        connectionLost();
                    }
                    break;
                }
            }
        }

        void write(final byte[] data) {
            if (cancelled) {
                return;
            }
            writer.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        out.write(data);
                        out.flush();
                        handler.obtainMessage(MESSAGE_WRITE, data.length, -1, data).sendToTarget();
                    } catch (Exception e) {
                        if (!cancelled) {
                            connectionLost();
                        }
                    }
                }
            });
        }

        void cancel() {
            cancelled = true;
            writer.shutdownNow();
            interrupt();
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
