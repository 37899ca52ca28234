/*
 * Wraps a session with a remote PSAM service, keyed by the caller's package name. init resolves
 * the binder, wraps it and calls connect with the package name. checkSelf re-runs init when the
 * binder has died, which connects again. getRamdom returns the service's bytes, or null on any
 * failure. destory sends disconnect with the same package name.
 */
package cn.zenvavan.pos.sdk.impl;

import android.os.IBinder;
import android.os.RemoteException;

import cn.zenvavan.pos.sdk.Initializer;
import cn.zenvavan.pos.sdk.PsamManager;
import cn.zenvavan.pos.sdk.execption.DeviceStatusException;
import cn.zenvavan.service.IWeiposService;
import cn.zenvavan.service.sam.IPsamService;

class PsamManagerImpl implements Initializer, PsamManager {
    static final String SERVICE_NAME = "service_psam";
    private IPsamService mIPsamService;
    private WeiposImpl parent;
    PsamManagerImpl(WeiposImpl posImpl) throws DeviceStatusException {
        parent = posImpl;
        if(parent.checkWeiposService()){
            init();
        }
    }

    private void init() {
        IWeiposService weiposService = parent.getWeiposService();
        try {
            IBinder serviceBinder = weiposService.getService(SERVICE_NAME);
            if(serviceBinder != null){
                mIPsamService = IPsamService.Stub.asInterface(serviceBinder);
                // connect is issued on every init, including reconnects from checkSelf, so a
                // reconnect re-registers the package name.
                mIPsamService.connect(parent.getPkgName());
            }else{
                parent.sendInitErr("不支持此能力！");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            parent.sendInitErr(e.getMessage());
        }
    }

    // 检查服务都活着
    private void checkSelf(){
        if (mIPsamService == null || (mIPsamService != null && !mIPsamService.asBinder().isBinderAlive())) {
            mIPsamService = null;
            init();
        }
    }
    @Override
    public byte[] getRamdom() {
        if (parent.checkWeiposService() && (mIPsamService != null)) {
            try {
                checkSelf();
                return mIPsamService.getRamdom();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void destory(){
        if (parent.checkWeiposService() && (mIPsamService != null)) {
            try {
                // No liveness check precedes disconnect. A RemoteException from a dead binder is
                // only printed.
                mIPsamService.disconnect(parent.getPkgName());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
