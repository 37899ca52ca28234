/*
 * Prints over a local serial port whose baud rate comes from preferences under a83_baud_rate,
 * falling back to 38400. asyncConnect opens the port once, takes its output stream, prints a
 * localized connected message, cuts, and then tells the message handler how it went. close
 * releases and clears the port so a later asyncConnect reopens it, and reConnect runs that pair.
 * cut feeds three lines and then sends ESC m, while checkStatus and connect never query the
 * device.
 */
package com.mw.printer.impl;

import android.content.Context;

import android.serialport.SerialPort;

import com.jiongbull.jlog.LoggerGlobal;
import com.mw.printer.R;
import com.mw.tools.PrefUtils;
import com.mw.tools.ResourceUtils;

import java.io.File;
import java.io.IOException;

public class SerialPrinterA83 extends BasePrinter {
    public static final String A83_BAUD_RATE = "a83_baud_rate";
    public static final int DEFAULT_BAUD_RATE = 38400;
    Context context;
    private SerialPort serialPort = null;
    private int baudRate = DEFAULT_BAUD_RATE;

    public SerialPrinterA83(Context context) {
        this.context = context;

        setType(PRINTER_TYPE_SERIAL_A83);
        // Read only at construction, so a changed preference applies to new instances only.
        baudRate = PrefUtils.getInt2(A83_BAUD_RATE, DEFAULT_BAUD_RATE);
    }

    @Override
    public void asyncConnect() {
        LoggerGlobal.getLogger().i("Printer", String.format("SerialPrinter A83 asyncConnect"));
        // Opens only when no port is held; calls while open do nothing.
        if (serialPort == null) {
            try {
                serialPort = new SerialPort(new File(""), baudRate);
                LoggerGlobal.getLogger().i("Printer", "create SerialPrinterA83 printer,baudRate=" + baudRate);
                stream = serialPort.getOutputStream();
                mbConnected = true;

                printText(ResourceUtils.getAppString(R.string.print_printer_connect_ok));
                cut();
                if (mMsgHandler != null) mMsgHandler.obtainMessage(Handler_Connect_Success).sendToTarget();
            } catch (Throwable e) {
                LoggerGlobal.getLogger().e("Printer", e, "asyncConnect");
                if (mMsgHandler != null) mMsgHandler.obtainMessage(Handler_Connect_Failed).sendToTarget();
            }
        }
    }

    @Override
    public void close() {
        if (serialPort != null) {
            serialPort.close();
            // Clearing the field is what lets the next asyncConnect open the port again.
            serialPort = null;
        }
    }

    @Override
    public void reConnect() {
        close();
        asyncConnect();
    }

    @Override
    public void cut() {
        if (stream == null) return;
        try {
            // Newlines are encoded with the base class's S_ENCODING and feed paper before the cut
            // command.
            stream.write("\n\n\n".getBytes(S_ENCODING));
            byte[] cmd = new byte[10];
            // ESC m
            cmd[0] = 0x1B;
            cmd[1] = (byte) 0x6D;
            // The whole ten-byte buffer is written: ESC m followed by eight zero bytes.
            stream.write(cmd);
        } catch (IOException e) {
            if (mMsgHandler != null) mMsgHandler.obtainMessage(Handler_Write_Failed).sendToTarget();
        }

    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean checkStatus() {
        return true;
    }

    @Override
    public boolean connect() {
        return true;
    }
}
