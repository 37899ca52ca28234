/*
 * Talks to a remote business-provider service that lists providers and runs provider actions for
 * the calling package. init resolves the binder, registers the shared event callback stub under
 * the package name and creates the main-looper handler. checkSelf re-runs init when the binder has
 * died. invokeService and getAllServiceProvider return nothing; their results come back through
 * the stub as provider lists or error strings. Stub callbacks and local RemoteExceptions both go
 * through sendMsg, which posts to the handler. handleMessage then delivers them to the
 * EventCallback on the main thread, and destory disconnects the package.
 */
package cn.zenvavan.pos.sdk.impl;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import cn.zenvavan.pos.sdk.Initializer;
import cn.zenvavan.pos.sdk.ServiceManager;
import cn.zenvavan.pos.sdk.execption.DeviceStatusException;
import cn.zenvavan.service.IWeiposService;
import cn.zenvavan.service.bizProvider.IBizProviderService;
import cn.zenvavan.service.bizProvider.IEventCallback;

import java.util.List;
import java.util.Map;

class ServiceManagerImpl implements Handler.Callback,Initializer, ServiceManager {
    static final String SERVICE_NAME = "service_biz_provider";
    private IBizProviderService mIBizProviderService;
    private IEventCallbackImpl mIEventCallbackImpl = new IEventCallbackImpl();
    private Handler mHandler = null;
    /**
     * These message codes tell handleMessage whether msg.obj is a provider list or an error
     * string.
     */
    private static final int MSG_GETLIST = 0;
    private static final int MSG_ERR = 1;
    private EventCallback mEventCallback;
    private WeiposImpl parent;
    ServiceManagerImpl(WeiposImpl posImpl) throws DeviceStatusException {
        parent = posImpl;
        if(parent.checkWeiposService()){
            init();
        }
    }

    private void init(){
        IWeiposService weiposService = parent.getWeiposService();
        try {
            IBinder serviceBinder = weiposService.getService(SERVICE_NAME);
            if(serviceBinder != null){
                mIBizProviderService = IBizProviderService.Stub.asInterface(serviceBinder);
                // The handler is created only after registration succeeds. If setEventCallback
                // throws during the first init, mHandler stays null and sendMsg can only log.
                if(mIBizProviderService != null) {
                    mIBizProviderService.setEventCallback(parent.getPkgName(), mIEventCallbackImpl);
                    mHandler = null;
                    mHandler = new Handler(Looper.getMainLooper(), this);
                }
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
        if (mIBizProviderService == null || (mIBizProviderService != null && !mIBizProviderService.asBinder().isBinderAlive())) {
            mIBizProviderService = null;
            init();
        }
    }
    @Override
    public void invokeService(int type, String action, Map<String, String> data, String token) {
        // The package name serves as the app id sent with each invocation.
        String appid = parent.getPkgName();
        if (parent.checkWeiposService() && (mIBizProviderService != null)) {
            try {
                checkSelf();
                if (mIBizProviderService != null) {
                    mIBizProviderService.invokeService(type, action, data, appid, token);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                // A failed remote call is reported through the same onError path as errors raised
                // by the service.
                sendMsg(MSG_ERR, e.getMessage(), 0);
            }
        }
    }

    @Override
    public void setEventCallback(EventCallback callback) {
        // The field is assigned before the null check, so passing null clears the stored callback
        // and then throws.
        mEventCallback = callback;
        if(mEventCallback == null) throw new RuntimeException("回调对象不能为空！");
    }

    @Override
    public void getAllServiceProvider(int type){
        if(parent.checkWeiposService() && (mIBizProviderService != null)) {
            try {
                checkSelf();
                if (mIBizProviderService != null) {
                    mIBizProviderService.getAllServiceProvider(parent.getPkgName(),type);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                sendMsg(MSG_ERR,e.getMessage(),0);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if(mEventCallback != null) {
            switch (msg.what) {
                case MSG_GETLIST:
                    // arg1 carries the event code from the stub. The list is passed on as a raw
                    // List without checking its element types.
                    mEventCallback.onGetProviders((List) msg.obj, msg.arg1);
                    break;

                case MSG_ERR:
                    mEventCallback.onError((String)msg.obj);
                    break;
            }
            // Drops the message's reference to the delivered payload.
            msg.obj = null;
        } else {
            // Without a callback, events are logged and discarded, not queued for later.
            Log.e("ServiceManager","缺少回调对象！");
        }
        return false;
    }

    class IEventCallbackImpl extends IEventCallback.Stub{
        @Override
        public void onGetProviders(List providers, int eventCode) throws RemoteException {
            sendMsg(MSG_GETLIST, providers, eventCode);
        }

        @Override
        public void onError(String errMsg) throws RemoteException {
            sendMsg(MSG_ERR,errMsg,0);
        }


    }

    /**
     * Called from binder threads and from the caller's thread. Posting to the main-looper handler
     * puts every EventCallback delivery on the main thread.
     */
    private void sendMsg(int what, Object data, int arg1) {
        if(mHandler != null) {
            Message msg = mHandler.obtainMessage(what);
            msg.what = what;
            msg.obj = data;
            msg.arg1 = arg1;
            mHandler.sendMessage(msg);
        } else {
            Log.e("ServiceManager","缺少Handler！");
        }
    }

    @Override
    public void destory() {
        if (parent.checkWeiposService() && (mIBizProviderService != null)) {
            try {
                // checkSelf here can reconnect, and re-register the callback, just before
                // disconnecting.
                checkSelf();
                if (mIBizProviderService != null) {
                    mIBizProviderService.disconnect(parent.getPkgName());
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
