/*
 * Thrown by init for an empty package name or path list.
 */
package com.raldelor.android.drivenbus.exception;

public class DrivenException extends DriverBusException {
    public DrivenException() {
    }

    public DrivenException(String message) {
        super(message);
    }
}
