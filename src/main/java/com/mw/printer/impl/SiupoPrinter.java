/*
 * Handles a PRINTER_TYPE_SIUPO printer on a named port that prints an image's content string as a
 * barcode and never uses its picture. printBarcode sends a four-byte header carrying the left
 * margin and then the raw text. On a write error it clears the status and connected flags,
 * notifies the handler and rethrows. cut only prints an empty string, and its errors are ignored.
 */
package com.mw.printer.impl;

import android.content.Context;

import com.jiongbull.jlog.LoggerGlobal;

import java.io.IOException;

public class SiupoPrinter extends ComPrinter {
    public SiupoPrinter(Context context, String port) {
        this.context = context;
        portName = port.toUpperCase();
        LoggerGlobal.getLogger().i("Printer", "Siupo" + port);
        setType(PRINTER_TYPE_SIUPO);
    }

    public void printBarcode(final String barcode, int marginLeft, int barcodeHeight) throws IOException {
        if (stream == null) return;

        try {
            // Print barcode

            command[0] = 0x1d;
            command[1] = 0x6c;
            command[2] = 0;
            // The margin is narrowed to one byte, so values outside 0..255 wrap, for example 256
            // becomes 0.
            command[3] = (byte) marginLeft;

            stream.write(command, 0, 4);
            // getBytes() without a charset uses the platform default encoding.
            stream.write(barcode.getBytes());
            stream.write(new byte[]{});
            stream.flush();
            mbStatus = true;
        } catch (IOException e) {
            // Both flags drop so status reads false until a later successful write.
            mbStatus = false;
            mbConnected = false;
            if (mMsgHandler != null) {
                mMsgHandler.obtainMessage(Handler_Write_Failed).sendToTarget();
            }
            throw e;
        }
    }

    @Override
    public void printBitmap(PrintImage print, byte mode) throws IOException {
        // Null or empty content skips the barcode, but the trailing space line is still printed.
        if (print.content != null && print.content.length() > 0) {
            LoggerGlobal.getLogger().i("Printer", print.content);
            printBarcode(print.content, 4, 0);
        }

        printText(" \n");
    }


    @Override
    public void cut() {
        try {
            this.printText("");
            stream.write(new byte[]{});
        } catch (IOException e) {
        }
    }
}
