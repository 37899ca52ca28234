/*
 * Handles a type 17 ESC/POS printer on a named port, sending pages built by EscPosCommands
 * straight to the stream. printBitmap chooses by content: nonempty text becomes a text page framed
 * by single line feeds, and otherwise a present bitmap is sent as a raster in the given mode.
 * printDoubleQr builds one titled page from two strings and feeds three lines. Size and cut use
 * the same raw ESC/POS bytes as the plain ESC printer, and checkStatus never asks the device.
 */
package com.mw.printer.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.IOException;

import unnamed.EscPosCommands;

public class QrBitmapPrinter extends ComPrinter {

    /**
     * Hides the inherited context field, so the constructor fills only this class's copy.
     */
    private Context context;

    public QrBitmapPrinter(Context context, String port) {
        this.context = context;
        portName = port.toUpperCase();
        setType(17);
    }

    @Override
    public void bigMode() {
        if (stream == null) return;
        try {
            // GS ! 0x11 doubles width and height; middleMode uses 0x01 for height only and
            // normalMode uses 0x00.
            command[0] = 0x1D;
            command[1] = 0x21;
            command[2] = 0x11;
            stream.write(command, 0, 3);
            byte[] bigBuffer = new byte[3];
            bigBuffer[0] = ESC;
            bigBuffer[1] = 0x21;
            stream.write(command, 0, 3);
        } catch (IOException e) {
            if (mMsgHandler != null) mMsgHandler.obtainMessage(Handler_Write_Failed).sendToTarget();
        }
    }

    @Override
    public void middleMode() {
        if (stream == null) return;
        try {
            command[0] = 0x1D;
            command[1] = 0x21;
            command[2] = 0x01;
            stream.write(command, 0, 3);
            byte[] bigBuffer = new byte[3];
            bigBuffer[0] = ESC;
            bigBuffer[1] = 0x21;
            stream.write(command, 0, 3);
        } catch (IOException e) {
            if (mMsgHandler != null) mMsgHandler.obtainMessage(Handler_Write_Failed).sendToTarget();
        }
    }

    @Override
    public void normalMode() {
        if (stream == null) return;
        try {
            command[0] = 0x1D;
            command[1] = 0x21;
            command[2] = 0x00;
            stream.write(command, 0, 3);
            byte[] bigBuffer = new byte[3];
            bigBuffer[0] = ESC;
            bigBuffer[1] = 0x21;
            stream.write(command, 0, 3);
        } catch (IOException e) {
            if (mMsgHandler != null) mMsgHandler.obtainMessage(Handler_Write_Failed).sendToTarget();
        }
    }

    @Override
    public void printBitmap(PrintImage print, byte mode) throws IOException {


        try {
            // TextUtils.isEmpty counts null and zero-length alike, so the bitmap path runs only
            // when there is no content text.
            if (!TextUtils.isEmpty(print.content)) {
                byte[] feedLines0 = EscPosCommands.buildFeedLines(1);
                stream.write(feedLines0, 0, feedLines0.length);
                // Each part is flushed before the next is built, keeping feed, page and feed in
                // order at the device.
                stream.flush();

                byte[] qr = EscPosCommands.buildTextPage(print.content, 5, 1);
                stream.write(qr, 0, qr.length);
                stream.flush();

                byte[] feedLines = EscPosCommands.buildFeedLines(1);
                stream.write(feedLines, 0, feedLines.length);
                stream.flush();
            } else if (print.bitmap != null) {
                printBitmapRaster(print.bitmap, mode);
            }
        } catch (IOException e) {
        }

    }
    
    /**
     * Builds the whole raster command in one array and sends it in one write; mode goes to the
     * builder unchanged.
     */
    public void printBitmapRaster(Bitmap bitmap, byte mode) {
        try {
            byte[] rasters = EscPosCommands.buildBitmapWithMode(bitmap, mode);
            stream.write(rasters, 0, rasters.length);
            stream.flush();

        } catch (IOException e) {
        }
    }

    @Override
    public void cut() {
        if (stream == null) return;
        try {
            // ESC d 4 feeds four lines, then GS V 0 requests a full cut, and the flush below sends
            // both.
            command[0] = 0x1b;
            command[1] = 0x64;
            command[2] = 4;
            stream.write(command, 0, 3);
            command[0] = 0x1D;
            command[1] = 0x56;
            command[2] = 0;
            stream.write(command, 0, 3);

            stream.flush();
        } catch (IOException ioe) {
            if (mMsgHandler != null) {
                mMsgHandler.obtainMessage(Handler_Write_Failed).sendToTarget();
            }

        }
    }

    @Override
    public void printDoubleQr(String data1, String data2) {
        try {
            // Both strings go into a single page, followed by three feed lines.
            byte[] qr = EscPosCommands.buildTitledTextPage(data1, data2, 7, 3);
            stream.write(qr, 0, qr.length);
            stream.flush();

            byte[] feedLines = EscPosCommands.buildFeedLines(3);
            stream.write(feedLines, 0, feedLines.length);
            stream.flush();
        } catch (IOException e) {
            // Errors are only printed as a stack trace, not sent to the handler.
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public boolean checkStatus() {
        return true;
    }


    public static final byte ESC = 0x1b;
    public static final int QR_WIDTH = 240;
    public static final int QR_HEIGHT = 240;

}
