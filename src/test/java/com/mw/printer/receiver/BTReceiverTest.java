package com.mw.printer.receiver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import com.dalroren.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

/** A shop printer asking to pair is answered with its code; other devices are left to the user. */
@RunWith(AppStart.FreshInstall.class)
@LazyApplication(LazyLoad.ON)
public class BTReceiverTest {

    private BluetoothDevice askToPair(String address, String name) {
        AppStart.start();
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(BluetoothDevice.ACTION_PAIRING_REQUEST).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();
        return device;
    }

    @Test
    public void aPrinterIsPairedWithItsCode() {
        assertArrayEquals("8848".getBytes(), shadowOf(askToPair("00:11:22:33:44:01", "NOW_P_9999")).getPin());
        assertArrayEquals("9182".getBytes(), shadowOf(askToPair("00:11:22:33:44:02", "NOW_P_0001")).getPin());
        assertNull(shadowOf(askToPair("00:11:22:33:44:03", "Phone")).getPin());
    }
}
