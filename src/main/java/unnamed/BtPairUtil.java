package unnamed;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * Answers a Bluetooth pairing request with a fixed code, so pairing needs no user input.
 */
public class BtPairUtil {

    public static boolean setPairingCode(Class<?> btClass, BluetoothDevice device, String code) throws Exception {
        Method setPin = btClass.getMethod("setPin", byte[].class);
        return (Boolean) setPin.invoke(device, new Object[]{code.getBytes()});
    }
}
