// Stand-in for android_serialport_gt.SerialPortFinder (a vendor build of the serial-port library, not on
// Maven Central). The code only declares a field of this type and calls none of its members.
package android_serialport_gt;

public class SerialPortFinder {
}
