/*
 * Answers connectivity questions through ConnectivityManager, TelephonyManager and WifiManager,
 * and switches mobile data through methods looked up by reflection on ConnectivityManager. The
 * mobile-data helpers first require a ready SIM and a non-null mobile NetworkInfo.
 * enableMobileData is also gated by the "mobile_data" boolean read through PrefUtils, while
 * disableMobileData is not. hasMobileData chains the enabled check with the enable attempt.
 * getWifiSsid takes no Context and uses the global one from AppContext.
 */
package com.mw.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

/**
 * 网络相关工具类
 */
public class NetworkUtils {
    
	 /**
     * 网络是否连接
     */
    public static boolean isNetworkConnected(Context context) {

        ConnectivityManager connectivity = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        } else {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            // A null manager means no connection; otherwise the active network must be present,
            // available and in the CONNECTED state.
            if (info != null && info.isAvailable() && info.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * WIFI是否连接
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            // Checks the Wi-Fi network by type rather than the active network, and only the
            // CONNECTED state counts, so connecting or disconnected returns false.
            NetworkInfo info = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (info != null) {
                NetworkInfo.State state = info.getState();
                if (null != state && state == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 是否是手机网络链接
     */
    public static boolean isMobileConnected(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            // Applies the same CONNECTED test as isWifiConnected to the mobile network type.
            NetworkInfo info = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (info != null) {
                NetworkInfo.State state = info.getState();
                if (null != state && state == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }

        return false;
    }
    
    /**
     * 判断SIM卡是否准备好
     * @param context 上下文
     */
    public static boolean isSimReady(Context context){
    	TelephonyManager telephony = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE); 
		// Any SIM state other than READY, such as absent or locked, returns false.
		return telephony.getSimState() == TelephonyManager.SIM_STATE_READY; 
    }
    
    /**
     * 判断手机网络（数据流量）是否开启 
     * @param context 上下文
     */
    public static boolean isMobileDataEnabled(Context context){
    	ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE); 
    	NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); 
    	if(isSimReady(context) && mobileInfo != null){
		    try {
		    	// getMobileDataEnabled is looked up by name at run time, and any exception from
		    	// the lookup or the call falls through to return false.
		    	Method getMobileDataEnabledMethod = cm.getClass().getMethod("getMobileDataEnabled");
				return (Boolean) getMobileDataEnabledMethod.invoke(cm);
			} catch (Exception e) {
			} 
    	}
    	return false;
    }
    
    /**
     * 开启手机网络（是否开启视具体手机型号而定）
     * @param context 上下文
     */
    public static boolean enableMobileData(Context context){
    	// Tries to enable only when the stored "mobile_data" preference is true (default false)
    	// and the SIM is ready.
    	if(PrefUtils.getBoolean2("mobile_data", false) && isSimReady(context)){
	    	ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE); 
	    	NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); 
	    	if(mobileInfo != null){
	    		Class<? extends ConnectivityManager> clazz = cm.getClass();
	    		Class<?>[] types = {boolean.class};
	    		try {
					Method setMobileDataEnabledMethod = clazz.getMethod("setMobileDataEnabled", types);
					setMobileDataEnabledMethod.setAccessible(true);
					setMobileDataEnabledMethod.invoke(cm, true);
					// A true result means only that invoke did not throw; this code does not check
					// whether data actually came on.
					return true;
				} catch (Exception e) {
				} 
	    	}
    	}
    	return false;
    }
    
    /**
     * 关闭手机网络（是否关闭视具体手机型号而定）
     * @param context 上下文
     */
    public static boolean disableMobileData(Context context){
    	if(isSimReady(context)){
	    	ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE); 
	    	NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); 
	    	if(mobileInfo != null){
	    		Class<? extends ConnectivityManager> clazz = cm.getClass();
	    		Class<?>[] types = {boolean.class};
	    		try {
					Method setMobileDataEnabled = clazz.getMethod("setMobileDataEnabled", types);
					setMobileDataEnabled.setAccessible(true);
					setMobileDataEnabled.invoke(cm, false);
					return true;
				} catch (Exception e) {
				} 
	    	}
    	}
    	return false;
    }
    
    public static String getWifiSsid(boolean withBssid) {
    	String ret = "";
    	WifiManager wifiManager = (WifiManager)AppContext.getContext().getSystemService(Context.WIFI_SERVICE);
		if (wifiManager != null && wifiManager.isWifiEnabled()) {
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			// A negative network id means no network is associated, which leaves the empty string.
			if (wifiInfo != null && wifiInfo.getNetworkId() >= 0) {
				ret = wifiInfo.getSSID();
				if (ret != null) {
					if (withBssid) {
						// With withBssid set, spaces become underscores and the BSSID is appended
						// in brackets, so an SSID of Shop Wifi with BSSID b becomes
						// "Shop_Wifi[b]".
						ret = ret.replace(' ', '_');
						String bSsid = wifiInfo.getBSSID();
						if (bSsid != null) {
							ret += String.format("[%s]", bSsid);
						}
					}
				} else {
					ret = "";
				}
			}
		}
		return ret;
	}
    
    /**
     * 检验手机数据网络是否开启，未开启则尝试开启
     */
    public static boolean hasMobileData(Context context){
    	// Short-circuits: the enable attempt runs only when data is not already reported as
    	// enabled.
    	return isMobileDataEnabled(context) || enableMobileData(context);
    }
}
