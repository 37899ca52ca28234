/*
 * Drives an LED display over a fixed serial port. asyncConnect opens the port once and keeps its
 * output stream in stream. printText sends a 10-byte command followed by the text, and cut sends
 * line breaks and a second 10-byte command. No connect messages are posted, and checkStatus and
 * connect always return true, so callers learn of problems only through write-failure messages.
 */
package com.mw.printer.impl;

import android.content.Context;

import android.serialport.SerialPort;

import com.jiongbull.jlog.LoggerGlobal;

import java.io.File;
import java.io.IOException;

/**
 * LED打印器
 */
public class LedScreenPrinter extends BasePrinter {
    Context context;
    private SerialPort serialPort = null;

    public LedScreenPrinter(Context context) {
        this.context = context;
    }

    @Override
    public void asyncConnect() {
        LoggerGlobal.getLogger().i("Printer", String.format("LEDScreenPrinter asyncConnect"));

        // Opens the port only when none is held, so repeated calls reuse it. A failure is only
        // logged, leaving stream as it was and posting no handler message.
        if (serialPort == null) {
            try {
                //建立串口通道
                int baudRate = 2400;//设置通信波特率。
                serialPort = new SerialPort(new File("/dev/ttyS3"), baudRate);
                LoggerGlobal.getLogger().i("Printer", "create LEDScreenPrinter ,baudRate=" + baudRate);
                stream = serialPort.getOutputStream();
                mbConnected = true;
            } catch (Throwable e) {
                LoggerGlobal.getLogger().e("Printer", e, "asyncConnect");
            }
        }
    }

    @Override
    public void close() {
        // Dropping the reference lets the next asyncConnect open the port again.
        if (serialPort != null) {
            serialPort.close();
            serialPort = null;
        }
    }

    @Override
    public boolean checkStatus() {
        return true;
    }

    @Override
    public boolean connect() {
        return true;
    }

    @Override
    public void reConnect() {
        close();
        asyncConnect();
    }

    @Override
    public void cut() {
        if (stream == null) {
            return;
        }

        try {
            stream.write("\n\n\n".getBytes(S_ENCODING));
            // Only the first two bytes are set and the other eight stay zero. A failure posts a
            // write-failure message but, unlike printText, is not rethrown.
            byte[] flush = new byte[10];
            flush[0] = 0x1B;
            flush[1] = 0x6D;
            stream.write(flush);
        } catch (IOException e) {
            if (mMsgHandler != null) {
                mMsgHandler.obtainMessage(Handler_Write_Failed).sendToTarget();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void printText(String text) throws IOException {
        if (stream == null) {
            return;
        }

        // The text argument is sent after the 10-byte command.
        try {
            // Bytes after the third are left zero.
            byte[] sendCommend = new byte[10];
            sendCommend[0] = 0x1B;
            sendCommend[1] = 0x73;
            sendCommend[2] = 0x33;

            stream.write(sendCommend);
            // getBytes without a charset uses the platform default, not S_ENCODING as cut does.
            stream.write(text.getBytes());
            stream.flush();
            mbStatus = true;
        } catch (IOException e) {
            // A write failure clears both flags, posts the message and is rethrown to the caller.
            mbStatus = false;
            mbConnected = false;
            if (mMsgHandler != null) {
                mMsgHandler.obtainMessage(Handler_Write_Failed).sendToTarget();
            }
            throw e;
        }
    }
}
