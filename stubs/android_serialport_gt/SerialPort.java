// Stand-in for android_serialport_gt.SerialPort (a vendor build of the serial-port library with a JNI
// part, not on Maven Central): the same port as android_serialport_api.SerialPort's stand-in.
package android_serialport_gt;

import java.io.File;
import java.io.IOException;

public class SerialPort extends android_serialport_api.SerialPort {
    public SerialPort(File device, int baudrate, int flags) throws SecurityException, IOException {
        super(device, baudrate, flags);
    }
}
