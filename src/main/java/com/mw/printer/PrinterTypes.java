package com.mw.printer;

/**
 * Bluetooth printer model (PrinterManager's Bluetooth sub-type) guessed from the device name.
 */
public class PrinterTypes {
    static final String NOWP_PREFIX = "NOW_P";

    /** @param name the upper-cased device name */
    public static int getTypeByName(String name) {
        if (name != null && name.startsWith(NOWP_PREFIX)) {
            return 1;
        }
        return 0;
    }
}
