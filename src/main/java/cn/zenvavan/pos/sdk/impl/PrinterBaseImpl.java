package cn.zenvavan.pos.sdk.impl;

import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import cn.zenvavan.pos.sdk.IPrint;
import cn.zenvavan.pos.sdk.execption.DeviceStatusException;
import cn.zenvavan.service.print.IPrintService;

/**
 * Printer bound to one of the terminal's print services, named by getServiceName(); failures are
 * reported through sendEventMsg instead of thrown.
 */
abstract class PrinterBaseImpl implements IPrint {

    WeiposImpl parent;
    IPrintService mIPrintService;

    PrinterBaseImpl(WeiposImpl weiposImpl) throws DeviceStatusException {
        parent = weiposImpl;
        if (!parent.checkWeiposService()) {
            throw new DeviceStatusException("终端服务不可用！");
        }
        init();
    }

    abstract String getServiceName();

    private void init() {
        try {
            IBinder serviceBinder = parent.getWeiposService().getService(getServiceName());
            if (serviceBinder != null) {
                mIPrintService = IPrintService.Stub.asInterface(serviceBinder);
            } else {
                parent.sendInitErr("不支持此能力！");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            parent.sendInitErr(e.getMessage());
        }
    }

    // 检查服务都活着
    void checkSelf() {
        if (mIPrintService == null || !mIPrintService.asBinder().isBinderAlive()) {
            mIPrintService = null;
            init();
        }
    }

    void sendEventMsg(int code, String msg) {
        Log.e("Weipos", code + ":" + msg);
    }

    @Override
    public void printQrCode(String content, int size, Gravity gravity) {
        if (parent.checkWeiposService() && (mIPrintService != null)) {
            try {
                checkSelf();
                if (mIPrintService != null) {
                    mIPrintService.printQrCode(content, size, gravity.ordinal());
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                sendEventMsg(0, "调用函数printQrCode异常！ " + e.getMessage());
            }
        }
    }

    @Override
    public void cutting() {
        if (parent.checkWeiposService() && (mIPrintService != null)) {
            try {
                checkSelf();
                if (mIPrintService != null) {
                    mIPrintService.cutting();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                sendEventMsg(0, "调用函数cutting异常！ " + e.getMessage());
            }
        }
    }
}
