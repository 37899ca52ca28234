/*
 * Keeps one static Bluetooth socket to a bonded device whose address matches a fixed constant,
 * opened over RFCOMM for a fixed service UUID. connect must succeed before write sends anything.
 * disconnect closes and clears the socket, so the next connect opens a new one.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Set;
import java.util.UUID;

/**
* 内置蓝牙打印机
 */
public class InnerBluetoothPrinter{
   private static BluetoothSocket socket;
   public static boolean connected = false;
   private static final String Innerprinter_Address = "";
   private static final UUID serviceUuid = UUID.fromString("");

   private static BluetoothAdapter getBluetoothAdapter() {
      return BluetoothAdapter.getDefaultAdapter();
   }

   private static BluetoothDevice findPairedPrinter(BluetoothAdapter bluetoothAdapter) {
      Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
      for(BluetoothDevice dev : pairedDevices) {
         if(dev.getAddress().equals(Innerprinter_Address)) {
            return dev;
         }
      }
      return null;
   }

   private static BluetoothSocket openSocket(BluetoothDevice innerPrinter) throws IOException {
      BluetoothSocket socket = innerPrinter.createRfcommSocketToServiceRecord(serviceUuid);;
      // connect() blocks until the link is made or throws IOException, which connect turns into
      // false.
      socket.connect();
      return socket;
   }

   public static boolean connect(Context context) {
      // A socket already held is reused without checking that it is still open; the adapter checks
      // and device lookup run only when none is held.
      if(socket == null) {
         if(getBluetoothAdapter() == null) {
            return false;
         }
         if (!getBluetoothAdapter().isEnabled()) {
            return false;
         }
         BluetoothDevice innerPrinter = findPairedPrinter(getBluetoothAdapter());
         if (innerPrinter != null) {
            try {
               socket = openSocket(innerPrinter);
            } catch (IOException e) {
               return false;
            }
         } else {
            return false;
         }
      }
      return true;
   }

   public static void disconnect(Context context) {
      if(socket != null) {
         try {
            socket.getOutputStream().close();
            socket.close();
            // The socket is cleared only after both closes succeed; if either throws, the old
            // socket stays set.
            socket = null;
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

   }

   public static void write(byte [] databyte) {
      if (socket != null) {
         try {
            OutputStream os = socket.getOutputStream();
            // Failures are only printed, not reported to the caller, and with no socket the call
            // does nothing.
            os.write(databyte, 0, databyte.length);
         } catch (IOException e) {
            e.printStackTrace();
         }
      }
   }
}
