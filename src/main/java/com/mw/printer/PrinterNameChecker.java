package com.mw.printer;

/**
 * Whether a Bluetooth device name is one of the shop printers that pair with a fixed code.
 */
public class PrinterNameChecker {

    /** @param name the upper-cased device name; 0 for a printer, -1 otherwise */
    public static int checkName(String name) {
        if (name != null && name.startsWith(PrinterTypes.NOWP_PREFIX)) {
            return 0;
        }
        return -1;
    }
}
