/*
 * Prints to a printer on a serial device path chosen by the caller. asyncConnect opens the port
 * once at 19200 baud and keeps its output stream in stream. It then prints a connect-ok line as a
 * test, cuts, and posts success. checkStatus and connect always return true, and cut writes a
 * fixed command straight to the stream.
 */
package com.mw.printer.impl;

import android.content.Context;

import android.serialport.SerialPort;

import com.mw.printer.R;
import com.mw.tools.ResourceUtils;

import cn.raldelor.android.queue.log.LogHelper;

import java.io.File;
import java.io.IOException;

/**
 * 串口打印器
 */
public class SerialPrinter extends BasePrinter {
    /**
     * Device paths a caller can pass as devicePath.
     */
    public static final String SERIAL_TYPE_TTYS1 = "/dev/ttyS1";
    public static final String SERIAL_TYPE_TTYS3 = "/dev/ttyS3";


    public SerialPrinter(Context context, String devicePath) {
        this.context = context;
        this.devicePath = devicePath;
        setType(PRINTER_TYPE_SERIAL);
    }

    private Context context;
    private SerialPort mSerialPort = null;
    private String devicePath;

    @Override
    public void asyncConnect() {
        LogHelper.info("Printer", String.format("SerialPrinter asyncConnect"));

        // Does nothing while a port is held. Any Throwable, including one from the test print,
        // posts a failure. If the port had already opened, mSerialPort stays set, so later calls
        // skip opening until close.
        if (mSerialPort == null) {
            try {
                //建立串口通道
                int baudRate = 19200;//设置通信波特率。
                mSerialPort = new SerialPort(new File(devicePath), baudRate);
                stream = mSerialPort.getOutputStream();
                mbConnected = true;
                // The test print and cut run before success is posted.
                printText(ResourceUtils.getAppString(R.string.print_printer_connect_ok));
                cut();
                if (mMsgHandler != null) {
                    mMsgHandler.obtainMessage(Handler_Connect_Success).sendToTarget();
                }
            } catch (Throwable e) {
                LogHelper.logException("Printer", e, "asyncConnect");
                if (mMsgHandler != null) {
                    mMsgHandler.obtainMessage(Handler_Connect_Failed).sendToTarget();
                }
            }
        }
    }

    @Override
    public void close() {
        if (mSerialPort != null) {
            mSerialPort.close();
            mSerialPort = null;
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
        // Nothing is written until asyncConnect has set stream. A write failure posts a message
        // and is not rethrown.
        if (stream == null) {
            return;
        }

        try {
            //生成一段指令
            byte[] sendCommend = new byte[]{0x1d, 'V', 66, 0x00};//命令切纸
            stream.write(sendCommend);
        } catch (IOException e) {
            if (mMsgHandler != null) {
                mMsgHandler.obtainMessage(Handler_Write_Failed).sendToTarget();
            }
        }
    }
}
