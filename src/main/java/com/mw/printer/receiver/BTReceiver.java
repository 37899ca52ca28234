/*
 * Handles the Bluetooth pairing-request broadcast and answers it automatically for printers. When
 * the paired device's name passes PrinterNameChecker or XlPrinter.isXlName, a pairing code is
 * resolved from the upper-cased name by PrinterManager and applied through BtPairUtil. Any other
 * broadcast action, a device with no name, or a name that fails both checks leaves the request
 * untouched. Failures while setting the code are logged and swallowed.
 */
package com.mw.printer.receiver;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.jiongbull.jlog.LoggerGlobal;
import com.mw.printer.PrinterNameChecker;
import com.mw.printer.impl.XlPrinter;

import unnamed.BtPairUtil;
import unnamed.PrinterManager;

public class BTReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("android.bluetooth.device.action.PAIRING_REQUEST")) {
            Log.e("BTReceiver", action);
            BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            String name = btDevice.getName();
            if (name != null) {
                // checkName receives the upper-cased name and accepts it only on a result of 0,
                // while isXlName receives the name exactly as the device reports it.
                if (PrinterNameChecker.checkName(name.toUpperCase()) == 0 || com.mw.printer.impl.XlPrinter.isXlName(name)) {
                    Log.e("TAG", PrinterManager.resolveDeviceCode(name
                            .toUpperCase()) + "");
                    try {
                        BtPairUtil.setPairingCode(btDevice.getClass(), btDevice, PrinterManager
                                .resolveDeviceCode(name.toUpperCase()));
                    } catch (Exception e) {
                        LoggerGlobal.getLogger().e(e);
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
