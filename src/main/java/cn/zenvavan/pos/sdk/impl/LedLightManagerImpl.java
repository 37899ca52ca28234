/*
 * Switches LEDs through the remote LED service, which it fetches by name from the Weipos service.
 * The constructor looks it up only when the Weipos service check passes. checkSelf looks it up
 * again if its binder has died.
 */
package cn.zenvavan.pos.sdk.impl;

import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import cn.zenvavan.pos.sdk.LedLightManager;
import cn.zenvavan.pos.sdk.execption.DeviceStatusException;
import cn.zenvavan.service.IWeiposService;
import cn.zenvavan.service.leds.ILedlightService;

class LedLightManagerImpl implements LedLightManager {
	private WeiposImpl parent;
	private ILedlightService mILedlightService;

	LedLightManagerImpl(WeiposImpl parent) {
		this.parent = parent;
		if (parent.checkWeiposService()) {
			init();
		}
	}

	static final String SERVICE_LEDS = "service_leds";

	/**
	 * A missing binder or a RemoteException goes to parent.sendInitErr and leaves
	 * mILedlightService null.
	 */
	private void init() throws DeviceStatusException {
		IWeiposService weiposService = parent.getWeiposService();
		try {
			IBinder obj = weiposService.getService(SERVICE_LEDS);
			if (obj != null) {
				this.mILedlightService = ILedlightService.Stub.asInterface(obj);
			}else{
				parent.sendInitErr("不支持此能力！");
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			parent.sendInitErr(e.getMessage());
		}

	}
	
	private void checkSelf(){
		if (mILedlightService==null
				|| (mILedlightService!=null && !mILedlightService.asBinder().isBinderAlive())) {
			mILedlightService = null;
			init();
		}
	}

	@Override
	public void setLedlightState(int onOff, boolean state) {
		// A null service fails this test, so checkSelf here only recovers a dead binder; a service
		// that was never found is logged and not retried.
		if (parent.checkWeiposService()&&mILedlightService != null) {
			try {
				checkSelf();
				if (mILedlightService != null) {
					mILedlightService.setLedlightState(onOff, state);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e("Weipos_SDK", "LED灯服务未准备好，请稍后再试！");
		}

	}

}
