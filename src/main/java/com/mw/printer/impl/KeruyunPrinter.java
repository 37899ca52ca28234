/*
 * Prints through an external print service reached over AIDL. The constructor finds the service
 * that answers a fixed action and binds to it. onServiceConnected then loads the supported
 * devices, resolves the device chosen by name and reports success. printBitmap appends raw bytes
 * to a ByteArrayOutputStream held in stream, and cut packs everything gathered so far into one
 * ticket, sends it with printTicket and starts a fresh buffer. mbConnecting, mbConnected and
 * mbStatus carry the binding state that asyncConnect turns into handler messages.
 */
package com.mw.printer.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.keruyun.print.opensdk.IPrintAidlInterface;
import com.keruyun.print.opensdk.IPrintCallback;
import com.keruyun.print.opensdk.OpenCommonTicket;
import com.keruyun.print.opensdk.OpenTicketBean;
import com.keruyun.print.opensdk.PrinterDeviceInfo;
import com.mw.printer.PrinterAddressStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import cn.raldelor.android.queue.log.LogHelper;

/**
 * 客如云打印机
 */
public class KeruyunPrinter extends BasePrinter {
    private Context context;
    private Intent bindIntent;
    private IPrintAidlInterface printerService;
    /**
     * Starts as a placeholder holding only the name given to the constructor. onServiceConnected
     * swaps it for the matching entry of deviceList or clears it. While it is null, cut sends to
     * the loopback address.
     */
    private PrinterDeviceInfo selectedDevice = null;
    /**
     * Filled by listAllSupportPrintDevices on each connection and set to null when that call
     * fails. getPrinterNames reads it.
     */
    private List<PrinterDeviceInfo> deviceList = null;
    /**
     * Set true by cut before sending and set false only when the send throws.
     */
    private boolean printing;

    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogHelper.info("Printer", "onServiceConnected");
            printerService = IPrintAidlInterface.Stub.asInterface(service);
            mbStatus = true;
            // A new buffer for each connection, so any earlier buffer is discarded. cut needs
            // stream to be a ByteArrayOutputStream and returns early otherwise.
            stream = new ByteArrayOutputStream();
            last_connect_time = System.currentTimeMillis();

            try {
                deviceList = printerService.listAllSupportPrintDevices();
                LogHelper.info("Printer", "客如云打印机个数：" + deviceList.size());
                Gson gson = new Gson();
                for (PrinterDeviceInfo info : deviceList) {
                    if (info != null) {
                        LogHelper.debug("Printer", "打印机信息:[" + gson.toJson(info));
                    }
                }

                // Names from getPrinterNames are the prefix plus deviceName, so a stored name is
                // matched by suffix. For example, a stored "客如云:Bar" matches a device named "Bar",
                // and the placeholder is replaced by that device's full info. The first match
                // wins, and entries with a null name are skipped.
                if (selectedDevice != null) {
                    String oldPrinter = selectedDevice.deviceName;
                    for (PrinterDeviceInfo info : deviceList) {
                        if (info != null && info.deviceName != null && oldPrinter.endsWith(info.deviceName)) {
                            selectedDevice = info;
                            break;
                        }
                    }

                    // If nothing matched, a stored name taken from getPrinterNames still carries
                    // the prefix. The choice is then dropped and the saved address cleared, so cut
                    // uses the loopback defaults. A matched device, or an unmatched name without
                    // the prefix, goes on to set the paper size.
                    if (selectedDevice.deviceName.startsWith("客如云:")) {
                        selectedDevice = null;
                        PrinterAddressStore.saveAddress("");
                        LogHelper.info("Printer", "客如云打印机信息:[127.0.0.1]");
                    } else {
                        LogHelper.info("Printer", "客如云打印机信息:[" + selectedDevice.deviceName + ",pageSize:" + selectedDevice.paperSize
                                + ",printKind:" + selectedDevice.printKind + ",printMode"
                                + selectedDevice.printMode + ",connectType:" + selectedDevice.printerConnectType
                                + ",address:" + selectedDevice.address + ",productId:" + selectedDevice.productId + ",vendorId:" + selectedDevice.vendorId + "]");
                        setPaperSize(selectedDevice.paperSize);
                    }
                } else {
                    LogHelper.info("Printer", "默认客如云打印机信息:[127.0.0.1]");
                }
            } catch (RemoteException e) {
                // When the device query fails, all device state is reset and the saved address
                // cleared, yet the connection is still reported as successful below.
                deviceList = null;
                selectedDevice = null;
                PrinterAddressStore.saveAddress("");
                LogHelper.info("Printer", "获取打印机信息异常：" + e.getMessage());
            }
            // The connecting phase ends here whether or not the device query worked. The handler
            // may not be set yet when the bind completes, which is why it is checked for null.
            mbConnecting = false;
            mbConnected = true;
            if (mMsgHandler != null) {
                mMsgHandler.obtainMessage(Handler_Connect_Success).sendToTarget();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogHelper.info("Printer", "onServiceDisconnected");
            // A lost service clears every flag and the interface, so asyncConnect afterwards
            // reports failure.
            mbConnecting = false;
            mbConnected = false;
            mbStatus = false;
            printerService = null;
            if (mMsgHandler != null) {
                mMsgHandler.obtainMessage(Handler_Connect_Failed).sendToTarget();
            }
        }
    };

    public KeruyunPrinter(Context context, String selectedDeviceName) {
        this.context = context;
        if (!TextUtils.isEmpty(selectedDeviceName)) {
            selectedDevice = new PrinterDeviceInfo();
            selectedDevice.deviceName = selectedDeviceName;
            LogHelper.debug("Printer", "初始化客如云打印机:" + selectedDeviceName);
        }

        setType(PRINTER_TYPE_KERUYUN);
        // Stays true until a connection callback arrives or binding throws, so an asyncConnect
        // call in the meantime posts the connecting message.
        mbConnecting = true;

        try {
            // Both catch branches do the same thing: log and end the connecting phase. A missing
            // print service therefore leaves printerService null, and asyncConnect reports
            // failure.
            bindIntent = resolveServiceIntent(context.getApplicationContext(), "com.keruyun.print.opensdk.ACTION_PRINT");//服务端action
            context.getApplicationContext().bindService(bindIntent, connection, Context.BIND_AUTO_CREATE);
        } catch (IllegalArgumentException e) {
            LogHelper.info("Printer", e.getMessage());
            mbConnecting = false;
        } catch (Exception e) {
            LogHelper.info("Printer", e.getMessage());
            mbConnecting = false;
        }
    }

    private Intent resolveServiceIntent(Context context, String action) {
        Intent findIntent = new Intent();
        findIntent.setAction(action);
        // If several services answer, the first is taken, and an explicit Intent naming its
        // package and class is built with the action kept. No match throws
        // IllegalArgumentException, which the constructor catches.
        List<ResolveInfo> infos = context.getPackageManager().queryIntentServices(findIntent, 0);
        if (infos.isEmpty()) {
            throw new IllegalArgumentException("Not found target-service(action:" + action + ")");
        }

        ResolveInfo info = infos.get(0);
        ComponentName name = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
        Intent resultIntent = new Intent(findIntent);
        resultIntent.setComponent(name);
        return resultIntent;
    }

    @Override
    public List<String> getPrinterNames() {
        // Each non-null device yields the prefix plus its name. A device without a name gets the
        // prefix, a fixed placeholder and the count of names already added, so an unnamed device
        // listed after two others ends in 2. Null entries are skipped, and an unloaded list gives
        // an empty result.
        List<String> printerNames = new ArrayList<>();
        if (deviceList != null) {
            for (PrinterDeviceInfo info : deviceList) {
                if (info != null) {
                    if (info.deviceName != null && !TextUtils.isEmpty(info.deviceName)) {
                        printerNames.add("客如云:" + info.deviceName);
                    } else {
                        printerNames.add("客如云:未知" + printerNames.size());
                    }
                }
            }
        }
        return printerNames;
    }

    @Override
    public void asyncConnect() {
        // Returns right after posting the connecting message. Otherwise success needs a held
        // service interface and raises the flags again, while failure leaves mbConnected
        // untouched.
        if (mbConnecting) {
            mMsgHandler.obtainMessage(Handler_Connect_Connecting).sendToTarget();
            return;
        }
        if (printerService != null) {
            mbConnected = true;
            mbStatus = true;
            mMsgHandler.obtainMessage(Handler_Connect_Success).sendToTarget();
        } else {
            mbConnecting = false;
            mbStatus = false;
            mMsgHandler.obtainMessage(Handler_Connect_Failed).sendToTarget();
        }
    }

    /**
     * Empty, so the binding made in the constructor is not released here, and the close calls made
     * after a send change nothing.
     */
    @Override
    public void close() {
    }

    @Override
    public boolean checkStatus() {
        return mbStatus;
    }

    @Override
    public boolean connect() {
        return mbConnected;
    }

    @Override
    public void reConnect() {
        // Because close is empty, this does not rebind. It only posts the message that matches the
        // current state.
        close();
        asyncConnect();
    }

    /**
     * Renders bytes as unsigned decimals in braces: the bytes 0x01 and 0xFF give "{1,255}". The
     * length check removes the trailing comma only when something follows the opening brace, so an
     * empty array gives "{}".
     */
    private String formatBytes(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        builder.append('{');
        for (byte ch : bytes) {
            builder.append(Integer.toString(ch & 0xFF) + ",");
        }
        if (1 < builder.length()) {
            builder.deleteCharAt(builder.length() - 1);
        }
        builder.append('}');
        return builder.toString();
    }

    @Override
    public void cut() {
        // Nothing is sent until onServiceConnected has installed a ByteArrayOutputStream.
        if (!(stream instanceof ByteArrayOutputStream)) {
            return;
        }

        OpenTicketBean openTicketBean = new OpenTicketBean();
        List<OpenCommonTicket> ticketList = new ArrayList<>();
        OpenCommonTicket ogTicket = new OpenCommonTicket();

        // With no chosen device, the ticket goes to the loopback address with fixed model and type
        // values and no printer name.
        if (selectedDevice == null) {
            ogTicket.printerIp = "127.0.0.1";
            ogTicket.printerDeviceModel = 3;
            ogTicket.printerDeviceType = 0;
        } else {
            ogTicket.printerIp = selectedDevice.address;//打印机IP
            ogTicket.printerDeviceModel = selectedDevice.printMode;
            ogTicket.printerDeviceType = selectedDevice.printKind;
            ogTicket.printerName = selectedDevice.deviceName;
        }

        // The identifier and uuid both come from the clock in milliseconds, so two cuts within the
        // same millisecond get equal values.
        ogTicket.identifier = System.currentTimeMillis() + "";
        ogTicket.ticketName = "示例小票";//小票名称
        // The gathered bytes are taken and the buffer replaced before sending, so later print
        // calls fill the next ticket.
        ByteArrayOutputStream os = (ByteArrayOutputStream) stream;
        ogTicket.contentBytes = os.toByteArray();//小票内容
        os.reset();
        stream = new ByteArrayOutputStream();//等待下一个排版数据

        ticketList.add(ogTicket);
        openTicketBean.ticketList = ticketList;
        openTicketBean.uuid = System.currentTimeMillis() + "";

        printing = true;
        try {
            // Catching Exception covers a null printerService as well as remote errors.
            printerService.printTicket(openTicketBean, new IPrintCallback.Stub() {
                @Override
                public void onSuccess() throws RemoteException {
                    LogHelper.debug("Printer", "send printing data onSuccess");
                    close();
                }

                @Override
                public void onError(int code, String msg) throws RemoteException {
                    LogHelper.debug("Printer", "send printing data onError");
                    mMsgHandler.obtainMessage(Handler_Write_Failed).sendToTarget();
                    close();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            printing = false;
            ((ByteArrayOutputStream) stream).write(ogTicket.contentBytes, 0, ogTicket.contentBytes.length);
            if (mMsgHandler != null) {
                mMsgHandler.obtainMessage(Handler_Write_Failed).sendToTarget();
            }
            close();
        }

    }

    @Override
    public void printBitmap(PrintImage img, byte align) throws IOException {
        if (img.bitmap != null) {
            Bitmap bitmap = img.bitmap;
            // An align value of 3 sends the bitmap through scaleBitmap with 2 first. Any other
            // value leaves it as it is.
            if (3 == align) {
                bitmap = scaleBitmap(bitmap, 2);
            }
            try {
                byte[] bytes = draw2PxPoint(bitmap);
                // Only buffers the bitmap's bytes: nothing reaches the printer until cut. An
                // IOException clears both flags, posts a write failure and is rethrown.
                stream.write(bytes, 0, bytes.length);
            } catch (IOException e) {
                mbStatus = false;
                mbConnected = false;
                if (mMsgHandler != null) {
                    mMsgHandler.obtainMessage(Handler_Write_Failed).sendToTarget();
                }
                throw e;
            }
        } else {
            LogHelper.info("Printer", "print bitmap but bitmap object is null");
        }
    }
}
