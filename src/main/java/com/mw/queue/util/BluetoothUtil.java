/*
 * Reports whether a paired Bluetooth audio device is present, either as a boolean or as a short
 * tag to append to display text. The check looks at bonded devices, not at live connections.
 */
package com.mw.queue.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.jiongbull.jlog.LoggerGlobal;

import java.util.Set;

public class BluetoothUtil {
    /**
     * Returns "(Aud:BT)" when the check succeeds, otherwise an empty string, so the result can
     * always be concatenated.
     */
    public static String getAudioTag(){
        String ret ="";

        if(isBluetoothAudioConnected()){
            ret ="(Aud:BT)";
        }
        return ret;
    }
    /**
     * Returns false when there is no adapter or the adapter is off. Any other adapter state goes
     * on to the scan. Any exception is logged and also returns false.
     */
    public static boolean isBluetoothAudioConnected(){
        try {
            BluetoothAdapter bluetoothAdapter=BluetoothAdapter.getDefaultAdapter();
            if(bluetoothAdapter==null){
                // Device does not support Bluetooth
                return false;
            }
            if(bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF){
                return false;
            }

            Set<BluetoothDevice> bd=bluetoothAdapter.getBondedDevices();
            if(bd!=null&&bd.size()>0){
                for(BluetoothDevice btDevice:bd){
                    // Stops at the first bonded device whose major class equals 1024.
                    int cls=btDevice.getBluetoothClass().getMajorDeviceClass();
                    if(1024==cls){//音频
                        LoggerGlobal.getLogger().i("发现音频设备"+btDevice.getName());
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            LoggerGlobal.getLogger().i(e.getMessage());
        }
        return false;
    }
}
