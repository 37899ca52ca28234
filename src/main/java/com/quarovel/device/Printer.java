package com.quarovel.device;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The device's printer; the implementation comes from the device SDK that SDK loads.
 */
public abstract class Printer {

    public static Printer newInstance() throws Throwable {
        return (Printer) SDK.getInstance().newInstance(Printer.class.getName());
    }

    public abstract OutputStream getOutputStream() throws IOException;

    public abstract void print(String text) throws IOException;

    public abstract void cut() throws IOException;

    public abstract boolean ready() throws IOException;

    public abstract void close();
}
