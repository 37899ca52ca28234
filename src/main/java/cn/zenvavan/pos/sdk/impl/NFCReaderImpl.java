/*
 * Connects to the NFC service that the parent's service registry exposes, and relays
 * card-detection events from the binder thread onto the main thread. The constructor looks up the
 * binder by name and wraps it. sniffing stores the caller's listener and registers the one shared
 * callback stub with the remote service. Each detected card arrives on that stub and is posted as
 * a message to a main-looper handler. handleMessage then wraps the card in an NFCCardImpl and
 * passes it to whichever listener is stored at that moment.
 */
package cn.zenvavan.pos.sdk.impl;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import cn.zenvavan.pos.sdk.NFCReader;
import cn.zenvavan.pos.sdk.execption.DeviceStatusException;
import cn.zenvavan.service.IWeiposService;
import cn.zenvavan.service.nfc.INFCCard;
import cn.zenvavan.service.nfc.INFCService;
import cn.zenvavan.service.nfc.ISniffingCallback;

/**
 * NFC读卡;
 */
class NFCReaderImpl implements Handler.Callback, NFCReader{
    static final String SERVICE_NFC = "service_nfc";
    private static final int MSG_RECEIVE = 0x00;
    private WeiposImpl parent;
    private INFCService mINFCService;
    private Handler mHandler;
    private OnSniffingListener mOnSniffingListener;
    private ISniffingCallbackImpl mISniffingCallbackImpl = new ISniffingCallbackImpl();

    protected NFCReaderImpl(WeiposImpl weiposImpl) throws DeviceStatusException {
        this.parent = weiposImpl;
        if (parent.checkWeiposService()) {
            // The handler is bound to the main looper, so listener calls run on the UI thread
            // instead of the binder thread that delivers callbacks.
            mHandler = new Handler(Looper.getMainLooper(), this);

            IWeiposService weiposService = parent.getWeiposService();
            try {
                IBinder serviceBinder = weiposService.getService(SERVICE_NFC);
                if (serviceBinder != null) {
                    mINFCService = INFCService.Stub.asInterface(serviceBinder);
                } else {
                    // A null binder means the registry has no NFC service. The error goes through
                    // the parent instead of being thrown, and mINFCService stays null, so later
                    // sniffing calls only store the listener.
                    parent.sendInitErr("不支持此能力！");
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                parent.sendInitErr(e.getMessage());
            }
        }
    }

    @Override
    public void sniffing(OnSniffingListener callback) {
        // The listener is stored even when no service is available, and each call replaces the
        // previous one.
        mOnSniffingListener = callback;
        if (mINFCService != null) {
            try {
                mINFCService.sniffing(mISniffingCallbackImpl);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    class ISniffingCallbackImpl extends ISniffingCallback.Stub {
        @Override
        public void onCardConnected(INFCCard iCard) throws RemoteException {
            // Runs on a binder thread. Only the card reference is passed on; wrapping it in
            // NFCCardImpl happens on the main thread.
            Message msg = mHandler.obtainMessage(MSG_RECEIVE);
            msg.obj = iCard;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_RECEIVE:
                if(mOnSniffingListener != null) {
                    NFCCardImpl nfcCard = new NFCCardImpl((INFCCard) msg.obj);
                    mOnSniffingListener.onCardConnected(nfcCard);
                }
                break;
        }
        return false;
    }
}
