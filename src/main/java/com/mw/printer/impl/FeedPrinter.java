/*
 * Handles a type 2 printer on a named port that gets no cut command: cut only prints two newlines,
 * and a failed write is silently ignored.
 */
package com.mw.printer.impl;

import android.content.Context;

import java.io.IOException;

public class FeedPrinter extends ComPrinter {
    public FeedPrinter(Context context, String port) {
        this.context = context;
        portName = port.toUpperCase();
        setType(2);
    }

    @Override
    public void cut() {
        try {
            printText("\n\n");
        } catch (IOException e) {

        }

    }
}
