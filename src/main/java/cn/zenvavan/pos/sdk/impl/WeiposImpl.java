package cn.zenvavan.pos.sdk.impl;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import java.lang.reflect.Method;

import cn.zenvavan.pos.sdk.Printer;
import cn.zenvavan.pos.sdk.Weipos;
import cn.zenvavan.pos.sdk.execption.DeviceStatusException;
import cn.zenvavan.service.IWeiposService;
import cn.zenvavan.service.window.IWindowService;

/**
 * Entry to the terminal's services, reached through the system service registry. On a device
 * without them IsWeiposDevice() is false and init reports an error.
 */
public class WeiposImpl implements Weipos {
    static final String WINDOW_SERVICE_NAME = "service_window";

    private static WeiposImpl instance;

    private IWeiposService mWeiposService;
    private OnInitListener mListener;
    private String pkgName;
    private boolean init;

    public static synchronized WeiposImpl as() {
        if (instance == null) {
            instance = new WeiposImpl();
        }
        return instance;
    }

    /** 是否为带终端服务的设备 */
    public static boolean IsWeiposDevice() {
        return findService() != null;
    }

    private static IBinder findService() {
        try {
            Method getService = Class.forName("android.os.ServiceManager").getMethod("getService", String.class);
            return (IBinder) getService.invoke(null, IWeiposService.Stub.DESCRIPTOR);
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public void init(Context context, OnInitListener listener) {
        mListener = listener;
        pkgName = context.getPackageName();
        if (checkWeiposService()) {
            init = true;
            if (mListener != null) {
                mListener.onInitOk();
            }
        } else {
            sendInitErr("终端服务不可用！");
        }
    }

    boolean checkWeiposService() {
        if (mWeiposService == null || !mWeiposService.asBinder().isBinderAlive()) {
            mWeiposService = IWeiposService.Stub.asInterface(findService());
        }
        return mWeiposService != null;
    }

    IWeiposService getWeiposService() {
        return mWeiposService;
    }

    String getPkgName() {
        return pkgName;
    }

    boolean isInit() {
        return init;
    }

    void sendInitErr(String message) {
        if (mListener != null) {
            mListener.onError(message);
        }
    }

    @Override
    public String getDeviceInfo() {
        if (checkWeiposService()) {
            try {
                return mWeiposService.getDeviceInfo();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void setSuspendViewVisibility(boolean visible) {
        if (checkWeiposService()) {
            try {
                IWindowService windowService = IWindowService.Stub.asInterface(
                        mWeiposService.getService(WINDOW_SERVICE_NAME));
                if (windowService != null) {
                    windowService.setSuspendViewVisibility(visible);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public Printer openPrinter() throws DeviceStatusException {
        return new PrinterImpl(this);
    }

    @Override
    public void destroy() {
        mWeiposService = null;
        init = false;
    }
}
