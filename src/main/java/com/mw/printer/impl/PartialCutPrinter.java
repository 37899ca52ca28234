/*
 * Handles a type 4 ESC/POS printer on a named port whose cut feeds four lines with ESC d 4 and
 * then sends ESC m, the two-byte partial cut.
 */
package com.mw.printer.impl;

import android.content.Context;

import java.io.IOException;

public class PartialCutPrinter extends ComPrinter {
    public PartialCutPrinter(Context context, String com) {
        this.context = context;
        portName = com.toUpperCase();
        setType(4);
    }

    @Override
    public void cut() {
        if (stream == null) return;
        try {
            command[0] = 27;
            command[1] = 100;
            command[2] = 4;
            stream.write(command, 0, 3);
            command[0] = 27;
            command[1] = 109;
            // Only two bytes go out; command[2] still holds 4 from the feed but is not part of ESC
            // m.
            stream.write(command, 0, 2);
            stream.flush();
        } catch (IOException ioe) {
            if (mMsgHandler != null) {
                mMsgHandler.obtainMessage(Handler_Write_Failed).sendToTarget();
            }

        }
    }
}
