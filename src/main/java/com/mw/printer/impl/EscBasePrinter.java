package com.mw.printer.impl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.jiongbull.jlog.LoggerGlobal;

import java.io.IOException;
import java.util.Set;
import java.util.UUID;

/**
 * 蓝牙串口（SPP）设备：在已配对的设备中找到目标设备并建立 RFCOMM 连接。
 */
public abstract class EscBasePrinter extends BasePrinter {
    static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    Context context;
    String mac = "";
    BluetoothSocket socket;

    /** 是否为要连接的设备 */
    abstract boolean isTargetDevice(BluetoothDevice d);

    void sendStatus(int what) {
        if (mMsgHandler != null) {
            mMsgHandler.obtainMessage(what).sendToTarget();
        }
    }

    /** 查找目标设备并连接，在调用线程中执行 */
    boolean openDevice() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            mbConnecting = false;
            sendStatus(Handler_Reboot);
            return false;
        }
        if (!adapter.isEnabled()) {
            sendStatus(Handler_Connect_Openning);
            adapter.enable();
        }
        sendStatus(Handler_Connect_Scanning);
        BluetoothDevice target = null;
        Set<BluetoothDevice> devices = adapter.getBondedDevices();
        if (devices != null) {
            for (BluetoothDevice d : devices) {
                if (isTargetDevice(d)) {
                    target = d;
                    break;
                }
            }
        }
        if (target == null) {
            mbConnecting = false;
            mbConnected = false;
            sendStatus(Handler_Connect_NotFound);
            return false;
        }
        try {
            socket = target.createRfcommSocketToServiceRecord(SPP_UUID);
        } catch (IOException e) {
            LoggerGlobal.getLogger().e("Printer", e, "createRfcommSocket");
            mbConnecting = false;
            sendStatus(Handler_Connect_Failed);
            return false;
        }
        return connectSocket();
    }

    boolean connectSocket() {
        try {
            socket.connect();
            stream = socket.getOutputStream();
            mbStatus = mbConnected = true;
            mbConnecting = false;
            last_connect_time = System.currentTimeMillis();
            sendStatus(Handler_Connect_Success);
            return true;
        } catch (IOException e) {
            LoggerGlobal.getLogger().e("Printer", e, "socket_connect");
            mbStatus = mbConnecting = mbConnected = false;
            sendStatus(Handler_Connect_Failed);
            return false;
        }
    }

    /** 在后台线程中连接 */
    void connectBluetooth() {
        if (mbConnecting) {
            return;
        }
        mbConnecting = true;
        sendStatus(Handler_Connect_Connecting);
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                openDevice();
            }
        });
        t.setPriority(Thread.MAX_PRIORITY - 2);
        t.start();
    }

    @Override
    public boolean connect() {
        if (mbConnected) {
            return true;
        }
        return openDevice();
    }

    @Override
    public void asyncConnect() {
        connectBluetooth();
    }

    @Override
    public void reConnect() {
        if (!mbConnected) {
            connectBluetooth();
        }
    }

    @Override
    public boolean checkStatus() {
        return mbStatus;
    }

    @Override
    public void close() {
        mbConnected = false;
        mbStatus = false;
        stream = null;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
            }
            socket = null;
        }
        sendStatus(Handler_Connect_Closed);
    }
}
