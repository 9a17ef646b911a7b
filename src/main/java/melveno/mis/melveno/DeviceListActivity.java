package melveno.mis.melveno;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Set;

/**
 * Lets the user pick a Bluetooth printer: paired devices first, then those found by a scan. The
 * chosen MAC address is returned in EXTRA_DEVICE_ADDRESS with RESULT_OK. The screen is built in
 * code.
 */
public class DeviceListActivity extends Activity {

    public static final String EXTRA_DEVICE_ADDRESS = "device_address";

    public BluetoothAdapter btAdapter;
    public ArrayAdapter<String> devicesAdapter;
    public ArrayList<String> addresses = new ArrayList<String>();
    public TextView titleView;
    public Button scanButton;

    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device != null) {
                    addDevice(device);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                titleView.setText("اختر الطابعة");
                scanButton.setEnabled(true);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(Activity.RESULT_CANCELED);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(this);
        titleView.setText("اختر الطابعة");
        titleView.setTextSize(18);
        titleView.setPadding(16, 16, 16, 16);
        root.addView(titleView);
        ListView listView = new ListView(this);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        scanButton = new Button(this);
        scanButton.setText("بحث عن أجهزة");
        root.addView(scanButton);
        setContentView(root);

        devicesAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(devicesAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= addresses.size()) {
                    return;
                }
                cancelDiscovery();
                Intent intent = new Intent();
                intent.putExtra(EXTRA_DEVICE_ADDRESS, addresses.get(position));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doDiscovery();
            }
        });

        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        btAdapter = manager == null ? null : manager.getAdapter();
        if (btAdapter == null) {
            titleView.setText("Bluetooth is not available");
            scanButton.setEnabled(false);
            return;
        }

        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }

        try {
            Set<BluetoothDevice> paired = btAdapter.getBondedDevices();
            if (paired != null) {
                for (BluetoothDevice device : paired) {
                    addDevice(device);
                }
            }
        } catch (SecurityException e) {
            titleView.setText(R.string.msg_getpermission);
        }
    }

    public final void addDevice(BluetoothDevice device) {
        String address = device.getAddress();
        if (addresses.contains(address)) {
            return;
        }
        String name;
        try {
            name = device.getName();
        } catch (SecurityException e) {
            name = null;
        }
        addresses.add(address);
        devicesAdapter.add((name == null ? "" : name) + "\n" + address);
    }

    public final void doDiscovery() {
        try {
            titleView.setText("جاري البحث...");
            scanButton.setEnabled(false);
            if (btAdapter.isDiscovering()) {
                btAdapter.cancelDiscovery();
            }
            btAdapter.startDiscovery();
        } catch (SecurityException e) {
            titleView.setText(R.string.msg_getpermission);
            scanButton.setEnabled(true);
        }
    }

    public final void cancelDiscovery() {
        try {
            if (btAdapter != null) {
                btAdapter.cancelDiscovery();
            }
        } catch (SecurityException ignored) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (btAdapter != null) {
            cancelDiscovery();
            unregisterReceiver(receiver);
        }
    }
}
