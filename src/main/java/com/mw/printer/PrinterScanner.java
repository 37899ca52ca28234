package com.mw.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;

/**
 * Searches for a printer: first among Bluetooth devices, then among Wi-Fi networks. Results go to
 * the handler: 256 no Bluetooth, 257 no Bluetooth printer, 258 Bluetooth printer found (obj
 * FoundDevice), 512 no Wi-Fi, 513 no network printer, 515 network printer's network found (obj
 * ScanResult).
 */
public class PrinterScanner {
    public static final int MSG_BT_UNSUPPORTED = 256;
    public static final int MSG_BT_NOT_FOUND = 257;
    public static final int MSG_BT_FOUND = 258;
    public static final int MSG_WIFI_UNSUPPORTED = 512;
    public static final int MSG_WIFI_NOT_FOUND = 513;
    public static final int MSG_WIFI_PRINTER_FOUND = 515;

    public static class FoundDevice {
        public String mac;
        public String name;
        public int type;

        FoundDevice(String mac, String name, int type) {
            this.mac = mac;
            this.name = name;
            this.type = type;
        }
    }

    private Context context;
    private Handler handler;
    private boolean btScanning;
    private boolean wifiScanning;
    private boolean found;

    private final BroadcastReceiver btReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device != null && !found && isPrinter(device.getName())) {
                    found = true;
                    report(MSG_BT_FOUND, new FoundDevice(device.getAddress(), device.getName(),
                            PrinterTypes.getTypeByName(device.getName().toUpperCase())));
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                stopBluetoothScan();
                if (!found) {
                    report(MSG_BT_NOT_FOUND, null);
                }
            }
        }
    };

    private final BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            if (!wifiScanning) {
                return;
            }
            wifiScanning = false;
            context.unregisterReceiver(this);
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifi != null && wifi.getScanResults() != null) {
                for (ScanResult result : wifi.getScanResults()) {
                    if (isPrinter(result.SSID)) {
                        report(MSG_WIFI_PRINTER_FOUND, result);
                        return;
                    }
                }
            }
            report(MSG_WIFI_NOT_FOUND, null);
        }
    };

    public void init(Context context, Handler handler) {
        this.context = context.getApplicationContext();
        this.handler = handler;
    }

    public boolean isBusy() {
        return btScanning || wifiScanning;
    }

    private static boolean isPrinter(String name) {
        return name != null && PrinterNameChecker.checkName(name.toUpperCase()) == 0;
    }

    private void report(int what, Object obj) {
        if (handler != null) {
            handler.obtainMessage(what, obj).sendToTarget();
        }
    }

    public void startBluetoothScan() {
        if (btScanning) {
            return;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            report(MSG_BT_UNSUPPORTED, null);
            return;
        }
        found = false;
        // a bonded printer counts without a search
        if (adapter.getBondedDevices() != null) {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                if (isPrinter(device.getName())) {
                    found = true;
                    report(MSG_BT_FOUND, new FoundDevice(device.getAddress(), device.getName(),
                            PrinterTypes.getTypeByName(device.getName().toUpperCase())));
                    return;
                }
            }
        }
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        context.registerReceiver(btReceiver, filter);
        btScanning = true;
        if (!adapter.isEnabled()) {
            adapter.enable();
        }
        if (!adapter.startDiscovery()) {
            stopBluetoothScan();
            report(MSG_BT_NOT_FOUND, null);
        }
    }

    public void stopBluetoothScan() {
        if (!btScanning) {
            return;
        }
        btScanning = false;
        context.unregisterReceiver(btReceiver);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            adapter.cancelDiscovery();
        }
    }

    public void startWifiScan() {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) {
            report(MSG_WIFI_UNSUPPORTED, null);
            return;
        }
        if (wifiScanning) {
            return;
        }
        wifiScanning = true;
        context.registerReceiver(wifiReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        if (!wifi.startScan()) {
            wifiScanning = false;
            context.unregisterReceiver(wifiReceiver);
            report(MSG_WIFI_NOT_FOUND, null);
        }
    }
}
