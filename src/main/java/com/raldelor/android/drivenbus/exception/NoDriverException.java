/*
 * Raised when no drivers load or the uri's module has none.
 */
package com.raldelor.android.drivenbus.exception;

public class NoDriverException extends DriverBusException {
    public NoDriverException() {
        super("No driver found");
    }

    public NoDriverException(String message) {
        super(message);
    }
}
