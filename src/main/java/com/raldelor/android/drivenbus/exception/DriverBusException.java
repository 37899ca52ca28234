/*
 * Root of the bus exceptions. It is unchecked, so callers are not forced to catch it.
 */
package com.raldelor.android.drivenbus.exception;

public class DriverBusException extends RuntimeException {
    public DriverBusException() {
    }

    public DriverBusException(String message) {
        super(message);
    }

    public DriverBusException(Throwable cause) {
        super(cause);
    }
}
