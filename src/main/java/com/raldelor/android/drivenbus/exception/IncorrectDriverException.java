/*
 * Raised for an empty module name, an unknown method uri, or a driver class that can't be
 * instantiated.
 */
package com.raldelor.android.drivenbus.exception;

public class IncorrectDriverException extends DriverBusException {
    public IncorrectDriverException() {
    }

    public IncorrectDriverException(String message) {
        super(message);
    }

    public IncorrectDriverException(Throwable cause) {
        super(cause);
    }
}
