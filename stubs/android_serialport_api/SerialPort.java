// Stand-in for android_serialport_api.SerialPort (the serial-port library's JNI port). The app does
// not use it itself (the printers use android.serialport.SerialPort from android-serialport): it
// exists only as the base of the vendor build's stand-in (android_serialport_gt.SerialPort) that
// UARTModel uses. It opens the device file as plain streams and does not set the baud rate; a
// missing or unreadable file throws as the real open fails.
package android_serialport_api;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class SerialPort {
    private RandomAccessFile file;
    private FileInputStream in;
    private FileOutputStream out;

    public SerialPort(File device, int baudrate, int flags) throws SecurityException, IOException {
        if (!device.canRead() || !device.canWrite()) {
            throw new SecurityException();
        }
        file = new RandomAccessFile(device, "rw");
        FileDescriptor fd = file.getFD();
        in = new FileInputStream(fd);
        out = new FileOutputStream(fd);
    }

    public InputStream getInputStream() {
        return in;
    }

    public OutputStream getOutputStream() {
        return out;
    }

    public void close() {
        try {
            file.close();
        } catch (IOException e) {
        }
    }
}
