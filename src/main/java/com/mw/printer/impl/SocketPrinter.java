/*
 * Prints to a network printer through a raw TCP socket on port 9100 of the given host. connect
 * closes any earlier socket and opens a new one with a 3000 ms connect and 6000 ms read timeout,
 * then records the time. asyncConnect and close do their work on new threads and report through
 * the message handler. checkStatus returns the cached status and at most once a minute starts a
 * background probe that connects and closes again; that probe announces success only when the
 * status was false before.
 */
package com.mw.printer.impl;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class SocketPrinter extends BasePrinter {
    private static final int SO_CONN_TIMEOUT = 3000;
    private static final int SO_READ_TIMEOUT = 6000;
    private Socket socket;
    String host;
    /**
     * 9100 is the usual raw printing port; there is no way to change it.
     */
    private final int port = 9100;

    public SocketPrinter(Context context, String address) {
        this.host = address;
        setType(PRINTER_TYPE_TCP);
    }

    @Override
    public boolean connect() {
        try {
            // Any earlier socket is closed first, so each call leaves one fresh socket.
            finish();
            socket = new Socket();
            socket.connect(new InetSocketAddress(host, port), SO_CONN_TIMEOUT);
            // Reads block at most 6000 ms before timing out.
            socket.setSoTimeout(SO_READ_TIMEOUT);
            stream = socket.getOutputStream();
            mbConnected = true;
            mbConnecting = false;
            mbStatus = true;
            // Also restarts the checkStatus throttle, so no probe runs within a minute of a
            // successful connect.
            last_connect_time = System.currentTimeMillis();
            return true;
        } catch (IOException e) {
            mbConnected = false;
            mbConnecting = false;
            mbStatus = false;

            mMsgHandler.obtainMessage(Handler_Connect_Failed).sendToTarget();

            return false;
        }
    }

    @Override
    public void reConnect() {
        // Only starts the throttled background probe; it does not reconnect at once.
        checkStatus();
    }

    @Override
    public void finish() {
        // The guard skips a socket that was never opened; close errors are ignored and the flag is
        // cleared either way.
        if (mbConnected) {
            try {
                socket.close();
            } catch (IOException e) {
            }
            mbConnected = false;
        }
    }

    @Override
    public boolean checkStatus() {
        // Skip the check while a connection attempt is running
        if (mbConnecting) {
            return false;
        }
        // Example: last connect at 0 s, a call at 30 s returns the cached status with no probe,
        // and a call at 61 s starts one probe and moves the mark to 61 s.
        if (System.currentTimeMillis() - last_connect_time > 60000L) {
            last_connect_time = System.currentTimeMillis();
            // Set before the thread starts, so other calls return false until connect clears it.
            mbConnecting = true;

            Thread t = new Thread(new Runnable() {
                public void run() {
                    try {
                        // Captured first, because connect overwrites mbStatus.
                        boolean old_status = mbStatus;
                        if (connect()) {
                            //Connection OK
                            socket.close();
                            if (!old_status) {
                                mMsgHandler.obtainMessage(Handler_Connect_Success).sendToTarget();
                            }
                        }
                    } catch (IOException e) {
                    }
                }
            });


            // MAX_PRIORITY - 2 is 8 on Java's 1 to 10 priority scale.
            t.setPriority(Thread.MAX_PRIORITY - 2);
            t.start();
            Log.e("Printer", "checkStatus thread start...");
        }

        return mbStatus;
    }

    @Override
    public void asyncConnect() {
        // One attempt at a time; connect clears the flag on both success and failure.
        if (mbConnecting) return;

        mbConnecting = true;

        Thread t = new Thread(new Runnable() {
            public void run() {
                // Failure needs no message here because connect already sends
                // Handler_Connect_Failed.
                mMsgHandler.obtainMessage(Handler_Connect_Connecting).sendToTarget();
                if (connect()) {
                    mMsgHandler.obtainMessage(Handler_Connect_Success).sendToTarget();
                }
            }
        });
        t.setPriority(Thread.MAX_PRIORITY - 2);
        t.start();
    }

    @Override
    public void close() {
        // finish runs off the caller's thread, and Closed is sent only after it returns.
        Thread t = new Thread(new Runnable() {
            public void run() {
                finish();
                mMsgHandler.obtainMessage(Handler_Connect_Closed).sendToTarget();
            }
        });
        t.start();
    }

}
