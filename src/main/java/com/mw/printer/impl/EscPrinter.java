/*
 * Drives an ESC/POS printer on a named port through ComPrinter, registering as type 15 and
 * overriding text size and cut with raw command bytes placed in the shared command buffer. Each
 * command method returns at once when no stream is open. An IOException is not rethrown: it
 * becomes a Handler_Write_Failed message when a handler is set. checkStatus never queries the
 * device.
 */
package com.mw.printer.impl;

import android.content.Context;

import java.io.IOException;

public class EscPrinter extends ComPrinter {
    public EscPrinter(Context context, String port) {
        this.context = context;
        // The port name is stored upper-cased, however the caller spells it.
        portName = port.toUpperCase();
        setType(15);
    }

    @Override
    public void bigMode() {
        if (stream == null) return;
        try {
            // GS ! n sets character size, with width in the high nibble and height in the low
            // nibble, so 0x11 doubles both.
            command[0] = 0x1D;
            command[1] = 0x21;
            command[2] = 0x11;
            stream.write(command, 0, 3);
            byte[] bigBuffer = new byte[3];
            bigBuffer[0] = ESC;
            bigBuffer[1] = 0x21;
            stream.write(command, 0, 3);
        } catch (IOException e) {
            // Write errors stop the sequence here and reach the caller only as a handler message.
            if (mMsgHandler != null) mMsgHandler.obtainMessage(Handler_Write_Failed).sendToTarget();
        }
    }

    @Override
    public void middleMode() {
        if (stream == null) return;
        try {
            command[0] = 0x1D;
            command[1] = 0x21;
            // 0x01 doubles height only and keeps normal width.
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
            // 0x00 returns both dimensions to normal size.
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
    public void cut() {
        if (stream == null) return;
        try {
            // ESC d 4 feeds four lines first; GS V 0 below then requests a full cut.
            command[0] = 0x1b;
            command[1] = 0x64;
            command[2] = 4;
            stream.write(command, 0, 3);
            command[0] = 0x1D;
            command[1] = 0x56;
            command[2] = 0;
            stream.write(command, 0, 3);

            // Flushing pushes both commands to the device before the method returns.
            stream.flush();
        } catch (IOException ioe) {
            if (mMsgHandler != null) {
                mMsgHandler.obtainMessage(Handler_Write_Failed).sendToTarget();
            }

        }
    }

    @Override
    public boolean checkStatus() {
        // Always reports ready, because no status request is sent.
        return true;
    }


    public static final byte ESC = 0x1b;
}
