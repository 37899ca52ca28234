// Stand-in for the cashier-terminal print SDK (com.keruyun.print.opensdk), which no public
// registry serves. Plain: only the members the app calls.
package com.keruyun.print.opensdk;

public class OpenCommonTicket {
    public String printerIp;
    public int printerDeviceModel;
    public int printerDeviceType;
    public String printerName;
    public String identifier;
    public String ticketName;
    public byte[] contentBytes;
}
