package com.mw.printer.impl.com_usb;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;

import com.android.print.sdk.Barcode;
import com.mw.printer.impl.BasePrinter;

import java.io.UnsupportedEncodingException;

/**
 * USB 打印机连接：通过批量输出端点发送 ESC/POS 数据，连接结果以 101/102/103 通知 handler。
 */
public class PrinterInstance {
    private static final int TIMEOUT = 3000;
    private final Context context;
    private final UsbDevice device;
    private final Handler handler;
    private UsbDeviceConnection connection;
    private UsbInterface usbInterface;
    private UsbEndpoint endpoint;

    public PrinterInstance(Context context, UsbDevice device, Handler handler) {
        this.context = context;
        this.device = device;
        this.handler = handler;
    }

    public void openConnection() {
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        for (int i = 0; i < device.getInterfaceCount() && endpoint == null; i++) {
            UsbInterface intf = device.getInterface(i);
            for (int j = 0; j < intf.getEndpointCount(); j++) {
                UsbEndpoint ep = intf.getEndpoint(j);
                if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK
                        && ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                    usbInterface = intf;
                    endpoint = ep;
                    break;
                }
            }
        }
        if (manager != null && endpoint != null) {
            connection = manager.openDevice(device);
        }
        if (connection != null && connection.claimInterface(usbInterface, true)) {
            handler.obtainMessage(BasePrinter.Handler_Connect_Success).sendToTarget();
        } else {
            connection = null;
            handler.obtainMessage(BasePrinter.Handler_Connect_Failed).sendToTarget();
        }
    }

    public void closeConnection() {
        if (connection != null) {
            connection.releaseInterface(usbInterface);
            connection.close();
            connection = null;
        }
        handler.obtainMessage(BasePrinter.Handler_Connect_Closed).sendToTarget();
    }

    public boolean isConnected() {
        return connection != null;
    }

    public int sendByteData(byte[] data) {
        if (connection == null || data == null) {
            return -1;
        }
        return connection.bulkTransfer(endpoint, data, data.length, TIMEOUT);
    }

    public int printText(String text) {
        try {
            return sendByteData(text.getBytes(BasePrinter.S_ENCODING));
        } catch (UnsupportedEncodingException e) {
            return -1;
        }
    }

    public void printBitmap(Bitmap bitmap) {
        sendByteData(BasePrinter.draw2PxPoint(bitmap));
    }

    public void printBarCode(Barcode barcode) {
        sendByteData(barcode.getBarcodeData());
    }

    /** 设置打印参数：13 为对齐方式（0 左，1 中，2 右） */
    public void setPrinter(int command, int value) {
        if (command == 13) {
            sendByteData(new byte[]{0x1b, 'a', (byte) value});
        }
    }

    public void setPrintModel(boolean underline, boolean bold, boolean italic, boolean blackWhiteReverse) {
        int mode = (bold ? 0x08 : 0) | (underline ? 0x80 : 0);
        sendByteData(new byte[]{0x1b, '!', (byte) mode});
        sendByteData(new byte[]{0x1d, 'B', (byte) (blackWhiteReverse ? 1 : 0)});
    }

    /** 字符放大倍数，宽和高各为 0-7 */
    public void setCharacterMultiple(int width, int height) {
        sendByteData(new byte[]{0x1d, '!', (byte) ((width << 4) | height)});
    }

    public void cutPaper() {
        sendByteData(new byte[]{0x1d, 'V', 0x01});
    }
}
