// Stand-in for the cashier-terminal print SDK (com.keruyun.print.opensdk), which no public
// registry serves. Plain: only the members the app calls.
package com.keruyun.print.opensdk;

public class PrinterDeviceInfo {
    public String deviceName;
    public int paperSize;
    public int printKind;
    public int printMode;
    public int printerConnectType;
    public String address;
    public int productId;
    public int vendorId;
}
