/*
 * Handles a broadcast by deciding whether the device is online and announcing the result on the
 * default EventBus as a StatusEvent: code 1 with true when online, 0 with false when offline. When
 * NetworkUtils reports mobile data, only the mobile network's state decides. Otherwise the general
 * connectivity check decides, and only that branch also posts a NetHealthEvent on success and
 * shows a toast on failure.
 */
package com.mw.queue.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.raldelor.android.queue.log.LogHelper;

import com.jiongbull.jlog.LoggerGlobal;
import com.mw.queue.event.NetHealthEvent;
import com.mw.queue.event.StatusEvent;
import com.mw.tools.NetworkUtils;
import com.mw.tools.DialogHelper;

import de.greenrobot.event.EventBus;

public class NetworkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Starts pessimistic, so any path that never sets it ends up reported as offline,
        // including a null NetworkInfo or a mobile network in a state other than CONNECTED.
        boolean networkIsOK = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(NetworkUtils.hasMobileData(context)){
            NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (netInfo != null) {
                NetworkInfo.State state = netInfo.getState();
                if (NetworkInfo.State.CONNECTED == state) {
                    networkIsOK = true;
                    LoggerGlobal.getLogger().i("蜂窝网络连接正常");
                } else if (NetworkInfo.State.DISCONNECTED == state) {
                    LoggerGlobal.getLogger().i("蜂窝网络连接已中断");
                }
            }
        }else{
            if (NetworkUtils.isNetworkConnected(context)) {
                networkIsOK = true;
                EventBus.getDefault().post(new NetHealthEvent(true));
                LoggerGlobal.getLogger().i("网络可用");
            } else {
                LoggerGlobal.getLogger().i("网络不可用");
            }
            if(!networkIsOK){
                DialogHelper.getInstance(context).showToast(0,"网络不可用，请检查网络是否正常连接");
            }
        }
        if(!networkIsOK) {
            LogHelper.info("网络不给力,切至单机");
            EventBus.getDefault().post(new StatusEvent(0, false));
        }else if(networkIsOK){
            LogHelper.info("网络恢复,切至联网");
            EventBus.getDefault().post(new StatusEvent(1, true));
        }
    }

}
