/*
 * Connects app requests and server pushes to a remote business service found through the Weipos
 * service binder, and converts strings to and from UTF-8 bytes. registerPushCallback fetches the
 * binder, registers an IBizPushCallbackImpl and creates a main-looper Handler. request sends data
 * along with an IBizCallbackImp that wraps the caller's callback. Both binder callback classes
 * post their results to that Handler, so ResponseCallback and OnPushDataListener run on the main
 * thread through handleMessage. Until registration succeeds, mHandler is null and replies are
 * dropped.
 */
package cn.zenvavan.pos.sdk.impl;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import cn.zenvavan.pos.sdk.DataChannel;
import cn.zenvavan.pos.sdk.Initializer;
import cn.zenvavan.pos.sdk.execption.DeviceStatusException;
import cn.zenvavan.service.IBizCallback;
import cn.zenvavan.service.IBizManager;
import cn.zenvavan.service.IBizPushCallback;
import cn.zenvavan.service.IWeiposService;

import java.io.UnsupportedEncodingException;

class DataChannelImpl implements Handler.Callback, DataChannel, Initializer {
	private WeiposImpl parent;
	private IBizManager mIBizManager;
	private DataChannel.OnPushDataListener mOnPushDataListener;
	/**
	 * Becomes true once the push callback is registered, so registerPushCallback does not register
	 * twice; checkSelf clears it to force a new registration.
	 */
	private boolean registed = false;
	private static final String SERVICE_BIZ = "service_biz";

	protected DataChannelImpl(WeiposImpl parent) throws DeviceStatusException {
		super();
		this.parent = parent;
		if (parent.checkWeiposService()) {
			registerPushCallback();
		}

	}

	/**
	 * Does nothing unless the parent is initialized and no registration is current. A null binder
	 * or a RemoteException goes to parent.sendInitErr and leaves registed false, so a later call
	 * tries again.
	 */
	void registerPushCallback() throws DeviceStatusException {
		if (parent.isInit() && !registed) {
			IWeiposService weiposService = parent.getWeiposService();
			try {
				IBinder obj = weiposService.getService(SERVICE_BIZ);
				if (obj != null) {
					this.mIBizManager = IBizManager.Stub.asInterface(obj);
					// 注册推送回调
					mIBizManager.registePushCallback(parent.getPkgName(),
							new IBizPushCallbackImpl());
					registed = true;
					mHandler = null;
					// Tying the Handler to the main looper moves callbacks from binder threads
					// onto the main thread.
					mHandler = new Handler(Looper.getMainLooper(),this);
				}else{
					parent.sendInitErr("不支持此能力！");
				}
			} catch (RemoteException e) {
				e.printStackTrace();
				parent.sendInitErr(e.getMessage());
			}
		}
	}
	
	/**
	 * Registers again when the manager is missing or its binder has died, so a restarted service
	 * is picked up before the next call.
	 */
	private void checkSelf(){
		if (mIBizManager==null
				|| (mIBizManager!=null && !mIBizManager.asBinder().isBinderAlive())) {
			mIBizManager = null;
			registed = false;
			registerPushCallback();
		}
	}

	static final String charsetName = "UTF-8";

	@Override
	public void setOnPushDataListener(OnPushDataListener listener) {
		this.mOnPushDataListener = listener;
	}

	@Override
	public void request(String reqData, ResponseCallback resCallback) {
		try {
			// A null reqData returns without calling any callback.
			if (reqData != null) {
				if(parent.checkWeiposService()){
					checkSelf();
					registerPushCallback();
					if(mIBizManager!=null){
		    			String pkgName = parent.getPkgName();
		    			byte[] data = reqData.getBytes(charsetName);
		                mIBizManager.requestBiz(pkgName, data, new IBizCallbackImp(resCallback));

					}
				}
			}
		} catch (Exception er) {
			er.printStackTrace();
			if (resCallback != null) {
				resCallback.onError(er.getMessage());
			}
		}
	}

	@Override
	public void destory() {
		try {
			if (mIBizManager != null) {
				mIBizManager.unRegistePushCallback(parent.getPkgName());
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	private final static int MSG_REQ_CALLBACK = 0;
	private final static int MSG_REQ_CALLBACK_ERR = 1;
	private final static int MSG_PUSH_CALLBACK = 2;
	private final static int MSG_PUSH_CALLBACK_ERR = 3;
	private Handler mHandler = null;
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_REQ_CALLBACK:
			Object[] objs = (Object[])msg.obj;
			if(objs!=null){
				ResponseCallback callback = (ResponseCallback)objs[0];
				String data = (String)objs[1];
				if(callback!=null){
					callback.onResponse(data);
				}
			}else{
	    		Log.e("Weipos", "缺少回调类和结果！");
			}
			msg.obj = null;
			break;
		case MSG_REQ_CALLBACK_ERR:
			objs = (Object[])msg.obj;
			if(objs!=null){
				ResponseCallback callback = (ResponseCallback)objs[0];
				String err = (String)objs[1];
				if(callback!=null){
					callback.onError(err);
				}
			}else{
	    		Log.e("Weipos", "缺少回调类和结果！");
			}
			break;
		case MSG_PUSH_CALLBACK:
			String data = (String)msg.obj;
			if(mOnPushDataListener!=null){
				mOnPushDataListener.onDataReceived(data);
			}
			break;
		}
		return false;
	}

	private void sendBizCallbackMsg(int what, Object obj) {
		if(mHandler!=null){
			Message msg = mHandler.obtainMessage(what);
			msg.obj = obj;
			mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Holds one request's ResponseCallback. onFinished decodes the reply as UTF-8 and turns a null
	 * reply into an error. Both paths post through sendBizCallbackMsg.
	 */
	private class IBizCallbackImp extends IBizCallback.Stub {
		ResponseCallback callback;

		IBizCallbackImp(ResponseCallback callback) {
			this.callback = callback;
		}

		@Override
		public void onFinished(byte[] data) throws RemoteException {
			if (data != null) {
				try {
					String str = new String(data, DataChannelImpl.charsetName);
					sendBizCallbackMsg(MSG_REQ_CALLBACK, new Object[] { callback ,str});
				} catch (Exception e) {
					e.printStackTrace();
					sendError(e.getMessage());
				}
			} else {
				sendError("没有返回数据！");
			}
		}

		@Override
		public void onError(String errMsg) throws RemoteException {
			sendError(errMsg);
		}

		private void sendError(String err) {
			sendBizCallbackMsg(MSG_REQ_CALLBACK_ERR, new Object[] { callback ,err});
		}

	}
	
	class IBizPushCallbackImpl extends IBizPushCallback.Stub {
		public IBizPushCallbackImpl(){
			super();
		}

		@Override
		public void onReceiveData(byte[] data) throws RemoteException {
			try {
				String str = new String(data,charsetName);
				if(mHandler!=null){
					Message msg = mHandler.obtainMessage(MSG_PUSH_CALLBACK);
					msg.obj = str;
					mHandler.sendMessage(msg);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

}
