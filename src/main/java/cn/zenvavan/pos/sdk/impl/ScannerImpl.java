/*
 * Runs barcode scans through a remote scan service and hands the results to a listener on the main
 * thread. init resolves the binder and creates the main-looper handler. scan stores the listener,
 * reconnects through checkSelf if the binder has died, and passes the scan time with the one
 * shared callback stub. The stub posts each result code and barcode string to the handler.
 * handleMessage calls whichever listener is stored when the message is delivered.
 */
package cn.zenvavan.pos.sdk.impl;

import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import cn.zenvavan.pos.sdk.Scanner;
import cn.zenvavan.pos.sdk.execption.DeviceStatusException;
import cn.zenvavan.service.IWeiposService;
import cn.zenvavan.service.scan.IScanCallback;
import cn.zenvavan.service.scan.IScanService;

class ScannerImpl implements Scanner,android.os.Handler.Callback {
    private static final String SERVICE_SCAN = "service_scan";
    private IScanService mIScanService;
    private android.os.Handler mHandler = null;
    private OnResultListener mOnResultListener;
    private IScanCallbackImpl mIScanCallbackImpl = new IScanCallbackImpl();

    private WeiposImpl parent = null;
    protected ScannerImpl(WeiposImpl weiposImpl) throws DeviceStatusException {
        parent = weiposImpl;
        if(parent.checkWeiposService()) {
            init();
        }
    }

    private void init() {
        IWeiposService weiposService = parent.getWeiposService();
        try {
            IBinder serviceBinder = weiposService.getService(SERVICE_SCAN);
            if(serviceBinder != null){
                mIScanService = IScanService.Stub.asInterface(serviceBinder);
                mHandler = null;
                // The handler exists only after a binder has been found. Until then, the stub
                // drops results in its null check.
                mHandler = new android.os.Handler(Looper.getMainLooper(),this);
            }else{
                parent.sendInitErr("不支持此能力！");
            }
        }  catch (RemoteException e) {
            e.printStackTrace();
            parent.sendInitErr(e.getMessage());
        }
    }

    // 检查服务都活着
    private void checkSelf(){
        if (mIScanService == null || (mIScanService != null && !mIScanService.asBinder().isBinderAlive())) {
            mIScanService = null;
            init();
        }
    }
    @Override
    public void scan(int scanTime, OnResultListener listener){
        // The listener is replaced before any check. A result from an earlier scan that arrives
        // late goes to the newest listener.
        mOnResultListener = listener;
        try {
            if (parent.checkWeiposService() && (mIScanService != null)) {
                checkSelf();
                if (mIScanService != null) {
                    mIScanService.scan(scanTime, mIScanCallbackImpl);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    class IScanCallbackImpl extends IScanCallback.Stub{
        @Override
        public void onResult(int code, String barcode) throws RemoteException {
            // Runs on a binder thread. Only the code and barcode are copied into the message; the
            // listener call happens on the main thread.
            if(mHandler != null) {
                Message msg = mHandler.obtainMessage(0);
                msg.arg1 = code;
                msg.obj = barcode;
                mHandler.sendMessage(msg);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if(mOnResultListener != null) {
            // The barcode is passed through as is, including null if the service sent none.
            mOnResultListener.onResult(msg.arg1,(String)msg.obj);
        }
        return false;
    }
}
