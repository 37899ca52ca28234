/*
 * Gives the SDK's sonar feature by forwarding each call to a remote ISonarService, which it looks
 * up by name through the parent's IWeiposService. Received data comes back on a binder thread
 * through the inner callback stub. The stub hands the data to a main-looper Handler, so the
 * registered listener runs on the main thread. Every public operation first checks the parent
 * service, then calls checkSelf to rebind if the remote binder has died, and logs and drops any
 * RemoteException.
 */
package cn.zenvavan.pos.sdk.impl;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import cn.zenvavan.pos.sdk.Sonar;
import cn.zenvavan.pos.sdk.execption.DeviceStatusException;
import cn.zenvavan.service.IWeiposService;
import cn.zenvavan.service.sonar.ISonarCallback;
import cn.zenvavan.service.sonar.ISonarService;

class SonarImpl implements Handler.Callback, Sonar {

    /**
     * Name passed to IWeiposService.getService to fetch the sonar binder.
     */
    private static final String SERVICE_SONAR = "service_sonar";
    private WeiposImpl parent;
    private ISonarService mISonarService;
    private OnReceiveListener mOnReceiveListener;
    private Handler mHandler = null;

    /**
     * One callback instance is kept for the object's whole lifetime, so the same stub is
     * registered again after a reconnect.
     */
    private ISonarCallbackImpl mISonarCallbackImpl = new ISonarCallbackImpl();

    /**
     * init runs only when parent.checkWeiposService() returns true; otherwise mISonarService stays
     * null and every operation returns without doing anything.
     */
    protected SonarImpl(WeiposImpl parent) throws DeviceStatusException {
        super();
        this.parent = parent;
        if (parent.checkWeiposService()) {
            init();
        }

    }

    private void init() {
        IWeiposService weiposService = parent.getWeiposService();
        try {
            // A null binder means the device offers no sonar service, which is reported to the
            // parent as an init error instead of thrown.
            IBinder binder = weiposService.getService(SERVICE_SONAR);
            if (binder != null) {
                mISonarService = ISonarService.Stub.asInterface(binder);
                mHandler = null;
                // The Handler is built on the main looper with this object as its Callback, so
                // handleMessage runs on the main thread.
                mHandler = new Handler(Looper.getMainLooper(), this);
            } else {
                parent.sendInitErr("不支持此能力！");
                return;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            parent.sendInitErr(e.getMessage());
        }
    }

    /**
     * Rebinds when the proxy is null or its binder is no longer alive. It then registers the kept
     * callback on the new service if a listener is set, since a fresh service instance holds no
     * callback.
     */
    private void checkSelf() {
        if (mISonarService == null || (mISonarService != null && !mISonarService.asBinder().isBinderAlive())) {
            mISonarService = null;
            init();
            if (mISonarService != null && mOnReceiveListener != null) {
                try {
                    mISonarService.setSonarCallback(mISonarCallbackImpl);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void setOnReceiveListener(OnReceiveListener listener) {
        // The listener is stored before any check, so a later reconnect in checkSelf can register
        // the callback even if this call returns early.
        this.mOnReceiveListener = listener;
        // 设置监听器
        if (parent.checkWeiposService()) {
            // Returns early when no service was ever obtained; checkSelf is reached only to repair
            // a connection that once existed.
            if (mISonarService == null)
                return;
            try {
                checkSelf();
                if (mISonarService == null)
                    return;
                mISonarService.setSonarCallback(mISonarCallbackImpl);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Passes the buffer to the remote service unchanged; with no connected service the data is
     * dropped without notice.
     */
    @Override
    public void send(byte[] buffer) {
        if (parent.checkWeiposService()) {
            if (mISonarService == null)
                return;
            try {
                checkSelf();
                if (mISonarService == null)
                    return;
                mISonarService.send(buffer);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The carrier frequency is forwarded unchanged to the remote service's init, not to the
     * private lookup method of the same name.
     */
    @Override
    public void init(int carrierFrequency) {
        if (parent.checkWeiposService()) {
            if (mISonarService == null)
                return;
            try {
                checkSelf();
                if (mISonarService == null)
                    return;
                mISonarService.init(carrierFrequency);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void pause() {
        if (parent.checkWeiposService()) {
            if (mISonarService == null)
                return;
            try {
                checkSelf();
                if (mISonarService == null)
                    return;
                mISonarService.pause();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void resume() {
        if (parent.checkWeiposService()) {
            if (mISonarService == null)
                return;
            try {
                checkSelf();
                if (mISonarService == null)
                    return;
                mISonarService.resume();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Forwards release to the remote service; the local proxy, Handler and listener are kept, so
     * later calls still reach the same service.
     */
    @Override
    public void release() {
        if (parent.checkWeiposService()) {
            if (mISonarService == null)
                return;
            try {
                checkSelf();
                if (mISonarService == null)
                    return;
                mISonarService.release();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the main thread for each message posted by the callback stub, with msg.obj holding
     * the received bytes. Returning false lets the Handler also run its own handleMessage.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (mOnReceiveListener != null) {
            mOnReceiveListener.onReceive((byte[]) msg.obj);
        }
        return false;
    }

    /**
     * Binder stub handed to the remote service; its onReceive is called on a binder thread, so it
     * only posts the data on.
     */
    class ISonarCallbackImpl extends ISonarCallback.Stub {

        @Override
        public void onReceive(byte[] buffer) throws RemoteException {
            // Data that arrives before a Handler exists is dropped.
            if (mHandler != null) {
                // The what code 0 is not checked by handleMessage, which treats every message as
                // received data.
                Message msg = mHandler.obtainMessage(0);
                msg.obj = buffer;
                mHandler.sendMessage(msg);
            }
        }

    }
}
